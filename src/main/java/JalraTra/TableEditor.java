/*
 * Adds a column described by a ColumnSpec to an existing Access table, returning it as a
 * TableField.
 */
package JalraTra;

public class TableEditor {
	private final AccessTable table;

	public TableEditor(AccessTable table) {
		this.table = table;
	}

	public TableField addColumn(ColumnSpec column) throws Exception {
		return new TableField(column.builder.addToTable(table.table));
	}
}
