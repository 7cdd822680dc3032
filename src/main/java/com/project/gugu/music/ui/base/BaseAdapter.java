package com.project.gugu.music.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.project.gugu.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter: one row layout bound through convert, item click callbacks, and native ads
 * that subclasses splice into their rows.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    /** How many native ads one load asks for. */
    private static final int NUMBER_OF_ADS = 3;

    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;
    protected RecyclerView mRecyclerView;
    /** Row heights, in px, that staggered grids pick from. */
    protected List<Integer> heights = new ArrayList<>();
    protected List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    protected boolean showAd = false;
    private OnItemClickListener<T> mOnItemClickListener;
    private AdLoader adLoader;

    public BaseAdapter(Context context, int layoutId, List<T> datas, RecyclerView recyclerView) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
        mRecyclerView = recyclerView;
        float density = context.getResources().getDisplayMetrics().density;
        // Three heights scaled by density: at density 2 they are 320, 400 and 480 px. The cast
        // truncates.
        for (int dp : new int[]{160, 200, 240}) {
            heights.add((int) (dp * density));
        }
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public abstract void convert(ViewHolder holder, T data);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No convert view is passed, so every call inflates a new row. The position stays -1 until
        // onBindViewHolder sets it.
        ViewHolder viewHolder = ViewHolder.get(mContext, null, parent, mLayoutId, -1);
        setListener(parent, viewHolder, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's position is updated before convert runs, so convert sees the row being
        // bound.
        holder.updatePosition(position);
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        // A null data list counts as an empty list.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Reports taps on a row with the row's item and its position among the items (ad rows not
     * counted). Ad rows get no listener.
     */
    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder, int viewType) {
        // Ad rows take no click or long-click handlers.
        if (viewHolder.getConvertView() instanceof UnifiedNativeAdView) {
            return;
        }
        viewHolder.getConvertView().setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The item is looked up at the raw adapter position. The reported position comes
                // from getPosition, which subclasses may override.
                mOnItemClickListener.onItemClick(parent, v, mDatas.get(viewHolder.getAdapterPosition()), getPosition(viewHolder));
            }
        });
        // Without a listener this returns false, so the long press is not consumed.
        viewHolder.getConvertView().setOnLongClickListener(v -> mOnItemClickListener != null
                && mOnItemClickListener.onItemLongClick(parent, v, mDatas.get(viewHolder.getAdapterPosition()), getPosition(viewHolder)));
    }

    protected int getPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition();
    }

    /**
     * How many ad rows (view type 2 in the adapters that show ads) come before the position.
     */
    protected int adRowsBefore(int position) {
        // Scans every row before the position. For example, with ad rows at 3 and 7, position 8
        // gives 2.
        int count = 0;
        for (int i = 0; i < position; i++) {
            if (getItemViewType(i) == 2) count++;
        }
        return count;
    }

    /**
     * Ties the ad row's views to its ad view, once, when the row is created.
     */
    protected void setupAdView(ViewHolder holder) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) holder.getConvertView();
        // setupAdView must run before populateUnifiedNativeAdView, which reads this headline view
        // back.
        adView.setHeadlineView(holder.getView(R.id.text_title));
    }

    protected void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // The headline text is set before the ad is attached to the view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Puts the loaded ads among the rows; adapters that show ads override it.
     */
    protected void insertAdsInItemList(boolean isResume) {
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    /**
     * Loads native ads for the unit and, once the loader is done, puts them among the rows.
     */
    public void loadNativeAds(String adUnitId) {
        // The callback runs once per ad. The rows are updated only after the loader stops loading,
        // so a batch is inserted in one go.
        adLoader = new AdLoader.Builder(mContext, adUnitId)
                .forUnifiedNativeAd(unifiedNativeAd -> {
                    // mNativeAds is not cleared here, so ads from repeated loads accumulate.
                    mNativeAds.add(unifiedNativeAd);
                    if (!adLoader.isLoading()) {
                        insertAdsInItemList(true);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failure also ends the batch, and whatever ads did arrive, possibly
                        // none, are inserted.
                        if (!adLoader.isLoading()) {
                            insertAdsInItemList(true);
                        }
                    }
                }).build();
        // Asks for up to NUMBER_OF_ADS ads; fewer may come back.
        adLoader.loadAds(new AdRequest.Builder().build(), NUMBER_OF_ADS);
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, T data, int position);

        boolean onItemLongClick(ViewGroup parent, View view, T data, int position);
    }
}
