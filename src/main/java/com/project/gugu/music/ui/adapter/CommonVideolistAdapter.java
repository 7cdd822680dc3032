/*
 * Shows a list of song entries as rows, with native ad rows mixed in at fixed slots and a swipe
 * menu on each song row. Ad rows are placeholder entries stored in mDatas itself, so list
 * positions and adapter positions are the same. adsMap links an ad row's position to the ad drawn
 * there, and getPosition subtracts the ad rows before a position to reach the data index.
 * insertAdsInItemList fills the slots, onAdPause strips every ad row and resets the ad rotation,
 * and onAdResume inserts them again. Binding picks the ad or song layout from getItemViewType, and
 * dispose frees the loaded native ads.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.YYPlaylist;
import com.project.gugu.music.service.entity.base.BaseDownloadModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.ui.base.BaseDownloadAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.ui.customview.popupwindow.CommonPopupWindow;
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

/**
 * Song rows use item_normal_list_layout from the constructor, while ad rows use a separate layout
 * built in onCreateViewHolder.
 */
public class CommonVideolistAdapter extends BaseDownloadAdapter<YYPlaylist.SongsBean> implements CommonPopupWindow.ViewInterface {
    /**
     * Keyed by the adapter position of an ad row as a string, such as "2" or "10"; it is filled
     * only in insertAdsInItemList.
     */
    private Map<String, UnifiedNativeAd> adsMap = new HashMap<>();
    /**
     * Counts the ads placed so far; taken modulo the number of loaded ads, it picks the next ad,
     * so the loaded ads repeat in turn.
     */
    private int ad_curIndex = 0;
    private CollectPresenter presenter;
    private CollectDialog dialog;
    private OnPopupItemClickListener mListener;

    public CommonVideolistAdapter(Context context, List<YYPlaylist.SongsBean> datas, SwipeMenuRecyclerView swipeMenuRecyclerView) {
        super(context, R.layout.item_normal_list_layout, datas, swipeMenuRecyclerView);
        presenter = new CollectPresenter(mContext);
        dialog = new CollectDialog(mContext);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 0 is a song row and gets the layout passed to the base constructor; any other type
        // gets the ad layout, which setupAdView prepares before the listeners are attached.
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
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // In a staggered grid each bind gives the row a random height, one of the first three
        // entries of heights, so the same row can change height when it is bound again.
        if (mRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.height = heights.get((int) (Math.random() * 3));
            holder.itemView.setLayoutParams(lp);
            holder.updatePosition(position);
        }

        YYPlaylist.SongsBean ytvideo = mDatas.get(position);
        int viewType = getItemViewType(position);
        // Ad rows return early, so convert never runs on a placeholder entry.
        if (viewType == 2) {
            // The ad is found by the row's adapter position; if no ad was stored for it, or the
            // convert view is missing, the row stays as it was inflated.
            UnifiedNativeAd ad = adsMap.get(String.valueOf(position));
            UnifiedNativeAdView adView = (UnifiedNativeAdView) holder.getConvertView();
            if (ad == null || adView == null) {
                return;
            } else {
                populateUnifiedNativeAdView(ad, adView);
            }
            return;
        }
        convert(holder, ytvideo);
    }


    /**
     * Appends a page of songs, refills the ad slots across the whole list and redraws everything;
     * a null list is ignored.
     */
    public void addItemList(List<YYPlaylist.SongsBean> itemList) {
        if (itemList != null) {
            mDatas.addAll(itemList);
            // Passing false skips the per-row insert notifications, because notifyDataSetChanged
            // below covers them.
            insertAdsInItemList(false);
            notifyDataSetChanged();
        }
    }

