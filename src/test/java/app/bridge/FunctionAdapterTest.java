/*
 * Robolectric tests for FunctionAdapter, whose integer kind chooses what invoke does with the
 * wrapped object, and for the string forms of a base collection and a class descriptor. Each test
 * wraps one collaborator, calls invoke with a chosen argument and checks the effect: queued
 * sign-in callbacks, stored preferences, resumed continuations, completions and signals,
 * custom-tabs lookups, replacement session data, tab connections and lazy values. calls records
 * callback arguments in order.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import async.Resumable;
import async.Signal;

import channels.Completable;

import collections.BaseCollection;

import credentials.CredentialException;

import customtabs.TabSession;

import datastore.DataCorruptionException;

import descriptors.ClassDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlinsupport.Failure;
import kotlinsupport.UnitValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import prefs.MutablePreferences;

import sessions.SessionData;
import sessions.SessionDataSerializer;
import sessions.SessionGenerator;

import settings.PreferenceWriter;

import signin.BeginSignInController;

import suppliers.LazyValue;

@RunWith(RobolectricTestRunner.class)
public class FunctionAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> calls = new ArrayList<>();

    @Test
    public void signInErrorsReachTheCallbackThroughTheExecutor() {
        CredentialException error = new CredentialException("no");
        List<Runnable> queued = new ArrayList<>();
        // Both controllers post through an executor that only queues, so callbacks fire only when
        // the queued runnables run.
        new FunctionAdapter(0, new SignInIntentController(queued::add, calls::add)).invoke(error);
        new FunctionAdapter(11, new BeginSignInController(queued::add, calls::add)).invoke(error);
        assertTrue(calls.isEmpty());
        queued.forEach(Runnable::run);
        assertEquals(Arrays.asList(error, error), calls);
    }

    @Test
    public void kind1StoresTheValueUnderKey() {
        SharedPreferences preferences = app.getSharedPreferences("p", 0);
        // An adapter built from a writer and a value, when invoked with the preferences, leaves v
        // stored under KEY.
        new FunctionAdapter(new PreferenceWriter(), "v").invoke(new MutablePreferences(preferences));
        assertEquals("v", preferences.getString(PreferenceWriter.KEY, null));
    }

    @Test
    public void collectionRendersItselfAsThisCollection() {
        List<Object> items = new ArrayList<>();
        BaseCollection<Object> collection = new BaseCollection<Object>() {
            @Override
            public Iterator<Object> iterator() {
                return items.iterator();
            }

            @Override
            public int size() {
                return items.size();
            }
        };
        // The collection contains itself; toString prints (this Collection) in that place and does
        // not recurse.
        items.addAll(Arrays.asList("a", collection, 1));
        assertEquals("[a, (this Collection), 1]", collection.toString());
    }

    @Test
    public void kind3ResumesNormallyOrWithTheException() {
        Resumable resumable = calls::add;
        IllegalStateException error = new IllegalStateException();
        // Invoking with null resumes normally, with null.
        new FunctionAdapter(3, resumable).invoke(null);
        // Invoking with an exception resumes with a Failure that wraps it, and invoke returns
        // UnitValue.INSTANCE.
        assertSame(UnitValue.INSTANCE, new FunctionAdapter(3, resumable).invoke(error));
        assertNull(calls.get(0));
        assertSame(error, ((Failure) calls.get(1)).exception);
    }

    @Test
    public void kinds4And6CompleteAndFire() {
        // Kind 4 completes with null whatever was passed, and kind 6 fires the signal and ignores
        // its argument.
        new FunctionAdapter(4, (Completable) calls::add).invoke(new RuntimeException());
        new FunctionAdapter(6, (Signal) () -> calls.add("fired")).invoke("x");
        assertEquals(Arrays.asList(null, "fired"), calls);
    }

    @Test
    public void descriptorRendersNameAndSerialName() {
        ClassDescriptor integer = new ClassDescriptor("kotlin.Int", new String[0]);
        // The serial names id and x pair with the two element descriptors in order.
        ClassDescriptor point = new ClassDescriptor("Point", new String[]{"id", "x"}, integer, integer);
        assertEquals("Point(id: kotlin.Int, x: kotlin.Int)", point.toString());
    }

    @Test
    public void kind7FindsCustomTabsServices() {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.browser";
        info.serviceInfo.name = "TabsService";
        // Registers a custom-tabs service for com.browser only, so kind 7 answers true for that
        // package and false for any other.
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.browser");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        FunctionAdapter adapter = new FunctionAdapter(7, app.getPackageManager());
        assertEquals(true, adapter.invoke("com.browser"));
        assertEquals(false, adapter.invoke("com.other"));
    }

    @Test
    public void corruptedSessionDataIsReplacedWithAFreshSession() {
        // Kind 8 recovers from corruption with a new session whose index is 0 and whose firstId
        // equals its id, as SessionGenerator gives for a null previous session, and it logs under
        // FirebaseSessions.
        SessionData data = (SessionData) new FunctionAdapter(8, new SessionDataSerializer(new SessionGenerator()))
                .invoke(new DataCorruptionException("bad"));
        assertEquals(0, data.session.index);
        assertEquals(data.session.id, data.session.firstId);
        assertEquals("CorruptionException in session data DataStore", ShadowLog.getLogsForTag("FirebaseSessions").get(0).msg);
    }

    @Test
    public void kind9ReconnectsOrClosesTheTabConnection() {
        TabSession session = new TabSession(app, "com.browser");
        // Passing false starts the browser's service and binds a new connection to it.
        new FunctionAdapter(9, session).invoke(false);
        assertNotNull(session.connection);
        assertEquals("com.browser", shadowOf(app).getNextStartedService().getPackage());
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(session.connection));
        // Passing true unbinds that same connection.
        new FunctionAdapter(9, session).invoke(true);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(session.connection));
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(session.connection));
    }

    @Test
    public void kind10ComputesTheLazyValueOnce() {
        // The supplier records each run, and because add returns true, invoke returns true.
        LazyValue value = new LazyValue(() -> calls.add("computed"));
        FunctionAdapter adapter = new FunctionAdapter(10, value);
        assertEquals(true, adapter.invoke("a"));
        assertEquals(true, adapter.invoke("b"));
        // The supplier ran once, so the second invoke reused the stored value.
        assertEquals(1, calls.size());
    }
}
