/*
 * Checks the line plugin, which pivots three comma lists into a category axis and one line series
 * per series name. Stacking, area fill, smoothing and labels are set from flat keys. assertBuilt
 * runs on the output of the page job, the data job and the export. The value lists "", "0" and
 * "0,0,0,0" make each job refuse: the page and data jobs return 1, and the export returns error.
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

class LineTest {

    /**
     * Mon,Mon,Tue,Tue by Email,Ads,Email,Ads with 10,20,30,40 gives the axis [Mon,Tue], Email
     * [10,30] and Ads [20,40].
     */
    private static final String OPTION = "{\"legend\":[{\"data\":[]}],\"xAxis\":[{\"type\":\"category\",\"data\":[]}],"
            + "\"yAxis\":[{\"type\":\"value\"}],\"series\":[{\"type\":\"line\"}],"
            + "\"categoryData\":\"Mon,Mon,Tue,Tue\",\"seriesData\":\"Email,Ads,Email,Ads\",\"valueData\":\"10,20,30,40\","
            + "\"isStack\":\"stack\",\"chartType\":\"areaStyle\",\"smooth\":\"true\",\"labelShow\":\"true\"}";

    @TempDir
    Path dir;

    private static void assertBuilt(JSONObject option) {
        assertEquals(JSONArray.parseArray("[\"Mon\",\"Tue\"]"), option.getJSONArray("xAxis").getJSONObject(0).getJSONArray("data"));
        JSONArray series = option.getJSONArray("series");
        JSONObject email = series.getJSONObject(0);
        assertEquals("Email", email.getString("name"));
        assertEquals("line", email.getString("type"));
        assertEquals(JSONArray.parseArray("[\"10\",\"30\"]"), email.getJSONArray("data"));
        assertEquals("Ads", series.getJSONObject(1).getString("name"));
        assertEquals(JSONArray.parseArray("[\"20\",\"40\"]"), series.getJSONObject(1).getJSONArray("data"));
        assertTrue(email.getBoolean("smooth"));
        // isStack set to stack gives each series one fixed stack name, and chartType areaStyle
        // adds an empty areaStyle object.
        assertEquals("{}", email.getString("areaStyle"));
        assertEquals("总量", email.getString("stack"));
        assertTrue(email.getJSONObject("label").getBoolean("show"));
    }

    @Test
    void thumbnailIsRenderedAndCachedThenReusedByThePreview() throws Exception {
        String temp = tempPath(dir);
        Map<String, String> thumbnail = Line.getPluginDefaultImage(600, 400, temp, "default", PLATFORM_OPTION);
        assertEquals(600, image(thumbnail.get("imageCode")).getWidth());
        String designed = "{\"legend\":[{\"data\":[\"a\"]}],\"xAxis\":[{\"data\":[\"x\"]}],"
                + "\"series\":[{\"label\":{\"show\":true,\"color\":\"red\"}}]}";
        Map<String, String> preview = Line.getPluginMixedImage(designed, OPTION, 300, 200, temp, PLATFORM_OPTION);
        // The preview is 400 high, taken from the thumbnail, not the requested 200.
        assertEquals(400, image(preview.get("imageCode")).getHeight());
        JSONObject option = JSONObject.parseObject(preview.get("option"));
        assertEquals("Email,Ads,Email,Ads", option.getString("seriesData"));
        // The designed series label's color and show come back as top-level labelColor and
        // labelShow, and the series and axis data are dropped.
        assertEquals("red", option.getString("labelColor"));
        assertTrue(option.getBoolean("labelShow"));
        assertNull(option.get("series"));
        assertNull(option.getJSONArray("xAxis").getJSONObject(0).get("data"));

        JSONObject mixed = JSONObject.parseObject(Line.getMixedOption("{\"xAxis\":[{}],\"labelShow\":true}"));
        // With an empty x axis, getMixedOption fills 7 default categories and labelShow reaches
        // the series labels.
        assertEquals(7, mixed.getJSONArray("xAxis").getJSONObject(0).getJSONArray("data").size());
        assertTrue(mixed.getJSONArray("series").getJSONObject(1).getJSONObject("label").getBoolean("show"));
    }

    @Test
    void pageJobWritesTheOptionAndTheHyperlink() throws Exception {
        String reportInfo = "{\"hyperLink\":\"[{\\\"OpterationType\\\":\\\"2\\\",\\\"Params\\\":\\\"day=CATEGORY;\\\"}]\"}";
        assertEquals(0, Line.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/line.html", reportInfo));
        assertBuilt(pluginOption(dir + "/line.plugin"));
        String script = script(dir.resolve("line.plugin"));
        // The hyperlink's OpterationType and parameter expression are written to numbered script
        // variables. The pattern accepts any digits after obj_ and paramExpression_.
        assertTrue(script.matches(".*obj_\\d+\\[\"OpterationType\"\\]=2;.*paramExpression_\\d+ = \"day=CATEGORY;\";.*"), script);
    }

    @Test
    void jobsRefuseValuesThatAreEmptyOrAllZero() throws Exception {
        String temp = tempPath(dir);
        for (String values : new String[] {"", "0", "0,0,0,0"}) {
            // Each pass swaps the whole value list for one that is empty, a single zero or all
            // zeros.
            String option = OPTION.replace("10,20,30,40", values);
            assertEquals(1, Line.generatePluginHtml(JS_RESOURCE_PATH, option, 600, 400, dir + "/line.html", "{}"));
            assertEquals(1, Line.generatePluginData(JS_RESOURCE_PATH, option, 600, 400, dir + "/line.json", "{}"));
            assertEquals("error", Line.generatePluginPng(JS_RESOURCE_PATH, option, 300, 200, temp, 0, 0, PATH_ID));
        }
        // The refused page jobs leave no plugin file behind.
        assertFalse(dir.resolve("line.plugin").toFile().exists());
    }

    @Test
    void dataJobWritesTheOption() throws Exception {
        assertEquals(0, Line.generatePluginData(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/line.json", "{}"));
        assertBuilt(JSONObject.parseObject(read(dir.resolve("line.json"))));
    }

    @Test
    void exportRendersTheOption() throws Exception {
        String temp = tempPath(dir);
        String[] png = new String[1];
        String page = deletedPage(() -> png[0] = Line.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID));
        assertEquals(200, image(png[0]).getHeight());
        assertBuilt(option(page));
    }
}
