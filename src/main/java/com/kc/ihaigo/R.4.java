package com.kc.ihaigo;

public final class R {

	public final static class id {
		public static final int activity_mine_edit_userinfo_title = 2131361863;
		public static final int activity_mine_edit_userinfo_user_header = 2131361864;
		public static final int activity_mine_edit_userinfo_user_nickName = 2131361867;
		public static final int activity_mine_edit_userinfo_user_sex = 2131361869;
		public static final int activity_mine_edit_userinfo_sex_icon = 2131361871;
		public static final int activity_mine_edit_userinfo_user_introduce = 2131361873;
		public static final int activity_mine_edit_userinfo_user_bingding = 2131361875;
		public static final int bingding_tel = 2131361876;
		public static final int bingding_more = 2131361878;
		public static final int activity_mine_update_bingding_tel_first_title = 2131361879;
		public static final int activity_mine_update_bingding_tel_first_enter_tel_hint = 2131361880;
		public static final int activity_mine_update_bingding_tel_first_enter_checkmsg_hint = 2131361881;
		public static final int activity_mine_update_bingding_tel_first_checkmsg_time_flag_hint = 2131361882;
		public static final int activity_mine_update_bingding_tel_first_next = 2131361883;
		public static final int activity_mine_update_bingding_tel_second_title = 2131361884;
		public static final int activity_mine_update_bingding_tel_second_enter_tel_hint = 2131361885;
		public static final int activity_mine_update_bingding_tel_second_enter_checkmsg_hint = 2131361886;
		public static final int activity_mine_update_bingding_tel_second_checkmsg_time_flag_hint = 2131361887;
		public static final int activity_mine_update_bingding_tel_second_sure = 2131361888;
		public static final int activity_order_check_title = 2131361889;
		public static final int activity_order_check_group = 2131361890;
		public static final int activity_order_check_all = 2131361891;
		public static final int activity_order_check_pay = 2131361892;
		public static final int activity_order_check_send = 2131361893;
		public static final int activity_order_check_get = 2131361894;
		public static final int activity_order_check_publish = 2131361895;
		public static final int activity_order_content = 2131361896;
		public static final int activity_order_all_list = 2131361897;
		public static final int activity_order_apply_refund_title = 2131361898;
		public static final int activity_order_apply_refund_money = 2131361899;
		public static final int activity_order_apply_refund_rg = 2131361900;
		public static final int activity_order_apply_refund_rb1 = 2131361901;
		public static final int activity_order_apply_refund_rb2 = 2131361902;
		public static final int activity_order_apply_refund_rb3 = 2131361903;
		public static final int activity_order_apply_refund_rb4 = 2131361904;
		public static final int activity_order_apply_refund_reason = 2131361905;
		public static final int public_goods_detail_item_comment = 2131361832;
		public static final int public_goods_detail_item_comment_icon = 2131361833;
		public static final int public_goods_title_item_bottom_comment = 2131361835;
		public static final int discount_goods_wrong_type = 2131361837;
		public static final int discount_goods_wrong_content = 2131361843;
		public static final int fastlogin_having_line = 2131361850;

		public static final int et_edit_user_introduce = 2131361858;
		public static final int activity_order_evaluation_seller_title = 2131361943;

		public static final int activity_refund_order_check_title = 2131361944;

		public static final int activity_refund_order_content = 2131361945;

		public static final int activity_mine_update_password_title = 2131362411;
		public static final int old_psd = 2131362412;
		public static final int new_psd_hint = 2131362413;
		public static final int again_new_psd_hint = 2131362414;
		public static final int activity_mine_update_password_top_sure = 2131362415;
		public static final int linearLayout1 = 2131362421;
		public static final int cursor = 2131362424;
		public static final int edittext_enter_hint = 2131362393;
		public static final int fragment_minefragment_firstregister_enter_phone_enter_hint = 2131362392;
		public static final int minefragment_third_fastlogin_hint = 2131362396;
		public static final int fast_img = 2131362397;
		public static final int fragment_minefragment_firstregister_enter_phone_title = 2131362391;
		public static final int fragment_minefragment_firstregister_enter_phone_next = 2131362394;

