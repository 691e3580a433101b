/*
 * Robolectric tests for FirebaseBridge, whose constructors choose a target object and a type that
 * its methods act on: maps, stored push messages, pointer icons, one-way service calls, replies,
 * stream sinks and installation ids. The static helpers describeTransports, toMap and toList are
 * checked directly. calls records what callbacks and the fake binder receive, in order.
 */
package app.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.NetworkCapabilities;
import android.os.Binder;
import android.os.Parcel;
import android.view.PointerIcon;

import errors.ErrorInfo;

import failures.OperationException;

import holders.AppContextHolder;

import ids.IdSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lazy.ValueHolder;

import messaging.PushMessage;

import mouse.MouseCursorHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import outcomes.EmptyResult;
import outcomes.ResultWrapper;

import parcels.RequestParcel;

import replies.Reply;

import services.ServiceClient;
import services.ServiceProxy;

import streams.EventSink;

import support.ParentHost;

import tasks.TaskSource;

import widgets.HostView;

@RunWith(RobolectricTestRunner.class)
public class FirebaseBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void constructorsPickTheTarget() {
        // Type 11 gives an access-ordered map: reading a moves it after b, so keys iterate b then
        // a.
        Map map = (Map) new FirebaseBridge(11).target;
        map.put("a", 1);
        map.put("b", 2);
        map.get("a");
        assertEquals(Arrays.asList("b", "a"), new ArrayList<>(map.keySet()));
        assertTrue(new FirebaseBridge(3).target instanceof ConcurrentHashMap);
        FirebaseBridge inner = new FirebaseBridge(0, null);
        // Wrapping another bridge for a ParentHost sets type 14 and makes the inner bridge the
        // target.
        FirebaseBridge outer = new FirebaseBridge(new ParentHost() {}, inner);
        assertEquals(14, outer.type);
        assertSame(inner, outer.target);
    }

    @Test
    public void describeTransportsNamesEachTransport() {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Null capabilities, or a transport without capability 12, describe as none.
        assertEquals(Arrays.asList("none"), FirebaseBridge.describeTransports(null));
        shadowOf(capabilities).addTransportType(1);
        assertEquals(Arrays.asList("none"), FirebaseBridge.describeTransports(capabilities));
        shadowOf(capabilities).addCapability(12);
        shadowOf(capabilities).addTransportType(0);
        shadowOf(capabilities).addTransportType(3);
        // With capability 12, transports 1, 3 and 0 are listed in that fixed order, whatever order
        // they were added in.
        assertEquals(Arrays.asList("wifi", "ethernet", "mobile"), FirebaseBridge.describeTransports(capabilities));
        NetworkCapabilities bare = ShadowNetworkCapabilities.newInstance();
        shadowOf(bare).addCapability(12);
        // Capability 12 with no transport describes as other.
        assertEquals(Arrays.asList("other"), FirebaseBridge.describeTransports(bare));
    }

    @Test
    public void the101stStoredMessageDropsTheOldest() {
        AppContextHolder.context = app;
        // Clearing the singleton and setting the context makes getInstance build a new store from
        // the app.
        FirebaseBridge.instance = null;
        FirebaseBridge store = FirebaseBridge.getInstance();
        // Storing 101 messages, m0 to m100, goes one past the limit of 100, evicts the oldest, and
        // keeps 100 ids starting at m1.
        for (int index = 0; index <= 100; index++) {
            store.storeMessage(new PushMessage("m" + index, Map.of()));
        }
        assertNull(store.getStoredMessage("m0"));
        assertEquals(100, store.getPrefs().getString("notification_ids", "").split(",").length);
        assertEquals("m1", store.getPrefs().getString("notification_ids", "").split(",")[0]);
    }

    @Test
    public void toMapAndToListConvertNestedJson() throws Exception {
        JSONObject json = new JSONObject("{\"a\": [1, {\"b\": null}], \"c\": {\"d\": \"e\"}}");
        // Arrays become lists and objects become maps at every depth; a JSON null stays
        // JSONObject.NULL, not Java null.
        Map<String, Object> expected = Map.of("a", Arrays.asList(1, Map.of("b", JSONObject.NULL)), "c", Map.of("d", "e"));
        assertEquals(expected, FirebaseBridge.toMap(json));
        assertEquals(Arrays.asList(expected), FirebaseBridge.toList(new JSONArray().put(json)));
    }

    @Test
    public void setPointerIconSetsTheSystemIconForTheAlias() {
        HostView view = new HostView(app);
        FirebaseBridge bridge = new FirebaseBridge(0, new MouseCursorHandler(view));
        bridge.setPointerIcon("grab");
        // The alias grab sets system icon type 1020.
        assertEquals(PointerIcon.getSystemIcon(app, 1020), view.getPointerIcon());
        bridge.setPointerIcon("unknown");
        // An unknown alias falls back to type 1000.
        assertEquals(PointerIcon.getSystemIcon(app, 1000), view.getPointerIcon());
    }

    @Test
    public void acceptSendsOneOneWayCallThenCompletesTheTask() {
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The fake checks the interface token and then records the code, the flags and the
                // parcel's fields in their write order.
                data.enforceInterface("svc");
                calls.addAll(Arrays.asList(code, flags, data.readInt(), data.readString(), data.readLong()));
                return true;
            }
        };
        ServiceClient client = new ServiceClient(new ServiceProxy(binder, "svc"));
        TaskSource source = new TaskSource();
        new FirebaseBridge(0, new RequestParcel("app", 7)).accept(client, source);
        // Code 1 with flags 1, a one-way call, then a presence marker 1, the app name and the
        // number as a long; the task completes after the call.
        assertEquals(Arrays.asList(1, 1, 1, "app", 7L), calls);
        assertTrue(source.task.isComplete);
        calls.clear();
        new FirebaseBridge(0, null).accept(client, new TaskSource());
        // With a null request the marker is 0; the fake still reads a string and a long, which
        // come back as null and 0.
        assertEquals(Arrays.asList(1, 1, 0, null, 0L), calls);
    }

    @Test
    public void repliesAndCompletionReachTheirTargets() {
        TaskSource source = new TaskSource();
        // The ParentHost wrapper passes onSuccess to the inner bridge, which completes its task
        // source.
        new FirebaseBridge(new ParentHost() {}, new FirebaseBridge(0, source)).onSuccess("done");
        assertTrue(source.task.isComplete);
        new FirebaseBridge(0, (Reply) calls::add).onFailure(new OperationException("boom"));
        new FirebaseBridge(0, (Reply) calls::add).onResult(null);
        ErrorInfo error = (ErrorInfo) calls.get(0);
        // A failure replies with an error coded Clear Failed that carries the exception's message.
        assertEquals(Arrays.asList("Clear Failed", "boom"), Arrays.asList(error.code, error.message));
        // onResult(null) replies with a wrapper around EmptyResult.INSTANCE.
        assertSame(EmptyResult.INSTANCE, ((ResultWrapper) calls.get(1)).value);
    }

    @Test
    public void setCallbackHoldsTheSinkUntilCancelled() {
        FirebaseBridge bridge = new FirebaseBridge(0, null);
        EventSink sink = new EventSink() {};
        bridge.setCallback(sink);
        // The sink becomes the target until onCancel sets it to null.
        assertSame(sink, bridge.target);
        bridge.onCancel();
        assertNull(bridge.target);
    }

    @Test
    public void getMakesTheInstallationIdOnceAndKeepsIt() {
        FirebaseBridge bridge = new FirebaseBridge(0, new ValueHolder(new IdSource(app)));
        String id = (String) bridge.get();
        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, id.length());
        assertEquals(id, bridge.get());
        // A new holder over a new IdSource for the same app returns the same id, so the id
        // outlives the holder.
        assertEquals(id, new FirebaseBridge(0, new ValueHolder(new IdSource(app))).get());
    }
}
