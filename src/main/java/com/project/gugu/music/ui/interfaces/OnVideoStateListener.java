package com.project.gugu.music.ui.interfaces;

/**
 * Called with the player's state.
 */
public interface OnVideoStateListener {
    /**
     * state is a plain int; its values are set by the player.
     */
    void onVideoState(int state);
}
