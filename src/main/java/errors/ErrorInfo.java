package errors;

/** An error as the plugin replies it: a code and a message. */
public final class ErrorInfo {
    public final String code;
    public final String message;

    public ErrorInfo(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
