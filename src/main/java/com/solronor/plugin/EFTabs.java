/*
 * Builds HTML pages for a tab plugin that switches between embedded report frames, and renders
 * preview images of such pages through the report engine. generatePluginHtml combines an option
 * JSON (token, columns, carousel and style flags) with the report's parameters. It writes a
 * standalone page in which each column becomes a button plus an iframe that a generated change()
 * script loads on demand. getPluginDefaultImage and generatePluginPng write a temporary HTML page,
 * have the engine export it to a PNG and return that PNG as Base64. getPluginMixedImage only reads
 * a PNG that is already present. Column names, ids, styles and the token go through escapeHtml or
 * jsString before they are placed in markup or script.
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
import java.util.UUID;

/**
 * All members are static and the only field is the final engine handle, so calls share nothing but
 * that handle and the files they write.
 */
public class EFTabs {
    /**
     * Engine handle used by getPluginDefaultImage and generatePluginPng to render an HTML file
     * into a PNG; a return of 0 from its export call is treated as success.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * Returns a placeholder preview as a map with state "success" or "failed", plus imageCode
     * (Base64 PNG) and option "{}" on success. The PNG named after getClassName() in path acts as
     * a cache: when it exists it is read directly, otherwise a placeholder page is written and
     * exported, and the PNG is kept. Any exception, including a null or malformed platformOption,
     * yields state "failed".
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption) {
        Map<String, String> results = new HashMap<>();
        try {
            String option = "{}";
            String clazzName = getClassName();
            // platformOption must be a JSON object; websiteName and jsResourcePath are joined with
            // no separator added, e.g. "site" and "/res" give "site/res".
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String jsResourceHttp = websiteName + jsResourcePath;
            String fileName = clazzName + ".html";
            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName + ".png";
            File pngFile = new File(pngPath);
            // On a cache hit the existing PNG is returned without rebuilding, so a changed
            // placeholder page only takes effect once that PNG is gone.
            if (pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", option);
            } else {
                File htmlFile = new File(htmlPath);
                // createNewFile leaves an existing file alone, and the writer below truncates and
                // rewrites it either way; a missing path directory makes it throw, which ends in
                // state "failed".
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

                // Resources come from jsResourceHttp, the website-prefixed address, not from the
                // bare jsResourcePath.
                sb.append("<link rel='stylesheet' href='" + jsResourceHttp + "/layui/css/layui.css' media='all'>");
                sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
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
                sb.append("Tab页插件");
                sb.append("</div>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");

                sb.append("</script>");
                sb.append("</html>");
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }
                // Normalizes paths for the engine: backslashes become forward slashes, then each
                // non-overlapping "//" collapses to one, e.g. C:\tmp\\EFTabs.html becomes
                // C:/tmp//EFTabs.html and then C:/tmp/EFTabs.html.
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");
                // Exports the page at offset 0,0 with the requested width and height; only a
                // result of 0 leads to reading the PNG.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
                if (result == 0) {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    results.put("state", "failed");
                }
                // Only the temporary HTML is removed; the PNG stays as the cache for the next
                // call.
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
     * Returns the cached preview without rendering anything: state "success" with the Base64 PNG
     * when getClassName() + ".png" exists in tempPath, otherwise "failed".
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {
        Map<String, String> results = new HashMap<>();
        try {
            // These parses act as validation, because malformed JSON throws and the map reports
            // "failed". option is echoed back re-serialized by fastjson, so its formatting can
            // differ from the input.
            JSONObject.parseObject(option);
            JSONObject opJson = JSONObject.parseObject(option);
            JSONObject.parseObject(platformOption);
            String pngPath = tempPath + File.separator + getClassName() + ".png";
            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", opJson.toString());
            } else {
                results.put("state", "failed");
            }
        } catch (Exception e) {
            results.put("state", "failed");
        }
        return results;
    }

    /**
     * Returns a fixed table-style option literal written with unquoted keys and single-quoted
     * strings, so it is JavaScript object syntax rather than strict JSON.
     */
    public static String generateDefaultOption() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("  elem: '#table'");
        sb.append("   ,height: 312");
        sb.append("   ,url: '/static/json/table/user.json'");
        sb.append("   ,page: true ");
        sb.append("   ,cols: [[ ");
        sb.append("    {field: 'id', title: 'ID', width:80, sort: true, fixed: 'left'}");
        sb.append("    ,{field: 'username', title: '用户名', width:80}");
        sb.append("    ,{field: 'sex', title: '性别', width:80, sort: true}");
        sb.append("    ,{field: 'city', title: '城市', width:80}");
        sb.append("    ,{field: 'sign', title: '签名', width: 177}");
        sb.append("    ,{field: 'experience', title: '积分', width: 80, sort: true}");
        sb.append("    ,{field: 'score', title: '评分', width: 80, sort: true}");
        sb.append("    ,{field: 'classify', title: '职业', width: 80}");
        sb.append("   ,{field: 'words', title: '字数', width: 135, sort: true}");
        sb.append("   ]]");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Writes the interactive tab page to path and returns 0, or prints the stack trace and returns
     * 1 on any exception. option supplies token, columns (each with id, name and optional css),
     * isCarousel, carouselTime, isShowArrow, chooseStyle and the optional isShowTab and isRefresh
     * flags. reportInfo must hold a reportParams array.
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
        try {
            String paramStr = "";
            JSONObject paramsObj = JSONObject.parseObject(reportInfo);
            JSONArray reportParams = paramsObj.getJSONArray("reportParams");
            JSONArray templateParams = new JSONArray();
            int i;
            // Filters each report parameter object by dropping keys that start with "ef" and null
            // or empty values, and skips an object left empty, e.g. {efId:"1", region:"north",
            // year:""} keeps only region.
            for (i = 0; i < reportParams.size(); i++) {
                JSONObject param = reportParams.getJSONObject(i);
                Iterator<String> keyIterator = param.keySet().iterator();
                JSONObject templateParam = new JSONObject();

                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    String value = param.getString(key);
                    if (!key.startsWith("ef") && value != null && !value.equals("")) {
                        templateParam.put(key, value);
                    }
                }
                if (!templateParam.isEmpty()) {
                    templateParams.add(templateParam);
                }
            }

