/*
 * Butter Knife binder for FavoritePlaylistFragment. bind creates an InnerUnbinder, and its
 * constructor resolves the refresh layout and the swipe-menu recycler view from the source and
 * assigns both fragment fields. unbind clears the same two fields and the held target, so the
 * views are no longer reachable from the fragment through these bindings.
 */
package com.project.gugu.music.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.project.gugu.music.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class FavoritePlaylistFragment$$ViewBinder<T extends FavoritePlaylistFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FavoritePlaylistFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Both lookups are required and checked against the expected class, so layout mismatches
      // surface when binding.
      target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
      target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is nulled at the end of the first call, so calling unbind again throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRefreshLayout = null;
      target.mRecyclerView = null;

      this.target = null;
    }
  }
}
