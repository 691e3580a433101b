package signin;

import functions.UnaryFunction;

import java.util.concurrent.Executor;

/** A begin-sign-in request: callback gets its CredentialException on the executor. */
public class BeginSignInController {
    public final UnaryFunction callback;
    private final Executor executor;

    public BeginSignInController(Executor executor, UnaryFunction callback) {
        this.executor = executor;
        this.callback = callback;
    }

    public Executor getExecutor() {
        return executor;
    }
}
