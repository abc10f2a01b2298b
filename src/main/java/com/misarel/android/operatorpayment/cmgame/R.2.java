package com.misarel.android.operatorpayment.cmgame;

public class R {
    public static class drawable {
        public static final int gc_alipay_icon = 0x7f02002e;
        public static final int gc_and_icon = 0x7f02002f;
        public static final int gc_anim_title = 0x7f020030;
        public static final int gc_animation_and = 0x7f020031;
        public static final int gc_animation_cmcc = 0x7f020032;
        public static final int gc_animation_game = 0x7f020033;
        public static final int gc_arrow_big = 0x7f020034;
        public static final int gc_arrow_little = 0x7f020035;
        public static final int gc_arrow_text = 0x7f020036;
        public static final int gc_bank_icon = 0x7f020037;
        public static final int gc_center_about = 0x7f020038;
        public static final int gc_center_edit = 0x7f020039;
        public static final int gc_center_gameshare = 0x7f02003a;
        public static final int gc_center_help = 0x7f02003b;
        public static final int gc_center_look = 0x7f02003c;
        public static final int gc_center_online_service = 0x7f02003d;
        public static final int gc_center_recharge = 0x7f02003e;
        public static final int gc_center_safely = 0x7f02003f;
        public static final int gc_center_save = 0x7f020040;
        public static final int gc_center_transaction_details = 0x7f020041;
        public static final int gc_center_welfare = 0x7f020042;
        public static final int gc_common_problem_search = 0x7f020043;
        public static final int gc_compact_close = 0x7f020044;
        public static final int gc_compact_logo = 0x7f020045;
        public static final int gc_contract_press = 0x7f020046;
        public static final int gc_default_icon = 0x7f020047;
        public static final int gc_drag_hide = 0x7f020048;
        public static final int gc_edit_del = 0x7f020049;
        public static final int gc_exit_share = 0x7f02004a;
        public static final int gc_game_service_tel = 0x7f02004b;
        public static final int gc_gamehall = 0x7f02004c;
        public static final int gc_icon = 0x7f02004d;
        public static final int gc_icon_0 = 0x7f02004e;
        public static final int gc_icon_1 = 0x7f02004f;
        public static final int gc_icon_3 = 0x7f020050;
        public static final int gc_icon_4 = 0x7f020051;
        public static final int gc_icon_5 = 0x7f020052;
        public static final int gc_icon_extend = 0x7f020053;
        public static final int gc_icon_rightextend = 0x7f020054;
        public static final int gc_icon_shrink = 0x7f020055;
        public static final int gc_logo_cmcc = 0x7f020056;
        public static final int gc_member_green = 0x7f020057;
        public static final int gc_member_yellow = 0x7f020058;
        public static final int gc_migupay_icon = 0x7f020059;
        public static final int gc_mo9_icon = 0x7f02005a;
        public static final int gc_more_game = 0x7f02005b;
        public static final int gc_notification_icon = 0x7f02005c;
        public static final int gc_online_service_logo = 0x7f02005d;
        public static final int gc_padview_cmss_migu_logo = 0x7f02005e;
        public static final int gc_padview_one_icon = 0x7f02005f;
        public static final int gc_padview_pad_ic = 0x7f020060;
        public static final int gc_padview_two_icon = 0x7f020061;
        public static final int gc_pay_checked = 0x7f020062;
        public static final int gc_pay_unchecked = 0x7f020063;
        public static final int gc_payment_icon = 0x7f020064;
        public static final int gc_phonenumber_icon = 0x7f020065;
        public static final int gc_piccode = 0x7f020066;
        public static final int gc_piccode_refresh = 0x7f020067;
        public static final int gc_recharge_sale = 0x7f020068;
        public static final int gc_recommend_flow_one = 0x7f020069;
        public static final int gc_recommend_flow_third = 0x7f02006a;
        public static final int gc_recommend_flow_two = 0x7f02006b;
        public static final int gc_recommend_hall = 0x7f02006c;
        public static final int gc_share_qq = 0x7f02006d;
        public static final int gc_share_sina = 0x7f02006e;
        public static final int gc_share_sms = 0x7f02006f;
        public static final int gc_share_weixin_timeline = 0x7f020070;
        public static final int gc_share_weixinfriend = 0x7f020071;
        public static final int gc_sound_off = 0x7f020072;
        public static final int gc_sound_on = 0x7f020073;
        public static final int gc_start_cmcc = 0x7f020074;
        public static final int gc_start_game = 0x7f020075;
        public static final int gc_start_login = 0x7f020076;
        public static final int gc_start_logo = 0x7f020077;
        public static final int gc_startview_bg_land = 0x7f020078;
        public static final int gc_startview_bg_port = 0x7f020079;
        public static final int gc_step_focused = 0x7f02007a;
        public static final int gc_step_unfocus = 0x7f02007b;
        public static final int gc_telpoint_icon = 0x7f02007c;
        public static final int gc_title_arrow = 0x7f02007d;
        public static final int gc_title_exit = 0x7f02007e;
        public static final int gc_title_logo = 0x7f02007f;
        public static final int gc_toast_tip_horizontal = 0x7f020080;
        public static final int gc_toast_tip_vertical = 0x7f020081;
        public static final int gc_user_center = 0x7f020082;
        public static final int gc_weixin_icon = 0x7f020083;
        public static final int gc_window = 0x7f020084;
        public static final int gray = 0x7f020085;
        public static final int icon_shortcut_hot = 0x7f02009c;
        public static final int icon_shortcut_refresh = 0x7f02009d;
        public static final int keyboard_logo = 0x7f0200a7;
        public static final int shift_key = 0x7f020115;
        public static final int switch_close = 0x7f020117;
        public static final int switch_open = 0x7f020118;
        public static final int ui_about = 0x7f02011d;
        public static final int ui_back = 0x7f02011e;
        public static final int ui_bind_email = 0x7f02011f;
        public static final int ui_bind_tel = 0x7f020120;
        public static final int ui_center_about = 0x7f020121;
        public static final int ui_center_arrow = 0x7f020122;
        public static final int ui_center_save = 0x7f020123;
        public static final int ui_checkbox = 0x7f020124;
        public static final int ui_checkbox_mark = 0x7f020125;
        public static final int ui_close = 0x7f020126;
        public static final int ui_common_problem = 0x7f020127;
        public static final int ui_contacts = 0x7f020128;
        public static final int ui_email_icon = 0x7f020129;
        public static final int ui_failure = 0x7f02012a;
        public static final int ui_firends_circle = 0x7f02012b;
        public static final int ui_grey_contacts = 0x7f02012c;
        public static final int ui_grey_logo = 0x7f02012d;
        public static final int ui_head = 0x7f02012e;
        public static final int ui_hide_pwd = 0x7f02012f;
        public static final int ui_loading = 0x7f020130;
        public static final int ui_logo = 0x7f020131;
        public static final int ui_mark = 0x7f020132;
        public static final int ui_network = 0x7f020133;
        public static final int ui_online_service = 0x7f020134;
        public static final int ui_personal_bg = 0x7f020135;
        public static final int ui_personal_bg_l = 0x7f020136;
        public static final int ui_piccode_refresh = 0x7f020137;
        public static final int ui_piccode_refresh_touched = 0x7f020138;
        public static final int ui_preferential_recharge = 0x7f020139;
        public static final int ui_qq = 0x7f02013a;
        public static final int ui_security_setting = 0x7f02013b;
        public static final int ui_share_game = 0x7f02013c;
        public static final int ui_show_pwd = 0x7f02013d;
        public static final int ui_sina = 0x7f02013e;
        public static final int ui_sms = 0x7f02013f;
        public static final int ui_success = 0x7f020140;
        public static final int ui_tel = 0x7f020141;
        public static final int ui_transaction_detail = 0x7f020142;
        public static final int ui_upgrade_pass = 0x7f020143;
        public static final int ui_wechat = 0x7f020144;
        public static final int full_arrow_down = 0x7f02002c;
        public static final int full_arrow_up = 0x7f02002d;
    }

