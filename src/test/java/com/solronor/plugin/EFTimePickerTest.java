/*
 * Checks the date-picker plugin, whose option keeps its settings under saveJson: height, type, a
 * format code, colours and font size. The page call writes p.plugin with dom and script fields,
 * and the page helper returns that file parsed. Tests check how type and format codes map to
 * picker settings, the defaults when saveJson is absent, the style, and the change script that
 * sends the picked date to the hyperlink and region link. The export is checked at the asked size
 * and for a missing folder.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EFTimePickerTest {

    /**
     * type yyyyMM with format 2 should give a month picker formatted yyyy-MM.
     */
    private static final String OPTION = "{\"saveJson\":{\"height\":\"40\",\"type\":\"yyyyMM\",\"format\":\"2\","
            + "\"borderColor\":\"#ff0000\",\"backColor\":\"#00ff00\",\"textColor\":\"#0000ff\",\"fontSize\":\"16\"}}";

    @TempDir
    Path dir;

    /**
     * Each call overwrites p.html and p.plugin and asserts a result of 0.
     */
    private JSONObject page(String option, String reportInfo) throws Exception {
        assertEquals(0, EFTimePicker.generatePluginHtml(JS_RESOURCE_PATH, option, 300, 40, dir.resolve("p.html").toString(), reportInfo));
        return JSONObject.parseObject(read(dir.resolve("p.plugin")));
    }

    @Test
    void thumbnailIsRenderedAndCachedThenPreviewReusesIt() throws Exception {
        // No thumbnail is cached yet, so the preview fails.
        assertEquals("failed", EFTimePicker.getPluginMixedImage(OPTION, "{}", 300, 40, dir.toString(), PLATFORM_OPTION).get("state"));
        Map<String, String> thumb = EFTimePicker.getPluginDefaultImage(300, 40, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", thumb.get("state"));
        assertEquals(300, image(thumb.get("imageCode")).getWidth());
        assertTrue(dir.resolve("EFTimePicker.png").toFile().exists());
        // With "{}" as real data, the preview returns the option unchanged.
        assertEquals(OPTION, EFTimePicker.getPluginMixedImage(OPTION, "{}", 300, 40, dir.toString(), PLATFORM_OPTION).get("option"));
        assertEquals(OPTION, EFTimePicker.getMixedOption(OPTION));
    }

    @Test
    void pageUsesTheSavedTypeFormatAndStyleOrTheDefaults() throws Exception {
        JSONObject page = page(OPTION, "{}");
        assertTrue(page.getString("script").contains("type: 'month',format: 'yyyy-MM',"));
        assertTrue(page.getString("dom").contains("style='height:40px;font-size:16px;border:1px solid #ff0000;"
                + "background-color:#00ff00;color:#0000ff;'"));
        // type time with format 3 gives datetime with yyyy/MM/dd HH:mm:ss; this option sets no
        // colours.
        page = page("{\"saveJson\":{\"height\":\"40\",\"type\":\"time\",\"format\":\"3\",\"fontSize\":\"16\"}}", "{}");
        assertTrue(page.getString("script").contains("type: 'datetime',format: 'yyyy/MM/dd HH:mm:ss',"));
        // Without saveJson, the defaults are date, yyyyMMdd, 30px height and 14px font.
        page = page("{}", "{}");
        assertTrue(page.getString("script").contains("type: 'date',format: 'yyyyMMdd',"));
        assertTrue(page.getString("dom").contains("height:30px;font-size:14px;"));
    }

    @Test
    void pickedDateGoesToTheHyperlinkAndTheRegionInTwoStatements() throws Exception {
        // The hyperlink Params hold CATEGORY; the region Params hold d=VALUE and k='x', the latter
        // quoted.
        String script = page(OPTION, "{\"hyperLink\":\"[{\\\"OpterationType\\\":1,\\\"Params\\\":\\\"d=CATEGORY;\\\"}]\","
                + "\"repaintRegions\":\"{\\\"Params\\\":\\\"d=VALUE;k='x'\\\"}\"}").getString("script");
        // Hyperlink fields are copied using double-quoted keys.
        assertTrue(script.contains("obj[\"OpterationType\"]=1;obj[\"Params\"]=\"d=CATEGORY;\";"), script);
        // VALUE becomes the run-time variable area, the quotes around x are dropped, and k=x gets
        // a closing semicolon. The region link follows the hyperlink call in the same handler.
        assertTrue(script.contains("Link.Fn.hyperlink(hyperLinkArray);Link.Fn.regionLink(this,45,"
                + "\"{\\\"Params\\\":\\\"d=\" + area + \";k=x;\\\"}\",'sheet1')}});});"), script);
    }

    @Test
    void emptyHyperlinkListAndARegionEntryWithoutValueStillGiveThePage() throws Exception {
        // An empty hyperlink list writes no hyperlink array, and k= with an empty value is kept as
        // k=;.
        String script = page(OPTION, "{\"hyperLink\":\"[]\",\"repaintRegions\":\"{\\\"Params\\\":\\\"d=VALUE;k=\\\"}\"}").getString("script");
        assertFalse(script.contains("hyperLinkArray"), script);
        assertTrue(script.contains("Link.Fn.regionLink(this,45,\"{\\\"Params\\\":\\\"d=\" + area + \";k=;\\\"}\",'sheet1')}});});"), script);
    }

    @Test
    void exportRendersAtTheAskedSizeOrGivesErrorWithoutTheFolder() throws Exception {
        // The export image is the asked 40 high.
        assertEquals(40, image(EFTimePicker.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 40, dir.toString(), 0, 0, PATH_ID)).getHeight());
        // A folder that does not exist gives "error".
        assertEquals("error", EFTimePicker.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 40, dir.resolve("missing").toString(), 0, 0, PATH_ID));
    }
}
