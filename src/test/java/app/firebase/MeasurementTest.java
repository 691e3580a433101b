/*
 * Checks how FirebaseBridge turns consent codes, log requests, events, screen views, fetch times
 * and settings JSON into log lines, stored preferences and parsed values under Robolectric. Each
 * test builds a bridge around a different collaborator (an event log, an analytics client, a
 * service worker, the measurement service or a fixed clock) and asserts on the captured "FA" log
 * lines or on the "measurement" preferences. Work the bridge hands to the service's scheduler is
 * awaited with an empty posted task before any assertion.
 */
package app.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import clock.TimeSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import measurement.AnalyticsClient;
import measurement.ConsentStatus;
import measurement.EventLogComponent;
import measurement.MeasurementService;
import measurement.ServiceWorker;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import settings.Settings;

@RunWith(RobolectricTestRunner.class)
public class MeasurementTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own service and preference
     * handle on the application Robolectric provides.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final MeasurementService service = new MeasurementService(app);
    private final SharedPreferences stored = app.getSharedPreferences("measurement", 0);

    /**
     * Each captured line is the numeric Log priority, a space, then the message, so expected lines
     * are built as Log.X + " " + text.
     */
    private static List<String> logs() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            lines.add(item.type + " " + item.msg);
        }
        return lines;
    }

    @Test
    public void ofCharacterReadsTheConsentCode() {
        for (ConsentStatus status : ConsentStatus.values()) {
            // Each status's code character must map back to that status; null, empty,
            // two-character and unknown codes all fall back to UNINITIALIZED.
            assertEquals(status, FirebaseBridge.ofCharacter(String.valueOf(status.code)).target);
        }
        for (String code : Arrays.asList(null, "", "gd", "z")) {
            assertEquals(ConsentStatus.UNINITIALIZED, FirebaseBridge.ofCharacter(code).target);
        }
    }

    @Test
    public void logEventPicksTheChannelAndOverload() {
        FirebaseBridge bridge = new FirebaseBridge(0, new EventLogComponent(service));
        // The first argument picks the level (1 verbose, 2 error, 3 info, 4 debug, 5 warn). A true
        // fourth flag prefixes "[monitored]"; with both flags false it is "[not monitored]"; a
        // true fifth flag alone gives no prefix. Arguments are appended as ": [..]" only on the
        // error lines, so the debug call with four arguments logs just "d".
        bridge.logEvent(1, "v", List.of(), false, false);
        bridge.logEvent(2, "e", List.of(1), true, true);
        bridge.logEvent(2, "e", List.of(1, 2), false, false);
        bridge.logEvent(2, "e", List.of(1, 2, 3), false, true);
        bridge.logEvent(4, "d", List.of(1, 2, 3, 4), false, false);
        bridge.logEvent(5, "w", List.of(), true, false);
        bridge.logEvent(5, "w", List.of(), false, false);
        bridge.logEvent(5, "w", List.of(), false, true);
        bridge.logEvent(3, "i", List.of(), false, false);
        assertEquals(Arrays.asList(Log.VERBOSE + " v", Log.ERROR + " [monitored] e: [1]",
                Log.ERROR + " [not monitored] e: [1, 2]", Log.ERROR + " e: [1, 2, 3]", Log.DEBUG + " d",
                Log.WARN + " [monitored] w", Log.WARN + " [not monitored] w", Log.WARN + " w", Log.INFO + " i"), logs());
    }

    @Test
    public void dispatchEventLogsOnTheClientOrOnTheWorker() throws Exception {
        // With the client an empty app id is logged as an "auto"/"_err" event, while a named app
        // id throws.
        new FirebaseBridge(8, new AnalyticsClient(service)).dispatchEvent("", "x", new Bundle());
        IllegalStateException error = assertThrows(IllegalStateException.class,
                () -> new FirebaseBridge(8, new AnalyticsClient(service)).dispatchEvent("app", "x", new Bundle()));
        assertEquals("Unexpected call on client side", error.getMessage());
        FirebaseBridge bridge = new FirebaseBridge(0, new ServiceWorker(service));
        bridge.dispatchEvent("app", "open", new Bundle());
        // Waiting on an empty task posted to the scheduler makes sure the worker's queued logging
        // has run before the next dispatch, so the log order is fixed.
        service.scheduler.post(() -> { }).get();
        // On the worker an empty app id is not logged as an event; it gives an error naming the
        // event instead.
        bridge.dispatchEvent("", "open", new Bundle());
        assertEquals(Arrays.asList(Log.INFO + " Logging event: [auto, _err, Bundle[{}]]",
                Log.INFO + " Logging event: [app, open, Bundle[{}]]",
                Log.ERROR + " AppId not known when logging event: [open]"), logs());
    }

    @Test
    public void logScreenViewStoresPathAndTimeOnTheWorkerThread() throws Exception {
        FirebaseBridge bridge = new FirebaseBridge(0, service);
        Bundle bundle = new Bundle();
        bundle.putString("tab", "a");
        // Calling off the scheduler thread throws.
        assertThrows(IllegalStateException.class, () -> bridge.logScreenView("home", bundle));
        // An empty bundle stores no path.
        service.scheduler.post(() -> bridge.logScreenView("home", new Bundle())).get();
        assertFalse(stored.contains("last_path"));
        // With measurement disabled, even a bundle with values stores nothing.
        stored.edit().putBoolean("measurement_enabled", false).commit();
        service.scheduler.post(() -> bridge.logScreenView("home", bundle)).get();
        assertFalse(stored.contains("last_path"));
        stored.edit().putBoolean("measurement_enabled", true).commit();
        service.scheduler.post(() -> bridge.logScreenView("home", bundle)).get();
        // The path is the screen name followed by the bundle entries as a query string: "home"
        // with tab=a becomes "home?tab=a".
        assertEquals("home?tab=a", stored.getString("last_path", null));
        assertTrue(stored.getLong("last_update", 0) > 0);
    }

    @Test
    public void fetchExpiresOnlyPastTheExpiryFlag() {
        FirebaseBridge bridge = new FirebaseBridge(0, service);
        assertFalse(bridge.hasLastFetch());
        assertFalse(bridge.isFetchExpired());
        // A fetch one minute old counts as done but not expired while no expiry is stored.
        service.state.lastUpdate.set(System.currentTimeMillis() - 60_000);
        assertTrue(bridge.hasLastFetch());
        assertFalse(bridge.isFetchExpired());
        // A 30 000 ms expiry is shorter than the 60 000 ms age, so the fetch is now expired.
        stored.edit().putLong("fetch_expiry_millis", 30_000).commit();
        assertTrue(bridge.isFetchExpired());
    }

    @Test
    public void parseSettingsPicksTheTransformByVersion() throws Exception {
        // A fixed clock at 1000 ms makes the expiry times exact.
        FirebaseBridge bridge = new FirebaseBridge(0, new TimeSource() {
            @Override
            public long currentTimeMillis() {
                return 1000;
            }
        });
        String features = ", \"cache_duration\": 60, \"features_flags\": {\"collect_reports\": false}}";
        Settings versioned = bridge.parseSettings(new JSONObject("{\"settings_version\": 3" + features));
        // Version 3 keeps the given values: 1000 + 60 s × 1000 = 61 000 ms.
        assertEquals(Arrays.asList(60, false, 61_000L),
                Arrays.asList(versioned.cacheDuration, versioned.collectReports, versioned.expiresAtMillis));
        Settings defaults = bridge.parseSettings(new JSONObject("{\"settings_version\": 2" + features));
        // Version 2 ignores them and uses the defaults, 3600 s and reports on, so the expiry is
        // 1000 + 3 600 000 = 3 601 000 ms, and an error is logged.
        assertEquals(Arrays.asList(3600, true, 3_601_000L),
                Arrays.asList(defaults.cacheDuration, defaults.collectReports, defaults.expiresAtMillis));
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("FirebaseCrashlytics").get(0).type);
        // A missing settings_version throws.
        assertThrows(JSONException.class, () -> bridge.parseSettings(new JSONObject("{}")));
    }
}
