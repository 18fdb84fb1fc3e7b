package Text;

/**
 * Stand-in for the hidden-string decoder of this name: the first commit's strings were removed, so
 * {@code decode(text, key)} returns its first argument unchanged (always "" in this code). It decodes nothing.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String text, String key) {
        return text;
    }
}
