package cdata.jdbc.access;

import JalraTra.bnb;
import JalraTra.eic;
import JalraTra.mic;
import JalraTra.nic;
import JalraTra.vtb;
import JalraTra.wob;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * A connection whose statements, result metadata and stored-procedure results are the driver's own classes.
 */
public class AccessConnection extends eic {

  AccessConnection(Properties properties) throws SQLException {
    super(properties);
  }

  @Override
  public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
    return new AccessStatement(this, type, concurrency, holdability);
  }

  @Override
  protected mic createMetaData(bnb[] columns, vtb ritems) throws SQLException {
    return new AccessResultSetMetaData(this, columns, ritems);
  }

  @Override
  protected nic createSPResultSet(wob item) throws SQLException {
    return new AccessSPResultSet(item, this);
  }
}
