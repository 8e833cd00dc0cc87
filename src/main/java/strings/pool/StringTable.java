package strings.pool;

/**
 * The code's hidden strings are not decoded: a string names the id it was asked for.
 */
public final class StringTable {
    public static String decode(int id) {
        return "strings.pool#" + id;
    }
}
