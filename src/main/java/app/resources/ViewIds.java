/*
 * Holds a flat table of public int constants, one per name, that other code reads by name. It has
 * no methods, no mutable state and no call order. Values increase strictly from one line to the
 * next, following the names' character-code order. Uppercase-led names sort first, and digits and
 * uppercase letters sort ahead of the underscore. As compile-time constants, the numbers are
 * copied into every reading class at build time, so callers must be recompiled after any change.
 * The range, 2131361801 to 2131363041, lies well below every value in StringIds, so the two tables
 * never share a number.
 */
package app.resources;

/**
 * Being final, no subclass can extend or shadow the table. Its members are plain ints, so the
 * compiler cannot tell a ViewIds value from a StringIds value. Passing one where the other is
 * expected compiles, and only the separate numeric ranges distinguish them at run time.
 */
public final class ViewIds {
    /**
     * The uppercase-led names take the lowest values because uppercase sorts before lowercase.
     * Even here the values are not contiguous: 2131361801 is followed by 2131361803.
     */
    public static final int NO_DEBUG = 2131361801;
    public static final int SHOW_ALL = 2131361803;
    public static final int SHOW_PATH = 2131361804;
    public static final int SHOW_PROGRESS = 2131361805;
    public static final int accelerate = 2131361809;
    /**
     * action0 (2131361844) sits before action_bar (2131361862) because the digit 0 sorts before
     * the underscore. The names that follow then rise one step at a time up to 2131361879.
     */
    public static final int action0 = 2131361844;
    public static final int action_bar = 2131361862;
    public static final int action_bar_activity_content = 2131361863;
    public static final int action_bar_container = 2131361864;
    public static final int action_bar_root = 2131361865;
    public static final int action_bar_spinner = 2131361866;
    public static final int action_bar_subtitle = 2131361867;
    public static final int action_bar_title = 2131361868;
    public static final int action_container = 2131361869;
    public static final int action_context_bar = 2131361870;
    public static final int action_divider = 2131361871;
    public static final int action_image = 2131361872;
    public static final int action_menu_divider = 2131361873;
    public static final int action_menu_presenter = 2131361874;
    public static final int action_mode_bar = 2131361875;
    public static final int action_mode_bar_stub = 2131361876;
    public static final int action_mode_close_button = 2131361877;
    public static final int action_text = 2131361878;
    public static final int actions = 2131361879;
    public static final int activity_chooser_view_content = 2131361881;
    public static final int add = 2131361882;
    public static final int alertTitle = 2131361897;
    public static final int aligned = 2131361898;
    public static final int all_instructions_container = 2131361901;
    public static final int animateToEnd = 2131361904;
    public static final int animateToStart = 2131361905;
    public static final int asConfigured = 2131361913;
    public static final int async = 2131361914;
    public static final int autoComplete = 2131361916;
    public static final int autoCompleteToEnd = 2131361918;
    public static final int autoCompleteToStart = 2131361919;
    public static final int baseline = 2131361924;
    public static final int blocking = 2131361935;
    public static final int bottom = 2131361939;
    public static final int bounce = 2131361942;
    /**
     * btn_capture (2131361995) and button_capture (2131362005) read alike but hold different
     * values, as do cancel_btn and cancel_button below. Replacing one with its look-alike silently
     * yields a different id.
     */
    public static final int btn_capture = 2131361995;
    public static final int buttonFlash = 2131361997;
    public static final int buttonPanel = 2131361999;
    /**
     * button_ChangeCamera (2131362000) precedes button_capture (2131362005) because the uppercase
     * C sorts before the lowercase c. The casing of a name therefore affects where its value
     * falls.
     */
    public static final int button_ChangeCamera = 2131362000;
    public static final int button_capture = 2131362005;
    public static final int button_retake = 2131362008;
    public static final int cameraCaptureContainer = 2131362012;
    public static final int cameraRetakeContainer = 2131362013;
    public static final int camera_instruction = 2131362014;
    public static final int camera_instruction_recording = 2131362015;
    public static final int camera_instructions = 2131362016;
    public static final int camera_preview = 2131362017;
    public static final int camera_top_container = 2131362018;
    public static final int cancel_action = 2131362019;
    public static final int cancel_btn = 2131362020;
    public static final int cancel_button = 2131362021;
    public static final int center = 2131362031;
    public static final int chain = 2131362058;
    public static final int check = 2131362062;
    public static final int checkbox = 2131362064;
    public static final int chronometer = 2131362071;
    public static final int con_btn = 2131362086;
    public static final int content = 2131362095;
    public static final int contentPanel = 2131362096;
    public static final int cos = 2131362109;
    public static final int countDownTextView = 2131362110;
    public static final int crossIconImageView = 2131362124;
    public static final int custom = 2131362128;
    public static final int customPanel = 2131362129;
    public static final int decelerate = 2131362146;
    public static final int decelerateAndComplete = 2131362147;
    public static final int decor_content_parent = 2131362151;
    public static final int default_activity_button = 2131362152;
    public static final int deltaRelative = 2131362154;
    public static final int detailsTextView = 2131362163;
    /**
     * These six names take consecutive values from 2131362186 to 2131362191 in alphabetical order:
     * Down, End, Left, Right, Start, Up. The numbers follow spelling, not any directional pairing,
     * so opposite directions are not a fixed distance apart.
     */
    public static final int dragDown = 2131362186;
    public static final int dragEnd = 2131362187;
    public static final int dragLeft = 2131362188;
    public static final int dragRight = 2131362189;
    public static final int dragStart = 2131362190;
    public static final int dragUp = 2131362191;
    public static final int easeIn = 2131362209;
    public static final int easeInOut = 2131362210;
    public static final int easeOut = 2131362211;
    public static final int edit_query = 2131362216;
    public static final int end = 2131362248;
    public static final int end_padder = 2131362250;
    public static final int expand_activities_button = 2131362255;
    public static final int expanded_menu = 2131362256;
    public static final int extraction_preloader_gf = 2131362259;
    /**
     * The ordinal section names are scattered by spelling. fifthInstructionSection is 2131362267,
     * firstInstructionSection 2131362278, fourthInstructionSection 2131362294,
     * secondInstructionSection 2131362676 and thirdInstructionSection 2131362793. Code that visits
     * the sections from first to fifth must list each constant explicitly rather than step through
     * a range.
     */
    public static final int fifthInstructionSection = 2131362267;
    public static final int fifthPoint5 = 2131362268;
    /**
     * first (2131362277), firstInstructionSection (2131362278) and first_line (2131362279) show
     * the sort rule at work. A bare prefix comes first, then an uppercase continuation, then an
     * underscore continuation.
     */
    public static final int first = 2131362277;
    public static final int firstInstructionSection = 2131362278;
    public static final int first_line = 2131362279;
    public static final int fiveInstructionTextView = 2131362285;
    public static final int flash_container = 2131362287;
    public static final int flip = 2131362288;
    public static final int forever = 2131362291;
    public static final int fourthInstructionSection = 2131362294;
    public static final int fourthInstructionTextView = 2131362295;
    public static final int gone = 2131362303;
    public static final int group_divider = 2131362307;
    public static final int heading = 2131362313;
    public static final int headingLayout = 2131362314;
    public static final int headingTextView = 2131362315;
    public static final int home = 2131362323;
    public static final int honorRequest = 2131362329;
    public static final int icon = 2131362333;
    public static final int icon_group = 2131362334;
    public static final int ignore = 2131362337;
    public static final int ignoreRequest = 2131362338;
    public static final int image = 2131362339;
    public static final int info = 2131362379;
    public static final int innerView = 2131362381;
    public static final int instructionHeadingTextView = 2131362383;
    public static final int instructionTextView = 2131362384;
    public static final int invisible = 2131362386;
    public static final int italic = 2131362388;
    public static final int jumpToEnd = 2131362390;
    public static final int jumpToStart = 2131362391;
    public static final int layout = 2131362395;
    public static final int left = 2131362409;
    /**
     * line1 and line3 take the consecutive values 2131362413 and 2131362414. A digit suffix in a
     * name does not predict the distance between values.
     */
    public static final int line1 = 2131362413;
    public static final int line3 = 2131362414;
    public static final int linear = 2131362415;
    public static final int link_tv = 2131362416;
    /**
     * list (2131362417) and listMode (2131362418) come before list_image (2131362420) by the same
     * uppercase-before-underscore rule. The step of two between them shows that values skip even
     * within one prefix.
     */
    public static final int list = 2131362417;
    public static final int listMode = 2131362418;
    public static final int list_image = 2131362420;
    public static final int list_images = 2131362421;
    public static final int list_item = 2131362422;
    public static final int main_image = 2131362448;
    public static final int main_tv = 2131362449;
    public static final int media_actions = 2131362474;
    public static final int message = 2131362487;
    public static final int middle = 2131362490;
    public static final int motion_base = 2131362499;
    public static final int multiply = 2131362523;
    public static final int none = 2131362556;
    public static final int normal = 2131362557;
    public static final int notification_background = 2131362560;
    public static final int notification_main_column = 2131362561;
    public static final int notification_main_column_container = 2131362562;
    public static final int packed = 2131362572;
    public static final int parent = 2131362577;
    public static final int parentPanel = 2131362578;
    public static final int parentRelative = 2131362579;
    public static final int path = 2131362582;
    public static final int pathRelative = 2131362583;
    public static final int per_progress_section = 2131362586;
    public static final int percent = 2131362587;
    public static final int play_video = 2131362599;
    public static final int position = 2131362601;
    public static final int postLayout = 2131362602;
    public static final int processed_btn = 2131362604;
    public static final int progressTextView = 2131362608;
    public static final int progress_circular = 2131362609;
    public static final int progress_horizontal = 2131362610;
    public static final int radio = 2131362618;
    public static final int ready_btn = 2131362621;
    public static final int rectangles = 2131362623;
    public static final int responseImageView = 2131362630;
    public static final int reverseSawtooth = 2131362636;
    public static final int right = 2131362638;
    public static final int right_icon = 2131362640;
    public static final int right_side = 2131362641;
    public static final int rl_fragment_container = 2131362642;
    public static final int rl_progress_update = 2131362643;
    public static final int sawtooth = 2131362650;
    public static final int screen = 2131362659;
    public static final int scrollIndicatorDown = 2131362661;
    public static final int scrollIndicatorUp = 2131362662;
    public static final int scrollView = 2131362663;
    public static final int search_badge = 2131362665;
    public static final int search_bar = 2131362666;
    public static final int search_button = 2131362667;
    public static final int search_close_btn = 2131362668;
    public static final int search_edit_frame = 2131362669;
    public static final int search_go_btn = 2131362670;
    public static final int search_mag_icon = 2131362671;
    public static final int search_plate = 2131362672;
    public static final int search_src_text = 2131362673;
    public static final int search_voice_btn = 2131362674;
    public static final int second = 2131362675;
    public static final int secondInstructionSection = 2131362676;
    public static final int secondInstructionTextView = 2131362677;
    public static final int second_line = 2131362678;
    /**
     * secound_tv (2131362679) follows second_line (2131362678) only because n sorts before u at
     * the fifth letter. Keep the name exactly as written, since every reference depends on it.
     */
    public static final int secound_tv = 2131362679;
    public static final int seek_bar = 2131362683;
    public static final int select_dialog_listview = 2131362685;
    public static final int shortcut = 2131362700;
    public static final int shufti_tm = 2131362704;
    public static final int shufti_tm_retake = 2131362705;
    public static final int sin = 2131362711;
    public static final int skip_btn = 2131362713;
    public static final int spacer = 2131362722;
    public static final int spline = 2131362725;
    public static final int split_action_bar = 2131362726;
    public static final int spread = 2131362727;
    public static final int spread_inside = 2131362728;
    public static final int square = 2131362730;
    public static final int src_atop = 2131362731;
    public static final int src_in = 2131362732;
    public static final int src_over = 2131362733;
    public static final int standard = 2131362734;
    public static final int start = 2131362735;
    public static final int startHorizontal = 2131362736;
    public static final int startVertical = 2131362738;
    public static final int staticLayout = 2131362739;
    public static final int staticPostLayout = 2131362740;
    public static final int status_bar_latest_event_content = 2131362743;
    public static final int stop = 2131362745;
    public static final int submenuarrow = 2131362747;
    public static final int submit_area = 2131362748;
    public static final int surface1 = 2131362750;
    public static final int tabMode = 2131362753;
    public static final int tag_transition_group = 2131362764;
    public static final int tag_unhandled_key_event_manager = 2131362765;
    public static final int tag_unhandled_key_listeners = 2131362766;
    public static final int terms_and_condition = 2131362768;
    public static final int terms_and_condition_retake = 2131362769;
    public static final int text = 2131362774;
    public static final int text2 = 2131362775;
    public static final int textSpacerNoButtons = 2131362777;
    public static final int textSpacerNoTitle = 2131362778;
    public static final int thirdInstructionSection = 2131362793;
    public static final int thirdInstructionTextView = 2131362794;
    public static final int thumb = 2131362795;
    public static final int thumbnail = 2131362796;
    public static final int time = 2131362797;
    public static final int title = 2131362800;
    public static final int titleDividerNoCustom = 2131362801;
    public static final int title_template = 2131362802;
    public static final int top = 2131362806;
    public static final int topPanel = 2131362808;
    public static final int triangle = 2131362817;
    /**
     * From tv (2131362818) to tv_flash_status (2131362969) is a step of 151, the widest in the
     * listing. It is another reason never to derive one id from its neighbour.
     */
    public static final int tv = 2131362818;
    public static final int tv_flash_status = 2131362969;
    public static final int tv_message_response = 2131362980;
    public static final int tv_ok = 2131362985;
    public static final int tv_title_verify_first = 2131362993;
    public static final int tv_title_verify_second = 2131362994;
    public static final int tv_verification_response = 2131362996;
    public static final int uniform = 2131363000;
    public static final int up = 2131363002;
    public static final int verification_image_border = 2131363009;
    public static final int visible = 2131363028;
    public static final int webView = 2131363030;
    public static final int webViewLayout = 2131363031;
    public static final int wrap = 2131363040;
    /**
     * This is the highest value in the table, 2131363041. It stays below the lowest StringIds
     * value, 2131886080, which keeps the two sets from overlapping.
     */
    public static final int wrap_content = 2131363041;
}