            // Joins the kept pairs with "&" across all objects, leaving it off only after the last
            // key of the last object. For example, [{a:1},{b:2,c:3}] gives "a=1&b=2&c=3", which
            // encoding below turns into "a%3D1%26b%3D2%26c%3D3". With no kept pairs paramStr stays
            // empty.
            for (i = 0; i < templateParams.size(); i++) {
                JSONObject param = templateParams.getJSONObject(i);
                Iterator<String> keyIterator = param.keySet().iterator();

                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    String value = (String) param.get(key);
                    if (i == templateParams.size() - 1 && !keyIterator.hasNext()) {
                        paramStr += key + "=" + value;
                    } else {
                        paramStr += key + "=" + value + "&";
                    }
                }
            }
            // The pairs go under params as one encoded value; a space becomes %20, not +.
            paramStr = URLEncoder.encode(paramStr, "UTF-8").replace("+", "%20");

            StringBuffer sb = new StringBuffer();
            // base drops the last seven characters of jsResourcePath, e.g. "app/static" becomes
            // "app", and then prefixes report URLs and upload paths; a path shorter than seven
            // characters throws and the method returns 1.
            String base = jsResourcePath.substring(0, jsResourcePath.length() - 7);
            JSONObject tabOption = JSONObject.parseObject(option);
            String token = tabOption.getString("token");
            // getBooleanValue treats a missing isCarousel as false, whereas isShowArrow is unboxed
            // from getBoolean and must be present, or an exception makes the method return 1.
            boolean isCarousel = tabOption.getBooleanValue("isCarousel");
            JSONArray columns = tabOption.getJSONArray("columns");
            String carouselTime = tabOption.getString("carouselTime");
            boolean isShowArrow = tabOption.getBoolean("isShowArrow");
            String chooseStyle = tabOption.getString("chooseStyle");
            String arrow;
            String indicator;
            // One flag drives both carousel settings: arrows "always" with indicator "inside", or
            // "none" for both.
            if (isShowArrow) {
                arrow = "always";
                indicator = "inside";
            } else {
                arrow = "none";
                indicator = "none";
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
            sb.append("<script src='" + jsResourcePath + "/layui/layui.js'></script>");
            sb.append("<link href='" + jsResourcePath + "/layui/css/layui.css' rel='stylesheet'>");
            sb.append("</head>");
            sb.append("<style>");
            sb.append("    html, body {");
            sb.append("    border: 0px;");
            sb.append("    margin: 0px;");
            sb.append("    padding: 0px;");
            sb.append("    width: 100%;");
            sb.append("    height: 100%;");
            sb.append(" }");
            // chooseStyle is the body of the .hover rule that marks the selected button; each "<"
            // becomes the CSS escape \3c so the value cannot close the style element.
            if (chooseStyle != null) {
                sb.append(".hover{" + chooseStyle.replace("<", "\\3c ") + "}");
            } else {
                sb.append(".hover{}");
            }

            sb.append("</style>");
            sb.append("<body style='margin:0px;padding:0px;'>");
            JSONObject obj;
            String id;
            String name;
            String css;
            boolean isShowTab;
            String url;
            // Carousel layout puts all buttons first, then a layui carousel whose slides each wrap
            // one iframe; the other branch alternates buttons and iframes directly in the body.
            if (isCarousel) {
                for (i = 0; i < columns.size(); ++i) {
                    obj = columns.getJSONObject(i);
                    id = obj.getString("id");
                    name = escapeHtml(obj.getString("name"));
                    css = obj.getString("css");
                    if (css == null) {
                        css = "";
                    }
                    // An "@base" token in a column style is replaced with base +
                    // "/pluginResource/upload", and stretch, no-repeat and pointer rules are
                    // appended, e.g. "background:url(@base/t.png)" gains the upload folder prefix.
                    if (css.contains("@base")) {
                        css = css.replace("@base", base + "/pluginResource/upload");
                        css = css + ";background-size:100% 100%;";
                        css = css + "background-repeat:no-repeat;cursor:pointer;";
                    }
                    // Escaped only after the @base rewrite, since the result goes inside a
                    // double-quoted style attribute.
                    css = escapeHtml(css);

                    // If isShowTab is present, buttons are rendered only when it is true; if the
                    // key is absent, buttons are always rendered. The first button starts with the
                    // hover class, matching the first frame, which is the one initially shown.
                    if (tabOption.containsKey("isShowTab")) {
                        isShowTab = tabOption.getBoolean("isShowTab");
                        if (isShowTab) {
                            if (i == 0) {
                                sb.append("<button id='but_" + escapeHtml(id) + "' class='buttonGroup hover' style=\"" + css + "\" onclick=\"change('" + jsString(id) + "'," + i + ")\">" + name + "</button>");
                            } else {
                                sb.append("<button id='but_" + escapeHtml(id) + "' class='buttonGroup' style=\"" + css + "\" onclick=\"change('" + jsString(id) + "'," + i + ")\">" + name + "</button>");
                            }
                        }
                    } else if (i == 0) {
                        sb.append("<button id='but_" + escapeHtml(id) + "' class='buttonGroup hover' style=\"" + css + "\" onclick=\"change('" + jsString(id) + "'," + i + ")\">" + name + "</button>");
                    } else {
                        sb.append("<button id='but_" + escapeHtml(id) + "' class='buttonGroup' style=\"" + css + "\" onclick=\"change('" + jsString(id) + "'," + i + ")\">" + name + "</button>");
                    }
                }

                sb.append("<div class=\"layui-carousel\" id=\"iframe-carousel\" lay-filter=\"carousel\">");
                sb.append("<div carousel-item>");

                // Second pass builds one slide per column in the same order, with each slide's id
                // equal to the column id that change() receives.
                for (i = 0; i < columns.size(); ++i) {
                    obj = columns.getJSONObject(i);
                    id = obj.getString("id");
                    name = obj.getString("name");
                    css = obj.getString("css");
                    if (css == null) {
                        css = "";
                    }
                    if (css.contains("@base")) {
                        css = css.replace("@base", base + "/pluginResource/upload");
                        css = css + ";background-size:100% 100%;";
                        css = css + "background-repeat:no-repeat;cursor:pointer;";
                    }

                    url = base + "/reportTab.html?id=" + id + "&token=" + token + "&params=" + paramStr;
                    // params is appended only when some report parameter survived the filter;
                    // otherwise the URL carries just id and token.
                    if (paramStr.equals("")) {
                        url = base + "/reportTab.html?id=" + id + "&token=" + token;
                    } else {
                        url = base + "/reportTab.html?id=" + id + "&token=" + token + "&params=" + paramStr;
                    }

                    // Only the first frame gets a src and stays visible; later frames start hidden
                    // with no src and are loaded on first selection by change(), so the page does
                    // not load every report at start.
                    if (i == 0) {
                        sb.append("<div id='" + escapeHtml(id) + "'><iframe id='frame_" + escapeHtml(id) + "' src='" + escapeHtml(url) + "' style='width:100%;height:100%' frameborder='0' scrolling='no' ></iframe></div>");
                    } else {
                        sb.append("<div id='" + escapeHtml(id) + "' class='buttonGroup'><iframe id='frame_" + escapeHtml(id) + "' style='width:100%;height:100%;' frameborder='0' scrolling='no'  hidden='true'></iframe></div>");
                    }
                }

                sb.append("</div>");
                sb.append("</div>");
            } else {
                // Non-carousel layout: each column appends its button and then its iframe,
                // following the same visibility and URL rules as the carousel branch.
                for (i = 0; i < columns.size(); ++i) {
                    obj = columns.getJSONObject(i);
                    id = obj.getString("id");
                    name = escapeHtml(obj.getString("name"));
                    css = obj.getString("css");
                    if (css == null) {
                        css = "";
                    }
                    if (css.contains("@base")) {
                        css = css.replace("@base", base + "/pluginResource/upload");
                        css = css + ";background-size:100% 100%;";
                        css = css + "background-repeat:no-repeat;cursor:pointer;";
                    }
                    css = escapeHtml(css);

                    if (tabOption.containsKey("isShowTab")) {
                        isShowTab = tabOption.getBoolean("isShowTab");
                        if (isShowTab) {
                            if (i == 0) {
                                sb.append("<button id='but_" + escapeHtml(id) + "' class='buttonGroup hover' style=\"" + css + "\" onclick=\"change('" + jsString(id) + "'," + i + ")\">" + name + "</button>");
                            } else {
                                sb.append("<button id='but_" + escapeHtml(id) + "' class='buttonGroup' style=\"" + css + "\" onclick=\"change('" + jsString(id) + "'," + i + ")\">" + name + "</button>");
                            }
                        }
                    } else if (i == 0) {
                        sb.append("<button id='but_" + escapeHtml(id) + "' class='buttonGroup hover' style=\"" + css + "\" onclick=\"change('" + jsString(id) + "'," + i + ")\">" + name + "</button>");
                    } else {
                        sb.append("<button id='but_" + escapeHtml(id) + "' class='buttonGroup' style=\"" + css + "\" onclick=\"change('" + jsString(id) + "'," + i + ")\">" + name + "</button>");
                    }

                    if (paramStr.equals("")) {
                        url = base + "/reportTab.html?id=" + id + "&token=" + token;
                    } else {
                        url = base + "/reportTab.html?id=" + id + "&token=" + token + "&params=" + paramStr;
                    }

                    if (i == 0) {
                        sb.append("<iframe id='frame_" + escapeHtml(id) + "' src='" + escapeHtml(url) + "' style='width:100%;height:100%' frameborder='0' scrolling='no'></iframe>");
                    } else {
                        sb.append("<iframe id='frame_" + escapeHtml(id) + "' style='width:100%;height:100%;' frameborder='0' scrolling='no' hidden='true'></iframe>");
                    }
                }
            }

            sb.append("</body>");
            sb.append("<script type='text/javascript'>\n");
            sb.append("var carItem;");
            sb.append("var isRefresh;");
            // Emits the script flag isRefresh, which is true only when the option sets isRefresh
            // to true; absent or false means a revisited frame keeps its loaded content.
            boolean isRefresh;
            if (tabOption.containsKey("isRefresh")) {
                isRefresh = tabOption.getBoolean("isRefresh");
                if (isRefresh) {
                    sb.append("isRefresh = true;");
                } else {
                    sb.append("isRefresh = false;");
                }
            } else {
                sb.append("isRefresh = false;");
            }

            // change(id, index) gives the hover class to the matching button, hides every iframe,
            // and sets the target frame's src on its first visit, or on every visit when isRefresh
            // is true. It then shows that frame. The URL it builds matches the server-side one,
            // including the same encoded params. When index is given and the carousel exists, it
            // strips the classes from the current layui-this element and gives that class to the
            // element with this id. The carousel's own change event calls change(id) without an
            // index and so skips that step.
            sb.append("function change(id , index){\n                       $('.buttonGroup').removeClass('hover');$('#but_' + id).addClass('hover');                       let token='" + jsString(token) + "';" + "                       let base = '" + base + "';                       var fId='frame_' + id;" + "                       $('body').find('iframe').hide();\n                       if($('#' + fId).attr('src') == undefined){                           $('#' + fId).attr('src',base + '/reportTab.html?id=' + id + '&token=' + token" + (paramStr.equals("") ? "" : "+'&params=" + jsString(paramStr) + "'") + ");" + "                       }else{                            if(isRefresh){$('#' + fId).attr('src',base + '/reportTab.html?id=' + id + '&token=' + token" + (paramStr.equals("") ? "" : "+'&params=" + jsString(paramStr) + "'") + ");}" + "                       }" + "                       $('#' + fId).attr('hidden' , 'false').show();\n" + "                       if(index != undefined && carItem != undefined){$('.layui-this').removeClass();$('#'+id).addClass('layui-this');}" + "                    }");
            sb.append("$(document).ready(function(){");
            // Carousel setup runs only when isCarousel is true. layui renders it with the arrow
            // and indicator chosen above and an interval from carouselTime, and assigning carItem
            // enables the slide step in change(). Each slide change calls change() with the
            // slide's id. carouselTime must parse as an integer here, otherwise the method returns
            // 1.
            if (tabOption.containsKey("isCarousel") && tabOption.getBoolean("isCarousel")) {
                sb.append("layui.use('carousel', function(){\n" + "        var carousel = layui.carousel;\n" + "\n" + "        // 初始化轮播\n" + "        carItem = carousel.render({\n" + "            elem: '#iframe-carousel',\n" + "            width: '100%',  // 设置容器宽度\n" + "            height: '100%', // 设置高度\n" + "            arrow: '" + arrow + "', // 显示切换箭头\n" + "            indicator: '" + indicator + "', // 显示indicator\n" + "            interval: " + Integer.parseInt(carouselTime) + " // 自动切换的时间间隔\n" + "        });\n" + "carousel.on('change(carousel)', function(obj){\n" + "    let id = obj.item.attr('id');console.log(id); // 输出当前的轮播图索引\n" + "    change(id);    // 可以根据当前的 obj.index 做进一步操作，比如加载不同的数据\n" + "  });    });");
            }

            sb.append("});\n");
            sb.append("</script>");
            sb.append("</html>");
            // createNewFile only runs for a missing file, and FileOutputStream truncates an
            // existing one, so each call replaces the whole page; the parent directory must exist.
            File file = new File(path);
            if (!file.exists())
                file.createNewFile();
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
     * Renders a slider variant of the tab page to a PNG and returns it as Base64, or "error" when
     * the export fails or writing or export throws. Parsing option, reading columns and deriving
     * base happen before the try, so failures there propagate to the caller instead. Frame URLs
     * here carry only id and token, with no report parameters.
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath, int x, int y, String pathId) {
        String resultStr = null;
        StringBuffer sb = new StringBuffer();
        String base = jsResourcePath.substring(0, jsResourcePath.length() - 7);
        JSONObject tabOption = JSONObject.parseObject(option);
        String token = tabOption.getString("token");
        JSONArray columns = tabOption.getJSONArray("columns");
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
        sb.append("<script src='" + jsResourcePath + "/slick.min.js'></script>");
        sb.append("<link href='" + jsResourcePath + "/slick.css' rel='stylesheet'>");
        sb.append("<link href='" + jsResourcePath + "/slick.min.css' rel='stylesheet'>");
        sb.append("</head>");
        sb.append("<style>");
        sb.append("    html, body {");
        sb.append("    border: 0px;");
        sb.append("    margin: 0px;");
        sb.append("    padding: 0px;");
        sb.append("    height: 100%;");
        sb.append(" }");
        sb.append("</style>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div class=\"ui container\">");
        sb.append("<div class=\"ui slider\">");

        // Each column contributes a button and a div holding its iframe inside the slider
        // container; only the first iframe gets a src.
        for (int i = 0; i < columns.size(); ++i) {
            JSONObject obj = columns.getJSONObject(i);
            String id = obj.getString("id");
            String name = escapeHtml(obj.getString("name"));
            String css = obj.getString("css");
            if (css == null) {
                css = "";
            }
            if (css.contains("@base")) {
                css = css.replace("@base", base + "/pluginResource/upload");
                css = css + ";background-size:100% 100%;";
                css = css + "background-repeat:no-repeat;cursor:pointer;";
            }
            css = escapeHtml(css);

            // This button has no id, and the change(id) defined below only swaps frames, with no
            // hover handling.
            sb.append("<button style=\"" + css + "\" onclick=\"change('" + jsString(id) + "')\">" + name + "</button>");
            String url = base + "/reportTab.html?id=" + id + "&token=" + token;
            if (i == 0) {
                sb.append("<div><iframe id='frame_" + escapeHtml(id) + "' src='" + escapeHtml(url) + "' style='width:100%;height:100%' frameborder='0' scrolling='no'></iframe></div>");
            } else {
                sb.append("<div><iframe id='frame_" + escapeHtml(id) + "' style='width:100%;height:100%;' frameborder='0' scrolling='no' hidden='true'></iframe></div>");
            }
        }

        sb.append("</div>");
        sb.append("</div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>");
        // change(id) hides all iframes, sets the target's src on its first visit only and shows
        // it; this variant has no refresh option.
        sb.append("function change(id){\n                       let token='" + jsString(token) + "';" + "                       let base = '" + base + "';                      var fId='frame_' + id;" + "                       $('body').find('iframe').hide();\n" + "                       console.log($('#' + fId).attr('src'));if($('#' + fId).attr('src') == undefined){$('#' + fId).attr('src',base + '/reportTab.html?id=' + id + '&token=' + token)};$('#' + fId).attr('hidden' , 'false').show();\n" + "                    }");
        sb.append("$(document).ready(function(){");
        // slick makes each child of the slider container, buttons included, its own slide, showing
        // one at a time with dots, looping and a 500 ms transition.
        sb.append("$('.ui.slider').slick({\n    dots: true,  // 显示点导航\n    infinite: true,  // 无限循环\n    speed: 500,  // 过渡速度\n    slidesToShow: 1,  // 每次显示1张图\n    adaptiveHeight: true  // 高度自适应\n  });");
        sb.append("});\n");
        sb.append("</script>");
        sb.append("</html>");
        // The export folder sits three levels above tempPath: tempPath
        // /srv/app/WEB-INF/classes/tmp gives /srv/app, so files go to /srv/app/export/<pathId>.
        // That folder must already exist; otherwise createNewFile throws and the result is
        // "error".
        File classPath = (new File(tempPath)).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();
        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";
        String exportIdPath = exportPath + File.separator + pathId;
        // A random UUID names both temporary files, so concurrent calls with the same pathId do
        // not overwrite each other's files.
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
            // Unlike the default image, this export uses the caller's x and y offsets.
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
            if (result == 0) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            } else {
                resultStr = "error";
            }

            // Both the HTML and the PNG are deleted after reading, whatever the result, so nothing
            // is cached between calls.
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

    public static int generatePluginData(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
        return 0;
    }

    public static String getPluginName() {
        return "Tab页插件";
    }

    /**
     * The class name is also the base of the cached preview file names, e.g. EFTabs.png, so
     * changing it means existing previews are no longer found.
     */
    public static String getClassName() {
        return "EFTabs";
    }

    public static void main(String[] args) {
    }

    public static String getMixedOption(String option) {
        return (new JSONObject()).toString();
    }

    /**
     * Escapes the five HTML-special characters for text and quoted attributes. & goes first so
     * entities made by later replacements are not escaped again, e.g. a<b & 'c' becomes a&lt;b
     * &amp; &#39;c&#39;. A null input returns null, which string concatenation prints as "null".
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String jsString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\':
                    out.append("\\\\");
                    break;
                case '\'':
                case '"':
                case '<':
                case '>':
                case '&':
                case '\n':
                case '\r':
                case '\u2028':
                case '\u2029':
                    out.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
