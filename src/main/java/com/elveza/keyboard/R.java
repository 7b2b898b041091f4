package com.elveza.keyboard;

public final class R {

    public static final class anim {
        public static final int dialog_enter = 0x7f010029;
        public static final int dialog_exit = 0x7f01002a;

        private anim() {}
    }
    public static final class attr {
        public static final int centerPress = 0x7f040083;
        public static final int centerW = 0x7f040085;
        public static final int charNumSingleling = 0x7f040087;
        public static final int codes = 0x7f0400b4;
        public static final int flag = 0x7f0401b1;
        public static final int gap = 0x7f0401c3;
        public static final int horizontalGap = 0x7f0401e6;
        public static final int iconPreview = 0x7f0401ef;
        public static final int isEnable = 0x7f04021e;
        public static final int isIntercept = 0x7f040220;
        public static final int isModifier = 0x7f040222;
        public static final int isParallel = 0x7f040223;
        public static final int isRepeatable = 0x7f040224;
        public static final int isSticky = 0x7f040227;
        public static final int keyEdgeFlags = 0x7f04023b;
        public static final int keyHeight = 0x7f04023c;
        public static final int keyIcon = 0x7f04023d;
        public static final int keyLabel = 0x7f04023e;
        public static final int keyOutputText = 0x7f04023f;
        public static final int keyWidth = 0x7f040240;
        public static final int key_disable = 0x7f040241;
        public static final int keybackground = 0x7f040242;
        public static final int keyboardMode = 0x7f040243;
        public static final int keyboard_keySubTextSize = 0x7f040244;
        public static final int keyboard_keyTextSize = 0x7f040245;
        public static final int keyboard_labelTextSize = 0x7f040246;
        public static final int keyboard_previewLayout = 0x7f040247;
        public static final int keyboard_rowKeyNumber = 0x7f040248;
        public static final int keysubtextColor = 0x7f04024a;
        public static final int keytextColor = 0x7f04024b;
        public static final int labCharNumSingleLine = 0x7f04024c;
        public static final int leftW = 0x7f04029b;
        public static final int lrPress = 0x7f0402bd;
        public static final int popupCharacters = 0x7f040309;
        public static final int popupKeyboard = 0x7f04030a;
        public static final int rightW = 0x7f040342;
        public static final int rowEdgeFlags = 0x7f040362;
        public static final int rowMaxH = 0x7f040363;
        public static final int rowbackground = 0x7f040365;
        public static final int rowsubtextColor = 0x7f040366;
        public static final int rowtextColor = 0x7f040367;
        public static final int sectionKeyHeight = 0x7f040372;
        public static final int sectionKeyWidth = 0x7f040373;
        public static final int sectionbackground = 0x7f040374;
        public static final int sectionsubtextColor = 0x7f040375;
        public static final int sectiontextColor = 0x7f040376;
        public static final int shifted = 0x7f04037e;
        public static final int textColor = 0x7f040407;
        public static final int textSubColor = 0x7f040411;
        public static final int verticalGap = 0x7f040453;

