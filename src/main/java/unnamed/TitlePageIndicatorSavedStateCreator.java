/*
 * Rebuilds TitlePageIndicator.SavedState from a Parcel via its constructor and allocates
 * SavedState arrays, through the raw untyped Parcelable.Creator interface.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.viewpagerindicator.TitlePageIndicator.SavedState;

public final class TitlePageIndicatorSavedStateCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel in) {
    return new SavedState(in);
  }

  @Override
  public final Object[] newArray(int size) {
    return new SavedState[size];
  }
}
