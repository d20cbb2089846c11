/*
 * Checks the text-box plugin. The page call writes t.plugin as JSON with dom and script fields,
 * and the script helper returns the script written for a given report info. Tests check how the
 * option's colours, font, alignment, animation and hover style map to markup and script. They also
 * check the hyperlink and region-link variants, where CATEGORY becomes the clicked name and
 * CONTROLVALUE becomes the text. The export tests cover size, the error for an unknown path id,
 * and apostrophe escaping.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EFTextTest {

    /**
     * hori left and verti bottom map to flex-start and flex-end. hoverStyle holds two declarations
     * separated by a newline.
     */
    private static final String OPTION = "{\"text\":\"Total\",\"color\":\"#111111\",\"backgroundColor\":\"#222222\","
            + "\"borderColor\":\"#333333\",\"fontSize\":\"18\",\"fontFamily\":\"serif\",\"fontStyle\":\"italic\","
            + "\"fontWeight\":\"bold\",\"hori\":\"left\",\"verti\":\"bottom\",\"animation\":\"bounce\","
            + "\"hoverStyle\":\"color:red;\\nfont-size:20px\"}";

    /**
     * The hyperlink Params hold CONTROLVALUE, which the script replaces with the text.
     */
    private static final String HYPER_LINK = "\"hyperLink\":\"[{\\\"OpterationType\\\":1,\\\"Params\\\":\\\"a=CONTROLVALUE;\\\"}]\"";
    /**
     * a=CATEGORY takes the clicked name and b=CONTROLVALUE takes the text.
     */
    private static final String REGIONS = "\"repaintRegions\":\"{\\\"Params\\\":\\\"a=CATEGORY;b=CONTROLVALUE;\\\"}\"";

    @TempDir
    Path dir;

    /**
     * Each call asserts 0 and overwrites t.html and t.plugin, so read the dom before calling it
     * again.
     */
    private String script(String reportInfo) throws Exception {
        assertEquals(0, EFText.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 300, 100, dir.resolve("t.html").toString(), reportInfo));
        return JSONObject.parseObject(read(dir.resolve("t.plugin"))).getString("script");
    }

    @Test
    void thumbnailIsRenderedAndCachedThenPreviewReusesItWithTheRealData() throws Exception {
        // No thumbnail is cached yet, so the preview fails.
        assertEquals("failed", EFText.getPluginMixedImage(OPTION, "{}", 300, 100, dir.toString(), PLATFORM_OPTION).get("state"));
        Map<String, String> thumb = EFText.getPluginDefaultImage(300, 100, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", thumb.get("state"));
        assertEquals(100, image(thumb.get("imageCode")).getHeight());
        // The default thumbnail option carries the plugin's default text.
        assertEquals("提示框", JSONObject.parseObject(thumb.get("option")).getString("text"));
        assertTrue(dir.resolve("EFText.png").toFile().exists());
        Map<String, String> preview = EFText.getPluginMixedImage(OPTION, "{\"text\":\"Live\"}", 300, 100, dir.toString(), PLATFORM_OPTION);
        // The preview returns the real data, so text becomes Live.
        assertEquals("Live", JSONObject.parseObject(preview.get("option")).getString("text"));
        assertEquals(OPTION, EFText.getMixedOption(OPTION));
    }

    @Test
    void pageShowsTheTextInTheOptionsStyleWithItsHoverStyle() throws Exception {
        String script = script("{}");
        JSONObject page = JSONObject.parseObject(read(dir.resolve("t.plugin")));
        String dom = page.getString("dom");
        // animation bounce becomes the animate__animated and animate__bounce classes.
        assertTrue(dom.contains("class='animate__animated animate__bounce'"));
        assertTrue(dom.contains("justify-content:flex-start;align-items:flex-end;"));
        assertTrue(dom.contains("border:1px solid #333333;background-color:#222222;font-size:18px;color:#111111;"
                + "font-family:serif;font-style:italic;font-weight:bold;'>Total</div>"));
        // hoverStyle is split on the newline and the colons into a css map: 'color':'red' and
        // 'font-size':'20px'.
        assertTrue(script.contains(".hover(function(){$(this).css({'color':'red','font-size':'20px'})}"), script);
        // The script sets the same alignment as the dom.
        assertTrue(script.contains("'justify-content':'flex-start','align-items':'flex-end'"));
    }

    @Test
    void linksPassTheClickedValueAndTheText() throws Exception {
        String hyper = script("{" + HYPER_LINK + "}");
        // OpterationType is copied, and paramExpression_ variables carry a per-plugin suffix.
        assertTrue(hyper.contains(".OpterationType=1;") && hyper.contains("paramExpression_"));
        // CONTROLVALUE is replaced by the text Total.
        assertTrue(hyper.contains("changeParam += (key + '=Total;')"));
        assertTrue(hyper.contains("Link.Fn.hyperlink(hyperLinkArray_"));
        String region = script("{" + REGIONS + "}");
        // With regions only, the click binding comes right after the hover setup.
        assertTrue(region.contains("'font-weight':'bold'})});$('#main_"), region);
        assertTrue(region.contains(".click(function(params){"), region);
        // CATEGORY becomes params.name, joined in at run time, and b gets Total.
        assertTrue(region.contains("Link.Fn.regionLink(this,1,'{\"Params\":\"a=' + params.name + ';b=Total;\"}','sheet1')"), region);
        String both = script("{" + HYPER_LINK + "," + REGIONS + "}");
        // With both links, a single bind('click') handler ends with the region link.
        assertTrue(both.contains(".bind('click', function (params) {"));
        assertTrue(both.contains("Link.Fn.regionLink(this,1,'{\"Params\":\"a=' + params.name + ';b=Total;\"}','sheet1');});"));
    }

    @Test
    void aRegionEntryWithoutValueIsLeftOut() throws Exception {
        // The entry b has no =, so it is dropped, leaving only a.
        String region = script("{\"repaintRegions\":\"{\\\"Params\\\":\\\"a=CATEGORY;b\\\"}\"}");
        assertTrue(region.contains("Link.Fn.regionLink(this,1,'{\"Params\":\"a=' + params.name + ';\"}','sheet1')"), region);
    }

    @Test
    void exportRendersAtTheAskedSizeOrGivesErrorWithoutTheExportFolder() throws Exception {
        String base64 = EFText.generatePluginPng(JS_RESOURCE_PATH, OPTION, 200, 80, tempPath(dir), 0, 0, PATH_ID);
        // The image is 80 high, as asked.
        assertEquals(80, image(base64).getHeight());
        // The unknown path id "missing" gives "error".
        assertEquals("error", EFText.generatePluginPng(JS_RESOURCE_PATH, OPTION, 200, 80, tempPath(dir), 0, 0, "missing"));
    }

    @Test
    void exportKeepsATextWithAnApostropheInItsScriptString() throws Exception {
        String temp = tempPath(dir);
        String page = deletedPage(() -> EFText.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("Total", "Today's total"), 200, 80, temp, 0, 0, PATH_ID));
        // The apostrophe is escaped as \' inside the single-quoted script string.
        assertTrue(page.contains("$('#but').html('Today\\'s total');"), page);
    }
}
