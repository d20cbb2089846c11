package com.solronor.plugin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.Permission;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads the pages the plug-ins write: the thumbnail and the export delete theirs once rendered,
 * so a security manager reads each .html file as its deletion is checked.
 */
final class PluginPages {

    private PluginPages() {
    }

    /** Runs the job and returns the text of the HTML pages it deleted. */
    static String deletedPage(Callable<?> job) throws Exception {
        final StringBuilder page = new StringBuilder();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkDelete(String file) {
                if (file.endsWith(".html")) {
                    try {
                        page.append(PluginTestSupport.read(file));
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            }
        });
        try {
            job.call();
        } finally {
            System.setSecurityManager(null);
        }
        return page.toString();
    }

    /** The chart option a page script passes to setOption ("var option… = {…};myChart…"). */
    static JSONObject option(String script) {
        int start = script.indexOf('{', script.indexOf("var option"));
        return JSONObject.parseObject(script.substring(start, script.indexOf(";myChart", start)));
    }

    /** The option in the script of a .plugin file. */
    static JSONObject pluginOption(String pluginFile) throws IOException {
        return option(JSONObject.parseObject(PluginTestSupport.read(pluginFile)).getString("script"));
    }
}
