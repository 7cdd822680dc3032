/*
 * Shows extractor info items in a swipe-menu recycler view and mixes native ad rows in among the
 * content rows. Ad rows are placeholder StreamInfoItems with service id -1 that
 * insertAdsInItemList puts at indices 2, 10, 18 and so on. adsMap records which UnifiedNativeAd
 * fills each of those indices, and getItemViewType reports them as type 2, so onCreateViewHolder
 * inflates the ad layout and the menu creator gives them no swipe menu. onAdPause strips every
 * placeholder and onAdResume puts them back, so list positions shift between the two states; while
 * ads are shown, getPosition maps an adapter position back to a content index.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.BaseDownloadAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.ui.customview.popupwindow.CommonPopupWindow;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.interfaces.OnPopupItemClickListener;
import com.project.gugu.music.utils.AdHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

public class CheckMoreVideoAdapter extends BaseAdapter<InfoItem> implements CommonPopupWindow.ViewInterface {
    /**
     * Counts the ads inserted since the last onAdPause. It is taken modulo the number of loaded
     * ads so the ads repeat in turn; for example, with 2 ads the third slot gets ad 0 again.
     */
    private int ad_curIndex = 0;
    /**
     * Maps a list position, written as a decimal string, to the ad that fills the placeholder
     * there. Keys are the indices at insertion time, and onAdPause does not remove them, so a
     * later insertion at the same index overwrites the entry.
     */
    private Map<String, UnifiedNativeAd> adsMap = new HashMap<>();
    /**
     * Receives swipe-menu taps and may stay null, in which case a tap only closes the menu.
     */
    protected BaseDownloadAdapter.OnMenuItemClickListener menuItemClickListener;
    private CollectPresenter presenter  = new CollectPresenter(mContext);
    private CollectDialog dialog = new CollectDialog(mContext);
    private CommonPopupWindow popupWindow;
    private OnPopupItemClickListener mListener;
    protected SwipeMenuRecyclerView mRecyclerView;

    /**
     * Content rows use the normal list row layout, and the swipe menu gets gray text and icon
     * tint. The caller's list is kept by reference, so addItemList and the ad methods change that
     * same list.
     */
    public CheckMoreVideoAdapter(Context mContext, List<InfoItem> mDatas, SwipeMenuRecyclerView recyclerView) {
        super(mContext, R.layout.item_normal_list_layout, mDatas, recyclerView);
        this.mDatas = mDatas;
        this.mRecyclerView = recyclerView;

        initMenuItem(recyclerView, getResources().getColor(R.color.gray));
    }

    public void setMenuItemClickListener(BaseDownloadAdapter.OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * Hands the recycler view a menu creator, which it calls with the row's view type, and a click
     * handler for the menu buttons.
     */
    protected void initMenuItem(SwipeMenuRecyclerView recyclerView, int imgBackColor) {
        // 设置菜单Creator。
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Every button is x180 wide and fills the row height.
                int width = getResources().getDimensionPixelSize(R.dimen.x180);

                // ad items get no swipe menu
                if (viewType == 2) {
                    return;
                }
                SwipeMenuItem addItem = new SwipeMenuItem(getContext())
                        // 各种文字和图标属性设置。
                        .setText(getResources().getString(R.string.menu_add)).setImage(R.mipmap.icon_menu_add)
                        .setTextColor(imgBackColor).setTextSize(10).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // SRC_ATOP tints the icon with the text color while keeping the icon's shape.
                addItem.getImage().setColorFilter(imgBackColor, PorterDuff.Mode.SRC_ATOP);
                rightMenu.addMenuItem(addItem);// 添加一个按钮到右侧侧菜单。
                // The download button is added only when the application allows downloads and the
                // remote config flag dl_in_player is true. Both are read each time a menu is
                // created.
                if(MyApplication.getInstance().downloadAble && FirebaseRemoteConfig.getInstance().getBoolean("dl_in_player")) {
                    SwipeMenuItem downloadItem = new SwipeMenuItem(getContext())
                            // 各种文字和图标属性设置。
                            .setText(getResources().getString(R.string.menu_download))
                            .setImage(R.mipmap.icon_menu_download)
                            .setTextColor(imgBackColor).setTextSize(10).setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    downloadItem.getImage().setColorFilter(imgBackColor, PorterDuff.Mode.SRC_ATOP);
                    rightMenu.addMenuItem(downloadItem);// 添加一个按钮到右侧侧菜单。
                }
            }
        };

        // 设置菜单点击监听。
        SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // The external listener runs first, and the menu is closed whether or not a
                // listener is set.
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(menuBridge);
                }
                menuBridge.closeMenu();
            }
        };

        // 菜单点击监听。
        recyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);

        // 设置监听器。
        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 0 gets the content layout. Every other type gets the ad layout and
        // setupAdView, which covers the ad type 2 and also the -1 returned for unknown info types.
        if (viewType == 0) {
            //正常内容的布局处理
            ViewHolder viewHolder = ViewHolder.get(mContext, null, parent, mLayoutId, -1);
            setListener(parent, viewHolder, viewType);
            return viewHolder;
        } else {

            //广告部分的布局处理
            ViewHolder viewHolder = ViewHolder.get(mContext, null, parent, R.layout.ad_item_normal_list_layout, -1);
            setupAdView(viewHolder);
            setListener(parent, viewHolder, viewType);
            return viewHolder;
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // In a staggered grid, each bind gives the row a height picked at random from the first
        // three entries of heights. Math.random() * 3 truncates to 0, 1 or 2, so a row's height
        // can change when it is bound again.
        if (mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = heights.get((int) (Math.random() * 3));
            holder.itemView.setLayoutParams(params);
            holder.updatePosition(position);
        }
        InfoItem baseVideoItem = mDatas.get(position);

        // Ad rows are recognised by service id -1. If adsMap holds no ad for this index, the row
        // is left as it was.
        if (baseVideoItem.getServiceId() == -1) {
            //广告item
            UnifiedNativeAd ad = adsMap.get(String.valueOf(position));
            UnifiedNativeAdView adView = (UnifiedNativeAdView) holder.getConvertView();
            if (ad != null && adView != null) {
                populateUnifiedNativeAdView(ad, adView);
            }
        } else {
            //片段item
            convert(holder, baseVideoItem);
        }


    }

    @Override
    public int getItemCount() {
        // The count includes the ad placeholder rows as well as the content rows.
        return mDatas.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Placeholders are type 2. Streams, channels and playlists share type 0, and any other
        // info type is logged and given -1.
        InfoItem infoItem = mDatas.get(position);
        if (infoItem.getServiceId() == -1) {
            return 2;
        } else {
            switch (infoItem.getInfoType()) {
                case STREAM:
                    return 0;
                case CHANNEL:
                    return 0;
                case PLAYLIST:
                    return 0;
                default:
                    Log.e(TAG, "getItemViewType:" + infoItem.getInfoType());
                    return -1;
            }
        }
    }

    @Override
    protected int getPosition(RecyclerView.ViewHolder holder) {
        // Click positions are adapter positions, which count ad rows. While showAd is set, they
        // are converted to an index into the content without ads.
        int position = holder.getAdapterPosition();
        if (showAd) {
            return getRealPosition(position);
        } else {
            return position;
        }
    }

    /**
     * Inverse of insertAdsInItemList, which puts ads at indices 2, 10, 18 and so on. Example:
     * position 11 has placeholders at 2 and 10 before it, so 11 - 2 = 9.
     */
    private int getRealPosition(int position) {
        // skip the ad items inserted before this position
        return position - adRowsBefore(position);
    }

    @Override
    public void convert(ViewHolder holder, InfoItem infoItem) {
        // Only stream items are bound. Channel and playlist rows also use the content layout but
        // return here, so they keep whatever the recycled view last showed.
        if(!(infoItem instanceof StreamInfoItem)){
            return;
        }
        StreamInfoItem streamInfoItem = (StreamInfoItem)infoItem;
        // Any exception from image loading or view lookup is reported to Crashlytics, and the bind
        // simply stops.
        try {
            Glide.with(mContext).load(streamInfoItem.getThumbnailUrl()).error(R.mipmap.icon_bitmap_rectangle).centerCrop().dontAnimate().placeholder(R.mipmap.icon_bitmap_rectangle).into((ImageView) holder.getView(R.id.img_cover));
            holder.setText(R.id.text_title, streamInfoItem.getName()).setText(R.id.text_channel_title, streamInfoItem.getUploaderName());
            // The more button opens this row's right swipe menu. The adapter position is read at
            // click time, so it stays correct after ads are inserted or removed.
            holder.getView(R.id.ll_more).setOnClickListener(v -> {
                mRecyclerView.smoothOpenRightMenu(holder.getAdapterPosition());
            });
        }catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        if (layoutResId == R.layout.layout_collect_window) {
            TextView oneTextView = view.findViewById(R.id.text_first);
            TextView twoTextView = view.findViewById(R.id.text_second);
            oneTextView.setText(mContext.getResources().getText(R.string.add_to_favorite).toString());
            twoTextView.setText(mContext.getResources().getText(R.string.add_to_collect).toString());
            oneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onFirstItemClick();
                }
            });
            twoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onSecondItemClick();
                }
            });
        }
    }

    /**
     * Appends a page of items and then places ads across the whole list. No per-row notifications
     * are sent because notifyDataSetChanged follows. A null list is ignored.
     */
    public void addItemList(List<InfoItem> infoItemList) {
        if (infoItemList != null) {
            mDatas.addAll(infoItemList);
            insertAdsInItemList(false);
            notifyDataSetChanged();
        }
    }

    @Override
    public void insertAdsInItemList(boolean fromPause) {
        // Nothing happens when no ads are loaded or the list is empty. AdHelper.shouldShowAd then
        // decides whether ads are placed at all.
        if (mNativeAds.size() <= 0 || mDatas.size() <= 0) {
            return;
        }
        if (AdHelper.shouldShowAd()){
            // The loop bound is the size before any insertion, so indices past the original end
            // are not visited. Java's remainder is -2 and -1 for i = 0 and 1, so the first slot is
            // 2. Trace with 20 items: ads go in at 2, then at 10 (where original item 9 now sits),
            // then at 18, giving 23 rows.
            int itemsSize = mDatas.size();
            int adsSize = mNativeAds.size();
            for (int i = 0; i < itemsSize; i++) {

                int reamin = (i - 2) % 8;
                // The service id check makes the pass repeatable. A slot that already holds a
                // placeholder is skipped, so a later call after addItemList only fills slots in
                // the newly added part of the list.
                if (reamin == 0 && mDatas.get(i).getServiceId() != -1) {
                    //每当遍历到(当前下标-2)能被8整除时，插入一条广告
                    InfoItem infoItem = new StreamInfoItem(-1, "", "", StreamType.NONE);
                    // Inserting at i pushes the item that was at i to i + 1, which leaves seven
                    // content rows between consecutive ads.
                    mDatas.add(i, infoItem);
                    UnifiedNativeAd unifiedNativeAd = mNativeAds.get(ad_curIndex % adsSize);
                    if (unifiedNativeAd != null) {
                        adsMap.put(String.valueOf(i), unifiedNativeAd);
                    }
                    // Only the resume path notifies each insertion, since the rows are already on
                    // screen then. addItemList refreshes everything afterwards instead.
                    if (fromPause) {
                        notifyItemRangeInserted(i, 1);
                    }
                    ad_curIndex++;
                }

            }
        }
    }

    /**
     * Re-inserts the ads removed by onAdPause and notifies each inserted row.
     */
    public void onAdResume() {
        insertAdsInItemList(true);
    }

    /**
     * Removes every placeholder through the iterator, so the list is not changed behind a for-each
     * loop, and restarts ad rotation from the first ad.
     */
    public void onAdPause() {
        Iterator<InfoItem> it = mDatas.iterator();
        while (it.hasNext()) {
            InfoItem next = it.next();
            if (next.getServiceId() == (-1)) {
                it.remove();
            }
        }
        ad_curIndex = 0;
        notifyDataSetChanged();
    }

    /**
     * Destroys each loaded native ad. The ads are not removed from mNativeAds or adsMap here.
     */
    public void dispose() {
        if (mNativeAds != null) {
            for (UnifiedNativeAd unifiedNativeAd : mNativeAds) {
                unifiedNativeAd.destroy();
            }
        }
    }
}
