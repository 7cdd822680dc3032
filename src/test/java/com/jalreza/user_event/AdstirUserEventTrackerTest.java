/*
 * Tests of AdstirUserEventTracker in two stages. Events are built with AdstirUserEvent.Builder and
 * queued until AdstirUserEventCipherManager has built its RSA cipher from the public key. Once
 * that happens they are sent on to UserEventServer. Test mode and the device's limit-ad-tracking
 * preference each keep an event from being sent. The tests run in name order because the first one
 * relies on no media symbol having been set yet, and the second counts on the first one's events
 * already being on the server.
 */
package com.jalreza.user_event;

import android.content.Context;

import org.json.JSONObject;
import com.project.gugu.music.Await;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.UserEventServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// The media symbol, the key and the queue are process-wide: the first test runs before any symbol is set.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdstirUserEventTrackerTest {
    /**
     * Both singletons are shared by every test, so their state carries from one test to the next.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdstirUserEventTracker tracker = AdstirUserEventTracker.getInstance();
    private final AdstirUserEventCipherManager cipher = AdstirUserEventCipherManager.getInstance();

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void eventTrackedBeforeTheKeyArrivesIsSentOnceItHasAndDecryptsToTheBuiltEvent() throws Exception {
        // With no media symbol set yet, build returns null instead of an event.
        assertNull(new AdstirUserEvent.Builder().build("purchase"));

        // the key's answer has not come back yet
        Field loading = AdstirUserEventCipherManager.class.getDeclaredField("loadingPublicKey");
        // The private flag makes the cipher manager act as if a key request were already in
        // flight, so the first event is queued rather than sent.
        loading.setAccessible(true);
        loading.set(cipher, true);
        AdstirUserEvent.setMediaSymbol("MEDIA-1");
        AdstirUserEvent first = new AdstirUserEvent.Builder().setUserName("taro").setPaymentAmount(480)
                .setCategory(Arrays.asList("rpg", "", null)).setParameter("stage-no_1", 3)
                .setParameter("bad.key", "x").build("purchase");
        tracker.trackEvent(context, first);

        loading.set(cipher, false);
        // With the flag cleared, setting the symbol again loads the key and builds the cipher.
        AdstirUserEvent.setMediaSymbol("MEDIA-1");
        Await.until(() -> cipher.isRsaCipherGenerated());
        // The key arriving does not send the queued event on its own.
        assertTrue(UserEventServer.received().isEmpty());

        tracker.trackEvent(context, new AdstirUserEvent.Builder().build("level_up"));
        // The next trackEvent sends the queued event too, which makes two received.
        Await.until(() -> UserEventServer.received().size() == 2);
        JSONObject sent = sent("purchase");
        assertEquals(first.original.toString(), sent.getJSONObject("default").toString());
        // "bad.key" is dropped from the optional parameters, while "stage-no_1" is kept.
        assertEquals("{\"stage-no_1\":3}", sent.getJSONObject("optional").toString());
        // The empty and null categories are dropped, leaving only "rpg".
        assertEquals("[\"rpg\"]", sent.getJSONObject("default").getJSONArray("CATEGORY").toString());
    }

    @Test
    public void nothingIsSentInTestModeOrForAnOptedOutId() throws Exception {
        AdstirUserEvent.setMediaSymbol("MEDIA-1");
        Await.until(() -> cipher.isRsaCipherGenerated());
        // Counts what earlier tests already sent, since the server's list is not cleared.
        int before = UserEventServer.received().size();

        AdstirUserEvent.setTestMode(true);
        tracker.trackEvent(context, new AdstirUserEvent.Builder().build("in_test_mode"));
        AdstirUserEvent.setTestMode(false);
        limitAdTracking(true);
        tracker.trackEvent(context, new AdstirUserEvent.Builder().build("opted_out"));
        // Waits for the opt-out log before clearing the flag, so the preference is still set when
        // the check reads it.
        Await.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("User is Optouted")));
        limitAdTracking(false);
        tracker.trackEvent(context, new AdstirUserEvent.Builder().build("opted_in"));

        Await.until(() -> UserEventServer.received().size() > before);
        List<String> all = UserEventServer.received();
        // Of the three events tracked here, only the one sent with test mode off and tracking
        // allowed arrives.
        assertEquals(before + 1, all.size());
        assertEquals("opted_in", new JSONObject(all.get(before)).getJSONObject("default").getString("EVENT"));
    }

    /** The device's "limit ad tracking" switch, which the stand-in keeps in its preferences. */
    private void limitAdTracking(boolean limit) {
        // commit writes synchronously, so the preference is set before the next trackEvent reads
        // it.
        context.getSharedPreferences("standin.advertising_id", Context.MODE_PRIVATE).edit().putBoolean("limit", limit).commit();
    }

    private static JSONObject sent(String event) throws Exception {
        for (String json : UserEventServer.received()) {
            JSONObject sent = new JSONObject(json);
            // optString gives "" for an entry without EVENT, so such entries are skipped.
            if (event.equals(sent.getJSONObject("default").optString("EVENT"))) return sent;
        }
        // Fails the test if no received body carries the event's name.
        throw new AssertionError(event + " not received");
    }
}
