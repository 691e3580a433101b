package support;

/** The host that a wrapping bridge is created for. */
public interface ParentHost {
}
