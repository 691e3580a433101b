/*
 * A runnable that passes the stored credential error to the controller's callback when run; run
 * never reads kind, which is only stored.
 */
package signin;

import credentials.CredentialException;

/** Hands a sign-in error to the controller's callback. */
public class BeginSignInCallback implements Runnable {
    public final int kind;
    public final BeginSignInController controller;
    public final CredentialException error;

    public BeginSignInCallback(BeginSignInController controller, CredentialException error, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.error = error;
    }

    @Override
    public void run() {
        controller.callback.invoke(error);
    }
}
