/*
 * Keeps a queue of songs and one MediaPlayer that works through it: start commands replace or
 * extend the queue, play resets the player and gives it a local path or a stream URL looked up on
 * an IO thread, and the prepared and completion callbacks start playback, record history and move
 * on. State changes and window visibility go out as broadcasts; the service registers a receiver
 * for each, built with itself, and its callbacks rebuild the notification or enter and leave the
 * foreground. Bound clients pause and resume through the binder.
 */
package com.project.gugu.music.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.AppDatabase;
import com.project.gugu.music.service.database.collect.dao.CollectListItemDao;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.service.manager.DataManager;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.interfaces.OnBottomWindowShowedListener;
import com.project.gugu.music.ui.interfaces.OnVideoStateListener;
import com.project.gugu.music.ui.receiver.BottomWindowShowedReceiver;
import com.project.gugu.music.ui.receiver.NotificationReceiver;
import com.project.gugu.music.ui.receiver.VideoStateBroadcastReceiver;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The player: plays a queue with MediaPlayer, an online song from the stream the backend names for
 * its video id and a downloaded one from its video path, and goes on to the next song at the end.
 * Each song it plays goes into the history playlist. It broadcasts its state ("state") and whether
 * its window shows ("bottomWindowShow"); its own receivers of these keep the notification (play/pause
 * and close, handled by NotificationReceiver) and the foreground in step.
 */
public class PlayerService extends Service implements OnVideoStateListener, OnBottomWindowShowedListener {
    /**
     * A full queue as a Serializable List; replaces the current queue.
     */
    public static final String EXTRA_PLAYLIST = "playlist";
    /**
     * Where to start in a new queue; 0 when absent.
     */
    public static final String EXTRA_INDEX = "index";
    /**
     * One Serializable song added at the end; checked first, so it wins when both extras are
     * present.
     */
    public static final String EXTRA_APPEND = "append";
    /**
     * With EXTRA_APPEND, plays the added song at once.
     */
    public static final String EXTRA_PLAY_NOW = "playNow";
    public static final String ACTION_VIDEO_STATE = "action.video_state";
    public static final String ACTION_BOTTOM_WINDOW = "action.bottom_window";
    /**
     * Also carried by the notification's action intents as "clean".
     */
    public static final int NOTIFICATION_ID = 1;
    // the "state" values: 1 playing, 2 paused, 0 stopped
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    private static final String CHANNEL_ID = "player";

    /**
     * index must point into this list: the prepared listener and notification read
     * playlist.get(index).
     */
    private final List<CurrentPlayListModel> playlist = new ArrayList<>();
    private int index;
    private int state = STATE_STOPPED;
    /**
     * False from play until onPrepared; guards playOrPause from starting a player that has not
     * finished preparing.
     */
    private boolean prepared;
    /**
     * Whether startForeground is in effect; the notification is only refreshed then.
     */
    private boolean foreground;
    // set when the queue is played again on the return from the overlay-permission screen
    private boolean isPermissionForResult;
    MediaPlayer player;
    /**
     * The pending stream lookup; disposed on each new play and on destroy so a late answer cannot
     * start the wrong song.
     */
    private Disposable request;
    private final VideoStateBroadcastReceiver stateReceiver = new VideoStateBroadcastReceiver(this);
    private final BottomWindowShowedReceiver windowReceiver = new BottomWindowShowedReceiver(this);

