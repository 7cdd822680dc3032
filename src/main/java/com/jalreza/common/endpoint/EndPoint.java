package com.jalreza.common.endpoint;

/**
 * A set of URLs, one per EndPointType, for the current environment.
 */
public abstract class EndPoint {

    public static EndPointName getCurrentEndPoint() {
        // Fixed at PRODUCTION, so get only ever reads the first table entry.
        return EndPointName.PRODUCTION;
    }

    public abstract String get(EndPointType type);
}
