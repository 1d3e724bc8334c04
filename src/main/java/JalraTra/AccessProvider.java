/*
 * Serves SQL statements and metadata against an Access database file through a lazily built
 * AccessCatalog that ensureOpen creates and close releases. execute parses each statement and
 * routes it: SELECTs go to openQuery, inserts, updates and deletes change DataTable rows in
 * memory, DDL runs through TableCreator, TableEditor and TableSet, and pass-through statements go
 * to the parent provider. Updates and deletes first fetch target rows with a generated SELECT of a
 * row pseudo-column, then optionally keep only rows whose keys appear in a source table. Two
 * fields are shared across calls: lastResult, set when openQuery hits a linked database and
 * cleared by the batch write paths, and nestedQuery, which stops internal queries from being
 * routed to linked databases.
 */
package JalraTra;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Data provider for Access database files
 */
public class AccessProvider implements DataProvider {

	/**
	 * The connection, cast from the DataSource passed in; it supplies properties, options, linked
	 * databases, the value formatter and the top-level provider used to run view SQL.
	 */
	private final ProviderConnection database;
	/**
	 * Receives privilege lookups and pass-through statements.
	 */
	private final DataProvider parent;
	/**
	 * Null until ensureOpen builds it; close releases it and sets it back to null.
	 */
	private AccessCatalog catalog;
	/**
	 * Set only by openQuery when the requested table belongs to a linked database; the
	 * source-table branches of insert, update and delete write per-row status into it and clear it
	 * in their finally blocks, so it serves a single write statement.
	 */
	private ResultInfoWriter lastResult = null;
	/**
	 * True while this provider runs its own internal queries; openQuery skips linked-database
	 * routing while it is set, and each caller saves and restores the old value so nested calls
	 * unwind correctly.
	 */
	private boolean nestedQuery;
	/**
	 * Column name selected by selectRows; update and delete read column 0 of that result as a
	 * RowData they can change or delete.
	 */
	static final String FAKE_COLUMN_ROW = "_!row!_";

	/**
	 * Wraps a linked database's result, forwards every navigation and value call unchanged, and
	 * adds writeResultInfo, which records a status row in the linked databases.
	 */
	class ResultInfoWriter implements DbResult {
		private DbConnection connection;
		private LinkedDatabases innerDb;
		private DbResult innerResult;

		public ResultInfoWriter(DbConnection _connection, LinkedDatabases _innerDb, DbResult _innerResult) throws Exception {
			connection = _connection;
			innerDb = _innerDb;
			innerResult = _innerResult;
			// Resets the linked-database state when the wrapper is built, before any status is
			// recorded through it.
			innerDb.reset();
		}

		/**
		 * Event handlers are ignored; no events are raised from this wrapper.
		 */
		@Override
		public void setEventHandler(ResultEventHandler _eventHandler) {
		}

		@Override
		public boolean movePrevious() throws Exception {
			return innerResult.movePrevious();
		}

		@Override
		public boolean moveNext() throws Exception {
			return innerResult.moveNext();
		}

		@Override
		public boolean moveTo(int index) throws Exception {
			return innerResult.moveTo(index);
		}

		@Override
		public void closeResult() throws Exception {
			innerResult.closeResult();
		}

		@Override
		public ColumnInfo[] getResultColumns() throws Exception {
			return innerResult.getResultColumns();
		}

		@Override
		public Object getValue(int colIndex) throws Exception {
			return innerResult.getValue(colIndex);
		}

		@Override
		public Object getValueAt(int colIndex, int dataType) throws Exception {
			return innerResult.getValueAt(colIndex, dataType);
		}

		@Override
		public int getColumnCount() {
			return innerResult.getColumnCount();
		}

		@Override
		public int getRowCount() throws Exception {
			return innerResult.getRowCount();
		}

		/**
		 * Builds a status row: Success "True" when the message is empty, otherwise ErrorMessage
		 * plus Success "False". Only on success with row data are values copied: each result
		 * column that has a same-named table column (ignoring case) whose index lies inside
		 * rowData gets the formatted value. For example, with rowData of length 3, a matching
		 * table column at index 4 is left out.
		 */
		public void writeResultInfo(DataTable table, String sErrorMsg, Object[] rowData) throws Exception {
			ResultRow row = ResultRows.newRow();
			boolean successFlag = TextUtil.isEmpty(sErrorMsg);
			if (successFlag) {
				row.set("Success", "True");
			} else {
				row.set("ErrorMessage", sErrorMsg);
				row.set("Success", "False");
			}

			if (successFlag && rowData != null) {

				List<TableColumn> fields = table.getColumns();
				for (ColumnInfo col : getResultColumns()) {
					// Linear, case-insensitive name search over the table columns for each result
					// column; the first match wins.
					TableColumn fld = fields.stream().filter(c -> c.getName().equalsIgnoreCase(col.getName())).findFirst().orElse(null);
					if (fld != null && rowData.length > fld.getIndex()) {
						row.set(col.getName(), connection.getValueFormatter().format(rowData[fld.getIndex()]));
					}
				}

			}
			// Every call stores under the same fixed key, so calls made in a loop all target one
			// entry.
			innerDb.setValue("LastResultInfo", row);
		}

	}

	/**
	 * The catalog is not opened here; the first metadata or execute call builds it through
	 * ensureOpen.
	 */
	public AccessProvider(DataSource dbSource, DataProvider _parent) {
		database = (ProviderConnection) dbSource;
		parent = _parent;
	}

	/**
	 * Null expressions give null; a parameter reference resolves through findParameter, which
	 * throws when the name is missing; anything else yields its constant, with a NULL-kind
	 * constant or a non-constant expression giving null.
	 */
	private Object evaluateExpression(SqlExpression expr, ParameterList parameters) throws Exception {
		if (expr == null) {
			return null;
		}

		if (Expressions.isParameter(expr)) {
			ParameterReference paramRef = (ParameterReference) expr;
			return findParameter(paramRef.getName(), parameters).getValue();
		} else {
			ConstantValue val = expr.getConstant();
			return (val != null && val.getKind() != ValueKind.NULL) ? val.getValue() : null;
		}
	}

