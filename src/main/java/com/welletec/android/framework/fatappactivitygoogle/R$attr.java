package com.welletec.android.framework.fatappactivitygoogle;

/**
 * Values alias libraryaggregate attrs; R$styleable arrays hold the raw ids of these same
 * attributes.
 */
public final class R$attr {
    public static int adSize = com.welletec.android.framework.libraryaggregate.R$attr.adSize;
    public static int adSizes = com.welletec.android.framework.libraryaggregate.R$attr.adSizes;
    public static int adUnitId = com.welletec.android.framework.libraryaggregate.R$attr.adUnitId;

    // IMAGE
    public static int circleCrop = com.welletec.android.framework.libraryaggregate.R$attr.circleCrop;
    public static int imageAspectRatio = com.welletec.android.framework.libraryaggregate.R$attr.imageAspectRatio;
    public static int imageAspectRatioAdjust = com.welletec.android.framework.libraryaggregate.R$attr.imageAspectRatioAdjust;
}
