/*
 * Drives the video plugin's static calls against a new temporary folder in each test, covering
 * thumbnail caching, preview, page writing and PNG export. The preview reports "failed" until
 * getPluginDefaultImage has written EFVideo.png into that folder, so the first test must call them
 * in that order. Once the thumbnail is cached, both the preview and getMixedOption return the
 * option unchanged.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EFVideoTest {

    /**
     * Holds only the saved video URL, which the page test expects to find inside an mp4 source
     * tag.
     */
    private static final String OPTION = "{\"saveJson\":{\"url\":\"http://media.local/clip.mp4\"}}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAndCachedThenPreviewReusesIt() throws Exception {
        // The new folder has no cached thumbnail yet, so the preview fails.
        assertEquals("failed", EFVideo.getPluginMixedImage(OPTION, "{}", 320, 180, dir.toString(), PLATFORM_OPTION).get("state"));
        Map<String, String> thumb = EFVideo.getPluginDefaultImage(320, 180, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", thumb.get("state"));
        assertEquals(180, image(thumb.get("imageCode")).getHeight());
        assertTrue(dir.resolve("EFVideo.png").toFile().exists());
        assertEquals(OPTION, EFVideo.getPluginMixedImage(OPTION, "{}", 320, 180, dir.toString(), PLATFORM_OPTION).get("option"));
        assertEquals(OPTION, EFVideo.getMixedOption(OPTION));
    }

    @Test
    void pagePlaysTheSavedUrl() throws Exception {
        // A return of 0 means the page was written; its JSON is read from v.plugin, next to the
        // v.html path that was passed in.
        assertEquals(0, EFVideo.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 320, 180, dir.resolve("v.html").toString(), "{}"));
        JSONObject page = JSONObject.parseObject(read(dir.resolve("v.plugin")));
        assertTrue(page.getString("dom").contains("<source src='http://media.local/clip.mp4' type='video/mp4'>"));
        assertEquals("[\"/efrs/static/jquery-1.11.3.min.js\"]", page.getString("js"));
    }

    @Test
    void exportRendersAtTheAskedSizeOrGivesErrorWithoutTheFolder() throws Exception {
        assertEquals(320, image(EFVideo.generatePluginPng(JS_RESOURCE_PATH, OPTION, 320, 180, dir.toString(), 0, 0, PATH_ID)).getWidth());
        // If the folder does not exist, export returns the string "error" in place of image data.
        assertEquals("error", EFVideo.generatePluginPng(JS_RESOURCE_PATH, OPTION, 320, 180, dir.resolve("missing").toString(), 0, 0, PATH_ID));
    }
}
