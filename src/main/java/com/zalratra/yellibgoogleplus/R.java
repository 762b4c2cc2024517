package com.zalratra.yellibgoogleplus;

public final class R {
    public static final class attr {
        public static final int circleCrop = 2130772356;
        public static final int imageAspectRatio = 2130772355;
        public static final int imageAspectRatioAdjust = 2130772354;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837798;
        public static final int common_ic_googleplayservices = 2130837819;
        public static final int ic_plusone_medium_off_client = 2130837878;
        public static final int ic_plusone_small_off_client = 2130837879;
        public static final int ic_plusone_standard_off_client = 2130837880;
        public static final int ic_plusone_tall_off_client = 2130837881;
    }
    public static final class id {
        public static final int adjust_height = 2131951704;
        public static final int adjust_width = 2131951705;
        public static final int none = 2131951656;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131755039;
    }
    public static final class string {
        public static final int app_name = 2131427661;
        public static final int common_google_play_services_enable_button = 2131427347;
        public static final int common_google_play_services_enable_text = 2131427348;
        public static final int common_google_play_services_enable_title = 2131427349;
        public static final int common_google_play_services_install_button = 2131427350;
        public static final int common_google_play_services_install_text_phone = 2131427351;
        public static final int common_google_play_services_install_text_tablet = 2131427352;
        public static final int common_google_play_services_install_title = 2131427353;
        public static final int common_google_play_services_notification_ticker = 2131427354;
        public static final int common_google_play_services_unknown_issue = 2131427355;
        public static final int common_google_play_services_unsupported_text = 2131427356;
        public static final int common_google_play_services_unsupported_title = 2131427357;
        public static final int common_google_play_services_update_button = 2131427358;
        public static final int common_google_play_services_update_text = 2131427359;
        public static final int common_google_play_services_update_title = 2131427360;
        public static final int common_google_play_services_updating_text = 2131427361;
        public static final int common_google_play_services_updating_title = 2131427362;
        public static final int common_open_on_phone = 2131427364;
        public static final int common_signin_button_text = 2131427365;
        public static final int common_signin_button_text_long = 2131427366;
    }
    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] LoadingImageView = { 2130772354, 2130772355, 2130772356 };
    }
}
