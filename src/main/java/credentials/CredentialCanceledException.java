/*
 * A CredentialException subtype that keeps only its message, so callers can catch it apart from
 * the others.
 */
package credentials;

public class CredentialCanceledException extends CredentialException {
    public CredentialCanceledException(String message) {
        super(message);
    }
}
