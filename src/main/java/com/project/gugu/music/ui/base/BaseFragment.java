/*
 * Base for MVP fragments. onCreateView places the subclass layout from getLayoutId inside a shell
 * layout that also holds a status bar spacer, binds ButterKnife to it and creates shared helpers.
 * onViewCreated then creates and attaches the presenter and view, lays a StatusLayoutManager over
 * the subclass layout, shows its loading state, and calls init and then getData. Subclasses
 * therefore set up their views in init and switch to the success, empty or error layout once data
 * arrives. The class also routes storage permission requests through EasyPermissions and handles
 * the overlay permission screen's result by playing playlist at playlistIndex. It opens the
 * collect or download dialog from a song's swipe menu.
 */
package com.project.gugu.music.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.entity.CurrentPlayListModel;
import com.project.gugu.music.ui.customview.footer.LoadMoreFooterView;
import com.project.gugu.music.ui.dialog.CollectDialog;
import com.project.gugu.music.ui.dialog.DownloadDialog;
import com.project.gugu.music.utils.NavigationHelper;
import com.project.gugu.music.utils.PermissionsCheckerUtil;
import com.project.gugu.music.utils.ScreenUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.bakumon.statuslayoutmanager.library.OnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener, SwipeMenuRecyclerView.LoadMoreListener, EasyPermissions.PermissionCallbacks {

    /**
     * Built from the runtime class, so log lines carry the concrete subclass's name.
     */
    protected String TAG = this.getClass().getSimpleName();
    /**
     * Ties the storage request to the annotated checkStoragePermission, so EasyPermissions knows
     * which method to call again.
     */
    private final int RC_STORAGE_PERM = 111;

    private P presenter;
    /**
     * Named view, so in methods whose parameter is also called view, this field is reached as
     * this.view.
     */
    protected V view;

    private ViewGroup mContentView;
    private View mStatusView;
    private View mLayoutView;
    protected StatusLayoutManager statusLayoutManager;
    protected boolean isLoadMore = false;
    protected PermissionsCheckerUtil permissionsChecker;
    protected String pageToken = "";

    /**
     * The playlist and index that onActivityResult plays once overlay permission is granted;
     * subclasses set them before sending the user to that screen.
     */
    protected ArrayList<CurrentPlayListModel> playlist = new ArrayList<>();
    protected int playlistIndex = 0;

    /**
     * Paging counters kept for subclasses; nothing in this class reads them.
     */
    protected int pageCurrent = 0;
    protected int pageSize = 24;
    protected int hasMore = 0;
    protected LoadMoreFooterView loadMoreFooterView;

    private LayoutInflater inflater;

    protected FirebaseAnalytics mFirebaseAnalytics;
    protected CollectDialog dialog;

    // 获取layout
    public abstract int getLayoutId();

    public abstract void init();

    public abstract P creatPresenter();

    public abstract V creatView();

    public abstract void getData();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, null);
        mContentView = view.findViewById(R.id.content_view);
        mStatusView = view.findViewById(R.id.status_bar);

        // Clears whatever the shell layout put in the content container before the subclass layout
        // goes in.
        mContentView.removeAllViews();
        // The layout is inflated again for each new view (the old one still sits in the old
        // container), and ButterKnife binds to it.
        mLayoutView = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
        mContentView.addView(mLayoutView);

        // Binds against the subclass layout rather than the shell, so bound views must come from
        // that layout.
        ButterKnife.bind(this, mLayoutView);
        permissionsChecker = new PermissionsCheckerUtil(getContext());
        loadMoreFooterView = new LoadMoreFooterView(getContext());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        // One collect dialog per created view, built with false and type "0"; onSongMenu reuses it
        // for every song.
        dialog = new CollectDialog(getContext(), false);
        dialog.setType("0");
        return view;
    }

    /**
     * Only ever shows the spacer: on KitKat and later it is sized to the status bar height and
     * made visible; false, or an older system, leaves it as the shell layout set it.
     */
    protected void setStateBar(boolean exist){
        if(exist){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusBarHeight(getContext()));
                mStatusView.setLayoutParams(layoutParams);
                mStatusView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Presenter and view are built only while still null, so one pair serves the fragment
        // across view recreation; attachView runs again for every new view.
        if (presenter == null)
            presenter = creatPresenter();
        if (this.view == null)
            this.view = creatView();
        if (presenter != null && this.view != null) {
            presenter.attachView(this.view);
        }

        // The status manager must exist before showLoadingLayout runs, and init comes before
        // getData so subclass views and adapters are ready for the first results.
        setupStatusLayoutManager(mLayoutView);
        showLoadingLayout();

        init();

        // Every new view starts paging from an empty token.
        pageToken = "";
        getData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Tapping the clickable area of the empty or error layout shows loading again and repeats
     * getData, leaving pageToken as it is.
     */
    public void setupStatusLayoutManager(View swipeView) {
        StatusLayoutManager.Builder sbuilder = new StatusLayoutManager.Builder(swipeView).setLoadingLayout(inflate(R.layout.layout_loading))
                .setEmptyLayout(inflate(R.layout.layout_empty)).setErrorLayout(inflate(R.layout.layout_error))
                .setEmptyClickViewID(R.id.ll_empty).setErrorClickViewID(R.id.ll_error).setOnStatusChildClickListener(new OnStatusChildClickListener() {
                    @Override
                    public void onEmptyChildClick(View view) {
                        statusLayoutManager.showLoadingLayout();
                        getData();
                    }

                    @Override
                    public void onErrorChildClick(View view) {
                        statusLayoutManager.showLoadingLayout();
                        getData();
                    }

                    @Override
                    public void onCustomerChildClick(View view) {

                    }
                });
        statusLayoutManager = sbuilder.build();
    }

    /**
     * The inflater is created from the current context on first use and reused afterwards; views
     * are inflated without a parent.
     */
    protected View inflate(@LayoutRes int layoutId) {
        if (null == inflater) {
            inflater = LayoutInflater.from(getContext());
        }
        return inflater.inflate(layoutId, null);
    }

    public void showLoadingLayout() {
        statusLayoutManager.showLoadingLayout();
    }
    public void showEmptyLayout() {
        statusLayoutManager.showEmptyLayout();
    }
    public void showErrorLayout() {
        statusLayoutManager.showErrorLayout();
    }
    public void showSuccessLayout() {
        statusLayoutManager.showSuccessLayout();
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE only when it is missing; the annotation makes
     * EasyPermissions call this method again after a grant, and that call finds the permission
     * held and returns.
     */
    @AfterPermissionGranted(RC_STORAGE_PERM)
    public void checkStoragePermission() {
        if (!hasStoragePermission()) {
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.storage_permission),
                    RC_STORAGE_PERM,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    protected boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * No-op defaults; subclasses that page or refresh override them.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs when the fragment itself is destroyed, not when only its view is.
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the result into onPermissionsGranted or onPermissionsDenied and
        // re-runs the method annotated with the matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The granted and denied callbacks do nothing here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Delegates to the utility with the caller's request code, which onActivityResult later
     * compares.
     */
    public boolean checkFloatPermission(int requestCode) {
        return PermissionsCheckerUtil.checkFloatPermission(getContext(), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12345: request code of the overlay (float window) permission screen
        if (requestCode == 12345) {
            // Below Android M, or while overlays are still refused, nothing happens; on success,
            // the binder from MyApplication, when present, gets setIsPermissionForResult(true)
            // before playback starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getContext())) {
                    Log.i(TAG, "onActivityResult granted");
                    if(MyApplication.getInstance().getBinder()!=null)
                        MyApplication.getInstance().getBinder().setIsPermissionForResult(true);
                    NavigationHelper.playVideoOnline(getContext(), playlist, playlistIndex);
                }
            }
        }
    }

    /** A song row's swipe menu: slot 0 opens the collect dialog, slot 1 the download dialog. */
    protected void onSongMenu(int slot, CurrentPlayListModel song) {
        // The shared collect dialog is shown first and then given the song; any slot other than 0
        // opens the download dialog.
        if (slot == 0) {
            dialog.show();
            dialog.setCurrentPlayListModel(song);
        } else {
            // The lambda is run later by the download dialog and shows the toast with the song's
            // title.
            DownloadDialog.fromPlaylist(getContext(), song, false,
                    () -> showDownloadToast(getContext(), song.getTitle())).show();
        }
    }

    public void showDownloadToast(@NonNull Context context, String title) {
        // Logged before any check, so Crashlytics records every call; the toast itself uses
        // getContext(), and the context argument appears only in the error log.
        Crashlytics.log(Log.ERROR,TAG, "showDownloadToast 1:" + title);
        Activity activity = getActivity();
        // Skips the toast when the fragment has no context, or its activity is missing or
        // finishing.
        if (getContext() == null || activity == null || activity.isFinishing()) {
            return;
        }
        // Any exception from formatting or showing the toast is caught and logged to Crashlytics
        // along with the activity's finishing flag.
        try {
            String format = String.format(getContext().getResources().getString(
                    R.string.toash_added_download), title);
            Toast.makeText(getContext(), format, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Crashlytics.log(Log.ERROR,TAG, "showDownloadToast:" + activity.isFinishing() + "context:" + context);
            Crashlytics.logException(e);
        }
    }
}
