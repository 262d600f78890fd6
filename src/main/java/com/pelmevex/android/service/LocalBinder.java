package com.pelmevex.android.service;

import android.os.Binder;

public class LocalBinder extends Binder {
	final PelmeVexService service;
	
	public LocalBinder(PelmeVexService paramPelmeVexService) {
		this.service = paramPelmeVexService;
	}

	PelmeVexService getService() {
		return this.service;
	}
}
