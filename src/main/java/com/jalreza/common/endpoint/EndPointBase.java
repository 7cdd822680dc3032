package com.jalreza.common.endpoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One map of URLs per environment, held in a list indexed by the EndPointName ordinal.
 */
public class EndPointBase extends EndPoint {
    protected ArrayList<HashMap<EndPointType, String>> endPoints;

    public EndPointBase() {
    }

    @Override
    public String get(final EndPointType type) {
        // The subclass must set endPoints and fill an entry at every ordinal that is read.
        return this.endPoints.get(EndPoint.getCurrentEndPoint().ordinal()).get(type);
    }
}
