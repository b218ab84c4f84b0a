/*
 * Turns keypad codes into edits of a value string that is passed back through ValueEditListener.
 * "d" deletes a character, "s" confirms, "," starts a new newline-separated value, and other codes
 * are appended. The rules reject a leading '.', a second '.', a '.' right before ',', more than
 * six decimals and a leading zero before a digit.
 */
package com.market.easymod.floating.helper.memory;

import android.text.TextUtils;

import com.market.easymod.floating.fw.widget.memory.ValueEditListener;

public class InputHelper {
    private static void applyValue(String text, ValueEditListener listener) {
        listener.setValue(text);
    }

    /**
     * The checks run in a fixed order: delete, the ',' check in normal mode, then confirm, and
     * after that the append rules.
     */
    public static void handleKey(String value, String code, ValueEditListener listener) {
        if ("d".equals(code)) {
            if (TextUtils.isEmpty(value)) return;
            // Deleting from empty text is ignored. Otherwise one character is removed, which may
            // be the '\n' separator.
            listener.setValue(value.substring(0, value.length() - 1));
            return;
        }
        if ("," .equals(code) && MemorySearchState.getInstance().isNormalMode()) {
            return;
        }
        if ("s".equals(code)) {
            listener.onConfirm();
            return;
        }
        String[] valueLines = value.split("\n");
        // An empty value splits to [""], so its last line has length 0. Only a digit-like code is
        // then accepted, and it replaces the value: "" plus "5" gives "5".
        if (TextUtils.isEmpty(value) || valueLines.length == 0 || valueLines[valueLines.length - 1].length() == 0) {
            if ("," .equals(code)) return;
            if (".".equals(code)) return;
            applyValue(code, listener);
        } else {
            char lastChar = value.charAt(value.length() - 1);
            if ("," .equals(code)) {
                if ('\n' == lastChar) return;
                if ('.' == lastChar) return; // 不能跟小数
                // The separator is a newline, so "12" plus "," gives "12\n".
                applyValue(value + "\n", listener);
                return;
            }
            if ('\n' == lastChar) { // 直接输出
                if (".".equals(code)) return;
                applyValue(value + code, listener);
                return;
            }
            String lastValue = valueLines[valueLines.length - 1];
            int lastLength = lastValue.length();
            int index = lastValue.indexOf(".");
            if (index > -1) {
                if (".".equals(code)) return;// 不能再输出.
                // For the line "1.234567", index is 1 and decimals is 8 - 1 - 1 = 6, so the next
                // digit is rejected.
                int decimals = lastLength - index - 1;
                if (decimals >= 6) {// 小数超出
                    return;
                }
                applyValue(value + code, listener);
                return;
            }
            // If the line is exactly "0", a digit is refused, but "." is allowed and gives "0.".
            if ('0' == lastValue.charAt(lastLength - 1) && lastLength == 1 && !".".equals(code)) return;
            applyValue(value + code, listener);
        }
    }

}
