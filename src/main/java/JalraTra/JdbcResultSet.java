/*
 * An H2 SimpleResultSet filled at construction with every row of one driver result, with metadata
 * built by the connection. Any failure while filling it is rethrown as a DriverSQLException.
 */
package JalraTra;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import org.h2.tools.SimpleResultSet;

public class JdbcResultSet extends SimpleResultSet {
	private final ResultItem item;
	private final ResultSetMetaData metaData;

	public JdbcResultSet(ResultItem item, JdbcConnection connection) throws SQLException {
		this.item = item;
		try {
			ColumnInfo[] columns = item.result.getResultColumns();
			// SimpleResultSet needs all its columns added before the first row, so the columns
			// come first.
			for (ColumnInfo column : columns) {
				addColumn(column.getName(), column.getDataType(), column.size, column.scale);
			}
			metaData = connection.createMetaData(columns, item.result);
			// Every row is read here, so the result set holds the whole result in memory.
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
