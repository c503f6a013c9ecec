/*
 * Orders items in one of two ways, chosen by kind. Kind 0 compares FileEntry names with
 * String.compareTo, which is case-sensitive, so "Zoo" sorts before "apple". Any other kind
 * compares byte arrays: the shorter array comes first, then the first differing byte decides.
 */
package actions;

import model.FileEntry;

import java.util.Comparator;

public final class EntryNameComparator implements Comparator {
    public final int kind;

    public EntryNameComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int kind = this.kind;
        Object second = obj2;
        Object first = obj;
        switch (kind) {
            case 0:
                return ((FileEntry) first).name.compareTo(((FileEntry) second).name);
            default:
                byte[] firstBytes = (byte[]) first;
                byte[] secondBytes = (byte[]) second;
                if (firstBytes.length != secondBytes.length) {
                    // Length alone decides first. For example, a 3-byte array against a 5-byte
                    // array returns -2.
                    return firstBytes.length - secondBytes.length;
                }
                for (int i = 0; i < firstBytes.length; i++) {
                    if (firstBytes[i] != secondBytes[i]) {
                        // Java bytes are signed, so 0x80 (-128) sorts before 0x01.
                        return firstBytes[i] - secondBytes[i];
                    }
                }
                return 0;
        }
    }
}
