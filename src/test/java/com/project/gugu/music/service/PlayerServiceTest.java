/*
 * Drives PlayerService end to end from the app's own screens and helpers: a banner tap, a tapped
 * song with autoplay of the next one and a replay after the overlay permission returns, and a
 * local file controlled from its notification. The helper play() acts as the system: it takes the
 * start intent the app recorded, registers a 1000 ms ShadowMediaPlayer media for every queued
 * song, creates the service once per test, connects the app's bindings and delivers the start
 * command. It leaves the songs in queue, which the tests compare against the player's data source,
 * the notification and the History playlist.
 */
package com.project.gugu.music.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.gugu.music.Await;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.dao.CreatedCollectListDao;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.activity.MainActivity;
import com.project.gugu.music.ui.receiver.VideoStateBroadcastReceiver;
import com.project.gugu.music.utils.NavigationHelper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    private final MyApplication app = MyApplication.getInstance();
    /**
     * Built by the first play() of a test and reused, so every later play() in that test sends its
     * start command to the same service.
     */
    private ServiceController<PlayerService> controller;
    /**
     * The songs of the last start intent, as set by play().
     */
    private List<CurrentPlayListModel> queue;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void resetSchedulers() {
        // Undoes the io scheduler handler the first test installs, so the other tests get the
        // default io scheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void bannerTapAppendsAndPlaysItWithTheNotificationAndHistoryShowsIt() {
        // a slow first start (the io work waits until the launcher is up): the History page finds
        // the list that the start makes
        CountDownLatch started = new CountDownLatch(1);
        // A cached pool gives every blocked task its own thread, so tasks queued before the latch
        // opens wait side by side rather than in line.
        ExecutorService io = Executors.newCachedThreadPool();
        // Every io task blocks on the latch, so none runs until the activity has gone through
        // setup.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(task -> io.execute(() -> {
            try {
                started.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            task.run();
        })));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        started.countDown();
        // The banner is added once its data has loaded, so it is polled.
        Await.until(() -> activity.findViewById(R.id.banner) != null);
        // The banner's first child is the ViewPager; its first page is the one tapped.
        ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        // play() takes either EXTRA_APPEND or EXTRA_PLAYLIST, so queue.get(0) is the tapped song
        // either way.
        PlayerService service = play();
        CurrentPlayListModel song = queue.get(0);
        // A streamed song's source is the server's base URL plus /media/<videoId>.wav, the same
        // string play() registered.
        assertEquals(DataSource.toDataSource(media(song.getVideoId())), shadowOf(service.player).getDataSource());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(song.getTitle(), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this is
        // the pager's third page.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":2");
        // the list is in the page once it is no longer empty
        Await.until(() -> page.getView().findViewById(R.id.recycler_view) != null
                && ((RecyclerView) page.getView().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0) != null);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // Exactly one entry: the song just played.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_title);
        assertEquals(song.getTitle(), title.getText().toString());
    }

    @Test
    public void tappedSongPlaysThenTheNextAndTheOverlayReturnPlaysTheQueueAgainAsHistorysNewest() {
        // the favourites and history playlists, as the app's start makes them
        new CollectPresenter(app).getAllCollectlist();
        CreatedCollectListDao lists = AppDatabase.getInstance(app).createdCollectListDao();
        // getIdOfPlaylist returns 0 until the history list for user "tryout" and type "4" exists.
        Await.until(() -> lists.getIdOfPlaylist(CollectPresenter.MY_HISTORY_PLAY, "tryout", "4") != 0);
        long history = lists.getIdOfPlaylist(CollectPresenter.MY_HISTORY_PLAY, "tryout", "4");
        CollectListItemDao items = AppDatabase.getInstance(app).collectListItemDao();
        // The extra fragmentType 8 chooses the fragment CommonActivity shows.
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class,
                new Intent(app, CommonActivity.class).putExtra("fragmentType", 8)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        // the row inside its swipe-menu frame
        ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.swipe_content)).getChildAt(0).performClick();
        PlayerService service = play();
        assertEquals(DataSource.toDataSource(media(queue.get(0).getVideoId())), shadowOf(service.player).getDataSource());

        // Advancing the clock 1100 ms passes the 1000 ms duration play() gave each media, so the
        // shadow player completes the first song and the service goes on to queue.get(1).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Await.until(() -> DataSource.toDataSource(media(queue.get(1).getVideoId())).equals(shadowOf(service.player).getDataSource())
                && app.getBinder().getVideoState() == PlayerService.STATE_PLAYING);
        // Two entries, one for each song that has played.
        Await.until(() -> items.getNumberOfVideolist(history) == 2);
        ShadowSettings.setCanDrawOverlays(true);
        // Hands request code 12345 back to the activity's first fragment, as when the
        // overlay-permission screen returns, with overlays now allowed.
        activity.getSupportFragmentManager().getFragments().get(0).onActivityResult(12345, 0, null);
        // The controller exists already, so this only delivers the new start intent and resets
        // queue from it.
        play();
        assertEquals(DataSource.toDataSource(media(queue.get(0).getVideoId())), shadowOf(service.player).getDataSource());
        // the replayed song is History's newest entry, once
        Await.until(() -> items.getHistorylById(history).blockingFirst().get(0).getVideoId().equals(queue.get(0).getVideoId()));
        // Still two: the replayed song moved to the front instead of adding a third entry.
        assertEquals(2, items.getNumberOfVideolist(history));
    }

    @Test
    public void localSongPlaysFromItsFileAndTheNotificationPausesPlaysAndCloses() {
        List<Integer> states = new ArrayList<>();
        // The receiver adds every state the service broadcasts to states, in order of arrival.
        app.registerReceiver(new VideoStateBroadcastReceiver(states::add), new IntentFilter(PlayerService.ACTION_VIDEO_STATE));
        CurrentPlayListModel song = new CurrentPlayListModel("Hello", "Adele", "YQHsXMglC9A", "", -1, 0, true);
        // With a path set, play() registers the file path and not a server URL.
        song.setVideoPath("/sdcard/Download/Hello.wav");
        NavigationHelper.playVideoLocal(app, Collections.singletonList(song), 0);
        PlayerService service = play();
        assertEquals(DataSource.toDataSource("/sdcard/Download/Hello.wav"), shadowOf(service.player).getDataSource());

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // actions[0] toggles pause and play, actions[1] closes, as the following waits show.
        send(notification.actions[0]);
        Await.until(() -> !service.player.isPlaying() && app.getBinder().getVideoState() == PlayerService.STATE_PAUSED);
        send(notification.actions[0]);
        Await.until(() -> service.player.isPlaying());
        send(notification.actions[1]);
        Await.until(() -> shadowOf(service).isForegroundStopped());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(PlayerService.NOTIFICATION_ID));
        assertFalse(service.player.isPlaying());
        // The whole sequence of state broadcasts since the receiver was registered; an extra or
        // missing broadcast changes it.
        assertEquals(Arrays.asList(0, 1, 2, 1, 2), states);
    }

    // the system's part: the started service gets the start (its media on the device) and the
    // app's binding is connected; then the song plays
    @SuppressWarnings("unchecked")
    private PlayerService play() {
        // Lets the tap's pending work run, so its start request has been recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedService();
        // (the binding is recorded as a start too)
        while (!start.hasExtra(PlayerService.EXTRA_APPEND) && !start.hasExtra(PlayerService.EXTRA_PLAYLIST)) {
            start = shadowOf(app).getNextStartedService();
        }
        // EXTRA_APPEND carries one song, EXTRA_PLAYLIST the whole list.
        queue = start.hasExtra(PlayerService.EXTRA_APPEND)
                ? Collections.singletonList((CurrentPlayListModel) start.getSerializableExtra(PlayerService.EXTRA_APPEND))
                : (List<CurrentPlayListModel>) start.getSerializableExtra(PlayerService.EXTRA_PLAYLIST);
        for (CurrentPlayListModel song : queue) {
            String source = song.getVideoPath() != null ? song.getVideoPath() : media(song.getVideoId());
            // ShadowMediaPlayer needs MediaInfo for each source it is given; duration 1000 ms and
            // no preparation delay make the songs end quickly in virtual time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        if (controller == null) {
            controller = Robolectric.buildService(PlayerService.class, start).create();
            // Robolectric does not connect bindings itself, so the service's binder is handed to
            // every connection the app has bound, with no component name.
            for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
                connection.onServiceConnected(null, controller.get().onBind(start));
            }
        }
        // Flags and start id are both 0; the service handles the intent as a fresh start command.
        controller.withIntent(start).startCommand(0, 0);
        // Waits on the app's binder, the same state the screens read.
        Await.until(() -> app.getBinder().getVideoState() == PlayerService.STATE_PLAYING);
        return controller.get();
    }

    private static void send(Notification.Action action) {
        try {
            // Sends the intent as a notification button tap would; a cancelled intent fails the
            // test.
            action.actionIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
    }

    private static String media(String videoId) {
        // StandInServer.start() returns the base URL the media paths hang from.
        return StandInServer.start() + "/media/" + videoId + ".wav";
    }
}
