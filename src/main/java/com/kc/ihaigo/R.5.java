package com.kc.ihaigo;

public final class R {

	public static final class raw {
		public static final int ihaigo = 2131034112;
	}

	public static final class string {

		public static final int com_sina_weibo_sdk_login_with_weibo_account = 2131165184;
		public static final int com_sina_weibo_sdk_login = 2131165185;
		public static final int com_sina_weibo_sdk_logout = 2131165186;

		public static final int after_auth = 2131165420;
		public static final int auth_cancel = 2131165416;
		public static final int auth_error = 2131165417;
		public static final int auth_complete = 2131165418;
		public static final int if_register_needed = 2131165419;

		public static final int confirm_title = 2131165187;
		public static final int content_description_icon = 2131165190;
		public static final int ensure = 2131165188;
		public static final int cancel = 2131165189;
		public static final int download = 2131165193;
		public static final int download_fail = 2131165194;
		public static final int install_msp = 2131165198;
		public static final int install_alipay = 2131165199;
		public static final int cancel_install_msp = 2131165195;
		public static final int cancel_install_alipay = 2131165196;
		public static final int finish = 2131165212;
		public static final int dialog_confirm = 2131165615;
		public static final int dialog_tip = 2131165614;

		public static final int kaixin = 2131165249;
		public static final int line_client_inavailable = 2131165236;
		public static final int instagram_client_inavailable = 2131165234;
		public static final int kakaotalk_client_inavailable = 2131165237;
		public static final int kakaostory_client_inavailable = 2131165238;

		public static final int discount_tag_show_more_tag = 2131165305;
		public static final int discount_tag_check_tag = 2131165306;
		public static final int discount_tag_drag_delete = 2131165307;
		public static final int discount_tag_finish = 2131165308;
		public static final int discount_tag_order_delete = 2131165309;
		public static final int discount_tag_click_to_add = 2131165310;
		
		public static final int discount_title = 2131165311;
		
	    public static final int discount_publish_goods_info_source = 2131165312;
        public static final int discount_publish_goods_info_name = 2131165313;
        public static final int discount_publish_goods_info_oldprice = 2131165314;
        public static final int discount_publish_goods_info_nowprice = 2131165315;
        public static final int discount_publish_goods_info_cnyprice = 2131165316;
        public static final int discount_publish_goods_info_about = 2131165317;
        public static final int discount_publish_goods_info_hint = 2131165318;
        
        public static final int discount_goods_wrong_title = 2131165323;
        public static final int discount_goods_wrong_type = 2131165324;
        public static final int discount_goods_wrong_reason = 2131165325;
        public static final int discount_goods_wrong_publish = 2131165326;
		
	    public static final int item_discount_promotion_event_main_name = 2131165319;
        public static final int item_discount_promotion_event_deputy_name = 2131165320;
        public static final int item_discount_promotion_event_fav = 2131165321;
        public static final int item_discount_promotion_event_time = 2131165322;

		public static final int list_friends = 2131165220;
		public static final int facebook = 2131165246;
		public static final int google_plus_client_inavailable = 2131165231;
		public static final int app_name = 2131165290;
		public static final int googleplus = 2131165259;
		public static final int linkedin = 2131165258;
		public static final int instagram = 2131165267;
		public static final int flickr = 2131165263;
		public static final int dropbox = 2131165265;
		public static final int foursquare = 2131165260;
		public static final int kakaostory = 2131165272;
		public static final int douban = 2131165255;
		public static final int evernote = 2131165257;

		public static final int line = 2131165273;
		public static final int facebookmessenger = 2131165283;
		public static final int kakaotalk = 2131165271;

		public static final int email = 2131165250;
		public static final int bluetooth = 2131165274;
		public static final int instapaper = 2131165277;
		public static final int instapaper_email = 2131165278;
		public static final int instapaper_login = 2131165280;
		public static final int instapaper_logining = 2131165281;
		public static final int instapaper_pwd = 2131165279;
		public static final int instapager_email_or_password_incorrect = 2131165282;
		public static final int instapager_login_html = 2131165211;
		public static final int cancel_button = 2131165294;
		public static final int blipay_way = 2131165620;
		public static final int blipay_way_web = 2131165621;
		public static final int blipay_way_explain = 2131165622;

