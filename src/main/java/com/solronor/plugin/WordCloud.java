/*
 * Builds ECharts word-cloud pages as HTML text and turns them into PNG images or standalone chart
 * pages. The option is either the built-in sample from generateDefaultOption or one that carries
 * comma-separated names and values plus layout fields, which are merged into series[0] and written
 * into a script that draws the chart. getPluginDefaultImage caches the sample rendering as
 * WordCloud.png in a given directory and reuses it on later calls. getPluginMixedImage only reads
 * that cached file. generatePluginPng renders into temporary files named by a random UUID and
 * deletes them afterwards, while generatePluginHtml writes a live page with resize handling and
 * click links to the parent window.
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
 * All members are static and keep no state between calls apart from the shared engine reference.
 */
public class WordCloud {
    /**
     * Engine whose Er_ExportPluginImage call both image methods make after writing HTML; a return
     * of 0 is taken as success, and only then is the PNG path read.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * 根据默认option生成默认HTML
     * 获取默认HTML的Option，PNG图片
     *
     * @param width           生成HTML的宽度
     * @param height          生成HTML的高度
     * @param path            生成HTML的路径
     * @param flag            当前参数未使用
     * @param platformOption  平台信息，包含websiteName和jsResourcePath
     * @return 返回生成的Option及PNG图片信息
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption) {
        // The state key is "success" or "failed"; imageCode and option are added only on success.
        Map<String, String> results = new HashMap<String, String>();
        try {
            // The sample option is rebuilt on every call, including when the cached PNG is
            // returned, so the returned option is the sample option in both branches.
            String option = generateDefaultOption();
            String clazzName = getClassName();
            //解析platformOption
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            // The two parts are joined without a separator, e.g. "siteA" and "/js" give
            // "siteA/js", which then prefixes the three script file names.
            String jsResourceHttp = websiteName + jsResourcePath;
            String fileName = clazzName + ".html";
            //HTML文件路径
            String htmlPath = path + File.separator + fileName;
            //PNG图片路径
            String pngPath = path + File.separator + clazzName + ".png";
            //判断PNG图片是否存在，存在的话直接转换为BASE64返回
            File pngFile = new File(pngPath);
            // An existing PNG is returned as it is, so changes to the generated HTML only show
            // once WordCloud.png is removed from path.
            if (pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", option);
            } else {
                //创建默认的HTML
                File htmlFile = new File(htmlPath);
                // createNewFile leaves an existing file alone and throws if the directory is
                // missing; the FileOutputStream below truncates the file either way.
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
                sb.append("<script src='" + jsResourceHttp + "/echarts-wordCloud-5.min.js'></script>");
                sb.append("</head>");
                sb.append("<body style='margin:0px;padding:0px;'>");
                sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("var myChart = echarts.init(document.getElementById('main'));");
                // parseInt(Math.random() * 8) yields 0 to 7, so each index falls inside the
                // eight-color array.
                sb.append(" function setColor(){");
                sb.append("      var colors = [\n" +
                        "              '#F6A878',\n" +
                        "              '#FDCA71',\n" +
                        "              '#D9E4E4',\n" +
                        "              '#CAE1E6',\n" +
                        "              '#8B9ECD',\n" +
                        "              '#6CB9FB',\n" +
                        "              '#5596F7',\n" +
                        "              '#4778FE',\n" +
                        "            ];\n" +
                        "            return colors[parseInt(Math.random() * 8)];\n");
                sb.append(" };");
                // The option is JavaScript object-literal text with unquoted keys and single
                // quotes, inserted as a script expression without being parsed.
                sb.append("var option = ");
                sb.append(option + ";");
                // Assigning a function to textStyle.color makes ECharts call it for each word,
                // giving words separate random colors; this needs series[0].textStyle to exist,
                // which the sample option provides.
                sb.append("option.series[0].textStyle.color = setColor;");
                sb.append("myChart.setOption(option);");
                sb.append("</script>");
                sb.append("</html>");
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }
                //调用图片输出接口方法生成图片
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");
                // Offsets 0,0 and the requested size are passed; any return value other than 0
                // gives state failed, and the HTML file is kept in both cases.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
                if (result == 0) {
                    //将生成的图片转换为BASE64
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    results.put("state", "failed");
                }
                if (htmlFile.exists()) {
                }
            }
        } catch (Exception e) {
            // Any exception, including I/O or Base64 encoding failures, ends in state failed, and
            // the stack trace is printed.
            results.put("state", "failed");
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 若已存在PNG图片，返回其base64，以及合并了realData中词云属性的option
     *
     * @param option         插件option
     * @param realData       实际数据及词云属性
     * @param width
     * @param height
     * @param tempPath       PNG图片所在目录
     * @param platformOption
     * @return 返回state、imageCode和option信息
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {
        Map<String, String> results = new HashMap<String, String>();
        try {
            // These parse results are discarded; parsing up front makes malformed option or
            // platformOption text throw before the file check, ending in state failed.
            JSONObject.parseObject(option);
            JSONObject.parseObject(option);
            JSONObject.parseObject(platformOption);
            // Same file name that getPluginDefaultImage writes, so this succeeds only after that
            // method has rendered into tempPath; nothing is rendered here.
            String pngPath = tempPath + File.separator + WordCloud.getClassName() + ".png";
            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                // The seven realData fields overwrite top-level keys of the parsed option; a field
                // absent from realData is stored as null.
                JSONObject optionJSON = JSONObject.parseObject(option);
                JSONObject realDataJSON = JSONObject.parseObject(realData);
                optionJSON.put("cloudNameData", realDataJSON.get("cloudNameData"));
                optionJSON.put("cloudValueData", realDataJSON.get("cloudValueData"));
                optionJSON.put("shape", realDataJSON.get("shape"));
                optionJSON.put("rotationRange", realDataJSON.get("rotationRange"));
                optionJSON.put("sizeRange", realDataJSON.get("sizeRange"));
                optionJSON.put("gridSize", realDataJSON.get("gridSize"));
                optionJSON.put("colorList", realDataJSON.get("colorList"));
                // animation is forced to true only when the option already carries the key; an
                // option without it stays without it. The sample option has animation:false, so
                // this turns it on.
                if (optionJSON.containsKey("animation")) {
                    optionJSON.remove("animation");
                    optionJSON.put("animation", true);
                }
                // toString yields strict JSON with quoted keys, unlike the literal text
                // generateDefaultOption returns.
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
     * 描述： 生成本插件的默认option，包含示例数据
     *
     * @return 默认option字符串
     */
    public static String generateDefaultOption() {
        StringBuffer sb = new StringBuffer();
        // Sample data with unquoted keys and string values; passing it through JSONArray means the
        // data segment is emitted as JSON text, and the values stay strings such as "111".
        String data = " [\n" +
                "        {name: \"龙头镇\", value: \"111\"},\n" +
                "        {name: \"大埔镇\", value: \"222\"},\n" +
                "        {name: \"太平镇\", value: \"458\"},\n" +
                "        {name: \"沙埔镇\", value: \"445\"},\n" +
                "        {name: \"东泉镇\", value: \"456\"},\n" +
                "        {name: \"凤山镇\", value: \"647\"},\n" +
                "        {name: \"六塘镇\", value: \"189\"},\n" +
                "        {name: \"冲脉镇\", value: \"864\"},\n" +
                "        {name: \"寨隆镇\", value: \"652\"},\n" +
                "        ]";
        JSONArray dataArray = JSONArray.parseArray(data);
        // The rest is object-literal text with unquoted keys and single-quoted strings;
        // getPluginDefaultImage embeds it in a script, and getMixedOption parses it with fastjson.
        sb.append("{");
        sb.append("animation:false,");
        sb.append("layoutAnimation: true,");
        sb.append("initTimes:0,");
        sb.append("        title : {");
        sb.append("    text: '词云图',");
        sb.append("            left: 'center',");
        sb.append("            textStyle : {");
        sb.append("        color: '#fff'");
        sb.append("    }");
        sb.append("},");
        sb.append("        tooltip: {");
        sb.append("    show: true");
        sb.append("},");
        sb.append("series: [{");
        sb.append("    type: 'wordCloud',");
        // rotationRange [0, 0] keeps every word horizontal; rotationStep only matters once a
        // caller widens the range.
        sb.append("    rotationRange: [0, 0],");
        sb.append("    rotationStep: 45,");
        sb.append("    sizeRange:[14,38],");
        sb.append("    gridSize:12,");
        sb.append("    shape: 'circle',");
        // The empty normal object gives generatePluginPng's script somewhere to assign
        // textStyle.normal.color for options built from this default.
        sb.append("    textStyle: {");
        sb.append("        normal: {");
        sb.append("        },");
        sb.append("        emphasis: {");
        sb.append("            shadowBlur: 10,");
        sb.append("                    shadowColor: '#333'");
        sb.append("        }");
        sb.append("    },");
        sb.append("    data:" + dataArray.toString() + " ");
        sb.append(" }]");
        sb.append("}");
        return sb.toString();
    }

