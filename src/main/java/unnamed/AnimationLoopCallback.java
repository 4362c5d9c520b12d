package unnamed;

import com.callevex.ptm.glscreen.Main;

/**
 * Runs the deferred action of Main once its animation loop has drained.
 */
public final class AnimationLoopCallback implements OnAnimationLoopEmptyListener {

	final Main main;

	public AnimationLoopCallback(final Main main) {
		this.main = main;
	}

	@Override
	public final void onAnimationLoopEmpty() {
		/*
		 * OnAnimationLoopEmpty was not executed in current context, run it now.
		 */
		DebugLog
				.debug("Main",
						"tryOrRescheduleOnAnimationLoopEmpty - running deffered");

		/* OnAnimationLoopEmpty is fired only once */
		main.getAnimationLoop().setOnAnimationLoopEmptyListener(null);
		main.runDeferredAction();
	}
}
