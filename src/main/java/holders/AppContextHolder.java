package holders;

import android.content.Context;

/** The application context, set by the host when the plugin starts. */
public final class AppContextHolder {
    public static Context context;
}
