package platforminfo;

/**
 * Picks which device value a library version reports: kind 2 the target SDK, 3 the min SDK, 4 the
 * device type, any other the installer.
 */
public final class VersionExtractor {
    public final int kind;

    public VersionExtractor(int kind) {
        this.kind = kind;
    }
}
