/*
 * Writes test-run summaries to, and reads them from, the automation_report table of the MySQL
 * database sonardb, using the Sonar host, user, password and port from BaseConfigProperties. Each
 * public method opens its own connection through dbConnection, stores it in the shared connection
 * field, and closes it in a finally block, so calls on one instance must not overlap. SQL errors
 * are printed, not thrown, so callers get an empty or partial list or a skipped insert.
 */
package com.quavalix.base.database.connection;

import com.mysql.cj.jdbc.MysqlDataSource;
import com.quavalix.base.config.BaseConfigProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SonarDB {

    public  String url = BaseConfigProperties.sonarurl;
    public  String username = BaseConfigProperties.sonaruser;
    public  String password = BaseConfigProperties.sonarpwd;
    public int port = BaseConfigProperties.sonarport;

    public Connection connection = null;
    public Statement statement = null;
    public PreparedStatement ps = null;


    /**
     * The url argument is used as a server host name, not a JDBC URL, and the port always comes
     * from the instance field rather than a parameter.
     */
    public Connection dbConnection(String url, String username, String password)
            throws SQLException {
        MysqlDataSource dataSource = new MysqlDataSource();
        dataSource.setServerName(url);
        dataSource.setUser(username);
        dataSource.setPassword(password);
        dataSource.setPortNumber(port);
        connection = dataSource.getConnection();
        return connection;
    }
    /**
     * Returns Project_Name for every report row, in the order the database returns them, with
     * duplicates when a project has several rows.
     */
    public List<String> getProjectsList() throws SQLException {
        ResultSet resultSet = null;
        List<String> projects = new ArrayList<String>();
        try {
            connection = dbConnection(url, username, password);
            statement = connection.createStatement();
            resultSet = statement.executeQuery("SELECT * FROM `sonardb`.`automation_report`");
            resultSet.setFetchSize(100);
            while (resultSet.next()) {
                projects.add(resultSet.getString("Project_Name"));
            }//end of WHILE
        }
        catch (SQLException e) {
            System.out.println( e );
        }
        finally {
            // Resources are closed in reverse order of opening; each null check covers a failure
            // that happened before that resource was created.
            try {
                if (resultSet != null) resultSet.close();
                if (statement != null) statement.close();
                if (connection != null) connection.close();
            } catch (SQLException e) {
                System.out.println( e );
            }
        }
        return projects;
    }

    /**
     * Platform is fixed to BE and the other descriptive columns come from BaseConfigProperties, so
     * only the dates and counts change from call to call.
     */
    public void insertReportingDataIntoDB(Date exec_date, Integer passedCount, Integer failedCount,
                                          Integer skippedCount, Date start_time, Date end_time) throws SQLException {

        String query = "INSERT INTO `sonardb`.`automation_report` " +
                "(`Project_Name`, `Platform`, `Build`, `Environment`, `Component_id`, `Commit_Number`, " +
                "`Branch_Name`, `Execution_Date` , `Total_Cases`, `Passed`, `Failed`, `Skipped`, `Execution_Start_Time`, `Execution_End_Time`) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        try {
            connection = dbConnection(url, username, password);

            // Execution_Date keeps only the day, while the start and end times keep seconds; all
            // three use the JVM default time zone.
            String execution_Date = new SimpleDateFormat("yyyy-MM-dd").format(new Date (exec_date.getTime()));
            String Start_Date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date (start_time.getTime()));
            String End_Date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date (end_time.getTime()));

            ps = connection.prepareStatement(query);

            ps.setString(1, BaseConfigProperties.Project);
            ps.setString(2,"BE");
            ps.setString(3,BaseConfigProperties.Build);
            ps.setString(4,BaseConfigProperties.Environment);
            ps.setString(5,BaseConfigProperties.COMPONENT);
            ps.setString(6,BaseConfigProperties.COMMIT);
            ps.setString(7,BaseConfigProperties.BRANCH);
            ps.setString(8, execution_Date);
            // Total_Cases counts passed plus failed only: 8 passed, 2 failed and 3 skipped store
            // 10. A null count fails on unboxing with a NullPointerException, which the
            // SQLException handler does not catch.
            ps.setInt(9, (passedCount+failedCount));
            ps.setInt(10, passedCount);
            ps.setInt(11, failedCount);
            ps.setInt(12, skippedCount);
            ps.setString(13, Start_Date);
            ps.setString(14, End_Date);

            ps.execute();

        } catch (SQLException e) {
            System.out.println( e );
        }
        finally {
            try {
                if (ps != null) ps.close();
                if (connection != null) connection.close();
            } catch (SQLException e) {
                System.out.println( e );
            }
        }
    }//end of insertReportingDataIntoDB
}
