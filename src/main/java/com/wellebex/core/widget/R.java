package com.wellebex.core.widget;

/**
 * 自定义资源访问类，方便外部访问资源(静态常量，动画等)
 * 
 */

public final class R {

	public static final class attr {
		/**
		 * 滑动菜单模式,左、左右、右
		 */
		public static final int mode = 0x7f010006;
		/**
		 * above层私有属性，主菜单
		 */
		public static final int viewAbove = 0x7f010007;
		/**
		 * behind层私有属性，侧滑菜单
		 */
		public static final int viewBehind = 0x7f010008;
		/**
		 * 侧滑菜单偏移量
		 */
		public static final int behindOffset = 0x7f010009;
		/**
		 * 侧滑菜单宽度
		 */
		public static final int behindWidth = 0x7f01000a;
		/**
		 * behind层滑动比例*向右滑动增大，向左滑动减小
		 */
		public static final int behindScrollScale = 0x7f01000b;
		/**
		 * 触摸模式，不触摸，触摸边界，全屏触摸
		 */
		public static final int touchModeAbove = 0x7f01000c;
		/**
		 * 触摸模式在seek布局中何时响应seek事件
		 */
		public static final int touchModeBehind = 0x7f01000d;
		/**
		 * 阴影drawable属性
		 */
		public static final int shadowDrawable = 0x7f01000e;
		/**
		 * 阴影宽度属性
		 */
		public static final int shadowWidth = 0x7f01000f;
		/**
		 * 颜色渐变值度（0.0-1.0） 属性
		 */
		public static final int fadeDegree = 0x7f010011;
		/**
		 * 是否是否支持颜色填充 属性
		 */
		public static final int fadeEnabled = 0x7f010010;
		/**
		 * 是否支持选中 属性
		 */
		public static final int selectorEnabled = 0x7f010012;
		/**
		 * 选中drawable 属性
		 */
		public static final int selectorDrawable = 0x7f010013;
		public static final int contentView = 0x7f01002f;
		public static final int headerView = 0x7f01002e;
		public static final int isHeaderParallax = 0x7f010031;
		public static final int zoomView = 0x7f010030;
		/**
		 * 指定是否可以清除的属性( <b> true or false </b>)
		 */
		public static final int isClearable = 0x7f010005;
		/**
		 * 选择的文本
		 **/
		public static final int cpb_selectorIdle = 0x7f010014;
		/**
		 * 选择文本完成
		 **/
		public static final int cpb_selectorComplete = 0x7f010015;
		/**
		 * 选择文本错误
		 **/
		public static final int cpb_selectorError = 0x7f010016;
		/**
		 * 文本空闲
		 **/
		public static final int cpb_textIdle = 0x7f010018;
		/**
		 * 文本进度
		 **/
		public static final int cpb_textProgress = 0x7f01001a;
		/**
		 * 文本完成
		 **/
		public static final int cpb_textComplete = 0x7f010017;
		/**
		 * 文本错误
		 **/
		public static final int cpb_textError = 0x7f010019;
		/**
		 * 进度条颜色
		 **/
		public static final int cpb_colorProgress = 0x7f01001b;
		/**
		 * 颜色符号
		 **/
		public static final int cpb_colorIndicator = 0x7f01001c;
		/**
		 * 指标背景颜色
		 **/
		public static final int cpb_colorIndicatorBackground = 0x7f01001d;
		/**
		 * 错误图标
		 **/
		public static final int cpb_iconError = 0x7f01001e;
		/**
		 * 完成图标
		 **/
		public static final int cpb_iconComplete = 0x7f01001f;
		/**
		 * 圆角半径
		 **/
		public static final int cpb_cornerRadius = 0x7f010020;
		public static final int cpb_paddingProgress = 0x7f010021;
		public static final int scrollable_maxScroll = 0x7f010022;
		public static final int scrollable_scrollerFlywheel = 0x7f010023;// 惯性;
		public static final int scrollable_considerIdleMillis = 0x7f010024;
		public static final int scrollable_defaultCloseUp = 0x7f010025;
		public static final int scrollable_friction = 0x7f010026;
		public static final int scrollable_closeUpAnimationMillis = 0x7f010027;
		public static final int scrollable_closeUpAnimatorInterpolator = 0x7f010028;
		public static final int scrollable_autoMaxScroll = 0x7f010029;
		public static final int scrollable_autoMaxScrollViewId = 0x7f01002a;

