/*
 * Base for binder-side service implementations, sharing one transaction code of zero.
 */
package app.ipc;

import android.os.Binder;
import android.os.IInterface;

public abstract class ServiceStub extends Binder implements RemoteService, IInterface {
    
    public static final int transactionCode = 0;
    
}
