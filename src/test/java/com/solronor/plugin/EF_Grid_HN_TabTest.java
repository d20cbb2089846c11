/*
 * Tests the three-tab grid plugin: thumbnail caching followed by preview, the tab headers and
 * per-tab script variables in option order, SQL that contains a slash, and export of the first
 * tab. The SQL encodings match the single grid's: newlines become spaces and double quotes become
 * @# in the page script, while the export keeps an escaped JavaScript string.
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

class EF_Grid_HN_TabTest {

    /**
     * The second column's width, 90, differs from the first's 80 so the page test can pick it out,
     * and its sort "1" should become true.
     */
    private static final String COLUMNS = "\"columns\":[{\"id\":\"k\",\"name\":\"K\",\"width\":\"80\",\"sort\":\"0\"},"
            + "{\"id\":\"v\",\"name\":\"V\",\"width\":\"90\",\"sort\":\"1\"}]";

    /**
     * Only tab1's SQL has a newline and quotes; tab2 and tab3 use plain SQL.
     */
    private static final String TABS = "{\"token\":\"t\","
            + "\"tab1\":{\"tabName\":\"One\",\"datasource\":\"db1\",\"sql\":\"select k, v\\nfrom t1 where v = \\\"x\\\"\"," + COLUMNS + "},"
            + "\"tab2\":{\"tabName\":\"Two\",\"datasource\":\"db2\",\"sql\":\"select k from t2\"," + COLUMNS + "},"
            + "\"tab3\":{\"tabName\":\"Three\",\"datasource\":\"db3\",\"sql\":\"select k from t3\"," + COLUMNS + "}}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAndCachedThenPreviewReusesIt() throws Exception {
        // The folder starts empty, so the preview fails until the thumbnail is cached.
        assertEquals("failed", EF_Grid_HN_Tab.getPluginMixedImage(TABS, "{}", 300, 200, dir.toString(), PLATFORM_OPTION).get("state"));
        Map<String, String> thumb = EF_Grid_HN_Tab.getPluginDefaultImage(300, 200, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", thumb.get("state"));
        assertEquals(300, image(thumb.get("imageCode")).getWidth());
        assertTrue(dir.resolve("EF_Grid_HN_Tab.png").toFile().exists());
        Map<String, String> preview = EF_Grid_HN_Tab.getPluginMixedImage(TABS, "{}", 300, 200, dir.toString(), PLATFORM_OPTION);
        // The preview option keeps every tab, including the last one, under its own key.
        assertEquals("Three", JSONObject.parseObject(preview.get("option")).getJSONObject("tab3").getString("tabName"));
        // This plugin returns null from getMixedOption.
        assertNull(EF_Grid_HN_Tab.getMixedOption(TABS));
    }

    @Test
    void pageShowsTheTabsInTheOptionsOrder() throws Exception {
        assertEquals(0, EF_Grid_HN_Tab.generatePluginHtml(JS_RESOURCE_PATH, TABS, 300, 200, dir.resolve("g.html").toString(), "{}"));
        JSONObject page = JSONObject.parseObject(read(dir.resolve("g.plugin")));
        // Only the first header gets the layui-this class, and the headers follow tab1, tab2,
        // tab3.
        assertTrue(page.getString("dom").contains("<li class='layui-this'>One</li><li>Two</li><li>Three</li>"));
        String script = page.getString("script");
        // Four spaces separate a tab's conn and sql declarations; tab1's SQL has been flattened
        // and its quotes replaced.
        assertTrue(script.contains("let conn0 = 'db1';    let sql0 = \"select k, v from t1 where v = @#x@#\";"), script);
        assertTrue(script.contains("let conn1 = 'db2';") && script.contains("let conn2 = 'db3';"));
        // The 90 width stays a string, while sort "1" becomes the boolean true.
        assertTrue(script.contains("\"width\":\"90\"") && script.contains("\"sort\":true"));
    }

    @Test
    void aSlashInTheSqlReachesTheServerAsWritten() throws Exception {
        // The search text occurs only in tab2 (tab3 reads from t3), so only tab2's SQL changes.
        assertEquals(0, EF_Grid_HN_Tab.generatePluginHtml(JS_RESOURCE_PATH, TABS.replace("select k from t2", "select k / 2 from t2"), 300, 200,
                dir.resolve("g.html").toString(), "{}"));
        String script = JSONObject.parseObject(read(dir.resolve("g.plugin"))).getString("script");
        // tab2 is script index 1, and its slash is written as is, without escaping.
        assertTrue(script.contains("let sql1 = \"select k / 2 from t2\";"), script);
    }

    @Test
    void exportShowsTheFirstTabWithItsSqlAsAScriptStringOrGivesErrorWithoutTabs() throws Exception {
        // Declared final so the anonymous Callable can capture it.
        final String temp = tempPath(dir);
        String page = EF_Grid_HNTest.exportedPage(new Callable<String>() {
            public String call() {
                return EF_Grid_HN_Tab.generatePluginPng(JS_RESOURCE_PATH, TABS, 200, 100, temp, 0, 0, PATH_ID);
            }
        });
        // The export shows tab1, keeping the SQL's \n and \" escapes.
        assertTrue(page.contains("sql:\"select k, v\\nfrom t1 where v = \\\"x\\\"\",\n"), page);
        // With no tab objects the export returns "error".
        assertEquals("error", EF_Grid_HN_Tab.generatePluginPng(JS_RESOURCE_PATH, "{\"token\":\"t\"}", 200, 100, temp, 0, 0, PATH_ID));
    }
}
