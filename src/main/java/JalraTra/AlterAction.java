/*
 * Holds what was read from an ALTER TABLE: whether it adds columns, and those columns, which is an
 * empty list otherwise.
 */
package JalraTra;

public class AlterAction {
	private final AlterActionType type;
	private final DefinitionList<ColumnDefinition> columns;

	public AlterAction(AlterActionType type, DefinitionList<ColumnDefinition> columns) {
		this.type = type;
		this.columns = columns;
	}

	public AlterActionType getType() { return type; }

	public DefinitionList<ColumnDefinition> getColumns() { return columns; }
}