    /**
     * Inserts an ad placeholder at each slot position 2, 10, 18 and so on that does not already
     * hold one, assigning the loaded ads in turn.
     */
    @Override
    public void insertAdsInItemList(boolean isResume) {
        // Does nothing when no native ads are loaded, when the list is empty, or when AdHelper
        // says ads should not show.
        if (mNativeAds.size() <= 0 || mDatas.size() <= 0 || !AdHelper.shouldShowAd()) {
            return;
        }
        // The loop bound is the size before any insert, so slots are checked only up to the
        // original length; with 20 songs, slots 2, 10 and 18 get ads and the list grows to 23.
        int itemCount = mDatas.size();
        int listSize = mNativeAds.size();
        for (int i = 0; i < itemCount; i++) {
            // Java's remainder keeps the sign, so i = 0 and 1 give -2 and -1 and are skipped; the
            // first slot is 2, then every eighth position after it.
            if ((i - 2) % 8 != 0) {
                continue;
            }
            // Rows that already hold an ad are skipped, so repeated calls, such as one per added
            // page, leave the existing ad rows in place.
            if (mDatas.get(i).getItemType() != BaseDownloadModel.ItemType.ITEM_TYPE_ADMOB) {
                YYPlaylist.SongsBean ad = new YYPlaylist.SongsBean();
                ad.setItemType(BaseDownloadModel.ItemType.ITEM_TYPE_ADMOB);
                // Inserting shifts every later row down by one, so the following slots stay eight
                // rows apart, with seven songs between two ads.
                mDatas.add(i, ad);
                // With 3 loaded ads, successive slots take ads 0, 1, 2, 0 and so on; a null entry
                // still creates the placeholder row but adds no map entry, so that row binds
                // empty.
                UnifiedNativeAd nativeAd = mNativeAds.get(ad_curIndex % listSize);
                if (nativeAd != null) {
                    adsMap.put(String.valueOf(i), nativeAd);
                }
                // On resume each row is announced with its own insert notification instead of a
                // full redraw.
                if (isResume) {
                    notifyItemRangeInserted(i, 1);
                }
                ad_curIndex++;
            }
        }
    }

    /**
     * Puts the ad rows back after onAdPause, notifying each insert as it happens.
     */
    public void onAdResume() {
        insertAdsInItemList(true);
    }

