package com.welridex.android.bcotp;

public final class R {
    private R() {}

    public static final class anim {
        public static final int slide_down=0x7f010000;
        public static final int slide_up=0x7f010001;
        private anim() {}
    }

    public static final class attr {

        public static final int drawable=0x7f020000;

        public static final int fullTime=0x7f020001;

        public static final int text=0x7f020002;
        private attr() {}
    }

    public static final class color {
        public static final int bg_sub=0x7f030000;
        public static final int circle=0x7f030001;
        public static final int cursor_color=0x7f030002;
        public static final int font_alience_name=0x7f030003;
        public static final int font_detail=0x7f030004;
        public static final int font_detail_sub=0x7f030005;
        public static final int font_edit=0x7f030006;
        public static final int font_help_cs=0x7f030007;
        public static final int font_help_detail=0x7f030008;

        public static final int font_help_detail_otp_info=0x7f030009;

        public static final int font_help_detail_sub=0x7f03000a;
        public static final int font_help_menu=0x7f03000b;
        public static final int font_help_version=0x7f03000c;
        public static final int font_main_serial=0x7f03000d;
        public static final int font_remain_sec=0x7f03000e;
        public static final int font_remain_title=0x7f03000f;
        public static final int font_sub_title=0x7f030010;
        public static final int font_title=0x7f030011;
        public static final int menu_line=0x7f030012;
        private color() {}
    }

    public static final class dimen {
        public static final int i_alience_height=0x7f04001b;
        public static final int i_alience_width=0x7f04001d;
        public static final int i_alience_paddingTop=0x7f04001c;

        public static final int ly_alience_padding_horizontal=0x7f04001e;
        public static final int ly_alience_padding_vertical=0x7f04001f;

        public static final int v_alience_padding_horizontal=0x7f040026;
        public static final int v_alience_padding_vertical=0x7f040027;
        public static final int ani_frame_height=0x7f040000;
        public static final int ani_frame_height_top=0x7f040001;
        public static final int btn_back_height=0x7f040002;
        public static final int btn_back_width=0x7f040003;
        public static final int btn_cs_height=0x7f040004;
        public static final int btn_cs_width=0x7f040005;
        public static final int btn_menu_about=0x7f040006;
        public static final int btn_menu_setting=0x7f040007;
        public static final int btn_menu_time=0x7f040008;
        public static final int btn_title_side_margin=0x7f040009;
        public static final int font_alience_name=0x7f04000a;
        public static final int font_detail=0x7f04000b;
        public static final int font_detail_large=0x7f04000c;
        public static final int font_detail_sub=0x7f04000d;
        public static final int font_edit=0x7f04000e;
        public static final int font_help_cs=0x7f04000f;
        public static final int font_help_detail=0x7f040010;

        public static final int font_help_detail_otp_info=0x7f040011;

        public static final int font_help_detail_sub=0x7f040012;
        public static final int font_help_menu=0x7f040013;
        public static final int font_help_version=0x7f040014;
        public static final int font_main_serial=0x7f040015;
        public static final int font_remain_sec=0x7f040016;
        public static final int font_remain_title=0x7f040017;
        public static final int font_serial=0x7f040018;
        public static final int font_sub_title=0x7f040019;
        public static final int font_title=0x7f04001a;
        public static final int ly_title_height=0x7f040020;
        public static final int ly_title_height_no_shadow=0x7f040021;
        public static final int ly_title_padding=0x7f040022;
        public static final int ly_toolbar_height=0x7f040023;
        public static final int ly_toolbar_width=0x7f040024;
        public static final int menu_line=0x7f040025;
        private dimen() {}
    }

