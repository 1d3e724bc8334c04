/*
 * Exposes a parsed INSERT's VALUES, its OUTPUT table and a plain SELECT that feeds it.
 */
package JalraTra;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.select.PlainSelect;

public class InsertCommand extends SqlCommand {
	private final Insert insert;

	InsertCommand(Insert insert) {
		this.insert = insert;
	}

	@Override
	public ValueItems getValues() {
		// Without a VALUES list, as in INSERT ... SELECT, the result is an empty ValueItems, not
		// null.
		return insert.getValues() == null ? new ValueItems() : ValueItems.of(insert.getValues().getExpressions());
	}

	@Override
	public OutputTarget getOutputTarget() {
		return OutputTarget.of(insert.getOutputClause());
	}

	/** INSERT INTO t (a, b) SELECT a, b FROM s. */
	public SourceSelect getSource() {
		// Only a PlainSelect counts as a source; a UNION or any other set operation gives null.
		return insert.getSelect() instanceof PlainSelect ps ? new SourceSelect(ps.getFromItem(Table.class), ps) : null;
	}
}
