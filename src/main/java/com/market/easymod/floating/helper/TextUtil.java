/*
 * String helpers for trimming, splitting, joining, cutting and checking text, plus a URL path
 * extractor and checks on 18-character ID numbers. Every method is static and works only on its
 * arguments. nullToEmpty, ellipsize, join, capitalize and the two ID-card methods handle a null
 * string explicitly; the others call methods on their string input directly.
 */
package com.market.easymod.floating.helper;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtil {
    /**
     * Keeps only ASCII 0-9, so "a1-2b3" gives "123"; digits from other scripts are dropped.
     */
    public static String extractDigits(String in) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            char ch = in.charAt(i);
            if (ch >= '0' && ch <= '9') sb.append(ch);
        }
        return sb.toString();
    }

    static final String HEX_DIGITS = "0123456789ABCDEF";
    public static final String UTF8_CHARSET = "utf8";

    /**
     * Trims first, then cuts at the first space only; tabs do not split, so "ab\tcd ef" gives
     * "ab\tcd".
     */
    public static String firstWord(String text) {
        text = text.trim();
        int idx = text.indexOf(' ');
        if (idx == -1) return text;
        return text.substring(0, idx);
    }

    /**
     * Only the literal text "null" becomes an empty string; a real null reference is returned
     * unchanged.
     */
    public static String nullToEmpty(String val) {
        return "null".equals(val) ? "" : val;
    }

    /**
     * Drops every \r and then trims, so "a\r\nb\r\n" gives "a\nb".
     */
    public static String removeCarriageReturns(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch != '\r') sb.append(ch);
        }
        return sb.toString().trim();
    }

    /**
     * Cuts at the last dot, so "a.tar.gz" gives "a.tar"; a dot in a folder part of a path also
     * counts, as "dir.v1/file" gives "dir".
     */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) return name;
        return name.substring(0, dot);
    }

    /**
     * Searches for the whole delimiter string from cur. Text after the last delimiter is always
     * kept, but empty pieces between delimiters only when keepEmpty is set: "a,,b" with "," gives
     * [a, , b] or [a, b]. A trailing delimiter adds no empty last piece, since the loop ends once
     * cur reaches the length.
     */
    public static List<String> splitByDelimiter(String line, String delimiter, boolean keepEmpty) {
        List<String> out = new ArrayList<>();
        int cur = 0;
        while (cur < line.length()) {
            int next = line.indexOf(delimiter, cur);
            if (next == -1) {
                out.add(line.substring(cur));
                break;
            }
            if (keepEmpty || next > cur) {
                out.add(line.substring(cur, next));
            }
            cur = next + delimiter.length();
        }
        return out;
    }

    /**
     * Returns the prefix before the first character that appears in ends, so "a?b#c" with "?#"
     * gives "a"; the whole string when none occur.
     */
    public static String cutAtAnyChar(String urlStr, String ends) {
        for (int i = 0; i < urlStr.length(); i++) {
            char ch = urlStr.charAt(i);
            if (ends.indexOf(ch) != -1) return urlStr.substring(0, i);
        }
        return urlStr;
    }

    /**
     * The result can be maxLength + 3 characters long because "..." is appended after cutting;
     * null or empty input is returned as is.
     */
    public static String ellipsize(String title, int maxLength) {
        if (!TextUtils.isEmpty(title) && title.length() > maxLength) {
            return title.substring(0, maxLength) + "...";
        } else {
            return title;
        }
    }

    /**
     * Returns the first index at or after idx that is not one of the four characters isWhitespace
     * accepts, or input.length() when only whitespace remains.
     */
    public static int skipWhitespace(String input, int idx) {
        // - skip 0 or more white space chars
        while (idx < input.length() && isWhitespace(input.charAt(idx)))
            idx++;
        return idx;
    }

    public static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r';
    }

    /**
     * Counts non-overlapping matches by cutting the string just past each hit, so "aaa" with "aa"
     * gives 1. A null or empty token returns 0 up front, which also keeps the loop from never
     * ending.
     */
    public static int countOccurrences(String val, String token) {
        if (token == null || token.length() == 0) return 0;
        int count = 0;
        while (true) {
            int idx = val.indexOf(token);
            if (idx != -1) {
                count++;
                val = val.substring(idx + token.length());
            } else break;
        }
        return count;
    } // Returns the number of occurrences of token in input

    public static String extractPath(String url) {
        if (url.startsWith("http://"))
            url = url.substring(7);
        else if (url.startsWith("https://"))
            url = url.substring(8);
        for (int i = 0; i < url.length(); i++) {
            if (url.charAt(i) == '/') {
                url = url.substring(i);
                break;
            }
        }
        return url;
    }

    /**
     * Clamps only a negative start and an end past the length; a start beyond the end still throws
     * from substring.
     */
    public static String safeSubstring(String str, int startIdx, int endIdx) {
        if (startIdx < 0) startIdx = 0;
        if (endIdx > str.length()) endIdx = str.length();
        return str.substring(startIdx, endIdx);
    }
    
    /**
     * A null list gives "" or null depending on allowNullList; null elements append as "null". The
     * separator goes only between items, so [a, b] with ',' gives "a,b".
     */
    public static String join(List<String> data, char separator, boolean allowNullList) {
        if (data == null && allowNullList) return "";
        else if (data == null && !allowNullList) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            sb.append(data.get(i));
            if (i < data.size() - 1) sb.append(separator);
        }
        return sb.toString();
    }

    /**
     * Unlike splitByDelimiter, each character in separators is a separator on its own: "a;,b" with
     * ";," gives [a, b], or [a, , b] with allowZeroLength. A trailing separator adds no empty
     * piece because the loop stops at the end of data.
     */
    public static List<String> split(String data, String separators, boolean allowZeroLength) {
        List<String> frags = new ArrayList<>();
        int start = 0;
        while (start < data.length()) {
            int tokenEnd = start;
            // - Find end of token
            while (tokenEnd < data.length()) {
                char ch = data.charAt(tokenEnd);
                if (separators.indexOf(ch) != -1)
                    break;
                tokenEnd++;
            }
            if (allowZeroLength || (tokenEnd > start))
                frags.add(data.substring(start, tokenEnd));
            start = tokenEnd + 1;  // - Continue looking after the separator
        }
        return frags;
    }

    public static int firstNonWhitespaceIndex(String str) {
        return skipWhitespace(str, 0);
    }

    /**
     * Upper-cases only the first character and leaves the rest; null or empty input gives "".
     */
    public static String capitalize(String name) {
        if (name == null || name.length() == 0){
            return "";
        }
        char first = name.charAt(0);
        if (Character.isUpperCase(first)){
            return name;
        } else {
            return (Character.toUpperCase(first) + name.substring(1));
        }
    }

    /**
     * An empty string matches [0-9]* and so counts as digits; the pattern is compiled again on
     * every call.
     */
    public static boolean isDigits(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Requires exactly 18 characters with the first 17 being ASCII digits; the 18th character is
     * not checked at all.
     */
    public static boolean isValidIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard) || idCard.length() != 18) {
            return false;
        }
        String front = idCard.substring(0, 17);
        return isDigits(front);
    }

    /**
     * Keeps the first 6 and last 3 characters and replaces the 9 in between with six asterisks, so
     * the result is 15 characters long; input that is empty or not exactly 18 characters comes
     * back unchanged.
     */
    public static String maskIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard) || idCard.length() != 18) {
            return idCard;
        }
        String left = idCard.substring(0, 6);
        String right = idCard.substring(15);
        return left + "******" + right;
    }

    /**
     * True if any character lies in U+4E00 to U+9FA5, the main CJK unified ideograph range; find
     * searches anywhere in the text, not the whole string.
     */
    public static boolean containsChinese(String text) {
        Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher matcher = pattern.matcher(text);
        return matcher.find();
    }
}
