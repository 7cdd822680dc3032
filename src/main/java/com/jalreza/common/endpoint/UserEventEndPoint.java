/*
 * Fills the table with an INIT URL and an AD URL per environment; ADTAG has no entry, so
 * get(ADTAG) returns null. EndPointBase.get picks the map for the current environment, which
 * getCurrentEndPoint fixes at PRODUCTION.
 */
package com.jalreza.common.endpoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * User-event URLs per environment: INIT is the public key, AD the event beacon.
 */
public class UserEventEndPoint extends EndPointBase {

    public UserEventEndPoint() {
        super();
        // Entries must be added in ordinal order from 0, since add(index, map) with an index past
        // the list's size throws IndexOutOfBoundsException. Each EndPointName needs an entry, or
        // get fails for it.
        endPoints = new ArrayList<HashMap<EndPointType, String>>() {{
            add(EndPointName.PRODUCTION.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.INIT, "https://ad.ad-stir.com/user_event/key");
                put(EndPointType.AD, "https://ad.ad-stir.com/user_event/track");
            }});
            add(EndPointName.STAGE.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.INIT, "https://stage-ad.ad-stir.com/user_event/key");
                put(EndPointType.AD, "https://stage-ad.ad-stir.com/user_event/track");
            }});
            add(EndPointName.STAGE2.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.INIT, "https://stage2-ad.ad-stir.com/user_event/key");
                put(EndPointType.AD, "https://stage2-ad.ad-stir.com/user_event/track");
            }});
            add(EndPointName.BLUE.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.INIT, "https://blue-ad.ad-stir.com/user_event/key");
                put(EndPointType.AD, "https://blue-ad.ad-stir.com/user_event/track");
            }});
            add(EndPointName.GREEN.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.INIT, "https://green-ad.ad-stir.com/user_event/key");
                put(EndPointType.AD, "https://green-ad.ad-stir.com/user_event/track");
            }});
        }};
    }
}
