package com.jalreza.libs.testsuite;

import android.app.Activity;
import android.widget.TextView;

import com.jalreza.libs.testsuite.activities.AdstirTestSuiteActivity;

import com.project.gugu.music.Await;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The README's example start of the ad library: an app's activity starts the test suite for its
 * media and spots, the suite asks the stand-in server for their configuration, and the spot list
 * it shows is printed. Not named *Test, so `mvn test` runs it only when asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class AdstirTestSuiteExample {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void start() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        AdstirTestSuite.launchTestSuite(app, "TESTMEDIA1", 1, 2, 3, 9);

        // Under Robolectric the launch only records the started intent on the host; next checks
        // that the intent names the suite activity and sets it up.
        AdstirTestSuiteActivity suite = AdstirTestSuiteTest.next(app, AdstirTestSuiteActivity.class);
        // The spot list lives in the fragment tagged "fragment", which appears only once the
        // configuration has arrived.
        Await.until(() -> suite.getSupportFragmentManager().findFragmentByTag("fragment") != null, 20_000);
        System.out.println("media " + ((TextView) suite.findViewById(R.id.text_home_media_symbol)).getText());
        for (String row : AdstirTestSuiteTest.rows(AdstirTestSuiteTest.spotList(suite))) {
            System.out.println("spot " + row);
        }
    }
}
