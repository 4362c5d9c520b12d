/*
 * An entity at x 0 and the given height. When built with a GL context, it raises that context's
 * buffer count.
 */
package unnamed;

/**
 * A thin horizontal line across the scene at a height.
 */
public class DividerLine extends Entity {
    public DividerLine(float y, GlContext glContext) {
        super(0f, y);
        if (glContext != null)
            glContext.add();
    }
}
