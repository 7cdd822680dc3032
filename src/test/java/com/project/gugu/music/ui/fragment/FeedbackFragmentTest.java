/*
 * Opens the feedback screen from MainActivity's menu and sends a suggestion twice. A blank one
 * must be refused with a toast, leave the screen open and store nothing. A filled one must be
 * stored under v2/feedbacks with the device model and version name, toast success and finish the
 * screen. Stored entries are counted by a single read of that database path before and after each
 * send.
 */
package com.project.gugu.music.ui.fragment;

import android.os.Build;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.project.gugu.music.R;
import com.project.gugu.music.service.firebase.FireBaseHelper;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void emptyIsRefusedAndFilledIsStored() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.string.menu_feedback);
        // The menu click only records the started intent; the test builds the CommonActivity from
        // that intent itself.
        CommonActivity feedback = Robolectric.buildActivity(CommonActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Other tests in the run may already have stored feedback, so counts are taken relative to
        // this starting size.
        int before = feedbacks().size();

        ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("  ");
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals(feedback.getString(R.string.type_feedback), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, feedbacks().size());

        ((EditText) feedback.findViewById(R.id.et_suggestion)).setText("More jazz, please");
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals(feedback.getString(R.string.success_suggest), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        List<DataSnapshot> stored = feedbacks();
        assertEquals(before + 1, stored.size());
        // The new record is read at index before, so this relies on children coming back in key
        // order with the new key sorting after all earlier ones.
        Record last = stored.get(before).getValue(Record.class);
        assertEquals("More jazz, please", last.suggestion);
        assertEquals(Build.MODEL, last.model);
        assertEquals("1.0", last.versionName);
    }

    private static List<DataSnapshot> feedbacks() {
        List<DataSnapshot> children = new ArrayList<>();
        // The read is asynchronous: children is filled by the callback, and the looper idle below
        // runs it before the list is returned.
        FireBaseHelper.getInstance().getReference("v2/feedbacks").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                dataSnapshot.getChildren().forEach(children::add);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        ShadowLooper.idleMainLooper();
        return children;
    }

    // the stored record as the database holds it
    static class Record {
        /**
         * Values map to this bean by field name, so these names must match the keys the app
         * stores.
         */
        String suggestion;
        String model;
        String versionName;
    }
}
