/*
 * Holds 41 int constants covering 0x7f090000 through 0x7f090028, each value used exactly once and
 * all sharing the upper half 0x7f09. Ten default_ indicator sizes are blank finals set in the
 * static block, so they are not inlined into reading classes, while the other 31 are compile-time
 * constants that are.
 */
package unnamed;

/**
 * Source-retention annotation: it silences compiler warnings for this class and has no effect on
 * the compiled class or at run time.
 */
@SuppressWarnings("all")
public final class DimenIds {
  public static final int abs__action_bar_default_height = 0x7f090001;
  public static final int abs__action_bar_icon_vertical_padding = 0x7f090002;
  public static final int abs__action_bar_subtitle_bottom_margin = 0x7f090006;
  public static final int abs__action_bar_subtitle_text_size = 0x7f090004;
  public static final int abs__action_bar_subtitle_top_margin = 0x7f090005;
  public static final int abs__action_bar_title_text_size = 0x7f090003;
  public static final int abs__action_button_min_width = 0x7f090007;
  public static final int abs__alert_dialog_title_height = 0x7f090008;
  public static final int abs__config_prefDialogWidth = 0x7f090000;
  public static final int abs__dialog_min_width_major = 0x7f090009;
  public static final int abs__dialog_min_width_minor = 0x7f09000a;
  public static final int action_button_min_width = 0x7f09000b;
  /**
   * These ten get their values only in the static block. Declaration order follows neither name
   * nor value: actionbar_compat_button_home_width comes right after them yet holds 0x7f090028, the
   * highest value in the class.
   */
  public static final int default_circle_indicator_radius;
  public static final int default_circle_indicator_stroke_width;
  public static final int default_title_indicator_clip_padding;
  public static final int default_title_indicator_footer_indicator_height;
  public static final int default_title_indicator_footer_indicator_underline_padding;
  public static final int default_title_indicator_footer_line_height;
  public static final int default_title_indicator_footer_padding;
  public static final int default_title_indicator_text_size;
  public static final int default_title_indicator_title_padding;
  public static final int default_title_indicator_top_padding;
  public static final int actionbar_compat_button_home_width = 0x7f090028;
  public static final int actionbar_compat_button_width = 0x7f090027;
  public static final int actionbar_compat_height = 0x7f090026;
  public static final int button_size_1 = 0x7f090022;
  public static final int button_size_2 = 0x7f090023;
  public static final int button_size_3 = 0x7f090024;
  public static final int divider_h = 0x7f09001f;
  public static final int ic_small_size = 0x7f090016;
  public static final int list_padding = 0x7f090017;
  public static final int three_dots_spacing = 0x7f090021;
  public static final int three_dots_thickness = 0x7f090020;
  public static final int widget_bg_height = 0x7f090018;
  public static final int widget_buttons_height = 0x7f09001b;
  public static final int widget_img_height = 0x7f090019;
  public static final int widget_img_margin = 0x7f09001a;
  public static final int widget_margin = 0x7f09001c;
  public static final int widget_padding = 0x7f090025;
  public static final int widget_text_size_big = 0x7f09001d;
  public static final int widget_text_size_small = 0x7f09001e;

  static {
    // Assigns the contiguous run 0x7f09000c to 0x7f090015, between action_button_min_width at
    // 0x7f09000b and ic_small_size at 0x7f090016; footer_line_height takes 0x7f09000f, below
    // footer_indicator_height at 0x7f090010, though it is assigned after it.
    default_circle_indicator_radius = 0x7f09000c;
    default_circle_indicator_stroke_width = 0x7f09000d;
    default_title_indicator_clip_padding = 0x7f09000e;
    default_title_indicator_footer_indicator_height = 0x7f090010;
    default_title_indicator_footer_indicator_underline_padding = 0x7f090011;
    default_title_indicator_footer_line_height = 0x7f09000f;
    default_title_indicator_footer_padding = 0x7f090012;
    default_title_indicator_text_size = 0x7f090013;
    default_title_indicator_title_padding = 0x7f090014;
    default_title_indicator_top_padding = 0x7f090015;
  }
}
