/*
 * Implements a JDBC Connection on top of one or more SSA_DBC handles. The constructor parses the
 * URL and Properties and then takes one of three connect paths: a single server, a primary with
 * one '|' alternate, or a comma-separated list that is used when tf_level or tc_level is set. In
 * list mode the class keeps primary_dbc, an optional secondary_dbc that reads are routed to, and
 * an optional standby_dbc watched by a WaitingThread. Throughout, dbc_ names the handle that
 * statements and property calls currently use. Server callbacks set flags such as wait_rollback
 * and tc_wait_reassignment, and commit and rollback act on them later; s_mutex serialises close,
 * rollback and the waiting-thread shutdown.
 */
package solid.jdbc;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import ssa.SSA_DBC;
import ssa.SSA_PROP;
import ssa.SSA_ROLECHANGE;
import ssa.SSA_STMT;
import ssa.SsaException;
import ssa.n_ConnectionStatus;
import ssa.n_Dbc;
import ssa.s_Dbc;
import ssa.s_PropContainer;
import ssa.s_TfEv;

/**
 * Besides the JDBC contract, the class receives the SSA_ROLECHANGE callbacks, which every handle
 * it connects is told to deliver to this object.
 */
public final class SolidConnection implements Connection, SSA_ROLECHANGE {
    /**
     * Role values as returned by getRole() and passed to role_change. is_primary accepts 1, 2 and
     * 5, is_secondary accepts only 4, and 6 makes wait_switch block until an event arrives.
     */
    static final int TF_HSB_STATE_PRIMARY_ALONE = 1;
    static final int TF_HSB_STATE_STANDALONE = 5;
    static final int TF_HSB_STATE_PRIMARY_ACTIVE = 2;
    static final int TF_HSB_STATE_SECONDARY_ALONE = 3;
    static final int TF_HSB_STATE_SECONDARY_ACTIVE = 4;
    static final int TF_HSB_STATE_WAIT = 6;
    
    /**
     * Vendor code carried by every "Connection switch" error that s_AddAndThrowError produces
     * while a failover rollback is pending.
     */
    static final int TF1_ROLLBACK_EXPECTED = 25216;
    /**
     * When an error carries this vendor code, s_AddAndThrowError stops the waiting thread and
     * marks the connection closed.
     */
    static final int SRV_ERR_THROWOUT = 14519;
    /**
     * When tf_level is above 0, an SsaException with this code is reported as an expect-rollback
     * error instead of its own message.
     */
    static final int SRV_ERR_COMERROR = 14503;
    
    /**
     * Bit values that new_connection_properties reads from property 1113 and maps onto the server
     * isolation numbers 0 to 3 kept in transaction_isolation_.
     */
    static final int SQLSRV_TRXISO_READ_UNCOMMITTED = 0x1;
    static final int SQLSRV_TRXISO_READ_COMMITTED = 0x2;
    static final int SQLSRV_TRXISO_REPEATABLE_READ = 0x4;
    static final int SQLSRV_TRXISO_SERIALIZABLE = 0x8;
    static final int SQLSRV_TRXISO_VERSIONING = 0x10;
    
    /**
     * Head and tail of the warning chain; the tail lets AddWarning and s_AddWarning append in
     * constant time.
     */
    private SQLWarning s_firstwarning = null;
    private SQLWarning s_lastwarning = null;
    /*
     * 0 == No transactions, 1 READ_UNCOMMITTED, 2 == READ_COMMITTED, 4 == REPEATABLE_READ, 
     * 8 == SERIALIZABLE.
     */
    final int TRANSACTION_NONE = 0x0;
    /**
     * dbIsoLevelToJava maps server levels 0 to 3 onto these values, and setTransactionIsolation
     * maps them back. Because they are constant-initialised finals, the switch there can use them
     * as case labels.
     */
    final int TRANSACTION_READ_UNCOMMITTED = 0x1;
    final int TRANSACTION_READ_COMMITTED = 0x2;
    final int TRANSACTION_REPEATABLE_READ = 0x4;
    final int TRANSACTION_SERIALIZABLE = 0x8;
    
    /**
     * Pending error chain. s_ChkErrors throws the head and advances it, so several errors added in
     * a row are delivered one per throw.
     */
    private SQLException firsterror = null;
    private SQLException lasterror = null;
    /**
     * Statement cache size taken from the StatementCache property and handed to every s_Dbc
     * created by serverConnect; it stays 0 when the property is missing, negative or not numeric.
     */
    private int cachesize = 0;
    /**
     * Set only when ADMIN_USER equals "true" ignoring case; serverConnect writes it to property
     * 354 before each Connect.
     */
    private boolean adminonly;
    private String username;
    private String conurl;
    private String passwd;
    private String productname;
    private String productversion;
    /**
     * Handle that statements and property calls use. In list mode it is an alias of primary_dbc or
     * secondary_dbc, which is why close disconnects it separately only when neither of those is
     * set.
     */
    private SSA_DBC dbc_;
    /**
     * Cached property list of the current handle. Most getters refresh it from dbc_ before
     * reading, so it can point at a different handle after routing changes.
     */
    private SSA_PROP conProp_;
    /**
     * Cached auto-commit flag. Besides its JDBC meaning it decides routing: with auto-commit off
     * and isolation at 1 or below, commit and setAutoCommit may move dbc_ to the secondary handle.
     */
    private boolean autoCommit_;
    private int default_transaction_isolation_; // the iso level that reflects DBC defaults
    /**
     * Server isolation number from 0 to 3, or -1 until it is first read or set. Any value above 1
     * keeps dbc_ on the primary handle in restore_secondary_connection, restore_standby_connection
     * and setAutoCommit.
     */
    private int transaction_isolation_ = -1;
    private boolean isReadOnly_;
    private final static int EXEC_TIMEOUT_PROP_UNSET = -1;
    /**
     * Stays -1 unless solid_connection_timeout_ms gives a value of 0 or more; only then does
     * serverConnect write property 7.
     */
    private int exec_timeout_ms = EXEC_TIMEOUT_PROP_UNSET;
    /**
     * Login timeout in seconds. serverConnect sends it multiplied by 1000, and the alternate-URL
     * loop in the constructor retries until it has elapsed.
     */
    private int login_timeout_sec = 0;
    // Owning pooled connection, if any
    private SolidPooledConnection solidPC = null;
    /**
     * Taken from the solid_appinfo connection property, else from the system property of the same
     * name; passed to each s_Dbc before Connect.
     */
    private String appinfo = null;
    private Calendar timeZoneCalendar = null;// Timezone with which the client is running
    /**
     * Scratch calendar shared by callers of getTmpCalendar; it is cleared on every fetch.
     */
    private Calendar tmpCalendar = null;
    /**
     * Starts true and turns false only after a successful connect, set_open or resetConnection;
     * s_Chk rejects every call while it is true.
     */
    private boolean isClosed = true;
    /**
     * Read from property 351 by defaultProp. When it is false, getCatalog returns null and
     * setCatalog raises the not-supported error.
     */
    protected boolean isCatalogSupp_ = false;
    protected boolean useCharPadding = false;
    