    /**
     * 根据插件属性面板信息生成HTML
     *
     * @param jsResourcePath JS资源的绝对资源
     * @param option
     * @param width          生成HTML的宽度
     * @param height         生成HTML的高度
     * @param path           生成HTML的路径
     * @param reportInfo     报表信息，包含超链接和联动区域
     * @return 返回0生成成功，否则失败
     */

    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
        StringBuffer sb = new StringBuffer();
        // The option must hold cloudNameData and cloudValueData as strings, sizeRange and
        // rotationRange as JSON array text, gridSize as integer text, colorList as JSON array
        // text, and a series array whose first element is the word-cloud series.
        JSONObject optionObject = JSONObject.parseObject(option);
        //词云Name数据
        String cloudNameDate = (String) optionObject.get("cloudNameData");
        //词云Value数据
        String cloudValueDate = (String) optionObject.get("cloudValueData");
        //词云大小范围
        String sizeRange = optionObject.getString("sizeRange");
        //词云旋转角度
        String rotationRange = optionObject.getString("rotationRange");
        //字间距
        String gridSize = optionObject.getString("gridSize");
        //colorList
        String colorList = optionObject.getString("colorList");
        JSONArray colorArray = JSONArray.parseArray(colorList);
        //词云形状
        String shape = optionObject.getString("shape");
        //词云名称数据转为List
        List<String> cloudNameList = new ArrayList<String>();
        // Names are split on commas with no trimming, so "a, b" yields the name " b".
        String[] cloudNameStrs = cloudNameDate.split(",");
        for (int i = 0; i < cloudNameStrs.length; i++) {
            cloudNameList.add(cloudNameStrs[i]);
        }
        //词云Value数据转为List
        List<String> cloudValueList = new ArrayList<String>();
        String[] cloudValueStrs = cloudValueDate.split(",");
        for (int i = 0; i < cloudValueStrs.length; i++) {
            cloudValueList.add(cloudValueStrs[i]);
        }
        //解析Data数据
        JSONArray seriesDataArray = new JSONArray();
        // Fewer values than names returns 1 before anything is written; extra values are ignored,
        // e.g. names "a,b" with values "3,4,5" give data [{a,3.0},{b,4.0}].
        if (cloudValueList.size() < cloudNameList.size()) {
            return 1;
        }
        for (int i = 0; i < cloudNameList.size(); i++) {
            String cloudName = cloudNameList.get(i);
            String cloudValue = cloudValueList.get(i);
            JSONObject obj = new JSONObject();
            obj.put("name", cloudName);
            // A non-numeric value throws NumberFormatException out of the method, because this
            // part lies outside the try that returns 1.
            obj.put("value", Double.parseDouble(cloudValue));
            seriesDataArray.add(obj);
        }
        //获取series节点
        JSONArray seriesArr = optionObject.getJSONArray("series");
        // Only the first series is modified; any further series pass through unchanged.
        JSONObject seriesObj = seriesArr.getJSONObject(0);
        //设置series下的data
        seriesObj.put("data", seriesDataArray);
        // sizeRange, rotationRange and gridSize are converted to arrays and an int so they reach
        // ECharts as numbers rather than strings.
        seriesObj.put("sizeRange", JSONArray.parseArray(sizeRange));
        seriesObj.put("rotationRange", JSONArray.parseArray(rotationRange));
        seriesObj.put("gridSize", Integer.parseInt(gridSize));
        seriesObj.put("shape", shape);
        //去除背景颜色中的__canvasGradient节点
        Object baObject = optionObject.get("backgroundColor");
        // Only an object-valued backgroundColor, such as a gradient, is touched; a plain color
        // string passes through unchanged.
        if (baObject instanceof JSONObject) {
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
                backColorObj.remove("__canvasGradient");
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
        sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='" + jsResourcePath + "/echarts-5.4.2.min.js'></script>");
        sb.append("<script src='" + jsResourcePath + "/echarts-wordCloud-5.min.js'></script>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>");
        // Everything up to the closing "})" runs on document ready, so the div exists and the
        // frame attributes can be read.
        sb.append("$(document).ready(function(){");
        // The div is resized from the ow and oh attributes of the iframe holding the page,
        // overriding the width and height written into its style; echarts.init runs afterwards, so
        // it measures the resized element.
        sb.append("$('#main').css('width',$(window.frameElement).attr('ow'));");
        sb.append("$('#main').css('height',$(window.frameElement).attr('oh'));");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        sb.append(" function setColor(){");
        // The palette comes from colorList, and the index range follows its size, e.g. five colors
        // give parseInt(Math.random() * 5), which is 0 to 4.
        sb.append("      var colors = " + toScriptLiteral(colorArray) + ";\n" +
                "            return colors[parseInt(Math.random() * " + colorArray.size() +
                ")];\n");
        sb.append("            };");
        sb.append("var option = ");
        sb.append(toScriptLiteral(optionObject) + ";");
        // The first setOption draws with the option as given; the color function is then assigned
        // and set again, which needs series[0].textStyle to exist in the option.
        sb.append("myChart.setOption(option);");
        sb.append("option.series[0].textStyle.color = setColor;");
        sb.append("myChart.setOption(option);");
        //窗口大小变化时重绘图表
        sb.append("window.addEventListener('resize',function(){");
        sb.append("    myChart.resize();");
        sb.append("});");

        // reportInfo must be JSON; hyperLink is read as JSON array text and repaintRegions as JSON
        // object text, and each produces script only when present.
        JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);

