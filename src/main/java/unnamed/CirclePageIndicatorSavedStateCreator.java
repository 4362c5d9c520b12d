/*
 * Rebuilds CirclePageIndicator.SavedState from a Parcel via its constructor and allocates
 * SavedState arrays of the requested size for the raw Parcelable.Creator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.viewpagerindicator.CirclePageIndicator.SavedState;

public final class CirclePageIndicatorSavedStateCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel data) {
    return new SavedState(data);
  }

  @Override
  public final Object[] newArray(int size) {
    return new SavedState[size];
  }
}
