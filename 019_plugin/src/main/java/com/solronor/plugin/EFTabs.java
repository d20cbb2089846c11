/*
 * Builds preview images and page markup for a tab-page report plugin. The image methods write a
 * temporary HTML page into a given directory and turn its path into forward-slash form. They then
 * have the shared rendering engine export a PNG of the requested size, Base64-encode that PNG and
 * report the outcome in a string map or a string. generatePluginHtml instead writes a lasting page
 * of buttons and iframes that switch between report tabs, while generatePluginPng renders a radar
 * chart built from option data. All methods are static, the engine singleton is the only shared
 * state, and temporary file names come from random UUIDs except for the cached default image.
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
import java.util.UUID;

/**
 * Tab页插件
 */
public class EFTabs {

    /**
     * Single engine instance shared by every method; each call to Er_ExportPluginImage takes an
     * HTML path, a width and height, and a PNG output path, and the code here treats only a return
     * of 0 as success.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    //获取默认图片
    public static Map<String , String> getPluginDefaultImage(int width , int height , String path , String flag , String platformOption){
        // On success the map holds "state"="success", "imageCode" (the Base64 PNG) and
        // "option"="{}"; on any failure it holds only "state"="failed".
        Map<String , String> results = new HashMap();
        try{
            String option = "{}";
            String clazzName = getClassName();
            // platformOption must be JSON carrying websiteName and jsResourcePath, whose
            // concatenation is the base URL for the layui and jQuery assets referenced by the
            // page.
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String jsResourceHttp = websiteName+jsResourcePath;

            // The "default" flag uses a fixed name taken from getClassName, so the PNG left behind
            // by the first call acts as a cache that later calls reuse without rendering.
            if(flag != null && flag.equals("default")){
                String fileName = clazzName + ".html";
                String htmlPath = path + File.separator + fileName;
                String pngPath = path + File.separator + clazzName + ".png";
                File pngFile = new File(pngPath);
                // Cache hit: the existing PNG is encoded and returned, and no HTML is written.
                if(pngFile.exists()){
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state" , "success");
                    results.put("imageCode" , base64Code);
                    results.put("option" , option);
                }else{
                    File htmlFile = new File(htmlPath);
                    // Cache miss: the placeholder page is written, rendered and encoded, and the
                    // HTML is then deleted while the PNG is kept for the next call.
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
                    sb.append("<link rel='stylesheet' href='"+jsResourceHttp+"/layui/css/layui.css' media='all'>");
                    sb.append("<script src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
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

                    // Turns each backslash into "/" and then collapses each "//" pair in one pass,
                    // e.g. "C:\tmp\\EFTabs.png" becomes "C:/tmp//EFTabs.png" and then
                    // "C:/tmp/EFTabs.png"; unlike the other branches, this branch does not strip a
                    // leading character.
                    htmlPath = htmlPath.replaceAll("\\\\","/");
                    pngPath = pngPath.replaceAll("\\\\","/");
                    htmlPath = htmlPath.replaceAll("//","/");
                    pngPath = pngPath.replaceAll("//","/");

                    int result = engine.Er_ExportPluginImage(htmlPath , width , height , pngPath);
                    if(result == 0){
                        String base64Code = FileToBase64.encodeBase64File(pngPath);
                        results.put("state" , "success");
                        results.put("imageCode" , base64Code);
                        results.put("option" , option);
                    }else{
                        results.put("state" , "failed");
                    }
                    // The PNG is deliberately left on disk here, since the cache check above
                    // depends on it.
                    if(htmlFile.exists()){
                        htmlFile.delete();
                    }
                }
            }else{
                // Any other flag, null included, renders under a fresh UUID name so concurrent
                // calls do not overwrite each other's files, and both files are removed
                // afterwards.
                UUID uuid = UUID.randomUUID();
                String fileName = uuid.toString()+".html";
                String htmlPath = path + File.separator+ fileName;
                String pngPath = path + File.separator+ uuid.toString() +".png";
                File htmlFile = new File(htmlPath);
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
                sb.append("<link rel='stylesheet' href='"+jsResourceHttp+"/layui/css/layui.css' media='all'>");
                sb.append("<script src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
                sb.append("<script src='"+jsResourceHttp+"/layui/layui.js'></script>");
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

                // When the path contains a colon, the first character is dropped from both paths,
                // e.g. "/D:/tmp/x.html" becomes "D:/tmp/x.html"; the File objects created earlier
                // keep the original path, which the HTML cleanup below relies on.
                if(htmlPath.contains(":")){
                    htmlPath = htmlPath.substring(1 , htmlPath.length());
                    pngPath = pngPath.substring(1 , pngPath.length());
                }
                htmlPath = htmlPath.replaceAll("\\\\","/");
                pngPath = pngPath.replaceAll("\\\\","/");
                htmlPath = htmlPath.replaceAll("//","/");
                pngPath = pngPath.replaceAll("//","/");

                int result = engine.Er_ExportPluginImage(htmlPath , width , height , pngPath);
                if(result == 0){
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state" , "success");
                    results.put("imageCode" , base64Code);
                    results.put("option" , option);
                }else{
                    results.put("state" , "failed");
                }
                if(htmlFile.exists()){
                    htmlFile.delete();
                }

                // The PNG is deleted using the adjusted path, and only after it has been encoded,
                // because the Base64 text is all the caller receives.
                File pngFile = new File(pngPath);
                if(pngFile.exists()){
                    pngFile.delete();
                }
            }
        }catch(Exception e){
            results.put("state", "failed");
            e.printStackTrace();
        }
        return results;
    }

    //获取混合图片
    public static Map<String , String> getPluginMixedImage(String option , String realData , int width , int height ,String tempPath , String platformOption){
        // Same render flow as the UUID branch of getPluginDefaultImage; the differences are that
        // the parsed option is echoed back on success and the engine's error code is returned on
        // failure.
        Map<String , String> results = new HashMap();
        try{
            UUID uuid = UUID.randomUUID();
            String fileName = uuid.toString() + ".html";
            String htmlPath = tempPath + File.separator + fileName;
            String pngPath = tempPath + File.separator + uuid.toString() + ".png";
            JSONObject json = JSONObject.parseObject(platformOption);
            // The option is parsed only to echo it back and to read its isDelete flag; it does not
            // change the placeholder page.
            JSONObject opJson = JSONObject.parseObject(option);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String jsResourceHttp = websiteName+jsResourcePath;

            File htmlFile = new File(htmlPath);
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
            sb.append("<link rel='stylesheet' href='"+jsResourceHttp+"/layui/css/layui.css' media='all'>");
            sb.append("<script src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
            sb.append("<script src='"+jsResourceHttp+"/layui/layui.js'></script>");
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

            if(htmlPath.contains(":")){
                htmlPath = htmlPath.substring(1 , htmlPath.length());
                pngPath = pngPath.substring(1 , pngPath.length());
            }
            htmlPath = htmlPath.replaceAll("\\\\","/");
            pngPath = pngPath.replaceAll("\\\\","/");
            htmlPath = htmlPath.replaceAll("//","/");
            pngPath = pngPath.replaceAll("//","/");

            int result = engine.Er_ExportPluginImage(htmlPath , width , height , pngPath);
            if(result == 0){
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state" , "success");
                results.put("imageCode" , base64Code);
                // The echoed option is fastjson's re-serialization of the input, so key order and
                // formatting may differ from what the caller sent.
                results.put("option" , opJson.toString());
            }else{
                results.put("state" , "failed");
                // "code" carries the engine's non-zero result as text so callers can tell render
                // failures apart.
                results.put("code" , String.valueOf(result));
            }
            // Cleanup depends on isDelete: a missing flag or the text "true" deletes both files,
            // and any other value, such as "false", leaves the HTML and PNG in tempPath.
            String isDelete = opJson.getString("isDelete");
            if(isDelete == null){
                if(htmlFile.exists()){
                    htmlFile.delete();
                }
                File pngFile = new File(pngPath);
                if(pngFile.exists()){
                    pngFile.delete();
                }
            }else if("true".equals(isDelete)){
                if(htmlFile.exists()){
                    htmlFile.delete();
                }
                File pngFile = new File(pngPath);
                if(pngFile.exists()){
                    pngFile.delete();
                }
            }
        }catch (Exception e){
            // This catch sets only the state and prints nothing, unlike getPluginDefaultImage.
            results.put("state" , "failed");
        }
        return results;
    }

    /**
     * 生成默认值的option
     */
    public static String generateDefaultOption(){
        // Returns JavaScript object-literal text (unquoted keys, single-quoted strings) describing
        // a paged layui table of nine columns loaded from a static JSON URL; it is not built from
        // any input.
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
     * Writes the tab page to path and returns 0 on success or 1 if anything throws, for example
     * when option lacks a "columns" array (columns would be null and size() throws).
     */
    public static int generatePluginHtml(String jsResourcePath , String option , int width , int height , String path, String reportInfo) {
        try{
            StringBuffer sb = new StringBuffer();
            // Drops the last seven characters of jsResourcePath to get the site base, e.g.
            // "/app/static" becomes "/app"; a path shorter than seven characters throws and the
            // method returns 1.
            String base = jsResourcePath.substring(0, jsResourcePath.length()-7);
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
            sb.append("<script src='"+jsResourcePath+"/jquery-1.11.3.min.js'></script>");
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
            // Each column yields one button and one iframe with id "frame_"+id; only the first
            // iframe gets a src at once, and the rest stay empty and hidden until their button is
            // clicked.
            for(int i = 0; i < columns.size(); i++){
                JSONObject obj = columns.getJSONObject(i);
                String id = obj.getString("id");
                String name = obj.getString("name");
                String css = obj.getString("css");
                if(css == null){
                    css = "";
                }
                // A css value containing "@base" is treated as a background image: the marker
                // becomes base+"/pluginResource/upload", and size, repeat and pointer rules are
                // appended so the image fills the button.
                if(css.contains("@base")){
                    css = css.replace("@base", base+"/pluginResource/upload");
                    css += ";background-size:100% 100%;";
                    css += "background-repeat:no-repeat;cursor:pointer;";
                }
                // The id goes through JSON.toJSONString first so it becomes a quoted JavaScript
                // string literal, and then through escapeHtml because it sits inside an HTML
                // attribute.
                sb.append("<button style=\""+escapeHtml(css)+"\" onclick='change("+ escapeHtml(JSON.toJSONString(id)) +")'>"+ escapeHtml(name) +"</button>");
                // The tab URL points each iframe at reportTab.html with the column id and the
                // option's token as query parameters.
                String url = base + "/reportTab.html?id=" + id + "&token=" + token;
                if(i == 0){
                    sb.append("<iframe id='frame_"+ escapeHtml(id) +"' src='"+ escapeHtml(url) +"' style='width:100%;height:100%' frameborder='0' scrolling='no'></iframe>");
                }else{
                    sb.append("<iframe id='frame_"+ escapeHtml(id) +"' style='width:100%;height:100%;' frameborder='0' scrolling='no' hidden='true'></iframe>");
                }
            }
            sb.append("</body>");
            sb.append("<script type='text/javascript'>");
            // The change function hides every iframe, sets the chosen frame's src only if it has
            // none yet (so each tab loads once and keeps its state), then shows that frame; token
            // and base are baked into the script as literals.
            sb.append("function change(id){\n" +
                    "                       let token='"+ token +"';" +
                    "                       let base = '"+ base +"';" +
                    "                      var fId='frame_' + id;" +
                    "                       $('body').find('iframe').hide();\n" +
                    "                       console.log($('#' + fId).attr('src'));" +
                    "if($('#' + fId).attr('src') == undefined){$('#' + fId).attr('src',base + '/reportTab.html?id=' + id + '&token=' + token)};" +
                    "$('#' + fId).attr('hidden' , 'false').show();\n" +
                    "                    }");
            sb.append("$(document).ready(function(){");
            sb.append("});\n");
            sb.append("</script>");
            sb.append("</html>");

            // An existing file is overwritten, because FileOutputStream truncates it before
            // writing.
            File file = new File(path);
            if(file.exists() == false){
               file.createNewFile();
            }

            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(sb.toString());
                fileWriter.flush();
            }

        }catch(Exception e){
            e.printStackTrace();
            return 1;
        }
        return 0;
    }

