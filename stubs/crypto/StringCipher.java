package crypto;

/**
 * Stand-in for the hidden-string decoder of this name: the first commit's strings were removed, so
 * {@code decrypt(text, key)} returns its first argument unchanged (always "" in this code). It decodes nothing.
 */
public final class StringCipher {
    private StringCipher() {
    }

    public static String decrypt(String text, String key) {
        return text;
    }
}
