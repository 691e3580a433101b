/*
 * A single class that implements many callback interfaces, where the int kind chosen at
 * construction selects the behaviour that some interface methods perform. The two untyped slots,
 * first and second, hold the collaborators, and each method casts them back to the concrete types
 * it needs. The work is routed as follows. apply reads a batch of persisted events from SQLite and
 * attaches their metadata rows. runBatch deletes events or records dropped-event counts.
 * computeValue yields library-version values or traces a component factory. onFailure turns
 * sign-in failures into credential exceptions posted to a controller's executor. The billing
 * callbacks update the billing object's setup state or post result dispatches to it.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Trace;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import api.StatusException;

import async.IabResultDispatch;

import billing.BillingRequest;
import billing.MyketBilling;

import cancellation.CancellationChecker;

import clientmetrics.DropReason;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FirebaseMessagingService;

import components.Component;
import components.ComponentContainer;
import components.ComponentFactory;

import credentials.CredentialCanceledException;
import credentials.CredentialException;
import credentials.CredentialInterruptedException;
import credentials.CredentialUnknownException;
import credentials.NoCredentialException;

import datatransport.Priority;

import eventstore.DatabaseFunction;
import eventstore.EventMetadata;
import eventstore.EventStore;
import eventstore.EventStoreConfig;
import eventstore.PersistedEvent;

import inject.Provider;
import inject.ProviderHandler;

import ir.myket.billingclient.IabHelper;
import ir.myket.billingclient.util.IabResult;
import ir.myket.billingclient.util.Inventory;
import ir.myket.billingclient.util.Purchase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlinsupport.Failure;

import messaging.RequestDeduplicator;

import platforminfo.LibraryVersion;
import platforminfo.VersionExtractor;

import plugin.ResultCallback;
import plugin.TaskBridge;

import scheduling.Uploader;

import signin.BeginSignInCallback;
import signin.BeginSignInController;

import status.StatusCodes;

import streams.StreamSource;

import synchronization.CriticalSection;

import tasks.Task;
import tasks.TaskCompleteListener;
import tasks.TaskContinuation;
import tasks.TaskFailureListener;

import text.Strings;

import transport.EventInternal;
import transport.TransportContext;

/**
 * Callers must pair the constructor arguments with the interface method that will be invoked,
 * because every method casts first and second unconditionally. A mismatched pair fails with
 * ClassCastException rather than being detected.
 */
public final class DelegatingTask implements TaskContinuation, CriticalSection, DatabaseFunction, ProviderHandler, TaskCompleteListener, TaskFailureListener, ComponentFactory, IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener, StreamSource {
    // Selects which of the merged behaviours this instance performs
    public final int kind;
    /**
     * Primary collaborator. Its concrete type depends on kind and on which interface method is
     * called.
     */
    public final Object first;
    /**
     * Secondary collaborator, cast the same way as first. In several methods it is the request,
     * key or entry that goes with first.
     */
    public final Object second;

    /**
     * Stores the three values as given, with no validation. Type errors only surface when a method
     * casts the slots.
     */
    public DelegatingTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Fans the provider out to both handlers in order. If the first handler throws, the second is
     * never called.
     */
    @Override
    public void onResult(Provider provider) {
        ProviderHandler firstHandler = (ProviderHandler) this.first;
        ProviderHandler secondHandler = (ProviderHandler) this.second;
        firstHandler.onResult(provider);
        secondHandler.onResult(provider);
    }

