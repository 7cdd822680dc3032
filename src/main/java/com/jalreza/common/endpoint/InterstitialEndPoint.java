/*
 * Fills the table with only an INIT URL per environment, so get(AD) or get(ADTAG) returns null.
 */
package com.jalreza.common.endpoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The interstitial init URL per environment, in the ordinal-indexed layout of the other tables.
 */
public class InterstitialEndPoint extends EndPointBase {

    public InterstitialEndPoint() {
        super();
        // Each add(index, map) inserts at the current end, which works only while entries are
        // added in ordinal order from 0. Adding out of order throws IndexOutOfBoundsException, and
        // each EndPointName needs an entry here or get fails for it.
        endPoints = new ArrayList<HashMap<EndPointType, String>>() {{
            add(EndPointName.PRODUCTION.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.INIT, "https://ad.ad-stir.com/instl/init");
            }});
            add(EndPointName.STAGE.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.INIT, "https://stage-ad.ad-stir.com/instl/init");
            }});
            add(EndPointName.STAGE2.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.INIT, "https://stage2-ad.ad-stir.com/instl/init");
            }});
            add(EndPointName.BLUE.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.INIT, "https://blue-ad.ad-stir.com/instl/init");
            }});
            add(EndPointName.GREEN.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.INIT, "https://green-ad.ad-stir.com/instl/init");
            }});
        }};
    }
}
