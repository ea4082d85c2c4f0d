/*
 * Parses a connection URL into host, port and optional login; e.g. the remainder "h:1234/u/p"
 * gives host h, port 1234, uid u, pwd p.
 */
package solid.jdbc;

import java.util.Properties;

final class SolidUrl {
    final String url;
    final String host;
    final int port;
    final String uid;
    final String pwd;
    final Properties info;

    SolidUrl(String url, String uid, String pwd, Properties info) {
        this.url = url;
        this.info = info;
        String rest = url.substring(SolidDriver.URL_PREFIX.length());
        String address = rest.split("[,/]")[0];
        // The last colon splits host from port; a remainder without a colon makes substring throw.
        int colon = address.lastIndexOf(':');
        host = address.substring(0, colon);
        port = Integer.parseInt(address.substring(colon + 1));
        int slash = rest.indexOf('/');
        // The limit of -1 keeps empty fields, so "/u/" sets pwd to an empty string instead of the
        // argument.
        String[] login = slash < 0 ? new String[0] : rest.substring(slash + 1).split("/", -1);
        this.uid = login.length > 0 ? login[0] : uid;
        this.pwd = login.length > 1 ? login[1] : pwd;
    }
}
