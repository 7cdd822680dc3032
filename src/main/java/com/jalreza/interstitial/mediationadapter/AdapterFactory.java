package com.jalreza.interstitial.mediationadapter;

import com.jalreza.common.Log;

import java.util.Arrays;

public class AdapterFactory {

    /**
     * A new adapter of the class named, or null when the class is missing, the adapter declares
     * itself not allowed (isAllowedAdapter) or adType is not one of its allowed types.
     */
    public static AdapterBase getAdapter(String className, String adType) {
        try {
            Class<?> cls = Class.forName(className);
            // isAllowedAdapter is static and is checked before construction, so a disallowed
            // adapter is never instantiated.
            if (!(Boolean) cls.getMethod("isAllowedAdapter").invoke(null)) {
                return null;
            }
            // The class needs a public no-argument constructor.
            AdapterBase adapter = (AdapterBase) cls.getConstructor().newInstance();
            return Arrays.asList(adapter.getAllowedTypes()).contains(adType) ? adapter : null;
        } catch (Exception e) {
            Log.d(e);
            return null;
        }
    }
}
