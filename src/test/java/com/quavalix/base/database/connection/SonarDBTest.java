/*
 * Inserts one report row with known counts and times, reads it back over its own connection to
 * check each column in order, then checks that a wrong password makes both SonarDB methods print
 * the error and return.
 */
package com.quavalix.base.database.connection;

import com.quavalix.base.config.BaseConfigProperties;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.testng.annotations.Test;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

/**
 * Runs against the MariaDB that scripts/start-db.sh starts.
 */
public class SonarDBTest {
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Test
    public void insertWritesOneRowThatGetProjectsListReads() throws Exception {
        // Drops the milliseconds, as the stored times are compared at second precision: 12345 ms
        // becomes 12000.
        Date start = new Date(System.currentTimeMillis() / 1000 * 1000);
        // Ninety seconds later, so the start and end pair picks out this run's row.
        Date end = new Date(start.getTime() + 90_000);
        SonarDB db = new SonarDB();

        db.insertReportingDataIntoDB(start, 8, 2, 3, start, end);

        try (Connection connection = new SonarDB().dbConnection(db.url, db.username, db.password);
             PreparedStatement ps = connection.prepareStatement("SELECT * FROM sonardb.automation_report "
                     + "WHERE Execution_Start_Time = ? AND Execution_End_Time = ?")) {
            ps.setString(1, time.format(start));
            ps.setString(2, time.format(end));
            ResultSet row = ps.executeQuery();
            assertTrue(row.next());
            // Expected columns in table order; the total, 10, is passed 8 plus failed 2, without
            // the 3 skipped.
            Object[] columns = {BaseConfigProperties.Project, "BE", BaseConfigProperties.Build,
                    BaseConfigProperties.Environment, BaseConfigProperties.COMPONENT, BaseConfigProperties.COMMIT,
                    BaseConfigProperties.BRANCH, new SimpleDateFormat("yyyy-MM-dd").format(start), 10, 8, 2, 3,
                    time.format(start), time.format(end)};
            for (int i = 0; i < columns.length; i++) {
                // Compared as strings so numbers and times match their stored text; the column
                // name is the failure message.
                assertEquals(row.getString(i + 1), String.valueOf(columns[i]), row.getMetaData().getColumnName(i + 1));
            }
            // Exactly one row may match the pair of times.
            assertFalse(row.next());
        }

        assertTrue(new SonarDB().getProjectsList().contains(BaseConfigProperties.Project));
    }

    @Test
    public void wrongPasswordIsPrintedAndBothMethodsReturn() throws Exception {
        SonarDB db = new SonarDB();
        db.password = "wrong";
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            db.insertReportingDataIntoDB(new Date(), 1, 0, 0, new Date(), new Date());
            List<String> projects = db.getProjectsList();
            assertTrue(projects.isEmpty());
        } finally {
            System.setOut(out);
        }
        // Limit -1 keeps trailing empty pieces, so three pieces mean the text appears exactly
        // twice, once per method: "a X b X" splits into "a ", " b " and "".
        assertEquals(printed.toString().split("Access denied for user", -1).length, 3, printed.toString());
    }
}
