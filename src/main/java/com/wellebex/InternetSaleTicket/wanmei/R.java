package com.wellebex.InternetSaleTicket.wanmei;

public final class R {
    public static final class string {
        public static final int LOADING = 2131296333;
        public static final int app_name = 2131296428;
        public static final int boot_completed_receiver = 2131296398;
        public static final int btn_back = 2131296430;
        public static final int btn_buy = 2131296438;
        public static final int btn_cancel = 2131296432;
        public static final int btn_confirm = 2131296429;
        public static final int btn_exit = 2131296437;
        public static final int btn_next = 2131296434;
        public static final int btn_ok = 2131296431;
        public static final int btn_pay = 2131296435;
        public static final int btn_refresh = 2131296436;
        public static final int btn_regist = 2131296443;
        public static final int btn_reset_pw = 2131296440;
        public static final int btn_setting = 2131296442;
        public static final int btn_signin = 2131296441;
        public static final int btn_submit = 2131296433;
        public static final int btn_verify = 2131296439;
        public static final int buy_cancel = 2131296340;
        public static final int buy_confirm = 2131296341;
        public static final int buy_role = 2131296339;
        public static final int buy_role_title = 2131296337;
        public static final int city_select_ime_lable = 2131296491;
        public static final int city_select_input = 2131296492;
        public static final int coupon_detail = 2131296334;
        public static final int coupon_rule = 2131296336;
        public static final int coupon_use = 2131296510;
        public static final int coupon_validity = 2131296509;
        public static final int custom_insidecity_line_select_city = 2131296426;
        public static final int custom_insidecity_line_select_date = 2131296427;
        public static final int custom_insidecity_line_tab = 2131296425;
        public static final int custom_intercity_line_tab = 2131296424;
        public static final int custom_line_already_open = 2131296634;
        public static final int custom_line_map_move_to_begin = 2131296530;
        public static final int custom_line_map_move_to_end = 2131296531;
        public static final int custom_line_not_open = 2131296633;
        public static final int custom_line_order_detail_begin_location = 2131296533;
        public static final int custom_line_order_detail_car_id = 2131296532;
        public static final int custom_line_order_detail_car_location = 2131296534;
        public static final int custom_line_price = 2131296529;
        public static final int custom_line_start_location_choose = 2131296528;
        public static final int custom_line_start_time_choose = 2131296527;
        public static final int customer_service = 2131296445;
        public static final int customer_service_phone = 2131296447;
        public static final int customer_service_phone_my = 2131296446;
        public static final int day_name_format = 2131296494;
        public static final int dialog_cancel = 2131296332;
        public static final int dialog_default_title = 2131296330;
        public static final int dialog_ok = 2131296331;
        public static final int dialog_upgrade_cancel = 2131296450;
        public static final int dialog_upgrade_ok = 2131296449;
        public static final int dialog_upgrade_title = 2131296448;
        public static final int empty_insurance = 2131296511;
        public static final int external_storage_alert = 2131296451;
        public static final int feedback_contact = 2131296481;
        public static final int feedback_content_hint = 2131296480;
        public static final int feedback_title_hint = 2131296479;
        public static final int hirebus_adult = 2131296377;
        public static final int hirebus_begin_location = 2131296374;
        public static final int hirebus_begin_time = 2131296371;
        public static final int hirebus_child = 2131296378;
        public static final int hirebus_child_tip = 2131296383;
        public static final int hirebus_contact = 2131296379;
        public static final int hirebus_contact_mobile = 2131296381;
        public static final int hirebus_contact_qq = 2131296382;
        public static final int hirebus_contact_username = 2131296380;
        public static final int hirebus_end_location = 2131296375;
        public static final int hirebus_end_time = 2131296372;
        public static final int hirebus_location = 2131296373;
        public static final int hirebus_location_hint = 2131296385;
        public static final int hirebus_location_hint1 = 2131296386;
        public static final int hirebus_one_way = 2131296367;
        public static final int hirebus_passenger_count = 2131296376;
        public static final int hirebus_phone_hint = 2131296388;
        public static final int hirebus_return_way = 2131296368;
        public static final int hirebus_scheduling_hint = 2131296389;
        public static final int hirebus_select_drive = 2131296366;
        public static final int hirebus_submit_request = 2131296384;
        public static final int hirebus_type = 2131296369;
        public static final int hirebus_use_time = 2131296370;
        public static final int hirebus_username_hint = 2131296387;
        public static final int img_description = 2131296329;
        public static final int insurance_role = 2131296358;
        public static final int insurance_role_confirm = 2131296359;
        public static final int insurance_role_title = 2131296356;
        public static final int insurance_role_title_bottom = 2131296357;
        public static final int invalid_date = 2131296495;
        public static final int main_share = 2131296497;
        public static final int message_notice = 2131296525;
        public static final int message_xiaobashuo = 2131296526;
        public static final int month_name_format = 2131296496;
        public static final int my_about_us = 2131296729;
        public static final int my_cooperative_apps = 2131296726;
        public static final int my_coupon = 2131296722;
        public static final int my_customer_online_service = 2131296731;
        public static final int my_customer_service = 2131296730;
        public static final int my_customer_service_center = 2131296732;
        public static final int my_feedback = 2131296727;
        public static final int my_help = 2131296728;
        public static final int my_message = 2131296723;
        public static final int my_order = 2131296721;
        public static final int my_passager = 2131296724;
        public static final int my_share = 2131296725;
        public static final int my_share_number_str = 2131296502;
        public static final int my_unsign = 2131296720;
        public static final int network_connect_error = 2131296489;
        public static final int no_city_hint = 2131296493;
        public static final int no_coupon = 2131296335;
        public static final int no_data_error = 2131296488;
        public static final int no_passenger = 2131296444;
        public static final int number_view = 2131296583;
        public static final int offline_broadcast = 2131296327;
        public static final int online_broadcast = 2131296326;
        public static final int order_create_total_price = 2131296390;
        public static final int order_list_cancel = 2131296614;
        public static final int order_list_pay = 2131296615;
        public static final int order_paid_total_price = 2131296392;
        public static final int order_pay_total_price = 2131296391;
        public static final int order_refunds_total_price = 2131296393;
        public static final int order_role_title = 2131296338;
        public static final int order_scancode_confirm = 2131296344;
        public static final int order_scancode_role = 2131296343;
        public static final int order_scancode_title = 2131296342;
        public static final int order_success_check_order_detail = 2131296611;
        public static final int order_success_check_ticket = 2131296612;
        public static final int order_success_date = 2131296609;
        public static final int order_success_price = 2131296607;
        public static final int order_success_station = 2131296608;
        public static final int order_success_status = 2131296613;
        public static final int order_success_ticket_number = 2131296610;
        public static final int order_type_bus = 2131296394;
        public static final int order_type_cus_line = 2131296396;
        public static final int order_type_tour = 2131296395;
        public static final int order_type_tour_bus = 2131296397;
        public static final int passenger_edit_ID_code = 2131296523;
        public static final int passenger_edit_ID_type = 2131296522;
        public static final int passenger_edit_name = 2131296521;
        public static final int passenger_edit_phone = 2131296524;
        public static final int payment_alipay = 2131296601;
        public static final int payment_alipay_tag = 2131296602;
        public static final int payment_bank_pay = 2131296605;
        public static final int payment_bank_pay_tag = 2131296606;
        public static final int payment_wechat_pay = 2131296603;
        public static final int payment_wechat_pay_tag = 2131296604;
        public static final int pickerview_cancel = 2131296256;
        public static final int pickerview_day = 2131296260;
        public static final int pickerview_hours = 2131296261;
        public static final int pickerview_minutes = 2131296262;
        public static final int pickerview_month = 2131296259;
        public static final int pickerview_seconds = 2131296263;
        public static final int pickerview_submit = 2131296257;
        public static final int pickerview_year = 2131296258;
        public static final int pull_to_refresh_pull_label = 2131296265;
        public static final int pull_to_refresh_refreshing_label = 2131296267;
        public static final int pull_to_refresh_release_label = 2131296266;
        public static final int pull_to_refresh_tap_label = 2131296268;
        public static final int push_service = 2131296328;
        public static final int refunds_amount = 2131296569;
        public static final int refunds_cancel = 2131296348;
        public static final int refunds_charge = 2131296567;
        public static final int refunds_confirm = 2131296347;
        public static final int refunds_coupon = 2131296568;
        public static final int refunds_default = 2131296570;
        public static final int refunds_message = 2131296565;
        public static final int refunds_role = 2131296346;
        public static final int refunds_role_title = 2131296345;
        public static final int refunds_tip_line1 = 2131296514;
        public static final int refunds_tip_line2 = 2131296515;
        public static final int refunds_tip_line3 = 2131296516;
        public static final int refunds_total_price = 2131296566;
        public static final int respone_receiver_action = 2131296325;
        public static final int search_btn = 2131296403;
        public static final int search_date = 2131296401;
        public static final int search_default = 2131296402;
        public static final int search_departure_station = 2131296412;
        public static final int search_departure_time = 2131296410;
        public static final int search_departure_time_level = 2131296413;
        public static final int search_destination = 2131296400;
        public static final int search_destination_airport = 2131296406;
        public static final int search_destination_city = 2131296405;
        public static final int search_destination_tour = 2131296407;
        public static final int search_next_day = 2131296409;
        public static final int search_previous_day = 2131296408;
        public static final int search_price = 2131296411;
        public static final int search_reservation = 2131296414;
        public static final int search_start = 2131296399;
        public static final int search_start_city = 2131296404;
        public static final int search_ticket_full = 2131296518;
        public static final int search_ticket_lack = 2131296519;
        public static final int search_ticket_null = 2131296520;
        public static final int search_ticket_total = 2131296517;
        public static final int service_error = 2131296490;
        public static final int service_role = 2131296354;
        public static final int service_role_confirm = 2131296355;
        public static final int service_role_title = 2131296353;
        public static final int setting_btn_back = 2131296487;
        public static final int setting_clear = 2131296484;
        public static final int setting_miama = 2131296485;
        public static final int setting_skin = 2131296486;
        public static final int setting_title = 2131296482;
        public static final int setting_tixing = 2131296483;
        public static final int share_barcode_content = 2131296504;
        public static final int share_btn = 2131296499;
        public static final int share_content = 2131296498;
        public static final int share_content_third = 2131296500;
        public static final int share_number_et_content = 2131296501;
        public static final int signin_to_get_share_number = 2131296503;
        public static final int station_can_refunds = 2131296512;
        public static final int station_cannot_refunds = 2131296513;
        public static final int ticket_detail_add_to = 2131296545;
    }

