package plugin;

/** The plugin's reply to a method call. */
public interface ResultCallback {
    void success(Object result);
}
