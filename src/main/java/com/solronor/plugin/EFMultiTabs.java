/*
 * Builds HTML pages for a two-level tab plugin and turns them into PNG previews returned as base64
 * text. getPluginDefaultImage writes a fixed sample page and has the shared engine render it at
 * the requested size. It keeps the PNG under the class name, so later calls, and
 * getPluginMixedImage, read that file instead of rendering again. generatePluginHtml builds the
 * real page from a tab option (a token plus outer labels whose secondary labels carry template
 * ids) and from report parameters; each tab holds an iframe pointing at reportTab.html that loads
 * on first view. generatePluginPng renders that page into random-named files under an export
 * directory, returns the image and deletes both files. Failures come back as a "failed" state, a 1
 * code or the text "error", and nearly all exceptions are caught inside the methods.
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
import java.util.Map;
import java.util.UUID;

/**
 * All members are static, so callers use the class without creating an instance.
 */
public class EFMultiTabs {

    //调用接口获取实例
    private static  final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /*********
     * 获取插件默认显示图片base64位流
     * @param width 导出图片宽度
     * @param height 导出图片高度
     * @param path 导出图片路径
     * @param flag 未使用
     * @param platformOption 平台配置，包含资源文件地址
     * @return
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag , String platformOption){
        // "state" is always set. "imageCode" and "option" are added only on success.
        Map<String, String> results = new HashMap<>();
        try {
            //获取可选项配置
            String option = "{}";
            // The class name is the fixed base name of the HTML and PNG files, and
            // getPluginMixedImage looks for the same PNG name.
            String clazzName  =  getClassName();

            //获取资源文件地址
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");

            String jsResourceHttp = websiteName + jsResourcePath;
            //定义html用于截图
            String fileName = clazzName + ".html";
            // Both files sit directly in path. For example, path D:\tmp on Windows gives
            // D:\tmp\EFMultiTabs.html and D:\tmp\EFMultiTabs.png.
            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName +".png";

            //文件是否存在
            File pngFile = new File(pngPath);
            // A successful render leaves its PNG in place, because only the HTML is deleted below.
            // Every later call therefore takes this branch without touching the engine, and the
            // width and height of that call have no effect. Removing the PNG forces a new render.
            if(pngFile.exists()){
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state" , "success");
                results.put("imageCode", base64Code);
                results.put("option" , option);

            }else{
                //创建对应的html
                //创建文件
                File htmlFile = new File(htmlPath);
                // If the file cannot be created, for example because the directory is missing, the
                // IOException goes to the catch and the state is failed. If the file already
                // exists, the FileOutputStream below overwrites its content.
                htmlFile.createNewFile();
                StringBuffer sb = new StringBuffer();

                // The sample page has three outer tabs (Third active at start), each with three
                // nested tabs holding static text instead of report iframes, so the preview shows
                // only the tab layout. Its script sets the outer tab segments to the container
                // height minus 54 pixels and binds the Semantic UI tab behaviour.
                sb.append("<!DOCTYPE html>\n"                        +
                        "<html>\n"                      +
                        "<head>\n"                      +
                        "    <title></title>\n"                      +
                        "    <!-- 引入 Semantic UI 样式 -->\n"                      +
                        "    <link rel=\"stylesheet\" href=\""+ jsResourceHttp +"/semantic/css/semantic.min.css\">\n"                      +
                        "    <link rel=\"stylesheet\" href=\""+ jsResourceHttp +"/multiTabs/basic.css\">\n"                      +
                        "    <style>\n"                      +
                        "\n"                      +
                        "        html,body{\n"                      +
                        "            width:100%;\n"                      +
                        "            height:100%;\n"                      +
                        "            padding:0px;\n"                      +
                        "            margin:0px;\n"                      +
                        "        }\n"                      +
                        "\n"                      +
                        "        .main-container {\n"                      +
                        "            width:100%;\n"                      +
                        "            height:100%;\n"                      +
                        "        }\n"                      +
                        "        .nested-tabs {\n"                      +
                        "            margin-top: 15px;\n"                      +
                        "            border: 1px solid #ddd;\n"                      +
                        "            padding: 10px;\n"                      +
                        "        }\n"                      +
                        "        iframe {\n"                      +
                        "            width: 100%;\n"                      +
                        "            height: 100%;\n"                      +
                        "            border: none;\n"                      +
                        "        }\n"                      +
                        "\n"                      +
                        "        .ui.segment {\n"                      +
                        "            margin:0!important;\n"                      +
                        "            padding:5px !important;\n"                      +
                        "        }\n"                      +
                        "\n"                      +
                        "        .bottom{\n"                      +
                        "            height:calc(100% - 40px);\n"                      +
                        "        }\n"                      +
                        "\n"                      +
                        "\n"                      +
                        "\n"                      +
                        "    </style>\n"                      +
                        "</head>\n"                      +
                        "<body>\n"                      +
                        "<div class=\"main-container\">\n"                      +
                        "    <div class=\"ui pointing secondary menu\">\n"                      +
                        "        <a class=\"item\" data-tab=\"first\">First</a>\n"                      +
                        "        <a class=\"item\" data-tab=\"second\">Second</a>\n"                      +
                        "        <a class=\"item active\" data-tab=\"third\">Third</a>\n"                      +
                        "    </div>\n"                      +
                        "    <div class=\"ui tab segment\" data-tab=\"first\">\n"                      +
                        "        <div class=\"ui top attached tabular menu\">\n"                      +
                        "            <a class=\"active item\" data-tab=\"first/a\">1A</a>\n"                      +
                        "            <a class=\"item\" data-tab=\"first/b\">1B</a>\n"                      +
                        "            <a class=\"item\" data-tab=\"first/c\">1C</a>\n"                      +
                        "        </div>\n"                      +
                        "        <div class=\"ui bottom attached active tab segment\" data-tab=\"first/a\">\n"                      +
                        "            1A\n"                      +
                        "        </div>\n"                      +
                        "        <div class=\"ui bottom attached tab segment\" data-tab=\"first/b\">\n"                      +
                        "            1B\n"                      +
                        "        </div>\n"                      +
                        "        <div class=\"ui bottom attached tab segment\" data-tab=\"first/c\">\n"                      +
                        "            1C\n"                      +
                        "        </div>\n"                      +
                        "    </div>\n"                      +
                        "    <div class=\"ui tab segment\" data-tab=\"second\">\n"                      +
                        "        <div class=\"ui top attached tabular menu\">\n"                      +
                        "            <a class=\"item active\" data-tab=\"second/a\">2A</a>\n"                      +
                        "            <a class=\"item\" data-tab=\"second/b\">2B</a>\n"                      +
                        "            <a class=\"item\" data-tab=\"second/c\">2C</a>\n"                      +
                        "        </div>\n"                      +
                        "        <div class=\"ui bottom attached tab segment active\" data-tab=\"second/a\">2A</div>\n"                      +
                        "        <div class=\"ui bottom attached tab segment\" data-tab=\"second/b\">2B</div>\n"                      +
                        "        <div class=\"ui bottom attached tab segment\" data-tab=\"second/c\">2C</div>\n"                      +
                        "    </div>\n"                      +
                        "    <div class=\"ui tab segment active\" data-tab=\"third\">\n"                      +
                        "        <div class=\"ui top attached tabular menu\">\n"                      +
                        "            <a class=\"item active\" data-tab=\"third/a\">3A</a>\n"                      +
                        "            <a class=\"item\" data-tab=\"third/b\">3B</a>\n"                      +
                        "            <a class=\"item\" data-tab=\"third/c\">3C</a>\n"                      +
                        "        </div>\n"                      +
                        "        <div class=\"ui bottom attached tab segment active\" data-tab=\"third/a\">3A</div>\n"                      +
                        "        <div class=\"ui bottom attached tab segment\" data-tab=\"third/b\">3B</div>\n"                      +
                        "        <div class=\"ui bottom attached tab segment\" data-tab=\"third/c\">3C</div>\n"                      +
                        "    </div>\n"                      +
                        "</div>\n"                      +
                        "\n"                      +
                        "\n"                      +
                        "<!-- 引入 jQuery 和 Semantic UI JS -->\n"                      +
                        "<script src=\""+ jsResourceHttp +"/jquery-1.11.3.min.js\"></script>\n"                      +
                        "<script src=\""+ jsResourceHttp +"/semantic/semantic.min.js\"></script>\n"                      +
                        "<script>\n"                      +
                        "    $(document).ready(function() {\n"                      +
                        "\n"                      +
                        "        $('.main-container').children('.tab').css('height' , $('.main-container').height() - 54);\n"                      +
                        "\n"                      +
                        "        // 初始化主选项卡\n"                      +
                        "        $('.main-container .item').tab({\n"                      +
                        "            // 主选项卡切换时初始化嵌套选项卡\n"                      +
                        "            onVisible: function() {\n"                      +
                        "                // 延迟确保DOM加载完成\n"                      +
                        "                setTimeout(initNestedTabs, 50);\n"                      +
                        "            }\n"                      +
                        "        });\n"                      +
                        "\n"                      +
                        "        // 初始化嵌套选项卡\n"                      +
                        "        function initNestedTabs() {\n"                      +
                        "            $('.bottom .item').tab({\n"                      +
                        "                // 嵌套选项卡切换时加载iframe\n"                      +
                        "                onVisible: function(target) {\n"                      +
                        "                    const $iframe = $(target).find('iframe');\n"                      +
                        "                    // 延迟加载避免重复请求\n"                      +
                        "                    if (!$iframe.attr('src')) {\n"                      +
                        "                        $iframe.attr('src', $iframe.data('src'));\n"                      +
                        "                    }\n"                      +
                        "                }\n"                      +
                        "            }); // 默认显示第一个子选项卡\n"                      +
                        "        }\n"                      +
                        "\n"                      +
                        "        // 默认初始化嵌套选项卡\n"                      +
                        "        initNestedTabs();\n"                      +
                        "    });\n"                      +
                        "</script>\n"                      +
                        "</body>\n"                      +
                        "</html>\n");

                // UTF-8 is set explicitly so the Chinese text in the page is written the same way
                // on any platform. Try-with-resources closes the stream before the engine reads
                // the file.
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }

                //生成图片
                //统一路径分隔符，把\\替换为/
                htmlPath = htmlPath.replaceAll("\\\\","/");
                // Backslashes become slashes first. A path that already ends in a separator, such
                // as D:\tmp\, yields D:\tmp\\EFMultiTabs.html, which becomes
                // D:/tmp//EFMultiTabs.html at this stage.
                pngPath = pngPath.replaceAll("\\\\","/");

                // This pass must run after the backslash pass, because doubled separators only
                // show up as "//" once they are converted. The example above ends as
                // D:/tmp/EFMultiTabs.html.
                htmlPath = htmlPath.replaceAll("//","/");
                pngPath = pngPath.replaceAll("//","/");

                // The capture starts at the page origin (0, 0) and is written to pngPath at the
                // requested width and height.
                int result  = engine.Er_ExportPluginImage(htmlPath , 0 , 0 , width , height , pngPath);
                if(result == 0){
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state" , "success");
                    results.put("imageCode", base64Code);
                    results.put("option" , option);
                }else{
                    results.put("state" , "failed");
                }
                // The HTML is removed after every finished attempt, whether or not it succeeded,
                // while the PNG stays as the cache checked above. An exception thrown between file
                // creation and this point leaves the HTML in path.
                if(htmlFile.exists()){
                    //删除html文件
                    htmlFile.delete();
                }

            }


        }catch (Exception e){
            // Any exception ends here, including a platformOption that is not JSON or a failure
            // while reading the PNG. No imageCode is returned and the stack trace is printed.
            results.put("state" , "failed");
            e.printStackTrace();
        }

        return results;

    }

    /*****
     * 初始化带填报功能插件需要获取的图表展示
     * @param option 报表前端配置的参数选项
     * @param realData 实时的一些数据源
     * @param tempPath 文件保存地址，临时路径
     * @return
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath , String platformOption){
        Map<String, String> results = new HashMap<>();


        try{
            // If option is not valid JSON, the parse throws and the catch reports failed. The same
            // text is parsed again just below for the returned value.
            JSONObject.parseObject(option);

            JSONObject opJson = JSONObject.parseObject(option);



            // Only the JSON form of platformOption is checked here; none of its values are read.
            JSONObject.parseObject(platformOption);
            // The file name is the one getPluginDefaultImage caches. Success here depends on that
            // PNG already being in tempPath, because this method renders nothing.
            String pngPath = tempPath + File.separator + getClassName() +".png";

            //文件是否存在
            File pngFile = new File(pngPath);
            if(pngFile.exists()){
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state" , "success");
                results.put("imageCode", base64Code);
                // The returned option is the parsed object serialized again, so its text may
                // differ in spacing from the input while holding the same content.
                results.put("option" , opJson.toString());
            }else{
                // When no cached PNG exists, the result is failed with no image. The image must
                // first have been produced in the same directory.
                results.put("state" , "failed");

            }





        }catch (Exception e){
            // Unlike the other methods, this catch prints nothing and only sets the failed state.
            results.put("state" , "failed");
        }


        return results;



    }






    /****
     * 获取默认可选项参数
     * @return
     */
    public static String generateDefaultOption(){
        // Builds a JavaScript object literal (unquoted keys and single-quoted strings), not strict
        // JSON. It describes a paged table bound to '#table' with height 312, a data url and nine
        // columns. The pieces are appended without separators, so the leading comma in each piece
        // is what keeps the entries apart.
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
     * 生成插件html文件
     * @param jsResourcePath js资源文件地址
     * @param option 可选项配置
     * @param width 导出图片宽度
     * @param height 导出图片高度
     * @param path html文件路径
     * @param reportInfo 报表信息，包含报表参数
     * @return 0成功 1失败
     */
    public static int generatePluginHtml(String jsResourcePath , String option, int width , int height , String path , String reportInfo){
        // Any exception in this block makes the method print the stack trace and return 1.
        try{
            String paramStr = "";
            // reportInfo is read as {"reportParams":[{...}, ...]}. Each element may hold several
            // keys, and they are flattened into templateParams as single-key objects.
            JSONObject paramsObj = JSONObject.parseObject(reportInfo);
            JSONArray reportParams = paramsObj.getJSONArray("reportParams");
            JSONArray templateParams = new JSONArray();
            for(int i = 0 ; i < reportParams.size() ; i++){
                JSONObject param =  reportParams.getJSONObject(i);
                for(String key : param.keySet()){
                    // Values are cast to String. A number value throws ClassCastException, and a
                    // null value fails at equals below; both end in a return of 1.
                    String value = (String) param.get(key);
                    //系统默认参数不考虑
                    if(!key.startsWith("ef")){

                        // Empty values are dropped so that no bare "key=" pair reaches the query.
                        if(!value.equals("")){
                            JSONObject single = new JSONObject();
                            single.put(key, value);
                            // Each kept pair becomes its own one-key object. This lets the join
                            // loop treat each index as exactly one pair and decide from the index
                            // alone whether an "&" follows.
                            templateParams.add(single);
                        }

                    }
                }
            }

            // Example: [{"efMode":"x","region":"north","year":""},{"month":"5"}] keeps region and
            // month and joins them to "region=north&month=5". Encoding below turns this into
            // "region%3Dnorth%26month%3D5". A literal "+" in a value is already %2B before the
            // replace, so the replace only changes plus signs that came from spaces. With no kept
            // pairs, paramStr stays "".
            for(int i = 0 ; i < templateParams.size() ; i++){

                JSONObject param =  templateParams.getJSONObject(i);
                for(String key : param.keySet()){

                    String value = (String) param.get(key);
                    if(i == templateParams.size() - 1){
                        paramStr +=  key + "=" + value;
                    }else{
                        paramStr +=  key + "=" + value + "&";
                    }
                }
            }
            // The pairs go under params as one encoded value; a space becomes %20, not +.
            paramStr = URLEncoder.encode(paramStr, "UTF-8").replace("+", "%20");

            StringBuffer sb = new StringBuffer();

            // base is jsResourcePath minus its last seven characters and prefixes every
            // reportTab.html URL. A jsResourcePath shorter than seven characters throws, and the
            // method returns 1.
            String base = jsResourcePath.substring(0 , jsResourcePath.length() - 7);

            // option must be JSON with "token" and an "option" array. Each entry of that array
            // needs "labelName" and a "secLabels" array whose entries carry "title" and
            // "templateId". A missing array makes size() throw, and the method returns 1.
            JSONObject tabOption = JSONObject.parseObject(option);

            String token = tabOption.getString("token");
            JSONArray options = tabOption.getJSONArray("option");


            // The head loads jQuery, Semantic UI and multiTabs/basic.css from jsResourcePath
            // itself, not from base. The cache meta tags make the page fetch fresh content each
            // time.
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
            sb.append("<script src='"+ jsResourcePath +"/jquery-1.11.3.min.js'></script>");
            sb.append("<script src='"+ jsResourcePath +"/semantic/semantic.min.js'></script>");
            sb.append("<link href='"+ jsResourcePath +"/semantic/css/semantic.min.css' rel='stylesheet'>");
            sb.append("<link href='"+ jsResourcePath +"/multiTabs/basic.css' rel='stylesheet'>");
            sb.append("</head>");
            sb.append("<style>");
            sb.append("    html, body {");
            sb.append("    border: 0px;");
            sb.append("    margin: 0px;");
            sb.append("    padding: 0px;");
            sb.append("    width: 100%;");
            sb.append("    height: 100%;");
            sb.append(" }");
            sb.append("</style>");
            sb.append("<body style='margin:0px;padding:0px;'>");

            // The script at the end relies on this naming. Outer tab i uses data-tab tab_i. Its
            // sub-tab j uses tab_i_j both as data-tab and as the segment id. Every iframe inside
            // outer tab i has class tab_i.
            sb.append("<div class=\"main-container\">\n");
            sb.append("    <div class=\"ui pointing secondary menu\">\n");
            // Only index 0 gets the active class. Labels come from the option text and are
            // HTML-escaped, so "R&D" is written as "R&amp;D".
            for (int i = 0 ; i < options.size() ;i++){
                JSONObject opt = options.getJSONObject(i);
                String labelName = opt.getString("labelName");
                if(i == 0){

                    sb.append("     <a class='active item' data-tab='tab_" + i + "'>" + escapeHtml(labelName) + "</a>\n");
                }else{
                    sb.append("     <a class='item' data-tab='tab_" + i + "'>" + escapeHtml(labelName) + "</a>\n");
                }
            }
            sb.append("     </div>\n");

            // Each outer tab gets its own tabular sub-menu and one segment per secondary label.
            // Index 0 is active at both levels, so the page opens on tab_0 and tab_0_0.
            for(int i = 0 ; i < options.size() ;i++){
                //外层标签对应的内容
                if(i == 0){
                    sb.append("     <div class='ui active tab segment' data-tab='tab_"+i+"'>\n");
                }else{
                    sb.append("     <div class='ui tab segment' data-tab='tab_"+i+"'>\n");
                }


                sb.append("         <div class=\"ui top attached tabular menu\">\n");


                JSONObject opt = options.getJSONObject(i);
                String labelName = opt.getString("labelName");
                JSONArray secLabels = opt.getJSONArray("secLabels");
                for(int j = 0 ; j < secLabels.size() ; j++){
                    JSONObject labelObj = secLabels.getJSONObject(j);
                    if(j == 0){
                        sb.append("<a class='active item' data-tab='tab_" + i+ "_" +j + "'>" + escapeHtml(labelObj.getString("title"))+ "</a>\n");
                    }else{
                        sb.append("<a class='item' data-tab='tab_" + i+ "_" +j +"'>" + escapeHtml(labelObj.getString("title")) + "</a>\n");
                    }
                }

                sb.append("</div>");


                //二级标签对应的内容
                for(int j = 0 ; j < secLabels.size() ; j++){
                    JSONObject labelObj = secLabels.getJSONObject(j);
                    // templateId becomes part of the iframe id (frame_<templateId>) and the id
                    // query value.
                    String id = labelObj.getString("templateId");

                    if(j == 0) {
                        sb.append("<div class='ui bottom attached active tab segment'  data-tab='tab_" + i+ "_" +j + "' id ='tab_" + i+ "_" +j + "'>\n");

                        // When paramStr is empty, the params part is left out, giving base +
                        // "/reportTab.html?id=T1&token=abc" for templateId T1 and token abc.
                        // Otherwise the URL ends in "&params=" followed by the encoded text.
                        String url = base + "/reportTab.html?id=" + id + "&token=" + token + "&params=" + paramStr;
                        if(paramStr.equals("")){
                            url = base + "/reportTab.html?id=" + id  + "&token=" + token ;
                        }else{
                            url = base + "/reportTab.html?id=" + id  + "&token=" + token + "&params=" + paramStr ;
                        }
                        // Only the first sub-tab of the first outer tab gets a src when the page
                        // is built, so only that report loads with the page, including when it is
                        // rendered to PNG. Iframes under any other outer tab also start hidden.
                        if(i == 0){
                            sb.append("<iframe  class='tab_"+i+"' id='frame_" + escapeHtml(id) + "' " +
                                    "src='"+ escapeHtml(url) +"' " +
                                    "style='width:100%;height:100%' frameborder='0' scrolling='no' ></iframe>");
                        }else{
                            sb.append("<iframe  class='tab_"+i+"' id='frame_" + escapeHtml(id) + "' " +
                                    "style='width:100%;height:100%;' frameborder='0' scrolling='no'  hidden='true'></iframe>");
                        }


                        sb.append("</div>");
                    }else{
                        // Every sub-tab after the first starts with an iframe that has no src. The
                        // script fills it in from urlMap the first time the tab is shown.
                        sb.append("<div class='ui bottom attached tab segment' data-tab='tab_" + i+ "_" +j +"' id ='tab_" + i+ "_" +j + "'>\n");

                        String url = base + "/reportTab.html?id=" + id + "&token=" + token + "&params=" + paramStr;
                        if(paramStr.equals("")){
                            url = base + "/reportTab.html?id=" + id  + "&token=" + token ;
                        }else{
                            url = base + "/reportTab.html?id=" + id  + "&token=" + token + "&params=" + paramStr ;
                        }



                        if(i == 0){
                            sb.append("<iframe  class='tab_"+i+"' id='frame_" + escapeHtml(id) + "' " +
                                    " style='width:100%;height:100%' frameborder='0' scrolling='no' ></iframe>");
                        }else{
                            sb.append("<iframe  class='tab_"+i+"' id='frame_" + escapeHtml(id) + "' " +
                                    " style='width:100%;height:100%;' frameborder='0' scrolling='no'  hidden='true'></iframe>");
                        }

                        sb.append("</div>");
                    }


                }

                // Closes the outer tab segment opened at the top of this loop.
                sb.append("</div>");

            }

            sb.append("</div>");

            sb.append("</body>");
            sb.append("<script type='text/javascript'>\n");
            //储存每个tab对应的url
            sb.append("let urlMap = {};");
            for(int i = 0 ; i < options.size() ;i++){
                JSONObject opt = options.getJSONObject(i);
                JSONArray secLabels = opt.getJSONArray("secLabels");
                for(int j = 0 ; j < secLabels.size() ; j++){
                    JSONObject labelObj = secLabels.getJSONObject(j);
                    String id = labelObj.getString("templateId");

                    String url = base + "/reportTab.html?id=" + id + "&token=" + token + "&params=" + paramStr;
                    String tabId = "tab_" + i + "_" + j;

                    sb.append("urlMap['" + tabId + "'] = '" + escapeJs(url) + "';");
                }
            }
            sb.append("console.log(urlMap);");

            // '.main-container .item' matches the anchors of both the outer and inner menus, so
            // one onVisible handler serves both. For an outer path such as tab_1, urlMap has no
            // entry, so the handler shows the first iframe with class tab_1 and takes its URL from
            // the parent div id tab_1_0. For a sub-tab path such as tab_1_2, it shows the iframe
            // inside the div with that id. In both cases src is set only while it is still absent,
            // so each report loads once.
            sb.append(" $(document).ready(function() {\n" +
                    "\n" +
                    "        $('.main-container').children('.tab').css('height' , $('.main-container').height() - 54);\n" +
                    "\n" +
                    "        // 初始化主选项卡\n" +
                    "        $('.main-container .item').tab({\n" +
                    "            // 主选项卡切换时初始化嵌套选项卡\n" +
                    "            onVisible: function(target) {\n" +
                    "                if(urlMap[target] == undefined){" +

                    "                    let firstFrame = $('.' + target).eq(0);\n" +
                    "                    firstFrame.show();\n" +
                    "                    if (firstFrame.attr('src') == undefined) {\n" +
                    "                        firstFrame.attr('src', urlMap[firstFrame.parent().attr('id')]);\n" +
                    "                    }" +
                    "                }else{" +
                    "                let id = $('#' + target);" +

                    "                    id.find('iframe').show();" +

                    "                    if (id.find('iframe').attr('src') == undefined) {\n" +
                    "                        id.find('iframe').attr('src', urlMap[target]);\n" +
                    "                    }\n" +
                    "               }" +
                    "                // 延迟确保DOM加载完成\n" +
                    "                //setTimeout(initNestedTabs, 50);\n" +
                    "            }\n" +
                    "        });\n" +
                    "\n" +
                    "        // 初始化嵌套选项卡\n" +
                    "        function initNestedTabs() {\n" +
                    "            $('.bottom').tab({\n" +
                    "                // 嵌套选项卡切换时加载iframe\n" +
                    "                onVisible: function(target) {\n" +
                    "                    const $iframe = $(target).find('iframe');\n" +
                    "                    console.log(!$iframe.attr('src'))" +
                    "                    // 延迟加载避免重复请求\n" +
                    "                    if (!$iframe.attr('src')) {\n" +
                    "                        $iframe.attr('src', $iframe.data('src'));\n" +
                    "                    }\n" +
                    "                }\n" +
                    "            }); // 默认显示第一个子选项卡\n" +
                    "        }\n" +
                    "\n" +
                    "        // 默认初始化嵌套选项卡\n" +
                    "        initNestedTabs();\n" +
                    "    });");


            sb.append("</script>");
            sb.append("</html>");



            //创建文件
            File file = new File(path);
            // When the parent directory is missing, createNewFile throws an IOException and the
            // method returns 1.
            if(!file.exists()){
                file.createNewFile();
            }

            // The writer uses UTF-8 to match the charset meta tag the page declares.
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {

                //创建本地html文件

                fileWriter.write(sb.toString());

                fileWriter.flush();
            }

            // 0 is returned only after the whole page has been written and the writer closed.
            return 0;
        }catch (Exception e){
            e.printStackTrace();
            return 1;
        }

    }

    /**
     * 生成对应对应图片文件
     * @param jsResourcePath js资源文件地址
     * @param option 可选项配置
     * @param width 导出图片宽度
     * @param height 导出图片高度
     * @param tempPath 文件存储路径
     * @param x  x坐标
     * @param y  y坐标
     * @param pathId  路径id
     * @return 图片的base64编码，失败时返回error
     */
    public static String generatePluginPng(String jsResourcePath , String option, int width , int height , String tempPath, int x , int y , String pathId){
        // Ends as the PNG in base64, or as "error" for any failure inside the try.
        String resultStr = null;

        //创建文件
        //1 获取class.path
        File classPath = new File(tempPath).getParentFile();

        //2 获取inf
        File webInf = classPath.getParentFile();

        //3 获取efrs
        File efrs = webInf.getParentFile();

        // The export root is three directory levels above tempPath. For example, tempPath
        // /srv/app/WEB-INF/classes/tmp gives classPath /srv/app/WEB-INF/classes, webInf
        // /srv/app/WEB-INF, efrs /srv/app and exportPath /srv/app/export. These steps run before
        // the try, so if tempPath has too few parent levels, getParentFile returns null and the
        // NullPointerException reaches the caller.
        String efrsPath = efrs.getAbsolutePath();
        //目录
        String exportPath = efrsPath + File.separator + "export";

        // export/<pathId> must already exist. generatePluginHtml returns 1 for a missing
        // directory, and the result is then "error".
        String exportIdPath = exportPath + File.separator + pathId;

        // Each call gets a fresh random name shared by its HTML and PNG files, so concurrent calls
        // for the same pathId do not overwrite each other's files.
        UUID uuid=UUID.randomUUID();

        //定义html用于截图
        String fileName = uuid.toString() + ".html";
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() +".png";

        try{
            //创建文件
            File htmlFile = new File(htmlPath);
            // The page is the one generatePluginHtml writes, without report parameters; 1 from it
            // ends in "error".
            if(generatePluginHtml(jsResourcePath , option , width , height , htmlPath , "{\"reportParams\":[]}") != 0){
                return "error";
            }

            //生成图片
            //统一路径分隔符，把\\替换为/
            htmlPath = htmlPath.replaceAll("\\\\","/");
            // Separators are normalized in the same two passes as in getPluginDefaultImage:
            // backslashes become slashes, then doubled slashes collapse.
            pngPath = pngPath.replaceAll("\\\\","/");

            htmlPath = htmlPath.replaceAll("//","/");
            pngPath = pngPath.replaceAll("//","/");

            // Unlike the default image, the capture origin comes from the caller's x and y.
            int result  = engine.Er_ExportPluginImage(htmlPath , x , y , width , height , pngPath);
            // Only a 0 result leads to reading the PNG; any other value gives "error".
            if(result == 0){
                //获取生成图片的base64位流
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            }else{
                resultStr = "error";
            }
            //删除文件
            if(htmlFile.exists()){
                //删除html文件
                htmlFile.delete();
            }

            //删除png文件
            File pngFile = new File(pngPath);
            // Both files are deleted after a finished attempt, unlike getPluginDefaultImage, which
            // keeps its PNG. An exception during export or encoding skips these deletions and
            // leaves the files in export/<pathId>.
            if(pngFile.exists()){
                pngFile.delete();
            }


        }catch (Exception e){
            // Any exception inside the try becomes "error" without printing a stack trace.
            resultStr = "error";
        }

        return resultStr;

    }

    /**
     * 生成数据文件
     * @param jsResourcePath 插件的资源文件地址
     * @param option 报表可选项配置
     * @param width 图片宽度
     * @param height 图片高度
     * @param path 文件路径
     * @return 0成功，1失败
     */
    public static int generatePluginData(String jsResourcePath , String option, int width , int height , String path , String reportInfo){
        // Always reports success and writes no file.
        return 0;
    }


    /**
     * 获取插件名称
     * @return
     */
    public static String getPluginName(){
        // Returns a fixed display name for the plugin.
        return "多级Tab页插件";
    }




    /**
     * 获取插件类名，方便分配图片名称
     * @return
     */
    public static String getClassName(){
        // Used as the base name of the cached PNG and the temporary HTML in getPluginDefaultImage,
        // and as the PNG name looked up by getPluginMixedImage. Changing it means PNGs already
        // cached under the old name are no longer found.
        return "EFMultiTabs";
    }

    public static void main(String[] args) {
    }

    /**
     * The output is safe to place both in element text and inside single- or double-quoted
     * attributes. String.valueOf turns null into "null". Example: a'b<c> becomes a&#39;b&lt;c&gt;.
     */
    private static String escapeHtml(String value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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

    private static String escapeJs(String value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }


    /**
     *  获取混合编辑的选项
     * @param option 报表配置的可选项
     * @return 新的可选项
     */
    public static String getMixedOption(String option){
        // An empty JSONObject serializes to "{}", so this returns "{}" whatever option holds.
        JSONObject newOption = new JSONObject();


        //返回json字符串
        return newOption.toString();

    }

}
