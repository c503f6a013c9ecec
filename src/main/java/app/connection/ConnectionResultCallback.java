/*
 * Client callback that reports to the BaseGmsClient's connectionListener: SUCCESS on success,
 * otherwise the given failure result.
 */
package app.connection;

import connection.ConnectionResult;

public final class ConnectionResultCallback extends ClientCallback {
    public final BaseGmsClient client;

    public ConnectionResultCallback(BaseGmsClient client, int statusCode) {
        super(client, statusCode, null);
        this.client = client;
    }

    @Override
    public final boolean handleSuccess() {
        // Always returns true after reporting SUCCESS.
        this.client.connectionListener.onConnectionResult(ConnectionResult.SUCCESS);
        return true;
    }

    @Override
    public final void handleFailure(ConnectionResult connectionResult) {
        BaseGmsClient gmsClient = this.client;
        gmsClient.connectionListener.onConnectionResult(connectionResult);
        System.currentTimeMillis();
    }
}
