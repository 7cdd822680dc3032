/*
 * Sends user events to the AD endpoint. The public trackEvent stamps the event with a time, nests
 * its default and optional sets in one JSON object, then either sends it along with every queued
 * event or queues it while the encryption keys are not ready. Each send looks up the Google Play
 * id asynchronously, AES-encrypts the JSON, builds a URL carrying the wrapped key and device
 * details, and issues the GET on a new thread. The static queue lasts for the whole process and is
 * drained only by a later call that finds both keys ready.
 */
package com.jalreza.user_event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.jalreza.common.GooglePlayId;
import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.Network;
import com.jalreza.common.StringUtil;
import com.jalreza.common.endpoint.EndPoint;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.UserEventEndPoint;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AdstirUserEventTracker{

    /**
     * Both static fields are set by the private constructor, which runs when getInstance is first
     * called.
     */
    private static EndPoint endPoint;
    /**
     * Holds events built while the keys were missing. It has no size limit.
     */
    private static Queue<JSONObject> userDataQueue;

    static final String uid_type = "google";

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates exactly one instance.
     */
    private static class AdstirUserEventTrackerHolder {
        private static final AdstirUserEventTracker INSTANCE = new AdstirUserEventTracker();
    }

    public static AdstirUserEventTracker getInstance() {
        return AdstirUserEventTrackerHolder.INSTANCE;
    }

    private AdstirUserEventTracker() {
        endPoint = new UserEventEndPoint();
        userDataQueue = new ArrayDeque<>();
    }

    private String getUrl(Context context, final String udata, final String gpid  ) {
        String eck = AdstirUserEventCipherManager.getInstance().getBase64EncCommonKey();
        // Returning "" here makes the caller skip the send.
        if(StringUtil.isEmpty(eck)){
            return "";
        }

        Map<String, String> parm = new HashMap<String, String>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),0);
            parm.put("app_ver",info.versionName);
        } catch (Exception e){
            Log.e(e);
        }
        parm.put("udata", udata);
        parm.put("origin", context.getPackageName());
        parm.put("uid_type", uid_type);
        parm.put("sdk_ver", "21506");
        parm.put("osv", Build.VERSION.RELEASE);
        parm.put("device", Build.MODEL);
        parm.put("locale", Locale.getDefault().getLanguage());
        parm.put("ua", Http.getUA(context));
        parm.put("connt", Network.getNetworkEnvName(context));
        parm.put("uid", gpid);
        parm.put("eck", eck);
        // The SIM operator code is split into its first three digits (mcc) and the rest (mnc),
        // each parsed as an int. For example, "44001" gives mcc "440" and mnc "1", because the
        // leading zero is lost. A SecurityException leaves both out.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String code = tm.getSimOperator();
                if (!StringUtil.isEmpty(code)) {
                    parm.put("mcc", String.valueOf(Integer.parseInt(code.substring(0, 3))));
                    parm.put("mnc", String.valueOf(Integer.parseInt(code.substring(3,code.length()))));
                }
            }
        }catch(SecurityException e){
        }

        return Http.makeURL(endPoint.get(EndPointType.AD), parm);
    }

    /**
     * Each call waits for the Play id callback, so sends finish asynchronously and in no
     * guaranteed order.
     */
    private void trackEvent(final Context context, final JSONObject udata) {
        final String UA = Http.getUA(context);
        GooglePlayId.GooglePlayIdListenner listenner = new GooglePlayId.GooglePlayIdListenner() {
            @Override
            public void returnGooglePlayId(String gpid) {
                // An empty id counts as opted out. The event is then dropped, not put back on the
                // queue.
                if (StringUtil.isEmpty(gpid)) {
                    Log.i("User is Optouted. adstir SDK not send to UserData.");
                    return;
                }

                String crptedUserData ="";
                try {
                    crptedUserData = AdstirUserEventCipherManager.getInstance().cryptoAES(udata.toString());
                }catch(Exception e){
                    Log.e(e);
                }


                final String url = getUrl( context, crptedUserData, gpid);
                Log.d("track URL: " + url);
                if (StringUtil.isEmpty(url)) {
                    Log.d("url is empty. Nothing to send.");
                    return;
                }
                // The GET runs on its own thread, and its response is ignored.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Http.getHttp(url, 10, UA);
                    }
                }).start();

            }
        };
        GooglePlayId.getGooglePlayId(context, listenner);
    }

    /**
     * A null event, a device below JELLY_BEAN, or test mode all return before anything is queued
     * or sent. Test mode only logs both key-value sets.
     */
    public void trackEvent(final Context context, final AdstirUserEvent userEvent) {

        if (userEvent == null) {
            Log.e("Unable to send data. event is null.");
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Log.i("Not supported under Android 4.1.");
            return;
        }

        if (AdstirUserEvent.testMode) {
            Log.i("AdstirUserEvent is Test Mode. " + "\n"
                    + "default key-value set :" + userEvent.original.toString() + "\n"
                    + "optional key-value set :" + userEvent.optional.toString() + "\n"
                    + "This Data will not be sent to the server.");
            return;
        }
        // The first call starts the asynchronous key fetch. generateCommonKey cannot wrap the AES
        // key until the RSA key has arrived, so early events usually go to the queue.
        AdstirUserEventCipherManager.getInstance().requestPublicKey();
        AdstirUserEventCipherManager.getInstance().generateCommonKey();

        Date now = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.JAPAN);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        sdf.format(now);
        try {
            // The timestamp is overwritten on each call, in a format such as "2020-01-01
            // 09:00:00+0900".
            userEvent.original.put(AdstirUserEvent.TIMESTAMP, sdf.format(now));
        } catch (JSONException e) {
            Log.e(e);
        }

        Map<String, JSONObject> map = new HashMap<>();
        map.put("default", userEvent.original);
        map.put("optional", userEvent.optional);

        // The resulting object has the form {"default": {...}, "optional": {...}}.
        JSONObject userData = new JSONObject(map);
        Log.d("JSON : " + userData.toString());

        // The current event is sent first, then all queued events are drained. Queued items were
        // JSON-built earlier but are encrypted with the current AES key.
        // The wrapped common key is checked too: the RSA key may arrive after generateCommonKey,
        // and an event sent without the wrapped key would be dropped.
        if (AdstirUserEventCipherManager.getInstance().isRsaCipherGenerated()
                && !StringUtil.isEmpty(AdstirUserEventCipherManager.getInstance().getBase64EncCommonKey())) {
            // The first pass sends the current event. poll returns null once the queue is empty,
            // which ends the loop.
            do {
                this.trackEvent(context, userData);
                userData = userDataQueue.poll();
            }while (userData != null);

        }else{
            try {
                // Queued events keep their original timestamps.
                userDataQueue.offer(userData);
            } catch (ClassCastException | NullPointerException | IllegalArgumentException e) {
                Log.e(e);
            }
            Log.d("Send when next tracking.");
        }

    }
}
