/*
 * Wraps an open Jackcess database, looking up tables by name and deleting a table's entry from the
 * system catalog.
 */
package JalraTra;

import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.Row;
import com.healthmarketscience.jackcess.Table;
import com.healthmarketscience.jackcess.impl.DatabaseImpl;

public class TableSet {
	/**
	 * Type value of a local table entry in the system catalog; entries of other types are skipped
	 * by dropTable.
	 */
	private static final short LOCAL_TABLE = 1;
	final Database database;

	TableSet(Database database) {
		this.database = database;
	}

	public AccessTable getTable(String name, boolean includeSystem) throws Exception {
		Table table = database.getTable(name);
		// System tables are searched only when asked and only when no user table has the name.
		if (table == null && includeSystem) {
			table = database.getSystemTable(name);
		}
		return table == null ? null : new AccessTable(table);
	}

	/** Jackcess has no drop: the table's row in the system catalog is deleted. */
	public void dropTable(String name) throws Exception {
		Table catalog = ((DatabaseImpl) database).getSystemCatalog();
		for (Row row : catalog) {
			// Names match ignoring case and only the first matching local table entry is removed;
			// if none matches, an error is raised after the loop.
			if (name.equalsIgnoreCase(row.getString("Name")) && Short.valueOf(LOCAL_TABLE).equals(row.get("Type"))) {
				catalog.deleteRow(row);
				return;
			}
		}
		throw Errors.toException(new ErrorInfo("Table with name '" + name + "' does not exist."));
	}
}
