/*
 * Checks that CommonDialog falls back to a single banner page with the caller's button text and
 * default action when no Remote Config value exists, and switches to the configured pages and
 * button text once the common_dialog_config key holds JSON. Both dialogs share one activity and
 * one action list, so the final size check counts the clicks of both. The config value is written
 * into the FirebaseRemoteConfig instance by reflection before the second dialog is shown, and
 * removed as soon as show returns.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.CommonDialogConfig;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    /**
     * Starts StandInServer once, before any test in the class runs.
     */
    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheConfiguredPagesAndButtonOrOnePageAndTheDefaultAction() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<CommonDialogConfig.ActionBean> actions = new ArrayList<>();

        // The method reference actions::add is the confirm callback, so each confirm click that
        // delivers an action appends one entry and the list size counts them.
        CommonDialog plain = new CommonDialog(activity, "Later", actions::add);
        plain.show();
        // Runs the work posted to the main looper so that the banner has its pages before they are
        // counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pages(plain));
        // With one page the banner's second child is hidden; the configured case below expects it
        // visible with two pages.
        assertEquals(View.GONE, ((MZBannerView) plain.findViewById(R.id.banner)).getChildAt(1).getVisibility());
        assertEquals("Later", ((Button) plain.findViewById(R.id.btn_confirm)).getText().toString());
        plain.findViewById(R.id.btn_confirm).performClick();
        // The default action is delivered non-null even though no config supplied one.
        assertNotNull(actions.get(0));

        // a fetched Remote Config value (the stand-in keeps its values in a map)
        Field values = FirebaseRemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        // The reflected map belongs to the getInstance singleton, so a put here is seen by every
        // later caller until it is removed.
        Map<String, String> config = (Map<String, String>) values.get(FirebaseRemoteConfig.getInstance());
        // Two items give two banner pages; the action is an empty object, yet the confirm click
        // below still delivers an action.
        config.put("common_dialog_config",
                "{\"items\":[{\"imgUrl\":\"https://i.ytimg.com/vi/gl1aHhXnN1k/hqdefault.jpg\"},"
                        + "{\"imgUrl\":\"https://i.ytimg.com/vi/KAca7KQ9p-A/hqdefault.jpg\"}],\"buttonText\":\"Listen now\",\"action\":{}}");
        CommonDialog configured = new CommonDialog(activity, "Later", actions::add);
        // The finally block removes the key even if show throws, so the value cannot carry over
        // into other tests; the assertions after it pass only because the dialog has already read
        // the config by then.
        try {
            configured.show();
        } finally {
            config.remove("common_dialog_config");
        }
        ShadowLooper.idleMainLooper();
        assertEquals(2, pages(configured));
        assertEquals(View.VISIBLE, ((MZBannerView) configured.findViewById(R.id.banner)).getChildAt(1).getVisibility());
        assertEquals("Listen now", ((Button) configured.findViewById(R.id.btn_confirm)).getText().toString());
        configured.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes clicks again
        // Two entries: the plain dialog's click plus this one.
        assertEquals(2, actions.size());
    }

    /**
     * Reaches the page count through the banner's first child, a ViewPager, and that pager's
     * adapter.
     */
    private static int pages(CommonDialog dialog) {
        return ((ViewPager) ((MZBannerView) dialog.findViewById(R.id.banner)).getChildAt(0)).getAdapter().getCount();
    }
}
