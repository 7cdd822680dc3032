/*
 * Stand-in (stubs/) for Firebase Remote Config: answers getString/getBoolean from the defaults the
 * app ships (setDefaults with an XML resource of <defaultsMap><entry><key/><value/></entry>).
 * Nothing is fetched. Not Google's code.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized void setDefaults(int resourceId) {
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    values.put(key, parser.getText());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public synchronized boolean getBoolean(String key) {
        // A value reads as true here only when it is "true", in any case. Firebase Remote Config
        // also takes values such as 1, yes or on as true.
        return Boolean.parseBoolean(values.get(key));
    }
}
