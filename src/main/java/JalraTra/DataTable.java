/*
 * The row operations needed from a stored table; AccessTable implements them over Jackcess.
 */
package JalraTra;

import java.util.List;

public interface DataTable {
	TableColumn getColumn(String name);

	List<TableColumn> getColumns();

	List<Object[]> insertRows(List<Object[]> rows) throws Exception;

	void updateRow(RowData row) throws Exception;

	void deleteRow(RowData row) throws Exception;
}
