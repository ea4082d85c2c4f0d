/*
 * Builds SQLException and SQLWarning objects whose SQL state is the given code and whose text is a
 * fixed driver prefix followed by the message looked up for that code.
 */
package solid.jdbc;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Map;

final class SolidError {
    private static final Map<String, String> MESSAGES = Map.of(
        "08001", "Unable to connect to the server",
        "08003", "Connection does not exist",
        "08004", "Server rejected the connection: a user name, a password and a URL of the form jdbc:solid://host:port[/user/password] are needed",
        "IM001", "Driver does not support this function",
        "D1009", "Invalid argument value");

    static SQLException s_Create(String errorname) {
        return new SQLException(message(errorname), errorname);
    }

    static SQLWarning s_CreateWarning(String errorname) {
        return new SQLWarning(message(errorname), errorname);
    }

    private static String message(String errorname) {
        // A code missing from the map falls back to the code itself after the prefix.
        return "[Solid JDBC 06.00.1018] " + MESSAGES.getOrDefault(errorname, errorname);
    }
}