    /**
     * An n_ConnectionStatus shared with any n_Dbc this connection creates and with connections
     * built by the copy constructor, so all of them lock on the same monitor.
     */
    protected Object s_mutex;
    /**
     * 0 for NONE, 1 for CONNECTION, 3 for SESSION, or the number given in solid_tf_level. 0
     * together with tc_level 0 turns off the failover branches in rollback, role_change and the
     * statement registry.
     */
    protected int tf_level = 0;
    /**
     * 1 for READ_MOSTLY or WRITE_MOSTLY, otherwise the number given in solid_preferred_access.
     * Above 0 it enables the secondary connection and makes property setters write to both
     * handles.
     */
    protected int tc_level = 0;
    /**
     * Milliseconds that rollback keeps retrying restore_tf_connection after a failover; set only
     * when solid_tf_level or solid_preferred_access is present.
     */
    protected int tf_reconnect_timeout = 10000;
    /**
     * Number of used entries in tf_urls. The constructor allows at most 20: the 20th entry added
     * inside the comma loop raises 08004, so a list can have up to 19 commas.
     */
    protected int tf_count = 0;
    protected SolidUrl[] tf_urls;
    protected SolidUrl tf_primary_url;
    protected SolidUrl tf_secondary_url;
    protected SolidUrl tf_standby_url;
    /**
     * Set when a role change or failed commit means the session may have moved to another server.
     * While it is set, s_Chk, commit and s_AddAndThrowError report the expect-rollback error until
     * rollback reconnects.
     */
    protected boolean wait_rollback = false;
    /**
     * Counts expect-rollback errors already delivered. rollback only tests it against zero, to
     * decide whether to throw one more after reconnecting.
     */
    protected int wait_rollback_seen = 0;
    /**
     * Extra secondary-role connection kept only when tf_level is above 0. kill_waiting_thread
     * breaks it so that the waiting_thread can be joined.
     */
    protected SSA_DBC standby_dbc = null;
    protected WaitingThread waiting_thread = null;
    /**
     * Registry of open statements, kept only in tf or tc mode. It grows in steps of 10, and null
     * slots are reused; notify_allocated_statement walks it after dbc_ switches handles.
     */
    protected SolidStatement[] allocated_stmts = null;
    protected int allocated_stmts_size = 0;
    private SSA_DBC primary_dbc;
    private SSA_DBC secondary_dbc;
    /**
     * Latest read level from new_read_level. It is sent as property 14002 before every secondary
     * EndTran and on new connections made while tc_level is above 0.
     */
    private long tc_read_level = 0;
    private String tc_primary = null;
    private String tc_secondary = null;
    protected boolean tc_new_read_level = false;
    /**
     * Set by role_change, rebalance and new_connection_properties; commit_int consumes it before
     * committing by rebuilding or dropping the secondary route.
     */
    protected boolean tc_wait_reassignment = false;
    /**
     * -1 until new_spoke_id is called. 0 makes restore_secondary_connection return without
     * connecting a secondary, and any other value indexes tc_spoke.
     */
    private int tc_spoke_id = -1;
    private String[] tc_spoke = null;
    /**
     * Properties accumulated from new_connection_properties; serverConnect replays them as
     * property 15002 on reconnect so the new session inherits them.
     */
    private s_PropContainer tc_connection_properties;
    /**
     * Keeps dbc_ on the primary handle. It is set by WRITE_MOSTLY or by choosing isolation
     * REPEATABLE_READ or SERIALIZABLE in tc mode, and nothing in this class clears it.
     */
    private boolean tc_write_mostly = false;

    /**
     * Parses the URL and properties, then connects through the list path, the alternate path or a
     * single server. Any exception during parsing becomes 08004, and an empty user or password
     * also raises 08004.
     */
    public SolidConnection(String username, String password, String conurl, Properties info, int login_timeout_sec) throws SQLException {
    	/* s_mutex is needed by a number of methods */
    	productname = "Solid JDBC 2.0 driver"; /* XXX - take from config header */
        productversion = " "; /* XXX - this shall contain something meaningful */
        
        String host = null;
        int port = 0;
        this.username = username;
        this.conurl = conurl;

        String alt_host = null;
        int alt_port = 0;
        String alt_uid = null;
        String alt_pwd = null;
        SolidUrl firstUrl = null;
        SolidUrl altUrl = null;
        isClosed = true;
        this.login_timeout_sec = login_timeout_sec;
        s_mutex = new n_ConnectionStatus();
        cachesize = 0;
        adminonly = false;
        SQLException connectError = null;
        try {
            int pipeIndex = conurl.indexOf("|");
            if (pipeIndex >= 0) {
                String url2 = conurl.substring(0, 13) + conurl.substring(pipeIndex + 1);
                conurl = conurl.substring(0, pipeIndex);
                altUrl = new SolidUrl(url2, null, null, info);
                alt_port = altUrl.port;
                alt_host = altUrl.host;
                alt_uid = altUrl.uid;
                alt_pwd = altUrl.pwd;
            }
            // Both levels are parsed only when at least one of the two properties is present. A
            // value that is neither a keyword nor a number throws NumberFormatException, which the
            // outer catch turns into 08004.
            if (info != null && (info.getProperty("solid_tf_level") != null || info.getProperty("solid_preferred_access") != null)) {
                String property = info.getProperty("solid_tf_level");
                if (property == null) {
                    tf_level = 0;
                } else if (property.equalsIgnoreCase("NONE")) {
                    tf_level = 0;
                } else if (property.equalsIgnoreCase("CONNECTION")) {
                    tf_level = 1;
                } else if (property.equalsIgnoreCase("SESSION")) {
                    tf_level = 3;
                } else {
                    tf_level = Integer.parseInt(property);
                }
                property = info.getProperty("solid_preferred_access");
                if (property == null) {
                    tc_level = 0;
                } else if (property.equalsIgnoreCase("READ_MOSTLY")) {
                    tc_level = 1;
                } else if (property.equalsIgnoreCase("WRITE_MOSTLY")) {
                    tc_level = 1;
                    tc_write_mostly = true;
                } else {
                    tc_level = Integer.parseInt(property);
                }
                property = info.getProperty("solid_tf1_reconnect_timeout");
                if (property != null) {
                    tf_reconnect_timeout = Integer.parseInt(property);
                } else {
                    tf_reconnect_timeout = 10000;
                }
            }
            int commaIndex = conurl.indexOf(",");
            if (commaIndex >= 0) {
                firstUrl = new SolidUrl(conurl, this.username, password, info);
                this.username = firstUrl.uid;
                password = firstUrl.pwd;
                tf_count = 0;
                String remaining = conurl;
                tf_urls = new SolidUrl[20];
                for (; commaIndex >= 0; commaIndex = remaining.indexOf(",")) {
                    tf_urls[tf_count] = new SolidUrl(remaining.substring(0, commaIndex), this.username, password, info);
                    tf_count++;
                    if (tf_count == 20) {
                        s_AddAndThrowError("08004");
                    }
                    remaining = "jdbc:solid://" + remaining.substring(commaIndex + 1);
                }
                // The search starts at index 13 so that the prefix slashes are skipped; only the
                // last entry can carry a trailing part, and that part is dropped.
                int slashIndex = remaining.indexOf("/", 13);
                if (slashIndex > 0) {
                    remaining = remaining.substring(0, slashIndex);
                }
                tf_urls[tf_count] = new SolidUrl(remaining, this.username, password, info);
                tf_count++;
                conurl = remaining;
            }
            SolidUrl solidurl = new SolidUrl(conurl, this.username, password, info);
            port = solidurl.port;
            host = solidurl.host;
            this.username = solidurl.uid;
            password = solidurl.pwd;
            if (info != null) {
                // Updates the admin only property
                if (info.getProperty("ADMIN_USER") != null && info.getProperty("ADMIN_USER").equalsIgnoreCase("true")) {
                    adminonly = true;
                }
                //Updates the statement cache size
                String cacheProp = info.getProperty("StatementCache");
                // Negative or unparsable values are ignored and the size stays 0.
                if (cacheProp != null) {
                    try {
                        int parsed = Integer.parseInt(cacheProp);
                        if (parsed >= 0) {
                            cachesize = parsed;
                        }
                    } catch (NumberFormatException exception) {
                        /* Do nothing */
                    }
                }
                // Updates the execution time out property
                String timeoutProp = info.getProperty("solid_connection_timeout_ms");
                // The connection property wins over the system property. A negative or unparsable
                // value leaves exec_timeout_ms unset, so property 7 is not sent.
                if (timeoutProp == null) {
                    timeoutProp = System.getProperty("solid_connection_timeout_ms");
                }
                if (timeoutProp != null) {
                    try {
                        int parsed = Integer.parseInt(timeoutProp);
                        if (parsed >= 0) {
                            exec_timeout_ms = parsed;
                        }
                    } catch (NumberFormatException exception) {
                        /* Do nothing */
                    }
                }
                appinfo = info.getProperty("solid_appinfo", null);
                if (appinfo == null) {
                    appinfo = System.getProperty("solid_appinfo", null);
                }
            }
        } catch (Exception exception) {
            s_AddAndThrowError("08004");
        }
        if (this.username == null || this.username.length() < 1 ||
            password == null ||  password.length() < 1) {
        	s_AddAndThrowError("08004");
        }
        // Read routing needs tf_urls, so a single URL with tc_level set becomes a one-entry list;
        // if that parse fails, the code takes the alternate or single-server path instead.
        if (tc_level > 0 && tf_count == 0) {
            try {
                tf_urls = new SolidUrl[1];
                tf_urls[0] = new SolidUrl(conurl, this.username,password, info);
                tf_count = 1;
            } catch (Exception exception) {
                /* Do nothing */
            }
        }
        // The list path installs callbacks and primary_dbc inside restore_primary_connection, so
        // it returns before the code below does the same for the other paths.
        if (tf_urls != null) {
            restore_tf_connection();
            defaultProp();
            return;
        }
        if (altUrl != null) {
            long time_ms = System.currentTimeMillis();
            // Each round tries the main URL and then the alternate, and each keeps the connection
            // only if checkRole reports primary. With login_timeout_sec 0 there is exactly one
            // round; with 5, rounds repeat until 5000 ms have passed. The last SQLException is
            // rethrown, otherwise 08001.
            do {
                try {
    				isClosed = !getPrimaryConnection(host, port, this.username, password, 0);
    			} catch (SQLException e) {
    				isClosed = true;
    				connectError = e;
    			}
                if (isClosed) {
                    try{
        				isClosed = !getPrimaryConnection(alt_host, alt_port, alt_uid, alt_pwd, 0);
                    } catch (SQLException e) {
        				isClosed = true;
        				connectError = e;
                    }
                }
            } while (login_timeout_sec > 0
                     && (System.currentTimeMillis() - time_ms
                         < login_timeout_sec * 1000)
                     && isClosed);
            if (isClosed) {
                if (connectError != null)
                    throw connectError;
                s_AddAndThrowError("08001");
            }
        } else {
            // ServerConnect
            isClosed = !serverConnect(host, port, this.username, password, login_timeout_sec,  cachesize);
        }
        if (!isClosed)
            defaultProp();
        // Outside list mode the single handle also serves as primary_dbc, so isReadOnly,
        // commit_int and close treat it the same way.
        if (primary_dbc == null)
        	primary_dbc = dbc_;
        if (dbc_ != null) {
        	dbc_.set_role_change_callback(this);
        	dbc_.set_prop_change_callback(this);
        }
    }

