/*
 * Implements JDBC Statement over one native statement handle taken from the connection's database
 * handle and registered with the connection while open. Construction allocates the handle and,
 * when SQL text is supplied, prepares it. Execution always passes through execute_int, which
 * checks the connection, clears the previous outcome and stores either a new SolidResultSet or the
 * row count. getResultSet and getUpdateCount read that stored outcome back. connection_change
 * frees the handle and allocates a fresh one, re-preparing the stored text, while close frees the
 * handle and deregisters the statement. Everything else is routed to the connection's nosupp.
 */
package solid.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

import ssa.SSA_STMT;
import ssa.SsaException;

public class SolidStatement implements Statement {
    /**
     * Shared with SolidResultSet and SolidPreparedStatement, which use it to report native errors.
     */
    final SolidConnection conn;
    /**
     * Text prepared on allocation; null for a plain statement, which only runs text through
     * ExecDirect.
     */
    final String sql;
    /**
     * Native handle read by SolidResultSet at its construction and replaced whenever allocate runs
     * again.
     */
    SSA_STMT stmt;
    /**
     * Read by SolidResultSet.getString; 0, the default, means strings are returned untruncated.
     */
    int maxFieldSize = 0;
    private ResultSet resultSet;
    /**
     * -1 means the last execution produced rows or has not run, following the JDBC convention for
     * getUpdateCount.
     */
    private int updateCount = -1;

    SolidStatement(SolidConnection conn, int resultSetType, int resultSetConcurrency)
    throws SQLException {
        // With no SQL text, allocate skips Prepare and the handle waits for execute calls that
        // supply text.
        this(conn, null);
    }

    SolidStatement(SolidConnection conn, String sql)
    throws SQLException {
        this.conn = conn;
        this.sql = sql;
        // Registration only happens after allocation succeeds, because a failing allocate raises
        // its SQLException first.
        allocate();
        conn.add_allocated_statement(this);
    }

    private void allocate()
    throws SQLException {
        try {
            stmt = conn.s_getDbc().AllocStmt();
            if (sql != null)
                stmt.Prepare(sql);
        } catch (SsaException ssaexception) {
            conn.s_AddAndThrowError(ssaexception);
        }
    }

    /**
     * Frees the current handle and allocates and prepares a new one; exceptions from both steps
     * are discarded, so the caller gets no signal of failure.
     */
    protected void connection_change(int tf_level, int tc_level) {
        try {
            stmt.FreeStmt(2);
        } catch (SsaException ssaexception) {
        }
        try {
            allocate();
        } catch (SQLException sqlexception) {
        }
    }

    <T> T nosupp()
    throws SQLException {
        // The connection's nosupp is called first; null is returned only if that call completes
        // without throwing.
        conn.nosupp();
        return null;
    }

    boolean execute_int(String text)
    throws SQLException {
        // The connection is checked before any state is touched.
        conn.s_Chk();
        resultSet = null;
        // The previous outcome is cleared first so that a failing execution does not leave stale
        // rows or a stale count visible through the getters.
        updateCount = -1;
        try {
            // Null text runs the prepared SQL with Execute; otherwise ExecDirect runs the given
            // text on the same handle. A true result means rows: a query yields a new
            // SolidResultSet and true, while an update touching 3 rows leaves resultSet null, sets
            // updateCount to 3 and returns false.
            if (text == null ? stmt.Execute() : stmt.ExecDirect(text, 0))
                resultSet = new SolidResultSet(this);
            else
                updateCount = stmt.RowCount();
        } catch (SsaException ssaexception) {
            conn.s_AddAndThrowError(ssaexception);
        }
        return resultSet != null;
    }

    public boolean execute(String text)
    throws SQLException {
        return execute_int(text);
    }

    public ResultSet executeQuery(String text)
    throws SQLException {
        execute_int(text);
        // Null when the text produced an update count rather than rows.
        return resultSet;
    }

    public int executeUpdate(String text)
    throws SQLException {
        execute_int(text);
        // -1 when the text produced rows rather than an update count.
        return updateCount;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public int getMaxFieldSize() {
        return maxFieldSize;
    }

    public void setMaxFieldSize(int max) {
        maxFieldSize = max;
    }

    public Connection getConnection() {
        return conn;
    }

    public void close()
    throws SQLException {
        try {
            // The native handle is freed before deregistering; if the error helper throws here,
            // del_allocated_statement is not reached and the statement stays registered.
            stmt.FreeStmt(2);
        } catch (SsaException ssaexception) {
            conn.s_AddAndThrowError(ssaexception);
        }
        conn.del_allocated_statement(this);
    }

    /**
     * The remaining Statement operations, including batching, timeouts, cancellation, generated
     * keys and warnings, delegate to nosupp.
     */
    public int getMaxRows() throws SQLException { return nosupp(); }
    public void setMaxRows(int a) throws SQLException { nosupp(); }
    public void setEscapeProcessing(boolean a) throws SQLException { nosupp(); }
    public int getQueryTimeout() throws SQLException { return nosupp(); }
    public void setQueryTimeout(int a) throws SQLException { nosupp(); }
    public void cancel() throws SQLException { nosupp(); }
    public SQLWarning getWarnings() throws SQLException { return nosupp(); }
    public void clearWarnings() throws SQLException { nosupp(); }
    public void setCursorName(String a) throws SQLException { nosupp(); }
    public boolean getMoreResults() throws SQLException { return nosupp(); }
    public void setFetchDirection(int a) throws SQLException { nosupp(); }
    public int getFetchDirection() throws SQLException { return nosupp(); }
    public void setFetchSize(int a) throws SQLException { nosupp(); }
    public int getFetchSize() throws SQLException { return nosupp(); }
    public int getResultSetConcurrency() throws SQLException { return nosupp(); }
    public int getResultSetType() throws SQLException { return nosupp(); }
    public void addBatch(String a) throws SQLException { nosupp(); }
    public void clearBatch() throws SQLException { nosupp(); }
    public int[] executeBatch() throws SQLException { return nosupp(); }
    public boolean getMoreResults(int a) throws SQLException { return nosupp(); }
    public ResultSet getGeneratedKeys() throws SQLException { return nosupp(); }
    public int executeUpdate(String a, int b) throws SQLException { return nosupp(); }
    public int executeUpdate(String a, int[] b) throws SQLException { return nosupp(); }
    public int executeUpdate(String a, String[] b) throws SQLException { return nosupp(); }
    public boolean execute(String a, int b) throws SQLException { return nosupp(); }
    public boolean execute(String a, int[] b) throws SQLException { return nosupp(); }
    public boolean execute(String a, String[] b) throws SQLException { return nosupp(); }
    public int getResultSetHoldability() throws SQLException { return nosupp(); }
    public boolean isClosed() throws SQLException { return nosupp(); }
    public void setPoolable(boolean a) throws SQLException { nosupp(); }
    public boolean isPoolable() throws SQLException { return nosupp(); }
    public void closeOnCompletion() throws SQLException { nosupp(); }
    public boolean isCloseOnCompletion() throws SQLException { return nosupp(); }
    public <T> T unwrap(Class<T> a) throws SQLException { return nosupp(); }
    public boolean isWrapperFor(Class<?> a) throws SQLException { return nosupp(); }
}
