package com.sdk.arksdk;

public final class R {
    private R() {}

    public static final class anim {
        public static final int ark_dialog_scale_in = 0x7f010000;
        public static final int ark_dialog_scale_out = 0x7f010001;

        private anim() {}
    }

    public static final class attr {
        public static final int maxHeight = 0x7f020003;

        private attr() {}
    }

    public static final class color {
        public static final int ark_color2782cc = 0x7f030000;
        public static final int ark_color2a2a2a = 0x7f030001;
        public static final int ark_color333333 = 0x7f030002;
        public static final int ark_color3C71FB = 0x7f030003;
        public static final int ark_color3b6be8 = 0x7f030004;
        public static final int ark_color4570E1 = 0x7f030005;
        public static final int ark_color5DB1FF = 0x7f030006;
        public static final int ark_color666666 = 0x7f030007;
        public static final int ark_color7E7E7E = 0x7f030008;
        public static final int ark_color999999 = 0x7f030009;
        public static final int ark_colorA9A9A9 = 0x7f03000a;
        public static final int ark_colorAccent = 0x7f03000b;
        public static final int ark_colorB4B4B4 = 0x7f03000c;
        public static final int ark_colorBCBCBC = 0x7f03000d;
        public static final int ark_colorC95555 = 0x7f03000e;
        public static final int ark_colorDBEAFF = 0x7f03000f;
        public static final int ark_colorECECEC = 0x7f030010;
        public static final int ark_colorF66770 = 0x7f030011;
        public static final int ark_colorFD2929 = 0x7f030012;
        public static final int ark_colorFF6905 = 0x7f030013;
        public static final int ark_colorPrimaryDark = 0x7f030014;
        public static final int ark_color_black = 0x7f030015;
        public static final int ark_color_transparent = 0x7f030016;
        public static final int ark_color_white = 0x7f030017;
        public static final int ark_colora4a4a4 = 0x7f030018;
        public static final int ark_colore1e1e1 = 0x7f030019;
        public static final int ark_coloreb2a2e = 0x7f03001a;
        public static final int ark_colorff6600 = 0x7f03001b;
        public static final int ark_float_bg = 0x7f03001c;
        public static final int ark_login_bg = 0x7f03001d;
        public static final int ark_login_btn_bg = 0x7f03001e;
        public static final int ark_login_editetext_bg = 0x7f03001f;
        public static final int ark_login_name_text = 0x7f030020;
        public static final int background_light_dark = 0x7f030021;
        public static final int black = 0x7f030022;
        public static final int colorControlActivated = 0x7f030023;
        public static final int colorSplashBackground = 0x7f030024;
        public static final int colorToolbarText = 0x7f030025;
        public static final int colorTransparent = 0x7f030026;
        public static final int defaultDivisionLine = 0x7f030027;
        public static final int defaultHintText = 0x7f030028;
        public static final int defaultLinkText = 0x7f030029;
        public static final int defaultMainText = 0x7f03002a;
        public static final int selector_text_color_floater_hidden = 0x7f03006d;
        public static final int switch_blue = 0x7f03006e;
        public static final int w1 = 0x7f03006f;
        public static final int w2 = 0x7f030070;
        public static final int w3 = 0x7f030071;
        public static final int w4 = 0x7f030072;
        public static final int w5 = 0x7f030073;
        public static final int white = 0x7f030074;

        private color() {}
    }

    public static final class dimen {
        public static final int mohist_utility_large_pad_min_height = 0x7f040000;
        public static final int mohist_utility_large_pad_min_width = 0x7f040001;

        private dimen() {}
    }

