/*
 * Answers DatabaseMetaData questions for one SolidConnection. A handful of answers are fixed
 * constants (forward-only, read-only result sets, no batches, savepoints or generated keys), some
 * come from connection getters and the shared isCatalogSupp_ flag, version numbers are split from
 * a single server code, and isolation levels are translated through the connection's
 * dbIsoLevelToJava. Every other method, including all catalog queries that would return a
 * ResultSet, funnels into the private nosupp helper, which hands the refusal to the connection.
 * The object holds no state besides the connection reference and calls the connection afresh on
 * each request.
 */
package solid.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

public class SolidDatabaseMetaData implements DatabaseMetaData {
    /**
     * Set once by the package-private constructor; every answer is read through it at call time,
     * so nothing is cached here.
     */
    private final SolidConnection conn;

    SolidDatabaseMetaData(SolidConnection conn) {
        this.conn = conn;
    }

    /**
     * conn.nosupp() is invoked first and any SQLException it throws propagates; if it returns,
     * null is returned as type T, inferred from the calling method's declared return type.
     */
    private <T> T nosupp()
    throws SQLException {
        conn.nosupp();
        return null;
    }

    /**
     * Returns the reference passed to the constructor, so repeated calls yield the same object.
     */
    public Connection getConnection() {
        return conn;
    }

    /**
     * URL and user name come straight from the connection's Solid-prefixed getters with no
     * conversion.
     */
    public String getURL() {
        return conn.getSolidURL();
    }

    public String getUserName() {
        return conn.getSolidUserName();
    }

    /**
     * The driver name and version report the product name and version stored on the connection,
     * not the class constants.
     */
    public String getDriverName() {
        return conn.getSolidProductName();
    }

    public String getDriverVersion() {
        return conn.getSolidProductVersion();
    }

    /**
     * Major and minor numbers are SolidDriver's constants, so they always match what the Driver
     * object itself reports.
     */
    public int getDriverMajorVersion() {
        return SolidDriver.MAJOR_VERSION;
    }

    public int getDriverMinorVersion() {
        return SolidDriver.MINOR_VERSION;
    }

    /**
     * The login timeout, in seconds as kept by the connection, is a public method beyond the
     * DatabaseMetaData interface, reachable only through the concrete type.
     */
    public int getLoginTimeout() {
        return conn.getSolidLoginTimeOutInSeconds();
    }

    /**
     * The connection's default level passes through the same dbIsoLevelToJava mapping that
     * supportsTransactionIsolationLevel uses, and any SQLException from either call propagates.
     */
    public int getDefaultTransactionIsolation()
    throws SQLException {
        return conn.dbIsoLevelToJava(conn.getSolidDefaultTransactionIsolation());
    }

    /**
     * The JDBC level constants are single bits (1, 2, 4, 8), so numberOfTrailingZeros turns them
     * into 0, 1, 2, 3; that index goes through dbIsoLevelToJava, and the level counts as supported
     * only if the round trip gives back the same value. For example 4 gives index 2, and the
     * answer is true only when dbIsoLevelToJava(2) returns 4. A level that is not one bit, such as
     * 3, gives index 0 and passes only if index 0 maps to 3; TRANSACTION_NONE (0) gives index 32.
     */
    public boolean supportsTransactionIsolationLevel(int level) {
        return conn.dbIsoLevelToJava(Integer.numberOfTrailingZeros(level)) == level;
    }

    public boolean supportsTransactions() {
        return true;
    }

    /**
     * Reports the connection's current read-only flag rather than a property of the database, and
     * any SQLException from the connection propagates.
     */
    public boolean isReadOnly()
    throws SQLException {
        return conn.isReadOnly();
    }

    /**
     * Product version and the major and minor numbers all derive from one integer from
     * getServerCodeBaseInt: for 604 the version string is "604", major is 604 / 100 = 6 and minor
     * is 604 % 100 = 4. Each method asks the connection again rather than sharing one read.
     */
    public String getDatabaseProductVersion()
    throws SQLException {
        return String.valueOf(conn.getServerCodeBaseInt());
    }

