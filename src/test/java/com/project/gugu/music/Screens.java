package com.project.gugu.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: run the main looper until a screen has loaded, and read or scroll its list.
 */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper (and lets the io threads work) until done, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) {
        // Done is checked before any idling, so a condition already true costs only the single
        // idle after the loop.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // idleFor moves the main looper's clock 20 ms ahead, so delayed posts run as well as
            // due ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after done, so work posted by the step that made it true has run before
        // the caller looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Starts the activity the intent names, as the app starts it. */
    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup() takes the activity through create, start and resume, and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rows of the screen's list, once some have come. */
    public static int rows(Activity activity) {
        // Never returns 0: an empty or hidden list waits out the 10 s and fails.
        waitFor(() -> count(activity) > 0);
        return count(activity);
    }

    private static int count(Activity activity) {
        SwipeMenuRecyclerView list = activity.findViewById(com.project.gugu.music.R.id.recycler_view);
        // A missing or hidden list counts as 0 rows. This counts the origin adapter, while
        // scrollToEnd goes by getAdapter.
        return list == null || !list.isShown() || list.getOriginAdapter() == null ? 0 : list.getOriginAdapter().getItemCount();
    }

    /** Drags the list to its end, as a user does to load more. */
    public static void scrollToEnd(Activity activity) {
        SwipeMenuRecyclerView list = activity.findViewById(com.project.gugu.music.R.id.recycler_view);
        // An empty list gives position -1 here.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // An always-true wait is one 20 ms idle, so the scroll is laid out before the drag is
        // reported.
        waitFor(() -> true);
        // scrollToPosition reports no drag, so a drag state and a 1 px scroll are reported by
        // hand, in that order.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_DRAGGING);
        list.onScrolled(0, 1);
    }

    /** The first row's "more" opens its swipe menu; the menu item at the slot. */
    public static View swipeMenu(RecyclerView list, int slot) {
        // Only the first child on screen is used, and it must be a SwipeMenuLayout.
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(0);
        row.findViewById(com.project.gugu.music.R.id.ll_more).performClick();
        // Nothing draws under Robolectric, so the menu's scroll is stepped by hand: at most 20 ×
        // 50 ms = 1 s of looper time. A menu still closed after that is not an error here.
        for (int i = 0; i < 20 && !row.isRightMenuOpen(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            row.computeScroll();
        }
        // getChildAt gives null for a slot outside the menu.
        return ((ViewGroup) row.findViewById(com.project.gugu.music.R.id.swipe_right)).getChildAt(slot);
    }

    /** The texts the view and its children show. */
    public static List<String> texts(View view) {
        return texts(view, false);
    }

    /** The texts the view and its children show, only those within the screen if onScreen. */
    public static List<String> texts(View view, boolean onScreen) {
        List<String> texts = new ArrayList<>();
        // A hidden view yields nothing for its whole subtree. With onScreen, a view with no
        // visible rect is dropped too; && binds before ||.
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new Rect())) return texts;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth first: a view's own text comes before its children's.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i), onScreen));
        }
        return texts;
    }

    /** Whether the view with the id is on screen. */
    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