	public static final class style {
		/**
		 * 公共样式..
		 */
		public static final int AppBaseTheme = 2131427369;
		public static final int AppTheme = 2131427385;
		public static final int anim_view = 2131427328;
		public static final int anim_view2 = 2131427329;
		public static final int umeng_socialize_action_bar_itemlayout = 2131427330;
		public static final int umeng_socialize_action_bar_item_im = 2131427331;
		public static final int umeng_socialize_action_bar_item_tv = 2131427332;
		public static final int umeng_socialize_dialog_anim_fade = 2131427336;
		public static final int umeng_socialize_dialog_animations = 2131427335;

		public static final int umeng_socialize_popup_dialog = 2131427334;
		public static final int umeng_socialize_popup_dialog_anim = 2131427333;
		public static final int umeng_socialize_shareboard_animation = 2131427337;

		public static final int umeng_socialize_divider = 2131427340;
		public static final int umeng_socialize_list_item = 2131427341;
		public static final int umeng_socialize_edit_padding = 2131427342;

		public static final int alert_dialog = 2131427343;
		public static final int dialog_blue_button = 2131427344;
		public static final int mystyle = 2131427345;
		public static final int upgrade_dialog = 2131427346;
		public static final int sweet_dialog = 2131427347;
		public static final int bottom_tip_dialog = 2131427348;
		public static final int bottom_dialog = 2131427349;
		public static final int dialogWindowAnim = 2131427350;
		public static final int bottom_dialog_animation = 2131427351;

