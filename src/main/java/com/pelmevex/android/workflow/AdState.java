/*
 * Lifecycle states of an ad, each paired with an integer code from -1 for CREATED up to 6 for
 * DESTROYED.
 */
package com.pelmevex.android.workflow;

public enum AdState {

    CREATED(-1),
    DID_LOAD(0),
    DID_FAIL(1),
    READY(2),
    SHOW(3),
    CLOSE(4),
    WILL_CLEANUP(5),
    DESTROYED(6);

    final int code;

    private AdState(int code) {
        this.code = code;
    }

}
