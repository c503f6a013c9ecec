// Stand-in for the consent (UMP) SDK's provider of the consent info (the SDK is not served here).
package common;

public final class ConsentInfoProvider {
    public final ConsentInfo info;

    public ConsentInfoProvider(ConsentModule module) {
        this.info = new ConsentInfo(module);
    }

    public ConsentInfo provide() {
        return info;
    }
}
