/*
 * Tests the static helpers of BarPlugin: the settings dialog JSON carrying the parsed default
 * option and the config markup, the in-memory and on-disk HTML pages that wrap an option, the
 * bundled default picture returned as Base64, and PNG export from a page file. generatePluginHtml
 * returns 1 once the page is written and 0 when its folder is missing; generatePluginPng returns 0
 * on success and a non-zero value when the page does not exist.
 */
package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.alibaba.fastjson.JSONObject;

class BarPluginTest {

    @TempDir
    Path dir;

    @Test
    void settingsDialogHoldsTheParsedDefaultOptionAndTheConfigMarkup() {
        JSONObject dialog = JSONObject.parseObject(BarPlugin.getParamDialog());
        JSONObject option = dialog.getJSONObject("option");
        assertEquals("苹果", option.getJSONArray("series").getJSONObject(0).getString("name"));
        assertEquals(130, option.getJSONArray("series").getJSONObject(1).getJSONArray("data").getIntValue(0));
        // The config inside the dialog must match what generateConfig produces on its own.
        assertEquals(BarPlugin.generateConfig(), dialog.getString("config"));
        assertTrue(dialog.getString("config").contains("id='titleText'"));
    }

    @Test
    void inMemoryPageWrapsTheOptionAndClosesTheStatement() {
        String page = BarPlugin.generateHtml(300, 200, "series:[{type:'bar',data:[4,5]}]");
        assertTrue(page.contains("width:300px;height:200px;"));
        assertTrue(page.contains("var option = {series:[{type:'bar',data:[4,5]}]};myChart.setOption(option);"));
    }

    @Test
    void pageFileHoldsTheOptionOrZeroWithoutItsFolder() throws Exception {
        Path page = dir.resolve("a.html");
        assertEquals(1, BarPlugin.generatePluginHtml(BarPlugin.generateDefaultOption(), 600, 400, page.toString()));
        assertTrue(read(page).contains("var option = {title:{text:'销量图'},"));
        // The subfolder "no" is never created, so writing fails and 0 is returned.
        assertEquals(0, BarPlugin.generatePluginHtml("{}", 600, 400, dir.resolve("no/a.html").toString()));
    }

    @Test
    void defaultImageIsTheBundledPictureAsBase64() throws Exception {
        assertNotNull(image(new BarPlugin().getPluginDefaultImage(600, 400, null)));
    }

    @Test
    void defaultImageIsNullWhenTheClasspathFolderLacksThePicture() throws Exception {
        List<URL> urls = new ArrayList<>();
        urls.add(dir.toUri().toURL());
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(Paths.get(entry).toUri().toURL());
        }
        // A loader with no parent and the empty temp folder ahead of the test class path loads a
        // separate copy of BarPlugin, and generateImage on that copy is called by reflection and
        // must return null.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), null)) {
            assertNull(loader.loadClass(BarPlugin.class.getName()).getMethod("generateImage").invoke(null));
        }
    }

    @Test
    void exportPassesEncodedPathsToTheEngine() throws Exception {
        // The space in the file names makes the export handle paths that must be encoded on their
        // way to the engine.
        Path page = dir.resolve("a b.html");
        BarPlugin.generatePluginHtml(BarPlugin.generateDefaultOption(), 600, 400, page.toString());
        Path png = dir.resolve("a b.png");
        // The PNG takes the 320 by 240 size passed here, not the 600 by 400 the page was written
        // with.
        assertEquals(0, BarPlugin.generatePluginPng(page.toString(), 320, 240, png.toString()));
        BufferedImage image = javax.imageio.ImageIO.read(png.toFile());
        assertEquals(320, image.getWidth());
        assertEquals(240, image.getHeight());
        // A page file that does not exist makes the export return a non-zero code.
        assertNotEquals(0, BarPlugin.generatePluginPng(dir.resolve("none.html").toString(), 320, 240, png.toString()));
    }
}
