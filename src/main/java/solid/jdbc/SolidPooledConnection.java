/*
 * Wraps one physical SolidConnection as a PooledConnection that hands out a single reusable
 * logical SolidConnection over the same dbc. The first getConnection snapshots the physical
 * settings, and later calls reopen the logical connection and restore that snapshot. setPC gives
 * the logical connection a reference to this object, while freeConnection and
 * fatalConnectionErrorOccurred notify the registered listeners.
 */
package solid.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class SolidPooledConnection implements PooledConnection {
    private final SolidConnection physical;
    private final List<ConnectionEventListener> listeners = new ArrayList<>();
    private SolidConnection logical;
    private SolidConnectionResetProps resetProps;

    public SolidPooledConnection(SolidConnection physical) {
        this.physical = physical;
    }

    public Connection getConnection()
    throws SQLException {
        // The snapshot is taken only once, before the first logical connection exists, so later
        // resets always return to the settings the physical connection had then.
        if (logical == null) {
            resetProps = new SolidConnectionResetProps(physical);
            logical = new SolidConnection(physical.s_getDbc(), physical);
            logical.setPC(this);
        } else {
            logical.set_open();
            logical.resetConnection(resetProps);
        }
        return logical;
    }

    /**
     * Each listener receives its own ConnectionEvent naming this pooled connection; the logical
     * object is kept, so the next getConnection reopens it.
     */
    void freeConnection() {
        logical.set_disconnect();
        for (ConnectionEventListener listener : listeners)
            listener.connectionClosed(new ConnectionEvent(this));
    }

    void fatalConnectionErrorOccurred() {
        for (ConnectionEventListener listener : listeners)
            listener.connectionErrorOccurred(new ConnectionEvent(this));
    }

    public void close()
    throws SQLException {
        if (logical != null)
            logical.invalidatePhysicalConnection();
        physical.close();
    }

    public void addConnectionEventListener(ConnectionEventListener listener) {
        listeners.add(listener);
    }

    public void removeConnectionEventListener(ConnectionEventListener listener) {
        listeners.remove(listener);
    }

    public void addStatementEventListener(StatementEventListener listener) {
    }

    public void removeStatementEventListener(StatementEventListener listener) {
    }
}
