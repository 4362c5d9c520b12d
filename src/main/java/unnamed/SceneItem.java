package unnamed;

/**
 * A node of the scene graph, as its parent's children are handed out.
 */
public interface SceneItem {
}
