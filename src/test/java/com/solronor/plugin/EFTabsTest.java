/*
 * Checks the single-level tab plugin. Its option holds a token, carousel and display flags, a
 * choose style, and columns that each give a report id, a tab name and a css. The thumbnail and
 * preview follow the cache-then-reuse pattern. The page has a button and an iframe per column;
 * only the first is loaded, and its URL carries the report parameters without efUser. With the
 * carousel on, the buttons give way to slides. The export builds a button and frame per column
 * without parameters.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EFTabsTest {

    private static final String OPTION = "{'token':'t1','isCarousel':false,'carouselTime':'3000','isShowArrow':true,'isShowTab':true,'isRefresh':true,"
            + "'chooseStyle':'color:red','columns':[{'id':'r1','name':'Sales','css':'color:blue'},{'id':'r2','name':'Costs','css':'background:url(@base/b.png)'}]}";

    /**
     * The parameters come as separate objects; efUser is dropped, and year and area stay in that
     * order.
     */
    private static final String REPORT_INFO = "{'reportParams':[{'year':'2020'},{'efUser':'admin'},{'area':'north'}]}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedOnceAndCached() throws Exception {
        Map<String, String> result = EFTabs.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        assertEquals(600, image(result.get("imageCode")).getWidth());
        assertTrue(Files.exists(dir.resolve("EFTabs.png")));
        assertEquals(400, image(EFTabs.getPluginDefaultImage(300, 200, dir.toString(), "default", PLATFORM_OPTION).get("imageCode")).getHeight());
    }

    @Test
    void previewReusesTheThumbnailAndEchoesTheOption() throws Exception {
        assertEquals("failed", EFTabs.getPluginMixedImage(OPTION, "{}", 300, 200, dir.toString(), PLATFORM_OPTION).get("state"));
        EFTabs.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        Map<String, String> result = EFTabs.getPluginMixedImage("{'token':'t1'}", "{}", 300, 200, dir.toString(), PLATFORM_OPTION);
        assertEquals(400, image(result.get("imageCode")).getHeight());
        assertEquals("{\"token\":\"t1\"}", result.get("option"));
        // getMixedOption reduces the full option to "{}".
        assertEquals("{}", EFTabs.getMixedOption(OPTION));
        // generatePluginData returns 0 for the full option and report info.
        assertEquals(0, EFTabs.generatePluginData(JS_RESOURCE_PATH, OPTION, 300, 200, dir.toString(), REPORT_INFO));
    }

    @Test
    void pageHasAButtonAndFramePerColumnWithTheReportParameters() throws Exception {
        Path path = dir.resolve("tabs.html");
        assertEquals(0, EFTabs.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, path.toString(), REPORT_INFO));
        String page = read(path);
        // chooseStyle color:red becomes the body of the .hover rule.
        assertTrue(page.contains(".hover{color:red}"));
        // The first button carries the hover class, and change passes its column id and index 0.
        assertTrue(page.contains("<button id='but_r1' class='buttonGroup hover' style=\"color:blue\" onclick=\"change('r1',0)\">Sales</button>"));
        // @base/b.png becomes /efrs/pluginResource/upload/b.png, followed by size, repeat and
        // cursor rules.
        assertTrue(page.contains("<button id='but_r2' class='buttonGroup' style=\"background:url(/efrs/pluginResource/upload/b.png);"
                + "background-size:100% 100%;background-repeat:no-repeat;cursor:pointer;\" onclick=\"change('r2',1)\">Costs</button>"));
        // Only the first frame gets a src; it has year and area encoded as
        // year%3D2020%26area%3Dnorth.
        assertTrue(page.contains("<iframe id='frame_r1' src='/efrs/reportTab.html?id=r1&amp;token=t1&amp;params=year%3D2020%26area%3Dnorth' "));
        // The second frame starts hidden with no src.
        assertTrue(page.contains("<iframe id='frame_r2' style='width:100%;height:100%;' frameborder='0' scrolling='no' hidden='true'>"));
        // isRefresh is copied into the script, which appends the same params when it loads a
        // frame.
        assertTrue(page.contains("isRefresh = true;") && page.contains("+'&params=year%3D2020%26area%3Dnorth');"));
        // isCarousel is false, so no carousel is rendered.
        assertFalse(page.contains("carousel.render"));
        // An empty column list returns 1.
        assertEquals(1, EFTabs.generatePluginHtml(JS_RESOURCE_PATH, "{'token':'t1','columns':[]}", 600, 400, path.toString(), REPORT_INFO));
    }

    @Test
    void aParameterObjectWithSeveralKeysGivesEachUserKeyOnceAndTheCarouselFlagMayBeLeftOut() throws Exception {
        Path path = dir.resolve("tabs.html");
        assertEquals(0, EFTabs.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace("'isCarousel':false,", ""), 600, 400, path.toString(),
                "{'reportParams':[{'year':'2020','efUser':'admin','area':'north'}]}"));
        String page = read(path);
        // With all keys in one object, efUser is still left out, but the params come as area then
        // year.
        assertTrue(page.contains("<iframe id='frame_r1' src='/efrs/reportTab.html?id=r1&amp;token=t1&amp;params=area%3Dnorth%26year%3D2020' "), page);
    }

    @Test
    void aColumnWithoutStyleStillGetsItsTab() throws Exception {
        Path path = dir.resolve("tabs.html");
        assertEquals(0, EFTabs.generatePluginHtml(JS_RESOURCE_PATH, OPTION.replace(",'css':'color:blue'", ""), 600, 400, path.toString(), REPORT_INFO));
        // A column without css still gets its button, with an empty style attribute.
        assertTrue(read(path).contains("<button id='but_r1' class='buttonGroup hover' style=\"\" onclick=\"change('r1',0)\">Sales</button>"));
    }

    @Test
    void carouselPageSlidesTheFramesWithoutTabButtons() throws Exception {
        Path path = dir.resolve("tabs.html");
        String option = OPTION.replace("'isCarousel':false", "'isCarousel':true").replace("'isShowTab':true", "'isShowTab':false");
        // Empty reportParams give frame URLs with only the id and token.
        assertEquals(0, EFTabs.generatePluginHtml(JS_RESOURCE_PATH, option, 600, 400, path.toString(), "{'reportParams':[]}"));
        String page = read(path);
        assertFalse(page.contains("<button"));
        // The first slide div has only its id; later slides also get the buttonGroup class.
        assertTrue(page.contains("<div id='r1'><iframe id='frame_r1' src='/efrs/reportTab.html?id=r1&amp;token=t1' "));
        assertTrue(page.contains("<div id='r2' class='buttonGroup'><iframe id='frame_r2' "));
        // isShowArrow true becomes arrow 'always', and carouselTime 3000 becomes the interval.
        assertTrue(page.contains("arrow: 'always'") && page.contains("indicator: 'inside'") && page.contains("interval: 3000 "));
    }

    @Test
    void exportSlidesAButtonAndFramePerColumn() throws Exception {
        String temp = tempPath(dir);
        String page = deletedPage(
                () -> assertEquals(2000, image(EFTabs.generatePluginPng(JS_RESOURCE_PATH, OPTION, 2000, 2000, temp, 0, 0, PATH_ID)).getHeight()));
        // Export buttons have no id, change gets only the column id, and frame URLs carry no
        // params.
        assertTrue(page.contains("<button style=\"color:blue\" onclick=\"change('r1')\">Sales</button>"
                + "<div><iframe id='frame_r1' src='/efrs/reportTab.html?id=r1&amp;token=t1' "));
        assertTrue(page.contains("<div><iframe id='frame_r2' style='width:100%;height:100%;' frameborder='0' scrolling='no' hidden='true'>"));
        // With job2 instead of PATH_ID, the export gives "error".
        assertEquals("error", EFTabs.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, "job2"));
    }
}
