/*
 * Exposes a Jackcess column's index, name and type, mapping the library type through
 * AccessDataType.of.
 */
package JalraTra;

import com.healthmarketscience.jackcess.Column;

public class TableColumn {
	final Column column;

	TableColumn(Column column) {
		this.column = column;
	}

	public int getIndex() { return column.getColumnIndex(); }

	public String getName() { return column.getName(); }

	public AccessDataType getType() { return AccessDataType.of(column.getType()); }
}
