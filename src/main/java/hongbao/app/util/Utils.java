package hongbao.app.util;

import java.util.Comparator;
import java.util.Random;

public class Utils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random random = new Random();

    /**
     * 16 random lower-case letters and digits, for upload file names.
     */
    public static String getRandomString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Orders uploaded picture URLs named "...-<index>.jpg" by index, restoring the order the
     * pictures were chosen in.
     */
    public static Comparator<String> sort() {
        return new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return index(lhs) - index(rhs);
            }
        };
    }

    private static int index(String url) {
        int start = url.lastIndexOf('-') + 1;
        int end = url.lastIndexOf('.');
        try {
            return Integer.parseInt(url.substring(start, end > start ? end : url.length()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
