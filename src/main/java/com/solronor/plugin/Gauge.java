/*
 * Renders an ECharts gauge by wrapping an option JSON in a standalone HTML page. That page is
 * either written to a caller's path or handed to the shared native report engine, which turns it
 * into a PNG that is returned Base64-encoded. The preview methods start from generateDefaultOption
 * or a caller option. The three generatePlugin* methods share one preprocessing pass:
 * comma-separated seriesData and valueData strings are turned into series[0].data, the detail box
 * is hidden when there are several values, and a __canvasGradient key is dropped from an object
 * backgroundColor. Click behaviour for hyperlinks and repaint regions is embedded in the page as
 * script text built with jsString and jsValue.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stateless holder of static helpers; the only shared state is the engine reference, so separate
 * calls interact only through files they write under the given directories.
 */
public class Gauge {

    /**
     * Singleton engine shared by every export call; all PNG rendering in this class goes through
     * its Er_ExportPluginImage, and this code treats a return of 0 as success.
     */
    private final static ReportEngineLibrary engine = ReportEngineLibrary.instance;

    public Gauge() {

    }

    /**
     * 获取插件的默认图片
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption) {
        // The result map always gets a "state" key of "success" or "failed"; "imageCode" and
        // "option" are present only on success. Any exception anywhere in the method, including
        // JSON parsing or file I/O, collapses into state "failed" with no message.
        Map<String, String> results = new HashMap<String, String>();
        try {
            // The option is generated once and returned unchanged as "option" in both success
            // paths, so callers get the exact literal that was drawn.
            String option = generateDefaultOption();
            String clazzName = getClassName();
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            //静态资源路径
            String jsResourceHttp = websiteName + jsResourcePath;
            // With flag "default", files use the fixed stem from getClassName, so path/Gauge.png
            // works as a cache: once it exists, later calls only encode it and never call the
            // engine. Any other flag, including null, takes the UUID branch below.
            if (flag != null && flag.equals("default")) {//默认调用时优先读取本地已有的画布图片
                String fileName = clazzName + ".html";
                String htmlPath = path + File.separator + fileName;
                String pngPath = path + File.separator + clazzName + ".png";

                File pngFile = new File(pngPath);
                if (pngFile.exists()) {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);

                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    File htmlFile = new File(htmlPath);
                    // If the file already exists createNewFile just returns false; the
                    // FileOutputStream below overwrites it anyway.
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

                    sb.append("<script src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
                    sb.append("<script src='"+jsResourceHttp+"/echarts-5.4.2.min.js'></script>");
                    sb.append("</head>");

                    sb.append("<body style='margin:0px;padding:0px;'>");
                    // The div size in pixels matches the width and height later passed to the
                    // engine, so the captured area covers the whole chart.
                    sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
                    sb.append("</body>");

                    sb.append("<script type='text/javascript'>");
                    sb.append("var myChart = echarts.init(document.getElementById('main'));");
                    sb.append("var option = ");
                    // The default option is a JavaScript object literal rather than strict JSON,
                    // which works here because the browser parses it as script source.
                    sb.append(option + ";");
                    sb.append("myChart.setOption(option);");
                    sb.append("</script>");
                    sb.append("</html>");

                    // On a write failure the half-written HTML is removed and the exception is
                    // rethrown to the outer catch, which reports "failed".
                    try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                        //写入相关配置到.html文件中
                        writer.write(sb.toString());
                        writer.flush();
                    } catch (Exception e) {
                        htmlFile.delete();
                        throw e;
                    }

                    // Separators are normalised before calling the engine: backslashes become
                    // slashes, then doubled slashes collapse, e.g. "D:\data\\Gauge.html" becomes
                    // "D:/data//Gauge.html" and then "D:/data/Gauge.html".
                    htmlPath = htmlPath.replaceAll("\\\\", "/");
                    pngPath = pngPath.replaceAll("\\\\", "/");
                    htmlPath = htmlPath.replaceAll("//", "/");
                    pngPath = pngPath.replaceAll("//", "/");
                    int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);

                    if (result == 0) {
                        String base64Code = FileToBase64.encodeBase64File(pngPath);
                        results.put("state", "success");
                        results.put("imageCode", base64Code);
                        results.put("option", option);
                    } else {
                        results.put("state", "failed");
                    }
                    //删除临时文件
                    if (htmlFile.exists()){
                        htmlFile.delete();
                    }
                }
            } else {
                // A random UUID stem keeps concurrent calls in the same directory from overwriting
                // each other's files; both files are removed after the export attempt.
                String uuid = UUID.randomUUID().toString();

                String fileName = uuid + ".html";
                String htmlPath = path + File.separator + fileName;
                String pngPath = path + File.separator + uuid + ".png";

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

                sb.append("<script src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
                sb.append("<script src='"+jsResourceHttp+"/echarts-5.4.2.min.js'></script>");
                sb.append("</head>");

                sb.append("<body style='margin:0px;padding:0px;'>");
                sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
                sb.append("</body>");

                sb.append("<script type='text/javascript'>");
                sb.append("var myChart = echarts.init(document.getElementById('main'));");
                sb.append("var option = ");
                sb.append(option + ";");
                sb.append("myChart.setOption(option);");
                sb.append("</script>");
                sb.append("</html>");

                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    //写入相关配置到.html文件中
                    writer.write(sb.toString());
                    writer.flush();
                } catch (Exception e) {
                    htmlFile.delete();
                    throw e;
                }

                // When the path contains a colon, the first character of both paths is dropped
                // before normalising, e.g. "/C:/tmp/a.html" becomes "C:/tmp/a.html".
                if (htmlPath.contains(":")) {
                    htmlPath = htmlPath.substring(1, htmlPath.length());
                    pngPath = pngPath.substring(1, pngPath.length());
                }
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);

                if (result == 0) {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    results.put("state", "failed");
                }
                //删除临时文件
                if (htmlFile.exists()){
                    htmlFile.delete();
                }
                // Uses the normalised pngPath, which is the same path the engine was asked to
                // write.
                File pngFile = new File(pngPath);
                if (pngFile.exists()){
                    pngFile.delete();
                }
            }
        } catch (Exception e) {
            // Every failure, from parsing platformOption to encoding the PNG, ends here as state
            // "failed".
            results.put("state", "failed");
        }
        return results;
    }

    /**
     * Renders a caller-supplied option to PNG, then returns the Base64 image together with the
     * original option merged with the real data. Result keys follow getPluginDefaultImage: "state"
     * always, "imageCode" and "option" only on success.
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {
        Map<String, String> results = new HashMap<String, String>();
        try {
            UUID uuid = UUID.randomUUID();

            String fileName = uuid.toString() + ".html";
            String htmlPath = tempPath + File.separator + fileName;
            String pngPath = tempPath + File.separator + uuid.toString() + ".png";

            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            //静态资源路径
            String jsResourceHttp = websiteName + jsResourcePath;

            //先修改option
            JSONObject optionJson = JSONObject.parseObject(option);
            // Two parses of the same text: optionJson is altered and embedded in the page, while
            // opJson stays untouched and is read only for its isDelete flag at the end.
            JSONObject opJson = JSONObject.parseObject(option);

            // Only an object backgroundColor is touched; a plain colour string passes through. The
            // __canvasGradient key is stripped only from the copy that gets drawn.
            Object baObject = optionJson.get("backgroundColor");
            if (baObject instanceof JSONObject) {
                JSONObject backColorObj = optionJson.getJSONObject("backgroundColor");
                if (backColorObj != null) {
                    if (backColorObj.containsKey("__canvasGradient")) {
                        backColorObj.remove("__canvasGradient");
                    }
                }
            }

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

            sb.append("<script src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
            sb.append("<script src='"+jsResourceHttp+"/echarts-5.4.2.min.js'></script>");
            sb.append("</head>");

            sb.append("<body style='margin:0px;padding:0px;'>");
            sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
            sb.append("</body>");

            sb.append("<script type='text/javascript'>");
            sb.append("var myChart = echarts.init(document.getElementById('main'));");
            sb.append("var option = ");
            // Unlike the default preview, this embeds fastjson's serialisation of the edited
            // object, which is strict JSON and also a valid script literal.
            sb.append(optionJson.toString() + ";");
            sb.append("myChart.setOption(option);");
            sb.append("</script>");
            sb.append("</html>");

            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                //写入相关配置到.html文件中
                writer.write(sb.toString());
                writer.flush();
            } catch (Exception e) {
                htmlFile.delete();
                throw e;
            }

            // The same colon handling as the UUID branch of getPluginDefaultImage: e.g.
            // "/C:/tmp/x.png" becomes "C:/tmp/x.png".
            if (htmlPath.contains(":")) {
                htmlPath = htmlPath.substring(1, htmlPath.length());
                pngPath = pngPath.substring(1, pngPath.length());
            }
            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");
            int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);

            if (result == 0) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);

                // The option is parsed a third time, so the returned option is the caller's
                // original text, still including any __canvasGradient. The categoryData,
                // seriesData and valueData keys of realData are copied over it, and keys missing
                // from realData are stored as null.
                JSONObject optionJSON = JSONObject.parseObject(option);
                JSONObject realDataJSON = JSONObject.parseObject(realData);

                optionJSON.put("categoryData", realDataJSON.get("categoryData"));
                optionJSON.put("seriesData", realDataJSON.get("seriesData"));
                optionJSON.put("valueData", realDataJSON.get("valueData"));

                // Animation is forced on only when the option already has an animation key; an
                // option without one is returned without it. For example, the default option's
                // animation:false comes back as true.
                if (optionJSON.containsKey("animation")) {
                    optionJSON.remove("animation");
                    optionJSON.put("animation", true);
                }

                results.put("option", optionJSON.toString());
            } else {
                results.put("state", "failed");
            }

            // Cleanup depends on the unedited option: no isDelete key, or a value that reads as
            // "true", deletes both temp files, while any other value such as "false" leaves the
            // HTML and PNG in tempPath.
            String isDelete = opJson.getString("isDelete");
            if (isDelete == null) {
                //删除临时文件
                if (htmlFile.exists()) {
                    htmlFile.delete();
                }
                File pngFile = new File(pngPath);
                if (pngFile.exists()) {
                    pngFile.delete();
                }
            } else if ("true".equals(isDelete)) {
                //删除临时文件
                if (htmlFile.exists()) {
                    htmlFile.delete();
                }
                File pngFile = new File(pngPath);
                if (pngFile.exists()) {
                    pngFile.delete();
                }
            }
        } catch (Exception e) {
            // Failures after the temp files were created do not reach the cleanup above, and the
            // method only reports "failed".
            results.put("state", "failed");
        }

        return results;

    }

    /**
     * 配置默认的option
     */
    public static String generateDefaultOption() {
        // The result is a lenient JavaScript literal with unquoted keys, single-quoted strings and
        // a trailing comma inside title. getMixedOption depends on fastjson's parseObject
        // accepting that syntax.
        StringBuffer sb = new StringBuffer();

        sb.append(" { ");
        // With ECharts animation off, setOption draws the final state at once, so an image taken
        // right after loading shows the complete gauge. getPluginMixedImage turns this back to
        // true in the option it returns.
        sb.append("animation:false,");
        sb.append("initTimes:0,");
        sb.append("     tooltip: {");
        // In ECharts '{c}' is the data value placeholder, so the tooltip shows just the number.
        sb.append("         formatter: '{c}'");
        sb.append("     },");
        sb.append("  title:{");
        sb.append("    text:'仪表盘'");
        sb.append("},");
        /*
         * series
         */
        sb.append("     series : [");
        sb.append("     {");
        sb.append("         name: '速度',");
        sb.append("                 type: 'gauge',");
        sb.append("             z: 3,");
        // The scale runs from 0 to 220 and splitNumber 10 divides it into 10 segments of 22 each,
        // giving labels at 0, 22, 44 … 220.
        sb.append("             min: 0,");
        sb.append("             max: 220,");
        sb.append("             splitNumber: 10,");   //设置刻度间分割段的个数
        sb.append("             radius: '100%',");    //仪表的半径
        sb.append("             axisLine: {   ");
        sb.append("         show: true,     ");
        sb.append("         lineStyle: {     ");
        sb.append("             width: 10");
        sb.append("         }");
        sb.append("     },");
        sb.append("         axisTick: {    ");
        sb.append("             length: 15,   ");
        sb.append("                     lineStyle: { ");
        // In ECharts gauges, colour 'auto' takes the axisLine colour at that position of the
        // scale.
        sb.append("                 color: 'auto'");
        sb.append("             }");
        sb.append("         },");
        sb.append("         splitLine: {   ");
        sb.append("             length: 20,    ");
        sb.append("                     lineStyle: {  ");
        sb.append("                 color: 'auto'");
        sb.append("             }");
        sb.append("         },");
        sb.append("         axisLabel: {");
        sb.append("                     show: true");
        sb.append("         },");
        sb.append("         title: {");
        sb.append("                     fontSize: 15,");
        sb.append("         },");
        sb.append("         detail: {");
        sb.append("                     backgroundColor: '#444',");
        sb.append("                     color: '#eee'");
        sb.append("         },");
        // A single data point, so the detail box stays visible; value 40 is what the preview
        // needle shows.
        sb.append("         data: [{value: 40 , name:'速度'}]");
        sb.append("     }");
        sb.append("     ]");
        sb.append(" }");
        return sb.toString();
    }


