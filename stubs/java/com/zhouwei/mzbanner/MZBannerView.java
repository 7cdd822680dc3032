/*
 * Stand-in (stubs/) for MZBannerView (com.zhouwei.mzbanner), a banner carousel library no registry
 * serves. Only the members the app calls, written from its callers: a ViewPager over the pages a
 * holder creator makes, autoplay every delay with a paced page scroll, optional dot indicator, page
 * clicks and touch down/up callbacks.
 */
package com.zhouwei.mzbanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MZBannerView<T> extends RelativeLayout {
    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private List<T> mDatas = new ArrayList<>();
    private MZHolderCreator mCreator;
    private BannerPageClickListener mClickListener;
    private OnTouchListener mTouchListener;
    private boolean mStarted;
    private int mDelayedTime = 3000;
    private int mDuration = 800;

    private final Runnable mLoop = new Runnable() {
        @Override
        public void run() {
            if (!mStarted || mDatas.size() < 2) return;
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mDatas.size(), true);
            mHandler.postDelayed(this, mDelayedTime);
        }
    };

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(mIndicator, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mIndicator.getChildCount(); i++) {
                    mIndicator.getChildAt(i).setBackground(new ColorDrawable(i == position ? Color.WHITE : Color.GRAY));
                }
            }
        });
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(mViewPager, new Scroller(context) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, mDuration);
                }
            });
        } catch (ReflectiveOperationException e) {
            // the page scroll keeps the ViewPager's own pace
        }
    }

    public void setPages(List<T> datas, MZHolderCreator creator) {
        mDatas = new ArrayList<>(datas);
        mCreator = creator;
        mIndicator.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(getContext());
            dot.setBackground(new ColorDrawable(i == 0 ? Color.WHITE : Color.GRAY));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
            lp.setMargins(6, 0, 6, 12);
            mIndicator.addView(dot, lp);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                MZViewHolder<T> holder = mCreator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.onBind(container.getContext(), position, mDatas.get(position));
                view.setOnClickListener(v -> {
                    if (mClickListener != null) mClickListener.onPageClick(v, position);
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** Stops autoplay and drops the pages, before new ones are set. */
    public void remove() {
        pause();
        mViewPager.setAdapter(null);
        mDatas = new ArrayList<>();
        mIndicator.removeAllViews();
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    /** How long one page scroll takes, in ms. */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    /** How long a page stays before autoplay moves on, in ms. */
    public void setDelayedTime(int delayedTime) {
        mDelayedTime = delayedTime;
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mClickListener = listener;
    }

    public void addPageChangeLisnter(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public void setOnTouchListenr(OnTouchListener listener) {
        mTouchListener = listener;
    }

    public void start() {
        pause();
        mStarted = true;
        mHandler.postDelayed(mLoop, mDelayedTime);
    }

    public void pause() {
        mStarted = false;
        mHandler.removeCallbacks(mLoop);
    }

    public boolean isStarted() {
        return mStarted;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) mTouchListener.onDown();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mTouchListener.onUp();
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    public interface OnTouchListener {
        void onDown();

        void onUp();
    }
}
