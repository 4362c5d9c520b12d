/*
 * Shares one easing curve. On class load it creates the DefaultInterpolator singleton if it is
 * absent and exposes it as INTERPOLATOR, which the animations in this package read in start.
 */
package unnamed;

public final class Interpolators {
	public static Interpolator INTERPOLATOR;

	static {
		if (DefaultInterpolator.instance == null) {
			DefaultInterpolator.instance = new DefaultInterpolator();
		}
		INTERPOLATOR = DefaultInterpolator.instance;
	}
}
