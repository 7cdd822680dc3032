/*
 * Describes one ad spot: its number, a type string and the network parameter sets keyed by adapter
 * class name, where addMap with an existing class name replaces that entry.
 */
package com.jalreza.libs.testsuite.utils;

import java.io.Serializable;
import java.util.HashMap;

public class AdSpotInfo implements Serializable {
  public int spotNo;
  public String type;
  public HashMap<String, AdNetworkParameters> networkParametersMap = new HashMap<>();

  public AdSpotInfo(int spotNo, String type) {
    this.spotNo = spotNo;
    this.type = type;
  }

  public void addMap(String className, AdNetworkParameters adNetworkParameters) {
    networkParametersMap.put(className, adNetworkParameters);
  }

  public HashMap<String, AdNetworkParameters> getNetworkParametersMap() {
    return networkParametersMap;
  }

  public int getSpotNo() {
    return spotNo;
  }

  public String getType() {
    return type;
  }
}
