/*
 * A statement exposes the sentence whose parsed SQL providers execute.
 */
package JalraTra;

public interface SqlStatement {
	SqlSentence getSentence();
}
