/*
 * Holds 131 int constants, ordered by name, whose values cover 0x7f010000 through 0x7f010082 with
 * each value used exactly once. All share the upper half 0x7f01, so only the low 16 bits tell two
 * entries apart. Most fields are compile-time constants, which Java compilers inline into any
 * class that reads them, so changing one here needs those readers recompiled. The two blank finals
 * set in the static block are not inlined and are read from this class at run time. The class has
 * no methods and no changing state.
 */
package unnamed;

/**
 * SuppressWarnings has source retention, so it only silences compiler warnings for this class body
 * and leaves nothing in the compiled class.
 */
@SuppressWarnings("all")
public final class AttrIds {
  /**
   * Declaration order is by name, not value: absForceOverflow comes first but holds 0x7f010039,
   * while the lowest value, 0x7f010000, belongs to titleTextStyle much further down.
   */
  public static final int absForceOverflow = 0x7f010039;
  public static final int actionBarDivider = 0x7f01000e;
  public static final int actionBarItemBackground = 0x7f01000f;
  public static final int actionBarSize = 0x7f01000d;
  public static final int actionBarSplitStyle = 0x7f01000b;
  public static final int actionBarStyle = 0x7f01000a;
  public static final int actionBarTabBarStyle = 0x7f010007;
  public static final int actionBarTabStyle = 0x7f010006;
  public static final int actionBarTabTextStyle = 0x7f010008;
  public static final int actionBarWidgetTheme = 0x7f01000c;
  public static final int actionButtonStyle = 0x7f01002b;
  public static final int actionDropDownStyle = 0x7f01002a;
  public static final int actionMenuTextAppearance = 0x7f010010;
  public static final int actionMenuTextColor = 0x7f010011;
  public static final int actionModeBackground = 0x7f010014;
  public static final int actionModeCloseButtonStyle = 0x7f010013;
  public static final int actionModeCloseDrawable = 0x7f010016;
  public static final int actionModePopupWindowStyle = 0x7f010018;
  public static final int actionModeShareDrawable = 0x7f010017;
  public static final int actionModeSplitBackground = 0x7f010015;
  public static final int actionModeStyle = 0x7f010012;
  public static final int actionOverflowButtonStyle = 0x7f010009;
  public static final int actionSpinnerItemStyle = 0x7f010030;
  public static final int activatedBackgroundIndicator = 0x7f010038;
  public static final int activityChooserViewStyle = 0x7f010037;
  public static final int animationDuration = 0x7f010079;
  public static final int background = 0x7f010002;
  public static final int backgroundSplit = 0x7f010003;
  public static final int backgroundStacked = 0x7f010040;
  public static final int borderDrawable = 0x7f010070;
  public static final int buttonStyleSmall = 0x7f010019;
  public static final int centered = 0x7f010053;
  /**
   * Blank final with no initializer, so Java requires the static block to assign it exactly once
   * and it is not a constant expression; it cannot serve as a switch case label or annotation
   * value. Its value 0x7f010051 sits between expandActivityOverflowButtonDrawable at 0x7f010050
   * and centered at 0x7f010053.
   */
  public static final int circlePageIndicatorStyle;
  public static final int clipPadding = 0x7f01005a;
  public static final int closedHandle = 0x7f010080;
  public static final int collapsed_height = 0x7f010067;
  public static final int content = 0x7f01007c;
  public static final int customNavigationLayout = 0x7f010041;
  public static final int displayOptions = 0x7f01003b;
  public static final int divider = 0x7f010005;
  public static final int dividerVertical = 0x7f010029;
  public static final int drag_scroll_start = 0x7f010068;
  public static final int dropDownListViewStyle = 0x7f01002d;
  public static final int dropdownListPreferredItemHeight = 0x7f01002f;
  public static final int expandActivityOverflowButtonDrawable = 0x7f010050;
  public static final int fillColor = 0x7f010054;
  public static final int float_alpha = 0x7f01006d;
  public static final int float_background_color = 0x7f01006a;
  /**
   * The six footer fields form the unbroken run 0x7f01005b to 0x7f010060, but in value order
   * Color, LineHeight, IndicatorStyle, IndicatorHeight, IndicatorUnderlinePadding, Padding, which
   * differs from their name order.
   */
  public static final int footerColor = 0x7f01005b;
  public static final int footerIndicatorHeight = 0x7f01005e;
  public static final int footerIndicatorStyle = 0x7f01005d;
  public static final int footerIndicatorUnderlinePadding = 0x7f01005f;
  public static final int footerLineHeight = 0x7f01005c;
  public static final int footerPadding = 0x7f010060;
  public static final int handle = 0x7f01007b;
  public static final int headerBackground = 0x7f01004a;
  public static final int height = 0x7f010004;
  public static final int homeAsUpIndicator = 0x7f01002c;
  public static final int homeLayout = 0x7f010042;
  public static final int horizontalDivider = 0x7f010048;
  public static final int icon = 0x7f01003e;
  public static final int indeterminateProgressStyle = 0x7f010044;
  public static final int initialActivityCount = 0x7f01004f;
  public static final int itemBackground = 0x7f01004b;
  public static final int itemIconDisabledAlpha = 0x7f01004d;
  public static final int itemPadding = 0x7f010046;
  public static final int itemTextAppearance = 0x7f010047;
  public static final int linearFlying = 0x7f01007d;
  public static final int listPopupWindowStyle = 0x7f010036;
  public static final int listPreferredItemHeightSmall = 0x7f010023;
  public static final int listPreferredItemPaddingLeft = 0x7f010024;
  public static final int listPreferredItemPaddingRight = 0x7f010025;
  public static final int logo = 0x7f01003f;
  public static final int maskDrawable = 0x7f01006f;
  public static final int max_drag_scroll_speed = 0x7f010069;
  public static final int navigationMode = 0x7f01003a;
  public static final int openedHandle = 0x7f01007f;
  public static final int orientation = 0x7f010055;
  public static final int popupMenuStyle = 0x7f01002e;
  public static final int position = 0x7f01007a;
  public static final int preserveIconSpacing = 0x7f01004e;
  public static final int progressBarPadding = 0x7f010045;
  public static final int progressBarStyle = 0x7f010043;
  public static final int radius = 0x7f010056;
  public static final int remove_mode = 0x7f01006b;
  /**
   * The eight sd_ fields take the consecutive values 0x7f010071 through 0x7f010078, from sd_handle
   * at 0x71 to sd_ignoreTouchId at 0x78.
   */
  public static final int sd_allowSingleTap = 0x7f010076;
  public static final int sd_animateOnClick = 0x7f010077;
  public static final int sd_bottomOffset = 0x7f010074;
  public static final int sd_content = 0x7f010072;
  public static final int sd_handle = 0x7f010071;
  public static final int sd_ignoreTouchId = 0x7f010078;
  public static final int sd_orientation = 0x7f010073;
  public static final int sd_topOffset = 0x7f010075;
  public static final int selectedBold = 0x7f010062;
  public static final int selectedColor = 0x7f010061;
  public static final int slide_shuffle_speed = 0x7f01006e;
  public static final int snap = 0x7f010057;
  public static final int spinnerDropDownItemStyle = 0x7f010022;
  public static final int spinnerItemStyle = 0x7f010021;
  public static final int strokeColor = 0x7f010058;
  public static final int strokeWidth = 0x7f010059;
  public static final int subtitle = 0x7f01003d;
  public static final int subtitleTextStyle = 0x7f010001;
  public static final int textAppearanceLargePopupMenu = 0x7f01001b;
  public static final int textAppearanceListItemSmall = 0x7f010026;
  public static final int textAppearanceSmall = 0x7f01001d;
  public static final int textAppearanceSmallPopupMenu = 0x7f01001c;
  public static final int textColor = 0x7f010063;
  public static final int textColorPrimary = 0x7f01001e;
  public static final int textColorPrimaryDisableOnly = 0x7f01001f;
  public static final int textColorPrimaryInverse = 0x7f010020;
  public static final int textSize = 0x7f010064;
  public static final int textStyle = 0x7f010082;
  public static final int title = 0x7f01003c;
  public static final int titlePadding = 0x7f010065;
  /**
   * Second blank final, assigned 0x7f010052 in the static block, one above
   * circlePageIndicatorStyle; together the two fill the gap between 0x7f010050 and 0x7f010053.
   */
  public static final int titlePageIndicatorStyle;
  public static final int titleTextStyle = 0x7f010000;
  public static final int topOffset = 0x7f010081;
  public static final int topPadding = 0x7f010066;
  public static final int track_drag_sort = 0x7f01006c;
  public static final int verticalDivider = 0x7f010049;
  public static final int weight = 0x7f01007e;
  /**
   * windowNoTitle, windowActionBar, windowActionBarOverlay, windowActionModeOverlay and
   * windowSplitActionBar form the run 0x7f010031 to 0x7f010035; windowAnimationStyle,
   * windowContentOverlay and the two min-width fields lie outside it.
   */
  public static final int windowActionBar = 0x7f010032;
  public static final int windowActionBarOverlay = 0x7f010033;
  public static final int windowActionModeOverlay = 0x7f010034;
  public static final int windowAnimationStyle = 0x7f01004c;
  public static final int windowContentOverlay = 0x7f01001a;
  public static final int windowMinWidthMajor = 0x7f010027;
  public static final int windowMinWidthMinor = 0x7f010028;
  public static final int windowNoTitle = 0x7f010031;
  public static final int windowSplitActionBar = 0x7f010035;

  static {
    // Runs once when the class is first initialized, for example on the first read of either field
    // assigned here. Both lines must stay, since each blank final must be definitely assigned
    // exactly once or the class will not compile, and other classes reach these two values through
    // this class rather than an inlined copy.
    circlePageIndicatorStyle = 0x7f010051;
    titlePageIndicatorStyle = 0x7f010052;
  }
}