		/**
		 * 设置滚动条的宽度
		 */
		public static final int stroke_width = 0x7f01002b;
		/**
		 * 设置圆的颜色
		 */
		public static final int stroke_color = 0x7f01002c;
		/**
		 * 设置整个圆的颜色
		 */
		public static final int circle_color = 0x7f01002d;
		
		/** 输出文本的字体大小
		 */
		public static final int pickerview_textSize = 0x7f010001;
		/**
		 * 输出文本的颜色值
		 */
		public static final int pickerview_textColorOut = 0x7f010002;
		/**
		 * 中间选中文本的颜色值
		 */
		public static final int pickerview_textColorCenter = 0x7f010003;
		/**
		 * 分割线的颜色值
		 */
		public static final int pickerview_dividerColor = 0x7f010004;
		
		/** 输出文本的显示方式 
		 */
		public static final int pickerview_gravity = 0x7f010000;
		
		/**
		 * 最大显示行数
		 */ 
		public static final int maxLine = 0x7f010034;
		/**
    	 * 文本切换属性
    	 */
		public static final int textSize = 0x7f010032;
		public static final int textColor = 0x7f010033;
		public static final int text = 0x7f010035;
	}

	public static final class bool {
		/**
		 * pickerview 文本自定义大小开关
		 */
		public static final int pickerview_customTextSize = 0x7f060000;
	}

	public static final class dimen {
		/**
		 * 文本的宽带，用于计算lable偏移量
		 */
		public static final int pickerview_textsize = 0x7f080005;
		/** 顶部按钮和文本的高度
		 */
		public static final int pickerview_topbar_height = 0x7f080000;
		/**
		 * 顶部布局的左右内边距
		 */
		public static final int pickerview_topbar_paddingleft = 0x7f080001;
		public static final int pickerview_topbar_paddingright = 0x7f080002;
		/**
		 * 取消 确定按钮字体大小 
		 */
		public static final int pickerview_topbar_btn_textsize = 0x7f080003;
		/**
		 * 标题字体大小
		 */
		public static final int pickerview_topbar_title_textsize = 0x7f080004;
		/** Banner上的小点*/
		public static final int banner_small_padding = 0x7f080007;
		public static final int banner_padding = 0x7f080008;
		public static final int cpb_stroke_width = 0x7f080006;
	}

	public static final class anim {
		public static final int show_in = 0x7f040018;
		public static final int show_out= 0x7f040019;
		/**
		 * 底部弹出 进入orout 动画
		 */
		public static final int slide_out = 0x7f040022;
		public static final int slide_in = 0x7f04001a;
		public static final int slide_out_bottom = 0x7f040023;
		public static final int slide_in_bottom = 0x7f04001b;
	}

	public static final class drawable {
		public static final int widget_grid_del = 0x7f020259;
		public static final int icon_clear = 0x7f02007a;
		/**背景边框*/
		public static final int cpb_background = 0x7f020056;
		/**选中横线*/
		public final static int selection_divider = 0x7f0201aa;
		public static final int selector_pickerview_btn = 0x7f0201c8;
		public static final int icon_more_text=0x7f0200d0;
		/*banner viewpager上小圆球 默认*/
		public static final int banner_point_normal = 0x7f020001;
		/*banner viewpager上小圆球 选中*/
		public static final int banner_point_pressed = 0x7f020002;
		/**
		 * wheelview中心横条背景色
		 */
		public static final int wheel_val = 0x7f020258;
		/**
		 * wheelview 背景色
		 */
		public static final int wheel_bg =0x7f020257;
	}

