/*
 * Background thread that waits for an event on the standby handle and then breaks the primary
 * connection.
 */
package solid.jdbc;

import ssa.SSA_DBC;
import ssa.SsaException;
import ssa.s_TfEv;

final class WaitingThread extends Thread {
    private final SSA_DBC standby;
    private final SSA_DBC primary;

    WaitingThread(SSA_DBC standby, SSA_DBC primary, SolidConnection connection) {
        this.standby = standby;
        this.primary = primary;
    }

    public void run() {
        s_TfEv event = new s_TfEv(standby, 1);
        // An SsaException from either call is discarded, and done is still called afterwards.
        try {
            event.WaitForEvent();
            primary.BreakConnect();
        } catch (SsaException ssaexception) {
        }
        event.done();
    }
}
