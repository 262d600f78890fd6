package com.welletec.android.framework.fatappactivitygoogle;

/**
 * Integer resource ids alias libraryaggregate.
 */
public final class R$integer {
    /**
     * Resolves to the resource holding the Play services version, not the version number itself.
     */
    public static int google_play_services_version = com.welletec.android.framework.libraryaggregate.R$integer.google_play_services_version;
}
