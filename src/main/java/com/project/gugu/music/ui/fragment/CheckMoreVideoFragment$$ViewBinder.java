/*
 * Finds the refresh layout and the list by id in the source and assigns them to the target
 * fragment, and the lookup fails if either is missing. The returned Unbinder sets both fields back
 * to null. The type parameter lets it bind subclasses such as the playlists tab too.
 */
package com.project.gugu.music.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.project.gugu.music.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * Binds the singer page tabs' refresh layout and list (CheckMorePlaylistFragment's too).
 */
public class CheckMoreVideoFragment$$ViewBinder<T extends CheckMoreVideoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    return () -> {
      target.mRefreshLayout = null;
      target.mRecyclerView = null;
    };
  }
}