    public void finalize() {
        // Stops the standby watcher so that its daemon thread does not outlive this object.
        kill_waiting_thread();
    }

    protected void restore_tf_connection()
	throws SQLException {
        // Reconnects from scratch: primary first, then the secondary and standby only when the
        // primary's role is neither PRIMARY_ALONE nor STANDALONE. The container is created once
        // and reused, so properties collected before a failover are replayed by serverConnect.
        if (tc_connection_properties == null)
            tc_connection_properties = new s_PropContainer();
        restore_primary_connection();
        wait_rollback = false;
        wait_rollback_seen = 0;
        if (primary_dbc != null)
            tc_spoke_id = primary_dbc.get_spoke_id();
        if (primary_dbc != null
            && (primary_dbc.getRole() != TF_HSB_STATE_PRIMARY_ALONE
                && primary_dbc.getRole() != TF_HSB_STATE_STANDALONE)) {
            if (tc_level > 0 && !tc_write_mostly)
                restore_secondary_connection();
            if (tf_level > 0)
                restore_standby_connection();
            // The secondary and standby steps can leave dbc_ null when no server accepted the
            // connection, so the primary becomes the working handle again.
            if (dbc_ == null)
                dbc_ = primary_dbc;
        }
        wait_rollback = false;
        try {
            conProp_ = dbc_.GetConnectPropertyList();
        } catch (SsaException ssaexception) {
            /* empty */
        }
    }

    protected void kill_waiting_thread() {
        // Breaking the standby connection comes first so that the blocked waiting_thread can
        // finish; join then waits for it while s_mutex is held. An interrupt simply ends the wait.
        synchronized (s_mutex) {
            if (waiting_thread == null)
                return;
            if (standby_dbc != null)
                standby_dbc.BreakConnect();
            try {
                waiting_thread.join();
            } catch (InterruptedException interruptedexception) {
                /* empty */
            }
            waiting_thread = null;
        }
    }

    private boolean is_primary(int role) {
        return role == TF_HSB_STATE_PRIMARY_ALONE || role == TF_HSB_STATE_PRIMARY_ACTIVE || role == TF_HSB_STATE_STANDALONE;
    }

    private boolean is_secondary(int role) {
        return role == TF_HSB_STATE_SECONDARY_ACTIVE;
    }

    /**
     * Blocks only while the freshly connected handle reports role 6, so the caller reads a settled
     * role afterwards; errors while waiting are ignored.
     */
    private void wait_switch() {
        if (dbc_.getRole() != TF_HSB_STATE_WAIT)
            return;
        s_TfEv event = new s_TfEv(dbc_, 1);
        try {
            event.WaitForEvent();
        } catch (SsaException ssaexception) {
            /* empty */
        }
        event.done();
    }

    protected void restore_primary_connection()
	throws SQLException {
        SQLException cause = null;
        // Tries tf_urls in order and keeps the first server whose settled role is primary;
        // non-primary servers are disconnected again. If none qualifies, the last SQLException is
        // rethrown, otherwise 08001. Callbacks are installed only on success.
        if (dbc_ != null) {
            try {
                dbc_.Disconnect();
            } catch (SsaException ssaexception) {
                /* empty */
            }
            dbc_ = null;
        }
        isClosed = true;
        for (int i = 0; i < tf_count; i++) {
            SolidUrl solidurl = tf_urls[i];
            int port = solidurl.port;
            String host = solidurl.host;
            String uid = solidurl.uid;
            String pwd = solidurl.pwd;
            try {
                isClosed = !serverConnect(host, port, uid, pwd,
                                          login_timeout_sec, cachesize);
                wait_switch();
                if (is_primary(dbc_.getRole())) {
                    tf_primary_url = solidurl;
                    break;
                }
                try {
                    dbc_.Disconnect();
                } catch (SsaException ssaexception) {
                    /* empty */
                }
                dbc_ = null;
                isClosed = true;
            } catch (SQLException sqlexception) {
                cause = sqlexception;
            }
        }
        if (isClosed) {
            if (cause != null)
                throw cause;
            s_AddAndThrowError("08001");
        }
        dbc_.set_role_change_callback(this);
        dbc_.set_prop_change_callback(this);
        primary_dbc = dbc_;
    }

    protected boolean connect_secondary(SolidUrl solidurl) {
        // The primary's own URL is skipped. On success, true is returned with dbc_ left on the new
        // handle, which is why callers save dbc_ and conProp_ beforehand; any failure returns
        // false.
        if (solidurl.equals(tf_primary_url))
            return false;
        int port = solidurl.port;
        String host = solidurl.host;
        String uid = solidurl.uid;
        String pwd = solidurl.pwd;
        try {
            if (serverConnect(host, port, uid, pwd,
                              login_timeout_sec, cachesize)) {
                wait_switch();
                if (is_secondary(dbc_.getRole()))
                    return true;
                dbc_.Disconnect();
                dbc_ = null;
            }
        } catch (SsaException ssaexception) {
            /* empty */
        } catch (SQLException sqlexception) {
            /* empty */
        }
        return false;
    }

    protected void restore_secondary_connection()
	throws SQLException {
        // connect_secondary overwrites dbc_ and conProp_, so both are saved here and put back
        // afterwards.
        SSA_DBC ssa_dbc = dbc_;
        SSA_PROP prop = conProp_;
        if (secondary_dbc != null) {
            try {
                secondary_dbc.Disconnect();
            } catch (SsaException ssaexception) {
                /* empty */
            }
            secondary_dbc = null;
        }
        tf_secondary_url = null;
        if (tc_spoke_id == 0)
            return;
        try {
            String spoke = tc_spoke[tc_spoke_id];
            int firstSpace = spoke.indexOf(" ", 3);
            int secondSpace = spoke.indexOf(" ", firstSpace + 1);
            String spokeHost;
            String spokePort;
            if (secondSpace != -1) {
                spokeHost = spoke.substring(firstSpace + 1, secondSpace);
                spokePort = spoke.substring(secondSpace + 1);
            } else {
                spokeHost = "localhost";
                spokePort = spoke.substring(firstSpace + 1);
            }
            String spokeUrl = "jdbc:solid://" + spokeHost + ":" + spokePort;
            SolidUrl solidurl = new SolidUrl(spokeUrl, tf_urls[0].uid,
                                             tf_urls[0].pwd, tf_urls[0].info);
            if (connect_secondary(solidurl))
                tf_secondary_url = solidurl;
        } catch (Exception exception) {
            /* empty */
        }
        if (tf_secondary_url == null) {
            for (int i = 0; i < tf_count; i++) {
                if (connect_secondary(tf_urls[i])) {
                    tf_secondary_url = tf_urls[i];
                    break;
                }
            }
        }
        if (dbc_ != null)
            dbc_.set_prop_change_callback(this);
        // It may be null when no secondary connected. dbc_ then stays on the secondary, or null,
        // only for reads with auto-commit off and isolation 1 or below; otherwise the saved handle
        // comes back.
        secondary_dbc = dbc_;
        if (autoCommit_ || tc_write_mostly || transaction_isolation_ > 1)
            dbc_ = ssa_dbc;
        conProp_ = prop;
    }

