/*
 * Parses SQL text with JSqlParser, with square-bracket quoting on, and classifies the statement
 * into a CommandType and a SqlCommand. When an AccessDialect is given, it first strips PARAMETERS
 * and DISTINCTROW, and the DISTINCTROW quantifier is passed on to the SelectCommand. A parse
 * failure is stored in error rather than thrown. normalize can later strip table qualifiers, in
 * place, from a single-table plain SELECT.
 */
package JalraTra;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.ExpressionVisitorAdapter;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.execute.Execute;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.*;
import net.sf.jsqlparser.statement.update.Update;

public class ParsedSql {
	/**
	 * Set only when parsing fails. The command and type then stay null, so callers must check this
	 * field before using them.
	 */
	public DriverSQLException error;
	Statement statement;
	private SqlCommand command;
	private CommandType type;
	private SelectCommand select;

	public static ParsedSql parse(String sql) {
		return parse(sql, null);
	}

	public static ParsedSql parse(String sql, AccessDialect dialect) {
		ParsedSql parsed = new ParsedSql();
		try {
			// prepare() must run before classify, because it sets the dialect's quantifier, which
			// classify reads.
			parsed.statement = CCJSqlParserUtil.parse(dialect == null ? sql : dialect.prepare(sql), p -> p.withSquareBracketQuotation(true));
		} catch (JSQLParserException e) {
			// Uses the innermost cause's message, and only its first line, as a SQL-kind error.
			Throwable cause = e;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			parsed.error = Errors.toException(new ErrorInfo(ErrorKind.SQL, String.valueOf(cause.getMessage()).split("\\R")[0]));
			return parsed;
		}
		parsed.classify(dialect == null ? null : dialect.quantifier);
		return parsed;
	}

	private void classify(String quantifier) {
		// These defaults cover every statement not matched below. EXECUTE keeps a
		// PassThroughCommand, and a DROP of anything other than a table stays OTHER.
		type = CommandType.OTHER;
		command = new PassThroughCommand();
		if (statement instanceof Select) {
			type = CommandType.SELECT;
			command = new PassThroughQuery();
			// Every PlainSelect gets a SelectCommand in select, but it becomes the command only
			// when isPlain holds. Other selects, such as a UNION, stay PassThroughQuery.
			if (statement instanceof PlainSelect ps) {
				select = new SelectCommand(quantifier);
				command = isPlain(ps) ? select : command;
			}
		} else if (statement instanceof Insert insert) {
			type = CommandType.INSERT;
			command = new InsertCommand(insert);
		} else if (statement instanceof Update update) {
			type = CommandType.UPDATE;
			command = new UpdateCommand(update);
		} else if (statement instanceof Delete delete) {
			type = CommandType.DELETE;
			command = new DeleteCommand(delete);
		} else if (statement instanceof CreateTable create) {
			type = CommandType.CREATE_TABLE;
			command = new CreateTableCommand(create);
		} else if (statement instanceof Alter alter) {
			type = CommandType.ALTER_TABLE;
			command = new AlterTableCommand(alter);
		} else if (statement instanceof Drop drop && "TABLE".equalsIgnoreCase(drop.getType())) {
			type = CommandType.DROP_TABLE;
			command = new DropTableCommand();
		} else if (statement instanceof Execute) {
			type = CommandType.EXECUTE;
		}
	}

	/**
	 * "SELECT a, b FROM t" and "SELECT * FROM t" are plain. "SELECT a FROM t WHERE x = 1" and
	 * "SELECT COUNT(*) FROM t" are not.
	 */
	private static boolean isPlain(PlainSelect ps) {
		return ps.getWhere() == null && isOneTable(ps) && ps.getSelectItems().stream()
				.allMatch(item -> item.getExpression() instanceof Column || item.getExpression() instanceof AllColumns);
	}

	/**
	 * The FROM item must be a table, not a subquery, and there must be no joins.
	 */
	static boolean isOneTable(PlainSelect ps) {
		return ps.getFromItem() instanceof Table && (ps.getJoins() == null || ps.getJoins().isEmpty());
	}

	public SqlCommand getCommand() { return command; }

	public CommandType getCommandType() { return type; }

	public OutputTarget getOutputTarget() { return command.getOutputTarget(); }

	public SelectCommand getSelect() { return select; }

	public static void normalize(ParsedSql parsed, ProviderConnection connection, NormalizationSettings settings) {
		// Nothing changes unless the DropQualifiers step is on and the statement is a single-table
		// PlainSelect. The command chosen by classify is kept as it was.
		if (!settings.dropQualifiers || !(parsed.statement instanceof PlainSelect ps) || !isOneTable(ps)) {
			return;
		}
		ExpressionVisitorAdapter dropQualifier = new ExpressionVisitorAdapter() {
			@Override
			public void visit(Column column) {
				column.setTable(null);
			}
		};
		// Example: "SELECT t.*, t.a FROM t WHERE t.b = 1" becomes "SELECT *, a FROM t WHERE b =
		// 1". The visitor also reaches columns nested inside other expressions.
		for (SelectItem item : ps.getSelectItems()) {
			if (item.getExpression() instanceof AllTableColumns) {
				item.setExpression(new AllColumns());
			} else {
				item.getExpression().accept(dropQualifier);
			}
		}
		if (ps.getWhere() != null) {
			ps.getWhere().accept(dropQualifier);
		}
	}
}
