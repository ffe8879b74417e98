package org.vv.business;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 簡繁轉換
 */
public class ChineseCode {

	/**
	 * True when the default locale is mainland Chinese, which reads simplified script.
	 */
	public static boolean isCN() {
		Locale locale = Locale.getDefault();
		// Both parts must match, so plain "zh" or Taiwan Chinese reads as false here.
		return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
	}

	/**
	 * Traditional to simplified.
	 */
	public static String toSimple(String text) {
		// A new transliterator is made per call, and the ID must match an ICU transform name
		// exactly.
		return Transliterator.getInstance("Traditional-Simplified").transliterate(text);
	}

	/**
	 * Simplified to traditional.
	 */
	public static String toLong(String text) {
		return Transliterator.getInstance("Simplified-Traditional").transliterate(text);
	}
}
