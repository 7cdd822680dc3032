/*
 * Selects which URL an endpoint table returns for an environment.
 */
package com.jalreza.common.endpoint;

public enum EndPointType {
    AD, ADTAG, INIT
}
