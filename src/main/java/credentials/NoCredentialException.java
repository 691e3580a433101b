/*
 * A CredentialException subtype that carries only the message given to its constructor.
 */
package credentials;

public class NoCredentialException extends CredentialException {
    public NoCredentialException(String message) {
        super(message);
    }
}
