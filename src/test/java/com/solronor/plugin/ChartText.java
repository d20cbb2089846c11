package com.solronor.plugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import com.alibaba.fastjson.JSONObject;

/** Reads the chart option back out of a written page or .plugin script. */
final class ChartText {

    private ChartText() {
    }

    /** The JSON written between start and the next end in text. */
    static JSONObject between(String text, String start, String end) {
        int from = text.indexOf(start);
        assertTrue(from >= 0, "missing " + start + " in " + text);
        from += start.length();
        return JSONObject.parseObject(text.substring(from, text.indexOf(end, from)));
    }

    /** The script of a .plugin file (JSON with dom, css, js, script). */
    static String script(Path plugin) throws IOException {
        return JSONObject.parseObject(PluginTestSupport.read(plugin)).getString("script");
    }

    /** The option_N of a .plugin script. */
    static JSONObject pluginOption(String script) {
        return between(script.substring(script.indexOf("var option_")), " = ", ";myChart_");
    }
}
