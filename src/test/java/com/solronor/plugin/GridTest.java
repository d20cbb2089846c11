/*
 * Exercises the table plugin with a fixed datasource, SQL text and a two-column definition. The
 * preview call fails until the thumbnail call has rendered an image into the same temp folder.
 * After that, the preview returns that image and the option unchanged. The page job writes a
 * script whose query and column list are checked as text. The export returns a PNG of the
 * requested size and writes a page whose query is checked in two encodings.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class GridTest {

    /**
     * The SQL holds a double quote, a newline and a > so that each output shows how it escapes
     * them.
     */
    private static final String SQL = "select name, \"score\" from t\nwhere id > 1";

    private static final String OPTION = "{\"datasource\":\"demo\",\"sql\":" + JSONObject.toJSONString(SQL) + ","
            + "\"columns\":[{\"id\":\"name\",\"name\":\"Name\",\"width\":\"120\",\"sort\":\"1\"},"
            + "{\"id\":\"score\",\"name\":\"Score\",\"width\":\"80\",\"sort\":\"0\"}]}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAndCachedThenReusedByThePreview() throws Exception {
        String temp = tempPath(dir);
        // No thumbnail exists in this temp folder yet, so the preview reports failed.
        assertEquals("failed", Grid.getPluginMixedImage(OPTION, "{}", 300, 200, temp, PLATFORM_OPTION).get("state"));
        Map<String, String> thumbnail = Grid.getPluginDefaultImage(600, 400, temp, "default", PLATFORM_OPTION);
        assertEquals("{}", thumbnail.get("option"));
        assertEquals(600, image(thumbnail.get("imageCode")).getWidth());
        Map<String, String> preview = Grid.getPluginMixedImage(OPTION, "{}", 300, 200, temp, PLATFORM_OPTION);
        // The preview is 600 wide, not the requested 300, because it reuses the thumbnail rendered
        // above.
        assertEquals(600, image(preview.get("imageCode")).getWidth());
        assertEquals(JSONObject.parseObject(OPTION), JSONObject.parseObject(preview.get("option")));
        assertNull(Grid.getMixedOption(OPTION));
    }

    @Test
    void pageJobWritesTheColumnsAndTheQueryForTheBrowser() throws Exception {
        assertEquals(0, Grid.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/grid.html", "{}"));
        String script = script(dir.resolve("grid.plugin"));
        assertTrue(script.contains("let conn = 'demo';"));
        // In the script the SQL's double quotes become @# and its newline becomes a space.
        assertTrue(script.contains("let sql = \"select name, @#score@# from t where id > 1\";"));
        assertTrue(script.contains("var url = \"/efrs/grid/geneData\";"));
        // The substring skips the 7 characters of "cols: [" and stops before the last ], leaving
        // the column array. In it id becomes field and name becomes title, and sort "1" or "0"
        // becomes true or false.
        JSONArray columns = JSONArray.parseArray(script.substring(script.indexOf("cols: [") + 7, script.lastIndexOf("]")));
        assertEquals(JSONArray.parseArray("[{\"field\":\"name\",\"title\":\"Name\",\"width\":\"120\",\"sort\":true},"
                + "{\"field\":\"score\",\"title\":\"Score\",\"width\":\"80\",\"sort\":false}]"), columns);
        assertEquals(1, Grid.generatePluginHtml(JS_RESOURCE_PATH, "{\"columns\":[]}", 600, 400, dir + "/bad.html", "{}"));
    }

    @Test
    void exportWritesTheQueryAsAScriptStringAndReturnsThePng() throws Exception {
        String temp = tempPath(dir);
        String[] png = new String[1];
        String page = deletedPage(() -> png[0] = Grid.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID));
        assertEquals(300, image(png[0]).getWidth());
        assertEquals(200, image(png[0]).getHeight());
        assertTrue(page.contains("sql:\"select name, \\\"score\\\" from t\\nwhere id > 1\",\n"));
        // The URL form-encodes the query: a space becomes +, a comma %2C, a quote %22, a newline
        // %0A and > becomes %3E.
        assertTrue(page.contains("url: '/efrs/grid/geneData?conn=demo&sql=select+name%2C+%22score%22+from+t%0Awhere+id+%3E+1"));
        assertEquals("error", Grid.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, "missing"));
    }
}
