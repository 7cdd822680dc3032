package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list layout used by the app's lists.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        // LinearLayoutManager's one-argument constructor gives a vertical layout.
        super(context);
    }
}
