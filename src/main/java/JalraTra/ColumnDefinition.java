/*
 * Converts JSqlParser column definitions into flat records for CREATE TABLE and ALTER TABLE ADD
 * COLUMN, keeping them in declaration order.
 */
package JalraTra;

import java.util.List;

/**
 * A column of CREATE TABLE or ALTER TABLE ADD COLUMN.
 */
public class ColumnDefinition {
	/**
	 * size is the first type argument as text, for example "255" from TEXT(255), or null without
	 * arguments. options holds the upper-cased unrecognised specs, joined by spaces.
	 */
	public String name, typeName, size, options, defaultValue;
	public boolean nullable = true, primaryKey, unique;

	static DefinitionList<ColumnDefinition> all(List<? extends net.sf.jsqlparser.statement.create.table.ColumnDefinition> definitions) {
		DefinitionList<ColumnDefinition> columns = new DefinitionList<ColumnDefinition>();
		for (net.sf.jsqlparser.statement.create.table.ColumnDefinition definition : definitions) {
			columns.add(of(definition));
		}
		return columns;
	}

	/** NOT NULL, DEFAULT x, PRIMARY KEY and UNIQUE are read from the specs; the other words are the options. */
	static ColumnDefinition of(net.sf.jsqlparser.statement.create.table.ColumnDefinition definition) {
		ColumnDefinition column = new ColumnDefinition();
		column.name = SqlAnalyzer.name(definition.getColumnName());
		column.typeName = SqlAnalyzer.name(definition.getColDataType().getDataType());
		List<String> args = definition.getColDataType().getArgumentsStringList();
		column.size = args == null || args.isEmpty() ? null : args.get(0);
		StringBuilder options = new StringBuilder();
		List<String> specs = definition.getColumnSpecs() == null ? List.of() : definition.getColumnSpecs();
		// Trace of "NOT NULL DEFAULT 0 UNIQUE COMPRESSED": NOT clears nullable and skips NULL,
		// DEFAULT takes "0" as written, UNIQUE sets unique, and options becomes "COMPRESSED".
		// PRIMARY skips the word after it, such as KEY. A lone NULL is dropped. A trailing DEFAULT
		// with no value lands in options.
		for (int i = 0; i < specs.size(); i++) {
			String spec = specs.get(i).toUpperCase();
			if (spec.equals("NOT")) {
				column.nullable = false;
				i++;
			} else if (spec.equals("PRIMARY")) {
				column.primaryKey = true;
				i++;
			} else if (spec.equals("DEFAULT") && i + 1 < specs.size()) {
				column.defaultValue = specs.get(++i);
			} else if (spec.equals("UNIQUE")) {
				column.unique = true;
			} else if (!spec.equals("NULL")) {
				options.append(options.length() > 0 ? " " : "").append(spec);
			}
		}
		column.options = options.toString();
		return column;
	}
}
