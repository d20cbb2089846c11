/*
 * Exercises the Sunburst plugin's thumbnail cache, preview, HTML page and PNG export. The page
 * test shows the parent and child lists being built into a nested tree under each root. The
 * preview test shows that a preview fails until the thumbnail has been cached in the same folder.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SunburstTest {

    /**
     * The entry "null" in parentData marks Root as a top-level node with value 0. A and B hang
     * under Root, and A1 hangs under A.
     */
    private static final String OPTION = "{\"series\":[{\"type\":\"sunburst\",\"data\":[]}],"
            + "\"parentData\":\"null,Root,Root,A\",\"childData\":\"Root,A,B,A1\",\"valueData\":\"0,6,4,2\"}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAtTheAskedSizeAndCached() throws Exception {
        Map<String, String> result = Sunburst.getPluginDefaultImage(400, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals(400, image(result.get("imageCode")).getHeight());
        assertTrue(dir.resolve("Sunburst.png").toFile().exists());
    }

    @Test
    void previewReusesTheThumbnailWithTheRealData() throws Exception {
        String real = "{\"parentData\":\"null\",\"childData\":\"R\",\"valueData\":\"1\"}";
        // A preview asked for before any thumbnail exists in the folder returns state "failed".
        // After getPluginDefaultImage runs, the same call succeeds.
        assertEquals("failed", Sunburst.getPluginMixedImage(OPTION, real, 400, 400, dir.toString(), PLATFORM_OPTION).get("state"));
        Sunburst.getPluginDefaultImage(400, 400, dir.toString(), "default", PLATFORM_OPTION);
        JSONObject option = JSONObject.parseObject(
                Sunburst.getPluginMixedImage(OPTION, real, 400, 400, dir.toString(), PLATFORM_OPTION).get("option"));
        assertEquals("R", option.getString("childData"));
        assertEquals("1", option.getString("valueData"));
        assertEquals(JSONObject.parseObject(OPTION), JSONObject.parseObject(Sunburst.getMixedOption(OPTION)));
    }

    @Test
    void pageHoldsEachRootWithItsTreeAndTheRegionLink() throws Exception {
        String reportInfo = "{\"repaintRegions\":\"{\\\"Params\\\":\\\"s=VALUE;\\\"}\"}";
        assertEquals(0, Sunburst.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 400, dir.resolve("s.html").toString(), reportInfo));
        String script = script(dir.resolve("s.plugin"));
        JSONArray data = option(script).getJSONArray("series").getJSONObject(0).getJSONArray("data");
        // Only one parent entry is "null", so data holds a single root.
        assertEquals(1, data.size());
        JSONObject root = data.getJSONObject(0);
        assertEquals("Root", root.getString("name"));
        // The root, listed with value 0, is expected to carry no value key at all.
        assertFalse(root.containsKey("value"));
        JSONArray children = root.getJSONArray("children");
        assertEquals("A", children.getJSONObject(0).getString("name"));
        // A keeps its own value of 6 and is not replaced by the sum of its children, which is 2
        // from A1.
        assertEquals(6.0, children.getJSONObject(0).getDoubleValue("value"));
        assertEquals("A1", children.getJSONObject(0).getJSONArray("children").getJSONObject(0).getString("name"));
        assertEquals("B", children.getJSONObject(1).getString("name"));
        // The VALUE placeholder in Params maps to params.value rather than to params.name.
        assertTrue(script.contains("Link.Fn.regionLink(this,1,\"{\\\"Params\\\":\\\"s=\" + params.value + \";\\\"}\",'sheet1')"), script);
    }

    @Test
    void exportReturnsThePngOrErrorWhenTheExportFolderIsMissing() throws Exception {
        String temp = tempPath(dir);
        assertEquals(400, image(Sunburst.generatePluginPng(JS_RESOURCE_PATH, OPTION, 400, 400, temp, 0, 0, PATH_ID)).getWidth());
        // The export leaves the job folder export/PATH_ID empty afterwards.
        assertEquals(0, dir.resolve("export").resolve(PATH_ID).toFile().list().length);
        assertEquals("error", Sunburst.generatePluginPng(JS_RESOURCE_PATH, OPTION, 400, 400, temp, 0, 0, "nojob"));
    }
}
