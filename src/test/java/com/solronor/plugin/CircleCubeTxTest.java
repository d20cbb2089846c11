/*
 * Tests the CircleCubeTx plugin's four outputs, each in a fresh JUnit temporary folder: the
 * default thumbnail, the mixed preview, the generated HTML page and the PNG export. Calls within a
 * test depend on order. A preview only succeeds after getPluginDefaultImage has written
 * CircleCubeTx.png into the same folder. Results are checked by decoding the returned image, by
 * comparing the option as parsed JSON, and by searching the written page text.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONObject;

class CircleCubeTxTest {

    /**
     * The corner texts and links feed the four cube faces. rtText holds &, < and > so the page
     * test can check HTML escaping. ltUrl holds & so the test can check how a link is written
     * inside a JavaScript string. seconds 5 is expected to show up as a 5s animation.
     */
    static final String OPTION = "{\"ltText\":\"Sales\",\"rtText\":\"R&D <1>\",\"lbText\":\"Stock\",\"rbText\":\"Users\","
            + "\"ltUrl\":\"http://example.com/a?q=1&r=2\",\"rtUrl\":\"\",\"lbUrl\":\"\",\"rbUrl\":\"\",\"isAni\":\"Y\",\"seconds\":5}";

    /**
     * Each test gets its own empty folder, so a thumbnail cached by one test never lets a preview
     * in another test pass.
     */
    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedFromAPageThatLoadsJquery() throws Exception {
        Map<String, String> result = CircleCubeTx.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals(600, image(result.get("imageCode")).getWidth());
        assertEquals("Y", JSONObject.parseObject(result.get("option")).getString("isAni"));
        assertTrue(dir.resolve("CircleCubeTx.png").toFile().exists());
        // The thumbnail page loads jQuery from a fixed localhost base, not from JS_RESOURCE_PATH.
        assertTrue(read(dir.resolve("CircleCubeTx.html")).contains("<script src='http://localhost:8080/efrs/static/circleCubeTx/js/jquery.min.js'>"));
    }

    @Test
    void previewReusesTheThumbnail() throws Exception {
        // No thumbnail exists yet in this folder, so the preview reports failed. The next call is
        // what makes the later preview succeed.
        assertEquals("failed", CircleCubeTx.getPluginMixedImage(OPTION, "{}", 600, 400, dir.toString(), PLATFORM_OPTION).get("state"));
        CircleCubeTx.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        Map<String, String> result = CircleCubeTx.getPluginMixedImage(OPTION, "{}", 600, 400, dir.toString(), PLATFORM_OPTION);
        assertEquals(400, image(result.get("imageCode")).getHeight());
        // Comparing parsed JSON rather than strings lets key order and spacing differ while
        // requiring the same content.
        assertEquals(JSONObject.parseObject(OPTION), JSONObject.parseObject(result.get("option")));
        assertEquals("Sales", JSONObject.parseObject(CircleCubeTx.getMixedOption(OPTION)).getString("ltText"));
    }

    @Test
    void pageShowsTheEscapedTextsLinksAndAnimation() throws Exception {
        Path path = dir.resolve("cube.html");
        assertEquals(0, CircleCubeTx.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, path.toString(), "{}"));
        String page = read(path);
        assertTrue(page.contains("<a href='javascript:window.open(\"http://example.com/a?q=1\\u0026r=2\")'>"));
        assertTrue(page.contains("<p>R&amp;D &lt;1&gt;</p>"));
        assertTrue(page.contains("animation:showimg 5s infinite linear;"));
        // Only isAni has the exact value "Y" in OPTION, so this replace switches just the
        // animation flag to N.
        CircleCubeTx.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("\"Y\"", "\"N\""), 600, 400, path.toString(), "{}");
        assertTrue(read(path).contains("animation:none!important;"));
        // Return code 1 is expected when the target's parent folder does not exist; 0 means the
        // page was written.
        assertEquals(1, CircleCubeTx.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir.resolve("no/cube.html").toString(), "{}"));
    }

    @Test
    void exportRendersThePageInTheExportFolder() throws Exception {
        String temp = tempPath(dir);
        // With isAni set to N the exported page still uses a one-pass 4s animation. This differs
        // from the HTML page, which uses animation:none.
        String page = deletedPage(() -> assertEquals(200,
                image(CircleCubeTx.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("\"Y\"", "\"N\""), 300, 200, temp, 0, 0, PATH_ID)).getHeight()));
        // After export the PATH_ID folder under export is empty, so neither the page nor the image
        // stays on disk.
        assertEquals(0, dir.resolve("export").resolve(PATH_ID).toFile().list().length);
        assertTrue(page.contains("<p>Sales</p>"));
        assertTrue(page.contains("animation:showimg 4s;"));
        // An export with an unknown path id returns the string error instead of image data.
        assertEquals("error", CircleCubeTx.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, "missing"));
    }
}
