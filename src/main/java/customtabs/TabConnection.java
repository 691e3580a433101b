/*
 * A ServiceConnection for a Custom Tabs service that ignores connect and disconnect events and
 * keeps the context only so close can end the binding.
 */
package customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/** A binding to a Custom Tabs service. */
public final class TabConnection implements ServiceConnection {
    private final Context context;

    public TabConnection(Context context) {
        this.context = context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * This must be the same object that was passed to bindService, or unbindService throws
     * IllegalArgumentException.
     */
    public void close() {
        context.unbindService(this);
    }
}
