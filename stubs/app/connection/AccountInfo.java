// Stand-in for the Play-services parcelable that a connection response carries as its account field.
package app.connection;

import safeparcel.AbstractParcelable;

public abstract class AccountInfo extends AbstractParcelable {
}
