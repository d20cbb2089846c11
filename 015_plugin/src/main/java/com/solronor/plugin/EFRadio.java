/*
 * Builds a radio-button plugin in three ways: a default preview image, a JSON bundle of markup and
 * scripts for live display, and a rendered text-box image. For the two image paths, the code
 * writes an HTML page to disk, has the engine render it to a PNG, and returns that PNG as Base64.
 * getPluginDefaultImage caches the PNG in the temp folder under the class name, and
 * getPluginMixedImage only reads that cached file, so the default image has to exist first.
 * generateDefaultOption supplies the keys that generatePluginHtml reads, and escapeHtml and
 * escapeJs encode option values before they are placed into markup or script text.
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
 * 单选框插件
 *
 */
public class EFRadio {

    /**
     * C引擎接口类实例
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * 查看默认图片
     *
     * @param width          宽
     * @param height         高
     * @param path           项目在操作系统上的临时路径
     * @param flag           编辑模式标识
     * @param platformOption platformOption
     * @return 含状态和插件在组态中的图片
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag,
                                                            String platformOption) {
        // Every path through this method, including the catch, puts a state key; imageCode and
        // option are added only on success.
        Map<String, String> results = new HashMap<>();
        try {
            // 1. 生成一个插件默认样式的option
            String option = generateDefaultOption();
            // for validate option
            JSONObject.parseObject(option);
            String clazzName = getClassName();
            // 解析platformOption
            JSONObject json = JSONObject.parseObject(platformOption);
            // A null or non-JSON platformOption throws here and ends in the catch as failed; a
            // missing key makes getString return null, which concatenation turns into the text
            // null in the script URLs.
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            // The two values are joined directly, for example websiteName "/site" and
            // jsResourcePath "/js" give "/site/js", so jQuery loads from
            // "/site/js/jquery-1.11.3.min.js".
            String jsResourceHttp = websiteName + jsResourcePath;
            // The random UUID gives each call its own HTML file, while the PNG name has no UUID,
            // so all calls share one cached image per class name.
            String fileName = clazzName + UUID.randomUUID().toString() + ".html";
            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName + ".png";
            // 判断此临时目录下是否存在此图片，如果存在直接取出，返回。如果不存在，生成
            File pngFile = new File(pngPath);
            // On a cache hit the stored PNG is returned as is, even when width and height differ
            // from the size it was rendered at.
            if (pngFile.exists()) {
                // 2. 把图片转为base64返回
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", option);
            } else {
                // 3. 生成此插件的html文件
                // 创建一个htmlFile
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
                sb.append(
                        "        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
                sb.append("        <meta name='format-detection' content='telephone=no'>");
                sb.append("        <meta name='format-detection' content='email=no'>");
                sb.append("        <meta name='format-detection' content='adress=no'>");
                sb.append("</head>");
                sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
                sb.append("<script src='" + jsResourceHttp + "/semantic/semantic.min.js'></script>");
                sb.append(
                        "<link rel='stylesheet' href='" + jsResourceHttp + "/semantic/css/semantic.min.css'>");
                sb.append("<body style='margin:0px;padding:0px;'>");

                // The outer div takes exactly width by height pixels, so rendering the region from
                // 0,0 at that size captures the whole widget with the radios centred.
                sb.append("<div id='main' class='ui form'  style='width:" + width + "px;height:" + height
                        + "px;display:flex;justify-content:center;align-items:center;'>");

                // The preview always shows two fixed sample radios that share the name ef_check,
                // so only one can be checked; nothing here comes from the option.
                sb.append(
                        " <div class='inline fields'>       <div class=field>           <input type='radio' name='ef_check' class='position'>\n"
                                + "           <label>选项1</label>\n" + "       </div>"
                                + "       <div class=field>           <input type='radio' name='ef_check' class='position'>\n"
                                + "           <label>选项2</label>\n" + "       </div>" + " </div>");

                sb.append("</div>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("</script>");
                sb.append("</html>");
                // The page is written as UTF-8 to match its meta charset, so the Chinese labels
                // render correctly, and the writer is closed before the engine reads the file.
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }

                // 处理路径, 将路径中的“\”，都转换为“/”
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");

                // 执行引擎,生成此插件的图片
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
                if (result == 0) {
                    // 把图片转为base64返回
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    results.put("state", "failed");
                }

                // 删除htmlFile文件
                if (htmlFile.exists()) {
                    htmlFile.delete();
                }
            }
        } catch (Exception e) {
            // Any parse, I/O or engine exception ends here, and the map then holds only state
            // failed.
            results.put("state", "failed");
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 查看混合态图片
     *
     * @param option         option
     * @param realData       realData
     * @param width          宽
     * @param height         高
     * @param tempPath       临时路径
     * @param platformOption platformOption
     * @return 含状态和插件在组态中的图片
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width,
                                                          int height, String tempPath, String platformOption) {
        Map<String, String> results = new HashMap<>();
        try {
            // for validate option
            JSONObject.parseObject(option);

            // for validate mixedOption
            JSONObject.parseObject(option);

            // 解析platformOption
            JSONObject.parseObject(platformOption);

            // The path is built the same way as the cache file in getPluginDefaultImage, so this
            // only succeeds after that method has run with the same temp folder.
            String pngPath = tempPath + File.separator + getClassName() + ".png";

            // 判断此临时目录下是否存在此图片，如果存在直接取出，返回。如果不存在，返回失败
            File pngFile = new File(pngPath);
            // No rendering happens here; a missing cached image simply gives failed.
            if (pngFile.exists()) {
                // 把图片转为base64返回
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                JSONObject.parseObject(option);
                // If realData is not valid JSON, the catch overwrites state with failed, although
                // imageCode has already been stored in the map.
                JSONObject realDataJSON = JSONObject.parseObject(realData);

                results.put("option", realDataJSON.toString());
            } else {
                results.put("state", "failed");
            }

        } catch (Exception e) {
            results.put("state", "failed");
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 返回一个插件的默认属性设置
     *
     * @return 默认属性
     */
    public static String generateDefaultOption() {
        // The keys match what generatePluginHtml reads. Because valueCell and textCell are empty,
        // "".split(",") yields one empty string, so a plugin built from these defaults shows one
        // radio with an empty value and label.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("'labelColor':'#000000',");
        sb.append("'valueCell':'',");
        sb.append("'textCell':'',");
        sb.append("'fontSize':'14',");
        sb.append("'direction':'hori',");
        sb.append("}");
        return sb.toString();
    }

