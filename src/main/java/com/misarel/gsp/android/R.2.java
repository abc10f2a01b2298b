package com.misarel.gsp.android;

public class R {

    public static class anim {
        public static final int dialog_show_in = 2130968576;
        public static final int dialog_show_out = 2130968577;
        public static final int jconnect_droid_dialog_show_in = 2130968578;
        public static final int jconnect_droid_dialog_show_out = 2130968579;
        public static final int zsht_loading = 2130968585;

        public anim() {
        }
    }

    public static class color {
        public static final int jconnect_droid_color_activity_bg = 2131296264;
        public static final int jconnect_droid_color_atlassian_blue = 2131296262;
        public static final int jconnect_droid_color_image_btn_bg = 2131296266;
        public static final int jconnect_droid_color_lavender = 2131296261;
        public static final int jconnect_droid_color_tabhost_bg = 2131296265;
        public static final int jconnect_droid_color_title_bg = 2131296263;

        public color() {
        }
    }

    public static class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;

        public dimen() {
        }
    }

    public static class drawable {
        public static final int ic_launcher = 2130837652;
        public static final int ic_menu_refresh = 2130837653;
        public static final int icon = 2130837654;
        public static final int info = 2130837663;
        public static final int jconnect_droid_ic_audio = 2130837664;
        public static final int jconnect_droid_ic_gallery = 2130837665;
        public static final int jconnect_droid_ic_menu_attachment = 2130837666;
        public static final int jconnect_droid_ic_menu_refresh = 2130837667;
        public static final int jconnect_droid_ic_recording = 2130837668;
        public static final int single_button = 2130837782;
        public static final int tab_button = 2130837785;
        public static final int zsht_authcode_style = 2130837834;
        public static final int zsht_back = 2130837835;
        public static final int zsht_back_pressed = 2130837836;
        public static final int zsht_back_style = 2130837837;
        public static final int zsht_button = 2130837838;
        public static final int zsht_button_pressed = 2130837839;
        public static final int zsht_button_style = 2130837840;
        public static final int zsht_get_authcode_button = 2130837841;
        public static final int zsht_get_authcode_button_enable = 2130837842;
        public static final int zsht_get_authcode_button_pressed = 2130837843;
        public static final int zsht_input = 2130837844;
        public static final int zsht_input_focused = 2130837845;
        public static final int zsht_input_style = 2130837846;
        public static final int zsht_keyboard_background = 2130837847;
        public static final int zsht_keyboard_button = 2130837848;
        public static final int zsht_keyboard_title = 2130837849;
        public static final int zsht_line = 2130837850;
        public static final int zsht_loading_01 = 2130837851;
        public static final int zsht_loading_02 = 2130837852;
        public static final int zsht_loading_03 = 2130837853;
        public static final int zsht_loading_04 = 2130837854;
        public static final int zsht_loading_05 = 2130837855;
        public static final int zsht_loading_06 = 2130837856;
        public static final int zsht_loading_07 = 2130837857;
        public static final int zsht_loading_logo = 2130837858;
        public static final int zsht_order_message = 2130837859;
        public static final int zsht_pp_logo = 2130837860;
        public static final int zsht_success = 2130837861;
        public static final int zsht_title = 2130837862;
        public static final int zsht_title_image = 2130837863;

        public drawable() {
        }
    }

    public static class id {
        public static final int action_settings = 2131362192;
        public static final int button1 = 2131361815;
        public static final int button2 = 2131361816;
        public static final int jconnect_droid_attach = 2131362190;
        public static final int jconnect_droid_attach_image = 2131362188;
        public static final int jconnect_droid_attach_record_audio = 2131362191;
        public static final int jconnect_droid_feedbackinbox_refresh = 2131362189;
        public static final int jconnect_droid_id_new_feedback_notification = 2131361792;
        public static final int linearLayout = 2131362187;
        public static final int tab_label = 2131362129;
        public static final int tv1 = 2131362162;
        public static final int tv2 = 2131362163;
        public static final int zsht_authcodeLayout = 2131362179;
        public static final int zsht_bankcardLinearLayout = 2131362143;
        public static final int zsht_bankcard_name_Layout = 2131362151;
        public static final int zsht_bankcard_password_Layout = 2131362157;
        public static final int zsht_bankcard_security_code_Layout = 2131362155;
        public static final int zsht_bankcard_validity_Layout = 2131362153;
        public static final int zsht_bt_checkout_counter_pay_confirm = 2131362160;
        public static final int zsht_bt_item = 2131362168;
        public static final int zsht_bt_success = 2131362170;
        public static final int zsht_bt_user_message_confirm = 2131362186;
        public static final int zsht_bt_user_message_getAuthCode = 2131362180;
        public static final int zsht_cb_bankcard_agreement = 2131362184;
        public static final int zsht_cb_nextAuth = 2131362159;
        public static final int zsht_credit_pointout_Layout = 2131362161;
        public static final int zsht_ed_checkout_counter_bankcard_password = 2131362158;
        public static final int zsht_ed_user_message_IDnumber = 2131362176;
        public static final int zsht_ed_user_message_authCode = 2131362182;
        public static final int zsht_ed_user_message_bankcard_card_number = 2131362175;
        public static final int zsht_ed_user_message_phone_number = 2131362178;
        public static final int zsht_ed_user_message_realName = 2131362177;
        public static final int zsht_fram_title = 2131362140;
        public static final int zsht_gv_keyboard = 2131362167;
        public static final int zsht_keyboardLayout = 2131362164;
        public static final int zsht_layout_agreement = 2131362183;
        public static final int zsht_linearLayout = 2131362145;
        public static final int zsht_popViewLinearLayout = 2131362165;
        public static final int zsht_scrollViewLayout = 2131362144;
        public static final int zsht_tv_VIP_message = 2131362171;
        public static final int zsht_tv_bankcard_agreement = 2131362185;
        public static final int zsht_tv_bankcard_agreement_back = 2131362141;
        public static final int zsht_tv_bankcard_agreement_text = 2131362142;
        public static final int zsht_tv_checkout_counter_bank = 2131362149;
        public static final int zsht_tv_checkout_counter_bankcard_back = 2131362146;
        public static final int zsht_tv_checkout_counter_bankcard_name = 2131362152;
        public static final int zsht_tv_checkout_counter_bankcard_number = 2131362150;
        public static final int zsht_tv_checkout_counter_bankcard_orderAmt = 2131362148;
        public static final int zsht_tv_checkout_counter_bankcard_orderInfo = 2131362147;
        public static final int zsht_tv_checkout_counter_bankcard_security_code = 2131362156;
        public static final int zsht_tv_checkout_counter_bankcard_validity = 2131362154;
        public static final int zsht_tv_pay_orderAmt = 2131362174;
        public static final int zsht_tv_pay_orderInfo = 2131362173;
        public static final int zsht_tv_success_pointout = 2131362169;
        public static final int zsht_tv_title = 2131362166;
        public static final int zsht_tv_user_message_authCode = 2131362181;
        public static final int zsht_tv_user_message_back = 2131362172;

        public id() {
        }
    }

    public static class layout {
        public static final int activity_main = 2130903042;
        public static final int gsp_contact_us = 2130903044;
        public static final int tab_layout = 2130903090;
        public static final int zsht_bankcard_agreement = 2130903097;
        public static final int zsht_bankcard_pay = 2130903098;
        public static final int zsht_griditems = 2130903099;
        public static final int zsht_success_page = 2130903100;
        public static final int zsht_user_message = 2130903101;

        public layout() {
        }
    }

    public static class menu {
        public static final int jconnect_feedback_attach = 2131492864;
        public static final int jconnect_feedback_inbox_menu = 2131492865;
        public static final int jconnect_feedback_mainmenu = 2131492866;
        public static final int main = 2131492867;

        public menu() {
        }
    }

    public static class raw {
        public static final int ani_push_1 = 2131034112;

        public raw() {
        }
    }

    public static class string {
        public static final int action_settings = 2131099721;
        public static final int alipay_confirm_install = 2131099727;
        public static final int alipay_confirm_install_hint = 2131099726;
        public static final int alipay_remote_call_failed = 2131099725;
        public static final int gsp_android_app_name = 2131099720;
        public static final int hello_world_cn = 2131099722;
        public static final int hello_world_en = 2131099723;
        public static final int jconnect_droid_app_name = 2131099677;
        public static final int jconnect_droid_attach = 2131099696;
        public static final int jconnect_droid_audio = 2131099698;
        public static final int jconnect_droid_btn_close = 2131099708;
        public static final int jconnect_droid_btn_return = 2131099707;
        public static final int jconnect_droid_cancel_recording = 2131099701;
        public static final int jconnect_droid_chat_title = 2131099710;
        public static final int jconnect_droid_content_tips1 = 2131099705;
        public static final int jconnect_droid_create_feedback = 2131099678;
        public static final int jconnect_droid_create_feedback_desc = 2131099679;
        public static final int jconnect_droid_del_dialog_ok = 2131099716;
        public static final int jconnect_droid_del_dialog_text = 2131099715;
        public static final int jconnect_droid_del_dialog_title = 2131099714;
        public static final int jconnect_droid_fc = 2131099704;
        public static final int jconnect_droid_feedback_inbox = 2131099680;
        public static final int jconnect_droid_feedback_placeholder = 2131099681;
        public static final int jconnect_droid_feedback_retrieving_failed = 2131099691;
        public static final int jconnect_droid_feedback_sending_failed = 2131099688;
        public static final int jconnect_droid_feedback_sent = 2131099687;
        public static final int jconnect_droid_finish_recording = 2131099700;
        public static final int jconnect_droid_image = 2131099697;
        public static final int jconnect_droid_invalid_image = 2131099717;
        public static final int jconnect_droid_me = 2131099695;
        public static final int jconnect_droid_no_config_property = 2131099683;
        public static final int jconnect_droid_no_config_property_x = 2131099684;
        public static final int jconnect_droid_no_network_tips = 2131099711;
        public static final int jconnect_droid_no_response = 2131099692;
        public static final int jconnect_droid_question_type = 2131099712;
        public static final int jconnect_droid_record_feedback = 2131099699;
        public static final int jconnect_droid_recording_failed = 2131099702;
        public static final int jconnect_droid_refreshing_feedback = 2131099686;
        public static final int jconnect_droid_reply_placeholder = 2131099682;
        public static final int jconnect_droid_reply_sending_failed = 2131099690;
        public static final int jconnect_droid_reply_sent = 2131099689;
        public static final int jconnect_droid_send = 2131099693;
        public static final int jconnect_droid_send_feed_tips = 2131099709;
        public static final int jconnect_droid_sending_feedback = 2131099685;
        public static final int jconnect_droid_sent = 2131099694;
        public static final int jconnect_droid_tab_help = 2131099706;
        public static final int jconnect_droid_updating_feedback_inbox = 2131099703;
        public static final int jconnect_droid_upload_image_tips = 2131099713;
        public static final int pay_callback_toast = 2131099724;
        public static final int str_feedback = 2131099718;
        public static final int str_inbox = 2131099719;
        public static final int zsht_360pay = 2131099731;
        public static final int zsht_agreement = 2131099762;
        public static final int zsht_agreement_title = 2131099736;
        public static final int zsht_authcode = 2131099746;
        public static final int zsht_authcode_six = 2131099747;
        public static final int zsht_back = 2131099734;
        public static final int zsht_bankcard_message_input = 2131099748;
        public static final int zsht_bankcard_number_input = 2131099750;
        public static final int zsht_bt_get_authcode = 2131099735;
        public static final int zsht_checkout_counter = 2131099733;
        public static final int zsht_credit_pointout_text = 2131099758;
        public static final int zsht_hint_bankcard_number = 2131099749;
        public static final int zsht_hint_id_number_input = 2131099737;
        public static final int zsht_hint_security_code = 2131099755;
        public static final int zsht_hint_validity = 2131099754;
        public static final int zsht_id_number = 2131099738;
        public static final int zsht_not_send_authcode = 2131099760;
        public static final int zsht_ok = 2131099730;
        public static final int zsht_password_safe_keyboard = 2131099732;
        public static final int zsht_pay_back = 2131099729;
        public static final int zsht_pay_bankcard_number = 2131099751;
        public static final int zsht_pay_cancel = 2131099728;
        public static final int zsht_pay_password = 2131099753;
        public static final int zsht_pay_password_six = 2131099752;
        public static final int zsht_phone_input = 2131099745;
        public static final int zsht_phone_number_xml = 2131099744;
        public static final int zsht_pointout_title = 2131099756;
        public static final int zsht_read_agree = 2131099759;
        public static final int zsht_real_name = 2131099739;
        public static final int zsht_real_name_input = 2131099740;
        public static final int zsht_security_code = 2131099743;
        public static final int zsht_support_banks = 2131099761;
        public static final int zsht_user_name = 2131099741;
        public static final int zsht_usermessage_pointout_text = 2131099757;
        public static final int zsht_validity = 2131099742;

        public string() {
        }
    }

    public static class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int dialogAct = 2131230761;
        public static final int dialogWindowAnim = 2131230741;
        public static final int jconnect = 2131230728;
        public static final int jconnect_droid = 2131230729;
        public static final int jconnect_droid_style = 2131230730;
        public static final int jconnect_droid_style_divider = 2131230736;
        public static final int jconnect_droid_style_header_item = 2131230735;
        public static final int jconnect_droid_style_input_container = 2131230733;
        public static final int jconnect_droid_style_light_divider = 2131230738;
        public static final int jconnect_droid_style_main = 2131230731;
        public static final int jconnect_droid_style_main_font = 2131230739;
        public static final int jconnect_droid_style_message_item = 2131230734;
        public static final int jconnect_droid_style_padded_divider_container = 2131230737;
        public static final int jconnect_droid_style_secondary = 2131230732;
        public static final int jconnect_droid_style_secondary_font = 2131230740;
        public static final int zsht_BackgroundScrollViewStyle = 2131230742;
        public static final int zsht_ConfirmButtonStyle = 2131230760;
        public static final int zsht_InputEditTextStyle = 2131230759;
        public static final int zsht_InputLayoutStyle = 2131230757;
        public static final int zsht_InputTitleStyle = 2131230758;
        public static final int zsht_InvisibleLineStyle = 2131230750;
        public static final int zsht_OrderAmtTextViewStyle = 2131230756;
        public static final int zsht_OrderInfoLineStyle = 2131230755;
        public static final int zsht_OrderInfoTextViewStyle = 2131230754;
        public static final int zsht_OrderLayoutStyle = 2131230753;
        public static final int zsht_OutmostLinearLayoutStyle = 2131230743;
        public static final int zsht_TitleBackButtonStyle = 2131230744;
        public static final int zsht_TitleBackgroundStyle = 2131230749;
        public static final int zsht_TitleFramLayoutStyle = 2131230752;
        public static final int zsht_TitleImageStyle = 2131230746;
        public static final int zsht_TitleLayoutStyle = 2131230751;
        public static final int zsht_TitleStyle = 2131230748;
        public static final int zsht_TitleTextStyle = 2131230745;
        public static final int zsht_TitleTextViewStyle = 2131230747;

        public style() {
        }
    }

    public R() {
    }
}
