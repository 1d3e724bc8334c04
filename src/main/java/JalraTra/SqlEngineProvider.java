/*
 * Evaluates simple statements in memory on top of another provider taken from the connection. An
 * EXEC becomes the saved query's SQL, handed to that top provider with its arguments bound as
 * parameters. A single-table SELECT is answered by fetching every row of the table from the top
 * provider, filtering the rows here by evaluating the WHERE tree against each one, and projecting
 * the requested fields through TableResult. The remaining interface methods return empty arrays or
 * null, or do nothing.
 */
package JalraTra;

import java.util.*;
import java.util.regex.Pattern;
import net.sf.jsqlparser.expression.*;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.*;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.execute.Execute;
import net.sf.jsqlparser.statement.select.PlainSelect;

/**
 * Runs what the Access provider hands on: a SELECT from one table with a WHERE, and EXEC/CALL of
 * a saved query.
 */
public class SqlEngineProvider implements DataProvider {
	/**
	 * Supplies the top provider used for every table fetch and procedure lookup.
	 */
	private final ProviderConnection connection;

	public SqlEngineProvider(ProviderConnection connection) {
		this.connection = connection;
	}

	@Override
	public DbResult execute(SqlStatement statement, ParameterList parameters, int options) throws Exception {
		SqlSentence sentence = statement.getSentence();
		// EXEC/CALL is checked first, because it is not a select and would otherwise be rejected
		// below.
		if (sentence.getParsedSql().statement instanceof Execute execute) {
			return executeProcedure(SqlAnalyzer.name(execute.getName()), execute.getExprList());
		}
		// Anything other than a plain SELECT over one table fails with a STMT error.
		if (!(sentence.getParsedSql().statement instanceof PlainSelect select) || !ParsedSql.isOneTable(select)) {
			throw Errors.toException(new ErrorInfo(ErrorKind.STMT, "The statement is not supported by provider"));
		}
		List<String[]> fields = new ArrayList<String[]>();
		SqlAnalyzer analyzer = new SqlAnalyzer(sentence);
		analyzer.analyze();
		// The analyzer fills fields with the select list's {column, alias} pairs; only the table
		// name is kept from its result.
		String table = analyzer.collectTargets(fields, new ArrayList<SqlExpression>())[0];
		// The hidden row column is fetched only when the select list names it, because * leaves it
		// out in TableResult.
		boolean withRow = fields.stream().anyMatch(field -> field[0].equals(AccessProvider.FAKE_COLUMN_ROW));
		// e.g. SELECT a FROM Orders WHERE b = 1 becomes SELECT * FROM [Orders]; the WHERE is not
		// passed down but applied below.
		String sql = "SELECT *" + (withRow ? ", [" + AccessProvider.FAKE_COLUMN_ROW + "]" : "") + " FROM [" + table + "]";
		DataProvider top = connection.getProvider();
		// The rebuilt statement runs through the top provider with the caller's parameters and
		// options 0.
		DbResult result = top.execute(top.createStatement(new SqlSentence(ParsedSql.parse(sql), 1)), parameters, 0);
		ColumnInfo[] columns = result.getResultColumns();
		List<Object[]> rows = new ArrayList<Object[]>();
		// One case-insensitive map is refilled for every row, so WHERE column names ignore case
		// and each row's values overwrite the last.
		Map<String, Object> named = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		for (Object[] row : TableResult.readRows(result)) {
			for (int i = 0; i < columns.length; i++) {
				named.put(columns[i].getName(), row[i]);
			}
			// Only Boolean.TRUE keeps a row, so a WHERE that yields null or a non-boolean drops
			// it.
			if (select.getWhere() == null || isTrue(select.getWhere(), named, parameters)) {
				rows.add(row);
			}
		}
		// TableResult then picks and renames the selected columns from the full rows and fails on
		// a name the table lacks.
		return new TableResult(columns, rows, fields);
	}

