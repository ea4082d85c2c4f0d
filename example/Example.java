/*
 * Connects using the URL in the first argument, creates the fruit table if absent, inserts two
 * rows through one prepared statement, prints every row ordered by id, then commits and closes.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class Example {
    public static void main(String[] args) throws Exception {
        Connection connection = DriverManager.getConnection(args[0]);
        // With auto-commit off, nothing is committed until the commit call near the end runs.
        connection.setAutoCommit(false);
        connection.createStatement().execute("create table if not exists fruit(id int, name varchar(20))");
        PreparedStatement insert = connection.prepareStatement("insert into fruit values (?, ?)");
        String[] names = {"apple", "pear"};
        for (int i = 0; i < names.length; i++) {
            // Ids are one-based, so apple gets 1 and pear gets 2.
            insert.setInt(1, i + 1);
            insert.setString(2, names[i]);
            insert.executeUpdate();
        }
        ResultSet resultset = connection.createStatement().executeQuery("select id, name from fruit order by id");
        while (resultset.next())
            System.out.println(resultset.getInt("id") + " " + resultset.getString("name"));
        connection.commit();
        connection.close();
    }
}