    /**
     * Builds one upload batch of at most config.maxBatchSize events. It loads the context's own
     * priority first, then tops up from each other priority. Finally it rewrites every event that
     * has stored metadata so that the metadata is attached.
     */
    @Override
    public Object apply(Object argument) {
        EventStore store = (EventStore) this.first;
        TransportContext context = (TransportContext) this.second;
        SQLiteDatabase database = (SQLiteDatabase) argument;
        EventStoreConfig config = store.config;
        ArrayList list = store.loadEvents(database, context, config.maxBatchSize);
        // Fill the rest of the batch with events of the other priorities
        for (Priority priority : Priority.values()) {
            // The context's own priority was already loaded above, so it is skipped here. For
            // example, with maxBatchSize 10 and 7 own-priority events loaded, the next priority is
            // asked for at most 3. Once the list is full, the loop breaks.
            if (priority != context.priority) {
                int remaining = config.maxBatchSize - list.size();
                if (remaining <= 0) {
                    break;
                }
                list.addAll(store.loadEvents(database, context.withPriority(priority), remaining));
            }
        }
        HashMap map = new HashMap<>();
        // Ids are longs, so they are inlined directly into the selection with no arguments. For
        // example, ids 4 and 9 give "event_id IN (4,9)".
        StringBuilder builder = new StringBuilder("event_id IN (");
        for (int index = 0; index < list.size(); index++) {
            builder.append(((PersistedEvent) list.get(index)).id);
            if (index < list.size() - 1) {
                builder.append(',');
            }
        }
        Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, builder.append(')').toString(),
                null, null, null, null);
        try {
            // Groups the metadata rows by event id. Each id gets its own set, created on the first
            // row seen for it.
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                Set set = (Set) map.get(eventId);
                if (set == null) {
                    set = new HashSet<>();
                    map.put(eventId, set);
                }
                set.add(new EventMetadata(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        // Replaces events in place through the iterator, which keeps the batch order. Events with
        // no metadata rows are left untouched.
        ListIterator iterator = list.listIterator();
        while (iterator.hasNext()) {
            PersistedEvent event = (PersistedEvent) iterator.next();
            long eventId = event.id;
            if (!map.containsKey(eventId)) {
                continue;
            }
            EventInternal.Builder eventBuilder = event.event.toBuilder();
            for (EventMetadata metadata : (Set<EventMetadata>) map.get(eventId)) {
                eventBuilder.addMetadata(metadata.name, metadata.value);
            }
            // A new PersistedEvent is built with the same id and context but the enriched event,
            // rather than mutating the old one.
            iterator.set(new PersistedEvent(eventId, event.context, eventBuilder.build()));
        }
        return list;
    }

    @Override
    public InputStream openEntryStream() throws IOException {
        // getClass() makes a null stream fail here with NullPointerException instead of at the
        // caller's first read.
        InputStream inputStream = ((ZipFile) this.first).getInputStream((ZipEntry) this.second);
        inputStream.getClass();
        return inputStream;
    }

    /**
     * Runs as a continuation once a request finishes. It removes the key so that a later request
     * with the same key starts fresh. It returns the task unchanged, so the chain still sees the
     * original result.
     */
    @Override
    public Object removeEntry(Task task) {
        RequestDeduplicator deduplicator = (RequestDeduplicator) this.first;
        String key = (String) this.second;
        // Locks on the deduplicator itself, so the removal is serialized with any other code
        // synchronized on the same object.
        synchronized (deduplicator) {
            deduplicator.pendingRequests.remove(key);
            return task;
        }
    }

    /**
     * Kind 5 finishes the intent on the service. Kinds 10 and 13 use forwardCompletion. Every
     * other kind, including the default, uses forwardResult. In the bridge branches, getClass()
     * makes a null task or bridge throw before anything is forwarded.
     */
    @Override
    public void dispatch(Task task) {
        switch (this.kind) {
            // In this branch first is the service and second is the intent it was processing.
            case 5:
                ((FirebaseMessagingService) this.first).finishTask((Intent) this.second);
                return;
            case 8: {
                TaskBridge bridge = (TaskBridge) this.first;
                ResultCallback callback = (ResultCallback) this.second;
                task.getClass();
                bridge.getClass();
                TaskBridge.forwardResult(task, callback);
                return;
            }
            case 9: {
                TaskBridge bridge = (TaskBridge) this.first;
                ResultCallback callback = (ResultCallback) this.second;
                task.getClass();
                bridge.getClass();
                TaskBridge.forwardResult(task, callback);
                return;
            }
            case 10: {
                TaskBridge bridge = (TaskBridge) this.first;
                ResultCallback callback = (ResultCallback) this.second;
                task.getClass();
                bridge.getClass();
                // This kind, like 13, forwards through forwardCompletion instead of forwardResult.
                TaskBridge.forwardCompletion(task, callback);
                return;
            }
            case 11: {
                TaskBridge bridge = (TaskBridge) this.first;
                ResultCallback callback = (ResultCallback) this.second;
                task.getClass();
                bridge.getClass();
                TaskBridge.forwardResult(task, callback);
                return;
            }
            case 12: {
                TaskBridge bridge = (TaskBridge) this.first;
                ResultCallback callback = (ResultCallback) this.second;
                task.getClass();
                bridge.getClass();
                TaskBridge.forwardResult(task, callback);
                return;
            }
            case 13: {
                TaskBridge bridge = (TaskBridge) this.first;
                ResultCallback callback = (ResultCallback) this.second;
                task.getClass();
                bridge.getClass();
                TaskBridge.forwardCompletion(task, callback);
                return;
            }
            case 14: {
                TaskBridge bridge = (TaskBridge) this.first;
                ResultCallback callback = (ResultCallback) this.second;
                task.getClass();
                bridge.getClass();
                TaskBridge.forwardResult(task, callback);
                return;
            }
            case 15: {
                TaskBridge bridge = (TaskBridge) this.first;
                ResultCallback callback = (ResultCallback) this.second;
                task.getClass();
                bridge.getClass();
                TaskBridge.forwardResult(task, callback);
                return;
            }
            case 16: {
                TaskBridge bridge = (TaskBridge) this.first;
                ResultCallback callback = (ResultCallback) this.second;
                task.getClass();
                bridge.getClass();
                TaskBridge.forwardResult(task, callback);
                return;
            }
            default: {
                TaskBridge bridge = (TaskBridge) this.first;
                ResultCallback callback = (ResultCallback) this.second;
                task.getClass();
                bridge.getClass();
                TaskBridge.forwardResult(task, callback);
                return;
            }
        }
    }

    /**
     * Kind 1 deletes a set of stored events by id. Every other kind records dropped-event counts
     * from a map in second. Both return null.
     */
    @Override
    public Object runBatch() {
        switch (this.kind) {
            case 1: {
                Uploader uploader = (Uploader) this.first;
                Iterable iterable = (Iterable) this.second;
                EventStore store = uploader.eventStore;
                store.getClass();
                // Skips the statement entirely when there are no ids, so a delete with an empty id
                // list is never compiled.
                if (iterable.iterator().hasNext()) {
                    String statement = "DELETE FROM events WHERE _id in ".concat(EventStore.toIdList(iterable));
                    store.getDatabase().compileStatement(statement).execute();
                }
                return null;
            }
            default: {
                Uploader uploader = (Uploader) this.first;
                // In this branch second maps a key string to an Integer count. Each count is
                // widened to long and recorded against its key. For example, {"k": 2} records 2
                // drops for "k".
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.second).entrySet()) {
                    EventStore metricsStore = uploader.metricsStore;
                    long count = ((Integer) entry.getValue()).intValue();
                    String key = (String) entry.getKey();
                    metricsStore.recordDroppedEvent(count, DropReason.INVALID_PAYLOD, key);
                }
                return null;
            }
        }
    }

