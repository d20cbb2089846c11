/*
 * Builds a date/time picker plugin for the report engine. It writes HTML pages that load layui and
 * Semantic UI resources and has the native engine render them to PNG, returning the image as
 * Base64 in a result map or string. It also writes a JSON plugin descriptor (dom, css, js, script)
 * that the page embeds at run time. generatePluginHtml reads the style settings from the option's
 * saveJson and places the hyperlink and region-repaint actions inside the laydate done callback.
 * The only shared state is the static engine reference. The default-image method caches its PNG
 * under the class name, and getPluginMixedImage reads that same cached file.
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
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class EFTimePicker{
    /**
     * Native rendering engine used by getPluginDefaultImage and generatePluginPng to turn a
     * temporary HTML page into a PNG file.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * <p>获取默认图片</p>
     *
     * @param width  图片宽度
     * @param height 图片高度
     * @param path   图片生成位置
     * @param flag   预留参数
     * @return
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag,String platformOption) {
        // "state" is set to success or failed on every path; "imageCode" and "option" are added
        // only on success.
        Map<String, String> results = new HashMap<String, String>();
        try {
            // generateDefaultOption yields "{}", so the option returned to the caller is an empty
            // JSON object.
            String option = generateDefaultOption();
            JSONObject optionJson = JSONObject.parseObject(option);
            String clazzName = getClassName();
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String jsResourceHttp = websiteName+jsResourcePath;
            String fileName = clazzName + ".html";
            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName + ".png";
            File pngFile = new File(pngPath);
            // A PNG already present under this name is returned as is, so width and height only
            // take effect on the first render in this directory; delete the PNG to force a fresh
            // render.
            if (pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", option);
            } else {
                File htmlFile = new File(htmlPath);
                // FileOutputStream below truncates the file anyway, so an existing HTML file with
                // this name is simply overwritten.
                htmlFile.createNewFile();
                StringBuffer sb = new StringBuffer();
                sb.append("<!DOCTYPE html>");
                sb.append("<html lang='zh-cmn-Hans'>");
                sb.append("<head>");
                sb.append(" <meta charset='UTF-8'>");
                sb.append(" <meta http-equiv='pragma' content='no-cache'>");
                sb.append(" <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
                sb.append(" <meta http-equiv='expires' content='0'>");
                sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
                sb.append("        <meta name='format-detection' content='telephone=no'>");
                sb.append("        <meta name='format-detection' content='email=no'>");
                sb.append("        <meta name='format-detection' content='adress=no'>");

                sb.append("<link rel='stylesheet' href='" + jsResourceHttp + "/layui/css/layui.css' media='all'>");
                sb.append("<link rel='stylesheet' href='" + jsResourceHttp + "/semantic/css/semantic.min.css' media='all'>");

                sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
                sb.append("<script src='" + jsResourceHttp + "/layui/layui.js'></script>");
                sb.append("<script src='" + jsResourceHttp + "/semantic/semantic.js'></script>");

                sb.append("<style>");
                sb.append("        html, body {");
                sb.append("    width: 100%;");
                sb.append("    border: 0px;");
                sb.append("    margin: 0px;");
                sb.append("    padding: 0px;");
                sb.append("     height: 100%;");
                sb.append(" }");
                sb.append("</style>");
                sb.append("</head>");
                sb.append("<body style='margin:0px;padding:0px;width:100%;height:100%;'>");
                sb.append("<div style='margin:0px;padding:0px;width:100%;height:100%;display:flex;justify-content: center; align-items: center;'>");
                // Static preview markup: a text input with a calendar icon; the script block below
                // is empty, so no picker is attached in the rendered image.
                sb.append("<div class='ui icon input' style='width:100%;height:100%;'>\n" +
                        "            <input type='text' id='timePicker' name='operationType' class='ef-input' placeholder='请输入时间'>\n" +
                        "            <i class='calendar alternate outline icon'></i>\n" +
                        "        </div>");
                sb.append("</div>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("</script>");
                sb.append("</html>");
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }
                // Normalises separators for the engine: backslashes become slashes, then doubled
                // slashes collapse, e.g. "C:\tmp\\a.html" becomes "C:/tmp//a.html" and then
                // "C:/tmp/a.html".
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");
                // Renders the page from origin 0,0 at width by height into pngPath; a return of 0
                // means success and any other value is reported as failed.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
                if (result == 0) {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    results.put("state", "failed");
                }
                // The HTML file is temporary and is removed whether or not rendering succeeded,
                // while the PNG is kept as the cache checked above.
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
     * <p>根据mixedOption获取图片</p>
     *
     * @param option         option配置
     * @param realData       实时数据（暂不启用）
     * @param width          图片宽度
     * @param height         图片高度
     * @param tempPath       临时路径
     * @param platformOption 平台配置
     * @return
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {
        // Never renders; the outcome depends only on whether a cached PNG named after getClassName
        // exists in tempPath, and the given option is echoed back unchanged.
        Map<String, String> results = new HashMap<String, String>();
        try {
            // Malformed option or platformOption JSON throws here and ends in state failed.
            JSONObject optionJson = JSONObject.parseObject(option);
            optionJson = JSONObject.parseObject(option);
            JSONObject realDataJSON = JSONObject.parseObject(platformOption);
            String clazzName = getClassName();
            String pngPath = tempPath + File.separator + clazzName + ".png";
            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", option);
            } else {
                results.put("state", "failed");
            }
        } catch (Exception e) {
            results.put("state", "failed");
        }
        return results;
    }

    /**
     * 日期插件
     *
     * @return
     */
    public static String generateDefaultOption() {
        // Produces "{}"; an option built from it has no saveJson, so generatePluginHtml would take
        // its default-style branch.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Plugin方式生成
     *
     * @param jsResourcePath
     * @param option
     * @param width
     * @param height
     * @param path
     * @return
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
        StringBuffer sb = new StringBuffer();

        // The descriptor is written next to the expected .html target with a .plugin extension,
        // e.g. "/out/r1.html" becomes "/out/r1.plugin"; every ".html" occurrence in the path is
        // replaced.
        path = path.replace(".html", ".plugin");

        String height_ = "";
        String type_ = "yyyyMMdd";
        String format_ = "1";
        String borderColor_ = "#22242626";
        String backColor_  = "#ffffff";
        String textColor_ = "#000000de";
        String fontSize_ = "14";

        String css_ = "";

        String typeF = "";
        String formatF = "";

        JSONObject optionJ = JSONObject.parseObject(option);

        JSONObject optionJson = optionJ.getJSONObject("saveJson");
        // Without saveJson all seven style values fall back to fixed defaults; with it each value
        // is read as stored, and type and format must be present because equals is called on them
        // below.
        if(optionJson == null){
            height_ = "30";
            type_ = "yyyyMMdd";
            format_ = "1";
            borderColor_ = "#22242626";
            backColor_  = "#ffffff";
            textColor_ = "#000000de";
            fontSize_ = "14";
        }else{
            height_ = optionJson.getString("height");
            type_ = optionJson.getString("type");
            format_ = optionJson.getString("format");
            borderColor_ = optionJson.getString("borderColor");
            backColor_  = optionJson.getString("backColor");
            textColor_ = optionJson.getString("textColor");
            fontSize_ = optionJson.getString("fontSize");
        }

        // Example with defaults: "height:30px;font-size:14px;border:1px solid
        // #22242626;background-color:#ffffff;color:#000000de;".
        css_ = "height:"+height_+"px;";
        css_ += "font-size:"+fontSize_+"px;";
        css_ += "border:1px solid "+borderColor_+";";
        css_ += "background-color:"+backColor_+";";
        css_ += "color:"+textColor_+";";

        // type selects the laydate mode (yyyyMM is month, yyyyMMdd is date, anything else is
        // datetime). format "1" gives the compact pattern, "2" uses dashes, and any other value
        // uses slashes. For example, yyyyMMdd with format "2" gives date and yyyy-MM-dd.
        if(type_.equals("yyyyMM")){
            typeF = "month";
            if(format_.equals("1")){
                formatF = "yyyyMM";
            }else if(format_.equals("2")){
                formatF = "yyyy-MM";
            }else{
                formatF = "yyyy/MM";
            }
        }else if(type_.equals("yyyyMMdd")){
            typeF = "date";
            if(format_.equals("1")){
                formatF = "yyyyMMdd";
            }else if(format_.equals("2")){
                formatF = "yyyy-MM-dd";
            }else{
                formatF = "yyyy/MM/dd";
            }
        }else{
            typeF = "datetime";
            if(format_.equals("1")){
                formatF = "yyyyMMdd HH:mm:ss";
            }else if(format_.equals("2")){
                formatF = "yyyy-MM-dd HH:mm:ss";
            }else{
                formatF = "yyyy/MM/dd HH:mm:ss";
            }
        }

        // These become the descriptor fields: css and js hold JSON arrays of resource URLs, dom
        // holds markup and script holds code run by the host page.
        StringBuffer cssBuffer = new StringBuffer();
        StringBuffer domBuffer = new StringBuffer();
        StringBuffer jsBuffer = new StringBuffer();
        StringBuffer scriptBuffer = new StringBuffer();

        JSONArray jsArray = new JSONArray();
        JSONArray cssArray = new JSONArray();

        // Here jsResourcePath is the whole URL prefix, with no websiteName in front as in
        // getPluginDefaultImage.
        cssArray.add(jsResourcePath+"/layui/css/layui.css");
        cssArray.add(jsResourcePath+"/semantic/css/semantic.min.css");
        cssBuffer.append(cssArray.toString());


        jsArray.add(jsResourcePath+"/jquery-1.11.3.min.js");
        jsArray.add(jsResourcePath+"/layui/layui.js");
        jsArray.add(jsResourcePath+"/semantic/semantic.min.js");
        jsBuffer.append(jsArray.toString());

        // A random UUID serves as a suffix that ties the input id to the laydate
        // elem selector below. Both must use the same value.
        String uuid = UUID.randomUUID().toString();

        // The input sits at the top of its cell (flex-start), while the preview image centres it.
        domBuffer.append("<div style='margin:0px;padding:0px;width:100%;height:100%;display:flex;justify-content: center; align-items: flex-start;'>");
        domBuffer.append("<div class='ui icon input' style='width:100%;height:100%;'>");
        // css_ goes through htmlAttr because it sits inside a single-quoted style attribute, so a
        // quote in a configured colour cannot end the attribute.
        domBuffer.append("<input type='text' id='timePicker_"+uuid+"' style='"+htmlAttr(css_)+"' class='ef-input' placeholder='请输入时间'>");
        domBuffer.append("</div>");
        domBuffer.append("</div>");

        // Opens layui.use, laydate.render and the done callback, and leaves the callback body
        // open; the hyperlink and region code appended next runs inside done, where area is the
        // formatted picked value. The picker starts at the current time.
        scriptBuffer.append(" layui.use(['laydate'], function () {" +
                "var $ = layui.jquery," +
                "form = layui.form," +
                "laydate = layui.laydate;" +
                "laydate.render({" +
                "elem: '#timePicker_"+uuid+"',"+
                "type: '"+typeF+"'," +
                "format: '"+formatF+"',"+
                "value: new Date(),done:function(area,date,endDate){console.log('change');"
        );


        // reportInfo must be a JSON object; hyperLink holds a JSON array as a string, and only its
        // first element is turned into a link.
        JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
        String hyperLink = reportInfoObj.getString("hyperLink");
        JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
        if(hyperLinkArray != null && !hyperLinkArray.isEmpty()){
            scriptBuffer.append("var hyperLinkArray = [];");
            scriptBuffer.append("var obj = {};");
            scriptBuffer.append("var paramExpression ;");
            JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
            Set<String> keySet = hyperLinkObj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                String value = hyperLinkObj.getString(key);
                // OpterationType and WindowStyle go through jsLiteral, so values like "2" or
                // "true" appear as bare JS literals; every other key is emitted as a quoted
                // string.
                if("OpterationType".equals(key) || "WindowStyle".equals(key)){
                    scriptBuffer.append("obj[" + jsString(key) + "]=" + jsLiteral(value) + ";");
                }else{
                    scriptBuffer.append("obj[" + jsString(key) + "]=" + jsString(String.valueOf(value)) + ";");
                }
                // Params is also copied into paramExpression, which the browser code below
                // rewrites with the picked value.
                if(key.equals("Params")){
                    scriptBuffer.append("paramExpression = " + jsString(String.valueOf(value)) + ";");
                }
            }
            scriptBuffer.append("hyperLinkArray.push(obj);");
            // At run time Params is split on ';' and the loop stops before the last piece, which
            // is empty after a trailing ';'. Values CATEGORY, SERIES and VALUE become the picked
            // area; CONTROLVALUE, XAXIS and YAXIS are dropped; others are kept. For example,
            // "p=CATEGORY;q=abc;" with area X gives "p=X;q=abc;".
            scriptBuffer.append("var changeParam='';var hyperParam = paramExpression;var hyperParams = hyperParam.split(';');" +
                    " for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  " +
                    "if(value == 'CATEGORY'){     changeParam += (key + '=' + area + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + area + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + area + ';')  }else if(value == 'CONTROLVALUE'){  }  " +
                    "else if(value == 'XAXIS'){  }  else if(value == 'YAXIS'){  }  else{ changeParam += (key + '=' + value + ';') }}" +
                    "hyperLinkArray[0].Params = changeParam;" +
                    "Link.Fn.hyperlink(hyperLinkArray);");
        }


        // When repaintRegions is absent or null no region link is added; when present it must
        // carry Params, since that string is split below.
        String repaintRegions = reportInfoObj.getString("repaintRegions");
        JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
        if(repaintRegionsObj != null) {
            String repaintRegionsParams = repaintRegionsObj.getString("Params");
            // The picked value exists only in the browser, so this random marker stands where it
            // will go while the parameters are rewritten here in Java.
            String areaMarker = UUID.randomUUID().toString();
            StringBuffer echartSb = new StringBuffer();
            String paramStrs[] = repaintRegionsParams.split(";");
            for (int i = 0; i < paramStrs.length; i++) {
                String paramStr = paramStrs[i];
                // The -1 limit keeps empty fields; pieces without '=' (such as the empty piece
                // after a final ';') are skipped.
                String paramStrs_[] = paramStr.split("=", -1);
                if (paramStrs_.length < 2) {
                    continue;
                }
                // The right-hand side decides the handling: the four special names become the
                // marker, X-AXIS and Y-AXIS are dropped, and other values lose their single
                // quotes. For example, "a=CATEGORY;b='x';c=X-AXIS" gives "a=M;b=x;" with M the
                // marker.
                String key = paramStrs_[1];
                if ("CATEGORY".equals(key)) {
                    String echartParam = paramStrs_[0] + "=" + areaMarker + ";";
                    echartSb.append(echartParam);
                } else if ("SERIES".equals(key)) {
                    String echartParam = paramStrs_[0] + "=" + areaMarker + ";";
                    echartSb.append(echartParam);
                } else if ("VALUE".equals(key)) {
                    String echartParam = paramStrs_[0] + "=" + areaMarker + ";";
                    echartSb.append(echartParam);
                } else if ("CONTROLVALUE".equals(key)) {
                    String echartParam = paramStrs_[0] + "=" + areaMarker + ";";
                    echartSb.append(echartParam);
                } else if ("X-AXIS".equals(key)) {
                } else if ("Y-AXIS".equals(key)) {
                } else {
                    String val = paramStrs_[1].replaceAll("'", "");
                    String echartParam = paramStrs_[0] + "=" + val + ";";
                    echartSb.append(echartParam);
                }
            }

            // Puts the rewritten Params back and stores the region as an object, so getString
            // below serialises the whole region to JSON text containing the marker.
            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params", echartSb.toString());
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions", repaintRegionsObj);
            // The split on the quoted marker with -1 keeps a trailing empty piece, so n markers
            // always give n+1 parts. Each part is quoted by jsString and joined with " + area + ",
            // e.g. parts A and B give "A" + area + "B", which rebuilds the JSON in the browser
            // with the picked value.
            String[] regionParts = reportInfoObj.getString("repaintRegions").split(Pattern.quote(areaMarker), -1);
            StringBuilder regionExpr = new StringBuilder();
            for (int i = 0; i < regionParts.length; i++) {
                if (i > 0) {
                    regionExpr.append(" + area + ");
                }
                regionExpr.append(jsString(regionParts[i]));
            }
            scriptBuffer.append("Link.Fn.regionLink(this,45," + regionExpr.toString() + ",'sheet1')");
        }

        // Closes the done function, the render options and call, and the layui.use callback and
        // call, in that order.
        scriptBuffer.append("}});});");

        // css and js hold JSON array text as string values, so the host parses them a second time.
        JSONObject pluginInfo = new JSONObject();
        pluginInfo.put("dom",domBuffer.toString());
        pluginInfo.put("css",cssBuffer.toString());
        pluginInfo.put("js",jsBuffer.toString());
        pluginInfo.put("script",scriptBuffer.toString());


        // The descriptor is written as UTF-8 and replaces any earlier content; the method returns
        // 0 on success and 1 on any I/O failure.
        File file = new File(path);
        try {
            if(!file.exists()){
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(pluginInfo.toString());
                fileWriter.flush();
            }
        }catch(Exception e){
            e.printStackTrace();
            return 1;
        }
        return 0;
    }

    /**
     * Png生成
     *
     * @param jsResourcePath
     * @param option
     * @param width
     * @param height
     * @param tempPath
     * @param x
     * @param y
     * @return
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath, int x, int y,String pathId) {
        // The output depends only on jsResourcePath, width, height and tempPath; parsing option
        // sits outside the try, so malformed option JSON throws to the caller instead of returning
        // "error".
        String resultStr = null;
        JSONObject optionJson = JSONObject.parseObject(option);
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
        sb.append("<script src='" + jsResourcePath + "/echarts-4.1.0.min.js'></script>");
        sb.append("<style>");
        sb.append("        html, body {");
        sb.append("    width: 100%;");
        sb.append("    border: 0px;");
        sb.append("    margin: 0px;");
        sb.append("    padding: 0px;");
        sb.append("     height: 100%;");
        sb.append("     background-color: transparent;");
        sb.append(" }");
        sb.append("</style>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<script type='text/javascript'>");
        sb.append("$(document).ready(function(){");
        sb.append("})");
        sb.append("</script>");
        sb.append("</html>");
        // A random file name per call keeps concurrent renders in the same tempPath apart.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = tempPath + File.separator + fileName;
        String pngPath = tempPath + File.separator + uuid.toString() + ".png";
        try {
            File htmlFile = new File(htmlPath);
            htmlFile.createNewFile();
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }
            // When the path contains ':' its first character is dropped, e.g. "/D:/tmp/u.html"
            // becomes "D:/tmp/u.html".
            if (htmlPath.contains(":")) {
                htmlPath = htmlPath.substring(1, htmlPath.length());
                pngPath = pngPath.substring(1, pngPath.length());
            }

            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");
            int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);

            // Returns the Base64 text, or "error" for a nonzero engine result; unlike the default
            // image, the PNG is deleted afterwards, so nothing is cached.
            if (result == 0) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            } else {
                resultStr = "error";
            }


            if (htmlFile.exists()) {
                htmlFile.delete();
            }
            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                pngFile.delete();
            }
        } catch (Exception e) {
            // Any exception in writing, rendering or encoding gives the same "error" result as a
            // failed render.
            resultStr = "error";
        }

        return resultStr;
    }

    /**
     * <p>插件名称在option工具中显示</p>
     *
     * @return
     */
    public static String getPluginName() {
        return "日期选择插件";
    }

    /**
     * <p>插件类名</p>
     *
     * @return
     */
    public static String getClassName() {
        // Also the base name of the cached PNG used by both image methods, so changing it makes
        // earlier cached images unused.
        return "EFTimePicker";
    }

    /**
     * Prints the default option, which is "{}".
     */
    public static void main(String[] args) {
        System.out.println(generateDefaultOption());
    }

    public static String getMixedOption(String option) {
        // Passes the option back as given, with no merging.
        return option;
    }

    /**
     * fastjson encodes the text as a double-quoted JS string with escapes, and "</" becomes "<\/"
     * so the value cannot close an enclosing script element, e.g. a</b gives "a<\/b".
     */
    private static String jsString(String s) {
        return JSON.toJSONString(s).replace("</", "<\\/");
    }

    private static String jsLiteral(String value) {
        // null, "true" and "false" go out verbatim (null as the text null); anything BigDecimal
        // accepts is emitted trimmed and unquoted, e.g. " 12.5 " gives 12.5; everything else is
        // quoted by jsString.
        if (value == null || "true".equals(value) || "false".equals(value)) {
            return String.valueOf(value);
        }
        try {
            new BigDecimal(value.trim());
            return value.trim();
        } catch (NumberFormatException e) {
            return jsString(value);
        }
    }

    private static String htmlAttr(String s) {
        // '&' is replaced first so the entities added by the later replacements are not escaped
        // again, e.g. a'b gives a&#39;b.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