		public static final int fragment_minefragment_homepage_loginhead_username = 2131165338;
		public static final int fragment_minefragment_homepage_loginhead_usersex = 2131165339;
		public static final int fragment_minefragment_homepage_loginhead_userintroduce = 2131165340;
		public static final int fragment_minefragment_homepage_myorder = 2131165341;
		public static final int fragment_minefragment_homepage_check_order = 2131165342;
		public static final int fragment_minefragment_homepage_order_obligation = 2131165343;
		public static final int fragment_minefragment_homepage_order_shipments = 2131165344;
		public static final int fragment_minefragment_homepage_order_receiving = 2131165345;
		public static final int fragment_minefragment_homepage_order_comment = 2131165346;
		public static final int fragment_minefragment_homepage_order_refund = 2131165347;
		public static final int fragment_minefragment_homepage_express_transport = 2131165348;
		public static final int fragment_minefragment_homepage_my_fav = 2131165349;
		public static final int fragment_minefragment_homepage_address_manager = 2131165350;
		public static final int fragment_minefragment_homepage_update_password = 2131165351;
		public static final int fragment_minefragment_homepage_system_setting = 2131165352;

		public static final int fragment_searchfragment_homepage_searchhint = 2131165335;
		public static final int item_fragment_searchfragment_homepage_sortname = 2131165336;
		public static final int item_fragment_searchfragment_homepage_english_sortname = 2131165337;
		
		//  fragment_minefragment_firstregister_enter_phone
		public static final int fragment_minefragment_firstregister_enter_phone_enter_hint = 2131165361;
		public static final int fragment_minefragment_firstregister_enter_phone_edittext_enter_hint = 2131165362;
		public static final int fragment_minefragment_firstregister_enter_phone_next = 2131165363;
		public static final int fragment_minefragment_firstregister_enter_phone_third_fastlogin_hint = 2131165364;
		public static final int fragment_minefragment_firstregister_enter_phone_qq_hint = 2131165365;
		public static final int fragment_minefragment_firstregister_enter_phone_weixin_hint = 2131165366;
		public static final int fragment_minefragment_firstregister_enter_phone_sina_hint = 2131165367;
		public static final int fragment_minefragment_firstregister_enter_phone_view_login = 2131165368;
		
		// 海淘币，钱
		public static final int goods_dollar = 2131165354;
		public static final int goods_money = 2131165355;
		
		// activity_mine_edit_userinfo
		public static final int activity_mine_edit_userinfo_head = 2131165422;
		public static final int activity_mine_edit_userinfo_nickName = 2131165423;
		public static final int activity_mine_edit_userinfo_nickName_value = 2131165424;
		public static final int activity_mine_edit_userinfo_sex = 2131165425;
		public static final int activity_mine_edit_userinfo_introduction = 2131165426;
		public static final int activity_mine_edit_userinfo_introduction_value = 2131165427;
		public static final int activity_mine_edit_userinfo_bingding = 2131165428;
		public static final int activity_mine_edit_userinfo_bingding_status_none = 2131165429;
		public static final int activity_mine_edit_userinfo_bingding_status_have = 2131165430;
		
		public static final int dialog_user_edit_head_icon_action = 2131165431;
		public static final int dialog_user_edit_head_icon_photograph = 2131165432;
		public static final int dialog_user_edit_head_icon_album = 2131165433;
		public static final int dialog_user_edit_head_icon_cancel = 2131165434;
		public static final int dialog_user_edit_sex_icon_action = 2131165435;
		public static final int dialog_user_edit_sex_icon_man = 2131165436;
		public static final int dialog_user_edit_sex_icon_women = 2131165437;
		public static final int dialog_user_edit_sex_icon_cancel = 2131165438;
		
		public static final int activity_mine_edit_introduction_hint = 2131165439;
		public static final int activity_mine_edit_introduction_num_hint = 2131165440;
		
