package com.project.gugu.music.ui.interfaces;

/**
 * Called when the bottom window is shown or hidden.
 */
public interface OnBottomWindowShowedListener {
    /**
     * isShow is true once the window has been shown, false once hidden.
     */
    void onShowedBottomWindow(boolean isShow);
}
