package billing;

import android.os.Handler;
import android.os.Looper;

import async.Resumable;

import ir.myket.billingclient.IabHelper;

/** The Myket connection: its helper, its setup state, and the main thread its results run on. */
public final class MyketBilling {
    public boolean setupPending = true;
    public boolean ready;
    public IabHelper helper;
    private final Resumable setup;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** setup resumes with the IabHelper once it is ready, or with a Failure. */
    public MyketBilling(IabHelper helper, Resumable setup) {
        this.helper = helper;
        this.setup = setup;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void onSetupResult(Object result) {
        setup.resume(result);
    }
}
