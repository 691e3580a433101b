/*
 * Stores a push message through the shared FirebaseBridge, reads it back as a map, then removes it
 * by id and checks that both the message and its id are gone.
 */
package app.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import holders.AppContextHolder;

import java.util.Map;

import messaging.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's example: the host keeps a received push message, reads it back, then drops it. */
@RunWith(RobolectricTestRunner.class)
public class MessageStoreExampleTest {
    @Test
    public void storesReadsAndRemovesAMessage() {
        AppContextHolder.context = RuntimeEnvironment.getApplication();
        // The singleton is cleared so getInstance builds a new one on the context set just before.
        FirebaseBridge.instance = null;
        FirebaseBridge store = FirebaseBridge.getInstance();
        store.storeMessage(new PushMessage("m1", Map.of("k", "v")));
        Map message = (Map) store.getStoredMessage("m1").get("message");
        // The stored map repeats the message id under "to".
        assertEquals(Map.of("messageId", "m1", "data", Map.of("k", "v"), "to", "m1"), message);
        store.removeNotificationId("m1");
        assertNull(store.getStoredMessage("m1"));
        // Removing the only id leaves an empty string, not a missing key.
        assertEquals("", store.getPrefs().getString("notification_ids", null));
    }
}
