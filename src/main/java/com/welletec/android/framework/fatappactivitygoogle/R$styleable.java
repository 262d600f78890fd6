package com.welletec.android.framework.fatappactivitygoogle;

/**
 * Each int array lists attribute ids in a fixed order, and the matching int fields give the index
 * of each attribute within that array.
 */
public final class R$styleable {


    /**
     * These literal ids are not tied to the R$attr aliases, so if libraryaggregate ids change this
     * array no longer matches them.
     */
    public static final int[] AdsAttrs = {
        2130771968, 2130771969, 2130771970
    };
    /**
     * <p>This symbol is the offset where the {@link com.welletec.android.framework.fatappactivitygoogle.R$attr#adSize}
     * attribute's value can be found in the {@link #AdsAttrs} array.
     * @attr name com.welletec.android.framework.fatappactivitygoogle.R:adSize
     */
    public static int AdsAttrs_adSize = 0;
    /**
     * <p>This symbol is the offset where the {@link com.welletec.android.framework.fatappactivitygoogle.R$attr#adSizes}
     * attribute's value can be found in the {@link #AdsAttrs} array.
     * @attr name com.welletec.android.framework.fatappactivitygoogle.R:adSizes
     */
    public static int AdsAttrs_adSizes = 1;
    /**
     * <p>This symbol is the offset where the {@link com.welletec.android.framework.fatappactivitygoogle.R$attr#adUnitId}
     * attribute's value can be found in the {@link #AdsAttrs} array.
     * @attr name com.welletec.android.framework.fatappactivitygoogle.R:adUnitId
     */
    public static int AdsAttrs_adUnitId = 2;

    /**
     * Same literal id layout as AdsAttrs; the order here sets the indexes below.
     */
    public static final int[] LoadingImageView = {
        2130771971,
        2130771972,
        2130771973
    };

    /**
     * The indexes follow the array order rather than the attribute declaration order:
     * imageAspectRatioAdjust is 0 and circleCrop is 2. Reordering the array requires changing
     * these three values together.
     */
    public static int LoadingImageView_imageAspectRatioAdjust = 0;
    public static int LoadingImageView_imageAspectRatio = 1;
    public static int LoadingImageView_circleCrop = 2;

}
