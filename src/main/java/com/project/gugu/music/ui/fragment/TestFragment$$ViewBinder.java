/*
 * Binds the views a TestFragment needs from its layout and connects four clickable layouts to the
 * fragment's onClick. bind creates an InnerUnbinder, and its constructor does all the work: six
 * lookups are stored straight into the target's fields, and four views are kept locally for later
 * cleanup. unbind reverses every step in the same order and then nulls target, so it can run only
 * once per bind.
 */
package com.project.gugu.music.ui.fragment;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.project.gugu.music.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhouwei.mzbanner.MZBannerView;

@SuppressWarnings("unchecked")
public class TestFragment$$ViewBinder<T extends TestFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the target and the four clickable views so unbind can detach exactly what the
   * constructor attached.
   */
  protected static class InnerUnbinder<T extends TestFragment> implements Unbinder {
    protected T target;

    private View rankLayoutView;

    private View hotLayoutView;

    private View newLayoutView;

    private View popularLayoutView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each required lookup fails if the id is missing from source or is of a different type, and
      // the quoted string names the field in that error.
      target.mRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
      target.appBarLayout = finder.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
      target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
      target.bannerView = finder.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", MZBannerView.class);
      target.indicatorLayout = finder.findRequiredViewAsType(source, R.id.indicator_layout, "field 'indicatorLayout'", LinearLayout.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
      // These four layouts are stored only for unbind, and each one's listener forwards to
      // target.onClick, whose switch on view id tells them apart.
      view = finder.findRequiredView(source, R.id.rank_layout, "method 'onClick'");
      rankLayoutView = view;
      // DebouncingOnClickListener drops clicks that arrive before the previous click has been
      // handled, so a quick double tap makes a single onClick call.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.hot_layout, "method 'onClick'");
      hotLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.new_layout, "method 'onClick'");
      newLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.popular_layout, "method 'onClick'");
      popularLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws here, because target is set to null at the end of the first
      // call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRefreshLayout = null;
      target.appBarLayout = null;
      target.mRecyclerView = null;
      target.bannerView = null;
      target.indicatorLayout = null;
      target.tvTitle = null;

      // Removing the listeners drops the anonymous listeners' hold on target, so the views no
      // longer keep the fragment reachable.
      rankLayoutView.setOnClickListener(null);
      rankLayoutView = null;
      hotLayoutView.setOnClickListener(null);
      hotLayoutView = null;
      newLayoutView.setOnClickListener(null);
      newLayoutView = null;
      popularLayoutView.setOnClickListener(null);
      popularLayoutView = null;

      // This is cleared last, so the guard above only takes effect after a full cleanup.
      this.target = null;
    }
  }
}