    /**
     * Builds an ECharts radar option from comma-separated text fields, renders it to a PNG and
     * returns the Base64 text, or "error" if rendering or file handling fails.
     */
    public static String generatePluginPng(String jsResourcePath , String option , int width , int height , String tempPath){
        String resultStr = null;
        StringBuffer sb = new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);
        // The direct String casts require categoryData, seriesData and valueData to be JSON
        // strings; a missing field gives null and split then throws. Steps before the try block
        // pass their exceptions to the caller instead of returning "error".
        String categoryData = (String)optionObject.get("categoryData");
        String seriesData = (String)optionObject.get("seriesData");
        String valueData = (String)optionObject.get("valueData");
        String labelSize = optionObject.getString("labelSize");
        String labelColor = optionObject.getString("labelColor");

        List<String> categoryList = new ArrayList<String>();
        // Duplicates are dropped while first-seen order is kept, e.g. "x,y,x" yields [x, y]; the
        // radar axes and series order follow this list.
        String[] categoryStrs = categoryData.split(",");
        for(int i = 0; i < categoryStrs.length; i++){
            if(categoryList.contains(categoryStrs[i]) == false){
                categoryList.add(categoryStrs[i]);
            }
        }
        String[] categoryDatas = new String[categoryList.size()];
        for(int i = 0; i < categoryDatas.length; i++){
            categoryDatas[i] = categoryList.get(i);
        }

