/*
 * Tracks what share of each registered view is on screen and reports it to one listener. A
 * pre-draw listener on the activity's decor view posts a check to the main thread, 100 ms later.
 * The scheduled flag is set when the check is posted and cleared when it runs, so draws in between
 * add nothing. Each check reports one value per view, in list order, without naming the view.
 */
package com.jalreza.common;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * Reports which part of each added view is on screen. Every draw of the activity's window
 * schedules one check, at most one per CHECK_DELAY.
 */
public class VisibilityCheck {

    private static final long CHECK_DELAY = 100;

    private final ArrayList<View> views = new ArrayList<View>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VisibilityTrackerListener listener = null;
    /**
     * Shared by the pre-draw callback and the check, both of which run on the main thread.
     */
    private boolean scheduled = false;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            // With no listener the check reports nothing, but the flag is already cleared, so the
            // next draw schedules a new check.
            if (listener == null) return;
            for (View view : views) {
                listener.getVisibleArea(visibleArea(view));
            }
        }
    };

    public VisibilityCheck(Activity activity) {
        activity.getWindow().getDecorView().getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (!scheduled) {
                            scheduled = true;
                            handler.postDelayed(check, CHECK_DELAY);
                        }
                        // Returning true lets every draw proceed; the listener only observes.
                        return true;
                    }
                });
    }

    public void setVisibilityTrackerListener(VisibilityTrackerListener listener) {
        this.listener = listener;
    }

    public void addView(View view, int index) {
        // Inserts at index, so index must lie between 0 and the current count; the listener's
        // values follow this order.
        views.add(index, view);
    }

    /**
     * The on-screen share of the view's area, from 0 (hidden, detached or scrolled off) to 1.
     */
    private static double visibleArea(View view) {
        Rect rect = new Rect();
        double area = (double) view.getWidth() * view.getHeight();
        // A view that is not shown, has zero size or is fully clipped reports 0.
        if (!view.isShown() || area <= 0 || !view.getGlobalVisibleRect(rect)) return 0;
        // For example, a 200×100 view with a 200×50 visible rect reports 10000 / 20000 = 0.5.
        return rect.width() * (double) rect.height() / area;
    }

    public interface VisibilityTrackerListener {
        void getVisibleArea(double area);
    }
}
