package a1.b2;

/**
 * Hidden strings of the first commit. Their text is not in this repository: each call returns a
 * value that only names the id it was given.
 */
public final class c3 {
    private c3() {
    }

    public static String d4(int id) {
        return "a1.b2.c3#" + id;
    }
}
