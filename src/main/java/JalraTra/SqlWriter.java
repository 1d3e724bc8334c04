/*
 * One shared writer renders expressions and source selects back to SQL text, giving an empty
 * string when either is absent.
 */
package JalraTra;

public class SqlWriter {
	private static final SqlWriter INSTANCE = new SqlWriter();

	public static SqlWriter getInstance() {
		return INSTANCE;
	}

	public String toSql(SqlExpression expression) {
		return expression == null ? "" : expression.toString();
	}

	public String toSql(SourceSelect source) {
		return source == null || source.select == null ? "" : source.select.toString();
	}
}