		public static final int activity_mine_edit_nickName_hint = 2131165441;
		public static final int activity_mine_edit_nickName_num_hint = 2131165442;
		
		// activity_mine_bingding_tel
		public static final int activity_mine_bingding_tel_hint = 2131165443;
		public static final int activity_mine_bingding_tel_other = 2131165444;
		
		// activity_mine_bingding_other_tel
		public static final int activity_mine_bingding_other_tel_text_tel_hint = 2131165445;
		public static final int activity_mine_bingding_other_tel_enter_tel_hint = 2131165446;
		public static final int activity_mine_bingding_other_tel_enter_checkmsg_hint = 2131165447;
		public static final int activity_mine_bingding_other_tel_click_getcheckmsg = 2131165448;
		public static final int activity_mine_bingding_other_tel_reclick_getcheckmsg = 2131165449;
		public static final int activity_mine_bingding_other_tel_sure = 2131165450;
		
		// activity_mine_update_bingding_tel_first
		public static final int activity_mine_update_bingding_tel_first_text_tel_hint = 2131165451;
		public static final int activity_mine_update_bingding_tel_first_enter_tel_hint = 2131165452;
		public static final int activity_mine_update_bingding_tel_first_enter_checkmsg_hint = 2131165453;
		public static final int activity_mine_update_bingding_tel_first_click_getcheckmsg = 2131165454;
		public static final int activity_mine_update_bingding_tel_first_reclick_getcheckmsg = 2131165455;
		public static final int activity_mine_update_bingding_tel_first_next = 2131165456;
		
		// activity_mine_update_bingding_tel_second
		public static final int activity_mine_update_bingding_tel_second_text_tel_hint = 2131165457;
		public static final int activity_mine_update_bingding_tel_second_enter_tel_hint = 2131165458;
		public static final int activity_mine_update_bingding_tel_second_enter_checkmsg_hint = 2131165459;
		public static final int activity_mine_update_bingding_tel_second_click_getcheckmsg = 2131165460;
		public static final int activity_mine_update_bingding_tel_second_reclick_getcheckmsg = 2131165461;
		public static final int activity_mine_update_bingding_tel_second_sure = 2131165462;
		
		// activity_mine_update_password_top
		public static final int activity_mine_update_password_top_text_hint = 2131165464;
		public static final int activity_mine_update_password_top_old_pwd_hint = 2131165465;
		public static final int activity_mine_update_password_top_new_psd_hinr = 2131165466;
		public static final int activity_mine_update_password_top_again_new_psd_hint = 2131165467;
		public static final int activity_mine_update_password_top_sure = 2131165468;
		
		// activity_mine_express_transport
		public static final int activity_mine_express_transport_list_icon = 2131165471;
		
		// item_activity_mine_express_transport
		public static final int item_activity_mine_express_transport_icon = 2131165472;
		public static final int item_activity_mine_express_transport_title = 2131165473;
		public static final int item_activity_mine_express_transport_grading_methods = 2131165474;
		public static final int item_activity_mine_express_transport_rebate_lable = 2131165475;
		public static final int item_activity_mine_express_transport_action_lable = 2131165476;
		public static final int item_activity_mine_express_transport_country = 2131165477;
		// activity_mine_channel_details
		public static final int activity_mine_channel_details_content = 2131165528;
		public static final int activity_mine_express_transport_details_icon = 2131165529;
		public static final int activity_mine_express_transport_details_company_name = 2131165530;
		//layout_shop_car_submit_ok
		public static final int layout_shop_car_submit_ok_total_price = 2131165642;
		//item_screen_receving_address_info
		public static final int item_screen_receving_address_info = 2131165516;
		public static final int item_screen_receving_address_tel_number = 2131165515;
		public static final int item_screen_receving_address_name = 2131165514;
		public static final int item_screen_my_favorite_goods_info_name = 2131165517;
		public static final int item_screen_my_favorite_goods_info_old_price = 2131165518;
		public static final int item_screen_my_favorite_goods_info_about = 2131165519;
		public static final int has_no_stocks = 2131165641;
		// Share
		public static final int dialog_share_title = 2131165639;
		public static final int dialog_share_cancel = 2131165640;
		public static final int dialog_mine_express_qq_title = 2131165649;
		public static final int dialog_mine_express_qq_hint = 2131165650;
		public static final int dialog_mine_express_qq_cancel = 2131165651;
		public static final int dialog_mine_express_web_title = 2131165652;
		public static final int dialog_mine_express_web_hint = 2131165653;
		public static final int dialog_mine_express_web_cancel = 2131165654;
		public static final int dialog_mine_express_tel_service_title = 2131165655;
		public static final int dialog_mine_express_tel_service_hint = 2131165656;
		public static final int dialog_mine_express_tel_service_cancel = 2131165657;
}

