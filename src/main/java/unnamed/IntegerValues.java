/*
 * Declares three public int constants holding consecutive values, each usable wherever a
 * compile-time constant is required.
 */
package unnamed;

public final class IntegerValues {
    public static final int abs__max_action_buttons = 2131361792;
    public static final int default_circle_indicator_orientation = 2131361793;
    public static final int default_title_indicator_footer_indicator_style = 2131361794;
}
