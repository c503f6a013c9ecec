// Stand-in for the emoji2 library's initializer that loads the emoji font from a font provider.
package emoji;

import android.content.Context;

public final class FontProviderConfig {
    public Context context;
}
