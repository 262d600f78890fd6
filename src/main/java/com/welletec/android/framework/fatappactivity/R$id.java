package com.welletec.android.framework.fatappactivity;

/**
 * Each id aliases the value in libraryaggregate, so both names resolve to the same view.
 */
public final class R$id {
    public static int fatappframework_fragment_container = com.welletec.android.framework.libraryaggregate.R$id.fatappframework_fragment_container;
    public static int fatappframework_plain_text_input_edittext = com.welletec.android.framework.libraryaggregate.R$id.fatappframework_plain_text_input_edittext;
}
