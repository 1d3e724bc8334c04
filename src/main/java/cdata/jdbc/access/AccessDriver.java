/*
 * Registers itself with DriverManager when the class loads and turns jdbc:access: URLs into
 * AccessConnection objects. connect splits the text after the prefix on semicolons into Name=value
 * properties, lays the caller's Properties over them and passes the result to the new connection.
 * A URL with any other prefix gets null back, which lets DriverManager try its other drivers.
 */
package cdata.jdbc.access;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver for URLs of the form jdbc:access:Name=value;Name=value.
 */
public class AccessDriver implements Driver {
  /**
   * acceptsURL matches this with startsWith, so the prefix check is case-sensitive.
   */
  private static final String PREFIX = "jdbc:access:";

  static {
    // Runs once at class initialization, so loading the class is enough for
    // DriverManager.getConnection to find the driver; if registration fails, an
    // ExceptionInInitializerError leaves the class unusable.
    try {
      DriverManager.registerDriver(new AccessDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /** The Name=value pairs of the URL, then the given properties. */
  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    Properties properties = new Properties();
    // Example: "DataSource=/x/a.accdb;IncludeMSysTables=true" gives the properties DataSource and
    // IncludeMSysTables. Every semicolon splits, so a value cannot contain one.
    for (String pair : url.substring(PREFIX.length()).split(";")) {
      int eq = pair.indexOf('=');
      // eq > 0 skips pairs that have no '=' or an empty name; only the first '=' splits, so any
      // later '=' stays in the value.
      if (eq > 0) {
        properties.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
      }
    }
    if (info != null) {
      // Added after the URL pairs, so a key present in both takes its value from info; putAll
      // copies only info's own entries, not its defaults.
      properties.putAll(info);
    }
    return new AccessConnection(properties);
  }

  @Override
  public boolean acceptsURL(String url) {
    return url != null && url.startsWith(PREFIX);
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    // Returns an empty array, so tools cannot discover the accepted keys through this call.
    return new DriverPropertyInfo[0];
  }

  @Override
  public int getMajorVersion() {
    return 1;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
