/*
 * Lets the user load and then show one network's ad, chosen by its position in the shared network
 * list, through a single button driven by a small state machine. LoadStateContext holds the
 * current LoadState; each change updates the button text, routes presses to the new state and runs
 * its entry action. A press in Waiting enters Loading, whose entry opens the loading dialog and
 * fetches; the adapter listener then moves to Loaded or LoadFail. In Loaded a press shows the ad,
 * and closing the ad returns to Waiting. onCreate must configure the adapter before any press can
 * start the fetch.
 */
package com.jalreza.libs.testsuite.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.jalreza.common.AdstirErrorCode;
import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialDistResponse;
import com.jalreza.interstitial.mediationadapter.AdapterBase;
import com.jalreza.interstitial.mediationadapter.AdapterListener;
import com.jalreza.libs.testsuite.R;
import com.jalreza.libs.testsuite.utils.AdManager;
import com.jalreza.libs.testsuite.utils.LoadingProgressDialog;
import com.jalreza.libs.testsuite.viewdata.AdNetworkItem;
import com.jalreza.videoreward.AdstirVideoRewardResult;

public class NetworkDetailsActivity extends AppCompatActivity {

    public AdapterBase adstirAdapter;
    public Button loadAndShowButton;
    public LoadingProgressDialog loadingProgressDialog;

    public LoadStateContext loadStateContext;
    /**
     * Created lazily by getListener and reused for every fetch, so every state change driven by a
     * load result comes through the same object.
     */
    public AdapterListener listener;

    private AdapterListener getListener() {
        if (listener == null) {
            listener = new AdapterListener() {
                @Override
                public void onLoad(int spotNo) {

                    // Load results only change the state; the state being entered does the dialog
                    // and list work.
                    loadStateContext.changeState(new LoadedState());
                }

                @Override
                public void onFailed(int spotNo, AdstirErrorCode adstirErrorCode) {

                    loadStateContext.changeState(new LoadFailState());
                }

                @Override
                public void onReward() {

                }

                @Override
                public void onRewardCanceled() {

                }

                @Override
                public void onClose() {

                    // Once a shown ad is closed, the button goes back to offering a fresh load.
                    loadStateContext.changeState(new WaitingState());
                }

                @Override
                public void onFinished(AdstirVideoRewardResult adstirVideoRewardResult) {

                }

                @Override
                public void onClicked() {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onStartFailed(int spotNo, AdstirErrorCode adstirErrorCode) {

                }
            };
        }
        return listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_details);
        // A loading dialog restored with the activity's state belongs to the screen before, whose
        // load answers that screen; this one starts over, so the dialog goes.
        LoadingProgressDialog restored = (LoadingProgressDialog) getSupportFragmentManager().findFragmentByTag("LOADING");
        if (restored != null) restored.dismiss();
        // -1 is the default when the extra is absent; the screen then keeps no title and a button
        // that does nothing.
        int sel_pos = getIntent().getIntExtra("adapter_position", -1);
        if (sel_pos == -1) {
            Log.e("adapter_position not found");
            return;
        }
        // The item is read from the list adapter that AdManager keeps, at the position passed in
        // the intent.
        AdNetworkItem ad_net_item = AdManager.getInstance().getNetworkDetailsListAdapter().getItem(sel_pos);
        if (ad_net_item == null) return;
        super.setTitle(ad_net_item.getParamsInfo().getClassName());

        // Loadボタン
        loadAndShowButton = (Button) findViewById(R.id.button_load_and_show);
        // The state context is made only once there is an adapter, so a null adapter leaves the
        // button with no state and a press does nothing.
        adstirAdapter = AdManager.getInstance().createAdapterBase(ad_net_item.getParamsInfo());
        if (adstirAdapter == null) return;
        // このボタンを操作するstateContext
        loadStateContext = new LoadStateContext(loadAndShowButton);
        // The context built just above has already entered WaitingState, which set the button's
        // text and handler. Configuring the adapter afterwards still comes before any press, since
        // only a press in WaitingState starts the fetch.
        adstirAdapter.setDistResponse(new AdstirInterstitialDistResponse());
        adstirAdapter.setType(ad_net_item.getParamsInfo().getAdType());
        adstirAdapter.setParameters(ad_net_item.getParamsInfo().getParameterMap());
    }


    /////////////////////////////////// LOAD ADの状態遷移 //////////////////////////////////////////////

