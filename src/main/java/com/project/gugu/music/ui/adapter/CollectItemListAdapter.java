/*
 * Shows the entries of a collected list in a swipe-menu recycler view and keeps each row's
 * download button in step with download events. getItemViewType returns the entity's download
 * state, so the menu creator builds a Download, Downloading or Downloaded button for states 0, 1
 * and 2. The DownloadView callbacks change that state and notify the row, so its view type, and
 * with it its menu, follows the new state. The adapter attaches itself to a CollectPresenter as
 * MyMusicView; success from the presenter dismisses the popup and rebinds the list. The download
 * receiver is built in the constructor but is only registered between registerReceiver and
 * unRegisterReciver.
 */
package com.project.gugu.music.ui.adapter;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.database.collect.model.CollectListItemEntity;
import com.project.gugu.music.service.database.collect.model.CreatedCollectlistEntity;
import com.project.gugu.music.service.entity.DownloadInfoModel;
import com.project.gugu.music.service.presenter.CollectPresenter;
import com.project.gugu.music.service.view.DownloadView;
import com.project.gugu.music.service.view.MyMusicView;
import com.project.gugu.music.ui.base.BaseAdapter;
import com.project.gugu.music.ui.base.ViewHolder;
import com.project.gugu.music.ui.customview.popupwindow.CommonPopupWindow;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.interfaces.OnDialogItemClickListener;
import com.project.gugu.music.ui.interfaces.OnPopupItemClickListener;
import com.project.gugu.music.ui.receiver.DownloadReceiver;
import com.project.gugu.music.utils.GlideRoundTransform;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

public class CollectItemListAdapter extends BaseAdapter<CollectListItemEntity> implements CommonPopupWindow.ViewInterface, MyMusicView, DownloadView {
    private CommonPopupWindow popupWindow;
    private OnPopupItemClickListener mListener;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Created with mContext during field initialization. The constructor then attaches this
     * adapter as the presenter's view, so presenter results arrive in success and the other
     * MyMusicView methods.
     */
    private CollectPresenter presenter  = new CollectPresenter(mContext);
    private CollectDialog dialog;
    /**
     * Optional receiver of swipe-menu taps. When it is null, a tap only closes the menu.
     */
    private CollectItemListAdapter.OnMenuItemClickListener menuItemClickListener;
    private IntentFilter intentFilter;
    private DownloadReceiver mDownloadReceiver;

    /**
     * The presenter view is attached before any presenter call can happen. The download receiver
     * is built here but not registered.
     */
    public CollectItemListAdapter(Context context, List<CollectListItemEntity> list, SwipeMenuRecyclerView recyclerView) {
        super(context, R.layout.item_normal_list_layout, list, recyclerView);
        presenter.attachView(this);
        dialog = new CollectDialog(mContext);
        mRecyclerView = recyclerView;

        initReceiver();

        initMenuItem(recyclerView, Color.GRAY);
    }

    public void setMenuItemClickListener(CollectItemListAdapter.OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * Filters for the action.download broadcast, and DownloadReceiver is given this adapter as its
     * DownloadView.
     */
    private void initReceiver() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("action.download");
        mDownloadReceiver = new DownloadReceiver(this);
    }
    /**
     * Registers on getContext(). Any exception is swallowed, so a failed registration leaves the
     * rows without download updates and gives no sign of it.
     */
    public void registerReceiver() {
        try {
            getContext().registerReceiver(mDownloadReceiver, intentFilter);
        } catch (Exception e) {
        }
    }

    /**
     * Any exception is swallowed, such as Android's IllegalArgumentException for a receiver that
     * is not registered, so a repeated call only ends in the caught exception.
     */
    public void unRegisterReciver() {
        try {
            getContext().unregisterReceiver(mDownloadReceiver);
        } catch (Exception e) {
        }
    }

