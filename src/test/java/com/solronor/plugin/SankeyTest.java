/*
 * Exercises the Sankey plugin's four entry points against a JUnit temporary folder: the cached
 * thumbnail, the preview with real data, the HTML page and the PNG export. Each call gets the same
 * fixed option, and results are read through the shared helpers from PluginTestSupport. The
 * thumbnail and preview calls return maps with "state", "imageCode" and "option" keys. The page
 * and export calls return a status code or the text "error".
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SankeyTest {

    /**
     * parentData, childData and valueData are parallel comma lists, so the links are Shop→Old 300,
     * Shop→New 500 and Old→Once 100. animation starts false so the preview test can see it come
     * back true.
     */
    private static final String OPTION = "{\"series\":[{\"type\":\"sankey\"}],\"animation\":false,"
            + "\"parentData\":\"Shop,Shop,Old\",\"childData\":\"Old,New,Once\",\"valueData\":\"300,500,100\"}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsCachedUnderTheClassName() throws Exception {
        // The thumbnail file is named after the class, so it is expected as Sankey.png in the
        // given folder.
        Map<String, String> result = Sankey.getPluginDefaultImage(400, 300, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        assertEquals(400, image(result.get("imageCode")).getWidth());
        assertTrue(dir.resolve("Sankey.png").toFile().exists());

        // A folder that does not exist yields state "failed" rather than an exception.
        Map<String, String> other = Sankey.getPluginDefaultImage(200, 100, dir.resolve("x").toString(), "other", PLATFORM_OPTION);
        assertEquals("failed", other.get("state"));
        // Rendering again in the real folder at 200 wide returns an image of that width, yet the
        // folder still holds one file. So a different size or name argument does not add a second
        // cache file.
        assertEquals(200, image(Sankey.getPluginDefaultImage(200, 100, dir.toString(), "other", PLATFORM_OPTION).get("imageCode")).getWidth());
        assertEquals(1, dir.toFile().list().length);
    }

    @Test
    void previewRendersTheOptionAndReturnsItWithTheRealData() throws Exception {
        String real = "{\"parentData\":\"P\",\"childData\":\"C\",\"valueData\":\"1\"}";
        // The preview renders at the asked size, swaps in the real lists, turns animation on and
        // writes nothing that stays in the folder.
        Map<String, String> result = Sankey.getPluginMixedImage(OPTION, real, 400, 300, dir.toString(), PLATFORM_OPTION);
        assertEquals(300, image(result.get("imageCode")).getHeight());
        JSONObject option = JSONObject.parseObject(result.get("option"));
        assertEquals("P", option.getString("parentData"));
        assertEquals("C", option.getString("childData"));
        assertTrue(option.getBoolean("animation"));
        assertEquals(0, dir.toFile().list().length);
        assertEquals("failed", Sankey.getPluginMixedImage(OPTION, real, 400, 300, dir.resolve("x").toString(), PLATFORM_OPTION).get("state"));
        // getMixedOption hands back an option equal, as parsed JSON, to the one it was given.
        assertEquals(JSONObject.parseObject(OPTION), JSONObject.parseObject(Sankey.getMixedOption(OPTION)));

        // A background gradient keeps its type in the written page, but its __canvasGradient entry
        // must not appear there.
        String gradient = OPTION.replace("{\"series\"", "{\"backgroundColor\":{\"type\":\"linear\",\"__canvasGradient\":{}},\"series\"");
        String page = deletedPage(() -> Sankey.getPluginMixedImage(gradient, real, 400, 300, dir.toString(), PLATFORM_OPTION));
        assertEquals("linear", between(page, "var option = ", ";myChart").getJSONObject("backgroundColor").getString("type"));
        assertFalse(page.contains("__canvasGradient"), page);
    }

    @Test
    void pageHoldsTheNodesAndLinksAndTheRegionLink() throws Exception {
        Path html = dir.resolve("s.html");
        String reportInfo = "{\"repaintRegions\":\"{\\\"Params\\\":\\\"area=CATEGORY;k=5;\\\"}\"}";
        assertEquals(0, Sankey.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 300, html.toString(), reportInfo));
        String page = read(html);
        JSONObject series = between(page, "var option = ", ";myChart.setOption").getJSONArray("series").getJSONObject(0);
        // Nodes are the distinct names in first-seen order, taken parent then child per link:
        // Shop, Old, then New from the second link, then Once.
        assertEquals("[{\"name\":\"Shop\"},{\"name\":\"Old\"},{\"name\":\"New\"},{\"name\":\"Once\"}]", series.getString("data"));
        JSONArray links = series.getJSONArray("links");
        assertEquals(3, links.size());
        // The third link is traced from the third entry of each list: Old, Once and 100.
        assertEquals("Old", links.getJSONObject(2).getString("source"));
        assertEquals("Once", links.getJSONObject(2).getString("target"));
        assertEquals(100.0, links.getJSONObject(2).getDoubleValue("value"));
        // The CATEGORY placeholder in Params becomes a concatenation of params.name, while other
        // pairs such as k=5 are kept as written.
        assertTrue(page.contains("doControllLink(this,1,\"{\\\"Params\\\":\\\"area=\" + params.name + \";k=5;\\\"}\",'sheet1')"), page);
    }

    @Test
    void repaintWithoutParamsStillWritesThePage() throws Exception {
        Path html = dir.resolve("s.html");
        // Empty Params still returns 0 and keeps an empty Params in the link call.
        assertEquals(0, Sankey.generatePluginHtml(JS_RESOURCE_PATH, OPTION, 400, 300, html.toString(),
                "{\"repaintRegions\":\"{\\\"Params\\\":\\\"\\\"}\"}"));
        assertTrue(read(html).contains("doControllLink(this,1,\"{\\\"Params\\\":\\\"\\\"}\",'sheet1')"));
    }

    @Test
    void exportReturnsThePngOrErrorWhenTheExportFolderIsMissing() throws Exception {
        String temp = tempPath(dir);
        assertEquals(300, image(Sankey.generatePluginPng(JS_RESOURCE_PATH, OPTION, 400, 300, temp, 0, 0, PATH_ID)).getHeight());
        // An export job id that has no folder under the temp path gives "error".
        assertEquals("error", Sankey.generatePluginPng(JS_RESOURCE_PATH, OPTION, 400, 300, temp, 0, 0, "nojob"));
    }
}
