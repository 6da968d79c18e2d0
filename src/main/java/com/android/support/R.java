package com.android.support;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int accentColor = 0x7f010000;
        public static final int backgroundColor = 0x7f010001;
        public static final int ic_launcher_background = 0x7f010002;
        public static final int outlineColor = 0x7f010003;
        public static final int surfaceColor = 0x7f010004;
        public static final int textPrimaryColor = 0x7f010005;
        public static final int textSecondaryColor = 0x7f010006;

        private color() {
        }
    }
    public static final class drawable {
        public static final int auth_button_background = 0x7f020000;
        public static final int auth_input_background = 0x7f020001;
        public static final int dz_dialog_background = 0x7f020002;
        public static final int dz_seekbar_thumb = 0x7f020003;
        public static final int dz_seekbar_track = 0x7f020004;
        public static final int ic_launcher_foreground = 0x7f020005;
        public static final int ic_launcher_monochrome = 0x7f020006;
        public static final int ic_menu_hide = 0x7f020007;
        public static final int ic_menu_minimize = 0x7f020008;
        public static final int ic_menu_power = 0x7f020009;
        public static final int mod_control_mark = 0x7f02000a;

        private drawable() {
        }
    }
    public static final class id {
        public static final int license_input = 0x7f030000;
        public static final int login_button = 0x7f030001;
        public static final int login_content = 0x7f030002;
        public static final int login_error = 0x7f030003;
        public static final int login_form = 0x7f030004;
        public static final int login_progress = 0x7f030005;
        public static final int login_status = 0x7f030006;
        public static final int remember_checkbox = 0x7f030007;

        private id() {
        }
    }
    public static final class layout {
        public static final int activity_main = 0x7f040000;

        private layout() {
        }
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f050000;
        public static final int ic_launcher_round = 0x7f050001;

        private mipmap() {
        }
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int auth_checking_saved = 0x7f060001;
        public static final int auth_eyebrow = 0x7f060002;
        public static final int auth_failed = 0x7f060003;
        public static final int auth_license_hint = 0x7f060004;
        public static final int auth_license_label = 0x7f060005;
        public static final int auth_product_name = 0x7f060006;
        public static final int auth_remember = 0x7f060007;
        public static final int auth_sign_in = 0x7f060008;
        public static final int auth_verify = 0x7f060009;
        public static final int auth_verifying = 0x7f06000a;

        private string() {
        }
    }
    public static final class style {
        public static final int AppTheme = 0x7f070000;
        public static final int DZDialogTheme = 0x7f070001;
        private style() {
        }
    }
}
