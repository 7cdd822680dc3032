/*
 * Supplies the two values the fullscreen view needs for each environment. Under AD it stores a
 * script attribute fragment that is the same in every environment, and under ADTAG it stores an ad
 * address. Unlike the other endpoint tables, the no-argument get returns ADTAG.
 * AdstirFullscreenView splices AD into a script tag and, outside production, sends ADTAG as a
 * debug URL.
 */
package com.jalreza.common.endpoint;

import java.util.ArrayList;
import java.util.HashMap;

public class SwipeInterstitialEndPoint extends EndPointBase {

    public SwipeInterstitialEndPoint() {
        super();
        endPoints = new ArrayList<HashMap<EndPointType, String>>() {{
            add(EndPointName.PRODUCTION.ordinal(), new HashMap<EndPointType, String>() {{
                // The value already contains src="..." with its quotes, so callers insert it
                // directly into a script tag's attribute list.
                put(EndPointType.AD, "src=\"https://js.ad-stir.com/js/adstir.js?20120726\"");
                put(EndPointType.ADTAG, "");
            }});
            add(EndPointName.STAGE.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "src=\"https://js.ad-stir.com/js/adstir.js?20120726\"");
                put(EndPointType.ADTAG, "//stage-ad.ad-stir.com/ad");
            }});
            add(EndPointName.STAGE2.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "src=\"https://js.ad-stir.com/js/adstir.js?20120726\"");
                put(EndPointType.ADTAG, "//stage2-ad.ad-stir.com/ad");
            }});
            add(EndPointName.BLUE.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "src=\"https://js.ad-stir.com/js/adstir.js?20120726\"");
                put(EndPointType.ADTAG, "//blue-ad.ad-stir.com/ad");
            }});
            add(EndPointName.GREEN.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "src=\"https://js.ad-stir.com/js/adstir.js?20120726\"");
                put(EndPointType.ADTAG, "//green-ad.ad-stir.com/ad");
            }});
        }};
    }

    /**
     * Returns ADTAG, not AD as the banner and native tables do.
     */
    public String get() {
        return this.get(EndPointType.ADTAG);
    }

    @Override
    public String get(final EndPointType type) {
        // Throws IndexOutOfBoundsException if the current environment's ordinal has no entry in
        // the list.
        return this.endPoints.get(EndPoint.getCurrentEndPoint().ordinal()).get(type);
    }

}
