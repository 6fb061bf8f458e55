/*
 * Formats number strings for display: one masks all but the last four characters of long strings,
 * the other groups the integer part of an amount with commas while keeping its sign and decimals.
 */
package com.dorrarex.util;

import android.text.TextUtils;

public class AmountFormatter {
	// 长度大于12时只保留最后4位，其余以*代替；否则返回空串
	public static String maskMiddle(String numberString) {
		if (!TextUtils.isEmpty(numberString) && numberString.length() > 12) {
			StringBuilder result = new StringBuilder();
            for (int i=0; i<numberString.length(); i++) {
                char ch = numberString.charAt(i);
                // For a 16-character input, positions 0 to 11 become stars and positions 12 to 15
                // are kept, giving 12 stars then four characters.
                if (i <= numberString.length() - 5) {
                    result.append('*');
                } else {
                    result.append(ch);
                }
            }
			return result.toString();
		}
		return "";
	}

	public static String formatAmount(String amount) {
		if (TextUtils.isEmpty(amount)) {
			return "";
		}

		// Existing commas are dropped first, so formatting text that is already grouped, as the
		// text watcher does after every edit, gives the same result.
		String content = amount.trim().replaceAll(",", "");
		boolean isNegative = false;
		if (content.startsWith("-")) {
			isNegative = true;
			content = content.substring(1);
		}

        String numberAfterDot = null;
        if (content.indexOf('.') != -1) {
            // The fraction keeps its dot and is appended unchanged, so "-1234.5" becomes
            // "-1,234.5".
            numberAfterDot = content.substring(content.indexOf('.'));
            content = content.substring(0, content.indexOf('.'));
        }
		// 整数部分反转后每3位插入一个逗号，再反转回来
		StringBuilder builder = new StringBuilder(content);
		builder.reverse();

		// Example: "1234567" reversed is "7654321"; commas go in at 3 and then at 7, since each
		// inserted comma shifts later positions by one, giving "765,432,1", which reversed reads
		// "1,234,567".
		for (int i = 3; i < builder.length(); i += 4) {
			builder.insert(i, ',');
		}

		builder.reverse();
        if (isNegative) {
            builder.insert(0, '-');
        }

		if (numberAfterDot != null) {
			builder.append(numberAfterDot);
		}
		return builder.toString();
	}

}
