package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid layout used by the discovery page.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        // Adds nothing to GridLayoutManager; spanCount is the number of columns.
        super(context, spanCount);
    }
}
