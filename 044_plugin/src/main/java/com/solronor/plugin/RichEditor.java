/*
 * Builds standalone HTML pages that host a TinyMCE rich-text editor, and turns them into PNG
 * previews through the shared report engine, returning each image as Base64 text. Each render path
 * follows the same steps: write the page into a directory, normalise the html and png paths, call
 * Er_ExportPluginImage, and Base64-encode the png when the call returns 0. After a render,
 * uuid-named files are deleted, while the "default" preview keeps its class-named files so a later
 * call can reuse the existing png. User content from the option JSON is escaped, embedded as a
 * single-quoted JavaScript string, and pushed into the editor by a timer. generatePluginHtml only
 * writes the page to a given file and reports 0 or 1, and the small static getters supply the
 * display name, class name and default option.
 */
package com.solronor.plugin;

import com.alibaba.fastjson.JSONObject;
import com.solronor.core.ReportEngineLibrary;
import com.solronor.util.FileToBase64;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 富文本编辑器
 */
public class RichEditor {

    /**
     * One engine instance shared by every rendering method in this class; each of them passes an
     * html path, a width, a height and a png path to Er_ExportPluginImage.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * Returns a map whose "state" is "success" or "failed"; on success it also holds "imageCode"
     * (the Base64 png) and "option" (the default option text). With flag "default" it reuses or
     * creates fixed class-named files, and with any other flag it renders a uuid-named pair and
     * deletes it. Either way the page carries an empty editor, because no content is embedded.
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption) {
        Map<String, String> results = new HashMap<>();
        try {
            // This text is what callers get back under "option" on success, so it stays the same
            // no matter which branch renders the image.
            String option = generateDefaultOption();
            JSONObject.parseObject(option);
            String clazzName = getClassName();
            // platformOption must be JSON with websiteName and jsResourcePath; the two are joined
            // as plain text, so websiteName "/site" and jsResourcePath "/js" give script URLs
            // under "/site/js".
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");  //获取网站网址
            String jsResourcePath = json.getString("jsResourcePath");  //js资源网址
            String jsResourceHttp = websiteName + jsResourcePath;

            // The null check comes first, so a null flag takes the uuid branch instead of
            // throwing; only the exact text "default" selects the cached path.
            if (flag != null && flag.equals("default")) {
                // The names come from getClassName, so every default call for this plugin under
                // the same path uses "RichEditor.html" and "RichEditor.png" and can find a png
                // rendered earlier.
                String fileName = clazzName + ".html";
                String htmlPath = path + File.separator + fileName;
                String pngPath = path + File.separator + clazzName + ".png";
                File pngFile = new File(pngPath);
                // A png that already exists is returned as is: no page is written and the engine
                // is not called, so a stale image stays until the file is removed.
                if (pngFile.exists()) {  //存在默认图片，选择默认图片
                    String base64Code  = FileToBase64.encodeBase64File(pngPath);
                    results.put("state","success");
                    results.put("imageCode",base64Code);
                    results.put("option",option);
                }else{
                    File htmlFile = new File(htmlPath);
                    // createNewFile returns false when the file already exists and does not fail;
                    // the FileOutputStream below then truncates and overwrites it.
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
                    sb.append(" <style>\n" +
                            "      html, body { padding: 0; margin: 0; overflow: hidden; height: 100% }\n" +
                            "      #container { width: 100%; height: 100%; }\n" +
                            "      #screen { width: 100%; height: 100%; }\n" +
                            "    </style>");
                    sb.append("</head>");
                    sb.append("<body>");
                    sb.append(" <div id=\"container\">\n" +
                            "    <div id=\"screen\"></div>\n" +
                            "  </div>");
                    // jQuery has to load before tinymce and the inline script, because the inline
                    // script uses $(document).ready to delay tinymce.init until the #screen div
                    // exists.
                    sb.append("<script type='text/javascript' src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
                    sb.append("<script type='text/javascript' src='"+jsResourceHttp+"/richEditor/tinymce.min.js'></script>");
                    sb.append("<script type='text/javascript'>");
                    // The init targets the #screen div and registers a toolbar button named
                    // 'word', whose action calls the page's downLoad function.
                    sb.append(" $(document).ready(function() {\n" +
                            "        tinymce.init({\n" +
                            "          selector: '#screen',\n" + //容器id
                            "          language: 'zh_CN',\n" +
                            "          menubar: false,\n" + //菜单栏
                            "          branding: false,\n" + //图标和版本信息
                            "          plugins: \"print\",\n" +
                            "          statusbar:false,\n" +
                            "          toolbar: [ //数组写法\n" +
                            "            'undo redo | styleselect | bold italic | link image alignleft aligncenter alignright forecolor backcolor print word'\n" +
                            "          ],\n" +
                            "          setup(editor) {\n" +
                            "            // 往editor工具栏添加按钮配置 （仅添加配置，是否使用不在此）\n" +
                            "            // 第一个参数是工具名称--imgs，第二个参数是配置属性\n" +
                            "            editor.ui.registry.addButton('word', {\n" +
                            "              // text：工具栏的显示的内容\n" +
                            "              text: '导出',\n" +
                            "              // 点击图标或文字时的事件回调\n" +
                            "              onAction: () => {\n" +
                            "                 downLoad();\n" +
                            "              }\n" +
                            "            })\n" +
                            "          }\n" +
                            "        })\n" +
                            "      });\n");
                    // downLoad reads the editor's current HTML and passes it to download together
                    // with an rtf file name and the application/rtf MIME type.
                    sb.append(" function downLoad(){\n" +
                            "        var content = tinymce.editors['screen'].getContent();\n" +
                            "        download(content, 'text.rtf', 'application/rtf');\n" +
                            "      }");
                    sb.append("</script>");
                    sb.append("</body>");
                    sb.append("</html>");
                    // The page is written as UTF-8 to match its meta charset; try-with-resources
                    // closes the stream before the engine reads the file.
                    try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                        writer.write(sb.toString());
                        writer.flush();
                    }
                    // Backslashes are turned into forward slashes first, so a Windows-style path
                    // such as "out\\RichEditor.html" becomes "out/RichEditor.html" before the
                    // duplicate-slash pass.
                    htmlPath = htmlPath.replaceAll("\\\\", "/");
                    pngPath = pngPath.replaceAll("\\\\", "/");
                    // Collapses doubled slashes that come from a path ending in a separator, e.g.
                    // "out/" + "/" gives "out//x.html", which becomes "out/x.html"; three slashes
                    // in a row would still leave two, because replaceAll does not rescan its own
                    // output.
                    htmlPath = htmlPath.replaceAll("//", "/");
                    pngPath = pngPath.replaceAll("//", "/");
                    // The code treats only a return value of 0 as success and then reads the png
                    // from the same normalised pngPath it passed to the engine.
                    int result = engine.Er_ExportPluginImage(htmlPath,width,height,pngPath);
                    if(result==0){
                        String base64Code  = FileToBase64.encodeBase64File(pngPath);
                        results.put("state","success");
                        results.put("imageCode",base64Code);
                        results.put("option",option);
                    }else{
                        // A failed render reports only "state"; unlike getPluginMixedImage, no
                        // engine code is added to the map.
                        results.put("state","failed");
                    }
                    if(htmlFile.exists()){
                    }
                }
            }else{
                // A random UUID names this call's html and png, so separate calls that share the
                // same path do not overwrite each other's temporary files.
                String uuid = UUID.randomUUID().toString();
                String fileName = uuid + ".html";
                String htmlPath = path + File.separator + fileName;
                String pngPath = path + File.separator + uuid + ".png";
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
                sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
                sb.append("        <meta name='format-detection' content='telephone=no'>");
                sb.append("        <meta name='format-detection' content='email=no'>");
                sb.append("        <meta name='format-detection' content='adress=no'>");
                sb.append(" <style>\n" +
                        "      html, body { padding: 0; margin: 0; overflow: hidden; height: 100% }\n" +
                        "      #container { width: 100%; height: 100%; }\n" +
                        "      #screen { width: 100%; height: 100%; }\n" +
                        "    </style>");
                sb.append("</head>");
                sb.append("<body>");
                sb.append(" <div id=\"container\">\n" +
                        "    <div id=\"screen\"></div>\n" +
                        "  </div>");
                sb.append("<script type='text/javascript' src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
                sb.append("<script type='text/javascript' src='"+jsResourceHttp+"/richEditor/tinymce.min.js'></script>");
                sb.append("<script type='text/javascript'>");
                sb.append(" $(document).ready(function() {\n" +
                        "        tinymce.init({\n" +
                        "          selector: '#screen',\n" + //容器id
                        "          language: 'zh_CN',\n" +
                        "          menubar: false,\n" + //菜单栏
                        "          branding: false,\n" + //图标和版本信息
                        "          plugins: \"print\",\n" +
                        "          statusbar:false,\n" +
                        "          toolbar: [ //数组写法\n" +
                        "            'undo redo | styleselect | bold italic | link image alignleft aligncenter alignright forecolor backcolor print word'\n" +
                        "          ],\n" +
                        "          setup(editor) {\n" +
                        "            // 往editor工具栏添加按钮配置 （仅添加配置，是否使用不在此）\n" +
                        "            // 第一个参数是工具名称--imgs，第二个参数是配置属性\n" +
                        "            editor.ui.registry.addButton('word', {\n" +
                        "              // text：工具栏的显示的内容\n" +
                        "              text: '导出',\n" +
                        "              // 点击图标或文字时的事件回调\n" +
                        "              onAction: () => {\n" +
                        "                 downLoad();\n" +
                        "              }\n" +
                        "            })\n" +
                        "          }\n" +
                        "        })\n" +
                        "      });\n");
                sb.append(" function downLoad(){\n" +
                        "        var content = tinymce.editors['screen'].getContent();\n" +
                        "        download(content, 'text.rtf', 'application/rtf');\n" +
                        "      }");
                sb.append("</script>");
                sb.append("</body>");
                sb.append("</html>");
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }
                // When the html path contains a colon, the first character of both paths is
                // dropped; both are cut together because they share the same path prefix. This
                // step does not occur in the "default" branch above.
                if(htmlPath.contains(":")){
                    htmlPath = htmlPath.substring(1,htmlPath.length());
                    pngPath = pngPath.substring(1,pngPath.length());
                }
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");
                // Same success rule as the default branch: 0 means the png at pngPath is read and
                // encoded, and any other value marks the call as failed.
                int result = engine.Er_ExportPluginImage(htmlPath,width,height,pngPath);
                if(result==0){
                    String base64Code  = FileToBase64.encodeBase64File(pngPath);
                    results.put("state","success");
                    results.put("imageCode",base64Code);
                    results.put("option",option);
                }else{
                    results.put("state","failed");
                }
                // Both temporary files are removed whether or not the render succeeded, but only
                // when no exception came first; after an exception the catch below records the
                // failure and the files remain.
                if(htmlFile.exists()){
                    htmlFile.delete();
                }
                File pngFile = new File(pngPath);
                if(pngFile.exists()){
                    pngFile.delete();
                }
            }
        } catch (Exception e) {
            // Any exception, including a malformed platformOption, an I/O error or an encoding
            // failure, ends up as state "failed", and the stack trace is printed.
            results.put("state","failed");
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Renders an editor page preloaded with option's "content" and returns a map holding "state",
     * plus "imageCode" and a rebuilt "option" on success, or "code" with the engine result on
     * failure. The html and png are always named after one random UUID in tempPath and removed
     * after the render.
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {
        Map<String, String> results = new HashMap<>();
        try {
            //通过渲染引擎获取图片
            UUID uuid = UUID.randomUUID();
            String fileName = uuid.toString() + ".html";
            String htmlPath = tempPath + File.separator +  fileName; //html文件路径
            String pngPath = tempPath + File.separator +  uuid.toString() + ".png"; //图片文件路径
            // The script URL prefix is built in the same way as in getPluginDefaultImage, by
            // joining websiteName and jsResourcePath.
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");  //获取网站网址
            String jsResourcePath = json.getString("jsResourcePath");  //js资源网址
            String jsResourceHttp = websiteName + jsResourcePath;
            JSONObject optionObj = JSONObject.parseObject(option);
            // A missing "content" key gives null here, and the replaceAll on the next line then
            // throws; the outer catch turns that into state "failed".
            String content = optionObj.getString("content");
            // Line feeds are removed because the content is later placed inside a single-quoted
            // JavaScript string, where a raw line break would end the statement with a syntax
            // error.
            String newContent = content.replaceAll("\\n","");
            // Backslashes are doubled before quotes are escaped, so the backslash added for a
            // quote is not doubled again. For example, a'b\c</p> becomes a\'b\\c<\/p>, and "</" is
            // written as "<\/" so that "</script>" in the content cannot close the script block.
            String finalContent = newContent.replace("\\","\\\\").replaceAll("'","\\\\'").replace("</","<\\/"); //内容进行字符串过滤替换处理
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
            sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
            sb.append("        <meta name='format-detection' content='telephone=no'>");
            sb.append("        <meta name='format-detection' content='email=no'>");
            sb.append("        <meta name='format-detection' content='adress=no'>");
            sb.append(" <style>\n" +
                    "      html, body { padding: 0; margin: 0; overflow: hidden; height: 100% }\n" +
                    "      #container { width: 100%; height: 100%; }\n" +
                    "      #screen { width: 100%; height: 100%; }\n" +
                    "    </style>");
            sb.append("</head>");
            sb.append("<body>");
            sb.append(" <div id=\"container\">\n" +
                    "    <div id=\"screen\"></div>\n" +
                    "  </div>");
            sb.append("<script type='text/javascript' src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
            sb.append("<script type='text/javascript' src='"+jsResourceHttp+"/richEditor/tinymce.min.js'></script>");
            // This page also loads fileDownLoad.js, which the default-image pages do not include.
            sb.append("<script type='text/javascript' src='"+jsResourceHttp+"/richEditor/fileDownLoad.js'></script>");
            sb.append("<script type='text/javascript'>");
            // The escaped content is stored in a global so that the delayed callback in the ready
            // handler can reach it.
            sb.append("let content = '"+finalContent+"';");
            // Same editor setup as the default page, but 200 ms after init the stored content is
            // pushed into the editor with setContent, so the engine captures the editor with its
            // text.
            sb.append(" $(document).ready(function() {\n" +
                    "        tinymce.init({\n" +
                    "          selector: '#screen',\n" + //容器id
                    "          language: 'zh_CN',\n" +
                    "          menubar: false,\n" + //菜单栏
                    "          branding: false,\n" + //图标和版本信息
                    "          plugins: \"print\",\n" +
                    "          statusbar:false,\n" +
                    "          toolbar: [ //数组写法\n" +
                    "            'undo redo | styleselect | bold italic | link image alignleft aligncenter alignright forecolor backcolor print word'\n" +
                    "          ],\n" +
                    "          setup(editor) {\n" +
                    "            // 往editor工具栏添加按钮配置 （仅添加配置，是否使用不在此）\n" +
                    "            // 第一个参数是工具名称--imgs，第二个参数是配置属性\n" +
                    "            editor.ui.registry.addButton('word', {\n" +
                    "              // text：工具栏的显示的内容\n" +
                    "              text: '导出',\n" +
                    "              // 点击图标或文字时的事件回调\n" +
                    "              onAction: () => {\n" +
                    "                 downLoad();\n" +
                    "              }\n" +
                    "            })\n" +
                    "          }\n" +
                    "        })\n"+
                    "  setTimeout(function(){tinyMCE.editors['screen'].setContent(content)},200);" +
                    "      });\n");
            sb.append(" function downLoad(){\n" +
                    "        var content = tinymce.editors['screen'].getContent();\n" +
                    "        download(content, 'text.rtf', 'application/rtf');\n" +
                    "      }\n");
            sb.append("</script>");
            sb.append("</body>");
            sb.append("</html>");
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            } catch (IOException e) {
                htmlFile.delete();
                throw e;
            }
            // Same colon handling as the uuid branch of getPluginDefaultImage: the first character
            // of both paths is dropped together.
            if(htmlPath.contains(":")){
                htmlPath = htmlPath.substring(1,htmlPath.length());
                pngPath = pngPath.substring(1,pngPath.length());
            }
            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");
            int result = engine.Er_ExportPluginImage(htmlPath,width,height,pngPath);
            // The returned option is rebuilt from only two fields: the newline-stripped but
            // unescaped content and showTool. Any other keys in the input are dropped; e.g.
            // {"content":"a\nb","showTool":true,"x":1} comes back as
            // {"content":"ab","showTool":true}.
            if(result==0){
                String base64Code  = FileToBase64.encodeBase64File(pngPath);
                results.put("state","success");
                results.put("imageCode",base64Code);
                JSONObject optionJSON = new JSONObject();
                optionJSON.put("content",newContent);
                optionJSON.put("showTool",optionObj.getBoolean("showTool"));
                results.put("option",optionJSON.toString());
            }else{
                results.put("state","failed");
                // The engine's non-zero return value is passed back as text under "code", so
                // callers can tell one render failure from another.
                results.put("code",String.valueOf(result));
            }

            String isDelete = null;
            if(isDelete==null){
                // The uuid-named page and image are deleted once the Base64 text has been read, so
                // repeated calls do not pile up files in tempPath.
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
        } catch (Exception e) {
            // Unlike getPluginDefaultImage, this catch records only the failed state and prints
            // nothing.
            results.put("state","failed");
        }
        return results;
    }

    /**
     * Returns a fixed option text with single-quoted keys fileName and showScroll; it is the value
     * getPluginDefaultImage returns under "option" and the text main prints.
     */
    public static String generateDefaultOption() {
        StringBuffer sb = new StringBuffer();
        sb.append("{'fileName':'http://www.vendor.example','showScroll':'N'");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Writes an editor page preloaded with option's content to the file at path, and returns 0
     * when the page was written or 1 when content is missing or writing fails. jsResourcePath is
     * used directly as the script URL prefix, and no image is rendered here.
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
        StringBuffer sb = new StringBuffer();
        JSONObject optionObj = JSONObject.parseObject(option);
        String content = optionObj.getString("content");
        // A missing content key returns 1 before anything is written, so an existing file at path
        // is left unchanged.
        if (content == null) {
            return 1;
        }
        // getBoolean returns a Boolean that is unboxed here, so option must contain showTool; if
        // it is absent, the unboxing throws NullPointerException, which this method does not
        // catch.
        boolean showTool = optionObj.getBoolean("showTool");
        // Newlines are removed and the content escaped in the same way as in getPluginMixedImage,
        // keeping the embedded JavaScript string on one line.
        String newContent = content.replaceAll("\\n","");
        String finalContent = newContent.replace("\\","\\\\").replaceAll("'","\\\\'").replace("</","<\\/"); //内容进行字符串过滤替换处理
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
        // The container fills 99% of the page here, while the pages rendered by
        // getPluginDefaultImage and getPluginMixedImage use 100%.
        sb.append(" <style>\n" +
                "      html, body { padding: 0; margin: 0; overflow: hidden; height: 100% }\n" +
                "      #container { width: 99%; height: 99%; }\n" +
                "      #screen { width: 100%; height: 100%; }\n" +
                "    </style>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append(" <div id=\"container\">\n" +
                "    <div id=\"screen\"></div>\n" +
                "  </div>");

        sb.append("<script type='text/javascript' src='"+jsResourcePath+"/jquery-1.11.3.min.js'></script>");
        sb.append("<script type='text/javascript' src='"+jsResourcePath+"/richEditor/tinymce.min.js'></script>");
        sb.append("<script type='text/javascript' src='"+jsResourcePath+"/richEditor/fileDownLoad.js'></script>");
        sb.append("<script type='text/javascript'>\n");
        // The declaration ends with a newline, so the generated script keeps content on its own
        // line.
        sb.append("let content = '"+finalContent+"';\n");
        // showTool only decides whether the full toolbar is shown or the toolbar is turned off;
        // both variants register the 'word' button and set the content after 1000 ms, a longer
        // delay than the 200 ms used by the image renderers.
        if(showTool){
            sb.append(" $(document).ready(function() {\n" +
                    "        tinymce.init({\n" +
                    "          selector: '#screen',\n" + //容器id
                    "          language: 'zh_CN',\n" +
                    "          menubar: false,\n" + //菜单栏
                    "          branding: false,\n" + //图标和版本信息
                    "          plugins: \"print\",\n" +
                    "          statusbar:false,\n" +
                    "          toolbar: [ //数组写法\n" +
                    "            'undo redo | styleselect | bold italic | link image alignleft aligncenter alignright forecolor backcolor print word'\n" +
                    "          ],\n" +
                    "          setup(editor) {\n" +
                    "            // 往editor工具栏添加按钮配置 （仅添加配置，是否使用不在此）\n" +
                    "            // 第一个参数是工具名称--imgs，第二个参数是配置属性\n" +
                    "            editor.ui.registry.addButton('word', {\n" +
                    "              // text：工具栏的显示的内容\n" +
                    "              text: '导出',\n" +
                    "              // 点击图标或文字时的事件回调\n" +
                    "              onAction: () => {\n" +
                    "                 downLoad();\n" +
                    "              }\n" +
                    "            })\n" +
                    "          }\n" +
                    "        })\n" +
                    "  setTimeout(function(){tinyMCE.editors['screen'].setContent(content)},1000);" +
                    "      });\n");
        }else {
            // With toolbar set to false no buttons are shown, although the 'word' button is still
            // registered in setup.
            sb.append(" $(document).ready(function() {\n" +
                    "        tinymce.init({\n" +
                    "          selector: '#screen',\n" + //容器id
                    "          language: 'zh_CN',\n" +
                    "          menubar: false,\n" + //菜单栏
                    "          branding: false,\n" + //图标和版本信息
                    "          plugins: \"print\",\n" +
                    "          statusbar:false,\n" +
                    "          toolbar: false,\n" +
                    "          setup(editor) {\n" +
                    "            // 往editor工具栏添加按钮配置 （仅添加配置，是否使用不在此）\n" +
                    "            // 第一个参数是工具名称--imgs，第二个参数是配置属性\n" +
                    "            editor.ui.registry.addButton('word', {\n" +
                    "              // text：工具栏的显示的内容\n" +
                    "              text: '导出',\n" +
                    "              // 点击图标或文字时的事件回调\n" +
                    "              onAction: () => {\n" +
                    "                 downLoad();\n" +
                    "              }\n" +
                    "            })\n" +
                    "          }\n" +
                    "        })\n" +
                    "  setTimeout(function(){tinyMCE.editors['screen'].setContent(content)},1000);" +
                    "      });\n");
        }
        // This page's export uses a different download file name from the other pages, but the
        // same application/rtf type.
        sb.append(" function downLoad(){\n" +
                "        var content = tinymce.editors['screen'].getContent();\n" +
                "        download(content, '文档.rtf', 'application/rtf');\n" +
                "      }");
        sb.append("</script>");
        sb.append("</body>");
        sb.append("</html>");
        // path names the html file itself, not a directory; an existing file is kept and then
        // overwritten by the FileOutputStream.
        File file = new File(path);
        try{
            if(!file.exists()){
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
     * Renders option's content into a png under tempPath and returns its Base64 text, or the
     * string "error" when content is missing, the engine returns non-zero, or an exception is
     * thrown in the write-and-render step. Unlike the other renderers, it turns newlines into <br>
     * tags, so line breaks stay visible in the image.
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath) {
        StringBuffer sb = new StringBuffer();
        String resultStr = null;
        JSONObject optionObj = JSONObject.parseObject(option);
        String content = optionObj.getString("content");
        // The same "error" text marks missing content, a failed render and any caught exception,
        // so a caller cannot tell these cases apart from the return value.
        if (content == null) {
            return "error";
        }
        // Each newline becomes a <br> tag, e.g. "a\nb" becomes "a<br>b"; the escaping on the next
        // line leaves "<br>" unchanged because it contains no "</".
        String newContent = content.replaceAll("\\n","<br>");
        String finalContent = newContent.replace("\\","\\\\").replaceAll("'","\\\\'").replace("</","<\\/"); //内容进行字符串过滤替换处理
        // This unboxing and the page building run before the try block, so a missing showTool
        // throws out of the method instead of returning "error".
        boolean showTool = optionObj.getBoolean("showTool");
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
        sb.append(" <style>\n" +
                "      html, body { padding: 0; margin: 0; overflow: hidden; height: 100% }\n" +
                "      #container { width: 99%; height: 99%; }\n" +
                "      #screen { width: 100%; height: 100%; }\n" +
                "    </style>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append(" <div id=\"container\">\n" +
                "    <div id=\"screen\"></div>\n" +
                "  </div>");

        sb.append("<script type='text/javascript' src='"+jsResourcePath+"/jquery-1.11.3.min.js'></script>");
        sb.append("<script type='text/javascript' src='"+jsResourcePath+"/richEditor/tinymce.min.js'></script>");
        sb.append("<script type='text/javascript' src='"+jsResourcePath+"/richEditor/fileDownLoad.js'></script>");
        sb.append("<script type='text/javascript'>");
        sb.append("let content = '"+finalContent+"';");
        // As in generatePluginHtml, showTool only switches the toolbar between the full button row
        // and none; here the content is set 200 ms after init.
        if(showTool){
            sb.append(" $(document).ready(function() {\n" +
                    "        tinymce.init({\n" +
                    "          selector: '#screen',\n" + //容器id
                    "          language: 'zh_CN',\n" +
                    "          menubar: false,\n" + //菜单栏
                    "          branding: false,\n" + //图标和版本信息
                    "          plugins: \"print\",\n" +
                    "          statusbar:false,\n" +
                    "          toolbar: [ //数组写法\n" +
                    "            'undo redo | styleselect | bold italic | link image alignleft aligncenter alignright forecolor backcolor print word'\n" +
                    "          ],\n" +
                    "          setup(editor) {\n" +
                    "            // 往editor工具栏添加按钮配置 （仅添加配置，是否使用不在此）\n" +
                    "            // 第一个参数是工具名称--imgs，第二个参数是配置属性\n" +
                    "            editor.ui.registry.addButton('word', {\n" +
                    "              // text：工具栏的显示的内容\n" +
                    "              text: '导出',\n" +
                    "              // 点击图标或文字时的事件回调\n" +
                    "              onAction: () => {\n" +
                    "                 downLoad();\n" +
                    "              }\n" +
                    "            })\n" +
                    "          }\n" +
                    "        })\n" +
                    "  setTimeout(function(){tinyMCE.editors['screen'].setContent(content)},200);" +
                    "      });\n");
        }else {
            sb.append(" $(document).ready(function() {\n" +
                    "        tinymce.init({\n" +
                    "          selector: '#screen',\n" + //容器id
                    "          language: 'zh_CN',\n" +
                    "          menubar: false,\n" + //菜单栏
                    "          branding: false,\n" + //图标和版本信息
                    "          plugins: \"print\",\n" +
                    "          statusbar:false,\n" +
                    "          toolbar: false,\n" +
                    "          setup(editor) {\n" +
                    "            // 往editor工具栏添加按钮配置 （仅添加配置，是否使用不在此）\n" +
                    "            // 第一个参数是工具名称--imgs，第二个参数是配置属性\n" +
                    "            editor.ui.registry.addButton('word', {\n" +
                    "              // text：工具栏的显示的内容\n" +
                    "              text: '导出',\n" +
                    "              // 点击图标或文字时的事件回调\n" +
                    "              onAction: () => {\n" +
                    "                 downLoad();\n" +
                    "              }\n" +
                    "            })\n" +
                    "          }\n" +
                    "        })\n" +
                    "  setTimeout(function(){tinyMCE.editors['screen'].setContent(content)},200);" +
                    "      });\n");
        }
        sb.append(" function downLoad(){\n" +
                "        var content = tinymce.editors['screen'].getContent();\n" +
                "        download(content, 'text.rtf', 'application/rtf');\n" +
                "      }");
        sb.append("</script>");
        sb.append("</body>");
        sb.append("</html>");
        //通过渲染引擎获取图片
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = tempPath + File.separator +  fileName; //html文件路径
        String pngPath = tempPath + File.separator +  uuid.toString() + ".png"; //图片文件路径
        try {
            //生成 html格式
            File htmlFile = new File(htmlPath);
            htmlFile.createNewFile();
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }
            // Same first-character cut as in getPluginMixedImage when the html path contains a
            // colon.
            if(htmlPath.contains(":")){
                htmlPath = htmlPath.substring(1,htmlPath.length());
                pngPath = pngPath.substring(1,pngPath.length());
            }
            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");
            // Only a return value of 0 leads to the png being read; any other value gives "error"
            // without touching the image file.
            int result = engine.Er_ExportPluginImage(htmlPath,width,height,pngPath);
            if(result==0){
                String base64Code  = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            }else{
                resultStr = "error";
            }

            //删除临时文件
            if(htmlFile.exists()){
                // Cleanup runs on both success and engine failure; an exception thrown earlier
                // skips it and leaves the files in tempPath.
                htmlFile.delete();
            }
            File pngFile = new File(pngPath);
            if(pngFile.exists()){
                pngFile.delete();
            }
        }catch (Exception e){
            // Any exception while writing, rendering, encoding or deleting turns the result into
            // "error", even if a Base64 value had already been assigned.
            resultStr = "error";
        }
        return resultStr;
    }

    /**
     * Returns the plugin's fixed display name.
     */
    public static String getPluginName(){
        return "富文本编辑器";
    }

    /**
     * Returns the fixed text "RichEditor"; getPluginDefaultImage uses it as the base name of the
     * cached html and png files.
     */
    public static String getClassName(){
        return "RichEditor";
    }

    /**
     * Prints the default option text, which lets you check generateDefaultOption on its own.
     */
    public static void main(String[] args) {
        System.out.println(RichEditor.generateDefaultOption());
    }

    /**
     * Returns the option unchanged.
     */
    public static String getMixedOption(String option) {
        return option;
    }

}
