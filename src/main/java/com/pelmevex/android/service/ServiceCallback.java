/*
 * Receives service events as an action plus extras, and coded errors.
 */
package com.pelmevex.android.service;

import android.os.Bundle;

public interface ServiceCallback {
	void onEvent(String action, Bundle extras);

	void onError(int errorCode, String errorMessage);
}
