/*
 * Holds one network's settings for one spot: adapter class name, ad type, the key/value parameters
 * pulled out of an AdstirInterstitialParam, and a load flag that setLoadComplete turns on with no
 * way to reset it.
 */
package com.jalreza.libs.testsuite.utils;

import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialParam;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AdNetworkParameters implements Serializable {
  public String className;
  public String adType;
  public HashMap<String, String> parameterMap = new HashMap<>();
  public boolean loadComplete = false;


  public AdNetworkParameters(String className, String adType, AdstirInterstitialParam interstitialParam) {
    this.className = className;
    this.adType = adType;
    Field field;
    try {
      // Reads the private map field "param" by reflection and keeps a reference to that same map;
      // if the field is missing or inaccessible the error is logged and the empty initial map
      // stays.
      field = interstitialParam.getClass().getDeclaredField("param");
      field.setAccessible(true);
      parameterMap = (HashMap<String, String>) field.get(interstitialParam);
    } catch (NoSuchFieldException | IllegalAccessException exception) {
      Log.e(exception);
    }
  }

  public String getAdType() {
    return adType;
  }

  public String getClassName() {
    return className;
  }

  public Map<String, String> getParameterMap() {
    return parameterMap;
  }

  public boolean isLoadComplete() {
    return loadComplete;
  }

  public void setLoadComplete() {
    loadComplete = true;
  }


}
