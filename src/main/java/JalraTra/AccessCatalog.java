/*
 * Lazily opens one Access file through Jackcess and answers the driver's metadata questions about
 * it. It reports table names, saved queries split into views and procedures, columns, indexes,
 * primary keys and data types. Every lookup goes through database(), which opens the shared
 * Database on first use; release() closes it, and a later lookup opens the file again. Whether the
 * file is opened read-only comes from the JetAccessMode passed in. refreshLinks opens further
 * files as connections of their own and registers their tables on the owning connection's linked
 * databases.
 */
package JalraTra;

import com.healthmarketscience.jackcess.*;
import com.healthmarketscience.jackcess.query.Query;
import java.io.File;
import java.util.*;
import java.util.regex.Pattern;

/**
 * The tables, saved queries and metadata of one Access file, opened when first needed.
 */
public class AccessCatalog {
	private final ProviderConnection connection;
	private final String path;
	private final JetAccessMode mode;
	/**
	 * Null until the first database() call and again after release().
	 */
	private Database database;

	public AccessCatalog(ProviderConnection connection, DataProvider provider, String path, JetAccessMode mode) {
		this.connection = connection;
		this.path = path;
		this.mode = mode;
	}

	/**
	 * If open() throws, the field stays null, so the next call tries to open the file again.
	 */
	private Database database() throws Exception {
		if (database == null) {
			database = new DatabaseBuilder(new File(path)).setReadOnly(mode == JetAccessMode.READ_ONLY).open();
		}
		return database;
	}

	/**
	 * CatalogLocator gives READ_ONLY only for an http(s) source, so read-only stands for a
	 * downloaded copy and reads as CLOUD here.
	 */
	public StorageMode getStorageMode() {
		return mode == JetAccessMode.READ_ONLY ? StorageMode.CLOUD : StorageMode.LOCAL;
	}

	/**
	 * The given type is copied unchanged onto every TableInfo. System tables are appended after
	 * the user tables only when the IncludeMSysTables property reads as true, with false passed as
	 * the fallback.
	 */
	public List<TableInfo> getTables(String type) throws Exception {
		List<String> names = new ArrayList<String>(database().getTableNames());
		if (TextUtil.toBoolean(connection.getProperty("IncludeMSysTables"), false)) {
			names.addAll(database().getSystemTableNames());
		}
		List<TableInfo> tables = new ArrayList<TableInfo>();
		names.forEach(name -> tables.add(new TableInfo(name, type, null)));
		return tables;
	}

	/**
	 * A view is a SELECT with no parameters; action queries and SELECTs with parameters count as
	 * procedures in getProcedures.
	 */
	private static boolean isView(Query query) {
		return query.getType() == Query.Type.SELECT && query.getParameters().isEmpty();
	}

	public List<TableInfo> getViews() throws Exception {
		List<TableInfo> views = new ArrayList<TableInfo>();
		for (Query query : database().getQueries()) {
			if (isView(query)) {
				views.add(new TableInfo(query.getName(), "VIEW", query.toSQLString()));
			}
		}
		return views;
	}

	/** The other saved queries; null names all, else % matches any text. */
	public ProcedureInfo[] getProcedures(String pattern) throws Exception {
		// The pattern is quoted literally with \Q...\E, and each % closes the quote, inserts .*
		// and reopens it. For example, "qry%Sales" becomes \Qqry\E.*\QSales\E, which matches
		// "QRYMonthlySales" case-insensitively; _ is not a wildcard.
		String regex = pattern == null ? ".*" : ("\\Q" + pattern + "\\E").replace("%", "\\E.*\\Q");
		List<ProcedureInfo> procedures = new ArrayList<ProcedureInfo>();
		for (Query query : database().getQueries()) {
			// matches() needs the whole name to fit, so "qry" alone does not match "qryOrders".
			if (!isView(query) && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(query.getName()).matches()) {
				procedures.add(new ProcedureInfo(query.getName(), query.toSQLString()));
			}
		}
		return procedures.toArray(new ProcedureInfo[0]);
	}

	/**
	 * Each parameter text is split at its last space into name and type. For example, "[Start
	 * Date] DATETIME" gives the name from "[Start Date]" and the type "DATETIME". Every query
	 * whose name equals the given one, ignoring case, adds its parameters.
	 */
	public ProcedureColumnInfo[] getProcedureColumns(String name) throws Exception {
		List<ProcedureColumnInfo> columns = new ArrayList<ProcedureColumnInfo>();
		for (Query query : database().getQueries()) {
			if (query.getName().equalsIgnoreCase(name)) {
				for (String parameter : query.getParameters()) {
					int space = parameter.lastIndexOf(' ');
					columns.add(new ProcedureColumnInfo(query.getName(), SqlAnalyzer.name(parameter.substring(0, space)), parameter.substring(space + 1)));
				}
			}
		}
		return columns.toArray(new ProcedureColumnInfo[0]);
	}

