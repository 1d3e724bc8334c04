package JalraTra;

import com.healthmarketscience.jackcess.Row;
import com.healthmarketscience.jackcess.impl.RowImpl;

/**
 * A row of a table; it keeps its row id, so that update and delete find it.
 */
public class RowData extends RowImpl {
	RowData(Row row) {
		super(row);
	}
}
