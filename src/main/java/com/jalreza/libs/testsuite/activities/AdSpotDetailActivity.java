/*
 * Shows one ad spot's number, media id and ad type, hosts the list fragment of its networks, and
 * on a button press fetches every listed network that has parameters, all at once. bulkLoad starts
 * one fetch per list row, each with a listener bound to that row's position. Each listener marks
 * its row done and removes its class name from loadingList, the shared list of loads still
 * pending. The loading dialog closes when that list empties or when a ten-minute timer fires,
 * whichever comes first, and onDestroy cancels the timer. onCreate must set currentSpot and
 * fragment before ViewHolder is built, since ViewHolder's button handler uses both.
 */
package com.jalreza.libs.testsuite.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jalreza.common.AdstirErrorCode;
import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialDistResponse;
import com.jalreza.interstitial.mediationadapter.AdapterBase;
import com.jalreza.interstitial.mediationadapter.AdapterListener;
import com.jalreza.libs.testsuite.R;
import com.jalreza.libs.testsuite.fragments.AdSpotDetailsFragment;
import com.jalreza.libs.testsuite.utils.AdManager;
import com.jalreza.libs.testsuite.utils.AdNetworkParameters;
import com.jalreza.libs.testsuite.utils.AdSpotInfo;
import com.jalreza.libs.testsuite.utils.LoadingProgressDialog;
import com.jalreza.libs.testsuite.viewdata.AdNetworkItem;
import com.jalreza.libs.testsuite.viewdata.NetworkDetailsListAdapter;
import com.jalreza.videoreward.AdstirVideoRewardResult;

import java.util.ArrayList;

public class AdSpotDetailActivity extends AppCompatActivity {
    /**
     * Timeout for the bulk-load dialog in milliseconds, the unit Handler.postDelayed takes: 10 ×
     * 60 × 1000 = 600000, or ten minutes.
     */
    public static final int TIMER_PERIOD = 10 * 60 * 1000;
    public int currentSpot;
    public ViewHolder viewHolder;
    public LoadingProgressDialog loadingProgressDialog;
    public AdSpotDetailsFragment fragment;
    /**
     * Class names of networks whose load has not yet answered; bulkLoad refills it and each
     * listener callback removes one entry, so an empty list means every started load has reported
     * back.
     */
    public ArrayList<String> loadingList = new ArrayList<>();
    public Handler handler = new Handler();
    /**
     * Timeout action posted by bulkLoad; the state-loss variant lets it dismiss the dialog even
     * after the activity has saved its state.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadingProgressDialog.dismissAllowingStateLoss();
        }
    };

    /**
     * ネットワーク一括ロード
     */
    private void bulkLoad() {
        // Uses the same "LOADING" tag that onCreate looks up, so a dialog restored after
        // recreation is found and closed there.
        loadingProgressDialog = LoadingProgressDialog.newInstance(AdSpotDetailActivity.this);
        loadingProgressDialog.show(getSupportFragmentManager(), "LOADING");
        AdSpotInfo spot = AdManager.getInstance().getAdMediaInfo().getSpots().get(currentSpot);
        if (spot == null || spot.getNetworkParametersMap() == null) {
            return;
        }

        final NetworkDetailsListAdapter adapter = fragment.getAdapter();

        final int count = adapter.getItemList().size();
        // The pending list is filled from every configured network before any fetch starts, so a
        // listener that answers during the loop still finds its entry to remove.
        loadingList = new ArrayList<>(spot.getNetworkParametersMap().keySet());

        for (int i = 0; i < count; i++) {
            AdNetworkItem item = adapter.getItem(i);
            if (item == null) continue;

            // Rows are matched to parameters by class name; a row whose class has no entry is
            // skipped and never fetched.
            AdNetworkParameters param = spot.getNetworkParametersMap().get(item.className);
            if (param != null) {
                AdapterBase adstirAdapter = AdManager.getInstance().createAdapterBase(param);
                if (adstirAdapter == null) {
                    // No adapter can be built for this network, so nothing will ever answer for
                    // it; dropping its name here keeps the pending list from waiting on it.
                    loadingList.remove(item.className);
                    continue;
                }
                adstirAdapter.setDistResponse(new AdstirInterstitialDistResponse());
                adstirAdapter.setType(spot.getType());
                adstirAdapter.setParameters(item.getParamsInfo().getParameterMap());
                // The listener is bound to i, the row's position, so its callback marks this row
                // even when the rows finish loading in any order.
                adstirAdapter.fetch(this, createAdapterListener(i), 1);

                Log.d("class : " + item.className + " , pos : " + i);
            }
        }

        // Example: three configured networks, one with no buildable adapter and two fetched; the
        // list holds two names here unless both already answered during the loop, in which case it
        // is empty and the dialog closes at once with no timer started.
        if (loadingList.size() == 0) {
            loadingProgressDialog.dismiss();
        } else {
            // TIMER_PERIOD後にLOADINGPROGRESS DIALOGを消す。（いくつかのadapterがloadを完了できない場合のケアです）
            if (handler != null) {
                handler.postDelayed(runnable, TIMER_PERIOD);
            }
        }
    }

