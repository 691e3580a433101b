/*
 * A Runnable that logs one event through a measurement service and must run on that service's
 * scheduler thread.
 */
package runnables;

import android.os.Bundle;

import app.firebase.FirebaseBridge;

import measurement.ServiceWorker;

/** Logs an event for an app, on the worker's thread, through the worker's service. */
public final class EventTask implements Runnable {
    public final int kind;
    private final FirebaseBridge bridge;
    private final String appId;
    private final String eventName;
    private final Bundle bundle;

    public EventTask(FirebaseBridge bridge, String appId, String eventName, Bundle bundle, int kind) {
        this.kind = kind;
        this.bridge = bridge;
        this.appId = appId;
        this.eventName = eventName;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // bridge.target must be a ServiceWorker, or the cast throws ClassCastException.
        ServiceWorker worker = (ServiceWorker) bridge.target;
        // This throws IllegalStateException on any thread other than the scheduler's worker, so
        // the task has to be submitted through Scheduler.post.
        worker.scheduler().checkOnThread();
        // The call ends in the service's info channel as "Logging event" with the app id, the name
        // and the bundle.
        worker.service.logEvent(appId, eventName, bundle);
    }
}
