package solid.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SolidDriver implements Driver {
    static final String URL_PREFIX = "jdbc:solid://";
    static final int MAJOR_VERSION = 6;
    static final int MINOR_VERSION = 0;

    static {
        // A registration failure becomes ExceptionInInitializerError, so the class fails to
        // initialize.
        try {
            DriverManager.registerDriver(new SolidDriver());
        } catch (SQLException sqlexception) {
            throw new ExceptionInInitializerError(sqlexception);
        }
    }

    /**
     * The level argument is ignored; every message goes to DriverManager's log.
     */
    static void println(String message, int level) {
        DriverManager.println(message);
    }

    public Connection connect(String url, Properties info)
    throws SQLException {
        // Returning null, not throwing, tells DriverManager to try the next driver.
        if (!acceptsURL(url))
            return null;
        return new SolidConnection(info.getProperty("user"), info.getProperty("password"), url, info, DriverManager.getLoginTimeout());
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return MAJOR_VERSION;
    }

    public int getMinorVersion() {
        return MINOR_VERSION;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger()
    throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
