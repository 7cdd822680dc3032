/*
 * Drives a swipe-menu list of downloadable rows, where each row's download state sets both its
 * view type and the label of its swipe menu's download item. The constructor installs the menu
 * creator and click forwarding on the recycler view. It also builds a DownloadReceiver for the
 * "action.download" broadcast, with this adapter as its DownloadView. The broadcast callbacks find
 * the row with the same video id, write state 0, 1 or 2 into it and call notifyItemChanged, so the
 * row is rebound under its new view type. The owner must call registerReceiver and
 * unRegisterReciver itself, because the constructor only creates the receiver.
 */
package com.project.gugu.music.ui.base;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.view.ViewGroup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.DownloadInfoModel;
import com.project.gugu.music.service.entity.base.BaseDownloadModel;
import com.project.gugu.music.service.view.DownloadView;
import com.project.gugu.music.ui.receiver.DownloadReceiver;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

public class BaseDownloadAdapter<L extends BaseDownloadModel> extends BaseAdapter<L> implements DownloadView {


    protected SwipeMenuRecyclerView mRecyclerView;
    /**
     * The very list passed to the constructor, not a copy; the state callbacks write into its
     * elements and getItemViewType reads from it.
     */
    protected List<L> mDatas;
    /**
     * Optional; while it is null, a tap on a swipe menu item only closes the menu.
     */
    protected OnMenuItemClickListener menuItemClickListener;
    private DownloadReceiver mDownloadReceiver;
    private IntentFilter intentFilter;

    public BaseDownloadAdapter(Context context, int layoutId, List<L> datas, SwipeMenuRecyclerView recyclerView) {
        super(context, layoutId, datas, recyclerView);
        mDatas = datas;
        mRecyclerView = recyclerView;
        // The fields are set before this call because the menu creator and getItemViewType read
        // them later; every menu label and icon is tinted with R.color.gray.
        initMenuItem(recyclerView, getResources().getColor(R.color.gray));
        initReceiver();
    }

