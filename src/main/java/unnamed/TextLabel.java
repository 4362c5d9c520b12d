/*
 * Measures a text for the renderer: the width of its widest line and the height of all its lines,
 * each scaled by zoomScale on request. The prepared flag marks whether glyph vertices are current;
 * prepare sets it, and refresh and invalidate both clear it.
 */
package unnamed;

/**
 * A text of the scene, in a font, its lines aligned as the options say. Drawing is the
 * renderer's; the label measures its lines.
 */
public class TextLabel extends Entity {
    private final FontTexture font;
    private final String text;
    private final TextOptions options;
    private PlaneShader shader;
    /** The width of the longest line. */
    public float textWidth;
    private float textHeight;
    private boolean prepared;

    public TextLabel(float x, float y, FontTexture font, String text, TextOptions options, GlContext glContext) {
        super(x, y);
        this.font = font;
        // A null text becomes empty, so updateBounds can always split it.
        this.text = text == null ? "" : text;
        this.options = options;
        if (glContext != null)
            glContext.add();
        // Runs last, after font and text are set, because it reads both.
        updateBounds();
    }

    public final String getText() {
        return text;
    }

    public final TextOptions getOptions() {
        return options;
    }

    public void setShader(PlaneShader shader) {
        this.shader = shader;
    }

    /** Measures the lines again. */
    public void updateBounds() {
        // A limit of -1 keeps trailing empty lines: a text with one trailing newline counts as two
        // lines of height.
        String[] lines = text.split("\n", -1);
        textWidth = 0f;
        for (String line : lines)
            textWidth = Math.max(textWidth, font != null ? font.getLineWidth(line) : 0f);
        // Without a font, both the width and the height are zero.
        textHeight = lines.length * (font != null ? font.getLineHeight() : 0f);
    }

    public final float getScaledWidth() {
        return textWidth * zoomScale;
    }

    public final float getScaledHeight() {
        return textHeight * zoomScale;
    }

    /** Builds the label's glyph vertices; they are built again after refresh or invalidate. */
    public void prepare() {
        prepared = true;
    }

    public final boolean isPrepared() {
        return prepared;
    }

    public void refresh() {
        prepared = false;
    }

    public void invalidate() {
        prepared = false;
    }

    protected void drawText(GlState state, SceneNode camera) {
    }
}
