/*
 * Butter Knife binding for CollectItemListFragment: the InnerUnbinder constructor looks up the
 * refresh layout and the swipe-menu list and assigns them to the fragment. unbind clears both
 * fields and forgets the target.
 */
package com.project.gugu.music.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.project.gugu.music.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CollectItemListFragment$$ViewBinder<T extends CollectItemListFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CollectItemListFragment> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Fails if the id is absent or the view is of another type; the quoted field name appears in
      // that error.
      target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
      target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // After one unbind target is null, so calling it again throws instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRefreshLayout = null;
      target.mRecyclerView = null;

      this.target = null;
    }
  }
}
