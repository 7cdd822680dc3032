/*
 * Shows downloaded entries as rows, with native ad rows mixed in at positions 2, 10, 18 and so on.
 * Ad rows are placeholder DownloadInfoModel entries of type TYPE_AD stored in mDatas itself, and
 * adsMap links each one's position to the ad drawn there. insertAdsInItemList places them,
 * getItemViewType and onBindViewHolder tell them apart from downloads, getPosition maps a tapped
 * row back to its data index, and dispose destroys the loaded ads.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.DownloadInfoModel;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.utils.GlideRoundTransform;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadedAdapter extends BaseAdapter<DownloadInfoModel> {
    /**
     * Keyed by an ad row's adapter position as a string; it is filled only when ads are inserted.
     */
    private Map<String, UnifiedNativeAd> adsMap = new HashMap<>();
    /**
     * Rotates through the loaded ads: with 2 ads, successive slots take ads 0, 1, 0, 1.
     */
    private int ad_curIndex = 0;
    /**
     * Marks ad placeholders both in the model's type field and as the view type.
     */
    private final int TYPE_AD = 2;

    public DownloadedAdapter(Context context, List<DownloadInfoModel> datas, RecyclerView recyclerView) {
        super(context, R.layout.item_normal_list_layout, datas, recyclerView);
    }


    @Override
    public void convert(ViewHolder holder, DownloadInfoModel ytvideo) {
        Glide.with(mContext).load(ytvideo.getThumbnailURL())
                .error(R.mipmap.icon_bitmap_rectangle)
                .centerCrop()
                .dontAnimate()
                .bitmapTransform(new GlideRoundTransform(mContext, 5))
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .into(((ImageView) holder.getView(R.id.img_cover)));
        holder.setText(R.id.text_title, ytvideo.getTitle())
                .setText(R.id.text_channel_title, ytvideo.getChannelTitle());
        // Opening the menu casts mRecyclerView, so the recycler given to the constructor must be a
        // SwipeMenuRecyclerView or the tap throws ClassCastException.
        holder.getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SwipeMenuRecyclerView) mRecyclerView).smoothOpenRightMenu(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 rows use the constructor's layout; getItemViewType returns only 0 or TYPE_AD, and
        // TYPE_AD rows get the ad layout prepared by setupAdView.
        if (viewType == 0) {
            ViewHolder viewHolder = ViewHolder.get(mContext, null, parent, mLayoutId, -1);
            setListener(parent, viewHolder, viewType);
            return viewHolder;
        } else {
            ViewHolder viewHolder = ViewHolder.get(mContext, null, parent, R.layout.ad_item_normal_list_layout, -1);
            setupAdView(viewHolder);
            setListener(parent, viewHolder, viewType);
            return viewHolder;
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        DownloadInfoModel ytvideo = mDatas.get(position);
        if (viewType == TYPE_AD) {
            // A missing ad for this position, or a missing convert view, leaves the ad row as it
            // was inflated.
            UnifiedNativeAd ad = adsMap.get(String.valueOf(position));
            UnifiedNativeAdView adView = (UnifiedNativeAdView) holder.getConvertView();
            if (ad == null || adView == null) {
                return;
            } else {
                populateUnifiedNativeAdView(ad, adView);
            }
        } else {
            convert(holder, ytvideo);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mDatas.get(position).getType() == TYPE_AD)
            return TYPE_AD;
        return 0;
    }

    /**
     * Insertion is skipped only when no ads are loaded or there are no entries.
     */
    @Override
    protected void insertAdsInItemList(boolean isResume) {
        if (mNativeAds.size() <= 0 || mDatas.size() <= 0) {
            return;
        }
        int itemCount = mDatas.size();
        int listSize = mNativeAds.size();
        // Slots start at 2 because (0 - 2) % 8 and (1 - 2) % 8 are negative; the bound is the size
        // before inserting, so 10 downloads get one ad at 2 and become 11 rows.
        for (int i = 0; i < itemCount; i++) {
            if ((i - 2) % 8 != 0) {
                continue;
            }
            // Existing ad rows are skipped, so a second call keeps them, and each insert shifts
            // later rows so the ads stay eight apart.
            if (mDatas.get(i).getType() != TYPE_AD) {
                // The placeholder has all nine string fields empty; only its type is read by this
                // adapter.
                DownloadInfoModel ad = new DownloadInfoModel("", "", "", "", "", "", "", "", "");
                ad.setType(TYPE_AD);
                mDatas.add(i, ad);
                // A null ad still leaves the placeholder row but adds no map entry, so that row
                // binds empty.
                UnifiedNativeAd nativeAd = mNativeAds.get(ad_curIndex % listSize);
                if (nativeAd != null) {
                    adsMap.put(String.valueOf(i), nativeAd);
                }
                // With isResume each insert sends its own notification; without it no notification
                // is sent here.
                if (isResume) {
                    notifyItemRangeInserted(i, 1);
                }
                ad_curIndex++;
            }
        }
    }

    /**
     * Subtracts the ad rows before the tapped row when showAd is set, which gives the index the
     * download would have without ads.
     */
    @Override
    protected int getPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (showAd) {
            position = getRealPosition(position);
        }
        return position;
    }

    // Maps an adapter position to its data position by skipping the ad rows before it.
    private int getRealPosition(int position) {
        // Example: position 20 has ads at 2, 10 and 18 before it, so 20 - 3 = 17. Counting the
        // rows keeps it right when fewer ads came than slots (none loaded, the list's tail).
        return position - adRowsBefore(position);
    }

    /**
     * Destroys every loaded native ad; a null ad list is skipped.
     */
    public void dispose() {
        if (mNativeAds != null) {
            for (UnifiedNativeAd nativeAd : mNativeAds) {
                nativeAd.destroy();
            }
        }
    }
}
