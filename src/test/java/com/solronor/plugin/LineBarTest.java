/*
 * Checks the combined bar-and-line plugin, whose option has two sets of comma lists. The plain
 * keys feed the bar series on the first axes, and the keys ending in 1 feed the line series on the
 * second axes. assertBuilt checks the built option after the page job, the data job and the
 * export. The preview flattens a designed option back to the comma lists, and getMixedOption fills
 * default data into both axes.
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

class LineBarTest {

    /**
     * In the first set, Jan,Jan,Feb,Feb by Rain,Snow,Rain,Snow with 1,2,3,4 gives the axis
     * [Jan,Feb], Rain [1,3] and Snow [2,4]. In the second set, Q1,Q2 by Temp,Temp with 5,6 gives
     * one series, Temp [5,6]. The defCode series entries apply by position over the combined list:
     * barGap 1 to Rain, nothing to Snow and symbol circle to Temp.
     */
    private static final String OPTION = "{\"legend\":[{\"data\":[]}],\"xAxis\":[{\"type\":\"category\"},{\"type\":\"category\"}],"
            + "\"yAxis\":[{\"type\":\"value\"},{\"type\":\"value\"}],\"series\":[{\"type\":\"bar\"},{\"type\":\"line\"}],"
            + "\"categoryData\":\"Jan,Jan,Feb,Feb\",\"seriesData\":\"Rain,Snow,Rain,Snow\",\"valueData\":\"1,2,3,4\","
            + "\"categoryData1\":\"Q1,Q2\",\"seriesData1\":\"Temp,Temp\",\"valueData1\":\"5,6\","
            + "\"smooth\":\"true\",\"showSeriesLabel\":\"true\",\"showSeriesLabel1\":\"false\",\"labelColor1\":\"red\","
            + "\"defCode\":\"{\\\"series\\\":[{\\\"barGap\\\":1},{},{\\\"symbol\\\":\\\"circle\\\"}]}\"}";

    @TempDir
    Path dir;

    private static void assertBuilt(JSONObject option) {
        // The legend takes the series names of the first set and then those of the second: Rain,
        // Snow, Temp.
        assertEquals(JSONArray.parseArray("[\"Rain\",\"Snow\",\"Temp\"]"), option.getJSONArray("legend").getJSONObject(0).getJSONArray("data"));
        JSONArray xAxis = option.getJSONArray("xAxis");
        assertEquals(JSONArray.parseArray("[\"Jan\",\"Feb\"]"), xAxis.getJSONObject(0).getJSONArray("data"));
        assertEquals(JSONArray.parseArray("[\"Q1\",\"Q2\"]"), xAxis.getJSONObject(1).getJSONArray("data"));
        JSONArray series = option.getJSONArray("series");
        assertEquals(3, series.size());
        JSONObject rain = series.getJSONObject(0);
        assertEquals("bar", rain.getString("type"));
        assertEquals(JSONArray.parseArray("[\"1\",\"3\"]"), rain.getJSONArray("data"));
        assertEquals(1, rain.getIntValue("barGap"));
        assertTrue(rain.getJSONObject("label").getBoolean("show"));
        assertEquals(JSONArray.parseArray("[\"2\",\"4\"]"), series.getJSONObject(1).getJSONArray("data"));
        JSONObject temp = series.getJSONObject(2);
        assertEquals("Temp", temp.getString("name"));
        assertEquals("line", temp.getString("type"));
        // The series from the second set is a line bound to the second x and y axes, and smooth
        // applies to it. Its label takes showSeriesLabel1 and labelColor1, not the first set's
        // showSeriesLabel.
        assertEquals(1, temp.getIntValue("xAxisIndex"));
        assertEquals(1, temp.getIntValue("yAxisIndex"));
        assertEquals(JSONArray.parseArray("[\"5\",\"6\"]"), temp.getJSONArray("data"));
        assertEquals("circle", temp.getString("symbol"));
        assertTrue(temp.getBoolean("smooth"));
        assertFalse(temp.getJSONObject("label").getBoolean("show"));
        assertEquals("red", temp.getJSONObject("label").getString("color"));
    }

    @Test
    void thumbnailIsRenderedAndCachedThenReusedByThePreview() throws Exception {
        String temp = tempPath(dir);
        Map<String, String> thumbnail = LineBar.getPluginDefaultImage(600, 400, temp, "default", PLATFORM_OPTION);
        assertEquals(600, image(thumbnail.get("imageCode")).getWidth());
        String designed = "{\"legend\":[{\"data\":[\"a\"]}],\"xAxis\":[{\"data\":[\"x\"]},{\"data\":[\"y\"]}],"
                + "\"series\":[{\"data\":[1]},{\"data\":[2]}],\"animation\":false}";
        Map<String, String> preview = LineBar.getPluginMixedImage(designed, OPTION, 300, 200, temp, PLATFORM_OPTION);
        // The preview is 400 high, not the requested 200, because it returns the thumbnail
        // rendered above.
        assertEquals(400, image(preview.get("imageCode")).getHeight());
        JSONObject option = JSONObject.parseObject(preview.get("option"));
        assertEquals("5,6", option.getString("valueData1"));
        assertEquals("Q1,Q2", option.getString("categoryData1"));
        // The data of the second axis and the second series is removed, while the second set's
        // comma lists stay, and animation comes back true.
        assertNull(option.getJSONArray("xAxis").getJSONObject(1).get("data"));
        assertNull(option.getJSONArray("series").getJSONObject(1).get("data"));
        assertTrue(option.getBoolean("animation"));

        JSONObject mixed = JSONObject.parseObject(LineBar.getMixedOption(designed));
        // getMixedOption fills 12 default entries into the second axis and the second series, in
        // place of the single designed values.
        assertEquals(12, mixed.getJSONArray("xAxis").getJSONObject(1).getJSONArray("data").size());
        assertEquals(12, mixed.getJSONArray("series").getJSONObject(1).getJSONArray("data").size());
    }

    @Test
    void pageJobWritesBarsAndLinesOnTheirAxes() throws Exception {
        assertEquals(0, LineBar.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/lb.html", "{}"));
        assertBuilt(pluginOption(dir + "/lb.plugin"));
        // With an empty first value list the page job still returns 0 but writes no plugin file.
        assertEquals(0, LineBar.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("1,2,3,4", ""), 600, 400, dir + "/none.html", "{}"));
        assertFalse(dir.resolve("none.plugin").toFile().exists());
    }

    @Test
    void dataJobWritesTheOption() throws Exception {
        assertEquals(0, LineBar.generatePluginData(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/lb.json", "{}"));
        assertBuilt(JSONObject.parseObject(read(dir.resolve("lb.json"))));
    }

    @Test
    void exportRendersTheOptionOrGivesErrorWithoutValues() throws Exception {
        String temp = tempPath(dir);
        String[] png = new String[1];
        String page = deletedPage(() -> png[0] = LineBar.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID));
        assertEquals(300, image(png[0]).getWidth());
        assertBuilt(option(page));
        // An empty first value list makes the export return error.
        assertEquals("error", LineBar.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("1,2,3,4", ""), 300, 200, temp, 0, 0, PATH_ID));
    }
}
