// Stand-in for EmojiCompat.Config.getMetadataRepoLoader(), which the emoji2 library keeps protected: a class in its package may call it.
package androidx.emoji2.text;

public final class MetadataLoaderAccess {
    /** The loader of the config's emoji metadata. */
    public static EmojiCompat.MetadataRepoLoader metadataRepoLoader(EmojiCompat.Config config) {
        return config.getMetadataRepoLoader();
    }
}
