package com.android.apollo;

public final class R {
	
	///////////////array部分//////////////////////////////
	public static final class array {
		
		public static final int fieldnotes_array = 0x7f040000;
		
		public static final int fieldnoteurls_array = 0x7f040001;
	};
	
	///////////////attr部分//////////////////////////////
	public static final class attr {
		
		public static final int center_color = 0x7f010002;
		
		public static final int center_radius = 0x7f010001;
		
		public static final int circle_radius = 0x7f010000;
		
		public static final int numberPickerStyle = 0x7f010003;
	};
	
	//////////////color部分//////////////////////////////
	public static final class color {
		
		public static final int black = 0x7f050001;
		
		public static final int black_overlay = 0x7f050000;
		
		public static final int dark_blue = 0x7f050004;
		
		public static final int light_blue = 0x7f050003;
		
		public static final int red = 0x7f050006;
		
		public static final int transparent = 0x7f050005;
		
		public static final int white = 0x7f050002;
	}
	
	////////////////////string部分////////////////////////
	public static final class string {
		
		public static final int about = 0x7f070007;
		
		public static final int about_text = 0x7f070027;
		
		public static final int action_settings = 0x7f070005;
		
		public static final int app_name = 0x7f070000;
		
		public static final int main_activity = 0x7f070001;
		
		public static final int networksetting = 0x7f070008;
		
		public static final int hello_world = 0x7f070006;
		
		public static final int socket_failure = 0x7f070003;
		
		public static final int socket_refresh = 0x7f070002;
		
		public static final int test1 = 0x7f070009;
		
		public static final int ok = 0x7f07000a;
		
		public static final int cancel = 0x7f07000b;
		
		public static final int title_activity_test = 0x7f07000c;
		
		public static final int title_activity_field_note_view = 0x7f07000d;
		
		public static final int title_activity_rgbled = 0x7f07000e;
		
		public static final int default_text = 0x7f07000f;
		
		public static final int gradient_text = 0x7f070010;
		
		public static final int time_text = 0x7f070011;
		
		public static final int open_text = 0x7f070012;
		
		public static final int close_text = 0x7f070013;
		
		public static final int scene_text = 0x7f070014;
		
		public static final int color_select_text = 0x7f070015;
		
		public static final int setingsuccess = 0x7f070016;
		
		public static final int setingfail = 0x7f070017;
		
		public static final int like_button_text = 0x7f070019;
		
		public static final int time_setting = 0x7f070018;
		
		public static final int delay_button_text = 0x7f07001a;
		
		public static final int delay_textview_text = 0x7f07001b;
		
		public static final int open_or_close_text = 0x7f07001c;
		
		public static final int setting_text = 0x7f07001d;
		
		public static final int device_frament_search_text = 0x7f07001e;
		
		public static final int device_frament_release_text = 0x7f07001f;
		
		public static final int led_close_text = 0x7f070020;
		
		public static final int led_open_text = 0x7f070021;
		
		public static final int led_not_exit_text = 0x7f070022;
		
		public static final int device_setting_text = 0x7f070023;
		
		public static final int ok_text = 0x7f070024;
		
		public static final int cancel_text = 0x7f070025;
		
		public static final int delay_text = 0x7f070026;
		
		public static final int title_activity_led_timing = 0x7f070028;
		
		public static final int title_activity_gradual_change = 0x7f070029;
		
		public static final int title_activity_socket_control = 0x7f07002a;
		
		public static final int title_activity_fan_control = 0x7f07002b;
		
		public static final int title_activity_more = 0x7f070004;
	};
	
	
	////////dimen部分///////////////////////
	public static final class dimen {
		
		public static final int activity_horizontal_margin = 0x7f060000;
		
		public static final int activity_vertical_margin = 0x7f060001;
		
		public static final int led_time_size = 0x7f060002;
	};
	
	/**style部分*/
	public static final class style {
		
		public static final int AppBaseTheme = 0x7f080003;
		
		public static final int AppTheme = 0x7f080004;
		
		public static final int WheelDemoTheme = 0x7f080002;
		
		public static final int WheelDemoTheme_Light = 0x7f080001;
		
		public static final int Widget_Button_Toggle = 0x7f080005;
		
		public static final int dialog = 0x7f080000;
		
		public static final int theme = 0x7f080006;
	};
	
	///////////drawable部分////////////////////////////
	public static final class drawable {
		
