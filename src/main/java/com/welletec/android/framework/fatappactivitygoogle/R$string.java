package com.welletec.android.framework.fatappactivitygoogle;

/**
 * String ids alias libraryaggregate and include every fatappactivity string, so code in either
 * package resolves the same text.
 */
public final class R$string {
    public static int accept = com.welletec.android.framework.libraryaggregate.R$string.accept;
    public static int app_id = com.welletec.android.framework.libraryaggregate.R$string.app_id;
    public static int app_misconfigured = com.welletec.android.framework.libraryaggregate.R$string.app_misconfigured;
    public static int app_name = com.welletec.android.framework.libraryaggregate.R$string.app_name;
    public static int auth_google_play_services_client_facebook_display_name = com.welletec.android.framework.libraryaggregate.R$string.auth_google_play_services_client_facebook_display_name;
    public static int auth_google_play_services_client_google_display_name = com.welletec.android.framework.libraryaggregate.R$string.auth_google_play_services_client_google_display_name;
    public static int common_android_wear_notification_needs_update_text = com.welletec.android.framework.libraryaggregate.R$string.common_android_wear_notification_needs_update_text;
    public static int common_android_wear_update_text = com.welletec.android.framework.libraryaggregate.R$string.common_android_wear_update_text;
    public static int common_android_wear_update_title = com.welletec.android.framework.libraryaggregate.R$string.common_android_wear_update_title;
    public static int common_google_play_services_api_unavailable_text = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_api_unavailable_text;
    public static int common_google_play_services_enable_button = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_enable_button;
    public static int common_google_play_services_enable_text = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_enable_text;
    public static int common_google_play_services_enable_title = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_enable_title;
    public static int common_google_play_services_error_notification_requested_by_msg = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_error_notification_requested_by_msg;
    public static int common_google_play_services_install_button = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_install_button;
    /**
     * The phone and tablet install texts are separate entries, so each form factor has its own
     * resource.
     */
    public static int common_google_play_services_install_text_phone = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_install_text_phone;
    public static int common_google_play_services_install_text_tablet = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_install_text_tablet;
    public static int common_google_play_services_install_title = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_install_title;
    public static int common_google_play_services_invalid_account_text = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_invalid_account_text;
    public static int common_google_play_services_invalid_account_title = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_invalid_account_title;
    public static int common_google_play_services_needs_enabling_title = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_needs_enabling_title;
    public static int common_google_play_services_network_error_text = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_network_error_text;
    public static int common_google_play_services_network_error_title = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_network_error_title;
    public static int common_google_play_services_notification_needs_update_title = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_notification_needs_update_title;
    public static int common_google_play_services_notification_ticker = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_notification_ticker;
    public static int common_google_play_services_sign_in_failed_text = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_sign_in_failed_text;
    public static int common_google_play_services_sign_in_failed_title = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_sign_in_failed_title;
    public static int common_google_play_services_unknown_issue = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_unknown_issue;
    public static int common_google_play_services_unsupported_text = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_unsupported_text;
    public static int common_google_play_services_unsupported_title = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_unsupported_title;
    public static int common_google_play_services_update_button = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_update_button;
    public static int common_google_play_services_update_text = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_update_text;
    public static int common_google_play_services_update_title = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_update_title;
    public static int common_google_play_services_updating_text = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_updating_text;
    public static int common_google_play_services_updating_title = com.welletec.android.framework.libraryaggregate.R$string.common_google_play_services_updating_title;
    public static int common_open_on_phone = com.welletec.android.framework.libraryaggregate.R$string.common_open_on_phone;
    /** Title for sign-in buttons.
     */
    public static int common_signin_button_text = com.welletec.android.framework.libraryaggregate.R$string.common_signin_button_text;
    public static int common_signin_button_text_long = com.welletec.android.framework.libraryaggregate.R$string.common_signin_button_text_long;
    /**
     * The calendar and picture prompts each pair a title with a message.
     */
    public static int create_calendar_message = com.welletec.android.framework.libraryaggregate.R$string.create_calendar_message;
    public static int create_calendar_title = com.welletec.android.framework.libraryaggregate.R$string.create_calendar_title;
    public static int decline = com.welletec.android.framework.libraryaggregate.R$string.decline;
    /**
     * These fatappactivity entries must match the ones in the fatappactivity R$string, because
     * both point at the same libraryaggregate field.
     */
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
    public static int fb_app_id = com.welletec.android.framework.libraryaggregate.R$string.fb_app_id;
    /**
     * The gamehelper-prefixed strings sit beside unprefixed ones of similar name, such as
     * sign_in_failed; they are distinct ids and not interchangeable.
     */
    public static int gamehelper_app_misconfigured = com.welletec.android.framework.libraryaggregate.R$string.gamehelper_app_misconfigured;
    public static int gamehelper_license_failed = com.welletec.android.framework.libraryaggregate.R$string.gamehelper_license_failed;
    public static int gamehelper_sign_in_failed = com.welletec.android.framework.libraryaggregate.R$string.gamehelper_sign_in_failed;
    public static int gamehelper_unknown_error = com.welletec.android.framework.libraryaggregate.R$string.gamehelper_unknown_error;
    public static int license_failed = com.welletec.android.framework.libraryaggregate.R$string.license_failed;
    public static int sign_in_failed = com.welletec.android.framework.libraryaggregate.R$string.sign_in_failed;
    public static int signin_other_error = com.welletec.android.framework.libraryaggregate.R$string.signin_other_error;
    public static int store_picture_message = com.welletec.android.framework.libraryaggregate.R$string.store_picture_message;
    public static int store_picture_title = com.welletec.android.framework.libraryaggregate.R$string.store_picture_title;
    public static int unknown_error = com.welletec.android.framework.libraryaggregate.R$string.unknown_error;
}
