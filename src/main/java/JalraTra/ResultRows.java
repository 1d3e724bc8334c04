/*
 * Static factory for empty ResultRow objects; the class cannot be instantiated.
 */
package JalraTra;

public final class ResultRows {
	private ResultRows() {
	}

	public static ResultRow newRow() {
		return new ResultRow();
	}
}
