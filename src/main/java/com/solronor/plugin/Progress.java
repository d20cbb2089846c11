/*
 * Renders a horizontal progress-bar ECharts chart for a report plugin in two forms: a PNG, made by
 * writing a temporary HTML page and passing it to the native engine's Er_ExportPluginImage, and a
 * .plugin JSON file of dom, css, js and script fragments for a page to embed.
 * generateDefaultOption supplies the chart option that the other methods take in, and the
 * rendering methods write the percentage into series[1].data[0].value. The default and mixed image
 * calls share one cached PNG in the temp folder, named after getClassName. getPluginMixedImage
 * therefore succeeds only when that PNG already exists, and getPluginDefaultImage is what creates
 * it. The click-linking script built by generatePluginHtml depends on escapeJs, jsValue and
 * regionLinkJs to place configuration text inside JavaScript string literals.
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
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**************************************************************************
 * Purpose: 插件，水平进度条
 **************************************************************************/

public class Progress {

    /**
     * Shared native engine used by both image methods; a return value of 0 from
     * Er_ExportPluginImage is treated as success and anything else as failure.
     */
    private final static ReportEngineLibrary engine =  ReportEngineLibrary.instance;

    /**
     * 获取默认的图片数据
     * @param width 单元格宽度
     * @param height 单元格高度
     * @param path %temp%文件夹路径
     * @return 默认的图片数据
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption) {
        // On success the map holds state, imageCode (Base64 PNG) and option; on any failure it
        // holds only state=failed.
        Map<String, String> results = new HashMap<String, String>();
        try {
            // The default option is built even on a cache hit, so every success result carries the
            // same default option text.
            String option = generateDefaultOption();
            String clazzName = getClassName();
            // platformOption must be a JSON object with websiteName and jsResourcePath; they are
            // joined with no separator to form the base URL of the script tags.
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String jsResourceHttp = websiteName+jsResourcePath;
            String fileName = clazzName + ".html";
            // Both file names are fixed from the class name, so repeated calls on the same temp
            // folder hit the same Progress.png.
            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName + ".png";
            File pngFile = new File(pngPath);

            // 判断文件是否存在
            if(pngFile.exists()){
                // Cache hit: the PNG from an earlier render is returned as is, with no HTML
                // written and no engine call.
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", option);
            }else {
                File htmlFile = new File(htmlPath);
                // FileOutputStream below truncates the file anyway, so a stale Progress.html left
                // from an earlier run is simply overwritten.
                htmlFile.createNewFile();
                StringBuffer sb = new StringBuffer();
                sb.append("<!DOCTYPE html>");
                sb.append("<html lang='zh-cmn-Hans'>");
                sb.append("<head>");
                sb.append(" <meta charset='"+"UTF-8"+"'>");
                sb.append("        <meta http-equiv='pragma' content='no-cache'>");
                sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
                sb.append("        <meta http-equiv='expires' content='0'>");
                sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
                sb.append("        <meta name='format-detection' content='telephone=no'>");
                sb.append("        <meta name='format-detection' content='email=no'>");
                sb.append("        <meta name='format-detection' content='adress=no'>");
                sb.append("<script src='"+jsResourceHttp+"/jquery-1.11.3.min.js'>"+"</script>");
                sb.append("<script src='"+jsResourceHttp+"/echarts-5.4.2.min.js'>"+"</script>");
                sb.append("</head>");
                sb.append("<body style='margin:0px;padding:0px;'>");
                // The div is sized in pixels to the requested width and height so the captured
                // chart matches the export area passed to the engine.
                sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("var myChart = echarts.init(document.getElementById('main'));");
                sb.append("var option = ");
                // The option is inserted as JavaScript source, not parsed, so the unquoted keys
                // and single quotes of generateDefaultOption are valid here.
                sb.append(option + ";");
                sb.append("myChart.setOption(option);");
                sb.append("</script>");
                sb.append("</html>");
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());// 写文件
                    writer.flush();
                }
                // 调用引擎函数生成图片
                htmlPath = htmlPath.replaceAll("\\\\","/");
                // Backslashes are turned into forward slashes before the doubled-slash pass, so
                // Windows separators are caught by it too; a temp path ending in a separator gives
                // tmp//Progress.png, which becomes tmp/Progress.png.
                pngPath = pngPath.replaceAll("\\\\","/");
                htmlPath = htmlPath.replaceAll("//","/");
                pngPath = pngPath.replaceAll("//","/");
                // Captures the page from offset 0,0 at width×height into pngPath; the PNG is left
                // on disk afterwards and becomes the cache for later calls.
                int result = engine.Er_ExportPluginImage(htmlPath , 0 , 0 , width ,height , pngPath);
                if(result == 0){
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                }else{
                    results.put("state", "failed");
                }
                // 删除刚才创建的html文件
                if (htmlFile.exists()) {
                    // The HTML is removed whether or not rendering succeeded; only the PNG is
                    // kept.
                    htmlFile.delete();
                }
            }
        } catch (Exception e) {
            // Any exception, including a malformed platformOption, yields state=failed, and the
            // stack trace is printed.
            results.put("state", "failed");
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 获取真实的图片数据
     * @param option json字符串
     * @param realData 取数以后的值
     * @param width 图片宽度
     * @param height 图片高度
     * @param tempPath %temp%文件夹路径
     * @return 图片数据
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {

        // Same result shape as the default image call: state, imageCode and option on success,
        // state alone on failure.
        Map<String, String> results = new HashMap<String, String>();
        try {
            // 解析json数据
            JSONObject.parseObject(option);
            JSONObject optionObj = JSONObject.parseObject(option);
            JSONObject json = JSONObject.parseObject(platformOption);
            // Looks for the same cached PNG that getPluginDefaultImage writes; nothing is rendered
            // here.
            String pngPath = tempPath + File.separator + getClassName() + ".png";
            File pngFile = new File(pngPath);
            // 判断文件是否存在
            if (pngFile.exists()) {
                // The image returned is the default placeholder; the real values go back inside
                // option so the front end can draw the live chart.
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                // 把取数后的值放到option之中直接返回，前端直接渲染
                JSONObject optionJSON = JSONObject.parseObject(option);
                JSONObject realDataJSON = JSONObject.parseObject(realData);
                // realData must parse as a JSON object; its valueData is copied to the option's
                // top level, and if absent the key is set to null.
                optionJSON.put("valueData",realDataJSON.get("valueData"));
                // animation is forced to true only when the option already has the key; an option
                // without it is left unchanged.
                if(optionJSON.containsKey("animation")){
                    optionJSON.remove("animation");
                    optionJSON.put("animation", true);
                }
                results.put("option", optionJSON.toString());
            } else {
                // With no cached PNG the call fails rather than rendering, so the default image
                // must be requested first.
                results.put("state", "failed");
            }
        } catch (Exception e) {
            // A malformed option or realData also ends here as failed, without printing a stack
            // trace.
            results.put("state", "failed");
        }
        return results;
    }

    /**
     * 获取默认的图表的json数据，只需要修改valueData的属性值就好
     * @return 默认的图表的json
     */
    public static String generateDefaultOption() {
        // Builds the option as JavaScript object-literal text: one empty category row with two
        // overlapping bars, series[0] a fixed full-length track at 100 and series[1] the value bar
        // that the other methods fill in.
        StringBuffer sb = new StringBuffer();
        JSONArray dataArr = new JSONArray();
        double val = 0.12;
        dataArr.add(val);
        sb.append("{");
        sb.append("    tooltip:{");
        sb.append("        show:false,");
        sb.append("                formatter:'{b} {c}'");
        sb.append("    },");
        sb.append("    grid:{");
        sb.append("        left:0,");
        sb.append("                top:0,");
        sb.append("                bottom:0,");
        sb.append("                right:0");
        sb.append("    },");
        sb.append("    xAxis : [");
        sb.append("    {");
        // The x axis is capped at 100, so bar values are percentages: a value of 17 fills 17
        // percent of the track.
        sb.append("        max:100,");
        sb.append("                type : 'value',");
        sb.append("            axisTick: {show: false},");
        sb.append("       axisLine: {show:false},");
        sb.append("       axisLabel: {show:false},");
        sb.append("        splitLine: {show: false}");
        sb.append("    }");
        sb.append("    ],");
        sb.append("    yAxis : [");
        sb.append("    {");
        sb.append("        type : 'category',");
        // A single empty category gives exactly one bar row, and its hidden label keeps the bar
        // flush with the left edge.
        sb.append("        data : ['']," );
        sb.append("        nameTextStyle:{color:'#b7ce9e',fontSize:'18px'},");
        sb.append("       axisLabel: {show:false},");
        sb.append("        axisTick: {show: false},");
        sb.append("        axisLine: {show: false}");
        sb.append("    }");
        sb.append("    ],");
        sb.append("    graphic: [");
        sb.append("    {");
        sb.append("        type: 'text',");
        sb.append("                z: -10,");
        sb.append("            left: 0,");
        sb.append("            top: 'middle',");
        sb.append("            style: {");
        sb.append("       show:false,");
        sb.append("                fill: '#f60',");
        sb.append("                text: '',");
        sb.append("                font: 'bold 14px Microsoft YaHei'");
        sb.append("    }");
        sb.append("    }");
        sb.append("    ],");
        sb.append("    series : [");
        sb.append("    {");
        sb.append("        name:' ',");
        sb.append("                type: 'bar',");
        sb.append("            barWidth:28,");
        sb.append("            silent:true,");
        sb.append("            itemStyle: {");
        sb.append("        normal: {");
        sb.append("            color: '#00ffff',");
        sb.append("                    barBorderRadius: [15, 15, 15, 15]");
        sb.append("        }");
        sb.append("    },");
        // barGap '-100%' makes the two series share one slot, so the value bar is drawn over the
        // track instead of beside it.
        sb.append("        barGap:'-100%',");
        sb.append("                barCategoryGap:'50%',");
        sb.append("            data: [100],");
        sb.append("    },");
        sb.append("    {");
        sb.append("        name:' ',");
        sb.append("                type:'bar',");
        sb.append("            barWidth:28,");
        // The label prints the bar value with a percent sign on the right: 17 shows as 17%.
        sb.append("            label: {normal: {show: true,position: 'right',formatter: '{c}%'}},");
        sb.append("        data:[{");
        // Placeholder value; generatePluginHtml and generatePluginPng overwrite
        // series[1].data[0].value with the real percentage.
        sb.append("        value:17,");
        sb.append("                itemStyle:{");
        sb.append("           normal:{");
        sb.append("                color:'#a61c00',");
        sb.append("                        barBorderRadius: [15, 15, 15, 15]");
        sb.append("            }");
        sb.append("        }");
        sb.append("   }]");
        sb.append("    }");
        sb.append("    ]");
        sb.append("}");
        return sb.toString();
    }