	public static final class id {
		public static final int fullscreen = 0x7f0a0005;
		public static final int right = 0x7f0a0004;
		public static final int left = 0x7f0a0003;
		public static final int center = 0x7f0a0002;
		public static final int selected_view = 0x7f0a0000;
		/**
		 * 水平滚动布局
		 */
		public static final int scrollview = 0x7f0a0001;
		public static final int margin = 0x7f0a0006;
		public static final int none = 0x7f0a0007;
		/**
		 *  自定义toast 布局
		 */
		public static final int toast_custom_main_layout = 0x7f0a0572;
		public static final int toast_custom_img_layout = 0x7f0a0573;
		public static final int toast_custom_img = 0x7f0a0574;
		public static final int toast_custom_content_layout = 0x7f0a0575;
		public static final int toast_custom_content = 0x7f0a0576;
		public static final int toast_custom_content_sec = 0x7f0a0577;
		public static final int toast_custom_btn_layout = 0x7f0a0578;
		public static final int toast_custom_btn = 0x7f0a0579;
		public static final int slidingmenumain = 0x7f0a0571;
		
		public static final int content_container = 0x7f0a052c;
		public static final int outmost_container = 0x7f0a052b;
		public static final int timepicker = 0x7f0a052d;
		public static final int year = 0x7f0a052e;
		public static final int month = 0x7f0a052f;
		public static final int day = 0x7f0a0530;
		public static final int time = 0x7f0a0531;
		public static final int hour = 0x7f0a0532;
		public static final int min = 0x7f0a0533;
		public static final int customTab = 0x7f0a02e4;
		public static final int tabText = 0x7f0a02e5;
		/**
		 * 取消
		 */
		public static final int btnCancel = 0x7f0a0534;
		/**
		 * 水平分割线
		 */
		public static final int buttonHorizontalDivider = 0x7f0a0569;
		/**
		 * 取消按钮
		 */
		public static final int cancelButton = 0x7f0a056a;
		/**
		 * 垂直分割线
		 */
		public static final int buttonVerticalDivider = 0x7f0a056b;
		/**
		 * 确认按钮
		 */
		public static final int okButton = 0x7f0a056c;
		public static final int btnSubmit = 0x7f0a0536;
		public static final int tvTitle = 0x7f0a0535;
		/** tabLayout上的tab*/
		public static final int slidingTabLayout = 0x7f0a0567;
		/**
		 * 滚动口
		 */
		public static final int viewPager = 0x7f0a0568;
		public static final int layout_banner_viewpager_indicator = 0x7f0a0318;
		public static final int layout_banner_viewpager_content = 0x7f0a0316;
		/**
		 * 日期选择器
		 */
		public static final int datePicker = 0x7f0a031f;
		public static final int timePicker = 0x7f0a03bf;
		public static final int banner_viewpager = 0x7f0a0317;

	}

	public static final class color {
		public static final int widget_gray_line = 0x7f07000a;
		public static final int bgColor_overlay = 0x7f070007;
		public static final int widget_pink_bg = 0x7f070008;
		public static final int widget_blue_bg = 0x7f070009;

		/**
		 * 顶部布局背景颜色
		 */
		public static final int pickerview_bg_topbar = 0x7f070002;
		/**
		 * 顶部按钮颜色
		 */
		public static final int pickerview_timebtn_nor = 0x7f070000;
		public static final int pickerview_timebtn_pre = 0x7f070001;
		public static final int pickerview_topbar_title = 0x7f070003;
		/**
		 * 分割线之外的文字颜色
		 */
		public static final int pickerview_wheelview_textcolor_out = 0x7f070004;
		/**
		 * 中间选中文字颜色
		 */
		public static final int pickerview_wheelview_textcolor_center = 0x7f070005;
		/**
		 * 分割线颜色
		 */
		public static final int pickerview_wheelview_textcolor_divider = 0x7f070006;

