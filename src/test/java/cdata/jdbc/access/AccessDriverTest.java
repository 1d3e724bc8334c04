package cdata.jdbc.access;

import static java.sql.Types.*;
import static org.junit.Assert.*;

import JalraTra.*;
import com.healthmarketscience.jackcess.*;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class AccessDriverTest {
	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so every test works on
	 * its own copies.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Connection conn;
	private Statement st;

	/**
	 * Copies a classpath resource into the temp folder, replacing any earlier copy, and returns
	 * its path; a missing resource makes getResourceAsStream return null and Files.copy fail.
	 */
	private String copy(String name) throws Exception {
		Path path = new File(tmp.getRoot(), name).toPath();
		Files.copy(getClass().getResourceAsStream("/" + name), path, StandardCopyOption.REPLACE_EXISTING);
		return path.toString();
	}

	private void open(String url) throws Exception {
		// The argument is appended after DataSource=, so callers can add further ;Name=value
		// pairs, as answersMetadata does with IncludeMSysTables.
		conn = DriverManager.getConnection("jdbc:access:DataSource=" + url);
		st = conn.createStatement();
	}

	@Before
	public void openSample() throws Exception {
		open(copy("sample.accdb"));
	}

	@After
	public void close() throws Exception {
		conn.close();
	}

	/** The rows as "a,b;c,d;". */
	private String rows(String sql) throws Exception {
		ResultSet rs = st.executeQuery(sql);
		StringBuilder sb = new StringBuilder();
		while (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				// StringBuilder appends a null from getString as the text null, which is why
				// expected strings such as first;x;null;x; contain it; an empty result gives an
				// empty string.
				sb.append(rs.getString(i)).append(i < rs.getMetaData().getColumnCount() ? "," : ";");
			}
		}
		return sb.toString();
	}

	private IDriverSQLException fails(String sql) {
		// Uses execute, so queries, updates and DDL all take the same path; the cast throws
		// ClassCastException if the driver raises a plain SQLException.
		return (IDriverSQLException) assertThrows(SQLException.class, () -> st.execute(sql));
	}

	private AccessProvider provider() {
		// Assumes DriverManager handed back this driver's ProviderConnection.
		return (AccessProvider) ((ProviderConnection) conn).getProvider();
	}

	@Test
	public void connectsAndRefusesMissingFile() throws Exception {
		// A missing file and a URL without DataSource must both fail at connect time.
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:access:DataSource=" + tmp.getRoot() + "/none.accdb"));
		assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:access:IncludeMSysTables=true"));
	}

	@Test
	public void readsTable() throws Exception {
		assertEquals("1,Anna,Berlin;2,Bruno,Paris;3,Carla,Berlin;4,Dieter,Rome;", rows("SELECT * FROM Customers"));
	}

	@Test
	public void filters() throws Exception {
		assertEquals("Anna;Carla;", rows("SELECT Name FROM Customers WHERE City = 'Berlin'"));
		// AND binds tighter than OR: Carla passes the first half (Berlin, not Anna) and Dieter the
		// second (not Berlin, ID 4 > 3); Bruno's ID 2 fails the second half.
		assertEquals("Carla;Dieter;", rows("SELECT Name FROM Customers WHERE City = 'Berlin' AND NOT Name = 'Anna' OR City <> 'Berlin' AND ID > 3"));
		// Carla matches C%, Bruno matches _runo because _ stands for one character, and IN ('x')
		// matches no one.
		assertEquals("Bruno;Carla;", rows("SELECT Name FROM Customers WHERE Name LIKE 'C%' OR Name LIKE '_runo' OR City IN ('x')"));
		assertEquals("3;", rows("SELECT OrderID FROM Orders WHERE Note IS NULL"));
		assertEquals("2;4;", rows("SELECT OrderID FROM Orders WHERE Note IS NOT NULL AND Amount NOT IN (250) AND Amount < 99"));
	}

	@Test
	public void readsViews() throws Exception {
		assertEquals("1,Anna;3,Carla;", rows("SELECT * FROM BerlinCustomers"));
		// Berlin appears twice in Customers, yet this view is expected to list each city once.
		assertEquals("Berlin;Paris;Rome;", rows("SELECT * FROM CustomerCities"));
		// Each row pairs a view name with its SQL text, and CustomerCities' SQL must use
		// DISTINCTROW.
		assertTrue(rows("SELECT * FROM mdbDefinedViews").matches("BerlinCustomers,SELECT [^;]*;;CustomerCities,SELECT DISTINCTROW [^;]*;;"));
	}

	@Test
	public void inserts() throws Exception {
		assertEquals(1, st.executeUpdate("INSERT INTO Customers (Name, City) VALUES ('Eva', 'Oslo')"));
		// The omitted ID is filled in as 5, one past the four sample rows.
		assertEquals("5,Eva,Oslo;", rows("SELECT * FROM Customers WHERE ID = 5"));
		AccessProvider p = provider();
		ParameterList params = new ParameterList();
		// The test expects names to match without the @ and regardless of case (@NAME binds
		// @Name), and a parameter named "1" to bind the first ? marker.
		params.add(new Parameter("@NAME", "Finn"));
		params.add(new Parameter("1", "Riga"));
		p.execute(p.createStatement(new SqlSentence(ParsedSql.parse("INSERT INTO Customers (Name, City) VALUES (@Name, ?)"), 0)), params, 0);
		assertEquals("Finn;", rows("SELECT Name FROM Customers WHERE City = 'Riga'"));
		SqlStatement missing = p.createStatement(new SqlSentence(ParsedSql.parse("INSERT INTO Customers (Name) VALUES (@Other)"), 0));
		assertEquals("Parameter 'Other' not found", assertThrows(SQLException.class, () -> p.execute(missing, params, 0)).getMessage());
		// Only Dieter lives in Rome, so one row is copied and two Dieter rows follow.
		assertEquals(1, st.executeUpdate("INSERT INTO Customers (Name, City) SELECT Name, City FROM Customers WHERE City = 'Rome'"));
		assertEquals("Dieter;Dieter;", rows("SELECT Name FROM Customers WHERE City = 'Rome'"));
		fails("INSERT INTO Customers (Name) SELECT Name FROM Nope");
	}

	@Test
	public void updatesAndDeletes() throws Exception {
		assertEquals(2, st.executeUpdate("UPDATE Orders SET Note = 'x' WHERE Amount < 10"));
		assertEquals("first;x;null;x;", rows("SELECT Note FROM Orders"));
		assertEquals(2, st.executeUpdate("DELETE FROM Orders WHERE CustomerID = 1"));
		assertEquals("3;4;", rows("SELECT OrderID FROM Orders"));
		// Only the two orders left by the previous DELETE remain, so the unfiltered delete reports
		// 2.
		assertEquals(2, st.executeUpdate("DELETE FROM Orders"));
	}

	@Test
	public void createsAltersAndDropsTables() throws Exception {
		st.execute("CREATE TABLE T (ID LONG AUTOINCREMENT, Name TEXT(40), Qty INT, Price MONEY, At DATETIME, Ok BOOL, Memo MEMO, N NUMERIC, G GUID, D DOUBLE, F FLOAT, B [BYTE], Bin BINARY, Txt TEXT)");
		st.execute("INSERT INTO T (Name) VALUES ('a')");
		ResultSetMetaData md = st.executeQuery("SELECT * FROM T").getMetaData();
		// Expected java.sql.Types in column order: for example, INT maps to SMALLINT, [BYTE] to
		// TINYINT, GUID to OTHER, and TEXT with or without a length to VARCHAR.
		int[] types = { INTEGER, VARCHAR, SMALLINT, DECIMAL, TIMESTAMP, BOOLEAN, LONGVARCHAR, NUMERIC, OTHER, DOUBLE, FLOAT, TINYINT, BINARY, VARCHAR };
		for (int i = 0; i < types.length; i++) {
			// The column name is the assertion message, so a failure names the column.
			assertEquals(md.getColumnName(i + 1), types[i], md.getColumnType(i + 1));
		}
		// AUTOINCREMENT starts at 1 in the new table.
		assertEquals("1,a;", rows("SELECT ID, Name FROM T"));
		assertTrue(fails("CREATE TABLE U (X FOO)").formatErrorRecords().contains("Unknown data type: FOO"));
		st.execute("ALTER TABLE Customers ADD COLUMN Country TEXT(20) DEFAULT 'DE'");
		assertEquals("DE;DE;DE;DE;", rows("SELECT Country FROM Customers"));
		assertEquals("NOT NULL constraint cannot be set for column 'C2'.", fails("ALTER TABLE Customers ADD COLUMN C2 INT NOT NULL DEFAULT NULL").findErrorProperty("Message"));
		assertEquals("Adding primary key or unique constraint not supported.", fails("ALTER TABLE Customers ADD COLUMN K LONG UNIQUE").findErrorProperty("Message"));
		assertEquals("Only 'ADD COLUMN' is supported by the 'ALTER TABLE' statement.", fails("ALTER TABLE Customers DROP COLUMN City").findErrorProperty("Message"));
		// Reopening afterwards checks that the drop reached the file itself.
		st.execute("DROP TABLE T");
		conn.close();
		open(tmp.getRoot() + "/sample.accdb");
		assertNotNull(fails("SELECT * FROM T"));
	}

	@Test
	public void answersMetadata() throws Exception {
		AccessProvider p = provider();
		assertEquals("OrderID", p.getPrimaryKeys(null, null, "Orders")[0].column());
		// Two user tables, Customers and Orders, plus the two views, so a null type array returns
		// four entries.
		assertEquals(2, p.getTables(null, null, null, new String[] { "TABLE" }).length);
		assertEquals("CustomerCities", p.getTables(null, null, null, new String[] { "VIEW" })[1].getName());
		assertEquals(4, p.getTables(null, null, null, null).length);
		assertTrue(p.getColumns(null, null, "Orders", null)[0].isKey());
		assertEquals(2, p.getIndexInfo(null, null, "Orders", 0).length);
		assertEquals(1, p.getIndexInfo(null, null, "Orders", 1).length);
		assertEquals(2, p.listProcedures(null).length);
		assertEquals("CityName", p.getProcedureColumns(null, null, "CustomersInCity")[0].name());
		assertTrue(p.getDataTypes().length > 10);
		assertEquals(0, p.getTablePrivileges(null, null, "Orders").length + p.getColumnPrivileges(null, null, "Orders").length);
		// System tables stay hidden until the URL sets IncludeMSysTables=true; after that,
		// getTables returns more than the two user tables and MSysObjects can be queried.
		assertNotNull(fails("SELECT * FROM MSysObjects"));
		conn.close();
		open(tmp.getRoot() + "/sample.accdb;IncludeMSysTables=true");
		assertTrue(provider().getTables(null, null, null, new String[] { "TABLE" }).length > 2);
		assertTrue(rows("SELECT Name FROM MSysObjects WHERE Type = 1").contains("Customers;"));
	}

	@Test
	public void executesProcedures() throws Exception {
		// A stored query run with EXEC comes back as the class that
		// AccessConnection.createSPResultSet builds.
		assertTrue(st.executeQuery("EXEC CustomersInCity 'Berlin'") instanceof AccessSPResultSet);
		assertEquals("1,Anna;3,Carla;", rows("EXEC CustomersInCity 'Berlin'"));
		st.execute("EXEC ClearSmallNotes");
		// The two changed notes sit in the same positions that Amount < 10 matched in
		// updatesAndDeletes.
		assertEquals("first;checked;null;checked;", rows("SELECT Note FROM Orders"));
	}

	@Test
	public void readsAndBatchesFromLinkedFile() throws Exception {
		// Attaches the copied archive under the alias ARCH, after which its tables are addressed
		// as [Table#ARCH].
		provider().refreshLink(copy("archive.accdb"), "ARCH", true);
		LinkedDatabases linked = ((ProviderConnection) conn).getLinkedDatabases();
		assertEquals("2,1,6.5,archived;10,4,42.0,archived;11,4,43.0,archived;", rows("SELECT * FROM [Orders#ARCH]"));
		String insert = "INSERT INTO Orders (OrderID, CustomerID, Amount, Note) SELECT OrderID, CustomerID, Amount, Note FROM [Orders#ARCH]";
		// Orders starts with IDs 1 to 4, so copying 10 and 11 succeeds; the unfiltered copy then
		// meets only IDs that exist already (2, 10, 11). That does not throw, and LastResultInfo
		// reports Success False.
		st.execute(insert + " WHERE OrderID > 5");
		assertEquals("True", ((ResultRow) linked.getValue("LastResultInfo")).get("Success"));
		st.execute(insert);
		assertEquals("False", ((ResultRow) linked.getValue("LastResultInfo")).get("Success"));
		// The expected strings show rows matched on the OrderID key: order 2 takes the archived
		// values, while 1, 3 and 4 keep their own.
		st.execute("UPDATE Orders SET (Amount, Note) = (SELECT Amount, Note FROM [Orders#ARCH])");
		assertEquals("first;archived;null;small;archived;archived;", rows("SELECT Note FROM Orders"));
		// Deletes the orders whose key is in the archive (2, 10, 11), leaving 1, 3 and 4.
		st.execute("DELETE FROM Orders USING [Orders#ARCH]");
		assertEquals("1;3;4;", rows("SELECT OrderID FROM Orders"));
		assertEquals("True", ((ResultRow) linked.getValue("LastResultInfo")).get("Success"));
		// Closed before Jackcess opens the same file directly.
		conn.close();
		try (Database db = DatabaseBuilder.open(new File(tmp.getRoot(), "sample.accdb"))) {
			// K is keyed on a text Code; addRow gives only the Code, so N stays null.
			Table k = new TableBuilder("K").addColumn(new ColumnBuilder("Code", DataType.TEXT)).addColumn(new ColumnBuilder("N", DataType.LONG)).setPrimaryKey("Code").toTable(db);
			k.addRow("Aa");
			k.addRow("BB");
		}
		open(tmp.getRoot() + "/sample.accdb");
		st.execute("CREATE TABLE S (Code TEXT, N LONG, Extra TEXT)");
		st.execute("INSERT INTO S (Code, N) VALUES ('BB', 2)");
		// S has no primary key and an extra column, yet the expected results show the rows are
		// matched through K's key Code, so only BB is updated and then deleted.
		st.execute("UPDATE K SET (N) = (SELECT N FROM S)");
		assertEquals("Aa,null;BB,2;", rows("SELECT * FROM K"));
		st.execute("DELETE FROM K USING S");
		assertEquals("Aa,null;", rows("SELECT * FROM K"));
	}

	@Test
	public void readsCloudHostedFileOnly() throws Exception {
		byte[] file = Files.readAllBytes(Paths.get(copy("archive.accdb")));
		// Port 0 lets the OS choose a free port, which is read back through getAddress to build
		// the URL; the handler serves the same bytes for any path.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, file.length);
			exchange.getResponseBody().write(file);
			exchange.close();
		});
		server.start();
		// Closed first, because open overwrites conn and the old connection would otherwise stay
		// open.
		conn.close();
		open("http://127.0.0.1:" + server.getAddress().getPort() + "/archive.accdb");
		assertEquals("10;11;", rows("SELECT OrderID FROM Orders WHERE OrderID > 5"));
		// The server is stopped before the write attempts, and each expected failure is the
		// read-only refusal naming its statement.
		server.stop(0);
		assertEquals("Cloud-hosted files are read-only. Unable to perform 'DROP TABLE' operation.", fails("DROP TABLE Orders").findErrorProperty("message"));
		assertTrue(fails("CREATE TABLE T (A INT)").formatErrorRecords().contains("'CREATE TABLE'"));
		assertTrue(fails("ALTER TABLE Orders ADD COLUMN A INT").formatErrorRecords().contains("'ALTER TABLE'"));
		assertEquals("VIEW", provider().getTables(null, null, null, null)[0].getType());
	}

	@Test
	public void describesResultsAndStatements() throws Exception {
		ResultSetMetaData md = st.executeQuery("SELECT ID, Name FROM Customers").getMetaData();
		assertTrue(md instanceof AccessResultSetMetaData);
		assertEquals(2, md.getColumnCount());
		assertEquals("Name", md.getColumnName(2));
		assertEquals(INTEGER, md.getColumnType(1));
		Statement scrolling = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		assertTrue(scrolling instanceof AccessStatement);
		// A scroll-insensitive request is expected to come back as forward-only.
		assertEquals(ResultSet.TYPE_FORWARD_ONLY, scrolling.getResultSetType());
	}

	@Test
	public void reportsErrorRecords() throws Exception {
		IDriverSQLException e = fails("SELECT * FROM Nope");
		assertEquals("METADATA", e.findErrorProperty("Source"));
		assertTrue(e.containsErrorSource("metadata") && e.containsErrorCode(e.getErrorCodeFromSource("METADATA")));
		// A record is formatted as [SOURCE] code: message, ending with a newline.
		assertEquals("[METADATA] 1003: Table or view with name 'Nope' does not exist.\n", e.formatErrorRecords());
		// unwrap is expected to return the exception itself.
		assertSame(e, e.unwrap());
		List<Object> records = new ArrayList<Object>();
		e.visit((java.util.function.Consumer<Object>) records::add);
		// Exactly one error record is expected for a missing table.
		assertEquals(1, records.size());
		assertEquals("SQL", fails("SELEC x").findErrorProperty("Source"));
		// A misspelled column name is expected to be reported as unassigned parameters, not as an
		// unknown column.
		assertEquals("Parameters not assigned", fails("SELECT Name FROM Customers WHERE Nme = 'x'").findErrorProperty("Message"));
	}

	@Test
	public void releasesFileOnClose() throws Exception {
		st.execute("DELETE FROM Orders");
		conn.close();
		// Overwrites the file that the closed connection had emptied, so reopening must see all
		// four orders again.
		copy("sample.accdb");
		open(tmp.getRoot() + "/sample.accdb");
		assertEquals("1;2;3;4;", rows("SELECT OrderID FROM Orders"));
	}
}
