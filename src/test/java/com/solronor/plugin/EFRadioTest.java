/*
 * Checks the radio-group plugin, whose option gives comma-separated values in valueCell and their
 * labels in textCell, along with label colour, font size and direction. Under the default flag the
 * thumbnail is cached; under any other flag it is rendered afresh. The preview renders a page at
 * the asked size using the host's scripts and returns the real data. Page tests check one radio
 * per value, the style script, the direction, and hyperlink and region-link handlers bound to a
 * change of radio. Export without values returns "error".
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EFRadioTest {

    /**
     * Values 1 and 2 pair with labels Yes and No by position, and hori sets a horizontal layout.
     */
    private static final String OPTION = "{'labelColor':'#333333','valueCell':'1,2','textCell':'Yes,No','fontSize':'14','direction':'hori'}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsCachedWithDefaultFlagAndRenderedAfreshOtherwise() throws Exception {
        Map<String, String> result = EFRadio.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        assertEquals(400, image(result.get("imageCode")).getHeight());
        assertTrue(result.get("option").contains("'direction':'hori'"));
        assertTrue(Files.exists(dir.resolve("EFRadio.png")));
        // With the default flag and the file present, the cached 600-wide image comes back
        // although 300x200 was asked.
        assertEquals(600, image(EFRadio.getPluginDefaultImage(300, 200, dir.toString(), "default", PLATFORM_OPTION).get("imageCode")).getWidth());
        // With the flag other, the image is rendered at the asked width of 300.
        assertEquals(300, image(EFRadio.getPluginDefaultImage(300, 200, dir.toString(), "other", PLATFORM_OPTION).get("imageCode")).getWidth());
        // A platform option that is not JSON gives "failed".
        assertEquals("failed", EFRadio.getPluginDefaultImage(300, 200, dir.toString(), "default", "not json").get("state"));
    }

    @Test
    void previewRendersWithTheHostsScriptsAndReturnsRealData() throws Exception {
        String realData = "{'valueCell':'A,B','textCell':'a,b'}";
        // This preview renders at the asked 2000x2000 without any cached thumbnail; deletedPage
        // returns the page used for it.
        String page = deletedPage(() -> {
            Map<String, String> result = EFRadio.getPluginMixedImage(OPTION, realData, 2000, 2000, dir.toString(), PLATFORM_OPTION);
            assertEquals("success", result.get("state"));
            assertEquals(2000, image(result.get("imageCode")).getWidth());
            // The two are compared as parsed JSON, so quote style does not matter.
            assertEquals(JSON.parseObject(realData), JSON.parseObject(result.get("option")));
        });
        // The preview page loads jQuery and Semantic UI through the host from the platform option,
        // while the export page uses relative /efrs paths.
        assertTrue(page.contains("<script src='http://localhost:8080/efrs/static/jquery-1.11.3.min.js'>"));
        assertTrue(page.contains("<script src='http://localhost:8080/efrs/static/semantic/semantic.min.js'>"));
        assertTrue(page.contains("href='http://localhost:8080/efrs/static/semantic/css/semantic.min.css'"));
        // Real data that is not JSON gives "failed".
        assertEquals("failed", EFRadio.getPluginMixedImage(OPTION, "not json", 300, 200, dir.toString(), PLATFORM_OPTION).get("state"));
        assertEquals(OPTION, EFRadio.getMixedOption(OPTION));
    }

    @Test
    void pageHasARadioPerValueWithItsText() throws Exception {
        Path path = dir.resolve("radio.html");
        assertEquals(0, EFRadio.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, path.toString(), "{}"));
        String page = read(path);
        // Each value becomes an ef_check input, followed by the label at the same position in
        // textCell.
        assertTrue(page.contains("value='1' name='ef_check' class='position'>\n           <label>Yes</label>"));
        assertTrue(page.contains("value='2' name='ef_check' class='position'>\n           <label>No</label>"));
        assertTrue(page.contains("css('color', '#333333');") && page.contains("css('font-size', '14px');"));
        // hori becomes flex-direction row, and vert, checked just below, becomes column.
        assertTrue(page.contains("$('.field').css('flex-direction' , 'row');"));
        // The report info is empty, so no link script is written.
        assertFalse(page.contains("hyperLinkArray") || page.contains("regionLink"));
        EFRadio.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("hori", "vert"), 600, 400, path.toString(), "{}");
        assertTrue(read(path).contains("$('.field').css('flex-direction' , 'column');"));
    }

    @Test
    void aValueWithoutTextGetsARadioLabelledWithTheValue() throws Exception {
        Path path = dir.resolve("radio.html");
        // There are three values but only two texts, so the third radio is labelled with its own
        // value, 3.
        assertEquals(0, EFRadio.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("'1,2'", "'1,2,3'"), 600, 400, path.toString(), "{}"));
        assertTrue(read(path).contains("value='3' name='ef_check' class='position'>\n           <label>3</label>"));
    }

    @Test
    void hyperlinkIsBoundToTheChosenRadioAndRegionLinkToo() throws Exception {
        Path path = dir.resolve("radio.html");
        // Both hyperLink and repaintRegions arrive as JSON strings nested in the report info; the
        // key OpterationType is used as spelled.
        String reportInfo = "{'hyperLink':'[{\"OpterationType\":1,\"Params\":\"area=CATEGORY;code=VALUE;\"}]',"
                + "'repaintRegions':'{\"Params\":\"area=CATEGORY;\"}'}";
        assertEquals(0, EFRadio.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, path.toString(), reportInfo));
        String page = read(path);
        assertFalse(page.contains("myChart"));
        // Each hyperlink entry is copied into obj field by field.
        assertTrue(page.contains("obj['OpterationType']=1;obj['Params']='area=CATEGORY;code=VALUE;';"));
        // On change, the handler takes the name from the sibling label's text and the value from
        // the radio.
        assertTrue(page.contains("$('input[name=\"ef_check\"]').on('change', function () {"
                + "var params = {name: $(this).siblings('label').text(), value: $(this).val()};"));
        assertTrue(page.contains("parent.Link.Fn.hyperlink(hyperLinkArray)});"));
        // The region link gets 45 and the escaped Params, and the chosen value goes last.
        assertTrue(page.contains("parent.Link.Fn.regionLink(this,45,'{\\\"Params\\\":\\\"area=CATEGORY;\\\"}','','',value)});"));
    }

    @Test
    void exportRendersTheRadioPageOrErrorWithoutValues() throws Exception {
        String temp = tempPath(dir);
        String page = deletedPage(
                () -> assertEquals(2000, image(EFRadio.generatePluginPng(JS_RESOURCE_PATH, OPTION, 2000, 2000, temp, 0, 0, PATH_ID)).getHeight()));
        assertTrue(page.contains("<label>Yes</label>") && page.contains("<label>No</label>"));
        assertTrue(page.contains("<script src='/efrs/static/jquery-1.11.3.min.js'>"));
        // An option without valueCell gives "error".
        assertEquals("error", EFRadio.generatePluginPng(JS_RESOURCE_PATH, "{'textCell':'a'}", 300, 200, temp, 0, 0, PATH_ID));
    }
}
