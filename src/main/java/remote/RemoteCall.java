package remote;

/** A call made on a connected client; it completes the given task source. */
public interface RemoteCall {
    void accept(Object client, Object completion);
}