    public static final class drawable {
        public static final int aboutuotp=0x7f050000;
        public static final int aboutuotp_prss=0x7f050001;
        public static final int back01=0x7f050002;
        public static final int bar_bottom02=0x7f050003;
        public static final int bluedot01=0x7f050004;
        public static final int btn_back01=0x7f050005;
        public static final int btn_back01_prss=0x7f050006;
        public static final int btn_blog01=0x7f050007;
        public static final int btn_blog01_prss=0x7f050008;
        public static final int btn_cs01=0x7f050009;
        public static final int btn_cs01_prss=0x7f05000a;
        public static final int btn_off=0x7f05000b;
        public static final int btn_ok01=0x7f05000c;
        public static final int btn_ok01_prss=0x7f05000d;
        public static final int btn_ok02=0x7f05000e;
        public static final int btn_ok02_prss=0x7f05000f;
        public static final int btn_on=0x7f050010;
        public static final int btn_otp_copy=0x7f050011;
        public static final int btn_otp_copy_on=0x7f050012;
        public static final int btn_start01=0x7f050013;
        public static final int btn_start01_prss=0x7f050014;
        public static final int edittext_cursor=0x7f050015;
        public static final int icon=0x7f050016;
        public static final int inputbox=0x7f050017;
        public static final int intro=0x7f050018;
        public static final int line01=0x7f050019;
        public static final int listbar01=0x7f05001a;
        public static final int listbar01_prss=0x7f05001b;
        public static final int logo_at=0x7f05001c;
        public static final int logo_uotp=0x7f05001d;
        public static final int logo_uotp_plus=0x7f05001e;
        public static final int mask_01=0x7f05001f;
        public static final int mask_in=0x7f050020;
        public static final int number=0x7f050021;
        public static final int number_panel=0x7f050022;
        public static final int pic01=0x7f050023;
        public static final int popupback=0x7f050024;
        public static final int popupback1=0x7f050025;
        public static final int selector_btn_auto_time_sync=0x7f050026;
        public static final int selector_btn_back=0x7f050027;
        public static final int selector_btn_blog=0x7f050028;
        public static final int selector_btn_confirm=0x7f050029;
        public static final int selector_btn_cs=0x7f05002a;
        public static final int selector_btn_help_menu=0x7f05002b;
        public static final int selector_btn_ok=0x7f05002c;
        public static final int selector_btn_otp_copy=0x7f05002d;
        public static final int selector_btn_serial_none=0x7f05002e;
        public static final int selector_btn_serial_view=0x7f05002f;
        public static final int selector_btn_start=0x7f050030;
        public static final int selector_btn_tel=0x7f050031;
        public static final int selector_btn_use_pin=0x7f050032;
        public static final int selector_menu_about=0x7f050033;
        public static final int selector_menu_setting=0x7f050034;
        public static final int selector_menu_time=0x7f050035;
        public static final int serial_num=0x7f050036;
        public static final int serial_num_active=0x7f050037;
        public static final int serial_num_active_r=0x7f050038;
        public static final int serial_num_r=0x7f050039;
        public static final int setting01=0x7f05003a;
        public static final int setting01_prss=0x7f05003b;
        public static final int shape_detail_box=0x7f05003c;
        public static final int switch_off=0x7f05003d;
        public static final int switch_on=0x7f05003e;
        public static final int time01=0x7f05003f;
        public static final int time02=0x7f050040;
        public static final int time02_prss=0x7f050041;
        public static final int topbar02=0x7f050042;
        public static final int wait_number=0x7f050043;
        private drawable() {}
    }

    public static final class id {
        public static final int ani_1=0x7f060000;
        public static final int ani_2=0x7f060001;
        public static final int ani_3=0x7f060002;
        public static final int ani_4=0x7f060003;
        public static final int ani_5=0x7f060004;
        public static final int ani_6=0x7f060005;
        public static final int ani_7=0x7f060006;

        public static final int banner=0x7f060007;
        public static final int btn_blog=0x7f060008;
        public static final int btn_confirm=0x7f060009;
        public static final int btn_copy=0x7f06000a;

        public static final int btn_menu_change_pin=0x7f06000b;
        public static final int btn_menu_cs=0x7f06000c;
        public static final int btn_menu_detail=0x7f06000d;
        public static final int btn_menu_initErr=0x7f06000e;

        public static final int btn_menu_logout=0x7f06000f;

        public static final int btn_menu_serial_view=0x7f060010;
        public static final int btn_menu_time_sync=0x7f060011;

        public static final int btn_request_serial=0x7f060012;

        public static final int btn_serial_off=0x7f060013;
        public static final int btn_serial_on=0x7f060014;

        public static final int btn_tel=0x7f060015;
        public static final int btn_time_sync=0x7f060016;
        public static final int btn_use_pin=0x7f060017;
        public static final int circle=0x7f060018;

        public static final int edit_changePin=0x7f060019;
        public static final int edit_changePin_re=0x7f06001a;
        public static final int edit_curPin=0x7f06001b;
        public static final int edit_login_id=0x7f06001c;
        public static final int edit_pin=0x7f06001d;
        public static final int edit_pin_re=0x7f06001e;
        public static final int edit_serial=0x7f06001f;
        public static final int edit_tmp_url=0x7f060020;
        public static final int edit_user_name=0x7f060021;

        public static final int frame_sub_issue=0x7f060022;

