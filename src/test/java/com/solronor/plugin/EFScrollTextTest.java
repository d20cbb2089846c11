/*
 * Checks the scrolling-text plugin. The thumbnail is cached as EFScrollText.png. The preview fails
 * until that file exists, then returns the cached image together with the real data. The page call
 * writes a .plugin JSON file with dom, js and css fields beside the requested .html name. The
 * export wraps the same dom in a main div sized to the request and renders it.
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

class EFScrollTextTest {

    /**
     * The text holds angle brackets so that HTML escaping can be checked.
     */
    private static final String OPTION = "{'text':'Sales <up>','bgColor':'#000000','fontColor':'#ffff00','fontSize':'20','speed':'10'}";

    /**
     * Expected text div: speed 10 becomes a 10s marquee animation, fontSize 20 becomes 20px, and
     * <up> becomes &lt;up&gt;.
     */
    private static final String TEXT = "<div style='width:100%;height:100%;display:flex;justify-content:center;align-items:center;"
            + "padding-left:100%;animation:marquee 10s linear infinite;color:#ffff00;font-size:20px;'>Sales &lt;up&gt;</div>";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedOnceAndCached() throws Exception {
        Map<String, String> result = EFScrollText.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        assertEquals(600, image(result.get("imageCode")).getWidth());
        assertTrue(Files.exists(dir.resolve("EFScrollText.png")));
        // The second call asks for 300x200 but gets the cached 400-high image.
        assertEquals(400, image(EFScrollText.getPluginDefaultImage(300, 200, dir.toString(), "default", PLATFORM_OPTION).get("imageCode")).getHeight());
        // A folder that was never created gives "failed".
        assertEquals("failed", EFScrollText.getPluginDefaultImage(300, 200, dir.resolve("none").toString(), "default", PLATFORM_OPTION).get("state"));
    }

    @Test
    void previewReusesTheThumbnailAndReturnsRealData() throws Exception {
        assertEquals("failed", EFScrollText.getPluginMixedImage(OPTION, "{'text':'b'}", 300, 200, dir.toString(), PLATFORM_OPTION).get("state"));
        EFScrollText.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        Map<String, String> result = EFScrollText.getPluginMixedImage(OPTION, "{'text':'b'}", 300, 200, dir.toString(), PLATFORM_OPTION);
        // The preview returns the cached 600x400 image, not the asked 300x200.
        assertEquals(400, image(result.get("imageCode")).getHeight());
        assertEquals("{\"text\":\"b\"}", result.get("option"));
        assertEquals(OPTION, EFScrollText.getMixedOption(OPTION));
    }

    @Test
    void pageIsAPluginFileWithTheScrollingText() throws Exception {
        // Asking for s.html leads to s.plugin being read back.
        assertEquals(0, EFScrollText.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir.resolve("s.html").toString(), "{}"));
        JSONObject plugin = JSON.parseObject(read(dir.resolve("s.plugin")));
        String dom = plugin.getString("dom");
        assertTrue(dom.contains("white-space:nowrap;background:#000000;padding:10px 0;'>" + TEXT + "</div>"));
        // This plugin adds no scripts or style sheets, so both lists are empty.
        assertEquals("[]", plugin.getString("js"));
        assertEquals("[]", plugin.getString("css"));
    }

    @Test
    void exportRendersTheScrollingText() throws Exception {
        String temp = tempPath(dir);
        String page = deletedPage(
                () -> assertEquals(2000, image(EFScrollText.generatePluginPng(JS_RESOURCE_PATH, OPTION, 2000, 2000, temp, 0, 0, PATH_ID)).getWidth()));
        // The main div takes the asked 2000px size and holds the same dom as the page.
        assertTrue(page.contains("<div id='main' style='width:2000px;height:2000px;'><div class='ui form' style='width:100%;height:100%;overflow:hidden;"
                + "white-space:nowrap;background:#000000;padding:10px 0;'>" + TEXT + "</div></div>"));
        // The exported page is plain markup, with no image element.
        assertFalse(page.contains("<img"));
        // Only the path id differs from the call above, and with job2 the export gives "error".
        assertEquals("error", EFScrollText.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, "job2"));
    }
}
