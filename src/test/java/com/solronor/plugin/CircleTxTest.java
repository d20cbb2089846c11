/*
 * Tests the CircleTx plugin through its thumbnail, preview, HTML page and PNG export, each in a
 * fresh temporary folder. A preview only succeeds once getPluginDefaultImage has cached
 * CircleTx.png in the folder it is given. The page test also checks how link values are turned
 * into window.open calls. Checks decode the returned image, compare options as parsed JSON, or
 * search the written page.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONObject;

class CircleTxTest {

    /**
     * rtUrl starts with a space followed by a javascript: scheme. The page test expects that link
     * to come out as an empty window.open argument. ltUrl holds & to check string escaping, and
     * rtText holds &, < and > to check HTML escaping.
     */
    static final String OPTION = "{\"ltText\":\"Sales\",\"rtText\":\"R&D <1>\",\"lbText\":\"Stock\",\"rbText\":\"Users\","
            + "\"ltUrl\":\"http://example.com/a?q=1&r=2\",\"rtUrl\":\" JavaScript:alert(1)\",\"lbUrl\":\"\",\"rbUrl\":\"\",\"isAni\":\"Y\",\"seconds\":5}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedFromAPageThatLoadsJquery() throws Exception {
        // The result map carries the encoded image under imageCode and the option JSON under
        // option. Here the image is rendered at the asked 600 by 400.
        Map<String, String> result = CircleTx.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals(600, image(result.get("imageCode")).getWidth());
        assertEquals("Y", JSONObject.parseObject(result.get("option")).getString("isAni"));
        assertTrue(dir.resolve("CircleTx.png").toFile().exists());
        // The thumbnail is rendered from a page written next to it. That page loads jQuery from a
        // fixed localhost base.
        assertTrue(read(dir.resolve("CircleTx.html")).contains("<script src='http://localhost:8080/efrs/static/circleTx/js/jquery.min.js'>"));
    }

    @Test
    void previewReusesTheThumbnail() throws Exception {
        // The folder is still empty, so the preview fails. The thumbnail call below is required
        // before the same preview succeeds.
        assertEquals("failed", CircleTx.getPluginMixedImage(OPTION, "{}", 600, 400, dir.toString(), PLATFORM_OPTION).get("state"));
        CircleTx.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        Map<String, String> result = CircleTx.getPluginMixedImage(OPTION, "{}", 600, 400, dir.toString(), PLATFORM_OPTION);
        assertEquals(400, image(result.get("imageCode")).getHeight());
        // The preview returns the option it was given, equal as parsed JSON.
        assertEquals(JSONObject.parseObject(OPTION), JSONObject.parseObject(result.get("option")));
        assertEquals("Sales", JSONObject.parseObject(CircleTx.getMixedOption(OPTION)).getString("ltText"));
    }

    @Test
    void pageShowsTheEscapedTextsSafeLinksAndAnimation() throws Exception {
        Path path = dir.resolve("circle.html");
        assertEquals(0, CircleTx.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, path.toString(), "{}"));
        String page = read(path);
        assertTrue(page.contains("<a href='javascript:window.open(\"http://example.com/a?q=1\\u0026r=2\")'>"));
        assertTrue(page.contains("<p>R&amp;D &lt;1&gt;</p>"));
        // The second corner's link comes out as window.open("") instead of the script URL. Its
        // icon path is built under /efrs/static/circleTx/images.
        assertTrue(page.contains("<a href='javascript:window.open(\"\")'><img src='/efrs/static/circleTx/images/ico_2.png'"));
        assertTrue(page.contains("animation:showimg 5s infinite linear;"));
        // Only isAni holds exactly "Y", so this replace turns the animation off and the page
        // switches to animation:none.
        CircleTx.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("\"Y\"", "\"N\""), 600, 400, path.toString(), "{}");
        assertTrue(read(path).contains("animation:none!important;"));
        // A missing parent folder makes the page writer return 1.
        assertEquals(1, CircleTx.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir.resolve("no/circle.html").toString(), "{}"));
    }

    @Test
    void exportRendersThePageInTheExportFolder() throws Exception {
        String temp = tempPath(dir);
        String page = deletedPage(() -> assertEquals(200,
                image(CircleTx.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("\"Y\"", "\"N\""), 300, 200, temp, 0, 0, PATH_ID)).getHeight()));
        // The PATH_ID folder under export is left empty after the export.
        assertEquals(0, dir.resolve("export").resolve(PATH_ID).toFile().list().length);
        assertTrue(page.contains("<p>Sales</p>"));
        assertTrue(page.contains("animation:showimg 4s;"));
        // An unknown path id yields the string error.
        assertEquals("error", CircleTx.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, "missing"));
    }
}
