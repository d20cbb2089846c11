/*
 * Checks the multi-sheet button plugin through its four entry points, each run against a fresh
 * temporary folder. The thumbnail call writes EFMultiSheetButton.png into that folder. The preview
 * fails until that file exists, so a thumbnail must be made before a preview. Page tests read the
 * written HTML and check three things: the button style, the script that hides each listed sheet
 * and shows the target sheet, and the region link. Export tests check the click handler that
 * closes the page, once for a button that only runs script and once for a button that names a
 * template.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EFMultiSheetButtonTest {

    /**
     * Two sheets are listed in targetShapes and costs is the one to show. templateName is empty,
     * so the export binds the js text; the last test swaps in a template name to reach the other
     * branch.
     */
    private static final String OPTION = "{'text':'Costs','backgroundColor':'#1e9fff','color':'#ffffff','fontSize':'14','fontWeight':'bold',"
            + "'fontStyle':'normal','fontFamily':'Arial','targetShapes':'sales,costs','targetShape':'costs','templateName':'','js':'window.history.back();'}";

    /**
     * Each test gets its own folder, so a thumbnail cached by one test is never seen by another.
     */
    @TempDir
    Path dir;

    @Test
    void thumbnailShowsTheDefaultButtonAndIsCached() throws Exception {
        Map<String, String> result = EFMultiSheetButton.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        assertEquals(600, image(result.get("imageCode")).getWidth());
        assertTrue(result.get("option").contains("'js':'window.history.back();'"));
        assertTrue(Files.exists(dir.resolve("EFMultiSheetButton.png")));
        // A subfolder that was never created gives "failed", because the thumbnail cannot be
        // written there.
        assertEquals("failed", EFMultiSheetButton.getPluginDefaultImage(600, 400, dir.resolve("none").toString(), "default", PLATFORM_OPTION).get("state"));
    }

    @Test
    void previewReusesTheThumbnailAndReturnsRealData() throws Exception {
        // No thumbnail is cached yet, so the preview fails; the same call succeeds once the next
        // line has written the file.
        assertEquals("failed", EFMultiSheetButton.getPluginMixedImage(OPTION, "{'text':'b'}", 300, 200, dir.toString(), PLATFORM_OPTION).get("state"));
        EFMultiSheetButton.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        Map<String, String> result = EFMultiSheetButton.getPluginMixedImage(OPTION, "{'text':'b'}", 300, 200, dir.toString(), PLATFORM_OPTION);
        // The height is 400 although 200 was asked, because the preview returns the cached 600x400
        // thumbnail instead of rendering at the new size.
        assertEquals(400, image(result.get("imageCode")).getHeight());
        // The returned option is the real data, written back out with double quotes.
        assertEquals("{\"text\":\"b\"}", result.get("option"));
        assertEquals(OPTION, EFMultiSheetButton.getMixedOption(OPTION));
    }

    @Test
    void pageButtonHidesTheOtherSheetsShowsItsTargetAndLinksRegions() throws Exception {
        Path path = dir.resolve("b.html");
        // A result of 0 means the page was written. repaintRegions is itself a JSON string nested
        // inside the report info.
        assertEquals(0, EFMultiSheetButton.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 600, 400, path.toString(), "{'repaintRegions':'{\"Params\":\"area=CATEGORY;\"}'}"));
        String page = read(path);
        // A width of 600 comes out as 599px in the button style.
        assertTrue(page.contains("width:599px;height:400px;background-color:#1e9fff;font-size:14px;color:#ffffff;font-family:Arial;"
                + "font-style:normal;font-weight:bold;'>Costs</button>"));
        String show = "$(window.parent.document).find('div[sname=\"costs\"]').css('display' , 'flex');";
        // Each sheet in targetShapes is hidden in turn, and every hide is followed by showing
        // costs. For sales,costs that gives hide sales, show costs, hide costs, show costs, then
        // the else branch.
        assertTrue(page.contains("$(window.parent.document).find('div[sname=\"sales\"]').css('display' , 'none');" + show
                + "$(window.parent.document).find('div[sname=\"costs\"]').css('display' , 'none');" + show + "}else{"));
        // The Params from repaintRegions are passed through unchanged, between the arguments 2 and
        // 'sheet1'.
        assertTrue(page.contains("parent.Link.Fn.regionLink(this,2,'{\"Params\":\"area=CATEGORY;\"}','sheet1')});"));
    }

    @Test
    void pageOfTheDefaultOptionShowsItsButton() throws Exception {
        Path path = dir.resolve("b.html");
        // generateDefaultOption yields an option the page generator accepts, and the page shows
        // its default button text.
        assertEquals(0, EFMultiSheetButton.generatePluginHtml(JS_RESOURCE_PATH, EFMultiSheetButton.generateDefaultOption(), 600, 400, path.toString(), "{}"));
        assertTrue(read(path).contains(">按钮</button>"));
    }

    @Test
    void exportScriptIsClosedForJsAndTemplateButtons() throws Exception {
        String temp = tempPath(dir);
        Path folder = dir.resolve("export").resolve(PATH_ID);
        // Exporting at 2000x2000 returns an image 2000 wide; deletedPage hands back the page text
        // produced during the call.
        String page = deletedPage(
                () -> assertEquals(2000, image(EFMultiSheetButton.generatePluginPng(JS_RESOURCE_PATH, OPTION, 2000, 2000, temp, 0, 0, PATH_ID)).getWidth()));
        // With an empty templateName, the click handler runs the option's js text.
        assertTrue(page.endsWith("$('#main').find('#but').bind('click',function(){window.history.back();});})</script></html>"));
        // With a template name set, the handler opens the check-sheet URL for that file instead of
        // running the js.
        page = deletedPage(() -> EFMultiSheetButton.generatePluginPng(JS_RESOURCE_PATH,
                OPTION.replace("'templateName':''", "'templateName':'t2.xml'"), 2000, 2000, temp, 0, 0, PATH_ID));
        assertTrue(page.endsWith("bind('click',function(){window.open('/efrs/report/checkSheet?file=t2.xml')})})</script></html>"));
    }
}
