/*
 * Builds an HTML page of ring, light and icon images around a cube and has the shared report
 * engine turn it into a PNG. Results come back as maps or as the string FileToBase64 produces for
 * the PNG. getPluginDefaultImage writes a fixed-text page and requests CircleCubeTx.png in the
 * given directory, then reuses that PNG on later calls. getPluginMixedImage only returns such a
 * PNG when one already exists in its directory. generatePluginHtml writes an option-driven page to
 * a chosen file, while generatePluginPng writes a similar page under an export folder, renders it,
 * encodes the PNG and deletes both files; option labels pass through htmlText and URLs through
 * jsLinkArg first.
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
import java.util.UUID;

/**
 * All members are static, so callers use the class directly. The instance methods hold no state;
 * the engine field is the only state the methods share.
 */
public class CircleCubeTx {
    /**
     * Every render request in this class goes through this one engine reference, read once from
     * ReportEngineLibrary's static instance field when the class loads. Both getPluginDefaultImage
     * and generatePluginPng call its Er_ExportPluginImage method, and both treat a return value of
     * 0 as success.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * 描述： 获取插件默认图形
     * @Param: width :图形宽度
     * @Param: height :图形高度
     * @Param: path :保存路径
     * @Param: platformOption:平台支持参数
     */
    public static Map<String,String> getPluginDefaultImage(int width, int height, String path,String flag,String platformOption){
        // Keys written are "state" ("success" or "failed"), "imageCode" and "option". The last two
        // are only set on success, so on any failed path the map holds just "state".
        Map<String,String> results = new HashMap<>();
        try{
            //1.构建默认的option
            String option = generateDefaultOption();
            //2.获取实例
            String clazzName = getClassName();
            //3.获取参数
            JSONObject json = JSONObject.parseObject(platformOption);
            // If platformOption has no such key, getString yields null and the concatenation below
            // turns it into the text "null". For example, a missing websiteName with
            // jsResourcePath "/res" gives "null/res". If platformOption itself does not parse, the
            // exception is caught below and the state becomes "failed".
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            // Every asset URL in the default page is this prefix followed by "/circleCubeTx/...".
            // For example, websiteName "A" and jsResourcePath "/B" give stylesheet
            // "A/B/circleCubeTx/css/style.css".
            String jsResourceHttp = websiteName + jsResourcePath;
            //1.写入html文件

            String fileName = clazzName.toString() +".html";
            // Both file names come only from the class name, so each directory holds at most one
            // default HTML and one default PNG for this plugin. Repeated calls with the same path
            // target the same files.
            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName.toString() + ".png";
            File pngFile = new File(pngPath);
            // A PNG already in the directory is returned as is. The width and height of this call
            // are not applied to it, so the first size rendered there is the one every later call
            // gets.
            if(pngFile.exists()){
                //使用已存在的图形文件
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state","success");
                results.put("imageCode",base64Code);
                results.put("option",option);
            }else{
                File htmlFile = new File(htmlPath);
                // createNewFile only returns false when the file already exists. The
                // FileOutputStream opened below truncates it either way, so a stale page is
                // overwritten.
                htmlFile.createNewFile();
                //写入html内容
                StringBuffer sb = new StringBuffer();
                // The default page uses no option values: the four labels are fixed text, and the
                // links are "javascript:;" anchors, which do nothing when clicked. The style block
                // stays empty, so the icon animation comes only from the linked stylesheet.
                sb.append("<!DOCTYPE html>");
                sb.append("<html>");
                sb.append("<head runat='server'>");
                sb.append("<title></title>");
                sb.append("<meta http-equiv='X-UA-Compatible' content='IE=EmulateIE11' />");
                sb.append("<meta http-equiv='X-UA-Compatible' content='IE=edge,Chrome=1' />");
                sb.append("<meta name='applicable-device' content='pc,mobile'>");
                sb.append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");
                sb.append("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />");
                sb.append("<meta name='apple-mobile-web-app-capable' content='yes' />");
                sb.append("<meta name='apple-mobile-web-app-status-bar-style' content='black' />");
                sb.append("<meta name='format-detection' content='telephone=no' />");
                sb.append("<meta name='yandex-verification' content='YANDEX_VERIFICATION_CODE' />");
                sb.append("<link href='"+jsResourceHttp+"/circleCubeTx/css/style.css' rel='stylesheet' />");
                sb.append("<script src='"+jsResourceHttp+"/circleCubeTx/js/jquery.min.js'></script>");
                sb.append("<style>");
                sb.append("</style>");
                sb.append("</head>");
                sb.append("<body style='overflow:hidden'>");
                sb.append("<div class='main'>");
                sb.append("<div class='box2'>");
                sb.append("<div class='ringbox ringbox_1'>");
                sb.append("<div class='ring ring_1 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/topring_1.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='ringbox ringbox_2'>");
                sb.append("<div class='ring ring_2 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/round-111.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='icobox'>");
                sb.append("<div class='img ico_1'><a href='javascript:;'><img src='"+jsResourceHttp+"/circleCubeTx/images/ico_1.png' class='' />");
                sb.append("<p>&emsp;用户&emsp;在线情况</p>");
                sb.append("</a></div>");
                sb.append("<div class='img ico_2'><a href='javascript:;'><img src='"+jsResourceHttp+"/circleCubeTx/images/ico_2.png' class='' />");
                sb.append("<p>&emsp;用户&emsp;在线情况</p>");
                sb.append("</a></div>");
                sb.append("<div class='img ico_3'><a href='javascript:;'><img src='"+jsResourceHttp+"/circleCubeTx/images/ico_3.png' class='' />");
                sb.append("<p>&emsp;用户&emsp;在线情况</p>");
                sb.append("</a></div>");
                sb.append("<div class='img ico_4'><a href='javascript:;'><img src='"+jsResourceHttp+"/circleCubeTx/images/ico_4.png' class='' />");
                sb.append("<p>&emsp;用户&emsp;在线情况</p>");
                sb.append("</a></div>");
                sb.append("</div>");
                sb.append("<div class='light wh'>");
                sb.append("<div class='light_bg'><img src='"+jsResourceHttp+"/circleCubeTx/images/light_0.png' /></div>");
                sb.append("<div class='light_img light_img1'>");
                sb.append("<img src='"+jsResourceHttp+"/circleCubeTx/images/light_1.png' />");
                sb.append("</div>");
                sb.append("<div class='light_img light_img2'>");
                sb.append("<img src='"+jsResourceHttp+"/circleCubeTx/images/light_2.png' />");
                sb.append("</div>");
                sb.append("<div class='light_img light_img3'>");
                sb.append("<img src='"+jsResourceHttp+"/circleCubeTx/images/light_3.png' />");
                sb.append("</div>");
                sb.append("<div class='light_img light_img4'>");
                sb.append("<img src='"+jsResourceHttp+"/circleCubeTx/images/light_4.png' />");
                sb.append("</div>");
                sb.append("<div class='light_img light_img5'>");
                sb.append("<img src='"+jsResourceHttp+"/circleCubeTx/images/light_5.png' />");
                sb.append("</div>");
                sb.append("</div>");
                sb.append("</div>");
                sb.append("<div class='box3'>");
                sb.append("<div class='footring footring_1'>");
                sb.append("<div class='ring ring_1 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_1.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_2'>");
                sb.append("<div class='ring ring_2 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_2.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_3'>");
                sb.append("<div class='ring ring_3 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_3.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_4'>");
                sb.append("<div class='ring ring_4 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_4.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_5'>");
                sb.append("<div class='ring ring_5 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_5.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_6'>");
                sb.append("<div class='ring ring_6 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_6.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_7'>");
                sb.append("<div class='ring ring_7 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_7.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_8'>");
                sb.append("<div class='ring ring_8 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_8.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_9'>");
                sb.append("<div class='ring ring_9 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_9.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_10'>");
                sb.append("<div class='ring ring_10 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_10.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_11'>");
                sb.append("<div class='ring ring_11 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_11.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_12'>");
                sb.append("<div class='ring ring_12 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_12.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_13'>");
                sb.append("<div class='ring ring_13'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_13.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_14'>");
                sb.append("<div class='ring ring_14 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_14.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_15'>");
                sb.append("<div class='ring ring_15 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_15.png' /></div>");
                sb.append("</div>");
                sb.append("<div class='footring footring_16'>");
                sb.append("<div class='ring ring_14 vcenter'><img src='"+jsResourceHttp+"/circleCubeTx/images/ring_14.png' /></div>");
                sb.append("</div>");
                sb.append("</div>");
                sb.append("<div class='box1'>");
                sb.append("<div class='round'>");
                // The cube itself is a separate page, cube.html, served from the same resource
                // prefix and embedded through this iframe. The render therefore depends on that
                // URL being reachable from wherever the engine loads the HTML.
                sb.append("<iframe src='"+jsResourceHttp+"/circleCubeTx/cube.html' frameborder='0'></iframe>");
                sb.append("</div>");
                sb.append("</div>");
                sb.append("</div>");
                // resizeFun scales the whole body to the window. Landscape 1000x600: ratioY =
                // 600/800 = 0.75, width is at least 750 so no margin, scale 0.75 from center top.
                // Landscape 700x500: ratioY = 0.625, margin-left (700-800)/2 = -50px. Portrait
                // 600x900: ratioX = 600/800 = 0.75, hei = 900/2-200 = 250, origin "left 250px". A
                // square window takes the else branch with ratioX still width/height = 1, so it is
                // not scaled.
                sb.append("<script type='text/javascript'>");
                sb.append("        function resizeFun() {");
                sb.append("    var ratioX = $(window).width() / $(window).height();");
                sb.append("    var ratioY = $(window).width() / $(window).height();");
                sb.append("    var hei = $(window).height() / 2 - 200;");
                sb.append("    if ($(window).height() < 500) {");
                sb.append("        heiT = '1.5%';");
                sb.append("    }");
                sb.append("    var left = '';");
                sb.append("    if ($(window).height() > $(window).width()) {");
                sb.append("       if ($(window).width() > 800) {");
                sb.append("            ratioX = 800 / $(window).width();");
                sb.append("        } else {");
                sb.append("            ratioX = $(window).width() / 800;");
                sb.append("        }");
                sb.append("    } else {");
                sb.append("        ratioY = $(window).height() / 800;");
                sb.append("        if ($(window).width() < 750) {");
                sb.append("            left = ($(window).width() - 800) / 2 + 'px';");
                sb.append("        } else {");
                sb.append("            left = '';");
                sb.append("        }");
                sb.append("    }");
                // Only ratioY is capped, and it is only used in landscape, where it exceeds 1.5
                // once the window height passes 1200. ratioX has no cap.
                sb.append("    if (ratioY > 1.5) {");
                sb.append("        ratioY = 1.5;");
                sb.append("    }");
                sb.append("    if ($(window).width() > $(window).height()) {");
                sb.append("        $('body').css({");
                sb.append("               transform: \"scale(\" + ratioY + ',' + ratioY + \")\",");
                sb.append("                transformOrigin: `center top`");
                sb.append("        });");
                sb.append("        $('.main').css({");
                sb.append("               marginLeft: left");
                sb.append("       })");
                sb.append("    } else {");
                sb.append("        $('body').css({");
                sb.append("                transform: \"scale(\" + ratioX + ',' + ratioX + \")\",");
                sb.append("                transformOrigin: `left ${hei}px`");
                sb.append("        });");
                sb.append("        $('.main').css({");
                sb.append("               marginLeft: 0");
                sb.append("        })");
                sb.append("    }");
                sb.append("}");
                // Running resizeFun both on jQuery's ready callback and on every window resize
                // keeps the scale in step with the window from the first paint onward.
                sb.append("$(window).resize(function () {");
                sb.append("    resizeFun();");
                sb.append("});");
                sb.append("$(function () {");
                sb.append("    resizeFun();");
                sb.append("})");
                sb.append("</script>");
                sb.append("</body>");
                sb.append("</html>");
                // The page is written as UTF-8 to match its charset meta tag, so the Chinese label
                // text survives. try-with-resources closes the writer even if write throws, and
                // the exception then reaches the outer catch.
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    // 关闭Writer，清空缓冲区内数据，并输出
                    writer.flush();
                }

                // In the Java literal "\\\\" the regex is \\, which matches one backslash, so
                // "C:\tmp\CircleCubeTx.html" becomes "C:/tmp/CircleCubeTx.html". The next pair of
                // lines folds doubled slashes, so "dir//CircleCubeTx.png" becomes
                // "dir/CircleCubeTx.png".
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");
                // The default preview is always requested at offset 0,0 with the caller's width
                // and height. The encoding step right after reads pngPath, so the engine is
                // expected to have written the image there.
                int result = engine.Er_ExportPluginImage(htmlPath, 0 , 0 , width, height, pngPath);
                if(result == 0){
                    //获取图形
                    String base64Code =FileToBase64.encodeBase64File(pngPath);
                    results.put("state","success");
                    results.put("imageCode",base64Code);
                    results.put("option",option);
                }else{
                    // A non-zero engine result sets only "state", so callers must check it before
                    // reading "imageCode" or "option".
                    results.put("state","failed");
                }
                if(htmlFile.exists()){
                }
            }
        }catch(Exception e){
            // Any exception, from bad platformOption JSON to an IO error, ends here with only
            // state "failed" in the map. The stack trace is printed rather than thrown, so callers
            // see just the state.
            results.put("state","failed");
            e.printStackTrace();
        }

