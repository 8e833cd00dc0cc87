package resources.strings;

/**
 * Stand-in for a hidden string table of the code (its strings are hidden from a reader and are
 * not decoded here): get returns a value that names the id it was given.
 */
public final class StringTable {
    private StringTable() {
    }

    public static String get(int id) {
        return "[string " + id + "]";
    }
}
