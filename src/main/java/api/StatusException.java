package api;

/** A call that failed with a status. */
public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        super("status " + status.code);
        this.status = status;
    }
}
