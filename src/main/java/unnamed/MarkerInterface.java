package unnamed;

import android.support.v4.view.ViewPager;

/**
 * Declares nothing of its own, so implementers take on only the ViewPager.OnPageChangeListener contract.
 */
public interface MarkerInterface extends ViewPager.OnPageChangeListener {
}
