/*
 * Provides a table plugin for a report engine: sample preview images, a default layui table
 * configuration, and the HTML and PNG output for a live grid backed by a datasource and SQL query.
 * Image methods build an HTML page, write it to disk, and have the shared engine render it to a
 * PNG through Er_ExportPluginImage. They then return the PNG as Base64, where 0 from the engine
 * means success. generatePluginHtml instead writes a JSON bundle of dom, css, js and script
 * strings for the host page. All members are static, and the only shared state is the engine
 * singleton.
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
import java.util.Random;
import java.util.UUID;

public class EF_Grid_HN {
    /**
     * Single engine instance shared by every image method. Er_ExportPluginImage takes an HTML
     * path, an x/y offset, a width/height and a target PNG path, and its int result is treated as
     * success only when it equals 0.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;
    //生成本地预览图片默认值
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption) {
        Map<String, String> results = new HashMap<String, String>();
        try {
            String option = "{}";
            String clazzName = getClassName();
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String jsResourceHttp = websiteName + jsResourcePath;
            String fileName = clazzName + ".html";
            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName + ".png";
            //如果png文件已经生成，则直接返回base64编码
            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", option);
            } else {
                File htmlFile = new File(htmlPath);
                // Creates the file if absent, and the stream below truncates any existing content.
                // The call fails with an exception, and so state=failed, if the directory does not
                // exist.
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
                sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
                sb.append("<script src='" + jsResourceHttp + "/layui/layui.js'></script>");
                sb.append("</head>");
                sb.append("<body style='margin:0px;padding:0px;'>");
                sb.append("<table id='demo'></table>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("layui.use('table', function(){");
                sb.append("    var table = layui.table;");
                sb.append("    table.render({");
                sb.append("           elem: '#demo'");
                // Only the table height comes from the caller; the width is set by the engine's
                // render viewport, and the columns are fixed demo fields with no data URL.
                sb.append("            ,height:" + height);
                sb.append("            ,page: true ");
                sb.append("            ,cols: [[ ");
                sb.append("    {field: 'id', title: 'ID', width:80, sort: true, fixed: 'left'}");
                sb.append("    ,{field: 'username', title: '用户名', width:80}");
                sb.append("    ,{field: 'sex', title: '性别', width:80, sort: true}");
                sb.append("    ,{field: 'city', title: '城市', width:80}");
                sb.append("    ,{field: 'sign', title: '签名', width: 177}");
                sb.append("    ,{field: 'experience', title: '积分', width: 80, sort: true}");
                sb.append("    ,{field: 'score', title: '评分', width: 80, sort: true}");
                sb.append("    ,{field: 'classify', title: '职业', width: 80}");
                sb.append("    ,{field: 'words', title: '字数', width: 135, sort: true}");
                sb.append("    ]]");
                sb.append("   });");
                sb.append("});");
                sb.append("</script>");
                sb.append("</html>");

                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }
                // The first replaceAll uses the regex for one backslash, turning "C:\tmp\x.html"
                // into "C:/tmp/x.html". The second collapses doubled slashes, so a path ending in
                // a separator, "/tmp/" + "/" + "EF_Grid_HN.png", becomes "/tmp/EF_Grid_HN.png".
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");
                // The offset is fixed at 0,0 here, unlike generatePluginPng, which passes the
                // caller's x and y.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
                if (result == 0) {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    results.put("state", "failed");
                }
                // Only the temporary HTML is removed; the PNG stays on disk to serve as the cache
                // checked above.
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

    //生成实时预览图片
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {
        Map<String, String> results = new HashMap<String, String>();
        try {
            JSONObject chartObj = JSONObject.parseObject(option);
            JSONObject opJson = JSONObject.parseObject(option);
            JSONObject newObj = JSONObject.parseObject(platformOption);
            String pngPath = tempPath + File.separator + getClassName()+".png";
            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                // Re-serializing through fastjson normalizes the text, so the returned option may
                // differ in spacing or key quoting from the input while holding the same data.
                results.put("option", opJson.toString());
            } else {
                results.put("state", "failed");
            }
        } catch (Exception e) {
            results.put("state", "failed");
        }
        return results;
    }

    //生成原始配置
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


    public static String getMixedOption(String option) {
        return null;
    }


    /**
     * Writes the runtime plugin bundle for a live grid to the given path with ".html" replaced by
     * ".plugin". The bundle is a JSON object whose dom, css, js and script values the host page
     * injects. Returns 0 on success and 1 on any exception. Option must contain datasource, sql
     * and a columns array. A null sql, or a column without a sort value, throws and yields 1.
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
        try {
            path = path.replace(".html",".plugin");
            StringBuffer sb = new StringBuffer();
            // base drops the final seven characters of jsResourcePath, and the data endpoint is
            // built as base + "/grid/geneData". A jsResourcePath shorter than seven characters
            // throws, and the method returns 1.
            String base = jsResourcePath.substring(0,jsResourcePath.length() - 7);
            JSONObject gridOption = JSONObject.parseObject(option);
            String conn = gridOption.getString("datasource");
            String sql = gridOption.getString("sql");
            // The SQL is embedded below inside a one-line double-quoted JavaScript string literal.
            // Newlines become spaces and double quotes become "@#" so the literal stays unbroken.
            // The endpoint receives the SQL with "@#" in place of each double quote.
            String newSql = sql.replaceAll("\n", " ");
            newSql = newSql.replaceAll("\"","@#");
            JSONArray columns = gridOption.getJSONArray("columns");
            JSONArray newColumns = new JSONArray();
            String getDataUrl = base + "/grid/geneData?conn=" + conn + "&sql=" + URLEncoder.encode(newSql, "UTF-8") + "&ef_companyId=1";
            // Maps each editor column to a layui column definition. For example,
            // {"id":"age","name":"Age","width":"80","sort":"1"} becomes
            // {"field":"age","title":"Age","width":"80","sort":true}. Any sort value other than
            // the string "0" enables sorting.
            for (int i = 0; i < columns.size(); i++) {
                JSONObject column = columns.getJSONObject(i);
                JSONObject columnObj = new JSONObject();
                columnObj.put("field", column.getString("id"));
                columnObj.put("title", column.getString("name"));
                columnObj.put("width", column.getString("width"));
                columnObj.put("sort", !column.getString("sort").equals("0"));
                newColumns.add(columnObj);
            }
            StringBuffer cssBuffer = new StringBuffer();
            StringBuffer domBuffer = new StringBuffer();
            StringBuffer jsBuffer = new StringBuffer();
            StringBuffer scriptBuffer = new StringBuffer();
            JSONArray jsArray = new JSONArray();
            JSONArray cssArray = new JSONArray();
            jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");
            jsArray.add(jsResourcePath + "/layui/layui.js");
            // js and css are stored as JSON array text, such as
            // ["<res>/jquery-1.11.3.min.js","<res>/layui/layui.js"], not as tag markup. The grid
            // page itself uses layui's CSS through the grid.css entry rather than layui.css.
            jsBuffer.append(jsArray.toString());
            cssArray.add(jsResourcePath + "/grid/css/grid.css");
            cssBuffer.append(cssArray.toString());

            // A random long, made non-negative, suffixes the table id, so that several grids
            // rendered into one page get distinct element ids and selectors.
            long time = new Random().nextLong();
            if(time < 0){
                time = 0 - time;
            }
            domBuffer.append("<table id='main_" + time + "' style='width:100%;height:100%;'></table>");

            scriptBuffer.append("layui.use('table', function(){");
            // Assigns table without var, which makes it a page-global variable in the injected
            // script.
            scriptBuffer.append("    table = layui.table;");
            scriptBuffer.append("    let conn = '"+conn+"';");
            scriptBuffer.append("    let sql = \"" + newSql + "\";");
            // conn and sql are percent-encoded and then Base64-encoded with btoa before being
            // sent, so the endpoint receives Base64 text. They travel as POST body fields via
            // where, not in the URL.
            scriptBuffer.append("    conn = btoa(encodeURIComponent(conn));");
            scriptBuffer.append("    sql = btoa(encodeURIComponent(sql));");
            scriptBuffer.append("    var url = \"" + base + "/grid/geneData\";");
            scriptBuffer.append("    table.render({");
            scriptBuffer.append("            elem: '#main_" + time + "'");
            // The grid height is the element's rendered height minus 90 pixels, read when layui
            // loads the table module.
            scriptBuffer.append("            ,height:$('#main_" + time + "').height() - 90");
            scriptBuffer.append("            ,url: url");
            scriptBuffer.append("            ,method:'POST'");
            scriptBuffer.append("            ,where: {");
            scriptBuffer.append("                 conn:conn,");
            scriptBuffer.append("                 sql:sql,");
            scriptBuffer.append("                 ef_companyId:'1'");
            scriptBuffer.append("             }");
            scriptBuffer.append("            ,page: true ");
            scriptBuffer.append("            ,cols: [" + newColumns.toString() + "]");
            scriptBuffer.append("    });");
            scriptBuffer.append("});");
            // Runs outside the layui callback, right when the script executes, and colors the grid
            // container's parent element.
            scriptBuffer.append("$('#main_" + time + "').parent().css('background-color','#0C4159');");


            JSONObject pluginInfo = new JSONObject();

            pluginInfo.put("dom", domBuffer.toString());
            pluginInfo.put("css", cssBuffer.toString());
            pluginInfo.put("js", jsBuffer.toString());
            pluginInfo.put("script", scriptBuffer.toString());
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(pluginInfo.toString());

                //刷新
                fileWriter.flush();
            }
            return 0;
        }catch(Exception e){
            e.printStackTrace();
            return 1;
        }
    }


    /**
     * Renders a one-off PNG of the live grid and returns it as Base64, or "error" on any failure.
     * Unlike the default preview, both the temporary HTML and the PNG are deleted afterwards, so
     * nothing is cached. The page is named by a random UUID inside export/<pathId>, so concurrent
     * calls with the same pathId do not overwrite each other's files.
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath, int x, int y, String pathId) {
        String resultStr = null;
        try {
            StringBuffer sb = new StringBuffer();
            String base = jsResourcePath.substring(0,jsResourcePath.length() - 7);
            JSONObject gridOption = JSONObject.parseObject(option);
            String conn = gridOption.getString("datasource");
            String sql = gridOption.getString("sql");
            JSONArray columns = gridOption.getJSONArray("columns");
            JSONArray newColumns = new JSONArray();
            // Here the SQL keeps its newlines and quotes and is percent-encoded into the query
            // string. The script below also repeats conn and sql under request, with sql escaped
            // by toJSONString.
            String getDataUrl = base + "/grid/geneData?conn=" + conn + "&sql=" + URLEncoder.encode(sql, "UTF-8") + "&ef_companyId=1";
            for (int i = 0; i < columns.size(); i++) {
                JSONObject column = columns.getJSONObject(i);
                JSONObject columnObj = new JSONObject();
                columnObj.put("field", column.getString("id"));
                columnObj.put("title", column.getString("name"));
                columnObj.put("width", column.getString("width"));
                columnObj.put("sort", !column.getString("sort").equals("0"));
                newColumns.add(columnObj);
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
            sb.append("<link rel='stylesheet' href='" + jsResourcePath + "/layui/css/layui.css' media='all'>");
            sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
            sb.append("<script src='" + jsResourcePath + "/layui/layui.js'></script>");
            sb.append("</head>");
            sb.append("<style>");
            sb.append("        html, body {");
            sb.append("    border: 0px;");
            sb.append("    margin: 0px;");
            sb.append("    padding: 0px;");
            sb.append("     height: 100%;");
            sb.append(" }");
            sb.append("        .layui-table-view {");
            sb.append("     margin:0; ");
            sb.append("}");
            sb.append(".layui-table-tool-temp {");
            sb.append("    padding-right: 120px;");
            sb.append("    display: none;");
            sb.append(" }");
            sb.append(".layui-table-column {");
            sb.append("    ");
            sb.append("    display: none;");
            sb.append(" }");
            sb.append("</style>");
            sb.append("<body style='margin:0px;padding:0px;'>");
            sb.append("<table id='main' lay-filter='test'></table>");
            sb.append("</body>");
            sb.append("<script type='text/javascript'>");
            sb.append("$(document).ready(function(){");
            sb.append("layui.use('table', function(){\n");
            sb.append("    var table = layui.table;\n");
            sb.append("    table.render({\n");
            sb.append("            elem: '#main'\n");
            // The height comes from the oh attribute of the iframe hosting the page, so the
            // rendered layout depends on the frame the engine loads it in.
            sb.append("            ,height:$(window.frameElement).attr('oh')\n");
            sb.append("            ,url: '" + getDataUrl + "'\n");
            sb.append("            ,request: { \n");
            sb.append("                 conn:\"" + conn + "\",\n");
            // toJSONString emits a quoted, escaped JavaScript string, so newlines and quotes in
            // the SQL stay valid inside the script. This differs from the manual replacement in
            // generatePluginHtml.
            sb.append("                 sql:" + JSONObject.toJSONString(sql) + ",\n");
            sb.append("                 ef_companyId:'1'\n");
            sb.append("             }\n");
            sb.append("            ,page: true \n");
            sb.append("            ,cols: [" + newColumns.toString() + "]\n");
            sb.append("    });\n");
            sb.append("});\n");
            sb.append("});\n");
            sb.append("</script>");
            sb.append("</html>");
            // The export folder sits three directory levels above tempPath. For example,
            // "/app/efrs/WEB-INF/classes/temp" climbs to "/app/efrs", giving
            // "/app/efrs/export/<pathId>". A tempPath with fewer ancestors makes getParentFile
            // return null, and the method returns "error".
            File classPath = (new File(tempPath)).getParentFile();
            File webInf = classPath.getParentFile();
            File efrs = webInf.getParentFile();
            String efrsPath = efrs.getAbsolutePath();
            String exportPath = efrsPath+ File.separator+"export";
            String exportIdPath = exportPath + File.separator + pathId;
            UUID uuid = UUID.randomUUID();
            String fileName = uuid.toString() + ".html";
            String htmlPath = exportIdPath + File.separator + fileName;
            String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
            File htmlFile = new File(htmlPath);
            // export/<pathId> must already exist, because createNewFile does not create parent
            // directories and would throw, giving "error".
            htmlFile.createNewFile();
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }
            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");
            // Unlike the default preview, the caller's x and y offsets are passed so the engine
            // can capture a region of the page.
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
            if (result == 0) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            } else {
                resultStr = "error";
            }
            if (htmlFile.exists()) {
                htmlFile.delete();
            }
            // The PNG is removed even on success, after its Base64 text has been read. It is also
            // removed when the engine fails but left a file behind.
            File pngFile = new File(pngPath);
            if(pngFile.exists()){
                pngFile.delete();
            }

        } catch (Exception e) {
            resultStr = "error";
        }
        return resultStr;
    }

    /**
     * Display name of the plugin, returned as a fixed Chinese label.
     */
    public static String getPluginName() {
        return "自定义分页表格";
    }

    /**
     * Literal class name that fixes the cached preview file names EF_Grid_HN.html and
     * EF_Grid_HN.png. It must match what getPluginMixedImage looks for.
     */
    public static String getClassName() {
        return "EF_Grid_HN";
    }

    public static void main(String[]args){

    }
}
