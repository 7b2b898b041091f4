package com.elveza.android.lib.modules;

public final class R {
	public static final class attr {
		public static final int font = 2130969011;

		public static final int fontProviderAuthority = 2130969013;

		public static final int fontProviderCerts = 2130969014;

		public static final int fontProviderFetchStrategy = 2130969015;

		public static final int fontProviderFetchTimeout = 2130969016;

		public static final int fontProviderPackage = 2130969017;

		public static final int fontProviderQuery = 2130969018;

		public static final int fontStyle = 2130969019;

		public static final int fontWeight = 2130969021;

		private attr() {}
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 2131034112;

		private bool() {}
	}

	public static final class color {
		public static final int notification_action_color_filter = 2131101814;

		public static final int notification_icon_bg_color = 2131101815;

		public static final int notification_material_background_media_default_color = 2131101816;

		public static final int primary_text_default_material_dark = 2131102009;

		public static final int ripple_material_light = 2131102075;

		public static final int secondary_text_default_material_dark = 2131102133;

		public static final int secondary_text_default_material_light = 2131102134;

		private color() {}
	}

	public static final class dimen {
		public static final int compat_button_inset_horizontal_material = 2131165442;

		public static final int compat_button_inset_vertical_material = 2131165443;

		public static final int compat_button_padding_horizontal_material = 2131165444;

		public static final int compat_button_padding_vertical_material = 2131165445;

		public static final int compat_control_corner_material = 2131165446;

		public static final int notification_action_icon_size = 2131165967;

		public static final int notification_action_text_size = 2131165968;

		public static final int notification_big_circle_margin = 2131165969;

		public static final int notification_content_margin_start = 2131165970;

		public static final int notification_large_icon_height = 2131165971;

		public static final int notification_large_icon_width = 2131165972;

		public static final int notification_main_column_padding_top = 2131165973;

		public static final int notification_media_narrow_margin = 2131165974;

		public static final int notification_right_icon_size = 2131165975;

		public static final int notification_right_side_padding_top = 2131165976;

		public static final int notification_small_icon_background_padding = 2131165977;

		public static final int notification_small_icon_size_as_large = 2131165978;

		public static final int notification_subtext_size = 2131165979;

		public static final int notification_top_pad = 2131165980;

		public static final int notification_top_pad_large_text = 2131165981;

		private dimen() {}
	}

	public static final class drawable {
		public static final int notification_action_background = 2131234602;

		public static final int notification_bg = 2131234603;

		public static final int notification_bg_low = 2131234604;

		public static final int notification_bg_low_normal = 2131234605;

		public static final int notification_bg_low_pressed = 2131234606;

		public static final int notification_bg_normal = 2131234607;

		public static final int notification_bg_normal_pressed = 2131234608;

		public static final int notification_icon_background = 2131234609;

		public static final int notification_template_icon_bg = 2131234611;

		public static final int notification_template_icon_low_bg = 2131234612;

		public static final int notification_tile_bg = 2131234613;

		public static final int notify_panel_notification_icon_bg = 2131234614;

		private drawable() {}
	}

	public static final class id {
		public static final int action0 = 2131296309;

		public static final int action_container = 2131296318;

		public static final int action_divider = 2131296320;

		public static final int action_image = 2131296322;

		public static final int action_text = 2131296335;

		public static final int actions = 2131296339;

		public static final int async = 2131296443;

		public static final int blocking = 2131296587;

		public static final int cancel_action = 2131296980;

		public static final int chronometer = 2131297213;

		public static final int end_padder = 2131297794;

		public static final int forever = 2131298014;

		public static final int icon = 2131298397;

		public static final int icon_group = 2131298403;

		public static final int info = 2131298703;

		public static final int italic = 2131298746;

		public static final int line1 = 2131299363;

		public static final int line3 = 2131299367;

		public static final int media_actions = 2131299913;

		public static final int normal = 2131300094;

		public static final int notification_background = 2131300106;

		public static final int notification_main_column = 2131300107;

		public static final int notification_main_column_container = 2131300108;

		public static final int right_icon = 2131300865;

		public static final int right_side = 2131300870;

		public static final int status_bar_latest_event_content = 2131301509;

		public static final int text = 2131301729;

		public static final int text2 = 2131301731;

		public static final int time = 2131302032;

		public static final int title = 2131302065;

		private id() {}
	}

	public static final class integer {
		public static final int cancel_button_image_alpha = 2131361796;

		public static final int status_bar_notification_info_maxnum = 2131361811;

		private integer() {}
	}

	public static final class layout {
		public static final int notification_action = 2131494856;

		public static final int notification_action_tombstone = 2131494857;

		public static final int notification_media_action = 2131494858;

		public static final int notification_media_cancel_action = 2131494859;

		public static final int notification_template_big_media = 2131494861;

		public static final int notification_template_big_media_custom = 2131494862;

		public static final int notification_template_big_media_narrow = 2131494863;

		public static final int notification_template_big_media_narrow_custom = 2131494864;

		public static final int notification_template_custom_big = 2131494865;

		public static final int notification_template_icon_group = 2131494866;

		public static final int notification_template_lines_media = 2131494867;

		public static final int notification_template_media = 2131494868;

		public static final int notification_template_media_custom = 2131494869;

		public static final int notification_template_part_chronometer = 2131494870;

		public static final int notification_template_part_time = 2131494871;

		private layout() {}
	}

	public static final class string {
		public static final int status_bar_notification_info_overflow = 2131757905;

		private string() {}
	}

	public static final class style {
		public static final int TextAppearance_Compat_Notification = 2131820975;

		public static final int TextAppearance_Compat_Notification_Info = 2131820976;

		public static final int TextAppearance_Compat_Notification_Info_Media = 2131820977;

		public static final int TextAppearance_Compat_Notification_Line2 = 2131820978;

		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820979;

		public static final int TextAppearance_Compat_Notification_Media = 2131820980;

		public static final int TextAppearance_Compat_Notification_Time = 2131820981;

		public static final int TextAppearance_Compat_Notification_Time_Media = 2131820982;

		public static final int TextAppearance_Compat_Notification_Title = 2131820983;

		public static final int TextAppearance_Compat_Notification_Title_Media = 2131820984;

		public static final int Widget_Compat_NotificationActionContainer = 2131821175;

		public static final int Widget_Compat_NotificationActionText = 2131821176;

		private style() {}
	}

	public static final class styleable {
		public static final int[] FontFamily = { 2130969013, 2130969014, 2130969015, 2130969016, 2130969017,
			2130969018 };
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144,
			2130969011, 2130969019, 2130969020, 2130969021, 2130969678 };
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontVariationSettings = 4;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_android_ttcIndex = 3;
		public static final int FontFamilyFont_font = 5;
		public static final int FontFamilyFont_fontStyle = 6;
		public static final int FontFamilyFont_fontVariationSettings = 7;
		public static final int FontFamilyFont_fontWeight = 8;
		public static final int FontFamilyFont_ttcIndex = 9;

		private styleable() {}
	}
}
