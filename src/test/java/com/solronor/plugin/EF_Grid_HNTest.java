/*
 * Tests the single-grid plugin: thumbnail caching followed by preview, the script written into the
 * page, and PNG export. GRID's SQL contains a newline and double quotes, so the tests can tell two
 * encodings apart. The page script turns the newline into a space and each double quote into @#,
 * while the export page keeps the SQL as an escaped JavaScript string. exportedPage is shared with
 * the tab and link tests.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EF_Grid_HNTest {

    /**
     * The column sort values "1" and "0" come out as true and false in the page script, and
     * datasource db1 becomes the conn variable.
     */
    static final String GRID = "{\"datasource\":\"db1\",\"sql\":\"select id, name\\nfrom t where k = \\\"x\\\"\","
            + "\"columns\":[{\"id\":\"id\",\"name\":\"ID\",\"width\":\"80\",\"sort\":\"1\"},"
            + "{\"id\":\"name\",\"name\":\"Name\",\"width\":\"120\",\"sort\":\"0\"}]}";

    @TempDir
    Path dir;

    /**
     * Runs an export and returns the page it wrote, read when the code deletes it (the stand-in
     * engine does not render, so the page is the only trace of what was exported); the export
     * must return a PNG 200 px wide.
     */
    static String exportedPage(final Callable<String> export) throws Exception {
        // A lambda can only capture effectively final locals, so the export's return value is
        // stored in this array slot instead.
        final String[] png = new String[1];
        String page = deletedPage(() -> png[0] = export.call());
        assertEquals(200, image(png[0]).getWidth());
        return page;
    }

    @Test
    void thumbnailIsRenderedAndCachedThenPreviewReusesIt() throws Exception {
        assertEquals("failed", EF_Grid_HN.getPluginMixedImage(GRID, "{}", 300, 200, dir.toString(), PLATFORM_OPTION).get("state"));
        Map<String, String> thumb = EF_Grid_HN.getPluginDefaultImage(300, 200, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", thumb.get("state"));
        assertEquals(300, image(thumb.get("imageCode")).getWidth());
        assertTrue(dir.resolve("EF_Grid_HN.png").toFile().exists());
        Map<String, String> preview = EF_Grid_HN.getPluginMixedImage(GRID, "{}", 300, 200, dir.toString(), PLATFORM_OPTION);
        assertEquals("success", preview.get("state"));
        assertEquals("db1", JSONObject.parseObject(preview.get("option")).getString("datasource"));
        // This plugin returns null here, whereas the video plugin echoes the option back.
        assertNull(EF_Grid_HN.getMixedOption(GRID));
    }

    @Test
    void pageSendsTheSqlAndColumnsOfTheOption() throws Exception {
        assertEquals(0, EF_Grid_HN.generatePluginHtml(JS_RESOURCE_PATH, GRID, 300, 200, dir.resolve("g.html").toString(), "{}"));
        String script = script(dir.resolve("g.plugin"));
        assertTrue(script.contains("let conn = 'db1';"));
        // Worked example: select id, name\nfrom t where k = "x" becomes select id, name from t
        // where k = @#x@#.
        assertTrue(script.contains("let sql = \"select id, name from t where k = @#x@#\";"));
        assertTrue(script.contains("var url = \"/efrs/grid/geneData\";"));
        // Each column's id is written as field and its name as title.
        assertTrue(script.contains("\"field\":\"id\"") && script.contains("\"title\":\"Name\""));
        assertTrue(script.contains("\"sort\":true") && script.contains("\"sort\":false"));
    }

    @Test
    void exportWritesTheSqlAsAScriptStringOrGivesErrorWithoutColumns() throws Exception {
        // Declared final so the anonymous Callable below can capture it.
        final String temp = tempPath(dir);
        String page = exportedPage(new Callable<String>() {
            public String call() {
                return EF_Grid_HN.generatePluginPng(JS_RESOURCE_PATH, GRID, 200, 100, temp, 0, 0, PATH_ID);
            }
        });
        // The export page keeps the \n and \" escapes, and a comma and a real newline follow the
        // closing quote.
        assertTrue(page.contains("sql:\"select id, name\\nfrom t where k = \\\"x\\\"\",\n"), page);
        // An option that has sql but no columns makes the export return "error".
        assertEquals("error", EF_Grid_HN.generatePluginPng(JS_RESOURCE_PATH, "{\"sql\":\"s\"}", 200, 100, temp, 0, 0, PATH_ID));
    }
}
