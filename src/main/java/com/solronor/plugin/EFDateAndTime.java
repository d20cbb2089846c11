/*
 * Builds a date and time clock page as HTML that updates itself, writes the page to disk, and has
 * the shared report engine export it to a PNG that is returned as base64 text.
 * getPluginDefaultImage and getPluginMixedImage build and export the page themselves, from fixed
 * styles or from realData. generatePluginHtml writes a page from option keys, and
 * generatePluginPng calls it and then exports the result. Each export writes the page, turns
 * backslashes into slashes, collapses doubled slashes, calls Er_ExportPluginImage, and reads the
 * PNG only when that call returns 0. Colors and sizes read from JSON pass through cssValue before
 * they enter the style block.
 */
package com.solronor.plugin;

import com.alibaba.fastjson.JSON;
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

public class EFDateAndTime {

    /**
     * One engine instance serves every method here. Each export call passes it the page path, an x
     * and y offset, the size and the PNG path, and the code treats a return of 0 as success.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * Renders the clock widget to a PNG and returns it as base64. With flag "default", the PNG is
     * named after the class and kept in path, so later calls reuse it without rendering again. Any
     * other flag renders into uuid-named files and deletes both afterwards. The map always has
     * "state", and on success it also has "imageCode" and "option".
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height,String path, String flag, String platformOption) {

        Map<String, String> results = new HashMap<>();
        try {

            // The returned option is this fixed text. The page built below uses its own hard-coded
            // colors and sizes and reads nothing from it.
            String option = generateDefaultOption();
            String clazzName = getClassName();
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            // The two values are joined with nothing between them, so websiteName "W" and
            // jsResourcePath "/js" load "W/js/jquery-1.11.3.min.js". A missing key becomes the
            // text null in that URL.
            String jsResourceHttp = websiteName + jsResourcePath;
            // A null flag, or any value other than "default", takes the uuid branch below.
            if(flag != null && flag.equals("default")){


                String fileName = clazzName + ".html";
                String htmlPath = path + File.separator + fileName;
                // Both files are named after getClassName, so every call with flag "default" and
                // the same path shares one cached PNG.
                String pngPath = path + File.separator + clazzName + ".png";
                File pngFile = new File(pngPath);
                // Only the PNG's existence is checked. A later call with another width or height
                // still gets the first image rendered here. A failed export leaves no PNG, so the
                // next call renders again.
                if (pngFile.exists()) {
                    // The cached PNG is read and encoded on each call, and the engine is not
                    // called.
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    File htmlFile = new File(htmlPath);
                    htmlFile.createNewFile();

                    // width and height set only the clock box. Both text sizes are fixed at 100px
                    // and 30px. flex with wrap centers the two lines in the box, and the date
                    // moves below the time when they do not fit on one row.
                    String style = "<style>\n" +
                            "        * {\n" +
                            "            padding: 0;\n" +
                            "            margin: 0;\n" +
                            "            box-sizing: border-box;\n" +
                            "        }\n" +
                            " \n" +
                            "        body {\n" +
                            "            background: #333;\n" +
                            "        }\n" +
                            "        .clock {\n" +
                            "            width: "+width+"px;\n" +
                            "            height: "+height+"px;\n" +
                            "            background: #000000;\n" +
                            "            margin: 0 auto;\n" +
                            "            display: flex;\n" +
                            "            justify-content: center;\n" +
                            "            align-items: center;\n" +
                            "            flex-wrap:wrap;\n" +
                            "        }\n" +
                            "        #clockTime{\n" +
                            "            font-size: 100px;\n" +
                            "            font-weight: bold;\n" +
                            "            color: #f7c08a;\n" +
                            "        }\n" +
                            "        #clickDate{\n" +
                            "            font-size: 30px;\n" +
                            "            color: #ff2d51;\n" +
                            "        }\n" +
                            "    </style>\n\n";

                    // showDateTime runs once right away and then every 1000 ms. Hours, minutes and
                    // seconds are not zero-padded, so 9h 5m 7s shows as 9:5:7. getMonth counts
                    // from 0, hence the +1 for the month. The script sits after the divs, so the
                    // elements exist when it first runs.
                    String script = "<script>\n" +
                            " \n" +
                            "        showDateTime();\n" +
                            "        //开启一个定时器，让网页上的时间能自动更新\n" +
                            "        var timer = setInterval(showDateTime,1000);\n" +
                            "        //搞起\n" +
                            "        function showDateTime() {\n" +
                            "            var date = new Date();            //获取当前日期\n" +
                            "            var years = date.getFullYear();\n" +
                            "            var months = date.getMonth()\n" +
                            "            var days = date.getDate();\n" +
                            " \n" +
                            "            // 获取当前时间\n" +
                            "            var hour = date.getHours();\n" +
                            "            var minute = date.getMinutes();\n" +
                            "            var second = date.getSeconds();\n" +
                            " \n" +
                            "            //设定一个字符串\n" +
                            "            var showTime = '';\n" +
                            "            //把时间按特定格式显示\n" +
                            "            showTime = hour + \":\" + minute + \":\" + second;\n" +
                            "            showDate = years + \"年\" + (months+1) + \"月\" + days + \"日\"\n" +
                            "           //将时间显示到页面\n" +
                            "            document.getElementById(\"clockTime\").innerHTML=showTime;\n" +
                            "            document.getElementById(\"clickDate\").innerHTML = showDate\n" +
                            "        }\n" +
                            " \n" +
                            "    </script>\n";

                    // jQuery is loaded here, but this page's script finds its elements with
                    // getElementById, using the ids clockTime and clickDate from this markup.
                    String sb = "<!DOCTYPE html><html lang='zh'><head><meta charset='UTF-8'>" +
                            "<meta http-equiv='X-UA-Compatible' content='IE=edge,chrome=1'> " +
                            "<meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                            style +
                            "</head><body><div class='clock'><div id='clockTime'></div><div id='clickDate'></div></div><script src='" + jsResourceHttp + "/jquery-1.11.3.min.js' type='text/javascript'></script>" +
                            script +
                            "</body></html>";



                    // try-with-resources closes the stream before the engine reads the file. The
                    // page is written as UTF-8 to match its meta charset.
                    try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                        writer.write(sb);
                        writer.flush();
                    }

                    // Turns each backslash into a slash, so D:\tmp\\EFDateAndTime.png becomes
                    // D:/tmp//EFDateAndTime.png. Unlike the uuid branch, no leading character is
                    // trimmed here.
                    htmlPath = htmlPath.replaceAll("\\\\","/");
                    pngPath = pngPath.replaceAll("\\\\","/");

                    // Collapses each pair of slashes, so D:/tmp//EFDateAndTime.png becomes
                    // D:/tmp/EFDateAndTime.png. Pairs are replaced left to right without overlap,
                    // so three slashes leave two.
                    htmlPath = htmlPath.replaceAll("//","/");
                    pngPath = pngPath.replaceAll("//","/");
                    // The offsets are fixed at 0,0 and the size is the clock box's. The engine
                    // writes the PNG to pngPath.
                    int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);


                    // Only a return of 0 counts as success. Any other value leaves state "failed"
                    // with no image, and this method does not report the engine's code, unlike
                    // getPluginMixedImage.
                    if (result == 0) {
                        String base64Code = FileToBase64.encodeBase64File(pngPath);
                        results.put("state", "success");
                        results.put("imageCode", base64Code);
                        results.put("option", option);
                    } else {
                        results.put("state", "failed");
                    }
                    if (htmlFile.exists()) {
                    }

                }

            }

            else{
                // A fresh UUID gives this call its own pair of files in path, so nothing rendered
                // here is reused by another call.
                String uuid = UUID.randomUUID().toString();
                String fileName = uuid + ".html";
                String htmlPath = path + File.separator + fileName;
                String pngPath = path + File.separator + uuid + ".png";
                File htmlFile = new File(htmlPath);
                htmlFile.createNewFile();
                // The style and script match the default branch, so both branches produce the same
                // page.
                String style = "<style>\n" +
                        "        * {\n" +
                        "            padding: 0;\n" +
                        "            margin: 0;\n" +
                        "            box-sizing: border-box;\n" +
                        "        }\n" +
                        " \n" +
                        "        body {\n" +
                        "            background: #333;\n" +
                        "        }\n" +
                        "        .clock {\n" +
                        "            width: "+width+"px;\n" +
                        "            height: "+height+"px;\n" +
                        "            background: #000000;\n" +
                        "            margin: 0 auto;\n" +
                        "            display: flex;\n" +
                        "            justify-content: center;\n" +
                        "            align-items: center;\n" +
                        "            flex-wrap:wrap;\n" +
                        "        }\n" +
                        "        #clockTime{\n" +
                        "            font-size: 100px;\n" +
                        "            font-weight: bold;\n" +
                        "            color: #f7c08a;\n" +
                        "        }\n" +
                        "        #clickDate{\n" +
                        "            font-size: 30px;\n" +
                        "            color: #ff2d51;\n" +
                        "        }\n" +
                        "    </style>\n\n";

                String script = "<script>\n" +
                        " \n" +
                        "        showDateTime();\n" +
                        "        //开启一个定时器，让网页上的时间能自动更新\n" +
                        "        var timer = setInterval(showDateTime,1000);\n" +
                        "        //搞起\n" +
                        "        function showDateTime() {\n" +
                        "            var date = new Date();            //获取当前日期\n" +
                        "            var years = date.getFullYear();\n" +
                        "            var months = date.getMonth()\n" +
                        "            var days = date.getDate();\n" +
                        " \n" +
                        "            // 获取当前时间\n" +
                        "            var hour = date.getHours();\n" +
                        "            var minute = date.getMinutes();\n" +
                        "            var second = date.getSeconds();\n" +
                        " \n" +
                        "            //设定一个字符串\n" +
                        "            var showTime = '';\n" +
                        "            //把时间按特定格式显示\n" +
                        "            showTime = hour + \":\" + minute + \":\" + second;\n" +
                        "            showDate = years + \"年\" + (months+1) + \"月\" + days + \"日\"\n" +
                        "           //将时间显示到页面\n" +
                        "            document.getElementById(\"clockTime\").innerHTML=showTime;\n" +
                        "            document.getElementById(\"clickDate\").innerHTML = showDate\n" +
                        "        }\n" +
                        " \n" +
                        "    </script>\n";

                String sb = "<!DOCTYPE html><html lang='zh'><head><meta charset='UTF-8'>" +
                        "<meta http-equiv='X-UA-Compatible' content='IE=edge,chrome=1'> " +
                        "<meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                        style +
                        "</head><body><div class='clock'><div id='clockTime'></div><div id='clickDate'></div></div><script src='" + jsResourceHttp + "/jquery-1.11.3.min.js' type='text/javascript'></script>" +
                        script +
                        "</body></html>";


                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb);
                    writer.flush();
                }


                System.out.println("HTMLFile是否存在:" + htmlFile.exists());
                // When the html path contains a colon, the first character of both paths is
                // dropped, so /D:/tmp/a.html becomes D:/tmp/a.html. Both paths share the same
                // prefix, so checking htmlPath alone covers pngPath too.
                if(htmlPath.contains(":")){
                    htmlPath = htmlPath.substring(1,htmlPath.length());
                    pngPath = pngPath.substring(1,pngPath.length());
                }

                // The slash clean-up is the same as in the default branch and runs after the trim.
                htmlPath = htmlPath.replaceAll("\\\\","/");
                pngPath = pngPath.replaceAll("\\\\","/");

                htmlPath = htmlPath.replaceAll("//","/");
                pngPath = pngPath.replaceAll("//","/");
                System.out.println(htmlPath);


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
                // Both files are removed whatever the export result, so the image survives only as
                // the base64 text in the map. An exception before this point skips the deletion.
                if (htmlFile.exists()) {
                    htmlFile.delete();
                }
                File pngFile = new File(pngPath);
                if (pngFile.exists()) {
                    pngFile.delete();
                }

            }

        } catch (Exception e) {
            // Any exception, from parsing platformOption through reading the PNG, sets state to
            // "failed", and the stack trace is printed.
            results.put("state", "failed");
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Renders the clock into uuid-named files in tempPath, with colors and sizes from realData,
     * and returns a map with "state". On success the map holds "imageCode" and "option", where
     * "option" is option with six realData keys copied over it. On a failed export, "code" holds
     * the engine's return value. option also supplies the isDelete flag, and platformOption
     * supplies the jQuery location as in getPluginDefaultImage.
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {
        Map<String, String> results = new HashMap<>();
        try {
            // One UUID names both files, so the page and its PNG stay paired in tempPath.
            UUID uuid = UUID.randomUUID();
            String fileName = uuid.toString() + ".html";
            String htmlPath = tempPath + File.separator + fileName;
            String pngPath = tempPath + File.separator + uuid.toString() + ".png";

            JSONObject realJson = JSONObject.parseObject(option);
            JSONObject json = JSONObject.parseObject(platformOption);
            // opJson is the copy read later for isDelete.
            JSONObject opJson = JSONObject.parseObject(option);
            JSONObject realDataJson = JSONObject.parseObject(realData);


            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            // Each style value passes through cssValue. A key missing from realData gives null,
            // which the concatenation below writes as the text null, for example color: null;.
            String bg = cssValue(realDataJson.getString("bg"));
            String fontColor = cssValue(realDataJson.getString("fontColor"));
            // px is appended to fontSize and fontSize1 in the style, so they are expected as bare
            // numbers: 28 becomes font-size: 28px.
            String fontSize = cssValue(realDataJson.getString("fontSize"));
            String fontColor1 = cssValue(realDataJson.getString("fontColor1"));
            String fontSize1 = cssValue(realDataJson.getString("fontSize1"));
            String jsResourceHttp = websiteName + jsResourcePath;
            File htmlFile = new File(htmlPath);
            htmlFile.createNewFile();
            // body and .clock both take bg, so the whole page has the chosen background. Unlike
            // the default page, .clock has no flex rules here, and the layout comes from the
            // inline styles on each row.
            String style = "<style>\n" +
                    "        * {\n" +
                    "            padding: 0;\n" +
                    "            margin: 0;\n" +
                    "            box-sizing: border-box;\n" +
                    "        }\n" +
                    " \n" +
                    "        body {\n" +
                    "            background: "+bg+";\n" +
                    "        }\n" +
                    "        .clock {\n" +
                    "            width: "+width+"px;\n" +
                    "            height: "+height+"px;\n" +
                    "            background: "+bg+";\n" +
                    "            margin: 0 auto;\n" +
                    "        }\n" +
                    "        #clockTime{\n" +
                    "            font-size: "+fontSize+"px;\n" +
                    "            font-weight: bold;\n" +
                    "            color: "+fontColor+";\n" +
                    "        }\n" +
                    "        #clockDate{\n" +
                    "            font-size: "+fontSize1+"px;\n" +
                    "            color: "+fontColor1+";\n" +
                    "        }\n" +
                    "    </style>\n\n";

            // Minutes and seconds under 10 get a leading zero, so 9h 5m 7s shows as 9:05:07; hours
            // are not padded. The text is set through jQuery's text(), so this script depends on
            // the jQuery tag placed before it having loaded.
            String script = "<script>\n" +
                    " \n" +
                    "        showDateTime();\n" +
                    "        //开启一个定时器，让网页上的时间能自动更新\n" +
                    "        var timer = setInterval(showDateTime,1000);\n" +
                    "        //搞起\n" +
                    "        function showDateTime() {\n" +
                    "            var date = new Date();            //获取当前日期\n" +
                    "            var years = date.getFullYear();\n" +
                    "            var months = date.getMonth()\n" +
                    "            var days = date.getDate();\n" +
                    " \n" +
                    "            // 获取当前时间\n" +
                    "            var hour = date.getHours();\n" +
                    "            var minute = date.getMinutes();\n" +
                    "            var second = date.getSeconds();\n" +
                    " \n" +
                    "            //设定一个字符串\n" +
                    "            var showTime = '';\n" +
                    "            //把时间按特定格式显示\n" +
                    "            showTime = hour + \":\" + (minute<10?('0'+minute):minute) + \":\" + (second<10?('0'+second):second);\n" +
                    "            showDate = years + \"年\" + (months+1) + \"月\" + days + \"日\"\n" +
                    "           //将时间显示到页面\n" +
                    "            $('#clockTime').text(showTime);\n" +
                    "            $('#clockDate').text(showDate);\n" +
                    "        }\n" +
                    " \n" +
                    "    </script>\n";

            // Each of the two rows is height/2 tall, with integer division, so height 101 gives
            // two 50px rows. The time sits at the bottom of the upper row and the date at the top
            // of the lower one, so they meet at the middle. This matches the oneLine "0" layout of
            // generatePluginHtml.
            StringBuilder sb = new StringBuilder();
            sb.append("<!DOCTYPE html><html lang='zh'><head><meta charset='UTF-8'>")
                    .append("<meta http-equiv='X-UA-Compatible' content='IE=edge,chrome=1'> ")
                    .append("<meta name='viewport' content='width=device-width, initial-scale=1.0'>")
                    .append(style)
                    .append("</head><body><div class='clock'>")
                    .append("<div id='clockTime' style='display: block;height:" +height/2+"px;display: flex;align-items:flex-end;justify-content: center;'>")
                    .append("</div>")
                    .append("<div id='clockDate' style='display: block;height:" +height/2+"px;display: flex;align-items:flex-start;justify-content: center;'></div></div>")
                    .append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js' type='text/javascript'></script>")
                    .append(script)
                    .append("</body></html>");



            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }
            // The colon trim and slash clean-up are the same as in the uuid branch of
            // getPluginDefaultImage.
            if(htmlPath.contains(":")){
                htmlPath = htmlPath.substring(1,htmlPath.length());
                pngPath = pngPath.substring(1,pngPath.length());
            }
            htmlPath = htmlPath.replaceAll("\\\\","/");
            pngPath = pngPath.replaceAll("\\\\","/");
            htmlPath = htmlPath.replaceAll("//","/");
            pngPath = pngPath.replaceAll("//","/");
            int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);


            if (result == 0) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
                // option and realData are parsed again here. The raw realData values, not the
                // cssValue results, are copied in and replace any same-named keys in option.
                // oneLine is copied too, although this method's layout does not read it.
                JSONObject optionJSON = JSONObject.parseObject(option);
                JSONObject realDataJSON = JSONObject.parseObject(realData);
                optionJSON.put("bg",realDataJSON.get("bg"));
                optionJSON.put("fontColor",realDataJSON.get("fontColor"));
                optionJSON.put("fontSize",realDataJSON.get("fontSize"));
                optionJSON.put("fontColor1",realDataJSON.get("fontColor1"));
                optionJSON.put("fontSize1",realDataJSON.get("fontSize1"));
                optionJSON.put("oneLine",realDataJSON.get("oneLine"));
                results.put("option",optionJSON.toString());
            } else {
                results.put("state", "failed");
                // code holds the engine's nonzero return value as text.
                results.put("code", String.valueOf(result));
            }


            // isDelete controls cleanup. When absent or "true", both files are deleted. Any other
            // value keeps both.
            String isDelete = opJson.getString("isDelete");

            if(isDelete == null){

                if (htmlFile.exists()) {
                    htmlFile.delete();
                }
                File pngFile = new File(pngPath);
                if (pngFile.exists()){
                    pngFile.delete();
                }
            }else if("true".equals(isDelete)){

                if (htmlFile.exists()) {
                    htmlFile.delete();
                }

                File pngFile = new File(pngPath);
                if (pngFile.exists()){
                    pngFile.delete();
                }
            }


        } catch (Exception e) {
            // An exception sets state "failed" without a code or a printed trace. The cleanup
            // above is skipped, so files already written stay in tempPath.
            results.put("state", "failed");

        }

        return results;
    }

    /**
     * Strips the characters < > { } ; " ' and backslash, so a value cannot end its declaration,
     * its rule or the style element. "red;}body{x" becomes "redbodyx", while "#ff2d51" and
     * "rgba(0,0,0,0.5)" pass unchanged. A null value is returned as null.
     */
    private static String cssValue(String value) {
        if (value == null) {
            return null;
        }
        return value.replaceAll("[<>{};\"'\\\\]", "");
    }