	/**
	 * A null lookup result becomes a GENERAL DriverSQLException naming the table.
	 */
	private AccessTable table(String name) throws Exception {
		AccessTable table = openTables(false).getTable(name, true);
		Checks.require(table != null, "Table with name '" + name + "' does not exist.");
		return table;
	}

	/**
	 * Collects the columns of every primary-key index, in each index's column order.
	 */
	private static List<String> keyColumns(AccessTable table) {
		List<String> keys = new ArrayList<String>();
		for (Index index : table.table.getIndexes()) {
			if (index.isPrimaryKey()) {
				index.getColumns().forEach(column -> keys.add(column.getName()));
			}
		}
		return keys;
	}

	/**
	 * One unsupported Jackcess type makes AccessDataType.of throw, which fails the whole call.
	 * Catalog and schema are empty, and the key flag comes from keyColumns.
	 */
	public ColumnInfo[] getColumns(String tableName) throws Exception {
		AccessTable table = table(tableName);
		List<String> keys = keyColumns(table);
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
		for (Column c : table.table.getColumns()) {
			AccessDataType type = AccessDataType.of(c.getType());
			columns.add(new ColumnDescriptor(c.getColumnIndex(), "", "", table.table.getName(), c.getName(), c.getName(),
					c.getName(), TableResult.toSqlType(type), 0, c.getLengthInUnits(), c.getPrecision(), c.getScale(),
					keys.contains(c.getName()), c.isAutoNumber(), false, true, true, false, false, type.name(), null, null));
		}
		return columns.toArray(new ColumnInfo[0]);
	}

	/**
	 * Gives one IndexInfo per index column, so a two-column index gives two entries with the same
	 * name. uniqueOnly keeps only the unique indexes.
	 */
	public IndexInfo[] getIndexes(String tableName, boolean uniqueOnly) throws Exception {
		List<IndexInfo> indexes = new ArrayList<IndexInfo>();
		for (Index index : table(tableName).table.getIndexes()) {
			if (index.isUnique() || !uniqueOnly) {
				index.getColumns().forEach(c -> indexes.add(new IndexInfo(tableName, index.getName(), c.getName(), index.isUnique())));
			}
		}
		return indexes.toArray(new IndexInfo[0]);
	}

	/**
	 * Every key column is reported under the key name "PrimaryKey", whatever the index is called.
	 */
	public PrimaryKeyInfo[] getPrimaryKeys(String tableName) throws Exception {
		return keyColumns(table(tableName)).stream().map(column -> new PrimaryKeyInfo(tableName, column, "PrimaryKey"))
				.toArray(PrimaryKeyInfo[]::new);
	}

	/**
	 * Gives one entry per AccessDataType constant, in declaration order.
	 */
	public DataTypeInfo[] getDataTypes() {
		return Arrays.stream(AccessDataType.values()).map(t -> new DataTypeInfo(t.name(), TableResult.toSqlType(t))).toArray(DataTypeInfo[]::new);
	}

	/**
	 * forChange is not used; each call wraps the same shared Database in a new TableSet.
	 */
	public TableSet openTables(boolean forChange) throws Exception {
		return new TableSet(database());
	}

	/**
	 * Nulling the field lets later lookups reopen the file, and a second release() does nothing.
	 */
	public void release() throws Exception {
		if (database != null) {
			database.close();
			database = null;
		}
	}

	/** Opens each file as a connection of its own and registers its tables (and views) as NAME#ALIAS. */
	public void refreshLinks(List<String> paths, String alias, boolean includeViews) throws Exception {
		// Each path becomes its own JdbcConnection. Passing null as the types asks for every type,
		// and otherwise only TABLE is asked for. Keys look like "Orders#SALES" after upper-casing;
		// a table of the same name in a later path under the same alias replaces the earlier
		// entry.
		for (String path : paths) {
			Properties properties = new Properties();
			properties.setProperty("DataSource", path);
			JdbcConnection linked = new JdbcConnection(properties);
			String[] types = includeViews ? null : new String[] { "TABLE" };
			for (TableInfo table : linked.getProvider().getTables(null, null, null, types)) {
				connection.getLinkedDatabases().register(table.getName() + "#" + alias, linked);
			}
		}
	}
}
