package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class PieTest {

    private static final String OPTION = "{\"legend\":[{\"data\":[]}],\"series\":[{\"type\":\"pie\",\"name\":\"sales\",\"data\":[]}],"
            + "\"seriesData\":\"Apples,Pears,Plums\",\"valueData\":\"30,50.5,20\","
            + "\"defCode\":\"{\\\"series\\\":[{\\\"itemStyle\\\":{\\\"color\\\":\\\"#f00\\\"},\\\"name\\\":\\\"x\\\"}]}\"}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAtTheAskedSizeAndCached() throws Exception {
        Map<String, String> result = Pie.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        assertEquals(600, image(result.get("imageCode")).getWidth());
        assertEquals(400, image(result.get("imageCode")).getHeight());
        assertEquals(Pie.generateDefaultOption(), result.get("option"));
        assertTrue(dir.resolve("Pie.png").toFile().exists());
        assertFalse(dir.resolve("Pie.html").toFile().exists());
        assertEquals("failed", Pie.getPluginDefaultImage(600, 400, dir.toString(), "default", "not json").get("state"));
    }

    @Test
    void previewReusesTheThumbnailWithTheRealData() throws Exception {
        String real = "{\"seriesData\":\"A,B\",\"valueData\":\"1,2\"}";
        assertEquals("failed", Pie.getPluginMixedImage(OPTION, real, 300, 200, dir.toString(), PLATFORM_OPTION).get("state"));
        Pie.getPluginDefaultImage(300, 200, dir.toString(), "default", PLATFORM_OPTION);
        Map<String, String> result = Pie.getPluginMixedImage(OPTION, real, 300, 200, dir.toString(), PLATFORM_OPTION);
        assertEquals(300, image(result.get("imageCode")).getWidth());
        JSONObject option = JSONObject.parseObject(result.get("option"));
        assertEquals("A,B", option.getString("seriesData"));
        assertEquals("1,2", option.getString("valueData"));
        assertFalse(option.getJSONArray("legend").getJSONObject(0).containsKey("data"));

        JSONObject mixed = JSONObject.parseObject(Pie.getMixedOption(
                "{\"series\":[{\"label\":{\"formatter\":\"{b}\\n{d}%\"}}]}"));
        assertEquals("{b}&e&{d}%", mixed.getString("labelFormat"));
        assertEquals("访问来源", mixed.getString("name"));
        assertEquals(5, mixed.getJSONArray("data").size());
    }

    @Test
    void pageHoldsTheSlicesWithDefCodeStylesOrNothingWithoutValues() throws Exception {
        Path html = dir.resolve("pie.html");
        assertEquals(0, Pie.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, html.toString(), "{}"));
        JSONObject plugin = JSONObject.parseObject(read(dir.resolve("pie.plugin")));
        assertEquals("[\"" + JS_RESOURCE_PATH + "/jquery-1.11.3.min.js\",\"" + JS_RESOURCE_PATH + "/echarts-5.4.2.min.js\"]",
                plugin.getString("js"));
        JSONObject option = option(plugin.getString("script"));
        JSONObject series = option.getJSONArray("series").getJSONObject(0);
        assertEquals("", series.getString("name"));
        JSONArray data = series.getJSONArray("data");
        assertEquals("Apples", data.getJSONObject(0).getString("name"));
        assertEquals("30", data.getJSONObject(0).getString("value"));
        assertEquals("#f00", data.getJSONObject(0).getJSONObject("itemStyle").getString("color"));
        assertFalse(data.getJSONObject(1).containsKey("itemStyle"));
        assertEquals("[\"Apples\",\"Pears\",\"Plums\"]", option.getJSONArray("legend").getJSONObject(0).getString("data"));

        assertEquals(0, Pie.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("30,50.5,20", ""), 600, 400,
                dir.resolve("none.html").toString(), "{}"));
        assertFalse(dir.resolve("none.plugin").toFile().exists());
    }

    @Test
    void isOrderDescPutsTheLargestFirstKeepingDefCodeOnItsSlice() throws Exception {
        Pie.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("{\"legend\"", "{\"isOrder\":true,\"orderBy\":\"desc\",\"legend\""),
                600, 400, dir.resolve("desc.html").toString(), "{}");
        JSONObject option = option(script(dir.resolve("desc.plugin")));
        assertEquals("[\"Pears\",\"Apples\",\"Plums\"]", option.getJSONArray("legend").getJSONObject(0).getString("data"));
        JSONArray data = option.getJSONArray("series").getJSONObject(0).getJSONArray("data");
        assertEquals(50.5, data.getJSONObject(0).getDoubleValue("value"));
        assertEquals("Apples", data.getJSONObject(1).getString("name"));
        assertEquals("#f00", data.getJSONObject(1).getJSONObject("itemStyle").getString("color"));
    }

    @Test
    void dataFileHoldsTheOptionSortedAscOrUnstyledWhenNotOrdered() throws Exception {
        Path asc = dir.resolve("asc.json");
        assertEquals(0, Pie.generatePluginData(JS_RESOURCE_PATH,
                OPTION.replace("{\"legend\"", "{\"isOrder\":true,\"orderBy\":\"asc\",\"legend\""), 600, 400, asc.toString(), "{}"));
        JSONObject option = JSONObject.parseObject(read(asc));
        assertEquals("[\"Plums\",\"Apples\",\"Pears\"]", option.getJSONArray("legend").getJSONObject(0).getString("data"));

        Path plain = dir.resolve("plain.json");
        Pie.generatePluginData(JS_RESOURCE_PATH, OPTION.replace("{\"legend\"", "{\"isOrder\":false,\"legend\""), 600, 400,
                plain.toString(), "{}");
        JSONObject first = JSONObject.parseObject(read(plain)).getJSONArray("series").getJSONObject(0).getJSONArray("data").getJSONObject(0);
        assertEquals("30", first.get("value"));
        assertFalse(first.containsKey("itemStyle"));
    }

    @Test
    void repeatedNameLeavesTheNextSliceItsOwnValue() throws Exception {
        Path data = dir.resolve("repeat.json");
        assertEquals(0, Pie.generatePluginData(JS_RESOURCE_PATH, OPTION.replace("Apples,Pears,Plums", "Apples,Apples,Pears"), 600, 400,
                data.toString(), "{}"));
        JSONObject second = JSONObject.parseObject(read(data)).getJSONArray("series").getJSONObject(0).getJSONArray("data").getJSONObject(1);
        assertEquals("Pears 20", second.getString("name") + " " + second.getString("value"));
    }

    @Test
    void clickOpensTheHyperlinkThenTheRegionLinkWithTheClickedSlice() throws Exception {
        String reportInfo = "{\"hyperLink\":\"[{\\\"Params\\\":\\\"a=CATEGORY;b=5;\\\",\\\"OpterationType\\\":4}]\","
                + "\"repaintRegions\":\"{\\\"Params\\\":\\\"area=CATEGORY;v=VALUE;\\\"}\"}";
        Pie.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir.resolve("link.html").toString(), reportInfo);
        String script = script(dir.resolve("link.plugin"));
        assertTrue(script.contains(".OpterationType=4;"), script);
        assertTrue(script.contains(" = 'a=CATEGORY;b=5;';"), script);
        assertTrue(script.contains("Link.Fn.regionLink(this,1,'{\\u0022Params\\u0022:\\u0022area=' + params.name + ';v=' + params.value + ';\\u0022}','sheet1');});"), script);
        assertTrue(script.indexOf("Link.Fn.hyperlink(") < script.indexOf("Link.Fn.regionLink("));

        Pie.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir.resolve("region.html").toString(),
                "{\"repaintRegions\":{\"Params\":\"area=SERIES;\"}}");
        script = script(dir.resolve("region.plugin"));
        assertTrue(script.contains("area=' + params.seriesName + ';"), script);
        assertFalse(script.contains("hyperlink"), script);
    }

    @Test
    void repaintWithEmptyParamsStillWritesThePage() throws Exception {
        assertEquals(0, Pie.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir.resolve("empty.html").toString(),
                "{\"repaintRegions\":\"{\\\"Params\\\":\\\"\\\"}\"}"));
        assertTrue(script(dir.resolve("empty.plugin")).contains("Link.Fn.regionLink(this,1,'{\\u0022Params\\u0022:\\u0022\\u0022}','sheet1')"));
    }

    @Test
    void exportReturnsThePngOrErrorWithoutValues() throws Exception {
        String temp = tempPath(dir);
        assertEquals(300, image(Pie.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID)).getWidth());
        assertEquals("error", Pie.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("30,50.5,20", ""), 300, 200, temp, 0, 0, PATH_ID));
        assertEquals(0, dir.resolve("export").resolve(PATH_ID).toFile().list().length);
    }
}
