/*
 * Tests the RichEditor plug-in, whose option is an HTML content string plus a showTool flag. The
 * page job writes the content as a quoted script string and sets the editor toolbar from showTool.
 * The thumbnail, cached as RichEditor.png, must exist before a preview succeeds. Both the page job
 * and the export reject the default option.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONObject;

class RichEditorTest {

    /**
     * The content holds a newline and an apostrophe, the two characters that the preview and the
     * page handle specially.
     */
    private static final String OPTION = "{\"content\":\"<p>It's\\nfine</p>\",\"showTool\":true}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAtTheAskedSizeAndCached() throws Exception {
        Map<String, String> result = RichEditor.getPluginDefaultImage(500, 300, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals(500, image(result.get("imageCode")).getWidth());
        assertEquals(RichEditor.generateDefaultOption(), result.get("option"));
        assertTrue(dir.resolve("RichEditor.png").toFile().exists());
    }

    @Test
    void previewKeepsOnlyContentWithoutNewlinesAndShowTool() throws Exception {
        assertEquals("failed", RichEditor.getPluginMixedImage(OPTION, "{}", 500, 300, dir.toString(), PLATFORM_OPTION).get("state"));
        RichEditor.getPluginDefaultImage(500, 300, dir.toString(), "default", PLATFORM_OPTION);
        JSONObject option = JSONObject.parseObject(
                RichEditor.getPluginMixedImage(OPTION, "{}", 500, 300, dir.toString(), PLATFORM_OPTION).get("option"));
        // The preview keeps only content, with its newline removed, and showTool.
        assertEquals(JSONObject.parseObject("{\"content\":\"<p>It'sfine</p>\",\"showTool\":true}"), option);
        // An option without content fails the preview even once the thumbnail exists.
        assertEquals("failed", RichEditor.getPluginMixedImage("{\"showTool\":true}", "{}", 500, 300, dir.toString(), PLATFORM_OPTION)
                .get("state"));
        // getMixedOption returns the very same string instance it was given.
        assertSame(OPTION, RichEditor.getMixedOption(OPTION));
    }

    @Test
    void pageSetsTheQuotedContentWithOrWithoutTheToolbar() throws Exception {
        assertEquals(0, RichEditor.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 500, 300, dir.resolve("e.html").toString(), "{}"));
        JSONObject plugin = JSONObject.parseObject(read(dir.resolve("e.plugin")));
        assertTrue(plugin.getString("js").endsWith("/richEditor/fileDownLoad.js\"]"));
        String script = plugin.getString("script");
        assertTrue(script.startsWith("let content = '\\u003cp\\u003eIt\\'sfine\\u003c/p\\u003e';"), script);
        // With showTool true, the toolbar list includes undo and redo.
        assertTrue(script.contains("'undo redo"), script);

        RichEditor.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("true", "false"), 500, 300, dir.resolve("f.html").toString(), "{}");
        // With showTool false, the toolbar is switched off.
        assertTrue(script(dir.resolve("f.plugin")).contains("toolbar: false,"));
        assertEquals(1, RichEditor.generatePluginHtml(JS_RESOURCE_PATH, RichEditor.generateDefaultOption(), 500, 300, dir.resolve("d.html").toString(), "{}"));
    }

    @Test
    void exportReturnsThePngOrErrorWhenTheExportFolderIsMissing() throws Exception {
        String temp = tempPath(dir);
        assertEquals(300, image(RichEditor.generatePluginPng(JS_RESOURCE_PATH, OPTION, 500, 300, temp, 0, 0, PATH_ID)).getHeight());
        // pathId "nojob" has no export folder, so the export gives "error".
        assertEquals("error", RichEditor.generatePluginPng(JS_RESOURCE_PATH, OPTION, 500, 300, temp, 0, 0, "nojob"));
        assertEquals("error", RichEditor.generatePluginPng(JS_RESOURCE_PATH, RichEditor.generateDefaultOption(), 500, 300, temp, 0, 0, PATH_ID));
    }
}
