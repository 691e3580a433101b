package kotlinsupport;

/** The result of a call that returns nothing. */
public enum UnitValue {
    INSTANCE
}
