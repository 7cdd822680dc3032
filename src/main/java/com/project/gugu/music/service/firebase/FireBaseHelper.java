/*
 * Static helpers that read and write Firebase Realtime Database nodes under "v2" and read Remote
 * Config flags. Each read registers a single-value listener, so its result arrives once,
 * asynchronously, and is handed to a view, to the application object or to an upgrade dialog shown
 * on an activity. Cancelled reads are ignored or only logged. getGeoIp adds a network step: it
 * fetches IP location data on an io thread, uploads it once per distinct IP through
 * storeInFirebase, remembers that IP in shared preferences, and reports an analytics event. Remote
 * Config also picks the rewarded ad network.
 */
package com.project.gugu.music.service.firebase;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.project.gugu.music.app.MyApplication;
import com.project.gugu.music.service.RetrofitService;
import com.project.gugu.music.service.entity.BannerEntity;
import com.project.gugu.music.service.entity.FeedbackModel;
import com.project.gugu.music.service.entity.GeoIpResponseModel;
import com.project.gugu.music.service.entity.GoogleApiKeyModel;
import com.project.gugu.music.service.entity.VersionEntity;
import com.project.gugu.music.service.view.DiscoveryView;
import com.project.gugu.music.service.view.MineView;
import com.project.gugu.music.ui.dialog.UpgradeVerDialog;
import com.project.gugu.music.utils.CommonUtil;
import com.project.gugu.music.utils.TelephonyHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FireBaseHelper {
    /**
     * Reassigned on every getInstance call, so it only ever holds the instance last returned.
     */
    private static FirebaseDatabase database;
    /**
     * Root reference, replaced each time getReference runs.
     */
    private static DatabaseReference mDatabase;

    public static FirebaseDatabase getInstance() {
        database = FirebaseDatabase.getInstance();
        return database;
    }

    public static DatabaseReference getReference() {
        mDatabase = FireBaseHelper.getInstance().getReference();
        return mDatabase;
    }

    /**
     * Asks once for the first 13 children of v2/hot_keywords ordered by their values; the caller's
     * listener gets the snapshot or the cancellation.
     */
    public static void getHotWords(ValueEventListener listener) {

        FireBaseHelper.getReference().child("v2").child("hot_keywords")
                .orderByValue().limitToFirst(13).addListenerForSingleValueEvent(listener);

    }

    /**
     * Reads v2/checkVer once and shows an upgrade dialog only when the remote versionCode is
     * higher than the installed one and the application's isShowVersionCheck flag is set. For
     * example, remote 12 against installed 11 shows a dialog, while 12 against 12, or a node with
     * no value, shows nothing.
     */
    public static void setVersionListener(Activity activity) {
        getInstance().getReference("v2/checkVer").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                VersionEntity data = dataSnapshot.getValue(VersionEntity.class);
                if (data == null) {
                    return;
                }
                if (data.getVersionCode() > CommonUtil.getVersionCode()) {
                    if (MyApplication.getInstance().isShowVersionCheck) {
                        // Forced updates pass true to the dialog; in that dialog confirm opens the
                        // download URL, while the Google Play button opens the store URL.
                        if (data.isForceUpdate()) {//强制更新  //非强制更新

                            //覆盖安装
                            UpgradeVerDialog dialog =
                                    new UpgradeVerDialog(activity, data.getVersion(), data.getContent(),
                                            true, new UpgradeVerDialog.OnButtonClickListener() {
                                        @Override
                                        public void onConfirm() {

                                            Uri uri = Uri.parse(data.getDownloadUrl());
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                        }

                                        @Override
                                        public void onGooglePlay() {
                                            Uri uri = Uri.parse(data.getUrl());
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                        }
                                    });
                            dialog.show();

                        } else {
                            // In the optional-update dialog both buttons open the same url field.
                            UpgradeVerDialog dialog =
                                    new UpgradeVerDialog(activity, data.getVersion(), data.getContent(),
                                            new UpgradeVerDialog.OnButtonClickListener() {
                                        @Override
                                        public void onConfirm() {
                                            Uri uri = Uri.parse(data.getUrl());
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                        }

                                        @Override
                                        public void onGooglePlay() {
                                            Uri uri = Uri.parse(data.getUrl());
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                        }
                                    });
                            dialog.show();

                        }
                    }


                }
            }

            // A cancelled read shows no dialog and reports nothing.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Loads v2/yt_api_keys once and passes the mapped model to the application; if the node has no
     * value, null is passed.
     */
    public static void gettApiKey() {
        getInstance().getReference("v2/yt_api_keys").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                GoogleApiKeyModel value = dataSnapshot.getValue(GoogleApiKeyModel.class);
                MyApplication.getInstance().setGoogleApiKeyModel(value);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("gettApiKey", "onCancelled: " + databaseError);
            }
        });
    }

    /**
     * Maps each child of v2/slideshows, in snapshot order, to a banner item and gives the wrapped
     * list to the view. An empty node yields an empty list, and a cancelled read never calls the
     * view.
     */
    public static void getBannerData(DiscoveryView view) {
        getInstance().getReference("v2/slideshows").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                BannerEntity bannerBean = new BannerEntity();

                List<BannerEntity.ItemBean> list = new ArrayList<>();
                for (DataSnapshot shot : dataSnapshot.getChildren()) {
                    BannerEntity.ItemBean value = shot.getValue(BannerEntity.ItemBean.class);
                    list.add(value);
                }
                bannerBean.setBannerItems(list);
                view.onBannerResult(bannerBean);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Unlike setVersionListener, hands the version entity, which may be null, straight to the view
     * without comparing version codes.
     */
    public static void checkVersion(MineView view) {
        getInstance().getReference("v2/checkVer").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                VersionEntity data = dataSnapshot.getValue(VersionEntity.class);
                view.onVersionResult(data);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * push() makes a new unique child key, so each call adds a separate feedback entry instead of
     * replacing an earlier one.
     */
    public static void sendFeedback(FeedbackModel feedbackModel) {
        FireBaseHelper.getInstance().getReference("v2/feedbacks")
                .push().setValue(feedbackModel);

    }


    /**
     * Returns at once unless the Remote Config flag geo_ip_enabled is true.
     */
    public static void getGeoIp() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        boolean enabled = firebaseRemoteConfig.getBoolean("geo_ip_enabled");
        if (!enabled) {
            return;
        }
        RetrofitService apiService = MyApplication.getInstance().getApiService();
        // A container local to this call; the callbacks dispose it themselves once a result or an
        // error has arrived.
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(apiService.getGeoIp("https://ipapi.co/json")
                .subscribeOn(Schedulers.io())
                .subscribe(geoIpModel -> {
                    if (geoIpModel != null) {
                        SharedPreferences defaultSP = MyApplication.getInstance().getDefaultSP();
                        // The IP string is itself the preference key, so each distinct IP is
                        // uploaded once; a device that later reports a new IP uploads again.
                        boolean hasStored = defaultSP.getBoolean(geoIpModel.getIp(), false);
                        String org = geoIpModel.getOrg();
                        boolean isGoogle = false;
                        if (org != null) {
                            // Only a case-insensitive match of the whole organisation name counts;
                            // a null org leaves the flag false.
                            isGoogle = org.equalsIgnoreCase("Google LLC");
                        }
                        //上传firebase 并在本地记录
                        if (!hasStored) {
                            storeInFirebase(geoIpModel);
                            defaultSP.edit().putBoolean(geoIpModel.getIp(), true).apply();
                        }
                        // Sent after every non-null response, whether or not this IP had been
                        // stored before.
                        AnalyticsHelper.eventUserPortrait(isGoogle);
                        compositeDisposable.dispose();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    compositeDisposable.dispose();
                }));
    }

    /**
     * Fills the geo model with the background-play and download flags, a date-time string and SIM
     * details, then pushes it under a new key below v2/devices/<device id>. Repeated calls for one
     * device therefore add entries instead of replacing them.
     */
    public static void storeInFirebase(GeoIpResponseModel model) {
        // FULL style gives a long, locale-dependent date and time text rather than a numeric
        // timestamp.
        DateFormat df = SimpleDateFormat.getDateTimeInstance(
                SimpleDateFormat.FULL, SimpleDateFormat.FULL);
        String uuid = CommonUtil.getUniquePsuedoID();
        MyApplication application = MyApplication.getInstance();
        model.setBackgroundable(application.isBackgroundPlay);
        model.setDownloadable(application.downloadAble);
        model.setDate(df.format(new Date()));
        model.setSimState(TelephonyHelper.getSimState(application.getApplicationContext()));
        model.setSimOperatorName(TelephonyHelper.getSimOperatorName(application.getApplicationContext()));
        FireBaseHelper.getInstance().getReference("v2/devices")
                .child(uuid)
                .push().setValue(model);
    }





    /**
     * Returns ADMOB only when the Remote Config string ad_rewarded_type equals "ADMOB" ignoring
     * case; every other value falls back to FLUCT. For example, "admob" picks ADMOB, while "fluct"
     * or "other" picks FLUCT.
     */
    public static AD_TYPE getRewardedAdType() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String ad_rewarded_type = firebaseRemoteConfig.getString("ad_rewarded_type");
        if (ad_rewarded_type.equalsIgnoreCase(AD_TYPE.ADMOB.toString())) {
            return AD_TYPE.ADMOB;
        }
        return AD_TYPE.FLUCT;
    }

    /**
     * Rewarded ad networks that Remote Config can choose between.
     */
    public enum AD_TYPE {
        ADMOB, FLUCT
    }
}
