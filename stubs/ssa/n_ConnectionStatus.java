// Stand-in for the server access library's connection status object, which the driver uses as its lock.
package ssa;

public class n_ConnectionStatus {
}
