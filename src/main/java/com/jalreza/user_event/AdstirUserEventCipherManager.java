/*
 * Handles the encryption for user-event uploads. It fetches an RSA public key from the INIT
 * endpoint on a background thread, creates a 128-bit AES session key, wraps that key with RSA into
 * a URL-safe Base64 string, and encrypts event payloads with AES. Calls must come in the order
 * requestPublicKey, generateCommonKey, then cryptoAES. The wrapped key stays empty until the RSA
 * key has arrived, and later calls to generateCommonKey retry the wrap. The tracker and
 * setMediaSymbol share the single eager instance.
 */
package com.jalreza.user_event;

import android.os.Build;

import com.jalreza.common.Base64;
import com.jalreza.common.Http;
import com.jalreza.common.Log;
import com.jalreza.common.StringUtil;
import com.jalreza.common.cipher.AdstirAesCipher;
import com.jalreza.common.cipher.AdstirCipherException;
import com.jalreza.common.cipher.AdstirRsaCipher;
import com.jalreza.common.cipher.JsonWebKey;
import com.jalreza.common.endpoint.EndPoint;
import com.jalreza.common.endpoint.EndPointType;
import com.jalreza.common.endpoint.UserEventEndPoint;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the RSA public-key cipher and the AES session key. The RSA key and the
 * loading flag are written from the fetch thread, so they are volatile, and requestPublicKey is
 * synchronized so only one fetch starts.
 */
class AdstirUserEventCipherManager {

    final static private AdstirUserEventCipherManager ourInstance = new AdstirUserEventCipherManager();

    private EndPoint endPoint;
    private volatile AdstirRsaCipher rsaCipher;
    private AdstirAesCipher aesCipher;
    private String base64EncCommonKey;
    private volatile boolean loadingPublicKey;

    static AdstirUserEventCipherManager getInstance() {
        return ourInstance;
    }

    private AdstirUserEventCipherManager() {
        endPoint = new UserEventEndPoint();
    }

    boolean isRsaCipherGenerated() {
        return rsaCipher != null;
    }

    /**
     * Builds the query for the key request. It carries the same uid_type that the tracker sends
     * with events.
     */
    private String getPublicKeyUrl() {
        Map<String, String> parm = new HashMap<String, String>();
        parm.put("sdk_ver", "21506");
        parm.put("osv", Build.VERSION.RELEASE);
        parm.put("device", Build.MODEL);
        parm.put("uid_type", AdstirUserEventTracker.uid_type);
        return Http.makeURL(endPoint.get(EndPointType.INIT), parm);
    }

    synchronized void requestPublicKey() {
        // Below JELLY_BEAN nothing is fetched, so rsaCipher stays null and the wrapped key is
        // never produced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Log.i("Not supported under Android 4.1.");
            return;
        }

        // Because the method is synchronized, checking and setting the flag is atomic among
        // callers, so concurrent callers start at most one fetch.
        if (rsaCipher != null || loadingPublicKey) {
            return;
        }

        loadingPublicKey = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This blocking request runs only on the worker thread, never on the caller's
                // thread.
                String response = Http.getHttp(getPublicKeyUrl(), 10, Http.getUA(null));
                Log.d(response);
                if(response == null || response.length() == 0){
                    Log.d("Public Key Not found.");

                }else {

                    try {
                        JSONObject obj_crypt = new JSONObject(response);
                        // Only the first key in the parsed JWK list is used, with RSA-OAEP padding
                        // over SHA-256. Because the field is volatile, other threads see it as
                        // soon as it is assigned.
                        rsaCipher = new AdstirRsaCipher("RSA/ECB/OAEPWITHSHA-256ANDMGF1PADDING", JsonWebKey.parseJson(obj_crypt).get(0));
                    } catch (JSONException | AdstirCipherException e) {
                        Log.e(e);
                    }
                }
                // The flag is reset after a key is stored, after an empty response, and after a
                // caught JSON or cipher error, so a later requestPublicKey can try again.
                loadingPublicKey = false;
            }

        }).start();
    }

    /**
     * If creating the AES cipher fails, both fields stay unset and the next call tries again. When
     * the AES key already exists but its wrap is empty, because the RSA key was missing earlier,
     * only the wrap is retried.
     */
    void generateCommonKey() {
        if (aesCipher == null) {
            try {
                aesCipher = new AdstirAesCipher("AES/CBC/PKCS5Padding", 128);
                base64EncCommonKey = encryptCommonKeyToBase64();
            } catch (AdstirCipherException e) {
                Log.d(e);
            }
        } else {
            if (StringUtil.isEmpty(base64EncCommonKey)) {
                base64EncCommonKey = encryptCommonKeyToBase64();
            }
        }
    }

    String getBase64EncCommonKey() {
        return base64EncCommonKey;
    }

    /**
     * The output is the IV followed by the ciphertext, Base64-encoded in URL-safe form. For
     * example, with AES-CBC a 5-byte input pads to 16 bytes of ciphertext, and adding the 16-byte
     * IV gives 32 bytes before encoding.
     */
    String cryptoAES(String udata) throws Exception {
        byte[] dest = udata.getBytes("UTF-8");
        if(aesCipher == null) {
            throw new Exception("aesCipher instance is not generated.");
        }
        byte[] bytes = aesCipher.doEncrypt(dest);
        byte[] ivSpec = aesCipher.getIV();

        byte[] buffer = new byte[ivSpec.length + bytes.length];
        System.arraycopy(ivSpec,0,buffer,0,ivSpec.length);
        System.arraycopy(bytes,0,buffer,ivSpec.length,bytes.length);

        return Base64.encodeBytes(buffer, Base64.URL_SAFE);
    }

    /**
     * Returns "" when either cipher is missing or encoding fails. The tracker treats an empty
     * wrapped key as not ready.
     */
    private String encryptCommonKeyToBase64() {
        String s;
        if (rsaCipher != null) {
            if (aesCipher != null) {
                byte[] encrypted = rsaCipher.doEncrypt(aesCipher.getEncoded());
                try {
                    s = Base64.encodeBytes(encrypted, Base64.URL_SAFE);
                } catch (IOException e) {
                    Log.e(e);
                    s = "";
                }
            }else{
                s = "";
                Log.d("aesCipher instance is not created. ");
            }
        }else{
            s = "";
            Log.d("rsaCipher instance is not created. ");
        }
        return s;
    }
}
