/*
 * A focusable PopupWindow whose content Builder.create inflates from a layout. create passes the
 * inflated view to a ViewInterface, so the caller can wire the child views before the popup is
 * shown. showAsDropDown measures the content to decide whether to open the popup below or above an
 * anchor view.
 */
package com.project.gugu.music.ui.customview.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup built from a layout; the owner wires the layout's views in ViewInterface.getChildView.
 */
public class CommonPopupWindow extends PopupWindow {

    private CommonPopupWindow(View contentView, int width, int height) {
        // The last argument makes the popup focusable, so it takes input while it is shown.
        super(contentView, width, height, true);
        // A non-null background together with outside-touchable lets a tap outside the popup close
        // it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
    }

    /**
     * Shows the popup below the anchor, or above it when the rest of the screen below is too short
     * for the layout.
     */
    public void showAsDropDown(CommonPopupWindow popupWindow, View anchor, int layoutResId) {
        View content = popupWindow.getContentView();
        // Measures with unspecified specs so the content reports its natural height before it is
        // attached.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
        int height = content.getMeasuredHeight();
        // Example: an anchor at y 1500 that is 100 px tall, with 400 px of content on a 1920 px
        // screen, would end at 2000 px. The popup therefore opens with a y offset of -500, so its
        // bottom meets the anchor's top.
        if (location[1] + anchor.getHeight() + height > screenHeight) {
            popupWindow.showAsDropDown(anchor, 0, -(anchor.getHeight() + height));
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutResId;
        private int mWidth;
        private int mHeight;
        private int mAnimationStyle;
        private ViewInterface mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setView(int layoutResId) {
            mLayoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            mListener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            // Inflated with no parent, so the layout root's own size attributes are not applied.
            // The window size comes from setWidthAndHeight, and it stays 0 by 0 if that is never
            // called.
            View view = LayoutInflater.from(mContext).inflate(mLayoutResId, null);
            CommonPopupWindow popupWindow = new CommonPopupWindow(view, mWidth, mHeight);
            popupWindow.setAnimationStyle(mAnimationStyle);
            // The listener runs before create returns, so its wiring is already in place when the
            // popup is first shown.
            if (mListener != null) mListener.getChildView(view, mLayoutResId);
            return popupWindow;
        }
    }
}
