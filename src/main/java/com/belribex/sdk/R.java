package com.belribex.sdk;

/** 资源 ID 常量类, 用于引用资源 */
public final class R {
    public static final class anim {
        public static final int ff_payment_progress_round=0x7f040000;
        public static final int ffgame_anim_enter=0x7f040001;
        public static final int ffgame_anim_exit=0x7f040002;
        public static final int ffgame_login_progress=0x7f040003;
    }
    public static final class color{
        public static final int ffgame_black=0x7f050000;
        public static final int ffgame_xine=0x7f050001;
        public static final int ffgame_white=0x7f050002;
        public static final int ffgame_customer_bg=0x7f050003;
        public static final int ffgame_gray=0x7f050004;
        public static final int ffgame_green=0x7f050005;
        public static final int ffgame_sdk_line=0x7f050006;
        public static final int ffgame_payment_qudao_bg=0x7f050007;
        public static final int ffgame_yellow=0x7f050008;
        public static final int red=0x7f050010;
        public static final int white=0x7f050011;
        public static final int black=0x7f050013;
        public static final int gray=0x7f050012;
        public static final int rounded_container_border=0x7f050014;
        public static final int base_start_color_default=0x7f050015;
        public static final int base_end_color_default=0x7f050016;
        public static final int base_start_color_pressed=0x7f050017;
        public static final int base_end_color_pressed=0x7f050018;
        public static final int text_color_default=0x7f050019;
        public static final int text_color_pressed=0x7f05001a;
        public static final int background_color=0x7f050009;
        public static final int button_color=0x7f05000a;
        public static final int text_color=0x7f05000b;
        public static final int hint_color=0x7f05000c;
        public static final int edit_color=0x7f05000d;
        public static final int selected_color=0x7f05000e;
        public static final int unselected_color=0x7f05000f;
    }
    public static final class dimen{
    	public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable{
        public static final int _bg_radio_tab_checked=0x7f020000;
        public static final int _bg_radio_tab_normal=0x7f020001;
        public static final int back=0x7f020002;
        public static final int back_select=0x7f020003;
        public static final int back_select_right=0x7f020004;
        public static final int bg_editor_right_angle=0x7f020005;
        public static final int bg_radio_tab=0x7f020006;
        public static final int bg_txt_tab=0x7f020007;
        public static final int bg_txt_tab1=0x7f020008;
        public static final int bg_txt_tab2=0x7f020009;
        public static final int bg_txt_tab3=0x7f02000a;
        public static final int bg_txt_tab4=0x7f02000b;
        public static final int ff_arrow=0x7f02000f;
        public static final int ff_bg_coner_cell=0x7f020010;
        public static final int ff_bg_coner_cell1=0x7f020011;
        public static final int ff_bg_coner_gray=0x7f020012;
        public static final int ff_bg_coner_imageview=0x7f020013;
        public static final int ff_down_arrow=0x7f020014;
        public static final int ff_info=0x7f020015;
        public static final int ff_listview_round_bottom=0x7f020016;
        public static final int ff_listview_round_middle=0x7f020017;
        public static final int ff_listview_round_single=0x7f020018;
        public static final int ff_listview_round_top=0x7f020019;
        public static final int ff_shape_bg_listview=0x7f02001a;
        public static final int ff_touxiang=0x7f02001b;
        public static final int ffgame_back_btn_selector=0x7f02001c;
        public static final int ffgame_back_icon=0x7f02001d;
        public static final int ffgame_back_normal=0x7f02001e;
        public static final int ffgame_back_pressed=0x7f02001f;
        
        public static final int ffgame_bg=0x7f020020;
        public static final int ffgame_bg_h=0x7f020021;
        public static final int ffgame_bg_v=0x7f020022;
        
        public static final int ffgame_checkbox=0x7f020023;
        public static final int ffgame_checkbox_selected=0x7f020024;
        public static final int ffgame_checkbox_selector=0x7f020025;
        public static final int ffgame_edittext_bg=0x7f020026;

        public static final int ffgame_findpwd=0x7f020027;
        public static final int ffgame_guest_btn_selector=0x7f020028;
        public static final int ffgame_guest_button_normal=0x7f020029;
        public static final int ffgame_guest_button_pressed=0x7f02002a;
        public static final int ffgame_login_progress_1=0x7f02002b;
        public static final int ffgame_login_progress_2=0x7f02002c;
        public static final int ffgame_login_progress_3=0x7f02002d;
        public static final int ffgame_login_progress_4=0x7f02002e;
        public static final int ffgame_login_progress_5=0x7f02002f;
        public static final int ffgame_login_progress_6=0x7f020030;
        public static final int ffgame_login_progress_7=0x7f020031;
        public static final int ffgame_logo=0x7f020032;
        public static final int ffgame_money=0x7f020033;
        public static final int ffgame_money_pressed=0x7f020034;
        public static final int ffgame_payment_bg=0x7f020035;
        public static final int ffgame_payment_info=0x7f020036;
        public static final int ffgame_payment_list_normal=0x7f020037;
        public static final int ffgame_payment_list_pressed=0x7f020038;
        public static final int ffgame_payment_progress_1=0x7f020039;
        public static final int ffgame_payment_progress_2=0x7f02003a;
        public static final int ffgame_payment_progress_3=0x7f02003b;
        public static final int ffgame_payment_progress_4=0x7f02003c;
        public static final int ffgame_payment_progress_5=0x7f02003d;
        public static final int ffgame_payment_progress_6=0x7f02003e;
        public static final int ffgame_payment_progress_7=0x7f02003f;
        public static final int ffgame_payment_progress_8=0x7f020040;
        public static final int ffgame_pull=0x7f020041;
        public static final int ffgame_pwd=0x7f020042;
        public static final int ffgame_spinner_bg=0x7f020043;
        public static final int ffgame_textfield=0x7f020044;
        public static final int ffgame_thirdlogin_content=0x7f020045;
        public static final int ffgame_thirdlogin_separator=0x7f020046;
        public static final int ffgame_top_bg=0x7f020047;
        public static final int ffgame_top_logo=0x7f020048;
        public static final int ffgame_username=0x7f020049;
        public static final int ffgame_yellow_btn_selector=0x7f02004a;
        public static final int ffgame_yellow_sign_normal=0x7f02004b;
        public static final int ffgame_yellow_sign_pressed=0x7f02004c;
        public static final int belribex_logo=0x7f02004d;
        public static final int belribex_logo0=0x7f02004e;
        
        public static final int game=0x7f02004f;
        public static final int game_select=0x7f020050;
        public static final int help=0x7f020051;
        public static final int help_select=0x7f020052;
        public static final int home_normal=0x7f020053;
        public static final int home_select=0x7f020054;
        
        public static final int message=0x7f020056;
        public static final int message_select=0x7f020057;
        
        public static final int wait=0x7f02005a;
    }
    public static final class id{
		public static final int ff_sdk_version=0x7f090030;
        public static final int accountcenter_back=0x7f090001;
        public static final int accountcenter_title=0x7f090000;
        public static final int accountcenter_table1=0x7f090002;
        public static final int accountcenter_face=0x7f090003;
        public static final int accountcenter_username=0x7f090004;
        public static final int list1=0x7f090005;
        public static final int list2=0x7f090006;
        public static final int agreement_back=0x7f090008;
        public static final int agreement_subtitle=0x7f090009;
        public static final int agreement_title=0x7f090007;
        public static final int agreement_webview=0x7f09000a;
        public static final int bind_back=0x7f09000c;
        public static final int ffgame_bind_content=0x7f09000b;
        public static final int ffgame_bind=0x7f09000d;
        public static final int bind_password=0x7f09000f;
        public static final int bind_username=0x7f09000e;
        public static final int ff_bind_btn=0x7f090010;
        public static final int chargecenter_close=0x7f090012;
        public static final int chargecenter_title=0x7f090011;
        public static final int chargecenter_topview=0x7f090013;
        public static final int chargecenter_gameneme=0x7f090014;
        public static final int chargecenter_num=0x7f090015;
        public static final int chargecenter_numunit=0x7f090016;
        public static final int chargecenter_userid=0x7f090017;
        public static final int chargecenter_xiangview=0x7f090018;
        public static final int chargecenter_money=0x7f090019;
        public static final int chargecenter_unit=0x7f09001a;
        public static final int chargecenter_fuhao=0x7f09001b;
        public static final int chargecenter_unitcont=0x7f09001c;
        public static final int chargecenter_unitbit=0x7f09001d;
        public static final int chargecenter_qudaorg=0x7f09001e;
        public static final int chargecenter_qudao1=0x7f09001f;
        public static final int chargecenter_qudao2=0x7f090020;
        public static final int chargecenter_qudao3=0x7f090021;
        public static final int chargecenter_qudao4=0x7f090022;
        public static final int chargecenter_qudao5=0x7f090023;
        public static final int chargecenter_qudao6=0x7f090024;
        public static final int chargecenter_qudao7=0x7f090025;
        public static final int chargecenter_qudaotxt=0x7f090029;
        public static final int chargecenter_webview_web=0x7f09002c;
        public static final int ffgame_payment_card_view=0x7f090026;
        public static final int ffgame_payment_card_number=0x7f090027;
        public static final int ffgame_payment_card_pwd=0x7f090028;
        public static final int ffgame_order_commit=0x7f09002a;
        public static final int ffgame_order_error=0x7f09002b;
        public static final int findpwd_title=0x7f09002d;
        public static final int findpwd_back=0x7f09002e;
        public static final int ffgame_login_content=0x7f09002f;
        public static final int ffgame_login=0x7f090031;
        public static final int login_username=0x7f090032;
        public static final int login_down_arrow=0x7f090033;
        public static final int login_password=0x7f090034;
        public static final int login_findPwd=0x7f090036;
        public static final int login_action_btn=0x7f090037;
        public static final int login_login=0x7f090039;
        public static final int ff_third_login_title=0x7f09003a;
        public static final int login_weibo=0x7f09003b;
        public static final int login_qq=0x7f09003c;
        public static final int login_renren=0x7f09003d;
        public static final int login_baidu=0x7f09003e;
        public static final int login_qregister=0x7f09003f;
        public static final int ffgame_guest_login=0x7f090040;
        public static final int ff_thirdlogin_content=0x7f090041;
        public static final int ffgame_register_content=0x7f090042;
        public static final int register_back=0x7f090043;
        public static final int ffgame_register=0x7f090044;
        public static final int register_username=0x7f090045;
        public static final int register_password=0x7f090046;
        public static final int register_agree=0x7f090047;
        public static final int register_agreement=0x7f090048;
        public static final int ff_register_register=0x7f090049;
        public static final int thirdlogin_title=0x7f09004a;
        public static final int thirdlogin_back=0x7f09004b;
        public static final int thirdlogin_type=0x7f09004c;
        public static final int thirdlogin_webview=0x7f09004d;
        public static final int ffgame_unbind_account=0x7f09004e;
        public static final int ffgame_bind_account=0x7f09004f;
        public static final int ffgame_account_type=0x7f090054;
        public static final int ffgame_loading_image=0x7f090055;
        public static final int ffgame_wait_time=0x7f090056;
        public static final int ff_id_tv_loadingmsg=0x7f090058;
        public static final int ff_loadingImageView=0x7f090057;
        public static final int ffgame_current_account=0x7f090053;
        public static final int item_image=0x7f090052;
        public static final int item_title=0x7f090051;
        public static final int ffgame_change_user=0x7f090050;
        public static final int login_autologin=0x7f090035;
        public static final int login_register=0x7f090038;
        
