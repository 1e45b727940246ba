/*
 * Maps names to fixed int identifiers through static final fields of one final class, read as
 * ViewIds.name. Most fields get their value from an initializer and are compile-time constants.
 * The rest are blank finals that the static block at the end assigns when the class is
 * initialized. Every value shares the upper half 0x7f0a and is distinct from the others, and the
 * values rise in the same order as the names sort by character code, uppercase names first. There
 * is no other state and no required call order, though reading a blank final triggers class
 * initialization.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed. It has no instance fields or methods, so everything
 * it offers is reached through the class name. Each field is static final, so an id read from here
 * does not change after initialization, and callers can compare a view's id against these names
 * with ==.
 */
public final class ViewIds {
    /**
     * A field with a constant initializer like this one is a compile-time constant. The Java
     * compiler copies 0x7f0a0001 into every class that reads BOTTOM_END, so a changed value here
     * reaches those classes only after they are recompiled. Such fields can also serve as switch
     * case labels and as annotation arguments.
     */
    public static final int BOTTOM_END = 0x7f0a0001;
    public static final int BOTTOM_START = 0x7f0a0002;
    /**
     * Values are not contiguous: BOTTOM_START is 0x7f0a0002 and NO_DEBUG is 0x7f0a0006. Adding one
     * to an id therefore does not give the id of the next name, and no id can be derived from
     * another by an offset unless the two are known to be adjacent.
     */
    public static final int NO_DEBUG = 0x7f0a0006;
    public static final int SHOW_ALL = 0x7f0a0008;
    public static final int SHOW_PATH = 0x7f0a0009;
    public static final int SHOW_PROGRESS = 0x7f0a000a;
    public static final int TOP_END = 0x7f0a000c;
    public static final int TOP_START = 0x7f0a000d;
    /**
     * Uppercase letters sort before lowercase ones by character code. That is why accelerate, the
     * first lowercase name, follows TOP_START (0x7f0a000d) with 0x7f0a000e.
     */
    public static final int accelerate = 0x7f0a000e;
    public static final int accessibility_action_clickable_span = 0x7f0a000f;
    /**
     * The numbered actions follow the string order of their suffix, not numeric order. After _1 at
     * 0x7f0a0011 comes _10 at 0x7f0a0012, and _2 sits at 0x7f0a001c. The id for action n therefore
     * cannot be computed as accessibility_custom_action_0 + n: for n = 2 that gives 0x7f0a0012,
     * which is _10. Code that needs an index has to map through the named fields, for example an
     * array listing _0 through _31 in numeric order.
     */
    public static final int accessibility_custom_action_0 = 0x7f0a0010;
    public static final int accessibility_custom_action_1 = 0x7f0a0011;
    public static final int accessibility_custom_action_10 = 0x7f0a0012;
    public static final int accessibility_custom_action_11 = 0x7f0a0013;
    public static final int accessibility_custom_action_12 = 0x7f0a0014;
    public static final int accessibility_custom_action_13 = 0x7f0a0015;
    public static final int accessibility_custom_action_14 = 0x7f0a0016;
    public static final int accessibility_custom_action_15 = 0x7f0a0017;
    public static final int accessibility_custom_action_16 = 0x7f0a0018;
    public static final int accessibility_custom_action_17 = 0x7f0a0019;
    public static final int accessibility_custom_action_18 = 0x7f0a001a;
    public static final int accessibility_custom_action_19 = 0x7f0a001b;
    public static final int accessibility_custom_action_2 = 0x7f0a001c;
    public static final int accessibility_custom_action_20 = 0x7f0a001d;
    public static final int accessibility_custom_action_21 = 0x7f0a001e;
    public static final int accessibility_custom_action_22 = 0x7f0a001f;
    public static final int accessibility_custom_action_23 = 0x7f0a0020;
    public static final int accessibility_custom_action_24 = 0x7f0a0021;
    public static final int accessibility_custom_action_25 = 0x7f0a0022;
    public static final int accessibility_custom_action_26 = 0x7f0a0023;
    public static final int accessibility_custom_action_27 = 0x7f0a0024;
    public static final int accessibility_custom_action_28 = 0x7f0a0025;
    public static final int accessibility_custom_action_29 = 0x7f0a0026;
    public static final int accessibility_custom_action_3 = 0x7f0a0027;
    public static final int accessibility_custom_action_30 = 0x7f0a0028;
    public static final int accessibility_custom_action_31 = 0x7f0a0029;
    public static final int accessibility_custom_action_4 = 0x7f0a002a;
    public static final int accessibility_custom_action_5 = 0x7f0a002b;
    public static final int accessibility_custom_action_6 = 0x7f0a002c;
    public static final int accessibility_custom_action_7 = 0x7f0a002d;
    public static final int accessibility_custom_action_8 = 0x7f0a002e;
    public static final int accessibility_custom_action_9 = 0x7f0a002f;
    /**
     * account (0x7f0a0030) follows accessibility_custom_action_9 (0x7f0a002f) because acco sorts
     * after acce. The value order tracks the names even across unrelated groups.
     */
    public static final int account = 0x7f0a0030;
    public static final int action_acknowledgements = 0x7f0a0034;
    public static final int action_add = 0x7f0a0035;
    /**
     * A blank final, declared without a value and assigned 0x7f0a0036 in the static block. It is
     * not a compile-time constant, so each read goes through the field at run time and the first
     * read causes ViewIds to be initialized. It cannot appear as a switch case label, so callers
     * comparing ids against it need if/else. Its value still fits the rising order, between
     * action_add (0x7f0a0035) and action_all (0x7f0a003c).
     */
    public static final int action_add_automation;
    public static final int action_all = 0x7f0a003c;
    public static final int action_autofocus_off = 0x7f0a003d;
    public static final int action_autofocus_on = 0x7f0a003e;
    public static final int action_back = 0x7f0a0040;
    public static final int action_bar = 0x7f0a0041;
    public static final int action_bar_activity_content = 0x7f0a0042;
    public static final int action_bar_container = 0x7f0a0043;
    public static final int action_bar_root = 0x7f0a0044;
    public static final int action_bar_spinner = 0x7f0a0045;
    public static final int action_bar_subtitle = 0x7f0a0046;
    public static final int action_bar_title = 0x7f0a0047;
    public static final int action_cancel = 0x7f0a0048;
    /**
     * action_close is a blank final set to 0x7f0a004b in the static block, while its neighbour
     * action_close_fullscreen is a plain constant at 0x7f0a004c. Both are final and never change,
     * but only the constant is copied into the classes that read it.
     */
    public static final int action_close;
    public static final int action_close_fullscreen = 0x7f0a004c;
    public static final int action_container = 0x7f0a004f;
    public static final int action_context_bar = 0x7f0a0050;
    /**
     * action_datastream (0x7f0a0056) and action_device (0x7f0a0058) bracket the constant
     * action_delete (0x7f0a0057). Mixing blank finals and constants does not disturb the rising
     * order of values.
     */
    public static final int action_datastream;
    public static final int action_delete = 0x7f0a0057;
    public static final int action_device;
    public static final int action_devices = 0x7f0a0059;
    public static final int action_divider = 0x7f0a005a;
    public static final int action_edit = 0x7f0a005c;
    public static final int action_erase = 0x7f0a005d;
    public static final int action_fullscreen = 0x7f0a005f;
    public static final int action_groups = 0x7f0a0060;
    public static final int action_image = 0x7f0a0062;
    public static final int action_info = 0x7f0a0063;
    public static final int action_location;
    public static final int action_menu_divider = 0x7f0a006a;
    public static final int action_menu_presenter = 0x7f0a006b;
    public static final int action_mode_bar = 0x7f0a006c;
    public static final int action_mode_bar_stub = 0x7f0a006d;
    public static final int action_mode_close_button = 0x7f0a006e;
    public static final int action_my_location;
    public static final int action_negative = 0x7f0a0070;
    public static final int action_neutral = 0x7f0a0071;
    public static final int action_next = 0x7f0a0072;
    public static final int action_none = 0x7f0a0073;
    public static final int action_ok = 0x7f0a0074;
    public static final int action_open_in_browser = 0x7f0a0075;
    public static final int action_playpause = 0x7f0a0079;
    public static final int action_positive = 0x7f0a007a;
    public static final int action_previous = 0x7f0a007b;
    public static final int action_refresh = 0x7f0a007f;
    public static final int action_remove_logs = 0x7f0a0080;
    public static final int action_reset = 0x7f0a0083;
    public static final int action_save_automation;
    public static final int action_send_logs = 0x7f0a0087;
    /**
     * From action_settings through action_timezone the names are blank finals assigned 0x7f0a0088
     * to 0x7f0a0090 in the static block. The one exception is action_text (0x7f0a008d), which has
     * an initializer.
     */
    public static final int action_settings;
    public static final int action_suntime;
    public static final int action_text = 0x7f0a008d;
    public static final int action_time;
    public static final int action_time_of_day;
    public static final int action_timezone;
    public static final int action_use_address = 0x7f0a0092;
    public static final int actions = 0x7f0a0094;
    public static final int activity_chooser_view_content = 0x7f0a0095;
    public static final int add = 0x7f0a0096;
    public static final int address = 0x7f0a0097;
    public static final int adjust_height = 0x7f0a0098;
    public static final int adjust_width = 0x7f0a0099;
    public static final int alertTitle = 0x7f0a009a;
    public static final int aligned = 0x7f0a009b;
    public static final int all = 0x7f0a009c;
    public static final int animateToEnd = 0x7f0a009f;
    public static final int animateToStart = 0x7f0a00a0;
    public static final int any = 0x7f0a00a1;
    public static final int asConfigured = 0x7f0a00a4;
    public static final int async = 0x7f0a00a5;
    public static final int auto = 0x7f0a00a6;
    public static final int autoComplete = 0x7f0a00a7;
    public static final int autoCompleteToEnd = 0x7f0a00a8;
    public static final int autoCompleteToStart = 0x7f0a00a9;
    /**
     * The automation_ group mixes both kinds. automation_content, automation_image_overlay and
     * automation_trigger have initializers. The other twelve are set in the static block to values
     * from 0x7f0a00aa to 0x7f0a00b7, so none of those twelve can be a case label.
     */
    public static final int automation_condition;
    public static final int automation_content = 0x7f0a00ab;
    public static final int automation_cover;
    public static final int automation_datastream;
    public static final int automation_date;
    public static final int automation_description;
    public static final int automation_enabled;
    public static final int automation_ignore_period;
    public static final int automation_image;
    public static final int automation_image_overlay = 0x7f0a00b3;
    public static final int automation_repeat;
    public static final int automation_status;
    public static final int automation_time;
    public static final int automation_title;
    public static final int automation_trigger = 0x7f0a00b8;
    public static final int baseline = 0x7f0a00bc;
    /**
     * block, block_org_location, block_title and blocking run 0x7f0a00be to 0x7f0a00c1. The
     * underscore in block_ sorts before the letter i in blocking, which puts blocking last.
     */
    public static final int block = 0x7f0a00be;
    public static final int block_org_location;
    public static final int block_title = 0x7f0a00c0;
    public static final int blocking = 0x7f0a00c1;
    public static final int bottom = 0x7f0a00c2;
    public static final int bottom_space = 0x7f0a00c3;
    public static final int bounce = 0x7f0a00c4;
    public static final int buttonPanel = 0x7f0a00c6;
    public static final int button_animate_palette = 0x7f0a00c7;
    public static final int button_animation_colors = 0x7f0a00c8;
    public static final int button_animation_mode = 0x7f0a00c9;
    public static final int button_connect = 0x7f0a00ca;
    public static final int button_continue;
    public static final int button_create = 0x7f0a00cc;
    public static final int button_disconnect = 0x7f0a00cd;
    public static final int button_light_palette = 0x7f0a00cf;
    public static final int button_minus = 0x7f0a00d0;
    public static final int button_my_location = 0x7f0a00d1;
    public static final int button_pin = 0x7f0a00d2;
    public static final int button_pin_header = 0x7f0a00d3;
    public static final int button_plus = 0x7f0a00d4;
    public static final int button_rgb_palette = 0x7f0a00d5;
    public static final int button_show_pins = 0x7f0a00d6;
    public static final int button_start = 0x7f0a00d7;
    public static final int button_stop = 0x7f0a00d8;
    public static final int button_timezone = 0x7f0a00d9;
    public static final int cancel_button = 0x7f0a00db;
    public static final int center = 0x7f0a00dc;
    public static final int center_pin;
    public static final int chain = 0x7f0a00e0;
    public static final int check;
    public static final int checkbox = 0x7f0a00e6;
    public static final int checked = 0x7f0a00e7;
    public static final int checklist_devices = 0x7f0a00e8;
    public static final int chip = 0x7f0a00e9;
    public static final int chip_group = 0x7f0a00ea;
    public static final int chronometer = 0x7f0a00eb;
    public static final int circle = 0x7f0a00ec;
    public static final int clear_text = 0x7f0a00ed;
    public static final int color = 0x7f0a00f3;
    public static final int color_button;
    public static final int column = 0x7f0a00f5;
    public static final int column_reverse = 0x7f0a00f6;
    public static final int conditions;
    public static final int confirm_button = 0x7f0a00f8;
    public static final int connected_text = 0x7f0a00f9;
    public static final int connecting = 0x7f0a00fa;
    public static final int container = 0x7f0a00fb;
    public static final int content = 0x7f0a00fc;
    public static final int contentPanel = 0x7f0a00fd;
    public static final int content_frame = 0x7f0a00fe;
    public static final int content_layout = 0x7f0a00ff;
    public static final int coordinator = 0x7f0a0100;
    public static final int cos = 0x7f0a0101;
    public static final int critical = 0x7f0a0104;
    public static final int custom = 0x7f0a0105;
    public static final int customPanel = 0x7f0a0106;
    public static final int cut = 0x7f0a0107;
    public static final int dark = 0x7f0a0108;
    public static final int date_picker_actions = 0x7f0a010a;
    /**
     * day_1 to day_7 are blank finals given consecutive values 0x7f0a010b to 0x7f0a0111 in the
     * static block. As assigned there, day_n equals day_1 + (n - 1); for day_3 that is 0x7f0a010b
     * + 2 = 0x7f0a010d. This holds only while the static block keeps them consecutive. Because
     * they are not constants, a switch over the seven days has to be written with if/else.
     */
    public static final int day_1;
    public static final int day_2;
    public static final int day_3;
    public static final int day_4;
    public static final int day_5;
    public static final int day_6;
    public static final int day_7;
    /**
     * days follows day_7 (0x7f0a0112 after 0x7f0a0111) because the underscore sorts before the
     * letter s.
     */
    public static final int days = 0x7f0a0112;
    public static final int days_switch = 0x7f0a0113;
    public static final int decelerate = 0x7f0a0114;
    public static final int decelerateAndComplete = 0x7f0a0115;
    public static final int decor_content_parent = 0x7f0a0117;
    public static final int defaultStrategy = 0x7f0a0118;
    public static final int default_activity_button = 0x7f0a0119;
    public static final int deltaRelative = 0x7f0a011a;
    public static final int design_bottom_sheet = 0x7f0a011c;
    public static final int design_menu_item_action_area = 0x7f0a011d;
    public static final int design_menu_item_action_area_stub = 0x7f0a011e;
    public static final int design_menu_item_text = 0x7f0a011f;
    public static final int design_navigation_view = 0x7f0a0120;
    public static final int device_name = 0x7f0a0121;
    public static final int devices = 0x7f0a0122;
    public static final int dialog_button = 0x7f0a0125;
    public static final int divider = 0x7f0a0129;
    public static final int dragDown = 0x7f0a012c;
    public static final int dragLeft = 0x7f0a012d;
    public static final int dragRight = 0x7f0a012e;
    public static final int dragUp = 0x7f0a012f;
    public static final int dropdown_menu = 0x7f0a0132;
    public static final int easeIn = 0x7f0a0133;
    public static final int easeInOut = 0x7f0a0134;
    public static final int easeOut = 0x7f0a0135;
    /**
     * The edit_ fields alternate between blank finals and constants. For example, edit_query
     * (0x7f0a0148) has an initializer yet sits between the blank finals edit_name (0x7f0a0144) and
     * edit_right (0x7f0a0149), so how a field is declared says nothing about where its value
     * falls.
     */
    public static final int edit_left;
    public static final int edit_message;
    public static final int edit_name;
    public static final int edit_query = 0x7f0a0148;
    public static final int edit_right;
    public static final int edit_text = 0x7f0a014d;
    public static final int edit_text_line1 = 0x7f0a014e;
    public static final int edit_text_line2 = 0x7f0a014f;
    public static final int edit_time = 0x7f0a0150;
    public static final int edit_title;
    public static final int edit_to;
    public static final int edit_value_number;
    public static final int edit_value_text;
    public static final int element = 0x7f0a0158;
    public static final int end = 0x7f0a015a;
    public static final int error = 0x7f0a015e;
    public static final int example = 0x7f0a0164;
    public static final int expand_activities_button = 0x7f0a0166;
    public static final int expanded_menu = 0x7f0a0168;
    public static final int fade = 0x7f0a0169;
    public static final int fill = 0x7f0a016a;
    public static final int filled = 0x7f0a0170;
    public static final int filter_chip = 0x7f0a0171;
    public static final int fixed = 0x7f0a0176;
    public static final int flex_end = 0x7f0a0177;
    public static final int flex_start = 0x7f0a0178;
    public static final int flip = 0x7f0a0179;
    public static final int forever = 0x7f0a017a;
    public static final int fr_acknowledgements = 0x7f0a017b;
    public static final int gauge = 0x7f0a017e;
    public static final int ghost_view = 0x7f0a017f;
    public static final int ghost_view_holder = 0x7f0a0180;
    public static final int gone = 0x7f0a0181;
    public static final int gps_lat = 0x7f0a0182;
    public static final int gps_lon = 0x7f0a0183;
    public static final int graph = 0x7f0a0184;
    public static final int graph_message = 0x7f0a0185;
    public static final int grid = 0x7f0a0188;
    public static final int group_divider = 0x7f0a0189;
    public static final int group_name = 0x7f0a018b;
    public static final int header = 0x7f0a0192;
    public static final int home = 0x7f0a0197;
    public static final int honorRequest = 0x7f0a0199;
    public static final int horizontal = 0x7f0a019a;
    public static final int icon = 0x7f0a019b;
    public static final int icon_button = 0x7f0a019c;
    public static final int icon_group = 0x7f0a019d;
    public static final int icon_only = 0x7f0a019e;
    public static final int icon_widget = 0x7f0a019f;
    public static final int ignore = 0x7f0a01a1;
    public static final int ignoreRequest = 0x7f0a01a2;
    /**
     * image is a blank final (0x7f0a01a3), although nearby names such as ignoreRequest and
     * indicator are constants. The difference affects only inlining and use as a case label, not
     * the value callers see.
     */
    public static final int image;
    public static final int indicator = 0x7f0a01ad;
    public static final int info = 0x7f0a01ae;
    public static final int infowindow_description = 0x7f0a01af;
    public static final int infowindow_title = 0x7f0a01b0;
    public static final int input = 0x7f0a01b1;
    public static final int inputExtractAccessories = 0x7f0a01b2;
    public static final int inputExtractAction = 0x7f0a01b3;
    public static final int invisible = 0x7f0a01bf;
    public static final int italic = 0x7f0a01c0;
    public static final int item_mapping = 0x7f0a01c1;
    public static final int item_max = 0x7f0a01c2;
    public static final int item_min = 0x7f0a01c3;
    public static final int item_pin = 0x7f0a01c4;
    public static final int item_touch_helper_previous_elevation = 0x7f0a01c5;
    public static final int items_layout = 0x7f0a01c6;
    public static final int joystick = 0x7f0a01c7;
    public static final int jumpToEnd = 0x7f0a01c8;
    public static final int jumpToStart = 0x7f0a01c9;
    public static final int label = 0x7f0a01ca;
    public static final int labeled = 0x7f0a01ce;
    public static final int labels = 0x7f0a01cf;
    public static final int largeLabel = 0x7f0a01d0;
    public static final int layout = 0x7f0a01d1;
    public static final int layout_action = 0x7f0a01d2;
    public static final int layout_actions = 0x7f0a01d3;
    /**
     * layout_content is a blank final at 0x7f0a01d4, one below the constant layout_content_text at
     * 0x7f0a01d5, so a shorter name precedes its longer forms in value.
     */
    public static final int layout_content;
    public static final int layout_content_text = 0x7f0a01d5;
    public static final int layout_coordinator = 0x7f0a01d6;
    public static final int layout_dashboard = 0x7f0a01d8;
    public static final int layout_days;
    public static final int layout_fr = 0x7f0a01dc;
    public static final int layout_info = 0x7f0a01de;
    public static final int layout_leftright;
    public static final int layout_location = 0x7f0a01e0;
    public static final int layout_map = 0x7f0a01e2;
    public static final int layout_name = 0x7f0a01e3;
    public static final int layout_scroll;
    public static final int layout_split = 0x7f0a01e8;
    public static final int layout_start = 0x7f0a01e9;
    public static final int layout_stop = 0x7f0a01ec;
    public static final int layout_super_graph = 0x7f0a01ed;
    public static final int layout_timezone = 0x7f0a01ee;
    public static final int layout_top = 0x7f0a01ef;
    public static final int layout_value_number;
    public static final int layout_value_text;
    public static final int layout_video = 0x7f0a01f2;
    public static final int lcd = 0x7f0a01f3;
    public static final int led_state = 0x7f0a01f4;
    public static final int left = 0x7f0a01f5;
    public static final int legend = 0x7f0a01f6;
    public static final int level = 0x7f0a01f7;
    public static final int library_license = 0x7f0a01f8;
    public static final int library_title = 0x7f0a01f9;
    public static final int light = 0x7f0a01fa;
    public static final int line1 = 0x7f0a01fb;
    public static final int line3 = 0x7f0a01fc;
    public static final int linear = 0x7f0a01fd;
    public static final int list = 0x7f0a01ff;
    public static final int listMode = 0x7f0a0200;
    public static final int list_devices = 0x7f0a0201;
    public static final int list_item = 0x7f0a0203;
    public static final int logo = 0x7f0a0208;
    /**
     * map (0x7f0a020a) and max (0x7f0a020f) are blank finals, while masked (0x7f0a020e) between
     * them is a constant. min further down is also a blank final, so code comparing against max
     * and min cannot use them as case labels.
     */
    public static final int map;
    public static final int masked = 0x7f0a020e;
    public static final int max;
    public static final int mdtp_am_label = 0x7f0a0210;
    public static final int mdtp_ampm_layout = 0x7f0a0211;
    public static final int mdtp_animator = 0x7f0a0212;
    public static final int mdtp_cancel = 0x7f0a0213;
    public static final int mdtp_center_view = 0x7f0a0214;
    public static final int mdtp_date_picker_day = 0x7f0a0215;
    public static final int mdtp_date_picker_header = 0x7f0a0216;
    public static final int mdtp_date_picker_month = 0x7f0a0217;
    public static final int mdtp_date_picker_month_and_day = 0x7f0a0218;
    public static final int mdtp_date_picker_year = 0x7f0a0219;
    public static final int mdtp_day_picker_selected_date_layout = 0x7f0a021a;
    public static final int mdtp_done_background = 0x7f0a021b;
    public static final int mdtp_hour_space = 0x7f0a021c;
    public static final int mdtp_hours = 0x7f0a021d;
    public static final int mdtp_minutes = 0x7f0a021e;
    public static final int mdtp_minutes_space = 0x7f0a021f;
    public static final int mdtp_month_text_view = 0x7f0a0220;
    public static final int mdtp_next_month_arrow = 0x7f0a0221;
    public static final int mdtp_ok = 0x7f0a0222;
    public static final int mdtp_pm_label = 0x7f0a0223;
    public static final int mdtp_previous_month_arrow = 0x7f0a0224;
    public static final int mdtp_seconds = 0x7f0a0225;
    public static final int mdtp_seconds_space = 0x7f0a0226;
    public static final int mdtp_separator = 0x7f0a0227;
    public static final int mdtp_separator_seconds = 0x7f0a0228;
    public static final int mdtp_time_display = 0x7f0a0229;
    public static final int mdtp_time_display_background = 0x7f0a022a;
    public static final int mdtp_time_picker = 0x7f0a022b;
    public static final int mdtp_time_picker_dialog = 0x7f0a022c;
    public static final int mdtp_time_picker_header = 0x7f0a022d;
    public static final int message = 0x7f0a022f;
    public static final int min;
    public static final int mini = 0x7f0a0234;
    public static final int month_grid = 0x7f0a0236;
    public static final int month_navigation_bar = 0x7f0a0237;
    public static final int month_navigation_fragment_toggle = 0x7f0a0238;
    public static final int month_navigation_next = 0x7f0a0239;
    public static final int month_navigation_previous = 0x7f0a023a;
    public static final int month_title = 0x7f0a023b;
    public static final int motion_base = 0x7f0a023c;
    public static final int mtrl_calendar_day_selector_frame = 0x7f0a023d;
    public static final int mtrl_calendar_days_of_week = 0x7f0a023e;
    public static final int mtrl_calendar_frame = 0x7f0a023f;
    public static final int mtrl_calendar_main_pane = 0x7f0a0240;
    public static final int mtrl_calendar_months = 0x7f0a0241;
    public static final int mtrl_calendar_selection_frame = 0x7f0a0242;
    public static final int mtrl_calendar_text_input_frame = 0x7f0a0243;
    public static final int mtrl_calendar_year_selector_frame = 0x7f0a0244;
    public static final int mtrl_card_checked_layer_id = 0x7f0a0245;
    public static final int mtrl_child_content_container = 0x7f0a0246;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0a0247;
    public static final int mtrl_picker_fullscreen = 0x7f0a0248;
    public static final int mtrl_picker_header = 0x7f0a0249;
    public static final int mtrl_picker_header_selection_text = 0x7f0a024a;
    public static final int mtrl_picker_header_title_and_selection = 0x7f0a024b;
    public static final int mtrl_picker_header_toggle = 0x7f0a024c;
    public static final int mtrl_picker_text_input_date = 0x7f0a024d;
    public static final int mtrl_picker_text_input_range_end = 0x7f0a024e;
    public static final int mtrl_picker_text_input_range_start = 0x7f0a024f;
    public static final int mtrl_picker_title_text = 0x7f0a0250;
    public static final int multiply = 0x7f0a0251;
    public static final int name = 0x7f0a0252;
    public static final int navigation_bar = 0x7f0a0253;
    public static final int navigation_header_container = 0x7f0a0254;
    public static final int newPassword = 0x7f0a0256;
    public static final int no = 0x7f0a0258;
    public static final int nonExistent = 0x7f0a025a;
    public static final int none = 0x7f0a025b;
    public static final int normal = 0x7f0a025c;
    public static final int notification_background = 0x7f0a025d;
    public static final int notification_main_column = 0x7f0a025e;
    public static final int notification_main_column_container = 0x7f0a025f;
    public static final int nowrap = 0x7f0a0260;
    public static final int off = 0x7f0a0261;
    public static final int offline = 0x7f0a0262;
    public static final int on = 0x7f0a0263;
    public static final int options = 0x7f0a0266;
    public static final int outline = 0x7f0a0269;
    public static final int overlay = 0x7f0a026a;
    public static final int packed = 0x7f0a026b;
    public static final int parallax = 0x7f0a026c;
    public static final int parent = 0x7f0a026d;
    public static final int parentPanel = 0x7f0a026e;
    public static final int parentRelative = 0x7f0a026f;
    public static final int parent_matrix = 0x7f0a0270;
    public static final int password = 0x7f0a0271;
    public static final int password_error = 0x7f0a0272;
    public static final int password_toggle = 0x7f0a0273;
    public static final int path = 0x7f0a0274;
    public static final int pathRelative = 0x7f0a0275;
    public static final int percent = 0x7f0a0277;
    public static final int period_picker = 0x7f0a0278;
    public static final int picker_button = 0x7f0a027b;
    public static final int pin = 0x7f0a027d;
    /**
     * pin1, pin2 and pin3 are consecutive constants, 0x7f0a027e to 0x7f0a0280, directly after pin
     * at 0x7f0a027d. pin_header_text follows at 0x7f0a0281 because digits sort before the
     * underscore.
     */
    public static final int pin1 = 0x7f0a027e;
    public static final int pin2 = 0x7f0a027f;
    public static final int pin3 = 0x7f0a0280;
    public static final int pin_header_text = 0x7f0a0281;
    public static final int position = 0x7f0a0282;
    public static final int positive = 0x7f0a0283;
    public static final int postLayout = 0x7f0a0284;
    public static final int primary = 0x7f0a0286;
    public static final int progress;
    public static final int progress_circular = 0x7f0a0288;
    public static final int progress_horizontal = 0x7f0a0289;
    /**
     * Most prompt_ names are blank finals assigned in the static block. The constants among them
     * are prompt_animation_colors, prompt_animation_mode and prompt_strength.
     */
    public static final int prompt_actions;
    public static final int prompt_animation_colors = 0x7f0a028c;
    public static final int prompt_animation_mode = 0x7f0a028d;
    public static final int prompt_condition;
    public static final int prompt_days;
    public static final int prompt_empty;
    public static final int prompt_help;
    public static final int prompt_location;
    public static final int prompt_or;
    public static final int prompt_select;
    public static final int prompt_strength = 0x7f0a02a0;
    public static final int prompt_time;
    public static final int radio = 0x7f0a02a3;
    public static final int ramp = 0x7f0a02a4;
    public static final int rectangles = 0x7f0a02a6;
    /**
     * recycler_actions through recycler_streams are four consecutive blank finals, 0x7f0a02a8 to
     * 0x7f0a02ab, all assigned in the static block.
     */
    public static final int recycler_actions;
    public static final int recycler_devices;
    public static final int recycler_images;
    public static final int recycler_streams;
    public static final int reverseSawtooth = 0x7f0a02b4;
    public static final int rgb_header = 0x7f0a02b5;
    public static final int right = 0x7f0a02b6;
    public static final int right_icon = 0x7f0a02b7;
    public static final int right_side = 0x7f0a02b8;
    public static final int root = 0x7f0a02bb;
    public static final int rounded = 0x7f0a02bc;
    public static final int row = 0x7f0a02bd;
    public static final int row_reverse = 0x7f0a02be;
    public static final int save_non_transition_alpha = 0x7f0a02bf;
    public static final int save_overlay_view = 0x7f0a02c0;
    public static final int sawtooth = 0x7f0a02c1;
    public static final int scale = 0x7f0a02c2;
    public static final int screen = 0x7f0a02c4;
    public static final int scrollIndicatorDown = 0x7f0a02c6;
    public static final int scrollIndicatorUp = 0x7f0a02c7;
    public static final int scrollView = 0x7f0a02c8;
    public static final int scrollable = 0x7f0a02c9;
    public static final int search_badge = 0x7f0a02ca;
    public static final int search_bar = 0x7f0a02cb;
    public static final int search_button = 0x7f0a02cc;
    public static final int search_close_btn = 0x7f0a02cd;
    public static final int search_edit_frame = 0x7f0a02ce;
    public static final int search_go_btn = 0x7f0a02cf;
    public static final int search_mag_icon = 0x7f0a02d0;
    public static final int search_plate = 0x7f0a02d1;
    public static final int search_src_text = 0x7f0a02d2;
    public static final int search_voice_btn = 0x7f0a02d3;
    public static final int secondary = 0x7f0a02d4;
    public static final int seek;
    public static final int segmented_layout = 0x7f0a02d6;
    public static final int select_color = 0x7f0a02d7;
    public static final int select_color_square = 0x7f0a02d8;
    public static final int select_dialog_listview = 0x7f0a02d9;
    public static final int selected = 0x7f0a02da;
    public static final int separator = 0x7f0a02db;
    /**
     * separator_min, separator_period and separator_sec take 0x7f0a02dc to 0x7f0a02de, in
     * alphabetical rather than any time-unit order.
     */
    public static final int separator_min = 0x7f0a02dc;
    public static final int separator_period = 0x7f0a02dd;
    public static final int separator_sec = 0x7f0a02de;
    public static final int shortcut = 0x7f0a02e0;
    public static final int sin = 0x7f0a02e5;
    public static final int slide = 0x7f0a02e7;
    public static final int slider = 0x7f0a02e8;
    public static final int slope = 0x7f0a02ea;
    public static final int smallLabel = 0x7f0a02eb;
    public static final int snackbar_action = 0x7f0a02ec;
    public static final int snackbar_text = 0x7f0a02ed;
    public static final int space = 0x7f0a02f4;
    public static final int space_around = 0x7f0a02f8;
    public static final int space_between = 0x7f0a02f9;
    public static final int space_evenly = 0x7f0a02fa;
    public static final int spacer = 0x7f0a02fb;
    public static final int spline = 0x7f0a02fc;
    public static final int split_action_bar = 0x7f0a02fd;
    public static final int spread = 0x7f0a02fe;
    public static final int spread_inside = 0x7f0a02ff;
    public static final int square = 0x7f0a0300;
    public static final int src_atop = 0x7f0a0301;
    public static final int src_in = 0x7f0a0302;
    public static final int src_over = 0x7f0a0303;
    public static final int standard = 0x7f0a0304;
    public static final int start = 0x7f0a0305;
    public static final int startHorizontal = 0x7f0a0306;
    public static final int startVertical = 0x7f0a0307;
    public static final int staticLayout = 0x7f0a0309;
    public static final int staticPostLayout = 0x7f0a030a;
    public static final int stop = 0x7f0a0315;
    public static final int stretch = 0x7f0a0316;
    public static final int strobe = 0x7f0a0317;
    public static final int submenuarrow = 0x7f0a0318;
    public static final int submit_area = 0x7f0a0319;
    public static final int subtitle = 0x7f0a031a;
    public static final int switch_button;
    public static final int switch_prompt_left = 0x7f0a0321;
    public static final int switch_prompt_right = 0x7f0a0322;
    public static final int switch_time;
    public static final int switch_view = 0x7f0a0326;
    public static final int tabMode = 0x7f0a0327;
    public static final int table = 0x7f0a0328;
    public static final int tablet = 0x7f0a0329;
    public static final int tabs = 0x7f0a032a;
    public static final int tag = 0x7f0a032b;
    public static final int tag_accessibility_actions = 0x7f0a032c;
    public static final int tag_accessibility_clickable_spans = 0x7f0a032d;
    public static final int tag_accessibility_heading = 0x7f0a032e;
    public static final int tag_accessibility_pane_title = 0x7f0a032f;
    public static final int tag_screen_reader_focusable = 0x7f0a0330;
    public static final int tag_transition_group = 0x7f0a0331;
    public static final int tag_unhandled_key_event_manager = 0x7f0a0332;
    public static final int tag_unhandled_key_listeners = 0x7f0a0333;
    public static final int terminal_input = 0x7f0a0335;
    public static final int terminal_output = 0x7f0a0336;
    public static final int test_checkbox_android_button_tint = 0x7f0a0337;
    public static final int test_checkbox_app_button_tint = 0x7f0a0338;
    public static final int text = 0x7f0a0339;
    public static final int text2 = 0x7f0a033a;
    public static final int textSpacerNoButtons = 0x7f0a033c;
    public static final int textSpacerNoTitle = 0x7f0a033d;
    public static final int text_empty_scan = 0x7f0a033f;
    public static final int text_error = 0x7f0a0340;
    public static final int text_input_end_icon = 0x7f0a0341;
    public static final int text_input_start_icon = 0x7f0a0342;
    public static final int text_pin = 0x7f0a0343;
    public static final int textinput_counter = 0x7f0a0345;
    public static final int textinput_error = 0x7f0a0346;
    public static final int textinput_helper_text = 0x7f0a0347;
    public static final int tiles = 0x7f0a0348;
    public static final int time = 0x7f0a0349;
    /**
     * title is a blank final (0x7f0a034d), while the longer names built on it are constants, such
     * as titleDividerNoCustom (0x7f0a034e) and title_edit_text (0x7f0a0350). A capital D sorts
     * before the underscore, which fixes their relative order.
     */
    public static final int title;
    public static final int titleDividerNoCustom = 0x7f0a034e;
    public static final int title_edit_text = 0x7f0a0350;
    public static final int title_pin_mode = 0x7f0a0356;
    public static final int title_template = 0x7f0a0358;
    public static final int toolbar;
    public static final int top = 0x7f0a035b;
    public static final int topPanel = 0x7f0a035c;
    public static final int touch_outside = 0x7f0a035d;
    public static final int transition_current_scene = 0x7f0a0360;
    public static final int transition_layout_save = 0x7f0a0361;
    public static final int transition_position = 0x7f0a0362;
    public static final int transition_scene_layoutid_cache = 0x7f0a0363;
    public static final int transition_transform = 0x7f0a0364;
    public static final int triangle = 0x7f0a0365;
    public static final int unchecked = 0x7f0a0367;
    public static final int undone = 0x7f0a0368;
    public static final int uniform = 0x7f0a0369;
    public static final int unlabeled = 0x7f0a036a;
    public static final int up = 0x7f0a036b;
    public static final int url = 0x7f0a036c;
    /**
     * value (0x7f0a0370) is a blank final and values (0x7f0a0371) is a constant. At a call site
     * both read the same way, but only values can serve as a case label.
     */
    public static final int value;
    public static final int values = 0x7f0a0371;
    public static final int version = 0x7f0a0372;
    public static final int vertical = 0x7f0a0373;
    public static final int videoview = 0x7f0a0375;
    public static final int view_medium = 0x7f0a0376;
    public static final int view_offset_helper = 0x7f0a0377;
    public static final int view_strong = 0x7f0a0378;
    public static final int view_very_strong = 0x7f0a0379;
    public static final int view_weak = 0x7f0a037a;
    public static final int visible = 0x7f0a037b;
    public static final int warning = 0x7f0a037c;
    public static final int webview = 0x7f0a037d;
    public static final int wheel = 0x7f0a037e;
    /**
     * wheel_hour, wheel_minute, wheel_period and wheel_sec are consecutive, 0x7f0a037f to
     * 0x7f0a0382, following wheel at 0x7f0a037e.
     */
    public static final int wheel_hour = 0x7f0a037f;
    public static final int wheel_minute = 0x7f0a0380;
    public static final int wheel_period = 0x7f0a0381;
    public static final int wheel_sec = 0x7f0a0382;
    public static final int white = 0x7f0a0383;
    public static final int wide = 0x7f0a0384;
    /**
     * The four widget_bg_ fields take consecutive values, 0x7f0a0385 to 0x7f0a0388, in
     * alphabetical order of their suffixes.
     */
    public static final int widget_bg_back = 0x7f0a0385;
    public static final int widget_bg_face = 0x7f0a0386;
    public static final int widget_bg_highlight = 0x7f0a0387;
    public static final int widget_bg_shadow = 0x7f0a0388;
    public static final int wrap = 0x7f0a038b;
    public static final int wrap_content = 0x7f0a038c;
    /**
     * wrap_reverse holds the highest value in the class, 0x7f0a038d, matching its place as the
     * last name in sort order.
     */
    public static final int wrap_reverse = 0x7f0a038d;

