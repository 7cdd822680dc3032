package com.jalreza.common.endpoint;

/**
 * The server environments; the endpoint tables are indexed by these ordinals, so the order is fixed.
 */
public enum EndPointName {
    /**
     * Add new environments only at the end, because reordering would shift every table.
     */
    PRODUCTION, STAGE, STAGE2, BLUE, GREEN
}
