package com.jalreza.user_event;

import com.jalreza.common.Log;
import com.jalreza.common.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tracked user event built through Builder. "original" holds the fixed keys and "optional"
 * holds free-form keys checked by validKey.
 */
public final class AdstirUserEvent {

    /**
     * MediaSymbol
     */
    private static String MediaSymbol = "";
    /**
     * media symbol key
     */
    public static final String MEDIA_SYMBOL = "MEDIA_SYMBOL";
    /**
     * user name key
     */
    public static final String USER_NAME = "USER_NAME";
    /**
     * event key
     */
    public static final String EVENT = "EVENT";
    /**
     * timestamp key
     */
    public static final String TIMESTAMP = "TIMESTAMP";
    /**
     * Title key
     */
    public static final String TITLE = "TITLE";
    /**
     * payment amount key
     */
    public static final String PAYMENT_AMOUNT = "PAYMENT_AMOUNT";
    /**
     * category key
     */
    public static final String CATEGORY = "CATEGORY";
    /**
     * payment rate key
     */
    public static final String PAYMENT_RATE = "PAYMENT_RATE";
    /**
     * episode key
     */
    public static final String EPISODE = "EPISODE";
    /**
     * install datetime key
     */
    public static final String INSTALL_DATETIME = "INSTALL_DATETIME";

    /**
     * default Key-Value Set
     */
    protected JSONObject original;
    /**
     * optional Key-Value Set
     */
    protected JSONObject optional;

    private AdstirUserEvent() {
        original = new JSONObject();
        optional = new JSONObject();
    }

    /**
     * get Media Symbol.
     *
     * @return Media Symbol
     */
    public static String getMediaSymbol() {
        return MediaSymbol;
    }

    /**
     * If set true, data is not sent to the server.
     * @param value
     */
    public static void setTestMode(boolean value) {
        // This is a global flag read by AdstirUserEventTracker.trackEvent, and it affects every
        // event.
        testMode = value;
    }

    /**
     * true: test Mode, do not send to server.
     */
    protected static boolean testMode = false;

    /**
     * set MediaSymbol.MediaSymbol is used to identify the app.
     *
     * @param key MediaSymbol
     */
    public static void setMediaSymbol(String key) {
        // Null or empty symbols are rejected with only a log entry, so the previous symbol stays
        // in place.
        if (StringUtil.isEmpty(key)) {
            Log.e("not-null and blank can not be set to a symbol.");
        } else {
            MediaSymbol = key;
            // Setting a symbol also starts fetching the public key in the background, so events
            // tracked later can be encrypted.
            AdstirUserEventCipherManager.getInstance().requestPublicKey();
        }
    }

    /**
     * Empty JSONObject for creation. <br>
     * The user can specify the way of building AdstirUserEvent,
     * in build()
     *
     * @see AdstirUserEvent.Builder#build()
     * @see AdstirUserEvent.Builder#build(String)
     */
    public static final class Builder {

        /**
         * Each Builder owns one event instance, and build() returns that same instance. Calling
         * setters after build() therefore changes the event that was already returned.
         */
        private AdstirUserEvent event;

        public Builder(){
            event = new AdstirUserEvent();
        }

        /**
         * set UserName. if set null, <br>
         * user name will not be sent.
         *
         * @param name user's name
         * @return this Builder
         */
        public final Builder setUserName(String name){
            // A null name is stored by the JSON object as a removal, so the key is left out of the
            // output.
            Log.d("UserName is " + name);
            try {
                event.original.put(USER_NAME, name);
            } catch (JSONException e) {
                Log.e(e);
            }
            return this;
        }

        /**
         * user set Title of Track data.
         *
         * @param title Title
         * @return this Builder
         */
        public final Builder setTitle(String title){
            Log.d("Title is " + title);
            try {
                event.original.put(TITLE, title);
            } catch (JSONException e) {
                Log.e(e);
            }
            return this;
        }

        /**
         * user set payment amount.
         *
         * @param amount Amount of issuance
         * @return this Builder
         */
        public final Builder setPaymentAmount(int amount) {
            Log.d("PaymentAmount is " + amount);
            try {
                event.original.put(PAYMENT_AMOUNT, amount);
            } catch (JSONException e) {
                Log.e(e);
            }
            return this;
        }

        /**
         * user set category. <br>
         *
         * @param category category
         * @return this Builder
         */
        public final Builder setCategory(String category){
            Log.d("category is " + category);
            // An empty or null category clears any earlier value rather than storing an empty
            // array.
            if (StringUtil.isEmpty(category)) {
                event.original.remove(CATEGORY);
                return this;
            }

            try {
                // A single category is still sent as a one-element array, matching the list form.
                final JSONArray json = new JSONArray();
                json.put(category);
                event.original.put(CATEGORY, json);
            } catch (JSONException e) {
                Log.e(e);
            }
            return this;
        }

        /**
         * user set category. <br>
         * value of null or blank is ignored.
         *
         * @param category category
         * @return this Builder
         */
        public final Builder setCategory(List<String> category){
            Log.d("categocy is " + category);
            // A null list clears any earlier value, as the single-string form does.
            if (category == null) {
                event.original.remove(CATEGORY);
                return this;
            }
            try {
                JSONArray json = new JSONArray();
                for (String s : category) {
                    if (!StringUtil.isEmpty(s)) {
                        json.put(s);
                    }
                }
                // If every entry is blank, for example ["", null], the key is removed instead of
                // sending [].
                if (json.length() <= 0) {
                    Log.d("category is null value.");
                    event.original.remove(CATEGORY);
                } else {
                    event.original.put(CATEGORY, json);
                }
            } catch (JSONException e) {
                Log.e(e);
            }
            return this;
        }

