/*
 * Wraps a parsed CREATE TABLE; each getColumnDefinitions call converts the column definitions
 * anew, in declaration order.
 */
package JalraTra;

import net.sf.jsqlparser.statement.create.table.CreateTable;

public class CreateTableCommand extends SqlCommand {
	private final CreateTable create;

	CreateTableCommand(CreateTable create) {
		this.create = create;
	}

	public DefinitionList<ColumnDefinition> getColumnDefinitions() {
		return ColumnDefinition.all(create.getColumnDefinitions());
	}
}
