package com.project.gugu.music.ui.interfaces;

/**
 * Called when a collect list has changed.
 */
public interface OnUpdateCollectListener {
    /**
     * Carries no detail of what changed in the collect list.
     */
    void onUpdateCollect();
}