        public static final int ffgame_email=0x7f090059;
        
        public static final int email_close=0x7f09005a;
        
        public static final int email_text=0x7f09005b;
        
        public static final int email_ok=0x7f09005c;
        
        public static final int ffgame_dialog_title=0x7f09005d;
        
        public static final int ffgame_dialog_message=0x7f09005e;
        
        public static final int ffgame_dialog_cancel=0x7f09005f;
        
        public static final int ffgame_dialog_commint=0x7f090060;
        
        public static final int bigwindowlayout=0x7f090061;
        
        public static final int back=0x7f090062;
        
        public static final int ffgame_floating_ffback=0x7f090063;
        
        public static final int ffgame_floating_back=0x7f090068;
        
        public static final int ffgame_floating_help=0x7f090067;
        
        public static final int ffgame_floating_bbs=0x7f090066;
        
        public static final int float_bigmassge=0x7f090065;
        
        public static final int float_biggamecentere=0x7f090064;
        
        public static final int bigwindowlayoutb=0x7f090069;
        
        public static final int ffgame_floating_ffbackb=0x7f09006f;
        
        public static final int ffgame_floating_backb=0x7f09006a;
        
        public static final int ffgame_floating_helpb=0x7f09006e;
        
        public static final int ffgame_floating_bbsb=0x7f09006d;
        
