package com.project.gugu.music;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.project.gugu.music.ui.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): starts the stand-in server, launches the launcher on a tall phone
 * screen, lets the data load and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AppStart {
    @BeforeClass
    public static void server() {
        // before the app starts: its start calls the server
        StandInServer.start();
    }

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitFor(() -> activity.findViewById(R.id.recycler_view) != null);
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Loaded: the playlists are in the grid and what the screen shows has settled.
        List<String> texts = new ArrayList<>();
        // Counts consecutive polls in which the grid holds more than 8 items and the texts did not
        // change.
        int steady = 0;
        // Stops after 10 steady polls (about 500 ms) or after 20 s at most, whichever comes first.
        for (long end = System.currentTimeMillis() + 20000; steady < 10 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads time to finish loads, while idleFor advances
            // only the main looper's clock.
            Thread.sleep(50);
            List<String> now = Screens.texts(activity.getWindow().getDecorView(), true);
            steady = grid.getAdapter().getItemCount() > 8 && now.equals(texts) ? steady + 1 : 0;
            texts = now;
        }
        System.out.println("Stand-in server " + StandInServer.start() + "; the screen shows:");
        for (String text : texts) System.out.println("  " + text);
    }
}