		public static final int NumberProgressBar_Default = 2131427352;
		public static final int NumberProgressBar_Passing_Green = 2131427353;
		public static final int NumberProgressBar_Beauty_Red = 2131427354;
		public static final int NumberProgressBar_Warning_Red = 2131427355;
		public static final int NumberProgressBar_Relax_Blue = 2131427356;
		public static final int NumberProgressBar_Grace_Yellow = 2131427357;
		public static final int NumberProgressBar_Funny_Orange = 2131427358;
		public static final int NumberProgressBar_Twinkle_Night = 2131427359;

		public static final int Theme_UMDialog = 2131427338;
		public static final int Theme_UMDefault = 2131427339;

		/**
		 * shadow定义
		 */
		public static final int shadow = 2131427381;
		public static final int shadow_w_full = 2131427382;
		public static final int shadow_w_weight = 2131427383;
		public static final int shadow_h_weight = 2131427384;

		public static final int w_weight_h_full = 2131427377;

		public static final int w_full_h_wrap = 2131427373;
		public static final int w_match_h_wrap = 2131427374;

		public static final int w_wrap_h_match = 2131427375;
		public static final int w_wrap_h_wrap = 2131427376;

		public static final int w_h_full = 2131427371;
		public static final int w_wrap_h_full = 2131427372;
		public static final int w_weight_h_wrap = 2131427379;
		public static final int h_weight_w_full = 2131427378;
		public static final int h_weight_w_wrap = 2131427380;

