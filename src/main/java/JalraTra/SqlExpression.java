package JalraTra;

import net.sf.jsqlparser.expression.*;

public class SqlExpression {
	final Expression expression;

	SqlExpression(Expression expression) {
		this.expression = expression;
	}

	/** Parameters (?, :name, @name) become ParameterReferences; parentheses are looked through. */
	static SqlExpression of(Expression e) {
		while (e instanceof Parenthesis) {
			e = ((Parenthesis) e).getExpression();
		}
		if (e instanceof JdbcParameter) {
			return new ParameterReference(e, "?" + ((JdbcParameter) e).getIndex());
		}
		if (e instanceof JdbcNamedParameter) {
			return new ParameterReference(e, ":" + ((JdbcNamedParameter) e).getName());
		}
		if (e instanceof UserVariable) {
			return new ParameterReference(e, "@" + ((UserVariable) e).getName());
		}
		return e == null ? null : new SqlExpression(e);
	}

	public ConstantValue getConstant() {
		Expression e = expression;
		boolean negative = e instanceof SignedExpression && ((SignedExpression) e).getSign() == '-';
		if (e instanceof SignedExpression) {
			e = ((SignedExpression) e).getExpression();
		}
		if (e instanceof LongValue) {
			long value = ((LongValue) e).getValue();
			return new ConstantValue(ValueKind.NUMBER, negative ? -value : value);
		}
		if (e instanceof DoubleValue) {
			double value = ((DoubleValue) e).getValue();
			return new ConstantValue(ValueKind.NUMBER, negative ? -value : value);
		}
		if (e instanceof StringValue) {
			return new ConstantValue(ValueKind.STRING, ((StringValue) e).getNotExcapedValue());
		}
		return e instanceof NullValue ? new ConstantValue(ValueKind.NULL, null) : null;
	}

	@Override
	public String toString() {
		return expression.toString();
	}
}
