/*
 * Parcelable holding extras, account info, features and an int version, written in the safe-parcel
 * layout.
 */
package app.connection;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import connection.Feature;
import safeparcel.AbstractParcelable;
import safeparcel.ParcelFieldWriter;
import safeparcel.SafeParcelCreator;

public final class ConnectionResponse extends AbstractParcelable {
    public static final Parcelable.Creator<ConnectionResponse> CREATOR = new SafeParcelCreator();
    public Bundle extras;
    public AccountInfo account;
    public Feature[] features;
    public int version;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Every field is written between this header and finishObjectHeader; ids 1 to 4 must stay
        // stable for anything reading this layout.
        int headerStart = ParcelFieldWriter.beginObjectHeader(parcel, 20293);
        ParcelFieldWriter.writeBundle(parcel, 1, this.extras);
        ParcelFieldWriter.writeTypedArray(parcel, 2, this.features, flags);
        // The int has no dedicated writer, so a field header with id 3 and size 4 precedes the raw
        // value.
        ParcelFieldWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.version);
        ParcelFieldWriter.writeParcelable(parcel, 4, this.account, flags);
        ParcelFieldWriter.finishObjectHeader(parcel, headerStart);
    }
}
