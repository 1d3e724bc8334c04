/*
 * Tells whether a parsed expression is a parameter reference.
 */
package JalraTra;

public final class Expressions {
	private Expressions() {
	}

	public static boolean isParameter(SqlExpression expression) {
		return expression instanceof ParameterReference;
	}
}
