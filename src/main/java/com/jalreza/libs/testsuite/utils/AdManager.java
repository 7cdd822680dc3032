/*
 * Process-wide singleton that fetches the interstitial init response, turns it into the
 * AdMediaInfo the list screens read, and passes a network list adapter between screens. Callers
 * set the media id, spots and listener, then call initTestSuite. Once GooglePlayId calls back, it
 * builds the init URL, performs the GET with retries while holding initLock, and stores the parsed
 * response through setInitResponse. Each path through that callback reports exactly once to the
 * listener, through postOnSucceed or postOnFailed.
 */
package com.jalreza.libs.testsuite.utils;

import android.app.Activity;
import android.os.Handler;

import com.jalreza.common.AdStirHttpClient;
import com.jalreza.common.GooglePlayId;
import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.InterstitialEndPoint;
import com.jalreza.interstitial.AdstirInterstitial;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialInitResponse;
import com.jalreza.interstitial.mediationadapter.AdapterBase;
import com.jalreza.interstitial.mediationadapter.AdapterFactory;
import com.jalreza.libs.testsuite.viewdata.NetworkDetailsListAdapter;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class AdManager {
  public static final AdManager ourInstance = new AdManager();
  public AdMediaInfo adMediaInfo;
  public AdstirInterstitialInitResponse initResponse;

  public AdstirTestSuiteInitListener initListener;

  public String mediaId;
  public int[] spots;
  public NetworkDetailsListAdapter networkDetailsListAdapter;
  public final int TIMEOUT = 30000;
  /**
   * Counts attempts, not retries: at most two GETs, each followed by a 5000 ms sleep when it
   * returns null, including after the last one, so a fully failing fetch adds about 10 seconds to
   * the two attempts.
   */
  public final int MAX_RETRY_COUNT = 2;
  /**
   * Serializes the fetch-and-store in initTestSuite, so overlapping callbacks cannot interleave
   * their writes to initResponse and adMediaInfo.
   */
  public Object initLock = new Object();
  /**
   * The no-arg constructor binds it to the looper of the thread that first loads AdManager, since
   * the instance is created in a static initializer; listener callbacks run there.
   */
  public final Handler handler = new Handler();
  /**
   * Server class names are appended to this prefix, e.g. className "SampleAdapter" becomes
   * com.jalreza.interstitial.mediationadapter.SampleAdapter.
   */
  public final String ADAPTER_PACKAGE_NAME = "com.jalreza.interstitial.mediationadapter.";
  public InterstitialEndPoint endPoint = new InterstitialEndPoint();

  public static AdManager getInstance() {
    return ourInstance;
  }

  public AdManager() {
  }


  /**
   * Does nothing without a listener; otherwise a short-lived thread posts onFailed to handler, and
   * any exception the listener throws is logged instead of propagating.
   */
  private void postOnFailed() {
    if (initListener != null) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          handler.post(new Runnable() {
            @Override
            public void run() {
              try {
                initListener.onFailed();
              } catch (Exception exception) {
                Log.d(exception);
              }

            }
          });

        }
      }).start();
    }

  }

  private void postOnSucceed() {
    if (initListener != null) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          handler.post(new Runnable() {
            @Override
            public void run() {
              try {
                initListener.onSucceed();
              } catch (Exception exception) {
                Log.d(exception);
              }
            }
          });

        }
      }).start();
    }
  }

  /**
   * Joins ADAPTER_PACKAGE_NAME with the entry's class name and lets AdapterFactory build it for
   * the entry's ad type; callers treat null as not openable.
   */
  public AdapterBase createAdapterBase(AdNetworkParameters adNetworkParameters) {
    return AdapterFactory.getAdapter(ADAPTER_PACKAGE_NAME + adNetworkParameters.getClassName(),
            adNetworkParameters.getAdType());
  }

  /**
   * Returns true only if the class loads, has a public no-arg constructor, instantiates and casts
   * to AdapterBase; any exception on that path is logged and gives false.
   */
  public boolean findAdNetworkAdapter(AdNetworkParameters adNetworkParameters) {
    try {
      // Adpterを所得する
      Class cls = Class.forName(ADAPTER_PACKAGE_NAME + adNetworkParameters.getClassName());
      if (cls == null) {
        return false;
      }
      @SuppressWarnings("unchecked") final AdapterBase adapterBase = (AdapterBase) cls.getConstructor().newInstance();
      return true;
    } catch (Exception exception) {
      Log.e(exception);
      return false;
    }
  }

  public AdMediaInfo getAdMediaInfo() {
    return adMediaInfo;
  }

  public AdstirInterstitialInitResponse getInitResponse() {
    return initResponse;
  }

  public String getMediaId() {
    return mediaId;
  }

  public NetworkDetailsListAdapter getNetworkDetailsListAdapter() {
    return networkDetailsListAdapter;
  }

  public int[] getSpots() {
    return spots;
  }

  public void initTestSuite(final Activity activity) {
    GooglePlayId.getGooglePlayId(activity, new GooglePlayId.GooglePlayIdListenner() {

      @Override
      public void returnGooglePlayId(String googlePlayId) {
        AdStirHttpClient client;
        synchronized (initLock) {

          String url = "";
          // The init URL comes from a static method of AdstirInterstitial reached through
          // reflection, with the stored media id, spots and INIT endpoint; any failure reports
          // onFailed and skips the request.
          try {
            // init urlを取得する
            Method method = AdstirInterstitial.class.getDeclaredMethod("getInitializeUrl", Activity.class, String.class, int[].class, String.class);
            method.setAccessible(true);
            url = (String) method.invoke(null, activity, AdManager.getInstance().getMediaId(),
                    AdManager.getInstance().getSpots(), endPoint.get(EndPointType.INIT));
          } catch (Exception exception) {
            Log.e(exception);
            Log.d("can not start activity");
            postOnFailed();
            return;
          }


          if (url != null) {
            Log.d(url);
            String ua = Http.getUA(activity.getApplicationContext());
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("User-Agent", ua);
            AdStirHttpClient.AdStirHttpResponse response = null;
            for (int i = 0; i < MAX_RETRY_COUNT; i++) {
              client = new AdStirHttpClient(url, TIMEOUT, headerMap);
              response = client.get();
              if (response != null) {
                break;
              }
              try {
                // An interrupt during the pause ends the loop at once and reports failure.
                Thread.sleep(5000);
              } catch (InterruptedException exception) {
                postOnFailed();
                return;
              }
            }
            if (response == null) {
              postOnFailed();
              return;
            }
            String responseString = response.getResponseBody();
            // Success needs HTTP 200 and a non-empty body; any other code or an empty body reports
            // onFailed.
            if (response.getResponseCode() == HttpURLConnection.HTTP_OK && responseString != null && responseString.length() > 0) {
              AdstirInterstitialInitResponse initResponse = AdstirInterstitialInitResponse.getInitResponse(responseString);
              if (initResponse != null) {
                // Passes the same spots array used in the URL, so AdMediaInfo can add "error"
                // entries for spots the response left out.
                AdManager.getInstance().setInitResponse(initResponse, AdManager.getInstance().getSpots());
                postOnSucceed();
              } else {
                postOnFailed();
              }
            } else {
              postOnFailed();
            }


          } else {
            Log.d("url is null");
            postOnFailed();
          }
        }
      }
    });
  }

  public void setAdstirTestSuiteInitListener(AdstirTestSuiteInitListener listener) {
    initListener = listener;
  }

  /**
   * Replaces both initResponse and adMediaInfo; the media id is read at call time, so setMediaId
   * must come first for the new AdMediaInfo to carry it.
   */
  public void setInitResponse(AdstirInterstitialInitResponse initResponse, int... requestSpotNo) {
    this.initResponse = initResponse;
    ArrayList<AdstirInterstitialConfig> configs = initResponse.getConfigs();
    adMediaInfo = new AdMediaInfo(getMediaId(), configs, requestSpotNo);
  }

  public void setMediaId(String mediaId) {
    this.mediaId = mediaId;
  }

  /**
   * AdSpotDetailsFragment stores its list adapter here just before starting
   * NetworkDetailsActivity; each call overwrites the previous value.
   */
  public void setNetworkDetailsListAdapter(NetworkDetailsListAdapter networkDetailsListAdapter) {
    this.networkDetailsListAdapter = networkDetailsListAdapter;
  }

  public void setSpots(int[] spots) {
    this.spots = spots;
  }
}
