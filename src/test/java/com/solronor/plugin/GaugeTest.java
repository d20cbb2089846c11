/*
 * Tests the gauge plugin, which differs from the other plugins here. Its thumbnail is cached only
 * when the flag is "default", and its preview renders straight away without a cached thumbnail and
 * writes nothing to the folder. Its page script goes into the .html file itself, and the click
 * handlers call functions on parent. assertData checks that the option literal in the page and the
 * generatePluginData JSON carry the same series.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GaugeTest {

    /**
     * There are two values but one series name. detail.show is true here so the tests can see it
     * turned off, and the formatter contains a newline.
     */
    private static final String OPTION = "{\"animation\":false,\"series\":[{\"type\":\"gauge\",\"detail\":{\"show\":true},"
            + "\"label\":{\"formatter\":\"{c}\\n%\"}}],\"seriesData\":\"Speed\",\"valueData\":\"40,60.5\"}";

    @TempDir
    Path dir;

    /**
     * Each value is paired with the single series name and read as a double, so "40" becomes 40.0;
     * detail.show comes out false.
     */
    private static void assertData(JSONObject option) {
        JSONObject series = option.getJSONArray("series").getJSONObject(0);
        assertEquals("Speed", series.getString("name"));
        JSONArray data = series.getJSONArray("data");
        assertEquals("Speed 40.0 Speed 60.5", data.getJSONObject(0).getString("name") + " " + data.getJSONObject(0).getDouble("value")
                + " " + data.getJSONObject(1).getString("name") + " " + data.getJSONObject(1).getDouble("value"));
        assertFalse(series.getJSONObject("detail").getBooleanValue("show"));
    }

    @Test
    void thumbnailIsCachedOnlyForTheDefaultFlag() throws Exception {
        // With a flag other than "default", an image is still returned but the folder stays empty.
        Map<String, String> thumb = Gauge.getPluginDefaultImage(300, 200, dir.toString(), "other", PLATFORM_OPTION);
        assertEquals(300, image(thumb.get("imageCode")).getWidth());
        assertEquals(0, dir.toFile().list().length);
        thumb = Gauge.getPluginDefaultImage(300, 200, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", thumb.get("state"));
        // The thumbnail's option carries a sample title text.
        assertEquals("仪表盘", JSONObject.parseObject(thumb.get("option")).getJSONObject("title").getString("text"));
        assertTrue(dir.resolve("Gauge.png").toFile().exists());
    }

    @Test
    void previewRendersTheOptionWithTheRealDataOrFailsWithoutTheFolder() throws Exception {
        // Only valueData is overridden; the rest of OPTION is kept.
        Map<String, String> preview = Gauge.getPluginMixedImage(OPTION, "{\"valueData\":\"75\"}", 250, 200, dir.toString(), PLATFORM_OPTION);
        assertEquals(250, image(preview.get("imageCode")).getWidth());
        JSONObject option = JSONObject.parseObject(preview.get("option"));
        assertEquals("75", option.getString("valueData"));
        assertTrue(option.getBooleanValue("animation"));
        // The preview leaves no file behind.
        assertEquals(0, dir.toFile().list().length);
        // A folder that does not exist makes the preview fail.
        assertEquals("failed", Gauge.getPluginMixedImage(OPTION, "{}", 250, 200, dir.resolve("missing").toString(), PLATFORM_OPTION).get("state"));
        option = JSONObject.parseObject(Gauge.getMixedOption(OPTION));
        // The formatter's newline is encoded as &e&: {c}\n% becomes {c}&e&%.
        assertEquals("{c}&e&%", option.getString("labelFormat"));
        // The mixed option carries a sample series name.
        assertEquals("速度", option.getString("name"));
    }

    @Test
    void pageAndDataShowEveryValueUnderTheFirstName() throws Exception {
        assertEquals(0, Gauge.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 300, 200, dir.resolve("g.html").toString(), "{}"));
        String page = read(dir.resolve("g.html"));
        // The option literal runs from the first brace after "var option = " up to
        // ";myChart.setOption".
        int start = page.indexOf('{', page.indexOf("var option = "));
        assertData(JSONObject.parseObject(page.substring(start, page.indexOf(";myChart.setOption", start))));
        assertEquals(0, Gauge.generatePluginData(JS_RESOURCE_PATH, OPTION, 300, 200, dir.resolve("g.json").toString(), "{}"));
        assertData(JSONObject.parseObject(read(dir.resolve("g.json"))));
    }

    @Test
    void clickFollowsTheHyperlinkAndRepaintsWithTheClickedName() throws Exception {
        assertEquals(0, Gauge.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 300, 200, dir.resolve("g.html").toString(),
                "{\"hyperLink\":\"[{\\\"OpterationType\\\":1,\\\"Params\\\":\\\"a=SERIES;\\\"}]\","
                        + "\"repaintRegions\":\"{\\\"Params\\\":\\\"n=SERIES;k=x\\\"}\"}"));
        String page = read(dir.resolve("g.html"));
        // The hyperlink's OpterationType is set on obj, and the handler ends by passing
        // hyperLinkArray to parent.fun1click.
        assertTrue(page.contains("obj[\"OpterationType\"]=1;") && page.contains("parent.fun1click(hyperLinkArray)});"), page);
        // SERIES maps to params.name here. The constant k=x gets a trailing semicolon even though
        // the input has none after it.
        assertTrue(page.contains("var changeParam = '';changeParam += \"n=\" + params.name + ';';changeParam += \"k=x;\";"), page);
        // The repaint regions are sent as a JSON string, together with sheet1.
        assertTrue(page.contains("parent.Report.GI.doControllLink(this,1,JSON.stringify(repaintRegions),'sheet1')});"));
    }

    @Test
    void repaintWithEmptyParamsStillWritesThePage() throws Exception {
        assertEquals(0, Gauge.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 300, 200, dir.resolve("g.html").toString(),
                "{\"repaintRegions\":\"{\\\"Params\\\":\\\"\\\"}\"}"));
        // With empty Params, changeParam stays empty and the code goes straight to parsing
        // repaintRegions.
        assertTrue(read(dir.resolve("g.html")).contains("var changeParam = '';var repaintRegions = JSON.parse("));
    }

    @Test
    void exportRendersAtTheAskedSizeOrGivesErrorWithoutTheExportFolder() throws Exception {
        // Export to the folder from tempPath returns an image with the requested height of 150.
        assertEquals(150, image(Gauge.generatePluginPng(JS_RESOURCE_PATH, OPTION, 200, 150, tempPath(dir), 0, 0, PATH_ID)).getHeight());
        // With the same folder, passing "missing" as the last argument makes the export return
        // "error".
        assertEquals("error", Gauge.generatePluginPng(JS_RESOURCE_PATH, OPTION, 200, 150, tempPath(dir), 0, 0, "missing"));
    }
}
