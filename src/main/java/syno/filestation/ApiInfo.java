/*
 * Wraps one string value, fixed at construction and never changed afterwards.
 */
package syno.filestation;

public final class ApiInfo {
    public final String value;

    public ApiInfo(String value) {
        this.value = value;
    }
}
