/*
 * Produces an image-type report plugin: a JSON option holding a url, preview PNGs returned as
 * Base64, and a plugin file describing the DOM, CSS and JS a report page needs. Each PNG comes
 * from a temporary HTML page whose path goes to the shared engine's Er_ExportPluginImage, which is
 * given the PNG path to write. The PNG is then read from that path. getPluginDefaultImage keeps
 * its PNG as getClassName()+".png" in the given folder, and getPluginMixedImage only reads that
 * same file, so the mixed call reports "failed" until the default call has produced it.
 * generatePluginPng instead uses UUID names under an export folder and deletes both files after
 * reading.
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
 * All members are static, so callers use the class directly and every call shares the one engine
 * reference.
 */
public class EFImage
{
   
    /**
     * Both rendering methods pass this engine an HTML path, a rectangle and a PNG path, and treat
     * a return of 0 as success.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance; 
    
    /**
     * Returns a map with "state" set to "success" or "failed", plus "imageCode" (Base64 PNG) and
     * "option" (the default option) on success. An existing PNG in path is returned as is, so
     * width and height only matter on the first call, before that file exists.
     */
    public static Map<String,String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption)
    {
        Map<String,String> results = new HashMap<String,String>();
        try
        {
            // 生成默认option
            String option = generateDefaultOption();
            
            JSONObject.parseObject(option);
            String clazzName = getClassName();
            // platformOption must be a JSON object with websiteName and jsResourcePath; they are
            // joined without a separator, e.g. "site" and "/res" give "site/res", and the script
            // and stylesheet URLs are built under that prefix.
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String jsResourceHttp = websiteName+jsResourcePath;
            
            String fileName = clazzName+".html";
            String htmlPath = path+File.separator+fileName;
            String pngPath = path+File.separator+clazzName+".png";
            File pngFile = new File(pngPath);
            // Cache hit: the PNG from an earlier call is encoded directly and nothing is written
            // or rendered.
            if(pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", option);
            }else {
                File htmlFile = new File(htmlPath);
                // If the file already exists, createNewFile leaves it and the FileOutputStream
                // below truncates it, so old content does not survive.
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
               
                sb.append("<script src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
                sb.append("<script src='"+jsResourceHttp+"/semantic/semantic.min.js'></script>");
                sb.append("<link rel='stylesheet' href='"+jsResourceHttp+"/semantic/css/semantic.min.css'>");
                sb.append("<body style='margin:0px;padding:0px;'>");
                // The body is one div of exactly width by height pixels with the placeholder text
                // IMAGE centred in it; this is what gets rendered.
                sb.append("<div id='main' class='ui form'  style='width:"+width+"px;height:"+height+"px;display:flex;justify-content:center;align-items:center;'>");
                sb.append("IMAGE");
                sb.append("</div>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("</script>");
                sb.append("</html>");
                
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }
                
                // The first pattern is a regex for one backslash, so "C:\tmp\EFImage.html" becomes
                // "C:/tmp/EFImage.html"; the next step turns "/tmp//EFImage.html" into
                // "/tmp/EFImage.html".
                htmlPath = htmlPath.replaceAll("\\\\","/");
                pngPath = pngPath.replaceAll("\\\\","/");
                
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//","/");
                // Renders from the page origin (0, 0) at the requested size; any non-zero result
                // sets state "failed" without printing anything.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
    
                if(result==0) {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                }else {
                    results.put("state", "failed");
                }
                // Only the HTML is removed; the PNG stays so later calls of both image methods
                // find it.
                if(htmlFile.exists()) {
                    htmlFile.delete();
                }
            }
          
        } catch (Exception e)
        {
            results.put("state", "failed");
            e.printStackTrace();
        }
        return results;
    }
    
    /**
     * Never renders: succeeds only when getClassName()+".png" already exists in tempPath,
     * returning its Base64 and realData re-serialized as the "option" entry. realData must parse
     * as a JSON object, or the exception path reports "failed".
     */
    public static Map<String,String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) 
    {
        // 变量声明
        Map<String,String> results = new HashMap<String,String>();
        // option解析
        try
        {
            // These parses only check that option and platformOption are JSON; a parse error is
            // caught below and reported as "failed".
            JSONObject.parseObject(option);
            JSONObject.parseObject(option);
            JSONObject.parseObject(platformOption);
            String pngPath = tempPath+File.separator+getClassName()+".png";
            File pngFile = new File(pngPath);
            if(pngFile.exists()) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                JSONObject.parseObject(option);
                JSONObject realDataJSON = JSONObject.parseObject(realData);
                results.put("option", realDataJSON.toString());
            }else {
                results.put("state", "failed");
            }
        } catch (Exception e)
        {
            // Unlike getPluginDefaultImage, errors here show only as state "failed", with no stack
            // trace.
            results.put("state", "failed");
        }
        return results;
    }
    
    // 生成默认选项
    public static String generateDefaultOption()
    {
        // Builds {'url':''} using single quotes; the other methods parse this shape and read it
        // through getString("url").
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("'url':''");
        sb.append("}");
        return sb.toString();
    }
    
    public static String getMixedOption(String option) {
        // Returns option unchanged; no data is merged in.
        return option;
    }
    
    /**
     * Writes the plugin description as JSON to path with ".html" replaced by ".plugin" (e.g.
     * "r/a.html" becomes "r/a.plugin"), returning 0 on success and 1 when creating or writing the
     * file throws. option is parsed before the try, so invalid option JSON throws to the caller
     * instead of returning 1.
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path,
            String reportInfo)
    {
        // main dom
        StringBuffer htmlBuffer = new StringBuffer();
        
        // 解析option
        JSONObject optionObj = JSONObject.parseObject(option);
        boolean flag = true;
        String url = optionObj.getString("url");
     // 后缀名处理
        path = path.replace(".html", ".plugin");
        
        // css,js引用
        StringBuffer cssBuffer = new StringBuffer();
        StringBuffer domBuffer = new StringBuffer();
        StringBuffer jsBuffer = new StringBuffer();
        // scriptBuffer receives nothing, so the "script" entry is an empty string.
        StringBuffer scriptBuffer = new StringBuffer();
        JSONArray jsArray = new JSONArray();
        JSONArray cssArray = new JSONArray();
        // css,js引用
        jsArray.add(jsResourcePath+"/jquery-1.11.3.min.js");
        jsArray.add(jsResourcePath+"/semantic/semantic.min.js");
        // The js and css entries hold JSON array text, e.g. js becomes
        // ["<res>/jquery-1.11.3.min.js","<res>/semantic/semantic.min.js"] for a jsResourcePath of
        // <res>.
        jsBuffer.append(jsArray.toString());
        cssArray.add(jsResourcePath+"/semantic/css/semantic.min.css");
        cssBuffer.append(cssArray.toString());
        
      //创建div
        long time = new Random().nextLong();
        // The random value is made positive so the id carries no minus sign, e.g. -42 gives
        // main_42; the random part keeps ids from separate calls apart.
        if(time<0) {
            time = 0-time;            
        }
        domBuffer.append("<div id='main_"+time+"' class='ui form' style='width:100%;height:100%;display:flex;justify-content:center;align-items:center;'>");
        // The url is escaped before going into the single-quoted src, so a quote or angle bracket
        // in it cannot end the attribute; object-fit cover fills the box and crops any overflow.
        domBuffer.append("<img src='"+escapeHtmlAttribute(url)+"' style='width:100%;height:100%;object-fit:cover;'>");
        domBuffer.append("</div>");
        
        // 部分处理
        JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
        
        // The file content is this object serialized, with dom, css, js and script keys, all
        // strings.
        JSONObject pluginInfo = new JSONObject();        
        pluginInfo.put("dom", domBuffer.toString());
        pluginInfo.put("css", cssBuffer.toString());
        pluginInfo.put("js", jsBuffer.toString());
        pluginInfo.put("script", scriptBuffer.toString());
       // 创建文件
        File file = new File(path);
       try {   
        // A missing file is created; an existing one is overwritten in full by the writer.
        if (!file.exists()) {
            file.createNewFile();
        }
        try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
            fileWriter.write(pluginInfo.toString());
            fileWriter.flush();
        }
        return 0;
       }catch(Exception e) {
           e.printStackTrace();
           return 1;
       }
    }
        
    
    /**
     * Renders the url image to a PNG and returns its Base64 text, or "error" when rendering
     * returns non-zero or file work throws. Nothing is cached: each call uses fresh UUID names and
     * deletes both files afterwards. x and y go to the renderer along with width and height.
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath,
            int x, int y, String pathId)
    {
        String resultStr = null;
        // 解析option
        JSONObject optionObj = JSONObject.parseObject(option);
        StringBuffer sb = new StringBuffer();        
        String url = optionObj.getString("url");
        // 拼接基本HTML结构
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
        sb.append("<script src='"+jsResourcePath+"/semantic/semantic.min.js'></script>");
        sb.append("<link rel='stylesheet' href='"+jsResourcePath+"/semantic/css/semantic.min.css'>");
        
            sb.append("</head>");
   
        sb.append("<body style='margin:0px;padding:0px;'>");
        // 拼接main块
        sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'>");
        sb.append("<img src='"+escapeHtmlAttribute(url)+"' style='width:100%;height:100%;object-fit:cover;'>");
        sb.append("</div>");
        sb.append("<script type='text/javascript'>");
        // 拼接执行的脚本(组件)
        sb.append("$(document).ready(function(){");
        // With both dimensions non-zero, once the document is ready the script resizes the main
        // div to the ow and oh attributes of the frame element hosting the page.
        if(width!=0&&height!=0) {
            sb.append("$('#main').css('width',$(window.frameElement).attr('ow'));");
            sb.append("$('#main').css('height',$(window.frameElement).attr('oh'));");
            sb.append("$('#but').css('width',$(window.frameElement).attr('ow'));");
            sb.append("$('#but').css('height',$(window.frameElement).attr('oh'));");
        }
        sb.append("})");
        sb.append("</script>");
        sb.append("</html>");
        
        // 路径获取
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();
        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath+File.separator+"export";
        String exportIdPath = exportPath+File.separator+pathId;
        
        // 随机命名
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString()+".html";
        String htmlPath = exportIdPath+File.separator+fileName;
        String pngPath = exportIdPath+File.separator+uuid.toString()+".png";
        
        try
        {
            File htmlFile = new File(htmlPath);
            htmlFile.createNewFile();
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }
            
            // Same separator normalization as in getPluginDefaultImage.
            htmlPath = htmlPath.replaceAll("\\\\","/");
            pngPath = pngPath.replaceAll("\\\\","/");
            
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//","/");
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);

           
            if(result==0) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            }else {
                resultStr = "error";
            }
            
            if(htmlFile.exists()) {
                htmlFile.delete();
            }
           File pngFile = new File(pngPath);
           if(pngFile.exists()) {
               pngFile.delete();
           }
        } catch (Exception e)
        {
            // On any exception the HTML file is deleted and "error" is returned.
            new File(htmlPath).delete();
            resultStr = "error";
        }
        return resultStr;
    }

    public static String getPluginName()
    {
        return "图片插件";
    }
    
    /**
     * This fixed name is the base of the cached PNG and temporary HTML in getPluginDefaultImage
     * and getPluginMixedImage, so both methods meet at the same file.
     */
    public static String getClassName()
    {
        return "EFImage";
    }
    
    /**
     * Escapes the five characters special in HTML attributes, e.g. a"b<c becomes a&quot;b&lt;c. A
     * null value gives the text null, the same as concatenating a null reference.
     */
    private static String escapeHtmlAttribute(String value)
    {
        if(value == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder(value.length());
        for(int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch(c) {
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
    
   public static void main(String[] args)
    {
        // Prints the default option text to standard output.
        System.out.println(EFImage.generateDefaultOption());
    }
    
}
