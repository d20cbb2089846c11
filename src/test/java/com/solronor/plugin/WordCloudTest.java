/*
 * Exercises the WordCloud plugin's thumbnail cache, preview, HTML page, region link and PNG
 * export. The option holds parallel name and value lists plus shape, range, grid and colour
 * settings, several of them stored as JSON text inside strings. The tests check how each setting
 * appears in the written page and how mismatched lists make the page and export calls fail.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONObject;

class WordCloudTest {

    /**
     * sizeRange, rotationRange and colorList are JSON written as strings, and gridSize is a number
     * written as a string.
     */
    private static final String OPTION = "{\"series\":[{\"type\":\"wordCloud\",\"textStyle\":{}}],\"cloudNameData\":\"Sun,Moon\","
            + "\"cloudValueData\":\"5,3\",\"shape\":\"diamond\",\"sizeRange\":\"[10,40]\",\"rotationRange\":\"[0,90]\","
            + "\"gridSize\":\"8\",\"colorList\":\"[\\\"#f00\\\",\\\"#0f0\\\"]\"}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAtTheAskedSizeAndCached() throws Exception {
        Map<String, String> result = WordCloud.getPluginDefaultImage(400, 300, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals(400, image(result.get("imageCode")).getWidth());
        assertTrue(dir.resolve("WordCloud.png").toFile().exists());
    }

    @Test
    void previewReusesTheThumbnailWithTheRealWordsAndShape() throws Exception {
        String real = "{\"cloudNameData\":\"A\",\"cloudValueData\":\"1\",\"shape\":\"star\",\"gridSize\":\"4\"}";
        assertEquals("failed", WordCloud.getPluginMixedImage(OPTION, real, 400, 300, dir.toString(), PLATFORM_OPTION).get("state"));
        // Caching the thumbnail first is what lets the next preview call succeed.
        WordCloud.getPluginDefaultImage(400, 300, dir.toString(), "default", PLATFORM_OPTION);
        JSONObject option = JSONObject.parseObject(
                WordCloud.getPluginMixedImage(OPTION, real, 400, 300, dir.toString(), PLATFORM_OPTION).get("option"));
        // The real words, shape and gridSize carry into the returned option, but colorList is
        // absent even though the designed option has one.
        assertEquals("A", option.getString("cloudNameData"));
        assertEquals("star", option.getString("shape"));
        assertEquals("4", option.getString("gridSize"));
        assertNull(option.get("colorList"));

        JSONObject mixed = JSONObject.parseObject(WordCloud.getMixedOption(OPTION));
        // getMixedOption's series equals the default option's series and ignores the designed
        // series entry.
        assertEquals(JSONObject.parseObject(WordCloud.generateDefaultOption()).get("series"), mixed.get("series"));
    }

    @Test
    void pageHoldsTheWordsShapeAndColours() throws Exception {
        Path html = dir.resolve("w.html");
        assertEquals(0, WordCloud.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 300, html.toString(), "{}"));
        String page = read(html);
        JSONObject series = between(page, "var option = ", ";myChart.setOption").getJSONArray("series").getJSONObject(0);
        assertEquals("Sun", series.getJSONArray("data").getJSONObject(0).getString("name"));
        assertEquals(5.0, series.getJSONArray("data").getJSONObject(0).getDoubleValue("value"));
        assertEquals(3.0, series.getJSONArray("data").getJSONObject(1).getDoubleValue("value"));
        assertEquals("diamond", series.getString("shape"));
        assertEquals("[10,40]", series.getString("sizeRange"));
        assertEquals("[0,90]", series.getString("rotationRange"));
        // The string "8" is expected as the number 8 in the page.
        assertEquals(8, series.getIntValue("gridSize"));
        assertTrue(page.contains("var colors = [\"#f00\",\"#0f0\"];"), page);
        // The colour pick multiplies Math.random() by the colour count, which is 2 here.
        assertTrue(page.contains("Math.random() * 2)"), page);
        // Two names against one value make generatePluginHtml return 1.
        assertEquals(1, WordCloud.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("5,3", "5"), 400, 300, html.toString(), "{}"));
    }

    @Test
    void regionLinkGetsTheClickedWord() throws Exception {
        Path html = dir.resolve("r.html");
        String reportInfo = "{\"repaintRegions\":\"{\\\"Params\\\":\\\"w=CATEGORY;n=VALUE;\\\"}\"}";
        WordCloud.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 300, html.toString(), reportInfo);
        String page = read(html);
        // Both placeholders are replaced, CATEGORY by params.name and VALUE by params.value,
        // inside a single-quoted script string.
        assertTrue(page.contains("regionLink(this,1,'{\"Params\":\"w=' + params.name + ';n=' + params.value + ';\"}','sheet1')"), page);
    }

    @Test
    void exportReturnsThePngOrErrorWhenTheExportFolderIsMissing() throws Exception {
        String temp = tempPath(dir);
        assertEquals(300, image(WordCloud.generatePluginPng(JS_RESOURCE_PATH, OPTION, 400, 300, temp, 0, 0, PATH_ID)).getHeight());
        assertEquals(0, dir.resolve("export").resolve(PATH_ID).toFile().list().length);
        // The same mismatched lists make the export return "error".
        assertEquals("error", WordCloud.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("5,3", "5"), 400, 300, temp, 0, 0, PATH_ID));
        assertEquals("error", WordCloud.generatePluginPng(JS_RESOURCE_PATH, OPTION, 400, 300, temp, 0, 0, "nojob"));
    }
}
