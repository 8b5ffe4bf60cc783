/*
 * Supplies color resource ids as plain int constants, so other code can name a color without
 * writing the raw number. Nothing here runs at load time beyond assigning constants. Every value
 * lies between 2131099651 and 2131100368, and the fields run in strictly ascending id order, so no
 * two names share an id.
 */
package app.resources;

/**
 * Color resource ids.
 */
public final class ColorResources {

    /**
     * These are static final ints with constant initializers, so javac copies each value into
     * every class that reads it. Editing a number here changes nothing in a caller until that
     * caller is recompiled too.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099651;
    public static final int abc_background_cache_hint_selector_material_light = 2131099652;
    public static final int abc_btn_colored_borderless_text_material = 2131099653;
    public static final int abc_btn_colored_text_material = 2131099654;
    public static final int abc_color_highlight_material = 2131099655;
    /**
     * The ids jump from 2131099655 to 2131099658 here, and the two skipped values are not declared
     * in this class. Fields that sit next to each other do not always hold consecutive ids.
     */
    public static final int abc_hint_foreground_material_dark = 2131099658;
    public static final int abc_hint_foreground_material_light = 2131099659;
    public static final int abc_primary_text_disable_only_material_dark = 2131099660;
    public static final int abc_primary_text_disable_only_material_light = 2131099661;
    public static final int abc_primary_text_material_dark = 2131099662;
    public static final int abc_primary_text_material_light = 2131099663;
    public static final int abc_search_url_text = 2131099664;
    public static final int abc_search_url_text_normal = 2131099665;
    public static final int abc_search_url_text_pressed = 2131099666;
    public static final int abc_search_url_text_selected = 2131099667;
    public static final int abc_secondary_text_material_dark = 2131099668;
    public static final int abc_secondary_text_material_light = 2131099669;
    public static final int abc_tint_btn_checkable = 2131099670;
    public static final int abc_tint_default = 2131099671;
    public static final int abc_tint_edittext = 2131099672;
    public static final int abc_tint_seek_thumb = 2131099673;
    public static final int abc_tint_spinner = 2131099674;
    public static final int abc_tint_switch_track = 2131099675;
    public static final int accent_material_dark = 2131099676;
    public static final int accent_material_light = 2131099677;
    /**
     * The ids jump from 2131099677 to 2131099701, so neither the field count nor the field
     * position says anything about an id's value.
     */
    public static final int background_floating_material_dark = 2131099701;
    public static final int background_floating_material_light = 2131099702;
    public static final int background_material_dark = 2131099704;
    public static final int background_material_light = 2131099705;
    public static final int bright_foreground_disabled_material_dark = 2131099713;
    public static final int bright_foreground_disabled_material_light = 2131099714;
    public static final int bright_foreground_inverse_material_dark = 2131099715;
    public static final int bright_foreground_inverse_material_light = 2131099716;
    public static final int bright_foreground_material_dark = 2131099717;
    public static final int bright_foreground_material_light = 2131099718;
    public static final int button_material_dark = 2131099719;
    public static final int button_material_light = 2131099720;
    public static final int button_stroke_color = 2131099721;
    public static final int camera_click_views_colors = 2131099722;
    public static final int camera_overly = 2131099723;
    public static final int camera_screen_background = 2131099724;
    /**
     * The ids 2131099725 through 2131099728 skipped before this field are the four colors in
     * androidx.cardview.R.color. That range is taken by that class, so a color added here must not
     * reuse any of those four numbers.
     */
    public static final int charcol_blue = 2131099729;
    public static final int colorAccent = 2131099731;
    public static final int colorPrimary = 2131099747;
    public static final int colorPrimaryDark = 2131099748;
    public static final int colorTopBarTut1 = 2131099754;
    public static final int color_dialog_heading = 2131099756;
    public static final int color_error_red = 2131099757;
    public static final int color_success_green = 2131099758;
    public static final int color_terms_conds = 2131099759;
    public static final int dim_foreground_disabled_material_dark = 2131099814;
    public static final int dim_foreground_disabled_material_light = 2131099815;
    public static final int dim_foreground_material_dark = 2131099816;
    public static final int dim_foreground_material_light = 2131099817;
    public static final int error_color_material_dark = 2131099819;
    public static final int error_color_material_light = 2131099820;
    public static final int foreground_material_dark = 2131099821;
    public static final int foreground_material_light = 2131099822;
    /**
     * The fields gray, grey_color and light_grey hold three distinct ids: 2131099823, 2131099826
     * and 2131099837. Reading one of them never gives the color behind another.
     */
    public static final int gray = 2131099823;
    public static final int grey_color = 2131099826;
    public static final int highlighted_text_material_dark = 2131099829;
    public static final int highlighted_text_material_light = 2131099830;
    public static final int image_background = 2131099832;
    public static final int image_background_border = 2131099833;
    public static final int instruction_black_color = 2131099834;
    public static final int instruction_text_color = 2131099835;
    public static final int light_grey = 2131099837;
    /**
     * The ids jump by 322 here, from 2131099837 to 2131100159.
     */
    public static final int material_blue_grey_800 = 2131100159;
    public static final int material_blue_grey_900 = 2131100160;
    public static final int material_blue_grey_950 = 2131100161;
    public static final int material_deep_teal_200 = 2131100163;
    public static final int material_deep_teal_500 = 2131100164;
    public static final int material_grey_100 = 2131100231;
    public static final int material_grey_300 = 2131100232;
    /**
     * Placed after material_grey_300 because its id, 2131100233, is one above that field's
     * 2131100232. Fields here follow id order, not the number in the name.
     */
    public static final int material_grey_50 = 2131100233;
    public static final int material_grey_600 = 2131100234;
    public static final int material_grey_800 = 2131100235;
    public static final int material_grey_850 = 2131100236;
    public static final int material_grey_900 = 2131100237;
    /**
     * The three notification colors take the consecutive ids 2131100314 through 2131100316.
     */
    public static final int notification_action_color_filter = 2131100314;
    public static final int notification_icon_bg_color = 2131100315;
    public static final int notification_material_background_media_default_color = 2131100316;
    public static final int primary_dark_material_dark = 2131100320;
    public static final int primary_dark_material_light = 2131100321;
    public static final int primary_material_dark = 2131100322;
    public static final int primary_material_light = 2131100323;
    public static final int primary_text_default_material_dark = 2131100324;
    public static final int primary_text_default_material_light = 2131100325;
    public static final int primary_text_disabled_material_dark = 2131100326;
    public static final int primary_text_disabled_material_light = 2131100327;
    public static final int progress_tv_color = 2131100329;
    public static final int ripple_material_dark = 2131100338;
    public static final int ripple_material_light = 2131100339;
    public static final int secondary_text_default_material_dark = 2131100340;
    public static final int secondary_text_default_material_light = 2131100341;
    public static final int secondary_text_disabled_material_dark = 2131100342;
    public static final int secondary_text_disabled_material_light = 2131100343;
    /**
     * Sits between secondary_text_disabled_material_light and switch_thumb_disabled_material_dark
     * because its id is 2131100344, between their 2131100343 and 2131100350. The placement follows
     * the number, not the spelling.
     */
    public static final int dallefen_blue = 2131100344;
    public static final int switch_thumb_disabled_material_dark = 2131100350;
    public static final int switch_thumb_disabled_material_light = 2131100351;
    public static final int switch_thumb_material_dark = 2131100352;
    public static final int switch_thumb_material_light = 2131100353;
    public static final int switch_thumb_normal_material_dark = 2131100354;
    public static final int switch_thumb_normal_material_light = 2131100355;
    /**
     * The dark and light tooltip backgrounds are adjacent ids, 2131100362 and 2131100363. Swapping
     * the two values would swap which background each name gives.
     */
    public static final int tooltip_background_dark = 2131100362;
    public static final int tooltip_background_light = 2131100363;
    public static final int transparent = 2131100364;
    /**
     * This is the highest color id in the class. A lookup by any value above it, or by one of the
     * skipped gaps, does not match a field declared here.
     */
    public static final int white_color = 2131100368;

}