    protected void initMenuItem(SwipeMenuRecyclerView recyclerView, int imgBackColor) {
        // 设置菜单Creator。
        SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Each button is x180 wide and fills the row height. Add and delete are always
                // present, in that order.
                int width = getResources().getDimensionPixelSize(R.dimen.x180);

                SwipeMenuItem addItem = new SwipeMenuItem(getContext()).setText
                        (getResources().getString(R.string.menu_add)).setImage(R.mipmap.icon_menu_add)
                        .setTextColor(imgBackColor).setTextSize(10).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                addItem.getImage().setColorFilter(imgBackColor, PorterDuff.Mode.SRC_ATOP);
                rightMenu.addMenuItem(addItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(getContext())
                        // 各种文字和图标属性设置。
                        .setImage(R.mipmap.icon_cancel).setText(getResources().getString(R.string.menu_delete))
                        .setTextColor(imgBackColor).setTextSize(10).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                deleteItem.getImage().setColorFilter(imgBackColor, PorterDuff.Mode.SRC_ATOP);
                rightMenu.addMenuItem(deleteItem);

                // A third button exists only when downloads are allowed and the remote flag
                // dl_in_player is true. Its label follows the row's download state: 0 offers
                // Download, 1 shows Downloading and 2 shows Downloaded, all with the same icon.
                // Any other state gets no third button.
                if(MyApplication.getInstance().downloadAble && FirebaseRemoteConfig.getInstance().getBoolean("dl_in_player")) {
                    // the view type is the item's download state
                    if (viewType == 0) {
                        SwipeMenuItem downloadItem = new SwipeMenuItem(getContext())
                                .setText(getResources().getString(R.string.menu_download))
                                .setImage(R.mipmap.icon_menu_download)
                                .setTextColor(imgBackColor).setTextSize(10).setWidth(width)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        downloadItem.getImage().setColorFilter(imgBackColor, PorterDuff.Mode.SRC_ATOP);
                        rightMenu.addMenuItem(downloadItem);// 添加一个按钮到右侧菜单。
                    }
                    if (viewType == 1) {
                        SwipeMenuItem downloadingItem = new SwipeMenuItem(getContext())
                                .setText(getResources().getString(R.string.downloading))
                                .setImage(R.mipmap.icon_menu_download)
                                .setTextColor(imgBackColor).setTextSize(10).setWidth(width)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        downloadingItem.getImage().setColorFilter(imgBackColor, PorterDuff.Mode.SRC_ATOP);
                        rightMenu.addMenuItem(downloadingItem);// 添加一个按钮到右侧菜单。
                    }
                    if (viewType == 2) {
                        SwipeMenuItem downloadedItem = new SwipeMenuItem(getContext())
                                .setText(getResources().getString(R.string.downloaded))
                                .setImage(R.mipmap.icon_menu_download)
                                .setTextColor(imgBackColor).setTextSize(10).setWidth(width)
                                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                        downloadedItem.getImage().setColorFilter(imgBackColor, PorterDuff.Mode.SRC_ATOP);
                        rightMenu.addMenuItem(downloadedItem);// 添加一个按钮到右侧菜单。
                    }
                }
            }
        };

