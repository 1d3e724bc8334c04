/*
 * Wraps a single SqlExpression, set once at construction and read back through its getter.
 */
package JalraTra;

public class ValueItem {
	private final SqlExpression expression;

	public ValueItem(SqlExpression expression) {
		this.expression = expression;
	}

	public SqlExpression getExpression() { return expression; }
}
