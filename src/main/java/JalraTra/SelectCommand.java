/*
 * A SELECT command holding an optional quantifier word.
 */
package JalraTra;

import net.sf.jsqlparser.expression.StringValue;

public class SelectCommand extends SqlCommand {
	private final String quantifier;

	SelectCommand(String quantifier) {
		this.quantifier = quantifier;
	}

	public SqlExpression getQuantifier() {
		// The word is returned as a string-literal expression, or null when there is none.
		return quantifier == null ? null : SqlExpression.of(new StringValue(quantifier));
	}
}
