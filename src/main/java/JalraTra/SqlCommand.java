/*
 * Base command whose defaults are a fresh empty value list, no condition and no output target.
 */
package JalraTra;

public abstract class SqlCommand {
	public ValueItems getValues() {
		return new ValueItems();
	}

	public SqlExpression getCondition() {
		return null;
	}

	public OutputTarget getOutputTarget() {
		return null;
	}
}