        List<String> seriesList = new ArrayList<String>();
        String[] seriesStrs = seriesData.split(",");
        for(int i = 0; i < seriesStrs.length; i++){
            if(seriesList.contains(seriesStrs[i]) == false){
                seriesList.add(seriesStrs[i]);
            }
        }
        String[] seriesDatas = new String[seriesList.size()];
        for(int i = 0; i < seriesDatas.length; i++){
            seriesDatas[i] = seriesList.get(i);
        }

        // The option must already contain a non-empty "radar" array; the first entry's indicator
        // list is replaced with one {name} object per distinct category.
        JSONArray radarArray = optionObject.getJSONArray("radar");
        JSONObject radarObj = radarArray.getJSONObject(0);
        radarObj.remove("indicator");
        JSONArray indicatorArray = new JSONArray();
        JSONArray categoryArray = new JSONArray();
        for(int i = 0; i < categoryDatas.length; i++){
            categoryArray.add(categoryDatas[i]);
            JSONObject indicator = new JSONObject();
            indicator.put("name", categoryDatas[i]);
            indicatorArray.add(indicator);
        }
        radarObj.put("indicator", indicatorArray);

        String[] valueDatas = valueData.split(",");
        JSONArray seriesArray = new JSONArray();
        JSONObject seriesObject = new JSONObject();
        seriesObject.put("type", "radar");

