/*
 * Snapshots a SolidConnection's transaction isolation, read-only flag, auto-commit mode, catalog
 * and current schema once, at construction, into final fields that never change afterwards.
 */
package solid.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

final class SolidConnectionResetProps {
    final int isolation;
    final boolean isReadOnly;
    final boolean autoCommit;
    final String catalog;
    final String schema;

    SolidConnectionResetProps(SolidConnection connection)
    throws SQLException {
        isolation = connection.getTransactionIsolation();
        isReadOnly = connection.isReadOnly();
        autoCommit = connection.getAutoCommit();
        catalog = connection.getCatalog();
        Statement statement = connection.createStatement();
        // The schema comes from a query instead, taken as the first column of its first row.
        ResultSet resultset = statement.executeQuery("select current_schema");
        resultset.next();
        schema = resultset.getString(1);
        statement.close();
    }
}
