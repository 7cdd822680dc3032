package com.project.gugu.music.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.project.gugu.music.R;
import com.project.gugu.music.service.PlayerBinder;
import com.project.gugu.music.service.PlayerService;
import com.project.gugu.music.service.RetrofitHelper;
import com.project.gugu.music.service.RetrofitService;
import com.project.gugu.music.service.entity.GoogleApiKeyModel;
import com.project.gugu.music.service.entity.UserInfoModel;
import com.project.gugu.music.service.firebase.FireBaseHelper;

import java.util.List;
import java.util.Locale;

/**
 * The app: the signed-in user, the YouTube API keys and the switches the screens read. At start it
 * loads the keys and records the device once per IP.
 */
public class MyApplication extends Application {
    // the user id of everything stored while nobody is signed in
    public static final String TRYOUT = "tryout";
    private static MyApplication instance;

    public String currentLanguage;
    // the remote switches for these are not in the code: on by default
    public boolean downloadAble = true;
    public boolean isBackgroundPlay = true;
    public boolean isShowVersionCheck = true;

    private GoogleApiKeyModel googleApiKeyModel;
    // counts the playlist requests; the key index wraps within the key list
    private int playlistKeyCount;
    private UserInfoModel currentUser;
    private PlayerBinder binder;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Language code only, such as "en". It is read once at start, so a later locale change is
        // not seen.
        currentLanguage = Locale.getDefault().getLanguage();
        // Firebase must be initialized before Remote Config and the helper calls use it.
        FirebaseApp.initializeApp(this);
        // These defaults answer getBoolean until fetched values are activated.
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        FireBaseHelper.gettApiKey();
        FireBaseHelper.getGeoIp();
        // BIND_AUTO_CREATE creates the player service as soon as the app starts.
        bindService(new Intent(this, PlayerService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds because PlayerService.onBind returns its PlayerBinder.
                binder = (PlayerBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                binder = null;
            }
        }, BIND_AUTO_CREATE);
    }

    public RetrofitService getApiService() {
        return RetrofitHelper.getInstance(this).getServer();
    }

    public SharedPreferences getDefaultSP() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    // the Remote Config switch "ad_enable" (ConfigEntity.ConfigModel's field names are the remote keys)
    public boolean isAdEnable() {
        return FirebaseRemoteConfig.getInstance().getBoolean("ad_enable");
    }

    public GoogleApiKeyModel getGoogleApiKeyModel() {
        return googleApiKeyModel;
    }

    public void setGoogleApiKeyModel(GoogleApiKeyModel googleApiKeyModel) {
        this.googleApiKeyModel = googleApiKeyModel;
    }

    public int getPlaylistKeyIndex() {
        // googleApiKeyModel must be loaded before this is called.
        List<String> keys = googleApiKeyModel.getPlaylistItems().getKeys();
        // With 3 keys and a count of 7 this gives 1. An empty key list gives 0.
        return keys.isEmpty() ? 0 : playlistKeyCount % keys.size();
    }

    public void countPlaylistKeyIndex() {
        playlistKeyCount++;
    }

    public UserInfoModel getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserInfoModel currentUser) {
        this.currentUser = currentUser;
    }

    public String getCurrentUserId() {
        // With no user, everything is stored under TRYOUT.
        return currentUser == null ? TRYOUT : currentUser.getId();
    }

    // null until the player service is bound
    public PlayerBinder getBinder() {
        return binder;
    }
}
