package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class RadarTest {

    private static final String OPTION = "{\"legend\":[{\"data\":[]}],\"radar\":[{\"indicator\":[{\"name\":\"old\"}]}],"
            + "\"series\":[{\"type\":\"radar\",\"label\":{\"show\":true}}],\"categoryData\":\"Sales,Admin,IT\",\"seriesData\":\"Budget,Spend\","
            + "\"valueData\":\"1,2,3,4,5,6\",\"showLabel\":\"true\",\"labelSize\":\"12\",\"labelColor\":\"#f00\",\"labelFormatter\":\"{c}\"}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAtTheAskedSizeAndCached() throws Exception {
        Map<String, String> result = Radar.getPluginDefaultImage(400, 300, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals(400, image(result.get("imageCode")).getWidth());
        assertTrue(dir.resolve("Radar.png").toFile().exists());
    }

    @Test
    void previewReusesTheThumbnailWithTheRealDataAndLabelShow() throws Exception {
        String real = "{\"categoryData\":\"X,Y\",\"seriesData\":\"S\",\"valueData\":\"1,2\",\"labelFormatter\":\"{b}\"}";
        assertEquals("failed", Radar.getPluginMixedImage(OPTION, real, 400, 300, dir.toString(), PLATFORM_OPTION).get("state"));
        Radar.getPluginDefaultImage(400, 300, dir.toString(), "default", PLATFORM_OPTION);
        JSONObject option = JSONObject.parseObject(
                Radar.getPluginMixedImage(OPTION, real, 400, 300, dir.toString(), PLATFORM_OPTION).get("option"));
        assertEquals("X,Y", option.getString("categoryData"));
        assertEquals("{b}", option.getString("labelFormatter"));
        assertTrue(option.getBoolean("labelShow"));
        assertFalse(option.containsKey("series"));
        assertFalse(option.getJSONArray("legend").getJSONObject(0).containsKey("data"));

        JSONObject mixed = JSONObject.parseObject(Radar.getMixedOption("{\"showLabel\":\"false\",\"labelSize\":\"9\"}"));
        JSONObject label = mixed.getJSONArray("series").getJSONObject(0).getJSONObject("label");
        assertFalse(label.getBoolean("show"));
        assertEquals("9", label.getString("fontSize"));
    }

    @Test
    void pageTakesIndicatorsFromCategoriesAndOneValuePerSeriesAndCategory() throws Exception {
        String reportInfo = "{\"repaintRegions\":\"{\\\"Params\\\":\\\"a=SERIES;\\\"}\"}";
        assertEquals(0, Radar.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 300, dir.resolve("r.html").toString(), reportInfo));
        String script = script(dir.resolve("r.plugin"));
        assertData(option(script));
        assertTrue(script.contains("Link.Fn.regionLink(this,1,'{\\u0022Params\\u0022:\\u0022a=' + params.seriesName + ';\\u0022}','sheet1')"), script);

        assertEquals(0, Radar.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("1,2,3,4,5,6", ""), 400, 300,
                dir.resolve("none.html").toString(), "{}"));
        assertFalse(dir.resolve("none.plugin").toFile().exists());
    }

    @Test
    void repaintWithEmptyParamsStillWritesThePage() throws Exception {
        assertEquals(0, Radar.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 300, dir.resolve("r.html").toString(),
                "{\"repaintRegions\":\"{\\\"Params\\\":\\\"\\\"}\"}"));
        assertTrue(script(dir.resolve("r.plugin")).contains("Link.Fn.regionLink(this,1,'{\\u0022Params\\u0022:\\u0022\\u0022}','sheet1')"));
    }

    @Test
    void dataFileHoldsTheSameOption() throws Exception {
        Path data = dir.resolve("r.json");
        assertEquals(0, Radar.generatePluginData(JS_RESOURCE_PATH, OPTION, 400, 300, data.toString(), "{}"));
        assertData(JSONObject.parseObject(read(data)));
    }

    @Test
    void exportReturnsThePngOrErrorWithoutValues() throws Exception {
        String temp = tempPath(dir);
        assertEquals(300, image(Radar.generatePluginPng(JS_RESOURCE_PATH, OPTION, 400, 300, temp, 0, 0, PATH_ID)).getHeight());
        assertEquals("error", Radar.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("1,2,3,4,5,6", ""), 400, 300, temp, 0, 0, PATH_ID));
    }

    private static void assertData(JSONObject option) {
        assertEquals("[{\"name\":\"Sales\"},{\"name\":\"Admin\"},{\"name\":\"IT\"}]",
                option.getJSONArray("radar").getJSONObject(0).getString("indicator"));
        JSONArray data = option.getJSONArray("series").getJSONObject(0).getJSONArray("data");
        assertEquals("Budget", data.getJSONObject(0).getString("name"));
        assertEquals("[\"1\",\"3\",\"5\"]", data.getJSONObject(0).getString("value"));
        assertEquals("[\"2\",\"4\",\"6\"]", data.getJSONObject(1).getString("value"));
        JSONObject label = data.getJSONObject(1).getJSONObject("label");
        assertTrue(label.getBoolean("show"));
        assertEquals("#f00", label.getString("color"));
        assertEquals("{c}", label.getString("formatter"));
    }
}
