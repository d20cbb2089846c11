package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class RingTest {

    private static final String OPTION = "{\"legend\":[{\"data\":[]}],\"series\":[{\"type\":\"pie\",\"name\":\"1\",\"data\":[]}],"
            + "\"seriesData\":\"A,B,C\",\"valueData\":\"20,50.5,30\",\"lRadius\":10}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAtTheAskedSizeAndCached() throws Exception {
        Map<String, String> result = Ring.getPluginDefaultImage(400, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals(400, image(result.get("imageCode")).getWidth());
        assertTrue(dir.resolve("Ring.png").toFile().exists());
    }

    @Test
    void previewReusesTheThumbnailWithTheRealDataAndRadius() throws Exception {
        String real = "{\"seriesData\":\"X\",\"valueData\":\"7\",\"lRadius\":12}";
        assertEquals("failed", Ring.getPluginMixedImage(OPTION, real, 400, 400, dir.toString(), PLATFORM_OPTION).get("state"));
        Ring.getPluginDefaultImage(400, 400, dir.toString(), "default", PLATFORM_OPTION);
        JSONObject option = JSONObject.parseObject(Ring.getPluginMixedImage(OPTION, real, 400, 400, dir.toString(), PLATFORM_OPTION).get("option"));
        assertEquals("X", option.getString("seriesData"));
        assertEquals(12, option.getIntValue("lRadius"));
        assertFalse(option.getJSONArray("legend").getJSONObject(0).containsKey("data"));
        assertEquals(JSONObject.parseObject(OPTION), JSONObject.parseObject(Ring.getMixedOption(OPTION)));
    }

    @Test
    void pageDrawsOneRingPerItemSmallestInsideWithTheRestInvisible() throws Exception {
        String reportInfo = "{\"repaintRegions\":\"{\\\"Params\\\":\\\"r=CATEGORY;\\\"}\"}";
        assertEquals(0, Ring.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 400, dir.resolve("r.html").toString(), reportInfo));
        String script = script(dir.resolve("r.plugin"));
        JSONObject option = option(script);
        JSONArray series = option.getJSONArray("series");
        String[] names = {"A", "C", "B"};
        double[] values = {20, 30, 50.5};
        for (int i = 0; i < 3; i++) {
            JSONObject ring = series.getJSONObject(i);
            assertEquals(String.valueOf(3 - i), ring.getString("name"));
            assertEquals("[" + (40 + 10 * i) + "," + (30 + 10 * i) + "]", ring.getString("radius"));
            JSONArray data = ring.getJSONArray("data");
            assertEquals(names[i], data.getJSONObject(0).getString("name"));
            assertEquals(values[i], data.getJSONObject(0).getDoubleValue("value"));
            assertEquals(100.5 - values[i], data.getJSONObject(1).getDoubleValue("value"));
            assertEquals("invisible", data.getJSONObject(1).getString("name"));
        }
        assertEquals("[\"A\",\"B\",\"C\"]", option.getJSONArray("legend").getJSONObject(0).getString("data"));
        assertTrue(script.contains("Link.Fn.regionLink(this,1,'{\\u0022Params\\u0022:\\u0022r=' + params.name + ';\\u0022}','sheet1')"), script);
    }

    @Test
    void repeatedNameLeavesTheNextRingItsOwnValue() throws Exception {
        assertEquals(0, Ring.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("A,B,C", "A,A,C"), 400, 400,
                dir.resolve("r.html").toString(), "{}"));
        JSONObject ring = option(script(dir.resolve("r.plugin"))).getJSONArray("series").getJSONObject(1).getJSONArray("data").getJSONObject(0);
        assertEquals("C 30.0", ring.getString("name") + " " + ring.getDoubleValue("value"));
    }

    @Test
    void repaintWithEmptyParamsStillWritesThePage() throws Exception {
        assertEquals(0, Ring.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 400, dir.resolve("r.html").toString(),
                "{\"repaintRegions\":\"{\\\"Params\\\":\\\"\\\"}\"}"));
        assertTrue(script(dir.resolve("r.plugin")).contains("Link.Fn.regionLink(this,1,'{\\u0022Params\\u0022:\\u0022\\u0022}','sheet1')"));
    }

    @Test
    void exportReturnsThePngOrErrorWhenTheExportFolderIsMissing() throws Exception {
        String temp = tempPath(dir);
        String ordered = OPTION.replace("{\"legend\"", "{\"isOrder\":true,\"orderBy\":\"desc\",\"legend\"");
        assertEquals(400, image(Ring.generatePluginPng(JS_RESOURCE_PATH, ordered, 400, 400, temp, 0, 0, PATH_ID)).getWidth());
        assertEquals("error", Ring.generatePluginPng(JS_RESOURCE_PATH, OPTION, 400, 400, temp, 0, 0, "nojob"));
    }
}
