package JalraTra;

/**
 * A statement of the provider (not the JDBC one): the sentence to run on a connection.
 */
public class AccessStatement implements SqlStatement {
	private final SqlSentence sentence;

	public AccessStatement(ProviderConnection connection, SqlSentence sentence) {
		this.sentence = sentence;
	}

	@Override
	public SqlSentence getSentence() { return sentence; }
}
