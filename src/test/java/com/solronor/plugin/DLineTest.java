package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class DLineTest {

    private static final String OPTION = "{\"legend\":[{\"data\":[]}],\"xAxis\":[{\"type\":\"category\"},{\"type\":\"category\"}],"
            + "\"yAxis\":[{\"type\":\"value\"},{\"type\":\"value\"}],\"series\":[{\"type\":\"line\",\"data\":[1]},{\"type\":\"line\"}],"
            + "\"categoryData\":\"Jan,Feb\",\"seriesData\":\"Rain,Snow\",\"valueData\":\"1,2,3,4\",\"smooth\":\"true\","
            + "\"showSeriesLabel\":\"true\",\"labelFormatter\":\"{c} mm\","
            + "\"categoryData1\":\"Mon,Tue\",\"seriesData1\":\"Temp\",\"valueData1\":\"7,9\",\"stack1\":\"true\"}";

    private static final String UNSTACKED = OPTION.replace("\"stack1\"", "\"stack\":\"false\",\"stack1\"");

    @TempDir
    Path dir;

    @Test
    void thumbnailIsCachedOnlyForTheDefaultFlag() throws Exception {
        Map<String, String> result = DLine.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals(600, image(result.get("imageCode")).getWidth());
        assertTrue(dir.resolve("DLine.png").toFile().exists());
        Path other = dir.resolve("other");
        other.toFile().mkdir();
        result = DLine.getPluginDefaultImage(300, 200, other.toString(), "design", PLATFORM_OPTION);
        assertEquals(200, image(result.get("imageCode")).getHeight());
        assertEquals(0, other.toFile().list().length);
    }

    @Test
    void previewRendersAndTakesTheRealDataOfBothGroups() throws Exception {
        String realData = "{\"categoryData\":\"Q1,Q2\",\"valueData\":\"5,6\",\"categoryData1\":\"Q3\",\"valueData1\":\"8\"}";
        Map<String, String> result = DLine.getPluginMixedImage(OPTION.replace("{\"legend\":[{\"data\":[]}]", "{\"legend\":[{\"data\":[\"x\"]}],\"animation\":false"),
                realData, 600, 400, dir.toString(), PLATFORM_OPTION);
        assertEquals(400, image(result.get("imageCode")).getHeight());
        JSONObject option = JSONObject.parseObject(result.get("option"));
        assertEquals("Q1,Q2", option.getString("categoryData"));
        assertEquals("8", option.getString("valueData1"));
        assertFalse(option.getJSONArray("series").getJSONObject(0).containsKey("data"));
        assertFalse(option.getJSONArray("legend").getJSONObject(0).containsKey("data"));
        assertTrue(option.getBoolean("animation"));
        assertEquals(0, dir.toFile().list().length);
        DLine.getPluginMixedImage(OPTION.replace("{\"legend\"", "{\"isDelete\":\"false\",\"legend\""), realData, 600, 400, dir.toString(), PLATFORM_OPTION);
        assertEquals(2, dir.toFile().list().length);

        JSONObject mixed = JSONObject.parseObject(DLine.getMixedOption(OPTION));
        assertEquals(2.6, mixed.getJSONArray("series").getJSONObject(0).getJSONArray("data").getDoubleValue(0));
        assertEquals("1月", mixed.getJSONArray("xAxis").getJSONObject(1).getJSONArray("data").getString(0));
    }

    @Test
    void pageSplitsBothGroupsOverTheirOwnAxes() throws Exception {
        Path path = dir.resolve("dline.html");
        assertEquals(0, DLine.generatePluginHtml(JS_RESOURCE_PATH, UNSTACKED, 600, 400, path.toString(), "{}"));
        JSONObject option = option(read(path));
        assertFalse(option.containsKey("stack"));
        assertEquals("[\"Rain\",\"Snow\",\"Temp\"]", option.getJSONArray("legend").getJSONObject(0).getString("data"));
        assertEquals("[\"Mon\",\"Tue\"]", option.getJSONArray("xAxis").getJSONObject(1).getString("data"));
        JSONArray series = option.getJSONArray("series");
        assertEquals("[\"1\",\"3\"]", series.getJSONObject(0).getString("data"));
        assertEquals("[\"2\",\"4\"]", series.getJSONObject(1).getString("data"));
        assertTrue(series.getJSONObject(1).getBoolean("smooth"));
        assertEquals("{c} mm", series.getJSONObject(0).getJSONObject("label").getString("formatter"));
        assertTrue(series.getJSONObject(0).getJSONObject("label").getBoolean("show"));
        JSONObject temp = series.getJSONObject(2);
        assertEquals("Temp", temp.getString("name"));
        assertEquals("[\"7\",\"9\"]", temp.getString("data"));
        assertEquals(1, temp.getIntValue("xAxisIndex"));
        assertEquals("总量", temp.getString("stack"));
        assertFalse(series.getJSONObject(0).containsKey("stack"));

        assertEquals(1, DLine.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("1,2,3,4", ""), 600, 400, dir.resolve("a.html").toString(), "{}"));
        assertEquals(1, DLine.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("1,2,3,4", "0,0"), 600, 400, dir.resolve("a.html").toString(), "{}"));
        assertEquals(1, DLine.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("7,9", "0,0"), 600, 400, dir.resolve("a.html").toString(), "{}"));
        assertFalse(dir.resolve("a.html").toFile().exists());
    }

    @Test
    void clicksGoToTheHyperlinkAndTheRepaintedRegions() throws Exception {
        Path path = dir.resolve("dline.html");
        String info = "{\"hyperLink\":\"[{\\\"Params\\\":\\\"m=CATEGORY;\\\",\\\"OpterationType\\\":\\\"2\\\"}]\","
                + "\"repaintRegions\":\"{\\\"Params\\\":\\\"area=SERIES;k='v';\\\"}\"}";
        DLine.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, path.toString(), info);
        String page = read(path);
        assertTrue(page.contains("obj['OpterationType']=2;"));
        assertTrue(page.contains("paramExpression = 'm=CATEGORY;';"));
        assertTrue(page.contains("parent.fun1click(hyperLinkArray)"));
        assertTrue(page.contains("doControllLink(this,1,'{\\u0022Params\\u0022:\\u0022area=' + params.seriesName + ';k=v;\\u0022}','sheet1')"));
    }

    @Test
    void dataFileHoldsTheOptionOrOneWithoutValues() throws Exception {
        Path path = dir.resolve("dline.json");
        assertEquals(0, DLine.generatePluginData(JS_RESOURCE_PATH, UNSTACKED, 600, 400, path.toString(), "{}"));
        JSONObject option = JSONObject.parseObject(read(path));
        assertFalse(option.containsKey("stack"));
        assertEquals("[\"7\",\"9\"]", option.getJSONArray("series").getJSONObject(2).getString("data"));
        assertEquals(1, DLine.generatePluginData(JS_RESOURCE_PATH, OPTION.replace("7,9", ""), 600, 400, path.toString(), "{}"));
    }

    @Test
    void exportReturnsThePngOrErrorWithoutValues() throws Exception {
        String temp = tempPath(dir);
        assertEquals(300, image(DLine.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID)).getWidth());
        assertEquals("error", DLine.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("1,2,3,4", "0"), 300, 200, temp, 0, 0, PATH_ID));
        assertEquals("error", DLine.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("7,9", "0,0"), 300, 200, temp, 0, 0, PATH_ID));
    }
}
