package com.project.gugu.music.utils;

import android.content.Context;
import android.content.Intent;

import com.project.gugu.music.service.PlayerService;
import com.project.gugu.music.service.entity.CurrentPlayListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands songs to the player.
 */
public class NavigationHelper {

    /**
     * Plays the online songs from the given index.
     */
    public static void playVideoOnline(Context context, List<CurrentPlayListModel> playlist, int index) {
        // The copy goes in as a Serializable ArrayList, so each model must be serializable; later
        // changes to the caller's list don't reach the player.
        context.startService(new Intent(context, PlayerService.class)
                .putExtra(PlayerService.EXTRA_PLAYLIST, new ArrayList<>(playlist))
                .putExtra(PlayerService.EXTRA_INDEX, index));
    }

    /**
     * Plays the downloaded songs from the given index (each song plays from its video path).
     */
    public static void playVideoLocal(Context context, List<CurrentPlayListModel> playlist, int index) {
        // Sent exactly like online playback; nothing in the intent marks the songs as downloaded.
        playVideoOnline(context, playlist, index);
    }

    /**
     * Adds a song to the play queue, and plays it at once when playNow is set.
     */
    public static void appendToPlaylist(Context context, CurrentPlayListModel model, boolean playNow) {
        // A single model, not a list; startService reaches the running service rather than
        // starting a second one.
        context.startService(new Intent(context, PlayerService.class)
                .putExtra(PlayerService.EXTRA_APPEND, model)
                .putExtra(PlayerService.EXTRA_PLAY_NOW, playNow));
    }
}