		public static final int addr_cancel = 2131361999;
		public static final int addr_complete = 2131362000;
		public static final int manualOnly = 2131361796;
		public static final int disabled = 2131361792;
		public static final int flip = 2131361800;
		public static final int gridview = 2131361801;
		public static final int both = 2131361795;
		public static final int delete = 2131362627;
		public static final int mainView = 2131361956;
		public static final int btn_refresh = 2131361959;
		public static final int province = 2131361960;
		public static final int city = 2131361961;
		public static final int couny = 2131361962;
		public static final int id_province = 2131361963;
		public static final int id_city = 2131361964;
		public static final int id_area = 2131361965;
		public static final int choose_cancle = 2131361966;
		public static final int choose_ok = 2131361967;
		// --------------------------- 对话框 start ---------------------------------------
		public static final int dialog_title = 2131361968; // 标题
		public static final int dialog_divider = 2131361969; // 分割线
		public static final int dialog_message = 2131361970; // 内容
		public static final int dialog_content_view = 2131361971; // 自定义内容区域
		public static final int dialog_button_group = 2131361972; // 按钮区域
		public static final int left_button = 2131361973; // 左侧按钮
		public static final int dialog_split_v = 2131361974; // 左右按钮间的分割线
		public static final int dialog_discount_comment_icon = 2131361976;// (图)优惠评论图标
		public static final int dialog_discount_comment_name = 2131361977;// 优惠评论姓名
		public static final int dialog_discount_comment_content = 2131361978;// 内容图标
		public static final int dialog_discount_comment_detail = 2131361979;// 优惠评论详细说明
		public static final int dialog_discount_comment_time = 2131361980;// 优惠评论时间
		public static final int hint_info = 2131361981; // 提示信息

		public static final int exit_cancels = 2131361982;
		public static final int exit_oks = 2131361983;
		public static final int dialog_mine_express_qq_hint = 2131361984; // 提示信息
		public static final int dialog_mine_express_qq_cancel = 2131361985; // QQ客服
																			// 取消
		public static final int dialog_mine_express_tel_service_hint = 2131361986; // 提示信息
		public static final int dialog_mine_express_tel_service_cancel = 2131361987; // 服务电话
																						// 取消
		public static final int dialog_mine_express_web_hint = 2131361988;
		public static final int dialog_mine_express_web_cancel = 2131361989; // 跳转到...
																				// 取消
		public static final int dialog_text_title = 2131361990;// 跳转文字信息 标题
		// --------------------------- 对话框 end ---------------------------------------
		public static final int informtype_ll = 2131362510;
		public static final int informtype = 2131362511;
		public static final int infortime = 2131362514;

		public static final int minefragment_homepage_userhead_rl = 2131361991;
		public static final int fragment_minefragment_homepage_loginhead_username_ll = 2131361992;
		public static final int cancel = 2131362013;
		public static final int dialog_user_photo = 2131362021;
		public static final int dialog_user_Album = 2131362022;
		public static final int dialog_user_cancel = 2131362023;
		public static final int dialog_user_man = 2131362024;
		public static final int dialog_user_woman = 2131362025;

		public static final int content = 2131362019;
		public static final int confirm = 2131362020;
		public static final int line_border1 = 2131362002;
		public static final int line_border2 = 2131362006;
		public static final int minTime = 2131362004;
		public static final int maxTime = 2131362005;
		public static final int discount_more_tag_hide = 2131362026;
		public static final int discount_tag_edit_drag_grid_view = 2131362027;
		public static final int discount_tag_eidt_other_grid_view = 2131362028;
		public static final int discount_tag_item_text = 2131362029;
		public static final int discount_tag_item_text_icon = 2131362030;
		public static final int fragment_discount_title = 2131362031;
		public static final int fragment_discount_tag_view = 2131362032;
		// ---------------------------------- 发现页Fragment ---------------------------------
		public static final int fragment_discount_tag = 2131362033;
		public static final int fragment_discount_tag_layout = 2131362034;
		public static final int fragment_discount_tag_shade_left = 2131362035;
		public static final int fragment_discount_tag_shade_right = 2131362036;
		public static final int myviewpager = 2131362037;
		public static final int fragment_discount_edit_tag_view = 2131362038;
		public static final int fragment_discount_more_tag_view = 2131362039;
		public static final int fragment_discount_more_tag = 2131362040;
		public static final int fragment_discount_head_view_reflesh = 2131362041;