    // 状態遷移を管理するコンテキスト
    public class LoadStateContext implements Context {

        public LoadState currentState;
        public Button btn;

        public LoadStateContext(Button button) {

            btn = button;
            // LoadStateContext生成時にまずこの状態をセットする
            this.changeState(new WaitingState());
        }

        /**
         * 状態を切り替える
         */
        @Override
        public void changeState(final LoadState newState) {

            // Set before the text update and the entry action so that both, and later clicks, read
            // the new state.
            currentState = newState;
            // runOnUiThread runs at once on the main thread and otherwise posts, so when a result
            // callback arrives off the main thread the text can change slightly after the rest of
            // this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.d(currentState.getButtonText());
                    btn.setText(currentState.getButtonText());
                }
            });

            // The handler reads currentState at click time instead of capturing newState, so a
            // click always goes to the latest state.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ボタン押下時の処理は現在の状態に任せる
                    currentState.buttonPressed();
                }
            });
            // 新しい状態に入った時の処理を行う
            currentState.willStateChange();
        }
    }

    // 状態遷移を管理するクラスの振る舞をまとめたもの（インターフェイス）
    public interface Context {

        void changeState(LoadState currentState);
    }

    // 状態遷移を行うクラスの振る舞をまとめたもの（インターフェイス）
    public interface LoadState {

        /**
         * Called on each click while this state is current.
         */
        void buttonPressed();

        /**
         * Entry action, run by changeState after the state is set and the click handler is
         * replaced.
         */
        void willStateChange();

        String getButtonText();
    }

    public class WaitingState implements LoadState {

        /**
         * Private, yet the enclosing activity still constructs it, which Java allows within the
         * same top-level class.
         */
        private WaitingState() {
        }

        @Override
        public void buttonPressed() {
            // ロードに状態遷移
            loadStateContext.changeState(new LoadingState());
        }

        @Override
        public void willStateChange() {
        }

        @Override
        public String getButtonText() {
            return getString(R.string.text_do_load);
        }
    }

    public class LoadingState implements LoadState {

        @Override
        public void buttonPressed() {
            // ロード中はボタンを押してもなにもしない
        }

        /**
         * The dialog is shown before fetch so that a result arriving during fetch finds a dialog
         * to dismiss.
         */
        @Override
        public void willStateChange() {
            // ローディングダイアログを表示してロードを開始する
            loadingProgressDialog = LoadingProgressDialog.newInstance(NetworkDetailsActivity.this);
            loadingProgressDialog.show(getSupportFragmentManager(), "LOADING");
            adstirAdapter.fetch(NetworkDetailsActivity.this, getListener(), 1);
        }

        @Override
        public String getButtonText() {
            return getString(R.string.text_loading);
        }
    }

    public class LoadFailState implements LoadState {

        @Override
        public void buttonPressed() {
            // A retry goes straight into a new load, which opens a new dialog.
            loadStateContext.changeState(new LoadingState());
        }

        @Override
        public void willStateChange() {
            // Assumes LoadFail is only entered from LoadingState, which created the dialog. The
            // load may end after the screen has saved its state, hence the state-loss variant, or
            // after it was destroyed, with its dialog.
            if (!isDestroyed()) loadingProgressDialog.dismissAllowingStateLoss();
        }

        @Override
        public String getButtonText() {
            return getString(R.string.text_load_fail);
        }
    }


    public class LoadedState implements LoadState {

        @Override
        public void buttonPressed() {
            // 広告を表示する
            adstirAdapter.show(1);
        }

        @Override
        public void willStateChange() {
            // ロードステートから切り替わったときの処理
            if (!isDestroyed()) loadingProgressDialog.dismissAllowingStateLoss();

            // The position is read again from the intent because the state keeps no reference to
            // the item; the row is then marked as loaded in the shared list and redrawn on the
            // main thread.
            int sel_pos = getIntent().getIntExtra("adapter_position", -1);
            if (sel_pos == -1) {
                Log.e("adapter_position not found");
                return;
            }
            AdNetworkItem ad_net_item = AdManager.getInstance().getNetworkDetailsListAdapter().getItem(sel_pos);
            if (ad_net_item == null) return;
            ad_net_item.getParamsInfo().setLoadComplete();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().getNetworkDetailsListAdapter().notifyDataSetChanged();
                }
            });
        }

        @Override
        public String getButtonText() {
            return getString(R.string.text_show_ad);
        }
    }
}