	/**
	 * Find a parameter in parameters instance by name
	 * @param paramName
	 * @param parameters
	 * @return Parameter returns the parameter found
	 * @throws Exception
	 */
	static Parameter findParameter(String paramName, ParameterList parameters) throws Exception {
		// Fails when no parameters were supplied at all, before any name is compared.
		if (parameters == null || parameters.isEmpty()) {
			throw Errors.toException(new ErrorInfo(ErrorKind.SQL, "Parameters not assigned"));
		}
		// Drops a leading '@', or a leading '?' followed by more characters, so "@id", "?id" and
		// "id" all match; a lone "?" is kept as is.
		if (paramName.charAt(0) == '@' || (paramName.charAt(0) == '?' && paramName.length() > 1))
			paramName = paramName.substring(1);
		for (Parameter param : parameters) {
			String name = param.getName();
			// Stored names are normalised the same way and compared ignoring case; the first match
			// in list order is returned.
			if (name.charAt(0) == '@' || (name.charAt(0) == '?' && name.length() > 1))
				name = name.substring(1);
			if (paramName.equalsIgnoreCase(name)) {
				return param;
			}
		}

		// The message shows the name with its prefix already removed.
		throw Errors.toException(new ErrorInfo(ErrorKind.SQL, "Parameter '" + paramName + "' not found"));
	}

	/**
	 * Always reports not busy; the busy flag, transaction, fetch-size and cursor calls below do
	 * nothing in this provider.
	 */
	@Override
	public boolean isBusy() throws Exception {
		return false;
	}

	@Override
	public void setBusy(boolean _busy) throws Exception {
	}

	@Override
	public void beginTransaction() throws Exception {
	}

	@Override
	public void commitTransaction() throws Exception {
	}

	@Override
	public void rollbackTransaction() throws Exception {
	}

	@Override
	public void setFetchSize(int fetchSize) throws Exception {
	}

	@Override
	public void closeCursor() throws Exception {
	}

	@Override
	public DataTypeInfo[] getDataTypes() throws Exception {
		// Each catalog-backed metadata call makes sure the catalog exists first.
		ensureOpen();
		return this.catalog.getDataTypes();
	}

	@Override
	public ProcedureInfo[] listProcedures(String pattern) throws Exception {
		ensureOpen();
		return this.catalog.getProcedures(pattern);
	}

	@Override
	public TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
		ensureOpen();

		// A null types array asks for both tables and views.
		boolean includeTable = types == null || TextUtil.containsText(types, "TABLE", true);
		boolean includeView = types == null || TextUtil.containsText(types, "VIEW", true);
		List<TableInfo> resList = new ArrayList<TableInfo>();

		// The catalog parameter shadows the field, hence this.catalog. Local files list TABLE-type
		// tables and views as requested.
		if (this.catalog.getStorageMode() == StorageMode.LOCAL) {
			if (includeTable && includeView) {
				resList.addAll(this.catalog.getTables("TABLE"));
				resList.addAll(this.catalog.getViews());
			} else if (includeTable) {
				resList.addAll(this.catalog.getTables("TABLE"));
			} else if (includeView) {
				resList.addAll(this.catalog.getViews());
			}
		} else if (this.catalog.getStorageMode() != StorageMode.NONE)
		{
			// Other storage modes except NONE list only views, via the VIEW-type tables plus the
			// catalog's views, so types {"TABLE"} gives an empty array there; NONE always gives an
			// empty array.
			if (includeView) {
				resList.addAll(this.catalog.getTables("VIEW"));
				resList.addAll(this.catalog.getViews());
			}
		}