    /**
     * Builds the starting option text with the same style keys that getPluginMixedImage reads from
     * realData and generatePluginHtml reads from option. The sizes are bare numbers, matching the
     * px the styles append. It has no oneLine key, which generatePluginHtml treats as the
     * side-by-side layout.
     */
    public static String generateDefaultOption() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("'bg':'#cccccc00',");
        sb.append("'fontColor':'#f7c08a',");
        sb.append("'fontSize':28,");
        sb.append("'fontColor1':'#ff2d51',");
        sb.append("'fontSize1':30");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Writes the clock page to path. Returns 0 when the write succeeds and 1 when it throws.
     * Parsing the option happens outside the try, so its errors reach the caller.
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {

        JSONObject realDataJson = JSON.parseObject(option);
        String bg = cssValue(realDataJson.getString("bg"));
        String fontColor = cssValue(realDataJson.getString("fontColor"));
        String fontSize = cssValue(realDataJson.getString("fontSize"));
        String fontColor1 = cssValue(realDataJson.getString("fontColor1"));
        String fontSize1 = cssValue(realDataJson.getString("fontSize1"));
        // oneLine is compared as text, and getString turns a numeric 0 in the JSON into "0" as
        // well.
        String oneLine = realDataJson.getString("oneLine");

        // This style is the same as getPluginMixedImage's, except that the time is not bold.
        String style = "<style>\n" +
                "        * {\n" +
                "            padding: 0;\n" +
                "            margin: 0;\n" +
                "            box-sizing: border-box;\n" +
                "        }\n" +
                " \n" +
                "        body {\n" +
                "            background: "+bg+";\n" +
                "        }\n" +
                "        .clock {\n" +
                "            width: "+width+"px;\n" +
                "            height: "+height+"px;\n" +
                "            background: "+bg+";\n" +
                "            margin: 0 auto;\n" +
                "        }\n" +
                "        #clockTime{\n" +
                "            font-size: "+fontSize+"px;\n" +
                "            color: "+fontColor+";\n" +
                "        }\n" +
                "        #clockDate{\n" +
                "            font-size: "+fontSize1+"px;\n" +
                "            color: "+fontColor1+";\n" +
                "        }\n" +
                "    </style>\n\n";

        String script = "<script>\n" +
                " \n" +
                "        showDateTime();\n" +
                "        //开启一个定时器，让网页上的时间能自动更新\n" +
                "        var timer = setInterval(showDateTime,1000);\n" +
                "        //搞起\n" +
                "        function showDateTime() {\n" +
                "            var date = new Date();            //获取当前日期\n" +
                "            var years = date.getFullYear();\n" +
                "            var months = date.getMonth()\n" +
                "            var days = date.getDate();\n" +
                " \n" +
                "            // 获取当前时间\n" +
                "            var hour = date.getHours();\n" +
                "            var minute = date.getMinutes();\n" +
                "            var second = date.getSeconds();\n" +
                " \n" +
                "            //设定一个字符串\n" +
                "            var showTime = '';\n" +
                "            //把时间按特定格式显示\n" +
                "            showTime = hour + \":\" + (minute<10?('0'+minute):minute) + \":\" + (second<10?('0'+second):second);\n" +
                "            showDate = years + \"年\" + (months+1) + \"月\" + days + \"日\"\n" +
                "           //将时间显示到页面\n" +
                "            $('#clockTime').text(showTime);\n" +
                "            $('#clockDate').text(showDate);\n" +
                "        }\n" +
                " \n" +
                "    </script>\n";

        String divContent = "";

        // "0" stacks the time above the date in two half-height rows. Any other value, or none,
        // puts the date (60%, right-aligned) and the time (40%) side by side at full height.
        if("0".equals(oneLine)){
             divContent = "<div class='clock'>" +
                    "<div id='clockTime' style='display: block;height:" +height/2+"px;display: flex;align-items:flex-end;justify-content: center;'>" +
                    "</div>" +
                    "<div id='clockDate' style='display: block;height:" +height/2+"px;display: flex;align-items:flex-start;justify-content: center;'>" +
                    "</div>"+
                    "</div>";
        }else{

            // The inline width:100% overrides the .clock width from the style block, so the 60/40
            // split is of the page width. A 500px-wide page gives the date 300px and the time
            // 200px.
            divContent = "<div class='clock' style='display:flex;width:100%;'>" +
                    "<div id='clockDate' style='width:60%;height:" +height+"px;display: flex;align-items:center;justify-content: flex-end;padding-right:10px;'>" +
                    "</div>"+
                    "<div id='clockTime' style='width:40%;height:" +height+"px;display: flex;align-items:center;justify-content: flex-start;'>" +
                    "</div>" +

                    "</div>";
        }


        // jsResourcePath is used as the whole prefix here, with no websiteName in front. It must
        // already be the full location of the folder holding jquery-1.11.3.min.js.
        String sb = "<!DOCTYPE html><html lang='zh'><head><meta charset='UTF-8'>" +
                "<meta http-equiv='X-UA-Compatible' content='IE=edge,chrome=1'> " +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                style +
                "</head><body>" +divContent+ "<script src='" + jsResourcePath + "/jquery-1.11.3.min.js' type='text/javascript'></script>" +
                script +
                "</body></html>";


        // An existing file at path is overwritten from the start, because FileOutputStream opens
        // without append.
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(sb);
                fileWriter.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }

        return 0;
    }

    /**
     * Exports the clock page that generatePluginHtml writes, from the same option keys. Returns
     * base64 PNG text, or "error".
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath, int x, int y, String pathId) {

        String resultStr = null;

        // The export folder is found from the parents of tempPath. For /a/b/c/d they are /a/b/c,
        // /a/b and /a, giving /a/export/<pathId>. These steps run outside the try, so a tempPath
        // with fewer levels, such as /a/b, makes a parent null and throws NullPointerException to
        // the caller.
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();

        File efrs = webInf.getParentFile();
        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";
        String exportIdPath = exportPath + File.separator + pathId;

        // A fresh UUID names this call's page and PNG inside the pathId folder, which this method
        // does not create.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";

        try {
            File htmlFile = new File(htmlPath);
            // A page that cannot be written (no export/pathId folder) gives 1, and an option that
            // cannot be read throws; both end in "error".
            if (generatePluginHtml(jsResourcePath, option, width, height, htmlPath, "{}") != 0) {
                return "error";
            }
            // Only the slash clean-up is applied here; no leading character is trimmed when the
            // path has a colon.
            htmlPath = htmlPath.replaceAll("\\\\","/");
            pngPath = pngPath.replaceAll("\\\\","/");

            htmlPath = htmlPath.replaceAll("//","/");
            pngPath = pngPath.replaceAll("//","/");
            // x and y go to the engine as the offsets, where the other methods pass 0.
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);


            if (result == 0) {
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;

            } else {
                resultStr = "error";
            }

            // Both files are deleted after the export whatever its result. An exception from
            // reading the PNG skips this step, and the files stay.
            if (htmlFile.exists()) {
                htmlFile.delete();
            }
            File pngFile = new File(pngPath);
            if (pngFile.exists()){
                pngFile.delete();
            }


        } catch (Exception e) {
            resultStr = "error";
        }

        return resultStr;
    }

    /**
     * Returns the plugin's display name, a fixed Chinese label.
     */
    public static String getPluginName(){
        return "时间日期控件";
    }

    /**
     * The name is a fixed literal, not read by reflection. Renaming the class therefore keeps the
     * cached default files under this text.
     */
    public static String getClassName(){
        return "EFDateAndTime";
    }

    public static void main(String[] args) {

    }

    /**
     * Parses option and serializes it again, returning compact JSON text, so {"a": 1} becomes
     * {"a":1}. Text that does not parse throws from parseObject to the caller.
     */
    public static String getMixedOption(String option){

        JSONObject optionJson = JSONObject.parseObject(option);

        return optionJson.toString();
    }

}
