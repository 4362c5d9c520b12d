/*
 * Base for texture-load listeners that carry one untyped payload between calls.
 */
package unnamed;

abstract class AbstractTouchAction implements TextureLoadListener {
    Object payload;

    AbstractTouchAction() {
    }
}
