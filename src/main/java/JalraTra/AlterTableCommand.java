/*
 * Wraps a parsed ALTER TABLE and reads its first alter expression only.
 */
package JalraTra;

import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.alter.AlterExpression;
import net.sf.jsqlparser.statement.alter.AlterOperation;

public class AlterTableCommand extends SqlCommand {
	private final Alter alter;

	AlterTableCommand(Alter alter) {
		this.alter = alter;
	}

	public AlterAction getAction() {
		// Later expressions in the same statement are not looked at.
		AlterExpression action = alter.getAlterExpressions().get(0);
		// An ADD counts as adding columns only when it carries column data types; an ADD without
		// them, such as a constraint, becomes OTHER with an empty list.
		boolean addColumn = action.getOperation() == AlterOperation.ADD && action.getColDataTypeList() != null;
		return new AlterAction(addColumn ? AlterActionType.ADD_COLUMN : AlterActionType.OTHER,
				addColumn ? ColumnDefinition.all(action.getColDataTypeList()) : new DefinitionList<ColumnDefinition>());
	}
}
