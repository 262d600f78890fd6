package com.welletec.android.framework.fatappactivitygoogle;

/**
 * Aliases view ids from libraryaggregate; the two fatappframework ids repeat those in the
 * fatappactivity package so both resolve to the same view.
 */
public final class R$id {
    public static int adjust_height = com.welletec.android.framework.libraryaggregate.R$id.adjust_height;
    public static int adjust_width = com.welletec.android.framework.libraryaggregate.R$id.adjust_width;
    public static int fatappframework_fragment_container = com.welletec.android.framework.libraryaggregate.R$id.fatappframework_fragment_container;
    public static int fatappframework_plain_text_input_edittext = com.welletec.android.framework.libraryaggregate.R$id.fatappframework_plain_text_input_edittext;
    /**
     * The id named none aliases the libraryaggregate value like the rest.
     */
    public static int none = com.welletec.android.framework.libraryaggregate.R$id.none;
}
