/*
 * Binds the fragment's refresh layout and swipe-menu list to their views by ID through the
 * ButterKnife finder, and clears them again. bind creates an InnerUnbinder, whose constructor does
 * both lookups at once and keeps the target. unbind nulls both view fields and the stored target,
 * so a second unbind call throws IllegalStateException.
 */
package com.project.gugu.music.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.project.gugu.music.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class WeekTopFragment$$ViewBinder<T extends WeekTopFragment> implements ViewBinder<T> {

    public Unbinder bind(Finder finder, T target, Object source) {
        return new WeekTopFragment$$ViewBinder.InnerUnbinder<T>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends WeekTopFragment> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // This is a required lookup: a missing view or a view of the wrong class fails here,
            // and the quoted field name appears in the error.
            target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field \'mRefreshLayout\'", SwipeRefreshLayout.class);
            target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field \'mRecyclerView\'", SwipeMenuRecyclerView.class);
        }

        public void unbind() {
            T target = this.target;
            if(target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                target.mRefreshLayout = null;
                target.mRecyclerView = null;


                this.target = null;
            }
        }
    }
}