        public static final int frame_sub_serial_view=0x7f060023;
        public static final int image_logo=0x7f060024;
        public static final int image_time_remain_01=0x7f060025;
        public static final int image_time_remain_10=0x7f060026;
        public static final int layout_for_serial=0x7f060027;
        public static final int layout_for_user=0x7f060028;
        public static final int layout_pin=0x7f060029;
        public static final int ly_curPin=0x7f06002a;
        public static final int ly_edit=0x7f06002b;
        public static final int ly_otp_animation=0x7f06002c;
        public static final int ly_serial=0x7f06002d;
        public static final int ly_setPin=0x7f06002e;
        public static final int ly_title=0x7f06002f;
        public static final int ly_toolbar=0x7f060030;

        public static final int name=0x7f060031;

        public static final int otp_container=0x7f060032;
        public static final int text_change_detail=0x7f060033;
        public static final int text_serial=0x7f060034;
        public static final int text_sub_title=0x7f060035;
        public static final int text_title=0x7f060036;
        public static final int title_button_cs=0x7f060037;
        public static final int title_button_prev=0x7f060038;
        public static final int toolbar_about_img=0x7f060039;
        public static final int toolbar_setting_img=0x7f06003a;
        public static final int toolbar_time_img=0x7f06003b;
        public static final int tv_otp_base_time=0x7f06003c;
        public static final int tv_version=0x7f06003d;
        public static final int use_pin=0x7f06003e;
        public static final int view_mainLayout=0x7f06003f;
        public static final int view_title=0x7f060040;
        public static final int webview=0x7f060041;
        private id() {}
    }

    public static final class layout {
        public static final int item_alience_view=0x7f070000;
        public static final int item_otp_number=0x7f070001;
        public static final int item_title=0x7f070002;
        public static final int item_toolbar=0x7f070003;
        public static final int item_use_pin=0x7f070004;
        public static final int view_help_cs=0x7f070005;
        public static final int view_help_detail=0x7f070006;
        public static final int view_help_main=0x7f070007;
        public static final int view_help_serial_checkpin=0x7f070008;
        public static final int view_intro=0x7f070009;

        public static final int view_issue_pin=0x7f07000a;

        public static final int view_login=0x7f07000b;
        public static final int view_otp=0x7f07000c;
        public static final int view_serial=0x7f07000d;
        public static final int view_set_change_pin=0x7f07000e;
        public static final int view_set_logout=0x7f07000f;
        public static final int view_set_main=0x7f070010;
        public static final int view_set_pin=0x7f070011;
        public static final int view_set_reset_err=0x7f070012;
        public static final int view_set_time_sync=0x7f070013;
        private layout() {}
    }

    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int app_name_help=0x7f080001;

        public static final int app_name_keyIssue=0x7f080002;

        public static final int app_name_setPin=0x7f080003;

        public static final int app_name_setPin_complete=0x7f080004;
        public static final int cancel=0x7f080005;
        public static final int close=0x7f080006;
        public static final int communicating=0x7f080007;
        public static final int complete=0x7f080008;

        public static final int confirm=0x7f080009;

        public static final int dialog_msg_changePin_complete=0x7f08000a;

        public static final int dialog_msg_issue_complete=0x7f08000b;

        public static final int dialog_msg_not_complete_setPin=0x7f08000c;

        public static final int dialog_msg_pin_err=0x7f08000d;
        public static final int dialog_msg_pin_max_err=0x7f08000e;
        public static final int dialog_msg_re_issue_complete=0x7f08000f;
        public static final int dialog_msg_re_issue_next=0x7f080010;
        public static final int dialog_msg_reset_complete=0x7f080011;
        public static final int dialog_msg_setPin_not_use=0x7f080012;

        public static final int dialog_title_changePin_complete=0x7f080013;

        public static final int dialog_title_issue_complete=0x7f080014;

        public static final int dialog_title_not_complete_setPin=0x7f080015;
        public static final int dialog_title_pin_err=0x7f080016;

        public static final int dialog_title_pin_max_err=0x7f080017;
        public static final int dialog_title_re_issue_complete=0x7f080018;
        public static final int dialog_title_re_issue_next=0x7f080019;
        public static final int dialog_title_reset_complete=0x7f08001a;
        public static final int dialog_title_setPin_not_use=0x7f08001b;
        public static final int end_dialog=0x7f08001c;
        public static final int end_dialog_reissue=0x7f08001d;
        public static final int end_dialog_timeout=0x7f08001e;
        public static final int err_decrypt=0x7f08001f;
        public static final int err_device_change_msg=0x7f080020;
        public static final int err_device_change_title=0x7f080021;

        public static final int err_differentChanngePin=0x7f080022;

