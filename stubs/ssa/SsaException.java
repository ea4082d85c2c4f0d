// Stand-in for the server access library's error: the engine's error code, text and SQLState.
package ssa;

public class SsaException extends Exception {
    public final int errcode;
    public final String errstr;
    public final String sqlstate;

    public SsaException(int errcode, String errstr, String sqlstate) {
        super(errstr);
        this.errcode = errcode;
        this.errstr = errstr;
        this.sqlstate = sqlstate;
    }
}
