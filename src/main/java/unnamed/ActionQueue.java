/*
 * Runs ActionState objects one at a time in arrival order, giving each this queue as its
 * completion callback. enqueue starts the head only when the new action is the sole entry, and
 * onActionDone drops the finished head and starts the next one. Before each start, purgeDuplicates
 * collapses a leading run of same-class actions to its last member. For example, [Zoom1, Zoom2,
 * Play] becomes [Zoom2, Play].
 */
package unnamed;

import com.callevex.ptm.glscreen.camera.PlaneAction;

import java.util.LinkedList;

/**
 * Manages actions issued by user interaction.
 *
 */

public final class ActionQueue implements ActionListener {
    private final PlaneAction planeAction;

    public final LinkedList actions;

    public ActionQueue(PlaneAction planeAction) {
        this.planeAction = planeAction;
        actions = new LinkedList();
    }

    /**
     * Starting only at size 1 means that a call made while an action is running just waits in
     * line. Purging at size 1 never removes anything.
     */
    public synchronized final void enqueue(ActionState newAction) {
        this.actions.add(newAction);

        if (actions.size() == 1) {
            purgeDuplicates();
            ((ActionState)this.actions.peek()).start(this.planeAction, this);
        }
    }

    @Override
    public final void onActionDone() {
        // The head is the action that just reported done, so it is removed before the next is
        // chosen.
        this.actions.poll();
        if (actions.size() > 0) {
            purgeDuplicates();
            ((ActionState)this.actions.peek()).start(this.planeAction, this);
        }
    }

    private void purgeDuplicates() {
        // Checks the queue for duplicates (same actions which are about to happen
        // simultaneously) and removes them.
        int queueSize = actions.size();
        int purgeCount = 0;
        // Counts how far the run of identical classes reaches from the head. For [A, A, A, B] the
        // count is 2, so polling twice leaves [A, B]. An empty queue gives a bound of -1 and the
        // loop does not run.
        for (int i = 0; i < queueSize - 1; i++) {
            if (actions.get(i + 1).getClass() == actions.get(i).getClass()) {
                purgeCount++;
            } else {
                break;
            }
        }

        if (purgeCount != 0) {
            Logger.debug("DebugState", "Purging " + purgeCount + " actions.");
        }
        for (int i = 0; i < purgeCount; i++) {
            actions.poll();
        }
    }
}
