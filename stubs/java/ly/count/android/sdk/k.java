/*
 * Stand-in for the Countly SDK (see e): where the device id comes from.
 */
package ly.count.android.sdk;

public enum k {
    DEVELOPER_SUPPLIED, OPEN_UDID, ADVERTISING_ID
}
