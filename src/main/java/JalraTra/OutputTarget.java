/*
 * Names the table from a statement's OUTPUT ... INTO clause. of gives null when there is no clause
 * or the clause has no table.
 */
package JalraTra;

import net.sf.jsqlparser.statement.OutputClause;

public class OutputTarget {
	private final String name;

	public OutputTarget(String name) {
		this.name = name;
	}

	static OutputTarget of(OutputClause clause) {
		return clause == null || clause.getOutputTable() == null ? null
				: new OutputTarget(SqlAnalyzer.name(clause.getOutputTable().getName()));
	}

	public String getName() { return name; }
}
