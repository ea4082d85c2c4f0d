// Stand-in for the server access library's statement: runs its SQL on the H2 session of its s_Dbc.
package ssa;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import org.h2.engine.Constants;

public class SSA_STMT {
    private static final Map<String, String> SESSION_SQL = Map.of(
        "set idle timeout default", "",
        "set optimistic lock timeout default", "",
        "set lock timeout default", "SET LOCK_TIMEOUT " + Constants.INITIAL_LOCK_TIMEOUT,
        "set statement maxtime default", "SET QUERY_TIMEOUT 0");
    private final s_Dbc dbc;
    private String sql;
    private PreparedStatement ps;
    private ResultSet rs;

    SSA_STMT(s_Dbc dbc) {
        this.dbc = dbc;
    }

    public void Prepare(String text) throws SsaException {
        FreeStmt(0);
        ps = dbc.prepare(text);
        sql = text;
    }

    public void SetParam(int index, Object value) throws SsaException {
        dbc.sql(() -> {
            ps.setObject(index, value);
            return null;
        });
    }

    public boolean Execute() throws SsaException {
        dbc.check();
        return dbc.sql(() -> (rs = ps.execute() ? ps.getResultSet() : null) != null);
    }

    public boolean ExecDirect(String text, int option) throws SsaException {
        Prepare(SESSION_SQL.getOrDefault(text, text));
        return Execute();
    }

    public int RowCount() throws SsaException {
        return dbc.sql(ps::getUpdateCount);
    }

    public boolean Fetch() throws SsaException {
        return dbc.sql(rs::next);
    }

    public <T> T GetData(int column, Class<T> type) throws SsaException {
        return dbc.sql(() -> type == Object.class ? type.cast(rs.getObject(column)) : rs.getObject(column, type));
    }

    public int ColNumber(String name) throws SsaException {
        return dbc.sql(() -> rs.findColumn(name));
    }

    public void FreeStmt(int option) throws SsaException {
        if (ps != null)
            dbc.free(sql, ps);
        ps = null;
    }
}