		public static final int fragment_minefragment_homepage_loginhead_icon = 2131362042;
		public static final int fragment_minefragment_homepage_loginhead_username = 2131362043;
		public static final int fragment_minefragment_homepage_loginhead_usersex = 2131362044;
		public static final int fragment_minefragment_homepage_loginhead_userintroduce = 2131362045;
		public static final int fragment_minefragment_homepage_express_transport = 2131362046;
		public static final int fragment_minefragment_homepage_express_transport_icon = 2131362047;
		public static final int fragment_minefragment_homepage_my_fav = 2131362048;
		public static final int fragment_minefragment_homepage_my_fav_icon = 2131362049;
		public static final int fragment_minefragment_homepage_address_manager = 2131362050;
		public static final int fragment_minefragment_homepage_address_manager_icon = 2131362051;
		public static final int fragment_minefragment_homepage_update_password = 2131362052;
		public static final int fragment_minefragment_homepage_update_password_icon = 2131362053;
		public static final int fragment_minefragment_homepage_system_setting = 2131362054;
		public static final int fragment_minefragment_homepage_system_setting_icon = 2131362055;
		// ---------------------------------- 发现页Fragment ---------------------------------

		// -------------------------------- 搜索Fragment start ---------------------------------------
		public static final int fragment_search_title = 2131362056;
		public static final int fragment_searchfragment_homepage_search_edittext = 2131362057;
		public static final int fragment_searchfragment_homepage_category_listview = 2131362058;
		public static final int fragment_searchfragment_homepage_content_listview_layout = 2131362059;
		public static final int fragment_searchfragment_homepage_content_listview = 2131362060;
		// -------------------------------- 搜索Fragment end ---------------------------------------

		// -------------------------------- 发现界面专题投稿Fragment start ----------------------------
		public static final int fragment_subject_title = 2131362061;
		public static final int fragment_sbject_view = 2131362062;
		public static final int img = 2131362063;
		// -------------------------------- 发现界面专题投稿Fragment end ----------------------------

		// -------------------------------- 订单列表 start -------------------------------------
		public static final int item_order_img = 2131362095;
		public static final int item_order_head_layout = 2131362096;
		public static final int item_order_price_layout = 2131362097;
		public static final int item_order_price = 2131362098;
		public static final int item_order_count = 2131362099;
		public static final int item_order_title = 2131362100;
		public static final int item_order_button = 2131362101;
		public static final int item_order_one = 2131362102;
		public static final int item_order_two = 2131362103;
		public static final int item_order_process_time = 2131362113;
		public static final int item_order_process_content = 2131362114;
		// -------------------------------- 订单列表 end -------------------------------------
		// -----------------------------折扣/折扣评论/降价 start ----------------------------------------
		public static final int item_discount_promotion_event_layout = 2131362064;
		public static final int item_discount_promotion_event_icon = 2131362065; // (图)
																					// 头像
		public static final int item_discount_promotion_event_main_name = 2131362066;// 主贴姓名
		public static final int item_discount_promotion_event_deputy_name = 2131362067; // 副贴姓名
		public static final int item_discount_promotion_remark_layout = 2131362068; // 评论说明框
		public static final int item_discount_promotion_event_fav_icon = 2131362069;
		public static final int item_discount_promotion_event_fav = 2131362070;// 点赞数量
		public static final int item_discount_promotion_event_time_icon = 2131362071;
		public static final int item_discount_promotion_event_time = 2131362072;// 时间
		public static final int item_discount_promotion_event_source = 2131362073;
		public static final int item_discount_promotion_event_source_text = 2131362074;

		// -----------------------------折扣/折扣评论/降价 end ----------------------------------------

