/*
 * Holds the state the renderer reads to draw one textured rectangle: size, texture region,
 * rotation about a pivot, shader and blend mode. The prepared flag marks whether vertices are
 * current; prepare sets it and refresh clears it, so a change to geometry should be followed by
 * refresh. Touch handling is split: contains decides whether a point hits the plane, and onTouch,
 * which subclasses override, decides whether to take it.
 */
package unnamed;

/**
 * A textured rectangle of the scene: its size, texture region, rotation, shader and blending. It
 * can take touches. Drawing is the renderer's; drawPlane only applies the plane's state.
 */
public class Plane extends Entity {
    protected float width;
    protected float height;
    protected float rotation;
    protected float rotationCenterX;
    protected float rotationCenterY;
    private TextureRegion textureRegion;
    private PlaneShader shader;
    private int blendMode = -1;
    private boolean prepared;

    public Plane(float x, float y, float width, float height, TextureRegion textureRegion, GlContext glContext) {
        super(x, y);
        this.width = width;
        this.height = height;
        // The rotation pivot starts at the middle of the plane.
        this.rotationCenterX = width / 2f;
        this.rotationCenterY = height / 2f;
        this.textureRegion = textureRegion;
        // A null context is allowed and is skipped.
        if (glContext != null)
            glContext.add();
    }

    public final float getPlaneWidth() {
        return width;
    }

    public final float getPlaneHeight() {
        return height;
    }

    public final float getRotation() {
        return rotation;
    }

    public void setShader(PlaneShader shader) {
        this.shader = shader;
    }

    public final PlaneShader getShader() {
        return shader;
    }

    /** Builds the plane's vertices; they are built again after refresh. */
    public void prepare() {
        prepared = true;
    }

    public final boolean isPrepared() {
        return prepared;
    }

    public void refresh() {
        prepared = false;
    }

    public void setTextureArea(TextureRegion textureRegion) {
        this.textureRegion = textureRegion;
    }

    public TextureRegion getTextureArea() {
        return textureRegion;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public final int getBlendMode() {
        return blendMode;
    }

    protected void drawPlane(GlState state, SceneNode camera) {
        applyRotation(state);
    }

    protected void applyRotation(GlState state) {
        // Translating to the pivot, rotating, then translating back turns the plane about its
        // centre instead of its origin; with no rotation the state is left untouched.
        if (rotation != 0f) {
            state.translate(rotationCenterX, rotationCenterY);
            state.rotate(rotation, 0f, 0f);
            state.translate(-rotationCenterX, -rotationCenterY);
        }
    }

    /** Whether a scene point falls on the plane as it is now placed and scaled. */
    public final boolean contains(float sceneX, float sceneY) {
        float[] position = getPosition();
        // Edges are inclusive and the size is scaled by zoomScale: at position (10, 20) with width
        // 100 and zoomScale 2, x from 10 to 210 hits.
        return sceneX >= position[0] && sceneX <= position[0] + width * zoomScale
                && sceneY >= position[1] && sceneY <= position[1] + height * zoomScale;
    }

    /** A touch on the plane; true when the plane takes it. */
    public boolean onTouch(TouchEvent event) {
        return false;
    }
}