    public static class id {
        public static final int action_settings = 0x7f0a0190;
        public static final int custom_icon = 0x7f0a0121;
        public static final int notification_content = 0x7f0a0126;
        public static final int notification_img = 0x7f0a0125;
        public static final int relayout_custom_icon = 0x7f0a0120;
        public static final int tv_custom_content = 0x7f0a0124;
        public static final int tv_custom_time = 0x7f0a0123;
        public static final int tv_custom_title = 0x7f0a0122;
    }

    public static class layout {
        public static final int activity_main = 0x7f030002;
        public static final int main_menu_item = 0x7f030008;
        public static final int notification_message_icon = 0x7f03002d;
        public static final int notification_message_pic = 0x7f03002e;
    }

    public static class menu {
        public static final int main = 0x7f0c0003;
    }

    public static class raw {
        public static final int opening_sound = 0x7f050001;
    }

    public static class color {
        public static final int gc_black = 0x7f09000f;
        public static final int gc_gray = 0x7f09000e;
        public static final int gc_green = 0x7f09000b;
        public static final int gc_light_green = 0x7f09000c;
        public static final int gc_white = 0x7f09000d;
    }

    public static class string {
        public static final int animal_tip_pay_in_process = 0x7f060001;
        public static final int g_class_name = 0x7f060073;
    }
}
