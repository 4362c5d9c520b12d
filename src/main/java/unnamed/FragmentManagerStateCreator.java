/*
 * Parcelable creator that rebuilds a FragmentManagerState from a Parcel and allocates arrays of
 * it, as the Android Parcelable mechanism requires.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentManagerState;

public final class FragmentManagerStateCreator
    implements Parcelable.Creator {

    @Override
    public final FragmentManagerState createFromParcel(Parcel parcel) {
        return new FragmentManagerState(parcel);
    }

    @Override
    public final FragmentManagerState[] newArray(int i) {
        return new FragmentManagerState[i];
    }
}
