/*
 * Checks the liquid fill plugin, which turns the comma list valueData into the data of its single
 * series, one entry per value, and keeps the other series keys. The same assertBuilt check runs on
 * the page job, the data job and the export. The preview reduces the designed option to animation
 * and valueData. getMixedOption returns an option equal in content to the one passed in.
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

class LiquidFillTest {

    /**
     * The backgroundColor holds a __canvasGradient entry, which the built option drops, leaving
     * {"type":"linear"}.
     */
    private static final String OPTION = "{\"series\":[{\"type\":\"liquidFill\",\"radius\":\"80%\"}],\"valueData\":\"0.6,0.4\","
            + "\"backgroundColor\":{\"type\":\"linear\",\"__canvasGradient\":{}}}";

    /**
     * Each value of valueData becomes one series data entry and stays a string.
     */
    private static final JSONArray WAVES = JSONArray.parseArray("[\"0.6\",\"0.4\"]");

    @TempDir
    Path dir;

    private static void assertBuilt(JSONObject option) {
        assertEquals(WAVES, option.getJSONArray("series").getJSONObject(0).getJSONArray("data"));
        assertEquals("80%", option.getJSONArray("series").getJSONObject(0).getString("radius"));
        assertEquals("{\"type\":\"linear\"}", option.getString("backgroundColor"));
    }

    @Test
    void thumbnailIsRenderedAndCachedThenReusedByThePreview() throws Exception {
        String temp = tempPath(dir);
        Map<String, String> thumbnail = LiquidFill.getPluginDefaultImage(600, 400, temp, "default", PLATFORM_OPTION);
        assertEquals(600, image(thumbnail.get("imageCode")).getWidth());
        Map<String, String> preview = LiquidFill.getPluginMixedImage("{\"animation\":false}", OPTION, 300, 200, temp, PLATFORM_OPTION);
        assertEquals(400, image(preview.get("imageCode")).getHeight());
        // The returned option holds exactly two keys: animation forced to true and valueData
        // copied from OPTION. The rest of the design is dropped.
        assertEquals(JSONObject.parseObject("{\"animation\":true,\"valueData\":\"0.6,0.4\"}"), JSONObject.parseObject(preview.get("option")));
        // A designed option that is not JSON makes the preview report failed.
        assertEquals("failed", LiquidFill.getPluginMixedImage("not json", OPTION, 300, 200, temp, PLATFORM_OPTION).get("state"));
        assertEquals(JSONObject.parseObject(OPTION), JSONObject.parseObject(LiquidFill.getMixedOption(OPTION)));
    }

    @Test
    void pageJobWritesAWaveForEachValue() throws Exception {
        assertEquals(0, LiquidFill.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/lf.html", "{}"));
        assertBuilt(pluginOption(dir + "/lf.plugin"));
    }

    @Test
    void repaintWithoutParamsStillWritesThePage() throws Exception {
        assertEquals(0, LiquidFill.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/lf.html",
                "{\"repaintRegions\":\"{\\\"Params\\\":\\\"\\\"}\"}"));
        // An empty Params still produces the region link, with the parameter JSON written as an
        // escaped, double-quoted string.
        assertTrue(script(dir.resolve("lf.plugin")).contains("Link.Fn.regionLink(this,1,\"{\\\"Params\\\":\\\"\\\"}\",'sheet1')"));
    }

    @Test
    void dataJobWritesTheOptionWithAWaveForEachValue() throws Exception {
        assertEquals(0, LiquidFill.generatePluginData(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/lf.json", "{}"));
        assertBuilt(JSONObject.parseObject(read(dir.resolve("lf.json"))));
    }

    @Test
    void exportRendersAWaveForEachValue() throws Exception {
        String temp = tempPath(dir);
        String[] png = new String[1];
        String page = deletedPage(() -> png[0] = LiquidFill.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID));
        assertEquals(300, image(png[0]).getWidth());
        assertBuilt(option(page));
        // An unknown path id makes the export return error.
        assertEquals("error", LiquidFill.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, "missing"));
    }
}
