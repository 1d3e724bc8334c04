/*
 * Wraps a JSqlParser expression, turning parameter placeholders into ParameterReference objects
 * and reading literal numbers, strings and NULL as typed constants.
 */
package JalraTra;

import net.sf.jsqlparser.expression.*;

public class SqlExpression {
	final Expression expression;

	SqlExpression(Expression expression) {
		this.expression = expression;
	}

	/** Parameters (?, :name, @name) become ParameterReferences; parentheses are looked through. */
	static SqlExpression of(Expression e) {
		// All nested parentheses are removed, e.g. ((?)) is handled as ?.
		while (e instanceof Parenthesis p) {
			e = p.getExpression();
		}
		if (e instanceof JdbcParameter p) {
			// The reference name carries a prefix for its kind, e.g. JDBC parameter index 2 gives
			// ?2 and :id stays :id.
			return new ParameterReference(e, "?" + p.getIndex());
		}
		if (e instanceof JdbcNamedParameter p) {
			return new ParameterReference(e, ":" + p.getName());
		}
		if (e instanceof UserVariable v) {
			return new ParameterReference(e, "@" + v.getName());
		}
		// A null input gives null, which UpdateCommand returns for a missing WHERE.
		return e == null ? null : new SqlExpression(e);
	}

	public ConstantValue getConstant() {
		Expression e = expression;
		boolean negative = false;
		// A leading minus negates the literal, e.g. -5 gives the number -5; a plus sign leaves it
		// unchanged.
		if (e instanceof SignedExpression signed) {
			negative = signed.getSign() == '-';
			e = signed.getExpression();
		}
		if (e instanceof LongValue number) {
			long value = number.getValue();
			return new ConstantValue(ValueKind.NUMBER, negative ? -value : value);
		}
		if (e instanceof DoubleValue number) {
			double value = number.getValue();
			return new ConstantValue(ValueKind.NUMBER, negative ? -value : value);
		}
		if (e instanceof StringValue text) {
			return new ConstantValue(ValueKind.STRING, text.getNotExcapedValue());
		}
		// Any other expression, such as a column or function, yields null, meaning it is not a
		// constant.
		return e instanceof NullValue ? new ConstantValue(ValueKind.NULL, null) : null;
	}

	@Override
	public String toString() {
		return expression.toString();
	}
}
