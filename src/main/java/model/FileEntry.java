package model;

/**
 * A file or folder on the NAS.
 */
public final class FileEntry {
    /**
     * Marks a folder known not to exist in the upload cache; compared by identity.
     */
    public static final FileEntry MISSING_FOLDER = new FileEntry("", "", true);

    /**
     * Compare against MISSING_FOLDER by reference; a real entry can carry equal field values.
     */
    public final String name;
    public final String path;
    public final boolean isDirectory;

    public FileEntry(String name, String path, boolean isDirectory) {
        this.name = name;
        this.path = path;
        this.isDirectory = isDirectory;
    }
}
