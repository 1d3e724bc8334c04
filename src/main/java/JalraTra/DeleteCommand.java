/*
 * Exposes a parsed DELETE's WHERE condition, its OUTPUT table and its first USING source.
 */
package JalraTra;

import net.sf.jsqlparser.statement.delete.Delete;

public class DeleteCommand extends SqlCommand {
	private final Delete delete;

	DeleteCommand(Delete delete) {
		this.delete = delete;
	}

	@Override
	public SqlExpression getCondition() {
		return SqlExpression.of(delete.getWhere());
	}

	@Override
	public OutputTarget getOutputTarget() {
		return OutputTarget.of(delete.getOutputClause());
	}

	/** DELETE FROM t USING s. */
	public SourceSelect getSource() {
		// Only the first USING item is used; with none, or an empty list, there is no source and
		// the result is null.
		return delete.getUsingList() == null || delete.getUsingList().isEmpty() ? null
				: new SourceSelect(delete.getUsingList().get(0), null);
	}
}
