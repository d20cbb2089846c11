/*
 * Tests the EFImage plugin, which shows one image URL. The default thumbnail is cached as
 * EFImage.png with no page left beside it and is reused by later thumbnail and preview calls. The
 * page output is a .plugin JSON file whose dom holds an escaped img tag. Export returns the image,
 * or error when the path id has no export folder.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

class EFImageTest {

    /**
     * Single-quoted JSON whose url holds & and escaped single quotes, so the page test can check
     * attribute escaping.
     */
    private static final String OPTION = "{'url':'http://host/a.png?x=1&y=\\'2\\''}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedOnceAndCached() throws Exception {
        Map<String, String> result = EFImage.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        assertEquals(600, image(result.get("imageCode")).getWidth());
        // The default option is returned as this exact single-quoted string.
        assertEquals("{'url':''}", result.get("option"));
        assertTrue(Files.exists(dir.resolve("EFImage.png")));
        assertFalse(Files.exists(dir.resolve("EFImage.html")));
        // The cached 600 by 400 image comes back with height 400 although 300 by 200 is asked.
        assertEquals(400, image(EFImage.getPluginDefaultImage(300, 200, dir.toString(), "default", PLATFORM_OPTION).get("imageCode")).getHeight());
    }

    @Test
    void previewReusesTheThumbnailAndReturnsRealData() throws Exception {
        // Without the cached thumbnail the preview fails.
        assertEquals("failed", EFImage.getPluginMixedImage(OPTION, "{'url':'b.png'}", 300, 200, dir.toString(), PLATFORM_OPTION).get("state"));
        EFImage.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        Map<String, String> result = EFImage.getPluginMixedImage(OPTION, "{'url':'b.png'}", 300, 200, dir.toString(), PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        // The preview reuses the 600-wide thumbnail despite the 300 by 200 request. It returns
        // realData normalized to double-quoted JSON.
        assertEquals(600, image(result.get("imageCode")).getWidth());
        assertEquals("{\"url\":\"b.png\"}", result.get("option"));
        // getMixedOption returns its input string unchanged.
        assertEquals(OPTION, EFImage.getMixedOption(OPTION));
    }

    @Test
    void pageIsAPluginFileShowingTheUrl() throws Exception {
        assertEquals(0, EFImage.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir.resolve("img.html").toString(), "{}"));
        JSONObject plugin = JSON.parseObject(read(dir.resolve("img.plugin")));
        // In the src attribute, & becomes &amp; and each ' becomes &#39;.
        assertTrue(plugin.getString("dom").contains("<img src='http://host/a.png?x=1&amp;y=&#39;2&#39;' style='width:100%;height:100%;object-fit:cover;'>"));
        assertEquals("[\"/efrs/static/jquery-1.11.3.min.js\",\"/efrs/static/semantic/semantic.min.js\"]", plugin.getString("js"));
        assertEquals("[\"/efrs/static/semantic/css/semantic.min.css\"]", plugin.getString("css"));
        // The plugin has no script of its own, only the listed js and css.
        assertEquals("", plugin.getString("script"));
        assertEquals(1, EFImage.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir.resolve("none").resolve("img.html").toString(), "{}"));
    }

    @Test
    void exportReturnsThePngOrErrorWithoutTheExportFolder() throws Exception {
        String temp = tempPath(dir);
        assertEquals(200, image(EFImage.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID)).getHeight());
        // The export leaves the PATH_ID folder empty.
        assertEquals(0, dir.resolve("export").resolve(PATH_ID).toFile().list().length);
        // job2 has no export folder, so the export returns error.
        assertEquals("error", EFImage.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, "job2"));
    }
}
