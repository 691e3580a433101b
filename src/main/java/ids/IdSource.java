/*
 * Opens the private "installation" preferences, where IdFetcher reads and stores the installation
 * id.
 */
package ids;

import android.content.Context;
import android.content.SharedPreferences;

/** Where the installation id is kept. */
public final class IdSource {
    public final SharedPreferences preferences;

    public IdSource(Context context) {
        preferences = context.getSharedPreferences("installation", Context.MODE_PRIVATE);
    }
}