    /**
     * 根据option生成相应的插件的html文件
     *
     * @param jsResourcePath js资源路径
     * @param option         组态中option设置
     * @param width          组件的宽
     * @param height         组件的高
     * @param path           html保存地址
     * @param reportInfo     控件附加信息
     * @return 0表示成功，1表示失败
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height,
                                         String path, String reportInfo) {
        StringBuffer sb = new StringBuffer();
        // 1.解析option
        JSONObject optionObj = JSONObject.parseObject(option);
        boolean flag = true;

        // Parsing and these reads happen outside the try, so a null option or a missing valueCell,
        // textCell or direction throws to the caller instead of returning 1.
        String valueCell = optionObj.getString("valueCell");
        String textCell = optionObj.getString("textCell");
        // Values and texts are paired by index, for example "a,b,c" with "A,B" gives labels A, B
        // and c, because a missing text falls back to its value; split also drops trailing empty
        // pieces, so "a,b," gives two radios.
        String[] values = valueCell.split(",");
        String[] texts = textCell.split(",");
        String labelColor = optionObj.getString("labelColor");
        String fontSize = optionObj.getString("fontSize");
        String direction = optionObj.getString("direction");
        // The bundle is saved beside the requested path with every ".html" replaced, for example
        // "/r/x.html" becomes "/r/x.plugin".
        path = path.replace(".html", ".plugin");
        // 生成插件需要的css,js和dom资源
        StringBuffer cssBuffer = new StringBuffer();
        StringBuffer domBuffer = new StringBuffer();
        StringBuffer jsBuffer = new StringBuffer();
        StringBuffer scriptBuffer = new StringBuffer();

        JSONArray jsArray = new JSONArray();
        JSONArray cssArray = new JSONArray();

        // The script and stylesheet lists are stored as JSON array strings, so the page loading
        // the bundle must parse them before it loads the resources.
        jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");
        jsArray.add(jsResourcePath + "/semantic/semantic.min.js");
        jsBuffer.append(jsArray.toString());
        cssArray.add(jsResourcePath + "/semantic/css/semantic.min.css");
        cssBuffer.append(cssArray.toString());

        // The random number suffixes the element id and the radio group name, so several instances
        // on one page neither collide nor share a selection; 0 - Long.MIN_VALUE overflows back to
        // itself, so that one value keeps its minus sign.
        long time = new Random().nextLong();
        if (time < 0) {
            time = 0 - time;
        }

        domBuffer
                .append("<div id='main_" + time + "' class='ui form' style='width:100%;height:100%;display:flex;justify-content:center;align-items:center;'>");
        domBuffer.append(" <div class='inline field' style='clear: both;margin: 0;width: 100%;height: 100%;display: flex;align-items: center;justify-content: center;'>");
        // Each value adds one radio in the shared group, HTML-escaped for both the value attribute
        // and the label.
        for (int i = 0; i < values.length; i++) {
            if (i == 0) {
                domBuffer.append(
                        "       <div class='ui radio checkbox'  style='display:flex;flex:1;justify-content: center;align-items: center;'>" +
                                "           <input type='radio' value='" + escapeHtml(values[i]) + "' name='ef_check_" + time + "' class='position'>" +
                                "           <label>" + escapeHtml(i < texts.length ? texts[i] : values[i]) + "</label>" +
                                "       </div>");
            } else {
                domBuffer.append(
                        "       <div class='ui radio checkbox'  style='display:flex;flex:1;justify-content: center;align-items: center;'>" +
                                "           <input type='radio' value='" + escapeHtml(values[i]) + "' name='ef_check_" + time + "' class='position'>" +
                                "           <label>" + escapeHtml(i < texts.length ? texts[i] : values[i]) + "</label>" +
                                "       </div>");
            }
        }
        domBuffer.append("</div>");
        domBuffer.append("</div>");

        // Each script line selects by this instance's id, so the Semantic UI checkbox behaviour
        // and the styles apply only to this widget.
        scriptBuffer.append("$('#main_" + time + "').find('.ui.radio.checkbox').checkbox();");
        scriptBuffer
                .append("$('#main_" + time + "').find('.ui').find('label').css('color', '" + escapeJs(labelColor) + "');");
        scriptBuffer.append("$('#main_" + time + "').find('.ui').find('label').css('font-size', '" + escapeJs(fontSize)
                + "px');");
        // Only "hori" lays the radios out in a row; any other value gives a column, and a null
        // direction throws before the file is written.
        if (direction.equals("hori")) {
            scriptBuffer.append("$('#main_" + time + "').find('.field').css('flex-direction' , 'row');");
        } else {
            scriptBuffer.append("$('#main_" + time + "').find('.field').css('flex-direction' , 'column');");
        }
        // The change handler is added only when repaintRegions parses to an object. It joins the
        // checked values with commas and passes them, together with the escaped repaintRegions
        // text, to Link.Fn.regionLink, which the hosting page must provide.
        JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
        String repaintRegions = reportInfoObj.getString("repaintRegions");
        JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
        if (repaintRegionsObj != null) {
            scriptBuffer.append("$('input[name=\"ef_check_" + time
                    + "\"]').on('change', function () { var value = $('input[name=\"ef_check_" + time + "\"]:checked').map(function(){" +
                    "        return $(this).val();" +
                    "    }).get().join(',');Link.Fn.regionLink(this,45,'"
                    + escapeJs(reportInfoObj.getString("repaintRegions")) + "','','',value)});");
        }

        // The bundle holds four strings, dom, css, js and script, written as one JSON object.
        JSONObject pluginInfo = new JSONObject();
        pluginInfo.put("dom", domBuffer.toString());
        pluginInfo.put("css", cssBuffer.toString());
        pluginInfo.put("js", jsBuffer.toString());
        pluginInfo.put("script", scriptBuffer.toString());
        // 将插件信息写入path文件
        File file = new File(path);
        try {
            // An existing file is kept, but FileOutputStream truncates it, so the new bundle fully
            // replaces the old content.
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(pluginInfo.toString());
                fileWriter.flush();
            }
            // The method returns 0 after a complete write and 1 when creating or writing the file
            // fails.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 生成控件最终显示的结果
     *
     * @param jsResourcePath js资源路径
     * @param option   option
     * @param width    宽
     * @param height   高
     * @param tempPath 项目在本地系统上临时路径
     * @param x        x
     * @param y        y
     * @param pathId   pathId
     * @return 图片结果
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height,
                                           String tempPath, int x, int y, String pathId) {
        String resultStr = null;
        // 1. 解析option
        JSONObject optionObj = JSONObject.parseObject(option);
        // 2. 生成一个html文件内容
        StringBuffer sb = new StringBuffer();
        // "left" maps to flex-start and "right" to flex-end; any other value, including a missing
        // key, centres the content, and verti below follows the same rule with top and bottom.
        String hori = optionObj.getString("hori");
        String horiF;
        if ("left".equals(hori)) {
            horiF = "flex-start";
        } else if ("right".equals(hori)) {
            horiF = "flex-end";
        } else {
            horiF = "center";
        }
        String verti = optionObj.getString("verti");
        String vertiF;
        if ("top".equals(verti)) {
            vertiF = "flex-start";
        } else if ("bottom".equals(verti)) {
            vertiF = "flex-end";
        } else {
            vertiF = "center";
        }
        String text = optionObj.getString("text");
        sb.append("<!DOCTYPE html>");
        sb.append("<html lang='zh-cmn-Hans'>");
        sb.append("<head>");
        sb.append(" <meta charset='UTF-8'>");
        sb.append("        <meta http-equiv='pragma' content='no-cache'>");
        sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
        sb.append("        <meta http-equiv='expires' content='0'>");
        sb.append(
                "        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
        sb.append("        <meta name='format-detection' content='telephone=no'>");
        sb.append("        <meta name='format-detection' content='email=no'>");
        sb.append("        <meta name='format-detection' content='adress=no'>");
        sb.append("<script src='" + jsResourcePath
                + "/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='" + jsResourcePath
                + "/semantic/semantic.min.js'></script>");
        sb.append("<link rel='stylesheet' href='" + jsResourcePath
                + "/semantic/css/semantic.min.css'>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'>");
        // Style values sit inside a single-quoted attribute, so each passes through escapeHtml; a
        // missing key returns null, which concatenation writes as the text null.
        sb.append("<div id='but' style='display:flex;justify-content:" + horiF + ";align-items:"
                + vertiF + ";width:" + width + "px;height:" + height + "px;border:1px solid "
                + escapeHtml(optionObj.getString("borderColor")) + ";background-color:"
                + escapeHtml(optionObj.getString("backgroundColor")) + ";font-size:"
                + escapeHtml(optionObj.getString("fontSize")) + "px;color:" + escapeHtml(optionObj.getString("color"))
                + ";font-family:" + escapeHtml(optionObj.getString("fontFamily")) + ";font-style:"
                + escapeHtml(optionObj.getString("fontStyle")) + ";font-weight:"
                + escapeHtml(optionObj.getString("fontWeight")) + ";'>");
        sb.append("</div>");
        sb.append("<script type='text/javascript'>");
        sb.append("$(document).ready(function(){");
        // The text and the resizing are added only when both sizes are non-zero. The script then
        // sizes both divs from the ow and oh attributes of the frame that hosts the page.
        if (width != 0 && height != 0) {
            sb.append("$('#but').html('" + escapeJs(text) + "');");
            sb.append("$('#main').css('width',$(window.frameElement).attr('ow'));");
            sb.append("$('#main').css('height',$(window.frameElement).attr('oh'));");
            sb.append("$('#but').css('width',$(window.frameElement).attr('ow'));");
            sb.append("$('#but').css('height',$(window.frameElement).attr('oh'));");
        }
        sb.append("})");
        sb.append("</script>");
        sb.append("</html>");

        // 处理WEB目录
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();
        String efrsPath = efrs.getAbsolutePath();

        // 处理export目录
        String exportPath = efrsPath + File.separator + "export";
        // 处理的export中的项目目录
        String exportIdPath = exportPath + File.separator + pathId;

        // One UUID names both the HTML page and the PNG, so concurrent calls in the same export
        // folder do not overwrite each other.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
        try {
            // 创建一个htmlFile
            File htmlFile = new File(htmlPath);
            // createNewFile needs the export/pathId folder to exist already; if it is missing, the
            // IOException gives the result "error".
            htmlFile.createNewFile();
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }

            // 处理路径, 将路径中的“\”，都转换为“/”
            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");
            // 执行引擎导出插件为PNG存储
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
            if (result == 0) {
                // 把图片转为base64输出
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            } else {
                resultStr = "error";
            }
            // 删除htmlFile文件
            if (htmlFile.exists()) {
                htmlFile.delete();
            }
            // 删除png文件
            File pngFile = new File(pngPath);
            // The PNG is deleted once it is encoded, so only the Base64 string survives, and
            // callers tell failure apart by the literal "error".
            if (pngFile.exists()) {
                pngFile.delete();
            }
        } catch (Exception e) {
            // When an exception occurs, any files created before it are not deleted here.
            resultStr = "error";
        }
        return resultStr;
    }

    /**
     * Returns the display name shown for this plugin.
     */
    public static String getPluginName() {
        return "单选框控件";
    }

    /**
     * This name keys the cached preview PNG and prefixes the preview HTML file names.
     */
    public static String getClassName() {
        return "EFRadio";
    }

    /**
     * The option passes through unchanged.
     */
    public static String getMixedOption(String option) {
        return option;
    }

    /**
     * A null input is returned as null. Both quote characters are encoded along with & < >, so a
     * value can sit in a single- or double-quoted attribute, for example "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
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

    private static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '<': out.append("\\u003c"); break;
                case '>': out.append("\\u003e"); break;
                case '&': out.append("\\u0026"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    // 测试
    public static void main(String[] args) {
        // Prints the default option string to the console.
        System.out.println(EFRadio.generateDefaultOption());
    }

}
