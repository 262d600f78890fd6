package com.welletec.android.framework.fatappactivitygoogle;

/**
 * Style ids alias libraryaggregate.
 */
public final class R$style {
    public static int Theme_IAPTheme = com.welletec.android.framework.libraryaggregate.R$style.Theme_IAPTheme;
}
