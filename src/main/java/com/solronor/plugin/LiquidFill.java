/*
 * Builds liquid-fill (water drop) ECharts charts for a report engine in four forms. It can make a
 * cached default preview PNG, a preview that reuses such a PNG with fresh report data, a .plugin
 * JSON bundle of DOM, script and script URLs for embedding in a page, or a bare option file or a
 * one-off PNG. Each rendering path writes a standalone HTML page that loads jQuery, ECharts and
 * the liquidfill extension from a caller-supplied prefix. It then asks the shared native engine to
 * render that page to a PNG, Base64-encodes the image and deletes the HTML. generatePluginHtml,
 * generatePluginData and generatePluginPng first turn the option's comma-separated valueData into
 * the first series' data and strip a canvas-gradient key from an object background.
 * getPluginDefaultImage names its PNG from getClassName, and getPluginMixedImage looks for a PNG
 * of that same name in the folder it is given.
 */
package com.solronor.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solronor.core.ReportEngineLibrary;
import com.solronor.util.FileToBase64;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

//水滴图
public class LiquidFill {

    /**
     * One engine instance is shared by every static method here; both rendering methods call
     * Er_ExportPluginImage on it and treat a return of 0 as success.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * @param width          宽度 决定浏览器加载的大小
     * @param height         高度 决定浏览器加载的大小
     * @param path           系统参数---插件图片所在文件夹
     * @param flag           未使用
     * @param platformOption 平台配置(JSON格式字符串)
     * @return 结果state、imageCode、option
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption) {
        // Callers read "state" first: on "success" the map also holds "imageCode" and "option",
        // while on "failed" only "state" is present.
        Map<String, String> results = new HashMap<String, String>();
        try {
            // The default option is JavaScript object-literal text (unquoted keys, single-quoted
            // strings), so it is spliced into the page script as-is and also returned unchanged as
            // "option".
            String option = generateDefaultOption();
            String clazzName = getClassName();
            // platformOption must be JSON with websiteName and jsResourcePath; the two are joined
            // with no separator, e.g. "site" + "/js" gives "site/js", which then prefixes each
            // script file name.
            JSONObject json = JSONObject.parseObject(platformOption);//解析平台配置
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String jsResourceHttp = websiteName + jsResourcePath;

            String fileName = clazzName + ".html";

            //html所在文件和png所在文件为同一个文件夹下
            String htmlPath = path + File.separator + fileName;
            // The PNG name comes only from the class name, so every call with the same path shares
            // one image, e.g. path "plugins" gives "plugins/LiquidFill.png" on a slash-separated
            // system.
            String pngPath = path + File.separator + clazzName + ".png";
            File pngFile = new File(pngPath);
            // A PNG left by an earlier successful render acts as a cache; when it exists no HTML
            // is written and the engine is not called, so width and height have no effect on this
            // branch.
            if (pngFile.exists()) {
                //图片已生成，直接返回
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", option);
            } else {
                File htmlFile = new File(htmlPath);
                // The HTML file is created next to the target PNG; the parent folder must already
                // exist or an exception sends control to the catch below and the state becomes
                // "failed".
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
                sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
                sb.append("<script src='" + jsResourceHttp + "/echarts-5.4.2.min.js'></script>");
                sb.append("<script src='" + jsResourceHttp + "/echarts-liquidfill-5.min.js'></script>");
                sb.append("</head>");
                sb.append("<body style='margin:0px;padding:0px;'>");
                // The chart container gets the requested pixel size, and the same width and height
                // are passed to the engine so that the captured area matches the div.
                sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
                sb.append("</body>");

                sb.append("<script type='text/javascript'>");
                sb.append("var myChart = echarts.init(document.getElementById('main'));");
                sb.append(" function setColor(){");
                sb.append("               return 'rgb(' + [");
                sb.append("                Math.round(Math.random() * 250),");
                sb.append("                        Math.round(Math.random() * 250),");
                sb.append("                        Math.round(Math.random() * 250)");
                sb.append("                ].join(',') + ')';");
                sb.append("            };");
                // The option text is inserted directly into the script, which is why
                // generateDefaultOption must return valid JavaScript rather than strict JSON.
                sb.append("var option = ");
                sb.append(option + ";");
                sb.append("myChart.setOption(option);");
                sb.append("</script>");

                sb.append("</html>");

                // The page is written as UTF-8 to match its meta charset; try-with-resources
                // closes the stream before the engine reads the file.
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }
                //调用引擎将html转换为图片
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                // After backslashes become forward slashes, doubled slashes from joining a folder
                // that already ends in a separator are collapsed, e.g. "plugins\\" + "\\" +
                // "LiquidFill.html" becomes "plugins//LiquidFill.html" and then
                // "plugins/LiquidFill.html".
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");
                // The capture starts at offset 0,0 and covers width by height; a result of 0 means
                // the PNG was written at pngPath.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
                if (result == 0) {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    results.put("state", "failed");
                }
                // The temporary HTML is removed whatever the engine returned, but the PNG is kept
                // so that later calls take the cached branch above.
                if(htmlFile.exists()){
                    htmlFile.delete();
                }
            }
        } catch (Exception e) {
            // Any exception, including a null or malformed platformOption or a failed file write,
            // yields "failed" with the stack trace printed.
            results.put("state", "failed");
            e.printStackTrace();
        }
        return results;

    }

    /**
     * @param option                   用户画布界面最新的option
     * @param realData                 报表最新数据 JSON格式字符串
     * @param width                    未使用
     * @param height                   未使用
     * @param tempPath                 系统参数---生成混合图片所存放文件夹
     * @param platformOption           平台配置(JSON格式字符串)
     * @return 结果state、imageCode、option
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {
        // Nothing is rendered here: the method succeeds only if a LiquidFill.png already sits in
        // tempPath, and it returns that image with the caller's option updated by the fresh data.
        Map<String, String> results = new HashMap<String, String>();
        try {
            //校验参数是否为合法JSON，解析失败时返回failed
            JSONObject.parseObject(option);
            JSONObject.parseObject(option);
            // These parses only validate input; a malformed option or platformOption throws into
            // the catch so the result is "failed" before any file is checked.
            JSONObject.parseObject(platformOption);
            String clazzName = getClassName();
            String pngPath = tempPath + File.separator + clazzName + ".png";
            File pngFile = new File(pngPath);
            // width, height and platformOption play no part in the result; a missing PNG gives
            // "failed" without imageCode or option.
            if (pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                JSONObject optionJSON = JSONObject.parseObject(option);
                JSONObject realDataJSON = JSONObject.parseObject(realData);
                // The realData's valueData is copied over whatever the option held, keeping its
                // original type (text or otherwise), so later generate calls see the new values.
                optionJSON.put("valueData", realDataJSON.get("valueData"));
                // An animation flag that is present is forced to true, undoing the animation:false
                // of the default option for interactive display; an option without the key is left
                // without it.
                if (optionJSON.containsKey("animation")) {
                    optionJSON.remove("animation");
                    optionJSON.put("animation", true);
                }
                results.put("option", optionJSON.toString());
            } else {
                results.put("state", "failed");
            }
        } catch (Exception e) {
            //考虑解析option失败的情况和路径为空的情况
            results.put("state", "failed");
        }
        return results;
    }

    /**
     * Returns the starting option for a new chart: dark background, a white title, one liquidFill
     * series at 80% radius and a single data value.
     */
    public static String generateDefaultOption() {
        StringBuffer sb = new StringBuffer();
        JSONArray dataArr = new JSONArray();
        double val = 0.12;
        // The lone value 0.12 serialises as "[0.12]", so the default fill level comes from this
        // one array element.
        dataArr.add(val);
        sb.append("{");
        sb.append("    backgroundColor: '#1b2735',");
        // Animation is off so that the engine captures the chart in its final state rather than
        // mid-animation.
        sb.append("animation:false,");//去掉动画
        sb.append("initTimes:0,");
        sb.append("            title: [{");
        sb.append("    text: '水滴图',");
        sb.append("            textStyle: {");
        sb.append("             fontWeight: 'normal',");
        sb.append("                fontSize: 25,");
        sb.append("                color: 'white'");
        sb.append("    }");
        sb.append("}],");
        sb.append("    series: [{");
        sb.append("    type: 'liquidFill',");
        sb.append("            radius: '80%',");
        sb.append("    amplitude: 10,");
        sb.append("            data: " + dataArr.toString() + ",");
        sb.append("            backgroundStyle: {");
        sb.append("        borderWidth: 0,");
        sb.append("                borderColor: 'red',");
        sb.append("                color: 'rgb(255,0,255,0.01)'");
        sb.append("    },");
        sb.append("    label: {");
        sb.append("        normal: {");
        sb.append("            textStyle: {");
        sb.append("                fontSize: 20,");
        sb.append("                        color:'#ffffff',");
        sb.append("                        align:'center'");
        sb.append("            }");
        sb.append("        }");
        sb.append("    },");
        sb.append("itemStyle: {");
        sb.append("    color:'#ffffff'");
        sb.append("}");
        sb.append("}]");
        sb.append("}");

        return sb.toString();
    }

