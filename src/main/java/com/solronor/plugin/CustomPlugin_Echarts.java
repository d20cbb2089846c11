/*
 * Builds standalone HTML pages that host an ECharts chart from a JavaScript option string. It
 * turns them into PNG images through the report engine's export call and returns the images as
 * Base64 text. getPluginDefaultImage reuses a PNG named after the plugin if one exists; otherwise
 * it writes a temporary page, exports it and deletes the page. generatePluginPng does the same
 * under an export folder keyed by an id, deleting both files afterwards. generatePluginHtml writes
 * a lasting page that also wires click handlers for hyperlinks and region repaint. The option JSON
 * these methods pass around carries PluginOption (a JS statement defining option),
 * PluginDefaultOption and PluginData.
 */
package com.solronor.plugin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solronor.core.ReportEngineLibrary;
import com.solronor.util.FileToBase64;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * @description: 自定义Echarts插件
 */
public class CustomPlugin_Echarts {

    /**
     * Shared by both export paths; a return value of 0 from Er_ExportPluginImage is the only
     * success signal the code checks before it reads the PNG.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * Returns "state" ("success" or "failed") and, on success, "imageCode" (Base64 of the PNG) and
     * "option" (JSON with PluginOption, PluginDefaultOption and PluginData). platformOption must
     * be a JSON object with websiteName and jsResourcePath. A null echartsOption selects the
     * built-in sample chart; otherwise echartsOption is used verbatim and platformOption's
     * pluginName names the PNG. Any exception leaves only state "failed".
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption, String echartsOption) {
        Map<String, String> results = new HashMap<>();
        try {
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String option = "";
            String clazzName = getClassName();
            // This branch fixes two things used later: the PNG file name and whether option is a
            // bare object literal (default) or already a full JS statement (custom).
            if (echartsOption == null) {
                //常规插件options
                option = CustomPlugin_Echarts.generateDefaultOption();
                clazzName = getClassName();
            } else {
                //使用传入的插件配置
                option = echartsOption;
                clazzName = json.getString("pluginName");
            }

            // An existing path/<name>.png acts as a cache: it is returned directly, no page is
            // written and no export runs, so an old image stays until the file is removed.
            String pngPath1 = path + File.separator + clazzName + ".png";
            File pngFile = new File(pngPath1);
            if (pngFile.exists()) {
                String pathBase64 = pngPath1;
                String base64Code = FileToBase64.encodeBase64File(pathBase64);
                JSONObject pluginOption = new JSONObject();
                // Custom options are stored as given, while the default object literal is wrapped
                // as "option=...;", so both forms become a statement that assigns option when the
                // host page runs it.
                if (echartsOption != null) {
                    pluginOption.put("PluginOption", option);
                    pluginOption.put("PluginDefaultOption", option);
                } else {
                    pluginOption.put("PluginOption", "option=" + option + ";");
                    pluginOption.put("PluginDefaultOption", "option=" + option + ";");
                }
                pluginOption.put("PluginData", new JSONObject());
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", pluginOption.toString());

            } else {
                String defaultOption = "";
                // The custom text must be an assignment such as "option = {...}", because
                // prefixing "var " has to yield a declaration of option for the setOption(option)
                // call below.
                if (echartsOption != null) {
                    //自定义类型
                    defaultOption = "var " + echartsOption;
                } else {
                    //常规类型
                    JSONObject charts = JSONObject.parseObject(option);
                    defaultOption = charts.toJSONString();
                    defaultOption = "var option = " + defaultOption;
                }
                String jsResourceHttp = websiteName + jsResourcePath;
                UUID uuid = UUID.randomUUID();
                // The random name keeps concurrent calls from overwriting each other's temporary
                // page, while the PNG goes to the shared <name>.png path that the cache check
                // above looks for.
                String fileName = uuid.toString() + ".html";
                String htmlPath = path + File.separator + fileName;
                String pngPath = path + File.separator + clazzName + ".png";
                File htmlFile = new File(htmlPath);
                htmlFile.createNewFile();
                StringBuffer sb = new StringBuffer();
                sb.append("<!DOCTYPE html>");
                sb.append("<html lang='zh-cmn-Hans'>");
                sb.append("<head>");
                sb.append(" <meta charset='UTF-8'>");
                sb.append("        <meta http-equiv='pragma' content='no-cache'>");
                sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
                sb.append("        <meta http-equiv='expires' content='0'>");
                sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
                sb.append("        <meta name='format-detection' content='telephone=no'>");
                sb.append("        <meta name='format-detection' content='email=no'>");
                sb.append("        <meta name='format-detection' content='adress=no'>");
                //jquery
                sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
                sb.append("<script src='" + jsResourceHttp + "/echarts-5.4.2.min.js'></script>");
                sb.append("<script src='" + jsResourceHttp + "/echarts-gl.min.js'></script>");
                sb.append("<script src='" + jsResourceHttp + "/echarts-liquidfill.min.ex.js'></script>");
                sb.append("<script src='" + jsResourceHttp + "/echarts-wordCloud-5.min.js'></script>");
                sb.append("</head>");
                sb.append("<body style='margin:0px;padding:0px;'>");
                // The chart container takes the requested pixel size so the exported image matches
                // width by height.
                sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("var myChart = echarts.init(document.getElementById('main'));");
                // defaultOption declares option, so it must come before setOption; the extra ";"
                // is harmless when the text already ends with one.
                sb.append(defaultOption + ";");
                sb.append("myChart.setOption(option);");
                sb.append("</script>");
                sb.append("</html>");
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }

                // A path such as "/C:/dir/x.html" (a slash before a drive letter) loses its first
                // character, giving "C:/dir/x.html"; both paths share that prefix, so both are
                // trimmed.
                if (htmlPath.contains(":") && htmlPath.startsWith("/")) {
                    htmlPath = htmlPath.substring(1, htmlPath.length());
                    pngPath = pngPath.substring(1, pngPath.length());
                }
                // Backslashes become forward slashes first and doubled slashes are collapsed next,
                // e.g. "C:\tmp\a.png" becomes "C:/tmp/a.png" and "/tmp//a.png" becomes
                // "/tmp/a.png".
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");

                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");


                // Offsets are 0,0 and here the PNG path is URL-encoded for the engine, while the
                // Base64 read below uses the plain pngPath.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, URLEncoder.encode(pngPath, "UTF-8"));
                // The option JSON is built the same way as in the cache branch, so callers get one
                // shape whichever route produced the image.
                JSONObject pluginOption = new JSONObject();
                if (echartsOption != null) {
                    pluginOption.put("PluginOption", option);
                    pluginOption.put("PluginDefaultOption", option);
                } else {
                    pluginOption.put("PluginOption", "option=" + option + ";");
                    pluginOption.put("PluginDefaultOption", "option=" + option + ";");
                }
                pluginOption.put("PluginData", new JSONObject());
                // On a non-zero result only state "failed" is returned; the option built above is
                // not included.
                if (result == 0) {
                    String pathBase64 = pngPath;
                    String base64Code = FileToBase64.encodeBase64File(pathBase64);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", pluginOption.toString());
                } else {
                    results.put("state", "failed");
                }

                // The temporary page is removed whatever the export result, but the PNG is kept as
                // the cache for later calls.
                if (htmlFile.exists()) {
                    htmlFile.delete();
                }
            }

        } catch (Exception e) {
            results.put("state", "failed");
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Looks only for the default PNG named after this class under tempPath. On a hit it returns
     * its Base64 text and the option re-serialised by fastjson. If the file is absent, or option
     * or platformOption fails to parse, state is "failed".
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath,
                                                          String platformOption) {
        Map<String, String> results = new HashMap<>();
        try {
            JSONObject file = JSONObject.parseObject(option);
            file = JSONObject.parseObject(option);
            JSONObject json = JSONObject.parseObject(platformOption);
            String pngPath = tempPath + File.separator + getClassName() + ".png";
            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                String pathBase64 = pngPath;
                String base64Code = FileToBase64.encodeBase64File(pathBase64);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                // Re-serialising turns the caller's option text into compact JSON.
                JSONObject optionJSON = JSONObject.parseObject(option);
                results.put("option", optionJSON.toString());
            } else {
                results.put("state", "failed");
            }


        } catch (Exception e) {
            results.put("state", "failed");
        }
        return results;
    }

    /**
     * Returns a JS object literal, not strict JSON (unquoted keys, single quotes), for a
     * seven-point weekday line chart. Callers either wrap it as "option=...;" or parse it with
     * fastjson, which accepts this syntax.
     */
    public static String generateDefaultOption() {
        StringBuffer sb = new StringBuffer();
        sb.append("{\n");
        sb.append("        xAxis: {\n");
        sb.append("    type: 'category',\n");
        sb.append("            data: ['Mon', 'Tue', 'Wed', 'Thu', 'Fri', 'Sat', 'Sun']\n");
        sb.append(" },\n");
        sb.append("yAxis: {\n");
        sb.append("    type: 'value'\n");
        sb.append("},\n");
        sb.append("series: [\n");
        sb.append("{\n");
        sb.append("    data: [150, 230, 224, 218, 135, 147, 260],\n");
        sb.append("    type: 'line'\n");
        sb.append("\n}");
        sb.append("\n]");
        sb.append("\n}");
        return sb.toString();
    }


