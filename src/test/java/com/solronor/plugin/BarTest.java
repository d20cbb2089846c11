/*
 * Tests how Bar builds charts from an option whose categoryData, seriesData and valueData are
 * comma-separated text. The tests cover the cached thumbnail, PNG export, a preview that merges
 * real data into the option, the .plugin file with its script and click handlers, and the JSON
 * data file. Without values, export returns "error" and the file writers write nothing.
 * PLATFORM_OPTION, JS_RESOURCE_PATH, PATH_ID, tempPath, image, read and script come from
 * PluginTestSupport.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BarTest {

    /**
     * Two categories times two series need four values, taken category by category with the series
     * alternating: 2019 gives Apples 1 and Pears 2, and 2020 gives Apples 3 and Pears 4, so Apples
     * ends up with 1,3 and Pears with 2,4.
     */
    private static final String OPTION = "{\"legend\":[{\"data\":[]}],\"xAxis\":[{\"type\":\"category\",\"data\":[]}],"
            + "\"yAxis\":[{\"type\":\"value\"}],\"series\":[{\"type\":\"bar\"}],"
            + "\"categoryData\":\"2019,2020\",\"seriesData\":\"Apples,Pears\",\"valueData\":\"1,2,3,4\"}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAtTheAskedSizeAndCached() throws Exception {
        // The thumbnail is also written as Bar.png in the given folder, which the preview test
        // below relies on.
        Map<String, String> result = Bar.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        BufferedImage image = image(result.get("imageCode"));
        assertEquals(600, image.getWidth());
        assertEquals(400, image.getHeight());
        assertTrue(dir.resolve("Bar.png").toFile().exists());
    }

    @Test
    void exportReturnsThePngOrErrorWithoutValues() throws Exception {
        String temp = tempPath(dir);
        BufferedImage image = image(Bar.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID));
        assertEquals(300, image.getWidth());
        // Emptying valueData makes export return "error" instead of Base64 text.
        assertEquals("error", Bar.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("1,2,3,4", ""), 300, 200, temp, 0, 0, PATH_ID));
    }

    @Test
    void previewReusesTheThumbnailAndTakesTheRealData() throws Exception {
        // With no thumbnail yet in the folder, the preview reports "failed"; the next line renders
        // the thumbnail first.
        assertEquals("failed", Bar.getPluginMixedImage(OPTION, "{}", 600, 400, dir.toString(), PLATFORM_OPTION).get("state"));
        Bar.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        String withLabel = OPTION.replace("{\"type\":\"bar\"}", "{\"type\":\"bar\",\"label\":{\"show\":true,\"color\":\"red\"}}");
        // The real data replaces categoryData and valueData, and the returned option folds the
        // series label into labelShow and labelColor and drops series altogether.
        Map<String, String> result = Bar.getPluginMixedImage(withLabel, "{\"categoryData\":\"A,B\",\"valueData\":\"7,8\"}", 600, 400, dir.toString(), PLATFORM_OPTION);
        assertEquals(600, image(result.get("imageCode")).getWidth());
        JSONObject option = JSONObject.parseObject(result.get("option"));
        assertEquals("A,B", option.getString("categoryData"));
        assertEquals("7,8", option.getString("valueData"));
        assertEquals("red", option.getString("labelColor"));
        assertTrue(option.getBoolean("labelShow"));
        assertFalse(option.containsKey("series"));

        // getMixedOption goes the other way: it is expected to fill the x-axis data, starting with
        // "2011", and to turn labelShow into label.show on the series.
        JSONObject mixed = JSONObject.parseObject(Bar.getMixedOption("{\"xAxis\":[{}],\"labelShow\":true}"));
        assertEquals("2011", mixed.getJSONArray("xAxis").getJSONObject(0).getJSONArray("data").getString(0));
        assertTrue(mixed.getJSONArray("series").getJSONObject(1).getJSONObject("label").getBoolean("show"));
    }

    @Test
    void pluginFileSplitsTheValuesBySeriesAndCategory() throws Exception {
        Path path = dir.resolve("bar.html");
        // Keys are inserted before valueData for stacking, average and max marks, label display,
        // and a defCode JSON whose series entry merges by position, so barWidth 9 reaches only the
        // first series.
        String option = OPTION.replace("\"valueData\"", "\"chartType\":\"stack\",\"showAve\":\"Y\",\"showMM\":\"Y\","
                + "\"labelShow\":\"true\",\"labelColor\":\"#f00\",\"defCode\":\"{\\\"series\\\":[{\\\"barWidth\\\":9}]}\",\"valueData\"");
        assertEquals(0, Bar.generatePluginHtml(JS_RESOURCE_PATH, option, 600, 400, path.toString(), "{}"));
        JSONObject plugin = JSONObject.parseObject(read(dir.resolve("bar.plugin")));
        assertEquals("[\"/efrs/static/jquery-1.11.3.min.js\",\"/efrs/static/echarts-5.4.2.min.js\"]", plugin.getString("js"));
        String script = plugin.getString("script");
        // The option literal sits between "= {" and the first ";myChart_" after it; the offset + 2
        // skips "= " so that the cut starts at "{".
        JSONArray series = JSONObject.parseObject(script.substring(script.indexOf("= {") + 2, script.indexOf(";myChart_", script.indexOf("= {")))).getJSONArray("series");
        JSONObject apples = series.getJSONObject(0);
        assertEquals("Apples", apples.getString("name"));
        assertEquals("[\"1\",\"3\"]", apples.getString("data"));
        assertEquals("[\"2\",\"4\"]", series.getJSONObject(1).getString("data"));
        assertEquals(9, apples.getIntValue("barWidth"));
        assertFalse(series.getJSONObject(1).containsKey("barWidth"));
        // The stack type puts the series into one stack under the name "总量".
        assertEquals("总量", apples.getString("stack"));
        assertEquals("average", apples.getJSONObject("markLine").getJSONArray("data").getJSONObject(0).getString("type"));
        assertEquals("max", apples.getJSONObject("markPoint").getJSONArray("data").getJSONObject(0).getString("type"));
        assertEquals("#f00", apples.getJSONObject("label").getString("color"));

        // Without values the method still returns 0, but no .plugin file is written.
        assertEquals(0, Bar.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("1,2,3,4", ""), 600, 400, dir.resolve("none.html").toString(), "{}"));
        assertFalse(dir.resolve("none.plugin").toFile().exists());
    }

    @Test
    void clicksGoToTheHyperlinkAndTheRepaintedRegions() throws Exception {
        // hyperLink holds a JSON array and repaintRegions a JSON object, both as strings, whose
        // Params use the CATEGORY and SERIES placeholders.
        String info = "{\"hyperLink\":\"[{\\\"Params\\\":\\\"year=CATEGORY;\\\",\\\"WindowStyle\\\":\\\"1\\\"}]\","
                + "\"repaintRegions\":\"{\\\"Params\\\":\\\"area=CATEGORY;fruit=SERIES;\\\"}\"}";
        Bar.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir.resolve("bar.html").toString(), info);
        String script = script(dir.resolve("bar.plugin"));
        assertTrue(script.contains("['Params']='year=CATEGORY;';"));
        // WindowStyle "1" is written into the script as the number 1.
        assertTrue(script.contains("['WindowStyle']=1;"));
        assertTrue(script.contains("Link.Fn.hyperlink("));
        // In the region link, CATEGORY becomes params.name and SERIES becomes params.seriesName,
        // concatenated into the parameter string when the chart is clicked.
        assertTrue(script.contains("Link.Fn.regionLink(this,1,'{\\\"Params\\\":\\\"area=' + params.name + ';fruit=' + params.seriesName + ';\\\"}','sheet1');"));
    }

    @Test
    void dataFileHoldsTheOptionOrZeroWithoutValues() throws Exception {
        Path path = dir.resolve("bar.json");
        assertEquals(0, Bar.generatePluginData(JS_RESOURCE_PATH, OPTION, 600, 400, path.toString(), "{}"));
        JSONObject option = JSONObject.parseObject(read(path));
        // The data file holds the full option, with the categories split into the x-axis data and
        // the series named from seriesData.
        assertEquals("[\"2019\",\"2020\"]", option.getJSONArray("xAxis").getJSONObject(0).getString("data"));
        assertEquals("Pears", option.getJSONArray("series").getJSONObject(1).getString("name"));
        // Without values the method returns 0 and writes no file.
        assertEquals(0, Bar.generatePluginData(JS_RESOURCE_PATH, OPTION.replace("1,2,3,4", ""), 600, 400, dir.resolve("none.json").toString(), "{}"));
        assertFalse(dir.resolve("none.json").toFile().exists());
    }
}
