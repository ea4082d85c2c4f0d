// Stand-in for the server access library's callback interface: what a connection is told of hot-standby changes.
package ssa;

public interface SSA_ROLECHANGE {
    void role_change(int role);

    void new_read_level(long read_level);

    void new_connection_properties(s_PropContainer properties, s_Dbc dbc);

    void rebalance(boolean wait);

    void new_spoke_id(int spoke_id);

    void new_connectstrings(String[] connectstrings);
}
