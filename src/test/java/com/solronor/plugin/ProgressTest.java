/*
 * Tests the Progress plug-in, which shows one fraction from valueData as a percentage on the
 * second bar series of a chart option. The thumbnail caches Progress.png in the temp folder, and
 * the preview depends on it: without that file getPluginMixedImage reports "failed". The page
 * checks read the .plugin file written next to the .html path, whose script holds the option.
 * Empty or all-zero values make the page job return 1 and the export return "error".
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONObject;

class ProgressTest {

    /**
     * The first series holds a fixed 100; the second bar's value 17 is replaced by the percentage
     * from valueData, and its string label.show becomes a boolean.
     */
    private static final String OPTION = "{\"tooltip\":{\"show\":false},\"animation\":false,"
            + "\"series\":[{\"type\":\"bar\",\"data\":[100]},{\"type\":\"bar\",\"barWidth\":28,"
            + "\"label\":{\"show\":\"true\",\"formatter\":\"{c}%\"},\"data\":[{\"value\":17}]}],\"valueData\":\"0.25\"}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAtTheAskedSizeAndCached() throws Exception {
        Map<String, String> result = Progress.getPluginDefaultImage(600, 100, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        assertEquals(100, image(result.get("imageCode")).getHeight());
        assertTrue(dir.resolve("Progress.png").toFile().exists());
    }

    @Test
    void previewReusesTheThumbnailWithTheRealValue() throws Exception {
        String real = "{\"valueData\":\"0.8\"}";
        // Before the thumbnail is cached, the preview has no image to reuse, so it fails.
        assertEquals("failed", Progress.getPluginMixedImage(OPTION, real, 300, 50, dir.toString(), PLATFORM_OPTION).get("state"));
        Progress.getPluginDefaultImage(300, 50, dir.toString(), "default", PLATFORM_OPTION);
        JSONObject option = JSONObject.parseObject(
                Progress.getPluginMixedImage(OPTION, real, 300, 50, dir.toString(), PLATFORM_OPTION).get("option"));
        assertEquals("0.8", option.getString("valueData"));
        // The preview turns animation on even though OPTION sets it to false.
        assertTrue(option.getBoolean("animation"));
        assertEquals(JSONObject.parseObject(OPTION), JSONObject.parseObject(Progress.getMixedOption(OPTION)));
    }

    @Test
    void pageShowsTheFractionAsAPercentOrOneWithoutAValue() throws Exception {
        assertEquals(0, Progress.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 300, 50, dir.resolve("p.html").toString(), "{}"));
        JSONObject plugin = JSONObject.parseObject(read(dir.resolve("p.plugin")));
        assertEquals("[\"" + JS_RESOURCE_PATH + "/animate.css\"]", plugin.getString("css"));
        JSONObject option = option(plugin.getString("script"));
        // The tooltip key is removed from the written option.
        assertFalse(option.containsKey("tooltip"));
        JSONObject bar = option.getJSONArray("series").getJSONObject(1);
        // 0.25 is written as 25.0, which is the fraction times 100.
        assertEquals(25.0, bar.getJSONArray("data").getJSONObject(0).getDoubleValue("value"));
        assertEquals(Boolean.TRUE, bar.getJSONObject("label").get("show"));

        // An empty valueData returns 1 instead of 0.
        assertEquals(1, Progress.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("0.25", ""), 300, 50,
                dir.resolve("empty.html").toString(), "{}"));
        // A list of only zeros has no non-zero value to show, so it also returns 1 and writes no
        // .plugin file.
        assertEquals(1, Progress.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("0.25", "0,0"), 300, 50,
                dir.resolve("zeros.html").toString(), "{}"));
        assertFalse(dir.resolve("zeros.plugin").toFile().exists());
    }

    @Test
    void aListShowsItsFirstValueThatIsNotZero() throws Exception {
        String list = OPTION.replace("0.25", "0,0.4,0.9");
        assertEquals(0, Progress.generatePluginHtml(JS_RESOURCE_PATH, list, 300, 50, dir.resolve("l.html").toString(), "{}"));
        JSONObject bar = option(script(dir.resolve("l.plugin"))).getJSONArray("series").getJSONObject(1);
        // The leading 0 is skipped and 0.4 becomes 40.0; the later 0.9 is not used.
        assertEquals(40.0, bar.getJSONArray("data").getJSONObject(0).getDoubleValue("value"));
        // The same list still exports an image at the asked width.
        assertEquals(300, image(Progress.generatePluginPng(JS_RESOURCE_PATH, list, 300, 50, tempPath(dir), 0, 0, PATH_ID)).getWidth());
    }

    @Test
    void exportReturnsThePngOrErrorWhenTheFolderIsMissing() throws Exception {
        String temp = tempPath(dir);
        assertEquals(50, image(Progress.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 50, temp, 0, 0, PATH_ID)).getHeight());
        // The export leaves nothing behind in the temp folder.
        assertEquals(0, dir.resolve("WEB-INF/classes/temp").toFile().list().length);
        // A temp folder that was never created gives "error".
        assertEquals("error", Progress.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 50, dir.resolve("gone").toString(), 0, 0, PATH_ID));
    }

    @Test
    void exportReturnsErrorWithoutAValue() throws Exception {
        // Without a value the export gives "error", just as the page job gives 1.
        assertEquals("error", Progress.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("0.25", ""), 300, 50, tempPath(dir), 0, 0, PATH_ID));
    }
}
