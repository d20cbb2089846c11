/*
 * Builds the horizontal bar chart plugin for a report engine, where category labels sit on the
 * yAxis and values run along a value-type xAxis. The preview path writes a throwaway HTML page
 * that loads jQuery and ECharts and asks the shared engine to screenshot it into a PNG, which is
 * returned as Base64 and kept as a cache beside the page. getPluginMixedImage turns a stored
 * option back into flat editor keys (categoryData, seriesData, valueData, labelShow, position,
 * labelColor, labelSize). generatePluginData, generatePluginHtml and generatePluginPng read those
 * same keys back, rebuild the yAxis categories and the series array in the same way, and then
 * differ only in what they write: plain option JSON, a dom/css/js/script bundle, or a rendered
 * PNG. The preview methods only report success when the PNG named after getClassName already
 * exists or was just rendered in the given directory.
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

public class HBar {

   /**
    * Single engine instance shared by both image-rendering methods; Er_ExportPluginImage is the
    * only call used, and a return of 0 is treated as success.
    */
   private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

   /**
    * Returns a map with state "success" or "failed"; on success it also holds imageCode (the PNG
    * as Base64) and option (the default option text), and on failure neither of those keys is
    * present.
    */
   public static Map<String, String> getPluginDefaultImage(int width , int height , String path , String flag , String platformOption){
      Map<String, String> results = new HashMap<String, String>();
      try{
         String option = HBar.generateDefaultOption();
         String clazzName = HBar.getClassName();
         
         // platformOption must be JSON text, and a parse or lookup failure lands in the catch
         // below as "failed". The two values are concatenated with no separator added, so
         // websiteName must already end where jsResourcePath begins.
         JSONObject json = JSONObject.parseObject(platformOption);
         String websiteName = json.getString("websiteName");
         String jsResourcePath = json.getString("jsResourcePath");
         String jsResourceHttp = websiteName + jsResourcePath;  //前端js css chart公共可访问路径,例如//localhost:80/efrs/plugin/js
         
         String fileName = clazzName + ".html";  
         String htmlPath = path+File.separator+fileName;
         String pngPath = path+File.separator+clazzName+".png";
         
         File pngFile = new File(pngPath);
         // An existing PNG is returned as-is and nothing is re-rendered, so the picture only
         // changes after that file is removed from the directory.
         if(pngFile.exists()) {
        	 String base64Code = FileToBase64.encodeBase64File(pngPath);
        	 results.put("state" , "success");
        	 results.put("imageCode" , base64Code);
        	 results.put("option", option);
        	 return results;
         }  
         
         //生成临时使用的html文件
         File htmlFile = new File(htmlPath);
         // createNewFile does nothing when the file already exists, but the FileOutputStream below
         // truncates it, so stale content is always replaced.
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
         sb.append("<script src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
         sb.append("<script src='"+jsResourceHttp+"/echarts-5.4.2.min.js'></script>");
         sb.append("</head>");
         sb.append("<body style='margin:0px;padding:0px;'>");
         // The chart div is sized in pixels to match the region (0, 0, width, height) that the
         // engine is asked to capture, so the screenshot contains exactly the chart.
         sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
         sb.append("</body>");
         sb.append("<script type='text/javascript'>");
         sb.append("var myChart = echarts.init(document.getElementById('main'));");
         sb.append("var option = ");
         // The default option is JavaScript object-literal text with unquoted keys and single
         // quotes, so it works here only because it is inserted as a script expression and not as
         // JSON.
         sb.append(option+";");
         sb.append("myChart.setOption(option);");
         sb.append("</script>");
         sb.append("</html>");
         
         try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
             writer.write(sb.toString());
             writer.flush();
         }
         
       //生成图片供管理端插件图标展示
         htmlPath = htmlPath.replaceAll("\\\\", "/");
         pngPath = pngPath.replaceAll("\\\\", "/");
         htmlPath = htmlPath.replaceAll("//","/");
         pngPath = pngPath.replaceAll("//","/");
         // The engine loads the HTML file, captures the width-by-height region starting at the
         // top-left corner, and writes it to pngPath; any non-zero result yields "failed".
         int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
         if(result == 0) {
       	  String base64Code = FileToBase64.encodeBase64File(pngPath);
            results.put("state" , "success");
       	    results.put("imageCode" , base64Code);
       	    results.put("option", option);
         }else {
       	  results.put("state" , "failed");
         }
       
        //使用临时的html文件后删除文件
         if(htmlFile.exists()) htmlFile.delete();
         
      }catch(Exception e){
         // Any exception, including bad platformOption JSON or an I/O failure, yields a map with
         // only state "failed".
         results.put("state" , "failed");
         e.printStackTrace();
      }
      return results;
   }
   
   /**
    * Converts a stored ECharts option back into the flat form the editor and the generate methods
    * use. The realData values are copied in, axis and legend data are removed, and the first
    * series' label settings are lifted to top-level keys. It only succeeds when the cached preview
    * PNG already exists in tempPath.
    */
   public static Map<String, String> getPluginMixedImage(String option , String realData , int width, int height,
         String tempPath, String platformOption) {
      Map<String, String> results = new HashMap<String, String>();
      try{
    	  // These parses act only as validation: malformed option or platformOption JSON throws
    	  // here and the catch reports "failed" before any file is touched.
    	  JSONObject.parseObject(option);
    	  JSONObject.parseObject(option);
    	  JSONObject.parseObject(platformOption);
         // The PNG name matches the one getPluginDefaultImage writes, so this method reports
         // "failed" until a default preview has been generated in the same directory.
         String pngPath = tempPath+File.separator+HBar.getClassName()+".png";
         File pngFile = new File(pngPath);
         if(pngFile.exists()) {
        	 String base64Code = FileToBase64.encodeBase64File(pngPath);
        	 results.put("state" , "success");
        	 results.put("imageCode" , base64Code);
        	 JSONObject optionJSON = JSONObject.parseObject(option);
        	 JSONObject realDataJSON = JSONObject.parseObject(realData);
        	 // Each of the seven keys is copied even when realData lacks it, in which case the
        	 // option gets a null entry for that key.
        	 optionJSON.put("categoryData",realDataJSON.get("categoryData"));
        	 optionJSON.put("seriesData",realDataJSON.get("seriesData"));
        	 optionJSON.put("valueData",realDataJSON.get("valueData"));
        	 optionJSON.put("showAve",realDataJSON.get("showAve"));
        	 optionJSON.put("showMM",realDataJSON.get("showMM"));
        	 optionJSON.put("labelFormatter",realDataJSON.get("labelFormatter"));
        	 optionJSON.put("barWidth",realDataJSON.get("barWidth"));
        	 
        	 // The axis must be a JSON array; only its first entry's data list is removed, because
        	 // the generate methods refill yAxis data from categoryData.
        	 if(optionJSON.containsKey("xAxis")) {
        		 JSONArray xAxis = optionJSON.getJSONArray("xAxis");
        		 JSONObject xAxisObject = xAxis.getJSONObject(0);
        		 if(xAxisObject.containsKey("data")) xAxisObject.remove("data");
        	 }
        	 if(optionJSON.containsKey("yAxis")) {
        		 JSONArray yAxis = optionJSON.getJSONArray("yAxis");
        		 JSONObject yAxisObject = yAxis.getJSONObject(0);
        		 if(yAxisObject.containsKey("data")) yAxisObject.remove("data");
        	 }
        	 // Label settings are read from the first series only and stored under labelShow,
        	 // position, labelColor and labelSize, which the generate methods read back. The
        	 // series array is then dropped entirely, because they rebuild it from seriesData and
        	 // valueData.
        	 if(optionJSON.containsKey("series")) {
        		 JSONArray seriesArray = optionJSON.getJSONArray("series");
        		 if(seriesArray.size()>0) {
        			 JSONObject seriesObject = seriesArray.getJSONObject(0);
        			 if(seriesObject.containsKey("label")) {
        				 JSONObject labelObject = seriesObject.getJSONObject("label");
        				 if(labelObject.containsKey("show")) {
        					 boolean flag = labelObject.getBoolean("show");
             				 optionJSON.put("labelShow", flag);
        				 }
        				 if(labelObject.containsKey("position")) {
        					 String position = labelObject.getString("position");
                			 optionJSON.put("position", position); 
        				 }
        				 if(labelObject.containsKey("color")) {
        					 String labelColor = labelObject.getString("color");
                			 optionJSON.put("labelColor", labelColor);
        				 }
        				 if(labelObject.containsKey("fontSize")) {
        					 // fontSize is read as a string even when it was stored as a number;
        					 // the generate methods put it back as that string.
        					 String fontSize = labelObject.getString("fontSize");
                			 optionJSON.put("labelSize", fontSize); 
        				 }
        			 }
        		 }
        		 optionJSON.remove("series");
        	 }
        	 if(optionJSON.containsKey("legend")) {
        		 JSONArray legend = optionJSON.getJSONArray("legend");
        		 JSONObject legendObject = legend.getJSONObject(0);
        		 if(legendObject.containsKey("data")) legendObject.remove("data");
        	 }
        	 // The default option sets animation to false; any animation value present is replaced
        	 // with true, and an option without the key is left without it.
        	 if(optionJSON.containsKey("animation")) {
        		 optionJSON.remove("animation");
        		 optionJSON.put("animation", true);
        	 }
        	 // The reshaped option is returned only on the success branch; a missing PNG yields
        	 // just state "failed".
        	 results.put("option", optionJSON.toString()); 
         }else {
        	 results.put("state" , "failed"); 
         }
         
      }catch(Exception e){
    	  results.put("state" , "failed"); 
      }
      return results;
   }
   
  
   /**
    * Produces the sample chart used for previews: seven year categories on the yAxis and two bar
    * series of seven values each. The text is an object literal with unquoted keys and single
    * quotes, not strict JSON; getMixedOption parses it with fastjson, whose default parser accepts
    * both forms. It also relies on yAxis being a single object and series an array.
    */
   public static String generateDefaultOption(){
	   StringBuffer sb = new StringBuffer();
	   
	   sb.append("{");
	   sb.append("    title: {");
	   sb.append("        text: '销量图'");
	   sb.append("    },");
	   sb.append("initTimes:0,");
	   // With animation off, ECharts draws the bars in their final state as soon as setOption
	   // runs, so the image the engine captures is complete.
	   sb.append("animation:false,");
	   sb.append("    tooltip: {");                                  //图形上的提示框组件
	   sb.append("        trigger: 'axis',");
	   sb.append("                axisPointer: {");
	   sb.append("            type: 'shadow'"); 
	   sb.append("        }");
	   sb.append("    },");
	   sb.append("    legend: {");                            //图例组件
	   sb.append("        data: ['苹果', '香蕉'],type:'scroll'");
	   sb.append("    },");
	   sb.append("    xAxis: {");                          //直角坐标系 grid 中的 x 轴
	   sb.append("        type: 'value'");
	   sb.append("    },");
	   sb.append("    yAxis: {");                         //直角坐标系 grid 中的 y 轴
	   sb.append("        type: 'category',");
	   sb.append("                data: ['2011', '2012', '2013', '2014', '2015', '2016', '2017']");
	   sb.append("    },");
	   sb.append("    series: [");                         //系列列表
	   sb.append("    {");
	   sb.append("        name: '苹果',");
	   sb.append("                type: 'bar',");
	   sb.append("            data: [120, 200, 150, 80, 70, 110, 130]");
	   sb.append("    },");
	   sb.append("    {");
	   sb.append("        name: '香蕉',");
	   sb.append("                type: 'bar',");
	   sb.append("            data: [130,210,160,90,80,120,140]");
	   sb.append("    }");
	   sb.append("    ]");
	   sb.append("}");
	  
	   return sb.toString();
   }
   
   /**
    * Rebuilds the final bar option from the flat keys and writes it as UTF-8 JSON to path,
    * returning 0 on success and 1 on any write failure. An empty valueData also returns 0 but
    * writes nothing, so callers cannot tell that case apart from success.
    */
   public static int generatePluginData(String jsResourcePath , String option , int width , int height , String path,String reportInfo){
	   StringBuffer sb = new StringBuffer();
	   
	   JSONObject optionObject = JSONObject.parseObject(option);
	   // These keys must hold strings. valueData is dereferenced before any try block, so when it
	   // is missing the exception propagates to the caller instead of producing a return code.
	   String categoryData = (String)optionObject.get("categoryData");
	   String seriesData = (String)optionObject.get("seriesData");
	   String valueData = (String)optionObject.get("valueData");
	   if(valueData.equals("")) return 0;
	   String labelFormatter = (String)optionObject.get("labelFormatter");
	   
	   // defCode is optional JSON text whose series entries supply per-series defaults; defObject
	   // may be null, which the check below handles.
	   String defString = optionObject.getString("defCode");
	   JSONObject defObject = JSONObject.parseObject(defString);
	   
	   
	   String type = (String)optionObject.get("chartType");
	   String labelShow = optionObject.getString("labelShow");
	   String position = optionObject.getString("position");
	   // position is removed from the top level so that it only appears inside each series label
	   // built below.
	   optionObject.remove("position");
	   String labelColor = optionObject.getString("labelColor");
	   String labelSize = optionObject.getString("labelSize");
	   String showAve = optionObject.getString("showAve");
	   String showMM = optionObject.getString("showMM");
	   
	   List<String> categoryList = new ArrayList<>();
	   //获取分类数据
	   String[] categoryStrs = categoryData.split(",");
	   //将分类数据进行去重
	   for(int i=0;i<categoryStrs.length;i++){
		   if(!categoryList.contains(categoryStrs[i])){
			   categoryList.add(categoryStrs[i]);
		   }
	   }
	   //得到分类的数组
	   String[] categoryDatas = new String[categoryList.size()];
	   for(int i=0;i<categoryDatas.length;i++){
		   categoryDatas[i] = categoryList.get(i);
	   }
	   
	   List<String> seriesList = new ArrayList<>();
	   //获取系列数据
	   String[] seriesStrs = seriesData.split(",");
	   //将系列数据进行去重
	   for(int i=0;i<seriesStrs.length;i++){
		   if(!seriesList.contains(seriesStrs[i])){
			   seriesList.add(seriesStrs[i]);
		   }
	   }
	   //得到系列的数组
	   String[] seriesDatas = new String[seriesList.size()];
	   for(int i=0;i<seriesDatas.length;i++){
		   seriesDatas[i] = seriesList.get(i);
	   }
	   
	   JSONArray categoryArray = new JSONArray();
	   for(int i=0;i<categoryDatas.length;i++){
		   categoryArray.add(categoryDatas[i]);
	   }
	   // yAxis must be an array whose first entry is an object; categories go on the yAxis because
	   // this chart's bars run horizontally along a value-type xAxis.
	   JSONArray yAxisArray = optionObject.getJSONArray("yAxis");
	   JSONObject yAxisObject = yAxisArray.getJSONObject(0);
	   yAxisObject.put("data",categoryArray);
	   
	   String[] valueDatas = valueData.split(",");
	   JSONArray seriesArray = new JSONArray();
	   JSONArray seriesDefArray = new JSONArray();
	   // seriesDefArray becomes null when defCode has no series key, which is why the condition
	   // below also checks for null.
	   if(defObject != null){
		   seriesDefArray = defObject.getJSONArray("series");
	   }
	   for(int i=0;i<seriesDatas.length;i++){
		   JSONObject seriesObject = new JSONObject();
		   //判断配置项series是否生效
		   if(seriesDefArray != null && !seriesDefArray.isEmpty() && i<seriesDefArray.size()){
			   JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
			   if(seriesDefObj != null){
				   Set<String> keySet = seriesDefObj.keySet();
				   Iterator<String> iterator = keySet.iterator();
				   while(iterator.hasNext()){
					   String key = iterator.next();
					   seriesObject.put(key, seriesDefObj.get(key));
				   }
			   }
		   }
		   //设置图标的类型
		   seriesObject.put("type", "bar");
		   seriesObject.put("name", seriesDatas[i]);
		   // labelShow comes from getString, so a boolean true stored by getPluginMixedImage reads
		   // as "true" and turns labels on; the formatter and position may be null.
		   if(labelShow!=null && "true".equals(labelShow)){
			   JSONObject labelObj = new JSONObject();
			   labelObj.put("show", true);
			   labelObj.put("position", position);
			   labelObj.put("formatter", labelFormatter);
			   if(labelColor != null){
				   labelObj.put("color", labelColor);   
			   }
			   if(labelSize != null){
				   labelObj.put("fontSize", labelSize);   
			   }
			   seriesObject.put("label", labelObj);
		   }
		   
		   // Only an exact "Y" adds the max and min marker points to every series; any other
		   // value, including null or "y", leaves them out.
		   if("Y".equals(showMM)){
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
		   
		   // Only an exact "Y" adds an average mark line to each series.
		   if("Y".equals(showAve)){
			   JSONObject markLineObj = new JSONObject();
			   JSONArray markLineDataArray = new JSONArray();
			   JSONObject aveObj = new JSONObject();
			   aveObj.put("type", "average");
			   aveObj.put("name", "平均值");
			   markLineDataArray.add(aveObj);
			   markLineObj.put("data", markLineDataArray);
			   seriesObject.put("markLine", markLineObj);
		   }
		   
		   // Giving every series the same stack name makes ECharts pile the bars of one category
		   // end to end instead of placing them side by side.
		   if(type != null && "stack".equals(type)){
			   seriesObject.put("stack", "总量");
		   }
		   
		   // valueData is laid out category by category, with all series for one category
		   // together. Example: series [Apple, Banana] and categories [2011, 2012] with values
		   // "120,130,200,210" give Banana (i=1) at 2012 (j=1) index 1+1*2=3, which is 210.
		   // valueData needs at least categories times series entries, or the lookup throws.
		   JSONArray seriesDataArray = new JSONArray();
		   for(int j=0;j<categoryDatas.length;j++){
			   seriesDataArray.add(valueDatas[i+j*seriesDatas.length]);
		   }
		   seriesObject.put("data", seriesDataArray);
		   
		   seriesArray.add(seriesObject);
	   }
	   // Any series array already in the option is replaced entirely by the rebuilt one.
	   optionObject.put("series", seriesArray);
	   
	   Object backgroundObject = optionObject.get("backgroundColor");
	   // Only a gradient object is cleaned; a plain string colour is left unchanged.
	   if(backgroundObject instanceof JSONObject){
		   //去除背景渐变对象中的__canvasGradient属性
		   JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
		   if(backColorObj != null && backColorObj.containsKey("__canvasGradient")){
			   backColorObj.remove("__canvasGradient");
		   }
	   }
	   
	   File file = new File(path);
	   try {
	     if(!file.exists()){
		    file.createNewFile();
	     }
	     // FileOutputStream truncates any existing file, so the output always holds only the new
	     // option; a missing parent directory throws and returns 1.
	     try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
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
    * Writes a JSON bundle for embedding the chart in a report page: dom holds the container div,
    * css and js hold JSON-array text of resource URLs, and script holds the init code plus any
    * click handlers. Every ".html" in path is replaced by ".plugin", for example "r1.html" becomes
    * "r1.plugin". The data shaping matches generatePluginData.
    */
   public static int generatePluginHtml(String jsResourcePath , String option , int width , int height , String path,String reportInfo){
	   path = path.replace(".html", ".plugin");
	   StringBuffer sb = new StringBuffer();
	   
	   JSONObject optionObject = JSONObject.parseObject(option);
	   String categoryData = (String)optionObject.get("categoryData");
	   String seriesData = (String)optionObject.get("seriesData");
	   String valueData = (String)optionObject.get("valueData");
	   if(valueData.equals("")) return 0;
	   String labelFormatter = (String)optionObject.get("labelFormatter");
	   
	   String defString = optionObject.getString("defCode");
	   JSONObject defObject = JSONObject.parseObject(defString);
	   
	   String type = (String)optionObject.get("chartType");
	   String labelShow = optionObject.getString("labelShow");
	   String position = optionObject.getString("position");
	   optionObject.remove("position");
	   String labelColor = optionObject.getString("labelColor");
	   String labelSize = optionObject.getString("labelSize");
	   String showAve = optionObject.getString("showAve");
	   String showMM = optionObject.getString("showMM");
	   
	   List<String> categoryList = new ArrayList<>();
	   //获取分类数据
	   String[] categoryStrs = categoryData.split(",");
	   //将分类数据进行去重
	   for(int i=0;i<categoryStrs.length;i++){
		   if(!categoryList.contains(categoryStrs[i])){
			   categoryList.add(categoryStrs[i]);
		   }
	   }
	   //得到分类的数组
	   String[] categoryDatas = new String[categoryList.size()];
	   for(int i=0;i<categoryDatas.length;i++){
		   categoryDatas[i] = categoryList.get(i);
	   }
	   
	   List<String> seriesList = new ArrayList<>();
	   //获取系列数据
	   String[] seriesStrs = seriesData.split(",");
	   //将系列数据进行去重
	   for(int i=0;i<seriesStrs.length;i++){
		   if(!seriesList.contains(seriesStrs[i])){
			   seriesList.add(seriesStrs[i]);
		   }
	   }
	   //得到系列的数组
	   String[] seriesDatas = new String[seriesList.size()];
	   for(int i=0;i<seriesDatas.length;i++){
		   seriesDatas[i] = seriesList.get(i);
	   }
	   
	   JSONArray categoryArray = new JSONArray();
	   for(int i=0;i<categoryDatas.length;i++){
		   categoryArray.add(categoryDatas[i]);
	   }
	   JSONArray yAxisArray = optionObject.getJSONArray("yAxis");
	   JSONObject yAxisObject = yAxisArray.getJSONObject(0);
	   yAxisObject.put("data",categoryArray);
	   
	   String[] valueDatas = valueData.split(",");
	   JSONArray seriesArray = new JSONArray();
	   JSONArray seriesDefArray = new JSONArray();
	   if(defObject != null){
		   seriesDefArray = defObject.getJSONArray("series");
	   }
	   for(int i=0;i<seriesDatas.length;i++){
		   JSONObject seriesObject = new JSONObject();
		   //判断配置项series是否生效
		   if(seriesDefArray != null && !seriesDefArray.isEmpty() && i<seriesDefArray.size()){
			   JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
			   if(seriesDefObj != null){
				   Set<String> keySet = seriesDefObj.keySet();
				   Iterator<String> iterator = keySet.iterator();
				   while(iterator.hasNext()){
					   String key = iterator.next();
					   seriesObject.put(key, seriesDefObj.get(key));
				   }
			   }
		   }
		   //设置图标的类型
		   seriesObject.put("type", "bar");
		   seriesObject.put("name", seriesDatas[i]);
		   if(labelShow!=null && "true".equals(labelShow)){
			   JSONObject labelObj = new JSONObject();
			   labelObj.put("show", true);
			   labelObj.put("position", position);
			   labelObj.put("formatter", labelFormatter);
			   if(labelColor != null){
				   labelObj.put("color", labelColor);   
			   }
			   if(labelSize != null){
				   labelObj.put("fontSize", labelSize);   
			   }
			   seriesObject.put("label", labelObj);
		   }
		   
		   if("Y".equals(showMM)){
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
		   
		   if("Y".equals(showAve)){
			   JSONObject markLineObj = new JSONObject();
			   JSONArray markLineDataArray = new JSONArray();
			   JSONObject aveObj = new JSONObject();
			   aveObj.put("type", "average");
			   aveObj.put("name", "平均值");
			   markLineDataArray.add(aveObj);
			   markLineObj.put("data", markLineDataArray);
			   seriesObject.put("markLine", markLineObj);
		   }
		   
		   if(type != null && "stack".equals(type)){
			   seriesObject.put("stack", "总量");
		   }
		   
		   JSONArray seriesDataArray = new JSONArray();
		   for(int j=0;j<categoryDatas.length;j++){
			   seriesDataArray.add(valueDatas[i+j*seriesDatas.length]);
		   }
		   seriesObject.put("data", seriesDataArray);
		   
		   seriesArray.add(seriesObject);
	   }
	   optionObject.put("series", seriesArray);
	   
	   // Top-level mark settings are removed because per-series markPoint and markLine objects
	   // were built above.
	   optionObject.remove("markPoint");
	   optionObject.remove("markLine");
	   
	   Object backgroundObject = optionObject.get("backgroundColor");
	   if(backgroundObject instanceof JSONObject){
		   //去除背景渐变对象中的__canvasGradient属性
		   JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
		   if(backColorObj != null && backColorObj.containsKey("__canvasGradient")){
			   backColorObj.remove("__canvasGradient");
		   }
	   }
	   
	  StringBuffer cssBuffer = new StringBuffer();
	  StringBuffer domBuffer = new StringBuffer();
	  StringBuffer jsBuffer = new StringBuffer();
	  StringBuffer scriptBuffer = new StringBuffer();
       
      // js and css are stored as JSON-array text inside string fields, so whoever reads the bundle
      // must parse them a second time.
      JSONArray jsArray = new JSONArray();
      jsArray.add(jsResourcePath+"/jquery-1.11.3.min.js");
      jsArray.add(jsResourcePath+"/echarts-5.4.2.min.js");
      jsBuffer.append(jsArray.toString());
      
      JSONArray cssArray = new JSONArray();
      cssArray.add(jsResourcePath+"/animate.css");
      cssBuffer.append(cssArray.toString());
      
      // A random suffix keeps element ids and script variable names distinct when several charts
      // share one page; negatives are flipped, for example -42 gives main_42 and myChart_42.
      long time = new Random().nextLong();
		if(time < 0)time = 0 - time;//正数
      // Unlike the PNG page, this div fills its container at 100%, so its size comes from the host
      // layout and not from width and height.
      domBuffer.append("<div id='main_"+time+"' style='width:100%;height:100%;'></div>");
      
      scriptBuffer.append("var myChart_"+time+" = echarts.init(document.getElementById('main_"+time+"'));");
      
      scriptBuffer.append("var option_"+time+" = ");
      scriptBuffer.append(optionObject.toString()+";");
      scriptBuffer.append("myChart_"+time+".setOption(option_"+time+");");
      
      // reportInfo must be JSON; hyperLink is JSON-array text and repaintRegions is JSON-object
      // text, and either may be absent. When both are present a click follows the hyperlink and
      // then repaints regions; with only one, that single action runs; with neither, no click
      // handler is emitted.
      JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
      String hyperLink = reportInfoObj.getString("hyperLink");
      JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
      String repaintRegions = reportInfoObj.getString("repaintRegions");
      JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
      
      if(hyperLinkArray != null && !hyperLinkArray.isEmpty() && repaintRegionsObj != null) {
   	   scriptBuffer.append("var hyperLinkArray_"+time+" = [];");
   	   scriptBuffer.append("var obj_"+time+" = {};");
   	   scriptBuffer.append("var paramExpression_"+time+" ;");
   	   // Only the first hyperlink entry is used. OpterationType and WindowStyle are written
   	   // unquoted as raw script values, while every other value is single-quoted and escaped; the
   	   // Params value is also kept as the expression the click handler expands.
   	   JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
   	   Set<String> keySet = hyperLinkObj.keySet();
   	   Iterator<String> iterator = keySet.iterator();
   	   while(iterator.hasNext()){
   		   String key = iterator.next();
   		   String value = hyperLinkObj.getString(key);
   		   if("OpterationType".equals(key) || "WindowStyle".equals(key)){
   			   scriptBuffer.append("obj_"+time+"."+key+"="+value+";");
   		   }else{
   			   scriptBuffer.append("obj_"+time+"."+key+"='"+escapeJs(value)+"';");
   			   if(key.equals("Params")) {
   				   scriptBuffer.append("paramExpression_"+time+" = '"+escapeJs(value)+"';");
   			   }
   		   }
          }
   	   scriptBuffer.append("hyperLinkArray_"+time+".push(obj_"+time+");");
   	   // The handler splits Params on ";" and ignores the last piece, so it expects a trailing
   	   // semicolon. For example, "year=CATEGORY;fruit=SERIES;mode=1;" clicked on 2012/Banana
   	   // becomes "year=2012;fruit=Banana;mode=1;". CONTROLVALUE, XAXIS and YAXIS pairs are
   	   // dropped, and any other value is passed through literally.
   	   scriptBuffer.append("myChart_"+time+".on('click', function (params) {");
   	   scriptBuffer.append("var changeParam='';");
   	   scriptBuffer.append("var hyperParam = paramExpression_"+time+";");
   	   scriptBuffer.append("var hyperParams = hyperParam.split(';');");
   	   scriptBuffer.append(" for(var i=0;i<hyperParams.length-1;i++){");
   	   scriptBuffer.append("var param = hyperParams[i];");
   	   scriptBuffer.append("var paramStr = param.split('=');");
   	   scriptBuffer.append("var key = paramStr[0];var value = paramStr[1]; ");
   	   scriptBuffer.append(" if(value == 'CATEGORY'){");
   	   scriptBuffer.append("     changeParam += (key + '=' + params.name + ';') ");
   	   scriptBuffer.append(" }else if(value == 'SERIES'){");
   	   scriptBuffer.append("     changeParam += (key + '=' + params.seriesName + ';') ");
   	   scriptBuffer.append(" }else if(value == 'VALUE'){");
   	   scriptBuffer.append("     changeParam += (key + '=' + params.value + ';') ");
   	   scriptBuffer.append(" }else if(value == 'CONTROLVALUE'){ ");
   	   scriptBuffer.append(" } ");
   	   scriptBuffer.append("  else if(value == 'XAXIS'){ ");
   	   scriptBuffer.append(" } ");
   	   scriptBuffer.append("  else if(value == 'YAXIS'){ ");
   	   scriptBuffer.append(" } ");
   	   scriptBuffer.append("  else{ ");
   	   scriptBuffer.append("changeParam += (key + '=' + value + ';') ");
   	   scriptBuffer.append("}");
   	   scriptBuffer.append("}");
   	   scriptBuffer.append("hyperLinkArray_"+time+"[0].Params = changeParam;");
   	   // The page that loads this script must provide Link.Fn; the expanded Params replaces the
   	   // stored expression before the hyperlink call.
   	   scriptBuffer.append("Link.Fn.hyperlink(hyperLinkArray_"+time+");");
   	   
   	   
   	   // Params must be present, and every ";"-separated item must contain "=", or the split
   	   // lookup throws. Tokens become string-concatenation fragments that escapeRegionLink later
   	   // leaves unescaped, for example "year=CATEGORY" becomes "year=' + params.name + ';" and
   	   // fills in the clicked category at click time.
   	   String param = repaintRegionsObj.getString("Params");
			StringBuffer echartSb = new StringBuffer();
			String[] paramItems = param.split(";");
			for(int i=0;i<paramItems.length;i++) {
				String paramStr = paramItems[i];
				String[] paramStrs = paramStr.split("=");
				String key = paramStrs[1];
				if("CATEGORY".equals(key)) {
					String echartParam = paramStrs[0]+"=' + params.name + ';";
					echartSb.append(echartParam);
				}else if("SERIES".equals(key)) {
					String echartParam = paramStrs[0]+"=' + params.seriesName + ';";
					echartSb.append(echartParam);
				}else if("VALUE".equals(key)) {
					String echartParam = paramStrs[0]+"=' + params.value + ';";
					echartSb.append(echartParam);
				}else if("CONTROLVALUE".equals(key) || "X-AXIS".equals(key) || "Y-AXIS".equals(key)) {
					continue;
				}else {
					// Single quotes are stripped from literal values so they cannot end the
					// single-quoted string that the region JSON is placed in.
					String val = key.replaceAll("'", "");
					echartSb.append(paramStrs[0]+"="+val+";");
				}
			}
			// repaintRegions is stored back as an object, so getString below re-serializes it as
			// JSON text that includes the rewritten Params.
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params", echartSb.toString());
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions", repaintRegionsObj);
			
			// The serialized region JSON is escaped for a single-quoted script string, except for
			// the three params fragments, which escapeRegionLink restores so they splice in the
			// clicked values.
			scriptBuffer.append("Link.Fn.regionLink(this,1,'"+escapeRegionLink(reportInfoObj.getString("repaintRegions"))+"','sheet1');");
			scriptBuffer.append("});");
      }else if(repaintRegionsObj != null) {
   	   String param = repaintRegionsObj.getString("Params");
			StringBuffer echartSb = new StringBuffer();
			String[] paramItems = param.split(";");
			for(int i=0;i<paramItems.length;i++) {
				String paramStr = paramItems[i];
				String[] paramStrs = paramStr.split("=");
				String key = paramStrs[1];
				if("CATEGORY".equals(key)) {
					String echartParam = paramStrs[0]+"=' + params.name + ';";
					echartSb.append(echartParam);
				}else if("SERIES".equals(key)) {
					String echartParam = paramStrs[0]+"=' + params.seriesName + ';";
					echartSb.append(echartParam);
				}else if("VALUE".equals(key)) {
					String echartParam = paramStrs[0]+"=' + params.value + ';";
					echartSb.append(echartParam);
				}else if("CONTROLVALUE".equals(key) || "X-AXIS".equals(key) || "Y-AXIS".equals(key)) {
					continue;
				}else {
					String val = key.replaceAll("'", "");
					echartSb.append(paramStrs[0]+"="+val+";");
				}
			}
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params", echartSb.toString());
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions", repaintRegionsObj);
			
			// With only region repainting configured, the click handler does nothing but call
			// regionLink, using the same rewritten Params as the branch above.
			scriptBuffer.append("myChart_"+time+".on('click', function (params) {Link.Fn.regionLink(this,1,'"+escapeRegionLink(reportInfoObj.getString("repaintRegions"))+"','sheet1')});");
     }else if(hyperLinkArray != null && !hyperLinkArray.isEmpty()) {
    		scriptBuffer.append("var hyperLinkArray_"+time+" = [];");
    	   scriptBuffer.append("var obj_"+time+" = {};");
    	   scriptBuffer.append("var paramExpression_"+time+" ;");
    	   JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
    	   Set<String> keySet = hyperLinkObj.keySet();
    	   Iterator<String> iterator = keySet.iterator();
    	   while(iterator.hasNext()){
    		   String key = iterator.next();
    		   String value = hyperLinkObj.getString(key);
    		   if("OpterationType".equals(key) || "WindowStyle".equals(key)){
    			   scriptBuffer.append("obj_"+time+"."+key+"="+value+";");
    		   }else{
    			   scriptBuffer.append("obj_"+time+"."+key+"='"+escapeJs(value)+"';");
    			   if(key.equals("Params")) {
    				   scriptBuffer.append("paramExpression_"+time+" = '"+escapeJs(value)+"';");
    			   }
    		   }
           }
    	   scriptBuffer.append("hyperLinkArray_"+time+".push(obj_"+time+");");
    	   scriptBuffer.append("myChart_"+time+".on('click', function (params) {");
    	   scriptBuffer.append("var changeParam='';");
    	   scriptBuffer.append("var hyperParam = paramExpression_"+time+";");
    	   scriptBuffer.append("var hyperParams = hyperParam.split(';');");
    	   scriptBuffer.append(" for(var i=0;i<hyperParams.length-1;i++){");
    	   scriptBuffer.append("var param = hyperParams[i];");
    	   scriptBuffer.append("var paramStr = param.split('=');");
    	   scriptBuffer.append("var key = paramStr[0];var value = paramStr[1]; ");
    	   scriptBuffer.append(" if(value == 'CATEGORY'){");
    	   scriptBuffer.append("     changeParam += (key + '=' + params.name + ';') ");
    	   scriptBuffer.append(" }else if(value == 'SERIES'){");
    	   scriptBuffer.append("     changeParam += (key + '=' + params.seriesName + ';') ");
    	   scriptBuffer.append(" }else if(value == 'VALUE'){");
    	   scriptBuffer.append("     changeParam += (key + '=' + params.value + ';') ");
    	   scriptBuffer.append(" }else if(value == 'CONTROLVALUE'){ ");
    	   scriptBuffer.append(" } ");
    	   scriptBuffer.append("  else if(value == 'XAXIS'){ ");
    	   scriptBuffer.append(" } ");
    	   scriptBuffer.append("  else if(value == 'YAXIS'){ ");
    	   scriptBuffer.append(" } ");
    	   scriptBuffer.append("  else{ ");
    	   scriptBuffer.append("changeParam += (key + '=' + value + ';') ");
    	   scriptBuffer.append("}");
    	   scriptBuffer.append("}");
    	   scriptBuffer.append("hyperLinkArray_"+time+"[0].Params = changeParam;");
    	   // Here value refers to the function-scoped var from the loop, so it holds the value of
    	   // the last pair processed, or is undefined when the loop ran zero times.
    	   scriptBuffer.append("Link.Fn.hyperlink(hyperLinkArray_"+time+",value);");
    	   scriptBuffer.append("});");
      }
      
      sb.append("$('#main_"+time+"').on('dblclick' , function(params){"
      			+ "var pWidth = $(window.parent.document).find('.x-data-bg_block').width();"
           		+ "var pHeight = $(window.parent.document).find('.x-data-bg_block').height();"
           		+ "var url = $(window.frameElement).attr('src');"
           		+ "Link.Fn.layerOpen(pWidth , pHeight , url);"
           		+ "});");
      
      // The four fields are written as strings, so the host page decides how to inject the markup,
      // stylesheets, libraries and script.
      JSONObject pluginInfo = new JSONObject();
      pluginInfo.put("dom", domBuffer.toString());
      pluginInfo.put("css", cssBuffer.toString());
      pluginInfo.put("js", jsBuffer.toString());
      pluginInfo.put("script", scriptBuffer.toString());
      
      // The file is created if absent and truncated otherwise; 0 means written, 1 means any
      // exception. Like generatePluginData, an empty valueData returns 0 earlier without writing.
      File file = new File(path);
      try {
         if(!file.exists()){
            file.createNewFile();
         }
        try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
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
    * Renders the rebuilt chart to a PNG and returns it as Base64, or "error" when valueData is
    * empty, the engine fails, or any exception occurs. x and y set the capture origin passed to
    * the engine. The temporary HTML and PNG get UUID names, so concurrent exports into the same
    * folder do not overwrite each other.
    */
   public static String generatePluginPng(String jsResourcePath , String option , int width , int height , String tempPath,
		   int x , int y , String pathId){
	   String resultStr = null;
	   
	   JSONObject optionObject = JSONObject.parseObject(option);
	   String categoryData = (String)optionObject.get("categoryData");
	   String seriesData = (String)optionObject.get("seriesData");
	   String valueData = (String)optionObject.get("valueData");
	   // An empty valueData returns "error" before any file is created, so the finally cleanup
	   // below is never reached for it.
	   if(valueData.equals("")) return "error";
	   String labelFormatter = (String)optionObject.get("labelFormatter");
	   
	   String defString = optionObject.getString("defCode");
	   JSONObject defObject = JSONObject.parseObject(defString);
	   
	   String type = (String)optionObject.get("chartType");
	   String labelShow = optionObject.getString("labelShow");
	   String position = optionObject.getString("position");
	   optionObject.remove("position");
	   String labelColor = optionObject.getString("labelColor");
	   String labelSize = optionObject.getString("labelSize");
	   String showAve = optionObject.getString("showAve");
	   String showMM = optionObject.getString("showMM");
	   
	   List<String> categoryList = new ArrayList<>();
	   //获取分类数据
	   String[] categoryStrs = categoryData.split(",");
	   //将分类数据进行去重
	   for(int i=0;i<categoryStrs.length;i++){
		   if(!categoryList.contains(categoryStrs[i])){
			   categoryList.add(categoryStrs[i]);
		   }
	   }
	   //得到分类的数组
	   String[] categoryDatas = new String[categoryList.size()];
	   for(int i=0;i<categoryDatas.length;i++){
		   categoryDatas[i] = categoryList.get(i);
	   }
	   
	   List<String> seriesList = new ArrayList<>();
	   //获取系列数据
	   String[] seriesStrs = seriesData.split(",");
	   //将系列数据进行去重
	   for(int i=0;i<seriesStrs.length;i++){
		   if(!seriesList.contains(seriesStrs[i])){
			   seriesList.add(seriesStrs[i]);
		   }
	   }
	   //得到系列的数组
	   String[] seriesDatas = new String[seriesList.size()];
	   for(int i=0;i<seriesDatas.length;i++){
		   seriesDatas[i] = seriesList.get(i);
	   }
	   
	   JSONArray categoryArray = new JSONArray();
	   for(int i=0;i<categoryDatas.length;i++){
		   categoryArray.add(categoryDatas[i]);
	   }
	   JSONArray yAxisArray = optionObject.getJSONArray("yAxis");
	   JSONObject yAxisObject = yAxisArray.getJSONObject(0);
	   yAxisObject.put("data",categoryArray);
	   
	   String[] valueDatas = valueData.split(",");
	   JSONArray seriesArray = new JSONArray();
	   JSONArray seriesDefArray = new JSONArray();
	   if(defObject != null){
		   seriesDefArray = defObject.getJSONArray("series");
	   }
	   for(int i=0;i<seriesDatas.length;i++){
		   JSONObject seriesObject = new JSONObject();
		   //判断配置项series是否生效
		   if(seriesDefArray != null && !seriesDefArray.isEmpty() && i<seriesDefArray.size()){
			   JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
			   if(seriesDefObj != null){
				   Set<String> keySet = seriesDefObj.keySet();
				   Iterator<String> iterator = keySet.iterator();
				   while(iterator.hasNext()){
					   String key = iterator.next();
					   seriesObject.put(key, seriesDefObj.get(key));
				   }
			   }
		   }
		   //设置图标的类型
		   seriesObject.put("type", "bar");
		   seriesObject.put("name", seriesDatas[i]);
		   if(labelShow!=null && "true".equals(labelShow)){
			   JSONObject labelObj = new JSONObject();
			   labelObj.put("show", true);
			   labelObj.put("position", position);
			   labelObj.put("formatter", labelFormatter);
			   if(labelColor != null){
				   labelObj.put("color", labelColor);   
			   }
			   if(labelSize != null){
				   labelObj.put("fontSize", labelSize);   
			   }
			   seriesObject.put("label", labelObj);
		   }
		   
		   if("Y".equals(showMM)){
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
		   
		   if("Y".equals(showAve)){
			   JSONObject markLineObj = new JSONObject();
			   JSONArray markLineDataArray = new JSONArray();
			   JSONObject aveObj = new JSONObject();
			   aveObj.put("type", "average");
			   aveObj.put("name", "平均值");
			   markLineDataArray.add(aveObj);
			   markLineObj.put("data", markLineDataArray);
			   seriesObject.put("markLine", markLineObj);
		   }
		   
		   if(type != null && "stack".equals(type)){
			   seriesObject.put("stack", "总量");
		   }
		   
		   JSONArray seriesDataArray = new JSONArray();
		   for(int j=0;j<categoryDatas.length;j++){
			   seriesDataArray.add(valueDatas[i+j*seriesDatas.length]);
		   }
		   seriesObject.put("data", seriesDataArray);
		   
		   seriesArray.add(seriesObject);
	   }
	   optionObject.put("series", seriesArray);
	   
	   optionObject.remove("markPoint");
	   optionObject.remove("markLine");
	   
	   Object backgroundObject = optionObject.get("backgroundColor");
	   if(backgroundObject instanceof JSONObject){
		   //去除背景渐变对象中的__canvasGradient属性
		   JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
		   if(backColorObj != null && backColorObj.containsKey("__canvasGradient")){
			   backColorObj.remove("__canvasGradient");
		   }
	   }
   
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
	   sb.append("<script src='"+jsResourcePath+"/jquery-1.11.3.min.js'></script>");
	   sb.append("<script src='"+jsResourcePath+"/echarts-5.4.2.min.js'></script>");
       sb.append("</head>");
       sb.append("<body style='margin:0px;padding:0px;'>");
       // The page is sized in pixels here, unlike the 100% div in generatePluginHtml, because the
       // engine captures a fixed width-by-height region.
       sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
       sb.append("</body>");
       sb.append("<script type='text/javascript'>");
       sb.append("var myChart = echarts.init(document.getElementById('main'));");
       sb.append("var option = ");
       sb.append(optionObject.toString()+";");
       sb.append("myChart.setOption(option);");
       sb.append("</script>");
       sb.append("</html>");
       
       // The export folder sits three levels above tempPath. For example,
       // "/app/efrs/WEB-INF/classes/temp" leads to "/app/efrs/export/<pathId>". A shallower
       // tempPath makes a getParentFile call return null and throw here, outside the try.
       File classPath = new File(tempPath).getParentFile();
       File webInf = classPath.getParentFile();
       File efrs = webInf.getParentFile();
       String efrsPath = efrs.getAbsolutePath();
       String exportPath = efrsPath + File.separator + "export";
       String exportIdPath = exportPath + File.separator + pathId;

       UUID uuid = UUID.randomUUID();
       String fileName = uuid.toString() +".html"; 
       String htmlPath = exportIdPath+File.separator+fileName;
       String pngPath = exportIdPath + File.separator + uuid.toString()+".png";
      
       File htmlFile = new File(htmlPath);
       try {
       
    	   // The export/pathId directory must already exist; createNewFile does not create parent
    	   // folders, and the resulting IOException makes the method return "error".
    	   htmlFile.createNewFile();
           try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
               writer.write(sb.toString());
               writer.flush();
           }
        
           // The same separator normalization as in getPluginDefaultImage, so the engine receives
           // forward-slash paths.
           htmlPath = htmlPath.replaceAll("\\\\", "/");
           pngPath = pngPath.replaceAll("\\\\", "/");
           htmlPath = htmlPath.replaceAll("//","/");
           pngPath = pngPath.replaceAll("//","/");
           
           // The capture starts at (x, y) within the page; with x and y at 0 this matches the div
           // placed at the page's top-left corner.
           int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
           if(result == 0) {
        	   String base64Code = FileToBase64.encodeBase64File(pngPath);
        	   resultStr = base64Code;
           }else {
        	   resultStr = "error";
           }
           
        
       } catch (Exception e) {
         resultStr = "error";
       } finally {
           //使用后删除临时的html和png文件
           if(htmlFile.exists())htmlFile.delete();
           // Both temporary files are deleted even after a failure, so the Base64 string is the
           // only lasting output of this method.
           File pngFile = new File(pngPath);
           if(pngFile.exists())pngFile.delete();
       }

       return resultStr;
   }
   
   /**
    * Backslashes are doubled before quotes are escaped; in the reverse order the backslash added
    * before each quote would itself be doubled. Example: it's becomes it\'s, and a\b becomes a\\b.
    * A null input is returned as null.
    */
   private static String escapeJs(String value){
	   if(value == null) return null;
	   return value.replace("\\", "\\\\").replace("'", "\\'");
   }
   
   /**
    * After full escaping, the fragments inserted by generatePluginHtml read \' + params.name + \'
    * and so on; these replacements undo the escaping for exactly those three forms so they close
    * and reopen the script string. For example, a stored "year=' + params.name + ';" ends up
    * splicing the clicked category into the regionLink argument.
    */
   private static String escapeRegionLink(String value){
	   return escapeJs(value)
			   .replace("\\' + params.name + \\'", "' + params.name + '")
			   .replace("\\' + params.seriesName + \\'", "' + params.seriesName + '")
			   .replace("\\' + params.value + \\'", "' + params.value + '");
   }
   
   public static String getPluginName(){
	   return "条形图";
   }

	/**
	 * This base name fixes the cached preview file HBar.png and the temporary HBar.html used by
	 * the preview methods.
	 */
	public static String getClassName() {
		return "HBar";
	}
   
	/**
	 * Prints the default option text, which gives a quick look at the sample literal outside the
	 * engine.
	 */
	public static void main(String[] args) {
		System.out.println(HBar.generateDefaultOption());
	}

	/**
	 * Rebuilds a stored option so that it draws with the default sample data: the first yAxis
	 * entry gets the sample years, and series is replaced by the sample series. When labelShow is
	 * present, each sample series gets a label with that show flag and the stored position. Label
	 * colour and size are not applied. The option's yAxis must be an array, while the default's
	 * yAxis is a single object, which is why the casts differ.
	 */
	public static String getMixedOption(String option) {
		JSONObject optionJson = JSONObject.parseObject(option);
		JSONObject defaultJson = JSONObject.parseObject(HBar.generateDefaultOption());
		JSONArray yAxisArray = optionJson.getJSONArray("yAxis");
		JSONObject yAxisObj = yAxisArray.getJSONObject(0);
		JSONObject yAxisDefaultObj = (JSONObject) defaultJson.get("yAxis");
		yAxisObj.put("data", yAxisDefaultObj.get("data"));
		
		JSONArray seriesDefaultObj = (JSONArray) defaultJson.get("series");
		if(optionJson.containsKey("labelShow")) {
			boolean flag = optionJson.getBoolean("labelShow");
			String position = optionJson.getString("position");
			
			for(int i=0;i<seriesDefaultObj.size();i++) {
				JSONObject seriesObject = seriesDefaultObj.getJSONObject(i);
				JSONObject labelObject = new JSONObject();
				labelObject.put("show", flag);
				labelObject.put("position", position);
				seriesObject.put("label", labelObject);
			}
			
		}
		optionJson.put("series", seriesDefaultObj);
		
		return optionJson.toString();
	}
	
}
