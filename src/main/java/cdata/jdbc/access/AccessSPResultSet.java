package cdata.jdbc.access;

import JalraTra.eic;
import JalraTra.nic;
import JalraTra.wob;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A result set produced by a stored procedure.
 */

public class AccessSPResultSet extends nic implements ResultSet {
	
  /**
   * Package-private; construction, including any SQLException, is left wholly to the superclass.
   */
  AccessSPResultSet(wob item, eic eic) throws SQLException {
    super(item,eic);
  }
}