		/**
		 * 动画定义
		 */
		public static final int animation_popup = 2131427360;
		public static final int anim_sign_change = 2131427361;
		public static final int anim_sign_rechange = 2131427362;

		public static final int text_theme = 2131427365;

		/**
		 * 日历样式定义
		 */
		public static final int CalendarCell = 2131427363;
		public static final int CalendarCell_CalendarDate = 2131427364;

		public static final int CustomCheckboxTheme = 2131427366;

		public static final int tour_detail_popup_style = 2131427367;

		public static final int bg_theme = 2131427368;

		public static final int SearchTicketBottomBarTheme = 2131427370;
	}

	 public static final class styleable {
		/**
		 * Attributes that can be used with a ProgressWheel.
		 */
		 public static final int[] ProgressWheel = { 2130772027, 2130772028, 2130772029, 2130772030,
				2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036 };

		/**
		 * Attribute indices for a ProgressWheel.
		 */
		 public static final int ProgressWheel_matProg_progressIndeterminate = 0;
		 public static final int ProgressWheel_matProg_barColor = 1;
		 public static final int ProgressWheel_matProg_rimColor = 2;
		 public static final int ProgressWheel_matProg_rimWidth = 3;
		 public static final int ProgressWheel_matProg_spinSpeed = 4;
		 public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
		 public static final int ProgressWheel_matProg_circleRadius = 6;
		 public static final int ProgressWheel_matProg_fillRadius = 7;
		 public static final int ProgressWheel_matProg_barWidth = 8;
		 public static final int ProgressWheel_matProg_linearProgress = 9;
		/**
		 * Attributes that can be used with a CircularProgressButton.
		 */
		 public static final int[] CircularProgressButton = { 2130771988, 2130771989, 2130771990,
				2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997,
				2130771998, 2130771999, 2130772000, 2130772001 };
		/**
		 * Attribute indices for a CircularProgressButton.
		 */
		 public static final int CircularProgressButton_cpb_selectorIdle = 0x00000000;
		public static final int CircularProgressButton_cpb_selectorComplete = 0x00000001;
		public static final int CircularProgressButton_cpb_selectorError = 0x00000002;
		public static final int CircularProgressButton_cpb_textComplete = 0x00000003;
		public static final int CircularProgressButton_cpb_textIdle = 0x00000004;
		public static final int CircularProgressButton_cpb_textError = 0x00000005;
		public static final int CircularProgressButton_cpb_textProgress = 0x00000006;
		public static final int CircularProgressButton_cpb_colorProgress = 0x00000007;
		public static final int CircularProgressButton_cpb_colorIndicator = 0x00000008;
		public static final int CircularProgressButton_cpb_colorIndicatorBackground = 0x00000009;
		public static final int CircularProgressButton_cpb_iconError = 0x0000000a;
		public static final int CircularProgressButton_cpb_iconComplete = 0x0000000b;
		public static final int CircularProgressButton_cpb_cornerRadius = 0x0000000c;
		public static final int CircularProgressButton_cpb_paddingProgress = 0x0000000d;

		public static final int[] Attrs = { 2130771973 };
		public static final int Attrs_isClearable = 0x00000000;
		/**
		 * 下拉放大
		 */
		public static final int[] PullToZoomView = { 2130772014, 2130772015, 2130772016, 2130772017 };
		public static final int PullToZoomView_headerView = 0;
		public static final int PullToZoomView_contentView = 1;
		public static final int PullToZoomView_zoomView = 2;
		public static final int PullToZoomView_isHeaderParallax = 3;

