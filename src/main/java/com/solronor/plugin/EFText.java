/*
 * This is a text-box report plugin. It turns a JSON option (text, colours, font, alignment, and
 * optionally an animation and a hover style) into HTML. That HTML becomes either a PNG rendered by
 * the native report engine or a ".plugin" JSON file holding dom, css, js and script pieces.
 * getPluginDefaultImage renders the option from generateDefaultOption once and afterwards reuses
 * the PNG named after getClassName, which getPluginMixedImage also reads. generatePluginPng writes
 * a throwaway HTML page under an export folder, has the engine rasterise it, and deletes both
 * files. generatePluginHtml adds hover, hyperlink and region-repaint click scripts built from
 * report info.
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
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Holds no per-call state: every member is static, and the only field is the shared engine handle.
 */
public class EFText {

    /**
     * Shared native engine. Er_ExportPluginImage is treated as successful only when it returns 0,
     * in both methods that render.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * 生成默认option和对应的png图片，如果生成失败state为failed，成功为success
     *
     * @param width          宽度
     * @param height         高度
     * @param path           图片生成路径
     * @param platformOption 平台配置，json格式的字符串
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption) {

        // "state" is set on every path. "imageCode" and "option" are added only on success.
        Map<String, String> results = new HashMap<>();
        try {
            /**
             * 1、这里需要生成默认option
             * 2、需要构造默认的html
             * 3、导出图片
             */
            String option = generateDefaultOption();
            // The default option uses single-quoted keys and values, which fastjson's default
            // parser accepts.
            JSONObject optionObj = JSONObject.parseObject(option);
            String clazzName = getClassName();

            // A malformed platformOption throws here and ends in the catch below with state
            // failed.
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String jsResourceHttp = websiteName + jsResourcePath;


            String fileName = clazzName + ".html";
            // Both file names come from the class name, so the PNG works as a cache. For example,
            // path "/tmp/p" gives "/tmp/p/EFText.html" and "/tmp/p/EFText.png".
            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName + ".png";
            File pngFile = new File(pngPath);

