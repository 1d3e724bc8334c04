/*
 * Lists each saved view, meaning a parameterless SELECT query, as a row with its Name and its SQL.
 * Both are nullable 255-wide TEXT columns labelled with the table name "mdbDefinedViews".
 */
package JalraTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class DefinedViewsResult extends TableResult {
	public DefinedViewsResult(AccessCatalog catalog, TableSet tables, List<String[]> fields) throws Exception {
		super(new ColumnInfo[] { textColumn(0, "Name"), textColumn(1, "SQL") }, viewRows(catalog), fields);
	}

	private static ColumnInfo textColumn(int position, String name) {
		return new ColumnInfo(position, "mdbDefinedViews", name, Types.VARCHAR, "TEXT", 255, 0, false, false, true);
	}

	private static List<Object[]> viewRows(AccessCatalog catalog) throws Exception {
		List<Object[]> rows = new ArrayList<Object[]>();
		catalog.getViews().forEach(view -> rows.add(new Object[] { view.getName(), view.getSql() }));
		return rows;
	}
}
