/*
 * Checks the map plugin, which pivots region names, series names and values into one map series
 * per series name. Each series holds name-and-value pairs for the chosen area. On the china map
 * region names lose their suffix, and a parameter value can replace the area, in which case the
 * names stay whole. assertBuilt runs on the page job and the export, while the data job writes an
 * empty file. The preview flattens a designed option, and getMixedOption builds default series for
 * an area.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MapTest {

    /**
     * Regions 广东省,广东省,北京市,北京市 by sales,cost,sales,cost with 1,2,3,4 give sales [{广东,1},{北京,3}] and
     * cost [{广东,2},{北京,4}]. map-top and map-left become top and left on the series, and
     * labelFormatter becomes label.formatter. The defCode zoom reaches only the first series.
     */
    private static final String OPTION = "{\"legend\":[{\"data\":[]}],\"series\":[{\"type\":\"map\"}],\"area\":\"china\","
            + "\"categoryData\":\"广东省,广东省,北京市,北京市\",\"seriesData\":\"sales,cost,sales,cost\",\"valueData\":\"1,2,3,4\","
            + "\"showLabel\":\"true\",\"labelFormatter\":\"{b}\",\"map-top\":\"10%\",\"map-left\":\"5%\","
            + "\"defCode\":\"{\\\"series\\\":[{\\\"zoom\\\":1.2}]}\"}";

    @TempDir
    Path dir;

    private static void assertBuilt(JSONObject option) {
        assertEquals(JSONArray.parseArray("[\"sales\",\"cost\"]"), option.getJSONArray("legend").getJSONObject(0).getJSONArray("data"));
        JSONArray series = option.getJSONArray("series");
        JSONObject sales = series.getJSONObject(0);
        assertEquals("map", sales.getString("type"));
        assertEquals("china", sales.getString("mapType"));
        assertEquals(JSONArray.parseArray("[{\"name\":\"广东\",\"value\":\"1\"},{\"name\":\"北京\",\"value\":\"3\"}]"), sales.getJSONArray("data"));
        assertEquals(JSONArray.parseArray("[{\"name\":\"广东\",\"value\":\"2\"},{\"name\":\"北京\",\"value\":\"4\"}]"),
                series.getJSONObject(1).getJSONArray("data"));
        assertEquals("{b}", sales.getJSONObject("label").getString("formatter"));
        assertEquals("10%", sales.getString("top"));
        assertEquals("5%", series.getJSONObject(1).getString("left"));
        assertEquals("1.2", sales.getString("zoom"));
        assertNull(series.getJSONObject(1).get("zoom"));
    }

    @Test
    void thumbnailIsRenderedAndCachedThenReusedByThePreview() throws Exception {
        String temp = tempPath(dir);
        assertEquals(400, image(Map.getPluginDefaultImage(600, 400, temp, "default", PLATFORM_OPTION).get("imageCode")).getHeight());
        String designed = "{\"legend\":[{\"data\":[\"a\"]}],\"series\":[{\"label\":{\"show\":true}}],\"animation\":false}";
        // Map here is the plugin class, so the result map type is written out in full.
        java.util.Map<String, String> preview = Map.getPluginMixedImage(designed, OPTION, 300, 200, temp, PLATFORM_OPTION);
        assertEquals(600, image(preview.get("imageCode")).getWidth());
        JSONObject option = JSONObject.parseObject(preview.get("option"));
        // categoryData and labelFormatter stay as flat keys, and the designed label show becomes
        // labelShow. Animation comes back true and the series are dropped.
        assertEquals("广东省,广东省,北京市,北京市", option.getString("categoryData"));
        assertEquals("{b}", option.getString("labelFormatter"));
        assertTrue(option.getBoolean("labelShow"));
        assertTrue(option.getBoolean("animation"));
        assertNull(option.get("series"));
        // With the bare test folder as temp path, the preview reports failed.
        assertEquals("failed", Map.getPluginMixedImage(designed, OPTION, 300, 200, dir.toString(), PLATFORM_OPTION).get("state"));
    }

    @Test
    void designerOptionGetsTheDefaultSeriesOfItsArea() {
        JSONArray series = JSONObject.parseObject(Map.getMixedOption("{\"area\":\"广东\",\"labelShow\":true,\"map-bottom\":\"8%\"}"))
                .getJSONArray("series");
        // Area 广东 sets mapType on the default series, and labelShow and map-bottom reach the
        // series as label and bottom.
        assertEquals("广东", series.getJSONObject(0).getString("mapType"));
        assertEquals("{\"show\":true}", series.getJSONObject(2).getString("label"));
        assertEquals("8%", series.getJSONObject(1).getString("bottom"));
        // Both a missing area and the area @A1 give mapType china.
        for (String china : new String[] {"{}", "{\"area\":\"@A1\"}"}) {
            assertEquals("china", JSONObject.parseObject(Map.getMixedOption(china)).getJSONArray("series").getJSONObject(0).getString("mapType"));
        }
        // Capitalised China gives an empty string.
        assertEquals("", Map.generateDefaultOptionByArea("China"));
    }

    @Test
    void pageJobWritesTheSeriesPerAreaWithTheValues() throws Exception {
        assertEquals(0, Map.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/map.html", "{}"));
        assertBuilt(pluginOption(dir + "/map.plugin"));
    }

    @Test
    void repaintWithoutParamsStillWritesThePage() throws Exception {
        assertEquals(0, Map.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/map.html",
                "{\"repaintRegions\":\"{\\\"Params\\\":\\\"\\\"}\"}"));
        assertTrue(script(dir.resolve("map.plugin")).contains("Link.Fn.regionLink(this,1,\"{\\\"Params\\\":\\\"\\\"}\",'sheet1')"));
    }

    @Test
    void onlyTheChinaMapDropsTheRegionSuffixesAndAParamAreaOverridesTheArea() throws Exception {
        // All four values go to one series name, so series 0 holds all four regions.
        String option = OPTION.replace("广东省,广东省,北京市,北京市", "广西壮族自治区,新疆维吾尔自治区,香港特别行政区,重庆直辖市")
                .replace("sales,cost,sales,cost", "sales,sales,sales,sales");
        Map.generatePluginHtml(JS_RESOURCE_PATH, option, 600, 400, dir + "/china.html", "{}");
        // On the china map each suffix is dropped: for example, 广西壮族自治区 becomes 广西 and 香港特别行政区
        // becomes 香港.
        assertEquals("[\"广西\",\"新疆\",\"香港\",\"重庆\"]", names(pluginOption(dir + "/china.plugin")));
        // isParam 1 with paramValue 广西 makes 广西 the map type, and the names then keep their full
        // form.
        Map.generatePluginHtml(JS_RESOURCE_PATH, option.replace("{\"legend\"", "{\"isParam\":1,\"paramValue\":\"广西\",\"legend\""),
                600, 400, dir + "/param.html", "{}");
        JSONObject series = pluginOption(dir + "/param.plugin").getJSONArray("series").getJSONObject(0);
        assertEquals("广西", series.getString("mapType"));
        assertEquals("[\"广西壮族自治区\",\"新疆维吾尔自治区\",\"香港特别行政区\",\"重庆直辖市\"]", names(pluginOption(dir + "/param.plugin")));
    }

    private static String names(JSONObject option) {
        JSONArray names = new JSONArray();
        for (Object data : option.getJSONArray("series").getJSONObject(0).getJSONArray("data")) {
            names.add(((JSONObject) data).getString("name"));
        }
        return names.toJSONString();
    }

    @Test
    void dataJobWritesAnEmptyFile() throws Exception {
        assertEquals(0, Map.generatePluginData(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/map.json", "{}"));
        // The data job returns 0 and writes an empty file.
        assertEquals("", read(dir.resolve("map.json")));
    }

    @Test
    void exportRendersTheSeriesOrGivesErrorWithoutTheExportFolder() throws Exception {
        String temp = tempPath(dir);
        String[] png = new String[1];
        String page = deletedPage(() -> png[0] = Map.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID));
        assertEquals(300, image(png[0]).getWidth());
        assertBuilt(option(page));
        // An unknown path id makes the export return error.
        assertEquals("error", Map.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, "missing"));
    }
}
