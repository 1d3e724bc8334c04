import cdata.jdbc.access.IDriverSQLException;
import java.sql.*;

/** Runs each SQL argument on the URL and prints the rows, or the update count, or the error records. */
public class Query {
	public static void main(String[] args) throws SQLException {
		try (Connection conn = DriverManager.getConnection(args[0]); Statement st = conn.createStatement()) {
			for (int i = 1; i < args.length; i++) {
				try {
					if (!st.execute(args[i])) {
						System.out.println(st.getUpdateCount() + " row(s)");
						continue;
					}
					ResultSet rs = st.getResultSet();
					int count = rs.getMetaData().getColumnCount();
					while (rs.next()) {
						StringBuilder row = new StringBuilder();
						for (int c = 1; c <= count; c++) {
							row.append(c > 1 ? " | " : "").append(rs.getString(c));
						}
						System.out.println(row);
					}
				} catch (SQLException e) {
					if (!(e instanceof IDriverSQLException records)) {
						throw e;
					}
					System.out.print(records.formatErrorRecords());
				}
			}
		}
	}
}
