package api;

/** The outcome of a call to a remote service, as a status code. */
public final class Status {
    public final int code;

    public Status(int code) {
        this.code = code;
    }
}
