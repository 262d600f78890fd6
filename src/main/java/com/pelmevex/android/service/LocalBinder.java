/*
 * Binder handing the owning PelmeVexService to clients bound within this package.
 */
package com.pelmevex.android.service;

import android.os.Binder;

public class LocalBinder extends Binder {
	final PelmeVexService service;
	
	public LocalBinder(PelmeVexService service) {
		this.service = service;
	}

	PelmeVexService getService() {
		return this.service;
	}
}