        private attr() {}
    }
    public static final class color {
        public static final int disable_key_text_color = 0x7f060199;
        public static final int em_kb_skin_color_1 = 0x7f0601c1;
        public static final int em_kb_skin_color_10 = 0x7f0601c2;
        public static final int em_kb_skin_color_10_1 = 0x7f0601c3;
        public static final int em_kb_skin_color_10_1_blackmode = 0x7f0601c4;
        public static final int em_kb_skin_color_10_1_whitemode = 0x7f0601c5;
        public static final int em_kb_skin_color_10_blackmode = 0x7f0601c6;
        public static final int em_kb_skin_color_10_whitemode = 0x7f0601c7;
        public static final int em_kb_skin_color_11 = 0x7f0601c8;
        public static final int em_kb_skin_color_11_1 = 0x7f0601c9;
        public static final int em_kb_skin_color_11_1_blackmode = 0x7f0601ca;
        public static final int em_kb_skin_color_11_1_whitemode = 0x7f0601cb;
        public static final int em_kb_skin_color_11_blackmode = 0x7f0601cc;
        public static final int em_kb_skin_color_11_whitemode = 0x7f0601cd;
        public static final int em_kb_skin_color_12 = 0x7f0601ce;
        public static final int em_kb_skin_color_12_1 = 0x7f0601cf;
        public static final int em_kb_skin_color_12_1_blackmode = 0x7f0601d0;
        public static final int em_kb_skin_color_12_1_whitemode = 0x7f0601d1;
        public static final int em_kb_skin_color_12_blackmode = 0x7f0601d2;
        public static final int em_kb_skin_color_12_whitemode = 0x7f0601d3;
        public static final int em_kb_skin_color_13 = 0x7f0601d4;
        public static final int em_kb_skin_color_13_1 = 0x7f0601d5;
        public static final int em_kb_skin_color_13_1_blackmode = 0x7f0601d6;
        public static final int em_kb_skin_color_13_1_whitemode = 0x7f0601d7;
        public static final int em_kb_skin_color_13_blackmode = 0x7f0601d8;
        public static final int em_kb_skin_color_13_whitemode = 0x7f0601d9;
        public static final int em_kb_skin_color_14 = 0x7f0601da;
        public static final int em_kb_skin_color_14_blackmode = 0x7f0601db;
        public static final int em_kb_skin_color_14_whitemode = 0x7f0601dc;
        public static final int em_kb_skin_color_15 = 0x7f0601dd;
        public static final int em_kb_skin_color_15_1 = 0x7f0601de;
        public static final int em_kb_skin_color_15_1_blackmode = 0x7f0601df;
        public static final int em_kb_skin_color_15_1_whitemode = 0x7f0601e0;
        public static final int em_kb_skin_color_15_2 = 0x7f0601e1;
        public static final int em_kb_skin_color_15_2_blackmode = 0x7f0601e2;
        public static final int em_kb_skin_color_15_2_whitemode = 0x7f0601e3;
        public static final int em_kb_skin_color_15_blackmode = 0x7f0601e4;
        public static final int em_kb_skin_color_15_whitemode = 0x7f0601e5;
        public static final int em_kb_skin_color_16 = 0x7f0601e6;
        public static final int em_kb_skin_color_16_1 = 0x7f0601e7;
        public static final int em_kb_skin_color_16_1_blackmode = 0x7f0601e8;
        public static final int em_kb_skin_color_16_1_whitemode = 0x7f0601e9;
        public static final int em_kb_skin_color_16_blackmode = 0x7f0601ea;
        public static final int em_kb_skin_color_16_whitemode = 0x7f0601eb;
        public static final int em_kb_skin_color_17 = 0x7f0601ec;
        public static final int em_kb_skin_color_17_1 = 0x7f0601ed;
        public static final int em_kb_skin_color_17_1_blackmode = 0x7f0601ee;
        public static final int em_kb_skin_color_17_1_whitemode = 0x7f0601ef;
        public static final int em_kb_skin_color_17_blackmode = 0x7f0601f0;
        public static final int em_kb_skin_color_17_whitemode = 0x7f0601f1;
        public static final int em_kb_skin_color_18 = 0x7f0601f2;
        public static final int em_kb_skin_color_18_1 = 0x7f0601f3;
        public static final int em_kb_skin_color_18_1_blackmode = 0x7f0601f4;
        public static final int em_kb_skin_color_18_1_whitemode = 0x7f0601f5;
        public static final int em_kb_skin_color_18_blackmode = 0x7f0601f6;
        public static final int em_kb_skin_color_18_whitemode = 0x7f0601f7;
        public static final int em_kb_skin_color_19 = 0x7f0601f8;
        public static final int em_kb_skin_color_19_1 = 0x7f0601f9;
        public static final int em_kb_skin_color_19_1_blackmode = 0x7f0601fa;
        public static final int em_kb_skin_color_19_1_whitemode = 0x7f0601fb;
        public static final int em_kb_skin_color_19_blackmode = 0x7f0601fc;
        public static final int em_kb_skin_color_19_whitemode = 0x7f0601fd;
        public static final int em_kb_skin_color_1_1 = 0x7f0601fe;
        public static final int em_kb_skin_color_1_1_blackmode = 0x7f0601ff;
        public static final int em_kb_skin_color_1_1_whitemode = 0x7f060200;
        public static final int em_kb_skin_color_1_2 = 0x7f060201;
        public static final int em_kb_skin_color_1_2_blackmode = 0x7f060202;
        public static final int em_kb_skin_color_1_2_whitemode = 0x7f060203;
        public static final int em_kb_skin_color_1_3 = 0x7f060204;
        public static final int em_kb_skin_color_1_3_blackmode = 0x7f060205;
        public static final int em_kb_skin_color_1_3_whitemode = 0x7f060206;
        public static final int em_kb_skin_color_1_blackmode = 0x7f060207;
        public static final int em_kb_skin_color_1_whitemode = 0x7f060208;
        public static final int em_kb_skin_color_2 = 0x7f060209;
        public static final int em_kb_skin_color_20 = 0x7f06020a;
        public static final int em_kb_skin_color_20_blackmode = 0x7f06020b;
        public static final int em_kb_skin_color_20_whitemode = 0x7f06020c;
        public static final int em_kb_skin_color_21 = 0x7f06020d;
        public static final int em_kb_skin_color_21_1 = 0x7f06020e;
        public static final int em_kb_skin_color_21_1_blackmode = 0x7f06020f;
        public static final int em_kb_skin_color_21_1_whitemode = 0x7f060210;
        public static final int em_kb_skin_color_21_blackmode = 0x7f060211;
        public static final int em_kb_skin_color_21_whitemode = 0x7f060212;
        public static final int em_kb_skin_color_22 = 0x7f060213;
        public static final int em_kb_skin_color_22_blackmode = 0x7f060214;
        public static final int em_kb_skin_color_22_whitemode = 0x7f060215;
        public static final int em_kb_skin_color_23 = 0x7f060216;
        public static final int em_kb_skin_color_23_blackmode = 0x7f060217;
        public static final int em_kb_skin_color_23_whitemode = 0x7f060218;
        public static final int em_kb_skin_color_24 = 0x7f060219;
        public static final int em_kb_skin_color_24_blackmode = 0x7f06021a;
        public static final int em_kb_skin_color_24_whitemode = 0x7f06021b;
        public static final int em_kb_skin_color_25 = 0x7f06021c;
        public static final int em_kb_skin_color_25_blackmode = 0x7f06021d;
        public static final int em_kb_skin_color_25_whitemode = 0x7f06021e;
        public static final int em_kb_skin_color_26 = 0x7f06021f;
        public static final int em_kb_skin_color_26_blackmode = 0x7f060220;
        public static final int em_kb_skin_color_26_whitemode = 0x7f060221;
        public static final int em_kb_skin_color_27 = 0x7f060222;
        public static final int em_kb_skin_color_27_blackmode = 0x7f060223;
        public static final int em_kb_skin_color_27_whitemode = 0x7f060224;
        public static final int em_kb_skin_color_28 = 0x7f060225;
        public static final int em_kb_skin_color_28_blackmode = 0x7f060226;
        public static final int em_kb_skin_color_28_whitemode = 0x7f060227;
        public static final int em_kb_skin_color_29 = 0x7f060228;
        public static final int em_kb_skin_color_29_blackmode = 0x7f060229;
        public static final int em_kb_skin_color_29_whitemode = 0x7f06022a;
        public static final int em_kb_skin_color_2_blackmode = 0x7f06022b;
        public static final int em_kb_skin_color_2_whitemode = 0x7f06022c;
        public static final int em_kb_skin_color_3 = 0x7f06022d;
        public static final int em_kb_skin_color_30 = 0x7f06022e;
        public static final int em_kb_skin_color_30_blackmode = 0x7f06022f;
        public static final int em_kb_skin_color_30_whitemode = 0x7f060230;
        public static final int em_kb_skin_color_31 = 0x7f060231;
        public static final int em_kb_skin_color_31_blackmode = 0x7f060232;
        public static final int em_kb_skin_color_31_whitemode = 0x7f060233;
        public static final int em_kb_skin_color_32 = 0x7f060234;
        public static final int em_kb_skin_color_32_1 = 0x7f060235;
        public static final int em_kb_skin_color_32_1_blackmode = 0x7f060236;
        public static final int em_kb_skin_color_32_1_whitemode = 0x7f060237;
        public static final int em_kb_skin_color_32_blackmode = 0x7f060238;
        public static final int em_kb_skin_color_32_whitemode = 0x7f060239;
        public static final int em_kb_skin_color_33 = 0x7f06023a;
        public static final int em_kb_skin_color_33_blackmode = 0x7f06023b;
        public static final int em_kb_skin_color_33_whitemode = 0x7f06023c;
        public static final int em_kb_skin_color_34 = 0x7f06023d;
        public static final int em_kb_skin_color_34_blackmode = 0x7f06023e;
        public static final int em_kb_skin_color_34_whitemode = 0x7f06023f;
        public static final int em_kb_skin_color_35 = 0x7f060240;
        public static final int em_kb_skin_color_35_blackmode = 0x7f060241;
        public static final int em_kb_skin_color_35_whitemode = 0x7f060242;
        public static final int em_kb_skin_color_36 = 0x7f060243;
        public static final int em_kb_skin_color_36_blackmode = 0x7f060244;
        public static final int em_kb_skin_color_36_whitemode = 0x7f060245;
        public static final int em_kb_skin_color_37 = 0x7f060246;
        public static final int em_kb_skin_color_37_blackmode = 0x7f060247;
        public static final int em_kb_skin_color_37_whitemode = 0x7f060248;
        public static final int em_kb_skin_color_38 = 0x7f060249;
        public static final int em_kb_skin_color_38_blackmode = 0x7f06024a;
        public static final int em_kb_skin_color_38_whitemode = 0x7f06024b;
        public static final int em_kb_skin_color_39 = 0x7f06024c;
        public static final int em_kb_skin_color_39_blackmode = 0x7f06024d;
        public static final int em_kb_skin_color_39_whitemode = 0x7f06024e;
        public static final int em_kb_skin_color_3_1 = 0x7f06024f;
        public static final int em_kb_skin_color_3_1_blackmode = 0x7f060250;
        public static final int em_kb_skin_color_3_1_whitemode = 0x7f060251;
        public static final int em_kb_skin_color_3_2 = 0x7f060252;
        public static final int em_kb_skin_color_3_2_blackmode = 0x7f060253;
        public static final int em_kb_skin_color_3_2_whitemode = 0x7f060254;
        public static final int em_kb_skin_color_3_blackmode = 0x7f060255;
        public static final int em_kb_skin_color_3_whitemode = 0x7f060256;
        public static final int em_kb_skin_color_4 = 0x7f060257;
        public static final int em_kb_skin_color_40 = 0x7f060258;
        public static final int em_kb_skin_color_40_blackmode = 0x7f060259;
        public static final int em_kb_skin_color_40_whitemode = 0x7f06025a;
        public static final int em_kb_skin_color_41 = 0x7f06025b;
        public static final int em_kb_skin_color_41_blackmode = 0x7f06025c;
        public static final int em_kb_skin_color_41_whitemode = 0x7f06025d;
        public static final int em_kb_skin_color_42 = 0x7f06025e;
        public static final int em_kb_skin_color_42_blackmode = 0x7f06025f;
        public static final int em_kb_skin_color_42_whitemode = 0x7f060260;
        public static final int em_kb_skin_color_4_blackmode = 0x7f060261;
        public static final int em_kb_skin_color_4_whitemode = 0x7f060262;
        public static final int em_kb_skin_color_5 = 0x7f060263;
        public static final int em_kb_skin_color_5_1 = 0x7f060264;
        public static final int em_kb_skin_color_5_1_blackmode = 0x7f060265;
        public static final int em_kb_skin_color_5_1_whitemode = 0x7f060266;
        public static final int em_kb_skin_color_5_blackmode = 0x7f060267;
        public static final int em_kb_skin_color_5_whitemode = 0x7f060268;
        public static final int em_kb_skin_color_6 = 0x7f060269;
        public static final int em_kb_skin_color_6_1 = 0x7f06026a;
        public static final int em_kb_skin_color_6_1_blackmode = 0x7f06026b;
        public static final int em_kb_skin_color_6_1_whitemode = 0x7f06026c;
        public static final int em_kb_skin_color_6_blackmode = 0x7f06026d;
        public static final int em_kb_skin_color_6_whitemode = 0x7f06026e;
        public static final int em_kb_skin_color_7 = 0x7f06026f;
        public static final int em_kb_skin_color_7_1 = 0x7f060270;
        public static final int em_kb_skin_color_7_1_blackmode = 0x7f060271;
        public static final int em_kb_skin_color_7_1_whitemode = 0x7f060272;
        public static final int em_kb_skin_color_7_blackmode = 0x7f060273;
        public static final int em_kb_skin_color_7_whitemode = 0x7f060274;
        public static final int em_kb_skin_color_8 = 0x7f060275;
        public static final int em_kb_skin_color_8_blackmode = 0x7f060276;
        public static final int em_kb_skin_color_8_whitemode = 0x7f060277;
        public static final int em_kb_skin_color_9 = 0x7f060278;
        public static final int em_kb_skin_color_9_1 = 0x7f060279;
        public static final int em_kb_skin_color_9_1_blackmode = 0x7f06027a;
        public static final int em_kb_skin_color_9_1_whitemode = 0x7f06027b;
        public static final int em_kb_skin_color_9_blackmode = 0x7f06027c;
        public static final int em_kb_skin_color_9_whitemode = 0x7f06027d;
        public static final int kb_background = 0x7f06079c;
        public static final int kb_blue = 0x7f06079d;
        public static final int kb_blue_pressed = 0x7f06079e;
        public static final int kb_buy_sell_text_color = 0x7f06079f;
        public static final int kb_deep_gray = 0x7f0607a0;
        public static final int kb_deep_gray_pressed = 0x7f0607a1;
        public static final int kb_default_text_color = 0x7f0607a2;
        public static final int kb_disable = 0x7f0607a3;
        public static final int kb_divider = 0x7f0607a4;
        public static final int kb_gray = 0x7f0607a5;
        public static final int kb_gray_pressed = 0x7f0607a6;
        public static final int kb_ok_text_color = 0x7f0607a7;
        public static final int kb_red = 0x7f0607a8;
        public static final int kb_red_pressed = 0x7f0607a9;
        public static final int kb_shadow_blue = 0x7f0607aa;
        public static final int kb_shadow_gray = 0x7f0607ab;
        public static final int kb_shadow_white = 0x7f0607ac;
        public static final int kb_text_color_white = 0x7f0607ad;
        public static final int kb_white = 0x7f0607ae;
        public static final int kb_white_pressed = 0x7f0607af;

