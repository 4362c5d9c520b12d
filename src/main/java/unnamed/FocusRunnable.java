/*
 * Runnable that reports the outer fragment's content view to that same view as an available
 * focusable view.
 */
package unnamed;

final class FocusRunnable implements Runnable {
    final BaseFragment outer;

    FocusRunnable(BaseFragment parent) {
        this.outer = parent;
    }

    @Override
    public void run() {
        outer.contentView.focusableViewAvailable(outer.contentView);
    }
}
