/*
 * Implements Parcelable.Creator for FragmentState. It rebuilds a state by passing the Parcel to
 * FragmentState's constructor, and allocates typed arrays of the requested length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentState;

public final class FragmentStateCreator implements Parcelable.Creator
{

    public FragmentStateCreator()
    {
    }

    @Override
    public final FragmentState createFromParcel(Parcel parcel)
    {
        return new FragmentState(parcel);
    }

    @Override
    public final FragmentState[] newArray(int i)
    {
        return new FragmentState[i];
    }
}
