package app.bridge;

import functions.UnaryFunction;

import java.util.concurrent.Executor;

import signin.BeginSignInController;

/** A get-sign-in-intent request; it reports errors as a begin-sign-in request does. */
public class SignInIntentController extends BeginSignInController {
    public SignInIntentController(Executor executor, UnaryFunction callback) {
        super(executor, callback);
    }
}
