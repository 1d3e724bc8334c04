/*
 * A cursor over result rows. The move calls position it, getValue and getValueAt read columns of
 * the current row, and getResultColumns describes those columns.
 */
package JalraTra;

public interface DbResult extends DescribedResult {
	void setEventHandler(ResultEventHandler eventHandler);

	boolean movePrevious() throws Exception;

	boolean moveNext() throws Exception;

	boolean moveTo(int index) throws Exception;

	void closeResult() throws Exception;

	ColumnInfo[] getResultColumns() throws Exception;

	Object getValue(int colIndex) throws Exception;

	Object getValueAt(int colIndex, int dataType) throws Exception;

	int getRowCount() throws Exception;
}
