package services;

import android.os.IBinder;

/** The client side of a remote service: its binder and interface descriptor. */
public final class ServiceProxy {
    public final IBinder binder;
    public final String descriptor;

    public ServiceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }
}
