package services;

import android.os.IBinder;

import com.google.android.gms.internal.measurement.m5_2;

/** The client side of a remote service: its binder and interface descriptor. */
public final class ServiceProxy extends m5_2 {
    public ServiceProxy(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
