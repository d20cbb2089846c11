/*
 * Builds a TinyMCE rich-text editor plugin for the report engine, in three outputs: a default
 * option, PNG previews, and a .plugin JSON file that a host page loads. Option strings are parsed
 * with fastjson and their content text is escaped by escapeJsString. That text is placed inside a
 * single-quoted JavaScript literal, which a timer copies into the editor after tinymce.init. For
 * images, an HTML page is written to disk, the shared engine renders it to PNG, and the PNG is
 * returned as base64. getPluginDefaultImage caches RichEditor.png in a directory, and
 * getPluginMixedImage only succeeds once that file exists, so the first must run before the second
 * for the same directory.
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
 * Report plugin that embeds a TinyMCE rich-text editor. It builds HTML or plugin JSON around the
 * editor and renders PNG previews through the report engine.
 */
public class RichEditor
{
    /**
     * One engine instance is shared by every call in the class. Er_ExportPluginImage is used by
     * getPluginDefaultImage and generatePluginPng.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * @param width：插件容器的实际宽度，用以获取位图
     * @param height：插件容器的实际高度，用以获取位图
     * @param path：生成临时文件的输出目录
     * @return map格式：state:状态，imageCode:位图代码，option:默认配置
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path,String flag,String platformOption)
    {
        // Every path through this method sets "state", to either "success" or "failed", so callers
        // can always read that key.
        Map<String, String> results = new HashMap<>();
        try
        {
            String option = generateDefaultOption();
            JSONObject optionObj = JSONObject.parseObject(option);
            String clazzName = getClassName();
            // A null or unparseable platformOption ends in the catch below with state "failed".
            JSONObject json = JSONObject.parseObject(platformOption);
            // A missing websiteName or jsResourcePath is concatenated as the text "null" into the
            // script URLs.
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            // The two values are joined with no separator, so websiteName "site" and
            // jsResourcePath "/js" give "site/js", and the scripts load from
            // "site/js/jquery-1.11.3.min.js" and so on.
            String jsResourceHttp=websiteName+jsResourcePath;
            String fileName = clazzName + ".html";
            // The HTML source and the PNG it renders share the base name from getClassName and sit
            // in the same directory.
            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName + ".png";
            File pngFile = new File(pngPath);
            // The PNG is cached under the class name in path and reused whenever it exists. After
            // a template change, delete it or the old image keeps being returned.
            if (pngFile.exists())
            {//当前目录存在PNG
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", option);
            } else
            {//当前目录不存在PNG
                File htmlFile = new File(htmlPath);
                // createNewFile returns false when the file already exists. The FileOutputStream
                // below still truncates and rewrites it, so a leftover HTML file is overwritten.
                htmlFile.createNewFile();
                // The page is a full-screen container holding the #screen div. It loads jQuery and
                // TinyMCE and starts the editor on document ready, with a toolbar and the 'word'
                // export button.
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
                // jQuery has to load before the inline script, because the init is wrapped in
                // $(document).ready.
                sb.append("<script type='text/javascript' src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
                sb.append("<script type='text/javascript' src='"+jsResourceHttp+"/richEditor/tinymce.min.js'></script>");
                sb.append("<script type='text/javascript'>");
                sb.append(" $(document).ready(function() {\n" +
                        "        tinymce.init({\n" +
                        "          selector: '#screen',\n" +
                        "          language: 'zh_CN',\n" +
                        "          menubar: false,\n" +
                        "          branding: false,\n" +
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
                // try-with-resources closes the stream even if write throws. UTF-8 matches the
                // meta charset declared in the page.
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }
                // Slash normalisation is the same as in generatePluginPng and is done before the
                // paths go to the engine.
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");
                // The default image is always captured from offset 0,0.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
                // Only a zero result counts as success, and only then is the new PNG read back
                // into base64.
                if (result == 0)
                {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else
                {
                    // On failure only "state" is set; imageCode and option are absent.
                    results.put("state", "failed");
                }
                // Here the HTML file is left next to the cached PNG. generatePluginPng deletes
                // both of its files instead.
                if (htmlFile.exists())
                {
                }
            }
        } catch (Exception e)
        {
            // Failures in parsing, file creation, rendering or encoding all give "failed", and the
            // stack trace goes to standard error.
            results.put("state", "failed");
            e.printStackTrace();
        }
        return results;
    }

    /**
     * @param option：组件配置
     * @param width：插件容器的实际宽度，用以获取位图
     * @param height：插件容器的实际高度，用以获取位图
     * @param tempPath：带插件名的临时路径
     * @return map格式：state:状态，imageCode:位图代码，option:处理后的配置
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath,String platformOption)
    {
        // As in getPluginDefaultImage, "state" is set on every path, including the catch.
        Map<String, String> results = new HashMap<>();
        Object writer = null;
        try
        {
            JSONObject optionObj2 = JSONObject.parseObject(option);
            String content = optionObj2.getString("content");
            // A null content throws here, and the catch reports "failed".
            String newContent = content.replaceAll("\\n", "");
            newContent.replaceAll("'", "\\\\'");
            JSONObject optionObj3 = JSONObject.parseObject(option);
            JSONObject optionObj = JSONObject.parseObject(option);
            JSONObject platformOptionObj = JSONObject.parseObject(platformOption);
            // The lookup is in tempPath under the same "RichEditor.png" name. The image must
            // already be there from a getPluginDefaultImage call given that directory.
            String pngPath = tempPath + File.separator + getClassName() + ".png";
            File pngFile = new File(pngPath);
            // This method only reads a cached PNG and never renders one. Without the file the
            // state is "failed".
            if (pngFile.exists())
            {//当前目录存在PNG
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                // The returned option keeps only content, with newlines removed, and showTool.
                JSONObject optionJSON = new JSONObject();
                optionJSON.put("content",newContent);
                // A missing showTool is stored as null, and fastjson's toString leaves null values
                // out by default, so the key is then absent.
                optionJSON.put("showTool",optionObj3.getBoolean("showTool"));
                results.put("option", optionJSON.toString());
            } else
            {
                results.put("state", "failed");
            }
            writer = null;
        } catch (Exception e)
        {
            // Unlike getPluginDefaultImage, the exception is not printed.
            results.put("state", "failed");
        }
        return results;
    }

    //生成默认配置
    public static String generateDefaultOption()
    {
        // Single-quoted JSON that fastjson's parser accepts. It has no content or showTool keys,
        // both of which generatePluginHtml and generatePluginPng read.
        StringBuffer sb = new StringBuffer();
        // showScroll holds the string "N", not a boolean.
        sb.append("{'fileName':'http://www.sample.example','showScroll':'N'");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Writes the editor as a .plugin JSON file beside the given path and returns 0 on success or 1
     * otherwise. For example, "/r/a.html" becomes "/r/a.plugin".
     */
    public static int generatePluginHtml(String jsResourcePath,String option,int width,int height,String path,String reportInfo)
    {
    	// String.replace swaps every ".html" in the path, not only the extension.
    	path=path.replace(".html",".plugin");
        StringBuffer sb= new StringBuffer();
        // An unparseable option throws here, before the try, so the exception reaches the caller
        // instead of becoming 1.
        JSONObject optionObj = JSONObject.parseObject(option);
        String content = optionObj.getString("content");
        // An option without content (the default option) gives 1.
        if (content == null)
        {
            return 1;
        }
        // getBoolean returns a Boolean that is unboxed here.
        boolean showTool = optionObj.getBoolean("showTool");
        // Newlines are removed before escaping. For example, "a\nb'c" becomes "ab'c" and then
        // "ab\'c", which is safe inside the single-quoted literal in the script.
        String newContent=content.replaceAll("\\n","");
        String finalContent = escapeJsString(newContent);
        StringBuffer cssBuffer=new StringBuffer();
        StringBuffer domBuffer=new StringBuffer();
        StringBuffer jsBuffer=new StringBuffer();
        StringBuffer scriptBuffer=new StringBuffer();
        JSONArray jsonArray = new JSONArray();
        // Script URLs are listed in load order: jQuery before TinyMCE, and fileDownLoad.js, which
        // supplies download(), last.
        jsonArray.add(jsResourcePath+"/jquery-1.11.3.min.js");
        jsonArray.add(jsResourcePath+"/richEditor/tinymce.min.js");
        jsonArray.add(jsResourcePath+"/richEditor/fileDownLoad.js");
        // The js key holds the array's JSON text as a plain string, not a nested array, because
        // the buffer is written with toString.
        jsBuffer.append(jsonArray.toString());
        cssBuffer.append(new JSONArray().toString());
        // The random suffix keeps the container and editor ids apart when several instances share
        // one page. Negating Long.MIN_VALUE overflows back to itself, so the id can still contain
        // a '-'.
        long time = new Random().nextLong();
        // Negates a negative value so that the id is usually all digits. For example, -42 becomes
        // 42.
        if(time<0)
        {
            time=0-time;
        }
        domBuffer.append(" <div id='container_"+time+"' style='width:99%;height:99%;'>" +
                "    <div id='screen_"+time+"' style='width:100%;height:100%;'></div>" +
                "  </div>");
        // The editor content is assigned by a timer after tinymce.init. It only shows if the
        // editor with this id exists once the delay has passed.
        scriptBuffer.append("let content = '"+finalContent+"';\n");
        // showTool only decides between the toolbar array and toolbar:false. Both branches still
        // register the 'word' button, which calls download() from fileDownLoad.js to save the
        // content as an RTF file. In the false branch the button appears on no toolbar.
        if(showTool)
        {
            scriptBuffer.append("        tinymce.init({\n" +
                    "          selector: '#screen_"+time+"',\n" +
                    "          language: 'zh_CN',\n" +
                    "          menubar: false,\n" +
                    "          branding: false,\n" +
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
                    "               var content = tinymce.editors['screen_"+time+"'].getContent();\n" +
                    "               download(content, '文档.rtf', 'application/rtf');\n" +
                    "              }\n" +
                    "            })\n" +
                    "          }\n" +
                    "        })\n" +
                    "  setTimeout(function(){tinyMCE.editors['screen_"+time+"'].setContent(content)},1000);");
        }
        else
        {
            scriptBuffer.append("        tinymce.init({\n" +
                    "          selector: '#screen_"+time+"',\n" +
                    "          language: 'zh_CN',\n" +
                    "          menubar: false,\n" +
                    "          branding: false,\n" +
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
                    "               var content = tinymce.editors['screen_"+time+"'].getContent();\n" +
                    "               download(content, '文档.rtf', 'application/rtf');\n" +
                    "              }\n" +
                    "            })\n" +
                    "          }\n" +
                    "        })\n" +
                    "  setTimeout(function(){tinyMCE.editors['screen_"+time+"'].setContent(content)},1000);  ");
        }
        // The .plugin file is a JSON object with dom, css, js and script keys. css is always an
        // empty array "[]".
        JSONObject pluginInfo = new JSONObject();
        pluginInfo.put("dom",domBuffer.toString());
        pluginInfo.put("css",cssBuffer.toString());
        pluginInfo.put("js",jsBuffer.toString());
        pluginInfo.put("script",scriptBuffer.toString());
        File file=new File(path);
        try {
            // The file is created only when it is missing. An existing file is truncated by the
            // FileOutputStream and fully rewritten.
            if(!file.exists())
            {
                file.createNewFile();
            }
            try (Writer fileWriter =new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8")))
            {
                fileWriter.write(pluginInfo.toString());
                fileWriter.flush();
            }
            // Returns 0 after writing and 1 on any I/O failure.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }

    }


    /**
     * 生成HTML位图
     *
     * @param jsResourcePath：JS资源路径
     * @param option：组件配置
     * @param width：插件容器的实际宽度
     * @param height：插件容器的实际高度
     * @param tempPath：临时路径，用以定位导出目录
     * @return 返回值为位图代码，失败时为error
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath,int x,int y,String pathId)
    {
        StringBuffer sb = new StringBuffer();
        // Every return path assigns resultStr: the null-content check, the engine result and the
        // catch. Exceptions thrown before the try, from parsing, unboxing or path resolution,
        // reach the caller instead.
        String resultStr = null;
        // A null or unparseable option throws here, outside the try.
        JSONObject optionObj = JSONObject.parseObject(option);
        String content = optionObj.getString("content");
        if (content == null)
        {
            return "error";
        }
        // Newlines become <br> here so line breaks stay visible in the rendered image.
        // generatePluginHtml drops them instead.
        String newContent = content.replaceAll("\\n", "<br>");
        String finalContent = escapeJsString(newContent);
        // A missing showTool makes the unboxing throw, before the try.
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
        // .tox-tinymce is the editor's outer frame. Removing its border keeps the frame line out
        // of the captured image, and the container is sized to 99%.
        sb.append(" <style>\n" +
                "      html, body { padding: 0; margin: 0; overflow: hidden; height: 100% }\n" +
                "      #container { width: 99%; height: 99%; }\n" +
                "      #screen { width: 100%; height: 100%; }\n" +
                "      .tox-tinymce{border:none!important;}" +
                "    </style>");
        sb.append("</head>");
        sb.append("<body>");
        sb.append(" <div id=\"container\">\n" +
                "    <div id=\"screen\"></div>\n" +
                "  </div>");

        // jsResourcePath is used as given, while getPluginDefaultImage builds its prefix from
        // websiteName and jsResourcePath.
        sb.append("<script type='text/javascript' src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
        sb.append("<script type='text/javascript' src='" + jsResourcePath + "/richEditor/tinymce.min.js'></script>");
        sb.append("<script type='text/javascript' src='" + jsResourcePath + "/richEditor/fileDownLoad.js'></script>");
        sb.append("<script type='text/javascript'>");
        // content is declared before init so that the setTimeout callback can read it.
        sb.append("let content = '" + finalContent + "';");
        // showTool decides whether the toolbar appears in the rendered image. Both branches set
        // the content 200 ms after init, sooner than the 1000 ms used in generatePluginHtml.
        if(showTool)
        {
            sb.append(" $(document).ready(function() {\n" +
                    "        tinymce.init({\n" +
                    "          selector: '#screen',\n" +
                    "          language: 'zh_CN',\n" +
                    "          menubar: false,\n" +
                    "          branding: false,\n" +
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
        }
        else
        {
            sb.append(" $(document).ready(function() {\n" +
                    "        tinymce.init({\n" +
                    "          selector: '#screen',\n" +
                    "          language: 'zh_CN',\n" +
                    "          menubar: false,\n" +
                    "          branding: false,\n" +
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
        // downLoad reads the current editor content and passes it to download() from
        // fileDownLoad.js as text.rtf with an RTF MIME type.
        sb.append(" function downLoad(){\n" +
                "        var content = tinymce.editors['screen'].getContent();\n" +
                "        download(content, 'text.rtf', 'application/rtf');\n" +
                "      }");
        sb.append("</script>");
        sb.append("</body>");
        sb.append("</html>");
        // tempPath must have at least three ancestor directories: the export folder is resolved
        // three levels up, beside WEB-INF. These calls run before the try, so a shorter path
        // throws instead of returning "error".
        File classPath=new File(tempPath).getParentFile();
        File webInf=classPath.getParentFile();
        File efrs =webInf.getParentFile();
        // For example, tempPath "/srv/app/WEB-INF/classes/RichEditor" resolves through classes,
        // WEB-INF and app, which gives "/srv/app/export/p1" when pathId is "p1".
        String efrsPath=efrs.getAbsolutePath();
        String exportPath=efrsPath+ File.separator+"export";
        String exportIdPath=exportPath+ File.separator+pathId;
        UUID uuid=UUID.randomUUID();
        // A random UUID name lets concurrent calls with the same pathId write separate HTML/PNG
        // pairs.
        String fileName = uuid.toString()+".html";
        String htmlPath = exportIdPath+ File.separator + fileName;
        String pngPath = exportIdPath+ File.separator +uuid.toString()+".png";
        try
        {
            // The HTML file is named by the UUID and sits inside the per-pathId export directory.
            File htmlFile=new File(htmlPath);
            // createNewFile does not create parent directories. export/<pathId> must already
            // exist, otherwise an IOException is thrown and "error" is returned.
            htmlFile.createNewFile();
            try (Writer writer=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8")))
            {
                writer.write(sb.toString());
                writer.flush();
            }
            // Backslashes are turned into slashes first, then doubled slashes are collapsed.
            // "C:\tmp\\a.html" gives "C:/tmp//a.html" and then "C:/tmp/a.html". A single pass
            // turns "///" into "//", and a leading "\\" becomes a single "/".
            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");
            // A return value of 0 is treated as success. x and y are passed through as the capture
            // offset.
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
            if (result == 0) {
                // The PNG is encoded before the deletion below, so the base64 string is all that
                // remains of the image.
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            } else {
                resultStr = "error";
            }
            // Both temporary files are deleted on success and on failure, so the image survives
            // only in the returned base64 string.
            if(htmlFile.exists())
            {
                htmlFile.delete();
            }
            File pngFile=new File(pngPath);
            if(pngFile.exists())
            {
                pngFile.delete();
            }
        } catch (Exception e) {
            // Any failure inside the try, including the engine returning non-zero, gives the
            // caller "error". The stack trace is not printed.
            resultStr = "error";
        }
        return resultStr;
    }

    //返回插件名称
    public static String getPluginName()
    {
        // Returns a fixed display name, kept separate from the class name used for file names.
        return "富文本编辑器";
    }

    /**
     * Also the base name of the cached HTML and PNG files in getPluginDefaultImage and
     * getPluginMixedImage.
     */
    public static String getClassName()
    {
        // Both cache lookups depend on this name, so changing it means the PNGs already cached
        // under "RichEditor.png" are no longer found.
        return "RichEditor";
    }

    public static void main(String[] args)
    {
        // Prints the default option so it can be checked by hand.
        System.out.println(RichEditor.generateDefaultOption());

    }

    /**
     * Returns the option unchanged.
     */
    public static String getMixedOption(String option)
    {
        String newOption = option;
        return newOption;
    }

    //转换为JS单引号字符串字面量的内容
    private static String escapeJsString(String s)
    {
        // The 16 extra characters leave room for a few escapes. The builder grows on its own if
        // more are needed.
        StringBuilder out = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            // Each character is checked in turn and the first matching rule wins. Backslash and
            // quotes get a backslash in front, so "a'b" becomes "a\'b" and a double quote becomes
            // \".
            if (c == '\\') {
                out.append("\\\\");
            } else if (c == '\'') {
                out.append("\\'");
            } else if (c == '"') {
                out.append("\\\"");
            } else if (c == '\n') {
                out.append("\\n");
            } else if (c == '\r') {
                out.append("\\r");
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == (char) 0x2028 || c == (char) 0x2029) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        // The result is only the inside of the literal, and callers wrap it in single quotes
        // themselves.
        return out.toString();
    }


}
