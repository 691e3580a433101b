package credentials;

/** Why a credential request failed. */
public class CredentialException extends Exception {
    public CredentialException(String message) {
        super(message);
    }
}
