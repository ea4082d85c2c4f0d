/*
 * Runs the Solid JDBC driver against H2 TCP servers that are started in-process, covering
 * connecting, failed logins, transactions, statements, metadata, warnings and pooled connections.
 * One server starts before the class runs and is stopped after it, so every test shares a single
 * database. Each test therefore creates tables under a name that no other test uses (kept, item,
 * word, pooled). The static helpers start, address, connect and first are also used by
 * HotStandbyTest.
 */
package solid.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

import org.h2.tools.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DriverTest {
    /**
     * Shared by every test in this class; set in startServer and stopped in stopServers.
     */
    static Server server;
    static String url;

    /**
     * Port 0 lets the server choose a free port, which address later reads back through getPort.
     * The -key option makes clients that ask for mem:solid get the database named by the last
     * argument. The nanoTime suffix gives every call a fresh in-memory database, even when the
     * same name is passed again, as in "T1234…". Its catalog therefore starts with the given name,
     * which readOnlyCatalogAndTimeout and HotStandbyTest check.
     */
    static Server start(String name)
    throws SQLException {
        return Server.createTcpServer("-tcpPort", "0", "-ifNotExists", "-key", "mem:solid", "mem:" + name + System.nanoTime()).start();
    }

    static String address(Server server) {
        return "jdbc:solid://localhost:" + server.getPort();
    }

    /**
     * The properties are read as name/value pairs, so ("user", "dba", "password", "dba") sets two
     * entries. An odd count makes the loop read past the end of the array. The cast requires the
     * driver registered for jdbc:solid to hand back a SolidConnection.
     */
    static SolidConnection connect(String url, String... properties)
    throws SQLException {
        Properties info = new Properties();
        for (int i = 0; i < properties.length; i += 2)
            info.setProperty(properties[i], properties[i + 1]);
        return (SolidConnection) DriverManager.getConnection(url, info);
    }

    /**
     * Returns column 1 of the first row. The query must produce at least one row, and the
     * statement is left open.
     */
    static Object first(Connection connection, String sql)
    throws SQLException {
        ResultSet resultset = connection.createStatement().executeQuery(sql);
        resultset.next();
        return resultset.getObject(1);
    }

    /**
     * The user and password are given as the path segments /dba/dba. Tests that need other
     * credentials build their own URL from address(server).
     */
    @BeforeClass
    public static void startServer()
    throws SQLException {
        server = start("T");
        url = address(server) + "/dba/dba";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The URL carries no user, so the user and password must come from the properties. The timeout
     * and appinfo properties are checked for their effect on the session.
     */
    @Test
    public void connectsWithTheFirstCommitsProperties()
    throws SQLException {
        SolidConnection connection = connect(address(server), "user", "dba", "password", "dba", "StatementCache", "4", "solid_connection_timeout_ms", "1500", "solid_appinfo", "report");
        assertFalse(connection.isClosed());
        assertEquals(1500, connection.getConnectionTimeout());
        assertEquals("report", first(connection, "select @APPINFO"));
        // The app user is created without admin rights. That user can log in plainly, but an
        // ADMIN_USER login is refused for app and accepted for dba.
        connection.createStatement().execute("create user app password 'app'");
        connect(address(server) + "/app/app").close();
        assertThrows(SQLException.class, () -> connect(address(server) + "/app/app", "ADMIN_USER", "true"));
        connect(url, "ADMIN_USER", "true").close();
    }

    @Test
    public void refusesBadLogins() {
        // Expected states: 08004 for a URL with no password and for one with no port, 08001 when
        // nothing listens on port 1, and 28000 for a wrong password.
        assertEquals("08004", assertThrows(SQLException.class, () -> connect(address(server) + "/dba")).getSQLState());
        assertEquals("08004", assertThrows(SQLException.class, () -> connect("jdbc:solid://localhost/dba/dba")).getSQLState());
        assertEquals("08001", assertThrows(SQLException.class, () -> connect("jdbc:solid://localhost:1/dba/dba")).getSQLState());
        assertEquals("28000", assertThrows(SQLException.class, () -> connect(address(server) + "/dba/wrong")).getSQLState());
    }

    @Test
    public void opensTheInProcessServer()
    throws SQLException {
        // The host name localserver opens the in-process server rather than a TCP one. select 1
        // comes back as the Integer 1.
        assertEquals(1, first(connect("jdbc:solid://localserver:0/dba/dba"), "select 1"));
    }

    @Test
    public void closedConnectionRefusesWork()
    throws SQLException {
        SolidConnection connection = connect(url);
        connection.close();
        assertTrue(connection.isClosed());
        // After close even a second close fails with 08003, so a closed connection accepts no
        // further call.
        assertEquals("08003", assertThrows(SQLException.class, connection::createStatement).getSQLState());
        assertEquals("08003", assertThrows(SQLException.class, connection::getMetaData).getSQLState());
        assertEquals("08003", assertThrows(SQLException.class, connection::close).getSQLState());
    }

    @Test
    public void commitKeepsAndRollbackDrops()
    throws SQLException {
        SolidConnection connection = connect(url);
        Statement statement = connection.createStatement();
        // The table is created while autocommit is still on, so the rollback below cannot remove
        // it.
        statement.execute("create table kept(id int)");
        connection.setAutoCommit(false);
        assertFalse(connection.getAutoCommit());
        statement.executeUpdate("insert into kept values (1)");
        connection.commit();
        statement.executeUpdate("insert into kept values (2)");
        connection.rollback();
        // Counting on a fresh connection shows only committed rows: row 1 was committed and row 2
        // was rolled back. count(*) comes back as a Long.
        assertEquals(1L, first(connect(url), "select count(*) from kept"));
    }

    @Test
    public void isolationLevelsReachTheSession()
    throws SQLException {
        SolidConnection connection = connect(url);
        // Each of the four JDBC levels must round-trip. SERIALIZABLE is set last, so the session
        // row queried below must show it.
        for (int level : new int[] {Connection.TRANSACTION_READ_UNCOMMITTED, Connection.TRANSACTION_READ_COMMITTED, Connection.TRANSACTION_REPEATABLE_READ, Connection.TRANSACTION_SERIALIZABLE}) {
            connection.setTransactionIsolation(level);
            assertEquals(level, connection.getTransactionIsolation());
        }
        assertEquals("SERIALIZABLE", first(connection, "select isolation_level from information_schema.sessions where session_id = session_id()"));
        assertThrows(SQLException.class, () -> connection.setTransactionIsolation(Connection.TRANSACTION_NONE));
        // JDBC's level constants are 1, 2, 4 and 8. The value 3 matches none of them and is
        // rejected with D1009.
        assertEquals("D1009", assertThrows(SQLException.class, () -> connection.setTransactionIsolation(3)).getSQLState());
    }

    @Test
    public void readOnlyCatalogAndTimeout()
    throws SQLException {
        SolidConnection connection = connect(url);
        connection.setReadOnly(true);
        // Read-only is accepted but not kept, so isReadOnly stays false.
        assertFalse(connection.isReadOnly());
        // Setting the current catalog is accepted, while an unknown catalog name is rejected.
        connection.setCatalog(connection.getCatalog());
        assertTrue(connection.getCatalog().startsWith("T"));
        assertThrows(SQLException.class, () -> connection.setCatalog("NONE"));
        connection.setConnectionTimeout(2500);
        assertEquals(2500, connection.getConnectionTimeout());
        assertEquals(202, connection.getServerCodeBaseInt());
    }

    @Test
    public void statementRunsDdlUpdatesAndQueries()
    throws SQLException {
        Statement statement = connect(url).createStatement();
        // DDL reports 0 rows, and the two-row insert reports 2.
        assertEquals(0, statement.executeUpdate("create table item(id int, name varchar(20), price decimal(6,2), made date)"));
        assertEquals(2, statement.executeUpdate("insert into item values (1, 'pen', 1.25, date '2026-01-02'), (2, null, null, null)"));
        ResultSet resultset = statement.executeQuery("select * from item order by id");
        assertTrue(resultset.next());
        assertEquals(1, resultset.getInt("id"));
        assertEquals("pen", resultset.getString(2));
        assertEquals(new BigDecimal("1.25"), resultset.getBigDecimal("price"));
        assertEquals(Date.valueOf("2026-01-02"), resultset.getDate(4));
        // wasNull refers only to the most recent getter, here the non-null date.
        assertFalse(resultset.wasNull());
        assertTrue(resultset.next());
        assertNull(resultset.getString("name"));
        assertTrue(resultset.wasNull());
        // A SQL NULL read through getInt comes back as 0. Only wasNull, checked just before on the
        // name column, tells the two apart.
        assertEquals(0, resultset.getInt(3));
        assertFalse(resultset.next());
        // A syntax error must surface with SQLState 42001.
        assertEquals("42001", assertThrows(SQLException.class, () -> statement.executeQuery("selec 1")).getSQLState());
    }

    @Test
    public void preparedAndCallableStatementsTakeParameters()
    throws SQLException {
        SolidConnection connection = connect(url);
        connection.createStatement().execute("create table word(id int, text varchar(10))");
        PreparedStatement insert = connection.prepareStatement("insert into word values (?, ?)");
        for (int i = 1; i <= 2; i++) {
            insert.setInt(1, i);
            insert.setString(2, "w" + i);
            assertEquals(1, insert.executeUpdate());
        }
        // The insert has two parameters, so index 3 is rejected.
        assertThrows(SQLException.class, () -> insert.setInt(3, 0));
        PreparedStatement query = connection.prepareStatement("select text from word where id = ?");
        query.setInt(1, 2);
        ResultSet resultset = query.executeQuery();
        resultset.next();
        assertEquals("w2", resultset.getString(1));
        // The alias maps hex to Integer.toHexString, so calling it with 255 returns "ff".
        connection.createStatement().execute("create alias hex for 'java.lang.Integer.toHexString'");
        CallableStatement call = connection.prepareCall("call hex(?)");
        call.setInt(1, 255);
        resultset = call.executeQuery();
        resultset.next();
        assertEquals("ff", resultset.getString(1));
    }

    @Test
    public void metaDataAnswersFromTheConnection()
    throws SQLException {
        // The login timeout is global DriverManager state, so it is set back to 0 right after
        // connecting to keep it from reaching other tests. The metadata still reports 7, which
        // shows the value was captured when the connection was made.
        DriverManager.setLoginTimeout(7);
        SolidConnection connection = connect(url);
        DriverManager.setLoginTimeout(0);
        SolidDatabaseMetaData metadata = (SolidDatabaseMetaData) connection.getMetaData();
        assertEquals(url, metadata.getURL());
        assertEquals("dba", metadata.getUserName());
        assertEquals("Solid JDBC 2.0 driver", metadata.getDriverName());
        assertEquals(6, metadata.getDriverMajorVersion());
        assertEquals(Connection.TRANSACTION_READ_COMMITTED, metadata.getDefaultTransactionIsolation());
        assertEquals(7, metadata.getLoginTimeout());
        assertTrue(metadata.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE));
        assertFalse(metadata.supportsTransactionIsolationLevel(Connection.TRANSACTION_NONE));
    }

    @Test
    public void cutValueWarnsAndWarningsClear()
    throws SQLException {
        SolidConnection connection = connect(url);
        Statement statement = connection.createStatement();
        // With the limit at 3, the 6-character value is cut to "abc". The DataTruncation warning
        // is raised on the connection, not the statement, and records 6 as the data size and 3 as
        // the transfer size.
        statement.setMaxFieldSize(3);
        ResultSet resultset = statement.executeQuery("select 'abcdef'");
        resultset.next();
        assertEquals("abc", resultset.getString(1));
        DataTruncation warning = (DataTruncation) connection.getWarnings();
        assertEquals(6, warning.getDataSize());
        assertEquals(3, warning.getTransferSize());
        connection.clearWarnings();
        assertNull(connection.getWarnings());
    }

    @Test
    public void restOfTheSurface()
    throws SQLException {
        SolidConnection connection = connect(url);
        // nativeSQL returns the text unchanged, and a null type map is stored and returned as
        // null.
        assertEquals("select 1", connection.nativeSQL("select 1"));
        connection.setTypeMap(null);
        assertNull(connection.getTypeMap());
        // dbIsoLevelToJava turns 3 into SERIALIZABLE and gives -1 for the unknown 4.
        assertEquals(Connection.TRANSACTION_SERIALIZABLE, connection.dbIsoLevelToJava(3));
        assertEquals(-1, connection.dbIsoLevelToJava(4));
        // set_disconnect and set_open only flip the closed state that isClosed reports.
        connection.set_disconnect();
        assertTrue(connection.isClosed());
        connection.set_open();
        assertFalse(connection.isClosed());
        // Savepoints are refused with IM001.
        assertEquals("IM001", assertThrows(SQLException.class, connection::setSavepoint).getSQLState());
        connection.ClearErrors();
    }

    @Test
    public void pooledConnectionResetsWhatItHandsOut()
    throws SQLException {
        SolidConnection physical = connect(url);
        physical.createStatement().execute("create table pooled(id int)");
        // The pooled connection wraps an already open physical connection. Its listeners record
        // events into the list returned by listen.
        SolidPooledConnection pooled = new SolidPooledConnection(physical);
        List<String> events = listen(pooled);
        Connection logical = pooled.getConnection();
        logical.setAutoCommit(false);
        logical.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
        logical.createStatement().executeUpdate("insert into pooled values (1)");
        // Closing the logical handle must fire exactly one closed event and must leave the
        // physical connection open for reuse.
        logical.close();
        assertTrue(logical.isClosed());
        assertEquals(List.of("closed"), events);
        // The pool hands out the same logical object again and reopens it. Autocommit goes back to
        // true and isolation to READ_COMMITTED. The uncommitted insert is gone, so the count is 0.
        assertEquals(logical, pooled.getConnection());
        assertFalse(logical.isClosed());
        assertTrue(logical.getAutoCommit());
        assertEquals(Connection.TRANSACTION_READ_COMMITTED, logical.getTransactionIsolation());
        assertEquals(0L, first(logical, "select count(*) from pooled"));
        ((SolidConnection) logical).isCatalogSupp_ = false;
        logical.close();
        assertEquals(logical, pooled.getConnection());
        // Closing the pooled connection closes both the physical and the logical connection.
        pooled.close();
        assertTrue(physical.isClosed());
        assertTrue(logical.isClosed());
    }

    @Test
    public void brokenLinkTellsThePoolListeners()
    throws SQLException {
        // A separate server is used so that stopping it leaves the shared server running for the
        // other tests.
        Server own = start("E");
        SolidPooledConnection pooled = new SolidPooledConnection(connect(address(own) + "/dba/dba"));
        List<String> events = listen(pooled);
        Connection logical = pooled.getConnection();
        own.stop();
        // A dropped link must report 08S01. Listeners must get only an error event, with no closed
        // event.
        assertEquals("08S01", assertThrows(SQLException.class, () -> first(logical, "select 1")).getSQLState());
        assertEquals(List.of("error"), events);
    }

    /**
     * Records the event names in the order they arrive. The returned list is the same object the
     * listener appends to.
     */
    private static List<String> listen(SolidPooledConnection pooled) {
        List<String> events = new ArrayList<>();
        pooled.addConnectionEventListener(new ConnectionEventListener() {
            public void connectionClosed(ConnectionEvent event) {
                events.add("closed");
            }

            public void connectionErrorOccurred(ConnectionEvent event) {
                events.add("error");
            }
        });
        return events;
    }
}
