/*
 * Holds 41 named int constants whose values together fill the range 2131296256 to 2131296296, each
 * value used exactly once. Being static final ints set from literals, they are compile-time
 * constants that Java copies into the code that reads them, so changing a value only takes effect
 * in callers that are recompiled.
 */
package unnamed;

public final class Dimens {
    /**
     * The fields are in name order, not value order; the lowest value, 2131296256, sits on
     * abs__config_prefDialogWidth further down.
     */
    public static final int abs__action_bar_default_height = 2131296257;
    public static final int abs__action_bar_icon_vertical_padding = 2131296258;
    public static final int abs__action_bar_subtitle_bottom_margin = 2131296262;
    public static final int abs__action_bar_subtitle_text_size = 2131296260;
    public static final int abs__action_bar_subtitle_top_margin = 2131296261;
    public static final int abs__action_bar_title_text_size = 2131296259;
    public static final int abs__action_button_min_width = 2131296263;
    public static final int abs__alert_dialog_title_height = 2131296264;
    public static final int abs__config_prefDialogWidth = 2131296256;
    public static final int abs__dialog_min_width_major = 2131296265;
    public static final int abs__dialog_min_width_minor = 2131296266;
    public static final int action_button_min_width = 2131296267;
    /**
     * These three run downward in value as the names run upward, from 2131296296 to 2131296294, so
     * a name's position gives no clue to its value.
     */
    public static final int actionbar_compat_button_home_width = 2131296296;
    public static final int actionbar_compat_button_width = 2131296295;
    public static final int actionbar_compat_height = 2131296294;
    /**
     * The numbered button sizes take three consecutive values, 2131296290 to 2131296292, matching
     * their suffixes 1 to 3.
     */
    public static final int button_size_1 = 2131296290;
    public static final int button_size_2 = 2131296291;
    public static final int button_size_3 = 2131296292;
    public static final int default_circle_indicator_radius = 2131296268;
    public static final int default_circle_indicator_stroke_width = 2131296269;
    public static final int default_title_indicator_clip_padding = 2131296270;
    public static final int default_title_indicator_footer_indicator_height = 2131296272;
    public static final int default_title_indicator_footer_indicator_underline_padding = 2131296273;
    public static final int default_title_indicator_footer_line_height = 2131296271;
    public static final int default_title_indicator_footer_padding = 2131296274;
    public static final int default_title_indicator_text_size = 2131296275;
    public static final int default_title_indicator_title_padding = 2131296276;
    public static final int default_title_indicator_top_padding = 2131296277;
    public static final int divider_h = 2131296287;
    public static final int ic_small_size = 2131296278;
    public static final int list_padding = 2131296279;
    public static final int three_dots_spacing = 2131296289;
    public static final int three_dots_thickness = 2131296288;
    public static final int widget_bg_height = 2131296280;
    public static final int widget_buttons_height = 2131296283;
    public static final int widget_img_height = 2131296281;
    public static final int widget_img_margin = 2131296282;
    public static final int widget_margin = 2131296284;
    /**
     * widget_padding takes 2131296293, outside the 2131296280 to 2131296286 run that the other
     * widget fields share.
     */
    public static final int widget_padding = 2131296293;
    public static final int widget_text_size_big = 2131296285;
    /**
     * Every value from 2131296256 to 2131296296 is already taken, so a new field given a value in
     * this range would share it with an existing name.
     */
    public static final int widget_text_size_small = 2131296286;
}
