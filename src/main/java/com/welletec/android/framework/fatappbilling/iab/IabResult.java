package com.welletec.android.framework.fatappbilling.iab;

/**
 * The outcome of a billing operation: a billing response code (0 is OK, 1 user cancelled) or one
 * of IabHelper's own codes (-1000 and below).
 */
public class IabResult {
    final int response;
    final String message;

    public IabResult( int response, String message ) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    /**
     * Only BILLING_RESPONSE_RESULT_OK counts as success; a user cancel and every helper code are
     * failures.
     */
    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
