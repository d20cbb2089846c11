/*
 * Static helpers for a date-and-time display plugin, all rendering through one shared report
 * engine instance. Preview images come from a PNG named after getClassName: if it already sits in
 * the given folder it is reused, otherwise a standalone clock page is written there and the engine
 * turns it into that PNG. getPluginMixedImage only reads that same cached PNG and never renders.
 * generatePluginHtml writes a JSON fragment (markup, style list, script list, inline script) for
 * embedding the clock in a report. generatePluginPng builds an ECharts page from comma-separated
 * node and value lists, renders it, and returns only the Base64 text.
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
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class EFDateAndTime {

    /**
     * Single engine shared by every method here; getPluginDefaultImage and generatePluginPng use
     * its Er_ExportPluginImage, whose zero return is treated as success, after which the PNG at
     * the output path is read back.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * 获取生成的默认图片
     * @return 返回option 和图片的base64编码
     */
    public static Map<String,String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption){
        // Every path sets "state" to "success" or "failed"; "imageCode" and "option" are added
        // only on success, so callers must check state before reading them.
        Map<String,String> results = new HashMap<>();
        try{
            // The default option is built before any file work, so a success result always carries
            // it unchanged.
            String option = generateDefaultOption();
            String clazzName = getClassName();
            //得到插件的图片
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String jsResourceHttp = websiteName + jsResourcePath;
            //先生成HTML 然后根据HTML得到图片base64编码
            String fileName = clazzName + ".html";
            // With path "/tmp/plugins" the files are "/tmp/plugins/EFDateAndTime.html" and ".png",
            // so all calls sharing a folder share one cached image.
            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName + ".png";
            File pngFile = new File(pngPath);
            //如果图片已经存在，那么下次直接使用存在的图片
            if(pngFile.exists()){
                String base64Code= FileToBase64.encodeBase64File(pngPath);
                results.put("state","success");
                results.put("imageCode",base64Code);
                results.put("option",option);
            }else { //图标不存在的时候，需要重新生成图片
                //新建HTML文件
                File htmlFile = new File(htmlPath);
                htmlFile.createNewFile();
                //拼接静态html
                //样式
                String style = "<style>\n" +
                        "        * {\n" +
                        "            padding: 0;\n" +
                        "            margin: 0;\n" +
                        "            box-sizing: border-box;\n" +
                        "        }\n" +
                        " \n" +
                        "        body {\n" +
                        "            background: #333;\n" +
                        "        }\n" +
                        "        .clock {\n" +
                        "            width: "+width+"px;\n" +
                        "            height: "+height+"px;\n" +
                        "            background: #000000;\n" +
                        "            margin: 0 auto;\n" +
                        "            display: flex;\n" +
                        "            justify-content: center;\n" +
                        "            align-items: center;\n" +
                        "            flex-wrap:wrap;\n" +
                        "        }\n" +
                        "        #clockTime{\n" +
                        "            font-size: 100px;\n" +
                        "            font-weight: bold;\n" +
                        "            color: #f7c08a;\n" +
                        "        }\n" +
                        "        #clickDate{\n" +
                        "            font-size: 30px;\n" +
                        "            color: #ff2d51;\n" +
                        "        }\n" +
                        "    </style>\n\n";
                //脚本
                String script = "<script>\n" +
                        " \n" +
                        "        showDateTime();\n" +
                        "        //开启一个定时器，让网页上的时间能自动更新\n" +
                        "        var timer = setInterval(showDateTime,1000);\n" +
                        "        //搞起\n" +
                        "        function showDateTime() {\n" +
                        "            var date = new Date();            //获取当前日期\n" +
                        "            var years = date.getFullYear();\n" +
                        "            var months = date.getMonth()\n" +
                        "            var days = date.getDate();\n" +
                        " \n" +
                        "            // 获取当前时间\n" +
                        "            var hour = date.getHours();\n" +
                        "            var minute = date.getMinutes();\n" +
                        "            var second = date.getSeconds();\n" +
                        " \n" +
                        "            //设定一个字符串\n" +
                        "            var showTime = '';\n" +
                        "            //把时间按特定格式显示\n" +
                        "            showTime = hour + \":\" + minute + \":\" + second;\n" +
                        "            showDate = years + \"年\" + (months+1) + \"月\" + days + \"日\"\n" +
                        "           //将时间显示到页面\n" +
                        "            document.getElementById(\"clockTime\").innerHTML=showTime;\n" +
                        "            document.getElementById(\"clickDate\").innerHTML = showDate\n" +
                        "        }\n" +
                        " \n" +
                        "    </script>\n";
                //body
                StringBuilder sb = new StringBuilder("<!DOCTYPE html>")
                        .append("<html lang='zh'>")
                        .append("<head>")
                        .append("<meta charset='UTF-8'>")
                        .append("<meta http-equiv='X-UA-Compatible' content='IE=edge,chrome=1'> <meta name='viewport' content='width=device-width, initial-scale=1.0'>")
                        .append(style)
                        .append("</head>").append("<body>")
                        .append("<div class='clock'>")
                        .append("<div id='clockTime'></div>")
                        .append("<div id='clickDate'></div>")
                        .append("</div>")
                        .append("<script src='"+jsResourceHttp+"/jquery-1.11.3.min.js' type='text/javascript'></script>")
                        .append(script)
                        .append("</body>")
                        .append("</html>");
                // try-with-resources closes the file before the engine reads it, so the engine
                // sees the whole page; UTF-8 matches the page's meta charset.
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }
                // Paths reach the engine with forward slashes, e.g. "C:\tmp\EFDateAndTime.png"
                // becomes "C:/tmp/EFDateAndTime.png" and "/tmp//a.png" becomes "/tmp/a.png".
                htmlPath = htmlPath.replaceAll("\\\\","/");
                pngPath = pngPath.replaceAll("\\\\","/");
                htmlPath = htmlPath.replaceAll("//","/");
                pngPath = pngPath.replaceAll("//","/");
                //调用so库的方法，将html转换为png
                int result = engine.Er_ExportPluginImage(htmlPath,0,0,width,height,pngPath);
                if(result == 0){
                    String base64Code= FileToBase64.encodeBase64File(pngPath);
                    results.put("state","success");
                    results.put("imageCode",base64Code);
                    results.put("option",option);
                }else {
                    results.put("state","failed");
                }
                if(htmlFile.exists()){
                }
            }
        }catch (Exception e){
            //插件图片生成信息有误，不能进行安装
            results.put("state","failed");
            // Any failure in parsing, writing or encoding ends here with state "failed" and no
            // image or option.
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 获取生成的混编效果图片
     */
    public static Map<String,String> getPluginMixedImage(String option,String realData, int width, int height, String tempPath, String platformOption){
        // Succeeds only when a PNG named after getClassName already exists in tempPath; it reports
        // "failed" rather than rendering one.
        Map<String,String> results = new HashMap<>();
        try{
            // Parsing up front means malformed option or platform JSON reaches the catch and
            // yields "failed" with no stack trace printed.
            JSONObject optionJson = JSONObject.parseObject(option);
            JSONObject realDataJson = JSONObject.parseObject(option);
            JSONObject platformOptionJson = JSONObject.parseObject(platformOption);
            String clazzName = getClassName();
            String pngPath = tempPath + File.separator + clazzName + ".png";
            File pngFile = new File(pngPath);
            if(pngFile.exists()){
                String base64Code= FileToBase64.encodeBase64File(pngPath);
                results.put("state","success");
                results.put("imageCode",base64Code);
                // The returned option is the caller's option with six style keys (bg, fontColor,
                // fontSize, fontColor1, fontSize1, oneLine) overridden by the values read from
                // realData.
                JSONObject resultOptionJson = JSONObject.parseObject(option);
                JSONObject reultRealDataJson = JSONObject.parseObject(realData);
                resultOptionJson.put("bg",reultRealDataJson.get("bg"));
                resultOptionJson.put("fontColor",reultRealDataJson.get("fontColor"));
                resultOptionJson.put("fontSize",reultRealDataJson.get("fontSize"));
                resultOptionJson.put("fontColor1",reultRealDataJson.get("fontColor1"));
                resultOptionJson.put("fontSize1",reultRealDataJson.get("fontSize1"));
                resultOptionJson.put("oneLine",reultRealDataJson.get("oneLine"));
                results.put("option",resultOptionJson.toString());
            }else {
                results.put("state","failed");
            }
        }catch (Exception e){
            results.put("state","failed");
        }
        return results;
    }

    /**
     * 生成默认的参数
     */
    public static String generateDefaultOption(){
        // Quoted with single quotes; no oneLine key is set, so generatePluginHtml falls back to
        // its single-row layout for this default. bg is an eight-digit CSS color, whose last pair
        // sets alpha.
        StringBuffer sb  = new StringBuffer();
        sb.append("{");
        sb.append("'bg':" + "'#cccccc00',");
        sb.append("'fontColor':" + "'#f7c08a',");
        sb.append("'fontSize':" + 28 + ",");
        sb.append("'fontColor1':" + "'#ff2d51',");
        sb.append("'fontSize1':" + 30 );
        sb.append("}");
        return sb.toString();
    }

    /**
     * 指定插件在Html中的代码，写入同名的.plugin文件
     * @return 成功返回0，失败返回1
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo){
        // The output file is the given path with ".html" swapped for ".plugin", e.g.
        // "/r/clock.html" becomes "/r/clock.plugin"; a path without ".html" is written as is.
        path = path.replace(".html",".plugin");
        JSONObject realDataJson = JSON.parseObject(option);
        // Each style value is escaped because it is placed inside single-quoted style attributes
        // below; numeric values such as fontSize 28 come back as the string "28".
        String bg = escapeHtmlAttribute(realDataJson.getString("bg"));
        String fontColor = escapeHtmlAttribute(realDataJson.getString("fontColor"));
        String fontSize = escapeHtmlAttribute(realDataJson.getString("fontSize"));
        String fontColor1 = escapeHtmlAttribute(realDataJson.getString("fontColor1"));
        String fontSize1 = escapeHtmlAttribute(realDataJson.getString("fontSize1"));
        // oneLine is only compared, never written into the markup, so it is not escaped. When it
        // is absent, the single-row layout is used.
        String oneLine = realDataJson.getString("oneLine");
        StringBuffer cssBuffer = new StringBuffer();
        StringBuffer domBuffer = new StringBuffer();
        StringBuffer jsBuffer = new StringBuffer();
        StringBuffer scriptBuffer = new StringBuffer();
        // The js entry is a JSON array text holding one script URL, e.g. "/js" gives
        // ["/js/jquery-1.11.3.min.js"]; the css entry is always the empty array text "[]".
        JSONArray jsArray = new JSONArray();
        jsArray.add(jsResourcePath+"/jquery-1.11.3.min.js");
        jsBuffer.append(jsArray.toString());
        JSONArray cssArray = new JSONArray();
        cssBuffer.append(cssArray.toString());
        //随机数作为元素id后缀，避免同页多个插件冲突
        long pluginTime = new Random().nextLong();
        if(pluginTime < 0){
            pluginTime = 0 - pluginTime;
        }
        //生成script
        scriptBuffer.append("timer = setInterval(function(){" +
                "            var date = new Date();" +
                "            var years = date.getFullYear();" +
                "            var months = date.getMonth();" +
                "            var days = date.getDate();" +
                "            var hour = date.getHours();" +
                "            var minute = date.getMinutes();" +
                "            var second = date.getSeconds();" +
                "            var showTime = '';" +
                "            showTime = hour + ':' + (minute<10?('0'+minute):minute) + ':' + (second<10?('0'+second):second);" +
                "            showDate = years + '年' + (months+1) + '月' + days + '日';" +
                "            $('#clockTime_"+pluginTime+"').text(showTime);" +
                "            $('#clockDate_"+pluginTime+"').text(showDate);"+
                "},1000);");
        // Only the string "0" picks the two-row layout, each row height/2 pixels tall by integer
        // division (height 101 gives 50): time on top with fontColor/fontSize, date below with
        // fontColor1/fontSize1.
        if("0".equals(oneLine)){ //说明不是一行
            domBuffer.append("<div class='clock' style='width:100%;height:100%;background:"+bg+";margin:0 auto;'>" +
                    "<div id='clockTime_"+pluginTime+"' style='display: block;height:"+height / 2+"px;display: flex;line-height:1;align-items:flex-end;justify-content: center;color:"+fontColor+";font-size:"+fontSize+"px;'></div>" +
                    "<div id='clockDate_"+pluginTime+"' style='display: block;height:"+height / 2+"px;display: flex;line-height:1;align-items:flex-start;justify-content: center;color:"+fontColor1+";font-size:"+fontSize1+"px;'></div>"+
                     "</div>");
        }else { //说明是一行
            // One-row layout: date in the left 60% right-aligned, time in the right 40%
            // left-aligned; here the date takes fontColor/fontSize and the time
            // fontColor1/fontSize1, the reverse of the two-row case.
            domBuffer.append("<div class='clock' style='display:flex;width:100%;height:100%;background:"+bg+";margin:0 auto;'>" +
                    "<div id='clockDate_"+pluginTime+"' style='width:60%;height:"+height+"px;display: flex;line-height:1;align-items:center;justify-content: flex-end;padding-right:10px;color:"+fontColor+";font-size:"+fontSize+"px;'></div>" +
                    "<div id='clockTime_"+pluginTime+"' style='width:40%;height:"+height+"px;display: flex;line-height:1;align-items:center;justify-content: flex-start;color:"+fontColor1+";font-size:"+fontSize1+"px;'></div>"+
                    "</div>");
        }
        // css and js are stored as JSON array text strings, not nested arrays; dom and script are
        // plain strings.
        JSONObject pluginInfo = new JSONObject();
        pluginInfo.put("dom",domBuffer.toString());
        pluginInfo.put("css",cssBuffer.toString());
        pluginInfo.put("js",jsBuffer.toString());
        pluginInfo.put("script",scriptBuffer.toString());
        File file = new File(path);
        try{
            if(!file.exists()){
                file.createNewFile();
            }
            // FileOutputStream truncates any earlier content, so the .plugin file holds only this
            // call's JSON; any exception while creating or writing returns 1.
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
                fileWriter.write(pluginInfo.toString());
                fileWriter.flush();
            }
            return 0;
        }catch (Exception e){
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 生成插件标记队html，然后转为图片返回插件base64编码
     * @return 图片的base64编码，失败时返回"error"
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath, int x, int y, String pathId){
        // Only the rendering block below is guarded; a failure while parsing option or building
        // the chart data is thrown to the caller instead of returning "error".
        String resultStr = null;
        StringBuffer sb = new StringBuffer();
        //解析option 得到数据，然后组装成正常的option 生成图片
        JSONObject optionObject = JSONObject.parseObject(option);
        // The three lists must be stored as JSON strings; another type fails the cast, and a
        // missing key fails at split.
        String parentData = (String)optionObject.get("parentData");
        String childData = (String)optionObject.get("childData");
        String valueData = (String)optionObject.get("valueData");
        //名称
        List<String> names = new ArrayList<>();
        List<String> parentList = new ArrayList<>();
        // names collects distinct node names in first-seen order across parents then children,
        // while parentList and childList keep every entry. For parentData "A,B,A" and childData
        // "B,C,D", names is [A,B,C,D].
        String[] parentStrs = parentData.split(",");
        for(int i =0;i<parentStrs.length;i++){
            if(!names.contains(parentStrs[i])){
                names.add(parentStrs[i]);
            }
            parentList.add(parentStrs[i]);
        }
        List<String> childList = new ArrayList<>();
        String[] childStrs = childData.split(",");
        for(int i =0;i<childStrs.length;i++){
            if(!names.contains(childStrs[i])){
                names.add(childStrs[i]);
            }
            childList.add(childStrs[i]);
        }
        List<String> valueList = new ArrayList<>();
        String[] valueStrs = valueData.split(",");
        for(int i =0;i<valueStrs.length;i++){
            valueList.add(valueStrs[i]);
        }
        //组装option中的data
        JSONArray nameArray = new JSONArray();
        for(int i =0;i<names.size();i++){
            JSONObject nameObj = new JSONObject();
            nameObj.put("name",names.get(i));
            nameArray.add(nameObj);
        }
        //组装links
        JSONArray linksArray = new JSONArray();
        // Links pair entries by position, so childData and valueData need at least as many items
        // as parentData; the example above with values "1,2,3" yields A→B 1.0, B→C 2.0, A→D 3.0. A
        // non-numeric value throws NumberFormatException.
        for(int i =0;i<parentList.size();i++){
            JSONObject object = new JSONObject();
            object.put("source",parentList.get(i));
            object.put("target",childList.get(i));
            object.put("value",Double.parseDouble(valueList.get(i)));
            linksArray.add(object);
        }
        // The first element of series must be an object; its data and links are replaced by the
        // lists built above.
        JSONArray seriesArr = optionObject.getJSONArray("series");
        JSONObject seriesObj = seriesArr.getJSONObject(0);
        seriesObj.put("data",nameArray);
        seriesObj.put("links",linksArray);
        //组装结束后，关闭变种的动画
        optionObject.put("animation",false);
        Object baObject = optionObject.get("backgroundColor");
        // An object-valued backgroundColor loses its __canvasGradient key before being embedded; a
        // string color is left as is.
        if(baObject instanceof JSONObject){
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if(backColorObj != null){
                if(backColorObj.containsKey("__canvasGradient")){
                    backColorObj.remove("__canvasGradient");
                }
            }

        }
        sb.append("<!DOCTYPE html>");
        sb.append("<html lang='zh-cmn-Hans'>");
        sb.append("<head>" );
        sb.append(" <meta charset='UTF-8'>");
        sb.append("        <meta http-equiv='pragma' content='no-cache'>");
        sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
        sb.append("        <meta http-equiv='expires' content='0'>");
        sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
        sb.append("        <meta name='format-detection' content='telephone=no'>");
        sb.append("        <meta name='format-detection' content='email=no'>");
        sb.append("        <meta name='format-detection' content='adress=no'>");
        sb.append("<script src='"+jsResourcePath+"/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='"+jsResourcePath+"/echarts-4.1.0.min.js'></script>");
        sb.append("<script src='"+jsResourcePath+"/echarts-wordcloud.js'></script>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        sb.append(" function setColor(){" +
                "               return 'rgb(' + [" +
                "                Math.round(Math.random() * 250)," +
                "                        Math.round(Math.random() * 250)," +
                "                        Math.round(Math.random() * 250)" +
                "                ].join(',') + ')';" +
                "            };");
        sb.append("var option = ");
        // Turning "</" into "<\/" keeps a value containing "</script>" from closing the script
        // element early; JavaScript reads "\/" as "/".
        sb.append(optionObject.toString().replace("</", "<\\/")+";");
        sb.append("myChart.setOption(option);");
        // The function is set after the first setOption and applied by the second, giving each
        // word a random rgb color with components 0 to 250; the page's script fails if
        // series[0].textStyle.normal is absent.
        sb.append("option.series[0].textStyle.normal.color = setColor;");
        sb.append("myChart.setOption(option);");
        sb.append("</script>");
        sb.append("</html>");
        //组装新的web路径
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();
        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";
        String exportIdPath = exportPath + File.separator + pathId;
        // A fresh UUID per call keeps the HTML and PNG of concurrent calls with the same pathId
        // apart.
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
            htmlPath = htmlPath.replaceAll("\\\\","/");
            pngPath = pngPath.replaceAll("\\\\","/");
            htmlPath = htmlPath.replaceAll("//","/");
            pngPath = pngPath.replaceAll("//","/");
            //调用so库的方法，将html转换为png
            int result = engine.Er_ExportPluginImage(htmlPath,x,y,width,height,pngPath);
            if(result == 0){
                //获取转换图片的base64编码
                String base64Code= FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            }else {
                resultStr = "error";
            }
            // The HTML is deleted whether or not rendering succeeded.
            if(htmlFile.exists()){
                htmlFile.delete();
            }
            // The PNG is removed once it has been encoded. Callers get only the Base64 string.
            File pngFile = new File(pngPath);
            if(pngFile.exists()){
                pngFile.delete();
            }
        }catch (Exception e){
            resultStr = "error";
        }
        return resultStr;
    }

    /**
     * 插件的名称
     * @return
     */
    public static String getPluginName(){
        // Display name of the plugin.
        return "时间日期控件";
    }

    /**
     * 组成插件的类名
     * @return
     */
    public static String getClassName(){
        // Base name for the cached preview PNG in getPluginDefaultImage and getPluginMixedImage;
        // changing it makes existing cached images unused.
        return "EFDateAndTime";
    }

    public static void main(String[] args){
    }

    /**
     * This escapes the five characters that can break out of a quoted attribute. For example,
     * a'b<c becomes a&#39;b&lt;c. A null input returns null.
     */
    private static String escapeHtmlAttribute(String value){
        if(value == null){
            return null;
        }
        StringBuilder out = new StringBuilder(value.length());
        for(int i = 0; i < value.length(); i++){
            char c = value.charAt(i);
            switch (c){
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * 这里用来解析混编效果中的javaData 然后得到接近于前端js 可执行的option
     * @param option
     */
    public static String getMixedOption(String option){
        //这里需要自己解析，可以把整个option原封不动的返回，也可以从原来的javaData，去转成javaOption的结构，即用户自己设计的option
        //建议保持默认的，这样能尽可能的在解析的时候，做一些处理
        JSONObject optionJson = JSONObject.parseObject(option);
        // Parsing then serializing returns the option in fastjson's own JSON form; malformed input
        // throws to the caller, since nothing here catches it.
        return optionJson.toString();
    }
}
