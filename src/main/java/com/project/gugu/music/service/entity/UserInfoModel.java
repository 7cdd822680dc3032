package com.project.gugu.music.service.entity;

import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.utils.PreferencesUtils;

/**
 * The signed-in user, as login answers it. playlistVer counts the changes made to the user's
 * playlists; it goes up before every change sent to the server.
 */
public class UserInfoModel {
    private String id;
    // the server id of the user's favourites playlist
    private String favoriteMusic;
    private long playlistVer;

    public String getId() {
        return id;
    }

    public String getFavoriteMusic() {
        return favoriteMusic;
    }

    public long getPlaylistVer() {
        return playlistVer;
    }

    /**
     * Changes only this object; updateAndSavePlaylistVer also stores the value.
     */
    public void increaseVer() {
        playlistVer++;
    }

    /**
     * One key per user, e.g. id 42 gives "playlist_ver_42", so two accounts on one device keep
     * separate versions.
     */
    public String getPlaylistVerKey() {
        return "playlist_ver_" + id;
    }

    /**
     * Updates the field and the stored preference together, so both keep the same value.
     */
    public void updateAndSavePlaylistVer(long playlistVer) {
        this.playlistVer = playlistVer;
        PreferencesUtils.putLong(MyApplication.getInstance(), getPlaylistVerKey(), playlistVer);
    }
}
