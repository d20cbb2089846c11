/*
 * Checks the three.js scene plugin, which passes its option through without building any data. The
 * thumbnail writes a page into the temp folder that loads the script from an absolute address. The
 * page job writes a full HTML page that loads it from a root-relative one. The export is compared
 * with the page job's file, so the page job runs first with the same size.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Map_GuangDong_ThreeTest {

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedFromTheSceneAndReusedByThePreview() throws Exception {
        String temp = tempPath(dir);
        Map<String, String> thumbnail = Map_GuangDong_Three.getPluginDefaultImage(600, 400, temp, "default", PLATFORM_OPTION);
        assertEquals(600, image(thumbnail.get("imageCode")).getWidth());
        assertEquals("{}", thumbnail.get("option"));
        String page = read(temp + "/Map_GuangDong_Three.html");
        assertTrue(page.contains("<script src='http://localhost:8080/efrs/static/build/three.js'></script>"));
        Map<String, String> preview = Map_GuangDong_Three.getPluginMixedImage("{\"a\":1}", "{}", 300, 200, temp, PLATFORM_OPTION);
        assertEquals(400, image(preview.get("imageCode")).getHeight());
        // The preview returns the designed option as given, and getMixedOption re-serialises it
        // without the spaces.
        assertEquals("{\"a\":1}", preview.get("option"));
        assertEquals("{\"a\":1}", Map_GuangDong_Three.getMixedOption("{ \"a\" : 1 }"));
    }

    @Test
    void pageJobWritesTheSceneAsAFullPage() throws Exception {
        assertEquals(0, Map_GuangDong_Three.generatePluginHtml(JS_RESOURCE_PATH, "{}", 600, 400, dir + "/gd.html", "{}"));
        String page = read(dir.resolve("gd.html"));
        assertTrue(page.startsWith("<!DOCTYPE html>"));
        assertTrue(page.contains("<script src='/efrs/static/build/three.js'></script>"));
        // No ##plugin placeholder is left in the written page.
        assertFalse(page.contains("##plugin"));
        assertEquals(0, Map_GuangDong_Three.generatePluginData(JS_RESOURCE_PATH, "{}", 600, 400, dir + "/gd.json", "{}"));
    }

    @Test
    void exportRendersThePageOfThePageJob() throws Exception {
        String temp = tempPath(dir);
        Map_GuangDong_Three.generatePluginHtml(JS_RESOURCE_PATH, "{}", 300, 200, dir + "/gd.html", "{}");
        String[] png = new String[1];
        String page = deletedPage(() -> png[0] = Map_GuangDong_Three.generatePluginPng(JS_RESOURCE_PATH, "{}", 300, 200, temp, 0, 0, PATH_ID));
        assertEquals(300, image(png[0]).getWidth());
        assertEquals(200, image(png[0]).getHeight());
        // The page text returned by the export equals the page job's file.
        assertEquals(read(dir.resolve("gd.html")), page);
        // An unknown path id makes the export return error.
        assertEquals("error", Map_GuangDong_Three.generatePluginPng(JS_RESOURCE_PATH, "{}", 300, 200, temp, 0, 0, "missing"));
    }
}
