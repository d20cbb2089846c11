/*
 * Tests the Map_HuNan_3D_ZQ plug-in, which reads its settings from a saveJson object and writes
 * them into a page that loads three.js. The thumbnail and the export run inside deletedPage, so
 * each page they write and then delete can be read back. The page job is checked by reading its
 * written file directly. The preview is checked only after a thumbnail has been made in the same
 * temp folder.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONObject;

class Map_HuNan_3D_ZQTest {

    /**
     * areaColumn and valueColumn are parallel comma lists, so the page pairs the first area with
     * "12" and the second with "30"; geo and camera are copied into the page as JSON.
     */
    private static final String OPTION = "{\"saveJson\":{\"areaColumn\":\"长沙市,株洲市\",\"valueColumn\":\"12,30\",\"chartBg\":\"#1a2b3c\","
            + "\"geo\":{\"湖南省\":{\"x\":1,\"y\":2}},\"camera\":{\"湖南省\":[1,2,3]},\"butCss\":\"color:red;\"}}";

    @TempDir
    Path dir;

    /**
     * Takes the text from just after the first start up to the next end that follows it; the page
     * job assertions use it to cut single variables out of the script.
     */
    private static String between(String page, String start, String end) {
        int from = page.indexOf(start) + start.length();
        return page.substring(from, page.indexOf(end, from));
    }

    @Test
    void thumbnailLoadsTheScriptsFromTheWebAppAndIsReusedByThePreview() throws Exception {
        String temp = tempPath(dir);
        // A one-element array lets the lambda store the result, since a local variable assigned
        // inside a lambda must be effectively final.
        Map<String, String>[] thumbnail = new Map[1];
        String page = deletedPage(() -> thumbnail[0] = Map_HuNan_3D_ZQ.getPluginDefaultImage(600, 400, temp, "default", PLATFORM_OPTION));
        assertEquals(600, image(thumbnail[0].get("imageCode")).getWidth());
        assertEquals("{}", thumbnail[0].get("option"));
        // The thumbnail page puts websiteName from PLATFORM_OPTION before the script path, unlike
        // the relative path the page job writes below.
        assertTrue(page.contains("<script src=\"http://localhost:8080/efrs/plugin/build/three.js\"></script>"));
        Map<String, String> preview = Map_HuNan_3D_ZQ.getPluginMixedImage(OPTION, "{}", 300, 200, temp, PLATFORM_OPTION);
        // The preview asked for 300x200 but the image is 400 high, because it returns the 600x400
        // thumbnail made just before instead of rendering again.
        assertEquals(400, image(preview.get("imageCode")).getHeight());
        assertEquals(OPTION, preview.get("option"));
        assertEquals(JSONObject.parseObject(OPTION), JSONObject.parseObject(Map_HuNan_3D_ZQ.getMixedOption(OPTION)));
    }

    @Test
    void pageJobWritesTheAreaValuesAndTheScene() throws Exception {
        assertEquals(0, Map_HuNan_3D_ZQ.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/hn.html", "{}"));
        String page = read(dir.resolve("hn.html"));
        // Each area maps to the value at the same position; comparing parsed JSON ignores key
        // order.
        assertEquals(JSONObject.parseObject("{\"长沙市\":\"12\",\"株洲市\":\"30\"}"),
                JSONObject.parseObject(between(page, "var areaDataObj = ", " ;")));
        assertEquals("{\"湖南省\":{\"x\":1,\"y\":2}}", between(page, "var centerObj = ", "\n"));
        assertEquals("{\"湖南省\":[1,2,3]}", between(page, "var cameraObj = ", ";"));
        assertTrue(page.contains("var chinaPlaneColor = 0x1a2b3c;"));
        // butCss goes inside the .return block, followed by the page's own indent before the
        // closing brace.
        assertTrue(page.contains(".return{\ncolor:red;        }"));
        assertTrue(page.contains("<script src=\"/efrs/plugin/build/three.js\"></script>"));
        // No ##plugin placeholder may be left in the page.
        assertFalse(page.contains("##plugin"));
        assertEquals(0, Map_HuNan_3D_ZQ.generatePluginData(JS_RESOURCE_PATH, OPTION, 600, 400, dir + "/hn.json", "{}"));
    }

    @Test
    void aBackgroundThatIsNoHexColourGivesTheDefault() throws Exception {
        Map_HuNan_3D_ZQ.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("#1a2b3c", "red;alert(1)"), 600, 400, dir + "/hn.html", "{}");
        // A chartBg that is not a hex colour is not written into the script; the page uses this
        // fixed colour instead.
        assertTrue(read(dir.resolve("hn.html")).contains("var chinaPlaneColor = 0x261802;"));
    }

    @Test
    void exportRendersThePageOfThePageJobOrGivesErrorForAnotherOption() throws Exception {
        String temp = tempPath(dir);
        // Writes hn.html at the export size, so the page the export deletes can be compared with
        // it.
        Map_HuNan_3D_ZQ.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 300, 200, dir + "/hn.html", "{}");
        String[] png = new String[1];
        String page = deletedPage(() -> png[0] = Map_HuNan_3D_ZQ.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID));
        assertEquals(300, image(png[0]).getWidth());
        assertEquals(200, image(png[0]).getHeight());
        // The export renders the same page that the page job writes for the same option and size.
        assertEquals(read(dir.resolve("hn.html")), page);
        // An option without saveJson gives "error" instead of an image.
        assertEquals("error", Map_HuNan_3D_ZQ.generatePluginPng(JS_RESOURCE_PATH, "{}", 300, 200, temp, 0, 0, PATH_ID));
    }
}
