package cdata.jdbc.access;

import JalraTra.JdbcConnection;
import JalraTra.JdbcResultSet;
import JalraTra.ResultItem;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A result set produced by a stored procedure.
 */

public class AccessSPResultSet extends JdbcResultSet implements ResultSet {
	
  /**
   * Package-private; construction, including any SQLException, is left wholly to the superclass.
   */
  AccessSPResultSet(ResultItem item, JdbcConnection connection) throws SQLException {
    super(item,connection);
  }
}
