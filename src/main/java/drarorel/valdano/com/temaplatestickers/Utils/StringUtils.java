package drarorel.valdano.com.temaplatestickers.Utils;

import java.security.SecureRandom;

/**
 * String helpers; randomString builds the developer payload sent with a purchase.
 */
public class StringUtils {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /**
     * Returns a random alphanumeric string of the given length.
     */
    public static String randomString(int length) {
        // A length of 0 gives "".
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is a uniform SecureRandom pick among the 62 in CHARS. Ten characters
            // carry about 59.5 bits.
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
