package replies;

/** Sends a message call's reply back to the caller. */
public interface Reply {
    void send(Object reply);
}
