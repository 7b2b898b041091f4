package com.elveza.android.lib.empower;

public final class R {

    public static final class attr {
        private attr() {}

        public static final int empower_divider_color = 2130968947;
        public static final int empower_divider_intent = 2130968948;
        public static final int empower_divider_width = 2130968949;
    }

    public static final class anim {
        private anim() {}

        public static final int empower_slide_in_bottom = 2130772025;
        public static final int empower_slide_out_bottom = 2130772026;
    }

    public static final class color {
        private color() {}

        public static final int empower_button_text = 2131100917;
        public static final int empower_button_text_outline = 2131100918;
        public static final int empower_color_danger = 2131100919;
        public static final int empower_titlebar_background = 2131100920;
        public static final int empower_titlebar_title = 2131100921;
        public static final int empower_window_background = 2131100922;
    }

    public static final class drawable {
        private drawable() {}

        public static final int empower_arrow_down = 2131231794;
        public static final int empower_arrow_right = 2131231795;
        public static final int empower_arrow_up = 2131231796;
        public static final int empower_button_background = 2131231797;
        public static final int empower_button_background_outline = 2131231798;
        public static final int empower_button_background_transparent = 2131231799;
        public static final int empower_item_background = 2131231800;
        public static final int empower_loader_indicator = 2131231801;
        public static final int empower_titlebar_back = 2131231802;
        public static final int empower_titlebar_back_pressed = 2131231803;
        public static final int empower_titlebar_back_state = 2131231804;
        public static final int empower_toggle_state = 2131231805;
        public static final int empower_upload = 2131231806;
    }

    public static final class id {
        private id() {}

        public static final int action_cancel = 2131296317;
        public static final int action_install = 2131296323;
        public static final int action_launch = 2131296325;
        public static final int action_manage = 2131296327;
        public static final int action_uninstall = 2131296337;
        public static final int action_upload = 2131296338;
        public static final int actions = 2131296339;
        public static final int board = 2131296590;
        public static final int item_actions = 2131298748;
        public static final int item_subtitle = 2131298803;
        public static final int item_title = 2131298808;
        public static final int item_value = 2131298816;
        public static final int label_upload_confirm = 2131299115;
        public static final int list = 2131299393;
        public static final int loader = 2131299766;
        public static final int loader_indicator = 2131299767;
        public static final int loader_indicator_error = 2131299768;
        public static final int loader_indicator_loading = 2131299769;
        public static final int root = 2131301074;
        public static final int titlebar_back = 2131302125;
        public static final int titlebar_title = 2131302148;
    }

    public static final class layout {
        private layout() {}

        public static final int empower_board = 2131493401;
        public static final int empower_board_item_action = 2131493402;
        public static final int empower_board_item_label = 2131493403;
        public static final int empower_board_item_label_split = 2131493404;
        public static final int empower_build_details_act = 2131493405;
        public static final int empower_build_item = 2131493406;
        public static final int empower_builds_manager_act = 2131493407;
        public static final int empower_cable_upload_act = 2131493408;
        public static final int empower_loader = 2131493409;
        public static final int empower_logs_file_item = 2131493410;
        public static final int empower_logs_header_item = 2131493411;
        public static final int empower_logs_list_act = 2131493412;
        public static final int empower_logs_viewer_act = 2131493413;
        public static final int empower_logs_viewer_item = 2131493414;
        public static final int empower_qrcode_resolver_act = 2131493415;
        public static final int empower_titlebar = 2131493416;
    }

    public static final class string {
        private string() {}

        public static final int empower_action_cancel = 2131755956;
        public static final int empower_action_install = 2131755957;
        public static final int empower_action_launch = 2131755958;
        public static final int empower_action_logs_share = 2131755959;
        public static final int empower_action_logs_view = 2131755960;
        public static final int empower_action_manage = 2131755961;
        public static final int empower_action_manage_config = 2131755962;
        public static final int empower_action_uninstall = 2131755963;
        public static final int empower_action_upload = 2131755964;
        public static final int empower_label_branch = 2131755965;
        public static final int empower_label_creator = 2131755966;
        public static final int empower_label_environment = 2131755967;
        public static final int empower_label_id = 2131755968;
        public static final int empower_label_project = 2131755969;
        public static final int empower_label_revision = 2131755970;
        public static final int empower_label_started = 2131755971;
        public static final int empower_label_stopped = 2131755972;
        public static final int empower_label_title = 2131755973;
        public static final int empower_label_upload_confirm = 2131755974;
        public static final int empower_label_url = 2131755975;
        public static final int empower_label_version = 2131755976;
        public static final int empower_message_collect_logs_failure = 2131755977;
        public static final int empower_message_coming_soon = 2131755978;
        public static final int empower_message_error = 2131755979;
        public static final int empower_message_launch_failed = 2131755980;
        public static final int empower_message_loading = 2131755981;
        public static final int empower_message_no_data = 2131755982;
        public static final int empower_message_share_failure = 2131755983;
        public static final int empower_message_sharing = 2131755984;
        public static final int empower_message_uninstall_format = 2131755985;
        public static final int empower_message_upload_failure = 2131755986;
        public static final int empower_message_upload_success = 2131755987;
        public static final int empower_message_uploading = 2131755988;
        public static final int empower_title = 2131755989;
        public static final int empower_title_build_details = 2131755990;
        public static final int empower_title_builds_manager = 2131755991;
        public static final int empower_title_cable_upload = 2131755992;
        public static final int empower_title_logs_list = 2131755993;
    }

    public static final class style {
        private style() {}

        public static final int EmpowerBaseTheme = 2131820802;
        public static final int EmpowerTheme = 2131820803;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] empower_BoardLayout = {
                2130968947,
                2130968948,
                2130968949
        };
        public static final int empower_BoardLayout_empower_divider_color = 0;
        public static final int empower_BoardLayout_empower_divider_intent = 1;
        public static final int empower_BoardLayout_empower_divider_width = 2;
    }

    public static final class xml {
        private xml() {}

        public static final int empower_file_paths = 2131951634;
    }
}