		public static final int add_down_s1 = 0x7f020000;
		
		public static final int add_up_s1 = 0x7f020001;
		
		public static final int add_up_s1_button = 0x7f020002;
		
		public static final int ap_client = 0x7f020003;
		
		public static final int be_big_small = 0x7f020004;
		
		public static final int bg = 0x7f020005;
		
		public static final int bs_s1 = 0x7f020006;
		
		public static final int button_bg_s1 = 0x7f020007;
		
		public static final int button_off_s1 = 0x7f020008;
		
		public static final int button_on_s1 = 0x7f020009;
		
		public static final int color_big = 0x7f02000a;
		
		public static final int color_s = 0x7f02000b;
		
		public static final int device_fragment_list_item_about = 0x7f02000c;
		
		public static final int fan_off = 0x7f02000d;
		
		public static final int fan_on = 0x7f02000e;
		
		public static final int general_topbar_bg = 0x7f02000f;
		
		public static final int gou2_s1 = 0x7f020010;
		
		public static final int gouno2_s1 = 0x7f020011;
		
		public static final int home_01change = 0x7f020012;
		
		public static final int home_01down_s1 = 0x7f020013;
		
		public static final int home_01up_s1 = 0x7f020014;
		
		public static final int home_02down_s1 = 0x7f020015;
		
		public static final int home_02up_s1 = 0x7f020016;
		
		public static final int home_03down_s1 = 0x7f020017;
		
		public static final int home_03up_s1 = 0x7f020018;
		
		public static final int home_04down_s1 = 0x7f020019;
		
		public static final int home_04up_s1 = 0x7f02001a;
		
		public static final int home_05down_s1 = 0x7f02001b;
		
		public static final int home_05up_s1 = 0x7f02001c;
		
		public static final int home_06down_s1 = 0x7f02001d;
		
		public static final int home_06up_s1 = 0x7f02001e;
		
		public static final int home_07down_s1 = 0x7f02001f;
		
		public static final int home_07up_s1 = 0x7f020020;
		
		public static final int ic_launcher = 0x7f020021;
		
		public static final int ic_launcher_demo = 0x7f020022;
		
		public static final int icon = 0x7f020023;
		
		public static final int icon14_s1 = 0x7f020024;
		
		public static final int icon_back_s1 = 0x7f020025;
		
		public static final int icon_bebig = 0x7f020026;
		
		public static final int icon_besmall = 0x7f020027;
		
		public static final int icon_home_s1 = 0x7f020028;
		
		public static final int icon_ip_s1 = 0x7f020029;
		
		public static final int icon_light_s1 = 0x7f02002a;
		
		public static final int icon_lightup_s1 = 0x7f02002b;
		
		public static final int icon_name_s1 = 0x7f02002c;
		
		public static final int icon_pass_s1 = 0x7f02002d;
		
		public static final int icon_port_s1 = 0x7f02002e;
		
		public static final int icon_reload_s1 = 0x7f02002f;
		
		public static final int icon_set_s1 = 0x7f020030;
		
		public static final int icon_timeoff_s1 = 0x7f020031;
		
		public static final int icon_timeonup_s1 = 0x7f020032;
		
		public static final int icon_wifi = 0x7f020033;
		
		public static final int images_off = 0x7f020034;
		
		public static final int images_on = 0x7f020035;
		
		public static final int info_edittext = 0x7f020036;
		
		public static final int input_bg_s1 = 0x7f020037;
		
		public static final int itembutton_manage01 = 0x7f020038;
		
		public static final int itembutton_manage1 = 0x7f020039;
		
		public static final int itembutton_off = 0x7f02003a;
		
		public static final int itembutton_on = 0x7f02003b;
		
		public static final int jianbian = 0x7f02003c;
		
		public static final int led_lengnuang = 0x7f02003d;
		
		public static final int led_middle_bg = 0x7f02003e;
		
		public static final int led_off = 0x7f02003f;
		
		public static final int led_on_2 = 0x7f020040;
		
		public static final int led_on_3 = 0x7f020041;
		
		public static final int led_on_off = 0x7f020042;
		
		public static final int led_threecolor = 0x7f020043;
		
		public static final int led_time_button = 0x7f020044;
		
		public static final int light_bg_s1 = 0x7f020045;
		
		public static final int linearlayout = 0x7f020046;
		
		public static final int list_selector = 0x7f020047;
		
		public static final int login_bg = 0x7f020048;
		
