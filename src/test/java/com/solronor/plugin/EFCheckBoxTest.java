/*
 * Tests the EFCheckBox plugin, which renders one checkbox per value. Its page output is a .plugin
 * JSON file holding dom, script and css entries instead of a plain HTML page. The preview needs
 * the thumbnail cached first and returns the real data string as its option. The export checks the
 * rendered boxes and the styles for each direction.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONObject;

class EFCheckBoxTest {

    /**
     * valueCell and textCell are comma lists paired by position, so n is labelled North and s is
     * labelled South. direction vert is expected to become a column layout.
     */
    private static final String OPTION = "{\"labelColor\":\"#336699\",\"valueCell\":\"n,s\",\"textCell\":\"North,South\","
            + "\"fontSize\":\"16\",\"direction\":\"vert\"}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAtTheAskedSizeAndCached() throws Exception {
        // The default option uses direction hori.
        Map<String, String> result = EFCheckBox.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals(400, image(result.get("imageCode")).getHeight());
        assertEquals("hori", JSONObject.parseObject(result.get("option")).getString("direction"));
        assertTrue(dir.resolve("EFCheckBox.png").toFile().exists());
    }

    @Test
    void previewReusesTheThumbnailAndReturnsTheRealData() throws Exception {
        assertEquals("failed", EFCheckBox.getPluginMixedImage(OPTION, "{}", 600, 400, dir.toString(), PLATFORM_OPTION).get("state"));
        EFCheckBox.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        // The preview option is the realData string exactly as passed, not merged with OPTION.
        Map<String, String> result = EFCheckBox.getPluginMixedImage(OPTION, "{\"valueCell\":\"a,b,c\"}", 600, 400, dir.toString(), PLATFORM_OPTION);
        assertEquals(600, image(result.get("imageCode")).getWidth());
        assertEquals("{\"valueCell\":\"a,b,c\"}", result.get("option"));
        // getMixedOption returns its input string unchanged.
        assertEquals(OPTION, EFCheckBox.getMixedOption(OPTION));
    }

    @Test
    void pluginFileHoldsABoxPerValueThatToggles() throws Exception {
        // The repaint Params keep the VALUE token. The script passes it to regionLink along with
        // the clicked box's value.
        String info = "{\"repaintRegions\":\"{\\\"Params\\\":\\\"area=VALUE;\\\"}\"}";
        assertEquals(0, EFCheckBox.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir.resolve("box.html").toString(), info));
        // Writing box.html produces box.plugin beside it. The test reads that JSON file, not an
        // HTML page.
        JSONObject plugin = JSONObject.parseObject(read(dir.resolve("box.plugin")));
        String dom = plugin.getString("dom");
        assertTrue(dom.contains("value='n'"));
        assertTrue(dom.contains("<label>South</label>"));
        String script = plugin.getString("script");
        assertTrue(script.contains(".find('.ui.checkbox').checkbox();"));
        assertTrue(script.contains(".css('color', '#336699');"));
        // direction vert maps to flex-direction column; the export test checks that hori maps to
        // row.
        assertTrue(script.contains(".css('flex-direction' , 'column');"));
        // Region clicks call regionLink with 45 and the Params JSON, followed by two empty strings
        // and the value.
        assertTrue(script.contains("Link.Fn.regionLink(this,45,'{\"Params\":\"area=VALUE;\"}','','',value)"));
        assertEquals("[\"/efrs/static/semantic/css/semantic.min.css\"]", plugin.getString("css"));
        // A missing parent folder gives return code 1.
        assertEquals(1, EFCheckBox.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, dir.resolve("no/box.html").toString(), "{}"));
    }

    @Test
    void exportRendersTheBoxesOfTheOption() throws Exception {
        String temp = tempPath(dir);
        assertEquals(300, image(EFCheckBox.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID)).getWidth());
        // The larger 2000 by 2000 export only supplies page text for the checks on the boxes, the
        // 16px font and the row direction.
        String page = deletedPage(
                () -> EFCheckBox.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("vert", "hori"), 2000, 2000, temp, 0, 0, PATH_ID));
        assertTrue(page.contains("<input type='checkbox' value='s' name='ef_check' class='position'>           <label>South</label>"));
        assertTrue(page.contains(".css('font-size', '16px');"));
        assertTrue(page.contains(".css('flex-direction' , 'row');"));
        // An unknown path id gives the string error.
        assertEquals("error", EFCheckBox.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, "missing"));
    }
}
