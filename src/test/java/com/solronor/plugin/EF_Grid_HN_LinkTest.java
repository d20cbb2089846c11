/*
 * Tests the linked three-tab grid plugin, where a click in a column of one tab reloads another tab
 * with the clicked value put into that tab's SQL. TABS marks tab2 as the target through
 * linkTableIndex "2". The page test reads the second table's generated id from the dom and checks
 * that the reload call uses it, which holds only if the tables are written in option order. Export
 * renders tab1 only and goes through EF_Grid_HNTest.exportedPage.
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

class EF_Grid_HN_LinkTest {

    /**
     * All three tabs share these two columns, k and v.
     */
    private static final String COLUMNS = "\"columns\":[{\"id\":\"k\",\"name\":\"K\",\"width\":\"80\",\"sort\":\"0\"},"
            + "{\"id\":\"v\",\"name\":\"V\",\"width\":\"80\",\"sort\":\"1\"}]";

    // tab1's first column opens tab2 with the row's first value in place of #k#
    static final String TABS = "{\"token\":\"t\","
            + "\"tab1\":{\"tabName\":\"One\",\"datasource\":\"db1\",\"sql\":\"select k, v\\nfrom t1 where v = \\\"x\\\"\"," + COLUMNS
            + ",\"linkTableIndex\":\"2\",\"linkColumnIndex\":\"1\",\"linkValueIndex\":\"1\",\"replacedH\":\"#k#\"},"
            + "\"tab2\":{\"tabName\":\"Two\",\"datasource\":\"db2\",\"sql\":\"select k, v from t2 where k = '#k#'\"," + COLUMNS + "},"
            + "\"tab3\":{\"tabName\":\"Three\",\"datasource\":\"db3\",\"sql\":\"select k, v from t3\"," + COLUMNS + "}}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAndCachedThenPreviewReusesIt() throws Exception {
        // The folder is new for each test, so no thumbnail is cached yet and the preview fails.
        assertEquals("failed", EF_Grid_HN_Link.getPluginMixedImage(TABS, "{}", 300, 200, dir.toString(), PLATFORM_OPTION).get("state"));
        Map<String, String> thumb = EF_Grid_HN_Link.getPluginDefaultImage(300, 200, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", thumb.get("state"));
        assertEquals(300, image(thumb.get("imageCode")).getWidth());
        assertTrue(dir.resolve("EF_Grid_HN_Link.png").toFile().exists());
        Map<String, String> preview = EF_Grid_HN_Link.getPluginMixedImage(TABS, "{}", 300, 200, dir.toString(), PLATFORM_OPTION);
        // The preview option keeps each tab as a nested object under its own key.
        assertEquals("Two", JSONObject.parseObject(preview.get("option")).getJSONObject("tab2").getString("tabName"));
        assertNull(EF_Grid_HN_Link.getMixedOption(TABS));
    }

    @Test
    void pageKeepsTheTabOrderSoTheLinkOpensTheTableItNames() throws Exception {
        assertEquals(0, EF_Grid_HN_Link.generatePluginHtml(JS_RESOURCE_PATH, TABS, 300, 200, dir.resolve("g.html").toString(), "{}"));
        JSONObject page = JSONObject.parseObject(read(dir.resolve("g.plugin")));
        String script = page.getString("script");
        // Script variables are numbered from 0 in tab order, so tab1 becomes conn0 and sql0, with
        // its newline flattened to a space and its double quotes written as @#.
        assertTrue(script.contains("let conn0 = 'db1';    let sql0 = \"select k, v from t1 where v = @#x@#\";"));
        assertTrue(script.contains("let conn1 = 'db2';") && script.contains("let conn2 = 'db3';"));
        // Element 0 is the markup before the first table, so element 2 belongs to tab2; its id
        // runs up to the next single quote.
        String[] tables = page.getString("dom").split("<table id='main_");
        String second = tables[2].substring(0, tables[2].indexOf('\''));
        // The linked SQL is written as it stands: the #k# placeholder and its single quotes are
        // left for the click handler to fill.
        assertTrue(script.contains("let sql=\"select k, v from t2 where k = '#k#'\";"), script);
        // The reload must target tab2's table, the one linkTableIndex names.
        assertTrue(script.contains("table.reload('main_" + second + "'"));
        assertTrue(script.contains("\"event\":\"linkEvent\""));
    }

    @Test
    void exportShowsTheFirstTabWithItsSqlAsAScriptStringOrGivesErrorWithoutTabs() throws Exception {
        // Declared final so the anonymous Callable can capture it.
        final String temp = tempPath(dir);
        String page = EF_Grid_HNTest.exportedPage(new Callable<String>() {
            public String call() {
                return EF_Grid_HN_Link.generatePluginPng(JS_RESOURCE_PATH, TABS, 200, 100, temp, 0, 0, PATH_ID);
            }
        });
        // Only tab1's SQL reaches the export page, with its \n and \" escapes kept.
        assertTrue(page.contains("sql:\"select k, v\\nfrom t1 where v = \\\"x\\\"\",\n"), page);
        // A token with no tab objects makes the export return "error".
        assertEquals("error", EF_Grid_HN_Link.generatePluginPng(JS_RESOURCE_PATH, "{\"token\":\"t\"}", 200, 100, temp, 0, 0, PATH_ID));
    }
}
