package com.example.ad_lib;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f080204;
        public static final int wsdk_ad_ic_unlock_close = 0x7f0803e9;
        public static final int wsdk_ad_sponsor = 0x7f0803ea;
        public static final int wsdk_ad_voice = 0x7f0803eb;
        public static final int wsdk_ad_voice_mute = 0x7f0803ec;
        public static final int wsdk_anim_dialog_loading = 0x7f0803ed;
        public static final int wsdk_loading = 0x7f0803ee;
        public static final int wsdk_shape_custom_card_bg = 0x7f0803ef;
        public static final int wsdk_shape_loading_dialog_bg = 0x7f0803f0;
        public static final int wsdk_shape_toast_bg = 0x7f0803f1;

        private drawable() {
        }
    }

    public static final class id {
        public static final int dialog_view = 0x7f0a0162;
        public static final int tv_toast = 0x7f0a049a;

        private id() {
        }
    }

    public static final class layout {
        public static final int wsdk_layout_toast_custom = 0x7f0d016d;
        public static final int wsdk_loading_dialog = 0x7f0d016e;

        private layout() {
        }
    }

    public static final class string {
        public static final int ad_attribution = 0x7f12001e;
        public static final int default_notification_channel_id = 0x7f1200d0;
        public static final int wonder_os_google_version = 0x7f1202a7;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme_AdAttribution = 0x7f13002b;
        public static final int loading_dialog = 0x7f1304c5;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 0x7f150004;

        private xml() {
        }
    }
}
