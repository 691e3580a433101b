// Stand-in for the Play services builder of a transport event: it copies an EventInternal with
// added metadata.
package com.google.android.gms.internal.measurement;

import java.util.HashMap;

import transport.EventInternal;

public final class af {
    private final EventInternal source;
    private final HashMap<String, String> metadata;

    public af(EventInternal source) {
        this.source = source;
        this.metadata = new HashMap<>(source.metadata);
    }

    public af a(String name, String value) {
        metadata.put(name, value);
        return this;
    }

    public EventInternal b() {
        return new EventInternal(source.transportName, source.payload, metadata);
    }
}