		public static final int cpb_grey = 0x7f07000b;
		public static final int cpb_blue = 0x7f07000c;
		public static final int cpb_blue_dark = 0x7f07000d;
		public static final int cpb_red = 0x7f07000e;
		public static final int cpb_red_dark = 0x7f07000f;
		public static final int cpb_green = 0x7f070010;
		public static final int cpb_green_dark = 0x7f070011;
		public static final int cpb_white = 0x7f070012;
		public static final int cpb_complete_state_selector = 0x7f07009a;
		public static final int cpb_error_state_selector = 0x7f07009b;
		public static final int cpb_idle_state_selector = 0x7f07009c;
		public static final int gray_holo_dark = 0x7f070013;
		public static final int gray_holo_light = 0x7f070014;
		public static final int orange = 0x7f070015;
		

	}

	public static final class layout {
		public static final int fragment_date = 2130903136;
		public static final int fragment_time = 2130903161;
		public static final int toast_custom_view = 2130903249;
		/**
		 * custom view
		 */
		public static final int custom_tab=2130903120;
		public static final int fragment_banner = 2130903134;
		public static final int slide_date_time_picker = 2130903244;
		// 外部滑动框架
		public static final int slidingmenumain = 2130903246;
		/**
		 * 外部布局
		 */
		public static final int pickerview_base = 0x7f0300bf;
		/**
		 * 时间选择器布局
		 */
		public static final int pickerview_time = 0x7f0300c0;
		/** 顶部按钮布局
		 */
		public static final int pickerview_topbar = 0x7f0300c1;

	}

	public static final class string {
		public static final int pickerview_hours = 0x7f090005;
		/**
		 * 时间选择器文字
		 */
		public static final int pickerview_cancel = 0x7f090000;
		public static final int pickerview_day = 0x7f090004;
		public static final int pickerview_minutes = 0x7f090006;
		public static final int pickerview_month = 0x7f090003;
		public static final int pickerview_seconds = 0x7f090007;
		public static final int pickerview_submit = 0x7f090001;
		public static final int pickerview_year = 0x7f090002;
		public static final int widget_removeItem=0x7f090008;
	}

	public static final class style {
		public static final int anim_view = 0x7f0b0000;
		public static final int anim_view2 = 0x7f0b0001;
	}

	public static final class styleable {
		/**
		 * 时间选择器自定义属性
		 */
		// @formatter:off
		public final static int[] pickerview = {R.attr.pickerview_gravity,R.attr.pickerview_textSize, R.attr.pickerview_textColorOut,
				R.attr.pickerview_textColorCenter, R.attr.pickerview_dividerColor };
		public static final int pickerview_pickerview_textColorCenter = 3;
		public static final int pickerview_pickerview_textColorOut = 2;
		public static final int pickerview_pickerview_gravity = 0;
		public static final int pickerview_pickerview_dividerColor = 4;
		public static final int pickerview_pickerview_textSize = 1;

		
		/**
		 * 自定义侧滑菜单属性
		 */
		// @formatter:on
		public final static int[] SlidingMenu = { R.attr.mode, R.attr.viewAbove,R.attr.viewBehind, R.attr.behindOffset, R.attr.behindWidth,
				R.attr.behindScrollScale, R.attr.touchModeAbove,R.attr.touchModeBehind, R.attr.shadowDrawable, R.attr.shadowWidth,R.attr.fadeEnabled, R.attr.fadeDegree,R.attr.selectorEnabled, R.attr.selectorDrawable };
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_viewAbove = 1;// 主菜单上
		public static final int SlidingMenu_viewBehind = 2;// 侧滑菜单
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_behindScrollScale = 5;
		/**
		 * 触摸模式
		 */
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		// 阴影属性
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_fadeEnabled = 10;// 是否使用颜色渐变
		public static final int SlidingMenu_fadeDegree = 11;// 渐变程度
		/**
		 * 选中属性
		 */
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_selectorDrawable = 13;

		public final static int[] Attrs = { R.attr.isClearable };
		public static final int Attrs_isClearable = 0;

