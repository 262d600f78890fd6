/*
 * FetchBatch calls one of these on success and one on failure.
 */
package com.pelmevex.android.workflow;

public interface Callback {
    void onDone();
};
