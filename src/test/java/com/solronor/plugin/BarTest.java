package com.solronor.plugin;

import static com.solronor.plugin.PluginTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BarTest {

    private static final String OPTION = "{\"legend\":[{\"data\":[]}],\"xAxis\":[{\"type\":\"category\",\"data\":[]}],"
            + "\"yAxis\":[{\"type\":\"value\"}],\"series\":[{\"type\":\"bar\"}],"
            + "\"categoryData\":\"2019,2020\",\"seriesData\":\"Apples,Pears\",\"valueData\":\"1,2,3,4\"}";

    @TempDir
    Path dir;

    @Test
    void thumbnailIsRenderedAtTheAskedSizeAndCached() throws Exception {
        Map<String, String> result = Bar.getPluginDefaultImage(600, 400, dir.toString(), "default", PLATFORM_OPTION);
        assertEquals("success", result.get("state"));
        BufferedImage image = image(result.get("imageCode"));
        assertEquals(600, image.getWidth());
        assertEquals(400, image.getHeight());
        assertTrue(dir.resolve("Bar.png").toFile().exists());
    }

    @Test
    void exportReturnsThePngOrErrorWithoutValues() throws Exception {
        String temp = tempPath(dir);
        BufferedImage image = image(Bar.generatePluginPng(JS_RESOURCE_PATH, OPTION, 300, 200, temp, 0, 0, PATH_ID));
        assertEquals(300, image.getWidth());
        assertEquals("error", Bar.generatePluginPng(JS_RESOURCE_PATH, OPTION.replace("1,2,3,4", ""), 300, 200, temp, 0, 0, PATH_ID));
    }
}
