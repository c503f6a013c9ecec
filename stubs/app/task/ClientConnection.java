// Stand-in for Play services' connection of one client, with its registered listeners by key.
package app.task;

import java.util.HashMap;

public final class ClientConnection {
    public final HashMap listeners = new HashMap();
}
