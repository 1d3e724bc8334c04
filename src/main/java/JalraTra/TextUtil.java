/*
 * Static string helpers for emptiness, membership, placeholder formatting, parsing with defaults,
 * case-insensitive equality, trimming runs of one character and flattening SQL onto one line.
 */
package JalraTra;

import java.util.regex.Pattern;

public final class TextUtil {
	private TextUtil() {
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static boolean containsText(String[] texts, String text, boolean ignoreCase) {
		for (String item : texts) {
			// text must not be null; null entries in the array simply never match.
			if (ignoreCase ? text.equalsIgnoreCase(item) : text.equals(item)) {
				return true;
			}
		}
		return false;
	}

	/** Replaces {0}, {1}, ... with the arguments; quotes around them stay. */
	public static String format(String pattern, Object... args) {
		for (int i = 0; i < args.length; i++) {
			// Each placeholder is replaced wherever it occurs, e.g. format("{0}-{0}", 7) gives
			// 7-7; a null argument prints as null.
			pattern = pattern.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return pattern;
	}

	public static boolean toBoolean(String text, boolean defaultValue) {
		// Only true, in any case and after trimming, gives true; other non-empty text gives false.
		return isEmpty(text) ? defaultValue : text.trim().equalsIgnoreCase("true");
	}

	public static int toInt(String text, int defaultValue) {
		try {
			// Null or unparsable text gives the default, e.g. " 42 " gives 42 and "4.2" the
			// default.
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static boolean sameText(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static String trimEnd(String text, char c) {
		// The whole run is removed and the character is regex-quoted, e.g. trimEnd("a//", '/')
		// gives a.
		return text.replaceAll(Pattern.quote(String.valueOf(c)) + "+$", "");
	}

	public static String trimStart(String text, char c) {
		return text.replaceAll("^" + Pattern.quote(String.valueOf(c)) + "+", "");
	}

	public static String cleanSql(String sql) {
		// Each run of line breaks becomes one space, e.g. SELECT, CR, LF, * gives SELECT *.
		return sql.replaceAll("[\\r\\n]+", " ").trim();
	}
}
