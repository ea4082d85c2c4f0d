// Stand-in for the server access library's failover event: waits until the server's role changes or the link is broken.
package ssa;

public class s_TfEv {
    private final s_Dbc dbc;

    public s_TfEv(SSA_DBC dbc, int event) {
        this.dbc = (s_Dbc) dbc;
    }

    public void WaitForEvent() throws SsaException {
        int role = dbc.getRole();
        while (dbc.pause() == role) {
        }
    }

    public void done() {
    }
}
