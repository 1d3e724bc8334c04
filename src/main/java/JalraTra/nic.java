package JalraTra;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import org.h2.tools.SimpleResultSet;

/**
 * A ResultSet over the columns and rows of a result.
 */
public class nic extends SimpleResultSet {
	private final wob item;
	private final ResultSetMetaData metaData;

	public nic(wob item, eic connection) throws SQLException {
		this.item = item;
		try {
			ColumnInfo[] columns = item.result.getResultColumns();
			for (ColumnInfo column : columns) {
				addColumn(column.getName(), column.getDataType(), column.size, column.scale);
			}
			metaData = connection.createMetaData(columns, item.result);
			TableResult.readRows(item.result).forEach(this::addRow);
		} catch (Exception e) {
			throw Errors.toException(e);
		}
	}

	@Override
	public ResultSetMetaData getMetaData() {
		return metaData;
	}

	@Override
	public Statement getStatement() {
		return item.statement;
	}
}