	/** The saved query's SQL runs through the top provider, its declared parameters bound in order. */
	private DbResult executeProcedure(String name, ExpressionList<?> args) throws Exception {
		DataProvider top = connection.getProvider();
		ProcedureInfo[] procedures = top.listProcedures(name);
		// The first entry returned is the one run.
		Checks.require(procedures.length > 0, "Procedure '" + name + "' does not exist.");
		ProcedureColumnInfo[] declared = top.getProcedureColumns(null, null, name);
		ParameterList parameters = new ParameterList();
		// Arguments bind to declared parameters by position, so declared[i] must exist for each
		// argument; each binds the argument's literal constant, and no argument list binds
		// nothing.
		for (int i = 0; args != null && i < args.size(); i++) {
			parameters.add(new Parameter(declared[i].name(), SqlExpression.of(args.get(i)).getConstant()));
		}
		// Line breaks in the stored SQL become spaces and it is parsed with the Access dialect; a
		// parse error is rethrown as is.
		ParsedSql parsed = ParsedSql.parse(TextUtil.cleanSql(procedures[0].sql()), new AccessDialect());
		if (parsed.error != null) {
			throw parsed.error;
		}
		return top.execute(top.createStatement(new SqlSentence(parsed, 1)), parameters, 0);
	}

	/** A name that is no column of the row is a parameter. */
	private static Object evaluate(Expression e, Map<String, Object> row, ParameterList parameters) throws Exception {
		// Logical tests return a Boolean and operands their raw value; isTrue treats anything but
		// TRUE as false.
		if (e instanceof Parenthesis p) {
			return evaluate(p.getExpression(), row, parameters);
		}
		// AND and OR short-circuit, e.g. a false left side of AND skips the right side.
		if (e instanceof AndExpression and) {
			return isTrue(and.getLeftExpression(), row, parameters) && isTrue(and.getRightExpression(), row, parameters);
		}
		if (e instanceof OrExpression or) {
			return isTrue(or.getLeftExpression(), row, parameters) || isTrue(or.getRightExpression(), row, parameters);
		}
		// NOT of an unknown test is true, because isTrue turns null into false before negation,
		// e.g. NOT (x = 1) with x null.
		if (e instanceof NotExpression not) {
			return !isTrue(not.getExpression(), row, parameters);
		}
		if (e instanceof IsNullExpression isNull) {
			return (evaluate(isNull.getLeftExpression(), row, parameters) == null) != isNull.isNot();
		}
		if (e instanceof LikeExpression like) {
			Object value = evaluate(like.getLeftExpression(), row, parameters);
			String pattern = String.valueOf(evaluate(like.getRightExpression(), row, parameters));
			// The pattern becomes a quoted regex with % as .* and _ as ., e.g. 'ab%' gives
			// \Qab\E.*\Q\E, matched against the whole text ignoring case.
			String regex = ("\\Q" + pattern + "\\E").replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
			// A null value never matches, even under NOT LIKE.
			return value != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value.toString()).matches() != like.isNot();
		}
		if (e instanceof InExpression in) {
			Object value = evaluate(in.getLeftExpression(), row, parameters);
			// The right side is read as a value list; the first item that compares equal decides.
			for (Expression item : (ExpressionList<?>) in.getRightExpression()) {
				if (Integer.valueOf(0).equals(compare(value, evaluate(item, row, parameters)))) {
					return !in.isNot();
				}
			}
			// With no equal item, NOT IN holds only for a non-null value and IN is false; null
			// items never compare equal.
			return value != null && in.isNot();
		}
		if (e instanceof ComparisonOperator comparison) {
			// A null on either side makes compare return null, so every comparison, <> included,
			// is false.
			Integer c = compare(evaluate(comparison.getLeftExpression(), row, parameters), evaluate(comparison.getRightExpression(), row, parameters));
			String op = comparison.getStringExpression();
			// Any operator other than =, <, <=, > and >= is treated as not-equal.
			return c != null && (op.equals("=") ? c == 0 : op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0
					: op.equals(">") ? c > 0 : op.equals(">=") ? c >= 0 : c != 0);
		}
		if (e instanceof Column column) {
			String name = SqlAnalyzer.name(column.getColumnName());
			// A name present in the row gives its value even when that is null; otherwise it is
			// looked up as a parameter and unwrapped.
			return row.containsKey(name) ? row.get(name) : unwrap(AccessProvider.findParameter(name, parameters).getValue());
		}
		SqlExpression expression = SqlExpression.of(e);
		// Placeholders (?, :name, @name) become parameter references and are resolved by name
		// through AccessProvider.
		if (Expressions.isParameter(expression)) {
			return unwrap(AccessProvider.findParameter(((ParameterReference) expression).getName(), parameters).getValue());
		}
		ConstantValue constant = expression.getConstant();
		// Anything else must be a literal number, string or NULL, or the expression is rejected.
		Checks.require(constant != null, "The expression '" + e + "' is not supported by provider");
		return constant.getValue();
	}

	private static boolean isTrue(Expression e, Map<String, Object> row, ParameterList parameters) throws Exception {
		return Boolean.TRUE.equals(evaluate(e, row, parameters));
	}

	private static Object unwrap(Object value) {
		// Parameter values may be wrapped; comparisons use the inner value.
		return value instanceof WrappedValue wrapped ? wrapped.unwrap() : value;
	}

	private static Integer compare(Object a, Object b) {
		// Null on either side gives null; two numbers compare as doubles, e.g. 2 and 2.0 give 0;
		// anything else compares as text ignoring case, so 10 against '9' is negative.
		if (a == null || b == null) {
			return null;
		}
		if (a instanceof Number x && b instanceof Number y) {
			return Double.compare(x.doubleValue(), y.doubleValue());
		}
		return a.toString().compareToIgnoreCase(b.toString());
	}

	/**
	 * The provider keeps no cursor or transaction of its own, so these calls do nothing.
	 */
	@Override
	public boolean isBusy() { return false; }
	@Override
	public void setBusy(boolean busy) {}
	@Override
	public void beginTransaction() {}
	@Override
	public void commitTransaction() {}
	@Override
	public void rollbackTransaction() {}
	@Override
	public void setFetchSize(int fetchSize) {}
	@Override
	public void closeCursor() {}
	@Override
	public DataTypeInfo[] getDataTypes() { return new DataTypeInfo[0]; }
	/**
	 * No procedures or metadata are listed here; executeProcedure asks the top provider instead.
	 */
	@Override
	public ProcedureInfo[] listProcedures(String pattern) { return new ProcedureInfo[0]; }
	@Override
	public TableInfo[] getTables(String catalog, String schema, String table, String[] types) { return new TableInfo[0]; }
	@Override
	public ColumnInfo[] getColumns(String catalog, String schema, String table, String column) { return new ColumnInfo[0]; }
	@Override
	public ColumnMetaInfo[] getImportedKeys(String catalog, String schema, String table) { return new ColumnMetaInfo[0]; }
	@Override
	public IndexInfo[] getIndexInfo(String catalog, String schema, String table, int unique) { return new IndexInfo[0]; }
	@Override
	public ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedure) { return new ProcedureColumnInfo[0]; }
	@Override
	public TableMetaInfo[] getTablePrivileges(String catalog, String schema, String table) { return new TableMetaInfo[0]; }
	@Override
	public ColumnMetaInfo[] getColumnPrivileges(String catalog, String schema, String table) { return new ColumnMetaInfo[0]; }
	@Override
	public TableMetaInfo[] getExportedKeys(String catalog, String schema, String table) { return new TableMetaInfo[0]; }
	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) { return new PrimaryKeyInfo[0]; }
	/**
	 * Statements it creates wrap the same connection and the given sentence, which execute reads
	 * back.
	 */
	@Override
	public SqlStatement createStatement(SqlSentence sentence) { return new AccessStatement(connection, sentence); }
	@Override
	public PreparedSqlStatement prepareStatement(SqlStatement statement) { return null; }
	@Override
	public void open() {}
	@Override
	public void ensureOpen() {}
	@Override
	public void close() {}
	@Override
	public DataProvider getParent() { return null; }
	@Override
	public void cancelStatement(SqlStatement statement) {}
}
