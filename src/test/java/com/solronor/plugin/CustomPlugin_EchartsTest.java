/*
 * Tests the ECharts plugin, whose option carries raw JavaScript under PluginOption and data under
 * PluginData. The thumbnail either uses a built-in default option or the option string passed in.
 * Its file name comes from pluginName when the platform option has one. Preview only works after a
 * thumbnail is cached in the same folder. The page tests check how resource lists, the @base
 * placeholder, the hyperlink list and the repaint regions are written into the HTML. The data-file
 * test and the export test cover the remaining outputs.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONObject;

class CustomPlugin_EchartsTest {

    private static final String OPTION = "{\"PluginOption\":\"option={graphic:{image:'image://@base/img/logo.png'},"
            + "series:[{type:'line',data:[5,7]}]};\",\"PluginData\":{\"rows\":[\"North\",\"South\"]}}";

    /**
     * The page builds script and link tags from these lists under path. For example, echarts.js
     * becomes /efrs/static/Custom_Echarts/js/echarts.js, and chart.css goes under the css folder.
     */
    private static final String RESOURCE = "{\"path\":\"/efrs/static\",\"js\":[\"jquery.js\",\"echarts.js\"],\"css\":[\"chart.css\"]}";

    @TempDir
    Path dir;

    @Test
    void thumbnailRendersTheDefaultOrTheGivenOption() throws Exception {
        // A null last argument makes the thumbnail use the built-in default option. That option
        // holds the sample line data checked below.
        Map<String, String> result = CustomPlugin_Echarts.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION, null);
        assertEquals(400, image(result.get("imageCode")).getHeight());
        JSONObject option = JSONObject.parseObject(result.get("option"));
        assertTrue(option.getString("PluginOption").startsWith("option={"));
        assertTrue(option.getString("PluginOption").contains("data: [150, 230, 224, 218, 135, 147, 260]"));
        assertTrue(Files.exists(dir.resolve("CustomPlugin_Echarts.png")));

        // Appending pluginName to the platform option changes the cached file name to
        // SalesLine.png. The given option string is returned unchanged as PluginOption.
        String platform = PLATFORM_OPTION.replace("}", ",\"pluginName\":\"SalesLine\"}");
        result = CustomPlugin_Echarts.getPluginDefaultImage(300, 200, dir.toString(), "default", platform, "option = {series:[{data:[1,2]}]}");
        assertEquals(300, image(result.get("imageCode")).getWidth());
        assertEquals("option = {series:[{data:[1,2]}]}", JSONObject.parseObject(result.get("option")).getString("PluginOption"));
        assertTrue(Files.exists(dir.resolve("SalesLine.png")));
    }

    @Test
    void previewReusesTheThumbnail() throws Exception {
        // Without a cached thumbnail in the folder the preview reports failed.
        assertEquals("failed", CustomPlugin_Echarts.getPluginMixedImage(OPTION, "{}", 600, 400, dir.toString(), PLATFORM_OPTION).get("state"));
        CustomPlugin_Echarts.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION, null);
        Map<String, String> result = CustomPlugin_Echarts.getPluginMixedImage(OPTION, "{}", 600, 400, dir.toString(), PLATFORM_OPTION);
        assertEquals(600, image(result.get("imageCode")).getWidth());
        assertEquals("North", JSONObject.parseObject(result.get("option")).getJSONObject("PluginData").getJSONArray("rows").getString(0));
        // getMixedOption is expected to return an option equal, as parsed JSON, to its input.
        assertEquals(JSONObject.parseObject(OPTION), JSONObject.parseObject(CustomPlugin_Echarts.getMixedOption(OPTION)));
    }

    @Test
    void pageLoadsTheListedFilesAndPutsTheResourcePathForBase() throws Exception {
        Path path = dir.resolve("custom.html");
        // Both values are JSON encoded as strings. The first hyperlink's Params becomes
        // paramExpression in the page. In the repaint Params, SERIES is replaced by a JavaScript
        // concatenation with params.seriesName and passed to regionLink.
        String info = "{\"hyperLink\":\"[{\\\"Params\\\":\\\"city=CATEGORY;\\\"}]\",\"repaintRegions\":\"{\\\"Params\\\":\\\"area=SERIES;year=2020;\\\"}\"}";
        assertEquals(0, CustomPlugin_Echarts.generatePluginHtml(RESOURCE, OPTION, 600, 400, path.toString(), info));
        String page = read(path);
        assertTrue(page.contains("<script type='text/javascript' src='/efrs/static/Custom_Echarts/js/echarts.js'></script>"));
        assertTrue(page.contains("href='/efrs/static/Custom_Echarts/css/chart.css'"));
        assertTrue(page.contains("pluginData = {\"rows\":[\"North\",\"South\"]};"));
        assertTrue(page.contains("option={graphic:{image:'image:///efrs/static/img/logo.png'},series:[{type:'line',data:[5,7]}]};;myChart.setOption(option);"));
        assertTrue(page.contains("paramExpression = \"city=CATEGORY;\";"));
        assertTrue(page.contains("regionLink(this,1,'{\"Params\":\"area=' + params.seriesName + ';year=2020;\"}','sheet1')"));
        assertEquals(1, CustomPlugin_Echarts.generatePluginHtml(RESOURCE, OPTION, 600, 400, dir.resolve("no/custom.html").toString(), info));
    }

    @Test
    void pageWithAnEmptyHyperlinkListHasNoHyperlink() throws Exception {
        Path path = dir.resolve("custom.html");
        // An empty hyperlink array produces a page with no hyperLinkArray code at all.
        assertEquals(0, CustomPlugin_Echarts.generatePluginHtml(RESOURCE, OPTION, 600, 400, path.toString(), "{\"hyperLink\":\"[]\"}"));
        assertFalse(read(path).contains("hyperLinkArray"));
    }

    @Test
    void dataFileIsWrittenEmpty() throws Exception {
        Path path = dir.resolve("custom.json");
        // The data file is written as an empty string and returns 0. A missing parent folder
        // returns 1.
        assertEquals(0, CustomPlugin_Echarts.generatePluginData(RESOURCE, OPTION, 600, 400, path.toString(), "{}"));
        assertEquals("", read(path));
        assertEquals(1, CustomPlugin_Echarts.generatePluginData(RESOURCE, OPTION, 600, 400, dir.resolve("no/custom.json").toString(), "{}"));
    }

    @Test
    void exportRendersTheOptionWithTheResourcePathForBase() throws Exception {
        String temp = tempPath(dir);
        assertEquals(200, image(CustomPlugin_Echarts.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID)).getHeight());
        // A second export at 2000 by 2000 supplies the page text, in which @base is still resolved
        // to /efrs/static.
        String page = deletedPage(() -> CustomPlugin_Echarts.generatePluginPng(JS_RESOURCE_PATH, OPTION, 2000, 2000, temp, 0, 0, PATH_ID));
        assertTrue(page.contains("image:'image:///efrs/static/img/logo.png'"));
        // An unknown path id gives the string error.
        assertEquals("error", CustomPlugin_Echarts.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, "missing"));
    }
}
