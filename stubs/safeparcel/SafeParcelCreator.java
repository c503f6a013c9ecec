// Stand-in for the parcel creator that Play services generates for a safe-parcelable class (not public); it reads no parcel.
package safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // Always throws, unlike a generated creator, which reads the fields back.
        throw new UnsupportedOperationException("reading safe parcels is not stood in");
    }

    @Override
    public Object[] newArray(int size) {
        return new Object[size];
    }
}