    /**
     * Removes every ad row and resets the rotation, so the next insertion starts again from the
     * first loaded ad.
     */
    public void onAdPause() {
        // Going through the iterator lets entries be dropped while the list is being walked.
        Iterator<YYPlaylist.SongsBean> iterator = mDatas.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getItemType() == BaseDownloadModel.ItemType.ITEM_TYPE_ADMOB) {
                iterator.remove();
            }
        }
        ad_curIndex = 0;
        notifyDataSetChanged();
    }

    /**
     * Sets up the right-hand swipe menu for each row type and routes its clicks; color tints both
     * the text and the icons.
     */
    @Override
    protected void initMenuItem(SwipeMenuRecyclerView recyclerView, final int color) {
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Every menu item is as wide as the x180 dimension, in pixels.
                int width = getResources().getDimensionPixelSize(R.dimen.x180);
                // Ad rows get no swipe menu at all.
                if (viewType == 2) {
                    return;
                }

                // The add item is placed first on each song row.
                SwipeMenuItem addItem = new SwipeMenuItem(getContext())
                        .setText(getResources().getString(R.string.menu_add))
                        .setImage(R.mipmap.icon_menu_add)
                        .setTextColor(color)
                        .setTextSize(10)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                // The tint goes on the item's image drawable, and SRC_ATOP draws the color only
                // where the icon is opaque, so the icon keeps its shape.
                addItem.getImage().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                rightMenu.addMenuItem(addItem); // 在Item右侧添加一个菜单。

                // A download item is added only when the app's downloadAble flag and the remote
                // config flag dl_in_player are both true; otherwise song rows offer only the add
                // item.
                if (MyApplication.getInstance().downloadAble && FirebaseRemoteConfig.getInstance().getBoolean("dl_in_player")) {
                    // Type 0 rows get a download item, while the block for type 1 uses a
                    // downloading label instead.
                    if (viewType == 0) {
                        SwipeMenuItem downloadItem = new SwipeMenuItem(getContext())
                                .setText(getResources().getString(R.string.menu_download))
                                .setImage(R.mipmap.icon_menu_download)
                                .setTextColor(color)
                                .setTextSize(10)
                                .setWidth(width)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                        downloadItem.getImage().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        rightMenu.addMenuItem(downloadItem); // 在Item右侧添加一个菜单。
                    }
                    if (viewType == 1) {
                        SwipeMenuItem downloadingItem = new SwipeMenuItem(getContext())
                                .setText(getResources().getString(R.string.downloading))
                                .setImage(R.mipmap.icon_menu_download)
                                .setTextColor(color)
                                .setTextSize(10)
                                .setWidth(width)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                        downloadingItem.getImage().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        rightMenu.addMenuItem(downloadingItem); // 在Item右侧添加一个菜单。
                    }
                    if (viewType == 2) {
                        SwipeMenuItem downloadedItem = new SwipeMenuItem(getContext())
                                .setText(getResources().getString(R.string.downloaded))
                                .setImage(R.mipmap.icon_menu_download)
                                .setTextColor(color)
                                .setTextSize(10)
                                .setWidth(width)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

                        downloadedItem.getImage().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        rightMenu.addMenuItem(downloadedItem); // 在Item右侧添加一个菜单。
                    }
                }
            }
        });

        // Each menu tap is passed to the listener set on the base adapter, if there is one, and
        // the menu is closed afterwards even when none is set.
        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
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
     * Ad placeholders are type 2 and every other entry is type 0; onCreateViewHolder and
     * initMenuItem branch on these values.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDatas.get(position).getItemType() == BaseDownloadModel.ItemType.ITEM_TYPE_ADMOB)
            return 2;
        return 0;
    }


    /**
     * Turns the holder's adapter position into an index into the song data by discounting ad rows
     * when showAd is set; otherwise the adapter position is returned unchanged.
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
        // Example: position 12 has ads at 2 and 10 before it, so 12 - 2 = 10. Counting the rows
        // keeps it right when fewer ads came than slots (none loaded, paused, the list's tail).
        return position - adRowsBefore(position);
    }


    /**
     * Binds a song row with its cover, title and channel, and makes the more button open that
     * row's swipe menu.
     */
    @Override
    public void convert(final ViewHolder holder, YYPlaylist.SongsBean ytvideo) {

        // The high thumbnail wins over the medium one, and the choice is written back onto the
        // entry; with neither, the stored cover URL is kept as it was.
        if (ytvideo.getHigh() != null) {
            ytvideo.setCoverUrl(ytvideo.getHigh().getUrl());
        } else if (ytvideo.getMedium() != null) {
            ytvideo.setCoverUrl(ytvideo.getMedium().getUrl());
        }
        // Glide shows the rectangle image while loading and on error, skips the fade and applies
        // GlideRoundTransform to the cover.
        Glide.with(mContext).load(ytvideo.getCoverUrl())
                .error(R.mipmap.icon_bitmap_rectangle)
                .dontAnimate()
                .bitmapTransform(new GlideRoundTransform(mContext, 5))
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .into(((ImageView) holder.getView(R.id.img_cover)));
        holder.setText(R.id.text_title, ytvideo.getTitle())
                .setText(R.id.text_channel_title, ytvideo.getChannelTitle());
        // The position is read at tap time, so the menu that opens belongs to the row's current
        // position after any inserts or removals.
        holder.getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothOpenRightMenu(holder.getAdapterPosition());
            }
        });
    }


    /**
     * Fills the popup for the collect window layout with its two labels and their click handlers;
     * any other layout is left untouched.
     */
    @Override
    public void getChildView(View view, int layoutResId) {
        switch (layoutResId) {
            case R.layout.layout_collect_window:
                TextView text_first = view.findViewById(R.id.text_first);
                TextView text_second = view.findViewById(R.id.text_second);
                text_first.setText(mContext.getResources().getText(R.string.add_to_favorite).toString());
                text_second.setText(mContext.getResources().getText(R.string.add_to_collect).toString());
                text_first.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mListener is never assigned in this class, so a tap without one does
                        // nothing.
                        if (mListener != null) mListener.onFirstItemClick();
                    }
                });
                text_second.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) mListener.onSecondItemClick();
                    }
                });
                break;
            default:
        }
    }


    /**
     * Unregisters the base adapter's receiver, then destroys each loaded native ad; a null ad list
     * is skipped.
     */
    public void dispose() {
        unRegisterReciver();
        if (mNativeAds != null) {
            for (UnifiedNativeAd nativeAd : mNativeAds) {
                nativeAd.destroy();
            }
        }
    }
}
