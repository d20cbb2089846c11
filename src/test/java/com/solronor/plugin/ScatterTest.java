/*
 * Exercises the Scatter plugin's thumbnail, preview, HTML page, data file and PNG export. The
 * tests check that flat comma lists in the option become one scatter series per series name, with
 * one point per category. assertSeries holds the expected series so that the page and the data
 * file are checked against the same numbers.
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

class ScatterTest {

    /**
     * Two categories times two series give four points, so xData, yData and valueData each hold
     * four entries in series-major order. The first two entries belong to 2015, with Oslo then
     * Rome.
     */
    private static final String OPTION = "{\"legend\":[{\"data\":[]}],\"xAxis\":[{\"data\":[1]}],\"series\":[{\"type\":\"scatter\"}],"
            + "\"categoryData\":\"Oslo,Rome\",\"seriesData\":\"2015,2016\",\"xData\":\"1,2,3,4\",\"yData\":\"5,6,7,8\","
            + "\"valueData\":\"10,20,30,40\",\"labelShow\":true}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAtTheAskedSize() throws Exception {
        Map<String, String> result = Scatter.getPluginDefaultImage(400, 300, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals(400, image(result.get("imageCode")).getWidth());
        // The thumbnail returns exactly the text of generateDefaultOption as its option.
        assertEquals(Scatter.generateDefaultOption(), result.get("option"));
        assertEquals("failed", Scatter.getPluginDefaultImage(400, 300, dir.resolve("x").toString(), "default", PLATFORM_OPTION).get("state"));
    }

    @Test
    void previewRendersTheOptionAndReturnsItWithTheRealData() throws Exception {
        String real = "{\"categoryData\":\"C\",\"seriesData\":\"S\",\"xData\":\"1\",\"yData\":\"2\",\"valueData\":\"3\"}";
        Map<String, String> result = Scatter.getPluginMixedImage(OPTION, real, 400, 300, dir.toString(), PLATFORM_OPTION);
        assertEquals(300, image(result.get("imageCode")).getHeight());
        JSONObject option = JSONObject.parseObject(result.get("option"));
        // Real x and y lists replace the designed ones, and the xAxis category data is dropped
        // from the returned option.
        assertEquals("1", option.getString("xData"));
        assertEquals("2", option.getString("yData"));
        assertFalse(option.getJSONArray("xAxis").getJSONObject(0).containsKey("data"));

        // Given labelShow false, getMixedOption produces series[0].label.show false.
        JSONObject mixed = JSONObject.parseObject(Scatter.getMixedOption("{\"labelShow\":false}"));
        assertFalse(mixed.getJSONArray("series").getJSONObject(0).getJSONObject("label").getBoolean("show"));
    }

    @Test
    void pageHoldsOneSeriesPerSeriesNameWithPointsPerCategory() throws Exception {
        Path html = dir.resolve("s.html");
        assertEquals(0, Scatter.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 300, html.toString(), "{}"));
        String page = read(html);
        // The option is cut from the page up to the statement that sets series[0].symbolSize.
        assertSeries(between(page, "var option = ", ";option.series[0].symbolSize"));
        // The symbol size comes from each point's third entry divided by 0.4, so a value of 10
        // draws at 25.
        assertTrue(page.contains("return data[2] / 0.4;"), page);
        // labelShow true is also applied to the second series through its own statement.
        assertTrue(page.contains("option.series[1].label.show = true;"), page);
    }

    @Test
    void regionLinkGetsTheClickedPoint() throws Exception {
        Path html = dir.resolve("r.html");
        String reportInfo = "{\"repaintRegions\":\"{\\\"Params\\\":\\\"area=CATEGORY;k=5;\\\"}\"}";
        Scatter.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 300, html.toString(), reportInfo);
        String page = read(html);
        assertTrue(page.contains("doControllLink(this,1,\"{\\\"Params\\\":\\\"area=\" + params.name + \";k=5;\\\"}\",'sheet1')"), page);
    }

    @Test
    void dataFileHoldsTheSameSeries() throws Exception {
        Path data = dir.resolve("s.json");
        // generatePluginData returns 0 and writes the same option as plain JSON, so assertSeries
        // runs on it unchanged.
        assertEquals(0, Scatter.generatePluginData(JS_RESOURCE_PATH, OPTION, 400, 300, data.toString(), "{}"));
        assertSeries(JSONObject.parseObject(read(data)));
    }

    @Test
    void exportReturnsThePngOrErrorWhenTheExportFolderIsMissing() throws Exception {
        String temp = tempPath(dir);
        assertEquals(300, image(Scatter.generatePluginPng(JS_RESOURCE_PATH, OPTION, 400, 300, temp, 0, 0, PATH_ID)).getHeight());
        assertEquals("error", Scatter.generatePluginPng(JS_RESOURCE_PATH, OPTION, 400, 300, temp, 0, 0, "nojob"));
    }

    /**
     * Each point is [x, y, value, category, series name]. For point index s*2+c, series 2016 (s=1)
     * with Rome (c=1) takes entry 3: 4, 8 and 40.
     */
    private static void assertSeries(JSONObject option) {
        // The legend lists the distinct series names in order.
        assertEquals("[\"2015\",\"2016\"]", option.getJSONArray("legend").getJSONObject(0).getString("data"));
        JSONArray series = option.getJSONArray("series");
        assertEquals("2015", series.getJSONObject(0).getString("name"));
        assertEquals("[[1.0,5.0,10.0,\"Oslo\",\"2015\"],[2.0,6.0,20.0,\"Rome\",\"2015\"]]", series.getJSONObject(0).getString("data"));
        assertEquals("scatter", series.getJSONObject(1).getString("type"));
        assertEquals("[[3.0,7.0,30.0,\"Oslo\",\"2016\"],[4.0,8.0,40.0,\"Rome\",\"2016\"]]", series.getJSONObject(1).getString("data"));
    }
}