        private color() {}
    }
    public static final class dimen {
        public static final int Dimen_10dp = 0x7f070026;
        public static final int Dimen_1dp = 0x7f07002c;
        public static final int Dimen_20dp = 0x7f07002d;
        public static final int Dimen_2dp = 0x7f07002f;
        public static final int Dimen_3dp = 0x7f070030;
        public static final int Dimen_4dp = 0x7f070031;
        public static final int Dimen_5dp = 0x7f070032;
        public static final int Dimen_72dp = 0x7f070033;
        public static final int Dimen_80dp = 0x7f070034;
        public static final int keyboard_key_sub_text_size = 0x7f070264;
        public static final int keyboard_key_text_size = 0x7f070265;
        public static final int keyboard_label_text_size = 0x7f070266;

        private dimen() {}
    }    public static final class drawable {
        public static final int btn_jia = 0x7f0801f3;
        public static final int btn_jian = 0x7f0801f4;
        public static final int sym_keyboard_delete = 0x7f081568;
        public static final int sym_keyboard_shift = 0x7f081569;
        public static final int trade_hide_kb = 0x7f08169a;
        public static final int trade_keyboard_buy_key_bg = 0x7f0816b3;
        public static final int trade_keyboard_key_check_msn = 0x7f0816b4;
        public static final int trade_keyboard_key_color_blue = 0x7f0816b5;
        public static final int trade_keyboard_key_color_gray = 0x7f0816b6;
        public static final int trade_keyboard_key_color_white = 0x7f0816b7;
        public static final int trade_keyboard_key_default = 0x7f0816b8;
        public static final int trade_keyboard_key_feedback = 0x7f0816b9;
        public static final int trade_keyboard_key_ok_bg = 0x7f0816ba;
        public static final int trade_keyboard_key_side = 0x7f0816bb;
        public static final int trade_keyboard_sell_key_bg = 0x7f0816bc;

        private drawable() {}
    }
    public static final class id {
        public static final int bottom = 0x7f090159;
        public static final int center = 0x7f090314;
        public static final int kb_top_view = 0x7f090b04;
        public static final int keyboard = 0x7f090b10;
        public static final int left = 0x7f090bf4;
        public static final int right = 0x7f0911f7;
        public static final int tag_kd_nocover_view = 0x7f091547;
        public static final int top = 0x7f09170e;

