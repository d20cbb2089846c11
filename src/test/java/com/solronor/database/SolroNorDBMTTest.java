/*
 * Checks that SolroNorDBMT loads several datasets across connections in one getDataByMultiThread
 * call and then serves typed values from them. Two SQLite files are built in a temporary folder
 * and registered through a connection file, and three datasets are requested, one of which queries
 * a missing table. The answer lists only the datasets that ran, each with its position in the
 * request, its row count and its field names with type codes. Values are then read by dataset,
 * field and row index, and releaseData empties them.
 */
package com.solronor.database;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SolroNorDBMTTest {

    /**
     * Both values are epoch milliseconds in the JVM's default time zone, the numbers the date
     * getters are expected to return.
     */
    private static final long DAY = Date.valueOf("2024-03-07").getTime();
    private static final long TIME = Timestamp.valueOf("2024-03-07 10:15:30").getTime();

    @TempDir
    Path dir;

    // Creates a SQLite file; dates go in through setDate/setTimestamp, the form the driver reads back.
    private String database(String name, String create, String insert, Object[]... rows) throws Exception {
        // Each call creates its own database file inside the per-test folder.
        String url = "jdbc:sqlite:" + dir.resolve(name);
        try (Connection conn = DriverManager.getConnection(url)) {
            conn.createStatement().execute(create);
            for (Object[] row : rows) {
                // JDBC parameters are numbered from 1, so row[i] is bound at position i + 1.
                try (PreparedStatement ps = conn.prepareStatement(insert)) {
                    for (int i = 0; i < row.length; i++) {
                        ps.setObject(i + 1, row[i]);
                    }
                    ps.executeUpdate();
                }
            }
        }
        return url;
    }

    @Test
    void loadsEveryDatasetThatRunsAndReadsItsTypedValues() throws Exception {
        String sales = database("sales.db",
                "CREATE TABLE t (s VARCHAR(20), i INTEGER, d DOUBLE, l BIGINT, m DECIMAL(10,2), dt DATE, ts TIMESTAMP, b BOOLEAN, n VARCHAR(10))",
                "INSERT INTO t VALUES (?,?,?,?,?,?,?,?,?)",
                new Object[] {"North", 14, 120.5, 9000000000L, 12.34, new Date(DAY), new Timestamp(TIME), true, "x"},
                new Object[] {"South", 9, 98.25, -7L, 0.5, new Date(0), new Timestamp(0), false, null});
        String staff = database("staff.db", "CREATE TABLE u (name VARCHAR(10))", "INSERT INTO u VALUES (?)",
                new Object[] {"Ann"});
        Path conn = dir.resolve("conn.json");
        // The names "sales" and "staff" are the connName values that the request below refers to.
        Files.write(conn, ("[{\"name\":\"sales\",\"type\":\"SQLITE\",\"url\":\"" + sales + "\"},"
                + "{\"name\":\"staff\",\"type\":\"SQLITE\",\"url\":\"" + staff + "\"}]").getBytes(StandardCharsets.UTF_8));

        SolroNorDBMT dbmt = new SolroNorDBMT();
        assertTrue(dbmt.setConnFileName(conn.toString()));
        String info = "[{\"connName\":\"sales\",\"dsList\":[{\"dsName\":\"typed\",\"sql\":\"SELECT * FROM t ORDER BY i DESC\"},"
                + "{\"dsName\":\"broken\",\"sql\":\"SELECT * FROM missing\"}]},"
                + "{\"connName\":\"staff\",\"dsList\":[{\"dsName\":\"people\",\"sql\":\"SELECT name FROM u\"}]}]";
        // The "broken" dataset selects from a table that was never created.
        JSONArray loaded = JSONArray.parseArray(dbmt.getDataByMultiThread(info));

        // Only two entries come back, because the failed "broken" dataset is left out.
        assertEquals(2, loaded.size());
        JSONObject typed = loaded.getJSONObject(0);
        assertEquals("typed", typed.getString("dsName"));
        // index counts datasets across the whole request from 0: typed 0, broken 1, people 2.
        assertEquals(0, typed.getIntValue("index"));
        assertEquals(2, typed.getIntValue("count"));
        StringBuilder fields = new StringBuilder();
        for (Object field : typed.getJSONArray("data")) {
            fields.append(((JSONObject) field).getString("fn")).append(':').append(((JSONObject) field).getIntValue("ft")).append(' ');
        }
        // Expected type codes by column: VARCHAR 1, INTEGER 2, DOUBLE 3, DATE 4, TIMESTAMP 5,
        // BOOLEAN 6, BIGINT 8, DECIMAL 9; the column n is VARCHAR, so it is 1.
        assertEquals("s:1 i:2 d:3 l:8 m:9 dt:4 ts:5 b:6 n:1 ", fields.toString());
        JSONObject people = loaded.getJSONObject(1);
        assertEquals("people", people.getString("dsName"));
        assertEquals(2, people.getIntValue("index"));
        assertEquals(1, people.getIntValue("count"));

        // Getters take dataset, field and row indexes counted from 0; rows follow ORDER BY i DESC,
        // so row 0 is North (14) and row 1 is South (9).
        assertEquals("North", dbmt.getStringValueByIndex(0, 0, 0));
        assertEquals(9, dbmt.getIntValueByIndex(0, 1, 1));
        assertEquals(120.5, dbmt.getDoubleValueByIndex(0, 2, 0));
        assertEquals(9000000000L, dbmt.getLongValueByIndex(0, 3, 0));
        // The DECIMAL 12.34 is read back as the string "12.34".
        assertEquals("12.34", dbmt.getStringValueByIndex(0, 4, 0));
        assertEquals(DAY, dbmt.getDateValueByIndex(0, 5, 0));
        assertEquals(TIME, dbmt.getDateTimeValueByIndex(0, 6, 0));
        assertTrue(dbmt.getBooleanValueByIndex(0, 7, 0));
        assertFalse(dbmt.getBooleanValueByIndex(0, 7, 1));
        // Column n holds "x" in row 0 and SQL NULL in row 1.
        assertFalse(dbmt.getIsNullByIndex(0, 8, 0));
        assertTrue(dbmt.getIsNullByIndex(0, 8, 1));
        // Dataset index 2 still reaches people even though only two datasets loaded, so reads are
        // addressed by position in the request.
        assertEquals("Ann", dbmt.getStringValueByIndex(2, 0, 0));

        dbmt.releaseData();
        // After releaseData, values in every dataset read as null.
        assertTrue(dbmt.getIsNullByIndex(0, 0, 0));
        assertTrue(dbmt.getIsNullByIndex(2, 0, 0));
    }
}