        // The label object is added only when showLabel is present; "true" shows labels and any
        // other value hides them, while labelSize and labelColor are copied as given.
        String showLabel = optionObject.getString("showLabel");
        JSONArray dataArray = new JSONArray();
        for(int i = 0; i < seriesDatas.length; i++){
            JSONObject dataObject = new JSONObject();
            dataObject.put("name", seriesDatas[i]);
            if(showLabel != null){
                JSONObject labelObject = new JSONObject();
                if("true".equals(showLabel)){
                    labelObject.put("show" , true);
                }else{
                    labelObject.put("show", false);
                }
                if(labelSize != null){
                    labelObject.put("fontSize", labelSize);
                }
                if(labelColor != null){
                    labelObject.put("color", labelColor);
                }
                dataObject.put("label" , labelObject);
            }
            JSONArray seriesDataArray = new JSONArray();
            for(int j = 0; j < categoryDatas.length; j++){
                // Values are read category by category, with series interleaved inside each
                // category: for series A,B and categories x,y,z with values "1,2,3,4,5,6", A gets
                // [1,3,5] and B gets [2,4,6]. Fewer than series×categories values throws
                // ArrayIndexOutOfBoundsException.
                seriesDataArray.add(valueDatas[i+j*seriesDatas.length]);
            }
            dataObject.put("value", seriesDataArray);
            dataArray.add(dataObject);
        }
        seriesObject.put("data", dataArray);
        seriesArray.add(seriesObject);
        optionObject.put("series", seriesArray);

