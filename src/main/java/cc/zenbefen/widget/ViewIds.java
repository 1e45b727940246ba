/*
 * Maps several hundred names to int values through public static final fields of a final class;
 * nothing here derives or changes a value. Fields with inline initializers are compile-time
 * constants, so each reading class gets its own copy at compile time, and reading one does not
 * initialize ViewIds. The 21 blank finals are instead read from the class at run time, and the
 * first such read runs the static block. All groups draw from one number sequence, so look values
 * up by field name, never by arithmetic on another value.
 */
package cc.zenbefen.widget;

public final class ViewIds {
    /**
     * These four are constant expressions, so readers compiled earlier keep the old number until
     * they are rebuilt. They are also out of value order: radio (2131362467) is declared after
     * text_pin (2131362627).
     */
    public static final int color = 2131362035;
    public static final int line1 = 2131362299;
    public static final int text_pin = 2131362627;
    public static final int radio = 2131362467;

    /**
     * Each blank final must be assigned exactly once in the static block, and Java rejects a
     * second assignment as well as any path that leaves one unset. Position here is unrelated to
     * value: view_medium (2131362678) and view_strong (2131362680) bracket view_offset_helper
     * (2131362679) from the long list below.
     */
    public static final int view_medium;
    public static final int view_strong;
    public static final int view_very_strong;
    public static final int view_weak;
    public static final int address;
    public static final int edit_text;
    public static final int error;
    public static final int icon;
    public static final int item_mapping;
    public static final int item_max;
    public static final int item_min;
    public static final int item_pin;
    public static final int password_error;
    public static final int picker_button;
    public static final int prompt_strength;
    public static final int right_icon;
    public static final int subtitle;
    public static final int switch_button;
    public static final int switch_prompt_left;
    public static final int switch_prompt_right;
    public static final int title;

    // Assigned here rather than inline, so these are not compile-time constants
    static {
        // These assignments run in textual order when ViewIds is initialized. No assignment reads
        // another field, so reordering these lines changes no result. Their values interleave with
        // the inline list; for example, address (2131361943) lands between add (2131361942) and
        // alertTitle (2131361946).
        view_medium = 2131362678;
        view_strong = 2131362680;
        view_very_strong = 2131362681;
        view_weak = 2131362682;
        address = 2131361943;
        edit_text = 2131362125;
        error = 2131362142;
        icon = 2131362203;
        item_mapping = 2131362241;
        item_max = 2131362242;
        item_min = 2131362243;
        item_pin = 2131362244;
        password_error = 2131362418;
        picker_button = 2131362427;
        prompt_strength = 2131362464;
        right_icon = 2131362487;
        subtitle = 2131362586;
        switch_button = 2131362589;
        switch_prompt_left = 2131362593;
        switch_prompt_right = 2131362594;
        title = 2131362637;
    }

    /**
     * This group has a hole: NO_DEBUG is 2131361798 and SHOW_ALL is 2131361800. Stepping from
     * NO_DEBUG by one therefore gives 2131361799, not SHOW_ALL.
     */
    public static final int NO_DEBUG = 2131361798;
    public static final int SHOW_ALL = 2131361800;
    public static final int SHOW_PATH = 2131361801;
    public static final int SHOW_PROGRESS = 2131361802;

    /**
     * The corner values are declared START before END but numbered the other way round. TOP_START
     * (2131361805) exceeds TOP_END (2131361804), and BOTTOM_START (2131361794) exceeds BOTTOM_END
     * (2131361793). Any ordering or range test over them must use the exact fields rather than
     * assume START is the smaller.
     */
    public static final int TOP_START = 2131361805;
    public static final int TOP_END = 2131361804;
    public static final int BOTTOM_START = 2131361794;
    public static final int BOTTOM_END = 2131361793;

