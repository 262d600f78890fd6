package com.welletec.android.framework.fatappactivity;

/**
 * Every string here is a non-final alias of the libraryaggregate value, so changes there are seen
 * here at class load. The fatappactivity entries come in title, caption and button triples for
 * each alert.
 */
public final class R$string {
    public static int app_name = com.welletec.android.framework.libraryaggregate.R$string.app_name;
    public static int fatappactivity_autohaptic_warning_button = com.welletec.android.framework.libraryaggregate.R$string.fatappactivity_autohaptic_warning_button;
    public static int fatappactivity_autohaptic_warning_caption = com.welletec.android.framework.libraryaggregate.R$string.fatappactivity_autohaptic_warning_caption;
    public static int fatappactivity_autohaptic_warning_title = com.welletec.android.framework.libraryaggregate.R$string.fatappactivity_autohaptic_warning_title;
    public static int fatappactivity_facebook_login_error_button = com.welletec.android.framework.libraryaggregate.R$string.fatappactivity_facebook_login_error_button;
    public static int fatappactivity_facebook_login_error_caption = com.welletec.android.framework.libraryaggregate.R$string.fatappactivity_facebook_login_error_caption;
    public static int fatappactivity_facebook_login_error_title = com.welletec.android.framework.libraryaggregate.R$string.fatappactivity_facebook_login_error_title;
    public static int fatappactivity_lack_of_audio_resources_button = com.welletec.android.framework.libraryaggregate.R$string.fatappactivity_lack_of_audio_resources_button;
    public static int fatappactivity_lack_of_audio_resources_caption = com.welletec.android.framework.libraryaggregate.R$string.fatappactivity_lack_of_audio_resources_caption;
    public static int fatappactivity_lack_of_audio_resources_title = com.welletec.android.framework.libraryaggregate.R$string.fatappactivity_lack_of_audio_resources_title;
    public static int fatappactivity_no_external_storage_button = com.welletec.android.framework.libraryaggregate.R$string.fatappactivity_no_external_storage_button;
    public static int fatappactivity_no_external_storage_caption = com.welletec.android.framework.libraryaggregate.R$string.fatappactivity_no_external_storage_caption;
    public static int fatappactivity_no_external_storage_title = com.welletec.android.framework.libraryaggregate.R$string.fatappactivity_no_external_storage_title;
    /**
     * The Facebook application id is read through this alias, so it must stay in step with
     * libraryaggregate.
     */
    public static int fb_app_id = com.welletec.android.framework.libraryaggregate.R$string.fb_app_id;
}