        public static final int float_bigmassgeb=0x7f09006c;
        
        public static final int float_biggamecentereb=0x7f09006b;
        
        public static final int ffgame_payment_wap=0x7f090071;
        
        public static final int ffgame_payment_bottom=0x7f090072;
        
        public static final int ffgame_payment_money=0x7f090070;
        
        public static final int ffgame_order_yueka=0x7f090073;
        
        public static final int ffgame_butn_monthcard=0x7f090074;
        
        public static final int ffgame_payment_order=0x7f090075;
        
        public static final int ffgame_order_money=0x7f090077;
        
        public static final int txt_place=0x7f090078;
        
        public static final int ffgame_payment_scale=0x7f090076;
        
        public static final int ffgame_order_name=0x7f090079;
        
        public static final int ffgame_order_account=0x7f09007a;
        
        public static final int ffgame_order_xuanzejine=0x7f09007b;
        
        public static final int ffgame_money_grid=0x7f09007c;
        
        public static final int ffgame_qita_money=0x7f09007d;
        
        public static final int ffgame_payment_qudao=0x7f09007e;
        
        public static final int ffgame_card_payment_scale=0x7f090081;
        
        public static final int ffgame_card_order_error=0x7f090080;
        
        public static final int ffgame_card_order_commit=0x7f09007f;
        
