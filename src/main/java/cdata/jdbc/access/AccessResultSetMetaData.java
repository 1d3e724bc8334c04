package cdata.jdbc.access;

import JalraTra.DescribedResult;
import JalraTra.JdbcConnection;
import JalraTra.ResultColumn;
import JalraTra.ResultMetaData;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * An object that can be used to get information about the types
 * and properties of the columns in a <code>ResultSet</code> object.
 *
 * <p>
 * The following code fragment creates the <code>ResultSet</code>
 * object rs, creates  the <code>ResultSetMetaData</code> object rsmd,
 * and uses rsmd to find out how many
 * columns rs has and whether the first column in rs can be used
 * in a <code>WHERE</code> clause.
 *
 * <PRE><CODE>
 *
 *    ResultSet rs = stmt.executeQuery("SELECT * FROM REGION");
 *    ResultSetMetaData rsmd = rs.getMetaData();
 *    int numberOfColumns = rsmd.getColumnCount();
 *
 *    boolean b = rsmd.isSearchable(1);
 *
 *
 * </PRE></CODE>
 *
 * @see ResultSetMetaData
 *
 */
public class AccessResultSetMetaData extends ResultMetaData implements ResultSetMetaData {

  /**
   * Package-private, so only code in this package can build this metadata. All three arguments go
   * to the superclass unchanged, and any SQLException comes from that constructor.
   */
  AccessResultSetMetaData(JdbcConnection connection, ResultColumn[] columns, DescribedResult result) throws SQLException {
    super(connection,columns,result);
  }  
}
