/*
 * Builds a list row in code: a title on the left and a check-mark image on the right, both centred
 * vertically. It keeps a checked flag for the Checkable interface. setChecked is the only place
 * that changes the flag and swaps the icon, and both toggle and the constructor go through it.
 */
package com.project.gugu.music.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.gugu.music.R;

/**
 * List row with a title and a check mark, checkable by a multi-choice ListView.
 */
public class CheckableRelaytiveView extends RelativeLayout implements Checkable {

    private TextView mTitle;
    private ImageView mCheckMark;
    private boolean mChecked;

    public CheckableRelaytiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This one dimension sets both the title's padding and the check mark's right margin.
        int padding = getResources().getDimensionPixelSize(R.dimen.x30);
        mTitle = new TextView(context);
        mTitle.setPadding(padding, padding, padding, padding);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_VERTICAL);
        addView(mTitle, titleParams);
        mCheckMark = new ImageView(context);
        LayoutParams markParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        markParams.addRule(ALIGN_PARENT_RIGHT);
        markParams.addRule(CENTER_VERTICAL);
        markParams.rightMargin = padding;
        addView(mCheckMark, markParams);
        // Shows the unselected icon at start, because the image view is empty until setChecked
        // sets a resource.
        setChecked(false);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        mCheckMark.setImageResource(checked ? R.mipmap.ic_choose_playlist_sel : R.mipmap.ic_choose_playlist);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}
