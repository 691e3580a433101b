/*
 * Robolectric tests for DelegatingTask, whose first constructor argument is a kind that, together
 * with the other two arguments, decides what its entry points do. Each test builds a task around
 * real or stubbed collaborators and drives one entry point: provider handling, batch loading, zip
 * reading, removing pending requests, stopping the messaging service, forwarding results, deleting
 * events, counting dropped events, reading device facts, reporting sign-in failures and relaying
 * billing results. insertEvent writes rows straight into the shared event store's database. calls
 * records what callbacks receive, in order, so one list comparison checks both the values and
 * their sequence.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Looper;

import api.Status;
import api.StatusException;

import billing.BillingRequest;
import billing.MyketBilling;

import com.google.firebase.messaging.FirebaseMessagingService;

import components.Component;

import credentials.CredentialInterruptedException;
import credentials.NoCredentialException;

import datatransport.Priority;

import eventstore.EventStore;
import eventstore.EventStoreConfig;
import eventstore.PersistedEvent;

import inject.Provider;
import inject.ProviderHandler;

import ir.myket.billingclient.IabHelper;
import ir.myket.billingclient.util.IabResult;
import ir.myket.billingclient.util.Inventory;
import ir.myket.billingclient.util.Purchase;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import kotlinsupport.Failure;

import messaging.RequestDeduplicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import platforminfo.LibraryVersion;
import platforminfo.VersionExtractor;

import plugin.ResultCallback;
import plugin.TaskBridge;

import scheduling.Uploader;

import signin.BeginSignInController;

import tasks.Task;

import transport.TransportContext;

@RunWith(RobolectricTestRunner.class)
public class DelegatingTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final EventStore store = new EventStore(app, new EventStoreConfig(3));
    private final List<Object> calls = new ArrayList<>();

    /**
     * Writes a minimal row directly into the events table and returns its row id; the priority is
     * stored as the enum's ordinal.
     */
    private long insertEvent(String backend, Priority priority) {
        ContentValues values = new ContentValues();
        values.put("backend_name", backend);
        values.put("priority", priority.ordinal());
        values.put("transport_name", "t");
        values.put("payload", new byte[]{1});
        return store.getDatabase().insert("events", null, values);
    }

    @Test
    public void onResultGivesTheProviderToBothHandlersInOrder() {
        Provider provider = new Provider() {};
        // Each handler appends its label and then the provider, so the recorded list shows both
        // the order and the argument.
        ProviderHandler first = p -> calls.addAll(Arrays.asList("first", p));
        ProviderHandler second = p -> calls.addAll(Arrays.asList("second", p));
        new DelegatingTask(0, first, second).onResult(provider);
        assertEquals(Arrays.asList("first", provider, "second", provider), calls);
    }

    @Test
    public void applyLoadsTheContextsPriorityFirstThenTopsUpWithMetadata() {
        // Two DEFAULT and two HIGHEST events for backend b, plus one for another backend that must
        // not appear in the batch.
        long low = insertEvent("b", Priority.DEFAULT);
        insertEvent("b", Priority.DEFAULT);
        long high = insertEvent("b", Priority.HIGHEST);
        long plain = insertEvent("b", Priority.HIGHEST);
        insertEvent("other", Priority.HIGHEST);
        SQLiteDatabase database = store.getDatabase();
        // Only the high event gets a metadata row, so the test shows metadata is attached per
        // event id.
        database.execSQL("INSERT INTO event_metadata (event_id, name, value) VALUES (?, 'k', 'v')", new Object[]{high});
        // The context asks for HIGHEST, so its two events come first in insertion order, and then
        // the earlier DEFAULT event follows.
        List<PersistedEvent> batch = (List<PersistedEvent>) new DelegatingTask(0, store,
                new TransportContext("b", Priority.HIGHEST)).apply(database);
        assertEquals(Arrays.asList(high, plain, low), Arrays.asList(batch.get(0).id, batch.get(1).id, batch.get(2).id));
        assertEquals(Map.of("k", "v"), batch.get(0).event.metadata);
        assertTrue(batch.get(1).event.metadata.isEmpty());
        // A loaded event carries the priority of the context it was loaded for.
        assertEquals(Priority.HIGHEST, batch.get(0).context.priority);
    }

    @Test
    public void openEntryStreamReadsTheZipEntry() throws Exception {
        File file = File.createTempFile("entries", ".zip");
        // Closing the stream through try-with-resources writes the zip's central directory before
        // ZipFile opens the file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("hello".getBytes());
        }
        try (ZipFile zip = new ZipFile(file)) {
            // A task built from a zip file and one of its entries opens that entry's content.
            byte[] read = new DelegatingTask(0, zip, zip.getEntry("a.txt")).openEntryStream().readAllBytes();
            assertEquals("hello", new String(read));
        }
    }

    @Test
    public void removeEntryDropsThePendingKeyAndReturnsTheTask() {
        RequestDeduplicator deduplicator = new RequestDeduplicator();
        // A different placeholder task is pending under key, so the assertSame shows that
        // removeEntry returns its argument, not the stored task.
        deduplicator.pendingRequests.put("key", new Task());
        Task task = new Task();
        assertSame(task, new DelegatingTask(0, deduplicator, "key").removeEntry(task));
        assertFalse(deduplicator.pendingRequests.containsKey("key"));
    }

    @Test
    public void dispatchKind5EndsTheMessagingServicesWork() {
        // Starting the service with start id 1 lets the shadow report a later self-stop.
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create()
                .startCommand(0, 1).get();
        // A kind 5 dispatch built from a service and an intent ends the service's work, and the
        // shadow reports it as stopped by itself.
        new DelegatingTask(5, service, new Intent()).dispatch(new Task());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void dispatchForwardsTheResultOrJustTheCompletion() {
        Task task = new Task();
        task.result = "r";
        // Kinds 8 to 17 all forward to the callback: kinds 10 and 13 pass null, and every other
        // kind passes the task's result r.
        for (int kind = 8; kind <= 17; kind++) {
            calls.clear();
            new DelegatingTask(kind, new TaskBridge(), (ResultCallback) calls::add).dispatch(task);
            assertEquals(Arrays.asList(kind == 10 || kind == 13 ? null : "r"), calls);
        }
    }

    @Test
    public void runBatchKind1DeletesExactlyTheGivenEvents() {
        Uploader uploader = new Uploader(store, store);
        // An empty list runs before any row exists, and the check below shows that the database
        // file was not created.
        new DelegatingTask(1, uploader, new ArrayList<>()).runBatch();
        assertFalse(app.getDatabasePath("events.db").exists());
        long first = insertEvent("b", Priority.DEFAULT);
        long kept = insertEvent("b", Priority.DEFAULT);
        long third = insertEvent("b", Priority.DEFAULT);
        // Only the ids matter here; deleting the first and third rows leaves the middle one, and
        // group_concat of a single id reads back as that id.
        new DelegatingTask(1, uploader, Arrays.asList(new PersistedEvent(first, null, null),
                new PersistedEvent(third, null, null))).runBatch();
        assertEquals(kept, DatabaseUtils.longForQuery(store.getDatabase(), "SELECT group_concat(_id) FROM events", null));
    }

    @Test
    public void runBatchAddsDroppedCountsPerLogSource() {
        // The two log sources dropped 2 and 5 events.
        HashMap<String, Integer> counts = new HashMap<>(Map.of("a", 2, "b", 5));
        DelegatingTask task = new DelegatingTask(0, new Uploader(store, store), counts);
        task.runBatch();
        // A second run adds to the stored counts rather than replacing them, so a ends at 2 + 2 =
        // 4 and b at 5 + 5 = 10, both under reason 0.
        task.runBatch();
        // Joins source, reason and count for each row, ordered by source so the expected string is
        // stable.
        String sql = "SELECT group_concat(log_source || reason || '=' || events_dropped_count) FROM"
                + " (SELECT * FROM log_event_dropped ORDER BY log_source)";
        assertEquals("a0=4,b0=10", DatabaseUtils.stringForQuery(store.getDatabase(), sql, null));
    }

    private String version(int choice) {
        // A kind 7 task over a VersionExtractor: choice selects the device fact, the container
        // returns the app for any requested type, and the helper reads the version string.
        return ((LibraryVersion) new DelegatingTask(7, "name", new VersionExtractor(choice)).computeValue(type -> app)).version;
    }

    @Test
    public void computeValueKind7ReadsTheDevice() {
        // Choice 2 reads the target SDK and choice 3 reads the minimum SDK from the application
        // info.
        assertEquals(String.valueOf(app.getApplicationInfo().targetSdkVersion), version(2));
        assertEquals(String.valueOf(app.getApplicationInfo().minSdkVersion), version(3));
        // Choice 4 is empty until the watch feature is declared, and then it reads watch.
        assertEquals("", version(4));
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.type.watch", true);
        assertEquals("watch", version(4));
        assertEquals("", version(1));
        // Choice 1 is empty with no installer; the installer name store app/1 comes back as
        // store_app_1, with the space and the slash each turned into an underscore.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "store app/1");
        assertEquals("store_app_1", version(1));
        // With SDK_INT set to 23, choice 3 yields an empty string.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        assertEquals("", version(3));
    }

    @Test
    public void computeValueRunsTheComponentsFactory() {
        // The factory asks its container for String.class, and the container lambda returns the
        // requested type, so the computed value is String.class itself.
        Component component = new Component(container -> container.get(String.class));
        assertEquals(String.class, new DelegatingTask(0, "section", component).computeValue(type -> type));
    }

    @Test
    public void onFailureReportsCredentialErrorsUnlessCancelled() {
        // Kind 0 over a sign-in intent controller turns a status 14 failure, a code in
        // StatusCodes.INTERRUPTED_CODES, into an interrupted-credential error.
        new DelegatingTask(0, new SignInIntentController(Runnable::run, calls::add), null)
                .onFailure(new StatusException(new Status(14)));
        // Kind 1 over a begin-sign-in controller with an uncancelled signal turns a plain
        // exception into a no-credential error.
        new DelegatingTask(1, new BeginSignInController(Runnable::run, calls::add), new CancellationSignal())
                .onFailure(new Exception("gone"));
        CancellationSignal cancelled = new CancellationSignal();
        cancelled.cancel();
        // Once the signal is cancelled, the failure reaches no callback, so only two errors are
        // recorded.
        new DelegatingTask(1, new BeginSignInController(Runnable::run, calls::add), cancelled)
                .onFailure(new Exception("late"));
        assertEquals(2, calls.size());
        assertTrue(calls.get(0) instanceof CredentialInterruptedException);
        // The message names the operation and then appends the status, or the exception's own
        // message.
        assertEquals("During get sign-in intent, failure response from one tap: status 14",
                ((Exception) calls.get(0)).getMessage());
        assertTrue(calls.get(1) instanceof NoCredentialException);
        assertEquals("During begin sign in, failure response from one tap: gone", ((Exception) calls.get(1)).getMessage());
    }

    @Test
    public void purchaseAndInventoryReachTheRequestOnTheMainThread() {
        MyketBilling billing = new MyketBilling(new IabHelper(), calls::add);
        IabResult result = new IabResult(0, "ok");
        Purchase purchase = new Purchase();
        Inventory inventory = new Inventory();
        BillingRequest request = (r, value) -> calls.addAll(Arrays.asList(r, value));
        new DelegatingTask(0, billing, request).onIabPurchaseFinished(result, purchase);
        new DelegatingTask(0, billing, request).onQueryInventoryFinished(result, inventory);
        // Both results are posted to the main looper, so nothing has arrived before it idles.
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, each request receives the IAB result followed by its purchase or
        // inventory, in posting order.
        assertEquals(Arrays.asList(result, purchase, result, inventory), calls);
    }

    @Test
    public void onIabSetupFinishedKeepsTheHelperOrDisposesIt() {
        IabHelper helper = new IabHelper();
        MyketBilling billing = new MyketBilling(helper, calls::add);
        // Code 0 completes setup: billing becomes ready, is no longer pending, and the helper is
        // passed to the callback.
        new DelegatingTask(0, billing, helper).onIabSetupFinished(new IabResult(0, "ok"));
        assertTrue(billing.ready);
        assertFalse(billing.setupPending);
        assertEquals(Arrays.asList(helper), calls);
        calls.clear();
        // Code 3 disposes the helper, clears it from billing and reports a Failure whose message
        // ends with the result's text.
        new DelegatingTask(0, billing, helper).onIabSetupFinished(new IabResult(3, "unavailable"));
        assertTrue(helper.disposed);
        assertNull(billing.helper);
        assertFalse(billing.ready);
        assertEquals("myket setup failed: unavailable", ((Failure) calls.get(0)).exception.getMessage());
    }
}