        public static final int ffgame_card_order_account=0x7f090085;
        
        public static final int ffgame_card_order_money=0x7f090082;
               
        public static final int txtc_place=0x7f090083;
        
        public static final int ffgame_card_order_name=0x7f090084;
        
        public static final int ffgame_card_order_xuanzejine=0x7f090087;
        
        public static final int ffgame_payment_card_type=0x7f090086;
        
        public static final int ffgame_payment_card_money=0x7f090088;
        
        public static final int txt_money=0x7f09008a;
        
        public static final int text_expatiation=0x7f09008b;
        
        public static final int txt_expatiation=0x7f09008c;
        
        public static final int but_close=0x7f090089;
        
        public static final int but_ok=0x7f09008d;
        
        public static final int but_error=0x7f09008e;
        
        public static final int ffgame_qudao_logo=0x7f09008f;
        
        public static final int ffgame_qudao_name=0x7f090090;
        
        public static final int ffgame_spinner_item=0x7f090091;
    }
    public static final class layout{
    	public static final int ff_activity_accountcenter=0x7f030000;
        public static final int ff_activity_agreement=0x7f030001;
        public static final int ff_activity_bind=0x7f030002;
        public static final int ff_activity_chargecenter=0x7f030003;
        public static final int ff_activity_chargecenter_web=0x7f030004;
        public static final int ff_activity_findpwd=0x7f030005;
        public static final int ff_activity_login=0x7f030006;
        public static final int ff_activity_login_guest=0x7f030007;
        public static final int ff_activity_register=0x7f030008;
        public static final int ff_activity_thirdlogin=0x7f030009;
        public static final int ff_bind_dialog=0x7f03000a;
        public static final int ff_listview_item_bottom=0x7f03000b;
        public static final int ff_listview_item_middle=0x7f03000c;
        public static final int ff_listview_item_single=0x7f03000d;
        public static final int ff_listview_item_top=0x7f03000e;
        public static final int ff_login_dialog=0x7f03000f;
        public static final int ff_payment_progress_dialog=0x7f030010;
        public static final int ffgame_activity_emil=0x7f030011;
        public static final int ffgame_bottom=0x7f030012;
        public static final int ffgame_dialog=0x7f030013;
        public static final int ffgame_floatwindow=0x7f030014;
        public static final int ffgame_floatwindowb=0x7f030015;
        public static final int ffgame_money_grid=0x7f030016;
        public static final int ffgame_payment=0x7f030017;
        public static final int ffgame_payment_card=0x7f030018;
        public static final int ffgame_payment_google=0x7f030019;
        public static final int ffgame_qudao_listview=0x7f03001a;
        public static final int ffgame_spinner_item=0x7f03001b;
        public static final int belribex_payment_google=0x7f03001c;
    }
    public static final class string{
    	
