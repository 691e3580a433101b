package eventstore;

import transport.EventInternal;
import transport.TransportContext;

/** An event as stored: its row id, its context and the event itself. */
public final class PersistedEvent {
    public final long id;
    public final TransportContext context;
    public final EventInternal event;

    public PersistedEvent(long id, TransportContext context, EventInternal event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
