/*
 * Finds HistoryPlaylistFragment's refresh layout and swipe-menu recycler view in the given source
 * when bound, and nulls both when unbound. bind returns an InnerUnbinder whose constructor does
 * the lookups. unbind clears target, so a second call throws IllegalStateException.
 */
package com.project.gugu.music.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.project.gugu.music.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class HistoryPlaylistFragment$$ViewBinder<T extends HistoryPlaylistFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {

        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends HistoryPlaylistFragment> implements Unbinder {
        protected T target;


        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup is required, so a missing id or a view of another type fails here
            // instead of leaving the field null.
            target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
            target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.mRefreshLayout = null;
            target.mRecyclerView = null;


            this.target = null;
        }
    }
}