        public static final int err_differentPin=0x7f080023;
        public static final int err_execute_default_msg=0x7f080024;
        public static final int err_execute_default_title=0x7f080025;

        public static final int err_extra=0x7f080026;

        public static final int err_getOtpDataFail=0x7f080027;
        public static final int err_getOtpKeyFail=0x7f080028;

        public static final int err_getPinFail=0x7f080029;
        public static final int err_getServerTime=0x7f08002a;

        public static final int err_invalidAccess=0x7f08002b;

        public static final int err_invalidPin=0x7f08002c;
        public static final int err_linearCharPin=0x7f08002d;
        public static final int err_networkConnectionFailure=0x7f08002e;

        public static final int err_networkUnknownHost=0x7f08002f;

        public static final int err_notEnoughPin=0x7f080030;

        public static final int err_nullChangePin=0x7f080031;

        public static final int err_nullLoginID=0x7f080032;

        public static final int err_nullPin=0x7f080033;

        public static final int err_nullTmpURL=0x7f080034;
        public static final int err_nullUserName=0x7f080035;
        public static final int err_otpKeyWriteFail=0x7f080036;

        public static final int err_pin_max_err_msg=0x7f080037;
        public static final int err_pin_max_err_title=0x7f080038;

        public static final int err_readOtpKeyFail=0x7f080039;

        public static final int err_sameCharPin=0x7f08003a;
        public static final int err_simNotReady=0x7f08003b;

        public static final int err_updateAppFailed=0x7f08003c;
        public static final int errorDialog_title=0x7f08003d;
        public static final int help_content_information_baseTime=0x7f08003e;
        public static final int help_content_information_model=0x7f08003f;
        public static final int help_content_information_version=0x7f080040;
        public static final int help_menu_cs=0x7f080041;
        public static final int help_menu_detail=0x7f080042;

        public static final int help_menu_serial=0x7f080043;

        public static final int help_serial_detail=0x7f080044;

        public static final int help_serial_title=0x7f080045;

        public static final int help_uotp1=0x7f080046;

        public static final int help_uotp2=0x7f080047;

        public static final int hint_change_password=0x7f080048;

        public static final int hint_change_password_re=0x7f080049;

        public static final int hint_cur_password=0x7f08004a;

        public static final int hint_issuing=0x7f08004b;
        public static final int hint_login_id=0x7f08004c;
        public static final int hint_not_use_cur_password=0x7f08004d;

        public static final int hint_password=0x7f08004e;

        public static final int hint_password_re=0x7f08004f;
        public static final int hint_tmp_url=0x7f080050;
        public static final int hint_user_name=0x7f080051;
        public static final int initErrorCount_success=0x7f080052;

        public static final int initErrorCount_title=0x7f080053;

        public static final int input_pin_title=0x7f080054;
        public static final int intro_require_update=0x7f080055;

        public static final int issue_pin_detail_1=0x7f080056;
        public static final int issue_pin_detail_2=0x7f080057;
        public static final int issue_pin_detail_warning=0x7f080058;
        public static final int issue_pin_title=0x7f080059;
        public static final int issue_pin_use=0x7f08005a;
        public static final int issue_serial_detail_1=0x7f08005b;
        public static final int issue_serial_detail_2=0x7f08005c;
        public static final int issue_serial_title=0x7f08005d;
        public static final int issue_user_title=0x7f08005e;
        public static final int logout_detail_1=0x7f08005f;
        public static final int logout_detail_2=0x7f080060;
        public static final int no=0x7f080061;
        public static final int otpnumber_copy_finish=0x7f080062;
        public static final int press_confirm=0x7f080063;
        public static final int processing=0x7f080064;
        public static final int reissue_detail_1=0x7f080065;
        public static final int reissue_detail_2=0x7f080066;
        public static final int reissue_detail_3=0x7f080067;
        public static final int reissue_email_detail_1=0x7f080068;
        public static final int reset_err_detail_1=0x7f080069;
        public static final int reset_err_detail_2=0x7f08006a;
        public static final int set_menu_changePin=0x7f08006b;
        public static final int set_menu_init_err=0x7f08006c;
        public static final int set_menu_logout=0x7f08006d;
        public static final int set_menu_reIssue=0x7f08006e;
        public static final int set_menu_time_sync=0x7f08006f;

        public static final int set_pin_detail=0x7f080070;

