package JalraTra;

public class SqlSentence {
	private final ParsedSql parsed;
	private final int kind;

	public SqlSentence(ParsedSql parsed, int kind) {
		this.parsed = parsed;
		this.kind = kind;
	}

	public ParsedSql getParsedSql() { return parsed; }
}
