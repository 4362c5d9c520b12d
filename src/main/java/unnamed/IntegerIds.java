/*
 * Holds three int ids, 0x7f0a0000 to 0x7f0a0002; the two static-block ones are not compile-time
 * constants, so they are never inlined.
 */
package unnamed;

public final class IntegerIds {
  public static final int abs__max_action_buttons = 0x7f0a0000;
  public static final int default_circle_indicator_orientation;
  public static final int default_title_indicator_footer_indicator_style;

  static {
    default_circle_indicator_orientation = 0x7f0a0001;
    default_title_indicator_footer_indicator_style = 0x7f0a0002;
  }
}
