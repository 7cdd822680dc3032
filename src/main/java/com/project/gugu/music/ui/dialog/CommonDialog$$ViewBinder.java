/*
 * Binds a CommonDialog's banner and confirm button to views found in a layout source. Confirm
 * clicks go through a debouncing listener to the dialog's onClick. bind returns an unbinder that
 * holds the target and the confirm view. Its unbind clears both fields and the listener, and a
 * second unbind throws because the target is already null.
 */
package com.project.gugu.music.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.project.gugu.music.R;
import com.zhouwei.mzbanner.MZBannerView;

public class CommonDialog$$ViewBinder<T extends com.project.gugu.music.ui.dialog.CommonDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.project.gugu.music.ui.dialog.CommonDialog> implements Unbinder {
    protected T target;

    private View view2131296342;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.bannerView = finder.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", MZBannerView.class);
      View view;
      view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onClick'");
      target.btn_confirm = finder.castView(view, R.id.btn_confirm, "field 'btn_confirm'");
      // The view is kept so that unbind can detach the listener set just below.
      view2131296342 = view;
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

      target.bannerView = null;
      target.btn_confirm = null;

      view2131296342.setOnClickListener(null);
      view2131296342 = null;

      // The target is nulled last, so any later unbind call fails at the check above.
      this.target = null;
    }
  }
}
