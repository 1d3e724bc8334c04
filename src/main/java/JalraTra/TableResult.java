/*
 * Builds an in-memory DbResult by copying every source row into an array and projecting it onto
 * the requested columns. Rows come either from an Access table, with the row object appended as a
 * hidden last column, or from another result read to its end. One cursor, starting before the
 * first row, drives moveNext, movePrevious and moveTo, and getValue reads the row under it.
 */
package JalraTra;

import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows held in a list, with the columns that the fields ask for (null or *: all). A table's rows
 * also carry the field _!row!_: the RowData itself.
 */
public class TableResult implements DbResult {
	private final ColumnInfo[] columns;
	private final List<Object[]> rows = new ArrayList<Object[]>();
	/**
	 * -1 means before the first row and rows.size() means past the last.
	 */
	private int cursor = -1;

	public TableResult(AccessCatalog catalog, AccessTable table, String schema, List<String[]> fields) throws Exception {
		this(withRowColumn(catalog.getColumns(table.table.getName())), tableRows(table), fields);
	}

	TableResult(ColumnInfo[] all, List<Object[]> allRows, List<String[]> fields) throws Exception {
		List<Integer> picked = new ArrayList<Integer>();
		List<ColumnInfo> pickedColumns = new ArrayList<ColumnInfo>();
		// A null field list acts as a single * with no alias.
		for (String[] field : fields == null ? List.<String[]>of(new String[] { "*", null }) : fields) {
			boolean star = field[0].equals("*");
			int found = picked.size();
			for (int i = 0; i < all.length; i++) {
				// * takes every column except the hidden row column; a named field matches
				// ignoring case and may match more than one column.
				if (star ? !all[i].getName().equals(AccessProvider.FAKE_COLUMN_ROW) : all[i].getName().equalsIgnoreCase(field[0])) {
					picked.add(i);
					// Each match is passed its output position and the alias, or its own name for
					// * or a missing alias.
					pickedColumns.add(all[i].at(pickedColumns.size(), star || field[1] == null ? all[i].getName() : field[1]));
				}
			}
			// A named field with no matching column fails; * never fails, even with no columns.
			Checks.require(star || picked.size() > found, "Column '" + field[0] + "' does not exist.");
		}
		columns = pickedColumns.toArray(new ColumnInfo[0]);
		for (Object[] row : allRows) {
			// Rows are projected in picked order, so a column picked twice appears twice.
			rows.add(picked.stream().map(i -> row[i]).toArray());
		}
	}

	private static ColumnInfo[] withRowColumn(ColumnInfo[] columns) {
		// The hidden column follows the table's real columns, at index columns.length.
		ColumnInfo[] all = Arrays.copyOf(columns, columns.length + 1);
		all[columns.length] = new ColumnInfo(columns.length, null, AccessProvider.FAKE_COLUMN_ROW, Types.JAVA_OBJECT,
				"OBJECT", 0, 0, false, false, true);
		return all;
	}

	private static List<Object[]> tableRows(AccessTable table) {
		List<Object[]> rows = new ArrayList<Object[]>();
		int count = table.table.getColumnCount();
		for (RowData row : table) {
			// Values go by column index with the RowData in the extra last slot, e.g. three
			// columns give a four-slot array with the row at index 3.
			Object[] values = new Object[count + 1];
			table.table.getColumns().forEach(c -> values[c.getColumnIndex()] = row.get(c.getName()));
			values[count] = row;
			rows.add(values);
		}
		return rows;
	}

	static List<Object[]> readRows(DbResult result) throws Exception {
		List<Object[]> rows = new ArrayList<Object[]>();
		// Drains the source from its current position and then closes it, so it cannot be read
		// again.
		while (result.moveNext()) {
			Object[] row = new Object[result.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = result.getValue(i);
			}
			rows.add(row);
		}
		result.closeResult();
		return rows;
	}

	public static int toSqlType(AccessDataType type) {
		try {
			// COMPLEX reports JAVA_OBJECT; a type the library cannot map to a SQL type reports
			// OTHER.
			return type == AccessDataType.COMPLEX ? Types.JAVA_OBJECT : type.type.getSQLType();
		} catch (IOException e) {
			return Types.OTHER;
		}
	}

	@Override
	public void setEventHandler(ResultEventHandler eventHandler) {
	}

	@Override
	public boolean movePrevious() {
		// Stops at -1, so moving back past the start stays before the first row.
		cursor = Math.max(cursor - 1, -1);
		return cursor >= 0;
	}

	@Override
	public boolean moveNext() {
		// Stops at rows.size(), so moving past the end keeps returning false.
		cursor = Math.min(cursor + 1, rows.size());
		return cursor < rows.size();
	}

	@Override
	public boolean moveTo(int index) {
		// Any index is stored; the result tells whether it names a row, and getValue needs one
		// that does.
		cursor = index;
		return cursor >= 0 && cursor < rows.size();
	}

	@Override
	public void closeResult() {
	}

	@Override
	public ColumnInfo[] getResultColumns() {
		return columns;
	}

	@Override
	public Object getValue(int colIndex) {
		// The cursor must be on a row, which it is not before the first moveNext.
		return rows.get(cursor)[colIndex];
	}

	@Override
	public Object getValueAt(int colIndex, int dataType) {
		// The requested data type is ignored and the stored value returned.
		return getValue(colIndex);
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}
}
