/*
 * Holds 124 int constants whose values span 0x7f0c0000 through 0x7f0c007b, each used exactly once
 * and all sharing the upper half 0x7f0c. Declaration order matches neither name nor value order,
 * so a value's neighbours must be found by reading the values. Only Widget_CirclePageIndicator and
 * Widget_TitlePageIndicator are blank finals set in the static block; the other 122 fields are
 * compile-time constants that compilers inline into reading classes.
 */
package unnamed;

public final class StyleIds {
  /**
   * AppTheme holds 0x7f0c005b, directly above the two static-block values 0x7f0c0059 and
   * 0x7f0c005a, and Widget_CustomOverflow, declared four lines down, takes the next value
   * 0x7f0c005c.
   */
  public static final int AppTheme = 0x7f0c005b;
  public static final int AppTheme_NoBackground = 0x7f0c0061;
  public static final int Button = 0x7f0c0078;
  public static final int Button_Light = 0x7f0c0079;
  public static final int Widget_CustomOverflow = 0x7f0c005c;
  /**
   * The two DialogWindowTitle styles take 0x7f0c0033 and 0x7f0c0034, plain form first; the same
   * plain-then-Light step of one recurs elsewhere, for example Widget_Sherlock_ActionButton at
   * 0x7f0c0010 and its Light form at 0x7f0c0011.
   */
  public static final int DialogWindowTitle_Sherlock = 0x7f0c0033;
  public static final int DialogWindowTitle_Sherlock_Light = 0x7f0c0034;
  public static final int ListView = 0x7f0c006d;
  public static final int ListView_Dark = 0x7f0c006b;
  public static final int ListView_Light = 0x7f0c006c;
  public static final int Progress = 0x7f0c007a;
  /**
   * Holds 0x7f0c0047, directly below TextAppearance_Sherlock_Small at 0x7f0c0048 and
   * TextAppearance_Sherlock_Light_Small at 0x7f0c0049.
   */
  public static final int Sherlock___TextAppearance_Small = 0x7f0c0047;
  /**
   * The four Sherlock___Theme fields fill 0x7f0c004a to 0x7f0c004d in value order plain, Light,
   * DarkActionBar, Dialog, while they are declared plain, DarkActionBar, Dialog, Light.
   */
  public static final int Sherlock___Theme = 0x7f0c004a;
  public static final int Sherlock___Theme_DarkActionBar = 0x7f0c004c;
  public static final int Sherlock___Theme_Dialog = 0x7f0c004d;
  public static final int Sherlock___Theme_Light = 0x7f0c004b;
  /**
   * Holds 0x7f0c0001; the five Widget_Sherlock ActionBar styles at 0x7f0c0002 to 0x7f0c0006 follow
   * it in value.
   */
  public static final int Sherlock___Widget_ActionBar = 0x7f0c0001;
  public static final int Sherlock___Widget_ActionMode = 0x7f0c0016;
  public static final int Sherlock___Widget_ActivityChooserView = 0x7f0c001e;
  public static final int Sherlock___Widget_Holo_DropDownItem = 0x7f0c0029;
  public static final int Sherlock___Widget_Holo_ListView = 0x7f0c0026;
  public static final int Sherlock___Widget_Holo_Spinner = 0x7f0c0023;
  /**
   * The run 0x7f0c0035 through 0x7f0c0046 holds only TextAppearance_Sherlock fields, eighteen of
   * them; the other two, Small and Light_Small, sit at 0x7f0c0048 and 0x7f0c0049.
   */
  public static final int TextAppearance_Sherlock_DialogWindowTitle = 0x7f0c0045;
  public static final int TextAppearance_Sherlock_Light_DialogWindowTitle = 0x7f0c0046;
  public static final int TextAppearance_Sherlock_Light_Small = 0x7f0c0049;
  public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Large = 0x7f0c0040;
  public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Small = 0x7f0c0042;
  public static final int TextAppearance_Sherlock_Small = 0x7f0c0048;
  public static final int TextAppearance_Sherlock_Widget_ActionBar_Menu = 0x7f0c0035;
  public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle = 0x7f0c0038;
  public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle_Inverse = 0x7f0c0039;
  public static final int TextAppearance_Sherlock_Widget_ActionBar_Title = 0x7f0c0036;
  public static final int TextAppearance_Sherlock_Widget_ActionBar_Title_Inverse = 0x7f0c0037;
  public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle = 0x7f0c003c;
  public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle_Inverse = 0x7f0c003d;
  public static final int TextAppearance_Sherlock_Widget_ActionMode_Title = 0x7f0c003a;
  public static final int TextAppearance_Sherlock_Widget_ActionMode_Title_Inverse = 0x7f0c003b;
  public static final int TextAppearance_Sherlock_Widget_DropDownItem = 0x7f0c0044;
  public static final int TextAppearance_Sherlock_Widget_PopupMenu = 0x7f0c003e;
  public static final int TextAppearance_Sherlock_Widget_PopupMenu_Large = 0x7f0c003f;
  public static final int TextAppearance_Sherlock_Widget_PopupMenu_Small = 0x7f0c0041;
  public static final int TextAppearance_Sherlock_Widget_TextView_SpinnerItem = 0x7f0c0043;
  /**
   * The ten TextView fields hold exactly 0x7f0c006e through 0x7f0c0077, with TextView itself the
   * highest; Button and Button_Light follow at 0x7f0c0078 and 0x7f0c0079.
   */
  public static final int TextView = 0x7f0c0077;
  public static final int TextView_Dark = 0x7f0c0076;
  public static final int TextView_Dark_Big = 0x7f0c0071;
  public static final int TextView_Dark_Normal = 0x7f0c0074;
  public static final int TextView_Light = 0x7f0c0075;
  public static final int TextView_Light_Big = 0x7f0c006e;
  public static final int TextView_Light_Biger = 0x7f0c006f;
  public static final int TextView_Light_Medium = 0x7f0c0070;
  public static final int TextView_Light_Normal = 0x7f0c0073;
  public static final int TextView_Light_Small = 0x7f0c0072;
  /**
   * Holds 0x7f0c007b, the highest value in the class, one above Progress at 0x7f0c007a.
   */
  public static final int Theme_NoBackground = 0x7f0c007b;
  public static final int Theme_PageIndicatorDefaults = 0x7f0c0058;
  /**
   * The ten Theme_Sherlock fields fill 0x7f0c004e to 0x7f0c0057, just above the Sherlock___Theme
   * run and below Theme_PageIndicatorDefaults at 0x7f0c0058.
   */
  public static final int Theme_Sherlock = 0x7f0c004e;
  public static final int Theme_Sherlock_Dialog = 0x7f0c0056;
  public static final int Theme_Sherlock_ForceOverflow = 0x7f0c0053;
  public static final int Theme_Sherlock_Light = 0x7f0c004f;
  public static final int Theme_Sherlock_Light_DarkActionBar = 0x7f0c0050;
  public static final int Theme_Sherlock_Light_DarkActionBar_ForceOverflow = 0x7f0c0055;
  public static final int Theme_Sherlock_Light_Dialog = 0x7f0c0057;
  public static final int Theme_Sherlock_Light_ForceOverflow = 0x7f0c0054;
  public static final int Theme_Sherlock_Light_NoActionBar = 0x7f0c0052;
  public static final int Theme_Sherlock_NoActionBar = 0x7f0c0051;
  public static final int Widget = 0x7f0c0000;
  /**
   * Blank final assigned 0x7f0c0059 in the static block; as a non-constant it cannot be a switch
   * case label, and reading it from another class first initializes this class if that has not yet
   * happened.
   */
  public static final int Widget_CirclePageIndicator;
  public static final int Widget_Sherlock_ActionBar = 0x7f0c0002;
  public static final int Widget_Sherlock_ActionBar_Solid = 0x7f0c0003;
  public static final int Widget_Sherlock_ActionBar_TabBar = 0x7f0c000a;
  public static final int Widget_Sherlock_ActionBar_TabText = 0x7f0c000d;
  public static final int Widget_Sherlock_ActionBar_TabView = 0x7f0c0007;
  public static final int Widget_Sherlock_ActionButton = 0x7f0c0010;
  public static final int Widget_Sherlock_ActionButton_CloseMode = 0x7f0c0012;
  public static final int Widget_Sherlock_ActionButton_Overflow = 0x7f0c0014;
  public static final int Widget_Sherlock_ActionMode = 0x7f0c0017;
  public static final int Widget_Sherlock_ActivityChooserView = 0x7f0c001f;
  public static final int Widget_Sherlock_Button_Small = 0x7f0c0021;
  public static final int Widget_Sherlock_DropDownItem_Spinner = 0x7f0c002a;
  public static final int Widget_Sherlock_Light_ActionBar = 0x7f0c0004;
  public static final int Widget_Sherlock_Light_ActionBar_Solid = 0x7f0c0005;
  public static final int Widget_Sherlock_Light_ActionBar_Solid_Inverse = 0x7f0c0006;
  public static final int Widget_Sherlock_Light_ActionBar_TabBar = 0x7f0c000b;
  public static final int Widget_Sherlock_Light_ActionBar_TabBar_Inverse = 0x7f0c000c;
  public static final int Widget_Sherlock_Light_ActionBar_TabText = 0x7f0c000e;
  public static final int Widget_Sherlock_Light_ActionBar_TabText_Inverse = 0x7f0c000f;
  public static final int Widget_Sherlock_Light_ActionBar_TabView = 0x7f0c0008;
  public static final int Widget_Sherlock_Light_ActionBar_TabView_Inverse = 0x7f0c0009;
  public static final int Widget_Sherlock_Light_ActionButton = 0x7f0c0011;
  public static final int Widget_Sherlock_Light_ActionButton_CloseMode = 0x7f0c0013;
  public static final int Widget_Sherlock_Light_ActionButton_Overflow = 0x7f0c0015;
  public static final int Widget_Sherlock_Light_ActionMode = 0x7f0c0018;
  public static final int Widget_Sherlock_Light_ActionMode_Inverse = 0x7f0c0019;
  public static final int Widget_Sherlock_Light_ActivityChooserView = 0x7f0c0020;
  public static final int Widget_Sherlock_Light_Button_Small = 0x7f0c0022;
  public static final int Widget_Sherlock_Light_DropDownItem_Spinner = 0x7f0c002b;
  public static final int Widget_Sherlock_Light_ListPopupWindow = 0x7f0c001b;
  public static final int Widget_Sherlock_Light_ListView_DropDown = 0x7f0c0028;
  public static final int Widget_Sherlock_Light_PopupMenu = 0x7f0c001d;
  public static final int Widget_Sherlock_Light_PopupWindow_ActionMode = 0x7f0c002d;
  public static final int Widget_Sherlock_Light_ProgressBar = 0x7f0c002f;
  public static final int Widget_Sherlock_Light_ProgressBar_Horizontal = 0x7f0c0031;
  public static final int Widget_Sherlock_Light_Spinner_DropDown_ActionBar = 0x7f0c0025;
  public static final int Widget_Sherlock_ListPopupWindow = 0x7f0c001a;
  public static final int Widget_Sherlock_ListView_DropDown = 0x7f0c0027;
  public static final int Widget_Sherlock_PopupMenu = 0x7f0c001c;
  public static final int Widget_Sherlock_PopupWindow_ActionMode = 0x7f0c002c;
  public static final int Widget_Sherlock_ProgressBar = 0x7f0c002e;
  public static final int Widget_Sherlock_ProgressBar_Horizontal = 0x7f0c0030;
  public static final int Widget_Sherlock_Spinner_DropDown_ActionBar = 0x7f0c0024;
  public static final int Widget_Sherlock_TextView_SpinnerItem = 0x7f0c0032;
  /**
   * The four Widget_Styled fields take 0x7f0c005d to 0x7f0c0060 in value order ActionButton,
   * ActionBar, PopupMenu, ProgressBar, between Widget_CustomOverflow at 0x5c and
   * AppTheme_NoBackground at 0x61.
   */
  public static final int Widget_Styled_ActionBar = 0x7f0c005e;
  public static final int Widget_Styled_ActionButton = 0x7f0c005d;
  public static final int Widget_Styled_PopupMenu = 0x7f0c005f;
  public static final int Widget_Styled_ProgressBar = 0x7f0c0060;
  /**
   * Second blank final, given 0x7f0c005a in the static block, one above
   * Widget_CirclePageIndicator.
   */
  public static final int Widget_TitlePageIndicator;
  /**
   * The nine text_ fields fill 0x7f0c0062 to 0x7f0c006a; text_artist_num_albums holds the top of
   * that run although it is declared third.
   */
  public static final int text_album_caption = 0x7f0c0062;
  public static final int text_artist_caption = 0x7f0c0063;
  public static final int text_artist_num_albums = 0x7f0c006a;
  public static final int text_list_normal = 0x7f0c0064;
  public static final int text_list_normal_caption = 0x7f0c0065;
  public static final int text_list_smaller = 0x7f0c0068;
  public static final int text_list_smaller_caption = 0x7f0c0066;
  public static final int text_list_very_smal = 0x7f0c0069;
  public static final int text_list_very_smal_caption = 0x7f0c0067;

  static {
    // Runs once at class initialization; both assignments are required, since each blank final
    // must be definitely assigned exactly once here, and together they fill 0x7f0c0059 and
    // 0x7f0c005a between Theme_PageIndicatorDefaults and AppTheme.
    Widget_CirclePageIndicator = 0x7f0c0059;
    Widget_TitlePageIndicator = 0x7f0c005a;
  }
}
