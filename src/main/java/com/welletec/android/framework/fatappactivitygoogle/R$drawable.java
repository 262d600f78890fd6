package com.welletec.android.framework.fatappactivitygoogle;

/**
 * Drawable ids alias libraryaggregate. The sign-in button images come in icon and text forms, each
 * for dark and light themes and for normal, focused, pressed, disabled and disabled-focused
 * states; renaming one breaks the matching lookup by state.
 */
public final class R$drawable {
    public static int common_full_open_on_phone = com.welletec.android.framework.libraryaggregate.R$drawable.common_full_open_on_phone;
    public static int common_ic_googleplayservices = com.welletec.android.framework.libraryaggregate.R$drawable.common_ic_googleplayservices;
    public static int common_signin_btn_icon_dark = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_icon_dark;
    public static int common_signin_btn_icon_disabled_dark = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_icon_disabled_dark;
    public static int common_signin_btn_icon_disabled_focus_dark = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_icon_disabled_focus_dark;
    public static int common_signin_btn_icon_disabled_focus_light = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_icon_disabled_focus_light;
    public static int common_signin_btn_icon_disabled_light = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_icon_disabled_light;
    public static int common_signin_btn_icon_focus_dark = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_icon_focus_dark;
    public static int common_signin_btn_icon_focus_light = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_icon_focus_light;
    public static int common_signin_btn_icon_light = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_icon_light;
    public static int common_signin_btn_icon_normal_dark = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_icon_normal_dark;
    public static int common_signin_btn_icon_normal_light = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_icon_normal_light;
    public static int common_signin_btn_icon_pressed_dark = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_icon_pressed_dark;
    public static int common_signin_btn_icon_pressed_light = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_icon_pressed_light;
    public static int common_signin_btn_text_dark = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_text_dark;
    public static int common_signin_btn_text_disabled_dark = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_text_disabled_dark;
    public static int common_signin_btn_text_disabled_focus_dark = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_text_disabled_focus_dark;
    public static int common_signin_btn_text_disabled_focus_light = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_text_disabled_focus_light;
    public static int common_signin_btn_text_disabled_light = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_text_disabled_light;
    public static int common_signin_btn_text_focus_dark = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_text_focus_dark;
    public static int common_signin_btn_text_focus_light = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_text_focus_light;
    public static int common_signin_btn_text_light = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_text_light;
    public static int common_signin_btn_text_normal_dark = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_text_normal_dark;
    public static int common_signin_btn_text_normal_light = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_text_normal_light;
    public static int common_signin_btn_text_pressed_dark = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_text_pressed_dark;
    public static int common_signin_btn_text_pressed_light = com.welletec.android.framework.libraryaggregate.R$drawable.common_signin_btn_text_pressed_light;
}
