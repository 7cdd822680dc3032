/*
 * Binds FeedbackFragment's suggestion and contact fields and its send button to views found in the
 * given source, and clears them again. bind creates an InnerUnbinder whose constructor looks up
 * each required view and routes send-button clicks to the fragment's onClick. unbind nulls the
 * fields, detaches the click listener and drops the target, so it must follow a bind and can
 * succeed only once.
 */
package com.project.gugu.music.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.project.gugu.music.R;

public class FeedbackFragment$$ViewBinder<T extends FeedbackFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {

        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends FeedbackFragment> implements Unbinder {
        protected T target;

        /**
         * Holds the send button so unbind can remove the click listener from the same view it was
         * attached to.
         */
        private View view2131296350;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.etSuggestion = finder.findRequiredViewAsType(source, R.id.et_suggestion, "field 'etSuggestion'", EditText.class);
            target.etContact = finder.findRequiredViewAsType(source, R.id.et_contact, "field 'etContact'", EditText.class);
            view = finder.findRequiredView(source, R.id.btn_send, "method 'onClick'");
            view2131296350 = view;
            // The debouncing listener passes clicks on to the fragment's onClick.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onClick(clicked);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A second unbind finds target already null and throws here instead of touching views
            // that were already released.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.etSuggestion = null;
            target.etContact = null;

            view2131296350.setOnClickListener(null);
            view2131296350 = null;

            this.target = null;
        }
    }
}