    // Assigned at class initialization, so these are not compile-time constants
    static {
        // Each blank final declared above must be assigned exactly once in this block, or the
        // class does not compile, so a new blank final field needs its assignment added here. The
        // block runs once when ViewIds is initialized. It reads no other class and only stores
        // literals, so readers from other classes see the assigned values.
        action_add_automation = 0x7f0a0036;
        action_close = 0x7f0a004b;
        action_datastream = 0x7f0a0056;
        action_device = 0x7f0a0058;
        action_location = 0x7f0a0067;
        action_my_location = 0x7f0a006f;
        action_save_automation = 0x7f0a0085;
        action_settings = 0x7f0a0088;
        action_suntime = 0x7f0a008c;
        action_time = 0x7f0a008e;
        action_time_of_day = 0x7f0a008f;
        action_timezone = 0x7f0a0090;
        // Every line here stores a literal, so the order of the assignments has no effect on the
        // values. They are listed in name order only to mirror the declarations.
        automation_condition = 0x7f0a00aa;
        automation_cover = 0x7f0a00ac;
        automation_datastream = 0x7f0a00ad;
        automation_date = 0x7f0a00ae;
        automation_description = 0x7f0a00af;
        automation_enabled = 0x7f0a00b0;
        automation_ignore_period = 0x7f0a00b1;
        automation_image = 0x7f0a00b2;
        automation_repeat = 0x7f0a00b4;
        automation_status = 0x7f0a00b5;
        automation_time = 0x7f0a00b6;
        automation_title = 0x7f0a00b7;
        block_org_location = 0x7f0a00bf;
        button_continue = 0x7f0a00cb;
        center_pin = 0x7f0a00de;
        check = 0x7f0a00e2;
        color_button = 0x7f0a00f4;
        conditions = 0x7f0a00f7;
        day_1 = 0x7f0a010b;
        day_2 = 0x7f0a010c;
        day_3 = 0x7f0a010d;
        day_4 = 0x7f0a010e;
        day_5 = 0x7f0a010f;
        day_6 = 0x7f0a0110;
        day_7 = 0x7f0a0111;
        edit_left = 0x7f0a0142;
        edit_message = 0x7f0a0143;
        edit_name = 0x7f0a0144;
        edit_right = 0x7f0a0149;
        edit_title = 0x7f0a0151;
        edit_to = 0x7f0a0152;
        edit_value_number = 0x7f0a0154;
        edit_value_text = 0x7f0a0155;
        image = 0x7f0a01a3;
        layout_content = 0x7f0a01d4;
        layout_days = 0x7f0a01d9;
        layout_leftright = 0x7f0a01df;
        layout_scroll = 0x7f0a01e6;
        layout_value_number = 0x7f0a01f0;
        layout_value_text = 0x7f0a01f1;
        // map, max and min are assigned here. Their values fall among constants declared near
        // them, for example max at 0x7f0a020f right after masked at 0x7f0a020e.
        map = 0x7f0a020a;
        max = 0x7f0a020f;
        min = 0x7f0a0233;
        // progress is 0x7f0a0287, one below progress_circular (0x7f0a0288), so the plain name
        // precedes its longer forms in value here as elsewhere.
        progress = 0x7f0a0287;
        prompt_actions = 0x7f0a028b;
        prompt_condition = 0x7f0a028e;
        prompt_days = 0x7f0a0290;
        prompt_empty = 0x7f0a0291;
        prompt_help = 0x7f0a0293;
        prompt_location = 0x7f0a0296;
        prompt_or = 0x7f0a029b;
        prompt_select = 0x7f0a029e;
        prompt_time = 0x7f0a02a1;
        recycler_actions = 0x7f0a02a8;
        recycler_devices = 0x7f0a02a9;
        recycler_images = 0x7f0a02aa;
        recycler_streams = 0x7f0a02ab;
        // seek (0x7f0a02d5) falls between the constants secondary (0x7f0a02d4) and
        // segmented_layout (0x7f0a02d6). The blank final takes its place in the sequence like any
        // constant.
        seek = 0x7f0a02d5;
        switch_button = 0x7f0a031d;
        switch_time = 0x7f0a0325;
        title = 0x7f0a034d;
        // toolbar (0x7f0a035a) sits just below top (0x7f0a035b) because o sorts before p when
        // toolbar and top are compared.
        toolbar = 0x7f0a035a;
        // This is the last assignment. Once the block ends, ViewIds is fully initialized and every
        // later read of these fields returns the values stored here.
        value = 0x7f0a0370;
    }
}
