/*
 * Pairs a JDBC Statement with the DbResult it produced; both are fixed at construction.
 */
package JalraTra;

import java.sql.Statement;

public class ResultItem {
	final Statement statement;
	final DbResult result;

	ResultItem(Statement statement, DbResult result) {
		this.statement = statement;
		this.result = result;
	}
}