    /**
     * 生成JS交互的数据对象
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
        // Returns 0 once the page is written and 1 if file creation or writing fails. Everything
        // before the try, such as a missing seriesData or valueData, a non-numeric value or an
        // absent series[0].detail with several values, throws to the caller instead of returning
        // 1.
        StringBuffer sb = new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);

        // The casts require these keys to hold strings; an array or number stored here throws
        // ClassCastException.
        String categoryData = (String) optionObject.get("categoryData");  //data  number[]
        String seriesData = (String) optionObject.get("seriesData"); //名称  string[]
        String valueData = (String) optionObject.get("valueData");  //数值 number[]

        // Series names are deduplicated in first-seen order, e.g. "A,B,A" gives [A, B]; only the
        // first name is used below.
        List<String> seriesList = new ArrayList<String>();
        String[] seriesStrs = seriesData.split(",");
        for (int i = 0; i < seriesStrs.length; i++) {
            if (!seriesList.contains(seriesStrs[i])) {
                seriesList.add(seriesStrs[i]);
            }
        }
        String[] seriesDatas = new String[seriesList.size()];
        for (int i = 0; i < seriesDatas.length; i++) {
            seriesDatas[i] = seriesList.get(i);
        }

        //series里的数据复用
        String defString = optionObject.getString("defCode");
        JSONObject defObject = JSONObject.parseObject(defString);
        JSONArray seriesDefArray = new JSONArray();
        if (defObject != null) {
            seriesDefArray = defObject.getJSONArray("series");
        }

        //1.先准备好series的data
        String[] valueDatas = valueData.split(",");
        // The option must already have a series array with at least one object; only series[0] is
        // rewritten, and its previous data is replaced.
        JSONArray seriesArray = optionObject.getJSONArray("series");
        JSONObject seriesObject = seriesArray.getJSONObject(0);
        seriesObject.put("name", seriesDatas[0]);
        JSONArray seriesDataArray = new JSONArray();
        for (int i = 0; i < valueDatas.length; i++) {
            JSONObject object = new JSONObject();
            object.put("name", seriesDatas[0]);
            object.put("value", Double.parseDouble(valueDatas[i]));
            seriesDataArray.add(object);
        }
        seriesObject.put("data", seriesDataArray);

        //多个数值时隐藏详情
        if (seriesDataArray.size() > 1) {
            JSONObject obj = seriesObject.getJSONObject("detail");
            obj.put("show", false);
        }

        Object baObject = optionObject.get("backgroundColor");
        if (baObject instanceof JSONObject) {
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null) {
                if (backColorObj.containsKey("__canvasGradient")) {
                    backColorObj.remove("__canvasGradient");
                }
            }
        }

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

        // Here jsResourcePath is used as the complete script base URL; the preview methods instead
        // build it from platformOption.
        sb.append("<script src='"+jsResourcePath+"/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='"+jsResourcePath+"/echarts-5.4.2.min.js'></script>");
        sb.append("</head>");

        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
        sb.append("</body>");

        sb.append("<script type='text/javascript'>");
        //提供修改图表的option接口
        sb.append("function refresh(option){");
        sb.append("  var myChart = echarts.init(document.getElementById('main'));");
        sb.append("  myChart.setOption(option);");
        sb.append("}\n");
        sb.append("$(document).ready(function(){");
        // The inline div size is replaced by the ow and oh attributes of the iframe element
        // hosting this page.
        sb.append("$('#main').css('width',$(window.frameElement).attr('ow'));");
        sb.append("$('#main').css('height',$(window.frameElement).attr('oh'));");

        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        sb.append("var option = ");
        sb.append(optionObject.toString());
        sb.append(";");
        sb.append("myChart.setOption(option);");
        sb.append("window.addEventListener('resize',function(){");
        sb.append("    myChart.resize();");
        sb.append("});");


        // reportInfo must be JSON. Its hyperLink value is a second, nested JSON array string, and
        // only its first entry is used.
        JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
        String hyperLink = reportInfoObj.getString("hyperLink");
        JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
        if (hyperLinkArray != null && !hyperLinkArray.isEmpty()) {
            sb.append("var hyperLinkArray = [];");
            sb.append("var obj = {};");
            sb.append("var paramExpression ;");
            // Each key of the first hyperlink entry is copied onto obj. OpterationType and
            // WindowStyle pass through jsValue so numbers and booleans stay unquoted, while all
            // others become quoted strings. For example,
            // {"OpterationType":"1","Params":"id=SERIES;"} emits obj["OpterationType"]=1 and
            // obj["Params"]="id=SERIES;", and also sets paramExpression to "id=SERIES;".
            JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
            Set<String> keySet = hyperLinkObj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = hyperLinkObj.getString(key);

                if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {
                    sb.append("obj[" + jsString(key) + "]=" + jsValue(value) + ";");
                } else {
                    sb.append("obj[" + jsString(key) + "]=" + jsString(String.valueOf(value)) + ";");
                    if (key.equals("Params")) {
                        sb.append("paramExpression = " + jsString(String.valueOf(value)) + ";");
                    }
                }
            }
            sb.append("hyperLinkArray.push(obj);");
            // At click time paramExpression is split on ';' and the loop stops before the last
            // piece, so it expects a trailing ';'. For example, "id=SERIES;v=VALUE;k=3;" becomes
            // "id=<clicked name>;v=<clicked value>;k=3;". CATEGORY, CONTROLVALUE, XAXIS and YAXIS
            // add nothing. The rebuilt string replaces Params before the array goes to
            // parent.fun1click.
            sb.append("myChart.on('click', function (params) {");
            sb.append("var changeParam='';" +
                    "var hyperParam = paramExpression;" +
                    "var hyperParams = hyperParam.split(';');" +
                    " for(var i=0;i<hyperParams.length-1;i++){" +
                    "var param = hyperParams[i];" +
                    "var paramStr = param.split('=');" +
                    "var key = paramStr[0];" +
                    "var value = paramStr[1];" +
                    "  if(value == 'CATEGORY'){" +
                    "  }else if(value == 'SERIES'){" +
                    "     changeParam += (key + '=' + params.name + ';')" +
                    "  }else if(value == 'VALUE'){" +
                    "     changeParam += (key + '=' + params.value + ';')" +
                    "  }else if(value == 'CONTROLVALUE'){" +
                    "  }" +
                    "   else if(value == 'XAXIS'){" +
                    "  }" +
                    "   else if(value == 'YAXIS'){" +
                    "  }" +
                    "   else{" +
                    " changeParam += (key + '=' + value + ';')" +
                    " }" +
                    "}" +
                    "hyperLinkArray[0].Params = changeParam;" +
                    "parent.fun1click(hyperLinkArray)});");
        }

        // Repaint parameters are resolved here at generation time rather than in the browser. Each
        // "key=TOKEN" becomes one JS append statement, e.g. "id=SERIES;lvl=2" gives changeParam +=
        // "id=" + params.name + ';' followed by changeParam += "lvl=2;".
        String repaintRegions = reportInfoObj.getString("repaintRegions");
        JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
        if (repaintRegionsObj != null) {
            String param = repaintRegionsObj.getString("Params");
            StringBuffer echartSb = new StringBuffer();
            String[] kAv = param == null ? new String[0] : param.split(";");
            for (int i = 0; i < kAv.length; i++) {
                String paramStr = kAv[i];
                String[] paramStrs = paramStr.split("=");
                // Pieces without '=', such as the empty text after a trailing ';', are skipped.
                if (paramStrs.length < 2) {
                    continue;
                }
                String key = paramStrs[1];
                if ("CATEGORY".equals(key)) {
                } else if ("SERIES".equals(key)) {
                    String echartParam = "changeParam += " + jsString(paramStrs[0] + "=") + " + params.name + ';';";
                    echartSb.append(echartParam);
                } else if ("VALUE".equals(key)) {
                    String echartParam = "changeParam += " + jsString(paramStrs[0] + "=") + " + params.value + ';';";
                    echartSb.append(echartParam);
                } else if ("CONTROLVALUE".equals(key)) {
                } else if ("X-AXIS".equals(key)) {
                } else if ("Y-AXIS".equals(key)) {
                } else {
                    // Only the first two parts are kept, so "a=b=c" emits the literal "a=b;".
                    String echartParam = "changeParam += " + jsString(paramStrs[0] + "=" + paramStrs[1] + ";") + ";";
                    echartSb.append(echartParam);
                }
            }
            // Params is blanked in the embedded copy because the click handler fills it from
            // changeParam each time.
            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params", "");
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions", repaintRegionsObj);

            // The settings are embedded as a JSON string through jsString and parsed in the
            // browser, then sent to parent.Report.GI.doControllLink for 'sheet1'. If hyperlinks
            // are also configured, both click handlers are registered and both run on a click.
            sb.append("myChart.on('click', function (params) {" +
                    "var changeParam = '';" +
                    echartSb.toString() +
                    "var repaintRegions = JSON.parse(" + jsString(reportInfoObj.getString("repaintRegions")) + ");" +
                    "repaintRegions.Params = changeParam;" +
                    "parent.Report.GI.doControllLink(this,1,JSON.stringify(repaintRegions),'sheet1')});");
        }

        sb.append("})");
        sb.append("</script>");
        sb.append("</html>");

        // path is the output file itself; an existing file is overwritten. createNewFile throws if
        // the parent directory is missing, which here gives a return value of 1.
        File file = new File(path);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(sb.toString());
                fileWriter.flush();
            }

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 生成JS交互的内容参数
     */
    public static int generatePluginData(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
        // Runs the same preprocessing as generatePluginHtml but writes only the resulting option
        // JSON to path, with no HTML. It uses the same 0 or 1 return convention, and errors before
        // the try are thrown.
        StringBuffer sb = new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);

