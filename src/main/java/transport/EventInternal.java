/*
 * Describes an event to upload and lets callers derive a copy with more metadata. toBuilder starts
 * from this event, addMetadata puts names into a private map, and build yields a new event,
 * leaving the source unchanged.
 */
package transport;

import java.util.HashMap;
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

    public Builder toBuilder() {
        return new Builder(this);
    }

    /** Copies an event with added metadata. */
    public static final class Builder {
        private final EventInternal source;
        private final HashMap<String, String> metadata;

        Builder(EventInternal source) {
            this.source = source;
            // The copy keeps additions out of the source event's map; putting a name that already
            // exists overwrites its value.
            this.metadata = new HashMap<>(source.metadata);
        }

        public Builder addMetadata(String name, String value) {
            metadata.put(name, value);
            return this;
        }

        public EventInternal build() {
            // The transport name and payload array are reused from the source; only the metadata
            // map differs.
            return new EventInternal(source.transportName, source.payload, metadata);
        }
    }
}
