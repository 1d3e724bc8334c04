/*
 * Pairs a table name, unquoted through SqlAnalyzer.name, with the SELECT that feeds it.
 */
package JalraTra;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.Select;

public class SourceSelect {
	private final String table;
	final Select select;

	SourceSelect(Table table, Select select) {
		this.table = SqlAnalyzer.name(table.getName());
		this.select = select;
	}

	public TableInfo getTable() {
		// Reported as a TABLE entry; its SQL is null when no select is held.
		return new TableInfo(table, "TABLE", select == null ? null : select.toString());
	}
}
