package scheduling;

import eventstore.EventStore;

/** Uploads stored events and keeps the metrics of those dropped. */
public final class Uploader {
    public final EventStore eventStore;
    public final EventStore metricsStore;

    public Uploader(EventStore eventStore, EventStore metricsStore) {
        this.eventStore = eventStore;
        this.metricsStore = metricsStore;
    }
}
