/*
 * Holds a per-environment address table with the same shape as the banner one: a list indexed by
 * EndPointName ordinal, with one AD entry per environment. get picks the map for whatever
 * environment EndPoint reports as current at call time.
 */
package com.jalreza.common.endpoint;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeEndPoint extends EndPointBase {

    public NativeEndPoint() {
        super();
        // Each map's list position is its environment's ordinal. New environments must be added in
        // ordinal order with no gaps, or ArrayList.add throws.
        endPoints = new ArrayList<HashMap<EndPointType, String>>() {{
            add(EndPointName.PRODUCTION.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "https://ad.ad-stir.com/nad");
            }});
            add(EndPointName.STAGE.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "https://stage-ad.ad-stir.com/nad");
            }});
            add(EndPointName.STAGE2.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "https://stage2-ad.ad-stir.com/nad");
            }});
            add(EndPointName.BLUE.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "https://blue-ad.ad-stir.com/nad");
            }});
            add(EndPointName.GREEN.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "https://green-ad.ad-stir.com/nad");
            }});
        }};
    }

    public String get() {
        return this.get(EndPointType.AD);
    }

    @Override
    public String get(final EndPointType type) {
        // Any type other than AD returns null from this table.
        return this.endPoints.get(EndPoint.getCurrentEndPoint().ordinal()).get(type);
    }

}
