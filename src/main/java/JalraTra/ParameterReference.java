package JalraTra;

import net.sf.jsqlparser.expression.Expression;

public class ParameterReference extends SqlExpression {
	private final String name;

	ParameterReference(Expression expression, String name) {
		super(expression);
		this.name = name;
	}

	/** "@name", ":name", or "?N" for the N-th "?". */
	public String getName() { return name; }
}