    /**
     * resource is JSON with "path", "js" and "css"; option is JSON whose PluginOption is a JS
     * statement defining option and whose PluginData is inlined as a JS expression. reportInfo is
     * JSON with optional hyperLink (a JSON array string) and repaintRegions (a JSON object
     * string). The page replaces any file at path; the method returns 0, or 1 if writing fails.
     * Parse errors before the write are not caught here.
     */
    public static int generatePluginHtml(String resource, String option, int width, int height, String path, String reportInfo) {
        JSONObject resourceObj = JSONObject.parseObject(resource);
        String jsResourcePath = resourceObj.getString("path");
        // Every "@base" in the raw option text becomes the resource path before parsing, so option
        // text can refer to the resource base as @base.
        option = option.replaceAll("@base", jsResourcePath);
        JSONObject charts = JSONObject.parseObject(option);
        String options = charts.getString("PluginOption");
        String pluginData = charts.getString("PluginData");
        JSONArray jsArray = resourceObj.getJSONArray("js");
        JSONArray cssArray = resourceObj.getJSONArray("css");
        StringBuffer sb = new StringBuffer();
        sb.append("<!DOCTYPE html>");
        sb.append("<html lang='zh-cmn-Hans'>");
        sb.append("<head>");
        sb.append(" <meta charset='UTF-8'>");
        sb.append("        <meta http-equiv='pragma' content='no-cache'>");
        sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
        sb.append("        <meta http-equiv='expires' content='0'>");
        sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
        sb.append("        <meta name='format-detection' content='telephone=no'>");
        sb.append("        <meta name='format-detection' content='email=no'>");
        sb.append("        <meta name='format-detection' content='adress=no'>");
        //js
        for (int i = 0; i < jsArray.size(); i++) {
            sb.append("<script type='text/javascript' src='" + jsResourcePath + "/Custom_Echarts/js/" + jsArray.getString(i) + "'></script>");
        }
        //css
        for (int i = 0; i < cssArray.size(); i++) {
            sb.append("<link rel='stylesheet' href='" + jsResourcePath + "/Custom_Echarts/css/" + cssArray.getString(i) + "' type='text/css'>");
        }
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>");
        // refresh(option) is a hook for the host page: it parses option.data, a JSON string, into
        // pluginData and resizes a freshly initialised chart.
        sb.append("var pluginData;");
        sb.append("function refresh(option){");
        sb.append("  pluginData = JSON.parse(option.data);");
        sb.append("  var myChart = echarts.init(document.getElementById('main'));");
        sb.append("   myChart.resize();");
        sb.append("}\n");
        sb.append("$(document).ready(function(){");
        // Inside an iframe, the host element's ow and oh attributes take priority over its
        // measured size and override the width and height written into the div style.
        sb.append("$('#main').css('width',$(window.frameElement).attr('ow')==undefined?$(window.frameElement).width():$(window.frameElement).attr('ow'));");
        sb.append("$('#main').css('height',$(window.frameElement).attr('oh')==undefined?$(window.frameElement).height():$(window.frameElement).attr('oh'));");
        // PluginData is inserted as raw script text, so it must be a valid JS expression such as
        // JSON; a missing key gives "pluginData = null;".
        sb.append("pluginData = " + pluginData + ";");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        // The PluginOption statement runs after pluginData is set, so it may read pluginData when
        // it builds option.
        sb.append(options);
        sb.append(";");
        sb.append("myChart.setOption(option);");
        sb.append("window.addEventListener('resize',function(){");
        sb.append("    myChart.resize();");
        sb.append("});");

        //hyperlink
        JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
        String hyperLink = reportInfoObj.getString("hyperLink");
        //取第一个超链接，点击时按图表数据替换超链接参数
        JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
        if (hyperLinkArray != null && !hyperLinkArray.isEmpty()) {
            sb.append("var hyperLinkArray = [];");
            sb.append("var obj = {};");
            sb.append("var paramExpression ;");
            JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
            Set<String> keySet = hyperLinkObj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = hyperLinkObj.getString(key);
                // OpterationType and WindowStyle (spelled as in the data) hold JSON text, so they
                // are emitted as JSON.parse of the quoted string to rebuild the object; every
                // other key stays a string. Params is also kept in paramExpression as the template
                // for click substitution.
                if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {
                    sb.append("obj[" + toJsString(key) + "]=JSON.parse(" + toJsString(value) + ");");
                } else {
                    sb.append("obj[" + toJsString(key) + "]=" + toJsString(value) + ";");
                    if (key.equals("Params")) {
                        sb.append("paramExpression = " + toJsString(value) + ";");
                    }
                }
            }
            sb.append("hyperLinkArray.push(obj);");
            // On click, the template "k1=v1;k2=v2;" is split on ';' and the last piece, the text
            // after the final ';', is skipped, so the template must end with ';'. CATEGORY, SERIES
            // and VALUE become params.name, params.seriesName and params.value; CONTROLVALUE,
            // XAXIS and YAXIS are dropped; other values are copied. E.g. "a=CATEGORY;b=5;" clicked
            // on Mon gives "a=Mon;b=5;".
            sb.append("myChart.on('click', function (params) {var changeParam='';var hyperParam = paramExpression;var hyperParams = hyperParam.split(';'); for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){  }   else if(value == 'XAXIS'){  }   else if(value == 'YAXIS'){  }   else{ changeParam += (key + '=' + value + ';') }}hyperLinkArray[0].Params = changeParam;parent.Link.Fn.hyperlink(hyperLinkArray)});");
        }

