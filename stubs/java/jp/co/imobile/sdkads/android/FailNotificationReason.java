/*
 * Stand-in (stubs/) for the i-mobile ad SDK's failure reason, which no registry serves. The
 * callers only print it.
 */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
    /** The spot was not registered, or was registered without a publisher, media or spot id. */
    PARAM
}
