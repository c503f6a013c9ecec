// Stand-in for the consent (UMP) SDK's flow configuration that carries the consent info (the SDK is not served here).
package consentflow;

import common.ConsentInfo;

public final class ConfigBuilder {
    public final int kind;
    public ConsentInfo consentInfo;

    public ConfigBuilder(int kind) {
        this.kind = kind;
    }
}
