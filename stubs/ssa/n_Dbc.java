// Stand-in for the server access library's in-process server: an H2 session on this JVM's in-memory database.
package ssa;

public class n_Dbc extends s_Dbc {
    public n_Dbc(String user, String pwd, n_ConnectionStatus status) {
        super("jdbc:h2:mem:solid", "localserver 0", user, pwd, 0);
    }
}
