/*
 * Stand-in for the Countly SDK (see e): the mode it runs in.
 */
package ly.count.android.sdk;

public enum f {
    TEST, PRODUCTION
}
