/*
 * Exposes the rows of an executed SolidStatement through the JDBC ResultSet interface as a
 * forward-only reader over the statement's native handle. next advances the native cursor. Each
 * typed getter funnels through get, which asks GetData for the column in a requested Java class
 * and records whether the value was SQL NULL for wasNull. Numeric getters read a BigDecimal and
 * narrow it, and getString applies the statement's maxFieldSize limit with a truncation warning.
 * Label-based getters resolve the column through findColumn first. Every other ResultSet
 * operation, including scrolling, updates and metadata, goes through nosupp on the owning
 * statement.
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
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import ssa.SSA_STMT;
import ssa.SsaException;

public class SolidResultSet implements ResultSet {
    /**
     * Owning statement, used for its connection when reporting errors and warnings, for its
     * maxFieldSize limit and for nosupp.
     */
    private final SolidStatement statement;
    /**
     * Handle copied from the statement at construction; if the statement later assigns a new
     * handle to its own field, this result set keeps reading the one it captured.
     */
    private final SSA_STMT stmt;
    /**
     * Outcome of the latest get call; numeric and boolean getters set it too, even though they
     * return 0 or false for SQL NULL.
     */
    private boolean wasNull;

    /**
     * Built by execute_int after a native execution that reported rows, so it reads the cursor
     * that execution opened on the shared handle.
     */
    SolidResultSet(SolidStatement statement) {
        this.statement = statement;
        this.stmt = statement.stmt;
    }

    /**
     * The generic return type lets the one helper serve both the object-returning and void
     * unsupported methods below.
     */
    private <T> T nosupp()
    throws SQLException {
        return statement.nosupp();
    }

    /**
     * Central read path for all supported getters: GetData converts the column to the requested
     * class, and the caller sees either the value or null for SQL NULL.
     */
    private <T> T get(int column, Class<T> type)
    throws SQLException {
        T value = null;
        try {
            value = stmt.GetData(column, type);
        } catch (SsaException ssaexception) {
            // If this call returns instead of throwing, value keeps its initial null and the read
            // is treated as SQL NULL.
            statement.conn.s_AddAndThrowError(ssaexception);
        }
        // Recorded on every read, so wasNull always describes the most recent column fetched, not
        // the row.
        wasNull = value == null;
        return value;
    }

    private Number number(int column)
    throws SQLException {
        // One BigDecimal read serves getInt, getLong and getDouble, which narrow it with the
        // Number methods; for example 12.7 becomes 12 through intValue, and 3000000000 becomes
        // -1294967296 because intValue keeps only the low 32 bits.
        Number value = get(column, BigDecimal.class);
        // SQL NULL becomes the Integer 0 so the primitive getters return 0, while wasNull has
        // already been set to true by get.
        return value == null ? 0 : value;
    }

    /**
     * The result of Fetch is returned unchanged; no position such as before-first or after-last is
     * tracked here, which is why the positioning methods further down are unsupported.
     */
    public boolean next()
    throws SQLException {
        try {
            return stmt.Fetch();
        } catch (SsaException ssaexception) {
            statement.conn.s_AddAndThrowError(ssaexception);
            // Reached only when the error helper returns without throwing, in which case iteration
            // stops as if no rows remained.
            return false;
        }
    }

    public int findColumn(String label)
    throws SQLException {
        try {
            // ColNumber decides how labels are matched, including any case rules.
            return stmt.ColNumber(label);
        } catch (SsaException ssaexception) {
            statement.conn.s_AddAndThrowError(ssaexception);
            // Fallback reached only if the error helper returns; a label getter would then read
            // column 0.
            return 0;
        }
    }

    /**
     * False until the first read because the field starts at its default value.
     */
    public boolean wasNull() {
        return wasNull;
    }

    public Statement getStatement() {
        return statement;
    }

    /**
     * Nothing is released here: the native handle belongs to the statement and is freed by
     * SolidStatement.close.
     */
    public void close() {
    }

    public String getString(int column)
    throws SQLException {
        String value = get(column, String.class);
        // A limit of 0 or below means no limit, so the check below only runs for a positive
        // maxFieldSize.
        int max = statement.maxFieldSize;
        // With max 10 and a 25-character value, the warning is raised with 25 and 10 before the
        // string is cut to its first 10 characters; the warning comes first so it can still report
        // the full length.
        if (value != null && max > 0 && value.length() > max) {
            statement.conn.DataTruncWrn(column, value.length(), max);
            value = value.substring(0, max);
        }
        return value;
    }

    public boolean getBoolean(int column)
    throws SQLException {
        // Comparing through Boolean.TRUE.equals turns SQL NULL into false without unboxing a null.
        return Boolean.TRUE.equals(get(column, Boolean.class));
    }

    public int getInt(int column)
    throws SQLException {
        // For SQL NULL this returns 0 and wasNull reports true; otherwise the BigDecimal is
        // narrowed as described in number.
        return number(column).intValue();
    }

    public long getLong(int column)
    throws SQLException {
        return number(column).longValue();
    }

    public double getDouble(int column)
    throws SQLException {
        // doubleValue rounds to the nearest double, so very long decimals lose their low digits.
        return number(column).doubleValue();
    }

    public BigDecimal getBigDecimal(int column)
    throws SQLException {
        // Unlike the primitive getters, this returns null for SQL NULL, because it bypasses
        // number.
        return get(column, BigDecimal.class);
    }

    public Date getDate(int column)
    throws SQLException {
        return get(column, Date.class);
    }

    public Timestamp getTimestamp(int column)
    throws SQLException {
        return get(column, Timestamp.class);
    }

    /**
     * Requesting Object.class leaves the choice of Java class to GetData.
     */
    public Object getObject(int column)
    throws SQLException {
        return get(column, Object.class);
    }

    public String getString(String label)
    throws SQLException {
        // Each label getter resolves the column by name on every call and then follows the same
        // path as the index getter, including truncation and wasNull tracking.
        return getString(findColumn(label));
    }

    public boolean getBoolean(String label)
    throws SQLException {
        return getBoolean(findColumn(label));
    }

    public int getInt(String label)
    throws SQLException {
        return getInt(findColumn(label));
    }

    public long getLong(String label)
    throws SQLException {
        return getLong(findColumn(label));
    }

    public double getDouble(String label)
    throws SQLException {
        return getDouble(findColumn(label));
    }

    public BigDecimal getBigDecimal(String label)
    throws SQLException {
        return getBigDecimal(findColumn(label));
    }

    public Date getDate(String label)
    throws SQLException {
        return getDate(findColumn(label));
    }

    public Timestamp getTimestamp(String label)
    throws SQLException {
        return getTimestamp(findColumn(label));
    }

    public Object getObject(String label)
    throws SQLException {
        return getObject(findColumn(label));
    }

    /**
     * The index and label variants of the byte, short, float, byte-array, time and stream getters
     * are all unsupported and go through the statement's nosupp.
     */
    public byte getByte(int a) throws SQLException { return nosupp(); }
    public short getShort(int a) throws SQLException { return nosupp(); }
    public float getFloat(int a) throws SQLException { return nosupp(); }
    public BigDecimal getBigDecimal(int a, int b) throws SQLException { return nosupp(); }
    public byte[] getBytes(int a) throws SQLException { return nosupp(); }
    public Time getTime(int a) throws SQLException { return nosupp(); }
    public InputStream getAsciiStream(int a) throws SQLException { return nosupp(); }
    public InputStream getUnicodeStream(int a) throws SQLException { return nosupp(); }
    public InputStream getBinaryStream(int a) throws SQLException { return nosupp(); }
    public byte getByte(String a) throws SQLException { return nosupp(); }
    public short getShort(String a) throws SQLException { return nosupp(); }
    public float getFloat(String a) throws SQLException { return nosupp(); }
    public BigDecimal getBigDecimal(String a, int b) throws SQLException { return nosupp(); }
    public byte[] getBytes(String a) throws SQLException { return nosupp(); }
    public Time getTime(String a) throws SQLException { return nosupp(); }
    public InputStream getAsciiStream(String a) throws SQLException { return nosupp(); }
    public InputStream getUnicodeStream(String a) throws SQLException { return nosupp(); }
    public InputStream getBinaryStream(String a) throws SQLException { return nosupp(); }
    /**
     * Warning access is unsupported here, so getWarnings cannot be used to read back the
     * truncation warning that getString raises through the connection.
     */
    public SQLWarning getWarnings() throws SQLException { return nosupp(); }
    public void clearWarnings() throws SQLException { nosupp(); }
    public String getCursorName() throws SQLException { return nosupp(); }
    public ResultSetMetaData getMetaData() throws SQLException { return nosupp(); }
    public Reader getCharacterStream(int a) throws SQLException { return nosupp(); }
    public Reader getCharacterStream(String a) throws SQLException { return nosupp(); }
    /**
     * Cursor inspection and movement are unsupported: next is the only way to move, and only
     * forward.
     */
    public boolean isBeforeFirst() throws SQLException { return nosupp(); }
    public boolean isAfterLast() throws SQLException { return nosupp(); }
    public boolean isFirst() throws SQLException { return nosupp(); }
    public boolean isLast() throws SQLException { return nosupp(); }
    public void beforeFirst() throws SQLException { nosupp(); }
    public void afterLast() throws SQLException { nosupp(); }
    public boolean first() throws SQLException { return nosupp(); }
    public boolean last() throws SQLException { return nosupp(); }
    public int getRow() throws SQLException { return nosupp(); }
    public boolean absolute(int a) throws SQLException { return nosupp(); }
    public boolean relative(int a) throws SQLException { return nosupp(); }
    public boolean previous() throws SQLException { return nosupp(); }
    public void setFetchDirection(int a) throws SQLException { nosupp(); }
    public int getFetchDirection() throws SQLException { return nosupp(); }
    public void setFetchSize(int a) throws SQLException { nosupp(); }
    public int getFetchSize() throws SQLException { return nosupp(); }
    public int getType() throws SQLException { return nosupp(); }
    public int getConcurrency() throws SQLException { return nosupp(); }
    public boolean rowUpdated() throws SQLException { return nosupp(); }
    public boolean rowInserted() throws SQLException { return nosupp(); }
    public boolean rowDeleted() throws SQLException { return nosupp(); }
    /**
     * The result set cannot change data; every update, insert, delete and refresh operation is
     * unsupported.
     */
    public void updateNull(int a) throws SQLException { nosupp(); }
    public void updateBoolean(int a, boolean b) throws SQLException { nosupp(); }
    public void updateByte(int a, byte b) throws SQLException { nosupp(); }
    public void updateShort(int a, short b) throws SQLException { nosupp(); }
    public void updateInt(int a, int b) throws SQLException { nosupp(); }
    public void updateLong(int a, long b) throws SQLException { nosupp(); }
    public void updateFloat(int a, float b) throws SQLException { nosupp(); }
    public void updateDouble(int a, double b) throws SQLException { nosupp(); }
    public void updateBigDecimal(int a, BigDecimal b) throws SQLException { nosupp(); }
    public void updateString(int a, String b) throws SQLException { nosupp(); }
    public void updateBytes(int a, byte[] b) throws SQLException { nosupp(); }
    public void updateDate(int a, Date b) throws SQLException { nosupp(); }
    public void updateTime(int a, Time b) throws SQLException { nosupp(); }
    public void updateTimestamp(int a, Timestamp b) throws SQLException { nosupp(); }
    public void updateAsciiStream(int a, InputStream b, int c) throws SQLException { nosupp(); }
    public void updateBinaryStream(int a, InputStream b, int c) throws SQLException { nosupp(); }
    public void updateCharacterStream(int a, Reader b, int c) throws SQLException { nosupp(); }
    public void updateObject(int a, Object b, int c) throws SQLException { nosupp(); }
    public void updateObject(int a, Object b) throws SQLException { nosupp(); }
    public void updateNull(String a) throws SQLException { nosupp(); }
    public void updateBoolean(String a, boolean b) throws SQLException { nosupp(); }
    public void updateByte(String a, byte b) throws SQLException { nosupp(); }
    public void updateShort(String a, short b) throws SQLException { nosupp(); }
    public void updateInt(String a, int b) throws SQLException { nosupp(); }
    public void updateLong(String a, long b) throws SQLException { nosupp(); }
    public void updateFloat(String a, float b) throws SQLException { nosupp(); }
    public void updateDouble(String a, double b) throws SQLException { nosupp(); }
    public void updateBigDecimal(String a, BigDecimal b) throws SQLException { nosupp(); }
    public void updateString(String a, String b) throws SQLException { nosupp(); }
    public void updateBytes(String a, byte[] b) throws SQLException { nosupp(); }
    public void updateDate(String a, Date b) throws SQLException { nosupp(); }
    public void updateTime(String a, Time b) throws SQLException { nosupp(); }
    public void updateTimestamp(String a, Timestamp b) throws SQLException { nosupp(); }
    public void updateAsciiStream(String a, InputStream b, int c) throws SQLException { nosupp(); }
    public void updateBinaryStream(String a, InputStream b, int c) throws SQLException { nosupp(); }
    public void updateCharacterStream(String a, Reader b, int c) throws SQLException { nosupp(); }
    public void updateObject(String a, Object b, int c) throws SQLException { nosupp(); }
    public void updateObject(String a, Object b) throws SQLException { nosupp(); }
    public void insertRow() throws SQLException { nosupp(); }
    public void updateRow() throws SQLException { nosupp(); }
    public void deleteRow() throws SQLException { nosupp(); }
    public void refreshRow() throws SQLException { nosupp(); }
    public void cancelRowUpdates() throws SQLException { nosupp(); }
    public void moveToInsertRow() throws SQLException { nosupp(); }
    public void moveToCurrentRow() throws SQLException { nosupp(); }
    /**
     * Getters that take a type map or Calendar, and those for LOB, array, URL, row-id and
     * national-character values, are unsupported even where a plain variant above exists.
     */
    public Object getObject(int a, Map<String, Class<?>> b) throws SQLException { return nosupp(); }
    public Ref getRef(int a) throws SQLException { return nosupp(); }
    public Blob getBlob(int a) throws SQLException { return nosupp(); }
    public Clob getClob(int a) throws SQLException { return nosupp(); }
    public Array getArray(int a) throws SQLException { return nosupp(); }
    public Object getObject(String a, Map<String, Class<?>> b) throws SQLException { return nosupp(); }
    public Ref getRef(String a) throws SQLException { return nosupp(); }
    public Blob getBlob(String a) throws SQLException { return nosupp(); }
    public Clob getClob(String a) throws SQLException { return nosupp(); }
    public Array getArray(String a) throws SQLException { return nosupp(); }
    public Date getDate(int a, Calendar b) throws SQLException { return nosupp(); }
    public Date getDate(String a, Calendar b) throws SQLException { return nosupp(); }
    public Time getTime(int a, Calendar b) throws SQLException { return nosupp(); }
    public Time getTime(String a, Calendar b) throws SQLException { return nosupp(); }
    public Timestamp getTimestamp(int a, Calendar b) throws SQLException { return nosupp(); }
    public Timestamp getTimestamp(String a, Calendar b) throws SQLException { return nosupp(); }
    public URL getURL(int a) throws SQLException { return nosupp(); }
    public URL getURL(String a) throws SQLException { return nosupp(); }
    public void updateRef(int a, Ref b) throws SQLException { nosupp(); }
    public void updateRef(String a, Ref b) throws SQLException { nosupp(); }
    public void updateBlob(int a, Blob b) throws SQLException { nosupp(); }
    public void updateBlob(String a, Blob b) throws SQLException { nosupp(); }
    public void updateClob(int a, Clob b) throws SQLException { nosupp(); }
    public void updateClob(String a, Clob b) throws SQLException { nosupp(); }
    public void updateArray(int a, Array b) throws SQLException { nosupp(); }
    public void updateArray(String a, Array b) throws SQLException { nosupp(); }
    public RowId getRowId(int a) throws SQLException { return nosupp(); }
    public RowId getRowId(String a) throws SQLException { return nosupp(); }
    public void updateRowId(int a, RowId b) throws SQLException { nosupp(); }
    public void updateRowId(String a, RowId b) throws SQLException { nosupp(); }
    public int getHoldability() throws SQLException { return nosupp(); }
    public boolean isClosed() throws SQLException { return nosupp(); }
    public void updateNString(int a, String b) throws SQLException { nosupp(); }
    public void updateNString(String a, String b) throws SQLException { nosupp(); }
    public void updateNClob(int a, NClob b) throws SQLException { nosupp(); }
    public void updateNClob(String a, NClob b) throws SQLException { nosupp(); }
    public NClob getNClob(int a) throws SQLException { return nosupp(); }
    public NClob getNClob(String a) throws SQLException { return nosupp(); }
    public SQLXML getSQLXML(int a) throws SQLException { return nosupp(); }
    public SQLXML getSQLXML(String a) throws SQLException { return nosupp(); }
    public void updateSQLXML(int a, SQLXML b) throws SQLException { nosupp(); }
    public void updateSQLXML(String a, SQLXML b) throws SQLException { nosupp(); }
    public String getNString(int a) throws SQLException { return nosupp(); }
    public String getNString(String a) throws SQLException { return nosupp(); }
    public Reader getNCharacterStream(int a) throws SQLException { return nosupp(); }
    public Reader getNCharacterStream(String a) throws SQLException { return nosupp(); }
    public void updateNCharacterStream(int a, Reader b, long c) throws SQLException { nosupp(); }
    public void updateNCharacterStream(String a, Reader b, long c) throws SQLException { nosupp(); }
    public void updateAsciiStream(int a, InputStream b, long c) throws SQLException { nosupp(); }
    public void updateBinaryStream(int a, InputStream b, long c) throws SQLException { nosupp(); }
    public void updateCharacterStream(int a, Reader b, long c) throws SQLException { nosupp(); }
    public void updateAsciiStream(String a, InputStream b, long c) throws SQLException { nosupp(); }
    public void updateBinaryStream(String a, InputStream b, long c) throws SQLException { nosupp(); }
    public void updateCharacterStream(String a, Reader b, long c) throws SQLException { nosupp(); }
    public void updateBlob(int a, InputStream b, long c) throws SQLException { nosupp(); }
    public void updateBlob(String a, InputStream b, long c) throws SQLException { nosupp(); }
    public void updateClob(int a, Reader b, long c) throws SQLException { nosupp(); }
    public void updateClob(String a, Reader b, long c) throws SQLException { nosupp(); }
    public void updateNClob(int a, Reader b, long c) throws SQLException { nosupp(); }
    public void updateNClob(String a, Reader b, long c) throws SQLException { nosupp(); }
    public void updateNCharacterStream(int a, Reader b) throws SQLException { nosupp(); }
    public void updateNCharacterStream(String a, Reader b) throws SQLException { nosupp(); }
    public void updateAsciiStream(int a, InputStream b) throws SQLException { nosupp(); }
    public void updateBinaryStream(int a, InputStream b) throws SQLException { nosupp(); }
    public void updateCharacterStream(int a, Reader b) throws SQLException { nosupp(); }
    public void updateAsciiStream(String a, InputStream b) throws SQLException { nosupp(); }
    public void updateBinaryStream(String a, InputStream b) throws SQLException { nosupp(); }
    public void updateCharacterStream(String a, Reader b) throws SQLException { nosupp(); }
    public void updateBlob(int a, InputStream b) throws SQLException { nosupp(); }
    public void updateBlob(String a, InputStream b) throws SQLException { nosupp(); }
    public void updateClob(int a, Reader b) throws SQLException { nosupp(); }
    public void updateClob(String a, Reader b) throws SQLException { nosupp(); }
    public void updateNClob(int a, Reader b) throws SQLException { nosupp(); }
    public void updateNClob(String a, Reader b) throws SQLException { nosupp(); }
    /**
     * The typed getObject, unwrap and isWrapperFor are unsupported as well, so callers need the
     * specific getters above to read values.
     */
    public <T> T getObject(int a, Class<T> b) throws SQLException { return nosupp(); }
    public <T> T getObject(String a, Class<T> b) throws SQLException { return nosupp(); }
    public <T> T unwrap(Class<T> a) throws SQLException { return nosupp(); }
    public boolean isWrapperFor(Class<?> a) throws SQLException { return nosupp(); }
}