    /**
     * @param jsResourcePath           系统参数---js文件所在前缀路径
     * @param option                   plugin html画布中最新的option
     * @param width                    图表的总宽度
     * @param height                   图表的总高度
     * @param path                     生成的plugin的存放路径
     * @param reportInfo               联动信息(hyperLink、repaintRegions)
     * @return 0成功，1失败
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
        //替换后缀名
        path = path.replace(".html", ".plugin");

        // At this point every ".html" in the path has been replaced with ".plugin", e.g.
        // "out/chart.html" becomes "out/chart.plugin", and that is the file written at the end.
        StringBuffer sb = new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);//option转换为JSONObject
        // valueData must be a string; a missing or non-string value throws here, and because this
        // code is outside the try, the exception reaches the caller instead of producing a return
        // of 1.
        String valueData = (String) optionObject.get("valueData");
        JSONArray dataArr = new JSONArray();
        // Each comma-separated piece is added as a string, e.g. "0.6,0.5" becomes ["0.6","0.5"];
        // an empty valueData gives [""].
        String[] valueArray = valueData.split(",");
        for(int i=0;i<valueArray.length;i++){
            dataArr.add(valueArray[i]);
        }

        JSONArray seriesArr = optionObject.getJSONArray("series");//series
        // Only the first series receives the data; any other series keep whatever data the option
        // already held.
        JSONObject seriesObj = seriesArr.getJSONObject(0);

        //处理data位置，直接写死series索引
        seriesObj.put("data", dataArr);

        // The gradient marker key is removed only when backgroundColor is an object; plain colour
        // strings such as '#1b2735' pass through untouched.
        Object backgroundValue = optionObject.get("backgroundColor");
        if (backgroundValue instanceof JSONObject) {
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
                backColorObj.remove("__canvasGradient");
            }
        }

        //最后输出json格式的字符串；{"dom":"<div class =’plugin’<div>","script":"var mychar =echarts.init"，"css":[],“js”:[”js1“,”js2"]}
        StringBuffer cssBuffer = new StringBuffer();
        StringBuffer domBuffer = new StringBuffer();
        StringBuffer jsBuffer = new StringBuffer();
        StringBuffer scriptBuffer = new StringBuffer();
        // The css entry stays an empty array, and both lists are stored in the bundle as
        // JSON-array text rather than as nested arrays.
        JSONArray jsArray = new JSONArray();
        JSONArray cssArray = new JSONArray();
        jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");
        jsArray.add(jsResourcePath + "/echarts-5.4.2.min.js");
        jsArray.add(jsResourcePath + "/echarts-liquidfill-5.min.js");
        jsBuffer.append(jsArray.toString());
        cssBuffer.append(cssArray.toString());
        // The random number is used as a suffix on the div id and on every script variable, so two
        // charts on one page do not share names. A negative draw is negated so the suffix is
        // written without a minus sign.
        long time = new Random().nextLong();
        if (time < 0) {
            time = 0 - time;
        }
        // Unlike the preview page, the div fills its host container at 100%, so width and height
        // do not size the embedded chart.
        domBuffer.append("<div id='main_" + time + "' style='width:100%;height:100%;'></div>");
        scriptBuffer.append("var myChart_" + time + " = echarts.init(document.getElementById('main_" + time + "'));");
        scriptBuffer.append("var option_" + time + " = ");
        scriptBuffer.append(optionObject.toString());
        scriptBuffer.append(";");
        scriptBuffer.append("myChart_" + time + ".setOption(option_" + time + ");");
        //判断是否使用联动
        JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
        String hyperLink = reportInfoObj.getString("hyperLink");
        JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
        String repaintRegions = reportInfoObj.getString("repaintRegions");
        JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
        // Three cases produce a click handler: hyperlink and repaint together, repaint only, or
        // hyperlink only; with neither, the script only creates the chart and sets its option.
        if (hyperLinkArray != null && !hyperLinkArray.isEmpty() && repaintRegionsObj != null) {
            //超链接和重绘都有
            scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
            scriptBuffer.append("var obj_" + time + " = {};");
            scriptBuffer.append("var paramExpression_" + time + " ;");
            // Only the first hyperlink entry is turned into a script object; further entries in
            // the array are ignored.
            JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
            Set<String> keySet = hyperLinkObj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = hyperLinkObj.getString(key);
                // Keys are emitted as quoted JSON string literals so that any characters in a key
                // stay inside the bracket access.
                String keyLiteral = JSON.toJSONString(key);
                // OpterationType and WindowStyle keep number and boolean values unquoted through
                // toScriptLiteral; every other field becomes a JavaScript string.
                if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {
                    scriptBuffer.append("obj_" + time + "[" + keyLiteral + "]=" + toScriptLiteral(value) + ";");
                } else {
                    String valueLiteral = JSON.toJSONString(String.valueOf(value));
                    scriptBuffer.append("obj_" + time + "[" + keyLiteral + "]=" + valueLiteral + ";");
                    // The Params text is also kept in its own variable because the click handler
                    // rewrites the hyperlink's Params from it on each click.
                    if (key.equals("Params")) {
                        scriptBuffer.append("paramExpression_" + time + " = " + valueLiteral + ";");
                    }
                }
            }
            scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
            // On click, the handler splits the stored Params on ';' and skips the last piece,
            // which is empty when the text ends in ';'. Words like CATEGORY are swapped for the
            // clicked point's fields, so "p=CATEGORY;q=5;" becomes "p=<name>;q=5;". This string
            // leaves the function body open; the regionLink call and closing braces added below
            // finish it.
            scriptBuffer.append("myChart_" + time + ".on('click', function (params) {var changeParam='';var hyperParam = paramExpression_" + time +
                    ";var hyperParams = hyperParam.split(';'); for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');" +
                    "var key = paramStr[0];" +
                    "var value = paramStr[1]; " +
                    " if(value == 'CATEGORY'){ " +
                    "    changeParam += (key + '=' + params.name + ';') " +
                    " }else if(value == 'SERIES'){ " +
                    "    changeParam += (key + '=' + params.seriesName + ';') " +
                    " }else if(value == 'VALUE'){ " +
                    "    changeParam += (key + '=' + params.value + ';') " +
                    " }else if(value == 'CONTROLVALUE'){ " +
                    " }  " +
                    " else if(value == 'XAXIS'){ " +
                    " }  " +
                    " else if(value == 'YAXIS'){ " +
                    " }  " +
                    " else{ " +
                    "changeParam += (key + '=' + value + ';') " +
                    "}" +
                    "}" +
                    "hyperLinkArray_" + time + "[0].Params = changeParam;" +
                    "Link.Fn.hyperlink(hyperLinkArray_" + time + ");");

            //重绘区域参数
            String param = repaintRegionsObj.getString("Params");
            StringBuffer echartSb = new StringBuffer();
            // Each pair is read as name=source, e.g. "A=CATEGORY;B='x';C=CONTROLVALUE;D" becomes
            // "A=' + params.name + ';B=x;". C is dropped, D is skipped because it has no '=', and
            // only the text between the first and second '=' counts.
            String[] paramPairs = param == null ? new String[0] : param.split(";");//CATEGORY=E;SERIES=F;VALUE=G;
            for (int i = 0; i < paramPairs.length; i++) {
                String paramStr = paramPairs[i];
                String[] paramStrs = paramStr.split("=");
                if (paramStrs.length < 2) {
                    continue;
                }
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
                } else if ("CONTROLVALUE".equals(key) || "X-AXIS".equals(key) || "Y-AXIS".equals(key)) {
                } else {
                    String val = paramStrs[1].replaceAll("'", "");
                    String echartParam = paramStrs[0] + "=" + val + ";";
                    echartSb.append(echartParam);
                }
            }
            // The rewritten Params replaces the original inside repaintRegions, and repaintRegions
            // is put back into reportInfoObj so that getString below returns the updated text.
            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params", echartSb.toString());
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions", repaintRegionsObj);
            // regionLinkArg turns the repaint JSON into a quoted script string in which each click
            // field is joined in at click time; appending "});" after it closes the handler opened
            // above.
            scriptBuffer.append("Link.Fn.regionLink(this,1," + regionLinkArg(reportInfoObj.getString("repaintRegions")) + ",'sheet1');");
            scriptBuffer.append("});");
        } else if (repaintRegionsObj != null) {
            //只有重绘联动
            String param = repaintRegionsObj.getString("Params");
            StringBuffer echartSb = new StringBuffer();
            String[] paramPairs = param == null ? new String[0] : param.split(";");//CATEGORY=E;SERIES=F;VALUE=G;
            for (int i = 0; i < paramPairs.length; i++) {
                String paramStr = paramPairs[i];
                String[] paramStrs = paramStr.split("=");
                if (paramStrs.length < 2) {
                    continue;
                }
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
                } else if ("CONTROLVALUE".equals(key) || "X-AXIS".equals(key) || "Y-AXIS".equals(key)) {
                } else {
                    String val = paramStrs[1].replaceAll("'", "");
                    String echartParam = paramStrs[0] + "=" + val + ";";
                    echartSb.append(echartParam);
                }
            }
            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params", echartSb.toString());
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions", repaintRegionsObj);
            // The complete handler, from opening to closing braces, is built in this single
            // statement because no hyperlink code comes before it.
            scriptBuffer.append("myChart_" + time + ".on('click', function (params) {Link.Fn.regionLink(this,1," + regionLinkArg(reportInfoObj.getString("repaintRegions")) + ",'sheet1')});");

        } else if (hyperLinkArray != null && !hyperLinkArray.isEmpty()) {
            //只有超链接
            scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
            scriptBuffer.append("var obj_" + time + " = {};");
            scriptBuffer.append("var paramExpression_" + time + " ;");
            // Same object-building as in the combined case, taking only the first hyperlink entry
            // and capturing its Params.
            JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
            Set<String> keySet = hyperLinkObj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = hyperLinkObj.getString(key);
                String keyLiteral = JSON.toJSONString(key);
                if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {
                    scriptBuffer.append("obj_" + time + "[" + keyLiteral + "]=" + toScriptLiteral(value) + ";");
                } else {
                    String valueLiteral = JSON.toJSONString(String.valueOf(value));
                    scriptBuffer.append("obj_" + time + "[" + keyLiteral + "]=" + valueLiteral + ";");
                    if (key.equals("Params")) {
                        scriptBuffer.append("paramExpression_" + time + " = " + valueLiteral + ";");
                    }
                }
            }
            scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
            // This handler does the same Params rewriting as the combined case and ends by calling
            // hyperlink with the array and the loop's last value.
            scriptBuffer.append("myChart_" + time + ".on('click', function (params) {var changeParam='';var hyperParam = paramExpression_" + time +
                    ";var hyperParams = hyperParam.split(';'); for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');" +
                    "var key = paramStr[0];" +
                    "var value = paramStr[1]; " +
                    " if(value == 'CATEGORY'){ " +
                    "    changeParam += (key + '=' + params.name + ';') " +
                    " }else if(value == 'SERIES'){ " +
                    "    changeParam += (key + '=' + params.seriesName + ';') " +
                    " }else if(value == 'VALUE'){ " +
                    "    changeParam += (key + '=' + params.value + ';') " +
                    " }else if(value == 'CONTROLVALUE'){ " +
                    " }  " +
                    " else if(value == 'XAXIS'){ " +
                    " }  " +
                    " else if(value == 'YAXIS'){ " +
                    " }  " +
                    " else{ " +
                    "changeParam += (key + '=' + value + ';') " +
                    "}" +
                    "}" +
                    "hyperLinkArray_" + time + "[0].Params = changeParam;" +
                    "Link.Fn.hyperlink(hyperLinkArray_" + time + ",value);});");
        }

        // The file holds one JSON object with dom, css, js and script text, which a host page
        // inserts to show the chart with its links.
        JSONObject pluginInfo = new JSONObject();
        pluginInfo.put("dom", domBuffer.toString());
        pluginInfo.put("css", cssBuffer.toString());
        pluginInfo.put("js", jsBuffer.toString());
        pluginInfo.put("script", scriptBuffer.toString());
        File file = new File(path);
        try {
            // FileOutputStream truncates an existing file, so a previous bundle at this path is
            // overwritten; a missing parent folder makes this fail and return 1.
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(pluginInfo.toString());
                fileWriter.flush();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * @param jsResourcePath           系统参数---js文件所在前缀路径
     * @param option                   画布中最新的option
     * @param width                    图表的总宽度
     * @param height                   图表的总高度
     * @param path                     生成文件的存放路径
     * @param reportInfo               未使用
     * @return 0成功，1失败
     */
    public static int generatePluginData(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
        // Writes only the processed option as JSON to path, with no HTML, script or extension
        // change; the data and background steps match generatePluginHtml.
        StringBuffer sb = new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);//option转换为JSONObject
        // As in generatePluginHtml, valueData must be a string, and failures here propagate to the
        // caller because they happen before the try.
        String valueData = (String) optionObject.get("valueData");
        JSONArray dataArr = new JSONArray();
        String[] valueArray = valueData.split(",");
        for(int i=0;i<valueArray.length;i++){
            dataArr.add(valueArray[i]);
        }
        JSONArray seriesArr = optionObject.getJSONArray("series");//series
        JSONObject seriesObj = seriesArr.getJSONObject(0);

