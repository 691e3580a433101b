/*
 * Acts as one adapter whose role is set by the int type and the untyped target, and each method
 * casts target to the class it needs, so it must run on an instance built with a matching target.
 * It stores push messages as JSON in shared preferences under their message id, keeps a
 * comma-terminated id list capped at 100 entries, and turns stored JSON back into nested maps and
 * lists. Other roles map network capabilities to transport names and cursor aliases to system
 * pointer icons, send a one-way binder request, route log events to channels, and record screen
 * views and last-update times that the fetch-expiry checks later read. The static instance and the
 * static cursor table are shared by all callers.
 */
package app.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.PointerIcon;

import callbacks.Callback;

import clock.TimeSource;

import common.ClientChecks;
import common.ResultCallback;

import errors.ErrorInfo;

import failures.OperationException;

import fetch.IdFetcher;

import holders.AppContextHolder;

import ids.IdSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import lazy.ValueHolder;

import measurement.AnalyticsClient;
import measurement.ConsentCodes;
import measurement.ConsentStatus;
import measurement.DefaultTransform;
import measurement.EventLogComponent;
import measurement.Flags;
import measurement.LogChannel;
import measurement.Logger;
import measurement.MeasurementService;
import measurement.PersistedState;
import measurement.Scheduler;
import measurement.ServiceWorker;
import measurement.VersionedTransform;

import messaging.PushMessage;

import mouse.MouseCursorHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import outcomes.EmptyResult;
import outcomes.ResultWrapper;

import parcels.RequestParcel;

import remote.RemoteCall;

import replies.Reply;

import runnables.EventTask;

import services.ServiceClient;
import services.ServiceProxy;

import settings.Settings;
import settings.SettingsTransform;

import streams.EventSink;
import streams.StreamHandler;

import support.ParentHost;

import tasks.SuccessListener;
import tasks.TaskSource;

import util.PluginUtils;

import widgets.CompactMap;
import widgets.HostView;

public final class FirebaseBridge implements StreamHandler, Callback, RemoteCall, SuccessListener, ResultCallback {
    /**
     * Created on the first getInstance call with a null target, so getPrefs can later fill target
     * with the preferences.
     */
    public static FirebaseBridge instance;

    /**
     * Picks the map kind in the one-argument constructor and the branch taken in dispatchEvent,
     * where 8 selects the analytics-client path.
     */
    public final int type;
    /**
     * Its runtime class depends on the role: a map, SharedPreferences, TimeSource, Reply,
     * EventSink, another bridge and so on; calling a method built for another role throws
     * ClassCastException.
     */
    public Object target;

    /**
     * Type 11 gets an access-ordered LinkedHashMap with initial capacity 0, which iterates from
     * least to most recently accessed; every other type gets a ConcurrentHashMap with capacity 16.
     */
    public FirebaseBridge(int type) {
        this.type = type;
        switch (type) {
            case 11:
                target = new LinkedHashMap<>(0, 0.75F, true);
                break;
            default:
                target =new ConcurrentHashMap<>(16);
                break;
        }
    }

    /**
     * Leaves target null, the state getPrefs expects before it loads the preferences.
     */
    public FirebaseBridge(int type, boolean flag) {
        this.type = type;
    }