	public static final class id {
		
		public static final int tv_edit_head = 2131361866;

	    public static final int sex_more = 2131361872;
		public static final int view_pager = 2131362285;
		public static final int spin_province = 2131362015;
		public static final int spin_city = 2131362016;
		public static final int spin_county = 2131362017;

		public static final int text = 2131362628;
		public static final int title = 2131362018;

		public static final int simple_introduce = 2131362213;
		
		public static final int subject_check = 2131362324;

		public static final int webview = 2131361802;
		
		public static final int sex_tv_hint = 2131361870;
		
		public static final int times = 2131362007;
		
		public static final int view_defalut_up = 2131362310;
		public static final int view_defalut_down = 2131362340;
		
	    public static final int view_content = 2131362625;
	    
		public static final int timel = 2131362001;
		public static final int shopcar_selall_ll = 2131362129;

		public static final int view_fastlogin_top = 2131362395;
		
		// 运输方式
		public static final int transport_text_hint_line = 2131362377;
		public static final int transport_star_ll_line = 2131362388;
		
		// S设置界面
		public static final int settings_time = 2131362003;
		public static final int settings_seltime = 2131362513;
		public static final int settings_shake = 2131362516;
		public static final int settings_voice = 2131362515;
		public static final int settings_version = 2131362407;
		public static final int settings_user_opinion = 2131362506;
		public static final int settings_user_agreement = 2131362507;
		public static final int settings_user_welcome = 2131362502;
		public static final int welcome_icon = 2131362498;
		public static final int textView1 = 2131362519;

		public static final int sina_login_button = 2131362400;
		public static final int weixin_login_button = 2131362399;

		public static final int title_left_layout = 2131362237;
		public static final int title_left_img = 2131362238;
		public static final int title_layout_text = 2131362240;
		public static final int title_layout_more_btn = 2131362242;
		public static final int title_right_layout = 2131362241;
		public static final int title_right_img = 2131362243;
		public static final int title_right_check_btn = 2131362244;

		public static final int webView = 2131361957;
		public static final int title_layout_return_btn = 2131362239;
		public static final int title_left = 2131362248;
		public static final int title_right = 2131362250;
		public static final int title_middle = 2131362249;
		// splash界面
		public static final int splash_layout = 2131362595;
		public static final int xlistview_footer_content = 2131362629;
		public static final int xlistview_footer_progressbar = 2131362630;
		public static final int xlistview_footer_hint_textview = 2131362631;
		public static final int xlistview_header_content = 2131362632;
		public static final int xlistview_header_text = 2131362633;
		public static final int xlistview_header_hint_textview = 2131362634;
		public static final int xlistview_header_time = 2131362635;
		public static final int xlistview_header_arrow = 2131362636;
		public static final int xlistview_header_progressbar = 2131362637;
		
	}

	public static final class layout {

		public static final int fragment_searchfragment_homepage = 2130903087;
		
		public static final int fragment_minefragment_homepage = 2130903084;
		public static final int item_fragment_minefragment_homepage = 2130903093;

		public static final int dialog_user_edit_head_icon = 2130903076;
		
		// city
		public static final int city_picker = 2130903060;
		
		// public share
		public static final int dialog_share = 2130903072;

		public static final int fragment_subject = 2130903088;

		public static final int textview = 2130903185;

		// 全局标题条
		public static final int layout_title = 2130903124;