    public void setMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * Builds the right-hand swipe menu: an add item on every row, plus a download item when both
     * the app-wide downloadAble flag and the Remote Config boolean dl_in_player are true; color
     * tints both the label and the icon.
     */
    protected void initMenuItem(SwipeMenuRecyclerView recyclerView, int color) {

        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // One pixel width, read from the x180 dimension resource, is shared by every item
                // in the menu.
                int width = getResources().getDimensionPixelSize(R.dimen.x180);

                // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
                // 2. 指定具体的高，比如80;
                // 3. WRAP_CONTENT，自身高度，不推荐;
                SwipeMenuItem addItem = new SwipeMenuItem(getContext())
                        .setText(getResources().getString(R.string.menu_add)) // 文字。
                        .setImage(R.mipmap.icon_menu_add)
                        .setTextColor(color) // 文字颜色。
                        .setTextSize(10) // 文字大小。
                        .setWidth(width) // 宽度。
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                // SRC_ATOP paints the icon's visible pixels in color while keeping its shape, so
                // the icon matches the label colour.
                addItem.getImage().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                rightMenu.addMenuItem(addItem);
                // Both flags are checked each time a menu is created; if either is false the row
                // gets only the add item, and menu position 1 does not exist.
                if (MyApplication.getInstance().downloadAble && FirebaseRemoteConfig.getInstance().getBoolean("dl_in_player")) {
                    // viewType is the row's view type from getItemViewType, i.e. its download
                    // state: 0 gives the download label, 1 downloading, 2 downloaded, and any
                    // other value adds no download item.
                    if (viewType == 0) {
                        SwipeMenuItem downloadItem = new SwipeMenuItem(getContext())
                                .setText(getResources().getString(R.string.menu_download)) // 文字。
                                .setImage(R.mipmap.icon_menu_download)
                                .setTextColor(color) // 文字颜色。
                                .setTextSize(10) // 文字大小。
                                .setWidth(width) // 宽度。
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        downloadItem.getImage().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        rightMenu.addMenuItem(downloadItem);
                    }
                    if (viewType == 1) {
                        SwipeMenuItem downloadItem = new SwipeMenuItem(getContext())
                                .setText(getResources().getString(R.string.downloading)) // 文字。
                                .setImage(R.mipmap.icon_menu_download)
                                .setTextColor(color) // 文字颜色。
                                .setTextSize(10) // 文字大小。
                                .setWidth(width) // 宽度。
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        downloadItem.getImage().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        rightMenu.addMenuItem(downloadItem);
                    }
                    if (viewType == 2) {
                        SwipeMenuItem downloadItem = new SwipeMenuItem(getContext())
                                .setText(getResources().getString(R.string.downloaded)) // 文字。
                                .setImage(R.mipmap.icon_menu_download)
                                .setTextColor(color) // 文字颜色。
                                .setTextSize(10) // 文字大小。
                                .setWidth(width) // 宽度。
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        downloadItem.getImage().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        rightMenu.addMenuItem(downloadItem);
                    }
                }
            }


        };

        recyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        // Forwards the click to the optional listener, then closes the menu in every case, even
        // when no listener is set.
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
     * Only builds the filter and the receiver; nothing is received until registerReceiver is
     * called.
     */
    private void initReceiver(){
        intentFilter = new IntentFilter();
        intentFilter.addAction("action.download");
        mDownloadReceiver = new DownloadReceiver(this);
    }

    /**
     * Registers with the adapter's context; any exception is swallowed, so a failed registration
     * passes silently.
     */
    public void registerReceiver() {
        try {
            getContext().registerReceiver(mDownloadReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException on Android;
     * it is swallowed here, so a second call does nothing.
     */
    public void unRegisterReciver() {
        try {
            getContext().unregisterReceiver(mDownloadReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * The row's download state is its view type, so rows in different states get separate swipe
     * menus; with a null list every row is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDatas != null) {
            return mDatas.get(position).getDownloadState();
        }
        return 0;
    }


    /**
     * Binds nothing; row views stay unbound unless a subclass overrides this.
     */
    @Override
    public void convert(ViewHolder holder, L data) {

    }

    /**
     * Gets the menu bridge of the tapped item; the adapter closes the menu after this call
     * returns.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(SwipeMenuBridge menuBridge);
    }

    /**
     * Download finished: the state becomes 2, so the menu shows the "downloaded" label.
     */
    @Override
    public void onDownloaded(DownloadInfoModel downloadInfoModel) {
        // A null model is ignored and rows with a null video id are skipped; the first row whose
        // id equals the model's is updated and the loop stops, so a later row with the same id
        // keeps its old state. Its position comes from lastIndexOf on that row.
        if (downloadInfoModel != null) {
            for (L data : mDatas) {
                if (data.getVideoId() == null) {
                    continue;
                }
                if (data.getVideoId().equals(downloadInfoModel.getVideoId())) {
                    int position = mDatas.lastIndexOf(data);
                    data.setDownloadState(2);
                    notifyItemChanged(position);
                    break;
                }
            }
        }

    }

    /**
     * Same lookup as onDownloaded, but it sets state 1, so the rebound row's menu reads
     * downloading.
     */
    @Override
    public void onDownloading(DownloadInfoModel downloadInfoModel) {
        if (downloadInfoModel != null) {
            for (L data : mDatas) {
                if (data.getVideoId() == null) {
                    continue;
                }
                if (data.getVideoId().equals(downloadInfoModel.getVideoId())) {
                    int position = mDatas.lastIndexOf(data);
                    data.setDownloadState(1);
                    notifyItemChanged(position);
                    break;
                }
            }
        }
    }


    @Override
    public void onCancel(DownloadInfoModel downloadInfoModel) {
        // A cancelled download puts the first row with the same video id back to state 0, which
        // brings back the plain download label.
        if (downloadInfoModel != null) {
            for (L data : mDatas) {
                if (data.getVideoId() == null) {
                    continue;
                }
                if (data.getVideoId().equals(downloadInfoModel.getVideoId())) {
                    int position = mDatas.lastIndexOf(data);
                    data.setDownloadState(0);
                    notifyItemChanged(position);
                    break;
                }
            }
        }
    }

    @Override
    public void onDelete(DownloadInfoModel downloadInfoModel) {
        // Deletion is handled like cancellation: state 0 for the first row with a matching video
        // id.
        if (downloadInfoModel != null) {
            for (L data : mDatas) {
                if (data.getVideoId() == null) {
                    continue;
                }
                if (data.getVideoId().equals(downloadInfoModel.getVideoId())) {
                    int position = mDatas.lastIndexOf(data);
                    data.setDownloadState(0);
                    notifyItemChanged(position);
                    break;
                }
            }
        }
    }



    /**
     * Does nothing; rows keep their state when a download is removed.
     */
    @Override
    public void onRemove(DownloadInfoModel downloadInfoModel) {

    }
}
