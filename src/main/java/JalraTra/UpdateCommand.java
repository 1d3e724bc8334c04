/*
 * Exposes an UPDATE's parts as command pieces: the values of all SET clauses, its WHERE, its
 * OUTPUT clause, and a source select for the SET (...) = (SELECT ...) form.
 */
package JalraTra;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.update.Update;
import net.sf.jsqlparser.statement.update.UpdateSet;

public class UpdateCommand extends SqlCommand {
	private final Update update;

	UpdateCommand(Update update) {
		this.update = update;
	}

	@Override
	public ValueItems getValues() {
		ValueItems items = new ValueItems();
		for (UpdateSet set : update.getUpdateSets()) {
			// Values from every SET clause are joined in clause order.
			items.addAll(ValueItems.of(set.getValues()));
		}
		return items;
	}

	@Override
	public SqlExpression getCondition() {
		// A missing WHERE yields null.
		return SqlExpression.of(update.getWhere());
	}

	@Override
	public OutputTarget getOutputTarget() {
		// The target comes from the statement's OUTPUT clause.
		return OutputTarget.of(update.getOutputClause());
	}

	/** UPDATE t SET (a, b) = (SELECT a, b FROM s). */
	public SourceSelect getSource() {
		// Only the first value of the first SET clause is examined; any other shape gives null.
		Expression value = update.getUpdateSets().get(0).getValue(0);
		if (value instanceof ParenthesedSelect ps && ps.getSelect() instanceof PlainSelect select) {
			// The select's FROM item is read as the source table.
			return new SourceSelect(select.getFromItem(Table.class), select);
		}
		return null;
	}
}
