package com.welletec.android.framework.fatappactivity;

/**
 * Aliases the layout id from libraryaggregate rather than defining its own.
 */
public final class R$layout {
    public static int fatappframework_plain_text_input_layout = com.welletec.android.framework.libraryaggregate.R$layout.fatappframework_plain_text_input_layout;

}
