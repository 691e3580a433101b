/*
 * Another CredentialException subtype holding just a message, so a catch clause can single it out.
 */
package credentials;

public class CredentialUnknownException extends CredentialException {
    public CredentialUnknownException(String message) {
        super(message);
    }
}
