/*
 * Shows a dialog whose banner pages and button label come from a JSON string read from Firebase
 * Remote Config under "common_dialog_config" and parsed with Gson into a CommonDialogConfig. The
 * constructor only stores the listener and an optional label. onCreate builds the layout, binds
 * views and applies the config. A confirm click hands the listener the config's action, or a
 * default action when no config was parsed, then dismisses.
 */
package com.project.gugu.music.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.project.gugu.music.R;
import com.project.gugu.music.service.entity.CommonDialogConfig;
import com.project.gugu.music.ui.adapter.CommonDialogAdapter;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.List;

public class CommonDialog extends Dialog {

    @BindView(R.id.banner)
    MZBannerView bannerView;
    @BindView(R.id.btn_confirm)
    Button btn_confirm;
    private OnButtonClickListener mListener;
    private List<CommonDialogConfig.ItemsBean> items = new ArrayList<>();
    @Nullable
    private CommonDialogConfig config;

    private MZHolderCreator<CommonDialogAdapter> mzHolderCreator = null;
    private String btnText;

    public CommonDialog(@NonNull Context context, @Nullable String btnText, OnButtonClickListener listener) {
        super(context);
        mListener = listener;
        this.btnText = btnText;
    }

    public CommonDialog(@NonNull Context context, OnButtonClickListener listener) {
        this(context, null, listener);
    }

    @OnClick(R.id.btn_confirm)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                mListener.onConfirm(config == null ? CommonDialogConfig.ActionBean.defaultAction() : config.getAction());
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_common_dialog);
        ButterKnife.bind(this);

        // The constructor label is applied first, so a non-empty button text from the config
        // overrides it.
        if (null != btnText) btn_confirm.setText(btnText);
        String json = FirebaseRemoteConfig.getInstance().getString("common_dialog_config"); //your JSON from Firebase
        config = new Gson().fromJson(json, CommonDialogConfig.class);

        mzHolderCreator = () -> new CommonDialogAdapter();

        List<CommonDialogConfig.ItemsBean> finalItems = new ArrayList<>();
        if (null != config) {
            finalItems.addAll(config.getItems());
            if(!config.getButtonText().equals("")) btn_confirm.setText(config.getButtonText());
        }else {
            CommonDialogConfig.ItemsBean item = new CommonDialogConfig.ItemsBean();
            item.setImgUrl("");
            finalItems.add(item);
        }
        // Zero or one page, such as the single fallback item, hides the page indicator.
        if(finalItems.size() <=1) {
            bannerView.setIndicatorVisible(false);
        }
        bannerView.setPages(finalItems, mzHolderCreator);

    }

    public interface OnButtonClickListener {
        void onConfirm(CommonDialogConfig.ActionBean type);
    }
}