    protected void restore_standby_connection()
	throws SQLException {
        // Detaches callbacks from the old standby before disconnecting it, so events from that
        // handle no longer reach this object.
        SSA_DBC ssa_dbc = dbc_;
        SSA_PROP prop = conProp_;
        if (standby_dbc != null) {
            try {
                standby_dbc.set_role_change_callback(null);
                standby_dbc.set_prop_change_callback(null);
                standby_dbc.Disconnect();
            } catch (SsaException ssaexception) {
                /* empty */
            }
            standby_dbc = null;
        }
        for (int i = 0; i < tf_count; i++) {
            if (connect_secondary(tf_urls[i])) {
                tf_standby_url = tf_urls[i];
                break;
            }
        }
        // The watcher thread starts only when connect_secondary changed dbc_, and it is a daemon
        // so that it never keeps the JVM alive.
        if (dbc_ != ssa_dbc) {
            waiting_thread = new WaitingThread(dbc_, ssa_dbc, this);
            waiting_thread.setDaemon(true);
            waiting_thread.start();
        }
        standby_dbc = dbc_;
        // Picks the working handle. It is the handle in use on entry unless read routing applies
        // (a secondary exists, auto-commit is off, isolation is at most 1 and the mode is not
        // write-mostly), in which case it is the secondary.
        if (tc_write_mostly || secondary_dbc == null || autoCommit_
            || transaction_isolation_ > 1)
            dbc_ = ssa_dbc;
        else
            dbc_ = secondary_dbc;
        conProp_ = prop;
    }

    // Copies all parameters from the given SolidConnection
    protected SolidConnection(SSA_DBC ssa_dbc, SolidConnection solidconnection)
	throws SQLException {
        
        // Builds a connection on a given handle with the source's settings and shared s_mutex and
        // calendars. The tf and tc fields, primary_dbc and solidPC keep their defaults, so close
        // disconnects ssa_dbc directly.
        dbc_ = ssa_dbc;
        cachesize = solidconnection.cachesize;
        adminonly = solidconnection.adminonly;
        username = solidconnection.username ;
        conurl = solidconnection.conurl ;
        passwd = solidconnection.passwd ;
        productname = solidconnection.productname ;
        productversion = solidconnection.productversion ;
        conProp_ = solidconnection.conProp_;
        autoCommit_ = solidconnection.autoCommit_;
        transaction_isolation_ = solidconnection.transaction_isolation_ ;
        isReadOnly_ = solidconnection.isReadOnly_ ;
        exec_timeout_ms = solidconnection.exec_timeout_ms ;
        login_timeout_sec = solidconnection.login_timeout_sec ;
        isCatalogSupp_ = solidconnection.isCatalogSupp_;
        useCharPadding = solidconnection.useCharPadding;
        appinfo = solidconnection.appinfo;
        timeZoneCalendar = solidconnection.timeZoneCalendar;
        tmpCalendar = solidconnection.tmpCalendar;
        isClosed = solidconnection.isClosed;
        default_transaction_isolation_ = solidconnection.default_transaction_isolation_;
        s_mutex = solidconnection.s_mutex;
        solidPC = null;
    }

    private final boolean serverConnect(String host, int port, String uid, String pwd, int timeout, int st_cachesize)
    throws SQLException {
    
        // Host "localserver" with port 0 gives an n_Dbc that shares s_mutex; any other address
        // gives an s_Dbc with the cache size and appinfo. Either way dbc_ is replaced before
        // Connect is attempted.
        if (host.equalsIgnoreCase("localserver") && port == 0) {
        	// jdbc:solid:localserver 0
            dbc_ = new n_Dbc(uid, pwd, (n_ConnectionStatus) s_mutex);
        } else {
            s_Dbc dbc = new s_Dbc(host, port, uid, pwd, st_cachesize);
            dbc.setAppInfoString(appinfo);
            dbc_ = dbc;
            // Once routing has a read level, a reconnect carries that level and the collected
            // properties along, so the new session continues from the same point.
            if (tc_level > 0 && tc_read_level > 0) {
                s_PropContainer conn_properties = dbc_.get_propsout();
                conn_properties.s_putBigInteger(14002, tc_read_level);
                if (tc_connection_properties != null)
                    conn_properties.s_putProli(15002,
                                               tc_connection_properties);
            }
        }
        try {
            conProp_ = dbc_.GetConnectPropertyList();
            conProp_.SetBooleanProperty(354, 0, adminonly);
            // seconds to milliseconds
            conProp_.SetIntegerProperty(6, 0, timeout * 1000);
            if (exec_timeout_ms != EXEC_TIMEOUT_PROP_UNSET)
                conProp_.SetIntegerProperty(7, 0, exec_timeout_ms);
            // Sends the own address first and then each other listed address once. Connecting to
            // b:2 with list a:1, b:2 sends "b 2" then "a 1".
            if (tf_count > 0) {
                String[] connect_strings = new String[tf_count + 1];
                connect_strings[0] = host + " " + port;
               int i = 1;
                for (int j = 0; j < tf_count; j++) {
                    SolidUrl solidurl = tf_urls[j];
                    int urlPort = solidurl.port;
                    String urlHost = solidurl.host;
                    if (!urlHost.equals(host)
                        || urlPort != port) {
                        connect_strings[i] = urlHost + " " + urlPort;
                        i++;
                    }
                }
                dbc_.set_connect_strings(connect_strings);
            }
            dbc_.Connect(tf_level, tc_level);
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
        }
        // The result is always true; every failure is thrown through s_AddAndThrowError instead.
        return true;
    }

    void do_secondary_reassignment() {
        // If a reassignment is pending, the secondary is rebuilt and given the current
        // auto-commit. Otherwise the secondary's transaction is ended with the latest read level,
        // and the secondary is rebuilt if that fails. All errors are swallowed, and the flag is
        // cleared in every case.
        try {
            if (tc_wait_reassignment) {
                restore_secondary_connection();
                if (secondary_dbc != null)
                    secondary_dbc.GetConnectPropertyList()
			.SetBooleanProperty(9, 0, autoCommit_);
            } else {
                try {
                    secondary_dbc.get_propsout()
			.s_putBigInteger(14002, tc_read_level);
                    secondary_dbc.EndTran(1);
                } catch (SsaException ssaexception) {
                    restore_secondary_connection();
                }
            }
        } catch (SQLException sqlexception) {
            /* empty */
        } catch (SsaException ssaexception) {
            /* empty */
        }
        tc_wait_reassignment = false;
    }

    void defaultProp()
	throws SQLException {
        try {
            // Loads the server defaults right after connecting: auto-commit from 9, default
            // isolation from 157, catalog support from 351 and char padding from 393.
            conProp_ = dbc_.GetConnectPropertyList();
            autoCommit_ = conProp_.GetBooleanProperty(9, 0);
            default_transaction_isolation_ = conProp_.GetIntegerProperty(157, 0);
            isCatalogSupp_ = conProp_.GetBooleanProperty(351, 0);
            useCharPadding = conProp_.GetBooleanProperty(393, 0);
            System.out.println("defaultProp: isCatalogSupp_="+isCatalogSupp_+" useCharPadding="+useCharPadding);
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
        }
    }

    // Determine if the connected server is a primary server
    boolean checkRole()
	throws SQLException {
        // Goes through the normal statement path, so isClosed must already be false. The rollback
        // ends the transaction the query opened, and the finally block closes the statement even
        // when the query fails. Role text starting with PRIMARY or STANDALONE counts as primary.
        PreparedStatement preparedstatement = prepareStatement("SELECT HOTSTANDBY_ROLE()");
        String role;
        try {
            ResultSet resultset = preparedstatement.executeQuery();
            resultset.next();
            role = resultset.getString(1);
            rollback();
        } finally {
            preparedstatement.close();
        }
        return role.startsWith("PRIMARY") || role.startsWith("STANDALONE");
    }

    boolean getPrimaryConnection(String host, int port, String uid, String pwd, int loginTimeOutSec)
	throws SQLException {
        // isClosed is set before checkRole because prepareStatement runs s_Chk. A non-primary
        // server is closed again, and false is returned.
        isClosed =
	    !serverConnect(host, port, uid, pwd, loginTimeOutSec, cachesize);
        if (checkRole())
            return true;
        close();
        return false;
    }

    /*
     * Getters for the primary and secondary DBCs
     */
    SSA_DBC getPrimaryDbc() {
        // Outside list mode the constructor sets this to the single connection handle.
        return primary_dbc;
    }

    SSA_DBC getSecondaryDbc() {
        return secondary_dbc;
    }

    public int getServerCodeBaseInt()
	throws SQLException {
        // s_AddAndThrowError always throws, because it appends to the error chain and s_ChkErrors
        // throws the head; the return after it is never reached.
        s_Chk();
        try {
            conProp_ = dbc_.GetConnectPropertyList();
            return conProp_.GetIntegerProperty(154, 0);
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
            return 0;
        }
    }

    void nosupp()
	throws SQLException {
        s_AddAndThrowError("IM001");
    }

    protected final String getSolidURL() {
        return this.conurl;
    }

    protected final String getSolidUserName() {
        return this.username;
    }

    protected final String getSolidPassWord() {
        return this.passwd;
    }

    protected final int getSolidLoginTimeOutInSeconds() {
        return this.login_timeout_sec;
    }

    protected final String getSolidProductName() {
        return this.productname;
    }

    protected final String getSolidProductVersion() {
        return this.productversion;
    }

