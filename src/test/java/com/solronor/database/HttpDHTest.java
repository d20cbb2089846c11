/*
 * Runs HttpDH against a local HTTP data service that is started once for the whole class as a
 * separate Java process serving a two-row JSON file. startService writes the data, picks a port,
 * launches the process and stores the base URL, and each test adds its own query parameters to
 * that URL; stopService ends the process after all tests. The tests cover named connections read
 * from a file, connection checks, table listing of an encrypted answer, row-by-row reading through
 * open and next, and paged previews.
 */
package com.solronor.database;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HttpDHTest {

    @TempDir
    static Path dir;

    static Process service;
    static String base;

    /**
     * Port 0 lets the operating system choose an unused port, and the socket is closed on return
     * so that the service can bind that port.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    // Starts the stand-in data service (stubs/HttpDataService.java) on a free port and waits for its ready line.
    @BeforeAll
    static void startService() throws Exception {
        Path data = dir.resolve("data.json");
        Files.write(data, "{\"code\":0,\"rows\":[{\"region\":\"North\",\"orders\":14},{\"region\":\"South\",\"orders\":9}]}"
                .getBytes(StandardCharsets.UTF_8));
        int port = freePort();
        // The launcher of the JVM running the tests is used, and it is handed a .java source path,
        // which it compiles and runs as a single-file program.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Error output is merged into the stream read below, so the first readLine waits until the
        // process prints anything at all or exits.
        service = new ProcessBuilder(java, "stubs/HttpDataService.java", String.valueOf(port), data.toString())
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(service.getInputStream(), StandardCharsets.UTF_8));
        // readLine returns null only when the process ends without printing a line.
        assertNotNull(out.readLine(), "the data service did not start");
        // Everything after "?" is supplied per test, e.g. base + "tableKey=rows" selects the
        // "rows" array of the served JSON.
        base = "http://127.0.0.1:" + port + "/sales?";
    }

    @AfterAll
    static void stopService() {
        service.destroy();
    }

    /**
     * Every connected helper registers its URL under the name "sales" and fails the test at once
     * if connect returns false.
     */
    private static HttpDH connected(String params) {
        HttpDH dh = new HttpDH();
        assertTrue(dh.connect("sales", base + params));
        return dh;
    }

    @Test
    void registersConnectionsFromAFile() throws Exception {
        Path conn = dir.resolve("conn.json");
        Files.write(conn, "[{\"name\":\"a\",\"url\":\"http://h/a?x=1\"},{\"name\":\"b\",\"url\":\"http://h/b?x=2\"}]"
                .getBytes(StandardCharsets.UTF_8));
        HttpDH dh = new HttpDH();
        assertTrue(dh.setConnFileName(conn.toString()));
        assertEquals("http://h/a?x=1", dh.getConnURL("a"));
        assertEquals("http://h/b?x=2", dh.getConnURL("b"));
        assertNull(dh.getConnURL("c"));
        // A connection file that does not exist makes setConnFileName return false.
        assertFalse(new HttpDH().setConnFileName(dir.resolve("missing.json").toString()));
    }

    @Test
    void testsAConnection() throws Exception {
        assertTrue(HttpDH.testConnection("HTTP", base + "tableKey=rows", null, null));
        // freePort hands back a port that nothing listens on, so this check is expected to fail.
        assertFalse(HttpDH.testConnection("HTTP", "http://127.0.0.1:" + freePort() + "/sales?tableKey=rows", null, null));
    }

    @Test
    void listsTheTableOfAnEncryptedAnswer() {
        // encrypt=1 asks the service for an encrypted answer; the listing is a JSON array holding
        // the tableKey when the data has that key, so "rows" is listed and "cols" gives "[]".
        assertEquals("[\"rows\"]", HttpDH.getTableName("HTTP", base + "encrypt=1&tableKey=rows", null, null));
        assertEquals("[]", HttpDH.getTableName("HTTP", base + "encrypt=1&tableKey=cols", null, null));
    }

    // Finds the column by name, as columns are counted in the key order of the first row.
    private static String value(HttpDH dh, String name) {
        for (int field = 1; field <= dh.getFieldCount(); field++) {
            if (name.equals(dh.getFieldNameByIndex(field))) {
                assertEquals(1, dh.getFieldTypeByIndex(field));
                return dh.getValueByIndex(field, 1);
            }
        }
        return null;
    }

    @Test
    void readsRowsAsTheEngineDoes() {
        // The same reads are run once over a plain request and once with requestType=POST plus an
        // extra user parameter, and both must give identical rows.
        for (String params : new String[] {"tableKey=rows", "requestType=POST&user=ann&tableKey=rows"}) {
            HttpDH dh = connected(params);
            assertTrue(dh.open("select", 100));
            assertEquals(2, dh.getFieldCount());
            assertTrue(dh.next());
            assertEquals("North", value(dh, "region"));
            assertEquals("14", value(dh, "orders"));
            assertTrue(dh.next());
            assertEquals("South", value(dh, "region"));
            assertEquals("9", value(dh, "orders"));
            // After the second and last row, next returns false.
            assertFalse(dh.next());
            // After disConnect, next is expected to start again at the first row, so the loaded
            // rows must still be readable once the connection is closed.
            assertTrue(dh.disConnect());
            assertTrue(dh.next());
            assertEquals("North", value(dh, "region"));
        }
    }

    @Test
    void previewsTheFirstRows() {
        HttpDH dh = connected("tableKey=rows");
        // The last argument caps the rows: 1 returns only North, while 5 exceeds the two rows and
        // returns both, with values such as "9" as strings.
        List<Map<String, Object>> one = dh.getResultsByPage("sales", "select", 1);
        assertEquals(1, one.size());
        assertEquals("North", one.get(0).get("region"));
        List<Map<String, Object>> all = dh.getResultsByPage("sales", "select", 5);
        assertEquals(2, all.size());
        assertEquals("9", all.get(1).get("orders"));
    }
}
