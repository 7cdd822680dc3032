/*
 * Screen where the user types a suggestion and an optional contact and sends them together with
 * device and app details. init shows the content layout and creates a single FeedbackModel that
 * every send reuses. The send button leads to sentSuggestion, which checks the input, fills the
 * model and hands it to FeedbackPresenter.sendFeedback. When the presenter reports success through
 * the view from creatView, a toast is shown and the host activity finishes.
 */
package com.project.gugu.music.ui.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.project.gugu.music.R;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.entity.FeedbackModel;
import com.project.gugu.music.service.presenter.FeedbackPresenter;
import com.project.gugu.music.service.view.FeedbackView;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackFragment extends BaseFragment<FeedbackView, FeedbackPresenter> {

    @BindView(R.id.et_suggestion)
    EditText etSuggestion;

    @BindView(R.id.et_contact)
    EditText etContact;
    private FeedbackModel feedbackModel;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void init() {
        showSuccessLayout();
        feedbackModel = new FeedbackModel();
    }

    @OnClick(R.id.btn_send)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sentSuggestion();
                break;
        }
    }

    private void sentSuggestion() {
        // Whitespace-only input counts as empty: "   " trims to length 0, so a toast asks for
        // feedback and nothing is sent.
        if (etSuggestion.getText().toString().trim().length() == 0) {
            Toast.makeText(getContext(), getString(R.string.type_feedback), Toast.LENGTH_SHORT).show();
            return;
        }
        // The untrimmed text is stored, because trimming is used only for the emptiness check.
        feedbackModel.setSuggestion(etSuggestion.getText().toString());
        // Contact is optional and left unset when blank, also when an earlier attempt set it.
        if (etContact.getText().toString().trim().length() != 0) {
            feedbackModel.setContact(etContact.getText().toString());
        } else {
            feedbackModel.setContact(null);
        }

        // Formats the send time as year-month-day hour:minute:second in the device's default
        // locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        feedbackModel.setManufacturer(Build.MANUFACTURER);
        feedbackModel.setModel(Build.MODEL);
        feedbackModel.setDeviceId(CommonUtil.getUniquePsuedoID().trim());
        feedbackModel.setEnabled_BGPlay(MyApplication.getInstance().isBackgroundPlay);
        feedbackModel.setVer_sdk(Build.VERSION.RELEASE);
        feedbackModel.setDate(dateFormat.format(new Date()));
        // Fallback version code, replaced by the installed package's when available
        feedbackModel.setVersionCode(String.valueOf(201908081));
        PackageManager pm = getContext().getPackageManager();
        PackageInfo pi;
        // If the package lookup fails, the fallback version code stays and versionName keeps
        // whatever the reused model already held, possibly from an earlier send.
        try {
            pi = pm.getPackageInfo(getContext().getPackageName(), 0);
            feedbackModel.setVersionCode(String.valueOf(pi.versionCode));
            feedbackModel.setVersionName(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getPresenter().sendFeedback(feedbackModel);
    }


    @Override
    public void getData() {
    }

    @Override
    public FeedbackView creatView() {
        return new FeedbackView() {
            @Override
            public void onSuccess() {
                Toast.makeText(getContext(), getString(R.string.success_suggest), Toast.LENGTH_SHORT).show();
                // Closing the host activity leaves the feedback screen once the presenter confirms
                // the send.
                getActivity().finish();
            }
        };
    }

    @Override
    public FeedbackPresenter creatPresenter() {
        return new FeedbackPresenter(getContext());
    }
}