    /**
     * Kind 7 builds a LibraryVersion from the name in first and a value chosen by the extractor's
     * own kind. Every other kind wraps the component's factory call in a trace section.
     */
    @Override
    public Object computeValue(ComponentContainer container) {
        switch (this.kind) {
            case 7: {
                String name = (String) this.first;
                VersionExtractor extractor = (VersionExtractor) this.second;
                Context context = (Context) container.get(Context.class);
                String version;
                // Extractor kind 2 yields the target SDK, 3 the min SDK, 4 a device form factor,
                // and any other kind the installer package. Each falls back to "" when its source
                // is missing.
                switch (extractor.kind) {
                    case 2: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        if (applicationInfo != null) {
                            version = String.valueOf(applicationInfo.targetSdkVersion);
                            break;
                        }
                        version = "";
                        break;
                    }
                    case 3: {
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        // ApplicationInfo.minSdkVersion exists only from API 24 (N), so older
                        // devices get "".
                        if (applicationInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            version = String.valueOf(applicationInfo.minSdkVersion);
                            break;
                        }
                        version = "";
                        break;
                    }
                    case 4:
                        // The checks run in this order and the first match wins. A device
                        // reporting both television and watch features yields "tv". The embedded
                        // feature is only queried on API 26 (O) and up.
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            version = "tv";
                            break;
                        }
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            version = "watch";
                            break;
                        }
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            version = "auto";
                            break;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            version = "embedded";
                            break;
                        }
                        version = "";
                        break;
                    default: {
                        // A null installer name yields "". A non-null name is passed through
                        // safeValue before use.
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        if (installerPackageName != null) {
                            version = FirebaseCommonRegistrar.safeValue(installerPackageName);
                            break;
                        }
                        version = "";
                        break;
                    }
                }
                return new LibraryVersion(name, version);
            }
            default: {
                String sectionName = (String) this.first;
                Component component = (Component) this.second;
                try {
                    // The finally block pairs every beginSection with an endSection, even when the
                    // factory throws, so the trace section is never left open.
                    Trace.beginSection(sectionName);
                    return component.factory.computeValue(container);
                } finally {
                    Trace.endSection();
                }
            }
        }
    }

    /**
     * Kind 0 reports to a SignInIntentController; any other kind reports to a
     * BeginSignInController. A StatusException whose code is in INTERRUPTED_CODES becomes
     * CredentialInterruptedException. Any other exception, such as an IOException, becomes
     * NoCredentialException.
     */
    @Override
    public void onFailure(Exception exception) {
        switch (this.kind) {
            case 0: {
                SignInIntentController controller = (SignInIntentController) this.first;
                CancellationSignal signal = (CancellationSignal) this.second;
                String type;
                if (exception instanceof StatusException && StatusCodes.INTERRUPTED_CODES.contains(((StatusException) exception).status.code)) {
                    type = "GET_INTERRUPTED";
                } else {
                    type = "GET_NO_CREDENTIALS";
                }
                String message = "During get sign-in intent, failure response from one tap: " + exception.getMessage();
                CredentialException error;
                switch (type) {
                    case "GET_CANCELED_TAG":
                        error = new CredentialCanceledException(message);
                        break;
                    case "GET_INTERRUPTED":
                        error = new CredentialInterruptedException(message);
                        break;
                    case "GET_NO_CREDENTIALS":
                        error = new NoCredentialException(message);
                        break;
                    default:
                        error = new CredentialUnknownException(message);
                        break;
                }
                CredentialProviderPlayServicesImpl.Companion.getClass();
                // When the signal is already cancelled, no callback is posted, so the caller hears
                // nothing after cancelling.
                if (!CancellationChecker.isCancelled(signal)) {
                    // The callback runs on the controller's executor, not on the thread that
                    // reported the failure.
                    controller.getExecutor().execute(new SignInIntentCallback(controller, error, 0));
                }
                return;
            }
            default: {
                // Same mapping as kind 0, but with the begin-sign-in message and callback.
                BeginSignInController controller = (BeginSignInController) this.first;
                CancellationSignal signal = (CancellationSignal) this.second;
                String type;
                if (exception instanceof StatusException && StatusCodes.INTERRUPTED_CODES.contains(((StatusException) exception).status.code)) {
                    type = "GET_INTERRUPTED";
                } else {
                    type = "GET_NO_CREDENTIALS";
                }
                String message = "During begin sign in, failure response from one tap: " + exception.getMessage();
                CredentialException error;
                switch (type) {
                    case "GET_CANCELED_TAG":
                        error = new CredentialCanceledException(message);
                        break;
                    case "GET_INTERRUPTED":
                        error = new CredentialInterruptedException(message);
                        break;
                    case "GET_NO_CREDENTIALS":
                        error = new NoCredentialException(message);
                        break;
                    default:
                        error = new CredentialUnknownException(message);
                        break;
                }
                CredentialProviderPlayServicesImpl.Companion.getClass();
                if (!CancellationChecker.isCancelled(signal)) {
                    // Delivered only if the signal is not cancelled, on the controller's executor.
                    controller.getExecutor().execute(new BeginSignInCallback(controller, error, 0));
                }
                return;
            }
        }
    }

    /**
     * getClass() rejects a null result. The purchase outcome is then posted to the billing object
     * with dispatch tag 2 together with its request.
     */
    @Override
    public void onIabPurchaseFinished(IabResult iabResult, Purchase purchase) {
        MyketBilling billing = (MyketBilling) this.first;
        BillingRequest request = (BillingRequest) this.second;
        iabResult.getClass();
        billing.post(new IabResultDispatch(iabResult, request, purchase, 2));
    }

    /**
     * setupPending is cleared first, regardless of outcome. On failure the helper is disposed,
     * ready is cleared and a Failure wrapping the message is reported. On success ready is set and
     * the helper itself is reported.
     */
    @Override
    public void onIabSetupFinished(IabResult iabResult) {
        MyketBilling billing = (MyketBilling) this.first;
        IabHelper iabHelper = (IabHelper) this.second;
        iabResult.getClass();
        billing.setupPending = false;
        if (!iabResult.isSuccess()) {
            iabHelper.dispose();
            // Only clears billing.helper if it still refers to this helper, so a newer helper
            // installed meanwhile is not discarded.
            if (billing.helper == iabHelper) {
                billing.helper = null;
            }
            billing.ready = false;
            IllegalStateException error = new IllegalStateException(Strings.concat("myket setup failed: ", iabResult.getMessage()));
            billing.onSetupResult(new Failure(error));
            return;
        }
        billing.ready = true;
        billing.onSetupResult(iabHelper);
    }

    /**
     * Mirrors the purchase callback with dispatch tag 3. Note that the inventory comes before the
     * request in this constructor call.
     */
    @Override
    public void onQueryInventoryFinished(IabResult iabResult, Inventory inventory) {
        MyketBilling billing = (MyketBilling) this.first;
        BillingRequest request = (BillingRequest) this.second;
        iabResult.getClass();
        billing.post(new IabResultDispatch(iabResult, inventory, request, 3));
    }
}
