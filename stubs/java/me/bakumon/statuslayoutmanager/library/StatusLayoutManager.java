/*
 * Stand-in (stubs/) for StatusLayoutManager (me.bakumon.statuslayoutmanager), a library no registry
 * serves. Only the members the app calls, written from its callers: it swaps the loading, empty,
 * error and content views in the content view's place inside its parent; the empty and error
 * layouts' click views report to the listener.
 */
package me.bakumon.statuslayoutmanager.library;

import android.view.View;
import android.view.ViewGroup;

public class StatusLayoutManager {
    private final Builder b;
    private View current;

    private StatusLayoutManager(Builder builder) {
        b = builder;
        current = b.content;
        // This line needs both the empty and error layouts set on the builder, because this stub
        // has no built-in layouts. StatusLayoutManager falls back to its own loading, empty and
        // error layouts when none are given.
        View empty = b.empty.findViewById(b.emptyClickId);
        if (empty != null) empty.setOnClickListener(v -> {
            if (b.listener != null) b.listener.onEmptyChildClick(v);
        });
        View error = b.error.findViewById(b.errorClickId);
        if (error != null) error.setOnClickListener(v -> {
            if (b.listener != null) b.listener.onErrorChildClick(v);
        });
    }

    public void showLoadingLayout() {
        show(b.loading);
    }

    public void showEmptyLayout() {
        show(b.empty);
    }

    public void showErrorLayout() {
        show(b.error);
    }

    public void showSuccessLayout() {
        show(b.content);
    }

    private void show(View layout) {
        if (layout == current) return;
        ViewGroup parent = (ViewGroup) current.getParent();
        int index = parent.indexOfChild(current);
        parent.removeViewAt(index);
        if (layout.getParent() != null) ((ViewGroup) layout.getParent()).removeView(layout);
        parent.addView(layout, index, b.content.getLayoutParams());
        current = layout;
    }

    public static class Builder {
        private final View content;
        private View loading, empty, error;
        private int emptyClickId, errorClickId;
        private OnStatusChildClickListener listener;

        public Builder(View contentLayout) {
            content = contentLayout;
        }

        public Builder setLoadingLayout(View view) {
            loading = view;
            return this;
        }

        public Builder setEmptyLayout(View view) {
            empty = view;
            return this;
        }

        public Builder setErrorLayout(View view) {
            error = view;
            return this;
        }

        public Builder setEmptyClickViewID(int id) {
            emptyClickId = id;
            return this;
        }

        public Builder setErrorClickViewID(int id) {
            errorClickId = id;
            return this;
        }

        public Builder setOnStatusChildClickListener(OnStatusChildClickListener l) {
            listener = l;
            return this;
        }

        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
