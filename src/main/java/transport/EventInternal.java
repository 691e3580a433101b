package transport;

import com.google.android.gms.internal.measurement.af;

import java.util.Map;

/** An event to upload: its transport's name, its payload and its metadata. */
public final class EventInternal {
    public final String transportName;
    public final byte[] payload;
    public final Map<String, String> metadata;

    public EventInternal(String transportName, byte[] payload, Map<String, String> metadata) {
        this.transportName = transportName;
        this.payload = payload;
        this.metadata = metadata;
    }

    public af toBuilder() {
        return new af(this);
    }
}
