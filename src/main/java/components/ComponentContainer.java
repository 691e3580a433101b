package components;

/** The host's container that hands out the values a factory depends on. */
public interface ComponentContainer {
    Object get(Class type);
}
