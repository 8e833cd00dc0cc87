package resources.strings;

/**
 * A hidden string table of the code: its strings are hidden from a reader and are not decoded
 * here, so each lookup returns a value that names the id it was given.
 */
public final class StringTable {
    private StringTable() {
    }

    public static String get(int id) {
        return lookup(id);
    }

    public static String lookup(int id) {
        return "resources.strings.StringTable#" + id;
    }
}
