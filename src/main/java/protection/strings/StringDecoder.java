package protection.strings;

/**
 * Hidden strings of the first commit. Their text is not in this repository: each call returns a
 * value that only names the id it was given.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(int id) {
        return "protection.strings.StringDecoder#" + id;
    }
}