		public static final int pull_to_refresh_header_vertical = 2130903141;
		// 自定义 Listview
		public static final int refresh_header = 2130903143;
		public static final int refresh_footer = 2130903142;
		public static final int xlistview_header = 2130903188;
		public static final int xlistview_footer = 2130903187;

		public static final int item_shop_car_order = 2130903113;

		// 购物车
		public static final int shop_car_order_textview = 2130903183;

		public static final int fragment_discount = 2130903081;

		public static final int minefragment_firstregister_enter_checkmsg = 2130903133;
		public static final int minefragment_setting_loginpsd = 2130903135;
		public static final int minefragment_enter_loginpsd = 2130903130;
		public static final int minefragment_find_loginpsd_enter_checkmsg = 2130903132;
		public static final int minefragment_find_loginpsd_again_setting_loginpsd = 2130903131;

		public static final int slide_view_merge = 2130903184;

		// 购物车
		public static final int item_shop_car_source_listview_info = 2130903114;
		public static final int item_shop_car_source_type = 2130903115;
		public static final int layout_shop_car_submit_ok = 2130903123;

		public static final int fragment_mine = 2130903083;
		public static final int fragment_search = 2130903086;

		public static final int activity_mine_edit_userinfo = 2130903048;
		public static final int dialog_mine_express_qq = 2130903065;
		public static final int dialog_mine_express_web = 2130903067;
		public static final int dialog_mine_express_tel_service = 2130903066;