		// -----------------------------我的折扣/降价 start
		// ------------------------------------------
		public static final int item_favorite_discount_info_edit_btn = 2131362075;
		public static final int item_favorite_discount_info_layout = 2131362076;
		public static final int item_favorite_discount_info_icon = 2131362077;// (图)
																				// 头像
		public static final int item_favorite_discount_info_main_name = 2131362078;
		public static final int item_favorite_discount_info_deputy_name = 2131362079;
		public static final int item_favorite_discount_info_source = 2131362080; // 数量
		public static final int item_favorite_discount_info_source_name = 2131362081; // 小图标下的名称
		public static final int item_favorite_discount_info_time = 2131362082;// 时间
		public static final int item_favorite_discount_info_time_icon = 2131362083;
		public static final int item_favorite_discount_info_fav = 2131362084; // 点赞数量
		public static final int item_favorite_discount_info_fav_icon = 2131362085; // 点赞数量图标
		// -----------------------------我的折扣/降价 end ----------------------------------------

		// -----------------------------海淘货物/代购 start ----------------------------------------
		public static final int item_favorite_goods_info_edit_btn = 2131362086;
		public static final int item_favorite_goods_info_img = 2131362087; // 图片
		public static final int item_favorite_goods_info_name = 2131362088;
		public static final int item_favorite_goods_info_jack = 2131362089; // 杰克
		public static final int item_favorite_goods_info_log = 2131362090; // 勋章
		public static final int item_favorite_goods_info_dollar_text = 2131362091; // 美金
		public static final int item_favorite_goods_info_rmb_text = 2131362092;// 人民币
		// -----------------------------海淘货物/代购 end ----------------------------------------

		// --------------------------- MineFragment 主界面 下半部 ----------------------------
		public static final int item_fragment_minefragment_homepage_icon = 2131362093;
		public static final int item_fragment_minefragment_homepage_name = 2131362094;
		// --------------------------- MineFragment 主界面 下半部 ----------------------------

		// -----------------------------折扣/折扣评论/降价 start ----------------------------------------
		public static final int item_screen_my_favorite_discount_info_icon = 2131362132;// (图)
																						// 头像
		public static final int item_screen_my_favorite_discount_info_main_name = 2131362133;
		public static final int item_screen_my_favorite_discount_info_deputy_name = 2131362134;
		public static final int item_screen_my_favorite_discount_info_source = 2131362135; // 图钉图标下的评论数量
		public static final int item_screen_my_favorite_discount_info_time = 2131362136;// 时间
		public static final int item_screen_my_favorite_discount_info_time_icon = 2131362137;
		public static final int item_screen_my_favorite_discount_info_fav = 2131362138; // 点赞数量
		public static final int item_screen_my_favorite_discount_info_fav_icon = 2131362139; // 点赞数量图标
		// -----------------------------折扣/折扣评论/降价 end ----------------------------------------

		// -----------------------------海淘货物/代购 start ----------------------------------------
		public static final int item_screen_my_favorite_goods_info_img = 2131362141; // 图片
		public static final int item_screen_my_favorite_goods_info_name = 2131362142;
		public static final int item_screen_my_favorite_goods_info_jack = 2131362143; // 杰克
		public static final int item_screen_my_favorite_goods_info_log = 2131362144; // 勋章
		public static final int item_screen_my_favorite_goods_info_dollar_text = 2131362145; // 美金
		public static final int item_screen_my_favorite_goods_info_rmb_text = 2131362146;// 人民币
		// -----------------------------海淘货物/代购 end ----------------------------------------

		// 删除
		public static final int goods_remove = 2131362130;
		public static final int goodsitem = 2131362131;

		// 删除收藏的商品
		public static final int deletegoods = 2131362140;

		public static final int item_screen_receving_address_name = 2131362123;
		public static final int manager_address_ll = 2131362122;
		public static final int item_screen_receving_address_info = 2131362125;
		public static final int item_screen_receving_address_tel_number = 2131362124;
		public static final int item_screen_receving_address_default = 2131362127;
		public static final int ll_goods = 2131362128;
		public static final int more = 2131362126;
		// -----------------------------折扣/折扣评论/降价 end ----------------------------------------

		// -----------------------------海淘货物/代购 start ----------------------------------------
		public static final int item_screen_search_local_edit_clock = 2131362147;
		public static final int item_screen_search_local_edit_text = 2131362148;
		public static final int item_screen_search_local_edit_wrong = 2131362149;
		// -----------------------------海淘货物/代购 end ----------------------------------------

