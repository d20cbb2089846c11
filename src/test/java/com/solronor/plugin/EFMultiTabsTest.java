/*
 * Checks the two-level tab plugin, whose option holds a token and a list of top labels. Each top
 * label has second-level labels that point at report templates by id. The thumbnail is cached as
 * EFMultiTabs.png and the preview reuses it. Page tests check the nested tab anchors, the iframe
 * of the first tab, and the URL map for tabs loaded later; each URL carries the token and the
 * report parameters. An option without a label list gives 1 from the page call and "error" from
 * the export.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EFMultiTabsTest {

    /**
     * The first top label has two second-level labels and the second has one, so the tab ids run
     * tab_0_0, tab_0_1 and tab_1_0.
     */
    private static final String OPTION = "{'token':'t1','option':[{'labelName':'Sales','secLabels':[{'title':'North','templateId':'n1'},"
            + "{'title':'South','templateId':'s1'}]},{'labelName':'Costs','secLabels':[{'title':'Staff','templateId':'c1'}]}]}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedOnceAndCached() throws Exception {
        Map<String, String> result = EFMultiTabs.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        assertEquals(600, image(result.get("imageCode")).getWidth());
        // The thumbnail reports an empty option, "{}".
        assertEquals("{}", result.get("option"));
        assertTrue(Files.exists(dir.resolve("EFMultiTabs.png")));
        // Asking for 300x200 still returns the 400-high cached image, so the size is ignored once
        // the file exists.
        assertEquals(400, image(EFMultiTabs.getPluginDefaultImage(300, 200, dir.toString(), "default", PLATFORM_OPTION).get("imageCode")).getHeight());
    }

    @Test
    void previewReusesTheThumbnailAndEchoesTheOption() throws Exception {
        assertEquals("failed", EFMultiTabs.getPluginMixedImage(OPTION, "{}", 300, 200, dir.toString(), PLATFORM_OPTION).get("state"));
        EFMultiTabs.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        // A token-only option is enough here, since the preview only reuses the cached image and
        // echoes the option back.
        Map<String, String> result = EFMultiTabs.getPluginMixedImage("{'token':'t1'}", "{}", 300, 200, dir.toString(), PLATFORM_OPTION);
        assertEquals(400, image(result.get("imageCode")).getHeight());
        assertEquals("{\"token\":\"t1\"}", result.get("option"));
        // getMixedOption reduces the full option to "{}".
        assertEquals("{}", EFMultiTabs.getMixedOption(OPTION));
    }

    @Test
    void pageNestsTheTabsAndPassesTheReportParameters() throws Exception {
        Path path = dir.resolve("tabs.html");
        // The efUser entry and the empty city value are left out. The year and area pairs are
        // joined and URL-encoded: year=2020&area=north east becomes
        // year%3D2020%26area%3Dnorth%20east.
        String reportInfo = "{'reportParams':[{'year':'2020'},{'efUser':'admin'},{'area':'north east'},{'city':''}]}";
        assertEquals(0, EFMultiTabs.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, path.toString(), reportInfo));
        String page = read(path);
        // Only the first anchor at each level gets the active class.
        assertTrue(page.contains("<a class='active item' data-tab='tab_0'>Sales</a>\n     <a class='item' data-tab='tab_1'>Costs</a>"));
        assertTrue(page.contains("<a class='active item' data-tab='tab_0_0'>North</a>\n<a class='item' data-tab='tab_0_1'>South</a>"));
        // The & in the src is written as &amp; because it sits inside an HTML attribute.
        assertTrue(page.contains("<iframe  class='tab_0' id='frame_n1' src='/efrs/reportTab.html?id=n1&amp;token=t1&amp;params=year%3D2020%26area%3Dnorth%20east' "));
        // Frames of the other top tabs start hidden and have no src; their URLs go into urlMap
        // instead.
        assertTrue(page.contains("<iframe  class='tab_1' id='frame_c1' style='width:100%;height:100%;' frameborder='0' scrolling='no'  hidden='true'>"));
        assertTrue(page.contains("urlMap['tab_1_0'] = '/efrs/reportTab.html?id=c1\\u0026token=t1\\u0026params=year%3D2020%26area%3Dnorth%20east';"));
        // Without an option list, the page call returns 1.
        assertEquals(1, EFMultiTabs.generatePluginHtml(JS_RESOURCE_PATH, "{'token':'t1'}", 600, 400, path.toString(), reportInfo));
    }

    @Test
    void pagePassesOnlyTheUserKeysOfAParameterObject() throws Exception {
        Path path = dir.resolve("tabs.html");
        assertEquals(0, EFMultiTabs.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, path.toString(), "{'reportParams':[{'efUser':'admin','year':'2020'}]}"));
        // Even when all keys share one object, efUser is left out and year is kept.
        assertTrue(read(path).contains("src='/efrs/reportTab.html?id=n1&amp;token=t1&amp;params=year%3D2020' "));
    }

    @Test
    void exportRendersTheTabsPageOrErrorWithoutTabs() throws Exception {
        String temp = tempPath(dir);
        String page = deletedPage(
                () -> assertEquals(2000, image(EFMultiTabs.generatePluginPng(JS_RESOURCE_PATH, OPTION, 2000, 2000, temp, 0, 0, PATH_ID)).getWidth()));
        assertTrue(page.contains("data-tab='tab_1'>Costs</a>") && page.contains("data-tab='tab_0_1'>South</a>"));
        // The export frame URL carries only the id and token, with no params, because the export
        // call gets no report info.
        assertTrue(page.contains("id='frame_n1' src='/efrs/reportTab.html?id=n1&amp;token=t1' "));
        // Without labels, the export returns the string "error" instead of an image code.
        assertEquals("error", EFMultiTabs.generatePluginPng(JS_RESOURCE_PATH, "{'token':'t1'}", 300, 200, temp, 0, 0, PATH_ID));
    }
}
