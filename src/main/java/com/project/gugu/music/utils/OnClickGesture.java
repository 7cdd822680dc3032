package com.project.gugu.music.utils;

import android.support.v7.widget.RecyclerView;

/**
 * Callbacks of a selection list: a row was tapped, or a drag starts on it.
 */
public abstract class OnClickGesture<T> {

    public abstract void selected(T selectedItem, int position);

    /**
     * Empty by default, so a subclass need only implement selected.
     */
    public void drag(T selectedItem, RecyclerView.ViewHolder viewHolder) {
    }
}
