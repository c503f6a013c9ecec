// Stand-in for the emoji2 initializer's background loader (EmojiCompatInitializer.BackgroundDefaultLoader, not public), of which the code reads only the context.
package emoji;

import android.content.Context;

public final class BackgroundLoader {
    public Context context;
}
