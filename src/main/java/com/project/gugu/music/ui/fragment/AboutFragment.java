/*
 * Shows the app's about screen. init marks the content as loaded and fills in the version text.
 * Three tappable rows share onClick: share sends a plain-text ACTION_SEND chooser carrying the
 * store URL from Firebase Remote Config, rate opens that same URL, and privacy policy opens
 * CommonActivity with screen type 5. No view or presenter is created, and getData does nothing.
 */
package com.project.gugu.music.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.project.gugu.music.R;
import com.project.gugu.music.service.base.BasePresenter;
import com.project.gugu.music.service.base.BaseView;
import com.project.gugu.music.service.firebase.AnalyticsHelper;
import com.project.gugu.music.ui.activity.CommonActivity;
import com.project.gugu.music.ui.base.BaseFragment;
import com.project.gugu.music.utils.CommonUtil;

public class AboutFragment extends BaseFragment {


    @BindView(R.id.iv_icon)
    ImageView iv_icon;
    @BindView(R.id.tv_version_name)
    TextView tv_version_name;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    /**
     * These ids must match the three views that the ViewBinder wires to onClick; an id left out
     * there never reaches this method.
     */
    @OnClick({R.id.tv_share, R.id.tv_rate, R.id.tv_privacy_policy})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                AnalyticsHelper.eventClickMenuItem(getContext(), "click_share");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Share and rate both read the store link from the same Remote Config key.
                String url = FirebaseRemoteConfig.getInstance().getString("url_google_play");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Try MusicFM APP! " + url);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share to"));
                break;
            case R.id.tv_rate:
                AnalyticsHelper.eventClickMenuItem(getContext(), "click_rate");
                String urlGooglePlay = FirebaseRemoteConfig.getInstance().getString("url_google_play");
                openBrower(urlGooglePlay);
                break;
            case R.id.tv_privacy_policy:
                Intent intent = new Intent(getActivity(), CommonActivity.class);
                // CommonActivity uses the integer extra under "fragmentType" to choose its screen;
                // CheckMoreRankFragment sends 2 under the same key.
                intent.putExtra("fragmentType", 5);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void init() {
        showSuccessLayout();
        // The version name is put into the placeholder of the about_current_ver string resource.
        String currentVersion = String.format(getString(R.string.about_current_ver), CommonUtil.getVersionName());
        tv_version_name.setText(currentVersion);
    }

    @Override
    public void getData() {

    }

    @Override
    public BaseView creatView() {
        return null;
    }

    @Override
    public BasePresenter creatPresenter() {
        return null;
    }

    /**
     * Opens the link with ACTION_VIEW. If no installed app can handle it, startActivity throws
     * ActivityNotFoundException, and a short toast is shown instead of letting the screen crash.
     */
    private void openBrower(String urlLink) {
        Uri uri = Uri.parse(urlLink);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "Couldn't find PlayStore on this device", Toast.LENGTH_SHORT).show();
        }

    }

}
