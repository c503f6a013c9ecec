// Stand-in for Play services' base binder of a remote interface.
package binders;

import android.os.Binder;

public abstract class BaseBinder extends Binder {
}