	    public static final int action_settings=0x7f070064;
	    public static final int Ensure=0x7f07001a;
	    
	    public static final int Cancel=0x7f07001b;
	    
	    public static final int check_sign_failed=0x7f07001c;
	    
	    public static final int confirm_install=0x7f07001e;
	    
	    public static final int confirm_install_hint=0x7f07001d;
	    
	    public static final int remote_call_failed=0x7f070020;
	    
	    public static final int ff_about=0x7f070019;
	    
	    public static final int ff_changeaccount=0x7f070017;
	    
	    public static final int ff_customercare=0x7f070018;
	    
	    public static final int ff_rechargecenter=0x7f070016;
	    
	    public static final int ff_arrow=0x7f070015;
	    
	    public static final int ff_agreement=0x7f070013;
	    
	    public static final int ff_agree=0x7f070012;
	    
	    public static final int ff_face=0x7f070014;
	    
	    
	    public static final int ff_username=0x7f070000;
	    public static final int ff_password=0x7f070001;
	    public static final int ff_repwd=0x7f070002;
	    public static final int ff_username_hint=0x7f070003;
	    public static final int ff_password_hint=0x7f070004;
	    public static final int ff_register_username_hint=0x7f070005;
	    public static final int ff_register_pwd_hint=0x7f070006;
	    public static final int ff_register_repwd_hint=0x7f070007;
	    public static final int ff_login=0x7f070008;
	    public static final int ff_qregister=0x7f07000a;
	    public static final int ff_register=0x7f070009;
	    public static final int ff_cancel=0x7f07000b;
	    public static final int ff_autoLogin=0x7f07000c;
	    public static final int ff_findPwd=0x7f07000d;
	    public static final int ff_findpwd_info=0x7f07000e;
	    public static final int ff_finish=0x7f07000f;
	    public static final int ff_close=0x7f070010;
	    public static final int ff_registerInfo=0x7f070011;
	    public static final int ff_back=0x7f070021;
	    public static final int ff_registerTitle=0x7f070022;
	    public static final int ff_agreementTitle=0x7f070023;
	    public static final int ff_findTitle=0x7f070024;
	    public static final int ff_accountcenterTtitle=0x7f070025;
	    public static final int ff_third_login=0x7f070026;
	    public static final int ffgame_guest_login=0x7f070027;
	    public static final int ffgame_guest=0x7f070028;
	    public static final int ffgame_bind=0x7f070029;
	    public static final int ffgame_bind1=0x7f07002a;
	    public static final int ffgame_bind_no=0x7f07002b;
	    public static final int ffgame_bind_title1=0x7f07002c;
	    public static final int ffgame_bind_title2=0x7f07002d;
	    public static final int ffgame_bind_info=0x7f07002e;
	    public static final int ffgame_bind_info1=0x7f07002f;
	    public static final int ffgame_change_account=0x7f070032;
	    public static final int ffgame_current_account=0x7f070030;
	    public static final int ffgame_account_type=0x7f070031;
	    public static final int ffgame_order_info=0x7f070033;
	    public static final int ffgame_order_money=0x7f070034;
	    public static final int ffgame_order_money_unit=0x7f070035;
	    public static final int ffgame_order_name=0x7f070036;
	    public static final int ffgame_order_account=0x7f070037;
	    public static final int ffgame_xuanzejine=0x7f070038;
	    public static final int ffgame_qitajine=0x7f070039;
	    public static final int ffgame_order_error=0x7f07003a;
	    public static final int ffgame_order_commit=0x7f07003b;
	    public static final int ffgame_payment_error=0x7f07003c;
	    public static final int ffgame_payment_monthcard=0x7f07001f;
	    public static final int ffgame_payment_card_type=0x7f07003d;
	    public static final int ffgame_payment_card_money=0x7f07003e;
	    public static final int ffgame_payment_card_number=0x7f07003f;
	    public static final int ffgame_payment_card_number_hint=0x7f070040;
	    public static final int ffgame_payment_card_pwd=0x7f070041;
	    public static final int ffgame_payment_card_pwd_hint=0x7f070042;
	    public static final int ffgame_payment_card_info=0x7f070043;
	    public static final int ffgame_dialog_title=0x7f070044;
	    public static final int ffgame_dialog_cancel=0x7f070046;
	    public static final int ffgame_dialog_commit=0x7f070045;
	    public static final int ff_manager_center=0x7f070047;
	    public static final int ffgame_moregame=0x7f070048;
	    public static final int ffgame_kefu=0x7f070049;
	    public static final int ffgame_image=0x7f07004a;
	    public static final int ffgame_downloading=0x7f07004b;
	    public static final int ffgame_downloaded=0x7f07004c;
	    public static final int ffgame_download_center=0x7f07004d;
	    public static final int ffgame_edit=0x7f07004e;
	    public static final int ffgame_cancel=0x7f07004f;
	  public static final int ffgame_edit_select=0x7f070050;
	  public static final int ffgame_edit_invert=0x7f070051;
	  public static final int ffgame_edit_delete=0x7f070052;
	  public static final int ffgame_name=0x7f070053;
	  public static final int ffgame_size=0x7f070054;
	  public static final int ffgame_click_install=0x7f070055;
	  public static final int ffgame_customer_submit=0x7f070056;
	  public static final int ffgame_customer_game=0x7f070057;
	  public static final int ffgame_customer_game_hint=0x7f070058;
	  public static final int ffgame_customer_server=0x7f070059;
	  public static final int ffgame_customer_server_hint=0x7f07005a;
	  public static final int ffgame_customer_contact=0x7f07005b;
	  public static final int ffgame_customer_contact_hint=0x7f07005c;
	  public static final int ffgame_customer_problem=0x7f07005d;
	  public static final int ffgame_customer_problem1=0x7f07005e;
	  public static final int ffgame_customer_problem2=0x7f07005f;
	  public static final int ffgame_customer_problem3=0x7f070060;
	  public static final int ffgame_customer_problem_desc=0x7f070061;
	  public static final int ffgame_customer_problem_desc_hint=0x7f070062;
	  public static final int ffgame_customer_info=0x7f070063;
	  public static final int to_game=0x7f070065;
	  public static final int to_recharge=0x7f070066;
	  public static final int total_golds=0x7f070068;
	  public static final int buy_gold1000=0x7f070067;
	  public static final int base64EncodedPublicKey=0x7f070069;
	  public static final int setup_isSuccess=0x7f07006a;
	  public static final int query_inventory=0x7f07006b;
	  public static final int purchase_failure=0x7f07006c;
	  public static final int purchase_failure_verify=0x7f07006d;
	  public static final int consume_failure=0x7f07006e;
    }
    public static final class style{
        public static final int FFGameCheckBox=0x7f080000;
        public static final int ff_list_item_single=0x7f080004;
        public static final int ff_list_item_middle=0x7f080002;
        public static final int ff_list_item_top=0x7f080001;
        public static final int ff_list_item_bottom=0x7f080003;
        public static final int ffgame_theme_vertical=0x7f080005;
        public static final int ffgame_theme_float=0x7f080006;
        public static final int ffgame_theme_horizontal=0x7f080007;
        public static final int ffgame_back=0x7f080008;
        public static final int ffgame_edittext=0x7f080009;
        public static final int ffgame_button=0x7f08000a;
        public static final int ffgame_dialog_text_yellow=0x7f08000b;
        public static final int ffgame_dialog_text_white=0x7f08000c;
        public static final int FFCustomTheme =0x7f08000d;
        public static final int FFPortraitFullscreen = 0x7f08000e;
        public static final int FFLandscapeFullscreen = 0x7f08000f;
        public static final int FFProgressDialog = 0x7f080010;
        public static final int upomp_bypay_MyDialog = 0x7f080011;
        public static final int Activity_MyDialog = 0x7f080012;
        public static final int ProductItem = 0x7f080013;
    }
}