    private final PlayerBinder binder = new PlayerBinder() {
        @Override
        public void playOrPause() {
            // isPlaying is false while preparing too, so resuming also needs prepared.
            if (player.isPlaying()) {
                player.pause();
                setState(STATE_PAUSED);
            } else if (prepared) {
                player.start();
                setState(STATE_PLAYING);
            }
        }

        @Override
        public int getVideoState() {
            return state;
        }

        @Override
        public void stopForeground() {
            // Sends the same broadcast play sends with true, instead of leaving the foreground
            // directly.
            sendBroadcast(new Intent(ACTION_BOTTOM_WINDOW).putExtra("bottomWindowShow", false));
        }

        @Override
        public void setIsPermissionForResult(boolean isPermissionForResult) {
            PlayerService.this.isPermissionForResult = isPermissionForResult;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        // History is written only once a song has prepared, not when its load fails.
        player.setOnPreparedListener(mp -> {
            prepared = true;
            mp.start();
            setState(STATE_PLAYING);
            addToHistory(playlist.get(index));
        });
        player.setOnCompletionListener(mp -> {
            // No wraparound: e.g. with 3 songs, at index 2 the check 3 < 3 fails and playback
            // stops.
            if (index + 1 < playlist.size()) {
                play(index + 1);
            } else {
                setState(STATE_STOPPED);
            }
        });
        // Registered for the service's whole life and unregistered in onDestroy.
        registerReceiver(stateReceiver, new IntentFilter(ACTION_VIDEO_STATE));
        registerReceiver(windowReceiver, new IntentFilter(ACTION_BOTTOM_WINDOW));
        // A channel is needed from Android O; low importance posts without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null, so each branch checks it.
        if (intent != null && intent.hasExtra(EXTRA_APPEND)) {
            playlist.add((CurrentPlayListModel) intent.getSerializableExtra(EXTRA_APPEND));
            if (intent.getBooleanExtra(EXTRA_PLAY_NOW, false)) {
                // The appended song is the last, at size - 1.
                play(playlist.size() - 1);
            }
        } else if (intent != null && intent.hasExtra(EXTRA_PLAYLIST)) {
            playlist.clear();
            // The extra must deserialize to a List of CurrentPlayListModel or this cast fails.
            playlist.addAll((List<CurrentPlayListModel>) intent.getSerializableExtra(EXTRA_PLAYLIST));
            play(intent.getIntExtra(EXTRA_INDEX, 0));
        }
        // Not recreated after being killed, so the queue does not survive.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(stateReceiver);
        unregisterReceiver(windowReceiver);
        if (request != null) request.dispose();
        player.release();
        super.onDestroy();
    }

    private void play(int position) {
        // index is set first so the callbacks and notification refer to the new song; reset
        // returns the player to its idle state, where setDataSource is allowed.
        index = position;
        prepared = false;
        player.reset();
        if (request != null) request.dispose();
        // Reported as stopped while the new song loads.
        setState(STATE_STOPPED);
        sendBroadcast(new Intent(ACTION_BOTTOM_WINDOW).putExtra("bottomWindowShow", true));
        CurrentPlayListModel song = playlist.get(position);
        // A stored path plays directly; otherwise the stream URL is looked up on an IO thread and
        // started on the main thread.
        if (song.getVideoPath() != null) {
            start(song.getVideoPath());
        } else {
            request = new DataManager(this).getVideoInfo(song.getVideoId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(info -> start(info.getUrl()), Throwable::printStackTrace);
        }
    }

    private void start(String source) {
        try {
            // If this throws, the error is only logged: the player stays idle, the state stays
            // stopped and the queue does not advance.
            player.setDataSource(source);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setState(int state) {
        this.state = state;
        // Broadcast on every call, even when the state is unchanged.
        sendBroadcast(new Intent(ACTION_VIDEO_STATE).putExtra("state", state));
    }

    // the song goes last in the history playlist, which shows newest first
    private void addToHistory(CurrentPlayListModel song) {
        // Runs on an IO thread, so the blocking read below stays off the main thread.
        Completable.fromAction(() -> {
            AppDatabase database = AppDatabase.getInstance(this);
            // Always looks up the history list of TRYOUT, whoever is signed in.
            long historyId = database.createdCollectListDao()
                    .getIdOfPlaylist(CollectPresenter.MY_HISTORY_PLAY, MyApplication.TRYOUT, "4");
            // 0 means no such playlist, and nothing is stored.
            if (historyId == 0) return;
            CollectListItemDao dao = database.collectListItemDao();
            CollectListItemEntity entity = new CollectListItemEntity(new Date(), song.getTitle(),
                    song.getChannelTitle(), song.getVideoId(), song.getUrl(), 0L, historyId);
            // One past the current highest index, e.g. 7 gives 8.
            entity.setIndex(dao.getMaximumIndexOf(historyId).blockingFirst() + 1);
            // a replayed song replaces its old entry
            dao.upsertAll(Collections.singletonList(entity));
        }).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, Throwable::printStackTrace);
    }

    @Override
    public void onVideoState(int state) {
        // The argument is not used; the notification is rebuilt from the state field.
        if (foreground) {
            getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification());
        }
    }

    @Override
    public void onShowedBottomWindow(boolean isShow) {
        if (isShow) {
            // Runs on every show, so the notification is posted again even when already in the
            // foreground.
            startForeground(NOTIFICATION_ID, notification());
        } else {
            // true also removes the notification.
            stopForeground(true);
        }
        foreground = isShow;
    }

    private Notification notification() {
        // Needs a non-empty queue and a valid index.
        CurrentPlayListModel song = playlist.get(index);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_cd)
                .setContentTitle(song.getTitle())
                .setContentText(song.getChannelTitle())
                .addAction(0, getString(state == STATE_PLAYING ? R.string.pause : R.string.play),
                        action("action.notification.PLAY_PAUSE"))
                .addAction(0, getString(R.string.close), action("action.notification.CLOSE"))
                .build();
    }

    private PendingIntent action(String name) {
        // Both actions use request code 0 but differ in action, so they stay separate
        // PendingIntents; FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        Intent intent = new Intent(name).setClass(this, NotificationReceiver.class).putExtra("clean", NOTIFICATION_ID);
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
