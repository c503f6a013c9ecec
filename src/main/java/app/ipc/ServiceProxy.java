/*
 * Wraps an IBinder as a client-side proxy: transact sends a caller-filled Parcel under a code,
 * rethrows any exception the remote side wrote into the reply, and returns the reply for the
 * caller to read and recycle.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class ServiceProxy implements RemoteService, IInterface {
    
    public final IBinder binder;
    
    public ServiceProxy(final IBinder binder) {
        this.binder = binder;
    }
    
    /**
     * The data parcel is recycled here in every case, so callers must not reuse it; the reply is
     * recycled only when an exception escapes.
     */
    public final Parcel transact(final Parcel data, final int code) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, data, reply, 0);
            reply.readException();
        } catch (final RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }
    
    @Override
    public final IBinder asBinder() {
        return binder;
    }
    
}
