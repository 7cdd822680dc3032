package com.jalreza.common;

/**
 * Why a mediation adapter could not load or show an ad.
 */
public enum AdstirErrorNumber {
    /**
     * These names reach listeners as text through AdstirErrorCode.toString.
     */
    Internal, InvalidSpot, NoFill, Timeout, FailedToPlayback
}