        // 设置菜单点击监听。
        SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // Forwards the tap, then closes the menu whether or not a listener is set.
                if (null != menuItemClickListener) {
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
    public void convert(ViewHolder holder, CollectListItemEntity collectListItemEntity) {
        // The cover is cropped to fill and shaped by GlideRoundTransform. The rectangle image is
        // shown while loading and on error.
        Glide.with(mContext).load(collectListItemEntity.getThumbnailURL())
                .error(R.mipmap.icon_bitmap_rectangle).centerCrop().dontAnimate()
                .bitmapTransform(new GlideRoundTransform(mContext, 5))
                .placeholder(R.mipmap.icon_bitmap_rectangle)
                .into((ImageView) holder.getView(R.id.img_cover));
        holder.setText(R.id.text_title, collectListItemEntity.getTitle()).setText(R.id.text_channel_title, collectListItemEntity.getChannelTitle());
        // The more button opens the right swipe menu of the row's adapter position, read at click
        // time.
        holder.getView(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothOpenRightMenu(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the stored download state, which also picks the swipe menu's third
        // button. With no list, the type is 0.
        if (null != mDatas) {
            return mDatas.get(position).getDownloadState();
        } else {
            return 0;
        }
    }

    /**
     * Does nothing while a popup is already showing. Otherwise it builds a fresh popup whose view
     * callback is this adapter, so getChildView connects its two entries, and it installs an
     * mListener whose actions are bound to the given entity.
     */
    private void showPopupWindow(View view, CollectListItemEntity data) {
        if (popupWindow != null && popupWindow.isShowing()) return;
        popupWindow = new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.layout_collect_window)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimRight)
                .setViewOnclickListener(this)
                .create();
        popupWindow.showAsDropDown(popupWindow, view, R.layout.layout_collect_window);
        mListener = new OnPopupItemClickListener() {


            @Override
            public void onFirstItemClick() {
                // Add shows the collect dialog and saves this entity into whichever playlist id
                // the dialog reports, with empty strings and 0 for the remaining fields. The popup
                // is dismissed at once, without waiting for the choice.
                dialog.show();
                dialog.setOnDialogClickListener(new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(long playlistId) {
                        presenter.saveItemList(data.getTitle(), data.getChannelTitle(),
                                data.getVideoId(), data.getThumbnailURL(),"","",0,playlistId);
                    }
                });
                popupWindow.dismiss();
            }

            @Override
            public void onSecondItemClick() {
                // Removal runs 200 ms later through the view's message queue. The popup stays open
                // until the presenter calls success, which dismisses it and rebinds the rows.
                view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        presenter.deleteCollectItem(data);
                    }
                }, 200L);
            }
        };
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        if (layoutResId == R.layout.layout_collect_window) {
            TextView oneTextView = view.findViewById(R.id.text_first);
            TextView twoTextView = view.findViewById(R.id.text_second);
            oneTextView.setText(mContext.getResources().getText(R.string.add_to_collect).toString());
            twoTextView.setText(mContext.getResources().getText(R.string.remove_from_collect).toString());
            oneTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onFirstItemClick();
                }
            });
            twoTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onSecondItemClick();
                }
            });
        }
    }


    /**
     * This adapter does not show loading state.
     */
    @Override
    public void showLoading(boolean isShow, String key) {

    }

    @Override
    public void success() {
        popupWindow.dismiss();
        notifyDataSetChanged();
    }

    @Override
    public void Error(String error) {

    }

    @Override
    public void getCreateollectAndLocalList(List<CreatedCollectlistEntity> createdCollectList, List<CreatedCollectlistEntity> localList) {

    }

    @Override
    public void getCollectItemList(List<CollectListItemEntity> collectListItemEntityList) {

    }

    @Override
    public void getHistory(CreatedCollectlistEntity createdCollectlistEntity) {

    }

    @Override
    public void onDownloading(DownloadInfoModel downloadModel) {
        if (null == downloadModel) {
            return;
        }
        for (CollectListItemEntity entity : mDatas) {
            if (entity.getVideoId().equals(downloadModel.getVideoId())) {
                // lastIndexOf finds the row by equals. The loop breaks after the first match, so
                // only one entity is updated per event.
                int position = mDatas.lastIndexOf(entity);
                entity.setDownloadState(1);
                notifyItemChanged(position);
                break;
            }
        }
    }

    @Override
    public void onCancel(DownloadInfoModel downloadModel) {
        if (null == downloadModel) {
            return;
        }
        for (CollectListItemEntity entity : mDatas) {
            if (entity.getVideoId().equals(downloadModel.getVideoId())) {
                int position = mDatas.lastIndexOf(entity);
                entity.setDownloadState(0);
                notifyItemChanged(position);
                break;
            }
        }
    }

    @Override
    public void onRemove(DownloadInfoModel downloadModel) {

    }

    @Override
    public void onDownloaded(DownloadInfoModel downloadModel) {
        if (null == downloadModel) {
            return;
        }
        for (CollectListItemEntity entity : mDatas) {
            if (entity.getVideoId().equals(downloadModel.getVideoId())) {
                int position = mDatas.lastIndexOf(entity);
                entity.setDownloadState(2);
                notifyItemChanged(position);
                break;
            }
        }
    }

    @Override
    public void onDelete(DownloadInfoModel downloadModel) {
        if (null == downloadModel) {
            return;
        }
        for (CollectListItemEntity entity : mDatas) {
            if (entity.getVideoId().equals(downloadModel.getVideoId())) {
                int position = mDatas.lastIndexOf(entity);
                entity.setDownloadState(0);
                notifyItemChanged(position);
                break;
            }
        }
    }

    /**
     * Receives the bridge of the tapped swipe button, and initMenuItem closes the menu after this
     * returns. The buttons are, in order, add, delete, then the optional download button.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(SwipeMenuBridge menuBridge);
    }
}
