/*
 * Shows a playlist's video rows in a swipe-menu RecyclerView and splices native ad rows into the
 * same data list, so every index in mDatas is either a video or an ad placeholder.
 * insertAdsInItemList puts a placeholder at positions 2, 10, 18 and so on, hands out loaded ads
 * round-robin and records each ad in adsMap by its index. getItemViewType then reports 2 for
 * placeholders, which selects the ad layout in onCreateViewHolder, the ad lookup in
 * onBindViewHolder and an empty swipe menu. onAdPause strips the placeholders and onAdResume puts
 * them back, while getPosition maps clicks back to ad-free positions when showAd is set.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.NormalPlaylistModel;
import com.project.gugu.music.service.entity.base.BaseDownloadModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.base.BaseDownloadAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.interfaces.OnPopupItemClickListener;
import com.project.gugu.music.utils.AdHelper;
import com.project.gugu.music.utils.GlideRoundTransform;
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

public class NormalPlaylistAdapter extends BaseDownloadAdapter<NormalPlaylistModel.ItemsBean> {
    /**
     * Native ad for each placeholder, keyed by the decimal string of the index at which the
     * placeholder was inserted; onBindViewHolder looks ads up by adapter position.
     */
    private  Map<String, UnifiedNativeAd> adsMap =new HashMap<>();
    /**
     * Running count of inserted ads. It is taken modulo the number of loaded ads to pick the next
     * one, and onAdPause resets it to 0 so a resumed list starts again from the first ad.
     */
    private int ad_curIndex=0;
    private OnPopupItemClickListener mListener;

    private CollectPresenter presenter;
    private CollectDialog dialog;

    public NormalPlaylistAdapter(Context context, List<NormalPlaylistModel.ItemsBean> datas, SwipeMenuRecyclerView recyclerView) {
        super(context, R.layout.item_normal_list_layout, datas, recyclerView);
        presenter = new CollectPresenter(mContext);
        dialog = new CollectDialog(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a video row using the constructor's layout. Any other type (getItemViewType
        // only produces 2) gets the ad layout, which setupAdView prepares once per holder.
        if(viewType==0){

            ViewHolder viewHolder = ViewHolder.get(mContext, null, parent, mLayoutId, -1);
            setListener(parent, viewHolder, viewType);
            return viewHolder;
        }else{
            ViewHolder viewHolder = ViewHolder.get(mContext, null, parent, R.layout.ad_item_normal_list_layout, -1);
            setupAdView(viewHolder);
            setListener(parent, viewHolder, viewType);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // In a staggered grid each bind gives the row a random height from the first three entries
        // of heights, so a row's height can change when it is rebound.
        if (mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = heights.get((int) (Math.random() * 3));
            holder.itemView.setLayoutParams(layoutParams);
            holder.updatePosition(position);
        }
        NormalPlaylistModel.ItemsBean data = mDatas.get(position);
        if(getItemViewType(position)==2){
            UnifiedNativeAd nativeAd = adsMap.get(String.valueOf(position));
            UnifiedNativeAdView adView =(UnifiedNativeAdView) holder.getConvertView();
            // With no ad stored for this position, or no root view, the row is left as it was
            // created.
            if(nativeAd == null || adView == null){
                return;
            }
            populateUnifiedNativeAdView(nativeAd, adView);
        }else{
            convert(holder,data);
        }
    }

    /**
     * Appends a page of results, then adds ad placeholders without per-row notifications and
     * refreshes everything once; a null list is ignored.
     */
    public void addItemList(List<NormalPlaylistModel.ItemsBean> list) {

        if (list != null) {
            mDatas.addAll(list);
            insertAdsInItemList(false);
            notifyDataSetChanged();
        }
    }



    @Override
    public void insertAdsInItemList(boolean isNotify) {
        // Nothing is inserted unless ads are loaded, there is data and AdHelper allows ads.
        if(mNativeAds.size()>0&&mDatas.size()>0&&AdHelper.shouldShowAd()) {
            // size is read once, so rows pushed past it by insertions are not visited in this
            // call. For example, with 12 rows, ads go in at 2 and 10, and the loop ends at index
            // 11 of the now 14-row list.
            int size = mDatas.size();
            int ad_size = mNativeAds.size();
            for (int i = 0; i < size; i++) {
                // (i - 2) % 8 is 0 for 2, 10, 18 and so on; for i of 0 and 1, Java's remainder is
                // negative, so no ad goes first. An index already holding an ad is skipped, so
                // repeated calls do not stack ads in the same slot.
                if ((i - 2) % 8 == 0 && mDatas.get(i).getItemType()!=BaseDownloadModel.ItemType.ITEM_TYPE_ADMOB) {
                    NormalPlaylistModel.ItemsBean data =new NormalPlaylistModel.ItemsBean();
                    data.setItemType(BaseDownloadModel.ItemType.ITEM_TYPE_ADMOB);
                    // Inserting shifts the video that was at i to i + 1, which the next iteration
                    // checks.
                    mDatas.add(i, data);
                    // Round-robin choice: with 3 loaded ads, the slots 2, 10, 18 and 26 get ads 0,
                    // 1, 2 and 0.
                    UnifiedNativeAd nativeAd = mNativeAds.get((ad_curIndex)%ad_size);
                    if (nativeAd != null) {
                        adsMap.put(String.valueOf(i),nativeAd);
                    }

                    // Only onAdResume asks for per-row notifications; addItemList refreshes the
                    // whole list afterwards instead.
                    if (isNotify) {
                        notifyItemRangeInserted(i, 1);
                    }
                    ad_curIndex++;
                }
            }
        }
    }



    public void onAdResume(){
        insertAdsInItemList(true);
    }
    /**
     * Removes every ad placeholder through the iterator so rows can be dropped during the walk,
     * resets the ad cycle and refreshes the whole list. adsMap keeps its entries until reinsertion
     * overwrites them.
     */
    public void onAdPause(){
        Iterator<NormalPlaylistModel.ItemsBean> iterator=mDatas.iterator();
        while (iterator.hasNext()){
            NormalPlaylistModel.ItemsBean data =iterator.next();
            if(data.getItemType()== BaseDownloadModel.ItemType.ITEM_TYPE_ADMOB){
                iterator.remove();
            }
        }
        ad_curIndex=0;
        notifyDataSetChanged();
    }

    @Override
    protected void initMenuItem(SwipeMenuRecyclerView mRecyclerView, final int color) {
        mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {

            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Every menu button shares this width; ad rows (type 2) get no buttons at all.
                int width = getResources().getDimensionPixelSize(R.dimen.x180);
                if(viewType==2){
                    return;
                }

                // The add button always comes first. A download button follows on type 0 rows only
                // when the app allows downloads and the remote config flag dl_in_player is true.
                SwipeMenuItem addItem = new SwipeMenuItem(getContext())
                        .setText(getResources().getString(R.string.menu_add))
                        .setImage(R.mipmap.icon_menu_add)
                        .setTextColor(color)
                        .setTextSize(10)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // Tints the icon with the same color as the text.
                addItem.getImage().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                rightMenu.addMenuItem(addItem);// 添加一个按钮到右侧菜单。
                if (MyApplication.getInstance().downloadAble&&FirebaseRemoteConfig.getInstance().getBoolean("dl_in_player")) {
                    if (viewType == 0) {
                        SwipeMenuItem downloadItem = new SwipeMenuItem(getContext())
                                .setText(getResources().getString(R.string.menu_download))
                                .setImage(R.mipmap.icon_menu_download)
                                .setTextColor(color)
                                .setTextSize(10)
                                .setWidth(width)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        downloadItem.getImage().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        rightMenu.addMenuItem(downloadItem);// 添加一个按钮到右侧菜单。
                    }

                    if (viewType == 1) {
                        SwipeMenuItem collectItem = new SwipeMenuItem(getContext())
                                .setText(getResources().getString(R.string.downloading))
                                .setImage(R.mipmap.icon_menu_download)
                                .setTextColor(color)
                                .setTextSize(10)
                                .setWidth(width)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        collectItem.getImage().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        rightMenu.addMenuItem(collectItem);// 添加一个按钮到右侧菜单。
                    }
                    if (viewType == 2) {
                        SwipeMenuItem collectItem = new SwipeMenuItem(getContext())
                                .setText(getResources().getString(R.string.downloaded))
                                .setImage(R.mipmap.icon_menu_download)
                                .setTextColor(color)
                                .setTextSize(10)
                                .setWidth(width)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        collectItem.getImage().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        rightMenu.addMenuItem(collectItem);// 添加一个按钮到右侧菜单。
                    }

                }

            }
        });
        // Forwards the tapped button to menuItemClickListener when one is set, and closes the menu
        // either way.
        mRecyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(menuBridge);
                }
                menuBridge.closeMenu();
            }
        });

    }

    /**
     * Placeholders report 2 and every other row reports 0; this value drives the layout, binding
     * and swipe menu choices above.
     */
    @Override
    public int getItemViewType(int position) {
        if(mDatas.get(position).getItemType()== BaseDownloadModel.ItemType.ITEM_TYPE_ADMOB){
            return 2;
        }
        return 0;
    }

    @Override
    protected int getPosition(RecyclerView.ViewHolder holder) {
        // With showAd set, the adapter position is converted to the index the row would have
        // without ad rows, so callers get a video position.
        int position = holder.getAdapterPosition();
        if (showAd) {
            return getRealPosition(position);
        } else {
            return position;
        }

    }
    /**
     * Removes the ad rows counted before position. For example, position 11 has ads at 2 and 10
     * before it, so the result is 11-2 = 9; with the ads paused it stays 11.
     */
    private int getRealPosition(int position) {
        return position - adRowsBefore(position);
    }
    @Override
    public void convert(final ViewHolder holder, NormalPlaylistModel.ItemsBean data) {

        // A row without thumbnails gets an empty medium thumbnail with an empty URL, so the getter
        // chain below does not hit null.
        if (data.getSnippet().getThumbnails() == null) {
            data.getSnippet().setThumbnails(new NormalPlaylistModel.ItemsBean.SnippetBean.ThumbnailsBean());
            data.getSnippet().getThumbnails().setMedium(new NormalPlaylistModel.ItemsBean.SnippetBean.ThumbnailsBean.MediumBean());
            data.getSnippet().getThumbnails().getMedium().setUrl("");
        }

        // icon_bitmap_rectangle shows while loading and on failure, the bitmap goes through
        // GlideRoundTransform, and dontAnimate drops the fade-in.
        Glide.with(mContext)
                .load(data.getSnippet().getThumbnails().getMedium().getUrl())
                .error(R.mipmap.icon_bitmap_rectangle)
                .dontAnimate()
                .bitmapTransform(new GlideRoundTransform(mContext, 5))
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .into((ImageView) holder.getView(R.id.img_cover));

        holder.setText(R.id.text_title, data.getSnippet().getTitle())
                .setText(R.id.text_channel_title, data.getSnippet().getChannelTitle());
        // The position is read when the button is clicked, not at bind time, so it still points at
        // this row after ads are inserted or removed.
        holder.getView(R.id.ll_more).setOnClickListener(view ->
                mRecyclerView.smoothOpenRightMenu(holder.getAdapterPosition()));

    }

    /**
     * Calls unRegisterReciver, then destroys each loaded native ad.
     */
    public  void dispose(){
        unRegisterReciver();
        if(mNativeAds!=null){
            for(UnifiedNativeAd nativeAd:mNativeAds){
                nativeAd.destroy();
            }
        }
    }
}
