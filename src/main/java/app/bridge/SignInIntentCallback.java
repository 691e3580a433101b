/*
 * A sign-in callback for a get-sign-in-intent controller; its constructor passes everything
 * unchanged to its parent.
 */
package app.bridge;

import credentials.CredentialException;

import signin.BeginSignInCallback;

public class SignInIntentCallback extends BeginSignInCallback {
    public SignInIntentCallback(SignInIntentController controller, CredentialException error, int kind) {
        super(controller, error, kind);
    }
}
