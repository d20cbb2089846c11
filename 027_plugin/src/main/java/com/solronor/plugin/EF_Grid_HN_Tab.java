/*
 * Renders a layui table component as HTML pages and turns them into PNG images through the shared
 * ReportEngineLibrary instance. Each image method builds a page in a StringBuffer, writes it as
 * UTF-8 to a file, rewrites the path with forward slashes and calls Er_ExportPluginImage. When
 * that call returns 0, the method reads the PNG back as Base64 through FileToBase64.
 * getPluginDefaultImage and getPluginMixedImage render a fixed demo table and report through a map
 * keyed by state, imageCode, option and, on one failure path, code. generatePluginHtml writes a
 * tabbed page whose tables post to a geneData endpoint, and generatePluginPng renders one
 * data-bound table under an export directory and returns the Base64 text or "error".
 * getPluginName, getClassName, generateDefaultOption and getMixedOption return fixed values, and
 * getClassName also names the cached default image files.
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
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Holds only static methods and one static field, so calls share nothing but the engine and
 * whatever files they leave on disk.
 */
public class EF_Grid_HN_Tab {
    /**
     * One engine instance serves every rendering method here. Er_ExportPluginImage receives an
     * HTML path, an x/y offset, a size and a PNG target, and only a return of 0 is treated as
     * success.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * 获取表格组件的默认图片数据
     * @param width 组件的宽度
     * @param height 组件的高度
     * @param path 保存HTML的路径
     * @param flag 是否是获取默认的图片
     * @param platformOption 平台传递的参数
     */
    public static Map<String, String> getPluginDefaultImage(int width,int height,String path,String flag,String platformOption) {
        // Stays empty until a branch fills it: callers get state "success" with imageCode and
        // option, or state "failed" alone, which also covers any step that throws.
        Map<String, String> results = new HashMap<String, String>();
        try {
            // The demo image carries no configuration, so an empty JSON object is what gets
            // returned as option on success.
            String option = "{}";
            String clazzName = getClassName();
            //从platformOption获取平台的服务器名称
            JSONObject json= JSONObject.parseObject(platformOption);
            // platformOption must be JSON text; a missing websiteName or jsResourcePath turns into
            // the text null inside the concatenation below, and input that cannot be read throws
            // into the catch.
            String websiteName = json.getString("websiteName");
            String jsResourcePath=json.getString("jsResourcePath");
            // The prefix for the layui stylesheet, jQuery and layui script links in the page, e.g.
            // websiteName W and jsResourcePath P make the script source W + P + "/layui/layui.js".
            String jsResourceHttp = websiteName + jsResourcePath;

            //设置默认图片
            if(flag!=null&&flag.equals("default")){
                // Both files are named after getClassName, so the default image for this component
                // has one fixed location under path that later calls reuse.
                String fileName = clazzName+".html";
                String htmlPath = path + File.separator + fileName;
                String pngPath = path + File.separator + clazzName + ".png";

                //先判断图片是否存在
                File pngFile = new File(pngPath);
                // An existing PNG short-circuits rendering entirely; its content is not checked,
                // so whatever file sits there is what gets returned.
                if (pngFile.exists()) {
                    //如果PNG图片存在则直接返回
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                }else{
                    // createNewFile leaves an existing file alone, and the FileOutputStream below
                    // truncates it, so older HTML at this name is overwritten.
                    File htmlFile = new File(htmlPath);
                    htmlFile.createNewFile();

                    //使用jquery和layui生成HTML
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
                    // Only height reaches the page; width is used solely by the engine call that
                    // captures the image.
                    sb.append("            ,height:"+height);
                    sb.append("            ,page: true ");
                    sb.append("            ,cols: [[ ");
                    // Nine fixed demo columns, and no url or data option is set, so the table has
                    // no row source.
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

                    //将生成的字符串写入HTML文件
                    try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                        writer.write(sb.toString());
                        writer.flush();
                    }

                    //对路径的反斜杠进行修改
                    htmlPath = htmlPath.replaceAll("\\\\", "/");
                    pngPath = pngPath.replaceAll("\\\\", "/");
                    htmlPath = htmlPath.replaceAll("//", "/");
                    pngPath = pngPath.replaceAll("//", "/");

                    //插件生成组组件的PNG图片
                    int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
                    if (result == 0) {
                        String base64Code = FileToBase64.encodeBase64File(pngPath);
                        results.put("state", "success");
                        results.put("imageCode", base64Code);
                        results.put("option", option);
                    } else {
                        // A nonzero engine result yields only state "failed"; unlike
                        // getPluginMixedImage, the result code is not reported.
                        results.put("state", "failed");
                    }

                    if (htmlFile.exists()) {
                    }
                }
            }else{
                //生成UUID作为文件名
                String uuid = UUID.randomUUID().toString();
                String fileName = uuid+".html";
                String htmlPath = path + File.separator + fileName;
                String pngPath = path + File.separator + uuid+".png";

                File htmlFile = new File(htmlPath);
                htmlFile.createNewFile();

                //使用jquery和layui生成HTML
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
                // This variant adds full-height html and body, removes the table view margin and
                // hides .layui-table-tool-temp; the table itself matches the default page.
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
                sb.append("</style>");
                sb.append("</head>");
                sb.append("<body style='margin:0px;padding:0px;'>");
                sb.append("<table id='demo'></table>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("layui.use('table', function(){");
                sb.append("    var table = layui.table;");
                sb.append("    table.render({");
                sb.append("           elem: '#demo'");
                sb.append("            ,height:"+height);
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

                //将生成的字符串写入HTML文件
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }

                System.out.println("HTMLFile是否存在:"+htmlFile.exists());
                // Any colon in the path drops its first character, e.g. "/D:\tmp\x.html" becomes
                // "D:\tmp\x.html" and, after the slash rewrites, "D:/tmp/x.html". pngPath is cut
                // the same way so both stay aligned.
                if(htmlPath.contains(":")){
                    htmlPath = htmlPath.substring(1,htmlPath.length());
                    pngPath = pngPath.substring(1,pngPath.length());
                }

                //对路径的反斜杠进行修改
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");

                System.out.println(htmlPath);
                //插件生成组组件的PNG图片
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
                System.out.println(result);
                if (result == 0) {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    results.put("state", "failed");
                }
            }
        }catch (Exception e) {
            // Any exception, including a failed parse or file write, is printed and replaced by
            // state "failed", so callers receive the map rather than the exception.
            results.put("state", "failed");
            e.printStackTrace();
        }
        return  results;
    }

    /**
     * 获取表格组件的混合渲染图片数据
     * @param option 参数
     * @param realData 真实数据（未使用）
     * @param width 宽度
     * @param height 高度
     * @param tempPath 保存HTML的临时路径
     * @param platformOption 平台传递的参数
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width,int height,String tempPath,String platformOption) {
        // Same map contract as getPluginDefaultImage, plus a code entry that carries the engine's
        // nonzero result when rendering fails.
        Map<String, String> results = new HashMap<String, String>();
        try {
            //生成UUID作为文件名
            UUID uuid = UUID.randomUUID();
            String fileName = uuid.toString()+".html";
            String htmlPath = tempPath + File.separator + fileName;
            String pngPath = tempPath + File.separator + uuid.toString()+".png";

            //从platformOption获取平台的服务器名称
            JSONObject json= JSONObject.parseObject(platformOption);
            // option is parsed before any file is created, so text that cannot be parsed fails the
            // call before any disk work. The parsed object is echoed on success and its isDelete
            // entry controls cleanup.
            JSONObject opJson=JSONObject.parseObject(option);
            String websiteName = json.getString("websiteName");
            String jsResourcePath=json.getString("jsResourcePath");
            String jsResourceHttp = websiteName + jsResourcePath;

            File htmlFile = new File(htmlPath);
            htmlFile.createNewFile();

            //使用jquery和layui生成HTML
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
            // The page is the same fixed demo table as the default image; option changes nothing
            // in it, only what is echoed and whether the files are removed.
            sb.append("            ,height:"+height);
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

            //将生成的字符串写入HTML文件
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }

            // Any colon drops the first character of both paths, as in the UUID branch of
            // getPluginDefaultImage.
            if(htmlPath.contains(":")){
                htmlPath = htmlPath.substring(1,htmlPath.length());
                pngPath = pngPath.substring(1,pngPath.length());
            }

            //对路径的反斜杠进行修改
            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");

            //调动插件进行组件图片的渲染
            int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width,
                    height, pngPath);

            // The Base64 text is read before the cleanup below, so deleting the PNG afterwards
            // does not affect the returned imageCode.
            if (result == 0) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                // toString re-serialises the parsed object, so the echoed option may differ in
                // formatting from the input text.
                results.put("option", opJson.toString());
            } else {
                results.put("state", "failed");
                results.put("code", String.valueOf(result));
            }

            //生成PNG后删除HTML文件和PNG文件
            String isDelete = opJson.getString("isDelete");
            if(isDelete==null){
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

        }catch (Exception e) {
            // The exception is not printed here and no code entry is added, so a thrown error and
            // an engine failure differ only by the missing code.
            results.put("state", "failed");
        }
        return  results;
    }

    /**
     * 获取插件名称
     */
    public static String getPluginName() {
        // Display name, returned as is.
        return "自定义Tab分页表格";
    }

    /**
     * 获取插件的类名
     */
    public static String getClassName() {
        // Fixed class name string; getPluginDefaultImage uses it as the base name of the cached
        // HTML and PNG.
        return "EF_Grid_HN_Tab";
    }

    //生成默认的配置项
    public static String generateDefaultOption() {
        // Builds a layui table option as a JavaScript object literal with unquoted keys and
        // single-quoted strings, so the result is not strict JSON. It fixes the height at 312 and
        // points url at a static user.json.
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
     * 从引擎生成HTML源码
     * @param jsResourcePath JavaScript资源路径
     * @param option 选项
     * @param width 宽度
     * @param height 高度
     * @param path 保存路径
     * @param reportInfo 报表信息
     */
    public static int generatePluginHtml(String jsResourcePath,String option, int width,int height,String path,String reportInfo) {
        // Returns 0 once the page is written and 1 when anything throws. A tab missing sql,
        // datasource or columns is enough to throw, so callers need to check the code.
        try {
            StringBuffer sb = new StringBuffer();
            // Drops the final seven characters of jsResourcePath to get the base that
            // "/grid/geneData" is appended to; a value shorter than seven characters throws and
            // the method returns 1.
            String base = jsResourcePath.substring(0,jsResourcePath.length()-7);

            JSONObject gridOption = JSONObject.parseObject(option);
            JSONArray optionArray = new JSONArray();
            //遍历整个对象，跳过token，其余每一项都是一个Tab的option
            Set<String> keySets = gridOption.keySet();
            Iterator<String> iterator = keySets.iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                if(key.equals("token")){continue;}
                JSONObject optionObj = gridOption.getJSONObject(key);
                JSONArray columns = optionObj.getJSONArray("columns");
                String conn = optionObj.getString("datasource");
                String sql = optionObj.getString("sql");
                // Newlines become spaces and double quotes become "@#" because newSql is later
                // written inside a double-quoted JavaScript string, where a raw newline or quote
                // would break the script, e.g. select "a"\nfrom t becomes select @#a@# from t.
                String newSql = sql.replaceAll("\n", " ");
                newSql = newSql.replaceAll("\"", "@#");
                JSONArray newColumns = new JSONArray();

                //对参数进行BASE64转化
                String newConn = URLEncoder.encode(conn, "UTF-8");
                byte[] byteArray = newConn.getBytes(StandardCharsets.UTF_8);
                String encodedConn = Base64.getEncoder().encodeToString(byteArray);
                String newSql1 = URLEncoder.encode(newSql, "UTF-8");
                byte[] byteArray1 = newSql1.getBytes(StandardCharsets.UTF_8);
                Base64.getEncoder().encodeToString(byteArray1);

                //URL地址
                String getDataUrl =base+ "/grid/geneData?conn="+conn+"&sql="+URLEncoder.encode(newSql, "UTF-8")+"&ef_companyId=1";
                // Each source column maps id to field, name to title and width to width, e.g.
                // {id:"age", name:"Age", width:"80", sort:"1"} gives {field:"age", title:"Age",
                // width:"80", sort:true}. sort "0" becomes false and any other string becomes
                // true, while a column without sort throws and fails the whole page.
                for(int i=0;i<columns.size();i++){
                    JSONObject column = columns.getJSONObject(i);
                    JSONObject columnObj = new JSONObject();
                    columnObj.put("field",column.getString("id"));
                    columnObj.put("title",column.getString("name"));
                    columnObj.put("width",column.getString("width"));
                    columnObj.put("sort",column.getString("sort").equals("0")?false:true);
                    newColumns.add(columnObj);
                }
                // These entries are read back when the script is built: newColumn becomes cols,
                // and conn and newSql are embedded as literals.
                optionObj.put("newColumn",newColumns);
                optionObj.put("url",getDataUrl);
                optionObj.put("newSql",newSql);
                optionObj.put("conn",conn);
                optionObj.put("base",base+ "/grid/geneData?");
                optionObj.put("encodeConn",encodedConn);

                optionArray.add(optionObj);
            }


            // The head links layui, jQuery and grid.css from jsResourcePath itself, not from the
            // shortened base.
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
            sb.append("<link rel='stylesheet' href='" + jsResourcePath + "/grid/css/grid.css'></script>");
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
            sb.append("</style>");
            sb.append("<body style='margin:0px;padding: 20px 10px;'>");
            sb.append("<div class='layui-tab'>");
            sb.append("<ul class='layui-tab-title'>");
            // Titles and panels are emitted in the same optionArray order, so title i lines up
            // with the panel holding table main_i; only index 0 gets the active classes.
            for(int i = 0;i<optionArray.size();i++){
                JSONObject optionObj = optionArray.getJSONObject(i);
                String tabName = optionObj.getString("tabName");
                if(i==0){
                    sb.append("<li class='layui-this'>"+tabName+"</li>");
                }else{
                    sb.append("<li>"+tabName+"</li>");
                }
            }
            sb.append("</ul>");
            sb.append("<div class='layui-tab-content'>");
            for(int i = 0;i<optionArray.size();i++){
                JSONObject optionObj = optionArray.getJSONObject(i);
                optionObj.getString("tabName");
                if(i==0){
                    sb.append("<div class='layui-tab-item layui-show'><table id='main_"+i+"'></table></div>");
                }else{
                    sb.append("<div class='layui-tab-item'><table id='main_"+i+"'></table></div>");
                }
            }
            sb.append("</div>");
            sb.append("</div>");
            sb.append("<div class='buttonDiv'></div>");
            sb.append("</body>");
            sb.append("<script type='text/javascript'>");

            // table is declared at page scope so functions outside the layui callback, such as
            // exportCSV, can reach it once layui has loaded.
            sb.append("var table;");

            sb.append("$(document).ready(function(){");
            // Rendering waits for document ready and for layui's table module, so the main_i
            // tables exist before table.render runs.
            sb.append("layui.use('table', function(){\n");
            sb.append("    table = layui.table;\n");
            for(int i=0;i<optionArray.size();i++){
                JSONObject optionObj = optionArray.getJSONObject(i);
                optionObj.getString("url");
                String conn = optionObj.getString("conn");
                String newSql = optionObj.getString("newSql");
                // conn is wrapped in single quotes and newSql in double quotes, which is why the
                // SQL had its double quotes replaced earlier.
                sb.append("    let conn" + i +" = '" + conn  + "';");
                sb.append("    let sql" + i +" = \"" + newSql  + "\";");

                // The browser encodes each value with encodeURIComponent and then btoa before
                // sending it, so the endpoint receives Base64 text rather than raw SQL.
                sb.append("    conn" + i +" = btoa(encodeURIComponent(conn" + i +"));");
                sb.append("    sql" + i +" = btoa(encodeURIComponent(sql" + i +"));");
                sb.append("    var url"+i+" = \""+base+ "/grid/geneData\";");

                JSONArray newColumns = optionObj.getJSONArray("newColumn");

                sb.append("    table.render({\n");
                sb.append("            elem: '#main_"+i+"'\n");
                // Each table's height is the iframe's oh attribute minus 90 pixels.
                sb.append("            ,height:$(window.frameElement).attr('oh') - 90\n");
                sb.append("            ,url: url"+i+ "\n");
                // Requests go by POST to base + "/grid/geneData", with conn, sql and ef_companyId
                // '1' taken from the where object rather than from the stored url.
                sb.append("            ,method:'POST'");
                sb.append("            ,where: { \n");
                sb.append("                 conn:conn" + i +",\n");
                sb.append("                 sql:sql" + i +",\n");
                sb.append("                 ef_companyId:'1'\n");
                sb.append("             }\n");
                sb.append("            ,page: true \n");
                // The column array is wrapped in one more array because layui takes a list of
                // header rows.
                sb.append("            ,cols: ["+newColumns.toString()+"]\n");
                sb.append("    });\n");
            }
            sb.append("});\n");
            sb.append("");
            sb.append("});\n");
            // autoScroll moves the first .layui-table-body down one pixel per call and jumps back
            // to the top once the visible bottom reaches the scroll height.
            sb.append(" function autoScroll(){\n" +
                    "    var $body = document.querySelector('.layui-table-body'); \n" +
                    "    var scrollHeight = $body.scrollHeight;\n" +
                    "    var clientHeight = $body.clientHeight;\n" +
                    "    \n" +
                    "    if ($body.scrollTop + clientHeight >= scrollHeight) {\n" +
                    "      $body.scrollTop = 0;\n" +
                    "    } else {\n" +
                    "      $body.scrollTop += 1;\n" +
                    "    }\n" +
                    "  }");
            // closeThis splits this iframe's id on underscores, takes the second piece as an
            // element id in the parent page and hides that element, e.g. an iframe id "frame_box1"
            // hides element box1.
            sb.append(" function closeThis(){\n" +
                    "      var iframeId = window.frameElement ? window.frameElement.id : null;\n" +
                    "       var ids = iframeId.split('_');\n" +
                    "      var divId = ids[1];\n" +
                    "      var parentDiv = window.parent.document.getElementById(divId);\n" +
                    "      $(parentDiv).hide();\n" +
                    "  }");
            sb.append("function exportCSV(){table.exportFile('#main', [], 'csv'); }");
            sb.append("</script>");
            sb.append("</html>");

            //如果文件不存在则新建文件
            File file = new File(path);
            if(!file.exists()){
                file.createNewFile();
            }

            //将HTML源码写入文件
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(sb.toString());
                fileWriter.flush();
            }

            return 0;
        }catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 生成新的PNG图片，返回生成的BASE64数据
     * @param jsResourcePath JavaScript资源路径
     * @param option 选项JSON的字符串数据
     * @param width 宽度
     * @param height 高度
     * @param tempPath 临时文件路径
     * @param x x位置
     * @param y y位置
     * @param pathId pathId
     */
    public static String generatePluginPng(String jsResourcePath,String option, int width,int height,String tempPath,int x,int y,String pathId) {
        // Returns the PNG as Base64 text, or "error" when the engine reports a nonzero result or
        // anything throws; the null start value is replaced on every path.
        String resultStr = null;
        try {
            StringBuffer sb = new StringBuffer();
            // Same shortened base as generatePluginHtml, but here the SQL is only URL-encoded into
            // the query string, without the newline and quote replacements.
            String base = jsResourcePath.substring(0,jsResourcePath.length()-7);
            JSONObject gridOption = JSONObject.parseObject(option);
            String conn = gridOption.getString("datasource");
            String sql = gridOption.getString("sql");
            JSONArray columns = gridOption.getJSONArray("columns");
            JSONArray newColumns = new JSONArray();
            String getDataUrl = base+ "/grid/geneData?conn="+conn+"&sql="+URLEncoder.encode(sql, "UTF-8")+"&ef_companyId=1";
            // Column mapping matches generatePluginHtml: sort "0" gives false, any other value
            // gives true, and a missing sort throws.
            for(int i=0;i<columns.size();i++){
                JSONObject column = columns.getJSONObject(i);
                JSONObject columnObj = new JSONObject();
                columnObj.put("field",column.getString("id"));
                columnObj.put("title",column.getString("name"));
                columnObj.put("width",column.getString("width"));
                columnObj.put("sort",column.getString("sort").equals("0")?false:true);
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
            // Hides elements of class layui-table-column; the other pages built here leave them
            // visible.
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
            // Height comes straight from the iframe's oh attribute, with no offset, unlike the
            // tabbed page.
            sb.append("            ,height:$(window.frameElement).attr('oh')\n");
            // Data is fetched from the GET-style url with conn and sql in its query string; the
            // same values are also written into the request object as double-quoted literals.
            sb.append("            ,url: '"+getDataUrl+ "'\n");
            sb.append("            ,request: { \n");
            sb.append("                 conn:\"" + conn + "\",\n");
            sb.append("                 sql:\"" + sql + "\",\n");
            sb.append("                 ef_companyId:'1'\n");
            sb.append("             }\n");
            sb.append("            ,page: true \n");
            sb.append("            ,cols: ["+newColumns.toString()+"]\n");
            sb.append("    });\n");
            sb.append("});\n");
            sb.append("});\n");
            sb.append("</script>");
            sb.append("</html>");

            // Output goes under the directory three levels above tempPath, e.g. tempPath
            // "/srv/efrs/WEB-INF/classes/temp" gives classPath ".../classes", webInf
            // ".../WEB-INF", efrs "/srv/efrs" and files in "/srv/efrs/export/<pathId>". A tempPath
            // with too few levels yields a null parent, which throws and returns "error".
            File classPath = new File(tempPath).getParentFile();
            File webInf = classPath.getParentFile();
            File efrs = webInf.getParentFile();
            String efrsPath = efrs.getAbsolutePath();
            String exportPath = efrsPath+File.separator+"export";
            String exportIdPath = exportPath+File.separator+pathId;

            //生成UUID作为文件名
            UUID uuid = UUID.randomUUID();
            String fileName = uuid.toString()+".html";
            String htmlPath = exportIdPath + File.separator + fileName;
            String pngPath = exportIdPath + File.separator + uuid.toString()+".png";

            File htmlFile = new File(htmlPath);
            // createNewFile does not create directories, so export/pathId must already exist, or
            // this throws and "error" is returned.
            htmlFile.createNewFile();
            //将生成的字符串写入HTML文件
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }

            //对路径的反斜杠进行修改
            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");

            //使用插件生成组组件的PNG图片
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
            if (result == 0) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            }else {
                resultStr = "error";
            }

            //生成PNG后删除HTML文件和PNG文件
            if(htmlFile.exists()){
                htmlFile.delete();
            }
            File pngFile = new File(pngPath);
            if(pngFile.exists()){
                pngFile.delete();
            }

        }catch (Exception e) {
            resultStr = "error";
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * 混合渲染的option，固定返回null
     * @param option JSON参数
     */
    public static String getMixedOption(String option) {
        // Returns null whatever option holds.
        return null;
    }

    public static void main(String[] args) {
    }

}