            // If a PNG from an earlier call exists, it is returned without rendering. In that case
            // the width and height passed in have no effect on the image.
            if (pngFile.exists()){
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", option);
            }else{

                File htmlFile = new File(htmlPath);
                // If the file already exists, createNewFile leaves it alone and the
                // FileOutputStream below truncates it.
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
                // The outer div takes the requested width and height and centres the sample box
                // with flex.
                sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;display:flex;justify-content:center;align-items:center;'>");
                // The preview box is fixed at 200x50 with a 0px border. Only the colours, font and
                // text come from the option.
                sb.append("<span style='line-height:50px;text-align:center;width:200px;height:50px;border:0px solid" + optionObj.getString("borderColor") + ";background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>" + optionObj.getString("text") + "</span>");
                sb.append("</div>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("</script>");
                sb.append("</html>");

                // try-with-resources closes the file before the engine reads it. UTF-8 matches the
                // meta charset, so non-ASCII text renders correctly.
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    //写入中国字
                    writer.write(sb.toString());
                    writer.flush();
                }

                // Normalises the paths for the engine: backslashes become slashes, then doubled
                // slashes collapse. For example, "C:\tmp\\EFText.html" becomes
                // "C:/tmp//EFText.html" and then "C:/tmp/EFText.html".
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");
                // Renders the page region from offset 0,0 with size width x height into pngPath.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
                if (result == 0) {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    results.put("state", "failed");
                }

                // Only the HTML is removed. The PNG stays as the cache checked at the top and by
                // getPluginMixedImage.
                if (htmlFile.exists()){
                    htmlFile.delete();
                }
            }
        } catch (Exception e) {
            // Any I/O, parse or engine exception collapses into state failed, and the trace is
            // printed.
            results.put("state", "failed");
            e.printStackTrace();
        }
        return results;
    }


    /**
     * 读取已生成的png图片，成功时state为success并返回图片base64编码和realData作为option，图片不存在或出错时state为failed
     *
     * @param option         json格式的字符串
     * @param width          宽度
     * @param height         高度
     * @param tempPath       图片所在路径
     * @param platformOption 这里不需要用到
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {
        Map<String, String> results = new HashMap<>();
        try {
            JSONObject.parseObject(option);
            JSONObject optionJSON = JSONObject.parseObject(option);
            JSONObject json = JSONObject.parseObject(platformOption);
            // Looks for the same class-named PNG that getPluginDefaultImage leaves behind. Nothing
            // is rendered here, so width and height play no part.
            String pngPath = tempPath + File.separator + getClassName() + ".png";

            File pngFile = new File(pngPath);
            if (pngFile.exists()){
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                JSONObject dataJSON = JSONObject.parseObject(option);
                JSONObject realDataJSON = JSONObject.parseObject(realData);
                // The returned option is realData re-serialised by fastjson. A realData that is
                // not a JSON object throws and yields failed.
                results.put("option", realDataJSON.toString());
            }else{
                results.put("state", "failed");
            }

        } catch (Exception e) {
            // Unlike the other methods, this path records failure without printing the exception.
            results.put("state", "failed");
        }
        return results;
    }

    /**
     * 返回默认的option，json字符串
     */
    public static String generateDefaultOption() {
        // Returns single-quoted JSON. The hori/verti values use the words generatePluginHtml maps
        // to flex alignment. There are no animation or hoverStyle keys, so those branches see
        // null.
        StringBuffer sb = new StringBuffer();

        sb.append("{'text':'提示框',");
        sb.append("'backgroundColor':'#cccccc',");
        sb.append("'color':'#ffffff',");
        sb.append("'borderColor':'#000000',");
        sb.append("'fontSize':'12',");
        sb.append("'fontWeight':'normal',");
        sb.append("'fontStyle':'normal',");
        sb.append("'hori':'center',");
        sb.append("'verti':'middle',");
        sb.append("'fontFamily':'宋体'");
        sb.append("}");

        return sb.toString();
    }

    /**
     * 生成插件的css,js,dom,script
     *
     * @param jsResourcePath 文件路径
     * @param option         值
     * @param width          "宽度"
     * @param height         "高度"
     * @param path           "生成插件的路径"
     * @return 成功返回 0
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo){
        // Swaps the extension of the target file. For example, "/r/a.html" becomes "/r/a.plugin";
        // replace changes every occurrence of ".html" in the path.
        path = path.replace(".html", ".plugin");
        // A random number suffixes every element id and JS variable, so several text plugins on
        // one page do not clash. A negative value is flipped positive to keep a minus sign out of
        // the names.
        long pluginTime = new Random().nextLong();
        if (pluginTime < 0){
            pluginTime = 0 - pluginTime;
        }

        StringBuffer prejsBuffer = new StringBuffer();
        JSONObject optionObj = JSONObject.parseObject(option);
        boolean flag = true;

        // The option must contain hori and verti, because getString gives null for an absent key
        // and equals would then throw. "left" maps to flex-start, "right" to flex-end, and
        // anything else, including "center", to center.
        String hori = optionObj.getString("hori");
        String horiF = "";
        if (hori.equals("left")) {
            horiF = "flex-start";
        } else if (hori.equals("right")) {
            horiF = "flex-end";
        } else {
            horiF = "center";
        }

        String verti = optionObj.getString("verti");
        String vertiF = "";
        if (verti.equals("top")) {
            vertiF = "flex-start";
        } else if (verti.equals("bottom")) {
            vertiF = "flex-end";
        } else {
            vertiF = "center";
        }
        //文本
        String text = optionObj.getString("text");
        //动画类型
        String animation = optionObj.getString("animation");


        StringBuffer cssBuffer = new StringBuffer();
        StringBuffer domBuffer = new StringBuffer();
        StringBuffer jsBuffer = new StringBuffer();
        StringBuffer scriptBuffer = new StringBuffer();
        JSONArray jsArray = new JSONArray();
        JSONArray cssArray = new JSONArray();
        // js and css are stored as JSON array text. For example, jsResourcePath "/res" gives
        // ["/res/jquery-1.11.3.min.js"].
        jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");
        jsBuffer.append(jsArray.toString());
        cssArray.add(jsResourcePath + "/animate.css");
        cssBuffer.append(cssArray.toString());
        // The outer div fills its container. Its id is the click target when only a repaint region
        // is configured.
        domBuffer.append("<div id='main_"+pluginTime+"' style='width:100%;height:100%;'>");
                if (animation == null){
                    domBuffer.append("<div id='but_"+pluginTime+"' style='display:flex;justify-content:" + horiF + ";align-items:" + vertiF + ";width:100%;height:100%;border:1px solid " + optionObj.getString("borderColor") + ";background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>");
        }else{
            if(animation.equals("ef_null")){
                domBuffer.append("<div id='but_"+pluginTime+"' style='display:flex;justify-content:" + horiF + ";align-items:" + vertiF + ";width:100%;height:100%;border:1px solid " + optionObj.getString("borderColor") + ";background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>");
            }else{
                // Uses animate.css class naming: animation "bounce" gives class "animate__animated
                // animate__bounce".
                domBuffer.append("<div id='but_"+pluginTime+"' class='animate__animated animate__"+animation+"' style='display:flex;justify-content:" + horiF + ";align-items:" + vertiF + ";width:100%;height:100%;border:1px solid " + optionObj.getString("borderColor") + ";background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>");
            }
        }
        // The text becomes the inner content of the inner div, unescaped.
        domBuffer.append(text);
        domBuffer.append("</div>");
        domBuffer.append("</div>");

        String originalStyle = "";
        // The same declarations as the inline style, written as a jQuery css map literal. The
        // hover-out handler uses it to restore the look.
        originalStyle = originalStyle + "'display':'flex','justify-content':'" + horiF + "','align-items':'" + vertiF + "','width':'100%','height':'100%','border':'1px solid " + optionObj.getString("borderColor") + "','background-color':'" + optionObj.getString("backgroundColor") + "','font-size':'" + optionObj.getString("fontSize") + "px','color':'" + optionObj.getString("color") + "','font-family':'" + optionObj.getString("fontFamily") + "','font-style':'" + optionObj.getString("fontStyle") + "','font-weight':'" + optionObj.getString("fontWeight") + "'";
        String hoverStyle = optionObj.getString("hoverStyle");

        // hoverStyle is CSS declaration text. For example, "color:red;\nfont-size:14px;" is
        // trimmed, newlines are removed, and it is split on ';' into
        // ["color:red","font-size:14px"]; Java's split drops the trailing empty piece. Each piece
        // then splits on ':' and becomes "'color':'red','font-size':'14px'".
        if (hoverStyle != null) {
            String proStyle = hoverStyle.trim();
            String proStyle1 = proStyle.replaceAll("\\n", "");
            String[] styles = proStyle1.split(";");
            scriptBuffer.append("$('#but_"+pluginTime+"').hover(function(){$(this).css({");
            // Each non-empty declaration must contain ':' or st[1] throws. A value containing ':'
            // keeps only the text up to its first ':'. A blank hoverStyle gives an empty hover css
            // map.
            if (!proStyle.isEmpty()){
                for (int i = 0; i < styles.length; i++) {
                    String[] st = styles[i].split(":");
                    if (i == (styles.length - 1)) {
                        scriptBuffer.append("'" + st[0] + "':'" + st[1] + "'");
                    } else {
                        scriptBuffer.append("'" + st[0] + "':'" + st[1] + "',");
                    }
                }
            }
            // The second hover callback reapplies originalStyle on mouse leave.
            scriptBuffer.append("})},function(){$(this).css({" + originalStyle + "})});");
        }



         // reportInfo must be a JSON object. hyperLink holds JSON array text and repaintRegions
         // holds JSON object text. Both present gives one click handler on the inner div that does
         // the hyperlink and then the region link. Only regions gives a handler on the outer div.
         // Only a hyperlink gives a handler on the inner div. Neither gives no click script.
         JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
        String hyperLink = reportInfoObj.getString("hyperLink");
        JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
        String repaintRegions = reportInfoObj.getString("repaintRegions");
        JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
        if (hyperLinkArray!=null && !hyperLinkArray.isEmpty() && repaintRegionsObj !=null){
            scriptBuffer.append("var hyperLinkArray_"+pluginTime+" = [];");
            scriptBuffer.append("var obj_"+pluginTime+" = {};");
            scriptBuffer.append("var paramExpression_"+pluginTime+" ;");
            // Only the first hyperlink entry is turned into script.
            JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
            Set<String> keySet = hyperLinkObj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                String value = hyperLinkObj.getString(key);
                // These two keys are emitted as bare JS literals, and all others as single-quoted
                // strings. For example, Url "x" gives obj_N.Url='x';.
                if ("OpterationType".equals(key) || "WindowStyle".equals(key)){
                    scriptBuffer.append("obj_"+pluginTime+"."+key+"="+value+";");
                }else{
                    scriptBuffer.append("obj_"+pluginTime+"."+key+"='"+value+"';");
                    // Params is also copied into its own variable so the click handler can rebuild
                    // it from the raw expression.
                    if (key.equals("Params")){
                        scriptBuffer.append("paramExpression_"+pluginTime+" = '"+value+"';");
                    }
                }
            }
            scriptBuffer.append("hyperLinkArray_"+pluginTime+".push(obj_"+pluginTime+");");
            // the click handler stays open here and is closed after the region link call below
            scriptBuffer.append("$('#but_"+pluginTime+"').bind('click', function (params) {" +
                    "var changeParam='';" +
                    "var hyperParam = paramExpression_"+pluginTime+";" +
                    "var hyperParams = hyperParam.split(';'); " +
                    "for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){     changeParam += (key + '="+escapeJs(text)+";')  }   else if(value == 'XAXIS'){  }   else if(value == 'YAXIS'){  }   else{ changeParam += (key + '=' + value + ';') }}" +
                    "hyperLinkArray_"+pluginTime+"[0].Params = changeParam;" +
                    "Link.Fn.hyperlink(hyperLinkArray_"+pluginTime+");");



            // Rewrites the region Params into fragments of a single-quoted JS string. For example,
            // "p1=CATEGORY;p2='abc'" becomes "p1=' + params.name + ';p2=abc;". CATEGORY, SERIES
            // and VALUE break out of the string to splice click data in. CONTROLVALUE becomes the
            // text, X-AXIS/Y-AXIS are dropped, other values lose their quotes, and pieces without
            // '=' are skipped.
            String param = repaintRegionsObj.getString("Params");
            StringBuffer echartSb = new StringBuffer();
            String[] kAv = param.split(";");
            for (int i = 0; i < kAv.length; i++) {
                String paramStr = kAv[i];
                String[] paramStrs = paramStr.split("=");
                if (paramStrs.length < 2) {
                    continue;
                }
                String key = paramStrs[1];
                if ("CATEGORY".equals(key)) {
                    String echartParam = paramStrs[0] + "=' + params.name + ';";
                    echartSb.append(echartParam);
                } else if ("SERIES".equals(key)) {
                    String echartParam = paramStrs[0] + "=' + params.seriesName + ';";
                    echartSb.append(echartParam);
                } else if ("VALUE".equals(key)) {
                    String echartParam = paramStrs[0] + "=' + params.value + ';";
                    echartSb.append(echartParam);
                } else if ("CONTROLVALUE".equals(key)) {
                    String echartParam = paramStrs[0] + "=" + text + ";";
                    echartSb.append(echartParam);
                } else if ("X-AXIS".equals(key)) {
                } else if ("Y-AXIS".equals(key)) {
                } else {
                    String val = paramStrs[1].replaceAll("'", "");
                    String echartParam = paramStrs[0] + "=" + val + ";";
                    echartSb.append(echartParam);
                }
            }
            // Putting the object back means getString below re-serialises repaintRegions with the
            // rewritten Params.
            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params", echartSb.toString());
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions",repaintRegionsObj);
            // escapeRegionLink escapes the JSON for a single-quoted literal but restores the three
            // placeholder fragments, so they still concatenate click data at run time. The 1 and
            // 'sheet1' arguments are fixed.
            scriptBuffer.append("Link.Fn.regionLink(this,1,'" + escapeRegionLink(reportInfoObj.getString("repaintRegions")) + "','sheet1');");
            // Closes the click handler opened above. The hyperlink call therefore runs before the
            // region link in the same click.
            scriptBuffer.append("});");
        }else if (repaintRegionsObj !=null){

                // Same Params rewrite as the combined branch above.
                String param = repaintRegionsObj.getString("Params");
                StringBuffer echartSb = new StringBuffer();
                String[] kAv = param.split(";");
                for (int i = 0; i < kAv.length; i++) {
                    String paramStr = kAv[i];
                    String[] paramStrs = paramStr.split("=");
                    if (paramStrs.length < 2) {
                        continue;
                    }
                    String key = paramStrs[1];
                    if ("CATEGORY".equals(key)) {
                        String echartParam = paramStrs[0] + "=' + params.name + ';";
                        echartSb.append(echartParam);
                    } else if ("SERIES".equals(key)) {
                        String echartParam = paramStrs[0] + "=' + params.seriesName + ';";
                        echartSb.append(echartParam);
                    } else if ("VALUE".equals(key)) {
                        String echartParam = paramStrs[0] + "=' + params.value + ';";
                        echartSb.append(echartParam);
                    } else if ("CONTROLVALUE".equals(key)) {
                        String echartParam = paramStrs[0] + "=" + text + ";";
                        echartSb.append(echartParam);
                    } else if ("X-AXIS".equals(key)) {
                    } else if ("Y-AXIS".equals(key)) {
                    } else {
                        String val = paramStrs[1].replaceAll("'", "");
                        String echartParam = paramStrs[0] + "=" + val + ";";
                        echartSb.append(echartParam);
                    }
                }
                repaintRegionsObj.remove("Params");
                repaintRegionsObj.put("Params", echartSb.toString());
                reportInfoObj.remove("repaintRegions");
                reportInfoObj.put("repaintRegions",repaintRegionsObj);
                // Bound on the outer div, so a click anywhere in the plugin area triggers the
                // region repaint.
                scriptBuffer.append("$('#main_"+pluginTime+"').click(function(params){console.log(1212);Link.Fn.regionLink(this,1,'" + escapeRegionLink(reportInfoObj.getString("repaintRegions")) + "','sheet1')});");

        }else if(hyperLinkArray !=null && !hyperLinkArray.isEmpty()){
            // Same hyperlink object setup as the combined branch. Here the handler is closed
            // within the same append.
            scriptBuffer.append("var hyperLinkArray_"+pluginTime+" = [];");
            scriptBuffer.append("var obj_"+pluginTime+" = {};");
            scriptBuffer.append("var paramExpression_"+pluginTime+" ;");
            JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
            Set<String> keySet = hyperLinkObj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while(iterator.hasNext()){
                String key = iterator.next();
                String value = hyperLinkObj.getString(key);
                if ("OpterationType".equals(key) || "WindowStyle".equals(key)){
                    scriptBuffer.append("obj_"+pluginTime+"."+key+"="+value+";");
                }else{
                    scriptBuffer.append("obj_"+pluginTime+"."+key+"='"+value+"';");
                    if (key.equals("Params")){
                        scriptBuffer.append("paramExpression_"+pluginTime+" = '"+value+"';");
                    }
                }
            }
            scriptBuffer.append("hyperLinkArray_"+pluginTime+".push(obj_"+pluginTime+");");
            scriptBuffer.append("$('#but_"+pluginTime+"').bind('click', function (params) {" +
                    "var changeParam='';" +
                    "var hyperParam = paramExpression_"+pluginTime+";" +
                    "var hyperParams = hyperParam.split(';'); " +
                    "for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){     changeParam += (key + '="+escapeJs(text)+";')  }   else if(value == 'XAXIS'){  }   else if(value == 'YAXIS'){  }   else{ changeParam += (key + '=' + value + ';') }}" +
                    "hyperLinkArray_"+pluginTime+"[0].Params = changeParam;" +
                    "Link.Fn.hyperlink(hyperLinkArray_"+pluginTime+",value);" +
                    "});");
        }

        // The .plugin file is a JSON object of four strings: dom markup, css URL array, js URL
        // array and inline script.
        JSONObject pluginInfo = new JSONObject();
        pluginInfo.put("dom", domBuffer.toString());
        pluginInfo.put("css", cssBuffer.toString());
        pluginInfo.put("js", jsBuffer.toString());
        pluginInfo.put("script", scriptBuffer.toString());

        File file = new File(path);
        try {
            // createNewFile only runs when the file is absent. Otherwise the stream below
            // overwrites the existing content.
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(pluginInfo.toString());
                fileWriter.flush();
            }
            // Returns 0 once written and 1 on an I/O error. Parse errors from option or reportInfo
            // happen before this try and propagate to the caller.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 生成插件的png图片
     *
     * @param jsResourcePath 文件路径
     * @param option         值
     * @param width          "宽度"
     * @param height         "高度"
     * @param tempPath       "生成图片的路径"
     * @param x              "生成图片的x坐标"
     * @param y              "生成图片的y坐标"
     * @param pathId         "生成图片所在目录的id"
     * @return 图片的base64编码，失败返回error
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath, int x, int y, String pathId) {
        // Ends as either the PNG's base64 text or the literal "error".
        String resultStr = null;
        JSONObject optionObj = JSONObject.parseObject(option);
        StringBuffer sb = new StringBuffer();

        String hori = optionObj.getString("hori");
        String horiF = "";
        if (hori.equals("left")) {
            horiF = "flex-start";
        } else if (hori.equals("right")) {
            horiF = "flex-end";
        } else {
            horiF = "center";
        }

        String verti = optionObj.getString("verti");
        String vertiF = "";
        if (verti.equals("top")) {
            vertiF = "flex-start";
        } else if (verti.equals("bottom")) {
            vertiF = "flex-end";
        } else {
            vertiF = "center";
        }
        //文本
        String text = optionObj.getString("text");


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
        // jQuery is needed for the ready script below.
        sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='" + jsResourcePath + "/echarts-4.1.0.min.js'></script>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'>");
        sb.append("<div id='but' style='display:flex;justify-content:" + horiF + ";align-items:" + vertiF + ";width:" + width + "px;height:" + height + "px;border:1px solid " + optionObj.getString("borderColor") + ";background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>");
        sb.append("</div>");
        sb.append("<script type='text/javascript'>");
        sb.append("$(document).ready(function(){");
        // With a zero width or height, no text is inserted. Otherwise both divs are resized from
        // the hosting frame's ow and oh attributes, overriding the fixed pixel sizes when the page
        // runs inside such a frame.
        if (width != 0 && height != 0) {
            // Escaped so quotes and backslashes in the text cannot end the JS string. For example,
            // it's becomes it\'s.
            sb.append("$('#but').html('" + escapeJs(text) + "');");
            sb.append("$('#main').css('width',$(window.frameElement).attr('ow'));");
            sb.append("$('#main').css('height',$(window.frameElement).attr('oh'));");
            sb.append("$('#but').css('width',$(window.frameElement).attr('ow'));");
            sb.append("$('#but').css('height',$(window.frameElement).attr('oh'));");
        }
        sb.append("})");
        sb.append("</script>");
        sb.append("</html>");

        // The export folder sits three levels above tempPath. For example,
        // "/srv/app/WEB-INF/classes/tmp" gives "/srv/app/export/<pathId>". A shallower path makes
        // a parent null and throws before the try below.
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();

        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";
        String exportIdPath = exportPath + File.separator + pathId;


        // A fresh UUID names the page and image, so concurrent renders into the same folder do not
        // overwrite each other.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";


        try {
            File htmlFile = new File(htmlPath);
            // createNewFile does not create directories, so export/<pathId> must already exist or
            // this throws and the result is "error".
            htmlFile.createNewFile();

            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                //写入中国字
                writer.write(sb.toString());
                writer.flush();
            }

            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");
            // Unlike the default preview, the caller's x and y offsets select the region to
            // capture.
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
            if (result == 0) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            } else {
                resultStr = "error";
            }


            // Both temporary files are removed, whatever the engine result, so only the returned
            // base64 string survives.
            if (htmlFile.exists()) {
                htmlFile.delete();
            }

            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                pngFile.delete();
            }
        } catch (Exception e) {
            resultStr = "error";
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * Display name, written as Unicode escapes so the source stays ASCII.
     */
    public static String getPluginName() {
        return "\u6587\u672c\u63a7\u4ef6";
    }

    /**
     * Determines the cached PNG and temporary HTML file names used by getPluginDefaultImage and
     * getPluginMixedImage.
     */
    public static String getClassName() {
        return "EFText";
    }

    /**
     * Prints the default option for a quick manual check.
     */
    public static void main(String[] args) {
        System.out.println(generateDefaultOption());
    }

    /**
     * 获得隐藏版的option
     */
    public static String getMixedOption(String option) {
        // The option is returned unchanged.
        return option;
    }

    /**
     * Backslashes are escaped before quotes, so the backslashes added for quotes are not doubled.
     * For example, a'b\c becomes a\'b\\c. String.valueOf turns null into "null".
     */
    private static String escapeJs(String value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Undoes escapeJs only for the three placeholder fragments made in generatePluginHtml, turning
     * \' + params.name + \' back into ' + params.name + '.
     */
    private static String escapeRegionLink(String value) {
        return escapeJs(value)
                .replace("\\' + params.name + \\'", "' + params.name + '")
                .replace("\\' + params.seriesName + \\'", "' + params.seriesName + '")
                .replace("\\' + params.value + \\'", "' + params.value + '");
    }
}