        /**
         * user set payment rate.
         *
         * @param paymentRate payment rate
         * @return this Builder
         */
        public final Builder setPaymentRate(String paymentRate){
            Log.d("PaymentRate is " + paymentRate);
            try {
                event.original.put(PAYMENT_RATE, paymentRate);
            } catch (JSONException e) {
                Log.e(e);
            }
            return this;
        }

        /**
         * setEpisode.
         *
         * @param episode number of episode
         * @return this Builder
         */
        public final Builder setEpisode(int episode){
            Log.d("Episode is " + episode);
            try {
                event.original.put(EPISODE, episode);
            } catch (JSONException e) {
                Log.e(e);
            }
            return this;
        }

        /**
         * setInstallDatetime.
         *
         * @param InstallDatetime Date and Time of Install
         * @return this Builder
         */
        public final Builder setInstallDatetime(Date InstallDatetime){
            if (InstallDatetime == null) {
                Log.e("setInstallDatetime argment is not arrow null.");
                event.original.remove(INSTALL_DATETIME);
                return this;
            }
            // Example: an instant at 00:00 UTC formats as "2020-01-01 09:00:00+0900". The pattern
            // pins Locale.JAPAN, as the tracker's timestamp does, so the digits are always ASCII.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.JAPAN);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            try {
                event.original.put(INSTALL_DATETIME, sdf.format(InstallDatetime));
            } catch (JSONException e) {
                Log.e(e);
            }
            return this;
        }

        /**
         * Set items other than default. <br>
         * If an invalid key is entered, ignore the entry.
         *
         * @param key     Key
         * @param value   Value
         * @return this Builder
         */
        public final Builder setParameter(String key,String value){
            // Invalid keys are dropped with only a log entry, so the chain can continue without an
            // exception.
            if(!validKey(key)){
                Log.e("Invalid key :"  + key + ".input value [ "+ value + " ] is not set. "
                        + "Please set Alphanumeric, - and _");
                return this;
            }
            try{
                this.event.optional.put(key, value);
            } catch (JSONException e){
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Set items other than default. <br>
         * If an invalid key is entered, ignore the entry.
         *
         * @param key     Key
         * @param value   Value
         * @return this Builder
         */
        public final Builder setParameter(String key, int value){
            if(!validKey(key)){
                Log.e("Invalid key :"  + key + ".input value [ "+ value + " ] is not set. "
                        + "Please set Alphanumeric, - and _");
                return this;
            }

            try{
                this.event.optional.put(key, value);
            } catch (JSONException e){
                Log.e(e);
            }
            return this;
        }

        /**
         * Set items other than default. <br>
         * If an invalid key is entered, ignore the entry.
         *
         * @param key     Key
         * @param value   Value
         * @return this Builder
         */
        public final Builder setParameter(String key, boolean value){
            if(!validKey(key)){
                Log.e("Invalid key :"  + key + ".input value [ "+ value + " ] is not set. "
                        + "Please set Alphanumeric, - and _");
                return this;
            }

            try{
                this.event.optional.put(key, value);
            } catch (JSONException e){
                Log.e(e);
            }
            return this;
        }

        /**
         * set Event name, return AdstirUserEvent
         *
         * @param event event name
         * @return AdstirUserEvent
         *
         * @see AdstirUserEvent.Builder#build()
         */
        public final AdstirUserEvent build(String event){
            // With no media symbol, build returns null. The tracker treats a null event by logging
            // and sending nothing.
            if(StringUtil.isEmpty(MediaSymbol)){
                Log.e("Media Symbol is not set.\nPlease set with setMediaSymbol()");
                return null;
            }
            // build() with no argument passes "", so EVENT is omitted, but the event is still
            // returned.
            if(!StringUtil.isEmpty(event)){
                try{
                    this.event.original.put(EVENT, event);
                }catch(JSONException e){
                    Log.e(e);
                }
            }else{
                Log.e("Event has not been set.");
            }
            // MEDIA_SYMBOL is written at build time, so it reflects the symbol set at that moment.
            return this.event.setMediaSymbolToObject();
        }

        /**
         * create AdstirUserEvent object without an event name, return AdstirUserEvent
         *
         * @return AdstirUserEvent
         */
        public final AdstirUserEvent build() {
            return build("");
        }
    }

    /**
     * Set MediaSymbol
     *
     * @return AdstirUserEvent
     */
    private AdstirUserEvent setMediaSymbolToObject() {
        try{
            original.put(MEDIA_SYMBOL, MediaSymbol);
        } catch (JSONException e){
            Log.e(e);
        }
        return this;
    }

    /**
     * Not null, Alphanumeric string is OK.
     * @param key
     * @return
     */
    protected static boolean validKey(String key) {
        if (StringUtil.isEmpty(key)) {
            return false;
        }

        // \w covers ASCII letters, digits and underscore. With the hyphen, "a-b_1" matches and
        // "a.b" does not.
        String regex = "^[\\w-]+$";
        return key.matches(regex);
    }

}