		// -----------------------------海淘货物/代购 start ----------------------------------------
		public static final int item_screen_search_search_result_name_text = 2131362150;
		public static final int item_screen_search_search_result_enname_text = 2131362151;
		// -----------------------------海淘货物/代购 end ----------------------------------------

		public static final int item_screen_express_transport_company_action = 2131362119;
		public static final int item_screen_shipping_address_default = 2131362156;
		public static final int item_screen_shipping_address_more = 2131362157;

		public static final int item_activity_mine_express_transport_country = 2131362121;
		public static final int item_screen_express_transport_company_info = 2131362117;
		public static final int item_screen_express_transport_company_rebate_lable = 2131362120;
		public static final int item_screen_express_transport_company_name = 2131362116;
		public static final int item_screen_express_transport_company_grade = 2131362118;
		public static final int item_screen_express_transport_company_icon = 2131362115;
		public static final int item_screen_shipping_address_tel_number = 2131362154;
		public static final int item_screen_shipping_address_container = 2131362152;
		public static final int item_screen_shipping_address_name = 2131362153;
		public static final int item_screen_shipping_address_info = 2131362155;

		// -----------------------------搜索/添加/商品列表 start
		// ----------------------------------------
		public static final int item_search_add_shopcar_category_title = 2131362159;
		public static final int item_search_add_shop_car_grid_btn_info = 2131362158;
		public static final int item_search_add_shopcar_category_gridview = 2131362160;
		public static final int item_search_goods_list_img = 2131362161;
		public static final int item_search_goods_list_name = 2131362162;
		public static final int item_search_goods_list_jack = 2131362163;
		public static final int item_search_goods_list_log = 2131362164;
		public static final int item_search_goods_list_dollar_text = 2131362165;
		public static final int item_search_goods_list_rmb_text = 2131362166;
		public static final int item_search_content_title_text = 2131362167;
		public static final int item_search_content_content_text = 2131362168;
		// -----------------------------搜索/添加/商品列表 end ----------------------------------------

		// --------------------------------- 搜索主界面/搜索模块 -----------------------------------
		public static final int item_search_home_icon_layout = 2131362169; // 图标布局
		public static final int item_search_home_icon_img = 2131362170;// (图)
																		// 图标
		// -----------------------------搜索模块/分类区域 start ----------------------------------------
		public static final int item_searchfragment_homepage_icon_layout = 2131362171;
		public static final int item_searchfragment_homepage_icon_img = 2131362172; // (图)
																					// 图标
		public static final int item_searchfragment_homepage_sort_cnname = 2131362173;// 中文名
		public static final int item_searchfragment_homepage_sort_enname = 2131362174;// 英文名
		// -----------------------------搜索模块/分类区域 start ----------------------------------------

		// ------------------------------ 搜索/国家/城市列表
		// ----------------------------------------
		public static final int item_search_select_country_list_info_layout = 2131362175;
		public static final int item_search_select_country_list_img = 2131362176;
		public static final int item_search_select_country_list_name = 2131362177;
		public static final int item_search_select_gridview_info_layout = 2131362178;
		public static final int item_search_select_gridview_img = 2131362179;
		public static final int item_search_select_gridview_name = 2131362180;
		// ------------------------------ 搜索/国家/城市列表
		// ----------------------------------------

		// 购物车总侧栏
		public static final int item_shop_car_order_img = 2131362181;
		public static final int item_shop_car_order_title = 2131362182;
		public static final int item_shop_car_order_price = 2131362183;
		public static final int item_shop_car_order_count = 2131362184;
		public static final int item_shop_car_order_spece_layout = 2131362185;

		public static final int item_shop_car_source_layout_all_btn = 2131362186;
		public static final int item_shop_car_source_layout_goods_img = 2131362187;
		public static final int item_shop_car_source_layout_goods_name = 2131362188;
		public static final int item_shop_car_source_layout_goods_price = 2131362189;
		public static final int item_shop_car_source_layout_specs_layout = 2131362190;
		public static final int item_shop_car_source_layout_num_layout = 2131362191;
		public static final int item_shop_car_source_layout_num_sub_btn = 2131362192;
		public static final int item_shop_car_source_layout_num_edit = 2131362193;
		public static final int item_shop_car_source_layout_num_add_btn = 2131362194;
		public static final int item_shop_car_source_layout_remove_to_favorite_btn = 2131362195;

