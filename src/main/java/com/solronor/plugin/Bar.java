/*
 * Turns a bar-chart setup into ECharts output in several forms: a cached preview PNG, a flattened
 * option for editing, a ".plugin" JSON bundle of dom, css, js and script strings, a plain option
 * file, and a Base64 PNG rendered from a temporary HTML page. The three generatePlugin methods
 * share one pipeline. They read comma-separated categoryData, seriesData and valueData plus flat
 * label and marker settings from the option, and rebuild the first xAxis data and the whole series
 * array. They then either write the result or embed it in HTML for ReportEngineLibrary to capture.
 * getPluginMixedImage produces the flat keys that pipeline reads, and getMixedOption refills
 * sample data for preview.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Description: 该类为画图插件类
 ***********************************************************/
public class Bar {

    /**
     * One shared engine instance, used by both PNG-producing methods. Its Er_ExportPluginImage
     * call gets an HTML path and a PNG path, and a return of 0 is treated as success, after which
     * the PNG is read back.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * Returns a map whose "state" is "success" or "failed". On success the map also carries
     * "imageCode", the Base64 of the PNG, and "option", the default option text. platformOption
     * must be JSON with websiteName and jsResourcePath, which are joined with no separator to form
     * the base URL of the scripts.
     */
    public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag,
                                                             String platformOption) {
        Map<String, String> results = new HashMap<>();
        try{
            // The default option is built on every call, so even a cache hit returns the current
            // sample option alongside the stored image.
            String option=generateDefaultOption();
            String clazzName = getClassName();
            // A platformOption that is not a JSON object fails here or on the getString calls, and
            // the catch block below turns that into state "failed".
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            // Example: websiteName "site" and jsResourcePath "/js" give "site/js", and the script
            // file names are appended to that with a leading slash.
            String jsResourceHttp = websiteName + jsResourcePath;
            String fileName = clazzName + ".html";
            String htmlPath = path + File.separator + fileName;
            String pngPath = path + File.separator + clazzName+".png";
            File pngFile=new File(pngPath);
            // The PNG is cached as Bar.png under path. When it exists, no HTML is written and no
            // rendering runs, so an old image is reused until that file is removed.
            if(pngFile.exists()){
                String base64Code= FileToBase64.encodeBase64File(pngPath);
                results.put("state","success");
                results.put("imageCode",base64Code);
                results.put("option",option);
            }else{
                File htmlFile=new File(htmlPath);
                // The file is created empty and then overwritten by the writer below. It is
                // deleted after the export whatever the result, while the PNG is kept so later
                // calls take the cached branch.
                htmlFile.createNewFile();
                StringBuffer sb = new StringBuffer();
                sb.append("<!DOCTYPE html>");
                sb.append("<html lang='zh-cmn-Hans'>");
                sb.append("<head>"); sb.append(" <meta charset='UTF-8'>");
                sb.append("        <meta http-equiv='pragma' content='no-cache'>");
                sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
                sb.append("        <meta http-equiv='expires' content='0'>");
                sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
                sb.append("        <meta name='format-detection' content='telephone=no'>");
                sb.append("        <meta name='format-detection' content='email=no'>");
                sb.append("        <meta name='format-detection' content='adress=no'>");
                // Both script tags point under the same resource base, so the jQuery and ECharts
                // files must be served there for the page to draw anything.
                sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
                sb.append("<script src='" + jsResourceHttp + "/echarts-5.4.2.min.js'></script>");
                sb.append("</head>");
                sb.append("<body style='margin:0px;padding:0px;'>");
                // The div gets exactly the requested pixel size, matching the width and height
                // later passed to the engine as the capture area.
                sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
                sb.append("</body>");sb.append("<script type='text/javascript'>");
                sb.append("var myChart = echarts.init(document.getElementById('main'));");
                sb.append("var option = ");
                // The default option is a JavaScript object literal with unquoted keys and single
                // quotes, not strict JSON, so it is pasted in as text rather than re-serialized.
                sb.append(option+";");
                sb.append("myChart.setOption(option);");
                sb.append("</script>");
                sb.append("</html>");
                // Try-with-resources closes the stream before the engine is called, so the whole
                // page is on disk when it is rendered.
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }
                // Separators are normalized for the engine: backslashes become forward slashes,
                // then doubled slashes collapse. Example: "C:\tmp\" plus a separator plus
                // "Bar.html" becomes "C:/tmp//Bar.html" and then "C:/tmp/Bar.html".
                htmlPath=htmlPath.replaceAll("\\\\","/");
                pngPath=pngPath.replaceAll("\\\\","/");
                htmlPath=htmlPath.replaceAll("//","/");
                pngPath=pngPath.replaceAll("//","/");
                // The capture starts at 0,0 and covers width by height pixels of the page, writing
                // to pngPath.
                int result=engine.Er_ExportPluginImage(htmlPath,0,0,width,height,pngPath);
                // Only a zero result leads to reading the PNG. Any other value gives "failed"
                // without an imageCode.
                if(result==0){
                    String base64Code= FileToBase64.encodeBase64File(pngPath);
                    results.put("state","success");
                    results.put("imageCode",base64Code);
                    results.put("option",option);
                }else{
                    results.put("state","failed");
                }
                if(htmlFile.exists()){
                    htmlFile.delete();
                }
            }
        }catch (Exception e){
            // Any exception from parsing, writing, rendering or encoding leaves state "failed" and
            // prints the stack trace.
            results.put("state","failed");
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Rebuilds an editor-facing option from a stored ECharts option plus realData, but only when
     * the cached Bar.png already exists under tempPath; otherwise state is "failed" and no option
     * is returned. Chart details are flattened into the keys the generatePlugin methods read.
     * categoryData, seriesData, valueData, labelFormatter, barWidth, showAve and showMM come from
     * realData, while labelShow, labelColor and labelSize are lifted from the first series label.
     * imageCode carries the cached PNG.
     */
    public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption){
        Map<String, String> results = new HashMap<>();
        try{
            JSONObject defaultJSON = JSONObject.parseObject(option);
            JSONObject currentJSON = JSONObject.parseObject(option);
            JSONObject platformJSON = JSONObject.parseObject(platformOption);
            String clazzName = getClassName();
            String pngPath = tempPath + File.separator + clazzName+".png";
            File pngFile=new File(pngPath);
            // This method never renders. It depends on an earlier getPluginDefaultImage call
            // having written Bar.png into the same directory.
            if(pngFile.exists()) {
                String base64Code= FileToBase64.encodeBase64File(pngPath);
                results.put("state","success");
                results.put("imageCode",base64Code);
                // A fresh parse of option is edited, so the caller's string is left as it was.
                JSONObject optionJSON=JSONObject.parseObject(option);
                JSONObject realDataJSON=JSONObject.parseObject(realData);
                // Each realData key is copied directly, so a key missing from realData is put with
                // a null value.
                optionJSON.put("categoryData",realDataJSON.get("categoryData"));
                optionJSON.put("seriesData",realDataJSON.get("seriesData"));
                optionJSON.put("valueData",realDataJSON.get("valueData"));
                optionJSON.put("labelFormatter",realDataJSON.get("labelFormatter"));
                optionJSON.put("barWidth",realDataJSON.get("barWidth"));
                optionJSON.put("showAve",realDataJSON.get("showAve"));
                optionJSON.put("showMM",realDataJSON.get("showMM"));

                // Axis and legend data are removed because categories and series now travel as the
                // flat strings copied above and are rebuilt later by the generatePlugin methods.
                // Only the first element is touched, and xAxis, yAxis and legend must be arrays
                // here or the resulting error ends in "failed".
                if(optionJSON.containsKey("xAxis")){
                    JSONArray xAxis=optionJSON.getJSONArray("xAxis");
                    JSONObject xAxisObject=xAxis.getJSONObject(0);
                    if(xAxisObject.containsKey("data")){
                        xAxisObject.remove("data");
                    }
                }
                if(optionJSON.containsKey("yAxis")){
                    JSONArray yAxis=optionJSON.getJSONArray("yAxis");
                    JSONObject yAxisObject=yAxis.getJSONObject(0);
                    if(yAxisObject.containsKey("data")){
                        yAxisObject.remove("data");
                    }
                }
                // Only the first series label is inspected, and the whole series array is then
                // dropped, since the rendering methods rebuild it from seriesData and valueData.
                // Example: series[0].label {show:true, color:"#333", fontSize:12} yields labelShow
                // true, labelColor "#333" and labelSize "12".
                if(optionJSON.containsKey("series")){
                    JSONArray seriesArray=optionJSON.getJSONArray("series");
                    if(seriesArray.size()>0){
                        JSONObject seriesObject=seriesArray.getJSONObject(0);
                        if(seriesObject.containsKey("label")){
                            JSONObject labelObject=seriesObject.getJSONObject("label");
                            if(labelObject.containsKey("show")){
                                boolean flag=labelObject.getBoolean("show");
                                optionJSON.put("labelShow",flag);
                            }
                            if(labelObject.containsKey("color")){
                                String labelColor=labelObject.getString("color");
                                optionJSON.put("labelColor",labelColor);
                            }
                            if(labelObject.containsKey("fontSize")){
                                // fontSize is read as a string. This matches the generatePlugin
                                // methods, which read labelSize with getString and put it back
                                // into the label unchanged.
                                String fontSize=labelObject.getString("fontSize");
                                optionJSON.put("labelSize",fontSize);
                            }
                        }
                    }
                    optionJSON.remove("series");
                }
                if(optionJSON.containsKey("legend")){
                    JSONArray legend=optionJSON.getJSONArray("legend");
                    JSONObject legendObject=legend.getJSONObject(0);
                    if(legendObject.containsKey("data")){
                        legendObject.remove("data");
                    }
                }
                // animation becomes true only when the stored option already had the key; an
                // option without it stays without it.
                if(optionJSON.containsKey("animation")){
                    optionJSON.remove("animation");
                    optionJSON.put("animation",true);
                }
                results.put("option",optionJSON.toString());
            }else{
                results.put("state","failed");
            }
        }catch (Exception e){
            // A parse or cast error gives state "failed" without printing a trace. In the cached
            // branch, imageCode may already be in the map when realData fails to parse, so callers
            // should check state first.
            results.put("state","failed");
        }
        return results;
    }

    /**
     * Builds the sample chart: two series over seven year categories, written as a JavaScript
     * object literal. getPluginDefaultImage embeds this text as script. getMixedOption parses it
     * with fastjson and casts xAxis to JSONObject and series to JSONArray, so xAxis must stay a
     * single object and series an array.
     */
    public static String generateDefaultOption(){
        StringBuffer sb=new StringBuffer();
        sb.append("{title:{text:'销量图',padding:0},");
        // With animation off, the chart is drawn in its final state at once, which suits the
        // screenshot taken of this option.
        sb.append("animation:false,");
        sb.append("initTimes:0,");
        sb.append("tooltip:{show:false},");
        sb.append("legend:{data:['苹果', '香蕉'],type:'scroll'},");
        sb.append("xAxis: {type: 'category', data: ['2011', '2012', '2013', '2014', '2015', '2016', '2017']},");
        sb.append("yAxis: {type: 'value'},");
        sb.append("series: [");
        // Each series holds one value per category: seven values here, matching the seven xAxis
        // entries.
        sb.append("{name:'苹果', data: [120, 200, 150, 80, 70, 110, 130],type: 'bar',label:{show:false}},");
        sb.append("{name:'香蕉', data:[130,210,160,90,80,120,140],type:'bar',label:{show:false}}");
        sb.append("]}");
        return sb.toString();
    }

    /***
     * 生成插件描述文件(dom、css、js、script)
     */
    public static int generatePluginHtml(String jsResourcePath,String option,int width,int height, String path,String reportInfo){
        // Writes the chart as a ".plugin" JSON file with four string fields. dom holds a full-size
        // div, css and js hold JSON arrays of resource URLs, and script initializes ECharts with
        // the rebuilt option and wires click behaviour from reportInfo. Returns 0 when the file is
        // written, or when valueData is empty and nothing is written, and 1 when writing fails.
        // Errors before the write are not caught and reach the caller.
        StringBuffer dom=new StringBuffer();
        JSONObject optionObject=JSONObject.parseObject(option);
        // The casts require these keys to hold strings, which is how getPluginMixedImage passes
        // them through from realData.
        String categoryData=(String)optionObject.get("categoryData");
        String seriesData=(String)optionObject.get("seriesData");
        String valueData=(String)optionObject.get("valueData");
        // String.replace swaps every ".html" occurrence, so "report.html" becomes "report.plugin";
        // a path without ".html" is used as is.
        path = path.replace(".html",".plugin");
        String labelFormatter=(String) optionObject.get("labelFormatter");
        // An empty valueData ends the method with 0 and no file. categoryData, seriesData and
        // valueData must all be present, since a null here or in the split calls below throws.
        if(valueData.equals("")) return 0;

        // defCode is itself a JSON string. Its series array supplies the per-series base settings
        // merged in the loop below, and a null or missing defCode leaves defObject null.
        String defString=optionObject.getString("defCode");
        JSONObject defObject= JSONObject.parseObject(defString);
        // Only the value "stack" changes the output; any other chartType, or none, gives
        // side-by-side bars.
        String type=(String) optionObject.get("chartType");
        String labelShow=optionObject.getString("labelShow");
        String labelColor=optionObject.getString("labelColor");
        String labelSize=optionObject.getString("labelSize");

        String showAve=optionObject.getString("showAve");
        String showMM=optionObject.getString("showMM");

        // Categories are split on commas and de-duplicated in first-seen order: "2011,2012,2011"
        // gives [2011, 2012]. The de-duplicated count is what the value indexing below uses, so
        // repeated labels change how valueData is read.
        List<String> categoryList=new ArrayList<>();
        String[] categoryStrs=categoryData.split(",");
        for(int i=0;i<categoryStrs.length;i++){
            if(!categoryList.contains(categoryStrs[i])){
                categoryList.add(categoryStrs[i]);
            }
        }
        String[] categoryDatas=new String[categoryList.size()];
        for(int i=0;i<categoryDatas.length;i++){
            categoryDatas[i]=categoryList.get(i);
        }

        // Series names get the same order-preserving de-duplication, and their count becomes the
        // stride of the value indexing.
        List<String> seriesList=new ArrayList<>();
        String[] seriesStrs=seriesData.split(",");
        for(int i=0;i<seriesStrs.length;i++){
            if(!seriesList.contains(seriesStrs[i])){
                seriesList.add(seriesStrs[i]);
            }
        }
        String[] seriesDatas=new String[seriesList.size()];
        for(int i=0;i<seriesDatas.length;i++){
            seriesDatas[i]=seriesList.get(i);
        }

        JSONArray categoryArray=new JSONArray();
        for(int i=0;i<categoryDatas.length;i++){
            categoryArray.add(categoryDatas[i]);
        }
        // xAxis must be an array. Its first entry's data is replaced by the de-duplicated
        // categories, overwriting whatever was there.
        JSONArray xAxisArray=optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject=xAxisArray.getJSONObject(0);
        xAxisObject.put("data",categoryArray);

        // valueData is a flat list laid out category by category, each category holding one value
        // per series in seriesData order.
        String[] valueDatas=valueData.split(",");
        JSONArray seriesArray=new JSONArray();
        JSONArray seriesDefArray=new JSONArray();
        // When defCode has no series key, seriesDefArray becomes null, which the check in the loop
        // allows for.
        if(defObject!=null){
            seriesDefArray=defObject.getJSONArray("series");
        }
        for(int i=0;i<seriesDatas.length;i++){
            JSONObject seriesObject=new JSONObject();
            // The i-th defCode series is copied key by key as the base for series i. Series beyond
            // the length of that array start empty.
            if(seriesDefArray!=null&&!seriesDefArray.isEmpty()){
                if(i<seriesDefArray.size()){
                    JSONObject seriesDefObj=seriesDefArray.getJSONObject(i);
                    if(seriesDefObj!=null){
                        Iterator<String> iterator=seriesDefObj.keySet().iterator();
                        while (iterator.hasNext()){
                            String key=iterator.next();
                            seriesObject.put(key,seriesDefObj.get(key));
                        }
                    }
                }
            }
            // type and name are set after the copy, so defCode can never change the chart type or
            // a series name.
            seriesObject.put("type","bar"); seriesObject.put("name",seriesDatas[i]);
            // When labelShow is "true", the label is rebuilt. show, formatter, color and fontSize
            // come from the flat settings, and every other key of the defCode label is carried
            // over. Otherwise any label copied from defCode stays untouched.
            if(labelShow!=null&&"true".equals(labelShow)){
                JSONObject labelObj=new JSONObject();
                labelObj.put("show",true); labelObj.put("formatter",labelFormatter);
                if(labelColor!=null){labelObj.put("color",labelColor);}
                if(labelSize!=null){labelObj.put("fontSize",labelSize);}

                JSONObject seriesObj=seriesObject.getJSONObject("label");
                if(seriesObj!=null){
                    Set<Map.Entry<String,Object>> set=seriesObj.entrySet();
                    Iterator<Map.Entry<String,Object>> iterator=set.iterator();
                    while (iterator.hasNext()){
                        Map.Entry<String,Object> entry=iterator.next();
                        String name=entry.getKey();
                        if(!name.equals("color")&&!name.equals("show")&&!name.equals("formatter")&&!name.equals("fontSize")){
                            labelObj.put(name,entry.getValue());
                        }
                    }
                }
                seriesObject.put("label",labelObj);
            }
            // All series get the same stack name, and ECharts stacks series that share a stack
            // value into one column per category.
            if(type!=null&&"stack".equals(type)){
                seriesObject.put("stack","总量");
            }
            // showMM "Y" adds max and min markPoint entries to every series. Any other value,
            // including null, adds none.
            if("Y".equals(showMM)){
                JSONObject markDataObj=new JSONObject();
                JSONArray markDataArray=new JSONArray();
                JSONObject maxObj=new JSONObject(); maxObj.put("type","max"); maxObj.put("name","最大值");
                markDataArray.add(maxObj); JSONObject minObj=new JSONObject();minObj.put("type","min");
                minObj.put("name","最小值");
                markDataArray.add(minObj); markDataObj.put("data",markDataArray);
                seriesObject.put("markPoint",markDataObj);
            }
            // showAve "Y" adds an average markLine to every series.
            if("Y".equals(showAve)){
                JSONObject markLineObj=new JSONObject();
                JSONArray markLineDataArray=new JSONArray();
                JSONObject aveObj=new JSONObject();
                aveObj.put("type","average"); aveObj.put("name","平均值");
                markLineDataArray.add(aveObj); markLineObj.put("data",markLineDataArray);
                seriesObject.put("markLine",markLineObj);
            }

            // The value for series i at category j is at index i + j * seriesCount. Example:
            // series A,B, categories 2011,2012, valueData "1,2,3,4": A takes indexes 0 and 2 (1
            // and 3), B takes 1 and 3 (2 and 4). valueData needs at least seriesCount *
            // categoryCount entries or this throws; values are added as strings.
            JSONArray seriesDataArray=new JSONArray();
            for(int j=0;j<categoryDatas.length;j++){
                seriesDataArray.add(valueDatas[i+(j*seriesDatas.length)]);
            }
            seriesObject.put("data",seriesDataArray);
            seriesArray.add(seriesObject);
        }
        // The rebuilt array replaces any series in the option. Top-level markPoint and markLine
        // are then dropped, so markers exist only on the per-series entries built above.
        optionObject.put("series",seriesArray);
        optionObject.remove("markPoint");
        optionObject.remove("markLine");
        // When backgroundColor is an object, its "__canvasGradient" key is removed before the
        // option is serialized into the script. A plain color string passes unchanged.
        Object baObject=optionObject.get("backgroundColor");
        if(baObject instanceof JSONObject){
            JSONObject backColorObj=optionObject.getJSONObject("backgroundColor");
            if(backColorObj!=null){
                if(backColorObj.containsKey("__canvasGradient")){
                    backColorObj.remove("__canvasGradient");
                }
            }
        }

        StringBuffer cssBuffer=new StringBuffer();
        StringBuffer domBuffer=new StringBuffer();
        StringBuffer jsBuffer=new StringBuffer();
        StringBuffer scriptBuffer=new StringBuffer();

        // js lists jQuery and ECharts, and css lists animate.css, each stored as the text of a
        // JSON array rather than a single URL.
        JSONArray jsArray=new JSONArray();
        jsArray.add(jsResourcePath+"/jquery-1.11.3.min.js");
        jsArray.add(jsResourcePath+"/echarts-5.4.2.min.js");
        jsBuffer.append(jsArray.toString());

        JSONArray cssArray=new JSONArray();
        cssArray.add(jsResourcePath+"/animate.css");
        cssBuffer.append(cssArray.toString());


        // A random positive suffix keeps this chart's div id and script variables apart from other
        // charts on the same page. Negating a negative value keeps '-' out of the names, where it
        // would break the JavaScript identifiers.
        long time=new Random().nextLong();
        if (time<0){
            time=0-time;
        }

        // Unlike the HTML used for images, the div fills its container at 100% instead of using
        // fixed pixels.
        domBuffer.append("<div id='main_"+time+"' style='width:100%;height:100%;'></div>");
        scriptBuffer.append("var myChart_"+time+" = echarts.init(document.getElementById('main_"+time+"'));");
        scriptBuffer.append("var option_"+time+" = ");
        scriptBuffer.append(optionObject.toString()+";");
        scriptBuffer.append("myChart_"+time+".setOption(option_"+time+");");

        // reportInfo must be JSON, and its hyperLink and repaintRegions fields are themselves JSON
        // strings. They select one of four click behaviours. With both, one handler opens the
        // hyperlink and refreshes regions. With only one, a handler does just that action. With
        // neither, no handler is attached.
        JSONObject reportInfoObj=JSONObject.parseObject(reportInfo);
        String hyperLink=reportInfoObj.getString("hyperLink");
        JSONArray hyperLinkArray=JSONArray.parseArray(hyperLink);
        String repaintRegions=reportInfoObj.getString("repaintRegions");
        JSONObject repaintRegionsObj=JSONObject.parseObject(repaintRegions);
        if(hyperLinkArray!=null&&!hyperLinkArray.isEmpty()&&repaintRegionsObj!=null){
           /***************添加超级链接**********************/
            scriptBuffer.append("var hyperLinkArray_"+time+" = [];");
            scriptBuffer.append("var obj_"+time+" = {};");
            scriptBuffer.append("var paramExpression_"+time+" ;");
            // Only the first hyperlink entry is used; further entries in the array are ignored.
            JSONObject hyperLinkObj=hyperLinkArray.getJSONObject(0);
            Set<String> keySet=hyperLinkObj.keySet();
            Iterator<String> iterator=keySet.iterator();
            while (iterator.hasNext()){
                String key=iterator.next();
                String value=hyperLinkObj.getString(key);
                // OpterationType and WindowStyle go through jsLiteral, so numeric values stay
                // numbers. Every other key becomes a quoted, escaped string, and the Params value
                // is also stored in paramExpression for the click handler.
                if("OpterationType".equals(key)||"WindowStyle".equals(key)){
                    scriptBuffer.append("obj_"+time+"['"+escapeJs(key)+"']="+jsLiteral(value)+";");
                }else{
                    scriptBuffer.append("obj_"+time+"['"+escapeJs(key)+"']='"+escapeJs(value)+"';");
                    if(key.equals("Params")){
                        scriptBuffer.append("paramExpression_"+time+" = '"+escapeJs(value)+"';");
                    }
                }
            }
            scriptBuffer.append("hyperLinkArray_"+time+".push(obj_"+time+");");
            // In the browser, the handler splits paramExpression on ';' and skips the last piece,
            // so Params is expected to end with ';'. CATEGORY, SERIES and VALUE become the clicked
            // bar's name, series name and value; CONTROLVALUE, XAXIS and YAXIS pairs are dropped;
            // other values pass through. Example: "id=CATEGORY;t=1;" clicked on the 2012 bar gives
            // "id=2012;t=1;".
            scriptBuffer.append("myChart_"+time+".on('click', function (params) {" +
                    "var changeParam='';" +
                    "var hyperParam = paramExpression_"+time+";" +
                    "var hyperParams = hyperParam.split(';'); " +
                    "for(var i=0;i<hyperParams.length-1;i++){" +
                    "var param = hyperParams[i];" +
                    "var paramStr = param.split('=');" +
                    "var key = paramStr[0];" +
                    "var value = paramStr[1];" +
                    "  if(value == 'CATEGORY'){" +
                    "     changeParam += (key + '=' + params.name + ';') " +
                    " }else if(value == 'SERIES'){" +
                    "     changeParam += (key + '=' + params.seriesName + ';') " +
                    " }else if(value == 'VALUE'){" +
                    "     changeParam += (key + '=' + params.value + ';') " +
                    " }else if(value == 'CONTROLVALUE'){ " +
                    " }  "+
                    " else if(value == 'XAXIS'){ " +
                    " }  "+
                    " else if(value == 'YAXIS'){ " +
                    " }  "+
                    " else{" +
                    " changeParam += (key + '=' + value + ';')" +
                    " }" +
                    "}" +
                    "hyperLinkArray_"+time+"[0].Params = changeParam;" +
                    "Link.Fn.hyperlink(hyperLinkArray_"+time+");");
           /********************添加区域刷新****************************/
            String param=repaintRegionsObj.getString("Params");
            // Region parameters are rewritten on the server. Each CATEGORY, SERIES or VALUE pair
            // becomes a fragment that closes and reopens a quoted JS string around params.name,
            // params.seriesName or params.value. Example: "id=CATEGORY;t='x'" becomes "id=' +
            // params.name + ';t=x;".
            StringBuffer echartSb=new StringBuffer();
            // Java's split drops trailing empty strings, so a final ';' is harmless. Every
            // remaining piece must contain '=', or paramStrs[1] throws.
            String[] kAv=param.split(";");
            for(int i=0;i<kAv.length;i++){
                String paramStr=kAv[i];
                String[] paramStrs=paramStr.split("=");
                String key=paramStrs[1];
                if("CATEGORY".equals(key)){
                   String echartParam= paramStrs[0]+"=' + params.name + ';";
                   echartSb.append(echartParam);
                }else if("SERIES".equals(key)){
                    String echartParam=paramStrs[0]+"=' + params.seriesName + ';";
                    echartSb.append(echartParam);
                }else if("VALUE".equals(key)){
                    String echartParam=paramStrs[0]+"=' + params.value + ';";
                    echartSb.append(echartParam);
                }else if("CONTROLVALUE".equals(key)){

                }else if("X-AXIS".equals(key)){

                }else if("Y-AXIS".equals(key)){

                }else{
                    // Other values lose every single quote, so they cannot end the JS string that
                    // carries them: "t='x'" becomes "t=x;".
                    String val=paramStrs[1].replaceAll("'","");
                    echartSb.append(paramStrs[0]+"="+val+";");
                }
            }
            // The rewritten Params goes back into repaintRegions, which is put back into
            // reportInfo so that its serialized text carries the new fragments.
            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params",echartSb.toString());
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions",repaintRegionsObj);
            // escapeRegionLink escapes the JSON for a single-quoted JS string but restores the
            // three params fragments, so at click time the clicked name, series name or value is
            // joined into the argument. The "});" that follows closes the handler opened at the
            // hyperlink step.
            scriptBuffer.append("Link.Fn.regionLink(this,1,'"+escapeRegionLink(reportInfoObj.getString("repaintRegions"))+"','sheet1');");
            scriptBuffer.append("});");
        }else if(repaintRegionsObj!=null){
            // This is the same parameter rewrite as the branch above, used for a handler whose
            // only action is the region refresh.
            String param=repaintRegionsObj.getString("Params");
            StringBuffer echartSb=new StringBuffer();
            String[] kAv=param.split(";");
            for(int i=0;i<kAv.length;i++){
                String paramStr=kAv[i];
                String[] paramStrs=paramStr.split("=");
                String key=paramStrs[1];
                if("CATEGORY".equals(key)){
                    String echartParam= paramStrs[0]+"=' + params.name + ';";
                    echartSb.append(echartParam);
                }else if("SERIES".equals(key)){
                    String echartParam=paramStrs[0]+"=' + params.seriesName + ';";
                    echartSb.append(echartParam);
                }else if("VALUE".equals(key)){
                    String echartParam=paramStrs[0]+"=' + params.value + ';";
                    echartSb.append(echartParam);
                }else if("CONTROLVALUE".equals(key)){

                }else if("X-AXIS".equals(key)){

                }else if("Y-AXIS".equals(key)){

                }else{
                    String val=paramStrs[1].replaceAll("'","");
                    echartSb.append(paramStrs[0]+"="+val+";");
                }
            }
            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params",echartSb.toString());
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions",repaintRegionsObj);
            // The handler, including its closing, is emitted in one piece because no hyperlink
            // code shares it.
            scriptBuffer.append("myChart_"+time+".on('click', function (params) {Link.Fn.regionLink(this,1,'"+escapeRegionLink(reportInfoObj.getString("repaintRegions"))+"','sheet1')});");
        }else if(hyperLinkArray!=null&&!hyperLinkArray.isEmpty()){
            /***************添加超级链接**********************/
            scriptBuffer.append("var hyperLinkArray_"+time+" = [];");
            scriptBuffer.append("var obj_"+time+" = {};");
            scriptBuffer.append("var paramExpression_"+time+" ;");
            // Builds the hyperlink object exactly as in the first branch, with numeric
            // OpterationType and WindowStyle kept unquoted.
            JSONObject hyperLinkObj=hyperLinkArray.getJSONObject(0);
            Set<String> keySet=hyperLinkObj.keySet();
            Iterator<String> iterator=keySet.iterator();
            while (iterator.hasNext()){
                String key=iterator.next();
                String value=hyperLinkObj.getString(key);
                if("OpterationType".equals(key)||"WindowStyle".equals(key)){
                    scriptBuffer.append("obj_"+time+"['"+escapeJs(key)+"']="+jsLiteral(value)+";");
                }else{
                    scriptBuffer.append("obj_"+time+"['"+escapeJs(key)+"']='"+escapeJs(value)+"';");
                    if(key.equals("Params")){
                        scriptBuffer.append("paramExpression_"+time+" = '"+escapeJs(value)+"';");
                    }
                }
            }
            scriptBuffer.append("hyperLinkArray_"+time+".push(obj_"+time+");");
            // The handler body matches the first branch's hyperlink part, but here the handler is
            // closed right after the hyperlink call, since no region refresh follows.
            scriptBuffer.append("myChart_"+time+".on('click', function (params) {" +
                    "var changeParam='';" +
                    "var hyperParam = paramExpression_"+time+";" +
                    "var hyperParams = hyperParam.split(';'); " +
                    "for(var i=0;i<hyperParams.length-1;i++){" +
                    "var param = hyperParams[i];" +
                    "var paramStr = param.split('=');" +
                    "var key = paramStr[0];" +
                    "var value = paramStr[1];" +
                    "  if(value == 'CATEGORY'){" +
                    "     changeParam += (key + '=' + params.name + ';') " +
                    " }else if(value == 'SERIES'){" +
                    "     changeParam += (key + '=' + params.seriesName + ';') " +
                    " }else if(value == 'VALUE'){" +
                    "     changeParam += (key + '=' + params.value + ';') " +
                    " }else if(value == 'CONTROLVALUE'){ " +
                    " }  "+
                    " else if(value == 'XAXIS'){ " +
                    " }  "+
                    " else if(value == 'YAXIS'){ " +
                    " }  "+
                    " else{" +
                    " changeParam += (key + '=' + value + ';')" +
                    " }" +
                    "}" +
                    "hyperLinkArray_"+time+"[0].Params = changeParam;" +
                    "Link.Fn.hyperlink(hyperLinkArray_"+time+",value);" +
                    "});");
        }

        // The four strings are written as one JSON object. An existing file is overwritten in
        // full, and an I/O error prints a trace and returns 1.
        JSONObject pluginInfo=new JSONObject();
        pluginInfo.put("dom",domBuffer.toString());pluginInfo.put("css",cssBuffer.toString());
        pluginInfo.put("js",jsBuffer.toString());pluginInfo.put("script",scriptBuffer.toString());
        File file=new File(path);
        try {
            if(!file.exists()){
                file.createNewFile();
            }

            try (Writer fileWriter=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
                fileWriter.write(pluginInfo.toString());
                fileWriter.flush();
            }
            return 0;
        }catch (Exception ex){
            ex.printStackTrace();
            return 1;
        }
    }

    /**
     * 生成画图的option数据
     */
    public static int generatePluginData(String jsResourcePath,String option,int width,int height, String path,String reportInfo){
        StringBuffer dom=new StringBuffer();
        // Runs the same option rebuild as generatePluginHtml and writes the resulting option JSON
        // to path, with no HTML or script and no change to the file name. Returns 0 on success or
        // on an empty valueData, and 1 on a write error.
        JSONObject optionObject=JSONObject.parseObject(option);
        String categoryData=(String)optionObject.get("categoryData");
        String seriesData=(String)optionObject.get("seriesData");
        String valueData=(String)optionObject.get("valueData");
        String labelFormatter=(String) optionObject.get("labelFormatter");
        // As in the other generators, an empty valueData writes nothing yet still reports 0.
        if(valueData.equals("")) return 0;

        String defString=optionObject.getString("defCode");
        JSONObject defObject= JSONObject.parseObject(defString);
        String type=(String) optionObject.get("chartType");
        String labelShow=optionObject.getString("labelShow");
        String labelColor=optionObject.getString("labelColor");
        String labelSize=optionObject.getString("labelSize");

        String showAve=optionObject.getString("showAve");
        String showMM=optionObject.getString("showMM");

        // Same order-preserving category de-duplication as in generatePluginHtml; its count sets
        // how many values each series takes.
        List<String> categoryList=new ArrayList<>();
        String[] categoryStrs=categoryData.split(",");
        for(int i=0;i<categoryStrs.length;i++){
            if(!categoryList.contains(categoryStrs[i])){
                categoryList.add(categoryStrs[i]);
            }
        }
        String[] categoryDatas=new String[categoryList.size()];
        for(int i=0;i<categoryDatas.length;i++){
            categoryDatas[i]=categoryList.get(i);
        }

        List<String> seriesList=new ArrayList<>();
        String[] seriesStrs=seriesData.split(",");
        for(int i=0;i<seriesStrs.length;i++){
            if(!seriesList.contains(seriesStrs[i])){
                seriesList.add(seriesStrs[i]);
            }
        }
        String[] seriesDatas=new String[seriesList.size()];
        for(int i=0;i<seriesDatas.length;i++){
            seriesDatas[i]=seriesList.get(i);
        }

        JSONArray categoryArray=new JSONArray();
        for(int i=0;i<categoryDatas.length;i++){
            categoryArray.add(categoryDatas[i]);
        }
        JSONArray xAxisArray=optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject=xAxisArray.getJSONObject(0);
        // The first xAxis entry's data is overwritten with the de-duplicated categories.
        xAxisObject.put("data",categoryArray);

        String[] valueDatas=valueData.split(",");
        JSONArray seriesArray=new JSONArray();
        JSONArray seriesDefArray=new JSONArray();
        if(defObject!=null){
            seriesDefArray=defObject.getJSONArray("series");
        }
        for(int i=0;i<seriesDatas.length;i++){
            JSONObject seriesObject=new JSONObject();
            if(seriesDefArray!=null&&!seriesDefArray.isEmpty()){
                if(i<seriesDefArray.size()){
                    JSONObject seriesDefObj=seriesDefArray.getJSONObject(i);
                    if(seriesDefObj!=null){
                        Iterator<String> iterator=seriesDefObj.keySet().iterator();
                        while (iterator.hasNext()){
                            String key=iterator.next();
                            seriesObject.put(key,seriesDefObj.get(key));
                        }
                    }
                }
            }
            seriesObject.put("type","bar"); seriesObject.put("name",seriesDatas[i]);
            if(labelShow!=null&&"true".equals(labelShow)){
                JSONObject labelObj=new JSONObject();
                labelObj.put("show",true); labelObj.put("formatter",labelFormatter);
                if(labelColor!=null){labelObj.put("color",labelColor);}
                if(labelSize!=null){labelObj.put("fontSize",labelSize);}

                JSONObject seriesObj=seriesObject.getJSONObject("label");
                if(seriesObj!=null){
                    Set<Map.Entry<String,Object>> set=seriesObj.entrySet();
                    Iterator<Map.Entry<String,Object>> iterator=set.iterator();
                    while (iterator.hasNext()){
                        Map.Entry<String,Object> entry=iterator.next();
                        String name=entry.getKey();
                        if(!name.equals("color")&&!name.equals("show")&&!name.equals("formatter")&&!name.equals("fontSize")){
                            labelObj.put(name,entry.getValue());
                        }
                    }
                }
                // The rebuilt label replaces the defCode label, keeping only its keys other than
                // the four flat settings.
                seriesObject.put("label",labelObj);
            }
            if(type!=null&&"stack".equals(type)){
                seriesObject.put("stack","总量");
            }
            if("Y".equals(showMM)){
                JSONObject markDataObj=new JSONObject();
                JSONArray markDataArray=new JSONArray();
                JSONObject maxObj=new JSONObject(); maxObj.put("type","max"); maxObj.put("name","最大值");
                markDataArray.add(maxObj); JSONObject minObj=new JSONObject();minObj.put("type","min");
                minObj.put("name","最小值");
                markDataArray.add(minObj); markDataObj.put("data",markDataArray);
                seriesObject.put("markPoint",markDataObj);
            }
            if("Y".equals(showAve)){
                JSONObject markLineObj=new JSONObject();
                JSONArray markLineDataArray=new JSONArray();
                JSONObject aveObj=new JSONObject();
                aveObj.put("type","average"); aveObj.put("name","平均值");
                markLineDataArray.add(aveObj); markLineObj.put("data",markLineDataArray);
                seriesObject.put("markLine",markLineObj);
            }

            JSONArray seriesDataArray=new JSONArray();
            for(int j=0;j<categoryDatas.length;j++){
                // Same category-major indexing: with 3 series, series 1 at category 2 reads
                // valueDatas[1 + 2 * 3], which is valueDatas[7].
                seriesDataArray.add(valueDatas[i+(j*seriesDatas.length)]);
            }
            seriesObject.put("data",seriesDataArray);
            seriesArray.add(seriesObject);
        }
        // The flat input keys, such as categoryData and valueData, are never removed, so they
        // remain in the written option next to the rebuilt series.
        optionObject.put("series",seriesArray);
        optionObject.remove("markPoint");
        optionObject.remove("markLine");
        Object baObject=optionObject.get("backgroundColor");
        if(baObject instanceof JSONObject){
            JSONObject backColorObj=optionObject.getJSONObject("backgroundColor");
            if(backColorObj!=null){
                if(backColorObj.containsKey("__canvasGradient")){
                    backColorObj.remove("__canvasGradient");
                }
            }
        }

        // path is used verbatim, and an existing file is overwritten.
        File file=new File(path);
        try {
            if(!file.exists()){
                file.createNewFile();
            }

            try (Writer fileWriter=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
                fileWriter.write(optionObject.toString());
                fileWriter.flush();
            }
            return 0;
        }catch (Exception ex){
            ex.printStackTrace();
            return 1;
        }
    }

    /***
     * 生成图表图片并返回Base64编码
     */
    public static String generatePluginPng(String jsResourcePath,String option,int width,int height, String tempPath,int x,int y,String pathId){
        // Renders the rebuilt option to a PNG and returns its Base64 text. It returns "error" when
        // valueData is empty, the engine returns non-zero, or writing or encoding throws. Files go
        // under an export/pathId directory and are named by a random UUID, so parallel exports do
        // not overwrite each other. Both the HTML and the PNG are deleted before returning.
        String resultStr=null;
        StringBuffer sb=new StringBuffer();
        JSONObject optionObject=JSONObject.parseObject(option);
        String categoryData=(String)optionObject.get("categoryData");
        String seriesData=(String)optionObject.get("seriesData");
        String valueData=(String)optionObject.get("valueData");
        String labelFormatter=(String) optionObject.get("labelFormatter");

        // "error" is a sentinel string, so callers must compare against it before treating the
        // result as Base64.
        if(valueData.equals("")) return "error";

        String defString=optionObject.getString("defCode");
        JSONObject defObject= JSONObject.parseObject(defString);
        String type=(String) optionObject.get("chartType");
        String labelShow=optionObject.getString("labelShow");
        String labelColor=optionObject.getString("labelColor");
        String labelSize=optionObject.getString("labelSize");

        String showAve=optionObject.getString("showAve");
        String showMM=optionObject.getString("showMM");

        List<String> categoryList=new ArrayList<>();
        String[] categoryStrs=categoryData.split(",");
        for(int i=0;i<categoryStrs.length;i++){
            if(!categoryList.contains(categoryStrs[i])){
                categoryList.add(categoryStrs[i]);
            }
        }
        String[] categoryDatas=new String[categoryList.size()];
        for(int i=0;i<categoryDatas.length;i++){
            categoryDatas[i]=categoryList.get(i);
        }

        List<String> seriesList=new ArrayList<>();
        String[] seriesStrs=seriesData.split(",");
        for(int i=0;i<seriesStrs.length;i++){
            if(!seriesList.contains(seriesStrs[i])){
                seriesList.add(seriesStrs[i]);
            }
        }
        String[] seriesDatas=new String[seriesList.size()];
        for(int i=0;i<seriesDatas.length;i++){
            seriesDatas[i]=seriesList.get(i);
        }

        JSONArray categoryArray=new JSONArray();
        for(int i=0;i<categoryDatas.length;i++){
            categoryArray.add(categoryDatas[i]);
        }
        JSONArray xAxisArray=optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject=xAxisArray.getJSONObject(0);
        xAxisObject.put("data",categoryArray);

        String[] valueDatas=valueData.split(",");
        JSONArray seriesArray=new JSONArray();
        JSONArray seriesDefArray=new JSONArray();
        if(defObject!=null){
            seriesDefArray=defObject.getJSONArray("series");
        }
        for(int i=0;i<seriesDatas.length;i++){
            JSONObject seriesObject=new JSONObject();
            if(seriesDefArray!=null&&!seriesDefArray.isEmpty()){
                if(i<seriesDefArray.size()){
                    JSONObject seriesDefObj=seriesDefArray.getJSONObject(i);
                    if(seriesDefObj!=null){
                        Iterator<String> iterator=seriesDefObj.keySet().iterator();
                        while (iterator.hasNext()){
                            String key=iterator.next();
                            seriesObject.put(key,seriesDefObj.get(key));
                        }
                    }
                }
            }
            seriesObject.put("type","bar"); seriesObject.put("name",seriesDatas[i]);
            if(labelShow!=null&&"true".equals(labelShow)){
                JSONObject labelObj=new JSONObject();
                labelObj.put("show",true); labelObj.put("formatter",labelFormatter);
                if(labelColor!=null){labelObj.put("color",labelColor);}
                if(labelSize!=null){labelObj.put("fontSize",labelSize);}

                JSONObject seriesObj=seriesObject.getJSONObject("label");
                if(seriesObj!=null){
                    Set<Map.Entry<String,Object>> set=seriesObj.entrySet();
                    Iterator<Map.Entry<String,Object>> iterator=set.iterator();
                    while (iterator.hasNext()){
                        Map.Entry<String,Object> entry=iterator.next();
                        String name=entry.getKey();
                        if(!name.equals("color")&&!name.equals("show")&&!name.equals("formatter")&&!name.equals("fontSize")){
                            labelObj.put(name,entry.getValue());
                        }
                    }
                }
                seriesObject.put("label",labelObj);
            }
            if(type!=null&&"stack".equals(type)){
                seriesObject.put("stack","总量");
            }
            if("Y".equals(showMM)){
                JSONObject markDataObj=new JSONObject();
                JSONArray markDataArray=new JSONArray();
                JSONObject maxObj=new JSONObject(); maxObj.put("type","max"); maxObj.put("name","最大值");
                markDataArray.add(maxObj); JSONObject minObj=new JSONObject();minObj.put("type","min");
                minObj.put("name","最小值");
                markDataArray.add(minObj); markDataObj.put("data",markDataArray);
                seriesObject.put("markPoint",markDataObj);
            }
            if("Y".equals(showAve)){
                JSONObject markLineObj=new JSONObject();
                JSONArray markLineDataArray=new JSONArray();
                JSONObject aveObj=new JSONObject();
                aveObj.put("type","average"); aveObj.put("name","平均值");
                markLineDataArray.add(aveObj); markLineObj.put("data",markLineDataArray);
                seriesObject.put("markLine",markLineObj);
            }

            JSONArray seriesDataArray=new JSONArray();
            for(int j=0;j<categoryDatas.length;j++){
                seriesDataArray.add(valueDatas[i+(j*seriesDatas.length)]);
            }
            seriesObject.put("data",seriesDataArray);
            seriesArray.add(seriesObject);
        }
        optionObject.put("series",seriesArray);
        // animation is forced off so the capture shows finished bars rather than a frame of the
        // growing animation.
        optionObject.put("animation",false);
        Object baObject=optionObject.get("backgroundColor");
        if(baObject instanceof JSONObject){
            JSONObject backColorObj=optionObject.getJSONObject("backgroundColor");
            if(backColorObj!=null){
                if(backColorObj.containsKey("__canvasGradient")){
                    backColorObj.remove("__canvasGradient");
                }
            }
        }


        sb.append("<!DOCTYPE html>");
        sb.append("<html lang='zh-cmn-Hans'>");
        sb.append("<head>");sb.append(" <meta charset='UTF-8'>");
        sb.append("        <meta http-equiv='pragma' content='no-cache'>");
        sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
        sb.append("        <meta http-equiv='expires' content='0'>");
        sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
        sb.append("        <meta name='format-detection' content='telephone=no'>");
        sb.append("        <meta name='format-detection' content='email=no'>");sb.append("        <meta name='format-detection' content='adress=no'>");
        sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='" + jsResourcePath + "/echarts-5.4.2.min.js'></script>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        // The fixed pixel size matches the capture area passed to the engine below.
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>\n");
        // refresh(option) lets the hosting page redraw the chart with another option later.
        sb.append("function refresh(option){");sb.append("  console.log(option);var myChart = echarts.init(document.getElementById('main'));");
        sb.append("  myChart.setOption(option);");
        // When the document is ready, the div takes the frame element's "ow" and "oh" attributes
        // if set, or else the frame's own width and height, before the chart is initialized.
        sb.append("}\n");sb.append("$(document).ready(function(){"); sb.append("$('#main').css('width',$(window.frameElement).attr('ow')==undefined?$(window.frameElement).width():$(window.frameElement).attr('ow'));");
        sb.append("$('#main').css('height',$(window.frameElement).attr('oh')==undefined?$(window.frameElement).height():$(window.frameElement).attr('oh'));");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        sb.append("var option = ");
        sb.append(optionObject.toString()+";");
        sb.append("myChart.setOption(option);");
        // The resize listener keeps the chart fitted when the window size changes.
        sb.append("window.addEventListener('resize',function(){");sb.append("    myChart.resize();");sb.append("});");sb.append("})");
        sb.append("</script>");
        sb.append("</html>");

        // Walks three levels up from tempPath. Example: "/app/WEB-INF/classes/temp" yields "/app",
        // and files go to "/app/export/<pathId>". These lines sit outside the try, so a tempPath
        // with fewer ancestors throws to the caller instead of returning "error".
        File classPath=new File(tempPath).getParentFile();
        File webInf=classPath.getParentFile();
        File efrs=webInf.getParentFile();
        String efrsPath=efrs.getAbsolutePath();
        String exportPath=efrsPath+ File.separator+"export";
        String exportIdPath=exportPath+File.separator+pathId;
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath+ File.separator + uuid.toString()+".png";
        try {
            File htmlFile=new File(htmlPath);
            // createNewFile needs the export/pathId directory to exist already; if it is missing,
            // the IOException is caught and "error" is returned.
            htmlFile.createNewFile();
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }
            htmlPath=htmlPath.replaceAll("\\\\","/");
            pngPath=pngPath.replaceAll("\\\\","/"); htmlPath=htmlPath.replaceAll("//","/");
            // x and y are passed as the capture origin here, while getPluginDefaultImage always
            // uses 0,0.
            pngPath=pngPath.replaceAll("//","/"); int result=engine.Er_ExportPluginImage(htmlPath,x,y,width,height,pngPath);
            if(result==0){
                String base64Code= FileToBase64.encodeBase64File(pngPath);
                resultStr = base64Code;
            }else{
                resultStr = "error";
            }
            // The PNG is read before this cleanup, so nothing stays on disk after a completed run.
            if(htmlFile.exists()){
                htmlFile.delete();
            }
            File pngFile=new File(pngPath);
            if(pngFile.exists()){
                pngFile.delete();
            }
        }catch (Exception ex){
            // Any exception after the paths are built returns "error" without a trace.
            resultStr = "error";
        }
        return resultStr;
    }

    /**
     * Returns the fixed display name of this chart plugin.
     */
    public static String getPluginName(){
        return "柱状图";
    }

    /**
     * "Bar" is the base name of the cached Bar.html and Bar.png files used by
     * getPluginDefaultImage and getPluginMixedImage.
     */
    public static String getClassName(){
        return "Bar";
    }

    /**
     * Prints the default option text to standard output.
     */
    public static void main(String[] args) {
        System.out.println(generateDefaultOption());
    }

    /**
     * Numeric strings are emitted bare and everything else is quoted. Example: "1" or "-2.5" come
     * out as 1 and -2.5, "abc" as 'abc', and null as the word null; "1e3" and "+1" do not match
     * the pattern and are quoted.
     */
    private static String jsLiteral(String value){
        if(value==null||value.matches("-?\\d+(\\.\\d+)?")){
            return String.valueOf(value);
        }
        return "'"+escapeJs(value)+"'";
    }

    private static String escapeJs(String value){
        String s=String.valueOf(value);
        StringBuilder b=new StringBuilder(s.length()+16);
        for(int i=0;i<s.length();i++){
            char c=s.charAt(i);
            switch (c){
                case '\\': b.append("\\\\"); break;
                case '\'': b.append("\\'"); break;
                case '"': b.append("\\\""); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if(c<0x20||c=='<'||c=='>'||c=='&'||c=='\u2028'||c=='\u2029'){
                        b.append(String.format("\\u%04x",(int)c));
                    }else{
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }

    /**
     * Example: escapeJs turns "' + params.name + '" into "\' + params.name + \'", and this replace
     * restores the quotes so the expression ends and reopens the literal. Only these three exact
     * fragments are restored; any other quote stays escaped.
     */
    private static String escapeRegionLink(String value){
        return escapeJs(value)
                .replace("\\' + params.name + \\'","' + params.name + '")
                .replace("\\' + params.seriesName + \\'","' + params.seriesName + '")
                .replace("\\' + params.value + \\'","' + params.value + '");
    }

    /**
     * Prepares an option for preview with sample data. The first xAxis entry takes the seven
     * default categories, and series is replaced by the two default series. optionJson's xAxis
     * must be an array, while the default's xAxis is a single object, as generateDefaultOption
     * builds it.
     */
    public static String getMixedOption(String option){
        JSONObject optionJson=JSONObject.parseObject(option);
        JSONObject defaultJson=JSONObject.parseObject(generateDefaultOption());
        JSONArray xAxisArray=optionJson.getJSONArray("xAxis");
        JSONObject xAxisObj=xAxisArray.getJSONObject(0);
        JSONObject xAxisDefaultObj=(JSONObject) defaultJson.get("xAxis");
        xAxisObj.put("data",xAxisDefaultObj.get("data"));
        JSONArray seriesDefaultObj=(JSONArray) defaultJson.get("series");
        // When labelShow is present, every default series gets a label whose show equals it, so
        // the flat setting from getPluginMixedImage shows on the sample bars.
        if(optionJson.containsKey("labelShow")){
            boolean flag=optionJson.getBoolean("labelShow");
            for(int i=0;i<seriesDefaultObj.size();i++){
                JSONObject seriesObject=seriesDefaultObj.getJSONObject(i);
                JSONObject labelObject=new JSONObject();
                labelObject.put("show",flag);
                seriesObject.put("label",labelObject);
            }
        }
        optionJson.put("series",seriesDefaultObj);
        return optionJson.toString();
    }
}
