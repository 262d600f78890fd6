/*
 * Callbacks for sign-in readiness, a user-requested retry, and sign-out.
 */
package com.welletec.android.framework;

public interface SignInListener
{
    void onSignInReady();
    void onSignInRetry();
    void onSignOut();
}