		public static final int item_shop_car_source_up_layout_all_btn = 2131362196;
		public static final int item_shop_car_source_up_layout_cource_img = 2131362197;
		public static final int item_shop_car_source_up_layout_cource_name = 2131362198;
		public static final int item_shop_car_source_up_layout_listview = 2131362199;

		// 购物车总侧栏

		// ----------------------------------商品信息 start---------------------------------
		public static final int goods_info_icon = 2131362200;// 图标
		public static final int goods_info_source = 2131362201; // 来源
		public static final int goods_info_name = 2131362202; // 货物名称
		public static final int goods_info_oldprice = 2131362203; // 原价
		public static final int goods_info_nowprice = 2131362204; // 现价
		public static final int goods_info_about = 2131362205;// 关于
		public static final int goods_info_cnyprice = 2131362206;// 人民币
																// price
		// ----------------------------------商品信息 end-----------------------------------
		// ----------------------------加载更多/查看更多 start---------------------------------
		public static final int load_more_introduce = 2131362215;
		// ----------------------------加载更多/查看更多 end---------------------------------

		// ----------------------------悬浮购物车按钮 start---------------------------------
		public static final int floating_shop_car_layout = 2131362217;// 悬浮购物车布局
		public static final int floating_shop_car_num_text = 2131362218;// 悬浮按钮数量
		// ----------------------------悬浮购物车按钮 end---------------------------------
		// ----------------------------我的收藏 start---------------------------------
		public static final int layout_my_favorite_discount_info_list = 2131362219;
		public static final int layout_my_favorite_goods_info_list = 2131362220;
		// ----------------------------我的收藏 end---------------------------------
		public static final int layout_no_data_text = 2131362221;
		// ----------------------------搜索通用二级界面按钮/标题/编辑 start---------------------------------
		public static final int layout_search_title_return_btn = 2131362222;
		public static final int layout_search_title_text_layout = 2131362223;
		public static final int layout_search_title_name = 2131362224;
		public static final int layout_search_title_enname = 2131362225;
		public static final int layout_search_title_edittext = 2131362226;
		public static final int layout_search_title_right_btn = 2131362227;
		// ----------------------------搜索通用二级界面按钮/标题/编辑 end---------------------------------

		public static final int dialog_share_cancel = 2131362012; // (图) 退出 取消
		public static final int ok = 2131362014;
		public static final int iv_share_weixin = 2131362008; // 微信分享图标
		public static final int iv_share_circle_of_friends = 2131362009; // 朋友圈分享图标
		public static final int iv_share_qq = 2131362010; // QQ分享图标
		public static final int iv_share_sina = 2131362011; // 新浪微博分享图标

		// ----------------------------祝大家 购物愉快/我们的业务范围 start----------------------------------
		public static final int ourgoal = 2131362501;
		public static final int gray_opinion = 2131362505;
		// ----------------------------祝大家 购物愉快/我们的业务范围 end----------------------------------

		// -----------------------------------购物列表提交界面 start---------------------------------
		public static final int layout_shop_car_submint_layout = 2131362228;
		public static final int layout_shop_car_submint_head_layout = 2131362229;
		public static final int layout_shop_car_submint_head_image = 2131362230;
		public static final int layout_shop_car_submint_head_title = 2131362231;
		public static final int layout_shop_car_submint_head_count_money = 2131362232;
		public static final int layout_shop_car_submint_head_content_title = 2131362233;
		public static final int layout_shop_car_submint_time = 2131362234;
		public static final int ayout_shop_car_submint_goto_my_order_layout = 2131362235;
		public static final int ayout_shop_car_submint_goto_my_order = 2131362236;
		// -----------------------------------购物列表提交界面 end---------------------------------

		public static final int loading_img = 2131362247;
		public static final int progress = 2131362245;
		public static final int loading_msg = 2131362246;

