package platforminfo;

/** A name and version reported with each request, such as "android-target-sdk" and "34". */
public final class LibraryVersion {
    public final String name;
    public final String version;

    public LibraryVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
