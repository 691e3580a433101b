package streams;

/** Where a stream's events go, as the host hands it in. */
public interface EventSink {
}
