/*
 * Home screen of the test suite: it shows the media id and keeps a loading dialog up while
 * AdManager initialises. On success it adds the ad spots list; on failure it shows a toast and
 * finishes. The listener is registered before initTestSuite is called, so a result that arrives
 * from that call already finds it.
 */
package com.jalreza.libs.testsuite.activities;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jalreza.libs.testsuite.R;
import com.jalreza.libs.testsuite.fragments.AdSpotsFragment;
import com.jalreza.libs.testsuite.utils.AdManager;
import com.jalreza.libs.testsuite.utils.AdstirTestSuiteInitListener;
import com.jalreza.libs.testsuite.utils.LoadingProgressDialog;

public class AdstirTestSuiteActivity extends AppCompatActivity {

    /**
     * This instance's dialog; after a recreation it is the one restored with the activity's state.
     */
    public LoadingProgressDialog loadingProgressDialog;
    public AdstirTestSuiteInitListener initListener;

    /**
     * Created once per activity instance and then reused, so every call returns the same listener
     * object.
     */
    private AdstirTestSuiteInitListener getInitListener() {

        if (initListener == null) {
            initListener = new AdstirTestSuiteInitListener() {
                @Override
                public void onFailed() {
                    // On failure the dialog is closed first, then the user is told, and the screen
                    // finishes.
                    loadingProgressDialog.dismissAllowingStateLoss();
                    Toast.makeText(AdstirTestSuiteActivity.this, "Activityの起動に失敗しました。", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onSucceed() {

                    AdSpotsFragment fragment;
                    FragmentTransaction transaction;
                    fragment = new AdSpotsFragment();
                    transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.list_container, fragment, "fragment");
                    // Uses a state-loss commit because initialisation may finish after the
                    // activity has saved its state, when a plain commit would throw.
                    transaction.commitAllowingStateLoss();
                    loadingProgressDialog.dismissAllowingStateLoss();
                }
            };

        }
        return initListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adstir_test_suite);
        TextView mediaSymbolTextView = findViewById(R.id.text_home_media_symbol);
        mediaSymbolTextView.setText(AdManager.getInstance().getMediaId());

        // Looked up by tag so a recreated activity adopts the dialog restored with its state
        // instead of stacking a second one.
        loadingProgressDialog = (LoadingProgressDialog) getSupportFragmentManager().findFragmentByTag("LOADING");
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.newInstance(this);
            loadingProgressDialog.show(getSupportFragmentManager(), "LOADING");
        }
        AdManager.getInstance().setAdstirTestSuiteInitListener(getInitListener());
        AdManager.getInstance().initTestSuite(this);
    }
}
