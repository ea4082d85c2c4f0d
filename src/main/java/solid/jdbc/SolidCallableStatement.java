/*
 * Provides the CallableStatement face of a prepared statement while declining every
 * procedure-specific call. Each method declared here, whether it registers an OUT parameter, reads
 * one back by index or name, or binds an input by parameter name, does nothing but pass to nosupp,
 * so none of them keeps state of its own. Preparation, execution and index-based binding are
 * inherited unchanged from SolidPreparedStatement, so a callable statement can only be used the
 * way its parent is.
 */
package solid.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class SolidCallableStatement extends SolidPreparedStatement implements CallableStatement {
    /**
     * Adds no fields of its own; all four arguments go straight to the SolidPreparedStatement
     * constructor, and any SQLException from it propagates to the caller.
     */
    SolidCallableStatement(SolidConnection conn, String sql, int resultSetType, int resultSetConcurrency)
    throws SQLException {
        super(conn, sql, resultSetType, resultSetConcurrency);
    }

    /**
     * In JDBC, registerOutParameter declares the java.sql.Types code b for the OUT parameter at
     * 1-based position a; every overload here is routed to nosupp instead, so no OUT parameter is
     * ever registered and the index and name getters below have no value to return.
     */
    public void registerOutParameter(int a, int b) throws SQLException { nosupp(); }
    /**
     * Under the JDBC contract the third int is the scale for numeric and decimal types.
     */
    public void registerOutParameter(int a, int b, int c) throws SQLException { nosupp(); }
    /**
     * wasNull would report whether the last OUT value read was SQL NULL, and with no getter
     * supported it has nothing to report; the generic result of nosupp is inferred as Boolean and
     * unboxed to the primitive return type.
     */
    public boolean wasNull() throws SQLException { return nosupp(); }
    /**
     * Index-keyed getters: the int a is the 1-based parameter position, and each stub's return
     * type fixes the type argument that nosupp is called with.
     */
    public String getString(int a) throws SQLException { return nosupp(); }
    public boolean getBoolean(int a) throws SQLException { return nosupp(); }
    public byte getByte(int a) throws SQLException { return nosupp(); }
    public short getShort(int a) throws SQLException { return nosupp(); }
    public int getInt(int a) throws SQLException { return nosupp(); }
    public long getLong(int a) throws SQLException { return nosupp(); }
    public float getFloat(int a) throws SQLException { return nosupp(); }
    public double getDouble(int a) throws SQLException { return nosupp(); }
    /**
     * Under JDBC this two-argument form takes b as the scale of the result.
     */
    public BigDecimal getBigDecimal(int a, int b) throws SQLException { return nosupp(); }
    public byte[] getBytes(int a) throws SQLException { return nosupp(); }
    public Date getDate(int a) throws SQLException { return nosupp(); }
    public Time getTime(int a) throws SQLException { return nosupp(); }
    public Timestamp getTimestamp(int a) throws SQLException { return nosupp(); }
    public Object getObject(int a) throws SQLException { return nosupp(); }
    public BigDecimal getBigDecimal(int a) throws SQLException { return nosupp(); }
    /**
     * The Map argument would give the class to use for each SQL user-defined type name.
     */
    public Object getObject(int a, Map<String, Class<?>> b) throws SQLException { return nosupp(); }
    public Ref getRef(int a) throws SQLException { return nosupp(); }
    public Blob getBlob(int a) throws SQLException { return nosupp(); }
    public Clob getClob(int a) throws SQLException { return nosupp(); }
    public Array getArray(int a) throws SQLException { return nosupp(); }
    /**
     * The Calendar would supply the time zone used to build the date, time or timestamp.
     */
    public Date getDate(int a, Calendar b) throws SQLException { return nosupp(); }
    public Time getTime(int a, Calendar b) throws SQLException { return nosupp(); }
    public Timestamp getTimestamp(int a, Calendar b) throws SQLException { return nosupp(); }
    /**
     * String c names the user-defined or REF type of the OUT parameter.
     */
    public void registerOutParameter(int a, int b, String c) throws SQLException { nosupp(); }
    /**
     * Name-keyed overloads take the parameter name as String a in place of a position.
     */
    public void registerOutParameter(String a, int b) throws SQLException { nosupp(); }
    public void registerOutParameter(String a, int b, int c) throws SQLException { nosupp(); }
    public void registerOutParameter(String a, int b, String c) throws SQLException { nosupp(); }
    public URL getURL(int a) throws SQLException { return nosupp(); }
    /**
     * Setters are overridden only for a String first argument; the setters taking an int position
     * are not declared in this class, so Java resolves them to SolidPreparedStatement and
     * positional binding keeps working.
     */
    public void setURL(String a, URL b) throws SQLException { nosupp(); }
    public void setNull(String a, int b) throws SQLException { nosupp(); }
    public void setBoolean(String a, boolean b) throws SQLException { nosupp(); }
    public void setByte(String a, byte b) throws SQLException { nosupp(); }
    public void setShort(String a, short b) throws SQLException { nosupp(); }
    public void setInt(String a, int b) throws SQLException { nosupp(); }
    public void setLong(String a, long b) throws SQLException { nosupp(); }
    public void setFloat(String a, float b) throws SQLException { nosupp(); }
    public void setDouble(String a, double b) throws SQLException { nosupp(); }
    public void setBigDecimal(String a, BigDecimal b) throws SQLException { nosupp(); }
    public void setString(String a, String b) throws SQLException { nosupp(); }
    public void setBytes(String a, byte[] b) throws SQLException { nosupp(); }
    public void setDate(String a, Date b) throws SQLException { nosupp(); }
    public void setTime(String a, Time b) throws SQLException { nosupp(); }
    public void setTimestamp(String a, Timestamp b) throws SQLException { nosupp(); }
    public void setAsciiStream(String a, InputStream b, int c) throws SQLException { nosupp(); }
    public void setBinaryStream(String a, InputStream b, int c) throws SQLException { nosupp(); }
    /**
     * c is the target java.sql.Types code and d the scale for numeric types, as in
     * PreparedStatement.setObject.
     */
    public void setObject(String a, Object b, int c, int d) throws SQLException { nosupp(); }
    public void setObject(String a, Object b, int c) throws SQLException { nosupp(); }
    public void setObject(String a, Object b) throws SQLException { nosupp(); }
    public void setCharacterStream(String a, Reader b, int c) throws SQLException { nosupp(); }
    public void setDate(String a, Date b, Calendar c) throws SQLException { nosupp(); }
    public void setTime(String a, Time b, Calendar c) throws SQLException { nosupp(); }
    public void setTimestamp(String a, Timestamp b, Calendar c) throws SQLException { nosupp(); }
    /**
     * c names the user-defined or REF type when binding NULL to such a parameter.
     */
    public void setNull(String a, int b, String c) throws SQLException { nosupp(); }
    /**
     * Name-keyed getters mirror the index-keyed ones above and are equally declined.
     */
    public String getString(String a) throws SQLException { return nosupp(); }
    public boolean getBoolean(String a) throws SQLException { return nosupp(); }
    public byte getByte(String a) throws SQLException { return nosupp(); }
    public short getShort(String a) throws SQLException { return nosupp(); }
    public int getInt(String a) throws SQLException { return nosupp(); }
    public long getLong(String a) throws SQLException { return nosupp(); }
    public float getFloat(String a) throws SQLException { return nosupp(); }
    public double getDouble(String a) throws SQLException { return nosupp(); }
    public byte[] getBytes(String a) throws SQLException { return nosupp(); }
    public Date getDate(String a) throws SQLException { return nosupp(); }
    public Time getTime(String a) throws SQLException { return nosupp(); }
    public Timestamp getTimestamp(String a) throws SQLException { return nosupp(); }
    public Object getObject(String a) throws SQLException { return nosupp(); }
    public BigDecimal getBigDecimal(String a) throws SQLException { return nosupp(); }
    public Object getObject(String a, Map<String, Class<?>> b) throws SQLException { return nosupp(); }
    public Ref getRef(String a) throws SQLException { return nosupp(); }
    public Blob getBlob(String a) throws SQLException { return nosupp(); }
    public Clob getClob(String a) throws SQLException { return nosupp(); }
    public Array getArray(String a) throws SQLException { return nosupp(); }
    public Date getDate(String a, Calendar b) throws SQLException { return nosupp(); }
    public Time getTime(String a, Calendar b) throws SQLException { return nosupp(); }
    public Timestamp getTimestamp(String a, Calendar b) throws SQLException { return nosupp(); }
    public URL getURL(String a) throws SQLException { return nosupp(); }
    /**
     * RowId access, by position or by name, is declined like the other getters.
     */
    public RowId getRowId(int a) throws SQLException { return nosupp(); }
    public RowId getRowId(String a) throws SQLException { return nosupp(); }
    public void setRowId(String a, RowId b) throws SQLException { nosupp(); }
    /**
     * The N-prefixed methods handle national character data; both their setters and getters pass
     * to nosupp.
     */
    public void setNString(String a, String b) throws SQLException { nosupp(); }
    public void setNCharacterStream(String a, Reader b, long c) throws SQLException { nosupp(); }
    public void setNClob(String a, NClob b) throws SQLException { nosupp(); }
    public void setClob(String a, Reader b, long c) throws SQLException { nosupp(); }
    public void setBlob(String a, InputStream b, long c) throws SQLException { nosupp(); }
    public void setNClob(String a, Reader b, long c) throws SQLException { nosupp(); }
    public NClob getNClob(int a) throws SQLException { return nosupp(); }
    public NClob getNClob(String a) throws SQLException { return nosupp(); }
    public void setSQLXML(String a, SQLXML b) throws SQLException { nosupp(); }
    public SQLXML getSQLXML(int a) throws SQLException { return nosupp(); }
    public SQLXML getSQLXML(String a) throws SQLException { return nosupp(); }
    public String getNString(int a) throws SQLException { return nosupp(); }
    public String getNString(String a) throws SQLException { return nosupp(); }
    public Reader getNCharacterStream(int a) throws SQLException { return nosupp(); }
    public Reader getNCharacterStream(String a) throws SQLException { return nosupp(); }
    /**
     * getCharacterStream is declared here in both forms, so reading an OUT parameter as a Reader
     * is declined as well.
     */
    public Reader getCharacterStream(int a) throws SQLException { return nosupp(); }
    public Reader getCharacterStream(String a) throws SQLException { return nosupp(); }
    public void setBlob(String a, Blob b) throws SQLException { nosupp(); }
    public void setClob(String a, Clob b) throws SQLException { nosupp(); }
    /**
     * Stream setters come in three length forms: an int length, a long length, and none, where the
     * whole stream would be read to its end.
     */
    public void setAsciiStream(String a, InputStream b, long c) throws SQLException { nosupp(); }
    public void setBinaryStream(String a, InputStream b, long c) throws SQLException { nosupp(); }
    public void setCharacterStream(String a, Reader b, long c) throws SQLException { nosupp(); }
    public void setAsciiStream(String a, InputStream b) throws SQLException { nosupp(); }
    public void setBinaryStream(String a, InputStream b) throws SQLException { nosupp(); }
    public void setCharacterStream(String a, Reader b) throws SQLException { nosupp(); }
    public void setNCharacterStream(String a, Reader b) throws SQLException { nosupp(); }
    public void setClob(String a, Reader b) throws SQLException { nosupp(); }
    public void setBlob(String a, InputStream b) throws SQLException { nosupp(); }
    public void setNClob(String a, Reader b) throws SQLException { nosupp(); }
    /**
     * The Class-typed getObject would convert the OUT value to type b; T is inferred from b, and
     * nosupp is called for that same type.
     */
    public <T> T getObject(int a, Class<T> b) throws SQLException { return nosupp(); }
    public <T> T getObject(String a, Class<T> b) throws SQLException { return nosupp(); }
}