        return results;
    }

    /**
     * 描述： 获取插件混合图形
     * @Param: option :前端传递过来的参数
     * @Param: realData:真实数据
     * @Param: width :图形宽度
     * @Param: height :图形高度
     * @Param: tempPath :临时文件存放路径
     * @Param: platformOption:平台支持参数
     */
    public static Map<String,String> getPluginMixedImage(String option,String realData,int width,int height,String tempPath,String platformOption){
        // Only the cached CircleCubeTx.png in tempPath is used; nothing is rendered here. The
        // realData, width and height of this call do not change the returned image.
        Map<String,String> results = new HashMap<>();
        try{
            JSONObject optionJson = JSONObject.parseObject(option);
            JSONObject optionJson2 = JSONObject.parseObject(option);
            JSONObject platformOptionJson = JSONObject.parseObject(platformOption);
            String clazzName = getClassName();
            // The file name matches the one getPluginDefaultImage writes. A success here requires
            // that method, or something else, to have already placed the PNG in this same
            // tempPath.
            String pngPath = tempPath + File.separator + clazzName.toString() + ".png";
            File pngFile = new File(pngPath);
            if(pngFile.exists()){
                //使用已存在的图形文件
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state","success");
                results.put("imageCode",base64Code);
                JSONObject optionJSON = JSONObject.parseObject(option);
                JSONObject realDataJSON = JSONObject.parseObject(realData);
                // The returned option is the caller's own option, parsed and serialized again. For
                // example, input {"isAni":"N"} comes back with the same key and value.
                results.put("option",optionJSON.toString());
            }else{
                // A missing cached PNG is reported as failure; this method never creates one.
                results.put("state","failed");
            }
        }catch(Exception e){
            // Unlike getPluginDefaultImage, the exception is swallowed without printing, so a
            // parse error in option or realData shows only as state "failed".
            results.put("state","failed");
        }
        return results;
    }

    /**
     * 描述： 返回插件中文名
     */
    public static String getPluginName(){
        // Display name of the plugin, as opposed to getClassName, which feeds file names.
        return "正方体特效图";
    }


    /**
     * 描述： 返回类名
     */
    public static String getClassName(){
        // This constant is the base of the cached HTML and PNG names in both image methods.
        // Changing it means PNGs written under the old name are no longer found and get rendered
        // again.
        return "CircleCubeTx";
    }

    /**
     * 描述：构建插件默认option
     */
    public static String generateDefaultOption(){
        // The four text and URL keys pair with the icons in the generated pages: lt with ico_1, rt
        // with ico_2, lb with ico_3 and rb with ico_4. "seconds" is stored as the number 3; the
        // generators read it with getString and parse it back with Integer.parseInt.
        JSONObject optionObj = new JSONObject();
        optionObj.put("ltText","用户在线情况");
        optionObj.put("rtText","用户在线情况");
        optionObj.put("lbText","用户在线情况");
        optionObj.put("rbText","用户在线情况");
        optionObj.put("ltUrl","");
        optionObj.put("rtUrl","");
        optionObj.put("lbUrl","");
        optionObj.put("rbUrl","");
        optionObj.put("isAni","Y");
        optionObj.put("seconds",3);
        return optionObj.toString();
    }

    /**
     * The default option built by generateDefaultOption has no "series" key, so the value copied
     * here is null. The caller's option is returned with every other key unchanged. There is no
     * try block, so a parse failure of option propagates to the caller.
     */
    public static String getMixedOption(String option){
        JSONObject optionJson = JSONObject.parseObject(option);
        JSONObject defaultJson = JSONObject.parseObject(generateDefaultOption());
        JSONArray seriesDefaultObj = (JSONArray) defaultJson.get("series");
        optionJson.put("series",seriesDefaultObj);
        return optionJson.toString();
    }

    /**
     * 描述： 生成插件html文件
     * @Param: jsResourcePath :js资源路径
     * @Param: option :前端传递过来的参数
     * @Param: width :图形宽度
     * @Param: height :图形高度
     * @Param: path :html文件存放路径
     * @return: 0 成功, 1 失败
     */
    public static int generatePluginHtml(String jsResourcePath,String option,int width,int height,String path,String reportInfo){
        // Unlike getPluginDefaultImage, the asset prefix is jsResourcePath alone, with no website
        // name in front.
        StringBuffer sb = new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);
        String ltText = optionObject.getString("ltText");
        String rtText = optionObject.getString("rtText");
        String lbText = optionObject.getString("lbText");
        String rbText = optionObject.getString("rbText");
        String ltUrl = optionObject.getString("ltUrl");
        String rtUrl = optionObject.getString("rtUrl");
        String lbUrl = optionObject.getString("lbUrl");
        String rbUrl = optionObject.getString("rbUrl");
        String isAni = optionObject.getString("isAni");
        // A missing "seconds" gives null here, and parseInt then throws before the try block
        // below. The caller gets a NumberFormatException rather than the return value 1, and no
        // file is written.
        String seconds = optionObject.getString("seconds");
        // Any value parseInt rejects, such as "2.5", stops the method here. A value that passes is
        // an optionally signed integer, which is the only form that reaches the CSS below.
        int secondsInt = Integer.parseInt(seconds);


        sb.append("<!DOCTYPE html>");
        sb.append("<html>");
        sb.append("<head runat='server'>");
        sb.append("<title></title>");
        sb.append("<meta http-equiv='X-UA-Compatible' content='IE=EmulateIE11' />");
        sb.append("<meta http-equiv='X-UA-Compatible' content='IE=edge,Chrome=1' />");
        sb.append("<meta name='applicable-device' content='pc,mobile'>");
        sb.append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");
        sb.append("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />");
        sb.append("<meta name='apple-mobile-web-app-capable' content='yes' />");
        sb.append("<meta name='apple-mobile-web-app-status-bar-style' content='black' />");
        sb.append("<meta name='format-detection' content='telephone=no' />");
        sb.append("<meta name='yandex-verification' content='YANDEX_VERIFICATION_CODE' />");
        sb.append("<link href='"+jsResourcePath+"/circleCubeTx/css/style.css' rel='stylesheet' />");
        sb.append("<script src='"+jsResourcePath+"/circleCubeTx/js/jquery.min.js'></script>");
        sb.append("<style>");
        // Only the exact string "Y" turns the icon animation on; "y", "N" or any other value
        // selects animation:none. A missing isAni throws a NullPointerException here, outside the
        // try block. With seconds "3" the rule reads "animation:showimg 3s infinite linear".
        if(isAni.equals("Y")){
            sb.append(".box2 .icobox .img{position:absolute;animation:showimg "+seconds+"s infinite linear;overflow:hidden;}");
        }else{
            sb.append(".box2 .icobox .img{position:absolute;overflow:hidden;animation:none!important;}");
        }
        sb.append("</style>");
        sb.append("</head>");
        sb.append("<body style='overflow:hidden'>");
        sb.append("<div class='main'>");
        sb.append("<div class='box2'>");
        sb.append("<div class='ringbox ringbox_1'>");
        sb.append("<div class='ring ring_1 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/topring_1.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='ringbox ringbox_2'>");
        sb.append("<div class='ring ring_2 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/round-111.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='icobox'>");
        // Each URL ends up inside a double-quoted JavaScript string, which in turn sits in a
        // single-quoted href. That is why it goes through jsLinkArg while the label goes through
        // htmlText. An empty URL, as in the default option, yields window.open("").
        sb.append("<div class='img ico_1'><a href='javascript:window.open(\""+jsLinkArg(ltUrl)+"\")'><img src='"+jsResourcePath+"/circleCubeTx/images/ico_1.png' class='' /><p>"+htmlText(ltText)+"</p></a></div>");
        sb.append("<div class='img ico_2'><a href='javascript:window.open(\""+jsLinkArg(rtUrl)+"\")'><img src='"+jsResourcePath+"/circleCubeTx/images/ico_2.png' class='' /><p>"+htmlText(rtText)+"</p></a></div>");
        sb.append("<div class='img ico_3'><a href='javascript:window.open(\""+jsLinkArg(lbUrl)+"\")'><img src='"+jsResourcePath+"/circleCubeTx/images/ico_3.png' class='' /><p>"+htmlText(lbText)+"</p></a></div>");
        sb.append("<div class='img ico_4'><a href='javascript:window.open(\""+jsLinkArg(rbUrl)+"\")'><img src='"+jsResourcePath+"/circleCubeTx/images/ico_4.png' class='' /><p>"+htmlText(rbText)+"</p></a></div>");
        sb.append("</div>");
        sb.append("<div class='light wh'>");
        sb.append("<div class='light_bg'><img src='"+jsResourcePath+"/circleCubeTx/images/light_0.png' /></div>");
        sb.append("<div class='light_img light_img1'>");
        sb.append("<img src='"+jsResourcePath+"/circleCubeTx/images/light_1.png' />");
        sb.append("</div>");
        sb.append("<div class='light_img light_img2'>");
        sb.append("<img src='"+jsResourcePath+"/circleCubeTx/images/light_2.png' />");
        sb.append("</div>");
        sb.append("<div class='light_img light_img3'>");
        sb.append("<img src='"+jsResourcePath+"/circleCubeTx/images/light_3.png' />");
        sb.append("</div>");
        sb.append("<div class='light_img light_img4'>");
        sb.append("<img src='"+jsResourcePath+"/circleCubeTx/images/light_4.png' />");
        sb.append("</div>");
        sb.append("<div class='light_img light_img5'>");
        sb.append("<img src='"+jsResourcePath+"/circleCubeTx/images/light_5.png' />");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("<div class='box3'>");
        sb.append("<div class='footring footring_1'>");
        sb.append("<div class='ring ring_1 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_1.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_2'>");
        sb.append("<div class='ring ring_2 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_2.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_3'>");
        sb.append("<div class='ring ring_3 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_3.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_4'>");
        sb.append("<div class='ring ring_4 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_4.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_5'>");
        sb.append("<div class='ring ring_5 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_5.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_6'>");
        sb.append("<div class='ring ring_6 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_6.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_7'>");
        sb.append("<div class='ring ring_7 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_7.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_8'>");
        sb.append("<div class='ring ring_8 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_8.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_9'>");
        sb.append("<div class='ring ring_9 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_9.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_10'>");
        sb.append("<div class='ring ring_10 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_10.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_11'>");
        sb.append("<div class='ring ring_11 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_11.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_12'>");
        sb.append("<div class='ring ring_12 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_12.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_13'>");
        sb.append("<div class='ring ring_13'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_13.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_14'>");
        sb.append("<div class='ring ring_14 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_14.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_15'>");
        sb.append("<div class='ring ring_15 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_15.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_16'>");
        sb.append("<div class='ring ring_14 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_14.png' /></div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("<div class='box1'>");
        sb.append("<div class='round'>");
        sb.append("<iframe src='"+jsResourcePath+"/circleCubeTx/cube.html' frameborder='0'></iframe>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("<script type='text/javascript'>");
        sb.append("        function resizeFun() {");
        sb.append("    var ratioX = $(window).width() / $(window).height();");
        sb.append("    var ratioY = $(window).width() / $(window).height();");
        sb.append("    var hei = $(window).height() / 2 - 200;");
        sb.append("    if ($(window).height() < 500) {");
        sb.append("        heiT = '1.5%';");
        sb.append("    }");
        sb.append("    var left = '';");
        sb.append("    if ($(window).height() > $(window).width()) {");
        sb.append("       if ($(window).width() > 800) {");
        sb.append("            ratioX = 800 / $(window).width();");
        sb.append("        } else {");
        sb.append("            ratioX = $(window).width() / 800;");
        sb.append("        }");
        sb.append("    } else {");
        sb.append("        ratioY = $(window).height() / 800;");
        sb.append("        if ($(window).width() < 750) {");
        sb.append("            left = ($(window).width() - 800) / 2 + 'px';");
        sb.append("        } else {");
        sb.append("            left = '';");
        sb.append("        }");
        sb.append("    }");
        sb.append("    if (ratioY > 1.5) {");
        sb.append("        ratioY = 1.5;");
        sb.append("    }");
        sb.append("    if ($(window).width() > $(window).height()) {");
        sb.append("        $('body').css({");
        sb.append("               transform: \"scale(\" + ratioY + ',' + ratioY + \")\",");
        sb.append("                transformOrigin: `center top`");
        sb.append("        });");
        sb.append("        $('.main').css({");
        sb.append("               marginLeft: left");
        sb.append("       })");
        sb.append("    } else {");
        sb.append("        $('body').css({");
        sb.append("                transform: \"scale(\" + ratioX + ',' + ratioX + \")\",");
        sb.append("                transformOrigin: `left ${hei}px`");
        sb.append("        });");
        sb.append("        $('.main').css({");
        sb.append("               marginLeft: 0");
        sb.append("        })");
        sb.append("    }");
        sb.append("}");
        sb.append("$(window).resize(function () {");
        sb.append("    resizeFun();");
        sb.append("});");
        sb.append("$(function () {");
        sb.append("    resizeFun();");
        sb.append("})");
        sb.append("</script>");
        sb.append("</body>");
        sb.append("</html>");
        // path is the full file name, not a directory. No parent folders are created, so a missing
        // parent makes the write fail and the method returns 1.
        File file = new File(path);
        try {
            // An existing file is kept and then truncated by the FileOutputStream, so the new page
            // replaces its content.
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(sb.toString());
                fileWriter.flush();
            }
            // 0 is returned only after the whole page has been written and the writer closed; any
            // exception in this block returns 1.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 描述：生成插件图形
     */
    public static String generatePluginPng(String jsResourcePath,String option,int width,int height,String tempPath,int x, int y, String pathId){
        // Stays null only until one of the branches below runs. The method returns either the
        // encoded PNG string or the literal "error", so callers compare against "error" to detect
        // failure.
        String resultStr = null;
        StringBuffer sb = new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);
        String ltText = optionObject.getString("ltText");
        String rtText = optionObject.getString("rtText");
        String lbText = optionObject.getString("lbText");
        String rbText = optionObject.getString("rbText");
        String ltUrl = optionObject.getString("ltUrl");
        String rtUrl = optionObject.getString("rtUrl");
        String lbUrl = optionObject.getString("lbUrl");
        String rbUrl = optionObject.getString("rbUrl");
        String isAni = optionObject.getString("isAni");
        String seconds = optionObject.getString("seconds");
        int secondsInt = Integer.parseInt(seconds);


        sb.append("<!DOCTYPE html>");
        sb.append("<html>");
        sb.append("<head runat='server'>");
        sb.append("<title></title>");
        sb.append("<meta http-equiv='X-UA-Compatible' content='IE=EmulateIE11' />");
        sb.append("<meta http-equiv='X-UA-Compatible' content='IE=edge,Chrome=1' />");
        sb.append("<meta name='applicable-device' content='pc,mobile'>");
        sb.append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");
        sb.append("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />");
        sb.append("<meta name='apple-mobile-web-app-capable' content='yes' />");
        sb.append("<meta name='apple-mobile-web-app-status-bar-style' content='black' />");
        sb.append("<meta name='format-detection' content='telephone=no' />");
        sb.append("<meta name='yandex-verification' content='YANDEX_VERIFICATION_CODE' />");
        sb.append("<link href='"+jsResourcePath+"/circleCubeTx/css/style.css' rel='stylesheet' />");
        sb.append("<script src='"+jsResourcePath+"/circleCubeTx/js/jquery.min.js'></script>");
        sb.append("<style>");
        // Here a value other than "Y" still animates, playing showimg once over 4 seconds.
        // generatePluginHtml uses animation:none in that case.
        if(isAni.equals("Y")){
            sb.append(".box2 .icobox .img{position:absolute;animation:showimg "+seconds+"s infinite linear;overflow:hidden;}");
        }else{
            sb.append(".box2 .icobox .img{position:absolute;animation:showimg 4s;overflow:hidden;}");
        }
        sb.append("</style>");
        sb.append("</head>");
        sb.append("<body style='overflow:hidden'>");
        sb.append("<div class='main'>");
        sb.append("<div class='box2'>");
        sb.append("<div class='ringbox ringbox_1'>");
        sb.append("<div class='ring ring_1 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/topring_1.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='ringbox ringbox_2'>");
        // This page uses topring_2.png for the second ring and has fifteen foot rings.
        sb.append("<div class='ring ring_2 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/topring_2.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='icobox'>");
        sb.append("<div class='img ico_1'><a href='javascript:window.open(\""+jsLinkArg(ltUrl)+"\")'><img src='"+jsResourcePath+"/circleCubeTx/images/ico_1.png' class='' /><p>"+htmlText(ltText)+"</p></a></div>");
        sb.append("<div class='img ico_2'><a href='javascript:window.open(\""+jsLinkArg(rtUrl)+"\")'><img src='"+jsResourcePath+"/circleCubeTx/images/ico_2.png' class='' /><p>"+htmlText(rtText)+"</p></a></div>");
        sb.append("<div class='img ico_3'><a href='javascript:window.open(\""+jsLinkArg(lbUrl)+"\")'><img src='"+jsResourcePath+"/circleCubeTx/images/ico_3.png' class='' /><p>"+htmlText(lbText)+"</p></a></div>");
        sb.append("<div class='img ico_4'><a href='javascript:window.open(\""+jsLinkArg(rbUrl)+"\")'><img src='"+jsResourcePath+"/circleCubeTx/images/ico_4.png' class='' /><p>"+htmlText(rbText)+"</p></a></div>");
        sb.append("</div>");
        sb.append("<div class='light wh'>");
        sb.append("<div class='light_bg'><img src='"+jsResourcePath+"/circleCubeTx/images/light_0.png' /></div>");
        sb.append("<div class='light_img light_img1'>");
        sb.append("<img src='"+jsResourcePath+"/circleCubeTx/images/light_1.png' />");
        sb.append("</div>");
        sb.append("<div class='light_img light_img2'>");
        sb.append("<img src='"+jsResourcePath+"/circleCubeTx/images/light_2.png' />");
        sb.append("</div>");
        sb.append("<div class='light_img light_img3'>");
        sb.append(" <img src='"+jsResourcePath+"/circleCubeTx/images/light_3.png' />");
        sb.append("</div>");
        sb.append("<div class='light_img light_img4'>");
        sb.append("<img src='"+jsResourcePath+"/circleCubeTx/images/light_4.png' />");
        sb.append("</div>");
        sb.append("<div class='light_img light_img5'>");
        sb.append("<img src='"+jsResourcePath+"/circleCubeTx/images/light_5.png' />");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("<div class='box3'>");
        sb.append("<div class='footring footring_1'>");
        sb.append("<div class='ring ring_1 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_1.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_2'>");
        sb.append("<div class='ring ring_2 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_2.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_3'>");
        sb.append("<div class='ring ring_3 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_3.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_4'>");
        sb.append("<div class='ring ring_4 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_4.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_5'>");
        sb.append("<div class='ring ring_5 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_5.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_6'>");
        sb.append("<div class='ring ring_6 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_6.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_7'>");
        sb.append("<div class='ring ring_7 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_7.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_8'>");
        sb.append("<div class='ring ring_8 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_8.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_9'>");
        sb.append("<div class='ring ring_9 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_9.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_10'>");
        sb.append("<div class='ring ring_10 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_10.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_11'>");
        sb.append("<div class='ring ring_11 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_11.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_12'>");
        sb.append("<div class='ring ring_12 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_12.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_13'>");
        sb.append("<div class='ring ring_13'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_13.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_14'>");
        sb.append(" <div class='ring ring_14 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_14.png' /></div>");
        sb.append("</div>");
        sb.append("<div class='footring footring_15'>");
        sb.append("<div class='ring ring_15 vcenter'><img src='"+jsResourcePath+"/circleCubeTx/images/ring_15.png' /></div>");
        sb.append("</div>");
        sb.append("</div>");
        // The round area is built from three stacked images instead of the cube.html iframe the
        // other two pages embed.
        sb.append("<div class='box1'>");
        sb.append("<div class='round'>");
        sb.append("<div class='img round_1'><img src='"+jsResourcePath+"/circleCubeTx/images/round_1.png' /></div>");
        sb.append("<div class='img round_2'><img src='"+jsResourcePath+"/circleCubeTx/images/round_2.png' /></div>");
        sb.append("<div class='img round_3'><img src='"+jsResourcePath+"/circleCubeTx/images/round_3.png' /></div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("<script type='text/javascript'>");
        sb.append("function resizeFun() {");
        sb.append("var ratioX = $(window).width() / $(window).height();");
        sb.append("var ratioY = $(window).width() / $(window).height();");
        sb.append("var hei = $(window).height() / 2 - 200;");
        sb.append("if ($(window).height() < 500) {");
        sb.append("    heiT = '1.5%';");
        sb.append("}");
        sb.append("var left = '';");
        sb.append("if ($(window).height() > $(window).width()) {");
        sb.append("    if ($(window).width() > 800) {");
        sb.append("        ratioX = 800 / $(window).width();");
        sb.append("    } else {");
        sb.append("        ratioX = $(window).width() / 800;");
        sb.append("    }");
        sb.append("} else {");
        sb.append("    ratioY = $(window).height() / 800;");
        sb.append("    if ($(window).width() < 750) {");
        sb.append("        left = ($(window).width() - 800) / 2 + 'px';");
        sb.append("    } else {");
        sb.append("        left = '';");
        sb.append("    }");
        sb.append("}");
        sb.append("if (ratioY > 1.5) {");
        sb.append("    ratioY = 1.5;");
        sb.append("}");
        sb.append("if ($(window).width() > $(window).height()) {");
        sb.append("    $('body').css({");
        sb.append("            transform: 'scale(' + ratioY + ',' + ratioY + ')',");
        sb.append("            transformOrigin: `center top`");
        sb.append("    });");
        sb.append("    $('.main').css({");
        sb.append("            marginLeft: left");
        sb.append("    });");
        sb.append("} else {");
        sb.append("    $('body').css({");
        sb.append("           transform: 'scale(' + ratioX + ',' + ratioX + ')',");
        sb.append("            transformOrigin: `left ${hei}px`");
        sb.append("    });");
        sb.append("    $('.main').css({");
        sb.append("            marginLeft: 0");
        sb.append("    })");
        sb.append("}");
        sb.append("}");
        sb.append("$(window).resize(function () {");
        sb.append("    resizeFun();");
        sb.append("});");
        sb.append("$(function () {");
        sb.append("    resizeFun();");
        sb.append("})");
        sb.append("</script>");
        sb.append("</body>");
        sb.append("</html>");
        //获取父目录
        File classPath =new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();
        String efrsPath = efrs.getAbsolutePath();

        //生成存放路径
        String exportPath = efrsPath + File.separator + "export";
        // This directory is not created here. If export/pathId does not exist yet, createNewFile
        // below throws, and the method returns "error".
        String exportIdPath = exportPath + File.separator + pathId;

        /**1.创建html文件 **/
        //生成文件名称
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString()+".html";
        //生成html文件路径
        String htmlPath = exportIdPath + File.separator + fileName;
        //生成png文件路径
        String pngPath = exportIdPath + File.separator + uuid.toString()+".png";
        //写入文件
        try{
            File htmlFile = new File(htmlPath);
            htmlFile.createNewFile();
            // 将html内容写入文件
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                // 关闭Writer，清空缓冲区内数据，并输出
                writer.flush();
            }

            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");
            // x and y are handed to the engine along with the size, unlike getPluginDefaultImage,
            // which always passes 0,0. The slash normalisation above runs first, so the engine
            // always receives forward-slash paths.
            int result = engine.Er_ExportPluginImage(htmlPath,x,y , width, height, pngPath);
            if(result ==0){
                //获取图形
                String base64Code =FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            }else{
                resultStr = "error";
            }
            // The HTML is removed whether or not the render succeeded. An exception thrown before
            // this point skips both deletions, and the files written so far stay in the export
            // folder.
            if(htmlFile.exists()){
                htmlFile.delete();
            }
            // The PNG is deleted after encoding, on both the success and the failure path.
            File pngFile = new File(pngPath);
            if(pngFile.exists()){
                pngFile.delete();
            }
        }catch(Exception e){
            // Any IO or engine exception is reported the same way as a non-zero engine result.
            resultStr = "error";
        }
        return resultStr;
    }

    /**
     * Escapes label text placed between <p> tags. &, <, >, " and ' become entities, so "a<b" comes
     * out as "a&lt;b". Each character is replaced once, so an input "&lt;" becomes "&amp;lt;" and
     * shows literally. A null value is written as "null".
     */
    private static String htmlText(String value) {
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

    private static String jsLinkArg(String value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Control characters below 0x20, such as newline, cannot stay raw in a JavaScript
            // string literal. Quotes and backslash would close the string or the attribute, and &
            // and < > are significant to the HTML parser. % is escaped because a javascript: URL
            // is percent-decoded before it runs. U+2028 and U+2029 act as line terminators in
            // older JavaScript engines.
            if (c < 0x20 || c == '"' || c == '\'' || c == '\\' || c == '<' || c == '>'
                    || c == '&' || c == '%' || c == '\u2028' || c == '\u2029') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    public static void main(String[] args) {
    }
}
