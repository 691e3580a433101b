// Stand-in for the Play services base of a binder proxy: the remote binder and its interface
// descriptor.
package com.google.android.gms.internal.measurement;

import android.os.IBinder;

public class m5_2 {
    public final IBinder f;
    public final String g;

    public m5_2(IBinder f, String g) {
        this.f = f;
        this.g = g;
    }
}
