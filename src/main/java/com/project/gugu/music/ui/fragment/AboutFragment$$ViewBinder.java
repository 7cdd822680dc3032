/*
 * Binds AboutFragment's views once its layout exists: two required views go into the fragment's
 * fields, and three clickable views get debounced listeners that all forward to the fragment's
 * single onClick handler. bind only creates an InnerUnbinder, whose constructor does every lookup.
 * The unbinder keeps the three clicked views so that unbind can detach their listeners, then
 * clears the fragment fields. unbind may run once per bind; a second call throws because the
 * target has already been cleared.
 */
package com.project.gugu.music.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.project.gugu.music.R;

public class AboutFragment$$ViewBinder<T extends AboutFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends AboutFragment> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the click listener it set; the fragment itself never receives
     * these views.
     */
    private View tvShareView;

    private View tvRateView;

    private View tvPrivacyPolicyView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.iv_icon = finder.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
      target.tv_version_name = finder.findRequiredViewAsType(source, R.id.tv_version_name, "field 'tv_version_name'", TextView.class);
      View view;
      // The description string lets the finder name the missing binding if the id is absent from
      // the source.
      view = finder.findRequiredView(source, R.id.tv_share, "method 'onClick'");
      tvShareView = view;
      // Butter Knife's debouncing listener drops rapid repeat clicks and passes the rest to
      // doClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_rate, "method 'onClick'");
      tvRateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_privacy_policy, "method 'onClick'");
      tvPrivacyPolicyView = view;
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
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.iv_icon = null;
      target.tv_version_name = null;

      tvShareView.setOnClickListener(null);
      tvShareView = null;
      tvRateView.setOnClickListener(null);
      tvRateView = null;
      tvPrivacyPolicyView.setOnClickListener(null);
      tvPrivacyPolicyView = null;

      // Clearing target is what makes a second unbind hit the guard above.
      this.target = null;
    }
  }
}
