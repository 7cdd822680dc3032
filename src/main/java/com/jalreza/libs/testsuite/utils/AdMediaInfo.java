/*
 * Regroups init-response configs, each a network with its spot list, into a map keyed by spot
 * number whose AdSpotInfo collects one parameter set per adapter class. Example: config A listing
 * spots 1 and 2 plus config B listing spot 1 gives spot 1 with A and B, and spot 2 with A.
 */
package com.jalreza.libs.testsuite.utils;

import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.interstitial.AdstirInterstitialSpot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdMediaInfo {
  public String mediaId;
  public Map<Integer, AdSpotInfo> spots = new HashMap<>();

  public AdMediaInfo(String mediaId, ArrayList<AdstirInterstitialConfig> configs, int... requestSpots) {
    this.mediaId = mediaId;

    AdSpotInfo adSpotInfo;
    for (AdstirInterstitialConfig config : configs) {
      String className = config.getClassName();
      for (AdstirInterstitialSpot spot : config.getSpots()) {
        int spotNo = spot.getSpot();
        if (!spots.containsKey(spotNo)) {
          // A spot's type comes from the first config that lists it; later configs only add
          // network entries.
          adSpotInfo = new AdSpotInfo(spotNo, spot.getType());
          spots.put(spotNo, adSpotInfo);
        } else {
          adSpotInfo = spots.get(spotNo);
        }
        if (adSpotInfo != null) {
          adSpotInfo.addMap(className, new AdNetworkParameters(className, spot.getType(), spot.getParam()));
        }
      }
    }

    // Requested spots absent from every config get an "error" entry with no networks; spots
    // already present and repeated numbers add nothing.
    for (int requestSpot : requestSpots) {
      if (!spots.containsKey(requestSpot)) {
        Log.d("add error type");
        adSpotInfo = new AdSpotInfo(requestSpot, "error");
        spots.put(requestSpot, adSpotInfo);
      }
    }
  }

  public AdMediaInfo(String mediaId, Map<Integer, AdSpotInfo> spots) {
    this.mediaId = mediaId;
    this.spots = spots;
  }

  public String getMediaId() {
    return mediaId;
  }

  public Map<Integer, AdSpotInfo> getSpots() {
    return spots;
  }
}
