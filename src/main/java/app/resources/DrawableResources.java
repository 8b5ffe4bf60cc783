/*
 * Declares drawable resource ids as int constants, so code can name an image, shape or selector by
 * a field rather than a number. The values run from 2131230727 to 2131231242, which lies wholly
 * above the color ids in ColorResources that end at 2131100368. A drawable id here therefore never
 * equals a color id there. Apart from the first field, the fields follow strictly ascending id
 * order, and no id appears twice.
 */
package app.resources;

public final class DrawableResources {
    /**
     * Its id, 2131230806, belongs between abc_vector_test at 2131230805 and bank_statement_type at
     * 2131230813, even though the field is listed first. Field order has no effect on callers,
     * because each constant is inlined by value.
     */
    public static final int account_type_border_grey = 2131230806;
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    /**
     * The ids step from 2131230730 to 2131230732, skipping 2131230731. Consecutive fields are not
     * guaranteed consecutive ids.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
    public static final int abc_btn_colored_material = 2131230734;
    public static final int abc_btn_default_mtrl_shape = 2131230735;
    public static final int abc_btn_radio_material = 2131230736;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
    /**
     * The two switch frames hold the adjacent ids 2131230740 and 2131230741.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
    public static final int abc_cab_background_internal_bg = 2131230742;
    public static final int abc_cab_background_top_material = 2131230743;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
    public static final int abc_control_background_material = 2131230745;
    public static final int abc_dialog_material_background = 2131230746;
    public static final int abc_edit_text_material = 2131230747;
    public static final int abc_ic_ab_back_material = 2131230748;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
    public static final int abc_ic_clear_material = 2131230750;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
    public static final int abc_ic_go_search_api_material = 2131230752;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_overflow_material = 2131230755;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
    public static final int abc_ic_search_api_material = 2131230759;
    public static final int abc_ic_voice_search_api_material = 2131230760;
    public static final int abc_item_background_holo_dark = 2131230761;
    public static final int abc_item_background_holo_light = 2131230762;
    public static final int abc_list_divider_material = 2131230763;
    public static final int abc_list_divider_mtrl_alpha = 2131230764;
    public static final int abc_list_focused_holo = 2131230765;
    public static final int abc_list_longpressed_holo = 2131230766;
    public static final int abc_list_pressed_holo_dark = 2131230767;
    public static final int abc_list_pressed_holo_light = 2131230768;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230769;
    public static final int abc_list_selector_background_transition_holo_light = 2131230770;
    public static final int abc_list_selector_disabled_holo_dark = 2131230771;
    public static final int abc_list_selector_disabled_holo_light = 2131230772;
    public static final int abc_list_selector_holo_dark = 2131230773;
    public static final int abc_list_selector_holo_light = 2131230774;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;
    public static final int abc_popup_background_mtrl_mult = 2131230776;
    public static final int abc_ratingbar_indicator_material = 2131230777;
    public static final int abc_ratingbar_material = 2131230778;
    public static final int abc_ratingbar_small_material = 2131230779;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230784;
    public static final int abc_seekbar_thumb_material = 2131230785;
    public static final int abc_seekbar_tick_mark_material = 2131230786;
    public static final int abc_seekbar_track_material = 2131230787;
    public static final int abc_spinner_mtrl_am_alpha = 2131230788;
    public static final int abc_spinner_textfield_background_material = 2131230789;
    /**
     * The values 2131230790 and 2131230791 between the spinner background and this field are not
     * declared in this class.
     */
    public static final int abc_switch_thumb_material = 2131230792;
    public static final int abc_switch_track_mtrl_alpha = 2131230793;
    public static final int abc_tab_indicator_material = 2131230794;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230795;
    public static final int abc_text_cursor_material = 2131230796;
    /**
     * The ids jump from 2131230796 to 2131230800, then run contiguously through 2131230805.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230800;
    public static final int abc_textfield_default_mtrl_alpha = 2131230801;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_material = 2131230804;
    public static final int abc_vector_test = 2131230805;
    /**
     * Fields ending in _type, from here down to utility_bill_type, each carry their own id.
     * Choosing between them happens wherever these constants are read, not here.
     */
    public static final int bank_statement_type = 2131230813;
    public static final int blue_round_button = 2131230822;
    public static final int button_hover_affect = 2131230846;
    public static final int button_red_capture = 2131230848;
    public static final int credit_card_type = 2131230896;
    public static final int cross = 2131230900;
    public static final int default_type = 2131230905;
    public static final int document_icon = 2131230915;
    public static final int driving_license_type = 2131230916;
    /**
     * The name is kept as it stands. Only the id value 2131230917 matters to a lookup.
     */
    public static final int dumy = 2131230917;
    public static final int employer_later_type = 2131230924;
    public static final int face_icon = 2131230929;
    public static final int failure_icon = 2131230931;
    public static final int handwrittern_type = 2131230936;
    public static final int ic_camera_front = 2131230961;
    /**
     * The flash-off and flash-on icons hold the adjacent ids 2131230984 and 2131230985. Exchanging
     * the two values would show each state with the other's image.
     */
    public static final int ic_flash_off_white = 2131230984;
    public static final int ic_flash_on_white = 2131230985;
    public static final int ic_shufti_tm = 2131231040;
    /**
     * The pause and play icons hold the adjacent ids 2131231053 and 2131231054.
     */
    public static final int ic_video_pause = 2131231053;
    public static final int ic_video_play = 2131231054;
    /**
     * The ids jump by 31 here, from 2131231054 to 2131231085.
     */
    public static final int id_card_type = 2131231085;
    public static final int insurance_aggrement_type = 2131231088;
    public static final int next = 2131231145;
    /**
     * The twelve notification drawables from this field through notify_panel_notification_icon_bg
     * take the contiguous ids 2131231147 to 2131231158.
     */
    public static final int notification_action_background = 2131231147;
    public static final int notification_bg = 2131231148;
    public static final int notification_bg_low = 2131231149;
    public static final int notification_bg_low_normal = 2131231150;
    public static final int notification_bg_low_pressed = 2131231151;
    public static final int notification_bg_normal = 2131231152;
    public static final int notification_bg_normal_pressed = 2131231153;
    public static final int notification_icon_background = 2131231154;
    public static final int notification_template_icon_bg = 2131231155;
    public static final int notification_template_icon_low_bg = 2131231156;
    public static final int notification_tile_bg = 2131231157;
    public static final int notify_panel_notification_icon_bg = 2131231158;
    public static final int passport_type = 2131231160;
    public static final int printed_type = 2131231166;
    /**
     * The checked and unchecked radio icons hold the adjacent ids 2131231168 and 2131231169.
     */
    public static final int radio_icon_check = 2131231168;
    public static final int radio_icon_uncheck = 2131231169;
    public static final int rent_aggrigation_type = 2131231175;
    /**
     * The two stroke borders and success_icon occupy 2131231223 through 2131231225 without a gap.
     */
    public static final int stroke_border = 2131231223;
    public static final int stroke_border_button = 2131231224;
    public static final int success_icon = 2131231225;
    public static final int tax_bill_type = 2131231228;
    public static final int timer_background = 2131231232;
    /**
     * The dark and light tooltip frames hold 2131231233 and 2131231234.
     */
    public static final int tooltip_frame_dark = 2131231233;
    public static final int tooltip_frame_light = 2131231234;
    public static final int types_border = 2131231236;
    public static final int utility_bill_type = 2131231241;
    /**
     * This is the highest drawable id declared here. Any number above 2131231242 or inside a
     * skipped gap has no name in this class.
     */
    public static final int verification_image_border = 2131231242;
}
