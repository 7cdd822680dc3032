package com.project.gugu.music.utils;

import android.content.Context;

import com.project.gugu.music.service.entity.CurrentPlayListModel;

import java.util.List;

/**
 * Hands songs to the player.
 */
public class NavigationHelper {

    /**
     * Plays the online songs from the given index.
     */
    public static void playVideoOnline(Context context, List<CurrentPlayListModel> playlist, int index) {
        // filled in by the player
    }

    /**
     * Plays the downloaded songs from the given index.
     */
    public static void playVideoLocal(Context context, List<CurrentPlayListModel> playlist, int index) {
        // filled in by the player
    }

    /**
     * Adds a song to the play queue, and plays it at once when playNow is set.
     */
    public static void appendToPlaylist(Context context, CurrentPlayListModel model, boolean playNow) {
        // filled in by the player
    }
}
