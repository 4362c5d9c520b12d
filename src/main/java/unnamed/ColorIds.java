/*
 * Holds 34 int constants whose values run from 0x7f080000 to 0x7f080021, each used exactly once
 * and all sharing the upper half 0x7f08. The five default_ indicator colors are assigned in the
 * static block rather than inline, so unlike the rest they are not compile-time constants: other
 * classes read them from here at run time instead of inlining them.
 */
package unnamed;

public final class ColorIds {
  public static final int abs__background_holo_dark = 0x7f080000;
  public static final int abs__background_holo_light = 0x7f080001;
  public static final int abs__bright_foreground_disabled_holo_dark = 0x7f080004;
  public static final int abs__bright_foreground_disabled_holo_light = 0x7f080005;
  public static final int abs__bright_foreground_holo_dark = 0x7f080002;
  public static final int abs__bright_foreground_holo_light = 0x7f080003;
  public static final int abs__bright_foreground_inverse_holo_dark = 0x7f080006;
  public static final int abs__bright_foreground_inverse_holo_light = 0x7f080007;
  public static final int abs__holo_blue_light = 0x7f080008;
  public static final int abs__primary_text_disable_only_holo_dark = 0x7f08001e;
  public static final int abs__primary_text_disable_only_holo_light = 0x7f08001f;
  public static final int abs__primary_text_holo_dark = 0x7f080020;
  public static final int abs__primary_text_holo_light = 0x7f080021;
  public static final int bg_alllines_bottom = 0x7f08001a;
  public static final int bg_list_dark = 0x7f080010;
  public static final int bg_text_album = 0x7f080011;
  /**
   * Blank finals, each given its value exactly once in the static block below; leaving one
   * unassigned there is a compile error, and none of the five can be used as a switch case label.
   */
  public static final int default_circle_indicator_fill_color;
  public static final int default_circle_indicator_stroke_color;
  public static final int default_title_indicator_footer_color;
  public static final int default_title_indicator_selected_color;
  public static final int default_title_indicator_text_color;
  public static final int divider_for_dark = 0x7f080015;
  public static final int divider_for_light = 0x7f080014;
  public static final int gradient_dark = 0x7f080013;
  public static final int gradient_light = 0x7f080012;
  public static final int n7_color = 0x7f080009;
  public static final int nplayer_color = 0x7f08000e;
  public static final int ptm_color = 0x7f08001b;
  public static final int ptm_color_half_opacity = 0x7f08001c;
  public static final int red = 0x7f08001d;
  public static final int text_color_dark = 0x7f080016;
  public static final int text_color_light = 0x7f080017;
  public static final int three_dots_default = 0x7f080018;
  public static final int three_dots_selected = 0x7f080019;

  static {
    // These five take 0x7f08000a to 0x7f08000d and 0x7f08000f; the value 0x7f08000e between them
    // belongs to nplayer_color, which is declared inline.
    default_circle_indicator_fill_color = 0x7f08000a;
    default_circle_indicator_stroke_color = 0x7f08000b;
    default_title_indicator_footer_color = 0x7f08000c;
    default_title_indicator_selected_color = 0x7f08000d;
    default_title_indicator_text_color = 0x7f08000f;
  }
}