    /**
     * 一括ロード用のリスナーを作成
     *
     * @return AdapterListener
     */
    private AdapterListener createAdapterListener(final int adapter_position) {
        // Each listener looks its row up again at callback time through the fragment's current
        // adapter instead of holding on to the item.
        return new AdapterListener() {
            @Override
            public void onLoad(int spotNo) {

                NetworkDetailsListAdapter adapter = fragment.getAdapter();
                AdNetworkItem item = adapter.getItem(adapter_position);
                if (item == null) return;
                // Marks the row so the list can show it as loaded.
                item.getParamsInfo().setLoadComplete();

                Log.d("Load : " + adapter_position + ", class : " + item.getParamsInfo().getClassName());
                // The redraw goes through runOnUiThread because the thread this callback runs on
                // is not fixed here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                // 対象のロード状態の属性をリストから削除
                loadingList.remove(item.getParamsInfo().getClassName());
                // 全てのロードが終わったらローディングダイアログを閉じる
                if (loadingList.size() == 0) {
                    // タイムアウト用のタイマーを止める
                    handler.removeCallbacks(runnable);
                    // A screen destroyed meanwhile (recreated) took its dialog with it.
                    if (!isDestroyed()) loadingProgressDialog.dismissAllowingStateLoss();
                }
            }

            // A failure ends a row's load just as a success does: the row is marked and its name
            // leaves the pending list, so one failing network does not hold the dialog open until
            // the timeout. Unlike onLoad, it does not redraw the list.
            @Override
            public void onFailed(int spotNo, AdstirErrorCode adstirErrorCode) {

                Log.d("onFailed");
                final NetworkDetailsListAdapter adapter = fragment.getAdapter();
                AdNetworkItem item = adapter.getItem(adapter_position);
                if (item == null) return;
                // Networkレコードに対してロードが完了したフラグを立てる
                item.getParamsInfo().setLoadComplete();
                // ロード中の属性をリストから削除
                Log.d("Load : " + adapter_position + ", class : " + item.getParamsInfo().getClassName());
                loadingList.remove(item.getParamsInfo().getClassName());
                // 全てのロードが終わったらローディングダイアログを閉じる
                if (loadingList.size() == 0) {
                    handler.removeCallbacks(runnable);
                    // The timer is cancelled before dismissal so the timeout runnable does not
                    // fire later on a dialog already closed.
                    if (!isDestroyed()) loadingProgressDialog.dismissAllowingStateLoss();
                }
            }

            // The remaining callbacks concern showing an ad, which the bulk load never does, so
            // they are left empty.
            @Override
            public void onReward() {

            }

            @Override
            public void onRewardCanceled() {

            }

            @Override
            public void onClose() {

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


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_spot_detail);
        // A loading dialog restored with the activity's state belongs to the screen before, whose
        // load answers that screen; this one starts over, so the dialog goes.
        LoadingProgressDialog restored = (LoadingProgressDialog) getSupportFragmentManager().findFragmentByTag("LOADING");
        if (restored != null) restored.dismiss();
        // A missing extra reads as 0, and 0 is treated as no spot: the method returns before the
        // fragment and ViewHolder are created, so the bulk-load button is never wired.
        int spotNum = getIntent().getIntExtra("ad_spot_no", 0);
        if (spotNum == 0) {
            Log.e("spot not found");
            return;
        }
        currentSpot = spotNum;
        AdSpotInfo spot = AdManager.getInstance().getAdMediaInfo().getSpots().get(currentSpot);

        // A list restored with the activity's state gets its spot again instead of a second list.
        fragment = (AdSpotDetailsFragment) getSupportFragmentManager().findFragmentByTag("ad_network_detail_fragment");
        if (fragment != null) {
            fragment.setAdSpotInfo(spot);
        } else {
            fragment = new AdSpotDetailsFragment();
            fragment.setAdSpotInfo(spot);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.list_ad_spot_detail_container, fragment, "ad_network_detail_fragment");
            transaction.commit();
        }

        // Built last because its constructor reads currentSpot and binds the button to bulkLoad,
        // which goes through fragment.
        viewHolder = new ViewHolder();
    }

    @Override
    protected void onDestroy() {
        // A bulk-load timeout still pending goes with the screen.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Finds the header views and fills them once from the current spot; its fields keep the views
     * it found.
     */
    public class ViewHolder {
        public TextView spotTextView;
        public TextView symbolTextView;
        public TextView adTypeTextView;
        public Button bulkLoad;


        public ViewHolder() {
            AdSpotInfo spot = AdManager.getInstance().getAdMediaInfo().getSpots().get(currentSpot);
            // Without a spot none of the views are looked up, so every field stays null and the
            // button gets no handler.
            if (spot == null) return;
            spotTextView = (TextView) findViewById(R.id.text_ad_spot_detail_spot_no);
            spotTextView.setText(String.valueOf(currentSpot));
            symbolTextView = (TextView) findViewById(R.id.text_ad_spot_detail_media_symbol);
            symbolTextView.setText(AdManager.getInstance().getMediaId());
            adTypeTextView = (TextView) findViewById(R.id.text_ad_spot_detail_ad_type);

            adTypeTextView.setText(getAdTypeLocalize(spot.getType()));

            // ネットワーク一括ロードボタン
            bulkLoad = (Button) findViewById(R.id.button_bulk_load);
            bulkLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bulkLoad();
                }
            });
        }


        /**
         * Only the exact type string "vrm" maps to the video reward label; any other type is shown
         * as interstitial.
         */
        private String getAdTypeLocalize(String type) {
            if (type.equals("vrm")) {
                return getString(R.string.text_video_reward);
            } else {
                return getString(R.string.text_interstitial);
            }
        }


    }
}
