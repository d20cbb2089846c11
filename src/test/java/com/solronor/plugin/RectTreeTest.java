/*
 * Tests the RectTree plug-in, which builds a treemap from three parallel comma lists, where each
 * position names a child, its parent and its value. The page starts the tree at the row whose
 * parent is the text "null" and writes that root's children as the series data. The preview is
 * checked only after the thumbnail has been cached.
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

class RectTreeTest {

    /**
     * Rows pair by position: Root under "null" with 10, A and B under Root with 6 and 4, and A1
     * under A with 2. The old data entry is replaced.
     */
    private static final String OPTION = "{\"series\":[{\"type\":\"treemap\",\"data\":[{\"name\":\"old\"}]}],"
            + "\"parentData\":\"null,Root,Root,A\",\"childData\":\"Root,A,B,A1\",\"valueData\":\"10,6,4,2\"}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAtTheAskedSizeAndCached() throws Exception {
        Map<String, String> result = RectTree.getPluginDefaultImage(400, 300, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals(400, image(result.get("imageCode")).getWidth());
        assertTrue(dir.resolve("RectTree.png").toFile().exists());
    }

    @Test
    void previewReusesTheThumbnailWithTheRealData() throws Exception {
        // A single row that is its own root.
        String real = "{\"parentData\":\"null\",\"childData\":\"R\",\"valueData\":\"1\"}";
        assertEquals("failed", RectTree.getPluginMixedImage(OPTION, real, 400, 300, dir.toString(), PLATFORM_OPTION).get("state"));
        RectTree.getPluginDefaultImage(400, 300, dir.toString(), "default", PLATFORM_OPTION);
        JSONObject option = JSONObject.parseObject(
                RectTree.getPluginMixedImage(OPTION, real, 400, 300, dir.toString(), PLATFORM_OPTION).get("option"));
        assertEquals("R", option.getString("childData"));
        assertEquals("null", option.getString("parentData"));
        // getMixedOption gives an option equal as JSON to its input.
        assertEquals(JSONObject.parseObject(OPTION), JSONObject.parseObject(RectTree.getMixedOption(OPTION)));
    }

    @Test
    void pageHoldsTheRootsChildrenAsATreeOrNoDataWithoutARoot() throws Exception {
        assertEquals(0, RectTree.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 300, dir.resolve("t.html").toString(), "{}"));
        JSONArray data = option(script(dir.resolve("t.plugin"))).getJSONArray("series").getJSONObject(0).getJSONArray("data");
        // Only A and B sit under Root, so the root itself is not an entry.
        assertEquals(2, data.size());
        JSONObject a = data.getJSONObject(0);
        assertEquals("A", a.getString("name"));
        assertEquals(6.0, a.getDoubleValue("value"));
        // A1 is nested under A because its parent is A.
        assertEquals("A1", a.getJSONArray("children").getJSONObject(0).getString("name"));
        assertEquals("B", data.getJSONObject(1).getString("name"));
        // A node without children gets no children key.
        assertFalse(data.getJSONObject(1).containsKey("children"));

        // With no row whose parent is "null" there is no root, so the written series has no data
        // key at all.
        RectTree.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("null,", "X,"), 400, 300, dir.resolve("n.html").toString(), "{}");
        assertFalse(option(script(dir.resolve("n.plugin"))).getJSONArray("series").getJSONObject(0).containsKey("data"));
    }

    @Test
    void exportReturnsThePngOrErrorWhenTheExportFolderIsMissing() throws Exception {
        String temp = tempPath(dir);
        assertEquals(300, image(RectTree.generatePluginPng(JS_RESOURCE_PATH, OPTION, 400, 300, temp, 0, 0, PATH_ID)).getHeight());
        // pathId "nojob" has no export folder, because tempPath makes one only for PATH_ID.
        assertEquals("error", RectTree.generatePluginPng(JS_RESOURCE_PATH, OPTION, 400, 300, temp, 0, 0, "nojob"));
    }
}