        //alink   params.name 是图表中的分类   params.seriesName 是图例名称
        String repaintRegions = reportInfoObj.getString("repaintRegions");
        // Params here is rewritten on the server into a fragment of a single-quoted JS literal.
        // E.g. "a=CATEGORY;b='5'" becomes "a=' + params.name + ';b=5;", which turns into live
        // concatenation inside the click handler. The axis tokens matched here are X-AXIS and
        // Y-AXIS.
        JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
        if (repaintRegionsObj != null) {
            String param = repaintRegionsObj.getString("Params");
            StringBuffer echartSb = new StringBuffer();
            // Every non-empty entry must contain '=' because the value at index 1 is read;
            // trailing empty pieces are already dropped by split.
            String[] kAv = param.split(";");
            for (int i = 0; i < kAv.length; i++) {
                String paramStr = kAv[i];
                String[] paramStrs = paramStr.split("=");
                String key = paramStrs[1];
                if ("CATEGORY".equals(key)) {
                    String echartParam = paramStrs[0] + "=' + params.name + ';";
                    echartSb.append(echartParam);
                } else if ("SERIES".equals(key)) {
                    String echartParam = paramStrs[0] + "=' + params.seriesName + ';";
                    echartSb.append(echartParam);
                } else if ("VALUE".equals(key)) {
                    String echartParam = paramStrs[0] + "=' + params.value + ';";
                    echartSb.append(echartParam);
                } else if ("CONTROLVALUE".equals(key)) {

                } else if ("X-AXIS".equals(key)) {

                } else if ("Y-AXIS".equals(key)) {

                } else {
                    // Single quotes are removed from plain values, so "b='5'" becomes "b=5;" and
                    // cannot end the enclosing single-quoted literal.
                    String val = paramStrs[1].replaceAll("'", "");
                    String echartParam = paramStrs[0] + "=" + val + ";";
                    echartSb.append(echartParam);
                }
            }
            // The rewritten Params replaces the old one, and the object is put back so getString
            // below serialises the rewritten version.
            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params", echartSb.toString());
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions", repaintRegionsObj);
            // The repaintRegions JSON text goes between single quotes and is passed with sheet
            // name 'sheet1' to parent.Link.Fn.regionLink. When both hyperLink and repaintRegions
            // exist, both click handlers are registered.
            sb.append("myChart.on('click', function (params) {parent.Link.Fn.regionLink(this,1,'" + reportInfoObj.getString("repaintRegions") + "','sheet1')});");
        }
        // Double-click opens this iframe's own src in a parent-page layer sized to the parent's
        // .x-data-bg_block element.
        sb.append("$('#main').on('dblclick' , function(params){var pWidth = $(window.parent.document).find('.x-data-bg_block').width();var pHeight = $(window.parent.document).find('.x-data-bg_block').height();var url = $(window.frameElement).attr('src');parent.Link.Fn.layerOpen(pWidth , pHeight , url);});");
        // Closes the $(document).ready callback, so the chart setup and all handlers above run
        // once the DOM is ready.
        sb.append("})");
        sb.append("</script>");
        sb.append("</html>");
        File file = new File(path);
        try {
            // The FileOutputStream below truncates any existing file, so an old page is fully
            // replaced; the parent directory must already exist.
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(sb.toString());
                fileWriter.flush();
            }


        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        return 0;
    }

    /**
     * Renders an option of the same JSON shape as generatePluginHtml to a PNG and returns its
     * Base64 text, or "error" on a non-zero export result or an exception in the write or export
     * steps. Scripts come straight from jsResourcePath, no click handlers are added, and x and y
     * go to the export call.
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath, int x, int y, String pathId) {
        option = option.replaceAll("@base", jsResourcePath);
        JSONObject charts = JSONObject.parseObject(option);
        String options = charts.getString("PluginOption");
        String pluginData = charts.getString("PluginData");
        StringBuffer sb = new StringBuffer();
        sb.append("<!DOCTYPE html>");
        sb.append("<html lang='zh-cmn-Hans'>");
        sb.append("<head>");
        sb.append(" <meta charset='UTF-8'>");
        sb.append("        <meta http-equiv='pragma' content='no-cache'>");
        sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
        sb.append("        <meta http-equiv='expires' content='0'>");
        sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
        sb.append("        <meta name='format-detection' content='telephone=no'>");
        sb.append("        <meta name='format-detection' content='email=no'>");
        sb.append("        <meta name='format-detection' content='adress=no'>");
        sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='" + jsResourcePath + "/echarts-5.4.2.min.js'></script>");
        sb.append("<script src='" + jsResourcePath + "/echarts-gl.min.js'></script>");
        sb.append("<script src='" + jsResourcePath + "/echarts-liquidfill.min.ex.js'></script>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>");
        sb.append("var pluginData;");
        sb.append("function refresh(option){");
        sb.append("  pluginData = JSON.parse(option.data);");
        sb.append("  var myChart = echarts.init(document.getElementById('main'));");
        sb.append("   myChart.resize();");
        sb.append("}\n");
        sb.append("$(document).ready(function(){");
        sb.append("$('#main').css('width',$(window.frameElement).attr('ow')==undefined?$(window.frameElement).width():$(window.frameElement).attr('ow'));");
        sb.append("$('#main').css('height',$(window.frameElement).attr('oh')==undefined?$(window.frameElement).height():$(window.frameElement).attr('oh'));");
        sb.append("pluginData = " + pluginData + ";");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        sb.append(options);
        sb.append(";");
        sb.append("myChart.setOption(option);");
        sb.append("window.addEventListener('resize',function(){");
        sb.append("    myChart.resize();");
        sb.append("});");
        sb.append("})");
        sb.append("</script>");
        sb.append("</html>");
        // tempPath is taken as three levels below the folder that receives the export, e.g.
        // "/app/WEB-INF/classes/temp" gives classes, then WEB-INF, then "/app", so files go to
        // /app/export/<pathId>; that folder must already exist.
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();
        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";
        String exportIdPath = exportPath + File.separator + pathId;

        // One UUID names both files, so parallel exports into the same folder do not collide and
        // the PNG can be found again from the page's name.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
        String resultStr = "";
        try {
            File htmlFile = new File(htmlPath);
            htmlFile.createNewFile();
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }
            // The same slash normalisation as in getPluginDefaultImage, but without the
            // drive-letter trim, and the PNG path is passed to the engine unencoded.
            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");

            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");


            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
            if (result == 0) {
                String pathBase64 = pngPath;
                String base64Code = FileToBase64.encodeBase64File(pathBase64);
                resultStr = base64Code;
            } else {
                resultStr = "error";
            }

            // Both files are deleted after the Base64 read, so on success the image survives only
            // as the returned string.
            if (htmlFile.exists()) {
                htmlFile.delete();
            }
            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                pngFile.delete();
            }

        } catch (Exception e) {
            resultStr = "error";
        }
        return resultStr;
    }

    /**
     * Creates the file at path if needed and truncates it to empty; returns 0, or 1 if the file
     * cannot be created or written.
     */
    public static int generatePluginData(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write("");
                fileWriter.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        return 0;

    }

    /**
     * fastjson quotes and escapes value as a JSON string literal, which is also a valid JS string,
     * and a null becomes "null" through String.valueOf. Rewriting "</" as "<\/" stops a value
     * containing "</script>" from ending the inline script block, since "\/" in JS is just "/".
     */
    private static String toJsString(String value) {
        return JSONObject.toJSONString(String.valueOf(value)).replace("</", "<\\/");
    }

    public static String getPluginName() {
        return "自定义Echarts插件";
    }

    /**
     * This name is also the file name of the cached default PNG, so changing it makes earlier
     * cached images unreachable.
     */
    public static String getClassName() {
        return "CustomPlugin_Echarts";
    }

    public static void main(String[] args) {

    }

    /**
     * 将option解析后重新输出为JSON字符串
     */
    public static String getMixedOption(String option) {
        // The returned text is fastjson's compact serialisation, so any formatting of the input is
        // lost.
        JSONObject optionJson = JSONObject.parseObject(option);
        return optionJson.toString();
    }
}
