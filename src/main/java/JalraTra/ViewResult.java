/*
 * Builds a table result from a database result's columns and rows, and can drop repeated rows
 * before handing them to TableResult.
 */
package JalraTra;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ViewResult extends TableResult {
	public ViewResult(String name, String schema, DbResult result, boolean distinctRows) throws Exception {
		super(result.getResultColumns(), rowsOf(result, distinctRows), null);
	}

	private static List<Object[]> rowsOf(DbResult result, boolean distinctRows) throws Exception {
		List<Object[]> rows = readRows(result);
		Set<List<Object>> seen = new HashSet<List<Object>>();
		// Arrays.asList gives each row element-wise equals and hashCode, so rows [1,A], [1,A],
		// [2,B] become [1,A], [2,B], keeping the first copy; when distinctRows is false the &&
		// short-circuits and no row is removed.
		rows.removeIf(row -> distinctRows && !seen.add(Arrays.asList(row)));
		return rows;
	}
}
