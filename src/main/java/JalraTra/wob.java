package JalraTra;

import java.sql.Statement;

/**
 * One result handed to a ResultSet: the Statement and its DbResult.
 */
public class wob {
	final Statement statement;
	final DbResult result;

	wob(Statement statement, DbResult result) {
		this.statement = statement;
		this.result = result;
	}
}
