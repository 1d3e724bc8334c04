/*
 * Null-safe test where null, empty or whitespace-only text counts as blank.
 */
package JalraTra;

public final class TextCheck {
	private TextCheck() {
	}

	public static boolean isBlank(String text) {
		return text == null || text.isBlank();
	}
}
