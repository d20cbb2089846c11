package com.solronor.plugin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * The host's side of a plug-in call in the tests: the web-app layout, platformOption, and the
 * Base64 images the plug-ins return.
 */
final class PluginTestSupport {

    static final String JS_RESOURCE_PATH = "/efrs/static";

    static final String PLATFORM_OPTION =
            "{\"websiteName\":\"http://localhost:8080\",\"jsResourcePath\":\"" + JS_RESOURCE_PATH + "\"}";

    /** The export folder name that generatePluginPng receives as pathId. */
    static final String PATH_ID = "job1";

    private PluginTestSupport() {
    }

    /**
     * Lays out a web-app under dir as the host does: returns the temp folder
     * (root/WEB-INF/classes/temp) whose parent's parent's parent is the root, with
     * root/export/PATH_ID made.
     */
    static String tempPath(Path dir) throws IOException {
        Path temp = Files.createDirectories(dir.resolve("WEB-INF").resolve("classes").resolve("temp"));
        Files.createDirectories(dir.resolve("export").resolve(PATH_ID));
        return temp.toString();
    }

    /** Decodes a returned Base64 PNG; fails the test if it is not an image. */
    static BufferedImage image(String base64) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
        if (image == null) {
            throw new AssertionError("not an image: " + base64);
        }
        return image;
    }

    static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    static String read(String file) throws IOException {
        return read(java.nio.file.Paths.get(file));
    }
}