    public FirebaseBridge(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Type 14 wraps another bridge whose own target is read as a TaskSource by onSuccess; a null
     * host throws NullPointerException after both fields are set.
     */
    public FirebaseBridge(ParentHost host, FirebaseBridge firebaseBridge) {
        type = 14;
        target = firebaseBridge;
        Objects.requireNonNull(host);
    }

    /**
     * Adds one name for each transport present, in the fixed order below, so a Wi-Fi network with
     * a VPN gives ["wifi", "vpn"].
     */
    public static ArrayList<String> describeTransports(NetworkCapabilities capabilities) {
        ArrayList<String> transports = new ArrayList<>();

         // Without the internet capability the result is just "none". Past this check the
         // capability is present, so the result is never empty: it falls back to "other".
         if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            transports.add("none");
            return transports;
        }

        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) transports.add("wifi");
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) transports.add("ethernet");
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) transports.add("vpn");
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) transports.add("mobile");
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) transports.add("bluetooth");
        // The satellite transport is only checked on API levels where the platform defines it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.VANILLA_ICE_CREAM
                && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_SATELLITE)) transports.add("satellite");

        // Reached only with the internet capability present, so a network with none of the listed
        // transports gives ["other"].
        if (transports.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) transports.add("other");
        if (transports.isEmpty()) transports.add("none");
        return transports;
    }

    /**
     * Builds the shared instance lazily as type 16 with a null target; the check and assignment
     * are not guarded by a lock.
     */
    public static FirebaseBridge getInstance(){
        if (instance==null){
            instance = new FirebaseBridge(16, false);
        }
        return instance;
    }

    // Handle nested JSONArray
    public static ArrayList<Object> toList(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(value);
        }
        return list;
    }

    // Handle nested JSONObject
    public static HashMap<String, Object> toMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Wraps a consent status in a type-6 bridge; null, empty or multi-character input gives
     * UNINITIALIZED, and a single character is decoded by ConsentCodes.fromChar.
     */
    public static FirebaseBridge ofCharacter(String ch){
        ConsentStatus code;

        if (TextUtils.isEmpty(ch) || ch.length() > 1) {
            code = ConsentStatus.UNINITIALIZED;
        } else {
            code = ConsentCodes.fromChar(ch.charAt(0));
        }

        return new FirebaseBridge(6, code);
    }

    public void setPointerIcon(String typeAlias) {
        // The target must be a MouseCursorHandler; its view is drawn through the HostView cast
        // below to reach a Context.
        CursorViewDelegate view = ((MouseCursorHandler) target).view;
        Integer cursor = PointerIcon.TYPE_DEFAULT;

        // The alias table is built once and kept in a static field, so every later call on any
        // instance reuses it.
        if (MouseCursorHandler.systemCursors == null) {
            CompactMap map = new CompactMap(0);
            map.put("alias", PointerIcon.TYPE_ALIAS);
            map.put("allScroll", PointerIcon.TYPE_ALL_SCROLL);
            map.put("basic", PointerIcon.TYPE_DEFAULT);
            map.put("cell", PointerIcon.TYPE_CELL);
            map.put("click", PointerIcon.TYPE_HAND);
            map.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU);
            map.put("copy", PointerIcon.TYPE_COPY);
            map.put("forbidden", PointerIcon.TYPE_NO_DROP);
            map.put("grab", PointerIcon.TYPE_GRAB);
            map.put("grabbing", PointerIcon.TYPE_GRABBING);
            map.put("help", PointerIcon.TYPE_HELP);
            map.put("move", PointerIcon.TYPE_ALL_SCROLL);
            map.put("none", PointerIcon.TYPE_NULL);
            map.put("noDrop", PointerIcon.TYPE_NO_DROP);
            map.put("precise", PointerIcon.TYPE_CROSSHAIR);
            map.put("text", PointerIcon.TYPE_TEXT);
            map.put("resizeColumn", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            map.put("resizeDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            map.put("resizeDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            map.put("resizeDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            map.put("resizeLeft", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            map.put("resizeLeftRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            map.put("resizeRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW);
            map.put("resizeRow", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            map.put("resizeUp", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            map.put("resizeUpDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW);
            map.put("resizeUpLeft", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            map.put("resizeUpRight", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            map.put("resizeUpLeftDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW);
            map.put("resizeUpRightDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW);
            map.put("verticalText", PointerIcon.TYPE_VERTICAL_TEXT);
            map.put("wait", PointerIcon.TYPE_WAIT);
            map.put("zoomIn", PointerIcon.TYPE_ZOOM_IN);
            map.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT);
            MouseCursorHandler.systemCursors = map;
        }

        // Unknown aliases fall back to TYPE_DEFAULT, the same id as "basic". Several aliases share
        // one system icon id.
        cursor = (Integer) MouseCursorHandler.systemCursors.getOrDefault(typeAlias, cursor);

        view.setPointerIcon(PointerIcon.getSystemIcon(((HostView) view).getContext(), cursor));
    }

    @Override
    public void accept(Object client, Object completion) {
        try {
            TaskSource source = (TaskSource) completion;
            ServiceProxy service = ((ServiceClient) client).getService();
            RequestParcel request = (RequestParcel) target;
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(service.descriptor);
            if (request == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                request.writeToParcel(parcel, 0);
            }
            try {
                // One-way binder call without a reply parcel
                service.binder.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
            } finally {
                // Recycled in finally so the pooled parcel is returned even when transact throws.
                parcel.recycle();
            }
            source.setResult(null);
        } catch (Throwable th) {
            // Any failure, checked ones such as RemoteException included, is rethrown unwrapped,
            // and the task result is then never set.
            throw sneakyThrow(th);
        }
    }

    @Override
    public void onSuccess(Object o) {
        ((TaskSource) ((FirebaseBridge) target).target).task.complete();
    }

    @Override
    public void onFailure(Object e) {
        OperationException exception = (OperationException) e;
        // Target is a Reply; the error goes back with code "Clear Failed" and the exception's
        // message.
        PluginUtils.sendError((Reply) target, new ErrorInfo("Clear Failed", exception.getMessage()));
    }

    public HashMap getStoredMessage(String notificationId) {
        // Returns {"message": {...stored fields, "to": id}}, or null when no entry exists or its
        // JSON fails to parse; "to" replaces any stored key of that name.
        String storedMessageData = getPrefs().getString(notificationId, null);

        if (storedMessageData != null) {
            try {
                HashMap retMap = new HashMap(1);
                JSONObject json = new JSONObject(storedMessageData);
                final HashMap map = toMap(json);
                map.put("to", notificationId);
                retMap.put("message", map);
                return retMap;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public SharedPreferences getPrefs() {
        // Loads the preferences lazily from the app context on first use; AppContextHolder.context
        // must be set by then, and a non-null target of another class fails the cast.
        if (target == null) {
            target = AppContextHolder.context.getSharedPreferences("io.flutter.plugins.firebase.messaging", Context.MODE_PRIVATE);
        }

        return (SharedPreferences) target;
    }

    @Override
    public Object get() {
        // Unwraps the holder's value as an IdSource and delegates the lookup to IdFetcher.fetch.
        IdSource storage = (IdSource) ((ValueHolder) target).value;
        return IdFetcher.fetch(storage);
    }

    public Settings parseSettings(JSONObject json) throws JSONException {
        // getInt throws JSONException when the key is absent or not a number, before any transform
        // is chosen.
        final int settingsVersion = json.getInt("settings_version");

        final SettingsTransform settingsJsonTransform;
        switch (settingsVersion) {
            case 3:
                settingsJsonTransform = new VersionedTransform(7);
                break;
            default:
                Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + settingsVersion + ". Using default settings values.", null);
                // Any version other than 3 logs an error and parses with the default transform, so
                // unknown versions still yield settings.
                settingsJsonTransform = new DefaultTransform(7);
                break;
        }
        // The target supplies the time source the transform uses.
        return settingsJsonTransform.transform((TimeSource) target, json);
    }

    public void removeNotificationId(String notificationId) {
        // Remove Message JSON at notificationId
        getPrefs().edit().remove(notificationId).apply();

        // Remove NotificationId from List
        String notificationIds = getPrefs().getString("notification_ids", "");
        // An id that is not in the list leaves the string unchanged, though it is still written
        // back.
        if (!notificationIds.isEmpty()) {
            // Ids are kept as one comma-terminated string, for example "a,b,". Removing "a" leaves
            // "b,"; the leading comma keeps "ba," whole.
            notificationIds = ("," + notificationIds).replace("," + notificationId + ",", ",").substring(1);
            getPrefs().edit().putString("notification_ids", notificationIds).apply();
        }
    }

    public void storeMessage(PushMessage message) {
        // Generate JSON string
        Map messageMap = PluginUtils.messageToMap(message);
        JSONObject json = new JSONObject(messageMap);
        String jsonString = json.toString();

        // Save JSON at notificationId
        String notificationId = message.getMessageId();
        // An existing entry with the same id is overwritten, while the id is appended to the list
        // again below.
        getPrefs().edit().putString(notificationId, jsonString).apply();

        // store List of notificationIds
        String notificationIds = getPrefs().getString("notification_ids", "") + message.getMessageId() + ",";
        // split drops the trailing empty piece, so "a,b,c," counts as three ids.
        ArrayList<String> notificationList = new ArrayList<>(Arrays.asList(notificationIds.split(",")));
        // At most one id is evicted per call: with 101 ids after the append, the oldest id and its
        // stored JSON are removed, bringing the list back to 100.
        if (notificationList.size() > 100) {
            // Remove NotificationId at beginning of list
            final String firstElement = notificationList.get(0);
            getPrefs().edit().remove(firstElement).apply();
            notificationIds = ("," + notificationIds).replace("," + firstElement + ",", ",").substring(1);
        }
        getPrefs().edit().putString("notification_ids", notificationIds).apply();
    }

    public void logEvent(int eventType, String eventName, List eventValues, boolean isValueAList, boolean isValueAMap) {
        EventLogComponent component = (EventLogComponent) target;
        Logger log = component.service.logger;
        // Fails early if the logger has not been initialized.
        MeasurementService.requireInitialized(log);
        LogChannel channel;
        // Types 1 and 4 select verbose and debug, 2 and 5 select error and warn variants, and
        // anything else, 3 included, logs at info.
        switch (eventType) {
            case 1:
                channel = log.verbose;
                break;
            case 2:
                // The list flag wins over the map flag, so true/true selects the monitored channel
                // and false/false the not-monitored one.
                if (isValueAList) {
                    channel = log.errorMonitored;
                } else if (!isValueAMap) {
                    channel = log.errorNotMonitored;
                } else {
                    channel = log.error;
                }
                break;
            case 4:
                channel = log.debug;
                break;
            case 5:
                if (isValueAList) {
                    channel = log.warnMonitored;
                } else if (!isValueAMap) {
                    channel = log.warnNotMonitored;
                } else {
                    channel = log.warn;
                }
                break;
            default:
                channel = log.info;
                break;
        }

        // Only one to three values are passed on; an empty list or more than three logs the name
        // alone and drops the values.
        switch (eventValues.size()) {
            case 1:
                channel.logOne(eventValues.get(0), eventName);
                break;
            case 2:
                channel.logTwo(eventValues.get(0), eventValues.get(1), eventName);
                break;
            case 3:
                // The three-value overload takes the name first, unlike the one- and two-value
                // forms.
                channel.logThree(eventName, eventValues.get(0), eventValues.get(1), eventValues.get(2));
                break;
            default:
                channel.log(eventName);
                break;
        }
    }

    public void dispatchEvent(String appId, String eventName, Bundle bundle) {
        switch (type) {
            // For type 8 only an empty appId is accepted and logged as "_err" with origin "auto";
            // a non-empty appId fails the client-side check.
            case 8:
                AnalyticsClient client = (AnalyticsClient) target;
                if (TextUtils.isEmpty(appId)) {
                    client.logEvent("auto", "_err", bundle);
                } else {
                    ClientChecks.fail("Unexpected call on client side");
                }
                break;
            default:
                ServiceWorker worker = (ServiceWorker) target;
                // With no appId the event is reported as an error and dropped, and nothing is
                // logged when the service is null.
                if (TextUtils.isEmpty(appId)) {
                    MeasurementService service = worker.service;
                    if (service != null) {
                        Logger log = service.logger;
                        MeasurementService.requireInitialized(log);
                        log.error.logOne(eventName, "AppId not known when logging event");
                    }
                } else {
                    // Processing is deferred to the worker's scheduler thread through an EventTask
                    // that holds this bridge.
                    worker.scheduler().post(new EventTask(this, appId, eventName, bundle, 10));
                }
                break;
        }
    }

    public void logScreenView(String screenName, Bundle bundle) {
        String screenPath;
        MeasurementService service = (MeasurementService) target;
        Scheduler scheduler = service.scheduler;
        PersistedState state = service.state;
        // Must run on the scheduler thread; checkOnThread is called before any state is read.
        MeasurementService.requireInitialized(scheduler);
        scheduler.checkOnThread();

        if (!service.isDisabled()) {
            // An empty bundle leaves screenPath null, so nothing is stored and the previous path
            // and time stay.
            if (bundle.isEmpty()) {
                screenPath = null;
            } else {
                Uri.Builder builder = new Uri.Builder();

                builder.path(screenName);

                for (String name : bundle.keySet()) {
                    builder.appendQueryParameter(name, bundle.getString(name));
                }

                // For screen "home" and bundle {tab: "a"} the built path is "home?tab=a".
                screenPath = builder.build().toString();
            }

            if (!TextUtils.isEmpty(screenPath)) {
                MeasurementService.requirePresent(state);
                state.lastPath.setValue(screenPath);
                // This timestamp is what hasLastFetch and isFetchExpired compare against.
                state.lastUpdate.set(System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onCancel() {
        // Dropping the sink ends event delivery; target is null until setCallback is called again.
        target = null;
    }

    @Override
    public void setCallback(EventSink callback) {
        target = callback;
    }

    @Override
    public void onResult(Object o) {
        ((Reply)target).send(new ResultWrapper(EmptyResult.INSTANCE));
    }

    public boolean isFetchExpired() {
        if (hasLastFetch()) {
            MeasurementService service = ((MeasurementService) target);

            long now = System.currentTimeMillis();
            PersistedState state = service.state;
            MeasurementService.requirePresent(state);

            // The elapsed time must be strictly greater than the expiry flag: last update 1000,
            // now 5000 and expiry 3000 give 4000 > 3000, so the result is true, while an elapsed
            // time equal to the expiry gives false.
            if (now - state.lastUpdate.get() > service.config.getLong(null, Flags.expiryMillis))
                return true;
        }
        return false;
    }

    public boolean hasLastFetch() {
        PersistedState state = ((MeasurementService) target).state;
        MeasurementService.requirePresent(state);
        // A stored time of 0 means no update has been recorded, so isFetchExpired returns false
        // for it.
        return state.lastUpdate.get() > 0;
    }

    // Rethrows checked exceptions from the binder call unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions escape without
        // a throws clause; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
