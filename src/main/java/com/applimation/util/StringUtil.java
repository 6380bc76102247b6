package com.applimation.util;

/**
 * String helpers for building SQL text.
 */
public final class StringUtil {

	private static final String QUOTE = "\"";

	private StringUtil() {
	}

	/**
	 * Puts a name in double quotes, making it a quoted Oracle identifier: EMP gives "EMP".
	 */
	public static String surroundWithQuotes(String s) {
		return surroundWith(s, QUOTE);
	}

	/**
	 * Puts q before and after s.
	 */
	public static String surroundWith(String s, String q) {
		return q + s + q;
	}

	/**
	 * Removes the double quotes around a quoted identifier: "EMP" gives EMP. Any other string
	 * is returned as it is.
	 */
	public static String removeSurroundedQuotes(String s) {
		if (s != null && s.length() >= 2 && s.startsWith(QUOTE) && s.endsWith(QUOTE)) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	/**
	 * Replaces every occurrence of find in src with repl. find is plain text, not a regular
	 * expression. A null src is returned as null.
	 */
	public static String replaceAll(String src, String find, String repl) {
		return replace(src, find, repl, false);
	}

	/**
	 * Like {@link #replaceAll(String, String, String)}, but finds find in any case.
	 */
	public static String replaceAllIgnoreCase(String src, String find, String repl) {
		return replace(src, find, repl, true);
	}

	/**
	 * @return true when s is null or holds only white space
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String replace(String src, String find, String repl, boolean ignoreCase) {
		if (src == null || find == null || find.length() == 0) {
			return src;
		}
		StringBuilder result = new StringBuilder(src.length());
		int start = 0;
		int index = indexOf(src, find, start, ignoreCase);
		while (index >= 0) {
			result.append(src, start, index).append(repl);
			start = index + find.length();
			index = indexOf(src, find, start, ignoreCase);
		}
		result.append(src, start, src.length());
		return result.toString();
	}

	private static int indexOf(String src, String find, int from, boolean ignoreCase) {
		if (!ignoreCase) {
			return src.indexOf(find, from);
		}
		for (int i = from; i <= src.length() - find.length(); i++) {
			if (src.regionMatches(true, i, find, 0, find.length())) {
				return i;
			}
		}
		return -1;
	}
}
