package com.wellebex.core;

public final class R
{

  public static final class anim
  {

    public static final int error_frame_in = 2130968582;
    public static final int error_x_in = 2130968583;
    public static final int modal_in = 2130968591;
    public static final int modal_out = 2130968592;
    public static final int success_bow_roate = 2130968617;
    public static final int success_mask_layout = 2130968618;
    public static final int loading_img = 2130968586;
    public static final int loading_text = 2130968588;
  }

  public static final class attr
  {

    public static final int fromDeg = 2130772023;
    public static final int matProg_barColor = 2130772028;
    public static final int matProg_barSpinCycleTime = 2130772032;
    public static final int matProg_barWidth = 2130772035;
    public static final int matProg_circleRadius = 2130772033;
    public static final int matProg_fillRadius = 2130772034;
    public static final int matProg_linearProgress = 2130772036;
    public static final int matProg_progressIndeterminate = 2130772027;
    public static final int matProg_rimColor = 2130772029;
    public static final int matProg_rimWidth = 2130772030;
    public static final int matProg_spinSpeed = 2130772031;
    public static final int pivotX = 2130772025;
    public static final int pivotY = 2130772026;
    public static final int rollType = 2130772022;
    public static final int toDeg = 2130772024;
  }

  public static final class color
  {

    public static final int blue_btn_bg_color = 2131165224;
    public static final int blue_btn_bg_pressed_color = 2131165225;
    public static final int button_text_color = 2131165221;
    public static final int error_stroke_color = 2131165228;
    public static final int float_transparent = 2131165219;
    public static final int gray_btn_bg_color = 2131165222;
    public static final int gray_btn_bg_pressed_color = 2131165223;
    public static final int material_blue_grey_80 = 2131165233;
    public static final int material_blue_grey_90 = 2131165234;
    public static final int material_blue_grey_95 = 2131165235;
    public static final int material_deep_teal_20 = 2131165236;
    public static final int material_deep_teal_50 = 2131165237;
    public static final int progress_wheel_a = 2131165238;
    public static final int progress_wheel_b = 2131165239;
    public static final int progress_wheel_c = 2131165240;
    public static final int progress_wheel_d = 2131165241;
    public static final int progress_wheel_e = 2131165242;
    public static final int progress_wheel_f = 2131165243;
    public static final int progress_wheel_g = 2131165244;
    public static final int red_btn_bg_color = 2131165226;
    public static final int red_btn_bg_pressed_color = 2131165227;
    public static final int success_stroke_color = 2131165229;
    public static final int sweet_dialog_bg_color = 2131165220;
    public static final int text_color = 2131165232;
    public static final int trans_success_stroke_color = 2131165230;
    public static final int warning_stroke_color = 2131165231;
  }

  public static final class drawable
  {

    public static final int blue_button_background = 2130837582;
    public static final int dialog_background = 2130837596;
    public static final int error_center_x = 2130837597;
    public static final int error_circle = 2130837598;
    public static final int gray_button_background = 2130837610;
    public static final int icon_loading0 = 2130837657;
    public static final int icon_loading1 = 2130837658;
    public static final int icon_loading10 = 2130837659;
    public static final int icon_loading11 = 2130837660;
    public static final int icon_loading12 = 2130837661;
    public static final int icon_loading13 = 2130837662;
    public static final int icon_loading14 = 2130837663;
    public static final int icon_loading15 = 2130837664;
    public static final int icon_loading16 = 2130837665;
    public static final int icon_loading17 = 2130837666;
    public static final int icon_loading18 = 2130837667;
    public static final int icon_loading19 = 2130837668;
    public static final int icon_loading2 = 2130837669;
    public static final int icon_loading20 = 2130837670;
    public static final int icon_loading3 = 2130837671;
    public static final int icon_loading4 = 2130837672;
    public static final int icon_loading5 = 2130837673;
    public static final int icon_loading6 = 2130837674;
    public static final int icon_loading7 = 2130837675;
    public static final int icon_loading8 = 2130837676;
    public static final int icon_loading9 = 2130837677;
    public static final int icon_loading_text0 = 2130837678;
    public static final int icon_loading_text1 = 2130837679;
    public static final int icon_loading_text2 = 2130837680;
    public static final int icon_loading_text3 = 2130837681;
    public static final int icon_net_load_error = 2130837715;
    public static final int icon_net_load_faild = 2130837716;
    public static final int red_button_background = 2130837917;
    public static final int success_bow = 2130838008;
    public static final int success_circle = 2130838009;
    public static final int warning_circle = 2130838101;
    public static final int warning_sigh = 2130838102;
  }

