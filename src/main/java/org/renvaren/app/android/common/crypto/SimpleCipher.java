package org.renvaren.app.android.common.crypto;

// A keyed transform of text: each char XORed with the key's chars in turn.
public class SimpleCipher {
    private final String key;

    public SimpleCipher(String key) {
        this.key = key;
    }

    /**
     * The output has the input's length. A non-empty text with an empty key throws
     * ArithmeticException from i % 0.
     */
    public String transform(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Masked below the surrogates, so each char is a code point of its own
            sb.append((char) ((text.charAt(i) ^ key.charAt(i % key.length())) & 0x7FFF));
        }
        return sb.toString();
    }
}
