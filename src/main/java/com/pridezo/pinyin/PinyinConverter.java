/*
 * Converts text one character at a time with pinyin4j, keeping the first reading of each Chinese
 * character and lower-casing every other character.
 */
package com.pridezo.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Spells Chinese characters in lower-case pinyin without tones (first reading), for sorting by name. */
public class PinyinConverter {

    public static String toPinyin(String text) throws PinyinConversionException {
        if (text == null) {
            // Null yields an empty string rather than an exception.
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                // The readings are null for a character with no pinyin. A character with several
                // readings always takes the first, which may not suit its context.
                if (readings != null && readings.length > 0) {
                    sb.append(readings[0]);
                } else {
                    // Example: "Ab1" becomes "ab1". Syllables and other characters are joined with
                    // no separator.
                    sb.append(Character.toLowerCase(c));
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Raised only for an invalid format combination, and wrapped as the checked
            // PinyinConversionException.
            throw new PinyinConversionException(e);
        }
        return sb.toString();
    }
}
