/*
 * Builds small HTML pages that draw one styled button from a JSON option string, then either
 * writes a page to disk for embedding or renders it to PNG through the shared engine and returns
 * the image as Base64. getPluginDefaultImage renders the default option once and keeps the PNG,
 * named after getClassName, as a cache that getPluginMixedImage reads back. generatePluginHtml
 * writes a live page whose button hides listed shapes, shows a target shape and calls a link
 * function in the parent page. generatePluginPng renders a throwaway image under an export folder.
 * Every method is static and they share only the engine field.
 */
package com.solronor.plugin;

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
import java.util.UUID;

public class EFMultiSheetButton {

    /**
     * Single engine instance used by both rendering methods; Er_ExportPluginImage returning 0 is
     * taken as success and any other value as failure.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * 前台缩略图
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag , String platformOption) {
        // Every path sets "state"; "imageCode" and "option" are added only on success, so callers
        // must check state before reading them.
        Map<String, String> results = new HashMap<String, String>();
        try {
            // fastjson's default parsing accepts the single-quoted keys and values that
            // generateDefaultOption produces, so the same text serves as the returned option and
            // as the style source.
            String option = generateDefaultOption();
            JSONObject optionObj = JSONObject.parseObject(option);
            String clazzName = getClassName();
            // If platformOption is not a JSON object, the parse or the getString call fails and
            // the catch block reports state failed.
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String jsResourceHttp = websiteName + jsResourcePath;
            String fileName = clazzName + ".html";
            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName + ".png";
            File pngFile = new File(pngPath);
            // A PNG already in place is reused without re-rendering, so later calls with a
            // different width or height get the old image until that file is deleted.
            if (pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", option);
            } else {
                File htmlFile = new File(htmlPath);
                // createNewFile does nothing when the file exists; the FileOutputStream below
                // truncates it anyway. A missing parent directory makes it throw, which ends in
                // state failed.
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
                sb.append("<body style='margin:0px;padding:0px;'>");
                // The wrapper takes the exact requested size and flex-centres a fixed 80 by 30
                // pixel button, so the thumbnail does not stretch the button to the area.
                sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;display:flex;justify-content:center;align-items:center;'>");
                sb.append("<button style='width:80px;height:30px;background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>" + optionObj.getString("text") + "</button>");
                sb.append("</div>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("</script>");
                sb.append("</html>");
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }
                // Paths are normalised for the engine: backslashes become slashes, then one pass
                // collapses doubled slashes. For example "D:\\temp\\\\EFMultiSheetButton.html"
                // becomes "D:/temp//EFMultiSheetButton.html" and then
                // "D:/temp/EFMultiSheetButton.html"; a run of three slashes still leaves two.
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");
                // Renders the page region starting at offset 0,0 with the given width and height
                // into pngPath, which is then the cached file.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
                if (result == 0) {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    results.put("state", "failed");
                }
                // The HTML is removed whatever the render result, while the PNG stays as the cache
                // checked at the top of this method.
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
     * Does no rendering: succeeds only if the cached PNG named after getClassName already exists
     * in tempPath. The parse calls act as checks, since option or platformOption text that is not
     * valid JSON throws and yields state failed.
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath , String platformOption) {
        Map<String, String> results = new HashMap<String, String>();
        try {
            JSONObject.parseObject(option);
            JSONObject.parseObject(option);
            JSONObject.parseObject(platformOption);
            String pngPath = tempPath + File.separator + getClassName() + ".png";
            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                JSONObject.parseObject(option);
                // realData must hold a JSON object; anything else ends in the catch block. It is
                // re-serialised and returned as "option" in place of the incoming option.
                JSONObject realDataJSON = JSONObject.parseObject(realData);
                results.put("option", realDataJSON.toString());
            } else {
                results.put("state", "failed");
            }
        } catch (Exception e) {
            results.put("state", "failed");
        }
        return results;
    }


    /**
     * Default option used by the thumbnail and the builders below. templateName is empty, so
     * generatePluginPng falls back to the js snippet, and targetShapes is absent, so
     * generatePluginHtml emits no show or hide statements.
     */
    public static String generateDefaultOption() {
        StringBuffer sb = new StringBuffer();
        sb.append("{'text':'按钮',");
        sb.append("'backgroundColor':'#ffffff',");
        sb.append("'color':'#000000',");
        sb.append("'fontSize':'12',");
        sb.append("'fontWeight':'normal',");
        sb.append("'fontStyle':'normal',");
        sb.append("'fontFamily':'宋体',");
        sb.append("'templateName':'',");
        sb.append("'js':'window.history.back();'");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Writes the live button page to the file at path and returns 0 when written or 1 when the
     * write fails. The option and reportInfo parses run outside the try, so their exceptions reach
     * the caller instead of becoming 1.
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {

        StringBuffer sb = new StringBuffer();
        JSONObject optionObj = JSONObject.parseObject(option);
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
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'>");
        // The button is one pixel narrower than the area; the ready handler below replaces both
        // sizes when the page sits in a frame that carries ow and oh attributes.
        sb.append("<button id='but' style='outline:none;border:0px;width:" + (width - 1) + "px;height:" + height + "px;background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>" + optionObj.getString("text") + "</button>");
        sb.append("</div>");
        sb.append("<script type='text/javascript'>");
        sb.append("$(document).ready(function(){");
        sb.append("$('#main').css('width',$(window.frameElement).attr('ow'));");
        sb.append("$('#main').css('height',$(window.frameElement).attr('oh'));");
        // Button is two pixels smaller than the frame's ow and oh values, e.g. ow 120 and oh 40
        // give a 118 by 38 button inside a 120 by 40 wrapper.
        sb.append("$('#but').css('width',$(window.frameElement).attr('ow') - 2);");
        sb.append("$('#but').css('height',$(window.frameElement).attr('oh') - 2);");
        sb.append("$('#main').find('#but').bind('click',function(){");
        String targetShapes = optionObj.getString("targetShapes");
        String targetShape = optionObj.getString("targetShape");
        // Each listed shape is hidden and the target shown after it, so the target ends visible
        // even when it is in the list. For "s1,t" with target "t": hide s1, show t, hide t, show
        // t.
        String[] shapes = targetShapes == null ? new String[0] : targetShapes.split(",");
        String functionStr = "";
        functionStr += "if($(window.parent.document) != undefined){";
        for (int i = 0; i < shapes.length; i++) {
            functionStr += "$(window.parent.document).find('div[sname=\"" + shapes[i] + "\"]').css('display' , 'none');";
            functionStr += "$(window.parent.document).find('div[sname=\"" + targetShape + "\"]').css('display' , 'flex');";
        }
        // The else block repeats the same statements against the page's own document instead of
        // the parent's.
        functionStr += "}else{";
        for (int i = 0; i < shapes.length; i++) {
            functionStr += "$(document).find('div[sname=\"" + shapes[i] + "\"]').css('display' , 'none');";
            functionStr += "$(document).find('div[sname=\"" + targetShape + "\"]').css('display' , 'flex');";
        }
        JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
        functionStr += "}";
        sb.append(functionStr);
        // repaintRegions is placed inside single quotes; a missing key concatenates as the text
        // null.
        sb.append("parent.Link.Fn.regionLink(this,2,'" + reportInfoObj.getString("repaintRegions") + "','sheet1')");
        sb.append("});");
        sb.append("var fontSize = $('#main').find('#but').css('fontSize');");
        // Drops the "px" unit from the computed size, e.g. "12px" becomes "12"; hovering sets 16px
        // and leaving restores 12px.
        sb.append("fontSize = fontSize.substring(0,fontSize.length-2);");
        sb.append("$('#main').find('#but').hover(function(){$(this).css('fontSize' , (parseInt(fontSize)+4) + 'px');},function(){$(this).css('fontSize' , (fontSize) + 'px');})");
        sb.append("})");
        sb.append("</script>");


        sb.append("</html>");

        // path is a file path; its parent directory must already exist or createNewFile throws and
        // the method returns 1.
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
     * Returns the option unchanged.
     */
    public static String getMixedOption(String option) {
        return option;
    }


    /**
     * Renders a one-off PNG and returns its Base64 text, or "error" when writing or rendering
     * fails. The JSON parse, the URL substring and the parent-folder walk run outside the try, so
     * their exceptions reach the caller.
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath, int x, int y, String pathId) {
        String resultStr = null;
        JSONObject optionObj = JSONObject.parseObject(option);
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
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'>");
        sb.append("<button id='but' style='border:0px;width:" + (width - 1) + "px;height:" + height + "px;background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>" + optionObj.getString("text") + "</button>");
        sb.append("</div>");
        sb.append("<script type='text/javascript'>");
        sb.append("$(document).ready(function(){");
        sb.append("$('#main').css('width',$(window.frameElement).attr('ow'));");
        sb.append("$('#main').css('height',$(window.frameElement).attr('oh'));");
        sb.append("$('#but').css('width',$(window.frameElement).attr('ow'));");
        sb.append("$('#but').css('height',$(window.frameElement).attr('oh'));");
        if (optionObj.getString("templateName") != null && !optionObj.getString("templateName").equals("")) {
            // Drops the last seven characters of jsResourcePath before adding the sheet path, e.g.
            // "/base/1234567" becomes "/base"; a shorter value throws. templateName is appended
            // without encoding.
            String url = jsResourcePath.substring(0, jsResourcePath.length() - 7) + "/report/checkSheet?file=" + optionObj.getString("templateName");
            sb.append("$('#main').find('#but').bind('click',function(){window.open('" + url + "')})");
        } else if (optionObj.getString("js") != null) {
            sb.append("$('#main').find('#but').bind('click',function(){" + optionObj.getString("js") + "});");
        }
        sb.append("})");
        sb.append("</script>");
        sb.append("</html>");

        // Climbs three levels from tempPath, e.g. "/app/root/WEB-INF/classes/temp" leads to
        // "/app/root" and an export path of "/app/root/export/<pathId>". A path with fewer levels
        // yields a null parent and throws.
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();
        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";
        String exportIdPath = exportPath + File.separator + pathId;
        // A random UUID gives each render its own file names, so calls sharing the same pathId
        // folder do not overwrite each other; the folder itself is not created here.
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
            // Unlike the thumbnail, the x and y offsets from the caller are passed through to the
            // engine.
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
            if (result == 0) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            } else {
                resultStr = "error";
            }
            // Both files are deleted after encoding, so only the returned Base64 text survives.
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


    public static String getPluginName() {
        return "多sheet页按钮控件";
    }

    /**
     * Used as the base name of the cached thumbnail files; changing it makes existing PNGs no
     * longer found.
     */
    public static String getClassName() {
        return "EFMultiSheetButton";
    }

    /**
     * Prints the default option text for a quick manual check.
     */
    public static void main(String[] args) {
        System.out.println(generateDefaultOption());
    }
}