        String hyperLink = reportInfoObj.getString("hyperLink");
        JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
        if (hyperLinkArray != null && !hyperLinkArray.isEmpty()) {
            sb.append("var hyperLinkArray = [];");
            sb.append("var obj = {};");
            sb.append("var paramExpression ;");
            // Only the first hyperlink entry is used. OpterationType and WindowStyle keep their
            // JSON type through get, and every other key is copied as a string.
            JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
            Set<String> keySet = hyperLinkObj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = hyperLinkObj.getString(key);
                if (!"OpterationType".equals(key) && !"WindowStyle".equals(key)) {
                    sb.append("obj[" + toScriptLiteral(key) + "]=" + toScriptLiteral(value) + ";");
                    if (key.equals("Params")) {
                        // The Params string is kept separately as the template the click handler
                        // fills in.
                        sb.append("paramExpression = " + toScriptLiteral(value) + ";");
                    }
                } else {
                    sb.append("obj[" + toScriptLiteral(key) + "]=" + toScriptLiteral(hyperLinkObj.get(key)) + ";");
                }
            }
            sb.append("hyperLinkArray.push(obj);");
            // On click, paramExpression is split on ';' and the last segment skipped, so it is
            // expected to end with ';'. For example, "id=CATEGORY;mode=x;" after a click on word A
            // becomes "id=A;mode=x;". CONTROLVALUE, XAXIS and YAXIS pairs are dropped, and the
            // result replaces Params before the array goes to parent.Link.Fn.hyperlink.
            sb.append("myChart.on('click', function (params) {" +
                    "var changeParam='';" +
                    "var hyperParam = paramExpression;" +
                    "var hyperParams = hyperParam.split(';'); " +
                    "for(var i=0;i<hyperParams.length-1;i++){" +
                    "var param = hyperParams[i];" +
                    "var paramStr = param.split('=');" +
                    "var key = paramStr[0];" +
                    "var value = paramStr[1];  " +
                    "if(value == 'CATEGORY'){" +
                    "     changeParam += (key + '=' + params.name + ';') " +
                    " }else if(value == 'SERIES'){ " +
                    "    changeParam += (key + '=' + params.seriesName + ';') " +
                    " }else if(value == 'VALUE'){" +
                    "     changeParam += (key + '=' + params.value + ';') " +
                    " }else if(value == 'CONTROLVALUE'){ " +
                    " } " +
                    "  else if(value == 'XAXIS'){ " +
                    " } " +
                    "  else if(value == 'YAXIS'){ " +
                    " } " +
                    "  else{ changeParam += (key + '=' + value + ';') }" +
                    "}" +
                    "console.log(changeParam);" +
                    "hyperLinkArray[0].Params = changeParam;" +
                    "console.log(params.seriesName);" +
                    "parent.Link.Fn.hyperlink(hyperLinkArray)});");

        }

        String repaintRegions = reportInfoObj.getString("repaintRegions");
        JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
        if (repaintRegionsObj != null) {
            String param = repaintRegionsObj.getString("Params");
            StringBuffer echartSb = new StringBuffer();
            //按分号拆分参数
            String[] kAv = param == null ? new String[0] : param.split(";");
            for (int i = 0; i < kAv.length; i++) {
                String paramStr = kAv[i];
                String[] paramStrs = paramStr.split("=");
                if (paramStrs.length < 2) {
                    continue;
                }
                String key = paramStrs[1];
                if ("CATEGORY".equals(key)) {
                    // The fragment closes the single-quoted script string, concatenates
                    // params.name and reopens the string, e.g. "area=CATEGORY" becomes "area=' +
                    // params.name + ';".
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
                    // Literal values lose their single quotes, e.g. "level='A'" becomes
                    // "level=A;".
                    String val = paramStrs[1].replaceAll("'", "");
                    String echartParam = paramStrs[0] + "=" + val + ";";
                    echartSb.append(echartParam);
                }
            }
            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params", echartSb.toString());
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions", repaintRegionsObj);
            // The re-serialized region JSON has '<' escaped and every single quote escaped as \'
            // so it can sit inside a single-quoted script string. The loop then restores only the
            // three placeholder sequences so they break out of the string. For example, Params
            // "area=CATEGORY;level='A';" evaluates at click time to "area=<clicked
            // name>;level=A;".
            String regionsStr = reportInfoObj.getString("repaintRegions").replace("<", "\\u003c").replace("'", "\\'");
            for (String field : new String[]{"name", "seriesName", "value"}) {
                regionsStr = regionsStr.replace("\\' + params." + field + " + \\'", "' + params." + field + " + '");
            }
            // regionLink receives the clicked chart context, 1, the region JSON text and 'sheet1';
            // when hyperlinks are also present, two click handlers are registered and both run on
            // a click.
            sb.append("myChart.on('click', function (params) {console.log(params);console.log(params.seriesName);parent.Link" +
                    ".Fn.regionLink(this,1,'" + regionsStr + "','sheet1')});");
        }
        sb.append("})");
        sb.append("</script>");
        sb.append("</html>");
        // path is the full file path; an existing file is overwritten because FileOutputStream
        // truncates it. Only failures from here on become 1, while earlier parsing errors
        // propagate to the caller.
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
     * 根据插件属性面板信息生成PNG
     *
     * @param jsResourcePath JS资源的绝对资源
     * @param option
     * @param width          生成的PNG宽度
     * @param height         生成的PNG高度
     * @param tempPath       临时路径，用于定位export目录
     * @param x
     * @param y
     * @param pathId         控件的唯一id标识
     * @return 返回生成的PNG图片的BASE64，失败时返回"error"
     */

    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath, int x, int y, String pathId) {
        String resultStr = null;
        // Unlike generatePluginHtml, only the data is rebuilt here; sizeRange, rotationRange,
        // gridSize, shape and colorList are not applied, so series[0] is otherwise used as given.
        JSONObject optionObject = JSONObject.parseObject(option);
        //词云Name数据
        String cloudNameDate = (String) optionObject.get("cloudNameData");
        //词云Value数据
        String cloudValueDate = (String) optionObject.get("cloudValueData");
        //词云名称数据转为List
        List<String> cloudNameList = new ArrayList<String>();
        String[] cloudNameStrs = cloudNameDate.split(",");
        for (int i = 0; i < cloudNameStrs.length; i++) {
            cloudNameList.add(cloudNameStrs[i]);
        }
        //词云Value数据转为List
        List<String> cloudValueList = new ArrayList<String>();
        String[] cloudValueStrs = cloudValueDate.split(",");
        for (int i = 0; i < cloudValueStrs.length; i++) {
            cloudValueList.add(cloudValueStrs[i]);
        }
        //解析Data数据
        JSONArray seriesDataArray = new JSONArray();
        // Fewer values than names returns "error" before any file is written; extra values are
        // ignored.
        if (cloudValueList.size() < cloudNameList.size()) {
            return "error";
        }
        for (int i = 0; i < cloudNameList.size(); i++) {
            String cloudName = cloudNameList.get(i);
            String cloudValue = cloudValueList.get(i);
            JSONObject obj = new JSONObject();
            obj.put("name", cloudName);
            obj.put("value", Double.parseDouble(cloudValue));
            seriesDataArray.add(obj);
        }
        //获取series节点
        JSONArray seriesArr = optionObject.getJSONArray("series");
        JSONObject seriesObj = seriesArr.getJSONObject(0);
        //设置series下的data
        seriesObj.put("data", seriesDataArray);
        //去除背景颜色中的__canvasGradient节点
        Object baObject = optionObject.get("backgroundColor");
        if (baObject instanceof JSONObject) {
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
                backColorObj.remove("__canvasGradient");
            }
        }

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
        sb.append("<script src='" + jsResourcePath + "/echarts-wordCloud-5.min.js'></script>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        // Each channel is Math.round(Math.random() * 250), so it ranges from 0 to 250, e.g. a
        // random value of 0.5 gives 125.
        sb.append(" function setColor(){");
        sb.append("               return 'rgb(' + [");
        sb.append("                Math.round(Math.random() * 250),");
        sb.append("                        Math.round(Math.random() * 250),");
        sb.append("                        Math.round(Math.random() * 250)");
        sb.append("                ].join(',') + ')';");
        sb.append("            };");
        sb.append("var option = ");
        sb.append(toScriptLiteral(optionObject) + ";");
        sb.append("myChart.setOption(option);");
        // This assigns textStyle.normal.color, so series[0].textStyle.normal must exist in the
        // option, or the script throws before the second setOption.
        sb.append("option.series[0].textStyle.normal.color = setColor;");
        sb.append("myChart.setOption(option);");
        sb.append("</script>");
        sb.append("</html>");


        //由tempPath向上三级目录定位export目录
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();
        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";
        String exportIdPath = exportPath + File.separator + pathId;
        // A fresh UUID per call lets concurrent renders under the same pathId write separate HTML
        // and PNG files.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
        try {
            File htmlFile = new File(htmlPath);
            htmlFile.createNewFile();
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }
            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");
            // Unlike the default image, the caller's x and y offsets are passed to the engine
            // along with the size.
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
            if (result == 0) {
                //将生成的图片转换为BASE64
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            } else {
                resultStr = "error";
            }
            // Both temporary files are deleted after the result is read, on success and on a
            // nonzero engine result alike; an exception before this point skips the deletion.
            if (htmlFile.exists()) {
                htmlFile.delete();
            }
            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                pngFile.delete();
            }
        } catch (Exception e) {
            // Every failure, including the engine result, collapses into the string "error", which
            // callers must check before treating the result as Base64.
            resultStr = "error";
        }
        return resultStr;
    }

    public static String getPluginName() {
        return "词云图";
    }

    private static String toScriptLiteral(Object value) {
        return JSON.toJSONString(value).replace("<", "\\u003c");
    }

    /**
     * Base name of the WordCloud.html and WordCloud.png cache files that getPluginDefaultImage
     * writes and getPluginMixedImage reads.
     */
    public static String getClassName() {
        return "WordCloud";
    }

    public static void main(String[] args) {

    }

    /**
     * 用默认option的series替换传入option的series
     *
     * @param option option信息
     * @return 返回生成的混合Option信息
     */
    public static String getMixedOption(String option) {
        // A malformed option throws JSONException to the caller.
        JSONObject optionJson = JSONObject.parseObject(option);
        JSONObject defaultJson = JSONObject.parseObject(generateDefaultOption());
        JSONArray seriesDefaultObj = (JSONArray) defaultJson.get("series");
        // Every top-level setting of the caller is kept, but the whole series array, including its
        // sample data, comes from the default option; the result is strict JSON.
        optionJson.put("series", seriesDefaultObj);
        return optionJson.toString();
    }

}
