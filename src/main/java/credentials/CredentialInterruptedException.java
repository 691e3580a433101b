/*
 * A CredentialException subtype with only a message, catchable separately from the other
 * credential failures.
 */
package credentials;

public class CredentialInterruptedException extends CredentialException {
    public CredentialInterruptedException(String message) {
        super(message);
    }
}
