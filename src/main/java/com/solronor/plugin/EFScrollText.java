/*
 * Builds a scrolling-text plugin for a report engine, producing both an HTML fragment and PNG
 * preview images. getPluginDefaultImage writes a placeholder page, has the engine render it to a
 * PNG, and returns the image as base64 in a state map. On later calls it reuses the PNG it left
 * behind. generatePluginHtml writes the dom/css/js/script JSON into a ".plugin" file.
 * generatePluginPng renders a full page built from the same option keys into an export folder and
 * deletes both temporary files afterwards. containerCss, contentCss and escapeHtml are shared by
 * both builders, and the static engine reference is the only shared state.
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
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * All members are static; failures come back as a "failed" state, a return code of 1 or the string
 * "error" rather than as exceptions, except where parsing happens outside a try block.
 */
public class EFScrollText {

    /**
     * Both image methods treat a return value of 0 from Er_ExportPluginImage as success; any other
     * value counts as failure.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * 获得插件空白图片
     * @param path 图片所在的路径
     */
    public static Map<String,String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption) {

        // The "state" key is set on every path; "imageCode" and "option" are added only when it is
        // "success".
        Map<String,String> results = new HashMap<>();

        try{

            // The option returned with the image is this generated default, not anything the
            // caller supplied.
            String option = generateDefaultOption();
            JSONObject optionJSON = JSONObject.parseObject(option);

            String clazzName = getClassName();

            //获得平台参数
            JSONObject json = JSONObject.parseObject(platformOption);

            // platformOption must be JSON text; if it cannot be parsed, the exception is caught
            // below and the state becomes "failed".
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");

            String jsResourceHttp = websiteName + jsResourcePath;

            String fileName = clazzName + ".html";

            // Both names are fixed by getClassName, giving "EFScrollText.html" and
            // "EFScrollText.png" inside path.
            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName + ".png";

            File pngFile = new File(pngPath);

            // Once the PNG exists it is returned as is, so width and height have no effect on the
            // image from then on.
            if(pngFile.exists()){

                String base64Code = FileToBase64.encodeBase64File(pngPath);

                results.put("state","success");
                results.put("imageCode",base64Code);
                results.put("option",option);

            }else {

                File htmlFile = new File(htmlPath);
                // createNewFile returns false for an existing file, but the stream opened below
                // still overwrites its content.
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
                sb.append("</head>");
                sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
                sb.append("<body style='margin:0px;padding:0px;'>");
                // The box takes the requested pixel size and centres the fixed label text inside
                // it.
                sb.append("<div id='main' class='ui form'  style='width:" + width + "px;height:" + height + "px;display:flex;justify-content:center;align-items:center;'>");
                sb.append("走马灯插件");
                sb.append("</div>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("</script>");
                sb.append("</html>");

                // UTF-8 is given explicitly so the bytes match the page's meta charset and the
                // Chinese label survives on any platform default.
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }

                // Backslashes are turned into slashes and then one pass collapses double slashes,
                // so "C:\tmp\\a.png" becomes "C:/tmp/a.png", while "a///b" only shrinks to "a//b".
                htmlPath = htmlPath.replaceAll("\\\\","/");
                pngPath = pngPath.replaceAll("\\\\","/");
                htmlPath = htmlPath.replaceAll("//","/");
                pngPath = pngPath.replaceAll("//","/");


                // The page is rendered from origin 0,0 at the requested size. On success the PNG
                // stays in place and becomes the cache checked above.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);

                if(result == 0){

                    String base64Code = FileToBase64.encodeBase64File(pngPath);

                    results.put("state","success");
                    results.put("imageCode",base64Code);
                    results.put("option",option);

                }else {

                    results.put("state","failed");

                }

                // The HTML is removed whether or not rendering succeeded; only the PNG is kept.
                if (htmlFile.exists()) {
                    htmlFile.delete();
                }
            }

        }catch (Exception e){

            // This overwrites any state already put, so a late failure never reports success.
            results.put("state","failed");
            e.printStackTrace();
        }

        return results;
    }

    /**
     * 根据混合数据和混合参数获得混合图片
     * @param option 混合参数
     * @param realData 混合数据
     * @return 返回新option
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {

        // No rendering happens here; the method only returns the PNG that getPluginDefaultImage
        // cached under tempPath.
        Map<String,String> results = new HashMap<>();

        try {

            // These parses act only as checks: invalid JSON in option or platformOption throws and
            // ends in "failed".
            JSONObject.parseObject(option);
            JSONObject.parseObject(option);
            JSONObject.parseObject(platformOption);

            String clazzName = getClassName();

            String pngPath = tempPath + File.separator + clazzName + ".png";
            File pngFile = new File(pngPath);
            if(pngFile.exists()){

                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state","success");
                results.put("imageCode",base64Code);
                JSONObject optionJSON = JSONObject.parseObject(option);
                JSONObject realDataJSON = JSONObject.parseObject(realData);
                // The returned option is realData re-serialised by fastjson, so "{'text':'hi'}"
                // comes back as {"text":"hi"}.
                results.put("option",realDataJSON.toString());

            }else{

                results.put("state","failed");

            }

        } catch (Exception e) {
            // Unlike the default-image method, the exception is dropped without a stack trace.
            results.put("state","failed");
        }

        return results;
    }

    /**
     * 生成默认的参数
     */
    public static String generateDefaultOption(){

        // fastjson accepts the single-quoted form. Only "url" is present, so the text, color, size
        // and speed keys read elsewhere come back null for this option.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("'url':''");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Returns 0 after writing the file and 1 if file creation or writing fails. option and
     * reportInfo are parsed outside the try block, so invalid JSON throws to the caller.
     */
    public static int generatePluginHtml(String jsResourcePath,String option,int width, int height, String path, String reportInfo){
        StringBuffer sb = new StringBuffer();

        JSONObject optionObj = JSONObject.parseObject(option);
        boolean flag = true;

        String text = optionObj.getString("text");
        String bgColor = optionObj.getString("bgColor");
        String fontColor = optionObj.getString("fontColor");
        String fontSize = optionObj.getString("fontSize");
        String speed = optionObj.getString("speed");

        // Every ".html" in the path is replaced, so "/r/a.html" is written as "/r/a.plugin".
        path = path.replace(".html",".plugin");

        StringBuffer cssBuffer = new StringBuffer();
        StringBuffer domBuffer = new StringBuffer();
        StringBuffer jsBuffer = new StringBuffer();
        StringBuffer scriptBuffer = new StringBuffer();

        // Both lists stay empty and are stored as the text "[]".
        JSONArray jsArray = new JSONArray();
        JSONArray cssArray = new JSONArray();

        //拼接js
        jsBuffer.append(jsArray.toString());
        cssBuffer.append(cssArray.toString());

        // A random number gives each rendered container its own id, "main_<n>", so several
        // instances on one page do not clash. Negative values are flipped to avoid a minus sign in
        // the id.
        Random random = new Random();
        long time = random.nextLong();
        if(time<0){
            time = 0 - time;
        }

        String containerCss = containerCss(bgColor);
        String contentCss = contentCss(speed, fontColor, fontSize);

        domBuffer.append("<div id='main_"+time+"' class='ui form' style='" + containerCss + "'>");
        // The text is escaped before insertion, so "a<b" appears as "a&lt;b".
        domBuffer.append("<div style='" + contentCss + "'>"+escapeHtml(text)+"</div>");
        domBuffer.append("</div>");

        //处理平台信息
        JSONObject reportInfoJson = JSONObject.parseObject(reportInfo);
        //------输出插件相关信息------
        JSONObject pluginInfo = new JSONObject();
        // The file holds one JSON object with dom, css, js and script keys. Here script is always
        // an empty string.
        pluginInfo.put("dom",domBuffer.toString());
        pluginInfo.put("css",cssBuffer.toString());
        pluginInfo.put("js",jsBuffer.toString());
        pluginInfo.put("script",scriptBuffer.toString());

        File file = new File(path);

        try {
            // FileOutputStream truncates an existing file, so the new content replaces the old
            // entirely.
            if(!file.exists()){
                file.createNewFile();
            }

            try (Writer writer = new BufferedWriter(
                    new OutputStreamWriter(
                            new FileOutputStream(file),"UTF-8"))) {
                writer.write(pluginInfo.toString());
                writer.flush();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static String generatePluginPng(String jsResourcePath,String option, int width, int height, String tempPath, int x, int y, String pathId){
        // The result is the base64 image, or "error" when rendering or file handling inside the
        // try fails. JSON parsing and path building happen before the try, so their exceptions
        // reach the caller.
        String resultStr = null;

        JSONObject optionObj = JSONObject.parseObject(option);
        StringBuffer sb = new StringBuffer();
        // The same keys and markup as the dom that generatePluginHtml writes.
        String containerCss = containerCss(optionObj.getString("bgColor"));
        // A null option value prints as "null" in the CSS, because escapeHtml returns null
        // unchanged.
        String contentCss = contentCss(optionObj.getString("speed"), optionObj.getString("fontColor"), optionObj.getString("fontSize"));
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
        // jsResourcePath is used as given here, whereas the default-image method prefixes it with
        // websiteName.
        sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='" + jsResourcePath + "/semantic/semantic.min.js'></script>");
        sb.append("<link rel='stylesheet' href='" + jsResourcePath + "/semantic/css/semantic.min.css'>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        // The outer box has a fixed pixel size, and the inner container fills it at 100%.
        sb.append("<div id='main' style='"+"width:"+width+"px;height:"+height+"px;"+"'>");
        sb.append("<div class='ui form' style='" + containerCss + "'>");
        sb.append("<div style='" + contentCss + "'>"+escapeHtml(optionObj.getString("text"))+"</div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("<script type='text/javascript'>");
        sb.append("$(document).ready(function(){");
        // When both sizes are non-zero, the page resizes #main at load time to the ow and oh
        // attributes of the frame element it is shown in.
        if(width!=0 && height!=0){
            sb.append("$('#main').css('width',$(window.frameElement).attr('ow'));");
            sb.append("$('#main').css('height',$(window.frameElement).attr('oh'));");
            sb.append("$('#but').css('width',$(window.frameElement).attr('ow'));");
            sb.append("$('#but').css('height',$(window.frameElement).attr('oh'));");
        }
        sb.append("})");
        sb.append("</script>");
        sb.append("</html>");

        // The export folder is three levels above tempPath's own name.
        // "/srv/efrs/WEB-INF/classes/temp" resolves to "/srv/efrs/export/<pathId>". A shallower
        // tempPath makes getParentFile return null and throw here.
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();
        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";
        String exportIdPath = exportPath + File.separator + pathId;

        // A random UUID keeps concurrent renders from sharing file names, unlike the fixed names
        // in getPluginDefaultImage.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";

        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";

        try{

            File htmlFile = new File(htmlPath);

            // createNewFile throws if export/<pathId> does not already exist; that case ends in
            // "error".
            htmlFile.createNewFile();

            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }

            htmlPath = htmlPath.replaceAll("\\\\","/");
            pngPath = pngPath.replaceAll("\\\\","/");
            htmlPath = htmlPath.replaceAll("//","/");
            pngPath = pngPath.replaceAll("//","/");
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);

            if(result == 0){
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            }else {
                resultStr = "error";
            }

            // Both temporary files are removed, so the image survives only as the returned base64
            // string.
            if (htmlFile.exists()) {
                htmlFile.delete();
            }

            File pngFile = new File(pngPath);
            if(pngFile.exists()){
                pngFile.delete();
            }

        }catch (Exception e){
            resultStr = "error";
        }

        return resultStr;
    }

    public static String getPluginName(){
        // This is the same text that the default placeholder page shows.
        return "走马灯插件";
    }

    /**
     * Escapes the five HTML-special characters, so "a<'b" becomes "a&lt;&#39;b". Null is returned
     * unchanged and then concatenates as the text "null".
     */
    // Option values are escaped because they go inside a single-quoted style attribute.
    private static String containerCss(String bgColor) {
        // nowrap and overflow:hidden keep the text on one clipped line; "#fff" becomes
        // "background:#fff;".
        return "width:100%;height:100%;overflow:hidden;white-space:nowrap;background:"+escapeHtml(bgColor)+";padding:10px 0;";
    }

    private static String contentCss(String speed, String fontColor, String fontSize) {
        // padding-left:100% starts the text just beyond the right edge before the marquee
        // animation moves it. speed "10" and fontSize "16" give "marquee 10s" and
        // "font-size:16px".
        return "width:100%;height:100%;display:flex;justify-content:center;align-items:center;padding-left:100%;animation:marquee " + escapeHtml(speed) + "s linear infinite;color:"+escapeHtml(fontColor)+";font-size:"+escapeHtml(fontSize)+"px;";
    }

    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        // The capacity is only a starting size; the builder grows when entities lengthen the text.
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each character is handled on its own, so existing entities are escaped again:
            // "&amp;" becomes "&amp;amp;".
            switch (c) {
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

    public static String getClassName(){
        // This fixed name decides the cached HTML and PNG file names used by both image methods.
        return "EFScrollText";
    }

    public static void main(String[] args) {
        // Prints the default option text.
        System.out.println(generateDefaultOption());
    }

    public static String getMixedOption(String option) {
        // The option is returned exactly as given, with no merging or parsing.
        return option;
    }
}
