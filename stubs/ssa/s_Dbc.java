// Stand-in for the server access library's connection: an H2 session on the H2 TCP server at host:port (database mem:solid); a server's hot-standby role is the row of its table HSB_ROLE, set by stubs/hsb_role.sql.
package ssa;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class s_Dbc implements SSA_DBC {
    interface Sql<T> {
        T run() throws SQLException;
    }

    private static final List<String> ROLES = List.of("PRIMARY ALONE", "PRIMARY ACTIVE", "SECONDARY ALONE", "SECONDARY ACTIVE", "STANDALONE");
    private final String url;
    private final String self;
    private final String user;
    private final String pwd;
    private final int cachesize;
    private final Map<String, PreparedStatement> cache = new HashMap<>();
    private final SSA_PROP prop = new SSA_PROP(this);
    private final s_PropContainer propsout = new s_PropContainer();
    private SSA_ROLECHANGE roleCallback;
    private String appinfo;
    private String partner;
    private int role = 5;
    private int spokeId;
    private volatile boolean broken = true;
    SSA_ROLECHANGE propCallback;
    boolean hsb;
    Connection con;

    public s_Dbc(String host, int port, String user, String pwd, int cachesize) {
        this("jdbc:h2:tcp://" + host + ":" + port + "/mem:solid", "tcp " + host + " " + port, user, pwd, cachesize);
    }

    s_Dbc(String url, String self, String user, String pwd, int cachesize) {
        this.url = url;
        this.self = self;
        this.user = user;
        this.pwd = pwd;
        this.cachesize = cachesize;
    }

    public static String role(Connection c) throws SQLException {
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT ROLE FROM HSB_ROLE")) {
            return rs.next() ? rs.getString(1) : "STANDALONE";
        }
    }

    public void setAppInfoString(String appinfo) {
        this.appinfo = appinfo;
    }

    public void Connect(int tf_level, int tc_level) throws SsaException {
        hsb = tf_level + tc_level > 0;
        con = sql(() -> DriverManager.getConnection(url, user, pwd));
        broken = false;
        try (Statement s = con.createStatement()) {
            s.execute("SET DB_CLOSE_DELAY -1");
            s.execute("CREATE TABLE IF NOT EXISTS HSB_ROLE(ID INT PRIMARY KEY, ROLE VARCHAR(20), PARTNER VARCHAR(100), READ_LEVEL BIGINT DEFAULT 0)");
            s.execute("CREATE ALIAS IF NOT EXISTS HOTSTANDBY_ROLE FOR 'ssa.s_Dbc.role'");
        } catch (SQLException e) {
        }
        if (prop.GetBooleanProperty(354, 0) && exec("SELECT IS_ADMIN FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = CURRENT_USER") != Boolean.TRUE) {
            Disconnect();
            throw new SsaException(90040, "Admin rights are required for this operation", "28000");
        }
        if (prop.values.containsKey(7))
            prop.SetIntegerProperty(7, 0, (Integer) prop.values.get(7));
        if (appinfo != null)
            exec("SET @APPINFO = ?", appinfo);
        prop.values.put(157, prop.GetIntegerProperty(5, 0));
        check();
        if (tc_level > 0 && role <= 2 && partner != null)
            spokeId = 1;
        take();
    }

    public void Disconnect() throws SsaException {
        broken = true;
        if (con != null)
            sql(() -> {
                con.close();
                return null;
            });
    }

    public void BreakConnect() {
        broken = true;
    }

    public void EndTran(int type) throws SsaException {
        check();
        Object level = type == 0 && hsb && role <= 2 ? exec("SELECT READ_LEVEL FROM FINAL TABLE (UPDATE HSB_ROLE SET READ_LEVEL = READ_LEVEL + 1)") : null;
        sql(() -> {
            if (type == 0)
                con.commit();
            else
                con.rollback();
            return null;
        });
        take();
        if (level != null && propCallback != null)
            propCallback.new_read_level((Long) level);
    }

    public SSA_STMT AllocStmt() throws SsaException {
        return new SSA_STMT(this);
    }

    public SSA_PROP GetConnectPropertyList() throws SsaException {
        return prop;
    }

    public int getRole() {
        return role;
    }

    public int get_spoke_id() {
        return spokeId;
    }

    public s_PropContainer get_propsout() {
        return propsout;
    }

    public void set_connect_strings(String[] connect_strings) {
    }

    public void set_role_change_callback(SSA_ROLECHANGE callback) {
        roleCallback = callback;
    }

    public void set_prop_change_callback(SSA_ROLECHANGE callback) {
        propCallback = callback;
        if (callback != null && spokeId > 0) {
            callback.new_connectstrings(new String[] {self, partner});
            callback.new_spoke_id(spokeId);
        }
    }

    void check() throws SsaException {
        if (broken)
            throw new SsaException(14503, "Communication link failure", "08S01");
        if (!hsb)
            return;
        int now = ROLES.indexOf(sql(() -> role(con))) + 1;
        String p = (String) exec("SELECT PARTNER FROM HSB_ROLE");
        if (now == 0)
            now = 6;
        if (now != role) {
            role = now;
            if (roleCallback != null)
                roleCallback.role_change(now);
        }
        if (!Objects.equals(p, partner)) {
            partner = p;
            if (propCallback != null) {
                propCallback.new_connectstrings(new String[] {self, p});
                propCallback.rebalance(true);
            }
        }
    }

    int pause() throws SsaException {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
        check();
        return role;
    }

    private void take() throws SsaException {
        s_PropContainer session = (s_PropContainer) propsout.get(15002);
        propsout.clear();
        Integer isolation = session == null ? null : session.s_getLong_as_Integer(1113);
        if (isolation != null)
            sql(() -> {
                con.setTransactionIsolation(isolation);
                return null;
            });
    }

    PreparedStatement prepare(String text) throws SsaException {
        PreparedStatement ps = cache.remove(text);
        return ps != null ? ps : sql(() -> con.prepareStatement(text));
    }

    void free(String text, PreparedStatement ps) throws SsaException {
        if (cache.size() < cachesize && cache.putIfAbsent(text, ps) == null)
            return;
        sql(() -> {
            ps.close();
            return null;
        });
    }

    Object exec(String text, Object... params) throws SsaException {
        return sql(() -> {
            try (PreparedStatement ps = con.prepareStatement(text)) {
                for (int i = 0; i < params.length; i++)
                    ps.setObject(i + 1, params[i]);
                if (!ps.execute())
                    return null;
                ResultSet rs = ps.getResultSet();
                return rs.next() ? rs.getObject(1) : null;
            }
        });
    }

    <T> T sql(Sql<T> call) throws SsaException {
        try {
            return call.run();
        } catch (SQLException e) {
            int code = e.getErrorCode();
            if (con == null)
                throw new SsaException(code, e.getMessage(), code == 90067 ? "08001" : e.getSQLState());
            if (code == 90067 || broken)
                throw new SsaException(14503, e.getMessage(), "08S01");
            throw new SsaException(code, e.getMessage(), e.getSQLState());
        }
    }
}