        // Animation is turned off so the chart is drawn in its final state at once, ready for the
        // engine's capture.
        optionObject.put("animation", false);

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
        sb.append("<script src='"+jsResourcePath+"/echarts-4.1.0.min.js'></script>");
        sb.append("<script src='"+jsResourcePath+"/china.js'></script>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        // The chart div is sized in pixels to the same width and height that are passed to the
        // engine for the image.
        sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        sb.append("var option = ");
        sb.append(optionObject.toString());
        sb.append(";");
        sb.append("myChart.setOption(option);");
        sb.append("</script>");
        sb.append("</html>");
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() +".html";
        String htmlPath = tempPath + File.separator + fileName;
        String pngPath = tempPath + File.separator + uuid.toString() + ".png";
        try{
            File htmlFile = new File(htmlPath);
            htmlFile.createNewFile();
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }

            // Same path adjustment as the other render methods: a leading character is dropped
            // when a colon is present, then separators become single forward slashes.
            if(htmlPath.contains(":")){
                htmlPath = htmlPath.substring(1 , htmlPath.length());
                pngPath = pngPath.substring(1 , pngPath.length());
            }
            htmlPath = htmlPath.replaceAll("\\\\","/");
            pngPath = pngPath.replaceAll("\\\\","/");
            htmlPath = htmlPath.replaceAll("//","/");
            pngPath = pngPath.replaceAll("//","/");

            int result = engine.Er_ExportPluginImage(htmlPath , width , height , pngPath);
            if(result == 0){
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            }else{
                resultStr = "error";
            }
            // Both temporary files are removed whatever the render outcome, so nothing remains in
            // tempPath after the call returns.
            if(htmlFile.exists()){
                htmlFile.delete();
            }
            File pngFile = new File(pngPath);
            if(pngFile.exists()){
                pngFile.delete();
            }
        }catch(Exception e){
            resultStr = "error";
        }
        return  resultStr;
    }

    /**
     * 获取插件名称
     */
    public static String getPluginName() {
        // Same text as the placeholder label drawn in the default and mixed preview pages.
        return "Tab页插件";
    }

    /**
     * 获取插件类名
     */
    public static String getClassName() {
        // Used as the base name of the cached default image, so changing this value leaves any
        // existing cached PNG unused.
        return "EFTabs";
    }

    /**
     * 程序执行主入口
     */
    public static void main(String[] args){

    }

    /**
     * Ignores its argument and always returns an empty JSON object, "{}".
     */
    public static String getMixedOption(String option){
        return new JSONObject().toString();
    }

    /**
     * Null passes through unchanged; "&" is replaced first so the entities added by the later
     * replacements are not escaped a second time, e.g. "<" becomes "&lt;" and not "&amp;lt;".
     */
    private static String escapeHtml(String s){
        if(s == null){
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