        // As in generatePluginHtml, these keys must hold strings or the cast throws.
        String categoryData = (String) optionObject.get("categoryData");  //data  number[]
        String seriesData = (String) optionObject.get("seriesData"); //名称  string[]
        String valueData = (String) optionObject.get("valueData");  //数值 number[]

        List<String> seriesList = new ArrayList<String>();
        String[] seriesStrs = seriesData.split(",");
        for (int i = 0; i < seriesStrs.length; i++) {
            if (!seriesList.contains(seriesStrs[i])) {
                seriesList.add(seriesStrs[i]);
            }
        }
        String[] seriesDatas = new String[seriesList.size()];
        for (int i = 0; i < seriesDatas.length; i++) {
            seriesDatas[i] = seriesList.get(i);
        }

        //series里的数据复用
        String defString = optionObject.getString("defCode");
        JSONObject defObject = JSONObject.parseObject(defString);
        JSONArray seriesDefArray = new JSONArray();
        if (defObject != null) {
            seriesDefArray = defObject.getJSONArray("series");
        }

        //1.先准备好series的data
        String[] valueDatas = valueData.split(",");
        JSONArray seriesArray = optionObject.getJSONArray("series");
        JSONObject seriesObject = seriesArray.getJSONObject(0);
        seriesObject.put("name", seriesDatas[0]);
        JSONArray seriesDataArray = new JSONArray();
        for (int i = 0; i < valueDatas.length; i++) {
            JSONObject object = new JSONObject();
            object.put("name", seriesDatas[0]);
            object.put("value", Double.parseDouble(valueDatas[i]));
            seriesDataArray.add(object);
        }
        seriesObject.put("data", seriesDataArray);

