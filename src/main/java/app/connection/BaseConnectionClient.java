/*
 * Abstract BaseBinder subclass that also implements RemoteInterface, with DEFAULT_FLAGS zero.
 */
package app.connection;

import binders.BaseBinder;

public abstract class BaseConnectionClient extends BaseBinder implements RemoteInterface {
    public static final int DEFAULT_FLAGS = 0;
}