        public static final int set_pin_title=0x7f080071;
        public static final int ssnDialog_message1=0x7f080072;
        public static final int ssnDialog_message2=0x7f080073;
        public static final int ssnDialog_message3=0x7f080074;
        public static final int telno_cs=0x7f080075;
        public static final int timeReset_success=0x7f080076;
        public static final int time_reset_title=0x7f080077;
        public static final int time_sync_content=0x7f080078;
        public static final int time_sync_detail=0x7f080079;
        public static final int title_change_pin=0x7f08007a;
        public static final int title_help_cs=0x7f08007b;
        public static final int title_help_detail=0x7f08007c;
        public static final int title_help_logout=0x7f08007d;
        public static final int title_help_main=0x7f08007e;
        public static final int title_help_serial=0x7f08007f;
        public static final int title_issue=0x7f080080;
        public static final int title_login=0x7f080081;
        public static final int title_preference=0x7f080082;
        public static final int title_reIssue=0x7f080083;
        public static final int title_restore_err=0x7f080084;
        public static final int title_time_sync_auto=0x7f080085;

        public static final int unlock=0x7f080086;

        public static final int updateKey_success=0x7f080087;
        public static final int uri_blog_cs=0x7f080088;
        public static final int yes=0x7f080089;
        private string() {}
    }

    public static final class style {
        public static final int Theme_Translucent=0x7f090000;
        public static final int btn_confirm=0x7f090001;

        public static final int btn_help_cs=0x7f090002;

        public static final int btn_help_menu=0x7f090003;

        public static final int btn_serial_none=0x7f090004;
        public static final int btn_serial_view=0x7f090005;
        public static final int btn_start=0x7f090006;

        public static final int btn_time_sync=0x7f090007;

        public static final int btn_use_pin=0x7f090008;
        public static final int edit_pin=0x7f090009;

        public static final int image_alience=0x7f09000a;

        public static final int image_alience_banner=0x7f09000b;
        public static final int image_at_logo=0x7f09000c;

        public static final int image_logo=0x7f09000d;

        public static final int image_main_logo=0x7f09000e;

        public static final int image_main_toolbar_button_text=0x7f09000f;
        public static final int image_otp=0x7f090010;
        public static final int image_otp_ani_front=0x7f090011;

        public static final int image_otp_logo=0x7f090012;
        public static final int image_otp_remain=0x7f090013;
        public static final int image_time_number_01=0x7f090014;
        public static final int image_time_number_10=0x7f090015;
        public static final int layout_lab_time=0x7f090016;
        public static final int layout_lap_time=0x7f090017;
        public static final int layout_lap_time_number=0x7f090018;
        public static final int layout_line=0x7f090019;

        public static final int layout_menu_line=0x7f09001a;

        public static final int layout_otp=0x7f09001b;
        public static final int layout_otpNum_space=0x7f09001c;

        public static final int layout_otpNum_space_left=0x7f09001d;
        public static final int layout_otp_number=0x7f09001e;
        public static final int layout_space_horizontal_10=0x7f09001f;

        public static final int layout_space_horizontal_13=0x7f090020;

        public static final int layout_space_horizontal_28=0x7f090021;
        public static final int layout_space_horizontal_5=0x7f090022;
        public static final int layout_space_horizontal_7=0x7f090023;
        public static final int layout_space_vertical_10=0x7f090024;

        public static final int layout_space_vertical_13=0x7f090025;

        public static final int layout_space_vertical_28=0x7f090026;
        public static final int layout_space_vertical_5=0x7f090027;
        public static final int layout_space_vertical_50=0x7f090028;
        public static final int layout_space_vertical_7=0x7f090029;

        public static final int main_text_serial=0x7f09002a;
        public static final int otp_copy_button=0x7f09002b;
        public static final int progressingDialog=0x7f09002c;

        public static final int text_alience_name=0x7f09002d;
        public static final int text_detail=0x7f09002e;
        public static final int text_detail_sub=0x7f09002f;
        public static final int text_help_cs=0x7f090030;
        public static final int text_help_detail=0x7f090031;

        public static final int text_help_detail_otp_info=0x7f090032;

        public static final int text_help_detail_sub=0x7f090033;

        public static final int text_help_version=0x7f090034;

        public static final int text_remain_sec=0x7f090035;
        public static final int text_serial=0x7f090036;
        public static final int text_sub_title=0x7f090037;
        public static final int timeguage_otp_ani_back=0x7f090038;
        private style() {}
    }

    public static final class styleable {
        public static final int[] AlienceItemView={
                0x7f020000,0x7f020002
        };

        public static final int AlienceItemView_drawable=0;

        public static final int AlienceItemView_text=1;
        public static final int[] TimeGaugeView={
                0x7f020001
        };

        public static final int TimeGaugeView_fullTime=0;
        private styleable() {}
    }
}
