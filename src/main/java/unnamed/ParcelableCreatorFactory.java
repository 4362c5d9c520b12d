package unnamed;

import android.os.Build;
import android.os.Parcelable;

/**
 * Wraps a ParcelCreator as a platform Parcelable.Creator.
 */
public final class ParcelableCreatorFactory {

    public static Parcelable.Creator newCreator(ParcelCreator parcelcreator) {
        if (Build.VERSION.SDK_INT >= 13) {
            // Built on API 13+ but not returned; the adapter below serves every version.
            new ParcelableCreatorApi13(parcelcreator);
        }
        // The same adapter type is returned on every API level.
        return new ParcelableCreatorAdapter(parcelcreator);
    }
}