		public static final int[] PullToZoomView = { R.attr.headerView,
				R.attr.contentView, R.attr.zoomView, R.attr.isHeaderParallax };
		public static final int PullToZoomView_contentView = 1;
		public static final int PullToZoomView_headerView = 0;
		public static final int PullToZoomView_isHeaderParallax = 3;
		public static final int PullToZoomView_zoomView = 2;

		public static final int[] MoreTextStyle = new int[] { R.attr.textSize,
				R.attr.textColor, R.attr.maxLine, R.attr.text };
		public static final int MoreTextStyle_textSize = 0;
		public static final int MoreTextStyle_textColor = 1;
		public static final int MoreTextStyle_maxLine = 2;
		public static final int MoreTextStyle_text = 3;

		/**
		 *滚动
		 */
		// @formatter:off
		public final static int[] ScrollableLayout = {
				R.attr.scrollable_maxScroll,
				R.attr.scrollable_scrollerFlywheel,
				R.attr.scrollable_considerIdleMillis,
				R.attr.scrollable_defaultCloseUp, R.attr.scrollable_friction,
				R.attr.scrollable_closeUpAnimationMillis,
				R.attr.scrollable_closeUpAnimatorInterpolator,
				R.attr.scrollable_autoMaxScroll,
				R.attr.scrollable_autoMaxScrollViewId };

		public final static int ScrollableLayout_scrollable_maxScroll = 0;
		public final static int ScrollableLayout_scrollable_scrollerFlywheel = 1;
		public final static int ScrollableLayout_scrollable_considerIdleMillis = 2;
		public final static int ScrollableLayout_scrollable_defaultCloseUp = 3;
		public final static int ScrollableLayout_scrollable_friction = 4;
		public final static int ScrollableLayout_scrollable_closeUpAnimationMillis = 5;
		public final static int ScrollableLayout_scrollable_closeUpAnimatorInterpolator = 6;
		public final static int ScrollableLayout_scrollable_autoMaxScroll = 7;

		public final static int ScrollableLayout_scrollable_autoMaxScrollViewId = 8;

		/**
		 *AnimationCheckBox
		 */
		public static final int[] AnimationCheckBox = { R.attr.stroke_width,
				R.attr.stroke_color, R.attr.circle_color };
		public static final int AnimationCheckBox_stroke_width = 0;
		public static final int AnimationCheckBox_stroke_color = 1;
		public static final int AnimationCheckBox_circle_color = 2;

		/**
		 *CircularProgressButton
		 */
		public static final int[] CircularProgressButton = {
				R.attr.cpb_selectorIdle, R.attr.cpb_selectorComplete,
				R.attr.cpb_selectorError, R.attr.cpb_textComplete,
				R.attr.cpb_textIdle, R.attr.cpb_textError,
				R.attr.cpb_textProgress, R.attr.cpb_colorProgress,
				R.attr.cpb_colorIndicator, R.attr.cpb_colorIndicatorBackground,
				R.attr.cpb_iconError, R.attr.cpb_iconComplete,
				R.attr.cpb_cornerRadius, R.attr.cpb_paddingProgress };
		public static final int CircularProgressButton_cpb_selectorIdle = 0;
		public static final int CircularProgressButton_cpb_selectorComplete = 1;
		public static final int CircularProgressButton_cpb_selectorError = 2;
		public static final int CircularProgressButton_cpb_textIdle = 4;
		public static final int CircularProgressButton_cpb_textComplete = 3;
		public static final int CircularProgressButton_cpb_textError = 5;
		public static final int CircularProgressButton_cpb_textProgress = 6;
		public static final int CircularProgressButton_cpb_colorProgress = 7;
		public static final int CircularProgressButton_cpb_colorIndicator = 8;
		public static final int CircularProgressButton_cpb_colorIndicatorBackground = 9;
		public static final int CircularProgressButton_cpb_iconError = 10;
		public static final int CircularProgressButton_cpb_iconComplete = 11;
		public static final int CircularProgressButton_cpb_cornerRadius = 12;
		public static final int CircularProgressButton_cpb_paddingProgress = 13;
	}
}