        private id() {}
    }
    public static final class layout {
        public static final int kb_contain_layout = 0x7f0c06af;
        public static final int keyboard_layout = 0x7f0c06b1;
        public static final int trade_keyboard_key_preview = 0x7f0c0915;

        private layout() {}
    }
    public static final class style {
        public static final int dialog = 0x7f1102c0;
        public static final int dialog_anim = 0x7f1102c1;

        private style() {}
    }
    public static final class styleable {
        public static final int[] EmTradeKeyboardLayout = { 0x7f040083, 0x7f040087, 0x7f040244, 0x7f040245, 0x7f040246, 0x7f040247, 0x7f040248, 0x7f0402bd };
        public static final int EmTradeKeyboardLayout_centerPress = 0;
        public static final int EmTradeKeyboardLayout_charNumSingleling = 1;
        public static final int EmTradeKeyboardLayout_keyboard_keySubTextSize = 2;
        public static final int EmTradeKeyboardLayout_keyboard_keyTextSize = 3;
        public static final int EmTradeKeyboardLayout_keyboard_labelTextSize = 4;
        public static final int EmTradeKeyboardLayout_keyboard_previewLayout = 5;
        public static final int EmTradeKeyboardLayout_keyboard_rowKeyNumber = 6;
        public static final int EmTradeKeyboardLayout_lrPress = 7;
        public static final int[] Keyboard = { 0x7f040085, 0x7f0401e6, 0x7f04029b, 0x7f040342, 0x7f04037e, 0x7f040407, 0x7f040411, 0x7f040453 };
        public static final int[] Keyboard_Key = { 0x7f0400b4, 0x7f0401c3, 0x7f0401ef, 0x7f04021e, 0x7f040220, 0x7f040222, 0x7f040223, 0x7f040224, 0x7f040227, 0x7f04023b, 0x7f04023c, 0x7f04023d, 0x7f04023e, 0x7f04023f, 0x7f040240, 0x7f040242, 0x7f04024a, 0x7f04024b, 0x7f04024c, 0x7f040309, 0x7f04030a };
        public static final int Keyboard_Key_codes = 0;
        public static final int Keyboard_Key_gap = 1;
        public static final int Keyboard_Key_iconPreview = 2;
        public static final int Keyboard_Key_isEnable = 3;
        public static final int Keyboard_Key_isIntercept = 4;
        public static final int Keyboard_Key_isModifier = 5;
        public static final int Keyboard_Key_isParallel = 6;
        public static final int Keyboard_Key_isRepeatable = 7;
        public static final int Keyboard_Key_isSticky = 8;
        public static final int Keyboard_Key_keyEdgeFlags = 9;
        public static final int Keyboard_Key_keyHeight = 10;
        public static final int Keyboard_Key_keyIcon = 11;
        public static final int Keyboard_Key_keyLabel = 12;
        public static final int Keyboard_Key_keyOutputText = 13;
        public static final int Keyboard_Key_keyWidth = 14;
        public static final int Keyboard_Key_keybackground = 15;
        public static final int Keyboard_Key_keysubtextColor = 16;
        public static final int Keyboard_Key_keytextColor = 17;
        public static final int Keyboard_Key_labCharNumSingleLine = 18;
        public static final int Keyboard_Key_popupCharacters = 19;
        public static final int Keyboard_Key_popupKeyboard = 20;
        public static final int[] Keyboard_Row = { 0x7f040243, 0x7f040362, 0x7f040363, 0x7f040365, 0x7f040366, 0x7f040367 };
        public static final int Keyboard_Row_keyboardMode = 0;
        public static final int Keyboard_Row_rowEdgeFlags = 1;
        public static final int Keyboard_Row_rowMaxH = 2;
        public static final int Keyboard_Row_rowbackground = 3;
        public static final int Keyboard_Row_rowsubtextColor = 4;
        public static final int Keyboard_Row_rowtextColor = 5;
        public static final int[] Keyboard_Section = { 0x7f0401b1, 0x7f040372, 0x7f040373, 0x7f040374, 0x7f040375, 0x7f040376 };
        public static final int Keyboard_Section_flag = 0;
        public static final int Keyboard_Section_sectionKeyHeight = 1;
        public static final int Keyboard_Section_sectionKeyWidth = 2;
        public static final int Keyboard_Section_sectionbackground = 3;
        public static final int Keyboard_Section_sectionsubtextColor = 4;
        public static final int Keyboard_Section_sectiontextColor = 5;
        public static final int Keyboard_centerW = 0;
        public static final int Keyboard_horizontalGap = 1;
        public static final int Keyboard_leftW = 2;
        public static final int Keyboard_rightW = 3;
        public static final int Keyboard_shifted = 4;
        public static final int Keyboard_textColor = 5;
        public static final int Keyboard_textSubColor = 6;
        public static final int Keyboard_verticalGap = 7;
        public static final int[] keyStatus = { 0x7f040241 };
        public static final int keyStatus_key_disable = 0;

