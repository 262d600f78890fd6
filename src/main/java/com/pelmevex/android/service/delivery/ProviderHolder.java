/*
 * Keeps one Provider in a static field shared by every instance. Each setProvider call replaces
 * it.
 */
package com.pelmevex.android.service.delivery;

public class ProviderHolder {
	private static Provider provider;

	public ProviderHolder() {
		super();
	}

	public static void setProvider(Provider provider) {
		ProviderHolder.provider = provider;
	}
}