		// ------------------------ 新的登录界面 start
		// ---------------------------------
		public static final int minefragment_enter_loginpsd_title = 2131362251; // 输入登录密码
		public static final int minefragment_enter_loginpsd_edittext_enter_hint = 2131362252; // 输入登录密码
		public static final int minefragment_enter_loginpsd_findpsd = 2131362253; // 找回密码
		public static final int minefragment_enter_loginpsd_sure = 2131362254; // 确定

		public static final int minefragment_find_loginpsd_again_setting_loginpsd_title = 2131362255;
		public static final int minefragment_find_loginpsd_again_setting_loginpsd_edittext_enter_hint = 2131362256;
		public static final int minefragment_find_loginpsd_again_setting_loginpsd_resure_edittext_enter_hint = 2131362257;
		public static final int minefragment_find_loginpsd_again_setting_loginpsd_sure = 2131362258;

		public static final int minefragment_find_loginpsd_enter_checkmsg_title = 2131362259;
		public static final int find_loginpsd_edittext_enter_checkmsg_hint = 2131362260;
		public static final int checkmsg_time_flag_hint = 2131362261;
		public static final int minefragment_find_loginpsd_enter_checkmsg_next = 2131362262;

		public static final int minefragment_firstregister_enter_checkmsg_title = 2131362263;
		public static final int edittext_enter_checkmsg_hint = 2131362264;
		public static final int minefragment_firstregister_enter_checkmsg_user_agreement = 2131362265;
		public static final int minefragment_firstregister_enter_checkmsg_sure = 2131362266;

		// 我的页面
		public static final int fragment_minefragment_homepage_myorder = 2131362267;
		// 查看订单
		public static final int fragment_minefragment_homepage_check_order = 2131362268;
		// 查看订单
		public static final int fragment_minefragment_homepage_order_view = 2131362269;
		// 待付款
		public static final int fragment_minefragment_homepage_order_obligation = 2131362270;
		public static final int minefragment_homepage_myorder_layout_order_obligation = 2131362271;

		// 待发货
		public static final int fragment_minefragment_homepage_order_shipments = 2131362272;
		public static final int minefragment_homepage_myorder_layout_order_shipments = 2131362273;

		// 待收货
		public static final int fragment_minefragment_homepage_order_receiving = 2131362274;
		public static final int minefragment_homepage_myorder_layout_order_receiving = 2131362275;

		// 待评价
		public static final int fragment_minefragment_homepage_order_comment = 2131362276;
		public static final int minefragment_homepage_myorder_layout_order_comment = 2131362277;

		// 退款单
		public static final int fragment_minefragment_homepage_order_refund = 2131362278;
		public static final int minefragment_homepage_myorder_layout_order_refund = 2131362279;

		// 登录密码
		public static final int minefragment_setting_loginpsd_title = 2131362280;
		public static final int minefragment_setting_loginpsd_edittext_enter_newpsd_hint = 2131362281;
		public static final int minefragment_setting_loginpsd_resure_edittext_enter_newpsd_hint = 2131362282;
		public static final int minefragment_setting_loginpsd_sure = 2131362283;
		// ------------------------ 新的登录界面 end
		// ---------------------------------

		public static final int page_view_layout = 2131362284;
		public static final int pager_dots = 2131362286;

		public static final int fl_inner = 2131362293;

		public static final int citypicker = 2131362315;

		// --------------------------- 优惠 专区 start ---------------------------------------
		public static final int discount_check = 2131362322;
		public static final int mine_check = 2131362325;
		// --------------------------- 优惠 专区 end ---------------------------------------
		public static final int bottomList = 2131362321;

		// --------------------------- 优惠广场 评论 start ---------------------------------------
		public static final int goods_comment_content = 2131362329;
		public static final int holder = 2131362626;

		// ------------------------------ 摇钱树专区 start
		// ---------------------------------
		public static final int detail_line = 2131362360;
		public static final int pay_way_icon = 2131362574;
		// ------------------------------ 摇钱树专区 end
		// ---------------------------------

		// ------------------------------ 代签昵称 start
		// ---------------------------------
		public static final int pay_way_icons = 2131362572;
		// ------------------------------ 代签昵称 end
		// ---------------------------------

		// -------------------------------------提交 start
		// -----------------------
		public static final int gray_welcome = 2131362503;
		// -------------------------------------提交 end
		// -----------------------
	}
}