        //处理data位置，直接写死series索引
        seriesObj.put("data", dataArr);

        Object backgroundValue = optionObject.get("backgroundColor");
        if (backgroundValue instanceof JSONObject) {
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
                backColorObj.remove("__canvasGradient");
            }
        }


        // The returned 0 or 1 covers only file creation and writing; the exception printed on
        // failure is not passed on.
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(optionObject.toString());
                fileWriter.flush();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }


    /**
     * 生成图表图片，返回png的base64编码
     *
     * @param jsResourcePath           系统参数---js文件所在前缀路径
     * @param option                   画布中最新的option
     * @param width                    图表的总宽度
     * @param height                   图表的总高度
     * @param tempPath                 临时路径，据此向上三级确定export目录
     * @param x                        参数x(坐标x)
     * @param y                        参数y(坐标y)
     * @param pathId                   export下的子目录名
     * @return png的base64编码，失败时为"error"
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath, int x, int y, String pathId) {
        // The result is either the Base64 PNG text or the literal "error", and both the HTML and
        // the PNG are deleted before returning.
        String resultStr = null;//返回值
        StringBuffer sb = new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);//option转换为JSONObject
        String valueData = (String) optionObject.get("valueData");
        JSONArray dataArr = new JSONArray();
        String[] valueArray = valueData.split(",");
        for(int i=0;i<valueArray.length;i++){
            dataArr.add(valueArray[i]);
        }

        JSONArray seriesArr = optionObject.getJSONArray("series");//series
        JSONObject seriesObj = seriesArr.getJSONObject(0);

        //处理data位置，直接写死series索引
        seriesObj.put("data", dataArr);

        Object backgroundValue = optionObject.get("backgroundColor");
        if (backgroundValue instanceof JSONObject) {
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
                backColorObj.remove("__canvasGradient");
            }
        }


        // The page matches the default preview except that no setColor helper is defined and the
        // processed option is serialised as strict JSON.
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
        sb.append("<script src='" + jsResourcePath + "/echarts-liquidfill-5.min.js'></script>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
        sb.append("</body>");

        sb.append("<script type='text/javascript'>");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        sb.append("var option = ");
        sb.append(optionObject.toString() + ";");
        sb.append("myChart.setOption(option);");
        sb.append("</script>");

        sb.append("</html>");

        // The export folder is three levels above tempPath: "/srv/app/WEB-INF/classes/temp" gives
        // "/srv/app/export/<pathId>". A shallower tempPath yields a null parent and throws before
        // the try.
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();
        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";
        String exportIdPath = exportPath+File.separator+pathId;
        //创建一个唯一key作为html和png的文件名
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        //html和生成的png存放到同一个目录下
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
        try {
            File htmlFile = new File(htmlPath);
            // The pathId folder must already exist; otherwise createNewFile throws and the catch
            // returns "error".
            htmlFile.createNewFile();
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }
            //调用引擎将html转换为图片

            //路径含冒号时去掉首字符
            if (htmlPath.contains(":")) {
                // The first character is dropped whenever a colon appears anywhere in the path,
                // e.g. "/D:/app/export/7/u.html" becomes "D:/app/export/7/u.html".
                htmlPath = htmlPath.substring(1);
                pngPath = pngPath.substring(1);
            }
            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");
            // Unlike the default preview, the capture offset comes from the caller's x and y, with
            // width and height giving the size of the captured area.
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
            if (result == 0) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            } else {
                resultStr = "error";
            }
            // Both files are removed after encoding, so nothing from this call stays under export,
            // and a later call renders again.
            if(htmlFile.exists()){
                htmlFile.delete();
            }
            File pngFile = new File(pngPath);
            if(pngFile.exists()){
                pngFile.delete();
            }
        } catch (Exception e) {
            resultStr = "error";
        }

        return resultStr;
    }

    /**
     * Display name shown for this plugin, distinct from the class name used for file names.
     */
    public static String getPluginName() {
        return "水滴图";
    }

    public static String getClassName() {
        // This value fixes the default page and PNG names, so changing it leaves existing cached
        // images unused until they are rendered again.
        return "LiquidFill";//组件类名
    }

    /**
     * Keeps integers, decimals and true/false unquoted and quotes anything else, e.g. "1" gives 1,
     * "2.5" gives 2.5, "_blank" gives "\"_blank\"", and "1e3" is quoted; null gives the script
     * keyword null.
     */
    private static String toScriptLiteral(String value) {
        if (value == null) {
            return "null";
        }
        if (value.matches("-?\\d+(\\.\\d+)?") || "true".equals(value) || "false".equals(value)) {
            return value;
        }
        return JSON.toJSONString(value);
    }

    private static String regionLinkArg(String regionsJson) {
        // The JSON text is wrapped as one double-quoted string literal, then each single-quoted
        // click placeholder is switched to double quotes so it splits that literal. "E=' +
        // params.name + ';" thus becomes "E=\" + params.name + \";", joining in the clicked name
        // at run time.
        return JSON.toJSONString(regionsJson).replace("' + params.name + '", "\" + params.name + \"")
                .replace("' + params.seriesName + '", "\" + params.seriesName + \"")
                .replace("' + params.value + '", "\" + params.value + \"");
    }
	
	public static void main(String[] args){

	}

    public static String getMixedOption(String option) {
        // Round-trips the option through fastjson so that the output is compact JSON text; invalid
        // input throws from parseObject, and the method adds no fields of its own.
        JSONObject optionJson = JSONObject.parseObject(option);
        return optionJson.toString();
    }

}
