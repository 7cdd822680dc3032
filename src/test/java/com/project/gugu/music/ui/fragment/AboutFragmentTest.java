/*
 * Opens the about screen from MainActivity's menu and checks its version label, the share text
 * ending with the store link, the rate action opening that link, and the privacy policy page. Rate
 * is pressed twice: once normally, and once with Robolectric's activity checking on, where no
 * activity resolves the link and the screen shows a toast instead of throwing. Every click goes
 * through a helper that idles the main looper afterwards.
 */
package com.project.gugu.music.ui.fragment;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.project.gugu.music.R;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {
    /**
     * The store link is expected both as the end of the share text and as the rate intent's data.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.project.gugu.music";

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void versionShareRateAndPrivacy() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.string.menu_about);
        // The intent the menu started is replayed into a freshly built CommonActivity, which is
        // how the about screen comes up under Robolectric.
        CommonActivity about = Robolectric.buildActivity(CommonActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());

        click(about, R.id.tv_share);
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and the text is that inner
        // intent's EXTRA_TEXT.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));

        click(about, R.id.tv_rate);
        assertEquals(STORE, shadowOf(about).getNextStartedActivity().getDataString());
        // no app can open the store link: a toast instead of a crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(about, R.id.tv_rate);
        assertEquals("Couldn't find PlayStore on this device", ShadowToast.getTextOfLatestToast());
        // Switched back off so the privacy click can start its activity normally.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        click(about, R.id.tv_privacy_policy);
        CommonActivity privacy = Robolectric.buildActivity(CommonActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        // The policy text is the first child of a ScrollView, which is itself the first child of
        // the content frame.
        ScrollView page = (ScrollView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(privacy.getString(R.string.privacy_policy_text), ((TextView) page.getChildAt(0)).getText().toString());
    }

    // ButterKnife takes one click per frame
    private static void click(CommonActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after each click lets the next click in the test through; otherwise it would be
        // ignored.
        ShadowLooper.idleMainLooper();
    }
}
