/*
 * Binds to one browser package's Custom Tabs service; reconnect stores a fresh TabConnection in
 * connection and binds with it.
 */
package customtabs;

import android.content.Context;
import android.content.Intent;

/** A browser package's Custom Tabs service and the connection to it, if any. */
public final class TabSession {
    public final Context context;
    public final String packageName;
    public TabConnection connection;

    public TabSession(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public void reconnect() {
        // setPackage restricts the intent so only this browser package's service can answer.
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService").setPackage(packageName);
        // The connection is stored before binding so the same object can later be closed.
        connection = new TabConnection(context);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }
}
