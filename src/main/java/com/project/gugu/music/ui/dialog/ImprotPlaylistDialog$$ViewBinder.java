/*
 * Binds an ImprotPlaylistDialog's title text and list view from a layout source. It gives the set
 * and cancel buttons debouncing listeners that both call the dialog's onClick, which tells them
 * apart by view id. The unbinder keeps the target and both button views so unbind can null the
 * fields, remove both listeners and then clear the target; a second unbind throws.
 */
package com.project.gugu.music.ui.dialog;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.project.gugu.music.R;

public class ImprotPlaylistDialog$$ViewBinder<T extends com.project.gugu.music.ui.dialog.ImprotPlaylistDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.project.gugu.music.ui.dialog.ImprotPlaylistDialog> implements Unbinder {
    protected T target;

    private View view2131296351;

    private View view2131296339;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.tvTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
      target.listView = finder.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
      View view;
      // The set button has no field in the dialog, only a click method, so its view is kept solely
      // to detach the listener later.
      view = finder.findRequiredView(source, R.id.btn_set, "method 'onClick'");
      view2131296351 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Cancel gets the same treatment, reusing the local view variable.
      view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
      view2131296339 = view;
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

      target.tvTitle = null;
      target.listView = null;

      view2131296351.setOnClickListener(null);
      view2131296351 = null;
      view2131296339.setOnClickListener(null);
      view2131296339 = null;

      this.target = null;
    }
  }
}
