package com.project.gugu.music.ui.interfaces;

/**
 * A playlist picked in a dialog, by its row id.
 */
public interface OnDialogItemClickListener {
    /**
     * playlistId is the row id of the playlist the user picked.
     */
    void onItemClick(long playlistId);
}
