package com.welletec.android.framework.fatappactivitygoogle;

/**
 * Same aliasing as the fatappactivity layout class, so both names give one layout.
 */
public final class R$layout {
    public static int fatappframework_plain_text_input_layout = com.welletec.android.framework.libraryaggregate.R$layout.fatappframework_plain_text_input_layout;
}