    /**
     * From accelerate (2131361806), one above TOP_START, to the end of the class, each value is
     * larger than the one before it, with frequent jumps. For example, action_bar_title
     * (2131361863) is followed by action_container (2131361871), so counting fields does not give
     * a value range.
     */
    public static final int accelerate = 2131361806;
    public static final int accessibility_action_clickable_span = 2131361807;
    /**
     * Suffixes are ordered as text, so _10 to _19 come between _1 and _2.
     * accessibility_custom_action_1 is 2131361809, _10 is 2131361810 and _2 is 2131361820. The
     * value for index n is therefore not _0 plus n: for index 2 that sum gives 2131361810, which
     * is _10.
     */
    public static final int accessibility_custom_action_0 = 2131361808;
    public static final int accessibility_custom_action_1 = 2131361809;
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
    public static final int accessibility_custom_action_30 = 2131361832;
    public static final int accessibility_custom_action_31 = 2131361833;
    public static final int accessibility_custom_action_4 = 2131361834;
    public static final int accessibility_custom_action_5 = 2131361835;
    public static final int accessibility_custom_action_6 = 2131361836;
    public static final int accessibility_custom_action_7 = 2131361837;
    public static final int accessibility_custom_action_8 = 2131361838;
    public static final int accessibility_custom_action_9 = 2131361839;
    /**
     * The action_bar fields are consecutive, from 2131361857 to 2131361863. However, 17 unused
     * values separate them from accessibility_custom_action_9 (2131361839), so a run of adjacent
     * values can end at any field.
     */
    public static final int action_bar = 2131361857;
    public static final int action_bar_activity_content = 2131361858;
    public static final int action_bar_container = 2131361859;
    public static final int action_bar_root = 2131361860;
    public static final int action_bar_spinner = 2131361861;
    public static final int action_bar_subtitle = 2131361862;
    public static final int action_bar_title = 2131361863;
    public static final int action_container = 2131361871;
    public static final int action_context_bar = 2131361872;
    public static final int action_divider = 2131361882;
    public static final int action_image = 2131361890;
    public static final int action_menu_divider = 2131361898;
    public static final int action_menu_presenter = 2131361899;
    public static final int action_mode_bar = 2131361900;
    public static final int action_mode_bar_stub = 2131361901;
    public static final int action_mode_close_button = 2131361902;
    public static final int action_text = 2131361933;
    public static final int actions = 2131361940;
    public static final int activity_chooser_view_content = 2131361941;
    public static final int add = 2131361942;
    public static final int alertTitle = 2131361946;
    public static final int aligned = 2131361947;
    public static final int all = 2131361948;
    public static final int animateToEnd = 2131361951;
    public static final int animateToStart = 2131361952;
    public static final int any = 2131361953;
    public static final int asConfigured = 2131361956;
    public static final int async = 2131361957;
    public static final int auto = 2131361958;
    public static final int autoComplete = 2131361959;
    public static final int autoCompleteToEnd = 2131361960;
    public static final int autoCompleteToStart = 2131361961;
    public static final int baseline = 2131361980;
    public static final int block = 2131361982;
    public static final int block_title = 2131361984;
    public static final int blocking = 2131361985;
    public static final int bottom = 2131361986;
    public static final int bounce = 2131361988;
    /**
     * buttonPanel (2131361990) precedes button_connect (2131361994), and button_disconnect
     * (2131361997) is five below button_pin (2131362002). Within this group, only button_pin and
     * button_pin_header (2131362003) are adjacent.
     */
    public static final int buttonPanel = 2131361990;
    public static final int button_connect = 2131361994;
    public static final int button_disconnect = 2131361997;
    public static final int button_pin = 2131362002;
    public static final int button_pin_header = 2131362003;
    public static final int cancel_button = 2131362011;
    public static final int center = 2131362012;
    public static final int chain = 2131362016;
    public static final int check = 2131362018;
    public static final int checkbox = 2131362022;
    public static final int checked = 2131362023;
    public static final int chip = 2131362025;
    public static final int chip_group = 2131362026;
    public static final int chronometer = 2131362027;
    public static final int clear_text = 2131362029;
    /**
     * color (2131362035), declared with the inline constants at the top, takes a value between
     * clear_text (2131362029) and column (2131362037). A value from the top groups can therefore
     * fall inside any stretch of this list.
     */
    public static final int column = 2131362037;
    public static final int column_reverse = 2131362038;
    public static final int confirm_button = 2131362040;
    public static final int connected_text = 2131362041;
    public static final int connecting = 2131362042;
    public static final int container = 2131362043;
    public static final int content = 2131362044;
    public static final int contentPanel = 2131362045;
    public static final int coordinator = 2131362048;
    public static final int cos = 2131362049;
    public static final int critical = 2131362052;
    public static final int custom = 2131362053;
    public static final int customPanel = 2131362054;
    public static final int cut = 2131362055;
    public static final int dark = 2131362056;
    public static final int date_picker_actions = 2131362058;
    public static final int decelerate = 2131362068;
    public static final int decelerateAndComplete = 2131362069;
    public static final int decor_content_parent = 2131362071;
    public static final int defaultStrategy = 2131362072;
    public static final int default_activity_button = 2131362073;
    public static final int deltaRelative = 2131362074;
    public static final int design_bottom_sheet = 2131362076;
    public static final int design_menu_item_action_area = 2131362077;
    public static final int design_menu_item_action_area_stub = 2131362078;
    public static final int design_menu_item_text = 2131362079;
    public static final int design_navigation_view = 2131362080;
    public static final int dialog_button = 2131362085;
    public static final int dragDown = 2131362092;
    public static final int dragLeft = 2131362093;
    public static final int dragRight = 2131362094;
    public static final int dragUp = 2131362095;
    public static final int dropdown_menu = 2131362098;
    public static final int easeIn = 2131362099;
    public static final int easeInOut = 2131362100;
    public static final int easeOut = 2131362101;
    public static final int edit_query = 2131362120;
    public static final int edit_text_line1 = 2131362126;
    public static final int edit_text_line2 = 2131362127;
    public static final int element = 2131362136;
    /**
     * error (2131362142), assigned in the static block, sits between end (2131362138) and
     * expand_activities_button (2131362150). edit_text (2131362125) likewise lies between
     * edit_query (2131362120) and edit_text_line1 (2131362126).
     */
    public static final int end = 2131362138;
    public static final int expand_activities_button = 2131362150;
    public static final int expanded_menu = 2131362152;
    public static final int fade = 2131362153;
    public static final int fill = 2131362154;
    public static final int filled = 2131362160;
    public static final int filter_chip = 2131362161;
    public static final int fixed = 2131362166;
    public static final int flex_end = 2131362167;
    public static final int flex_start = 2131362168;
    public static final int flip = 2131362169;
    public static final int forever = 2131362170;
    public static final int ghost_view = 2131362175;
    public static final int ghost_view_holder = 2131362176;
    public static final int gone = 2131362177;
    public static final int group_divider = 2131362185;
    public static final int header = 2131362194;
    public static final int home = 2131362199;
    public static final int honorRequest = 2131362201;
    public static final int horizontal = 2131362202;
    public static final int icon_group = 2131362205;
    public static final int ignore = 2131362209;
    public static final int ignoreRequest = 2131362210;
    public static final int image = 2131362211;
    public static final int info = 2131362222;
    public static final int infowindow_description = 2131362223;
    public static final int infowindow_title = 2131362224;
    public static final int inputExtractAccessories = 2131362226;
    public static final int inputExtractAction = 2131362227;
    public static final int invisible = 2131362239;
    public static final int italic = 2131362240;
    /**
     * italic (2131362240), the four static-block item_ fields (item_mapping to item_pin,
     * 2131362241 to 2131362244) and item_touch_helper_previous_elevation (2131362245) form one
     * unbroken run. Adding a field with any value in that span would collide with one of them.
     */
    public static final int item_touch_helper_previous_elevation = 2131362245;
    public static final int jumpToEnd = 2131362248;
    public static final int jumpToStart = 2131362249;
    public static final int labeled = 2131362254;
    public static final int largeLabel = 2131362256;
    public static final int layout = 2131362257;
    public static final int layout_split = 2131362280;
    public static final int left = 2131362293;
    public static final int legend = 2131362294;
    public static final int light = 2131362298;
    /**
     * line3 (2131362300) follows light (2131362298); the value between them, 2131362299, belongs
     * to line1, declared among the inline constants at the top.
     */
    public static final int line3 = 2131362300;
    public static final int linear = 2131362301;
    public static final int listMode = 2131362304;
    public static final int list_item = 2131362307;
    public static final int masked = 2131362318;
    public static final int max = 2131362319;
    public static final int message = 2131362351;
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
     * From month_grid (2131362358) through multiply (2131362385), the 28 fields here take
     * consecutive values with no skip. This includes the 20 mtrl_calendar_ and mtrl_picker_ fields
     * from 2131362365 to 2131362384.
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
    public static final int on = 2131362403;
    public static final int outline = 2131362409;
    public static final int packed = 2131362411;
    public static final int parallax = 2131362412;
    public static final int parent = 2131362413;
    public static final int parentPanel = 2131362414;
    public static final int parentRelative = 2131362415;
    public static final int parent_matrix = 2131362416;
    public static final int password = 2131362417;
    /**
     * password_error (2131362418), assigned in the static block, fills the value between password
     * (2131362417) and password_toggle (2131362419). picker_button (2131362427) falls between
     * percent (2131362423) and pin (2131362429).
     */
    public static final int password_toggle = 2131362419;
    public static final int path = 2131362420;
    public static final int pathRelative = 2131362421;
    public static final int percent = 2131362423;
    public static final int pin = 2131362429;
    public static final int pin_header_text = 2131362433;
    public static final int position = 2131362434;
    public static final int positive = 2131362435;
    public static final int postLayout = 2131362436;
    public static final int primary = 2131362438;
    public static final int progress_circular = 2131362440;
    public static final int progress_horizontal = 2131362441;
    /**
     * Between progress_horizontal (2131362441) and rectangles (2131362470) lie two values declared
     * elsewhere: prompt_strength (2131362464) from the static block and radio (2131362467) from
     * the top group.
     */
    public static final int rectangles = 2131362470;
    public static final int reverseSawtooth = 2131362484;
    public static final int right = 2131362486;
    /**
     * right_icon (2131362487) from the static block sits exactly between right (2131362486) and
     * right_side (2131362488).
     */
    public static final int right_side = 2131362488;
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
    /**
     * scrollIndicatorDown (2131362502) through secondary (2131362516) are 15 consecutive values,
     * so the search_ fields sit inside a longer run. A test for the search_ range alone must use
     * search_badge (2131362506) and search_voice_btn (2131362515) as its bounds.
     */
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
    public static final int select_dialog_listview = 2131362521;
    public static final int selected = 2131362522;
    public static final int shortcut = 2131362528;
    public static final int sin = 2131362533;
    public static final int slide = 2131362535;
    public static final int smallLabel = 2131362539;
    public static final int snackbar_action = 2131362540;
    public static final int snackbar_text = 2131362541;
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
    public static final int staticLayout = 2131362569;
    public static final int staticPostLayout = 2131362570;
    public static final int stop = 2131362581;
    public static final int stretch = 2131362582;
    public static final int strobe = 2131362583;
    public static final int submenuarrow = 2131362584;
    public static final int submit_area = 2131362585;
    /**
     * The values between submit_area (2131362585) and tabMode (2131362599) include static-block
     * fields: subtitle (2131362586), switch_button (2131362589), switch_prompt_left (2131362593)
     * and switch_prompt_right (2131362594).
     */
    public static final int tabMode = 2131362599;
    public static final int tablet = 2131362601;
    /**
     * tag (2131362603) and the eight tag_ fields take 2131362603 to 2131362611 without a skip.
     * test_checkbox_android_button_tint follows at 2131362615, leaving three values unused in this
     * class.
     */
    public static final int tag = 2131362603;
    public static final int tag_accessibility_actions = 2131362604;
    public static final int tag_accessibility_clickable_spans = 2131362605;
    public static final int tag_accessibility_heading = 2131362606;
    public static final int tag_accessibility_pane_title = 2131362607;
    public static final int tag_screen_reader_focusable = 2131362608;
    public static final int tag_transition_group = 2131362609;
    public static final int tag_unhandled_key_event_manager = 2131362610;
    public static final int tag_unhandled_key_listeners = 2131362611;
    public static final int test_checkbox_android_button_tint = 2131362615;
    public static final int test_checkbox_app_button_tint = 2131362616;
    public static final int text = 2131362617;
    public static final int text2 = 2131362618;
    public static final int textSpacerNoButtons = 2131362620;
    public static final int textSpacerNoTitle = 2131362621;
    public static final int text_error = 2131362624;
    public static final int text_input_end_icon = 2131362625;
    /**
     * text_pin (2131362627), declared at the top of the class, is the value just after
     * text_input_start_icon (2131362626). textinput_counter then continues at 2131362629.
     */
    public static final int text_input_start_icon = 2131362626;
    public static final int textinput_counter = 2131362629;
    public static final int textinput_error = 2131362630;
    public static final int textinput_helper_text = 2131362631;
    public static final int time = 2131362633;
    /**
     * title (2131362637), assigned in the static block, is one below titleDividerNoCustom
     * (2131362638). The two are adjacent in value though declared far apart.
     */
    public static final int titleDividerNoCustom = 2131362638;
    public static final int title_edit_text = 2131362640;
    public static final int title_pin_mode = 2131362646;
    public static final int title_template = 2131362648;
    public static final int top = 2131362651;
    public static final int topPanel = 2131362652;
    public static final int touch_outside = 2131362653;
    /**
     * transition_current_scene through transition_transform occupy 2131362656 to 2131362660, and
     * triangle continues at 2131362661. A test over 2131362656..2131362660 accepts exactly these
     * five fields.
     */
    public static final int transition_current_scene = 2131362656;
    public static final int transition_layout_save = 2131362657;
    public static final int transition_position = 2131362658;
    public static final int transition_scene_layoutid_cache = 2131362659;
    public static final int transition_transform = 2131362660;
    public static final int triangle = 2131362661;
    public static final int unchecked = 2131362663;
    public static final int uniform = 2131362665;
    public static final int unlabeled = 2131362666;
    public static final int up = 2131362667;
    public static final int vertical = 2131362675;
    public static final int view_offset_helper = 2131362679;
    public static final int visible = 2131362683;
    public static final int warning = 2131362684;
    public static final int white = 2131362691;
    /**
     * The four widget_bg_ fields run from 2131362693 to 2131362696 in declaration order, two
     * values above white (2131362691).
     */
    public static final int widget_bg_back = 2131362693;
    public static final int widget_bg_face = 2131362694;
    public static final int widget_bg_highlight = 2131362695;
    public static final int widget_bg_shadow = 2131362696;
    /**
     * wrap_reverse (2131362701) is the largest value in ViewIds, and BOTTOM_END (2131361793) is
     * the smallest. Every field here therefore lies between those two numbers.
     */
    public static final int wrap = 2131362699;
    public static final int wrap_content = 2131362700;
    public static final int wrap_reverse = 2131362701;
}
