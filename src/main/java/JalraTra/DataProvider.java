/*
 * Defines what a data source gives the JDBC layer. It covers busy state and transactions, fetch
 * size and the cursor, metadata lookups that return arrays, and statement handling. Statement
 * handling runs as a chain: createStatement turns a SqlSentence into a SqlStatement,
 * prepareStatement turns that into a PreparedSqlStatement, and execute runs a statement with a
 * ParameterList and returns a DbResult. Lifecycle calls are open, ensureOpen and close, and
 * getParent gives another provider. Metadata lookups take catalog and schema names beside the
 * table, column or procedure name.
 */
package JalraTra;

public interface DataProvider {
	boolean isBusy() throws Exception;

	void setBusy(boolean busy) throws Exception;

	void beginTransaction() throws Exception;

	void commitTransaction() throws Exception;

	void rollbackTransaction() throws Exception;

	void setFetchSize(int fetchSize) throws Exception;

	void closeCursor() throws Exception;

	DataTypeInfo[] getDataTypes() throws Exception;

	ProcedureInfo[] listProcedures(String pattern) throws Exception;

	TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception;

	ColumnInfo[] getColumns(String catalog, String schema, String table, String column) throws Exception;

	ColumnMetaInfo[] getImportedKeys(String catalog, String schema, String table) throws Exception;

	IndexInfo[] getIndexInfo(String catalog, String schema, String table, int unique) throws Exception;

	ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception;

	TableMetaInfo[] getTablePrivileges(String catalog, String schema, String table) throws Exception;

	ColumnMetaInfo[] getColumnPrivileges(String catalog, String schema, String table) throws Exception;

	TableMetaInfo[] getExportedKeys(String catalog, String schema, String table) throws Exception;

	PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

	SqlStatement createStatement(SqlSentence sentence) throws Exception;

	PreparedSqlStatement prepareStatement(SqlStatement statement) throws Exception;

	DbResult execute(SqlStatement statement, ParameterList parameters, int options) throws Exception;

	void open() throws Exception;

	void ensureOpen() throws Exception;

	void close() throws Exception;

	DataProvider getParent() throws Exception;

	void cancelStatement(SqlStatement statement) throws Exception;
}