		public static final int login_s1 = 0x7f020049;
		
		public static final int logo_s1 = 0x7f02004a;
		
		public static final int main_pre_bottombar = 0x7f02004b;
		
		public static final int main_pre_enable = 0x7f02004c;
		
		public static final int main_pre_pressed = 0x7f02004d;
		
		public static final int main_refresh_enable = 0x7f02004e;
		
		public static final int main_refresh_pressed = 0x7f02004f;
		
		public static final int main_refresh_topbar = 0x7f020050;
		
		public static final int main_seting_enable = 0x7f020051;
		
		public static final int main_seting_pressed = 0x7f020052;
		
		public static final int main_setup_topbar = 0x7f020053;
		
		public static final int outline_list_collapse = 0x7f020054;
		
		public static final int outline_list_expand = 0x7f020055;
		
		public static final int phonebg1 = 0x7f020056;
		
		public static final int phonebg2 = 0x7f020057;
		
		public static final int phonebg3 = 0x7f020058;
		
		public static final int point = 0x7f020059;
		
		public static final int reset_pass_down_s1 = 0x7f02005a;
		
		public static final int reset_pass_up_s1 = 0x7f02005b;
		
		public static final int reset_s1 = 0x7f02005c;
		
		public static final int reset_wifi_down_s1 = 0x7f02005d;
		
		public static final int reset_wifi_s1 = 0x7f02005e;
		
		public static final int reset_wifi_s2 = 0x7f02005f;
		
		public static final int reset_wifi_up_s1 = 0x7f020060;
		
		public static final int seek_img = 0x7f020061;
		
		public static final int set01down_s1 = 0x7f020062;
		
		public static final int set01up_s1 = 0x7f020063;
		
		public static final int set02down_s1 = 0x7f020064;
		
		public static final int set02up_s1 = 0x7f020065;
		
		public static final int set03down_s1 = 0x7f020066;
		
		public static final int set03up_s1 = 0x7f020067;
		
		public static final int set04down_s1 = 0x7f020068;
		
		public static final int set04up_s1 = 0x7f020069;
		
		public static final int set_config01 = 0x7f02006a;
		
		public static final int set_config02 = 0x7f02006b;
		
		public static final int set_config_bg = 0x7f02006c;
		
		public static final int set_input_s1 = 0x7f02006d;
		
		public static final int setconfig = 0x7f02006e;
		
		public static final int shifang_down_s1 = 0x7f02006f;
		
		public static final int shifang_up_s1_button = 0x7f020070;
		
		public static final int shifangup_s1 = 0x7f020071;
		
		public static final int shortbutton = 0x7f020072;
		
		public static final int shortbutton01 = 0x7f020073;
		
		public static final int shortbutton1 = 0x7f020074;
		
		public static final int socket = 0x7f020075;
		
		public static final int socket_off = 0x7f020076;
		
		public static final int socket_on = 0x7f020077;
		
		public static final int split_button = 0x7f020078;
		
		public static final int surplus = 0x7f020079;
		
		public static final int thumb_point = 0x7f02007a;
		
		public static final int toastwindowdrawable = 0x7f02007b;
		
		public static final int toggle_drawable = 0x7f02007c;
		
		public static final int total = 0x7f02007d;
		
		public static final int xuline1_s1 = 0x7f02007e;
		
		public static final int yellow_big = 0x7f02007f;
		
		public static final int yellow_s = 0x7f020080;
	};
	
	
	/////////////id部分/////////////////////////////
	public static final class id {
		
		public static final int color_picker_view = 0x7f0a0020;
		
		public static final int text_hex_wrapper = 0x7f0a0021;
		
		public static final int hex_val = 0x7f0a0022;
		
		public static final int rgb_led_seekbar = 0x7f0a0023;
		
		public static final int rgb_led_control_button = 0x7f0a0025;
		
		public static final int rgb_led_gradient_button = 0x7f0a0024;
		
		public static final int socket_textview = 0x7f0a0027;
		
		public static final int socket_view = 0x7f0a0028;
		
		public static final int socket_control_button = 0x7f0a002a;
		
		public static final int ap_client = 0x7f0a002b;
		
		public static final int be_big_small = 0x7f0a002c;
		
		public static final int gap = 0x7f0a002d;
		
		public static final int set = 0x7f0a0030;
		
		public static final int fresh = 0x7f0a002f;
		
