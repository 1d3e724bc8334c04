/*
 * Walks one parsed statement and records the table it names, that table's schema, and a list of
 * {column, alias} target pairs. analyze must run before collectTargets, which copies the pairs out
 * and returns {table, schema}. Each statement kind reads its table from its own clause, and only a
 * plain table reference sets table and schema, so a FROM item that is not a table leaves both
 * null.
 */
package JalraTra;

import java.util.ArrayList;
import java.util.List;
import net.sf.jsqlparser.expression.Expression;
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
import net.sf.jsqlparser.statement.update.UpdateSet;

public class SqlAnalyzer {
	private final Statement statement;
	private final List<String[]> fields = new ArrayList<String[]>();
	private String table, schema;

	public SqlAnalyzer(SqlSentence sentence) {
		statement = sentence.getParsedSql().statement;
	}

	public void analyze() {
		// Only a plain SELECT records targets; its select items become the pairs, with aliases
		// unquoted.
		if (statement instanceof PlainSelect ps) {
			from(ps.getFromItem());
			for (SelectItem<?> item : ps.getSelectItems()) {
				target(item.getExpression(), item.getAlias() == null ? null : name(item.getAlias().getName()));
			}
		} else if (statement instanceof Insert insert) {
			from(insert.getTable());
			// An INSERT without a column list records no targets.
			if (insert.getColumns() != null) {
				insert.getColumns().forEach(column -> target(column, null));
			}
		} else if (statement instanceof Update update) {
			from(update.getTable());
			for (UpdateSet set : update.getUpdateSets()) {
				set.getColumns().forEach(column -> target(column, null));
			}
		} else if (statement instanceof Delete delete) {
			from(delete.getTable());
		} else if (statement instanceof CreateTable create) {
			from(create.getTable());
		} else if (statement instanceof Alter alter) {
			from(alter.getTable());
		} else if (statement instanceof Drop drop) {
			// For DROP, the dropped object's name serves as the table.
			from(drop.getName());
		} else if (statement instanceof Execute execute) {
			// EXEC stores the procedure name as the table and leaves schema null.
			table = name(execute.getName());
		}
	}

	private void from(FromItem item) {
		if (item instanceof Table t) {
			table = name(t.getName());
			schema = t.getSchemaName();
		}
	}

	private void target(Expression e, String alias) {
		// A target is named * for all columns, the unquoted name for a plain column, and otherwise
		// the expression's SQL text, e.g. SUM(x) stays SUM(x).
		String column = e instanceof AllColumns ? "*" : e instanceof Column c ? name(c.getColumnName()) : e.toString();
		fields.add(new String[] { column, alias });
	}

	/** Adds the target columns as {column, alias}; returns {table, schema}. */
	public String[] collectTargets(List<String[]> targetFields, List<SqlExpression> targetExpressions) {
		// The pairs are appended to the caller's list, so calling this twice adds them twice.
		targetFields.addAll(fields);
		return new String[] { table, schema };
	}

	static String name(String quoted) {
		// e.g. [Orders], "Orders" and `Orders` all give Orders; null and single-character names
		// are returned unchanged.
		boolean isQuoted = quoted != null && quoted.length() > 1 && "[\"`".indexOf(quoted.charAt(0)) >= 0;
		return isQuoted ? quoted.substring(1, quoted.length() - 1) : quoted;
	}
}
