/*
 * Puts a Jackcess Table behind the driver's DataTable. Inserts, updates and deletes pass straight
 * through, and columns and rows are wrapped as TableColumn and RowData. Iteration takes a snapshot
 * of every row before returning.
 */
package JalraTra;

import com.healthmarketscience.jackcess.Column;
import com.healthmarketscience.jackcess.Row;
import com.healthmarketscience.jackcess.Table;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AccessTable implements DataTable, Iterable<RowData> {
	final Table table;

	AccessTable(Table table) {
		this.table = table;
	}

	@Override
	public TableColumn getColumn(String name) {
		return new TableColumn(table.getColumn(name));
	}

	@Override
	public List<TableColumn> getColumns() {
		List<TableColumn> columns = new ArrayList<TableColumn>();
		for (Column column : table.getColumns()) {
			columns.add(new TableColumn(column));
		}
		return columns;
	}

	/** Autonumber values are filled into the given rows. */
	@Override
	public List<Object[]> insertRows(List<Object[]> rows) throws Exception {
		// Each array holds values in the table's column order, as Jackcess addRows expects.
		table.addRows(rows);
		return rows;
	}

	@Override
	public void updateRow(RowData row) throws Exception {
		table.updateRow(row);
	}

	@Override
	public void deleteRow(RowData row) throws Exception {
		table.deleteRow(row);
	}

	public int getRowCount() {
		return table.getRowCount();
	}

	/** The rows are read first, so that they may be changed while iterating. */
	@Override
	public Iterator<RowData> iterator() {
		// The whole table is read into memory here. Changes made while iterating do not show in
		// the snapshot, and the snapshot does not break when they are made.
		List<RowData> rows = new ArrayList<RowData>();
		for (Row row : table) {
			rows.add(new RowData(row));
		}
		return rows.iterator();
	}
}
