package com.welletec.android.framework.fatappactivitygoogle;

/**
 * Raw resource ids alias libraryaggregate.
 */
public final class R$raw {
	public static int gtm_analytics = com.welletec.android.framework.libraryaggregate.R$raw.gtm_analytics;
}
