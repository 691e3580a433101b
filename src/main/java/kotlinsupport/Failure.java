package kotlinsupport;

/** The value a call resumes with when it failed. */
public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
