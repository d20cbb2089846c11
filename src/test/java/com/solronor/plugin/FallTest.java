/*
 * Tests the waterfall plugin, which turns the comma-separated categoryData and valueData into
 * stacked bars that track a running total. A value in parentheses is a decrease, and isLastTrue
 * draws the last bar from zero. The page test reads the chart option back out of the generated
 * script and compares each stacked series value by value. The preview checks show that label
 * settings are lifted out of the series into flat keys, and that sample axis and legend data are
 * dropped.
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

class FallTest {

    /**
     * Q2 appears twice and "(30)" is a decrease. The assertion on bar colours shows fColor,
     * nColor, pColor and eColor are used for the first, decreasing, increasing and last bars.
     */
    private static final String OPTION = "{\"legend\":[{\"data\":[\"x\"]}],\"xAxis\":[{\"type\":\"category\",\"data\":[\"x\"]}],"
            + "\"yAxis\":[{\"type\":\"value\"}],\"series\":[{\"type\":\"bar\",\"label\":{\"show\":true,\"color\":\"#fff\",\"fontSize\":12}}],"
            + "\"animation\":false,\"categoryData\":\"Q1,Q2,Q2,Q3\",\"valueData\":\"100,(30),50,120\",\"isLastTrue\":true,"
            + "\"fColor\":\"#00f\",\"eColor\":\"#999\",\"pColor\":\"#0f0\",\"nColor\":\"#f00\"}";

    @TempDir
    Path dir;

    /**
     * Writes the page for the given option and report info into f.html, then returns the script
     * field of the f.plugin JSON.
     */
    private String script(String option, String reportInfo) throws Exception {
        assertEquals(0, Fall.generatePluginHtml(JS_RESOURCE_PATH, option, 400, 300, dir.resolve("f.html").toString(), reportInfo));
        return JSONObject.parseObject(read(dir.resolve("f.plugin"))).getString("script");
    }

    /**
     * Joins one series' data with spaces. Coloured bars are objects, so their value is taken;
     * plain entries such as the "-" placeholder are kept as they are.
     */
    private static String values(JSONArray series, int index) {
        JSONArray data = series.getJSONObject(index).getJSONArray("data");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            Object item = data.get(i);
            out.append(item instanceof JSONObject ? ((JSONObject) item).getString("value") : item).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    void thumbnailIsCachedThenPreviewKeepsTheLabelAndTakesTheRealData() throws Exception {
        // The thumbnail is not cached yet in the new folder, so the preview fails.
        assertEquals("failed", Fall.getPluginMixedImage(OPTION, "{}", 400, 300, dir.toString(), PLATFORM_OPTION).get("state"));
        Map<String, String> thumb = Fall.getPluginDefaultImage(400, 300, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", thumb.get("state"));
        assertEquals(400, image(thumb.get("imageCode")).getWidth());
        assertTrue(dir.resolve("Fall.png").toFile().exists());
        // The real data passed in replaces categoryData and valueData.
        Map<String, String> preview = Fall.getPluginMixedImage(OPTION, "{\"categoryData\":\"A,B\",\"valueData\":\"1,2\"}", 400, 300,
                dir.toString(), PLATFORM_OPTION);
        JSONObject option = JSONObject.parseObject(preview.get("option"));
        assertEquals("A,B", option.getString("categoryData"));
        assertEquals("1,2", option.getString("valueData"));
        // The preview drops series and moves the label's color, fontSize and show into labelColor,
        // labelSize and labelShow; it also sets animation back to true.
        assertFalse(option.containsKey("series"));
        assertEquals("#fff", option.getString("labelColor"));
        assertEquals("12", option.getString("labelSize"));
        assertTrue(option.getBooleanValue("labelShow") && option.getBooleanValue("animation"));
        assertFalse(option.getJSONArray("xAxis").getJSONObject(0).containsKey("data"));
        assertFalse(option.getJSONArray("legend").getJSONObject(0).containsKey("data"));
    }

    @Test
    void mixedOptionShowsTheSampleColumnsWithTheLabelSwitch() {
        // Builds sample chart data: the first x category is sample text and two series are
        // returned, with labelShow false switching off the second series' label.
        JSONObject option = JSONObject.parseObject(Fall.getMixedOption("{\"xAxis\":[{}],\"labelShow\":false}"));
        assertEquals("总费用", option.getJSONArray("xAxis").getJSONObject(0).getJSONArray("data").getString(0));
        JSONArray series = option.getJSONArray("series");
        assertEquals(2, series.size());
        assertFalse(series.getJSONObject(1).getJSONObject("label").getBooleanValue("show"));
    }

    @Test
    void pageStacksRunningTotalsWithColoursAndTheLastBarFromZero() throws Exception {
        JSONObject option = option(script(OPTION, "{}"));
        // The repeated Q2 appears once on the axis, but all four values still become bars.
        assertEquals("[\"Q1\",\"Q2\",\"Q3\"]", option.getJSONArray("xAxis").getJSONObject(0).getString("data"));
        JSONArray series = option.getJSONArray("series");
        // Trace from 0: 100 rises from 0 with no offset; (30) falls to 70, so it sits on 70 with
        // height 30; 50 rises from 70 to 120; the last bar, 120, starts from zero.
        assertEquals("- 70.0 70.0 -", values(series, 0));
        assertEquals("100.0 30.0 50.0 120.0", values(series, 1));
        // These two series only hold parts below zero, so they are all "-" while the total stays
        // positive.
        assertEquals("- - - -", values(series, 2));
        assertEquals("- - - -", values(series, 3));
        JSONArray bars = series.getJSONObject(1).getJSONArray("data");
        String colours = "";
        for (int i = 0; i < bars.size(); i++) {
            colours += bars.getJSONObject(i).getJSONObject("itemStyle").getString("color") + " ";
        }
        // Colours in order: first bar, decrease, increase, last bar.
        assertEquals("#00f #f00 #0f0 #999 ", colours);
        // from 20: 20 to -30 crosses zero, -30 to -20 stays below
        series = option(script("{\"xAxis\":[{}],\"categoryData\":\"A,B\",\"valueData\":\"(50),10\",\"startNum\":20}", "{}"))
                .getJSONArray("series");
        // Series 1 holds the part of a bar above zero, series 2 the offset below zero and series 3
        // the visible part below zero. A is 20 above and -30 below; B sits on -20 with height -10.
        assertEquals("20.0 -", values(series, 1));
        assertEquals("- -20.0", values(series, 2));
        assertEquals("-30.0 -10.0", values(series, 3));
    }

    @Test
    void clickFollowsTheHyperlinkAndRepaintsWithTheClickedCategory() throws Exception {
        // In the hyperlink, SERIES is a parameter; in the repaint, CATEGORY and VALUE should map
        // to params.name and params.value.
        String script = script(OPTION, "{\"hyperLink\":\"[{\\\"OpterationType\\\":1,\\\"Params\\\":\\\"a=SERIES;\\\"}]\","
                + "\"repaintRegions\":\"{\\\"Params\\\":\\\"c=CATEGORY;v=VALUE;\\\"}\"}");
        assertTrue(script.contains("['OpterationType']=1;") && script.contains("paramExpression_"));
        // The repaint call is appended to the click handler after the hyperlink code and names
        // sheet1.
        assertTrue(script.contains(",value);Link.Fn.regionLink(this,1,'{\\\"Params\\\":\\\"c=' + params.name + ';v=' + params.value"
                + " + ';\\\"}','sheet1');});"), script);
    }

    @Test
    void repaintWithoutParamsStillWritesThePage() throws Exception {
        // Empty repaint Params still produce a regionLink call, with an empty Params value.
        assertTrue(script(OPTION, "{\"repaintRegions\":\"{\\\"Params\\\":\\\"\\\"}\"}")
                .contains("Link.Fn.regionLink(this,1,'{\\\"Params\\\":\\\"\\\"}','sheet1')"));
    }

    @Test
    void exportRendersAtTheAskedSizeOrGivesErrorWithoutTheExportFolder() throws Exception {
        // Export to the folder from tempPath returns an image with the requested height of 150.
        assertEquals(150, image(Fall.generatePluginPng(JS_RESOURCE_PATH, OPTION, 200, 150, tempPath(dir), 0, 0, PATH_ID)).getHeight());
        // With everything else the same, passing "missing" as the last argument makes the export
        // return "error".
        assertEquals("error", Fall.generatePluginPng(JS_RESOURCE_PATH, OPTION, 200, 150, tempPath(dir), 0, 0, "missing"));
    }
}
