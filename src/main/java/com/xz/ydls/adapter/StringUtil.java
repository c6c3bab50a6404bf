/*
 * Static text helpers: measuring drawn width, blank checks, splitting on a literal delimiter,
 * converting between full-width and half-width characters, testing for CJK ideographs, and
 * comparing text so that all blank values count as equal.
 */
package com.xz.ydls.adapter;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;

public class StringUtil {

    private static int mIconWidth = -1;

    /**
     * Measures with a new Paint that has only the text size set, so the default typeface is
     * assumed. The size is in pixels.
     */
    public static float getStringDrawWidth(String string, int textSize) {
        Paint p = new Paint();
        p.setTextSize(textSize);
        return p.measureText(string, 0, string.length());
    }

    /**
     * Null, empty and whitespace-only text all count as blank, because the text is trimmed before
     * the second emptiness test.
     */
    public static final boolean isEmptyOrWhiteBlank(CharSequence s) {
        return (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim()));
    }

    public static final boolean isNotEmpty(CharSequence s) {
        return !isEmptyOrWhiteBlank(s);
    }

    /**
     * Splits on the delimiter as literal text rather than as a regex, and keeps empty pieces. For
     * example, "a,,b" gives ["a","","b"] and "a," gives ["a",""]. If the delimiter never occurs,
     * the result is null rather than a one-element array.
     */
    public static final String[] splitBy(String src, String delimiter) {
        String rs[] = null;
        String oldStr = src;
        String newStr = oldStr;
        ArrayList<String> arrays = new ArrayList<String>();
        int index = oldStr.indexOf(delimiter);
        while (index >= 0) {
            if (index == 0) {
                arrays.add("");
            } else {
                newStr = oldStr.substring(0, index);
                arrays.add(newStr);
            }
            newStr = oldStr.substring(index + delimiter.length());
            oldStr = newStr;
            index = oldStr.indexOf(delimiter);
            if (index == -1) {
                arrays.add(newStr);
            }
        }
        if (!arrays.isEmpty()) {
            rs = new String[arrays.size()];
            for (int i = 0, len = arrays.size(); i < len; i++) {
                rs[i] = arrays.get(i);
            }
        }
        return rs;
    }

    /**
     * Blank input returns "". Otherwise the ideographic space becomes an ASCII space, and each
     * full-width form in the range is shifted down by 65248; for example, 'Ａ' (65313) becomes
     * 65313 - 65248 = 65, which is 'A'.
     */
    public static String ToDBC(CharSequence input) {
        String ret;
        if (isEmptyOrWhiteBlank(input)) {
            ret = "";
        } else {
            char[] c = input.toString().toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (c[i] == 12288) {
                    c[i] = (char) 32;
                } else if (c[i] > 65280 && c[i] < 65375) {
                    c[i] = (char) (c[i] - 65248);
                }
            }
            ret = new String(c);
        }
        return ret;
    }

    /**
     * 把字符串 半角转全角
     * 
     * @param QJstr
     */
    public static String ToSBC(String QJstr) {
        // This is the reverse of ToDBC: an ASCII space becomes 12288, and the printable characters
        // 33 to 126 are shifted up by 65248. For example, 'A' (65) becomes 65313.
        char[] tmp = QJstr.toCharArray();
        for (int i = 0; i < tmp.length; i++) {
            if (tmp[i] == 32) {
                tmp[i] = 12288;
            } else if (tmp[i] < 127 && tmp[i] > 32) {
                tmp[i] += 65248;
            }
        }
        return new String(tmp);
    }

    /**
     * @Title: 是否是中文字符
     */
    public static boolean isChinese(char ch) {
        int code = (int) ch;
        // The CJK unified ideographs, 0x4E00 to 0x9FA5.
        return (code >= 0x4e00) && (code <= 0x9FA5);
    }

    /**
     * Two blank values are equal even if they differ, for example null and "  ". A blank value
     * never equals a non-blank one. Non-blank values are compared exactly, without trimming.
     */
    public static boolean isSameText(String s1, String s2) {
        if (isEmptyOrWhiteBlank(s1) && isEmptyOrWhiteBlank(s2)) return true;
        else if (isNotEmpty(s1) && isNotEmpty(s2)) {
            return s1.equals(s2);
        }
        return false;
    }

}
