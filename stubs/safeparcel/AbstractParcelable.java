// Stand-in for Play services' base of its parcelables, which write their fields with ParcelFieldWriter.
package safeparcel;

import android.os.Parcelable;

public abstract class AbstractParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
