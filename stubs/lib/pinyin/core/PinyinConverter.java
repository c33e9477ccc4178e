/*
 * Stand-in for the outside pinyin library lib.pinyin.core (not served by any registry): hands each character on to
 * pinyin4j (net.sourceforge.pinyin4j) and gives its readings without tone, lower case, with "v" for u-umlaut.
 */
package lib.pinyin.core;

import java.util.LinkedHashSet;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinConverter {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    static {
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** The distinct readings of c, or null when c is no Chinese character. */
    public static String[] toPinyinArray(char c) {
        String[] readings;
        try {
            readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
        if (readings == null || readings.length == 0) {
            return null;
        }
        LinkedHashSet<String> distinct = new LinkedHashSet<String>();
        for (String r : readings) {
            distinct.add(r);
        }
        return distinct.toArray(new String[distinct.size()]);
    }
}
