/*
 * Adapts ActionListener so an implementer writes only perform, which runs when onActionDone fires.
 */
package unnamed;

/**
 * An action listener that performs its work when the action before it is done.
 */
public interface ItemAction extends ActionListener {
    void perform();

    @Override
    default void onActionDone() {
        perform();
    }
}
