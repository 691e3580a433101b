package synchronization;

/** Work that runs inside one database transaction. */
public interface CriticalSection {
    Object runBatch();
}
