// Stand-in for a Material library parcelable creator (not public), under the name the code keeps; it reads no parcel.
package com.google.android.material.datepicker;

import android.os.Parcel;
import android.os.Parcelable;

public final class a_2 implements Parcelable.Creator {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        throw new UnsupportedOperationException("reading parcels of kind " + kind + " is not stood in");
    }

    @Override
    public Object[] newArray(int size) {
        return new Object[size];
    }
}
