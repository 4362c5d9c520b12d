/*
 * Adapts a ParcelCreator to Parcelable.Creator: createFromParcel forwards the parcel with a null
 * second argument, and newArray forwards the size unchanged.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelableCreatorAdapter implements Parcelable.Creator {
    final ParcelCreator delegate;

    public ParcelableCreatorAdapter(ParcelCreator parcelcreator) {
        delegate = parcelcreator;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return delegate.createFromParcel(parcel, null);
    }

    @Override
    public final Object[] newArray(int i) {
        return delegate.newArray(i);
    }
}
