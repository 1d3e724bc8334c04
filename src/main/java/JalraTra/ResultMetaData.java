/*
 * Fills JDBC row-set metadata once, in the constructor, column by column from the given
 * descriptions.
 */
package JalraTra;

import java.sql.SQLException;
import javax.sql.rowset.RowSetMetaDataImpl;

/**
 * The metadata of a result: the count from the result, the rest from its columns.
 */
public class ResultMetaData extends RowSetMetaDataImpl {
	public ResultMetaData(JdbcConnection connection, ResultColumn[] columns, DescribedResult result) throws SQLException {
		setColumnCount(result.getColumnCount());
		// Metadata indexes are 1-based, so column i is filled from array entry i - 1.
		for (int i = 1; i <= columns.length; i++) {
			ResultColumn column = columns[i - 1];
			setColumnName(i, column.name);
			setColumnLabel(i, column.name);
			setColumnType(i, column.dataType);
			setColumnTypeName(i, column.typeName);
			setTableName(i, column.table);
			// A negative size or scale is stored as 0, e.g. size -1 gives precision 0.
			setPrecision(i, Math.max(column.size, 0));
			setScale(i, Math.max(column.scale, 0));
			// The boolean becomes columnNullable or columnNoNulls, so nullability is never
			// reported as unknown.
			setNullable(i, column.nullable ? columnNullable : columnNoNulls);
			setAutoIncrement(i, column.autoIncrement);
		}
	}
}