    protected final int getSolidDefaultTransactionIsolation()
	throws SQLException {
        /* XXX: no check? throws? */
        return this.default_transaction_isolation_;
    }

    protected void setPC(SolidPooledConnection solidpooledconnection) {
        // A non-null owner changes close: the connection goes back to the pool instead of being
        // disconnected.
        this.solidPC = solidpooledconnection;
    }

    protected void invalidatePhysicalConnection() {
        // Only pooled connections drop their handle and become closed here; a standalone
        // connection just loses its waiting thread.
        kill_waiting_thread();
        if (this.solidPC != null) {
        	this.dbc_ = null;
            this.isClosed = true;
        }
    }

    public void DataTruncWrn(int param, int orig, int trunc) {
        // Data truncated
        
        DataTruncation dt = new DataTruncation(param, false, true, orig, trunc);
        AddWarning(dt);
    }

    void AddWarning(DataTruncation dt) {

        // Appends at the tail so that getWarnings returns warnings in arrival order.
        if (s_firstwarning == null) {
            s_firstwarning = dt;
        } else {
            s_lastwarning.setNextWarning(dt);
        }
        s_lastwarning = dt;
    }

    void s_Chk()
	throws SQLException {
        // Connection alive
        if (dbc_ == null || isClosed) {
            if (wait_rollback)
                s_AddAndThrowExpectRollback();
            s_AddAndThrowError("08003");
        }
    }
    /*
     * get dbc_ (m) 
     */

    final SSA_DBC s_getDbc() {
        return dbc_;
    }

    public void clearWarnings() {

        // Drops the chain by advancing the head until it is null, leaving both head and tail
        // empty.
        s_lastwarning = null;
        for (;;) {
            SQLWarning warning = s_firstwarning;

            if (warning == null) {
                return;
            }
            s_firstwarning = s_firstwarning.getNextWarning();
        }
    }

    public void close()
	throws SQLException {
        // A pooled connection is handed back to its pool and stays connected. For others, a second
        // close raises 08003 because dbc_ is already null.
        synchronized (s_mutex) {
            // A connection that belongs to a connection pool
            if (solidPC != null) {
                solidPC.freeConnection();
                return;
            }
            SolidDriver.println("SolidConnection.close begin ... ", 1);
            if (dbc_ == null) {
                s_AddAndThrowError("08003");
            }
            // The watcher is stopped before the standby is disconnected, because
            // kill_waiting_thread needs standby_dbc to break the thread's connection.
            kill_waiting_thread();
            if (standby_dbc != null) {
                try {
                    standby_dbc.Disconnect();
                } catch (SsaException ssaexception) {
                    /* empty */
                }
                standby_dbc = null;
            }
            if (primary_dbc != null) {
                try {
                    primary_dbc.Disconnect();
                } catch (SsaException ssaexception) {
                    /* empty */
                }
            }
            if (secondary_dbc != null) {
                try {
                    secondary_dbc.Disconnect();
                } catch (SsaException ssaexception) {
                    /* empty */
                }
            }
            // In list mode dbc_ is an alias of primary_dbc or secondary_dbc, which are already
            // disconnected, so it is disconnected separately only when neither exists.
            if (primary_dbc == null && secondary_dbc == null) {
                try {
                    dbc_.Disconnect();
                } catch (SsaException ssaexception) {
                    /* empty */
                }
            } else {
                primary_dbc = null;
                secondary_dbc = null;
            }
            isClosed = true;
            dbc_ = null;
            tc_read_level = 0;
        }
    }

    // commit implementation
    void commit_int()
	throws SQLException {
        // A pending reassignment is settled first. Spoke 0 means no secondary, so the secondary is
        // dropped and statements are told about the switch; otherwise the secondary route is
        // rebuilt.
        s_Chk();
        if (tc_wait_reassignment) {
            if (tc_spoke_id == 0 && secondary_dbc != null) {
                try {
                    secondary_dbc.Disconnect();
                } catch (SsaException ssaexception) {
                    /* empty */
                }
                dbc_ = primary_dbc;
                secondary_dbc = null;
                notify_allocated_statement();
            } else
                do_secondary_reassignment();
        }
        if (wait_rollback)
            s_AddAndThrowExpectRollback();
        try {
            // Commits the primary first, then the secondary with the current read level. If the
            // secondary fails, work moves back to the primary and the secondary is dropped instead
            // of failing the commit. EndTran(0) is used for commit and EndTran(1) for rollback.
            if (primary_dbc != null) {
                primary_dbc.EndTran(0);
                if (secondary_dbc != null) {
                    secondary_dbc.get_propsout().
			  s_putBigInteger(14002, tc_read_level);
                    try {
                        secondary_dbc.EndTran(0);
                        if (!autoCommit_ && transaction_isolation_ <= 1) {
                            dbc_ = secondary_dbc;
                        }
                    } catch (SsaException ssaexception) {
                        dbc_ = primary_dbc;
                        try {
                            secondary_dbc.Disconnect();
                        } catch (SsaException disconnectException) {
                            /* empty */
                        }
                        secondary_dbc = null;
                    }
                }
            } else
                dbc_.EndTran(0);
            tc_wait_reassignment = false;
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
        }
        // If the primary lost its role during the commit, the code tries to reconnect. When no
        // primary is found, wait_rollback makes the next calls report the expect-rollback error.
        if (primary_dbc != null && (tf_level > 0 || tc_level > 0)) {
            if (!is_primary(primary_dbc.getRole())) {
                try {
                    restore_primary_connection();
                    if (!is_primary(primary_dbc.getRole())) {
                        wait_rollback = true;
                        wait_rollback_seen = 0;
                        isClosed = false;
                    }
                } catch (SQLException sqlexception) {
                    wait_rollback = true;
                    wait_rollback_seen = 0;
                }
            }
        }
    }

    public void commit()
	throws SQLException {
        // While a watcher exists, commit holds that thread object's monitor, so nothing else
        // synchronising on the same object can run at the same time.
        if (waiting_thread != null) {
            synchronized (waiting_thread) {
                commit_int();
            }
        } else
            commit_int();
    }

    public Statement createStatement()
    throws SQLException {
        return createStatement(0, 0);
    }

    // Creates the statement
    public Statement createStatement(int resultSetType, int resultSetConcurrency)
    throws SQLException {
    	// Creates the statement without registering it here; notify_allocated_statement only
    	// reaches statements recorded through add_allocated_statement.
    	s_Chk();
        return new SolidStatement(this, resultSetType, resultSetConcurrency);
    }

    public boolean getAutoCommit()
	throws SQLException {
        s_Chk();
        try {
            // Reads the live value from the server instead of trusting the cache, and updates the
            // cache.
            conProp_ = dbc_.GetConnectPropertyList();
            autoCommit_ = conProp_.GetBooleanProperty(9, 0);
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
        }
        return autoCommit_;
    }

    public String getCatalog()
	throws SQLException {
        s_Chk();
        // Connections without catalog support answer null without contacting the server.
        if (!isCatalogSupp_) {
            /* null for DBC's that do not support catalogs */
            return null;
        }
        try {
            conProp_ = dbc_.GetConnectPropertyList();
            return conProp_.GetStringProperty(134, 0);
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
            return null;
        }
    }

    public DatabaseMetaData getMetaData()
	throws SQLException {
        s_Chk();
        return new SolidDatabaseMetaData(this);
    }

    public int getTransactionIsolation()
	throws SQLException {
        s_Chk();
        try {
            // Reads server isolation property 5 and converts it; a server value of 1 returns
            // TRANSACTION_READ_COMMITTED, which is 2.
            conProp_ = dbc_.GetConnectPropertyList();
            transaction_isolation_ = conProp_.GetIntegerProperty(5, 0);
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
        }
        return dbIsoLevelToJava(transaction_isolation_);
    }

    /*
     * Converts a SQL92 isolation level to a JDBC iso level.
     */
    public int dbIsoLevelToJava(int dbLevel) {
        
        // Values outside 0 to 3, including the initial -1, map to -1.
        int jLevel = -1;

        switch (dbLevel) {
	    case 0:
        	// DB READ UNCOMMITED (SQL92) => JAVA READ UNCOMMITED
	        jLevel = TRANSACTION_READ_UNCOMMITTED;
        	break;
	    case 1:
    	    // DB READ COMMITED (SQL92) => JAVA READ COMMITED
	        jLevel = TRANSACTION_READ_COMMITTED;
        	break;
	    case 2:
    	    // DB REP READ (SQL92) => JAVA REP READ
	        jLevel = TRANSACTION_REPEATABLE_READ;
        	break;
	    case 3:
    	    // DB SERIALIZABLE (SQL92) => JAVA SERIALIZABLE
	        jLevel = TRANSACTION_SERIALIZABLE;
        	break;
        }
        return jLevel;
    }

