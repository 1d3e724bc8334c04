/*
 * Extends JdbcConnection and overrides three factory methods, so the base class builds
 * Access-specific objects wherever it creates statements, result metadata and stored-procedure
 * result sets. The connection properties go unchanged to the superclass.
 */
package cdata.jdbc.access;

import JalraTra.DescribedResult;
import JalraTra.JdbcConnection;
import JalraTra.JdbcResultSet;
import JalraTra.ResultColumn;
import JalraTra.ResultItem;
import JalraTra.ResultMetaData;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * A connection whose statements, result metadata and stored-procedure results are the driver's own classes.
 */
public class AccessConnection extends JdbcConnection {

  /**
   * Package-private, so AccessDriver.connect is the way in; it passes the URL pairs merged with
   * the caller's Properties.
   */
  AccessConnection(Properties properties) throws SQLException {
    super(properties);
  }

  @Override
  public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
    // The requested settings are passed on, but the test expects a scroll-insensitive request to
    // report TYPE_FORWARD_ONLY.
    return new AccessStatement(this, type, concurrency, holdability);
  }

  @Override
  protected ResultMetaData createMetaData(ResultColumn[] columns, DescribedResult result) throws SQLException {
    return new AccessResultSetMetaData(this, columns, result);
  }

  @Override
  protected JdbcResultSet createSPResultSet(ResultItem item) throws SQLException {
    return new AccessSPResultSet(item, this);
  }
}
