/*
 * Holds a flat table of public int constants that other code reads by name; there are no methods,
 * no shared state beyond these finals, and no call order to respect. Each name maps to a fixed
 * integer. Values rise in the same order that the names sort by character code, with uppercase
 * before lowercase and letters or digits before underscores. Because every field is a compile-time
 * constant, Java copies the number into each class that reads it at build time, so a changed value
 * only reaches callers once they are recompiled.
 */
package app.resources;

/**
 * Being final, no subclass can add to or shadow these constants. All members are static, so code
 * uses the class name directly and never needs an instance.
 */
public final class StringIds {
    /**
     * The four names that start with an uppercase letter come first and hold the lowest values,
     * 2131886080 to 2131886087, because uppercase character codes sort before lowercase ones. Java
     * does not enforce this ordering; it only matters to code or readers that rely on the
     * ascending pattern.
     */
    public static final int Sorry_Your_Identity_is_not_verified = 2131886080;
    public static final int Verification_Unsuccessful = 2131886081;
    public static final int Verification_data = 2131886082;
    public static final int Verification_image_uploading = 2131886083;
    public static final int Verification_in_process = 2131886084;
    public static final int Verification_video_uploading = 2131886085;
    public static final int Verified = 2131886086;
    public static final int Your_dentity_is_verified = 2131886087;
    /**
     * This block of 27 names continues without a break from the previous values. It runs from
     * 2131886088 to 2131886114, one step per line, so the listing order and the value order agree
     * here.
     */
    public static final int abc_action_bar_home_description = 2131886088;
    public static final int abc_action_bar_up_description = 2131886089;
    public static final int abc_action_menu_overflow_description = 2131886090;
    public static final int abc_action_mode_done = 2131886091;
    public static final int abc_activity_chooser_view_see_all = 2131886092;
    public static final int abc_activitychooserview_choose_application = 2131886093;
    public static final int abc_capital_off = 2131886094;
    public static final int abc_capital_on = 2131886095;
    public static final int abc_menu_alt_shortcut_label = 2131886096;
    public static final int abc_menu_ctrl_shortcut_label = 2131886097;
    public static final int abc_menu_delete_shortcut_label = 2131886098;
    public static final int abc_menu_enter_shortcut_label = 2131886099;
    public static final int abc_menu_function_shortcut_label = 2131886100;
    public static final int abc_menu_meta_shortcut_label = 2131886101;
    public static final int abc_menu_shift_shortcut_label = 2131886102;
    public static final int abc_menu_space_shortcut_label = 2131886103;
    public static final int abc_menu_sym_shortcut_label = 2131886104;
    public static final int abc_prepend_shortcut_label = 2131886105;
    public static final int abc_search_hint = 2131886106;
    public static final int abc_searchview_description_clear = 2131886107;
    public static final int abc_searchview_description_query = 2131886108;
    public static final int abc_searchview_description_search = 2131886109;
    public static final int abc_searchview_description_submit = 2131886110;
    public static final int abc_searchview_description_voice = 2131886111;
    public static final int abc_shareactionprovider_share_with = 2131886112;
    public static final int abc_shareactionprovider_share_with_application = 2131886113;
    public static final int abc_toolbar_collapse_description = 2131886114;
    /**
     * The step from 2131886114 to 2131886124 shows that values are not contiguous, so an id must
     * never be computed by adding an offset to another. Within this group the ordinal words sort
     * alphabetically, not numerically: address_first_image is 2131886126 and address_second_image
     * is 2131886130. Walking first to sixth by arithmetic therefore lands on the wrong constants.
     */
    public static final int address_fifth_image = 2131886124;
    public static final int address_fifth_video = 2131886125;
    public static final int address_first_image = 2131886126;
    public static final int address_first_video = 2131886127;
    public static final int address_fourth_image = 2131886128;
    public static final int address_fourth_video = 2131886129;
    public static final int address_second_image = 2131886130;
    public static final int address_second_video = 2131886131;
    public static final int address_sixth_image = 2131886132;
    public static final int address_third_image = 2131886133;
    public static final int address_third_video = 2131886134;
    public static final int address_type_no_set = 2131886135;
    public static final int address_verifications = 2131886137;
    public static final int address_visible_to_capture = 2131886138;
    public static final int agree = 2131886140;
    public static final int app_name = 2131886144;
    /**
     * Each stem is paired with its _after form on the next value, for example 2131886255 and
     * 2131886256. The longer name sorts directly after the shorter one.
     */
    public static final int cam_address_verification = 2131886255;
    public static final int cam_address_verification_after = 2131886256;
    public static final int cam_consent_verification = 2131886257;
    public static final int cam_consent_verification_after = 2131886258;
    public static final int cam_document_verification = 2131886259;
    public static final int cam_document_verification_after = 2131886260;
    public static final int cam_face_verification = 2131886261;
    public static final int cam_face_verification_after = 2131886262;
    public static final int camera_confirm_video_address = 2131886263;
    public static final int camera_confirm_video_consent = 2131886264;
    public static final int camera_confirm_video_doc = 2131886265;
    public static final int camera_confirm_video_face = 2131886266;
    public static final int camera_ok = 2131886267;
    public static final int camera_retake_image = 2131886268;
    public static final int camera_retake_text = 2131886269;
    public static final int camera_top_instruction = 2131886270;
    public static final int capture_address_document = 2131886272;
    public static final int capture_address_document_image = 2131886273;
    public static final int capture_consent_document = 2131886274;
    public static final int capture_consent_document_image = 2131886275;
    public static final int capture_document = 2131886276;
    public static final int capture_document_image = 2131886277;
    public static final int capture_face_image = 2131886278;
    public static final int capture_face_video = 2131886279;
    /**
     * Like the address group, these ordinal names are sorted as words. consent_fifth_image
     * (2131886372) is lower than consent_first_image (2131886374), so any code stepping through
     * images in first-to-fifth order must name each constant explicitly.
     */
    public static final int consent_fifth_image = 2131886372;
    public static final int consent_fifth_video = 2131886373;
    public static final int consent_first_image = 2131886374;
    public static final int consent_first_video = 2131886375;
    public static final int consent_fourth_image = 2131886376;
    public static final int consent_fourth_video = 2131886377;
    public static final int consent_heading = 2131886378;
    public static final int consent_second_image = 2131886379;
    public static final int consent_second_video = 2131886380;
    public static final int consent_select_doc_type = 2131886381;
    public static final int consent_third_image = 2131886382;
    public static final int consent_third_video = 2131886383;
    public static final int consent_verifications = 2131886385;
    public static final int consent_verify = 2131886386;
    public static final int contact_us = 2131886392;
    public static final int decleration_of_consent = 2131886435;
    public static final int document_fifth_image = 2131886485;
    public static final int document_fifth_video = 2131886486;
    public static final int document_first_image = 2131886487;
    public static final int document_first_video = 2131886488;
    public static final int document_fourth_image = 2131886489;
    public static final int document_fourth_video = 2131886490;
    public static final int document_second_image = 2131886493;
    public static final int document_second_video = 2131886494;
    public static final int document_sixth_image = 2131886495;
    public static final int document_third_image = 2131886496;
    public static final int document_third_video = 2131886497;
    public static final int document_two_verifications = 2131886499;
    public static final int document_type_no_set = 2131886500;
    public static final int document_verifications = 2131886502;
    /**
     * The values here climb from 2131886547 to 2131886553 but skip 2131886551. Adjacent names
     * still need not be adjacent numbers.
     */
    public static final int empty_callback_url = 2131886547;
    public static final int empty_client_id = 2131886548;
    public static final int empty_country = 2131886549;
    public static final int empty_email = 2131886550;
    public static final int empty_reference = 2131886552;
    public static final int empty_secret_key = 2131886553;
    public static final int ensure_consent_is_visible_image = 2131886555;
    public static final int ensure_consent_visible = 2131886556;
    public static final int ensure_document_is_visible_image = 2131886557;
    public static final int ensure_text_is_visible_image = 2131886558;
    public static final int face_first_image = 2131886674;
    public static final int face_first_video = 2131886675;
    public static final int face_second_image = 2131886676;
    public static final int face_second_video = 2131886677;
    public static final int face_third_image = 2131886678;
    public static final int face_third_video = 2131886679;
    public static final int face_verifications = 2131886681;
    public static final int flash_status_off = 2131886693;
    public static final int flash_status_on = 2131886694;
    public static final int hello_blank_fragment = 2131886715;
    public static final int help_us_consent_subheading = 2131886728;
    public static final int hold_doc_steady = 2131886737;
    public static final int identity_verification_consent = 2131886790;
    public static final int identity_verify = 2131886791;
    public static final int instructions = 2131886797;
    public static final int invalid_mood = 2131886805;
    public static final int light_too_low_or_high_image = 2131886823;
    public static final int no_cancel = 2131886969;
    public static final int please_wait = 2131887004;
    public static final int progress_completed = 2131887057;
    public static final int ready_to_take_address_image = 2131887065;
    public static final int ready_to_take_address_video = 2131887066;
    public static final int ready_to_take_addressImage = 2131887063;
    public static final int ready_to_take_addressVideo = 2131887064;
    public static final int ready_to_take_consent_image = 2131887067;
    public static final int ready_to_take_consent_video = 2131887068;
    public static final int ready_to_take_document_image = 2131887069;
    /**
     * The backside and passport variants sit on consecutive values from 2131887069 to 2131887076.
     * They are ordered by the full name, so image_backside_of_passport (2131887071) comes before
     * image_of_passport (2131887072).
     */
    public static final int ready_to_take_document_image_backside = 2131887070;
    public static final int ready_to_take_document_image_backside_of_passport = 2131887071;
    public static final int ready_to_take_document_image_of_passport = 2131887072;
    public static final int ready_to_take_document_video = 2131887073;
    public static final int ready_to_take_document_video_backside = 2131887074;
    public static final int ready_to_take_document_video_backside_of_passport = 2131887075;
    public static final int ready_to_take_document_video_of_passport = 2131887076;
    public static final int ready_to_take_face_image = 2131887077;
    public static final int ready_to_take_face_video = 2131887078;
    public static final int ready_to_take_photo = 2131887079;
    public static final int ready_to_take_video = 2131887080;
    public static final int record_video = 2131887082;
    public static final int remove_accessories = 2131887085;
    public static final int remove_extra_glasses_image = 2131887089;
    public static final int result_heading = 2131887106;
    public static final int result_screen_text = 2131887109;
    public static final int search_menu_title = 2131887127;
    public static final int select_doc_type = 2131887134;
    public static final int status_bar_notification_info_overflow = 2131887198;
    public static final int supported_types = 2131887220;
    public static final int take_photo = 2131887227;
    /**
     * Two similarly worded names, invalid_mood (2131886805) and verification_mode_invalid
     * (2131887310), hold different values. Swapping one for the other still compiles, because both
     * are plain ints.
     */
    public static final int verification_mode_invalid = 2131887310;
    public static final int vid_address_verification = 2131887314;
    public static final int vid_consent_verification = 2131887315;
    public static final int vid_document_verification = 2131887316;
    public static final int vid_face_verification = 2131887317;
    /**
     * This is the highest value in the table, so the full span runs from 2131886080 to 2131887339.
     * ViewIds stays below 2131363042, so no number here ever equals one of its constants.
     */
    public static final int yes_con = 2131887339;
}
