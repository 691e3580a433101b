/*
 * Receives a stream's event sink through setCallback and is told through onCancel when the stream
 * is cancelled.
 */
package streams;

public interface StreamHandler {
    void setCallback(EventSink callback);

    void onCancel();
}