        private styleable() {}
    }
    public static final class xml {
        public static final int a_trade_check_msn_symbol = 0x7f130000;
        public static final int a_trade_code_symbol = 0x7f130001;
        public static final int a_trade_gh_keyboard_symbol = 0x7f130002;
        public static final int a_trade_hold_change_cost_symbol = 0x7f130003;
        public static final int a_trade_identity_card_keyboard_symbol = 0x7f130004;
        public static final int a_trade_login_complete_symbol = 0x7f130005;
        public static final int a_trade_login_step_symbol = 0x7f130006;
        public static final int a_trade_number_change_symbol = 0x7f130007;
        public static final int a_trade_number_confirm_keyboard_symbol = 0x7f130008;
        public static final int a_trade_number_dot_keyboard_symbol = 0x7f130009;
        public static final int a_trade_number_hide_keyboard_symbol = 0x7f13000a;
        public static final int a_trade_price_buy_symbol = 0x7f13000b;
        public static final int a_trade_price_change_symbol = 0x7f13000c;
        public static final int a_trade_price_sell_symbol = 0x7f13000d;
        public static final int a_trade_ship_space_buy_symbol = 0x7f13000e;
        public static final int a_trade_ship_space_sell_symbol = 0x7f13000f;
        public static final int futures_trade_code_symbol = 0x7f130015;
        public static final int futures_trade_price_sell_symbol = 0x7f130016;
        public static final int futures_trade_ship_space_symbol = 0x7f130017;
        public static final int hk_trade_code_symbol = 0x7f130018;
        public static final int hk_trade_price_buy_symbol = 0x7f130019;
        public static final int hk_trade_price_sell_symbol = 0x7f13001a;
        public static final int option_trade_code_symbol = 0x7f130020;
        public static final int option_trade_number_symbol = 0x7f130021;
        public static final int option_trade_price_sell_symbol = 0x7f130022;
        public static final int trade_full_keyboard_confirm_symbol = 0x7f130029;
        public static final int trade_full_keyboard_symbol = 0x7f13002a;

        private xml() {}
    }
}
