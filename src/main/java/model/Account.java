package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A signed-in session: the account used at login, the name shown for it and the session id sent
 * with every request. Travels to the main screen in the sign-in intent.
 */
public final class Account implements Parcelable {
    public final String username;
    public final String name;
    public final String sid;

    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        public Account createFromParcel(Parcel p) {
            // Read in the order writeToParcel writes: username, name, sid. Changing one order
            // without the other mixes up the fields.
            return new Account(p.readString(), p.readString(), p.readString());
        }

        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    public Account(String username, String name, String sid) {
        this.username = username;
        this.name = name;
        this.sid = sid;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(username);
        p.writeString(name);
        p.writeString(sid);
    }
}
