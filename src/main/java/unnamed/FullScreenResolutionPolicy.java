package unnamed;

import org.andengine.engine.options.IResolutionPolicy;

/**
 * The render surface fills the whole of its view.
 */
public class FullScreenResolutionPolicy implements IResolutionPolicy {
}
