/*
 * Keeps one banner ad address for each server environment and returns the address for the
 * environment EndPoint currently reports. The constructor builds a list whose positions match
 * EndPointName ordinals, and each position holds a map from EndPointType to address. get reads the
 * current environment on every call, so switching environments needs no new instance.
 */
package com.jalreza.common.endpoint;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerEndPoint extends EndPointBase {

    public BannerEndPoint() {
        super();
        // Each add(index, ...) has to come in ascending ordinal order starting at zero, because
        // ArrayList.add throws IndexOutOfBoundsException when the index is larger than the current
        // size.
        endPoints = new ArrayList<HashMap<EndPointType, String>>() {{
            add(EndPointName.PRODUCTION.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "");
            }});
            add(EndPointName.STAGE.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "//stage-ad.ad-stir.com/ad");
            }});
            add(EndPointName.STAGE2.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "//stage2-ad.ad-stir.com/ad");
            }});
            add(EndPointName.BLUE.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "//blue-ad.ad-stir.com/ad");
            }});
            add(EndPointName.GREEN.ordinal(), new HashMap<EndPointType, String>() {{
                put(EndPointType.AD, "//green-ad.ad-stir.com/ad");
            }});
        }};
    }

    public String get() {
        return this.get(EndPointType.AD);
    }

    @Override
    public String get(final EndPointType type) {
        // Yields null when the current environment's map has no entry for the requested type; this
        // table stores only AD.
        return this.endPoints.get(EndPoint.getCurrentEndPoint().ordinal()).get(type);
    }

}