        //多个数值时隐藏详情
        if (seriesDataArray.size() > 1) {
            JSONObject obj = seriesObject.getJSONObject("detail");
            obj.put("show", false);
        }

        Object baObject = optionObject.get("backgroundColor");
        if (baObject instanceof JSONObject) {
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null) {
                if (backColorObj.containsKey("__canvasGradient")) {
                    backColorObj.remove("__canvasGradient");
                }
            }
        }

        File file = new File(path);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                // The file receives strict JSON from fastjson, including the rewritten series data
                // and the hidden detail flag.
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
     * 生成JS交互插件的图片返回给前端
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath, int x, int y, String pathId) {
        // Returns the Base64 PNG text, or the literal "error" when the engine fails or file work
        // throws. resultStr is assigned on every path inside the try, so null is never returned
        // from there. Preprocessing errors, and a tempPath with too few parent directories, throw
        // to the caller.
        String resultStr = null;
        StringBuffer sb = new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);

        String categoryData = (String) optionObject.get("categoryData");  //data  number[]
        String seriesData = (String) optionObject.get("seriesData"); //名称  string[]
        String valueData = (String) optionObject.get("valueData");  //数值 number[]

        List<String> seriesList = new ArrayList<String>();
        String[] seriesStrs = seriesData.split(",");
        for (int i = 0; i < seriesStrs.length; i++) {
            if (!seriesList.contains(seriesStrs[i])) {
                seriesList.add(seriesStrs[i]);
            }
        }
        String[] seriesDatas = new String[seriesList.size()];
        for (int i = 0; i < seriesDatas.length; i++) {
            seriesDatas[i] = seriesList.get(i);
        }

        //series里的数据复用
        String defString = optionObject.getString("defCode");
        JSONObject defObject = JSONObject.parseObject(defString);
        JSONArray seriesDefArray = new JSONArray();
        if (defObject != null) {
            seriesDefArray = defObject.getJSONArray("series");
        }

        //1.先准备好series的data
        String[] valueDatas = valueData.split(",");
        JSONArray seriesArray = optionObject.getJSONArray("series");
        JSONObject seriesObject = seriesArray.getJSONObject(0);
        seriesObject.put("name", seriesDatas[0]);
        JSONArray seriesDataArray = new JSONArray();
        for (int i = 0; i < valueDatas.length; i++) {
            JSONObject object = new JSONObject();
            object.put("name", seriesDatas[0]);
            object.put("value", Double.parseDouble(valueDatas[i]));
            seriesDataArray.add(object);
        }
        seriesObject.put("data", seriesDataArray);

        //多个数值时隐藏详情
        if (seriesDataArray.size() > 1) {
            JSONObject obj = seriesObject.getJSONObject("detail");
            obj.put("show", false);
        }

        Object baObject = optionObject.get("backgroundColor");
        if (baObject instanceof JSONObject) {
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null) {
                if (backColorObj.containsKey("__canvasGradient")) {
                    backColorObj.remove("__canvasGradient");
                }
            }
        }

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

        sb.append("<script src='"+jsResourcePath+"/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='"+jsResourcePath+"/echarts-5.4.2.min.js'></script>");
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


        //html和png生成在同一个目录
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();

        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";

        String exportIdPath = exportPath + File.separator + pathId;

        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
        // The directory export/<pathId> must already exist; otherwise createNewFile throws and the
        // result is "error".
        try {
            File htmlFile = new File(htmlPath);
            htmlFile.createNewFile();
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                //写入相关配置到.html文件中
                writer.write(sb.toString());
                writer.flush();
            } catch (Exception e) {
                htmlFile.delete();
                throw e;
            }

            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");
            // This is the only caller that passes its own x and y offsets to the engine; the
            // preview methods pass 0,0.
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);

            if (result == 0) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            } else {
                resultStr = "error";
            }

            //删除临时文件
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
     * Fixed display label returned as a string; it is not used anywhere else in this class.
     */
    public static String getPluginName() {
        return "仪表盘";
    }

    private static String jsString(String value) {
        return JSON.toJSONString(value)
                .replace("<", "\\u003c")
                .replace(">", "\\u003e")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    /**
     * Keeps true, false, null and numbers as bare JavaScript literals and quotes everything else.
     * Numbers are normalised through BigDecimal, e.g. " 12 " gives 12 and "1e3" gives 1E+3, which
     * is still a valid JS number. A non-numeric text such as "abc" falls back to jsString on the
     * untrimmed original.
     */
    private static String jsValue(String value) {
        if (value == null) {
            return "null";
        }
        String trimmed = value.trim();
        if ("true".equals(trimmed) || "false".equals(trimmed) || "null".equals(trimmed)) {
            return trimmed;
        }
        try {
            return new java.math.BigDecimal(trimmed).toString();
        } catch (NumberFormatException e) {
            return jsString(value);
        }
    }


    /**
     * Fixed stem for the cached default preview files, so getPluginDefaultImage looks for
     * Gauge.html and Gauge.png in its path.
     */
    public static String getClassName() {
        return "Gauge";
    }


    /**
     * Prints the default option literal to standard output.
     */
    public static void main(String[] args) {
        System.out.println(generateDefaultOption());
    }



    /**
     * Returns the caller's option as JSON, adding a top-level labelFormat and copies of the
     * default series name and data. It throws if the option has no series array or that array is
     * empty.
     */
    public static String getMixedOption(String option){
        JSONObject optionJson = JSONObject.parseObject(option);
        JSONObject defaultJson = JSONObject.parseObject(generateDefaultOption());

        JSONArray optionArray = (JSONArray)optionJson.get("series");
        JSONObject seriesObject = optionArray.getJSONObject(0);
        JSONObject labelObject = seriesObject.getJSONObject("label");
        String formatter = null;
        if(labelObject != null){
            if(labelObject.getString("formatter") != null) {
                String format = labelObject.getString("formatter");
                // Newlines are replaced with the token &e&, e.g. "{b}\n{c}" becomes "{b}&e&{c}",
                // so the value stays on one line when stored at the top level as labelFormat.
                if(format.contains("\n")){
                    format = format.replaceAll("\n","&e&");
                }
                optionJson.put("labelFormat", format);
            }
        }

        //series里的数据复用
        JSONArray seriesDefaultArray = (JSONArray)defaultJson.get("series");
        JSONObject seriesDefaultObj = seriesDefaultArray.getJSONObject(0);

        // Of the default series keys, only name and data are copied, and they go to the top level
        // of the option rather than into its series. With the default option this sets data to
        // [{value:40,name:...}].
        Iterator<String> iterator = seriesDefaultObj.keySet().iterator();
        while(iterator.hasNext()){
            String key = iterator.next();
            if("name".equals(key)){
                optionJson.put("name",seriesDefaultObj.getString(key));
            }
            if("data".equals(key)){
                optionJson.put("data",seriesDefaultObj.getJSONArray(key));
            }
        }
        return optionJson.toString();
    }
}
