package com.project.gugu.music.ui.customview.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.project.gugu.music.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * List footer that shows the load-more state: a spinner while a page loads, a message when there
 * is no more data or a load failed, and a tap target when the next page waits for the user.
 */
public class LoadMoreFooterView extends LinearLayout implements SwipeMenuRecyclerView.LoadMoreView, View.OnClickListener {

    private ProgressBar mProgressBar;
    private TextView mTvMessage;
    private SwipeMenuRecyclerView.LoadMoreListener mLoadMoreListener;

    public LoadMoreFooterView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // Hidden footers keep their height, so scrolling to the list's end reaches them.
        setVisibility(INVISIBLE);
        int padding = getResources().getDimensionPixelSize(R.dimen.x30);
        setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTvMessage = new TextView(context);
        addView(mTvMessage);
        setOnClickListener(this);
    }

    @Override
    public void onLoading() {
        // The spinner shows with the loading text.
        show(true, R.string.load_more_loading);
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        // While more pages remain, the footer hides until the next load starts.
        if (hasMore) {
            setVisibility(INVISIBLE);
        } else {
            // dataEmpty picks the empty message over the end-of-list message.
            show(false, dataEmpty ? R.string.load_more_empty : R.string.load_more_end);
        }
    }

    @Override
    public void onWaitToLoadMore(SwipeMenuRecyclerView.LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
        show(false, R.string.load_more_click);
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        // 0 leaves the text untouched, and then the error text replaces it.
        show(false, 0);
        mTvMessage.setText(errorMessage);
    }

    private void show(boolean loading, int message) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(loading ? VISIBLE : GONE);
        // 0 stands for "no message"; resource ids are never 0.
        if (message != 0) mTvMessage.setText(message);
    }

    @Override
    public void onClick(View v) {
        // Only the "tap to load more" state hands the tap on; the listener is dropped once used.
        if (mLoadMoreListener != null && mProgressBar.getVisibility() != VISIBLE) {
            // The listener is cleared before it is called. Together with the spinner check, this
            // keeps repeated taps from starting a second load.
            SwipeMenuRecyclerView.LoadMoreListener listener = mLoadMoreListener;
            mLoadMoreListener = null;
            onLoading();
            listener.onLoadMore();
        }
    }
}
