package resources.strings;

/**
 * Hidden strings of the first commit. Their text is not in this repository: each call returns a
 * value that only names the id it was given.
 */
public final class StringTable {
    private StringTable() {
    }

    public static String lookup(int id) {
        return "resources.strings.StringTable#" + id;
    }
}
