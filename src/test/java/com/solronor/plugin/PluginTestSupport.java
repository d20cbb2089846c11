package com.solronor.plugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Base64;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.function.Executable;

/**
 * The host's side of a plug-in call in the tests: the web-app layout, platformOption, the Base64
 * images the plug-ins return, and the pages and options they write.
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

    /**
     * Runs the job and returns the text of the HTML pages it deleted: the thumbnail and the export
     * delete theirs once rendered, so a security manager reads each .html file as its deletion is
     * checked.
     */
    static String deletedPage(Executable job) throws Exception {
        final StringBuilder page = new StringBuilder();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkDelete(String file) {
                if (file.endsWith(".html")) {
                    try {
                        page.append(read(file));
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            }
        });
        try {
            job.execute();
        } catch (Exception | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new AssertionError(t);
        } finally {
            System.setSecurityManager(null);
        }
        return page.toString();
    }

    /** The JSON written between start and the next end in text. */
    static JSONObject between(String text, String start, String end) {
        int from = text.indexOf(start);
        assertTrue(from >= 0, "missing " + start + " in " + text);
        from += start.length();
        return JSONObject.parseObject(text.substring(from, text.indexOf(end, from)));
    }

    /** The chart option a page script passes to setOption ("var option… = {…};myChart…"). */
    static JSONObject option(String script) {
        int start = script.indexOf('{', script.indexOf("var option"));
        return JSONObject.parseObject(script.substring(start, script.indexOf(";myChart", start)));
    }

    /** The script of a .plugin file (JSON with dom, css, js, script). */
    static String script(Path plugin) throws IOException {
        return JSONObject.parseObject(read(plugin)).getString("script");
    }

    /** The option in the script of a .plugin file. */
    static JSONObject pluginOption(String pluginFile) throws IOException {
        return option(script(java.nio.file.Paths.get(pluginFile)));
    }
}
