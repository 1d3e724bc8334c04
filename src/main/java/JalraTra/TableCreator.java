/*
 * Collects Jackcess column builders under a table name and then creates the table in a database;
 * withColumns must come before createIn.
 */
package JalraTra;

import com.healthmarketscience.jackcess.TableBuilder;
import java.util.List;

public class TableCreator {
	private final TableBuilder builder;

	public TableCreator(String name) {
		builder = new TableBuilder(name);
	}

	public TableCreator withColumns(List<ColumnSpec> columns) {
		columns.forEach(column -> builder.addColumn(column.builder));
		return this;
	}

	public void createIn(TableSet tables) throws Exception {
		// Nothing is written to the database until this call.
		builder.toTable(tables.database);
	}
}
