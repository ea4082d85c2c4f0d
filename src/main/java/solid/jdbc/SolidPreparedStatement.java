/*
 * Adapts a parameterised SQL text to the JDBC PreparedStatement interface on top of the native
 * statement handle that SolidStatement allocates and prepares at construction. Every supported
 * setter boxes its value and hands it to set, which binds it through SetParam and turns any
 * SsaException into an SQLException through the connection. The three execute methods reuse the
 * inherited execute_int with a null text, so the prepared text is run rather than new SQL. They
 * then read the result set or update count that execute_int left behind. All other setters,
 * batching and metadata go through the inherited nosupp.
 */
package solid.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import ssa.SsaException;

public class SolidPreparedStatement extends SolidStatement implements PreparedStatement {
    SolidPreparedStatement(SolidConnection conn, String sql, int resultSetType, int resultSetConcurrency)
    throws SQLException {
        // The superclass constructor allocates the native handle, prepares sql on it and registers
        // the statement with the connection, so parameters can be bound as soon as this returns.
        super(conn, sql);
    }

    /**
     * Single path for every supported setter: the index is passed to SetParam unchanged, with no
     * range check here, and the value arrives already boxed, so SetParam sees the wrapper class
     * chosen by the calling setter.
     */
    void set(int index, Object value)
    throws SQLException {
        try {
            stmt.SetParam(index, value);
        } catch (SsaException ssaexception) {
            // Native errors are routed through the connection, which records them and raises the
            // SQLException declared by this method.
            conn.s_AddAndThrowError(ssaexception);
        }
    }

    public boolean execute()
    throws SQLException {
        // A null text makes execute_int call Execute on the already prepared handle instead of
        // ExecDirect; the result is true when the statement produced rows.
        return execute_int(null);
    }

    public ResultSet executeQuery()
    throws SQLException {
        execute_int(null);
        // getResultSet returns the field execute_int just reset, so this is null when the
        // statement produced an update count instead of rows.
        return getResultSet();
    }

    public int executeUpdate()
    throws SQLException {
        execute_int(null);
        // execute_int leaves the count at -1 when the statement produced rows, so a query run
        // through executeUpdate returns -1.
        return getUpdateCount();
    }

    /**
     * The SQL type argument is not passed on; only a null value reaches SetParam.
     */
    public void setNull(int index, int sqlType)
    throws SQLException {
        set(index, null);
    }

    /**
     * Autoboxing means SetParam receives a Boolean here, an Integer for setInt, a Long for setLong
     * and a Double for setDouble.
     */
    public void setBoolean(int index, boolean value)
    throws SQLException {
        set(index, value);
    }

    public void setInt(int index, int value)
    throws SQLException {
        set(index, value);
    }

    public void setLong(int index, long value)
    throws SQLException {
        set(index, value);
    }

    public void setDouble(int index, double value)
    throws SQLException {
        set(index, value);
    }

    public void setBigDecimal(int index, BigDecimal value)
    throws SQLException {
        set(index, value);
    }

    public void setString(int index, String value)
    throws SQLException {
        set(index, value);
    }

    public void setDate(int index, Date value)
    throws SQLException {
        set(index, value);
    }

    public void setTimestamp(int index, Timestamp value)
    throws SQLException {
        set(index, value);
    }

    /**
     * Binds the object as given, with no conversion on the Java side; its runtime class alone
     * tells SetParam what was supplied.
     */
    public void setObject(int index, Object value)
    throws SQLException {
        set(index, value);
    }

    /**
     * The setters from here on, together with clearParameters, addBatch and both metadata getters,
     * delegate to the inherited nosupp, which hands off to the connection's nosupp.
     */
    public void setByte(int a, byte b) throws SQLException { nosupp(); }
    public void setShort(int a, short b) throws SQLException { nosupp(); }
    public void setFloat(int a, float b) throws SQLException { nosupp(); }
    public void setBytes(int a, byte[] b) throws SQLException { nosupp(); }
    public void setTime(int a, Time b) throws SQLException { nosupp(); }
    public void setAsciiStream(int a, InputStream b, int c) throws SQLException { nosupp(); }
    public void setUnicodeStream(int a, InputStream b, int c) throws SQLException { nosupp(); }
    public void setBinaryStream(int a, InputStream b, int c) throws SQLException { nosupp(); }
    /**
     * Because clearing is not supported, a statement is reused by calling the setters again for
     * every index before the next execute.
     */
    public void clearParameters() throws SQLException { nosupp(); }
    public void setObject(int a, Object b, int c) throws SQLException { nosupp(); }
    public void addBatch() throws SQLException { nosupp(); }
    public void setCharacterStream(int a, Reader b, int c) throws SQLException { nosupp(); }
    public void setRef(int a, Ref b) throws SQLException { nosupp(); }
    public void setBlob(int a, Blob b) throws SQLException { nosupp(); }
    public void setClob(int a, Clob b) throws SQLException { nosupp(); }
    public void setArray(int a, Array b) throws SQLException { nosupp(); }
    public ResultSetMetaData getMetaData() throws SQLException { return nosupp(); }
    public void setDate(int a, Date b, Calendar c) throws SQLException { nosupp(); }
    public void setTime(int a, Time b, Calendar c) throws SQLException { nosupp(); }
    public void setTimestamp(int a, Timestamp b, Calendar c) throws SQLException { nosupp(); }
    public void setNull(int a, int b, String c) throws SQLException { nosupp(); }
    public void setURL(int a, URL b) throws SQLException { nosupp(); }
    public ParameterMetaData getParameterMetaData() throws SQLException { return nosupp(); }
    public void setRowId(int a, RowId b) throws SQLException { nosupp(); }
    public void setNString(int a, String b) throws SQLException { nosupp(); }
    public void setNCharacterStream(int a, Reader b, long c) throws SQLException { nosupp(); }
    public void setNClob(int a, NClob b) throws SQLException { nosupp(); }
    public void setClob(int a, Reader b, long c) throws SQLException { nosupp(); }
    public void setBlob(int a, InputStream b, long c) throws SQLException { nosupp(); }
    public void setNClob(int a, Reader b, long c) throws SQLException { nosupp(); }
    public void setSQLXML(int a, SQLXML b) throws SQLException { nosupp(); }
    public void setObject(int a, Object b, int c, int d) throws SQLException { nosupp(); }
    public void setAsciiStream(int a, InputStream b, long c) throws SQLException { nosupp(); }
    public void setBinaryStream(int a, InputStream b, long c) throws SQLException { nosupp(); }
    public void setCharacterStream(int a, Reader b, long c) throws SQLException { nosupp(); }
    public void setAsciiStream(int a, InputStream b) throws SQLException { nosupp(); }
    public void setBinaryStream(int a, InputStream b) throws SQLException { nosupp(); }
    public void setCharacterStream(int a, Reader b) throws SQLException { nosupp(); }
    public void setNCharacterStream(int a, Reader b) throws SQLException { nosupp(); }
    public void setClob(int a, Reader b) throws SQLException { nosupp(); }
    public void setBlob(int a, InputStream b) throws SQLException { nosupp(); }
    public void setNClob(int a, Reader b) throws SQLException { nosupp(); }
}
