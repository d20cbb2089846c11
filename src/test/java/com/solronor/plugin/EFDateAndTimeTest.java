/*
 * Tests the EFDateAndTime clock plugin through its thumbnail, preview, HTML page and export.
 * Thumbnails rendered with the default flag are cached and returned again whatever size is asked.
 * The preview takes the style keys from the real data and may keep its rendered page. The page and
 * export tests check how oneLine lays out the two clock blocks and how colours and sizes reach the
 * CSS.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EFDateAndTimeTest {

    /**
     * Single-quoted JSON, which fastjson parses as well. fontColor with fontSize and fontColor1
     * with fontSize1 style the two text blocks, and oneLine 0 stacks them.
     */
    private static final String OPTION = "{'bg':'#000000','fontColor':'#f7c08a','fontSize':'28','fontColor1':'#ff2d51','fontSize1':'30','oneLine':'0'}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsCachedWithDefaultFlagAndRenderedAfreshOtherwise() throws Exception {
        Map<String, String> result = EFDateAndTime.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        assertEquals(400, image(result.get("imageCode")).getHeight());
        assertEquals(EFDateAndTime.generateDefaultOption(), result.get("option"));
        assertTrue(Files.exists(dir.resolve("EFDateAndTime.png")));
        // The default flag reuses the cached 600 by 400 image even though 300 by 200 is asked.
        assertEquals(600, image(EFDateAndTime.getPluginDefaultImage(300, 200, dir.toString(), "default", PLATFORM_OPTION).get("imageCode")).getWidth());
        // Any other flag renders afresh at the asked 300 width. The folder then holds two entries
        // in total.
        assertEquals(300, image(EFDateAndTime.getPluginDefaultImage(300, 200, dir.toString(), "other", PLATFORM_OPTION).get("imageCode")).getWidth());
        assertEquals(2, dir.toFile().list().length);
        // A platform option that is not JSON makes the thumbnail report failed.
        assertEquals("failed", EFDateAndTime.getPluginDefaultImage(300, 200, dir.toString(), "default", "not json").get("state"));
    }

    @Test
    void previewTakesTheStyleKeysFromRealData() throws Exception {
        // fontColor holds ; and }. The page check expects them dropped, so red;}x ends up as redx
        // in the CSS.
        String realData = "{'bg':'#ffffff','fontColor':'red;}x','fontSize':'40','fontColor1':'blue','fontSize1':'20','oneLine':'1'}";
        // isDelete false in the base option keeps the rendered HTML in the folder, which is what
        // the page read below relies on. The returned option is realData plus the base option's
        // title and isDelete.
        Map<String, String> result = EFDateAndTime.getPluginMixedImage("{'title':'t','isDelete':'false'}", realData, 300, 200, dir.toString(), PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        assertEquals(300, image(result.get("imageCode")).getWidth());
        JSONObject option = JSON.parseObject(realData);
        option.put("title", "t");
        option.put("isDelete", "false");
        assertEquals(option, JSON.parseObject(result.get("option")));
        File[] pages = dir.toFile().listFiles((d, name) -> name.endsWith(".html"));
        String page = read(pages[0].toPath());
        assertTrue(page.contains("color: redx;") && page.contains("font-size: 40px;") && page.contains("background: #ffffff;"));
        // The preview page loads jQuery from the localhost base, whereas the HTML page uses
        // /efrs/static.
        assertTrue(page.contains("<script src='http://localhost:8080/efrs/static/jquery-1.11.3.min.js'"));
        // Null real data makes the preview report failed.
        assertEquals("failed", EFDateAndTime.getPluginMixedImage("{}", null, 300, 200, dir.toString(), PLATFORM_OPTION).get("state"));
        // getMixedOption rewrites single-quoted JSON into double-quoted form.
        assertEquals("{\"oneLine\":\"0\"}", EFDateAndTime.getMixedOption("{'oneLine':'0'}"));
    }

    @Test
    void pageStacksTimeOverDateOrPutsThemSideBySide() throws Exception {
        Path path = dir.resolve("clock.html");
        assertEquals(0, EFDateAndTime.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, path.toString(), "{}"));
        String page = read(path);
        assertTrue(page.contains("font-size: 28px;\n            color: #f7c08a;") && page.contains("font-size: 30px;\n            color: #ff2d51;"));
        // With oneLine 0 the time block takes half the height: 200px of 400. The export at height
        // 200 gives 100px.
        assertTrue(page.contains("<div id='clockTime' style='display: block;height:200px;"));
        assertTrue(page.contains("<script src='/efrs/static/jquery-1.11.3.min.js'"));
        EFDateAndTime.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("'oneLine':'0'", "'oneLine':'1'"), 600, 400, path.toString(), "{}");
        // With oneLine 1 the date block sits beside the time at 60% width and the full 400px
        // height.
        assertTrue(read(path).contains("<div id='clockDate' style='width:60%;height:400px;"));
        // A missing parent folder gives return code 1.
        assertEquals(1, EFDateAndTime.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir.resolve("none").resolve("clock.html").toString(), "{}"));
    }

    @Test
    void exportRendersTheClockPageAlsoWithoutOneLine() throws Exception {
        String temp = tempPath(dir);
        String page = deletedPage(() -> assertEquals(200,
                image(EFDateAndTime.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID)).getHeight()));
        assertEquals(0, dir.resolve("export").resolve(PATH_ID).toFile().list().length);
        assertTrue(page.contains("color: #f7c08a;") && page.contains("<div id='clockTime' style='display: block;height:100px;"));
        // An option holding only bg still exports at the asked height.
        assertEquals(200, image(EFDateAndTime.generatePluginPng(JS_RESOURCE_PATH, "{'bg':'#000000'}", 300, 200, temp, 0, 0, PATH_ID)).getHeight());
    }
}