		return resList.toArray(new TableInfo[resList.size()]);
	}

	@Override
	public ColumnInfo[] getColumns(String catalog, String schema, String table, String colName) throws Exception {
		ensureOpen();

		// Catalog, schema and column pattern are ignored; all columns of the named table are
		// returned.
		return this.catalog.getColumns(table);
	}

	@Override
	public ColumnMetaInfo[] getImportedKeys(String catalog, String schema, String table) throws Exception {
		// Imported and exported keys are not provided and come back as null, not as empty arrays.
		return null;
	}

	@Override
	public IndexInfo[] getIndexInfo(String catalog, String schema, String table, int unique) throws Exception {
		ensureOpen();
		// Only unique == 1 asks for unique indexes; any other value passes false.
		return this.catalog.getIndexes(table, unique == 1);
	}

	@Override
	public ProcedureColumnInfo[] getProcedureColumns(String catalog, String schema, String procName) throws Exception {
		ensureOpen();
		return this.catalog.getProcedureColumns(procName);
	}

	@Override
	public TableMetaInfo[] getTablePrivileges(String catalog, String schema, String table) throws Exception {
		// Privilege lookups are passed to the parent provider unchanged.
		return parent.getTablePrivileges(catalog, schema, table);
	}

	@Override
	public ColumnMetaInfo[] getColumnPrivileges(String catalog, String schema, String table) throws Exception {
		return parent.getColumnPrivileges(catalog, schema, table);
	}

	@Override
	public TableMetaInfo[] getExportedKeys(String catalog, String schema, String table) throws Exception {
		return null;
	}

	@Override
	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
		ensureOpen();
		return this.catalog.getPrimaryKeys(table);

	}

	@Override
	public SqlStatement createStatement(final SqlSentence sqlSentence) throws Exception {
		// Statements are bound to the connection; no catalog is needed to create one.
		return new AccessStatement(database, sqlSentence);
	}

	@Override
	public PreparedSqlStatement prepareStatement(SqlStatement statement) throws Exception {
		// Prepared statements are not supported and come back as null.
		return null;
	}

	@Override
	public DbResult execute(SqlStatement statement, ParameterList parameters, int options) throws Exception {
		ensureOpen();
		SqlSentence sqlSentence = statement.getSentence();
		ParsedSql parsed = sqlSentence.getParsedSql();
		OutputTarget target = parsed.getOutputTarget();
		// A named output target is checked first, so any statement with one fails on non-local
		// storage before it runs, even a SELECT.
		if (target != null && !TextCheck.isBlank(target.getName())) {
			failIfReadOnly(target.getName());
		}

		SqlAnalyzer analyzer = new SqlAnalyzer(sqlSentence);
		analyzer.analyze();
		ArrayList<String[]> fields = new ArrayList<String[]>();
		// Fills fields with the target column name arrays, whose first element appendRow uses as
		// the column name, and returns the table name at [0] and the schema at [1].
		String[] names = analyzer.collectTargets(fields, new ArrayList<SqlExpression>());
		String tableName = names[0];
		String schema = names[1];

		SqlCommand command = parsed.getCommand();
		CommandType type = parsed.getCommandType();
		if (command instanceof SelectCommand) {
			return openQuery(tableName, schema, fields);
		}
		if (command instanceof InsertCommand) {
			return executeInsert((InsertCommand) command, tableName, fields, parameters);
		}
		if (command instanceof UpdateCommand) {
			return executeUpdate((UpdateCommand) command, tableName, fields, parameters);
		}
		if (command instanceof CreateTableCommand) {
			// Only the DDL commands go through the command-name writability check here.
			checkWritable(type);
			return executeCreateTable((CreateTableCommand) command, tableName);
		}
		if (command instanceof AlterTableCommand) {
			checkWritable(type);
			return executeAlterTable((AlterTableCommand) command, tableName);
		}
		if (command instanceof DropTableCommand) {
			checkWritable(type);
			return executeDropTable((DropTableCommand) command, tableName);
		}
		// Anything that is neither pass-through form must be a DELETE, or Checks.require fails
		// with "Wrong statement type to treat".
		if (!(command instanceof PassThroughCommand) && !(command instanceof PassThroughQuery)) {
			Checks.require(command instanceof DeleteCommand, "Wrong statement type to treat");
			return executeDelete((DeleteCommand) command, tableName, parameters);
		}
		// Remaining statements are handled by the parent provider
		return parent.execute(statement, parameters, options);
	}

	private void checkWritable(CommandType type) throws Exception {
		// Uses the command's name as the operation shown in the read-only message.
		failIfReadOnly(CommandNames.of(type));
	}

	private void failIfReadOnly(String operation) throws Exception {
		// only locally stored files can be modified
		if (this.catalog.getStorageMode() != StorageMode.LOCAL) {
			throw Errors.toException(new ErrorInfo(TextUtil.format("Cloud-hosted files are read-only. Unable to perform '{0}' operation.", operation)));
		}
	}

	/**
	 * Yields one value per VALUES item, in order, with parameter references resolved against the
	 * supplied list.
	 */
	private ArrayList<Object> evaluateRowValues(SqlCommand sql, ParameterList parameters) throws Exception {
		ArrayList<Object> rowValues = new ArrayList<Object>();
		for (ValueItem value : sql.getValues()) {
			rowValues.add(evaluateExpression(value.getExpression(), parameters));
		}
		return rowValues;
	}

	/**
	 * Walks from the connection's provider up through getParent and returns the first
	 * SqlEngineProvider. Filtered selects and source queries need it; when none exists in the
	 * chain a STMT error is thrown.
	 */
	private SqlEngineProvider findInnerProvider() throws Exception {
		DataProvider provider = database.getProvider();
		while (provider != null) {
			if (provider instanceof SqlEngineProvider) {
				return (SqlEngineProvider) provider;
			}
			provider = provider.getParent();
		}
		throw Errors.toException(new ErrorInfo(ErrorKind.STMT, "The statement is not supported by provider"));
	}

	/**
	 * Copies columns 0 through count-1 of the current row; the caller must already have positioned
	 * the cursor.
	 */
	private List<Object> readRow(DbResult result) throws Exception {
		List<Object> rowValues = new ArrayList<Object>();
		for (int iColIdx = 0; iColIdx < result.getColumnCount(); iColIdx++) {
			rowValues.add(result.getValue(iColIdx));
		}
		return rowValues;
	}

	/**
	 * Builds "SELECT [_!row!_] FROM [table]" plus the command's condition as SqlWriter renders it.
	 * Without a condition this provider runs the query itself; with one, the inner SQL engine
	 * does. For example, a condition rendered as Id = 5 on Orders gives "SELECT [_!row!_] FROM
	 * [Orders] WHERE Id = 5".
	 */
	private DbResult selectRows(SqlCommand sql, String tableName, ParameterList parameters) throws Exception {
		StringBuilder sbSelectSql = new StringBuilder();
		sbSelectSql.append("SELECT [").append(FAKE_COLUMN_ROW).append("] FROM ").append("[").append(tableName).append("]");

		DataProvider provider = this;

		String sExpression = SqlWriter.getInstance().toSql(sql.getCondition());
		if (!TextUtil.isEmpty(sExpression)) {
			sbSelectSql.append(" WHERE ").append(sExpression);
			provider = findInnerProvider();
		}

		ParsedSql select = ParsedSql.parse(sbSelectSql.toString());

		// Setting nestedQuery keeps openQuery from routing this internal query to a linked
		// database; finally restores the caller's value even when execute throws.
		boolean savNestedQuery = nestedQuery;
		try {
			nestedQuery = true;
			return provider.execute(createStatement(new SqlSentence(select, 1)), parameters, 0);
		} finally {
			nestedQuery = savNestedQuery;

		}
	}

	private String stripFragment(String tableName) {
		// Cuts at the last '#': "SALES#2" becomes "SALES", and a name without '#' is returned
		// unchanged.
		final int index = tableName.lastIndexOf("#");
		return index > -1 ? tableName.substring(0, index) : tableName;
	}

	private DataTable openTable(String tableName) throws Exception {
		// System tables can only be found when the IncludeMSysTables property is true; it defaults
		// to false.
		final boolean displaySObjects = TextUtil.toBoolean(database.getProperty("IncludeMSysTables"), false);
		AccessTable tableDef = this.catalog.openTables(true).getTable(tableName, displaySObjects);
		if (tableDef == null) {
			throw Errors.toException(new ErrorInfo("Table with name '" + tableName + "' does not exist."));
		}
		return tableDef;
	}

	/**
	 * Outside nested queries, a name registered in the linked databases (checked in upper case) is
	 * answered by that database's provider with SELECT *, wrapped in a ResultInfoWriter that also
	 * becomes lastResult. The lookup key keeps any '#' fragment while the query drops it:
	 * "sales#2" is looked up as "SALES#2" and queried as "SELECT * FROM [SALES]".
	 */
	DbResult openQuery(String tableName, String schema, List<String[]> fields) throws Exception {

		// find database
		if (!nestedQuery) {
			LinkedDatabases innerDB = database.getLinkedDatabases();
			String sInnerName = tableName.toUpperCase();

			if (innerDB.contains(sInnerName)) {
				StringBuilder sbSelectSql = new StringBuilder();
				sbSelectSql.append("SELECT * FROM ").append("[").append(stripFragment(sInnerName)).append("]");
				SqlSentence sqlSentence = new SqlSentence(ParsedSql.parse(sbSelectSql.toString()), 1);
				final DbResult resultSet = innerDB.getProvider(sInnerName).execute(createStatement(sqlSentence), null, 0);
				lastResult = new ResultInfoWriter(database, innerDB, resultSet);
				return lastResult;
			}
		}

		// Otherwise tables are opened with false, unlike the write paths, which pass true.
		TableSet databaseTables = this.catalog.openTables(false);
		DbResult result;
		// The name "mdbDefinedViews", in any case, yields the list of defined views instead of a
		// table.
		if (tableName.equalsIgnoreCase("mdbDefinedViews")) {
			result = new DefinedViewsResult(this.catalog, databaseTables, fields);
		} else {
			result = openTableOrView(databaseTables, tableName, schema, fields);
		}
		// Only local results are repositioned with moveTo(-1); the linked-database branch above
		// returns its result as received.
		result.moveTo(-1);
		return result;
	}

	private DbResult executeInsert(InsertCommand insertSql, String tableName, ArrayList<String[]> fields, ParameterList parameters)
			throws Exception {
		// Fails before anything is evaluated when the table does not exist.
		DataTable tableDef = openTable(tableName);
		List<Object[]> resultRows = new ArrayList<Object[]>();
		// Without a source query the row values come from the statement itself
		SourceSelect source = insertSql.getSource();
		if (source == null) {
			// A single row from VALUES is placed by appendRow into table column positions,
			// inserted, and echoed to the statement's output target.
			appendRow(null, resultRows, tableDef, fields, evaluateRowValues(insertSql, parameters));
			tableDef.insertRows(resultRows);
			MemoryResultSet rs = new MemoryResultSet(ColumnDescriptors.fromColumns(this.catalog.getColumns(tableName)),
					resultRows);
			rs.writeRowsTo(insertSql.getOutputTarget(), database);
			return rs;
		}

		// Run the source query and insert the rows it returns
		DbResult row = null;
		try {
			String selectSql = SqlWriter.getInstance().toSql(source);
			// The source SELECT is written back to SQL and run on the inner SQL engine; each
			// source row is read in column order, so source column i fills fields entry i.
			row = findInnerProvider().execute(createStatement(new SqlSentence(ParsedSql.parse(selectSql), 1)), parameters, 0);
			while (row.moveNext()) {
				appendRow(null, resultRows, tableDef, fields, readRow(row));
			}
			// resultRows is replaced by the list insertRows returns, and that list feeds both the
			// status rows and the returned result set.
			resultRows = tableDef.insertRows(resultRows);
			for (Object[] rowData : resultRows) {
				// Status rows are recorded only when lastResult holds a linked-database wrapper.
				if (lastResult != null)
					lastResult.writeResultInfo(tableDef, null, rowData);
			}
		} catch (Exception e) {
			// Without a wrapper the error propagates; with one it is recorded as a failure status,
			// and the rows collected so far are still returned.
			if (lastResult == null)
				throw e;
			lastResult.writeResultInfo(tableDef, e.getMessage(), null);
		} finally {
			// lastResult is cleared on every path so later statements cannot write into a stale
			// wrapper; the source result is closed here.
			lastResult = null;
			if (row != null)
				row.closeResult();
		}

		return new MemoryResultSet(ColumnDescriptors.fromColumns(this.catalog.getColumns(tableName)), resultRows);
	}

	private DbResult executeUpdate(UpdateCommand updateSql, String tableName, ArrayList<String[]> fields, ParameterList parameters)
			throws Exception {
		DataTable tableDef = openTable(tableName);
		// Target rows are fetched before either branch runs; the outer finally closes them on
		// every path.
		DbResult selectedRows = selectRows(updateSql, tableName, parameters);
		List<Object[]> resultRows = new ArrayList<Object[]>();

		try {
			// Without a source table the new values come from the statement itself
			SourceSelect source = updateSql.getSource();
			if (source == null) {
				List<Object[]> columnValues = null;
				ColumnDescriptor[] columnDefs = ColumnDescriptors.fromColumns(this.catalog.getColumns(tableName));
				while (selectedRows.moveNext()) {
					// Column 0 of the fake-row query holds the live RowData; appendRow writes the
					// new values into it by column name before updateRow stores it, and the
					// columnValues list is only scratch.
					RowData row = (RowData) selectedRows.getValue(0);
					columnValues = new ArrayList<Object[]>();
					// VALUES are evaluated again for each selected row, so parameters resolve once
					// per updated row.
					appendRow(row, columnValues, tableDef, fields, evaluateRowValues(updateSql, parameters));
					tableDef.updateRow(row);
					// Snapshots the updated row in catalog column order, bounded by both the
					// column count and the row size; any slots left over stay null.
					Object[] value = new Object[columnDefs.length];
					for (int iIdx = 0; iIdx < columnDefs.length && iIdx < row.size(); iIdx++) {
						value[iIdx] = row.get(columnDefs[iIdx].getName());
					}
					resultRows.add(value);
				}
				MemoryResultSet rs = new MemoryResultSet(columnDefs, resultRows);
				rs.writeRowsTo(updateSql.getOutputTarget(), database);
				return rs;
			}

			// Take the new values from the source table, matching rows by their key columns
			DbResult row = null;
			try {
				String sourceName = source.getTable().getName();
				// The source table is opened through openQuery, so a linked source sets lastResult
				// and switches the error handling below to status recording.
				row = openQuery(sourceName, sourceName, null);
				ColumnInfo[] columns = row.getResultColumns();

				boolean savNestedQuery = nestedQuery;
				ColumnInfo[] tableColumns = null;
				Hashtable<ColumnInfo, ColumnInfo> columnMapping = new Hashtable<ColumnInfo, ColumnInfo>();
				Hashtable<ColumnInfo, ColumnInfo> keysMapping = new Hashtable<ColumnInfo, ColumnInfo>();

				try {
					nestedQuery = true;
					tableColumns = getColumns(null, null, tableName, null);
				} finally {
					nestedQuery = savNestedQuery;
				}

				// For each target column, the first source column with the same name (ignoring
				// case) goes into columnMapping, key columns also go into keysMapping, and keys
				// counts all target key columns.
				int keys = 0;
				for (ColumnInfo col : tableColumns) {
					String colName = col.getName();
					boolean isKey = col.isKey();
					if (isKey) {
						keys++;
					}

					for (ColumnInfo resultColumn : columns) {
						if (colName.equalsIgnoreCase(resultColumn.getName())) {
							if (isKey) {
								keysMapping.put(resultColumn, col);
							}
							columnMapping.put(resultColumn, col);
							break;
						}
					}
				}
				// Every target key column must be present in the source. For example, target keys
				// Id and Region with a source holding only Id give 1 < 2 and fail; a table without
				// keys fails as well.
				if (keys == 0 || keysMapping.size() < keys) {
					throw Errors.toException(new ErrorInfo("Key was not applied in batch update"));
				}

				// Keys are Object arrays, so a TreeMap with RowComparator compares them by
				// content; a hash map would compare arrays by identity and never match.
				TreeMap<Object[], Hashtable> rows = new TreeMap<Object[], Hashtable>(new RowComparator());

				Hashtable values = null;
				List<Object> keyValues = new ArrayList<Object>();
				// Mapped source columns are read with the target column's data type and unwrapped;
				// key values follow source column order, and a later source row with the same key
				// replaces an earlier one.
				while (row.moveNext()) {
					values = new Hashtable();
					keyValues.clear();
					for (ColumnInfo col : columns) {
						ColumnInfo colDef = columnMapping.get(col);
						if (colDef == null)
							continue;
						Object val = row.getValueAt(col.getPosition(), colDef.getDataType());
						if (val instanceof WrappedValue)
							val = ((WrappedValue) val).unwrap();
						if (keysMapping.containsKey(col)) {
							keyValues.add(val);
						}
						values.put(colDef.getName(), val);
					}

					// toArray copies the reused list, so clearing keyValues later leaves the
					// stored map key intact.
					rows.put(keyValues.toArray(), values);
				}

				Object[] key = null;
				while (selectedRows.moveNext()) {
					RowData row_ = (RowData) selectedRows.getValue(0);
					keyValues.clear();
					// Target keys are built in the same source-column order as the map keys so the
					// arrays line up; rows without a match are skipped.
					for (ColumnInfo col : columns) {
						if (keysMapping.containsKey(col)) {
							ColumnInfo colDef = columnMapping.get(col);
							keyValues.add(row_.get(colDef.getName()));
						}
					}

					key = keyValues.toArray();
					values = rows.containsKey(key) ? rows.get(key) : null;
					if (values == null) {
						continue;
					}

					// Every mapped column, keys included, is overwritten from the source values
					// before updateRow stores the row.
					for (ColumnInfo col : columnMapping.keySet()) {
						String name = columnMapping.get(col).getName();
						row_.put(name, values.get(name));
					}
					tableDef.updateRow(row_);

					keyValues.clear();
					// This branch reports rows in DataTable column order, while the VALUES branch
					// uses catalog column order.
					for (TableColumn column : tableDef.getColumns()) {
						keyValues.add(row_.get(column.getName()));
					}

					Object[] value = keyValues.toArray();

					resultRows.add(value);
					if (lastResult != null)
						lastResult.writeResultInfo(tableDef, null, value);
				}
			} catch (Exception e) {
				if (lastResult == null)
					throw e;
				lastResult.writeResultInfo(tableDef, e.getMessage(), null);
			} finally {
				lastResult = null;
				if (row != null)
					row.closeResult();
			}

			// The catalog's columns describe the returned rows even though they were built in
			// table column order.
			return new MemoryResultSet(ColumnDescriptors.fromColumns(this.catalog.getColumns(tableName)), resultRows);
		} finally {
			selectedRows.closeResult();
		}
	}

	private DbResult executeDelete(DeleteCommand deleteSql, String tableName, ParameterList parameters) throws Exception {
		DataTable tableDef = openTable(tableName);
		// Rows are selected the same way as for UPDATE; selectedRows is closed in the outer
		// finally.
		DbResult selectedRows = selectRows(deleteSql, tableName, parameters);
		List<Object[]> resultRows = new ArrayList<Object[]>();

		try {
			// Without a source table every selected row is deleted
			SourceSelect source = deleteSql.getSource();
			if (source == null) {
				ColumnDescriptor[] columnDefs = ColumnDescriptors.fromColumns(this.catalog.getColumns(tableName));
				while (selectedRows.moveNext()) {
					RowData row = (RowData) selectedRows.getValue(0);
					// Each selected row is deleted, then its values are read back from the same
					// RowData for the result.
					tableDef.deleteRow(row);
					Object[] value = new Object[columnDefs.length];
					for (int iIdx = 0; iIdx < columnDefs.length && iIdx < row.size(); iIdx++) {
						value[iIdx] = row.get(columnDefs[iIdx].getName());
					}
					resultRows.add(value);
				}
				MemoryResultSet rs = new MemoryResultSet(columnDefs, resultRows);
				rs.writeRowsTo(deleteSql.getOutputTarget(), database);
				return rs;
			}

			// Delete only the rows whose keys appear in the source table
			DbResult row = null;
			try {
				String sourceName = source.getTable().getName();
				// As in update, a linked source table sets lastResult through openQuery.
				row = openQuery(sourceName, sourceName, null);
				ColumnInfo[] columns = row.getResultColumns();

				boolean savNestedQuery = nestedQuery;
				ColumnInfo[] tableColumns = null;
				Hashtable<ColumnInfo, ColumnInfo> columnMapping = new Hashtable<ColumnInfo, ColumnInfo>();
				Hashtable<ColumnInfo, ColumnInfo> keysMapping = new Hashtable<ColumnInfo, ColumnInfo>();

				try {
					nestedQuery = true;
					tableColumns = getColumns(null, null, tableName, null);
				} finally {
					nestedQuery = savNestedQuery;
				}

				int keys = 0;
				for (ColumnInfo col : tableColumns) {
					String colName = col.getName();
					boolean isKey = col.isKey();
					if (isKey) {
						keys++;
					}

					for (ColumnInfo resultColumn : columns) {
						if (colName.equalsIgnoreCase(resultColumn.getName())) {
							if (isKey) {
								keysMapping.put(resultColumn, col);
							}
							columnMapping.put(resultColumn, col);
							break;
						}
					}
				}
				// Same key rule as update: every target key column must be present in the source,
				// otherwise this fails.
				if (keys == 0 || keysMapping.size() < keys) {
					throw Errors.toException(new ErrorInfo("Key was not applied in batch delete"));
				}

				TreeMap<Object[], Hashtable> rows = new TreeMap<Object[], Hashtable>(new RowComparator());

				List<Object> keyValues = new ArrayList<Object>();
				while (row.moveNext()) {
					keyValues.clear();
					for (ColumnInfo col : columns) {
						if (keysMapping.containsKey(col)) {
							ColumnInfo colDef = columnMapping.get(col);
							Object val = row.getValueAt(col.getPosition(), colDef.getDataType());
							if (val instanceof WrappedValue)
								val = ((WrappedValue) val).unwrap();
							keyValues.add(val);
						}
					}

					// Only the key arrays matter, so the map values are null; the map is used only
					// for membership tests.
					rows.put(keyValues.toArray(), null);
				}

				Object[] key = null;
				while (selectedRows.moveNext()) {
					RowData row_ = (RowData) selectedRows.getValue(0);
					keyValues.clear();
					for (ColumnInfo col : columns) {
						if (keysMapping.containsKey(col)) {
							ColumnInfo colDef = columnMapping.get(col);
							keyValues.add(row_.get(colDef.getName()));
						}
					}

					key = keyValues.toArray();
					// Only target rows whose key array matches a source key are deleted.
					if (!rows.containsKey(key)) {
						continue;
					}

					tableDef.deleteRow(row_);
					keyValues.clear();
					for (TableColumn column : tableDef.getColumns()) {
						keyValues.add(row_.get(column.getName()));
					}

					Object[] value = keyValues.toArray();

					resultRows.add(value);
					if (lastResult != null)
						lastResult.writeResultInfo(tableDef, null, value);
				}
			} catch (Exception e) {
				if (lastResult == null)
					throw e;
				lastResult.writeResultInfo(tableDef, e.getMessage(), null);
			} finally {
				lastResult = null;
				if (row != null)
					row.closeResult();
			}

			return new MemoryResultSet(ColumnDescriptors.fromColumns(this.catalog.getColumns(tableName)), resultRows);
		} finally {
			if (selectedRows != null)
				selectedRows.closeResult();
		}
	}

	private DbResult executeCreateTable(CreateTableCommand createTableSql, String tableName) throws Exception {
		// Each column definition becomes a ColumnSpec before the table is created; the result is
		// one action row such as ("CREATED TABLE", "Orders").
		TableSet tables = this.catalog.openTables(true);
		List<Object[]> resultRows = new ArrayList<Object[]>();

		List<ColumnSpec> cols = new ArrayList<ColumnSpec>();
		for (ColumnDefinition col : createTableSql.getColumnDefinitions()) {
			cols.add(buildColumn(col));
		}

		new TableCreator(tableName).withColumns(cols).createIn(tables);
		resultRows.add(new Object[] { "CREATED TABLE", tableName });
		return new MemoryResultSet(actionColumns(), resultRows);
	}

	private ColumnSpec buildColumn(ColumnDefinition columnDef) throws Exception {

		AccessDataType type = toDataType(columnDef.typeName);
		// A missing or unparseable size becomes 0, which then falls back to the type's fixed size
		// or its maximum length.
		int size = TextUtil.toInt(columnDef.size, 0);
		ColumnSpec col = new ColumnSpec(columnDef.name, type);

		if (size == 0) {
			if (!type.isVariableLength()) {
				size = type.getFixedSize();
			} else {
				size = type.getMaxLength();
			}
		}
		if (type.equals(AccessDataType.TEXT) || type.equals(AccessDataType.MEMO)) {
			// TEXT and MEMO sizes are multiplied by getUnitSize(), so a declared size n becomes n
			// times that unit size.
			size *= type.getUnitSize();
		}
		if (type.equals(AccessDataType.NUMERIC)) {
			// NUMERIC sets only the precision, as the maximum precision minus the new spec's
			// current scale; every other type gets the length.
			byte scale = col.getScale();
			col.setPrecision(type.getMaxPrecision() - scale);
		} else {
			col.setLength(size);
		}
		// Auto-increment is set only when the options text matches "AUTOINCREMENT".
		col.setAutoIncrement(TextUtil.sameText(columnDef.options, "AUTOINCREMENT"));

		return col;
	}

	private DbResult executeAlterTable(AlterTableCommand alterTableSql, String tableName) throws Exception {
		AlterAction cmdAlter = alterTableSql.getAction();
		// Only ADD COLUMN is handled; any other action throws.
		if (cmdAlter.getType() == AlterActionType.ADD_COLUMN) {
			List<Object[]> resultRows = new ArrayList<Object[]>();
			AccessTable table = this.catalog.openTables(true).getTable(tableName, false);
			TableEditor tableBuilder = new TableEditor(table);
			for (ColumnDefinition columnDef : cmdAlter.getColumns()) {
				ColumnSpec column = buildColumn(columnDef);
				String defaultValue = columnDef.defaultValue;
				// A single-quoted default is unquoted, so "'abc'" becomes "abc".
				boolean isQuotedDefault = defaultValue != null && defaultValue.length() > 1
						&& defaultValue.startsWith("'") && defaultValue.endsWith("'");
				if (isQuotedDefault)
					defaultValue = TextUtil.trimEnd(TextUtil.trimStart(defaultValue, '\''), '\'');
				// Only an unquoted NULL counts as a null default; "'NULL'" is the text NULL.
				boolean isNullValue = !isQuotedDefault && TextUtil.sameText(defaultValue, "NULL");

				if (!columnDef.nullable) {
					// A NOT NULL column with a NULL default is rejected only when the table
					// already has rows; otherwise Required is set, and TEXT and MEMO columns also
					// allow zero length.
					if (table.getRowCount() > 0 && isNullValue) {
						throw Errors.toException(
								new ErrorInfo(ErrorKind.STMT, "NOT NULL constraint cannot be set for column '" + column.getName() + "'."));
					}

					column.setProperty("Required", AccessDataType.BOOLEAN, true);

					if (column.getType().equals(AccessDataType.TEXT) || column.getType().equals(AccessDataType.MEMO)) {
						column.setProperty("AllowZeroLength", AccessDataType.BOOLEAN, true);
					}
				}

				// Emptiness is checked on the raw default, but the stored property is the unquoted
				// text.
				if (!TextUtil.isEmpty(columnDef.defaultValue)) {
					column.setProperty("DefaultValue", AccessDataType.TEXT, defaultValue);
				}

				// This check comes after the property steps, and earlier columns of the same
				// statement have already been added and saved.
				if (columnDef.primaryKey || columnDef.unique) {
					throw Errors.toException(new ErrorInfo(ErrorKind.STMT, "Adding primary key or unique constraint not supported."));
				}
				TableField columnInstance = tableBuilder.addColumn(column);
				// The column is saved before the backfill so existing rows can take its value.
				columnInstance.save();

				if (!isNullValue && !TextUtil.isEmpty(defaultValue)) {
					applyDefaultValue(table, columnInstance);
				}
				resultRows.add(new Object[] { "ADD COLUMN", columnDef.name });
			}
			// The catalog is released once all columns are added; the result has one ("ADD
			// COLUMN", name) row per column.
			this.catalog.release();
			return new MemoryResultSet(actionColumns(), resultRows);

		} else {
			throw Errors.toException(new ErrorInfo(ErrorKind.STMT, "Only 'ADD COLUMN' is supported by the 'ALTER TABLE' statement."));
		}
	}

	private void applyDefaultValue(AccessTable table, TableField column) throws Exception {
		// A BOOLEAN column whose default reads as an Integer is converted: -1 becomes true and any
		// other integer, such as 0, becomes false.
		Object defaultValue = column.getDefaultValue();
		if (column.getType().equals(AccessDataType.BOOLEAN) && defaultValue instanceof Integer) {
			defaultValue = (Integer) defaultValue == -1;
		}
		// Every existing row is set and updated one at a time.
		for (RowData row : table) {
			column.setValue(row, defaultValue);
			table.updateRow(row);
		}
	}

	private ColumnDescriptor[] actionColumns() {
		// Two VARCHAR columns of length 2000, Action and Tip; DDL rows fill them with the action
		// text and the table or column name.
		return new ColumnDescriptor[] { new ColumnDescriptor(-1, "", "", "", "", "Action", "Action", Types.VARCHAR, 0, 2000, 0, 0,
				false, false, false, true, true, false, false, null, null, null), new ColumnDescriptor(-1, "", "", "",
						"", "Tip", "Tip", Types.VARCHAR, 0, 2000, 0, 0, false, false, false, true, true,
						false, false, null, null, null) };
	}

	private AccessDataType toDataType(String sDataType) throws Exception {
		// Names match through TextUtil.sameText: INT maps to INTEGER, BOOL to BOOLEAN, LONG to
		// LONG; any other name, such as VARCHAR, throws a METADATA error.
		if (TextUtil.sameText(sDataType, "TEXT")) {
			return AccessDataType.TEXT;
		} else if (TextUtil.sameText(sDataType, "MEMO")) {
			return AccessDataType.MEMO;
		} else if (TextUtil.sameText(sDataType, "LONG")) {
			return AccessDataType.LONG;
		} else if (TextUtil.sameText(sDataType, "GUID")) {
			return AccessDataType.GUID;
		} else if (TextUtil.sameText(sDataType, "BOOL")) {
			return AccessDataType.BOOLEAN;
		} else if (TextUtil.sameText(sDataType, "DOUBLE")) {
			return AccessDataType.DOUBLE;
		} else if (TextUtil.sameText(sDataType, "FLOAT")) {
			return AccessDataType.FLOAT;
		} else if (TextUtil.sameText(sDataType, "NUMERIC")) {
			return AccessDataType.NUMERIC;
		} else if (TextUtil.sameText(sDataType, "INT")) {
			return AccessDataType.INTEGER;
		} else if (TextUtil.sameText(sDataType, "MONEY")) {
			return AccessDataType.MONEY;
		} else if (TextUtil.sameText(sDataType, "BYTE")) {
			return AccessDataType.BYTE;
		} else if (TextUtil.sameText(sDataType, "BINARY")) {
			return AccessDataType.BINARY;
		} else if (TextUtil.sameText(sDataType, "DATETIME")) {
			return AccessDataType.DATETIME;
		} else {
			throw Errors.toException(new ErrorInfo(ErrorKind.METADATA, "Unknown data type: " + sDataType));
		}
	}

	private DbResult executeDropTable(DropTableCommand dropTableSql, String tableName) throws Exception {
		// Drops the table, releases the catalog, and returns one ("DROPPED TABLE", name) row.
		TableSet tables = this.catalog.openTables(true);
		tables.dropTable(tableName);
		this.catalog.release();
		List<Object[]> resultRows = new ArrayList<Object[]>();
		resultRows.add(new Object[] { "DROPPED TABLE", tableName });
		return new MemoryResultSet(actionColumns(), resultRows);

	}

	private DbResult openTableOrView(TableSet tables, String tableName, String schema, List<String[]> fields)
			throws Exception {
		// Tables are tried first, with system tables visible only when IncludeMSysTables is true;
		// views are searched by name, ignoring case, only if no table matches.
		boolean displaySObjects = TextUtil.toBoolean(database.getProperty("IncludeMSysTables"), false);
		AccessTable tableDef = tables.getTable(tableName, displaySObjects);
		if (tableDef != null) {
			return new TableResult(this.catalog, tableDef, schema, fields);
		} else {
			// probably is a view
			for (TableInfo view : this.catalog.getViews()) {
				if (tableName.equalsIgnoreCase(view.getName())) {
					String sSQL = view.getSql();
					if (TextUtil.isEmpty(sSQL)) {
						throw Errors.toException(new ErrorInfo(ErrorKind.METADATA, "Query sentence could not be retrieved."));
					}

					// The stored view SQL is cleaned and one trailing ';' is removed before
					// parsing with the Access dialect, and any parse error is thrown.
					sSQL = TextUtil.cleanSql(sSQL);

					if (sSQL.length() > 0 && sSQL.charAt(sSQL.length() - 1) == ';') {
						sSQL = sSQL.substring(0, sSQL.length() - 1);
					}

					ParsedSql parsed = ParsedSql.parse(sSQL, new AccessDialect());
					if (parsed.error != null) {
						throw parsed.error;
					}

					boolean distinctRowsOption = false;

					// DISTINCTROW is detected only for SELECT views, by comparing the quantifier's
					// constant text.
					if (parsed.getCommandType() == CommandType.SELECT) {
						// look for a DISTINCTROW
						SqlExpression hint = parsed.getSelect().getQuantifier();
						if (hint != null) {
							ConstantValue val = hint.getConstant();
							distinctRowsOption = val != null && TextUtil.sameText("DISTINCTROW", val.asString(""));
						}
					}

					// The normalised view SQL runs on the connection's top-level provider, and
					// ViewResult exposes it under the view's name.
					ParsedSql.normalize(parsed, database, normalizationOptions());
					DbResult result = database.getProvider().execute(createStatement(new SqlSentence(parsed, 1)), null, 0);
					return new ViewResult(tableName, schema, result, distinctRowsOption);
				}
			}
			throw Errors.toException(new ErrorInfo(ErrorKind.METADATA, "Table or view with name '" + tableName + "' does not exist."));
		}

	}

	private NormalizationSettings normalizationOptions() {
		// Expects the NormalizationOptions option to hold a String array.
		return NormalizationSettings.fromNames((String[]) database.getOption(ConnectionOption.NormalizationOptions));
	}

	private void appendRow(RowData row, List<Object[]> rowsOfValues, DataTable tableDef,
			ArrayList<String[]> colsNames, List<Object> columnValues) throws Exception {
		// Positions not named in colsNames stay null in the produced array.
		Object[] currentRow = new Object[tableDef.getColumns().size()];
		int iIdx = 0;
		for (String[] col : colsNames) {
			TableColumn colDef = tableDef.getColumn(col[0]);
			// COMPLEX columns are skipped without using up a value: for fields [A, Att, B] with
			// Att COMPLEX and values [x, y], A gets x and B gets y.
			if (TableResult.toSqlType(colDef.getType()) == Types.JAVA_OBJECT && colDef.getType().equals(AccessDataType.COMPLEX)) {
				continue;
			}
			Object value = columnValues.get(iIdx);
			if (value instanceof WrappedValue) {
				value = ((WrappedValue) value).unwrap();
			}
			// With a live row, values are also written into it by column name, which is how UPDATE
			// changes rows in place.
			if (row != null)
				row.put(colDef.getName(), value);
			currentRow[colDef.getIndex()] = value;
			iIdx++;
		}

		rowsOfValues.add(currentRow);
	}

	/**
	 * Opens the catalog and loads its tables; closes it again if it was not open before
	 *
	 * @throws Exception
	 */
	@Override
	public void open() throws Exception {
		// runClose records whether the catalog was missing on entry. initCatalog(true) only runs
		// prepare and never assigns the catalog, so tables are listed only when a catalog already
		// existed.
		boolean runClose = catalog == null;
		initCatalog(true);
		if (catalog != null) {
			getTables(null, null, null, new String[] { "TABLE" });
		}
		if (runClose) {
			close();
		}
	}

	public void initCatalog(boolean open) throws Exception {
		// With open false, as ensureOpen passes, an existing catalog returns at once; otherwise
		// the path and access mode are located, and the catalog stays null when no path is found.
		boolean openOnly = !open;
		if (catalog != null && openOnly)
			return;
		CatalogLocator helper = new CatalogLocator(database, this, openOnly);
		if (openOnly) {
			String mdbPath = helper.getDatabasePath();
			JetAccessMode jetStorageAccessMode = helper.getAccessMode();
			if (mdbPath != null)
				catalog = new AccessCatalog(database, this, mdbPath, jetStorageAccessMode);
		} else
			helper.prepare();
	}

	@Override
	public void ensureOpen() throws Exception {
		initCatalog(false);
	}

	/**
	 * Releases the catalog
	 *
	 * @throws Exception
	 */
	@Override
	public void close() throws Exception {
		// Calling close again is harmless; once the catalog is null, the next ensureOpen builds a
		// new one.
		if (this.catalog == null)
			return;
		this.catalog.release();
		this.catalog = null;
	}

	@Override
	public DataProvider getParent() throws Exception {
		return parent;
	}

	@Override
	public void cancelStatement(SqlStatement sqlStatement) throws Exception {
	}

	public void refreshLink(String path, String alias, boolean includeViews) throws Exception {
		ensureOpen();
		List<String> listPath = new ArrayList<String>();
		// The catalog takes a list of paths, so the one path is wrapped in a list.
		listPath.add(path);
		this.catalog.refreshLinks(listPath, alias, includeViews);
	}

	/** Orders key arrays value by value, by hash code and then by text. */
	class RowComparator implements Comparator<Object[]> {
		/**
		 * Compares position by position, first by hash code and then by string form. Integer 7 and
		 * Long 7 share hash code 7 and the text "7", so they match as keys; null hashes to 0 and
		 * reads as "null". The order only keeps lookups consistent and is not the values' natural
		 * order.
		 */
		public int compareRows(Object[] o1, Object[] o2) {
			for (int i = 0; i < o1.length; i++) {
				Object val1 = o1[i];
				Object val2 = o2[i];
				int result = Integer.compare(Objects.hashCode(val1), Objects.hashCode(val2));
				if (result == 0)
					result = String.valueOf(val1).compareTo(String.valueOf(val2));
				if (result != 0)
					return result;
			}
			return 0;
		}

		@Override
		public int compare(Object[] o1, Object[] o2) {
			return compareRows(o1, o2);
		}
	}

	/**
	 * Holds its rows in a list with a cursor starting at -1; navigation keeps the cursor between
	 * -1 and the row count.
	 */
	class MemoryResultSet implements DbResult {
		private List<Object[]> rows;
		private ColumnDescriptor[] columns;
		private int cursor = -1;

		public MemoryResultSet(ColumnDescriptor[] columnsDescription, List<Object[]> rowsOfValues) {
			rows = rowsOfValues;
			columns = columnsDescription;
		}

		public void writeRowsTo(OutputTarget target, DbConnection con) throws Exception {
			ResultWriter writer = con.getResultWriter();
			// Each row becomes a new ResultRow with formatted values and a lowercase name-to-index
			// map; all rows are then written in one call.
			ColumnInfo[] columns = getResultColumns();
			List resultRows = new ArrayList();

			ValueFormatter formatter = con.getValueFormatter();
			HashMap columnsPosition = indexColumns(columns);
			for (Object[] rowValue : rows) {
				ResultRow r = ResultRows.newRow();
				r.setNew(true);
				Vector<String> values = new Vector<String>();
				for (ColumnInfo column : columns) {
					// A row shorter than a column's position contributes no value, so values can
					// hold fewer entries than there are columns.
					if (rowValue.length > column.getPosition()) {
						values.add(formatter.format(rowValue[column.getPosition()]));
					}
				}
				r.setColumnPositions(columnsPosition);
				r.setValues(values);

				resultRows.add(r);
			}
			writer.writeRows(target, writer.getTarget(), resultRows, resultRows.size());
		}

		private boolean hasCurrent() {
			// True only when the cursor points at a real row.
			return cursor >= 0 && cursor < rows.size();
		}

		private boolean isValidColumn(int colIndex) {
			// Column bounds come from the first row's length; with no rows every column is
			// invalid.
			return rows.size() > 0 && colIndex >= 0 && colIndex < rows.get(0).length;
		}

		@Override
		public void setEventHandler(ResultEventHandler _eventHandler) {
		}

		@Override
		public boolean movePrevious() throws Exception {
			// Stops at -1: from row 0 it returns false and stays before the first row.
			--cursor;
			if (cursor < 0)
				cursor = -1;
			return hasCurrent();
		}

		@Override
		public boolean moveNext() throws Exception {
			// Stops at the row count: with two rows, calls from -1 return true, true, then false,
			// and the cursor stays at 2.
			++cursor;
			if (cursor >= rows.size())
				cursor = rows.size();
			return hasCurrent();
		}

		@Override
		public boolean moveTo(int index) throws Exception {
			// Any index of 0 or below goes to the first row and returns true when rows exist; a
			// positive index leaves the cursor where it is.
			if (index <= 0)
				cursor = 0;
			return hasCurrent();
		}

		@Override
		public void closeResult() throws Exception {
		}

		@Override
		public ColumnInfo[] getResultColumns() throws Exception {
			return columns;
		}

		@Override
		public Object getValue(int colIndex) throws Exception {
			// Returns null when there is no current row or the column is out of range, rather than
			// throwing.
			if (hasCurrent() && isValidColumn(colIndex)) {
				return rows.get(cursor)[colIndex];
			}
			return null;
		}

		@Override
		public Object getValueAt(int colIndex, int dataType) throws Exception {
			return getValue(colIndex);
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		/**
		 * The map goes from each lower-cased column name to that column's index in columns.
		 */
		private HashMap indexColumns(ColumnInfo[] columns) {
			HashMap columnsPosition = new HashMap();
			if (columns != null) {
				for (int iIdx = 0; iIdx < columns.length; iIdx++) {
					// If two columns share a lowercase name, the later index replaces the earlier
					// one.
					columnsPosition.put(columns[iIdx].getName().toLowerCase(), iIdx);
				}
			}
			return columnsPosition;
		}

	}
}
