/*
 * Carries one parsed SQL statement for providers to read back.
 */
package JalraTra;

public class SqlSentence {
	private final ParsedSql parsed;

	public SqlSentence(ParsedSql parsed, int kind) {
		this.parsed = parsed;
	}

	public ParsedSql getParsedSql() { return parsed; }
}
