// Stand-in for Play services' feature of a service: a name and a version.
package connection;

import android.os.Parcel;

import safeparcel.AbstractParcelable;

public class Feature extends AbstractParcelable {
    public final String name;
    public final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeLong(version);
    }
}