    public static final class drawable {
        public static final int ark_sdk_float_hide_anim = 0x7f050000;
        public static final int ark_selector_cash_money_bg = 0x7f050001;
        public static final int ark_selector_cash_money_btn_text_color = 0x7f050002;
        public static final int ark_selector_code_btn_text_color = 0x7f050003;
        public static final int ark_selector_getcode_textcolor = 0x7f050004;
        public static final int ark_selector_real_name_text_color = 0x7f050005;
        public static final int ark_selector_tixian_btn_bg = 0x7f050006;
        public static final int ark_shape_bind_btn_bg = 0x7f050007;
        public static final int ark_shape_cash_money_bg = 0x7f050008;
        public static final int ark_shape_cash_money_bg_no = 0x7f050009;
        public static final int ark_shape_cash_money_dialog_bg = 0x7f05000a;
        public static final int ark_shape_code_btn_bg = 0x7f05000b;
        public static final int ark_shape_diamond_bg = 0x7f05000c;
        public static final int ark_shape_feedback_select_bg = 0x7f05000d;
        public static final int ark_shape_go_binding_bg = 0x7f05000e;
        public static final int ark_shape_login_bg = 0x7f05000f;
        public static final int ark_shape_login_btn_bg = 0x7f050010;
        public static final int ark_shape_login_edittext_bg = 0x7f050011;
        public static final int ark_shape_no_binding_bg = 0x7f050012;
        public static final int ark_shape_phone_edittext_bg = 0x7f050013;
        public static final int ark_shape_real_name_textview_bg = 0x7f050014;
        public static final int ark_shape_red_bing_dialog_bg = 0x7f050015;
        public static final int ark_shape_red_ke_btn_bg = 0x7f050016;
        public static final int ark_shape_red_wei_btn_bg = 0x7f050017;
        public static final int ark_shape_red_yi_btn_bg = 0x7f050018;
        public static final int ark_shape_table_bg = 0x7f050019;
        public static final int ark_shape_theme_bg = 0x7f05001a;
        public static final int ark_shape_tixian_btn_bg = 0x7f05001b;
        public static final int ark_shape_tixian_no_btn_bg = 0x7f05001c;
        public static final int ic_floater_hidden_icon = 0x7f05001d;

        private drawable() {}
    }

    public static final class id {
        public static final int ark_btn = 0x7f060001;
        public static final int ark_btn_back = 0x7f060002;
        public static final int ark_btn_bind_cancel = 0x7f060003;
        public static final int ark_btn_bind_sure = 0x7f060004;
        public static final int ark_btn_binding = 0x7f060005;
        public static final int ark_btn_login = 0x7f060006;
        public static final int ark_btn_sub = 0x7f060007;
        public static final int ark_btn_switch_account = 0x7f060008;
        public static final int ark_btn_tixian = 0x7f060009;
        public static final int ark_edit_ali_name = 0x7f06000a;
        public static final int ark_edit_alr_acc = 0x7f06000b;
        public static final int ark_edit_card = 0x7f06000c;
        public static final int ark_edit_code = 0x7f06000d;
        public static final int ark_edit_mobile = 0x7f06000e;
        public static final int ark_edit_name = 0x7f06000f;
        public static final int ark_grid_view = 0x7f060010;
        public static final int ark_iv_back = 0x7f060011;
        public static final int ark_iv_bg = 0x7f060012;
        public static final int ark_iv_close = 0x7f060013;
        public static final int ark_level = 0x7f060014;
        public static final int ark_list = 0x7f060015;
        public static final int ark_ll_ali = 0x7f060016;
        public static final int ark_ll_rule = 0x7f060017;
        public static final int ark_ll_wx = 0x7f060018;
        public static final int ark_ll_zfb = 0x7f060019;
        public static final int ark_llf = 0x7f06001a;
        public static final int ark_llmoney = 0x7f06001b;
        public static final int ark_llq = 0x7f06001c;
        public static final int ark_name = 0x7f06001d;
        public static final int ark_red = 0x7f06001e;
        public static final int ark_rl_dialog = 0x7f06001f;
        public static final int ark_rl_dialog_ali = 0x7f060020;
        public static final int ark_rl_dialog_rule = 0x7f060021;
        public static final int ark_root = 0x7f060022;
        public static final int ark_scrollview = 0x7f060023;
        public static final int ark_swipe = 0x7f060024;
        public static final int ark_tv_bind_content = 0x7f060025;
        public static final int ark_tv_card_state = 0x7f060026;
        public static final int ark_tv_content = 0x7f060027;
        public static final int ark_tv_get_code = 0x7f060028;
        public static final int ark_tv_go_bind = 0x7f060029;
        public static final int ark_tv_mobile = 0x7f06002a;
        public static final int ark_tv_money = 0x7f06002b;
        public static final int ark_tv_money_k = 0x7f06002c;
        public static final int ark_tv_money_total = 0x7f06002d;
        public static final int ark_tv_no_bind = 0x7f06002e;
        public static final int ark_tv_price = 0x7f06002f;
        public static final int ark_tv_qq = 0x7f060030;
        public static final int ark_tv_rule = 0x7f060031;
        public static final int ark_tv_tishi = 0x7f060032;
        public static final int ark_tv_title = 0x7f060033;
        public static final int arl_ll_login = 0x7f060034;
        public static final int exit = 0x7f06003a;
        public static final int iv_head = 0x7f06003d;
        public static final int ok = 0x7f060042;
        public static final int scroll = 0x7f060115;
        public static final int text = 0x7f060116;
        public static final int text_tip = 0x7f06011a;
        public static final int tv = 0x7f06011c;
        public static final int tv1 = 0x7f06011d;
        public static final int tv2 = 0x7f06011e;
        public static final int tv_hidefloat = 0x7f06011f;
        public static final int tv_loging = 0x7f060120;
        public static final int tv_pay = 0x7f060121;
        public static final int tv_role = 0x7f060122;
        public static final int tv_showfloat = 0x7f060123;
        public static final int view = 0x7f060124;
        public static final int webview = 0x7f060127;