    public int getDatabaseMajorVersion()
    throws SQLException {
        return conn.getServerCodeBaseInt() / 100;
    }

    public int getDatabaseMinorVersion()
    throws SQLException {
        return conn.getServerCodeBaseInt() % 100;
    }

    /**
     * All five catalog questions read the connection's isCatalogSupp_ field, so they always answer
     * alike and change together if the field changes.
     */
    public boolean supportsCatalogsInDataManipulation() {
        return conn.isCatalogSupp_;
    }

    public boolean supportsCatalogsInProcedureCalls() {
        return conn.isCatalogSupp_;
    }

    public boolean supportsCatalogsInTableDefinitions() {
        return conn.isCatalogSupp_;
    }

    public boolean supportsCatalogsInIndexDefinitions() {
        return conn.isCatalogSupp_;
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() {
        return conn.isCatalogSupp_;
    }

    public boolean supportsStoredProcedures() {
        return true;
    }

    /**
     * Only TYPE_FORWARD_ONLY is accepted; the scroll-insensitive and scroll-sensitive types return
     * false.
     */
    public boolean supportsResultSetType(int type) {
        return type == ResultSet.TYPE_FORWARD_ONLY;
    }

    /**
     * Both parts must match: TYPE_FORWARD_ONLY with CONCUR_UPDATABLE, or TYPE_SCROLL_INSENSITIVE
     * with CONCUR_READ_ONLY, each give false.
     */
    public boolean supportsResultSetConcurrency(int type, int concurrency) {
        return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
    }

    /**
     * These optional JDBC features are reported as absent with fixed answers that do not consult
     * the connection.
     */
    public boolean supportsBatchUpdates() {
        return false;
    }

    public boolean supportsSavepoints() {
        return false;
    }

    public boolean supportsNamedParameters() {
        return false;
    }

    public boolean supportsGetGeneratedKeys() {
        return false;
    }

    public boolean supportsMultipleOpenResults() {
        return false;
    }

    /**
     * From here on every method routes through nosupp; the type argument is inferred from each
     * return type, so primitive results such as boolean and int are taken as Boolean or Integer
     * and unboxed on return.
     */
    public boolean allProceduresAreCallable() throws SQLException { return nosupp(); }
    public boolean allTablesAreSelectable() throws SQLException { return nosupp(); }
    public boolean nullsAreSortedHigh() throws SQLException { return nosupp(); }
    public boolean nullsAreSortedLow() throws SQLException { return nosupp(); }
    public boolean nullsAreSortedAtStart() throws SQLException { return nosupp(); }
    public boolean nullsAreSortedAtEnd() throws SQLException { return nosupp(); }
    /**
     * The product name is among the refused calls, even though the driver name above comes from
     * getSolidProductName.
     */
    public String getDatabaseProductName() throws SQLException { return nosupp(); }
    public boolean usesLocalFiles() throws SQLException { return nosupp(); }
    public boolean usesLocalFilePerTable() throws SQLException { return nosupp(); }
    public boolean supportsMixedCaseIdentifiers() throws SQLException { return nosupp(); }
    public boolean storesUpperCaseIdentifiers() throws SQLException { return nosupp(); }
    public boolean storesLowerCaseIdentifiers() throws SQLException { return nosupp(); }
    public boolean storesMixedCaseIdentifiers() throws SQLException { return nosupp(); }
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return nosupp(); }
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return nosupp(); }
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return nosupp(); }
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return nosupp(); }
    public String getIdentifierQuoteString() throws SQLException { return nosupp(); }
    public String getSQLKeywords() throws SQLException { return nosupp(); }
    public String getNumericFunctions() throws SQLException { return nosupp(); }
    public String getStringFunctions() throws SQLException { return nosupp(); }
    public String getSystemFunctions() throws SQLException { return nosupp(); }
    public String getTimeDateFunctions() throws SQLException { return nosupp(); }
    public String getSearchStringEscape() throws SQLException { return nosupp(); }
    public String getExtraNameCharacters() throws SQLException { return nosupp(); }
    public boolean supportsAlterTableWithAddColumn() throws SQLException { return nosupp(); }
    public boolean supportsAlterTableWithDropColumn() throws SQLException { return nosupp(); }
    public boolean supportsColumnAliasing() throws SQLException { return nosupp(); }
    public boolean nullPlusNonNullIsNull() throws SQLException { return nosupp(); }
    public boolean supportsConvert() throws SQLException { return nosupp(); }
    /**
     * The two-argument supportsConvert takes java.sql.Types codes for the source and target types.
     */
    public boolean supportsConvert(int a, int b) throws SQLException { return nosupp(); }
    public boolean supportsTableCorrelationNames() throws SQLException { return nosupp(); }
    public boolean supportsDifferentTableCorrelationNames() throws SQLException { return nosupp(); }
    public boolean supportsExpressionsInOrderBy() throws SQLException { return nosupp(); }
    public boolean supportsOrderByUnrelated() throws SQLException { return nosupp(); }
    public boolean supportsGroupBy() throws SQLException { return nosupp(); }
    public boolean supportsGroupByUnrelated() throws SQLException { return nosupp(); }
    public boolean supportsGroupByBeyondSelect() throws SQLException { return nosupp(); }
    public boolean supportsLikeEscapeClause() throws SQLException { return nosupp(); }
    public boolean supportsMultipleResultSets() throws SQLException { return nosupp(); }
    public boolean supportsMultipleTransactions() throws SQLException { return nosupp(); }
    public boolean supportsNonNullableColumns() throws SQLException { return nosupp(); }
    public boolean supportsMinimumSQLGrammar() throws SQLException { return nosupp(); }
    public boolean supportsCoreSQLGrammar() throws SQLException { return nosupp(); }
    public boolean supportsExtendedSQLGrammar() throws SQLException { return nosupp(); }
    public boolean supportsANSI92EntryLevelSQL() throws SQLException { return nosupp(); }
    public boolean supportsANSI92IntermediateSQL() throws SQLException { return nosupp(); }
    public boolean supportsANSI92FullSQL() throws SQLException { return nosupp(); }
    public boolean supportsIntegrityEnhancementFacility() throws SQLException { return nosupp(); }
    public boolean supportsOuterJoins() throws SQLException { return nosupp(); }
    public boolean supportsFullOuterJoins() throws SQLException { return nosupp(); }
    public boolean supportsLimitedOuterJoins() throws SQLException { return nosupp(); }
    /**
     * Terminology and separator strings are refused as well, so no catalog separator or quoting
     * string is reported through this object.
     */
    public String getSchemaTerm() throws SQLException { return nosupp(); }
    public String getProcedureTerm() throws SQLException { return nosupp(); }
    public String getCatalogTerm() throws SQLException { return nosupp(); }
    public boolean isCatalogAtStart() throws SQLException { return nosupp(); }
    public String getCatalogSeparator() throws SQLException { return nosupp(); }
    public boolean supportsSchemasInDataManipulation() throws SQLException { return nosupp(); }
    public boolean supportsSchemasInProcedureCalls() throws SQLException { return nosupp(); }
    public boolean supportsSchemasInTableDefinitions() throws SQLException { return nosupp(); }
    public boolean supportsSchemasInIndexDefinitions() throws SQLException { return nosupp(); }
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return nosupp(); }
    public boolean supportsPositionedDelete() throws SQLException { return nosupp(); }
    public boolean supportsPositionedUpdate() throws SQLException { return nosupp(); }
    public boolean supportsSelectForUpdate() throws SQLException { return nosupp(); }
    public boolean supportsSubqueriesInComparisons() throws SQLException { return nosupp(); }
    public boolean supportsSubqueriesInExists() throws SQLException { return nosupp(); }
    public boolean supportsSubqueriesInIns() throws SQLException { return nosupp(); }
    public boolean supportsSubqueriesInQuantifieds() throws SQLException { return nosupp(); }
    public boolean supportsCorrelatedSubqueries() throws SQLException { return nosupp(); }
    public boolean supportsUnion() throws SQLException { return nosupp(); }
    public boolean supportsUnionAll() throws SQLException { return nosupp(); }
    /**
     * Whether cursors and statements survive commit and rollback is not reported.
     */
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return nosupp(); }
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return nosupp(); }
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return nosupp(); }
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return nosupp(); }
    /**
     * The getMax limits return int and are refused like the boolean queries, so no limit is
     * reported.
     */
    public int getMaxBinaryLiteralLength() throws SQLException { return nosupp(); }
    public int getMaxCharLiteralLength() throws SQLException { return nosupp(); }
    public int getMaxColumnNameLength() throws SQLException { return nosupp(); }
    public int getMaxColumnsInGroupBy() throws SQLException { return nosupp(); }
    public int getMaxColumnsInIndex() throws SQLException { return nosupp(); }
    public int getMaxColumnsInOrderBy() throws SQLException { return nosupp(); }
    public int getMaxColumnsInSelect() throws SQLException { return nosupp(); }
    public int getMaxColumnsInTable() throws SQLException { return nosupp(); }
    public int getMaxConnections() throws SQLException { return nosupp(); }
    public int getMaxCursorNameLength() throws SQLException { return nosupp(); }
    public int getMaxIndexLength() throws SQLException { return nosupp(); }
    public int getMaxSchemaNameLength() throws SQLException { return nosupp(); }
    public int getMaxProcedureNameLength() throws SQLException { return nosupp(); }
    public int getMaxCatalogNameLength() throws SQLException { return nosupp(); }
    public int getMaxRowSize() throws SQLException { return nosupp(); }
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return nosupp(); }
    public int getMaxStatementLength() throws SQLException { return nosupp(); }
    public int getMaxStatements() throws SQLException { return nosupp(); }
    public int getMaxTableNameLength() throws SQLException { return nosupp(); }
    public int getMaxTablesInSelect() throws SQLException { return nosupp(); }
    public int getMaxUserNameLength() throws SQLException { return nosupp(); }
    /**
     * Queries about how transactions and data definition statements interact are refused.
     */
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return nosupp(); }
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return nosupp(); }
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return nosupp(); }
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return nosupp(); }
    /**
     * Queries that would return a ResultSet describing procedures, tables, columns, keys and types
     * are all refused; the String arguments are the catalog, schema pattern and name pattern in
     * JDBC order.
     */
    public ResultSet getProcedures(String a, String b, String c) throws SQLException { return nosupp(); }
    public ResultSet getProcedureColumns(String a, String b, String c, String d) throws SQLException { return nosupp(); }
    public ResultSet getTables(String a, String b, String c, String[] d) throws SQLException { return nosupp(); }
    public ResultSet getSchemas() throws SQLException { return nosupp(); }
    public ResultSet getCatalogs() throws SQLException { return nosupp(); }
    public ResultSet getTableTypes() throws SQLException { return nosupp(); }
    public ResultSet getColumns(String a, String b, String c, String d) throws SQLException { return nosupp(); }
    public ResultSet getColumnPrivileges(String a, String b, String c, String d) throws SQLException { return nosupp(); }
    public ResultSet getTablePrivileges(String a, String b, String c) throws SQLException { return nosupp(); }
    /**
     * For getBestRowIdentifier, d is the scope and e whether nullable columns are allowed.
     */
    public ResultSet getBestRowIdentifier(String a, String b, String c, int d, boolean e) throws SQLException { return nosupp(); }
    public ResultSet getVersionColumns(String a, String b, String c) throws SQLException { return nosupp(); }
    public ResultSet getPrimaryKeys(String a, String b, String c) throws SQLException { return nosupp(); }
    public ResultSet getImportedKeys(String a, String b, String c) throws SQLException { return nosupp(); }
    public ResultSet getExportedKeys(String a, String b, String c) throws SQLException { return nosupp(); }
    public ResultSet getCrossReference(String a, String b, String c, String d, String e, String f) throws SQLException { return nosupp(); }
    public ResultSet getTypeInfo() throws SQLException { return nosupp(); }
    public ResultSet getIndexInfo(String a, String b, String c, boolean d, boolean e) throws SQLException { return nosupp(); }
    /**
     * The visibility and detection queries take a result set type as their int argument.
     */
    public boolean ownUpdatesAreVisible(int a) throws SQLException { return nosupp(); }
    public boolean ownDeletesAreVisible(int a) throws SQLException { return nosupp(); }
    public boolean ownInsertsAreVisible(int a) throws SQLException { return nosupp(); }
    public boolean othersUpdatesAreVisible(int a) throws SQLException { return nosupp(); }
    public boolean othersDeletesAreVisible(int a) throws SQLException { return nosupp(); }
    public boolean othersInsertsAreVisible(int a) throws SQLException { return nosupp(); }
    public boolean updatesAreDetected(int a) throws SQLException { return nosupp(); }
    public boolean deletesAreDetected(int a) throws SQLException { return nosupp(); }
    public boolean insertsAreDetected(int a) throws SQLException { return nosupp(); }
    /**
     * Queries on user-defined types, supertypes and attributes are refused.
     */
    public ResultSet getUDTs(String a, String b, String c, int[] d) throws SQLException { return nosupp(); }
    public ResultSet getSuperTypes(String a, String b, String c) throws SQLException { return nosupp(); }
    public ResultSet getSuperTables(String a, String b, String c) throws SQLException { return nosupp(); }
    public ResultSet getAttributes(String a, String b, String c, String d) throws SQLException { return nosupp(); }
    /**
     * Holdability and JDBC version queries are also refused, so no JDBC level is stated through
     * this object.
     */
    public boolean supportsResultSetHoldability(int a) throws SQLException { return nosupp(); }
    public int getResultSetHoldability() throws SQLException { return nosupp(); }
    public int getJDBCMajorVersion() throws SQLException { return nosupp(); }
    public int getJDBCMinorVersion() throws SQLException { return nosupp(); }
    public int getSQLStateType() throws SQLException { return nosupp(); }
    public boolean locatorsUpdateCopy() throws SQLException { return nosupp(); }
    public boolean supportsStatementPooling() throws SQLException { return nosupp(); }
    public RowIdLifetime getRowIdLifetime() throws SQLException { return nosupp(); }
    public ResultSet getSchemas(String a, String b) throws SQLException { return nosupp(); }
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return nosupp(); }
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return nosupp(); }
    /**
     * Client info, function and pseudo-column listings are refused.
     */
    public ResultSet getClientInfoProperties() throws SQLException { return nosupp(); }
    public ResultSet getFunctions(String a, String b, String c) throws SQLException { return nosupp(); }
    public ResultSet getFunctionColumns(String a, String b, String c, String d) throws SQLException { return nosupp(); }
    public ResultSet getPseudoColumns(String a, String b, String c, String d) throws SQLException { return nosupp(); }
    public boolean generatedKeyAlwaysReturned() throws SQLException { return nosupp(); }
    /**
     * unwrap and isWrapperFor are refused too, so this object cannot be unwrapped through the
     * Wrapper interface.
     */
    public <T> T unwrap(Class<T> a) throws SQLException { return nosupp(); }
    public boolean isWrapperFor(Class<?> a) throws SQLException { return nosupp(); }
}
