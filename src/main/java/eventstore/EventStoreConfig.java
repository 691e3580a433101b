package eventstore;

public final class EventStoreConfig {
    /** The most events that one upload batch holds. */
    public final int maxBatchSize;

    public EventStoreConfig(int maxBatchSize) {
        this.maxBatchSize = maxBatchSize;
    }
}