        private id() {}
    }

    public static final class layout {
        public static final int activity_simulate = 0x7f070004;
        public static final int ark_activity_account_login = 0x7f070006;
        public static final int ark_activity_binding_mobile = 0x7f070007;
        public static final int ark_activity_pay = 0x7f070008;
        public static final int ark_activity_real_name = 0x7f070009;
        public static final int ark_activity_red_envelopes = 0x7f07000a;
        public static final int ark_activity_user = 0x7f07000b;
        public static final int ark_activity_wxpay = 0x7f07000c;
        public static final int ark_dialog_cash = 0x7f07000d;
        public static final int ark_dialog_permission_tips = 0x7f07000e;
        public static final int ark_dialog_visitor_tips = 0x7f07000f;
        public static final int ark_item_case_level_list = 0x7f070010;
        public static final int ark_item_red_gift = 0x7f070011;
        public static final int test_main_activity = 0x7f07005d;

        private layout() {}
    }

    public static final class mipmap {
        public static final int ark_activity_bg = 0x7f080000;
        public static final int ark_activity_bg_h = 0x7f080001;
        public static final int ark_ali_icon = 0x7f080002;
        public static final int ark_btn_bg = 0x7f080003;
        public static final int ark_gg_icon = 0x7f080004;
        public static final int ark_head_def = 0x7f080005;
        public static final int ark_icon_back = 0x7f080006;
        public static final int ark_icon_card = 0x7f080007;
        public static final int ark_icon_cash_dialog_close = 0x7f080008;
        public static final int ark_icon_code = 0x7f080009;
        public static final int ark_icon_idcard = 0x7f08000a;
        public static final int ark_icon_name = 0x7f08000b;
        public static final int ark_icon_next = 0x7f08000c;
        public static final int ark_icon_phone = 0x7f08000d;
        public static final int ark_icon_qq = 0x7f08000e;
        public static final int ark_icon_user = 0x7f08000f;
        public static final int ark_kf_icon = 0x7f080010;
        public static final int ark_line_left = 0x7f080011;
        public static final int ark_line_right = 0x7f080012;
        public static final int ark_red_envelopes = 0x7f080013;
        public static final int ark_red_rule = 0x7f080014;
        public static final int ark_yh_icon = 0x7f080015;
        public static final int back = 0x7f080016;
        public static final int bg_hor = 0x7f080017;
        public static final int bg_ver = 0x7f080018;
        public static final int black_next_icon = 0x7f080019;
        public static final int code_icon = 0x7f08001a;
        public static final int emile_icon = 0x7f08001b;
        public static final int feedback_icon = 0x7f08001c;
        public static final int feedbackist_icon = 0x7f08001d;
        public static final int finish = 0x7f08001e;
        public static final int float_hide_active = 0x7f08001f;
        public static final int float_hide_bg = 0x7f080020;
        public static final int float_hide_normal = 0x7f080021;
        public static final int floater_hide_tips_02 = 0x7f080022;
        public static final int floater_hide_tips_03 = 0x7f080023;
        public static final int ic_launcher = 0x7f080024;
        public static final int logo = 0x7f080025;
        public static final int logo_float_bg = 0x7f080026;
        public static final int logo_float_bg_a = 0x7f080027;
        public static final int logo_float_half = 0x7f080028;
        public static final int logo_float_half_a = 0x7f080029;
        public static final int logo_float_half_right = 0x7f08002a;
        public static final int logo_float_half_right_a = 0x7f08002b;
        public static final int mobile_icon = 0x7f08002c;
        public static final int mobile_registration = 0x7f08002d;
        public static final int one_click_registration = 0x7f08002e;
        public static final int password_icon = 0x7f08002f;
        public static final int real_name_icon = 0x7f080030;
        public static final int user_registration = 0x7f080031;
        public static final int username_icon = 0x7f080032;
        public static final int wx = 0x7f080033;
        public static final int zfb = 0x7f080034;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 0x7f090001;
        public static final int ark_app_name = 0x7f090002;
        public static final int back_login = 0x7f090003;
        public static final int complete_register = 0x7f090004;
        public static final int confirm = 0x7f090005;
        public static final int fast_register = 0x7f090006;
        public static final int forget_password = 0x7f090007;
        public static final int hours_ago = 0x7f090008;
        public static final int huo_hint_account = 0x7f090009;
        public static final int huo_hint_cert = 0x7f09000a;
        public static final int huo_hint_password = 0x7f09000b;
        public static final int huo_hint_real_name = 0x7f09000c;
        public static final int huo_input_get_code = 0x7f09000d;
        public static final int huo_input_hint_code = 0x7f09000e;
        public static final int huo_input_hint_phone = 0x7f09000f;
        public static final int huo_input_hint_phone_pwd = 0x7f090010;
        public static final int huo_sdk_mine = 0x7f090011;
        public static final int huo_sdk_try_play = 0x7f090012;
        public static final int huo_user_digits = 0x7f090013;
        public static final int just_now = 0x7f090014;
        public static final int login_game = 0x7f090015;
        public static final int minutes_ago = 0x7f090016;
        public static final int one_key_register = 0x7f090017;
        public static final int phone_reg = 0x7f090018;
        public static final int phone_register = 0x7f090019;
        public static final int real_name_auth = 0x7f090071;
        public static final int user_login = 0x7f090072;
        public static final int username_name_register = 0x7f090073;
        public static final int username_register = 0x7f090074;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 0x7f0a0001;
        public static final int ArkActivityTheme = 0x7f0a0002;
        public static final int ArkDefaultFullScreenDialogAnimation = 0x7f0a0003;
        public static final int ArkDefaultPermissionActivityTheme = 0x7f0a0004;
        public static final int DialogIOSAnimation = 0x7f0a0005;
        public static final int ark_cash_dialog = 0x7f0a0015;

        private style() {}
    }

    public static final class styleable {
        public static final int[] MaxHeightRecyclerView = { 0x7f020003 };
        public static final int MaxHeightRecyclerView_maxHeight = 0;

        private styleable() {}
    }
}
