package com.welletec.android.framework.fatappactivitygoogle;

/**
 * Color ids alias libraryaggregate; the dark and light text groups each cover default, disabled,
 * focused and pressed states.
 */
public final class R$color {
    public static int common_action_bar_splitter = com.welletec.android.framework.libraryaggregate.R$color.common_action_bar_splitter;
    /** Color for dark text for SignInButton.
     */
    public static int common_signin_btn_dark_text_default = com.welletec.android.framework.libraryaggregate.R$color.common_signin_btn_dark_text_default;
    public static int common_signin_btn_dark_text_disabled = com.welletec.android.framework.libraryaggregate.R$color.common_signin_btn_dark_text_disabled;
    public static int common_signin_btn_dark_text_focused = com.welletec.android.framework.libraryaggregate.R$color.common_signin_btn_dark_text_focused;
    public static int common_signin_btn_dark_text_pressed = com.welletec.android.framework.libraryaggregate.R$color.common_signin_btn_dark_text_pressed;
    /** Color for default background of SignInButton.
     */
    public static int common_signin_btn_default_background = com.welletec.android.framework.libraryaggregate.R$color.common_signin_btn_default_background;
    /** Color for light text for SignInButton.
     */
    public static int common_signin_btn_light_text_default = com.welletec.android.framework.libraryaggregate.R$color.common_signin_btn_light_text_default;
    public static int common_signin_btn_light_text_disabled = com.welletec.android.framework.libraryaggregate.R$color.common_signin_btn_light_text_disabled;
    public static int common_signin_btn_light_text_focused = com.welletec.android.framework.libraryaggregate.R$color.common_signin_btn_light_text_focused;
    public static int common_signin_btn_light_text_pressed = com.welletec.android.framework.libraryaggregate.R$color.common_signin_btn_light_text_pressed;
    /**
     * These two ids name the combined per-state colors for dark and light text, alongside the
     * single-state ids above.
     */
    public static int common_signin_btn_text_dark = com.welletec.android.framework.libraryaggregate.R$color.common_signin_btn_text_dark;
    public static int common_signin_btn_text_light = com.welletec.android.framework.libraryaggregate.R$color.common_signin_btn_text_light;
}
