/*
 * Converts Chinese text to lowercase, toneless pinyin through pinyin4j: getSpelling joins each
 * character's full reading, and getFirstSpell keeps only each reading's first letter. Both methods
 * send the string through toPinyin one char at a time. toPinyin gives null for ASCII and for
 * characters without a reading, and those are copied unchanged.
 */
package hongbao.app.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text (through pinyin4j): getSpelling gives the full spelling, getFirstSpell the
 * initials. Other characters are kept as they are.
 */
public class CharacterParser {

    private static final CharacterParser instance = new CharacterParser();
    private static final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    static {
        // No tone marks or digits, so readings are plain lowercase letters such as "zhang".
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * "张三" gives "zhangsan".
     */
    public String getSpelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // ASCII passes through unchanged, so "A张" gives "Azhang".
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String pinyin = toPinyin(c);
            buffer.append(pinyin != null ? pinyin : String.valueOf(c));
        }
        return buffer.toString();
    }

    /**
     * "张三" gives "zs".
     */
    public static String getFirstSpell(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String pinyin = toPinyin(c);
            buffer.append(pinyin != null ? pinyin.charAt(0) : c);
        }
        return buffer.toString();
    }

    private static String toPinyin(char c) {
        // Characters below 128 are ASCII and have no reading, so pinyin4j isn't asked.
        if (c < 128) {
            return null;
        }
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
                // A character with several readings yields several strings; only the first is
                // used.
                return pinyins[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return null;
    }
}
