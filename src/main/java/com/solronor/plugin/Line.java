/*
 * Builds ECharts line-chart options from report data and turns them into three outputs: a base64
 * PNG rendered by the report engine from a temporary HTML page, a JSON plugin descriptor (dom,
 * css, js, script) for embedding, and a plain option JSON file. The three data-driven builders run
 * the same pipeline: reject empty or all-zero values, remove duplicate category and series names,
 * rebuild the first xAxis data and the series array, clean the background colour, then write or
 * render. The preview methods share a PNG cache named after getClassName in a caller-given
 * directory, so getPluginMixedImage succeeds only after getPluginDefaultImage has produced that
 * file there. Three private helpers turn Java strings into JavaScript source text for the
 * generated click handlers.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stateless holder of static chart builders; the only shared state is the engine reference and the
 * files written under caller-supplied paths.
 */
public class Line {
    /**
     * Shared report-engine handle, used only to render a temporary HTML page into a PNG in
     * getPluginDefaultImage and generatePluginPng. A return value of 0 from its export call is
     * treated as success.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * @Description 获得插件的默认图片
     * @Param [width, height, path, flag, platformOption]
     * @retrun 包含state、imageCode、option的结果，生成截图的位置与html的位置一样
     **/
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path
            ,String flag,final String platformOption) {
        // Produces the sample preview shown before real data exists. The result map always carries
        // "state"; "imageCode" (base64 PNG) and "option" (the default option text) are present
        // only on success. The width, height and path arguments control the page size and where
        // the HTML and PNG files are placed. The flag argument is not read.
        Map<String, String> results = new HashMap<String, String>();
        try {
            // The same default option text is placed in the generated page and returned to the
            // caller, so the returned option always matches the image.
            String option = generateDefaultOption();
            String clazzName = getClassName();
            //获得html的内容
            StringBuffer sb = new StringBuffer();

            // platformOption must be a JSON object. websiteName and jsResourcePath are joined with
            // no separator, so "srv/app" plus "/res" gives script sources such as
            // "srv/app/res/echarts-5.4.2.min.js". A missing key becomes the text "null" in the URL
            // rather than failing.
            JSONObject json=JSONObject.parseObject(platformOption);
            String websiteName=json.getString("websiteName");
            String jsResourcePath=json.getString("jsResourcePath");
            String jsResourceHttp=websiteName+jsResourcePath;

            //生成新的html的地址
            String fileName = clazzName + ".html";
            // Both files take the fixed class name as base name in the same directory. For
            // example, path "out" gives "out/Line.html" and "out/Line.png". The PNG name is the
            // cache key that getPluginMixedImage looks up.
            String htmlPath = path + File.separator + fileName;

            String pngPath = path + File.separator + clazzName + ".png";

            File pngFile = new File(pngPath);
            // Cache hit: a PNG left by an earlier call is encoded and returned. No HTML is written
            // and the engine is not called, so later changes to width or height have no effect
            // until that PNG is deleted.
            if (pngFile.exists()) {
                //转化成图片编码
                String base64Code = FileToBase64.encodeBase64File(pngPath);

                results.put("state", "success");
                results.put("imageCode", base64Code);
                results.put("option", option);
            } else {
                //新的html
                File htmlFile = new File(htmlPath);
                // createNewFile only returns false if an older Line.html is still there. The
                // FileOutputStream below truncates it anyway, so stale content is not kept.
                htmlFile.createNewFile();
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

                sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
                sb.append("<script src='" + jsResourceHttp + "/echarts-5.4.2.min.js'></script>");

                sb.append("</head>");
                sb.append("<body style='margin:0px;padding:0px;'>");
                // The chart container gets the exact requested pixel size. The same width and
                // height go to the engine below, so the captured area matches the drawn chart.
                sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("var myChart = echarts.init(document.getElementById('main'));");
                sb.append("var option = ");
                // The option is a relaxed JavaScript literal with unquoted keys and single quotes.
                // It is valid inside a script block, so it is inserted as is without JSON
                // conversion.
                sb.append(option + ";");
                sb.append("myChart.setOption(option);");
                sb.append("</script>");
                sb.append("</html>");
                // try-with-resources closes the writer before the engine reads the file, so the
                // page is complete on disk when it is rendered.
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }

                // Paths are given to the engine with forward slashes only. Backslashes are turned
                // into slashes first, then doubled slashes are collapsed. For example,
                // "C:\out\\Line.png" becomes "C:/out//Line.png" and then "C:/out/Line.png".
                htmlPath = htmlPath.replaceAll("\\\\", "/");
                pngPath = pngPath.replaceAll("\\\\", "/");
                htmlPath = htmlPath.replaceAll("//", "/");
                pngPath = pngPath.replaceAll("//", "/");
                // The page is captured from its top-left corner (0, 0) at the chart's size. Any
                // non-zero result code makes the state "failed", and no image or option is
                // returned.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);

                if (result == 0) {
                    //转化成图片编码
                    String base64Code = FileToBase64.encodeBase64File(pngPath);

                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    results.put("state", "failed");
                }
                // Only the HTML is removed. The PNG stays on purpose: it serves as the cache for
                // the next call here and for getPluginMixedImage.
                if (htmlFile.exists()) {
                    htmlFile.delete();
                }
            }
        } catch (Exception e) {
            // Any exception, such as invalid platformOption JSON or an I/O error, is reduced to
            // state "failed". Entries added before the failure may still be in the map.
            results.put("state", "failed");
        }
        return results;
    }

    /**
     * @Description 获得插件的混合图片
     * @Param [option, realData, width, height, tempPath, platformOption]
     * @retrun 包含state、imageCode、option的结果
     **/
    public static Map<String, String> getPluginMixedImage(final String option, final String realData, final int width, final int height,
                                                         final String tempPath, final String platformOption) {
        // Pairs the cached sample image with an option rewritten for later filling with real data.
        // realData supplies categoryData, seriesData, valueData, showAve, showMM and
        // labelFormatter. The sample-specific parts of option (axis data, legend data, series) are
        // stripped. width, height and platformOption do not affect the result.
        Map<String, String> results = new HashMap<String, String>();
        try {

            JSONObject optionJSON = JSONObject.parseObject(option);
            JSONObject optionObj = JSONObject.parseObject(option);

            JSONObject platformOptionJSON = JSONObject.parseObject(platformOption);

            String pngPath = tempPath + File.separator + getClassName() + ".png";
            File pngFile = new File(pngPath);
            // No image is rendered here. If getPluginDefaultImage has not yet created Line.png in
            // tempPath, the state is "failed" and no option is returned.
            if (pngFile.exists()) {
                //转化成图片编码
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);

                // The realData fields are copied as top-level keys of the option, which is the
                // layout the generate* methods read. A key missing from realData is stored with a
                // null value.
                JSONObject optionJSONTemp = JSONObject.parseObject(option);
                JSONObject realDataJSON = JSONObject.parseObject(realData);
                optionJSONTemp.put("categoryData", realDataJSON.get("categoryData"));
                optionJSONTemp.put("seriesData", realDataJSON.get("seriesData"));
                optionJSONTemp.put("valueData", realDataJSON.get("valueData"));
                optionJSONTemp.put("showAve", realDataJSON.get("showAve"));
                optionJSONTemp.put("showMM", realDataJSON.get("showMM"));
                optionJSONTemp.put("labelFormatter", realDataJSON.get("labelFormatter"));

                //x轴的data删除
                if(optionJSONTemp.containsKey("xAxis")){
                    // Only the first axis object is cleaned, and xAxis is read as an array. The
                    // category list is later rebuilt from categoryData, so the sample labels must
                    // not remain.
                    JSONArray xAxis=optionJSONTemp.getJSONArray("xAxis");
                    JSONObject xAxisObject=xAxis.getJSONObject(0);
                    if(xAxisObject.containsKey("data")){
                        xAxisObject.remove("data");
                    }
                }
                //y轴的data删除
                if(optionJSONTemp.containsKey("yAxis")){
                    // Same as for xAxis: the sample values on the first yAxis entry are dropped so
                    // that only styling remains.
                    JSONArray yAxis=optionJSONTemp.getJSONArray("yAxis");
                    JSONObject yAxisObject=yAxis.getJSONObject(0);
                    if(yAxisObject.containsKey("data")){
                        yAxisObject.remove("data");
                    }
                }
                //label属性加入
                if(optionJSONTemp.containsKey("series")){
                    // Label styling of the first series is lifted into flat keys that the
                    // generate* methods read. For example, label {show:true, color:"#333",
                    // fontSize:12} gives labelShow true, labelColor "#333" and labelSize "12".
                    // Settings on other series are ignored.
                    JSONArray seriesArray=optionJSONTemp.getJSONArray("series");
                    if(seriesArray.size()>0){
                        JSONObject seriesObject=seriesArray.getJSONObject(0);
                        if(seriesObject.containsKey("label")){
                            JSONObject labelObject=seriesObject.getJSONObject("label");
                            if(labelObject.containsKey("show")){
                                boolean flag=labelObject.getBoolean("show");
                                optionJSONTemp.put("labelShow",flag);
                            }
                            if(labelObject.containsKey("color")){
                                String labelColor=labelObject.getString("color");
                                optionJSONTemp.put("labelColor",labelColor);
                            }
                            if(labelObject.containsKey("fontSize")){
                                String fontSize=labelObject.getString("fontSize");
                                optionJSONTemp.put("labelSize",fontSize);
                            }
                        }
                    }
                    // The whole series array is dropped even when it is empty, because the
                    // builders recreate every series from seriesData.
                    optionJSONTemp.remove("series");
                }

                //legend的data删除
                if (optionJSONTemp.containsKey("legend")) {
                    JSONArray legend = optionJSONTemp.getJSONArray("legend");
                    // Only the first legend entry's data is removed, and legend must be an array
                    // for this lookup.
                    JSONObject legendObject = legend.getJSONObject(0);
                    if (legendObject.containsKey("data")) {
                        legendObject.remove("data");
                    }
                }
                //动画设置为true
                if (optionJSONTemp.containsKey("animation")) {
                    // Animation is switched on only when the option already has the key. An option
                    // without "animation" stays as it was.
                    optionJSONTemp.remove("animation");
                    optionJSONTemp.put("animation", true);
                }
                // The cleaned option is returned as JSON text next to the cached image.
                results.put("option", optionJSONTemp.toString());
            } else {
                results.put("state", "failed");
            }
        } catch (Exception e) {
            // Malformed option or realData JSON, or axis and legend values in an unexpected shape,
            // end here as "failed".
            results.put("state", "failed");
        }
        return results;
    }

    /**
     * @Description 获得插件的默认Option
     **/
    public static String generateDefaultOption() {
        // Builds the sample option as a relaxed JavaScript literal with unquoted keys and single
        // quotes, not strict JSON. getMixedOption parses it with fastjson, which accepts this
        // syntax. Seven categories match the seven values in each of the two series. Animation and
        // tooltip are off, which gives a fixed frame for the static capture.
        StringBuffer sb = new StringBuffer();
        sb.append("{title:{text:'销量图'},");
        sb.append("animation:false,");
        sb.append("initTimes:0,");
        sb.append("tooltip:{show:false},");
        sb.append("legend:{data:['苹果', '香蕉'],type:'scroll'},");
        sb.append("xAxis: {type: 'category', data: ['2011', '2012', '2013', '2014', '2015', '2016', '2017']},");
        sb.append("yAxis: {type: 'value'},");
        sb.append("series: [");
        sb.append("{name:'苹果', data: [120, 200, 150, 80, 70, 110, 130],type: 'line',label:{show:false}},");
        sb.append("{name:'香蕉', data:[130,210,160,90,80,120,140],type:'line',label:{show:false}}");
        sb.append("]}");
        return sb.toString();
    }

    /**
     * 生成plugin的html文件
     */
    public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path,
                                         String reportInfo) {

        // Writes the embeddable plugin descriptor and returns 0 on success or 1 on rejection or
        // write failure. Every ".html" in the path is replaced, so "r/report.html" is written as
        // "r/report.plugin". width and height are not used; the chart fills 100% of its container.
        path = path.replace(".html", ".plugin");

        StringBuffer sb = new StringBuffer();

        // Required keys in the option: categoryData, seriesData and valueData as comma-separated
        // strings, plus an xAxis array. A null valueData throws before the guard below can run.
        JSONObject optionObject = JSONObject.parseObject(option);
        String categoryData = (String) optionObject.get("categoryData");
        String seriesData = (String) optionObject.get("seriesData");
        String valueData = (String) optionObject.get("valueData");
        String defString = optionObject.getString("defCode");
        String isStack = optionObject.getString("isStack");
        String labelFormatter = (String) optionObject.get("labelFormatter");
        // defCode holds per-series template JSON in a "series" array. When it is absent, defObject
        // is null and the null check before the series loop leaves no templates.
        JSONObject defObject = JSONObject.parseObject(defString);
        boolean flag = true;
        // Nothing is generated when there is nothing to plot. "" returns 1, "0" returns 1, "0,0,0"
        // returns 1, and "0,5" continues. Comparison is by exact text, so "0.0" counts as
        // non-zero.
        if (valueData.equals("")) { // 全选的表元没有数据
            return 1;
        } else {
            if (valueData.indexOf(",") > -1) {
                String[] values = valueData.split(",");
                for (int i = 0; i < values.length; i++) {
                    if (!values[i].equals("0")) {
                        flag = false;
                        break;
                    }
                }
                if (flag == true) {
                    return 1;
                }
            } else {
                if (valueData.equals("0")) { // 只选了一个表元，且值为0
                    return 1;
                }
            }
        }

        // These flags are read as strings and compared literally: "true" for labelShow and smooth,
        // "Y" for showAve and showMM, "stack" for isStack, and "areaStyle" for chartType.
        String type = (String) optionObject.get("chartType");
        String smooth = (String) optionObject.get("smooth");
        String labelShow = optionObject.getString("labelShow");
        String labelColor = optionObject.getString("labelColor");
        String labelSize = optionObject.getString("labelSize");
        String showAve = optionObject.getString("showAve");
        String showMM = optionObject.getString("showMM");

        //categoryData去重
        List<String> categoryList = new ArrayList<String>();
        // Duplicates are removed and first-seen order is kept. For example, "2011,2012,2011" gives
        // [2011, 2012]. The resulting counts set the value layout, so categoryData and seriesData
        // must list each name once per value group.
        String[] categoryStrs = categoryData.split(",");
        for (int i = 0; i < categoryStrs.length; i++) {
            if (!categoryList.contains(categoryStrs[i])) {
                categoryList.add(categoryStrs[i]);
            }
        }
        String[] categoryDatas = new String[categoryList.size()];
        for (int i = 0; i < categoryDatas.length; i++) {
            categoryDatas[i] = categoryList.get(i);
        }

        //seriesData去重
        List<String> seriesList = new ArrayList<String>();
        String[] seriesStrs = seriesData.split(",");
        for (int i = 0; i < seriesStrs.length; i++) {
            if (!seriesList.contains(seriesStrs[i])) {
                seriesList.add(seriesStrs[i]);
            }
        }
        String[] seriesDatas = new String[seriesList.size()];
        for (int i = 0; i < seriesDatas.length; i++) {
            seriesDatas[i] = seriesList.get(i);
        }


        //设置categoryDatas到xAxis的data属性中
        JSONArray categoryArray = new JSONArray();
        for (int i = 0; i < categoryDatas.length; i++) {
            categoryArray.add(categoryDatas[i]);
        }
        // The first xAxis object receives the unique category list and replaces any data already
        // there. An option without an xAxis array fails at this point.
        JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject = xAxisArray.getJSONObject(0);
        xAxisObject.put("data", categoryArray);

        //处理values
        String[] valueDatas = valueData.split(",");

        //生成series对象
        JSONArray seriesArray = new JSONArray();
        JSONArray seriesDefArray = new JSONArray();

        if (defObject != null) {
            seriesDefArray = defObject.getJSONArray("series");
        }

        // One series is built per unique series name. A template from defCode at the same index is
        // copied first, then the computed keys are written over it. For example, with three series
        // and two templates, the third series gets no template.
        for (int i = 0; i < seriesDatas.length; i++) {
            JSONObject seriesObject = new JSONObject();
            //判断seriesDefArray有没有对应的内容
            if (seriesDefArray != null && !seriesDefArray.isEmpty() && i < seriesDefArray.size()) {
                JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
                if (seriesDefObj != null) {
                    Iterator<String> iterator = seriesDefObj.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        seriesObject.put(key, seriesDefObj.get(key));
                    }
                }
            }

            // Type and name are set after the template copy, so a template can never change them.
            seriesObject.put("type", "line");
            seriesObject.put("name", seriesDatas[i]);
            // The label object is attached only when labelShow is "true". Color and size are added
            // only when present, and the formatter comes from labelFormatter.
            if (labelShow != null && "true".equals(labelShow)) {
                JSONObject labelObj = new JSONObject();
                labelObj.put("show", true);
                if (labelColor != null) {
                    labelObj.put("color", labelColor);
                }
                if (labelSize != null) {
                    labelObj.put("fontSize", labelSize);
                }

                labelObj.put("formatter", labelFormatter);
                seriesObject.put("label", labelObj);
            }
            if (smooth != null && "true".equals(smooth)) {
                seriesObject.put("smooth", true);
            }
            if (type != null && "areaStyle".equals(type)) {
                seriesObject.put("areaStyle", "{}");
            }
            // "Y" adds max and min markers to every series; showAve "Y" adds an average line to
            // every series.
            if ("Y".equals(showMM)) {
                JSONObject markDataObj = new JSONObject();
                JSONArray markDataArray = new JSONArray();

                JSONObject maxObj = new JSONObject();
                maxObj.put("type", "max");
                maxObj.put("name", "最大值");
                markDataArray.add(maxObj);

                JSONObject minObj = new JSONObject();
                minObj.put("type", "min");
                minObj.put("name", "最小值");
                markDataArray.add(minObj);

                markDataObj.put("data", markDataArray);
                seriesObject.put("markPoint", markDataObj);
            }
            if ("Y".equals(showAve)) {
                JSONObject markLineObj = new JSONObject();
                JSONArray markLineDataArray = new JSONArray();
                JSONObject aveObj = new JSONObject();
                aveObj.put("type", "average");
                aveObj.put("name", "平均值");
                markLineDataArray.add(aveObj);
                markLineObj.put("data", markLineDataArray);
                seriesObject.put("markLine", markLineObj);
            }
            // All series share the same stack name, so stacking is all or nothing across the
            // chart.
            if (isStack != null && "stack".equals(isStack)) {
                seriesObject.put("stack", "总量");
            }
            JSONArray seriesDataArray = new JSONArray();
            // valueData is laid out category by category, with the series index changing fastest:
            // index = i + j × seriesCount. With 2 series and 3 categories, series 0 reads indices
            // 0, 2 and 4, and series 1 reads 1, 3 and 5. valueData must hold at least seriesCount
            // × categoryCount entries, or the lookup throws.
            for (int j = 0; j < categoryDatas.length; j++) {
                seriesDataArray.add(valueDatas[i + (j * seriesDatas.length)]);
            }
            seriesObject.put("data", seriesDataArray);
            seriesArray.add(seriesObject);
        }
        // The built array replaces any series already in the option. Top-level markPoint and
        // markLine are removed because the markers now exist per series.
        optionObject.put("series", seriesArray);
        optionObject.remove("markPoint");
        optionObject.remove("markLine");


        Object baObject = optionObject.get("backgroundColor");
        // Only an object-valued background, such as a gradient description, is cleaned. Its
        // "__canvasGradient" entry is removed before serialization, and plain colour strings pass
        // through unchanged.
        if (baObject instanceof JSONObject) {
            //单独为背景色处理
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null) {
                if (backColorObj.containsKey("__canvasGradient")) {
                    backColorObj.remove("__canvasGradient");
                }
            }
        }


        //生成插件html文件
        StringBuffer cssBuffer = new StringBuffer();
        StringBuffer domBuffer = new StringBuffer();
        StringBuffer jsBuffer = new StringBuffer();
        StringBuffer scriptBuffer = new StringBuffer();

        // The descriptor's js entry is a JSON array of the two script URLs, and its css entry is
        // an empty JSON array.
        JSONArray jsArray = new JSONArray();
        JSONArray cssArray = new JSONArray();

        jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");
        jsArray.add(jsResourcePath + "/echarts-5.4.2.min.js");
        jsBuffer.append(jsArray.toString());
        cssBuffer.append(cssArray.toString());

        // The random number is appended to the div id and to every generated variable, so several
        // charts on one page do not overwrite each other's globals. A negative draw is negated so
        // the suffix normally carries no minus sign, which would break the identifiers.
        long time = new Random().nextLong();
        if (time < 0) {
            time = 0 - time;
        }
        domBuffer.append("<div id='main_" + time + "' style='width:100%;height:100%;'></div>");

        // The script sets up the chart on its own div, using the option serialized as strict JSON.
        scriptBuffer.append("var myChart_" + time + " = echarts.init(document.getElementById('main_" + time + "'));");
        scriptBuffer.append("var option_" + time + " = ");
        scriptBuffer.append(optionObject.toString());
        scriptBuffer.append(";");
        scriptBuffer.append("myChart_" + time + ".setOption(option_" + time + ");");

        // reportInfo must be JSON. "hyperLink" holds a JSON array as text and "repaintRegions"
        // holds a JSON object as text. Either one may be absent, which leaves the matching
        // variable null.
        JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
        String hyperLink = reportInfoObj.getString("hyperLink");
        JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);

        String repaintRegions = reportInfoObj.getString("repaintRegions");
        JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);

        // Four cases are handled. Hyperlink and region link together share one click handler that
        // calls both. A region link alone, or a hyperlink alone, each get their own handler. With
        // neither, no click handler is attached.
        if (hyperLinkArray != null && !hyperLinkArray.isEmpty() && repaintRegionsObj != null) {
            scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
            scriptBuffer.append("var obj_" + time + " = {};");
            scriptBuffer.append("var paramExpression_" + time + " ;");
            // Only the first hyperlink definition is used. Each of its keys becomes a property of
            // a JavaScript object that is pushed into the per-chart array.
            JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
            Set<String> keySet = hyperLinkObj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = hyperLinkObj.getString(key);

                // These two settings are written as bare numbers or booleans when they parse as
                // such. All other values become quoted JavaScript strings.
                if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {
                    //超链接水平数据不加单引号
                    scriptBuffer.append("obj_" + time + "[" + toScriptString(key) + "]=" + toScriptValue(value) + ";");
                } else {
                    scriptBuffer.append("obj_" + time + "[" + toScriptString(key) + "]=" + toScriptString(value) + ";");
                }

                // The raw Params expression is also kept in its own variable, so the click handler
                // can rebuild it for each clicked point.
                if (key.equals("Params")) {
                    scriptBuffer.append("paramExpression_" + time + " = " + toScriptString(value) + ";");
                }
            }
            scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");

            // At click time, Params is split on ';' and placeholders are replaced from the clicked
            // point. For example, "id=CATEGORY;t=abc;" clicked on category 2013 gives
            // "id=2013;t=abc;". The loop stops before the last piece, so each pair must end with
            // ';'. CONTROLVALUE, XAXIS and YAXIS pairs are dropped. The function is deliberately
            // left open so the region link call below joins the same handler.
            scriptBuffer.append("myChart_" + time + ".on('click', function (params) {" +
                    "var changeParam='';" +
                    "var hyperParam = paramExpression_" + time + ";" +
                    "var hyperParams = hyperParam.split(';'); " +
                    "for(var i=0;i<hyperParams.length-1;i++){" +
                    "var param = hyperParams[i];" +
                    "var paramStr = param.split('=');" +
                    "var key = paramStr[0];" +
                    "var value = paramStr[1]; " +
                    " if(value == 'CATEGORY'){ " +
                    "    changeParam += (key + '=' + params.name + ';') " +
                    " }else if(value == 'SERIES'){ " +
                    "    changeParam += (key + '=' + params.seriesName + ';') " +
                    " }else if(value == 'VALUE'){ " +
                    "    changeParam += (key + '=' + params.value + ';') " +
                    " }else if(value == 'CONTROLVALUE'){ " +
                    " } "+
                    "  else if(value == 'XAXIS'){ " +
                    " } "+
                    "  else if(value == 'YAXIS'){ " +
                    " } "+
                    "  else{ " +
                    "changeParam += (key + '=' + value + ';') }" +
                    "}" +
                    "hyperLinkArray_" + time + "[0].Params = changeParam;" +
                    "Link.Fn.hyperlink(hyperLinkArray_" + time + ",value);");

            //报表页内链接
            //获取超链接的param参数
            String param = repaintRegionsObj.getString("Params");
            //和参数相关价值替换字符串
            StringBuffer echartSb = new StringBuffer();
            // The region Params are rewritten on the server into JavaScript concatenation
            // fragments. For example, "a=CATEGORY;b='x';c=CONTROLVALUE" becomes "a=' + params.name
            // + ';b=x;". regionLinkString later turns these fragments into live concatenations.
            String[] kAv = param == null ? new String[0] : param.split(";");
            for (int i = 0; i < kAv.length; i++) {
                String paramStr = kAv[i];
                String[] paramStrs = paramStr.split("=");
                // A piece without '=' is skipped, including the empty piece after a trailing ';'.
                if (paramStrs.length < 2) {
                    continue;
                }

                //key为需要填入的内容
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

                } else if ("X-AXIS".equals(key)) {

                } else if ("Y-AXIS".equals(key)) {

                } else {
                    // Single quotes are removed from literal values so they cannot clash with the
                    // quoting of the fragments above. For example, 'x' becomes x.
                    String val = paramStrs[1].replaceAll("'", "");
                    echartSb.append(paramStrs[0] + "=" + val + ";");
                }
            }

            // The rewritten Params replace the original inside repaintRegions, and that object is
            // put back into reportInfo. The next step then reads the updated text.
            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params", echartSb.toString());
            //整理获得超链接
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions", repaintRegionsObj);
            // The region link call is added to the already open hyperlink handler, and "});"
            // closes that combined function.
            scriptBuffer.append("Link.Fn.regionLink(this,1," + regionLinkString(reportInfoObj.getString("repaintRegions")) + ",'sheet1');");
            scriptBuffer.append("});");


        } else if (repaintRegionsObj != null) {
            //报表页内链接
            //获取超链接的param参数
            String param = repaintRegionsObj.getString("Params");
            //和参数相关价值替换字符串
            StringBuffer echartSb = new StringBuffer();
            // Same Params rewriting as the combined case above. Here the handler only passes the
            // resolved repaintRegions text to the region link call.
            String[] kAv = param == null ? new String[0] : param.split(";");
            for (int i = 0; i < kAv.length; i++) {
                String paramStr = kAv[i];
                String[] paramStrs = paramStr.split("=");
                if (paramStrs.length < 2) {
                    continue;
                }

                //key为需要填入的内容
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

                } else if ("X-AXIS".equals(key)) {

                } else if ("Y-AXIS".equals(key)) {

                } else {
                    String val = paramStrs[1].replaceAll("'", "");
                    echartSb.append(paramStrs[0] + "=" + val + ";");
                }
            }

            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params", echartSb.toString());
            //整理获得超链接
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions", repaintRegionsObj);
            // The handler is opened and closed in one append, because no hyperlink code shares it.
            scriptBuffer.append("myChart_" + time + ".on('click', function (params) {Link.Fn.regionLink(this,1," + regionLinkString(reportInfoObj.getString("repaintRegions")) + ",'sheet1')});");


        } else if (hyperLinkArray != null && !hyperLinkArray.isEmpty()) {
            //超链接
            scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
            scriptBuffer.append("var obj_" + time + " = {};");
            scriptBuffer.append("var paramExpression_" + time + " ;");
            // Hyperlink only: the same object building and client-side Params substitution as the
            // combined case, but the handler ends straight after the hyperlink call.
            JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
            Set<String> keySet = hyperLinkObj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = hyperLinkObj.getString(key);

                if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {
                    //超链接水平数据不加单引号
                    scriptBuffer.append("obj_" + time + "[" + toScriptString(key) + "]=" + toScriptValue(value) + ";");
                } else {
                    scriptBuffer.append("obj_" + time + "[" + toScriptString(key) + "]=" + toScriptString(value) + ";");
                }

                if (key.equals("Params")) {
                    scriptBuffer.append("paramExpression_" + time + " = " + toScriptString(value) + ";");
                }
            }
            scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
            scriptBuffer.append("myChart_" + time + ".on('click', function (params) {" +
                    "var changeParam='';" +
                    "var hyperParam = paramExpression_" + time + ";" +
                    "var hyperParams = hyperParam.split(';'); " +
                    "for(var i=0;i<hyperParams.length-1;i++){" +
                    "var param = hyperParams[i];" +
                    "var paramStr = param.split('=');" +
                    "var key = paramStr[0];" +
                    "var value = paramStr[1]; " +
                    " if(value == 'CATEGORY'){ " +
                    "    changeParam += (key + '=' + params.name + ';') " +
                    " }else if(value == 'SERIES'){ " +
                    "    changeParam += (key + '=' + params.seriesName + ';') " +
                    " }else if(value == 'VALUE'){ " +
                    "    changeParam += (key + '=' + params.value + ';') " +
                    " }else if(value == 'CONTROLVALUE'){ " +
                    " } "+
                    "  else if(value == 'XAXIS'){ " +
                    " } "+
                    "  else if(value == 'YAXIS'){ " +
                    " } "+
                    "  else{ " +
                    "changeParam += (key + '=' + value + ';') }" +
                    "}" +
                    "hyperLinkArray_" + time + "[0].Params = changeParam;" +
                    "Link.Fn.hyperlink(hyperLinkArray_" + time + ",value);" +
                    "});");
        }

        //最终的插件信息
        JSONObject pluginInfo = new JSONObject();
        // The descriptor stores four strings: dom (the div), css and js (JSON array text), and
        // script (the chart set-up and any click handlers).
        pluginInfo.put("dom", domBuffer.toString());
        pluginInfo.put("css", cssBuffer.toString());
        pluginInfo.put("js", jsBuffer.toString());
        pluginInfo.put("script", scriptBuffer.toString());

        // An existing file is overwritten in full. Any I/O error is printed and gives return code
        // 1.
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(pluginInfo.toString());
                fileWriter.flush();
            }

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }


    /**
     * 生成plugin的option文件
     */
    public static int generatePluginData(String jsResourcePath, String option, int width, int height, String path,
                                         String reportInfo) {

        // Writes the fully built option itself, rather than a descriptor, to path as given. It
        // returns 0 on success, or 1 for empty or all-zero data or a write failure.
        // jsResourcePath, width, height and reportInfo are not used.
        StringBuffer sb = new StringBuffer();

        JSONObject optionObject = JSONObject.parseObject(option);
        String categoryData = (String) optionObject.get("categoryData");
        String seriesData = (String) optionObject.get("seriesData");
        String valueData = (String) optionObject.get("valueData");
        String defString = optionObject.getString("defCode");
        String isStack = optionObject.getString("isStack");
        String labelFormatter = (String) optionObject.get("labelFormatter");
        JSONObject defObject = JSONObject.parseObject(defString);
        boolean flag = true;

        // Same no-data rule as the descriptor builder: empty text, a single "0", or only zeros
        // returns 1 and writes nothing.
        if (valueData.equals("")) { // 全选的表元没有数据
            return 1;
        } else {
            if (valueData.indexOf(",") > -1) {
                String[] values = valueData.split(",");
                for (int i = 0; i < values.length; i++) {
                    if (!values[i].equals("0")) {
                        flag = false;
                        break;
                    }
                }
                if (flag == true) {
                    return 1;
                }
            } else {
                if (valueData.equals("0")) { // 只选了一个表元，且值为0
                    return 1;
                }
            }
        }

        String type = (String) optionObject.get("chartType");
        String smooth = (String) optionObject.get("smooth");
        String labelShow = optionObject.getString("labelShow");
        String labelColor = optionObject.getString("labelColor");
        String labelSize = optionObject.getString("labelSize");
        String showAve = optionObject.getString("showAve");
        String showMM = optionObject.getString("showMM");

        //categoryData去重
        List<String> categoryList = new ArrayList<String>();
        // Duplicate removal keeps first-seen order, and the unique counts set how valueData is
        // indexed below.
        String[] categoryStrs = categoryData.split(",");
        for (int i = 0; i < categoryStrs.length; i++) {
            if (!categoryList.contains(categoryStrs[i])) {
                categoryList.add(categoryStrs[i]);
            }
        }
        String[] categoryDatas = new String[categoryList.size()];
        for (int i = 0; i < categoryDatas.length; i++) {
            categoryDatas[i] = categoryList.get(i);
        }

        //seriesData去重
        List<String> seriesList = new ArrayList<String>();
        String[] seriesStrs = seriesData.split(",");
        for (int i = 0; i < seriesStrs.length; i++) {
            if (!seriesList.contains(seriesStrs[i])) {
                seriesList.add(seriesStrs[i]);
            }
        }
        String[] seriesDatas = new String[seriesList.size()];
        for (int i = 0; i < seriesDatas.length; i++) {
            seriesDatas[i] = seriesList.get(i);
        }

        //设置categoryDatas到xAxis的data属性中
        JSONArray categoryArray = new JSONArray();
        for (int i = 0; i < categoryDatas.length; i++) {
            categoryArray.add(categoryDatas[i]);
        }
        JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject = xAxisArray.getJSONObject(0);
        xAxisObject.put("data", categoryArray);

        //处理values
        String[] valueDatas = valueData.split(",");
        //生成series对象
        JSONArray seriesArray = new JSONArray();
        JSONArray seriesDefArray = new JSONArray();

        if (defObject != null) {
            seriesDefArray = defObject.getJSONArray("series");
        }

        // Series are assembled exactly as in generatePluginHtml: template first, then type, name,
        // label, smoothing, area, markers, stack and data.
        for (int i = 0; i < seriesDatas.length; i++) {
            JSONObject seriesObject = new JSONObject();
            //判断seriesDefArray有没有对应的内容
            if (seriesDefArray != null && !seriesDefArray.isEmpty() && i < seriesDefArray.size()) {
                JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
                if (seriesDefObj != null) {
                    Iterator<String> iterator = seriesDefObj.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        seriesObject.put(key, seriesDefObj.get(key));
                    }
                }
            }

            seriesObject.put("type", "line");
            seriesObject.put("name", seriesDatas[i]);
            if (labelShow != null && "true".equals(labelShow)) {
                JSONObject labelObj = new JSONObject();
                labelObj.put("show", true);
                if (labelColor != null) {
                    labelObj.put("color", labelColor);
                }
                if (labelSize != null) {
                    labelObj.put("fontSize", labelSize);
                }

                labelObj.put("formatter", labelFormatter);
                seriesObject.put("label", labelObj);
            }
            if (smooth != null && "true".equals(smooth)) {
                seriesObject.put("smooth", true);
            }
            if (type != null && "areaStyle".equals(type)) {
                seriesObject.put("areaStyle", "{}");
            }
            if ("Y".equals(showMM)) {
                JSONObject markDataObj = new JSONObject();
                JSONArray markDataArray = new JSONArray();

                JSONObject maxObj = new JSONObject();
                maxObj.put("type", "max");
                maxObj.put("name", "最大值");
                markDataArray.add(maxObj);

                JSONObject minObj = new JSONObject();
                minObj.put("type", "min");
                minObj.put("name", "最小值");
                markDataArray.add(minObj);

                markDataObj.put("data", markDataArray);
                seriesObject.put("markPoint", markDataObj);
            }
            if ("Y".equals(showAve)) {
                JSONObject markLineObj = new JSONObject();
                JSONArray markLineDataArray = new JSONArray();
                JSONObject aveObj = new JSONObject();
                aveObj.put("type", "average");
                aveObj.put("name", "平均值");
                markLineDataArray.add(aveObj);
                markLineObj.put("data", markLineDataArray);
                seriesObject.put("markLine", markLineObj);
            }
            if (isStack != null && "stack".equals(isStack)) {
                seriesObject.put("stack", "总量");
            }
            JSONArray seriesDataArray = new JSONArray();
            for (int j = 0; j < categoryDatas.length; j++) {
                // Same interleaved layout: value index = i + j × seriesCount, so valueData must
                // hold at least seriesCount × categoryCount entries.
                seriesDataArray.add(valueDatas[i + (j * seriesDatas.length)]);
            }
            seriesObject.put("data", seriesDataArray);
            seriesArray.add(seriesObject);
        }
        // Unlike the HTML and PNG builders, any top-level markPoint and markLine in the incoming
        // option are kept in the saved file.
        optionObject.put("series", seriesArray);

        Object baObject = optionObject.get("backgroundColor");
        if (baObject instanceof JSONObject) {
            //单独为背景色处理
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null) {
                if (backColorObj.containsKey("__canvasGradient")) {
                    backColorObj.remove("__canvasGradient");
                }
            }
        }

        // The path is used unchanged here, with no ".html" to ".plugin" rewrite. The file holds
        // only the option JSON.
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(optionObject.toString());
                fileWriter.flush();
            }

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }


    /**
     * 生成plugin的png
     */
    public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath,
                                           int x, int y, String pathId) {

        // Renders the data-driven chart to an image and returns its base64 text, or the literal
        // "error". tempPath anchors the output directory, pathId names a subdirectory under
        // export, and x and y give the capture offset passed to the engine.
        String resultStr = null;
        StringBuffer sb = new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);
        String categoryData = (String) optionObject.get("categoryData");
        String seriesData = (String) optionObject.get("seriesData");
        String valueData = (String) optionObject.get("valueData");
        String defString = optionObject.getString("defCode");
        String isStack = optionObject.getString("isStack");
        String labelFormatter = (String) optionObject.get("labelFormatter");
        JSONObject defObject = JSONObject.parseObject(defString);
        boolean flag = true;
        // No-data input returns "error" before any file is touched.
        if (valueData.equals("")) { // 全选的表元没有数据
            return "error";
        } else {
            if (valueData.indexOf(",") > -1) {
                String[] values = valueData.split(",");
                for (int i = 0; i < values.length; i++) {
                    if (!values[i].equals("0")) {
                        flag = false;
                        break;
                    }
                }
                if (flag == true) {
                    return "error";
                }
            } else {
                if (valueData.equals("0")) { // 只选了一个表元，且值为0
                    return "error";
                }
            }
        }

        String type = (String) optionObject.get("chartType");
        String smooth = (String) optionObject.get("smooth");
        String labelShow = optionObject.getString("labelShow");
        String labelColor = optionObject.getString("labelColor");
        String labelSize = optionObject.getString("labelSize");
        String showAve = optionObject.getString("showAve");
        String showMM = optionObject.getString("showMM");

        //categoryData去重
        List<String> categoryList = new ArrayList<String>();
        String[] categoryStrs = categoryData.split(",");
        for (int i = 0; i < categoryStrs.length; i++) {
            if (!categoryList.contains(categoryStrs[i])) {
                categoryList.add(categoryStrs[i]);
            }
        }
        String[] categoryDatas = new String[categoryList.size()];
        for (int i = 0; i < categoryDatas.length; i++) {
            categoryDatas[i] = categoryList.get(i);
        }

        //seriesData去重
        List<String> seriesList = new ArrayList<String>();
        String[] seriesStrs = seriesData.split(",");
        for (int i = 0; i < seriesStrs.length; i++) {
            if (!seriesList.contains(seriesStrs[i])) {
                seriesList.add(seriesStrs[i]);
            }
        }
        String[] seriesDatas = new String[seriesList.size()];
        for (int i = 0; i < seriesDatas.length; i++) {
            seriesDatas[i] = seriesList.get(i);
        }


        //设置categoryDatas到xAxis的data属性中
        JSONArray categoryArray = new JSONArray();
        for (int i = 0; i < categoryDatas.length; i++) {
            categoryArray.add(categoryDatas[i]);
        }
        JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject = xAxisArray.getJSONObject(0);
        xAxisObject.put("data", categoryArray);

        //处理values
        String[] valueDatas = valueData.split(",");

        //生成series对象
        JSONArray seriesArray = new JSONArray();
        JSONArray seriesDefArray = new JSONArray();

        if (defObject != null) {
            seriesDefArray = defObject.getJSONArray("series");
        }

        // Series building is the same as in the other two builders, so a change to series options
        // must be made in all three places.
        for (int i = 0; i < seriesDatas.length; i++) {
            JSONObject seriesObject = new JSONObject();
            //判断seriesDefArray有没有对应的内容
            if (seriesDefArray != null && !seriesDefArray.isEmpty() && i < seriesDefArray.size()) {
                JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
                if (seriesDefObj != null) {
                    Iterator<String> iterator = seriesDefObj.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        seriesObject.put(key, seriesDefObj.get(key));
                    }
                }
            }

            seriesObject.put("type", "line");
            seriesObject.put("name", seriesDatas[i]);
            if (labelShow != null && "true".equals(labelShow)) {
                JSONObject labelObj = new JSONObject();
                labelObj.put("show", true);
                if (labelColor != null) {
                    labelObj.put("color", labelColor);
                }
                if (labelSize != null) {
                    labelObj.put("fontSize", labelSize);
                }
                labelObj.put("formatter", labelFormatter);
                seriesObject.put("label", labelObj);
            }
            if (smooth != null && "true".equals(smooth)) {
                seriesObject.put("smooth", true);
            }
            if (type != null && "areaStyle".equals(type)) {
                seriesObject.put("areaStyle", "{}");
            }
            if ("Y".equals(showMM)) {
                JSONObject markDataObj = new JSONObject();
                JSONArray markDataArray = new JSONArray();

                JSONObject maxObj = new JSONObject();
                maxObj.put("type", "max");
                maxObj.put("name", "最大值");
                markDataArray.add(maxObj);

                JSONObject minObj = new JSONObject();
                minObj.put("type", "min");
                minObj.put("name", "最小值");
                markDataArray.add(minObj);

                markDataObj.put("data", markDataArray);
                seriesObject.put("markPoint", markDataObj);
            }
            if ("Y".equals(showAve)) {
                JSONObject markLineObj = new JSONObject();
                JSONArray markLineDataArray = new JSONArray();
                JSONObject aveObj = new JSONObject();
                aveObj.put("type", "average");
                aveObj.put("name", "平均值");
                markLineDataArray.add(aveObj);
                markLineObj.put("data", markLineDataArray);
                seriesObject.put("markLine", markLineObj);
            }
            if (isStack != null && "stack".equals(isStack)) {
                seriesObject.put("stack", "总量");
            }
            JSONArray seriesDataArray = new JSONArray();
            for (int j = 0; j < categoryDatas.length; j++) {
                // The value lookup uses the same category-major layout; too short a valueData
                // throws here before any file exists.
                seriesDataArray.add(valueDatas[i + (j * seriesDatas.length)]);
            }
            seriesObject.put("data", seriesDataArray);
            seriesArray.add(seriesObject);
        }
        optionObject.put("series", seriesArray);
        optionObject.remove("markPoint");
        optionObject.remove("markLine");

        Object baObject = optionObject.get("backgroundColor");
        if (baObject instanceof JSONObject) {
            //单独为背景色处理
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null) {
                if (backColorObj.containsKey("__canvasGradient")) {
                    backColorObj.remove("__canvasGradient");
                }
            }
        }

        //获得html的内容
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

        sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='" + jsResourcePath + "/echarts-5.4.2.min.js'></script>");

        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        sb.append("var option = ");
        sb.append(optionObject.toString());
        sb.append(";");
        sb.append("myChart.setOption(option);");
        sb.append("</script>");
        sb.append("</html>");

        // The output root lies three directory levels above tempPath. For example,
        // "/app/WEB-INF/classes/temp" gives the root "/app" and the target "/app/export/<pathId>".
        // A tempPath with fewer ancestors throws here, outside the try block.
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();

        //项目地址
        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";
        String exportIdPath = exportPath + File.separator + pathId;

        //随机生成的路径名
        UUID uuid = UUID.randomUUID();
        // A fresh UUID names each HTML/PNG pair, so concurrent renders into the same export
        // directory never overwrite each other.
        String fileName = uuid.toString() + ".html";
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";

        try {
            //新的html
            File htmlFile = new File(htmlPath);
            // createNewFile does not create directories. If export/<pathId> is missing, it throws
            // an IOException, which is caught below and returned as "error".
            htmlFile.createNewFile();
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }

            // The same slash normalization as in getPluginDefaultImage applies before the paths
            // reach the engine.
            htmlPath = htmlPath.replaceAll("\\\\", "/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//", "/");
            pngPath = pngPath.replaceAll("//", "/");

            // Unlike the default preview, the capture starts at the caller's x and y offsets
            // instead of the origin.
            int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);

            if (result == 0) {
                //转化成图片编码
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            } else {
                resultStr = "error";
            }
            // Both temporary files are removed. Nothing is cached, and the image survives only as
            // the returned base64 string.
            if (htmlFile.exists()) {
                htmlFile.delete();
            }
            //将PNG删除
            File pngFile = new File(pngPath);
            if (pngFile.exists()) {
                pngFile.delete();
            }

        } catch (Exception e) {
            // On any failure, the HTML file is removed. A PNG written before the failure is not
            // removed on this path.
            new File(htmlPath).delete();
            resultStr = "error";
        }
        return resultStr;
    }

    private static String toScriptString(String value) {
        return JSON.toJSONString(value).replace("<", "\\u003c").replace(">", "\\u003e")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * After encoding, each single-quoted placeholder fragment from the Params rewrite is turned
     * into a real concatenation. For example, the text a=' + params.name + '; inside the literal
     * becomes "...a=" + params.name + ";..." and the clicked category is spliced in at run time.
     */
    private static String regionLinkString(String value) {
        return toScriptString(value)
                .replace("' + params.name + '", "\" + params.name + \"")
                .replace("' + params.seriesName + '", "\" + params.seriesName + \"")
                .replace("' + params.value + '", "\" + params.value + \"");
    }

    /**
     * Values that parse as a JSON number or boolean are written bare. For example, "2" gives 2 and
     * "true" gives true. Anything else, including text that fails to parse, falls back to a
     * quoted, escaped string.
     */
    private static String toScriptValue(String value) {
        try {
            Object parsed = JSON.parse(value);
            if (parsed instanceof Number || parsed instanceof Boolean) {
                return parsed.toString();
            }
        } catch (Exception e) {
            // 非数值或布尔值时按字符串输出
        }
        return toScriptString(value);
    }

    /**
     * Display name of the chart type, shown to users; this value is not used inside the class.
     */
    public static String getPluginName() {
        return "折线图";
    }

    /**
     * Base name for the cached preview files. getPluginDefaultImage writes Line.png and
     * getPluginMixedImage looks it up, so both rely on this value.
     */
    public static String getClassName() {
        return "Line";
    }

    /**
     * Prints the sample option, for checking its text by hand.
     */
    public static void main(String[] args) {
        System.out.println(generateDefaultOption());
    }

    /**
     * 得到混合图片中真正填充进java中的option
     *
     * @param option 图表的配置项（echart参数）
     * @return 填充后的配置项（echart参数）
     */
    public static String getMixedOption(final String option) {
        // Fills a user option with sample data: the first xAxis gets the default categories and
        // the series array is replaced by the two sample series. The option must hold an xAxis
        // array, while the default option's xAxis is a single object, hence the different reads.
        JSONObject optionJson = JSONObject.parseObject(option);
        JSONObject defaultJson = JSONObject.parseObject(generateDefaultOption());

        //xAxis，使用默认option中的data
        JSONArray xAxisArray = optionJson.getJSONArray("xAxis");
        JSONObject xAxisObj = xAxisArray.getJSONObject(0);
        JSONObject xAxisDefaultObj = (JSONObject) defaultJson.get("xAxis");
        xAxisObj.put("data", xAxisDefaultObj.get("data"));

        //series，默认值为商品销售数据
        JSONArray seriesDefaultObj = (JSONArray) defaultJson.get("series");

        // When labelShow is present, each sample series gets a label object with only "show",
        // replacing the sample's own label setting. For example, labelShow false gives label
        // {show:false} on both series. Without the key, the defaults are kept.
        if (optionJson.containsKey("labelShow")) {
            //如果配置项中包含labelShow，说明设置了labelShow
            boolean flag = optionJson.getBoolean("labelShow");
            for (int i = 0; i < seriesDefaultObj.size(); i++) {
                JSONObject seriesObject = seriesDefaultObj.getJSONObject(i);
                JSONObject labelObject = new JSONObject();
                labelObject.put("show", flag);
                seriesObject.put("label", labelObject);
            }

        }

        // Any series in the incoming option are discarded in favour of the sample series, so all
        // other keys of the option pass through unchanged.
        optionJson.put("series", seriesDefaultObj);

        return optionJson.toString();
    }
}
