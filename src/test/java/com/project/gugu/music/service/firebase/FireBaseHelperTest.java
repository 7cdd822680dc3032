/*
 * Checks two Firebase paths at the app's start against the test server's database. The first test
 * writes a newer versionCode under v2/checkVer and opens MainActivity again, expecting an optional
 * update dialog that opens the store, then a forced one that opens the given download URL and
 * stays open on back. A finally block puts versionCode 1 and forceUpdate false back. The second
 * test calls the geo-IP lookup a second time and expects it not to add a device record.
 */
package com.project.gugu.music.service.firebase;

import android.app.Dialog;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.project.gugu.music.Await;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.utils.CommonUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FireBaseHelperTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void aNewerVersionShowsTheUpgradeDialog() {
        // the database holds the app's own version: no dialog
        Robolectric.setupActivity(MainActivity.class);
        // Runs the pending main-looper work, including the version check's callback, before the
        // dialog is looked up.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());

        // Each new MainActivity reads these values, so they are written before the next setup.
        DatabaseReference checkVer = FireBaseHelper.getInstance().getReference("v2/checkVer");
        checkVer.child("versionCode").setValue(2);
        checkVer.child("downloadUrl").setValue("https://example.com/app.apk");
        try {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("New version 1.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
            assertEquals("Bug fixes", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            dialog.findViewById(R.id.btn_confirm).performClick();
            // optional: both buttons open the store, and the dialog closes
            assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("https://play.google.com/"));
            assertFalse(dialog.isShowing());

            // With forceUpdate true, confirm opens downloadUrl and back must leave the dialog
            // showing.
            checkVer.child("forceUpdate").setValue(true);
            main = Robolectric.setupActivity(MainActivity.class);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_confirm).performClick();
            assertEquals("https://example.com/app.apk", shadowOf(main).getNextStartedActivity().getDataString());
            dialog.onBackPressed();
            assertTrue(dialog.isShowing());
        } finally {
            // Restores the values the first half of the test expects, so a failed assertion does
            // not leave later runs with an update dialog.
            checkVer.child("versionCode").setValue(1);
            checkVer.child("forceUpdate").setValue(false);
        }
    }

    @Test
    public void theDeviceIsRecordedOncePerIp() {
        MyApplication app = MyApplication.getInstance();
        // the app's start has looked the IP up and recorded the device
        Await.until(() -> app.getDefaultSP().getBoolean("127.0.0.1", false));
        // The count after the start's own recording, the baseline for the second lookup.
        int records = devices();
        FireBaseHelper.getGeoIp();
        // Two "user_portrait" logs mean both lookups, the start's and this one, have finished.
        Await.until(() -> ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.startsWith("user_portrait")).count() == 2);
        // The same count: a second lookup from the same IP adds no record.
        assertEquals(records, devices());
    }

    /**
     * Counts the device's records with one read; the result is only ready if the listener fires
     * during this single idle, and it stays 0 if the read is cancelled.
     */
    private static int devices() {
        AtomicInteger count = new AtomicInteger();
        FireBaseHelper.getInstance().getReference("v2/devices").child(CommonUtil.getUniquePsuedoID())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        dataSnapshot.getChildren().forEach(child -> count.incrementAndGet());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        ShadowLooper.idleMainLooper();
        return count.get();
    }
}
