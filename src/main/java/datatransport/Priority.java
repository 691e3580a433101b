package datatransport;

/** How urgently an event is sent; stored by ordinal. */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