    /**
     * 生成插件的html信息文件
     * @param jsResourcePath js生成的路径信息
     * @param option 数据json
     * @param width 宽
     * @param height 高
     * @param path 生成的文件路径
     * @param reportInfo 报表的联动信息
     * @return 0成功，1无数据或失败
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path,String reportInfo) {

        StringBuffer sb = new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);
        // valueData must be present in the option as a string of one value or a comma-separated
        // list of fractions.
        String valueData = (String) optionObject.get("valueData");
        // Replaces every ".html" in the path, so report.html is written as report.plugin.
        path = path.replace(".html",".plugin");
        boolean flag = true;
        // 判断值是否存在
        if(valueData.equals("")){
            // 值不存在，那就返回1，让前端处理
            return 1;
        }
        // 当valueData中的内容超过2个，就需要做多项处理
        if(valueData.indexOf(",") > -1){
            String[] values = valueData.split(",");
            for(int i = 0; i < values.length;i++){
                if(!values[i].equals("0")){
                    flag = false;
                    valueData = values[i];
                    break;
                }
            }
            if(flag){
                // 满足条件直接返回1，然后让前端去处理
                return 1;
            }
        }
        // A single value without commas skips the zero check, so "0" is drawn as an empty bar
        // instead of returning 1.
        double valueD = Double.parseDouble(valueData);
        valueD = valueD*100;
        // The fraction becomes a percent with two decimals: 0.35 gives 35.00 and 0.004 gives .40.
        // An exact 0 formats as .00 because of the optional integer digit, and that case is
        // rewritten to 0.00.
        DecimalFormat df   = new DecimalFormat("#.00");
        String str = df.format(valueD);
        if(".00".equals(str)){
            str = "0.00";
        }
        // 把tooltip移除
        optionObject.remove("tooltip");
        JSONArray seriesArr = optionObject.getJSONArray("series");
        // Relies on the value bar being series[1] with barWidth, a label object and a data array
        // whose first entry is an object.
        JSONObject seriesObj = seriesArr.getJSONObject(1);
        String barWidth = seriesObj.getString("barWidth");
        JSONObject labelObject = seriesObj.getJSONObject("label");
        String isShow = labelObject.getString("show");
        // label.show may arrive as text; Boolean.parseBoolean turns anything but "true" (ignoring
        // case), including a missing key, into false.
        labelObject.put("show" , Boolean.parseBoolean(isShow));
        String color = labelObject.getString("color");
        JSONArray dataArray = seriesObj.getJSONArray("data");
        JSONObject dataObj = dataArray.getJSONObject(0);
        // Stores the percentage as a number: "35.00" becomes 35.0.
        dataObj.put("value" , Double.parseDouble(str));
        String fontSize = labelObject.getString("fontSize");

        // barWidth must be integer text; a value such as "28.5" throws NumberFormatException,
        // which propagates to the caller because it is outside the try block.
        int barWid = Integer.parseInt(barWidth);
        // Vertical offset that centres the bar: a height of 60 with a bar width of 28 gives 16.
        int top = (height - barWid)/2;

        // backgroundColor为对象时，去掉其中的__canvasGradient属性
        Object baObject = optionObject.get("backgroundColor");
        // 判断是否为json对象
        if(baObject instanceof JSONObject){
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if(backColorObj != null && backColorObj.containsKey("__canvasGradient")){
                backColorObj.remove("__canvasGradient");
            }
        }

        StringBuffer cssBuffer = new StringBuffer();
        StringBuffer domBuffer = new StringBuffer();
        StringBuffer jsBuffer = new StringBuffer();
        StringBuffer scriptBuffer = new StringBuffer();

        // The js and css fields are JSON array text listing the script and stylesheet URLs that
        // the embedding page must load.
        JSONArray jsArray = new JSONArray();
        jsArray.add(jsResourcePath+"/jquery-1.11.3.min.js");
        jsArray.add(jsResourcePath+"/echarts-5.4.2.min.js");
        jsBuffer.append(jsArray.toString());

        JSONArray cssArray = new JSONArray();
        cssArray.add(jsResourcePath+"/animate.css");
        cssBuffer.append(cssArray.toString());

        // A random suffix names the div and every script variable, so several progress bars on one
        // page keep separate charts and link state; the sign is dropped to keep the suffix a plain
        // digit string in element ids and variable names.
        long time = new Random().nextLong();

        // 取绝对值
        if(time < 0){
            time = 0 - time;
        }
        // Unlike the PNG page, the div fills its container at 100% instead of fixed pixels.
        domBuffer.append("<div id='main_"+time+"' style='width:100%;height:100%;'></div>");
        scriptBuffer.append("var myChart_"+time+" = echarts.init(document.getElementById('main_"+time+"'));");
        scriptBuffer.append("var option_"+time+" = ");
        scriptBuffer.append(optionObject.toString()+";");
        scriptBuffer.append("myChart_"+time+".setOption(option_"+time+");");

        // 添加联动代码
        JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
        String hyperLink = reportInfoObj.getString("hyperLink");
        JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
        // 只是区域联动的信息
        String repaintRegions = reportInfoObj.getString("repaintRegions");
        JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
        // Four cases follow: hyperlink and region link together, region link only, hyperlink only,
        // or neither.
        if(hyperLinkArray != null && !hyperLinkArray.isEmpty() && repaintRegionsObj != null){
            scriptBuffer.append("var hyperLinkArray_"+time+" = [];");
            scriptBuffer.append("var obj_"+time+" = {};");
            scriptBuffer.append("var paramExpression_"+time+" ;");
            // 遍历hyperlink的信息
            JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
            Set<String> keySet = hyperLinkObj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                String value = hyperLinkObj.getString(key);
                // Ordinary keys are written as quoted, escaped strings, while OpterationType and
                // WindowStyle go through jsValue so numbers and booleans stay unquoted.
                if(!"OpterationType".equals(key) && !"WindowStyle".equals(key)){
                    scriptBuffer.append("obj_"+time+"['"+escapeJs(key)+"']='"+escapeJs(value)+"';");
                    // Params is also kept in paramExpression, the template the click handler
                    // expands for each click.
                    if(key.equals("Params")){
                        scriptBuffer.append("paramExpression_"+time+" = '"+escapeJs(value)+"';");
                    }
                }else {
                    scriptBuffer.append("obj_"+time+"['"+escapeJs(key)+"']="+jsValue(value)+";");
                }
            }
            // The click handler appended next rebuilds Params for the clicked item. For
            // a=CATEGORY;b=5; the split on ';' gives three parts, and the loop stops before the
            // empty last one, producing a=<category name>;b=5;. In this branch the handler is left
            // open and is closed after the region-link call below.
            scriptBuffer.append("hyperLinkArray_"+time+".push(obj_"+time+");");
            // 添加联动的方法，这个只会点击能起作用，点击函数在区域联动之后闭合
            scriptBuffer.append("myChart_"+time+".on('click', function (params) {"
                    + "var changeParam='';" +
                    "var hyperParam = paramExpression_"+time+";" +
                    "var hyperParams = hyperParam.split(';'); " +
                    "for(var i=0;i<hyperParams.length-1;i++){" +
                    "var param = hyperParams[i];" +
                    "var paramStr = param.split('=');" +
                    "var key = paramStr[0];" +
                    "var value = paramStr[1]; " +
                    " if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else " +
                    "if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else " +
                    "if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else " +
                    "if(value == 'CONTROLVALUE'){  }  " +
                    " else if(value == 'XAXIS'){  }  " +
                    " else if(value == 'YAXIS'){  }  " +
                    " else{ changeParam += (key + '=' + value + ';') }}" +
                    "hyperLinkArray_"+time+"[0].Params = changeParam;"
                    +"Link.Fn.hyperlink(hyperLinkArray_"+time+");");

            // 解析区域联动的信息
            // 这个解析的方式决定了，参数不应该包含多个SERIES，VALUE，以及参数传递的时候参数不能有顺序
            String param = repaintRegionsObj.getString("Params");
            // Turns each key=TOKEN pair into a JavaScript concatenation:
            // area=CATEGORY;year='2020'; becomes area=' + params.name + ';year=2020;, which
            // regionLinkJs later turns into a live expression.
            StringBuffer echartSb = new StringBuffer();
            String[] kAv = param.split(";");
            for(int i = 0;i< kAv.length;i++){
                String paramStr = kAv[i];
                String[] paramStrs = paramStr.split("=");
                // Entries without '=' are skipped, including the empty text after a trailing ';'.
                if (paramStrs.length < 2) {
                    continue;
                }
                String key = paramStrs[1];
                if ("CATEGORY".equals(key)) {
                    String echartParam = paramStrs[0]+"=' + params.name + ';";
                    echartSb.append(echartParam);
                }else if("SERIES".equals(key)){
                    String echartParam = paramStrs[0]+"=' + params.seriesName + ';";
                    echartSb.append(echartParam);
                }else if("VALUE".equals(key)){
                    String echartParam = paramStrs[0]+"=' + params.value + ';";
                    echartSb.append(echartParam);
                }else if("CONTROLVALUE".equals(key)){
                    // 当前单元格的值暂不处理
                }else if("X-AXIS".equals(key)){
                    // X轴暂不处理
                }else if("Y-AXIS".equals(key)){
                    // Y轴暂不处理
                }else {
                    // A literal value has its single quotes stripped, so year='2020' is passed on
                    // as year=2020.
                    String val = paramStrs[1].replaceAll("'", "");
                    echartSb.append(paramStrs[0] + "=" + val + ";");
                }
            }
            // 修改区域联动中的Params属性
            repaintRegionsObj.remove("Params");
            // The rewritten Params replaces the original, and the updated object is stored back in
            // reportInfoObj as repaintRegions.
            repaintRegionsObj.put("Params",echartSb.toString());
            // 去掉repaintRegions
            reportInfoObj.remove("repaintRegions");
            // 放入处理好的repaintRegions
            reportInfoObj.put("repaintRegions" , repaintRegionsObj);

            // regionLinkJs escapes the repaintRegions JSON for a single-quoted literal but
            // restores the quotes around params.name, seriesName and value, so those parts are
            // evaluated at click time. The sheet name is fixed as sheet1, and the next line closes
            // the click handler opened above, so one click triggers the hyperlink first and then
            // the region link.
            scriptBuffer.append("Link.Fn.regionLink(this,1,'"+regionLinkJs(reportInfoObj.getString("repaintRegions"))+"','sheet1');");
            scriptBuffer.append("});");
        }else{
            // 取出区域联动
            if(repaintRegionsObj != null){
                // 这个解析的方式决定了，参数不应该包含多个SERIES，VALUE，以及参数传递的时候参数不能有顺序
                String param = repaintRegionsObj.getString("Params");
                // Same Params rewriting as in the combined case above, here for region linking
                // alone.
                StringBuffer echartSb = new StringBuffer();
                String[] kAv = param.split(";");
                for(int i = 0;i< kAv.length;i++){
                    String paramStr = kAv[i];
                    String[] paramStrs = paramStr.split("=");
                    if (paramStrs.length < 2) {
                        continue;
                    }
                    String key = paramStrs[1];
                    if ("CATEGORY".equals(key)) {
                        String echartParam = paramStrs[0]+"=' + params.name + ';";
                        echartSb.append(echartParam);
                    }else if("SERIES".equals(key)){
                        String echartParam = paramStrs[0]+"=' + params.seriesName + ';";
                        echartSb.append(echartParam);
                    }else if("VALUE".equals(key)){
                        String echartParam = paramStrs[0]+"=' + params.value + ';";
                        echartSb.append(echartParam);
                    }else if("CONTROLVALUE".equals(key)){
                        // 当前单元格的值暂不处理
                    }else if("X-AXIS".equals(key)){
                        // X轴暂不处理
                    }else if("Y-AXIS".equals(key)){
                        // Y轴暂不处理
                    }else {
                        String val = paramStrs[1].replaceAll("'", "");
                        echartSb.append(paramStrs[0] + "=" + val + ";");
                    }
                }
                // 修改区域联动中的Params属性
                repaintRegionsObj.remove("Params");
                repaintRegionsObj.put("Params",echartSb.toString());
                // 去掉repaintRegions
                reportInfoObj.remove("repaintRegions");
                // 放入处理好的repaintRegions
                reportInfoObj.put("repaintRegions" , repaintRegionsObj);

                // Region-only case: the click handler does nothing but call the region link with
                // the rewritten parameters.
                scriptBuffer.append("myChart_"+time+".on('click', function (params) {"+
                        "Link.Fn.regionLink(this,1,'"+regionLinkJs(reportInfoObj.getString("repaintRegions"))+"','sheet1')});");
            }else {
                // Hyperlink-only case: the same object and parameter expansion as in the combined
                // branch, but this handler closes itself after calling the hyperlink.
                if(hyperLinkArray != null && !hyperLinkArray.isEmpty()){
                    scriptBuffer.append("var hyperLinkArray_"+time+" = [];");
                    scriptBuffer.append("var obj_"+time+" = {};");
                    scriptBuffer.append("var paramExpression_"+time+" ;");
                    // 遍历hyperlink的信息
                    JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
                    Set<String> keySet = hyperLinkObj.keySet();
                    Iterator<String> iterator = keySet.iterator();
                    while(iterator.hasNext()){
                        String key = iterator.next();
                        String value = hyperLinkObj.getString(key);
                        if(!"OpterationType".equals(key) && !"WindowStyle".equals(key)){
                            scriptBuffer.append("obj_"+time+"['"+escapeJs(key)+"']='"+escapeJs(value)+"';");
                            if(key.equals("Params")){
                                scriptBuffer.append("paramExpression_"+time+" = '"+escapeJs(value)+"';");
                            }
                        }else {
                            scriptBuffer.append("obj_"+time+"['"+escapeJs(key)+"']="+jsValue(value)+";");
                        }
                    }
                    scriptBuffer.append("hyperLinkArray_"+time+".push(obj_"+time+");");
                    // 添加联动的方法，这个只会点击能起作用
                    scriptBuffer.append("myChart_"+time+".on('click', function (params) {"
                            + "var changeParam='';" +
                            "var hyperParam = paramExpression_"+time+";" +
                            "var hyperParams = hyperParam.split(';'); " +
                            "for(var i=0;i<hyperParams.length-1;i++){" +
                            "var param = hyperParams[i];" +
                            "var paramStr = param.split('=');" +
                            "var key = paramStr[0];" +
                            "var value = paramStr[1]; " +
                            " if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else " +
                            "if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else " +
                            "if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else " +
                            "if(value == 'CONTROLVALUE'){  }  " +
                            " else if(value == 'XAXIS'){  }  " +
                            " else if(value == 'YAXIS'){  }  " +
                            " else{ changeParam += (key + '=' + value + ';') }}" +
                            "hyperLinkArray_"+time+"[0].Params = changeParam;"
                            +"Link.Fn.hyperlink(hyperLinkArray_"+time+",value);"
                            +"});");
                }else {

                }
            }
        }


        // When neither hyperlink nor repaint regions are present, no click handler is added and
        // the script only draws the chart.
        JSONObject pluginInfo = new JSONObject();
        pluginInfo.put("dom",domBuffer.toString());
        pluginInfo.put("css",cssBuffer.toString());
        pluginInfo.put("js",jsBuffer.toString());
        pluginInfo.put("script",scriptBuffer.toString());



        // An existing .plugin file is overwritten, because FileOutputStream truncates it on open.
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(pluginInfo.toString());
                fileWriter.flush();
            }
            // Returns 0 only after the JSON has been written and flushed; an I/O failure returns
            // 1, the same code as no data.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 生成插件图片
     * @param jsResourcePath js生成的路径信息
     * @param option 数据json
     * @param width 宽
     * @param height 高
     * @param tempPath 生成的文件路径
     * @param x 位置信息（横坐标）
     * @param y 位置信息（纵坐标）
     * @return 图片的base64编码，失败时返回error
     */
    public static String generatePluginPng(String jsResourcePath, String option,
                                           int width, int height, String tempPath,int x, int y, String pathId) {

        StringBuffer sb = new StringBuffer();

        JSONObject optionObject = JSONObject.parseObject(option);
        // A missing or empty valueData returns the error marker before any file is touched.
        String valueData = (String) optionObject.get("valueData");
        if(valueData == null || valueData.equals("")){
            return "error";
        }
        // 多个值时取第一个不为0的值
        String[] values = valueData.split(",");
        // The first entry that is not "0" is used; if every entry is "0" the loop ends on the last
        // one, so "0,0" draws 0 instead of failing.
        for(int i = 0; i < values.length;i++){
            valueData = values[i];
            if(!valueData.equals("0")){
                break;
            }
        }
        double valueD = Double.parseDouble(valueData);

        valueD = valueD*100;
        // Rounds the percentage to two decimals: 0.4567 gives about 45.67, then about 4567 after
        // the extra ×100, which rounds to 4567 and divides back to 45.67.
        valueD = Math.round(valueD*100)/100.0;
        JSONArray seriesArr = optionObject.getJSONArray("series");
        JSONObject seriesObj = seriesArr.getJSONObject(1);
        JSONArray dataArray = seriesObj.getJSONArray("data");
        JSONObject dataObj = dataArray.getJSONObject(0);
        dataObj.put("value" , valueD);

        // Same gradient cleanup as generatePluginHtml, so the serialized option carries no
        // __canvasGradient key.
        Object baObject = optionObject.get("backgroundColor");
        // 判断是否为json对象
        if(baObject instanceof JSONObject){
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if(backColorObj != null && backColorObj.containsKey("__canvasGradient")){
                backColorObj.remove("__canvasGradient");
            }
        }

        sb.append("<!DOCTYPE html>");
        sb.append("<html lang='zh-cmn-Hans'>");
        sb.append("<head>");
        sb.append(" <meta charset='"+"UTF-8"+"'>");
        sb.append("        <meta http-equiv='pragma' content='no-cache'>");
        sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
        sb.append("        <meta http-equiv='expires' content='0'>");
        sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
        sb.append("        <meta name='format-detection' content='telephone=no'>");
        sb.append("        <meta name='format-detection' content='email=no'>");
        sb.append("        <meta name='format-detection' content='adress=no'>");
        sb.append("<script src='"+jsResourcePath+"/jquery-1.11.3.min.js'>"+"</script>");
        sb.append("<script src='"+jsResourcePath+"/echarts-5.4.2.min.js'>"+"</script>");
        sb.append("<script src='"+jsResourcePath+"/echarts-wordcloud.js'>"+"</script>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        // Fixed pixel size so the engine captures exactly width×height starting at x,y.
        sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        // setColor returns a random rgb() string with each channel from 0 to 250.
        sb.append(" function setColor(){");
        sb.append("               return 'rgb(' + [");
        sb.append("                Math.round(Math.random() * 250),");
        sb.append("                        Math.round(Math.random() * 250),");
        sb.append("                        Math.round(Math.random() * 250)");
        sb.append("                ].join(',') + ')';");
        sb.append("            };");
        sb.append("var option = ");
        sb.append(optionObject.toString()+";");
        sb.append("myChart.setOption(option);");
        sb.append("</script>");
        sb.append("</html>");

        // A random UUID names each page and image, so concurrent calls never share files, unlike
        // the fixed cached name used for the default image.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = tempPath + File.separator + fileName;
        String pngPath = tempPath + File.separator + uuid.toString() + ".png";
        String resultStr = "";
        try {
            File htmlFile = new File(htmlPath);
            htmlFile.createNewFile();

            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());// 写文件
                writer.flush();
            }
            // 调用引擎函数生成图片
            // 路径中含有':'时去掉第一个字符
            if(htmlPath.contains(":")){
                // When the path contains ':' its first character is dropped from both paths:
                // /D:/tmp/u.html becomes D:/tmp/u.html before the slash normalisation below.
                htmlPath = htmlPath.substring(1,htmlPath.length());
                pngPath = pngPath.substring(1,pngPath.length());
            }
            htmlPath = htmlPath.replaceAll("\\\\","/");
            pngPath = pngPath.replaceAll("\\\\","/");
            htmlPath = htmlPath.replaceAll("//","/");
            pngPath = pngPath.replaceAll("//","/");
            // Unlike the default image, the capture offset comes from the caller's x and y.
            int result = engine.Er_ExportPluginImage(htmlPath , x , y , width , height , pngPath);

            if(result == 0){
                // 生成图片成功
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            }else{
                // 生成图片失败
                resultStr = "error";
            }
            // 删除刚才创建的html文件
            if (htmlFile.exists()) {
                // Both temporary files are deleted once the PNG has been read into Base64, so
                // nothing is left behind in the temp folder.
                htmlFile.delete();
            }

            File pngFile = new File(pngPath);
            // 删除刚才创建的png文件
            if (pngFile.exists()) {
                pngFile.delete();
            }
        } catch (Exception e) {
            // Any exception, including a failed read of the PNG, returns the same error marker as
            // a failed render.
            resultStr = "error";
        }
        return resultStr;

    }

    /**
     * 插件名称
     * @return 自定义插件名称
     */
    public static String getPluginName() {
        // Display name of the plugin.
        return "水平进度条";
    }

    /**
     * 获取类名称，必须和插件类名称一致
     * @return 类名称
     */
    public static String getClassName() {
        // The same text also names the cached Progress.html and Progress.png in the temp folder.
        return "Progress";
    }

    public static void main(String [] args){

    }

    public static String getMixedOption(String option){
        // Re-serializes the option through fastjson, normalising it to JSON text such as a
        // JavaScript-literal option would not be.
        JSONObject optionJson = JSONObject.parseObject(option);
        return optionJson.toString();
    }

    private static String escapeJs(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '<': out.append("\\u003c"); break;
                case '>': out.append("\\u003e"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static String regionLinkJs(String s) {
        // Everything is escaped first, then the three params fields are unescaped: \' +
        // params.name + \' turns back into ' + params.name + ', which ends the literal,
        // concatenates the clicked value and reopens the literal.
        String r = escapeJs(s);
        String[] fields = {"name", "seriesName", "value"};
        for (String f : fields) {
            r = r.replace("\\' + params." + f + " + \\'", "' + params." + f + " + '");
        }
        return r;
    }

    private static String jsValue(String s) {
        // Integers, decimals, true, false and null are passed through unquoted, so 12 stays 12;
        // any other text, such as _blank, becomes the quoted, escaped '_blank'.
        if (s == null || s.matches("-?\\d+(\\.\\d+)?|true|false|null")) {
            return String.valueOf(s);
        }
        return "'" + escapeJs(s) + "'";
    }

}
