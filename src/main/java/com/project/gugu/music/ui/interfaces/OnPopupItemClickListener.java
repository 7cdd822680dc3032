package com.project.gugu.music.ui.interfaces;

/**
 * Taps on the first and second entries of a popup menu.
 */
public interface OnPopupItemClickListener {
    /**
     * Each entry of the popup has its own callback; there are no arguments.
     */
    void onFirstItemClick();

    void onSecondItemClick();
}