		public static final int xuline1_s1 = 0x7f0a0031;
		
		public static final int device_frament_listview = 0x7f0a0032;
		
		public static final int device_frament_button01 = 0x7f0a0033;
		
		public static final int device_frament_button02 = 0x7f0a0034;
		
		public static final int icon01 = 0x7f0a0035;
		
		public static final int text = 0x7f0a0036;
		
		public static final int icon02 = 0x7f0a0037;
		
		public static final int elc_cookerimg = 0x7f0a0038;
		
		public static final int textview_elc_cooker = 0x7f0a0039;
		
		public static final int serverip_textview = 0x7f0a003a;
		
		public static final int serverip_edittext = 0x7f0a003b;
		
		public static final int serverport_textview = 0x7f0a003c;
		
		public static final int serverport_edittext = 0x7f0a003d;
		
		public static final int ok_button = 0x7f0a003e;
		
		public static final int cancel_button = 0x7f0a003f;
		
		public static final int jianbian = 0x7f0a0040;
		
		public static final int ledimg = 0x7f0a0041;
		
		public static final int textview_led = 0x7f0a0042;
		
		public static final int TextView_led_count = 0x7f0a0043;
		
		public static final int led_on_off = 0x7f0a0044;
		
		public static final int fan_view = 0x7f0a0002;
		
		public static final int fan_textview = 0x7f0a0001;
		
		public static final int fan_back_button = 0x7f0a0000;
		
		public static final int fan_gradient_button = 0x7f0a0003;
		
		public static final int fan_control_button = 0x7f0a0005;
		
		public static final int time_button = 0x7f0a0004;
		
		public static final int gradient_back_button = 0x7f0a0006;
		
		public static final int gradient_textview = 0x7f0a0007;
		
		public static final int gradient_slipbutton = 0x7f0a0008;
		
		public static final int gradient_radiogroup01 = 0x7f0a0009;
		
		public static final int gradient_like_button01 = 0x7f0a000a;
		
		public static final int gradient_delay_button01 = 0x7f0a000b;
		
		public static final int gradient_edittext = 0x7f0a000d;
		
		public static final int rgb_led_back_button = 0x7f0a000e;
		
		public static final int rgb_textview = 0x7f0a000f;
		
		public static final int delay_button01 = 0x7f0a0014;
		
		public static final int led_timing_linearlayout01 = 0x7f0a0011;
		
		public static final int radiogroup01 = 0x7f0a0012;
		
		public static final int like_button01 = 0x7f0a0013;
		
		public static final int CheckBox01 = 0x7f0a0010;
		
		public static final int led_timing_linearlayout02 = 0x7f0a0015;
		
		public static final int menu_back_button = 0x7f0a001d;
		
		public static final int list = 0x7f0a001e;
		
		public static final int details_layout = 0x7f0a001f;
		
		public static final int ImageView02 = 0x7f0a001a;
		
		public static final int LinearLayout02 = 0x7f0a0016;
		
		public static final int RelativeLayout02 = 0x7f0a0017;
		
		public static final int TextView02 = 0x7f0a0018;
		
		public static final int TextView03 = 0x7f0a0019;
		
		public static final int ImageView05 = 0x7f0a001b;
		
		public static final int ListView01 = 0x7f0a001c;
		
		public static final int be_big_small01 = 0x7f0a004c;
		
		public static final int seekbar = 0x7f0a004d;
		
		public static final int textview01 = 0x7f0a004e;
		
		public static final int jianbian01 = 0x7f0a004f;
		
		public static final int textview03 = 0x7f0a0051;
		
		public static final int textview02 = 0x7f0a0052;
		
		public static final int icon_ip_s1 = 0x7f0a0054;
		
		public static final int input_ip = 0x7f0a0053;
		
		public static final int ip_edittext = 0x7f0a0056;
		
		public static final int icon_port_s1 = 0x7f0a0058;
		
		public static final int input_port = 0x7f0a0057;
		
		public static final int port_edittext = 0x7f0a005a;
		
		public static final int icon_pass_s1 = 0x7f0a005c;
		
		public static final int input_password = 0x7f0a005b;
		
		public static final int pass_edittext = 0x7f0a005e;
		
		public static final int sure_reset = 0x7f0a005f;
		
		public static final int reset_s1 = 0x7f0a0061;
		
		public static final int login_s1 = 0x7f0a0060;
		
		public static final int logo = 0x7f0a0062;
		
