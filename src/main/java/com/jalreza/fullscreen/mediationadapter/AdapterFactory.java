package com.jalreza.fullscreen.mediationadapter;

import com.jalreza.common.Log;

import java.util.HashMap;
import java.util.Map;

public class AdapterFactory {

    /**
     * Builds the adapter class named by the page through its (Map) constructor; null when the class
     * is not in this build or cannot be built.
     */
    public static AdapterBase getAdapter(String className, HashMap<String, String> params) {
        try {
            // className must be fully qualified, and the class needs a public constructor taking a
            // Map.
            return (AdapterBase) Class.forName(className).getConstructor(Map.class).newInstance(params);
        } catch (Exception e) {
            Log.d(e);
            return null;
        }
    }
}
