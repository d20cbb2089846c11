/*
 * Checks the horizontal bar plugin, whose option carries its data as three parallel comma lists
 * (category, series, value) plus flat settings. Building pivots those lists into the category axis
 * and one bar series per series name. assertBuilt checks that result after the page job, the data
 * job and the export. The preview merges a designed option with OPTION into a flat option, while
 * getMixedOption goes the other way and fills in default data. Region links from the report info
 * are checked as script text.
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

class HBarTest {

    /**
     * Categories 2019,2019,2020,2020 with series Apples,Pears,Apples,Pears and values 1,2,3,4 give
     * the axis [2019,2020], Apples [1,3] and Pears [2,4]. defCode adds barWidth 20 to the first
     * series only.
     */
    private static final String OPTION = "{\"legend\":[{\"data\":[]}],\"xAxis\":[{\"type\":\"value\"}],"
            + "\"yAxis\":[{\"type\":\"category\",\"data\":[]}],\"series\":[{\"type\":\"bar\"}],"
            + "\"categoryData\":\"2019,2019,2020,2020\",\"seriesData\":\"Apples,Pears,Apples,Pears\",\"valueData\":\"1,2,3,4\","
            + "\"labelShow\":\"true\",\"position\":\"insideRight\",\"labelColor\":\"#fff\",\"chartType\":\"stack\","
            + "\"showMM\":\"Y\",\"showAve\":\"Y\",\"defCode\":\"{\\\"series\\\":[{\\\"barWidth\\\":20}]}\"}";

    @TempDir
    Path dir;

    /** Asserts the option built from OPTION: categories, values by series, the label position. */
    private static void assertBuilt(JSONObject option) {
        assertEquals(JSONArray.parseArray("[\"2019\",\"2020\"]"), option.getJSONArray("yAxis").getJSONObject(0).getJSONArray("data"));
        JSONArray series = option.getJSONArray("series");
        assertEquals(2, series.size());
        JSONObject apples = series.getJSONObject(0);
        assertEquals("Apples", apples.getString("name"));
        assertEquals(JSONArray.parseArray("[\"1\",\"3\"]"), apples.getJSONArray("data"));
        assertEquals(JSONArray.parseArray("[\"2\",\"4\"]"), series.getJSONObject(1).getJSONArray("data"));
        assertEquals(20, apples.getIntValue("barWidth"));
        assertNull(series.getJSONObject(1).get("barWidth"));
        // chartType stack puts each series under one fixed stack name, and showMM and showAve set
        // to Y add a max mark point and an average mark line.
        assertEquals("总量", apples.getString("stack"));
        assertEquals("max", apples.getJSONObject("markPoint").getJSONArray("data").getJSONObject(0).getString("type"));
        assertEquals("average", apples.getJSONObject("markLine").getJSONArray("data").getJSONObject(0).getString("type"));
        assertEquals("insideRight", apples.getJSONObject("label").getString("position"));
        assertEquals("#fff", apples.getJSONObject("label").getString("color"));
        assertFalse(option.containsKey("position"), "the label position is left at the top level, where the axes take it");
    }

    @Test
    void thumbnailIsRenderedAndCachedThenReusedByThePreview() throws Exception {
        String temp = tempPath(dir);
        Map<String, String> thumbnail = HBar.getPluginDefaultImage(600, 400, temp, "default", PLATFORM_OPTION);
        assertEquals(400, image(thumbnail.get("imageCode")).getHeight());
        assertEquals(HBar.generateDefaultOption(), thumbnail.get("option"));
        String designed = "{\"legend\":[{\"data\":[\"a\"]}],\"yAxis\":[{\"data\":[\"x\"]}],\"animation\":false,"
                + "\"series\":[{\"label\":{\"show\":true,\"position\":\"right\",\"fontSize\":12}}]}";
        Map<String, String> preview = HBar.getPluginMixedImage(designed, OPTION, 300, 200, temp, PLATFORM_OPTION);
        // The preview is 600 wide, not the requested 300, because it returns the thumbnail
        // rendered above.
        assertEquals(600, image(preview.get("imageCode")).getWidth());
        JSONObject option = JSONObject.parseObject(preview.get("option"));
        assertEquals("1,2,3,4", option.getString("valueData"));
        assertEquals("2019,2019,2020,2020", option.getString("categoryData"));
        // The designed series label's position, fontSize and show come back as top-level position,
        // labelSize and labelShow. Animation comes back true although the design set it to false.
        assertEquals("right", option.getString("position"));
        assertEquals("12", option.getString("labelSize"));
        assertTrue(option.getBoolean("labelShow"));
        assertTrue(option.getBoolean("animation"));
        // Series, category and legend data are removed, so the data lives only in the comma lists.
        assertNull(option.get("series"));
        assertNull(option.getJSONArray("yAxis").getJSONObject(0).get("data"));
        assertNull(option.getJSONArray("legend").getJSONObject(0).get("data"));
        // With the bare test folder as temp path instead of tempPath(dir), the preview reports
        // failed.
        assertEquals("failed", HBar.getPluginMixedImage(designed, OPTION, 300, 200, dir.toString(), PLATFORM_OPTION).get("state"));
    }

    @Test
    void designerOptionGetsTheDefaultDataAndTheLabelSettings() {
        JSONObject option = JSONObject.parseObject(HBar.getMixedOption(
                "{\"yAxis\":[{\"type\":\"category\"}],\"labelShow\":true,\"position\":\"left\"}"));
        // A category axis without data gets 7 default entries, and the top-level position reaches
        // the series labels.
        assertEquals(7, option.getJSONArray("yAxis").getJSONObject(0).getJSONArray("data").size());
        JSONArray series = option.getJSONArray("series");
        assertEquals("苹果", series.getJSONObject(0).getString("name"));
        assertEquals("left", series.getJSONObject(1).getJSONObject("label").getString("position"));
    }

    @Test
    void pageJobWritesTheOptionAndTheRegionLink() throws Exception {
        String reportInfo = "{\"repaintRegions\":\"{\\\"Params\\\":\\\"area=CATEGORY;kind=SERIES;\\\"}\"}";
        assertEquals(0, HBar.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/hbar.html", reportInfo));
        assertBuilt(pluginOption(dir + "/hbar.plugin"));
        String script = script(dir.resolve("hbar.plugin"));
        // In the region parameters, CATEGORY becomes params.name and SERIES becomes
        // params.seriesName inside the regionLink call.
        assertTrue(script.contains("Link.Fn.regionLink(this,1,'{\"Params\":\"area=' + params.name + ';kind=' + params.seriesName + ';\"}','sheet1')"));
        // With an empty value list the page job still returns 0 but writes no plugin file.
        assertEquals(0, HBar.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("1,2,3,4", ""), 600, 400, dir + "/none.html", "{}"));
        assertFalse(dir.resolve("none.plugin").toFile().exists());
    }

    @Test
    void regionLinkKeepsAConstantParameter() throws Exception {
        String reportInfo = "{\"repaintRegions\":\"{\\\"Params\\\":\\\"area=CATEGORY;k='v';\\\"}\"}";
        assertEquals(0, HBar.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/hbar.html", reportInfo));
        // A quoted constant keeps its value with the quotes dropped, so k='v' becomes k=v.
        assertTrue(script(dir.resolve("hbar.plugin")).contains("{\"Params\":\"area=' + params.name + ';k=v;\"}"));
    }

    @Test
    void dataJobWritesTheOption() throws Exception {
        assertEquals(0, HBar.generatePluginData(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/hbar.json", "{}"));
        assertBuilt(JSONObject.parseObject(read(dir.resolve("hbar.json"))));
    }

    @Test
    void exportRendersTheOptionOrGivesErrorWithoutValues() throws Exception {
        String temp = tempPath(dir);
        String[] png = new String[1];
        String page = deletedPage(() -> png[0] = HBar.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID));
        assertEquals(300, image(png[0]).getWidth());
        assertBuilt(option(page));
        // An empty value list makes the export return error.
        assertEquals("error", HBar.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("1,2,3,4", ""), 300, 200, temp, 0, 0, PATH_ID));
    }
}