		public static final int menu_list = 0x7f0a0063;
		
		public static final int text01 = 0x7f0a0064;
		
		public static final int text02 = 0x7f0a0065;
		
		public static final int relativeLayout01 = 0x7f0a0066;
		
		public static final int textview = 0x7f0a0067;
		
		public static final int listview = 0x7f0a0068;
		
		public static final int set_config_gap_gap = 0x7f0a0069;
		
		public static final int set_config_home = 0x7f0a006a;
		
		public static final int set_config_ShowLog = 0x7f0a006b;
		
		public static final int action_settings = 0x7f0a006d;
		
		public static final int toast_window_textview = 0x7f0a006c;
		
		public static final int led_choice = 0x7f0a004a;
		
		public static final int set_led_bg = 0x7f0a0049;
		
		public static final int led_set_choice = 0x7f0a004b;
		
		public static final int ShowLog = 0x7f0a0047;
		
		public static final int icon_back_s1 = 0x7f0a0046;
		
		public static final int gradual_led_timing_linearlayout02 = 0x7f0a000c;
		
		public static final int socket_back_button = 0x7f0a0026;
		
		public static final int socket_gradient_button = 0x7f0a0029;
		
		public static final int led = 0x7f0a002e;
		
		public static final int gap_gap = 0x7f0a0045;
		
		public static final int color_change = 0x7f0a0048;
		
		public static final int icon_light_s1 = 0x7f0a0050;
		
		public static final int WriteIp = 0x7f0a0055;
		
		public static final int WritePort = 0x7f0a0059;
		
		public static final int WritePass = 0x7f0a005d;
		
		public static final int SecondaryProgress = 0x01010000;
		public static final int new_id_edittext = 0x7f0a006e;
	};
	
	
	//////////////////////////////////////layout部分/////////////
	public static final class layout {
		
		public static final int activity_fan_control = 0x7f030000;
		
		public static final int activity_gradient = 0x7f030001;
		
		public static final int activity_led_timing = 0x7f030002;
		
		public static final int activity_main = 0x7f030003;
		
		public static final int activity_more = 0x7f030004;
		
		public static final int activity_rgbled = 0x7f030005;
		
		public static final int activity_socket_control = 0x7f030006;
		
		public static final int ap_client = 0x7f030007;
		
		public static final int be_big_small = 0x7f030008;
		
		public static final int bg02 = 0x7f030009;
		
		public static final int bg_main = 0x7f03000a;
		
		public static final int copy_internet_fragment = 0x7f03000b;
		
		public static final int device_fragment = 0x7f03000c;
		
		public static final int device_fragment_list_item = 0x7f03000d;
		
		public static final int display_fragment = 0x7f03000e;
		
		public static final int elc_cooker_button = 0x7f03000f;
		
		public static final int internet_fragment = 0x7f030010;
		
		public static final int jianbian = 0x7f030011;
		
		public static final int led_button = 0x7f030012;
		
		public static final int led_on_off = 0x7f030013;
		
		public static final int ledcontrol_activity = 0x7f030014;
		
		public static final int ledcontrol_activity03 = 0x7f030015;
		
		public static final int login = 0x7f030016;
		
		public static final int main_list_item = 0x7f030017;
		
		public static final int menu_fragment = 0x7f030018;
		
		public static final int menu_list_item = 0x7f030019;
		
		public static final int menu_list_item_s1 = 0x7f03001a;
		
		public static final int popupwindow01_listview = 0x7f03001b;
		
		public static final int seekbar_style = 0x7f03001c;
		
		public static final int set_config = 0x7f03001d;
		
		public static final int thumb = 0x7f03001e;
		
		public static final int toast_window = 0x7f03001f;
		
		public static final int yellow_led_item = 0x7f030020;
	};
	
	
	//////////////////////////////////////menu部分/////////////
	public static final class menu {
		
		public static final int field_note_view = 0x7f090000;
		
		public static final int main = 0x7f090001;
		
		public static final int system_about_sub = 0x7f090002;
		
		public static final int system_internet_sub = 0x7f090003;
	};
	
	///////////////////styleable///////////////////////
	public static final class styleable {
		
		public static final int[] color_picker = {
			0x7f010000, 0x7f010001, 0x7f010002
		};
		
		public static final int color_picker_center_color = 2;
		
		public static final int color_picker_center_radius = 1;
		
		public static final int color_picker_circle_radius = 0;
	};

}
