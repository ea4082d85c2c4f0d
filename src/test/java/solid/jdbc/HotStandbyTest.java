/*
 * Checks hot-standby handling in the Solid JDBC driver against two H2 TCP servers, A and B. A role
 * and partner are written into each server by running stubs/hsb_role.sql. Each test gets a fresh
 * pair of servers, so roles and tables do not carry over between tests. The tests cover the '|'
 * and ',' URL forms, transparent failover (solid_tf_level CONNECTION), read load balancing
 * (solid_preferred_access READ_MOSTLY), and the role_change branches of SolidConnection.
 */
package solid.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static solid.jdbc.DriverTest.address;
import static solid.jdbc.DriverTest.connect;
import static solid.jdbc.DriverTest.first;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.tools.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ssa.SSA_DBC;

public class HotStandbyTest {
    Server a;
    Server b;

    /**
     * Starts fresh servers before each test, and stopServers stops them after it. Every test
     * therefore begins with no roles set and empty databases.
     */
    @Before
    public void startServers()
    throws SQLException {
        a = DriverTest.start("A");
        b = DriverTest.start("B");
    }

    @After
    public void stopServers() {
        a.stop();
        b.stop();
    }

    /**
     * Sets A's role first, then B's, and each server gets the other as its partner.
     */
    void roles(String roleA, String roleB)
    throws Exception {
        setRole(a, roleA, b);
        setRole(b, roleB, a);
    }

    /**
     * The SQL file is read through a path relative to the working directory, so the tests must run
     * from the project root. Parameter 1 is the role, and parameter 2 is the partner as "tcp
     * localhost <port>".
     */
    static void setRole(Server server, String role, Server partner)
    throws Exception {
        Connection admin = connect(address(server) + "/dba/dba");
        PreparedStatement statement = admin.prepareStatement(Files.readString(Path.of("stubs/hsb_role.sql")));
        statement.setString(1, role);
        statement.setString(2, "tcp localhost " + partner.getPort());
        statement.executeUpdate();
        admin.close();
    }

    /**
     * Builds a comma-separated URL that names both servers and shares one user/password path.
     */
    String both() {
        return address(a) + ",localhost:" + b.getPort() + "/dba/dba";
    }

    @Test
    public void alternativeUrlConnectsToThePrimary()
    throws Exception {
        // '|' separates whole alternative URLs. With no roles set, the driver connects to the
        // first URL (B). Once A is primary, it connects to A.
        String url = address(b) + "/dba/dba|localhost:" + a.getPort() + "/dba/dba";
        assertTrue(connect(url).getCatalog().startsWith("B"));
        roles("PRIMARY ACTIVE", "SECONDARY ACTIVE");
        SolidConnection connection = connect(url);
        assertEquals("PRIMARY ACTIVE", first(connection, "SELECT HOTSTANDBY_ROLE()"));
        assertTrue(connection.getCatalog().startsWith("A"));
    }

    @Test
    public void failoverReconnectsToTheNewPrimary()
    throws Exception {
        roles("PRIMARY ACTIVE", "SECONDARY ACTIVE");
        // Failover level CONNECTION starts a waiting thread. The test checks that thread is alive
        // once a query has run inside a transaction.
        SolidConnection connection = connect(both(), "solid_tf_level", "CONNECTION");
        Statement statement = connection.createStatement();
        connection.setAutoCommit(false);
        statement.executeQuery("select 1");
        assertTrue(connection.waiting_thread.isAlive());
        roles("SECONDARY ACTIVE", "PRIMARY ACTIVE");
        // After the roles swap, the open transaction cannot commit. It must fail with HY000 and
        // TF1_ROLLBACK_EXPECTED, and only after the rollback does the connection move to the new
        // primary B.
        SQLException switched = assertThrows(SQLException.class, connection::commit);
        assertEquals("HY000", switched.getSQLState());
        assertEquals(SolidConnection.TF1_ROLLBACK_EXPECTED, switched.getErrorCode());
        connection.rollback();
        assertTrue(connection.getCatalog().startsWith("B"));
        statement.executeQuery("select 1");
        Thread waiting = connection.waiting_thread;
        // Closing the connection must stop its waiting thread.
        connection.close();
        assertFalse(waiting.isAlive());
        // Only the counting session itself is left on A, which shows the failover connection no
        // longer holds a session there.
        assertEquals(1L, first(connect(address(a) + "/dba/dba"), "select count(*) from information_schema.sessions"));
    }

    @Test
    public void loadBalancingReadsOnTheSecondary()
    throws Exception {
        roles("PRIMARY ACTIVE", "SECONDARY ACTIVE");
        // The two in-memory databases are separate, so the table has to be created on each.
        for (Server server : new Server[] {a, b})
            connect(address(server) + "/dba/dba").createStatement().execute("create table t(id int)");
        SolidConnection connection = connect(address(a) + "/dba/dba", "solid_preferred_access", "READ_MOSTLY");
        connection.setAutoCommit(false);
        connection.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
        // With READ_MOSTLY and READ_COMMITTED, work runs on the secondary (B). The insert is
        // invisible on B until the commit and then counts 1.
        assertEquals("SECONDARY ACTIVE", first(connection, "SELECT HOTSTANDBY_ROLE()"));
        connection.createStatement().executeUpdate("insert into t values (1)");
        assertEquals(0L, first(connect(address(b) + "/dba/dba"), "select count(*) from t"));
        connection.commit();
        assertEquals(1L, first(connect(address(b) + "/dba/dba"), "select count(*) from t"));
        // Switching to SERIALIZABLE moves work to the primary (A). A holds one row after that
        // commit.
        connection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
        assertEquals("PRIMARY ACTIVE", first(connection, "SELECT HOTSTANDBY_ROLE()"));
        connection.createStatement().executeUpdate("insert into t values (2)");
        connection.commit();
        assertEquals(1L, first(connect(address(a) + "/dba/dba"), "select count(*) from t"));
    }

    @Test
    public void roleChangeBranches()
    throws Exception {
        roles("PRIMARY ACTIVE", "SECONDARY ACTIVE");
        SolidConnection plain = connect(address(a) + "/dba/dba");
        // Calls role_change directly with codes 1 to 4. On a plain connection, 4 leaves
        // wait_rollback false.
        plain.role_change(4);
        assertFalse(plain.wait_rollback);
        SolidConnection failover = connect(both(), "solid_tf_level", "CONNECTION");
        Thread waiting = failover.waiting_thread;
        // With failover on, code 2 stops the waiting thread and starts a new one, and code 1
        // clears it to null. Code 3 makes the next commit fail with TF1_ROLLBACK_EXPECTED.
        failover.role_change(2);
        assertFalse(waiting.isAlive());
        assertNotSame(waiting, failover.waiting_thread);
        failover.role_change(1);
        assertNull(failover.waiting_thread);
        failover.role_change(3);
        assertEquals(SolidConnection.TF1_ROLLBACK_EXPECTED, assertThrows(SQLException.class, failover::commit).getErrorCode());
        SolidConnection balanced = connect(address(a) + "/dba/dba", "solid_preferred_access", "READ_MOSTLY");
        SSA_DBC primary = balanced.getPrimaryDbc();
        SSA_DBC secondary = balanced.getSecondaryDbc();
        // With load balancing on, code 4 swaps the primary and secondary handles and sets
        // wait_rollback.
        balanced.role_change(4);
        assertSame(secondary, balanced.getPrimaryDbc());
        assertSame(primary, balanced.getSecondaryDbc());
        assertTrue(balanced.wait_rollback);
    }
}
