package clientmetrics;

/** Why events were dropped; the metrics store keeps it by ordinal. */
public enum DropReason {
    INVALID_PAYLOD
}