  public static final class dimen
  {

    public static final int alert_width = 2131230732;
    public static final int common_circle_width = 2131230733;
    public static final int progress_circle_radius = 2131230734;
    public static final int core_middle_space = 2131230735;
    public static final int core_small_space = 2131230736;
  }

  public static final class id
  {

    public static final int cancel_button = 2131362514;
    public static final int confirm_button = 2131362515;
    public static final int content_text = 2131362513;
    public static final int custom_image = 2131362502;
    public static final int error_frame = 2131362503;
    public static final int error_x = 2131362504;
    public static final int mask_left = 2131362507;
    public static final int mask_right = 2131362506;
    public static final int success_frame = 2131362505;
    public static final int success_tick = 2131362508;
    public static final int warning_frame = 2131362509;
    public static final int progress_dialog = 2131362510;
    public static final int progressWheel = 2131362511;
    public static final int title_text = 2131362512;
    public static final int base_config_back_tv = 2131361822;
    public static final int base_config_add_new_config_tv = 2131361823;
    public static final int base_config_add_new_config_ll = 2131361824;
    public static final int base_config_ssl_et = 2131361825;
    public static final int base_config_ip_et = 2131361826;
    public static final int base_config_port_et = 2131361827;
    public static final int base_config_path_et = 2131361828;
    public static final int base_config_add_confirm_tv = 2131361829;
    public static final int base_config_current_ip_tv = 2131361830;
    public static final int base_config_current_port_tv = 2131361831;
    public static final int base_config_current_path_tv = 2131361832;
    public static final int base_config_lv = 2131361833;
    
    public static final int dialog_config_ssl_et = 2131362565;
    public static final int dialog_config_ip_et = 2131362566;
    public static final int dialog_config_port_et = 2131362567;
    public static final int dialog_config_path_et = 2131362568;
    public static final int list_item_base_service_config_type_tv = 2131362814;
    public static final int list_item_base_service_config_ip_tv = 2131362815;
    public static final int list_item_base_service_config_port_tv = 2131362816;
    public static final int list_item_base_service_config_path_tv = 2131362817;
    public static final int x = 2131361800;
    public static final int y = 2131361801;
    public static final int z = 2131361802;
    public static final int progressText = 2131361808;
    public static final int progress_container = 2131361806;
    public static final int error_container = 2131362746;
    public static final int progressBar = 2131362745;
    public static final int error_message_tv = 2131362747;
    public static final int error_net_container = 2131362748;
    public static final int error_net_message_tv = 2131362749;
    public static final int loading = 2131362501;
  }

  public static final class layout
  {

    public static final int alert_dialog = 2130903114;
    public static final int activity_base_service_config = 2130903043;
    public static final int dialog_update_config = 2130903130;
    public static final int list_item_base_service_config = 2130903182;
    public static final int fragment_progress = 2130903159;
  }

  public static final class string
  {

    public static final int dialog_cancel = 2131296332;
    public static final int dialog_default_title = 2131296330;
    public static final int dialog_ok = 2131296331;
    public static final int img_description = 2131296329;
    public static final int LOADING = 2131296333;
  }

  public static final class style
  {

    public static final int alert_dialog = 2131427343;
    public static final int dialog_blue_button = 2131427344;
  }

  public static final class styleable
  {

    public static final int[] ProgressWheel =
    { 2130772027, 2130772028, 2130772029, 2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036 };
    public static final int ProgressWheel_matProg_barColor = 1;
    public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
    public static final int ProgressWheel_matProg_barWidth = 8;
    public static final int ProgressWheel_matProg_circleRadius = 6;
    public static final int ProgressWheel_matProg_fillRadius = 7;
    public static final int ProgressWheel_matProg_linearProgress = 9;
    public static final int ProgressWheel_matProg_progressIndeterminate = 0;
    public static final int ProgressWheel_matProg_rimColor = 2;
    public static final int ProgressWheel_matProg_rimWidth = 3;
    public static final int ProgressWheel_matProg_spinSpeed = 4;
    public static final int[] Rotate3dAnimation =
    { 2130772022, 2130772023, 2130772024, 2130772025, 2130772026 };
    public static final int Rotate3dAnimation_fromDeg = 1;
    public static final int Rotate3dAnimation_pivotX = 3;
    public static final int Rotate3dAnimation_pivotY = 4;
    public static final int Rotate3dAnimation_rollType = 0;
    public static final int Rotate3dAnimation_toDeg = 2;

  }

}
