// Stand-in for the server access library's connection properties: kept here, or read from and handed on to the H2 session.
package ssa;

import java.util.HashMap;
import java.util.Map;

public class SSA_PROP {
    private final s_Dbc dbc;
    final Map<Integer, Object> values = new HashMap<>();

    SSA_PROP(s_Dbc dbc) {
        this.dbc = dbc;
    }

    public boolean GetBooleanProperty(int id, int index) throws SsaException {
        if (id == 9)
            return dbc.sql(dbc.con::getAutoCommit);
        return (Boolean) values.getOrDefault(id, id == 351);
    }

    public int GetIntegerProperty(int id, int index) throws SsaException {
        if (id == 5)
            return Integer.numberOfTrailingZeros(dbc.sql(dbc.con::getTransactionIsolation));
        if (id == 7)
            return Integer.parseInt((String) dbc.exec("SELECT SETTING_VALUE FROM INFORMATION_SCHEMA.SETTINGS WHERE SETTING_NAME = ?", "QUERY_TIMEOUT"));
        if (id == 154)
            return dbc.sql(() -> dbc.con.getMetaData().getDatabaseMajorVersion() * 100 + dbc.con.getMetaData().getDatabaseMinorVersion());
        return (Integer) values.getOrDefault(id, 0);
    }

    public String GetStringProperty(int id, int index) throws SsaException {
        return id == 134 ? dbc.sql(dbc.con::getCatalog) : (String) values.get(id);
    }

    public void SetBooleanProperty(int id, int index, boolean value) throws SsaException {
        values.put(id, value);
        if (id == 9 && dbc.con != null)
            dbc.sql(() -> {
                dbc.con.setAutoCommit(value);
                return null;
            });
    }

    public void SetIntegerProperty(int id, int index, int value) throws SsaException {
        values.put(id, value);
        if (id == 7 && dbc.con != null)
            dbc.exec("SET QUERY_TIMEOUT ?", value);
        if (id != 5 || dbc.con == null)
            return;
        dbc.sql(() -> {
            dbc.con.setTransactionIsolation(1 << value);
            return null;
        });
        if (dbc.hsb && dbc.propCallback != null) {
            s_PropContainer echo = new s_PropContainer();
            echo.s_putBigInteger(1113, 1 << value);
            dbc.propCallback.new_connection_properties(echo, dbc);
        }
    }
}
