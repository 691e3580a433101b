package inject;

/** Something that gives a value once it is available. */
public interface Provider {
}
