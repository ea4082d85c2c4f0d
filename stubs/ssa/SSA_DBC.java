// Stand-in for the server access library's connection interface; s_Dbc and n_Dbc implement it over H2.
package ssa;

public interface SSA_DBC {
    void Connect(int tf_level, int tc_level) throws SsaException;

    void Disconnect() throws SsaException;

    void BreakConnect();

    void EndTran(int type) throws SsaException;

    SSA_STMT AllocStmt() throws SsaException;

    SSA_PROP GetConnectPropertyList() throws SsaException;

    int getRole();

    int get_spoke_id();

    s_PropContainer get_propsout();

    void set_connect_strings(String[] connect_strings);

    void set_role_change_callback(SSA_ROLECHANGE callback);

    void set_prop_change_callback(SSA_ROLECHANGE callback);
}
