/*
 * Holds a single SynoClient, created fresh by default or supplied by the caller.
 */
package syno.filestation;

public final class ApiHolder {
    public final SynoClient client;

    public ApiHolder() {
        client = new SynoClient();
    }

    public ApiHolder(SynoClient client) {
        this.client = client;
    }
}
