package com.google.android.gms.plus;

public final class R {
    public static final class attr {
        public static final int adSize = 2130771969;
        public static final int adSizes = 2130771970;
        public static final int adUnitId = 2130771971;
        public static final int buttonSize = 2130771993;
        public static final int circleCrop = 2130771992;
        public static final int colorScheme = 2130771994;
        public static final int imageAspectRatio = 2130771991;
        public static final int imageAspectRatioAdjust = 2130771990;
        public static final int scopeUris = 2130771995;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131492869;
        public static final int common_google_signin_btn_text_dark = 2131492905;
        public static final int common_google_signin_btn_text_dark_default = 2131492870;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492871;
        public static final int common_google_signin_btn_text_dark_focused = 2131492872;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492873;
        public static final int common_google_signin_btn_text_light = 2131492906;
        public static final int common_google_signin_btn_text_light_default = 2131492874;
        public static final int common_google_signin_btn_text_light_disabled = 2131492875;
        public static final int common_google_signin_btn_text_light_focused = 2131492876;
        public static final int common_google_signin_btn_text_light_pressed = 2131492877;
        public static final int common_plus_signin_btn_text_dark = 2131492907;
        public static final int common_plus_signin_btn_text_dark_default = 2131492878;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131492879;
        public static final int common_plus_signin_btn_text_dark_focused = 2131492880;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131492881;
        public static final int common_plus_signin_btn_text_light = 2131492908;
        public static final int common_plus_signin_btn_text_light_default = 2131492882;
        public static final int common_plus_signin_btn_text_light_disabled = 2131492883;
        public static final int common_plus_signin_btn_text_light_focused = 2131492884;
        public static final int common_plus_signin_btn_text_light_pressed = 2131492885;
    }

    public static final class dimen {
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837515;
        public static final int common_google_signin_btn_icon_dark = 2130837516;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837517;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837518;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837519;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837520;
        public static final int common_google_signin_btn_icon_light = 2130837521;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837522;
        public static final int common_google_signin_btn_icon_light_focused = 2130837523;
        public static final int common_google_signin_btn_icon_light_normal = 2130837524;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837525;
        public static final int common_google_signin_btn_text_dark = 2130837526;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837527;
        public static final int common_google_signin_btn_text_dark_focused = 2130837528;
        public static final int common_google_signin_btn_text_dark_normal = 2130837529;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837530;
        public static final int common_google_signin_btn_text_light = 2130837531;
        public static final int common_google_signin_btn_text_light_disabled = 2130837532;
        public static final int common_google_signin_btn_text_light_focused = 2130837533;
        public static final int common_google_signin_btn_text_light_normal = 2130837534;
        public static final int common_google_signin_btn_text_light_pressed = 2130837535;
        public static final int common_ic_googleplayservices = 2130837536;
        public static final int common_plus_signin_btn_icon_dark = 2130837537;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837538;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837539;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837540;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837541;
        public static final int common_plus_signin_btn_icon_light = 2130837542;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837543;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837544;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837545;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837546;
        public static final int common_plus_signin_btn_text_dark = 2130837547;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837548;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837549;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837550;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837551;
        public static final int common_plus_signin_btn_text_light = 2130837552;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837553;
        public static final int common_plus_signin_btn_text_light_focused = 2130837554;
        public static final int common_plus_signin_btn_text_light_normal = 2130837555;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837556;
        public static final int ic_plusone_medium_off_client = 2130837585;
        public static final int ic_plusone_small_off_client = 2130837586;
        public static final int ic_plusone_standard_off_client = 2130837587;
        public static final int ic_plusone_tall_off_client = 2130837588;
    }

    public static final class id {
        public static final int adjust_height = 2131558408;
        public static final int adjust_width = 2131558409;
        public static final int auto = 2131558414;
        public static final int dark = 2131558415;
        public static final int icon_only = 2131558411;
        public static final int light = 2131558416;
        public static final int none = 2131558410;
        public static final int normal = 2131558403;
        public static final int standard = 2131558412;
        public static final int wide = 2131558413;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131623936;
    }

    public static final class layout {
    }

    public static final class raw {
        public static final int gtm_analytics = 2131165184;
    }

    public static final class string {
        public static final int accept = 2131230763;
        public static final int auth_google_play_services_client_facebook_display_name = 2131230775;
        public static final int auth_google_play_services_client_google_display_name = 2131230776;
        public static final int common_google_play_services_api_unavailable_text = 2131230721;
        public static final int common_google_play_services_enable_button = 2131230722;
        public static final int common_google_play_services_enable_text = 2131230723;
        public static final int common_google_play_services_enable_title = 2131230724;
        public static final int common_google_play_services_install_button = 2131230725;
        public static final int common_google_play_services_install_text_phone = 2131230726;
        public static final int common_google_play_services_install_text_tablet = 2131230727;
        public static final int common_google_play_services_install_title = 2131230728;
        public static final int common_google_play_services_invalid_account_text = 2131230729;
        public static final int common_google_play_services_invalid_account_title = 2131230730;
        public static final int common_google_play_services_network_error_text = 2131230731;
        public static final int common_google_play_services_network_error_title = 2131230732;
        public static final int common_google_play_services_notification_ticker = 2131230733;
        public static final int common_google_play_services_restricted_profile_text = 2131230734;
        public static final int common_google_play_services_restricted_profile_title = 2131230735;
        public static final int common_google_play_services_sign_in_failed_text = 2131230736;
        public static final int common_google_play_services_sign_in_failed_title = 2131230737;
        public static final int common_google_play_services_unknown_issue = 2131230738;
        public static final int common_google_play_services_unsupported_text = 2131230739;
        public static final int common_google_play_services_unsupported_title = 2131230740;
        public static final int common_google_play_services_update_button = 2131230741;
        public static final int common_google_play_services_update_text = 2131230742;
        public static final int common_google_play_services_update_title = 2131230743;
        public static final int common_google_play_services_updating_text = 2131230744;
        public static final int common_google_play_services_updating_title = 2131230745;
        public static final int common_google_play_services_wear_update_text = 2131230746;
        public static final int common_open_on_phone = 2131230747;
        public static final int common_signin_button_text = 2131230748;
        public static final int common_signin_button_text_long = 2131230749;
        public static final int create_calendar_message = 2131230787;
        public static final int create_calendar_title = 2131230788;
        public static final int decline = 2131230791;
        public static final int store_picture_message = 2131230935;
        public static final int store_picture_title = 2131230936;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131689476;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = new int[]{R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = new int[]{R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
