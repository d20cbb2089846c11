package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FunnelTest {

    private static final String OPTION = "{\"legend\":[{\"data\":[\"x\"]}],\"animation\":false,"
            + "\"series\":[{\"type\":\"funnel\",\"name\":\"s\",\"data\":[],\"label\":{\"formatter\":\"{b}\\n{c}\"}}],"
            + "\"seriesData\":\"Visit,Order,Visit\",\"valueData\":\"60,20\","
            + "\"defCode\":\"{\\\"series\\\":[{\\\"itemStyle\\\":{\\\"color\\\":\\\"#f00\\\"}}]}\"}";

    @TempDir
    Path dir;

    private static void assertData(JSONObject option) {
        JSONObject series = option.getJSONArray("series").getJSONObject(0);
        assertEquals("", series.getString("name"));
        JSONArray data = series.getJSONArray("data");
        assertEquals(2, data.size());
        assertEquals("Visit 60 #f00", data.getJSONObject(0).getString("name") + " " + data.getJSONObject(0).getString("value")
                + " " + data.getJSONObject(0).getJSONObject("itemStyle").getString("color"));
        assertEquals("Order 20 null", data.getJSONObject(1).getString("name") + " " + data.getJSONObject(1).getString("value")
                + " " + data.getJSONObject(1).get("itemStyle"));
        assertEquals("[\"Visit\",\"Order\"]", option.getJSONArray("legend").getJSONObject(0).getString("data"));
    }

    @Test
    void thumbnailIsCachedThenPreviewTakesTheRealData() throws Exception {
        assertEquals("failed", Funnel.getPluginMixedImage(OPTION, "{}", 400, 300, dir.toString(), PLATFORM_OPTION).get("state"));
        Map<String, String> thumb = Funnel.getPluginDefaultImage(400, 300, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", thumb.get("state"));
        assertEquals(300, image(thumb.get("imageCode")).getHeight());
        assertTrue(dir.resolve("Funnel.png").toFile().exists());
        JSONObject option = JSONObject.parseObject(Funnel.getPluginMixedImage(OPTION,
                "{\"seriesData\":\"A,B\",\"valueData\":\"1,2\"}", 400, 300, dir.toString(), PLATFORM_OPTION).get("option"));
        assertEquals("A,B 1,2", option.getString("seriesData") + " " + option.getString("valueData"));
        assertTrue(option.getBooleanValue("animation"));
        assertFalse(option.getJSONArray("legend").getJSONObject(0).containsKey("data"));
    }

    @Test
    void mixedOptionKeepsTheLabelFormatAndTakesTheSampleData() {
        JSONObject option = JSONObject.parseObject(Funnel.getMixedOption(OPTION));
        assertEquals("{b}&e&{c}", option.getString("labelFormat"));
        assertEquals("漏斗图", option.getString("name"));
        assertEquals(5, option.getJSONArray("data").size());
    }

    @Test
    void pageAndDataNameEachValueOnceWithTheDefinedStyle() throws Exception {
        assertEquals(0, Funnel.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 300, dir.resolve("f.html").toString(), "{}"));
        String script = script(dir.resolve("f.plugin"));
        int start = script.indexOf('{', script.indexOf("var option_"));
        assertData(JSONObject.parseObject(script.substring(start, script.indexOf(";myChart_", start))));
        assertEquals(0, Funnel.generatePluginData(JS_RESOURCE_PATH, OPTION, 400, 300, dir.resolve("f.json").toString(), "{}"));
        assertData(JSONObject.parseObject(read(dir.resolve("f.json"))));
    }

    @Test
    void clickFollowsTheHyperlinkAndRepaintsWithTheClickedName() throws Exception {
        String regions = "\"repaintRegions\":\"{\\\"Params\\\":\\\"n=CATEGORY;s=SERIES;\\\"}\"";
        assertEquals(0, Funnel.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 300, dir.resolve("f.html").toString(),
                "{\"hyperLink\":\"[{\\\"OpterationType\\\":1,\\\"Params\\\":\\\"a=VALUE;\\\"}]\"," + regions + "}"));
        String script = script(dir.resolve("f.plugin"));
        assertTrue(script.contains("['OpterationType']=1;") && script.contains("= 'a=VALUE;';"), script);
        assertTrue(script.contains(",value);Link.Fn.regionLink(this,1,'{\\u0022Params\\u0022:\\u0022n=' + params.name + ';s=' + params.seriesName"
                + " + ';\\u0022}','sheet1');});"), script);
        assertEquals(0, Funnel.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 300, dir.resolve("f.html").toString(), "{" + regions + "}"));
        script = script(dir.resolve("f.plugin"));
        assertTrue(script.contains(".on('click', function (params) {Link.Fn.regionLink(this,1,'{\\u0022Params\\u0022:\\u0022n=' + params.name"));
    }

    @Test
    void repaintWithEmptyParamsStillWritesThePage() throws Exception {
        assertEquals(0, Funnel.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 300, dir.resolve("f.html").toString(),
                "{\"repaintRegions\":\"{\\\"Params\\\":\\\"\\\"}\"}"));
        assertTrue(script(dir.resolve("f.plugin")).contains("Link.Fn.regionLink(this,1,'{\\u0022Params\\u0022:\\u0022\\u0022}','sheet1')"));
    }

    @Test
    void exportRendersAtTheAskedSizeOrGivesErrorWithoutTheExportFolder() throws Exception {
        assertEquals(200, image(Funnel.generatePluginPng(JS_RESOURCE_PATH, OPTION, 200, 150, tempPath(dir), 0, 0, PATH_ID)).getWidth());
        assertEquals("error", Funnel.generatePluginPng(JS_RESOURCE_PATH, OPTION, 200, 150, tempPath(dir), 0, 0, "missing"));
    }
}