		public static final int activity_discount_goods_comments = 2130903040;
		public static final int activity_discount_goods_detail = 2130903041;
		public static final int activity_discount_goods_wrong = 2130903042;
		public static final int activity_logistics_order_detail = 2130903043;
		public static final int activity_mine_bingding_other_tel = 2130903044;
		public static final int activity_mine_bingding_tel = 2130903045;
		public static final int activity_mine_edit_introduction = 2130903046;
		public static final int activity_mine_edit_nickname = 2130903047;
		public static final int activity_mine_update_bingding_tel_first = 2130903049;
		public static final int activity_mine_update_bingding_tel_second = 2130903050;
		public static final int activity_order = 2130903051;
		public static final int activity_order_all = 2130903052;
		public static final int activity_order_apply_refund = 2130903053;
		public static final int activity_order_detail = 2130903054;
		public static final int activity_order_evaluation_seller = 2130903055;
		public static final int activity_refund_order = 2130903056;
		public static final int activity_refund_order_detail = 2130903057;
		public static final int alipay = 2130903058;
		public static final int alipay_title = 2130903059;
		public static final int dialog_address_detail_edit_wheel = 2130903061;
		public static final int dialog_alert = 2130903062;
		public static final int dialog_discount_comment = 2130903063;
		public static final int dialog_loginout_hint = 2130903064;
		public static final int dialog_order_issure_delete_order = 2130903068;
		public static final int dialog_order_tip = 2130903069;
		public static final int dialog_public_item_comment_about_goods_details = 2130903070;
		public static final int dialog_settings_time = 2130903071;
		public static final int dialog_show_address_choice = 2130903073;
		public static final int dialog_show_info = 2130903074;
		public static final int dialog_show_loading = 2130903075;
		public static final int dialog_user_edit_sex_icon = 2130903077;
		public static final int discount_tag_edit_view = 2130903078;
		public static final int discount_tag_item = 2130903079;
		public static final int food_rating_bar_full = 2130903080;
		public static final int fragment_discount_head_view = 2130903082;
		public static final int fragment_minefragment_homepage_loginhead = 2130903085;
		public static final int imageviewlayout = 2130903089;
		public static final int item_discount_promotion_event = 2130903090;
		public static final int item_favorite_discount_info = 2130903091;
		public static final int item_favorite_goods_info = 2130903092;
		public static final int item_order = 2130903094;
		public static final int item_order_all_button_layout = 2130903095;
		public static final int item_order_logistics = 2130903096;
		public static final int item_public_goods_image = 2130903097;
		public static final int item_screen_express_transport_company = 2130903098;
		public static final int item_screen_manager_receving_address = 2130903099;
		public static final int item_screen_my_favorite_discount_info = 2130903100;
		public static final int item_screen_my_favorite_goods_info = 2130903101;
		public static final int item_screen_search_local_edit = 2130903102;
		public static final int item_screen_search_local_search_result = 2130903103;
		public static final int item_screen_shop_car_shipping_address = 2130903104;
		public static final int item_search_add_shop_car_specs_info = 2130903105;
		public static final int item_search_add_shopcar_category = 2130903106;
		public static final int item_search_goods_list = 2130903107;
		public static final int item_search_home_content = 2130903108;
		public static final int item_search_home_icon = 2130903109;
		public static final int item_search_searchfragment_homepage_sort = 2130903110;
		public static final int item_search_select_country_list = 2130903111;
		public static final int item_search_select_gridview = 2130903112;
		public static final int layout_discount_publish_goods_info = 2130903116;
		public static final int layout_express_transport_detail_company_info = 2130903117;
		public static final int layout_floating_chop_car = 2130903118;
		public static final int layout_my_favorite_discout_info = 2130903119;
		public static final int layout_my_favorite_goods_info = 2130903120;
		public static final int layout_no_data = 2130903121;
		public static final int layout_search_title = 2130903122;
		public static final int listview_settings_time = 2130903125;
		public static final int loading_dialog = 2130903126;
		public static final int loading_dialog_new = 2130903127;
		public static final int main = 2130903128;
		public static final int mine_fragment_user_webview_agreement = 2130903129;
		public static final int minefragment_homepage_myorder_layout = 2130903134;
		public static final int my_favorite_tabhostmini = 2130903136;
		public static final int page_view = 2130903137;
		public static final int public_item_comment_about_goods = 2130903138;
		public static final int public_item_comment_about_transport = 2130903139;
		public static final int pull_to_refresh_header_horizontal = 2130903140;
		public static final int screen_add_receving_address_info = 2130903144;
		public static final int screen_alipay_web = 2130903145;
		public static final int screen_contaier = 2130903146;
		public static final int screen_discount_image_view = 2130903147;
		public static final int screen_discount_publish_goods_comment = 2130903148;
		public static final int screen_discount_view_item = 2130903149;
		public static final int screen_edit_receving_address_info = 2130903150;
		public static final int screen_express_action_info = 2130903151;
		public static final int screen_express_channel_info = 2130903152;
		public static final int screen_express_company_info = 2130903153;
		public static final int screen_express_rebate_info = 2130903154;
		public static final int screen_express_transport = 2130903155;
		public static final int screen_express_transport_detail = 2130903156;
		public static final int screen_manager_receving_address = 2130903157;
		public static final int screen_mine_comment_transport = 2130903158;
		public static final int screen_mine_express_similarity_transport = 2130903159;
		public static final int screen_mine_register = 2130903160;
		public static final int screen_mine_system_setting = 2130903161;
		public static final int screen_mine_update_password = 2130903162;
		public static final int screen_mine_validation_sms = 2130903163;
		public static final int screen_my_favorite = 2130903164;
		public static final int screen_order_edit = 2130903165;
		public static final int screen_order_list_item = 2130903166;
		public static final int screen_search_add_shopcar = 2130903167;
		public static final int screen_search_goods_detail = 2130903168;
		public static final int screen_search_goods_list = 2130903169;
		public static final int screen_search_local_edit = 2130903170;
		public static final int screen_search_selection = 2130903171;
		public static final int screen_setting_about_detail = 2130903172;
		public static final int screen_setting_inform_detail = 2130903173;
		public static final int screen_setting_inform_type = 2130903174;
		public static final int screen_setting_opinion = 2130903175;
		public static final int screen_shop_car_confirm_order = 2130903176;
		public static final int screen_shop_car_home = 2130903177;
		public static final int screen_shop_car_select_pay_way = 2130903178;
		public static final int screen_shop_car_shipping_address = 2130903179;
		public static final int screen_shop_car_submint_order = 2130903180;
		public static final int screen_splash = 2130903181;
		public static final int screen_will_order = 2130903182;
		public static final int textviewlayout = 2130903186;

	}

}
