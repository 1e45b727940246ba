/*
 * Declares a flat table of named int constants and nothing else: there are no methods, no mutable
 * fields and no state shared between callers. Other code reads a constant by name and passes or
 * compares its number, so there is no call order to follow. Each field is a compile-time constant.
 * Reading one therefore runs no code and does not trigger class initialization, and the number is
 * copied into the reading code when that code is compiled. Names appear in character-code order
 * and their values rise strictly with them, with gaps between some neighbours.
 */
package app.provisioning;

/**
 * Because the class is final it cannot be extended, and because every member is static the fields
 * are reached only through the class name; for example, ViewIds.action_ok yields 2131361908. There
 * are 662 constants, running from 2131361793 to 2131362701. That range holds 909 numbers, of which
 * 247 match no name here. A value that falls inside the range is therefore not proof that it
 * equals one of these constants.
 */
public final class ViewIds {
	/**
	 * Uppercase names sort ahead of lowercase ones because 'T' (84) is below 'a' (97). The eight
	 * capitalized constants therefore come first and also hold the lowest values. BOTTOM_END, at
	 * 2131361793, is the smallest value in the table.
	 */
	public static final int BOTTOM_END = 2131361793;
	public static final int BOTTOM_START = 2131361794;
	/**
	 * BOTTOM_START is 2131361794 and this is 2131361798, so 2131361795 to 2131361797 equal no
	 * constant here. No value can be reached from another by adding a fixed step.
	 */
	public static final int NO_DEBUG = 2131361798;
	public static final int SHOW_ALL = 2131361800;
	public static final int SHOW_PATH = 2131361801;
	public static final int SHOW_PROGRESS = 2131361802;
	public static final int TOP_END = 2131361804;
	public static final int TOP_START = 2131361805;
	/**
	 * The first lowercase name is 2131361806, exactly one above TOP_START (2131361805). The values
	 * run on without a break where the names switch from uppercase to lowercase.
	 */
	public static final int accelerate = 2131361806;
	public static final int accessibility_action_clickable_span = 2131361807;
	/**
	 * The 32 accessibility_custom_action constants fill the consecutive numbers 2131361808 to
	 * 2131361839, but they are ordered by name as text, not by suffix. The suffix is therefore not
	 * an offset from _0. Adding 2 to _0 gives 2131361810, which is _10, while _2 is 2131361820. An
	 * index has to be mapped through the named constants themselves rather than added to the first
	 * one.
	 */
	public static final int accessibility_custom_action_0 = 2131361808;
	public static final int accessibility_custom_action_1 = 2131361809;
	/**
	 * _10 sorts right after _1 because "_1" is a prefix of "_10", and a shorter prefix comes
	 * before its extensions. This pulls _10 through _19 in between _1 and _2.
	 */
	public static final int accessibility_custom_action_10 = 2131361810;
	public static final int accessibility_custom_action_11 = 2131361811;
	public static final int accessibility_custom_action_12 = 2131361812;
	public static final int accessibility_custom_action_13 = 2131361813;
	public static final int accessibility_custom_action_14 = 2131361814;
	public static final int accessibility_custom_action_15 = 2131361815;
	public static final int accessibility_custom_action_16 = 2131361816;
	public static final int accessibility_custom_action_17 = 2131361817;
	public static final int accessibility_custom_action_18 = 2131361818;
	public static final int accessibility_custom_action_19 = 2131361819;
	/**
	 * _2 is 2131361820, one above _19 (2131361819). Single-digit suffixes from 2 upward land after
	 * every two-digit suffix that starts with 1.
	 */
	public static final int accessibility_custom_action_2 = 2131361820;
	public static final int accessibility_custom_action_20 = 2131361821;
	public static final int accessibility_custom_action_21 = 2131361822;
	public static final int accessibility_custom_action_22 = 2131361823;
	public static final int accessibility_custom_action_23 = 2131361824;
	public static final int accessibility_custom_action_24 = 2131361825;
	public static final int accessibility_custom_action_25 = 2131361826;
	public static final int accessibility_custom_action_26 = 2131361827;
	public static final int accessibility_custom_action_27 = 2131361828;
	public static final int accessibility_custom_action_28 = 2131361829;
	public static final int accessibility_custom_action_29 = 2131361830;
	public static final int accessibility_custom_action_3 = 2131361831;
	/**
	 * _30 and _31 come after _3 for the same prefix reason. _31, at 2131361833, is therefore not
	 * the largest value in this block.
	 */
	public static final int accessibility_custom_action_30 = 2131361832;
	public static final int accessibility_custom_action_31 = 2131361833;
	public static final int accessibility_custom_action_4 = 2131361834;
	public static final int accessibility_custom_action_5 = 2131361835;
	public static final int accessibility_custom_action_6 = 2131361836;
	public static final int accessibility_custom_action_7 = 2131361837;
	public static final int accessibility_custom_action_8 = 2131361838;
	/**
	 * _9 holds 2131361839, the highest value of the 32-entry block. The maximum belongs to suffix
	 * 9, not to suffix 31.
	 */
	public static final int accessibility_custom_action_9 = 2131361839;
	/**
	 * The value 2131361840 follows _9 directly, so the accessibility block shares no number with
	 * the names after it.
	 */
	public static final int account = 2131361840;
	public static final int action = 2131361841;
	/**
	 * action0 sorts before every action_ name because '0' (48) is below '_' (95). Its value,
	 * 2131361842, sits before a skipped 2131361843, and the next name takes 2131361844.
	 */
	public static final int action0 = 2131361842;
	public static final int action_acknowledgements = 2131361844;
	/**
	 * action_add (2131361845) and the plain add further down (2131361942) differ in value. Code
	 * that compares a value against one of them will not match the other.
	 */
	public static final int action_add = 2131361845;
	public static final int action_add_location = 2131361849;
	public static final int action_add_new_device = 2131361850;
	public static final int action_add_new_device_with_metadata = 2131361851;
	public static final int action_all = 2131361852;
	public static final int action_autofocus_off = 2131361853;
	public static final int action_autofocus_on = 2131361854;
	public static final int action_back = 2131361856;
	/**
	 * action_bar sorts before its longer extensions, action_bar_activity_content through
	 * action_bar_title. The seven action_bar names take the consecutive values 2131361857 to
	 * 2131361863.
	 */
	public static final int action_bar = 2131361857;
	public static final int action_bar_activity_content = 2131361858;
	public static final int action_bar_container = 2131361859;
	public static final int action_bar_root = 2131361860;
	public static final int action_bar_spinner = 2131361861;
	public static final int action_bar_subtitle = 2131361862;
	public static final int action_bar_title = 2131361863;
	public static final int action_cancel = 2131361864;
	public static final int action_choose_wifi = 2131361866;
	public static final int action_close = 2131361867;
	public static final int action_close_fullscreen = 2131361868;
	public static final int action_connect = 2131361869;
	public static final int action_connect_manual = 2131361870;
	public static final int action_container = 2131361871;
	public static final int action_context_bar = 2131361872;
	public static final int action_continue = 2131361873;
	public static final int action_continue_manual = 2131361874;
	public static final int action_continue_no_static = 2131361875;
	public static final int action_country = 2131361876;
	public static final int action_create = 2131361877;
	public static final int action_delete = 2131361879;
	public static final int action_devices = 2131361881;
	public static final int action_divider = 2131361882;
	public static final int action_done = 2131361883;
	public static final int action_edit = 2131361884;
	public static final int action_erase = 2131361885;
	public static final int action_fullscreen = 2131361887;
	public static final int action_groups = 2131361888;
	public static final int action_help = 2131361889;
	public static final int action_image = 2131361890;
	public static final int action_info = 2131361891;
	public static final int action_list = 2131361894;
	public static final int action_map_address = 2131361897;
	public static final int action_menu_divider = 2131361898;
	public static final int action_menu_presenter = 2131361899;
	public static final int action_mode_bar = 2131361900;
	public static final int action_mode_bar_stub = 2131361901;
	public static final int action_mode_close_button = 2131361902;
	public static final int action_negative = 2131361904;
	public static final int action_neutral = 2131361905;
	public static final int action_next = 2131361906;
	public static final int action_none = 2131361907;
	/**
	 * Every value in the table is distinct, so a Java switch may use any set of these constants as
	 * case labels. Two equal constant values in one switch would be rejected as duplicate labels,
	 * which means a duplicated number added here would break such switches.
	 */
	public static final int action_ok = 2131361908;
	public static final int action_open_in_browser = 2131361909;
	public static final int action_open_wifi = 2131361911;
	public static final int action_playpause = 2131361913;
	public static final int action_positive = 2131361914;
	public static final int action_previous = 2131361915;
	public static final int action_reference = 2131361918;
	public static final int action_refresh = 2131361919;
	public static final int action_remove_logs = 2131361920;
	public static final int action_rescan = 2131361921;
	public static final int action_reset = 2131361923;
	public static final int action_send_logs = 2131361927;
	public static final int action_settings = 2131361928;
	public static final int action_setup_recent = 2131361929;
	public static final int action_static_ip = 2131361931;
	public static final int action_text = 2131361933;
	public static final int action_try_again = 2131361937;
	public static final int action_use_address = 2131361938;
	/**
	 * actions sorts after every action_ name because 's' (115) is above '_' (95), even though
	 * "action" is its prefix.
	 */
	public static final int actions = 2131361940;
	public static final int activity_chooser_view_content = 2131361941;
	public static final int add = 2131361942;
	public static final int address = 2131361943;
	public static final int adjust_height = 2131361944;
	public static final int adjust_width = 2131361945;
	public static final int alertTitle = 2131361946;
	public static final int aligned = 2131361947;
	public static final int all = 2131361948;
	public static final int anchored = 2131361950;
	public static final int animateToEnd = 2131361951;
	public static final int animateToStart = 2131361952;
	public static final int any = 2131361953;
	public static final int arrow = 2131361955;
	public static final int asConfigured = 2131361956;
	public static final int async = 2131361957;
	public static final int auto = 2131361958;
	public static final int autoComplete = 2131361959;
	public static final int autoCompleteToEnd = 2131361960;
	public static final int autoCompleteToStart = 2131361961;
	/**
	 * autoCompleteToStart is 2131361961 and baseline is 2131361980, so the eighteen numbers
	 * between them match no constant.
	 */
	public static final int baseline = 2131361980;
	public static final int block = 2131361982;
	public static final int block_title = 2131361984;
	public static final int blocking = 2131361985;
	public static final int bottom = 2131361986;
	public static final int bounce = 2131361988;
	/**
	 * buttonPanel comes before the button_ names because 'P' (80) is below '_' (95).
	 * Lowercase-separated and camelCase names that share a stem do not group together.
	 */
	public static final int buttonPanel = 2131361990;
	public static final int button_animate_palette = 2131361991;
	public static final int button_animation_colors = 2131361992;
	public static final int button_animation_mode = 2131361993;
	public static final int button_connect = 2131361994;
	public static final int button_continue = 2131361995;
	public static final int button_create = 2131361996;
	public static final int button_disconnect = 2131361997;
	public static final int button_guideline = 2131361998;
	public static final int button_light_palette = 2131361999;
	public static final int button_minus = 2131362000;
	public static final int button_my_location = 2131362001;
	public static final int button_pin = 2131362002;
	public static final int button_pin_header = 2131362003;
	public static final int button_plus = 2131362004;
	public static final int button_rgb_palette = 2131362005;
	public static final int button_show_pins = 2131362006;
	public static final int button_start = 2131362007;
	public static final int button_stop = 2131362008;
	public static final int button_timezone = 2131362009;
	public static final int cancel_action = 2131362010;
	public static final int cancel_button = 2131362011;
	public static final int center = 2131362012;
	public static final int center_pin = 2131362014;
	public static final int chain = 2131362016;
	public static final int check = 2131362018;
	public static final int check_save_password = 2131362019;
	/**
	 * checkbox (2131362022) follows check_save_password (2131362019), and 2131362020 and
	 * 2131362021 are absent. Even closely related names are not always adjacent in value.
	 */
	public static final int checkbox = 2131362022;
	public static final int checked = 2131362023;
	public static final int checklist_devices = 2131362024;
	public static final int chip = 2131362025;
	public static final int chip_group = 2131362026;
	public static final int chronometer = 2131362027;
	public static final int circle = 2131362028;
	public static final int clear_text = 2131362029;
	public static final int collapsed = 2131362034;
	public static final int color = 2131362035;
	public static final int column = 2131362037;
	public static final int column_reverse = 2131362038;
	public static final int confirm_button = 2131362040;
	public static final int connected_text = 2131362041;
	public static final int connecting = 2131362042;
	public static final int container = 2131362043;
	public static final int content = 2131362044;
	public static final int contentPanel = 2131362045;
	public static final int content_frame = 2131362046;
	public static final int content_layout = 2131362047;
	public static final int coordinator = 2131362048;
	public static final int cos = 2131362049;
	public static final int cover_guideline = 2131362051;
	public static final int critical = 2131362052;
	public static final int custom = 2131362053;
	public static final int customPanel = 2131362054;
	public static final int cut = 2131362055;
	public static final int dark = 2131362056;
	public static final int date_picker_actions = 2131362058;
	/**
	 * days and days_switch hold 2131362066 and 2131362067. Names that share a stem are consecutive
	 * only where nothing else sorts between them and no number is skipped.
	 */
	public static final int days = 2131362066;
	public static final int days_switch = 2131362067;
	public static final int decelerate = 2131362068;
	public static final int decelerateAndComplete = 2131362069;
	public static final int decor_content_parent = 2131362071;
	public static final int defaultStrategy = 2131362072;
	public static final int default_activity_button = 2131362073;
	public static final int deltaRelative = 2131362074;
	public static final int description = 2131362075;
	public static final int design_bottom_sheet = 2131362076;
	public static final int design_menu_item_action_area = 2131362077;
	public static final int design_menu_item_action_area_stub = 2131362078;
	public static final int design_menu_item_text = 2131362079;
	public static final int design_navigation_view = 2131362080;
	public static final int device_name = 2131362081;
	public static final int devices = 2131362082;
	public static final int dialog_button = 2131362085;
	public static final int divider = 2131362089;
	public static final int divider_name = 2131362090;
	public static final int drag = 2131362091;
	/**
	 * The drag names show the character rule in full: drag, then dragDown, dragLeft, dragRight,
	 * dragUp, and only then drag_layout. Uppercase letters (68 to 85) sort below '_' (95).
	 */
	public static final int dragDown = 2131362092;
	public static final int dragLeft = 2131362093;
	public static final int dragRight = 2131362094;
	public static final int dragUp = 2131362095;
	public static final int drag_layout = 2131362096;
	public static final int dropdown_menu = 2131362098;
	public static final int easeIn = 2131362099;
	public static final int easeInOut = 2131362100;
	public static final int easeOut = 2131362101;
	public static final int edit = 2131362102;
	/**
	 * The edit_ names are not a contiguous block. edit_floor is 2131362111 and edit_last_name is
	 * 2131362113, and neither 2131362112 nor, later, 2131362128 to 2131362130 matches a name.
	 */
	public static final int edit_address1 = 2131362103;
	public static final int edit_address2 = 2131362104;
	public static final int edit_building = 2131362105;
	public static final int edit_city = 2131362106;
	public static final int edit_device_name = 2131362108;
	public static final int edit_email = 2131362109;
	public static final int edit_first_name = 2131362110;
	public static final int edit_floor = 2131362111;
	public static final int edit_last_name = 2131362113;
	public static final int edit_name = 2131362116;
	public static final int edit_password = 2131362117;
	public static final int edit_phone = 2131362118;
	public static final int edit_query = 2131362120;
	public static final int edit_room = 2131362122;
	public static final int edit_state = 2131362123;
	public static final int edit_street_address = 2131362124;
	public static final int edit_text = 2131362125;
	public static final int edit_text_line1 = 2131362126;
	public static final int edit_text_line2 = 2131362127;
	public static final int edit_unit = 2131362131;
	public static final int edit_zip = 2131362134;
	public static final int edit_zone = 2131362135;
	public static final int element = 2131362136;
	public static final int end = 2131362138;
	public static final int end_padder = 2131362139;
	public static final int error = 2131362142;
	public static final int example = 2131362148;
	public static final int expand_activities_button = 2131362150;
	public static final int expanded = 2131362151;
	public static final int expanded_menu = 2131362152;
	public static final int fade = 2131362153;
	public static final int fill = 2131362154;
	public static final int filled = 2131362160;
	public static final int filter_chip = 2131362161;
	public static final int fixed = 2131362166;
	/**
	 * flex_end and flex_start hold 2131362167 and 2131362168. "end" sorts before "start" as text,
	 * so here the start name has the larger value.
	 */
	public static final int flex_end = 2131362167;
	public static final int flex_start = 2131362168;
	public static final int flip = 2131362169;
	public static final int forever = 2131362170;
	public static final int fr_acknowledgements = 2131362171;
	public static final int gauge = 2131362174;
	public static final int ghost_view = 2131362175;
	public static final int ghost_view_holder = 2131362176;
	public static final int gone = 2131362177;
	/**
	 * gps_lat and gps_lon are the adjacent pair 2131362178 and 2131362179.
	 */
	public static final int gps_lat = 2131362178;
	public static final int gps_lon = 2131362179;
	public static final int graph = 2131362180;
	public static final int graph_message = 2131362181;
	public static final int grid = 2131362184;
	public static final int group_divider = 2131362185;
	public static final int group_empty = 2131362186;
	public static final int group_name = 2131362187;
	public static final int guideline_cover = 2131362193;
	public static final int header = 2131362194;
	public static final int hidden = 2131362197;
	public static final int home = 2131362199;
	public static final int honorRequest = 2131362201;
	public static final int horizontal = 2131362202;
	public static final int icon = 2131362203;
	public static final int icon_button = 2131362204;
	public static final int icon_group = 2131362205;
	public static final int icon_only = 2131362206;
	public static final int icon_widget = 2131362207;
	public static final int ignore = 2131362209;
	public static final int ignoreRequest = 2131362210;
	public static final int image = 2131362211;
	public static final int image_connection = 2131362213;
	public static final int image_device = 2131362214;
	public static final int image_device_success = 2131362215;
	public static final int image_device_wait = 2131362216;
	public static final int image_error = 2131362217;
	public static final int image_phone = 2131362219;
	public static final int indicator = 2131362221;
	public static final int info = 2131362222;
	public static final int infowindow_description = 2131362223;
	public static final int infowindow_title = 2131362224;
	public static final int input = 2131362225;
	public static final int inputExtractAccessories = 2131362226;
	public static final int inputExtractAction = 2131362227;
	/**
	 * The five input_ip_ names fill 2131362230 to 2131362234 with no gap. dns sorts before dns2
	 * because it is a prefix of dns2.
	 */
	public static final int input_ip_address = 2131362230;
	public static final int input_ip_dns = 2131362231;
	public static final int input_ip_dns2 = 2131362232;
	public static final int input_ip_gateway = 2131362233;
	public static final int input_ip_mask = 2131362234;
	public static final int invisible = 2131362239;
	public static final int italic = 2131362240;
	public static final int item_mapping = 2131362241;
	public static final int item_max = 2131362242;
	public static final int item_min = 2131362243;
	public static final int item_pin = 2131362244;
	public static final int item_touch_helper_previous_elevation = 2131362245;
	public static final int items_layout = 2131362246;
	public static final int joystick = 2131362247;
	public static final int jumpToEnd = 2131362248;
	public static final int jumpToStart = 2131362249;
	public static final int label = 2131362250;
	public static final int label_country = 2131362251;
	public static final int labeled = 2131362254;
	public static final int labels = 2131362255;
	public static final int largeLabel = 2131362256;
	/**
	 * layout (2131362257) precedes all twenty-nine layout_ names. Those names skip numbers such as
	 * 2131362266, 2131362267 and 2131362269, so counting from layout does not reach a given
	 * layout_ value.
	 */
	public static final int layout = 2131362257;
	public static final int layout_action = 2131362258;
	public static final int layout_actions = 2131362259;
	public static final int layout_content = 2131362260;
	public static final int layout_content_text = 2131362261;
	public static final int layout_coordinator = 2131362262;
	public static final int layout_cover = 2131362263;
	public static final int layout_dashboard = 2131362264;
	public static final int layout_days = 2131362265;
	public static final int layout_fr = 2131362268;
	public static final int layout_info = 2131362270;
	public static final int layout_location = 2131362272;
	public static final int layout_map = 2131362274;
	public static final int layout_name = 2131362275;
	public static final int layout_scroll = 2131362278;
	public static final int layout_split = 2131362280;
	public static final int layout_start = 2131362281;
	public static final int layout_step = 2131362282;
	public static final int layout_steps = 2131362283;
	public static final int layout_stop = 2131362284;
	public static final int layout_super_graph = 2131362285;
	public static final int layout_timezone = 2131362286;
	public static final int layout_top = 2131362287;
	public static final int layout_video = 2131362290;
	public static final int lcd = 2131362291;
	public static final int led_state = 2131362292;
	public static final int left = 2131362293;
	public static final int legend = 2131362294;
	public static final int level = 2131362295;
	public static final int library_license = 2131362296;
	public static final int library_title = 2131362297;
	public static final int light = 2131362298;
	/**
	 * line1 and line3 take the consecutive values 2131362299 and 2131362300. A digit in a name
	 * does not track its value.
	 */
	public static final int line1 = 2131362299;
	public static final int line3 = 2131362300;
	public static final int linear = 2131362301;
	public static final int link = 2131362302;
	public static final int list = 2131362303;
	public static final int listMode = 2131362304;
	public static final int list_devices = 2131362305;
	public static final int list_item = 2131362307;
	public static final int list_metafields = 2131362308;
	public static final int location_address = 2131362310;
	public static final int logo = 2131362312;
	public static final int map = 2131362314;
	public static final int mark = 2131362315;
	public static final int markwon_drawables_scheduler = 2131362316;
	public static final int markwon_drawables_scheduler_last_text_hashcode = 2131362317;
	public static final int masked = 2131362318;
	public static final int max = 2131362319;
	/**
	 * The thirty mdtp_ names fill 2131362320 to 2131362349 without gaps. mdtp_am_label sorts
	 * before mdtp_ampm_layout because '_' (95) is below 'p' (112).
	 */
	public static final int mdtp_am_label = 2131362320;
	public static final int mdtp_ampm_layout = 2131362321;
	public static final int mdtp_animator = 2131362322;
	public static final int mdtp_cancel = 2131362323;
	public static final int mdtp_center_view = 2131362324;
	public static final int mdtp_date_picker_day = 2131362325;
	public static final int mdtp_date_picker_header = 2131362326;
	public static final int mdtp_date_picker_month = 2131362327;
	public static final int mdtp_date_picker_month_and_day = 2131362328;
	public static final int mdtp_date_picker_year = 2131362329;
	public static final int mdtp_day_picker_selected_date_layout = 2131362330;
	public static final int mdtp_done_background = 2131362331;
	public static final int mdtp_hour_space = 2131362332;
	public static final int mdtp_hours = 2131362333;
	public static final int mdtp_minutes = 2131362334;
	public static final int mdtp_minutes_space = 2131362335;
	public static final int mdtp_month_text_view = 2131362336;
	public static final int mdtp_next_month_arrow = 2131362337;
	public static final int mdtp_ok = 2131362338;
	public static final int mdtp_pm_label = 2131362339;
	public static final int mdtp_previous_month_arrow = 2131362340;
	public static final int mdtp_seconds = 2131362341;
	public static final int mdtp_seconds_space = 2131362342;
	public static final int mdtp_separator = 2131362343;
	public static final int mdtp_separator_seconds = 2131362344;
	public static final int mdtp_time_display = 2131362345;
	public static final int mdtp_time_display_background = 2131362346;
	public static final int mdtp_time_picker = 2131362347;
	public static final int mdtp_time_picker_dialog = 2131362348;
	public static final int mdtp_time_picker_header = 2131362349;
	public static final int media_actions = 2131362350;
	public static final int message = 2131362351;
	public static final int metafields = 2131362352;
	public static final int metafields_layout = 2131362353;
	public static final int min = 2131362355;
	public static final int mini = 2131362356;
	public static final int month_grid = 2131362358;
	public static final int month_navigation_bar = 2131362359;
	public static final int month_navigation_fragment_toggle = 2131362360;
	public static final int month_navigation_next = 2131362361;
	public static final int month_navigation_previous = 2131362362;
	public static final int month_title = 2131362363;
	public static final int motion_base = 2131362364;
	/**
	 * The twenty mtrl_ names occupy 2131362365 to 2131362384 consecutively. They begin one number
	 * after motion_base (2131362364).
	 */
	public static final int mtrl_calendar_day_selector_frame = 2131362365;
	public static final int mtrl_calendar_days_of_week = 2131362366;
	public static final int mtrl_calendar_frame = 2131362367;
	public static final int mtrl_calendar_main_pane = 2131362368;
	public static final int mtrl_calendar_months = 2131362369;
	public static final int mtrl_calendar_selection_frame = 2131362370;
	public static final int mtrl_calendar_text_input_frame = 2131362371;
	public static final int mtrl_calendar_year_selector_frame = 2131362372;
	public static final int mtrl_card_checked_layer_id = 2131362373;
	public static final int mtrl_child_content_container = 2131362374;
	public static final int mtrl_internal_children_alpha_tag = 2131362375;
	public static final int mtrl_picker_fullscreen = 2131362376;
	public static final int mtrl_picker_header = 2131362377;
	public static final int mtrl_picker_header_selection_text = 2131362378;
	public static final int mtrl_picker_header_title_and_selection = 2131362379;
	public static final int mtrl_picker_header_toggle = 2131362380;
	public static final int mtrl_picker_text_input_date = 2131362381;
	public static final int mtrl_picker_text_input_range_end = 2131362382;
	public static final int mtrl_picker_text_input_range_start = 2131362383;
	public static final int mtrl_picker_title_text = 2131362384;
	public static final int multiply = 2131362385;
	public static final int name = 2131362386;
	public static final int navigation_bar = 2131362387;
	public static final int navigation_header_container = 2131362388;
	public static final int newPassword = 2131362390;
	public static final int no = 2131362392;
	public static final int nonExistent = 2131362394;
	public static final int none = 2131362395;
	public static final int normal = 2131362396;
	public static final int notification_background = 2131362397;
	public static final int notification_main_column = 2131362398;
	public static final int notification_main_column_container = 2131362399;
	public static final int nowrap = 2131362400;
	public static final int off = 2131362401;
	public static final int offline = 2131362402;
	public static final int on = 2131362403;
	public static final int options = 2131362406;
	public static final int outline = 2131362409;
	public static final int overlay = 2131362410;
	public static final int packed = 2131362411;
	public static final int parallax = 2131362412;
	public static final int parent = 2131362413;
	public static final int parentPanel = 2131362414;
	public static final int parentRelative = 2131362415;
	public static final int parent_matrix = 2131362416;
	public static final int password = 2131362417;
	public static final int password_error = 2131362418;
	public static final int password_toggle = 2131362419;
	public static final int path = 2131362420;
	public static final int pathRelative = 2131362421;
	public static final int percent = 2131362423;
	public static final int period_picker = 2131362424;
	public static final int picker_button = 2131362427;
	public static final int picker_location = 2131362428;
	public static final int pin = 2131362429;
	/**
	 * pin, pin1, pin2 and pin3 fill 2131362429 to 2131362432, and pin_header_text follows at
	 * 2131362433. The digit names sort between the bare stem and the underscore name.
	 */
	public static final int pin1 = 2131362430;
	public static final int pin2 = 2131362431;
	public static final int pin3 = 2131362432;
	public static final int pin_header_text = 2131362433;
	public static final int position = 2131362434;
	public static final int positive = 2131362435;
	public static final int postLayout = 2131362436;
	public static final int primary = 2131362438;
	public static final int progress = 2131362439;
	public static final int progress_circular = 2131362440;
	public static final int progress_horizontal = 2131362441;
	public static final int prompt_animation_colors = 2131362444;
	public static final int prompt_animation_mode = 2131362445;
	public static final int prompt_empty = 2131362449;
	public static final int prompt_strength = 2131362464;
	public static final int radio = 2131362467;
	public static final int ramp = 2131362468;
	public static final int rectangles = 2131362470;
	public static final int recycler = 2131362471;
	public static final int reverseSawtooth = 2131362484;
	public static final int rgb_header = 2131362485;
	public static final int right = 2131362486;
	public static final int right_icon = 2131362487;
	public static final int right_side = 2131362488;
	public static final int root = 2131362491;
	public static final int rounded = 2131362492;
	public static final int row = 2131362493;
	public static final int row_reverse = 2131362494;
	public static final int save_non_transition_alpha = 2131362495;
	public static final int save_overlay_view = 2131362496;
	public static final int sawtooth = 2131362497;
	public static final int scale = 2131362498;
	public static final int screen = 2131362500;
	public static final int scrollIndicatorDown = 2131362502;
	public static final int scrollIndicatorUp = 2131362503;
	public static final int scrollView = 2131362504;
	public static final int scrollable = 2131362505;
	public static final int search_badge = 2131362506;
	public static final int search_bar = 2131362507;
	public static final int search_button = 2131362508;
	public static final int search_close_btn = 2131362509;
	public static final int search_edit_frame = 2131362510;
	public static final int search_go_btn = 2131362511;
	public static final int search_mag_icon = 2131362512;
	public static final int search_plate = 2131362513;
	public static final int search_src_text = 2131362514;
	public static final int search_voice_btn = 2131362515;
	public static final int secondary = 2131362516;
	public static final int seek = 2131362517;
	public static final int segmented_layout = 2131362518;
	public static final int select_color = 2131362519;
	public static final int select_color_square = 2131362520;
	public static final int select_dialog_listview = 2131362521;
	public static final int selected = 2131362522;
	public static final int separator = 2131362523;
	public static final int separator_min = 2131362524;
	public static final int separator_period = 2131362525;
	public static final int separator_sec = 2131362526;
	public static final int shortcut = 2131362528;
	public static final int sin = 2131362533;
	public static final int slide = 2131362535;
	public static final int slider = 2131362536;
	public static final int sliding_layout = 2131362537;
	public static final int slope = 2131362538;
	public static final int smallLabel = 2131362539;
	public static final int snackbar_action = 2131362540;
	public static final int snackbar_text = 2131362541;
	public static final int space = 2131362548;
	/**
	 * space holds 2131362548, and space1 to space3 follow at 2131362549 to 2131362551. The space_
	 * names then continue from 2131362552.
	 */
	public static final int space1 = 2131362549;
	public static final int space2 = 2131362550;
	public static final int space3 = 2131362551;
	public static final int space_around = 2131362552;
	public static final int space_between = 2131362553;
	public static final int space_evenly = 2131362554;
	public static final int spacer = 2131362555;
	public static final int spline = 2131362556;
	public static final int split_action_bar = 2131362557;
	public static final int spread = 2131362558;
	public static final int spread_inside = 2131362559;
	public static final int square = 2131362560;
	public static final int src_atop = 2131362561;
	public static final int src_in = 2131362562;
	public static final int src_over = 2131362563;
	public static final int standard = 2131362564;
	public static final int start = 2131362565;
	public static final int startHorizontal = 2131362566;
	public static final int startVertical = 2131362567;
	public static final int state = 2131362568;
	public static final int staticLayout = 2131362569;
	public static final int staticPostLayout = 2131362570;
	public static final int static_check = 2131362571;
	public static final int static_prompt = 2131362572;
	/**
	 * step1 to step3 hold 2131362576 to 2131362578. The numbers 2131362573 to 2131362575, after
	 * static_prompt (2131362572), match no constant.
	 */
	public static final int step1 = 2131362576;
	public static final int step2 = 2131362577;
	public static final int step3 = 2131362578;
	public static final int steps_counter = 2131362579;
	public static final int steps_progress = 2131362580;
	public static final int stop = 2131362581;
	public static final int stretch = 2131362582;
	public static final int strobe = 2131362583;
	public static final int submenuarrow = 2131362584;
	public static final int submit_area = 2131362585;
	public static final int subtitle = 2131362586;
	public static final int swipe_layout = 2131362587;
	public static final int switch_button = 2131362589;
	public static final int switch_prompt_left = 2131362593;
	public static final int switch_prompt_right = 2131362594;
	public static final int switch_view = 2131362598;
	/**
	 * tabMode comes before table because 'M' (77) is below 'l' (108). Case inside a name changes
	 * where it sorts.
	 */
	public static final int tabMode = 2131362599;
	public static final int table = 2131362600;
	public static final int tablet = 2131362601;
	public static final int tabs = 2131362602;
	public static final int tag = 2131362603;
	/**
	 * tag is 2131362603, and the eight tag_ names follow consecutively up to 2131362611.
	 */
	public static final int tag_accessibility_actions = 2131362604;
	public static final int tag_accessibility_clickable_spans = 2131362605;
	public static final int tag_accessibility_heading = 2131362606;
	public static final int tag_accessibility_pane_title = 2131362607;
	public static final int tag_screen_reader_focusable = 2131362608;
	public static final int tag_transition_group = 2131362609;
	public static final int tag_unhandled_key_event_manager = 2131362610;
	public static final int tag_unhandled_key_listeners = 2131362611;
	public static final int templates = 2131362612;
	public static final int terminal_input = 2131362613;
	public static final int terminal_output = 2131362614;
	public static final int test_checkbox_android_button_tint = 2131362615;
	public static final int test_checkbox_app_button_tint = 2131362616;
	/**
	 * text, text2, textSpacerNoButtons and text_empty_scan sort in that order because '2' (50) <
	 * 'S' (83) < '_' (95). Their values are 2131362617, 2131362618, 2131362620 and 2131362623.
	 */
	public static final int text = 2131362617;
	public static final int text2 = 2131362618;
	public static final int textSpacerNoButtons = 2131362620;
	public static final int textSpacerNoTitle = 2131362621;
	public static final int text_empty_scan = 2131362623;
	public static final int text_error = 2131362624;
	public static final int text_input_end_icon = 2131362625;
	public static final int text_input_start_icon = 2131362626;
	public static final int text_pin = 2131362627;
	public static final int textinput_counter = 2131362629;
	public static final int textinput_error = 2131362630;
	public static final int textinput_helper_text = 2131362631;
	public static final int tiles = 2131362632;
	public static final int time = 2131362633;
	public static final int title = 2131362637;
	public static final int titleDividerNoCustom = 2131362638;
	public static final int title_edit_text = 2131362640;
	public static final int title_pin_mode = 2131362646;
	public static final int title_template = 2131362648;
	public static final int toolbar = 2131362650;
	public static final int top = 2131362651;
	public static final int topPanel = 2131362652;
	public static final int touch_outside = 2131362653;
	public static final int transition_current_scene = 2131362656;
	public static final int transition_layout_save = 2131362657;
	public static final int transition_position = 2131362658;
	public static final int transition_scene_layoutid_cache = 2131362659;
	public static final int transition_transform = 2131362660;
	public static final int triangle = 2131362661;
	public static final int unchecked = 2131362663;
	public static final int undone = 2131362664;
	public static final int uniform = 2131362665;
	public static final int unlabeled = 2131362666;
	public static final int up = 2131362667;
	public static final int url = 2131362668;
	public static final int value = 2131362672;
	public static final int values = 2131362673;
	public static final int version = 2131362674;
	public static final int vertical = 2131362675;
	public static final int videoview = 2131362677;
	/**
	 * The view_ values follow name order, not word meaning. view_weak is 2131362682 and
	 * view_strong is 2131362680, so comparing these numbers says nothing about how the names
	 * relate.
	 */
	public static final int view_medium = 2131362678;
	public static final int view_offset_helper = 2131362679;
	public static final int view_strong = 2131362680;
	public static final int view_very_strong = 2131362681;
	public static final int view_weak = 2131362682;
	public static final int visible = 2131362683;
	public static final int warning = 2131362684;
	public static final int webview = 2131362685;
	public static final int wheel = 2131362686;
	/**
	 * wheel is 2131362686 and the four wheel_ names fill 2131362687 to 2131362690. hour, minute,
	 * period and sec appear in text order.
	 */
	public static final int wheel_hour = 2131362687;
	public static final int wheel_minute = 2131362688;
	public static final int wheel_period = 2131362689;
	public static final int wheel_sec = 2131362690;
	public static final int white = 2131362691;
	public static final int wide = 2131362692;
	/**
	 * The four widget_bg_ names hold 2131362693 to 2131362696. white, at 2131362691, sits before
	 * them because "whi" sorts below "wid".
	 */
	public static final int widget_bg_back = 2131362693;
	public static final int widget_bg_face = 2131362694;
	public static final int widget_bg_highlight = 2131362695;
	public static final int widget_bg_shadow = 2131362696;
	public static final int wifi_success = 2131362697;
	public static final int wrap = 2131362699;
	public static final int wrap_content = 2131362700;
	/**
	 * This is the largest value in the table, 2131362701. It lies 16120946 below Integer.MAX_VALUE
	 * (2147483647). Adding more than that to any constant here overflows int arithmetic and wraps
	 * to a negative number.
	 */
	public static final int wrap_reverse = 2131362701;
}