    public Map getTypeMap()
	throws SQLException {
        return null;
    }

    public SQLWarning getWarnings() {
        return s_firstwarning;
    }

    public boolean isClosed() {
        return isClosed;
    }
    
    /* XXX - perhaps add more checks */
    public void set_open() {
        isClosed = false;
    }

    public boolean isReadOnly()
	throws SQLException {
        s_Chk();
        // Reads the flag from the primary handle when one exists, so read routing to the secondary
        // does not affect the answer.
        SSA_DBC ssa_dbc = dbc_;
        if (primary_dbc != null)
            ssa_dbc = primary_dbc;
        try {
            conProp_ = ssa_dbc.GetConnectPropertyList();
            isReadOnly_ = conProp_.GetBooleanProperty(10, 0);
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
        }
        return isReadOnly_;
    }

    public String nativeSQL(String sql) {
    	/* what is the purpose of this function? remove? XXX */
        return sql;
    }

    public CallableStatement prepareCall(String sql)
	throws SQLException {
        return prepareCall(sql, 0, 0);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency)
    throws SQLException {
    	s_Chk();
        return new SolidCallableStatement(this, sql, resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql)
	throws SQLException {
        return prepareStatement(sql, 0, 0);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
    throws SQLException {
    	s_Chk();
        return new SolidPreparedStatement(this, sql, resultSetType, resultSetConcurrency);
    }

    public void rollback()
	throws SQLException {
        // Without tf or tc this is a plain rollback on dbc_ under s_mutex. Otherwise both handles
        // are rolled back, and any failure switches to the reconnect path.
        synchronized (s_mutex) {
            if (tf_level == 0 && tc_level == 0) {
                try {
                    dbc_.EndTran(1);
                } catch (SsaException ssaexception) {
                    s_AddAndThrowError(ssaexception);
                }
                return;
            }
            if (!wait_rollback && primary_dbc != null) {
                try {
                    primary_dbc.EndTran(1);
                } catch (SsaException ssaexception) {
                    wait_rollback = true;
                }
            }
            if (!wait_rollback && secondary_dbc != null) {
                secondary_dbc.get_propsout().
		  s_putBigInteger(14002, tc_read_level);
                try {
                    secondary_dbc.EndTran(1);
                } catch (SsaException ssaexception) {
                    wait_rollback = true;
                }
            }
            // seen records whether the caller already got an expect-rollback error. Reconnects
            // repeat until one succeeds or tf_reconnect_timeout ms have passed; with 10000 and no
            // server reachable, the loop gives up after about 10 s.
            if (wait_rollback) {
                boolean seen = wait_rollback_seen > 0;
                kill_waiting_thread();
                long time_ms = System.currentTimeMillis();
                for (;;) {
                    try {
                        restore_tf_connection();
                        setAutoCommit(autoCommit_);
                    } catch (SQLException sqlexception) {
                        if (time_ms + tf_reconnect_timeout
                            > System.currentTimeMillis())
                            continue;
                    }
                    break;
                }
                // After the loop, a null dbc_ means no server accepted the connection, so 08003 is
                // raised with the elapsed time.
                if (dbc_ == null)
                    s_AddAndThrowError("Cannot reconnect after "
					   + (System.currentTimeMillis() - time_ms)
					   + "ms", "08003",
                                       0);
                // Statements learn about the new handles first. The expect-rollback error is then
                // thrown only if none was delivered before, so the caller hears about the switch
                // exactly through this path.
                notify_allocated_statement();
                if (!seen)
                    s_AddAndThrowExpectRollback();
            } else
                s_Chk();
        }
    }

    public void setAutoCommit(boolean b)
	throws SQLException {
        s_Chk();
        try {
            // In tc mode the value is written to both handles with no equality shortcut; otherwise
            // the server value is read first and an unchanged setting returns early.
            if (tc_level > 0) {
                if (primary_dbc != null)
                    primary_dbc.GetConnectPropertyList()
			.SetBooleanProperty(9, 0, b);
                if (secondary_dbc != null)
                    secondary_dbc.GetConnectPropertyList()
			.SetBooleanProperty(9, 0, b);
            } else {
                conProp_ = dbc_.GetConnectPropertyList();
                autoCommit_ = conProp_.GetBooleanProperty(9, 0);
                if (autoCommit_ == b)
                    return;
                conProp_.SetBooleanProperty(9, 0, b);
            }
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
        }
        autoCommit_ = b;
        // Routing follows the new value. With tc_level 1, isolation 1 and setAutoCommit(false),
        // dbc_ moves to secondary_dbc if one exists; turning auto-commit on moves it back to
        // primary_dbc.
        if (!autoCommit_ && transaction_isolation_ <= 1) {
            if (secondary_dbc != null && secondary_dbc != dbc_
                && !tc_write_mostly)
                dbc_ = secondary_dbc;
        } else if (primary_dbc != null && primary_dbc != dbc_)
            dbc_ = primary_dbc;
    }

    public void setCatalog(String catalog)
	throws SQLException {
        s_Chk();
        // nosupp always throws, so the statement below only runs on catalog-aware connections. The
        // catalog name is appended to the SQL text as given.
        if (!isCatalogSupp_)
            nosupp();
        try {
            SSA_STMT dbcstmt = dbc_.AllocStmt();
            dbcstmt.ExecDirect("set catalog " + catalog, 0);
            dbcstmt.FreeStmt(2);
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
        }
    }

    public void setReadOnly(boolean readOnly)
	throws SQLException {
        s_Chk();
        try {
            // In tc mode property 10 is written on every open handle, not just the current one, so
            // routing switches keep the same setting.
            if (tc_level > 0) {
                if (primary_dbc != null)
                    primary_dbc.GetConnectPropertyList()
			.SetBooleanProperty(10, 0, false);
                if (secondary_dbc != null)
                    secondary_dbc.GetConnectPropertyList()
			.SetBooleanProperty(10, 0, false);
            } else {
                conProp_ = dbc_.GetConnectPropertyList();
                conProp_.SetBooleanProperty(10, 0, false);
            }
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
        }
    }

    public void setConnectionTimeout(int timeout_s)
	throws SQLException {
        s_Chk();
        try {
            // Negative values are clamped, so -5 is stored as 0. It is the same property 7 that
            // serverConnect sets from solid_connection_timeout_ms.
            if (tc_level > 0) {
                if (primary_dbc != null)
                    primary_dbc.GetConnectPropertyList()
			.SetIntegerProperty(7, 0, timeout_s >= 0 ? timeout_s
                                       : 0);
                if (secondary_dbc != null)
                    secondary_dbc.GetConnectPropertyList()
			.SetIntegerProperty(7, 0, timeout_s >= 0 ? timeout_s
                                       : 0);
            } else {
                conProp_ = dbc_.GetConnectPropertyList();
                conProp_.SetIntegerProperty(7, 0, timeout_s >= 0 ? timeout_s
                                            : 0);
            }
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
        }
    }

    public int getConnectionTimeout()
	throws SQLException {
        s_Chk();
        try {
            conProp_ = dbc_.GetConnectPropertyList();
            return conProp_.GetIntegerProperty(7, 0);
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
            return 0;
        }
    }

    public void setTransactionIsolation(int java_isolation)
	throws SQLException {
        s_Chk();
        // Compares against the cached level. The initial -1 maps to -1 and never matches, so the
        // first call always reaches the server.
        if (java_isolation == dbIsoLevelToJava(transaction_isolation_)) {
            return;
        }
        switch (java_isolation) {
        // TRANSACTION_NONE throws directly without going through the error chain, and unknown
        // values raise D1009 through s_InvArg.
        case TRANSACTION_NONE:
            throw new SQLException("TRANSACTION_NONE not supported");
        case TRANSACTION_READ_UNCOMMITTED:
            java_isolation = 0;
            break;
        case TRANSACTION_READ_COMMITTED:
            java_isolation = 1;
            break;
        case TRANSACTION_REPEATABLE_READ:
            java_isolation = 2;
            // Repeatable read and serializable pin work to the primary and set tc_write_mostly,
            // which later calls here never clear.
            if (tc_level > 0) {
                tc_write_mostly = true;
                dbc_ = primary_dbc;
            }
            break;
        case TRANSACTION_SERIALIZABLE:
            java_isolation = 3;
            if (tc_level > 0) {
                tc_write_mostly = true;
                dbc_ = primary_dbc;
            }
            break;
        default:
            s_InvArg();
            break;
        }
        try {
            // In tc mode both handles get the new level. The cache changes only after the server
            // accepted it.
            if (tc_level > 0) {
                if (primary_dbc != null)
                    primary_dbc.GetConnectPropertyList()
			.SetIntegerProperty(5, 0, java_isolation);
                if (secondary_dbc != null)
                    secondary_dbc.GetConnectPropertyList()
			.SetIntegerProperty(5, 0, java_isolation);
            } else {
                conProp_ = dbc_.GetConnectPropertyList();
                conProp_.SetIntegerProperty(5, 0, java_isolation);
            }
            transaction_isolation_ = java_isolation;
        } catch (SsaException ssaexception) {
            s_AddAndThrowError(ssaexception);
        }
    }

    public void setTypeMap(Map map)
	throws SQLException {
        // The map is ignored and only the open check runs; getTypeMap always returns null.
        s_Chk();
    }
    
    /*
     * Resets the connection after the pooled connection has
     * been returned to the pool.
     */
    protected void resetConnection(SolidConnectionResetProps conResetProps) throws SQLException {
        
    	// checks that borrowed connection is cool
        s_Chk();
        // rolls back pending transactions
        rollback();
        // Runs in a fixed order: check, rollback, a query on a fresh statement, then restoring
        // isolation, read-only, auto-commit and catalog. The statement is freed on every failure
        // path before the error propagates.
        SSA_STMT dbcstmt = null;
        try {
            dbcstmt = dbc_.AllocStmt();
            dbcstmt.ExecDirect("select current_catalog()", 256);
        } catch (SsaException ssaexception) {
            try {
                if (dbcstmt != null)
                    dbcstmt.FreeStmt(2);
            } catch (SsaException freeException) {
                /* empty */
            }
            s_AddAndThrowError(ssaexception);
        }
        try {
            setTransactionIsolation(conResetProps.isolation);
            setReadOnly(conResetProps.isReadOnly);
            setAutoCommit(conResetProps.autoCommit);
            if (isCatalogSupp_)
                setCatalog(conResetProps.catalog);
        } catch (SQLException sqlexception) {
            try {
                dbcstmt.FreeStmt(2);
            } catch (SsaException freeException) {
                /* empty */
            }
            throw sqlexception;
        }
        
    	// Restores connection defaults
        try {
            // Failures while resetting timeouts and schema are thrown by s_AddAndThrowError and
            // caught by the outer catch, so they never stop the reset.
            try {
            	dbcstmt.ExecDirect("set idle timeout default", 0);
                dbcstmt.ExecDirect("set lock timeout default", 0);
                dbcstmt.ExecDirect("set optimistic lock timeout default", 0);
                dbcstmt.ExecDirect("set statement maxtime default", 0);
                dbcstmt.ExecDirect("set schema " + conResetProps.schema, 0);
                dbcstmt.FreeStmt(2);
            } catch (SsaException ssaexception) {
                try {
                    dbcstmt.FreeStmt(2);
                } catch (SsaException freeException) {
                    /* empty */
                }
                s_AddAndThrowError(ssaexception);
            }
        } catch (SQLException sqlexception) {
            /* empty */
        }
        // Commits the reset settings and marks the connection usable again for the next borrower.
        commit();
        isClosed = false;
    }

    /*
     * get TimeZone with which the client is running 
     */
    protected Calendar getClientTimeZoneCalendar() {

        // Created lazily in the default time zone. The copy constructor shares the same instance,
        // so copies see the same calendar.
        if (timeZoneCalendar == null) {
            timeZoneCalendar = new GregorianCalendar();
        }
        return timeZoneCalendar;
    }

    protected Calendar getTmpCalendar() {

        // Cleared on every fetch so that callers start without leftover fields. There is only one
        // instance, so a caller must finish with it before the next fetch.
        if (tmpCalendar == null) {
            tmpCalendar = new GregorianCalendar();
        }
        tmpCalendar.clear();
        return tmpCalendar;
    }

    protected String getPrimaryURL() {
        if (tf_primary_url == null)
            return null;
        return tf_primary_url.url;
    }

    protected String getSecondaryURL() {
        if (tf_secondary_url == null)
            return null;
        return tf_secondary_url.url;
    }

    protected String getWorkloadURL() {
        // Reports the primary URL while work runs on the primary, otherwise the secondary URL,
        // which is null when no secondary connected.
        if (dbc_ == primary_dbc)
            return getPrimaryURL();
        return getSecondaryURL();
    }

    void s_AddAndThrowError(String message, String sql_state, int vendCode)
	throws SQLException {
        // While a failover rollback is pending on a live handle, every error is replaced by the
        // expect-rollback error and counted.
        if (dbc_ != null && wait_rollback) {
            message = "Connection switch, some session context may be lost";
            sql_state = "HY000";
            vendCode = TF1_ROLLBACK_EXPECTED;
            wait_rollback_seen++;
        }
        // 08S01 closes the connection and, when pooled, reports a fatal error to the pool so that
        // it is not handed out again.
        if (sql_state.equals("08S01")) {
            kill_waiting_thread();
            if (solidPC != null)
                solidPC.fatalConnectionErrorOccurred();
            isClosed = true;
        }
        if (vendCode == SRV_ERR_THROWOUT) {
            kill_waiting_thread();
            isClosed = true;
        }
        SQLException sqlexception = new SQLException("[Solid JDBC 06.00.1018] "
						        + message,
                                                    sql_state, vendCode);
        DriverManager.println("Error Message: [Solid JDBC 06.00.1018] \nSQLState: "
				  + sql_state + "\n"
				  + "VendorCode: "
				  + vendCode);
        // Appends to the pending chain and throws its head, so the exception thrown can be an
        // earlier one that is still pending.
        if (firsterror == null)
            firsterror = sqlexception;
        else
            lasterror.setNextException(sqlexception);
        lasterror = sqlexception;
        s_ChkErrors();
    }

    void s_AddAndThrowError(SsaException ssaexception)
	throws SQLException {
        // In tf mode a communication error becomes the expect-rollback error, prompting a rollback
        // that reconnects.
        if (tf_level > 0 && ssaexception.errcode == SRV_ERR_COMERROR)
            s_AddAndThrowExpectRollback();
        else
            s_AddAndThrowError(ssaexception.errstr, ssaexception.sqlstate,
                               ssaexception.errcode);
    }

    void hide_rollback_seen() {
        // Lowering the count back to zero makes a later rollback throw the expect-rollback error
        // again after reconnecting.
        wait_rollback_seen--;
    }

    void s_AddAndThrowError(String errorname)
	throws SQLException {
        // Builds the exception from the error name through SolidError, then queues and throws it
        // like the other variants.
        SQLException sqlexception = SolidError.s_Create(errorname);
        DriverManager.println("Error Message: "
				  + sqlexception);
        if (firsterror == null)
            firsterror = sqlexception;
        else
            lasterror.setNextException(sqlexception);
        lasterror = sqlexception;
        s_ChkErrors();
    }

    void s_AddAndThrowExpectRollback()
	throws SQLException {
        // rollback only checks the counter against zero, so bumping it here marks the switch as
        // reported.
        wait_rollback_seen++;
        s_AddAndThrowError("Connection switch, some session context may be lost",
                           "HY000", TF1_ROLLBACK_EXPECTED);
    }

    public void ClearErrors() {

        // Drops the pending chain by advancing the head until it is null.
        lasterror = null;
        for (;;) {
            SQLException sqlexception = firsterror;

            if (sqlexception == null) {
                return;
            }
            firsterror = firsterror.getNextException();
        }
    }

    final void s_ChkErrors()
	throws SQLException {
        // to be used to pass all pending errors
        if (firsterror != null) {
            // Delivers one pending error per call; later ones stay queued for the next throw.
            SQLException sqlexception = firsterror;
            firsterror = sqlexception.getNextException();
            throw sqlexception;
        }
    }

    void s_AddWarning(String errorname)
	throws SQLException {
        // Queues a warning without throwing; getWarnings returns the chain head.
        SQLWarning sqlwarning = SolidError.s_CreateWarning(errorname);
        if (s_firstwarning == null) {
            s_firstwarning = sqlwarning;
        } else {
            s_lastwarning.setNextWarning(sqlwarning);
        }
        s_lastwarning = sqlwarning;
    }

    final void s_InvArg()
	throws SQLException {
        s_AddAndThrowError("D1009");
    }

    public void role_change(int role) {
        // Callbacks are ignored outside tf and tc mode.
        if (tf_level == 0 && tc_level == 0)
            return;
        switch (role) {
            /* stand alone */
        case TF_HSB_STATE_STANDALONE:
            /* primary */
        case TF_HSB_STATE_PRIMARY_ALONE:
            // The peer is gone, so the secondary route must be rebuilt at the next commit, and the
            // standby watcher is no longer needed.
            tc_wait_reassignment = true;
            kill_waiting_thread();
            break;
            /* sync */
        case TF_HSB_STATE_PRIMARY_ACTIVE:
            // The peer is back in sync: the secondary is marked for reassignment and, in tf mode,
            // a fresh standby connection and watcher are set up.
            kill_waiting_thread();
            try {
                if (tc_level > 0)
                    tc_wait_reassignment = true;
                if (tf_level > 0)
                    restore_standby_connection();
            } catch (SQLException sqlexception) {
                /* empty */
            }
            break;
            /* secondary */
        case TF_HSB_STATE_SECONDARY_ACTIVE:
            // The handle called primary has become secondary, so the two handles are swapped and
            // only the new primary delivers role changes. This case then falls through to the
            // waiting cases below.
            if (primary_dbc != null && secondary_dbc != null) {
                SSA_DBC ssa_dbc = primary_dbc;
                primary_dbc = secondary_dbc;
                secondary_dbc = ssa_dbc;
                secondary_dbc.set_role_change_callback(null);
                primary_dbc.set_role_change_callback(this);
                primary_dbc.set_prop_change_callback(this);
                secondary_dbc.set_prop_change_callback(this);
            }
            /* secondary alone, wait */
        case TF_HSB_STATE_SECONDARY_ALONE:
        case TF_HSB_STATE_WAIT:
            kill_waiting_thread();
            // In tf-only mode the working handle is disconnected. In any failover mode
            // wait_rollback is set once, with its counter reset, until rollback reconnects.
            if (tc_level == 0) {
                if (tf_level > 0) {
                    try {
                        dbc_.Disconnect();
                    } catch (SsaException ssaexception) {
                        /* empty */
                    }
                }
            } else
                tc_wait_reassignment = true;
            if ((tf_level > 0 || tc_level > 0) && !wait_rollback) {
                wait_rollback = true;
                wait_rollback_seen = 0;
            }
            break;
        }
    }

    public void new_read_level(long new_read_level)
    {
        // The flag is true only when the level actually changed; for example, 5 after 5 gives
        // false.
        tc_new_read_level = new_read_level != tc_read_level;
        tc_read_level = new_read_level;
    }

    public void new_connection_properties(s_PropContainer properties,
                                          s_Dbc dbc)
    {
        // Mirrors the change onto the other handle as property 15002, so both sessions keep the
        // same settings.
        s_PropContainer other_props = null;
        if (dbc == secondary_dbc && primary_dbc != null)
            other_props = primary_dbc.get_propsout();
        else if (dbc == primary_dbc && secondary_dbc != null)
            other_props = secondary_dbc.get_propsout();
        if (other_props != null)
            other_props.s_putProli(15002, properties);
        Integer integer = properties.s_getLong_as_Integer(1113);
        if (integer != null) {
            int isolation = integer.intValue();
            // Maps the isolation bits to server levels; 0x4 gives 2 and 0x10 gives 3. Dropping
            // from 2 or more to 0 or 1 requests a reassignment so reads can return to the
            // secondary.
            switch (isolation) {
                /* isolation read uncommitted */
            case SQLSRV_TRXISO_READ_UNCOMMITTED:
                tc_wait_reassignment = (tc_wait_reassignment
                                        || transaction_isolation_ >= 2);
                transaction_isolation_ = 0;
                break;
                /* isolation read committed */
            case SQLSRV_TRXISO_READ_COMMITTED:
                tc_wait_reassignment
		    = tc_wait_reassignment || transaction_isolation_ >= 2;
                transaction_isolation_ = 1;
                break;
                /* isolation repeatable read */
            case SQLSRV_TRXISO_REPEATABLE_READ:
                transaction_isolation_ = 2;
                break;
                /* isolation versioning */
            case SQLSRV_TRXISO_VERSIONING:
                /* fall through */
                /* isolation serializable */
            case SQLSRV_TRXISO_SERIALIZABLE:
                transaction_isolation_ = 3;
            }
            // Levels from 0x4 upward, which include serializable and versioning, pin work to the
            // primary.
            if (isolation >= SQLSRV_TRXISO_REPEATABLE_READ && primary_dbc != null)
                dbc_ = primary_dbc;
        }
        integer = properties.s_getLong_as_Integer(1118);
        // A value of 2 in property 1118 also pins work to the primary and requests a reassignment.
        if (integer != null && integer.intValue() == 2
            && primary_dbc != null) {
            dbc_ = primary_dbc;
            tc_wait_reassignment = true;
        }
        tc_connection_properties.putAll(properties);
    }

    public void rebalance(boolean wait)
    {
        tc_wait_reassignment = wait;
    }

    public void new_spoke_id(int spoke_id)
    {
        tc_spoke_id = spoke_id;
    }

    public void new_connectstrings(String[] connectstrings)
    {
        tc_spoke = connectstrings;
    }

    protected void add_allocated_statement(SolidStatement solidstatement) {
        // Outside tf and tc mode no registry is kept, so notify_allocated_statement has nothing to
        // reach.
        if (tf_level == 0 && tc_level == 0)
            return;
        // The first null slot is reused. A full array grows by 10: with 10 entries, the 11th
        // statement lands in slot 10 of a new 20-slot array.
        for (int i = 0; i < allocated_stmts_size; i++) {
            if (allocated_stmts[i] == null) {
                allocated_stmts[i] = solidstatement;
                return;
            }
        }
        SolidStatement[] solidstatements
	    = new SolidStatement[allocated_stmts_size + 10];
        for (int i = 0; i < allocated_stmts_size; i++)
            solidstatements[i] = allocated_stmts[i];
        solidstatements[allocated_stmts_size] = solidstatement;
        for (int i = 1; i < 10; i++)
            solidstatements[allocated_stmts_size + i] = null;
        allocated_stmts = solidstatements;
        allocated_stmts_size += 10;
    }

    protected void del_allocated_statement
	(SolidStatement stmt) {
        // Matches by identity and clears only the first occurrence, leaving a null slot for reuse.
        for (int i = 0; i < allocated_stmts_size; i++) {
            if (allocated_stmts[i] == stmt) {
                allocated_stmts[i] = null;
                return;
            }
        }
    }

    protected void notify_allocated_statement() {
        // Tells each registered statement that the connection switched handles, passing the
        // current levels.
        for (int i = 0; i < allocated_stmts_size; i++) {
            if (allocated_stmts[i] != null)
                allocated_stmts[i].connection_change(tf_level, tc_level);
        }
    }

    public void set_disconnect() {
        isClosed = true;
    }

    /**
     * These JDBC methods are not supported. nosupp always throws IM001, so their return values are
     * never reached; the setClientInfo variants throw SQLClientInfoException directly.
     */
    public void setHoldability(int a) throws SQLException { nosupp(); }
    public int getHoldability() throws SQLException { nosupp(); return 0; }
    public Savepoint setSavepoint() throws SQLException { nosupp(); return null; }
    public Savepoint setSavepoint(String a) throws SQLException { nosupp(); return null; }
    public void rollback(Savepoint a) throws SQLException { nosupp(); }
    public void releaseSavepoint(Savepoint a) throws SQLException { nosupp(); }
    public Statement createStatement(int a, int b, int c) throws SQLException { nosupp(); return null; }
    public PreparedStatement prepareStatement(String a, int b, int c, int d) throws SQLException { nosupp(); return null; }
    public CallableStatement prepareCall(String a, int b, int c, int d) throws SQLException { nosupp(); return null; }
    public PreparedStatement prepareStatement(String a, int b) throws SQLException { nosupp(); return null; }
    public PreparedStatement prepareStatement(String a, int[] b) throws SQLException { nosupp(); return null; }
    public PreparedStatement prepareStatement(String a, String[] b) throws SQLException { nosupp(); return null; }
    public Clob createClob() throws SQLException { nosupp(); return null; }
    public Blob createBlob() throws SQLException { nosupp(); return null; }
    public NClob createNClob() throws SQLException { nosupp(); return null; }
    public SQLXML createSQLXML() throws SQLException { nosupp(); return null; }
    public boolean isValid(int a) throws SQLException { nosupp(); return false; }
    public void setClientInfo(String a, String b) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public void setClientInfo(Properties a) throws SQLClientInfoException { throw new SQLClientInfoException(); }
    public String getClientInfo(String a) throws SQLException { nosupp(); return null; }
    public Properties getClientInfo() throws SQLException { nosupp(); return null; }
    public Array createArrayOf(String a, Object[] b) throws SQLException { nosupp(); return null; }
    public Struct createStruct(String a, Object[] b) throws SQLException { nosupp(); return null; }
    public void setSchema(String a) throws SQLException { nosupp(); }
    public String getSchema() throws SQLException { nosupp(); return null; }
    public void abort(Executor a) throws SQLException { nosupp(); }
    public void setNetworkTimeout(Executor a, int b) throws SQLException { nosupp(); }
    public int getNetworkTimeout() throws SQLException { nosupp(); return 0; }
    public <T> T unwrap(Class<T> a) throws SQLException { nosupp(); return null; }
    public boolean isWrapperFor(Class<?> a) throws SQLException { nosupp(); return false; }
}