		public static final int[] NumberProgressBar = { 2130772055, 2130772056, 2130772057, 2130772058,
				2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064 };
		public static final int NumberProgressBar_progress_current = 0x00000000;
		public static final int NumberProgressBar_progress_max = 0x00000001;
		public static final int NumberProgressBar_progress_unreached_color = 0x00000002;
		public static final int NumberProgressBar_progress_reached_color = 0x00000003;
		public static final int NumberProgressBar_progress_reached_bar_height = 0x00000004;
		public static final int NumberProgressBar_progress_unreached_bar_height = 0x00000005;
		public static final int NumberProgressBar_progress_text_size = 0x00000006;
		public static final int NumberProgressBar_progress_text_color = 0x00000007;
		public static final int NumberProgressBar_progress_text_offset = 0x00000008;
		public static final int NumberProgressBar_progress_text_visibility = 0x00000009;

		/**
		 * 滚动布局
		 */
		public static final int[] ScrollableLayout = { 2130772002, 2130772003, 2130772004, 2130772005,
				2130772006, 2130772007, 2130772008, 2130772009, 2130772010 };

		public static final int ScrollableLayout_scrollable_maxScroll = 0x00000000;
		public static final int ScrollableLayout_scrollable_scrollerFlywheel = 0x00000001;
		public static final int ScrollableLayout_scrollable_considerIdleMillis = 0x00000002;
		public static final int ScrollableLayout_scrollable_defaultCloseUp = 0x00000003;
		public static final int ScrollableLayout_scrollable_friction = 0x00000004;
		public static final int ScrollableLayout_scrollable_closeUpAnimationMillis = 0x00000005;
		public static final int ScrollableLayout_scrollable_closeUpAnimatorInterpolator = 0x00000006;
		public static final int ScrollableLayout_scrollable_autoMaxScroll = 0x00000007;
		public static final int ScrollableLayout_scrollable_autoMaxScrollViewId = 0x00000008;

		public static final int[] MoreTextStyle = { 2130772018, 2130772019, 2130772020, 2130772021 };
		public static final int MoreTextStyle_textSize = 0;
		public static final int MoreTextStyle_textColor = 1;
		public static final int MoreTextStyle_maxLine = 2;
		public static final int MoreTextStyle_text = 3;

		/**
		 * 日历
		 */
		public static final int[] calendar_cell = { 2130772048, 2130772049, 2130772050, 2130772051,
				2130772052, 2130772053, 2130772054 };
		public static final int calendar_cell_state_selectable = 0;
		public static final int calendar_cell_state_current_month = 1;
		public static final int calendar_cell_state_today = 2;
		public static final int calendar_cell_state_weekend = 3;
		public static final int calendar_cell_state_range_first = 4;
		public static final int calendar_cell_state_range_middle = 5;
		public static final int calendar_cell_state_range_last = 6;

		public static final int[] AnimationCheckBox = { 2130772011, 2130772012, 2130772013 };
		// 圆圈颜色
		public static final int AnimationCheckBox_circle_color = 2;
		public static final int AnimationCheckBox_stroke_color = 1 ;
		public static final int AnimationCheckBox_stroke_width = 0 ;
		/**
		 * 自定义主题属性
		 */
		public static final int[] Themes = { 2130772065 };
		public static final int Themes_numberProgressBarStyle = 0;

		public static final int[] Rotate3dAnimation = { 2130772022, 2130772023, 2130772024, 2130772025,
				2130772026 };
		public static final int Rotate3dAnimation_rollType = 0;
		// 开始角度
		public static final int Rotate3dAnimation_fromDeg = 1;
		// 结束角度
		public static final int Rotate3dAnimation_toDeg = 2;
		public static final int Rotate3dAnimation_pivotX = 3;
		public static final int Rotate3dAnimation_pivotY = 4;

		public static final int[] SlidingMenu = { 2130771974, 2130771975, 2130771976, 2130771977,
				2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984,
				2130771985, 2130771986, 2130771987 };
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		// 阴影图像
		public static final int SlidingMenu_shadowDrawable = 8;
		// 阴影的宽度
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_selectorDrawable = 13;

		public static final int[] pickerview = { 2130771968, 2130771969, 2130771970, 2130771971,
				2130771972 };

		public static final int pickerview_pickerview_gravity = 0;
		public static final int pickerview_pickerview_textSize = 1;
		public static final int pickerview_pickerview_textColorOut = 2;
		public static final int pickerview_pickerview_textColorCenter = 3;
		public static final int pickerview_pickerview_dividerColor = 4;

		public static final int[] PagerSlidingTabStrip = { 2130772037, 2130772038, 2130772039,
				2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046,
				2130772047 };

		public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
		public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
		public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
		public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;

	}
}
