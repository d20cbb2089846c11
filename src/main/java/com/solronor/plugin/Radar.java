/*
 * Builds ECharts radar-chart configurations for a report plugin and turns them into one of three
 * outputs: a PNG preview, a standalone option file, or an embeddable fragment with click handlers.
 * A hard-coded default option drives the preview. getPluginDefaultImage renders it once through
 * the native engine into a cached Radar.png, and getPluginMixedImage reuses that PNG while merging
 * real report data into the option. The three generate methods share one transform that turns
 * comma-separated category, series and value lists into radar indicators and series data. They
 * then write JSON, write a dom/css/js/script bundle with hyperlink and region-link click code, or
 * render a throwaway page to PNG. State is kept per call, except for the cached PNG on disk and
 * the shared engine instance.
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

public class Radar {

	/**
	 * Shared native rendering library; both PNG paths call its Er_ExportPluginImage and treat a
	 * return of 0 as success.
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

	/**
	 * 获得插件默认图代码
	 * 
	 * @param width
	 * @param height
	 * @param path  要暂存插件图的目录
	 * @param flag
	 * @param platformOption 平台传入的参数,含websiteName和jsResourcePath
	 * @return
	 */
	public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption) {
		// Result map keys: state is success or failed, while imageCode (Base64 PNG) and option
		// (the default option text) are filled only on success. Any exception, including one from
		// parsing platformOption, is caught below and reported as failed.
		Map<String, String> results = new HashMap<String, String>();
		try {
			// The default option is a JS object literal; it is inserted verbatim into the page
			// script below and returned unchanged to the caller.
			String option = generateDefaultOption();
			String clazzName = getClassName();
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			// Script base URL is websiteName and jsResourcePath joined with no separator added,
			// e.g. 'site' + '/js' gives 'site/js'.
			String jsResourceHttp = websiteName + jsResourcePath;
			String fileName = clazzName + ".html";
			// File names come from getClassName, so every call with the same path shares
			// Radar.html and Radar.png.
			String htmlPath = path + File.separator + fileName;
			String pngPath = path + File.separator + clazzName + ".png";

			File pngFile = new File(pngPath);
			// The PNG acts as a cache: once it exists the engine is not called again, and it is
			// not deleted in this method, so a changed default option only shows after the file is
			// removed.
			if (pngFile.exists()) {
				// 如果图片已存在,直接从图片中取。
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				results.put("option", option);
			} else {
				File htmlFile = new File(htmlPath);
				// createNewFile returns false if the file already exists; the FileOutputStream
				// below truncates it either way.
				htmlFile.createNewFile();
				//如果图片不存在，调用引擎生图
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
				sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
				sb.append("<script src='" + jsResourceHttp + "/echarts-5.4.2.min.js'></script>");
				sb.append("<script src='" + jsResourceHttp + "/china.js'></script>");
				sb.append("</head>");
				sb.append("<body style='margin:0px;padding:0px;'>");
				// The div is sized in pixels to the same width and height that are passed to the
				// engine call below.
				sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
				sb.append("</body>");
				sb.append("<script type='text/javascript'>");
				sb.append("var myChart = echarts.init(document.getElementById('main'));");
				sb.append("var option = ");
				// Inserted as script text rather than parsed, so the unquoted keys and
				// single-quoted strings of the default literal are valid here.
				sb.append(option + ";");
				sb.append("myChart.setOption(option);");
				sb.append("</script>");
				sb.append("</html>");

				// The writer is closed before the engine call, so the page is complete on disk
				// when the engine reads it.
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
					writer.write(sb.toString());
					writer.flush();
				}
				// Paths are normalised for the engine: backslashes become slashes, then doubled
				// slashes collapse, e.g. C:\tmp\ + \Radar.png gives C:\tmp\\Radar.png, then
				// C:/tmp//Radar.png, then C:/tmp/Radar.png.
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");
				// Offsets 0,0 capture from the page's top-left corner; generatePluginPng passes
				// caller-chosen offsets instead.
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
				if (result == 0) {
					// 调用本地通道成功
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option", option);
				} else {
					results.put("state", "failed");
				}
				// The HTML page is temporary and removed whatever the engine returned, as long as
				// no exception occurred before this point; the PNG stays as the cache.
				if (htmlFile.exists()) {
					htmlFile.delete();
				}
			}
		} catch (Exception e) {
			results.put("state", "failed");
			e.printStackTrace();
		}
		return results;
	}

	
	/**
	 * 从报表获取真实报表数据
	 * @param option 插件默认值
	 * @param realData 报表真实数据
	 * @param width  插件宽度
	 * @param height 插件高度
	 * @param tempPath 插件图片所在目录
	 * @param platformOption 平台传入的参数
	 * @return
	 */
	public static Map<String, String> getPluginMixedImage(String option,String realData,int width, int height, String tempPath,String platformOption){
		// Needs the cached PNG from getPluginDefaultImage: without it the state is failed and no
		// option is returned. On success the image is that cached default picture, not one drawn
		// from realData; only the option carries the real data.
		Map<String, String> results = new HashMap<String, String>();
		try {
			JSONObject optionJSON = JSONObject.parseObject(option);//默认值
			JSONObject optionJSON2 = JSONObject.parseObject(option);
			JSONObject platformOptionJSON = JSONObject.parseObject(platformOption);
			String clazzName = getClassName();
			String pngPath = tempPath + File.separator + clazzName + ".png";
			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				// 如果图片已存在,直接从图片中取。
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				// 从数据中获取真实数据
				JSONObject optionJSON3 = JSONObject.parseObject(option);
				JSONObject realDataJSON = JSONObject.parseObject(realData);
				optionJSON3.put("categoryData", realDataJSON.get("categoryData"));
				optionJSON3.put("seriesData", realDataJSON.get("seriesData"));
				optionJSON3.put("valueData", realDataJSON.get("valueData"));
				optionJSON3.put("labelFormatter", realDataJSON.get("labelFormatter"));
				// 移除坐标轴、系列和图例中的默认数据
				if (optionJSON3.containsKey("xAxis")) {
					JSONArray xAxis = optionJSON3.getJSONArray("xAxis");
					JSONObject xAxisObject = xAxis.getJSONObject(0);
					if (xAxisObject.containsKey("data")) {
						xAxisObject.remove("data");
					}
				}
				if (optionJSON3.containsKey("yAxis")) {
					JSONArray yAxis = optionJSON3.getJSONArray("yAxis");
					JSONObject yAxisObject = yAxis.getJSONObject(0);
					if (yAxisObject.containsKey("data")) {
						yAxisObject.remove("data");
					}
				}
				if (optionJSON3.containsKey("series")) {
					// The first series' label.show is kept as a top-level labelShow before the
					// whole series array is removed, so that label choice survives without the
					// sample data. For example series:[{label:{show:true}}] yields labelShow:true
					// and no series key.
					JSONArray seriesArray = optionJSON3.getJSONArray("series");
					if (seriesArray.size() > 0) {
						JSONObject seriesObject = seriesArray.getJSONObject(0);
						if (seriesObject.containsKey("label")) {
							JSONObject labelObject = seriesObject.getJSONObject("label");
							if (labelObject.containsKey("show")) {
								boolean flag = labelObject.getBoolean("show");
								optionJSON3.put("labelShow", flag);
							}
						}
					}
					optionJSON3.remove("series");
				}
				if (optionJSON3.containsKey("legend")) {
					JSONArray legend = optionJSON3.getJSONArray("legend");
					JSONObject legendObject = legend.getJSONObject(0);
					if (legendObject.containsKey("data")) {
						legendObject.remove("data");
					}
				}
				//动画效果
				if(optionJSON3.containsKey("animation")){
					optionJSON3.remove("animation");
					optionJSON3.put("animation", true);
				}
				results.put("option", optionJSON3.toString());
			}else{
				results.put("state", "failed");
			}
			
		} catch (Exception e) {
			// Parse errors in option, realData or platformOption all end here as failed, with no
			// stack trace printed.
			results.put("state", "failed");
		}
		return results;
	}
	
	/**
	 * 插件默认值
	 * @return
	 */
	public static String generateDefaultOption() {
		// Written as a JavaScript object literal, not strict JSON: keys are unquoted and strings
		// single-quoted. It is both embedded as script and parsed back by JSONObject.parseObject
		// in getMixedOption. radar and legend are single objects, the six indicators carry max
		// values, and each of the two data rows has six values, one per indicator in order.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("    title: {");
		sb.append("        text: '基础雷达图'");
		sb.append("    },");
		// animation:false here is what getPluginMixedImage later flips to true; initTimes is
		// carried along untouched by this class.
		sb.append("animation:false,");
		sb.append("initTimes:0,");
		sb.append("    legend: {");
		sb.append("        data: ['预算分配', '实际开销'],type:'scroll'");
		sb.append("    },");
		sb.append("    radar: {");
		sb.append("        indicator: [");
		sb.append("        { name: '销售', max: 6500},");
		sb.append("        { name: '管理', max: 16000},");
		sb.append("        { name: '信息技术', max: 30000},");
		sb.append("        { name: '客服', max: 38000},");
		sb.append("        { name: '研发', max: 52000},");
		sb.append("        { name: '市场', max: 25000}");
		sb.append("        ],");
		// The generate methods also force triggerEvent to true on whatever radar element they
		// receive.
		sb.append("triggerEvent:true");
		sb.append("    },");
		sb.append("    series: [{");
		sb.append("    name: '预算 vs 开销',");
		sb.append("            type: 'radar',");
		sb.append("            data : [");
		sb.append("    {");
		sb.append("        value : [4300, 10000, 28000, 35000, 50000, 19000],");
		sb.append("        name : '预算分配'");
		sb.append("    },");
		sb.append("    {");
		sb.append("        value : [5000, 14000, 28000, 31000, 42000, 21000],");
		sb.append("        name : '实际开销'");
		sb.append("    }");
		sb.append("    ]");
		sb.append("}]");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * 只生成html
	 * @param jsResourcePath
	 * @param option
	 * @param width
	 * @param height
	 * @param path
	 * @param reportInfo
	 * @return 0:成功,1:失败
	 */
	public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path,
			String reportInfo) {
		// 修改路径后缀
		path = path.replace(".html", ".plugin");
		// The replace above changes every .html occurrence in the path, e.g. a/b.html becomes
		// a/b.plugin.
		StringBuffer sb = new StringBuffer();
		// Expects option to hold categoryData, seriesData and valueData as comma-separated strings
		// and radar as an array. Exceptions thrown by the casts, by the equals call on a missing
		// valueData, or by the transform propagate to the caller, because only the file write
		// below is guarded.
		JSONObject optionObject = JSONObject.parseObject(option);
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		// 数据中的value为空的情况
		if (valueData.equals("")) {
			return 0;
		}
		String labelShow = optionObject.getString("labelShow"); 
		String labelSize = optionObject.getString("labelSize"); 
		String labelColor = optionObject.getString("labelColor"); 
		String labelFormatter = (String) optionObject.get("labelFormatter");
		
		//categoryData值去重
		List<String> categoryList = new ArrayList<String>();
		// Deduplication keeps first-seen order: A,B,A,C gives A,B,C. The raw lists repeat each
		// name once per data row.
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
		// seriesData值去重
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
		//雷达图如果含有indicator,移除
		JSONArray radarArray = optionObject.getJSONArray("radar");
		JSONObject radarObj = radarArray.getJSONObject(0);
		radarObj.remove("indicator");
		// triggerEvent is set to true regardless of the incoming option.
		radarObj.put("triggerEvent", true);
		
		//添加indicator
		JSONArray indicatorArray = new JSONArray();
		JSONArray categoryArray = new JSONArray();
		for(int i=0;i<categoryDatas.length;i++){
			categoryArray.add(categoryDatas[i]);
			JSONObject indicator = new JSONObject();
			indicator.put("name", categoryDatas[i]);
			indicatorArray.add(indicator);
		}
		radarObj.put("indicator", indicatorArray);
		
		// valueData is not deduplicated: it holds one value per row, with rows ordered by category
		// first and then by series.
		String[] valueDatas = valueData.split(",");
		//设置series值(重点)
		JSONArray seriesArray = new JSONArray();
		JSONObject seriesObject = new JSONObject();
		seriesObject.put("type", "radar");
		// Per-entry labels are added only when showLabel is present, and any text other than true
		// hides them. labelSize and labelColor are copied as strings, and formatter is set even
		// when it is null.
		String showLabel = optionObject.getString("showLabel");    
		JSONArray dataArray = new JSONArray();
		for (int i = 0; i < seriesDatas.length; i++) {
			JSONObject dataObject = new JSONObject();
			dataObject.put("name", seriesDatas[i]);
			if (showLabel != null) {
				JSONObject labelObject = new JSONObject();
				if ("true".equals(showLabel)) {
					labelObject.put("show", true);
				} else {
					labelObject.put("show", false);
				}
				if (labelSize != null) {
					labelObject.put("fontSize", labelSize);
				}
				if (labelColor != null) {
					labelObject.put("color", labelColor);
				}
				labelObject.put("formatter", labelFormatter);
				dataObject.put("label", labelObject);
			}
			JSONArray seriesDataArray = new JSONArray();
			for (int j = 0; j < categoryDatas.length; j++) {
				// Value index is i + j * seriesCount. With 2 series and 3 categories, values
				// v0..v5 give series 0 v0,v2,v4 and series 1 v1,v3,v5. valueData needs at least
				// seriesCount x categoryCount entries or an ArrayIndexOutOfBoundsException is
				// thrown; extra entries are ignored. Values stay strings.
				seriesDataArray.add(valueDatas[i + j * seriesDatas.length]);
			}
			dataObject.put("value", seriesDataArray);
			dataArray.add(dataObject);
		}
		seriesObject.put("data", dataArray);
		seriesArray.add(seriesObject);
		// The rebuilt series replaces whatever series the option held; the option still keeps
		// categoryData, seriesData, valueData and the label keys.
		optionObject.put("series", seriesArray);
		StringBuffer cssBuffer = new StringBuffer();
		StringBuffer domBuffer = new StringBuffer();
		StringBuffer jsBuffer = new StringBuffer();
		StringBuffer scriptBuffer = new StringBuffer();

		// 拼装插件含有的依赖资源
		JSONArray jsArray = new JSONArray();
		JSONArray cssArray = new JSONArray();

		jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");
		jsArray.add(jsResourcePath + "/echarts-5.4.2.min.js");

		jsBuffer.append(jsArray.toString());
		cssBuffer.append(cssArray.toString());

		//生成唯一标识dom,js,var
		long time = new Random().nextLong();
		if(time < 0) {
			time = 0-time;
		}
		// The div fills 100% of its container, so width and height do not enter this output.
		domBuffer.append("<div id='main_"+time+"' style='width:100%;height:100%;'></div>");
		scriptBuffer.append("var myChart_"+time+" = echarts.init(document.getElementById('main_"+time+"'));");
		scriptBuffer.append("var option_"+time+" = ");
		scriptBuffer.append(optionObject.toString());
		scriptBuffer.append(";");
		scriptBuffer.append("myChart_"+time+".setOption(option_"+time+");");
		// reportInfo holds hyperLink as JSON array text and repaintRegions as JSON object text.
		// Either may be absent, and which ones are present decides which click branch, if any, is
		// emitted.
		JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
		//超链接
		String hyperLink = reportInfoObj.getString("hyperLink");
		JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
		//联动
		String repaintRegions = reportInfoObj.getString("repaintRegions");
		JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
		// 同时含有超链接和联动,需要在同一个点击事件中处理
		if(hyperLinkArray!=null&&!hyperLinkArray.isEmpty()&&repaintRegionsObj!=null){
			//点击事件,超链接联动
			scriptBuffer.append("var hyperLinkArray_"+time+" = [];");
			scriptBuffer.append("var obj_"+time+" = {};");
			//超链接所拥有的参数
			scriptBuffer.append("var paramExpression_"+time+" ;");
			// Only the first hyperlink entry is used. Its keys become properties of obj_<n>;
			// OpterationType and WindowStyle go through toJsValue so numbers and booleans stay
			// unquoted, and the rest become escaped string literals.
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);
				if("OpterationType".equals(key)||"WindowStyle".equals(key)){
					scriptBuffer.append("obj_"+time+"["+toJsString(key)+"]"+"="+toJsValue(value)+";");
				}else{
					scriptBuffer.append("obj_"+time+"["+toJsString(key)+"]"+"="+toJsString(value)+";");
					//key=CATEGORY;key2=VALUE;
					if(key.equals("Params")){
						scriptBuffer.append("paramExpression_"+time+" = "+toJsString(value)+";");
					}
				}
			}
			
			scriptBuffer.append("hyperLinkArray_"+time+".push(obj_"+time+");");
			// The handler rebuilds Params at click time. paramExpression must end with ';' because
			// the loop stops before the last split piece: a=CATEGORY;b=x; yields changeParam
			// a=<clicked name>;b=x;. CATEGORY, SERIES and VALUE take their text from the click
			// params, while CONTROLVALUE, XAXIS and YAXIS drop the pair. The function body is left
			// open here and closed after the region-link call below.
			scriptBuffer.append("myChart_"+time+".on('click', function (params) {var changeParam='';"
					+ "var hyperParam = paramExpression_"+time+";"
					+ "var hyperParams = hyperParam.split(';'); "
					+ "for(var i=0;i<hyperParams.length-1;i++){"
						+ "var param = hyperParams[i];"
						+ "var paramStr = param.split('=');"
						+ "var key = paramStr[0];"
						+ "var value = paramStr[1]; "
						+ " if(value == 'CATEGORY'){"
						+ "     changeParam += (key + '=' + params.name + ';') " 
						+ " }else if(value == 'SERIES'){" 
						+ "     changeParam += (key + '=' + params.seriesName + ';') " 
						+ " }else if(value == 'VALUE'){" 
						+ "     changeParam += (key + '=' + params.value + ';') " 
						+ " }else if(value == 'CONTROLVALUE'){"
						+ " " 
						+ " }  "
						+ " else if(value == 'XAXIS'){"
		        		+ " " 
		        		+ " }  "
		        		+ " else if(value == 'YAXIS'){" 
		        		+ " " 
		        		+ " }  "
						+ " else{ "
						+"changeParam += (key + '=' + value + ';') " 
						+ "}}"
					+ "hyperLinkArray_"+time+"[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_"+time+",value);");
			
			//联动
			String param = repaintRegionsObj.getString("Params");
			// Rewrites the repaintRegions Params into text that regionLinkJs turns into a
			// concatenating JS string: a=CATEGORY;b='x' becomes a=' + params.name + ';b=x;. Pieces
			// without '=' are skipped, single quotes are stripped from fixed values, and
			// CONTROLVALUE, X-AXIS and Y-AXIS pairs are dropped.
			StringBuffer echartSb = new StringBuffer();
			// A missing Params gives an empty array, so Params becomes an empty string.
			String[] kAv = param == null ? new String[0] : param.split(";");
			for(int i=0;i<kAv.length;i++){
				String paramStr = kAv[i];
				String[] paramStrs = paramStr.split("=");
				if(paramStrs.length < 2){
					continue;
				}
				String key = paramStrs[1];
				if("CATEGORY".equals(key)){
					String echartParam = paramStrs[0]+"="+"' + params.name + ';";
					echartSb.append(echartParam);
				}else if("SERIES".equals(key)){
					String echartParam = paramStrs[0]+"="+"' + params.seriesName + ';";
					echartSb.append(echartParam);
				}else if("VALUE".equals(key)){
					String echartParam = paramStrs[0]+"="+"' + params.value + ';";
					echartSb.append(echartParam);
				}else if("CONTROLVALUE".equals(key)){
				}
				else if("X-AXIS".equals(key)){
				}
				else if("Y-AXIS".equals(key)){
				} else {
					String val = paramStrs[1].replaceAll("'", "");
					String echartParam = paramStrs[0] + "=" + val + ";";
					echartSb.append(echartParam);
				}
			}
			// The rewritten object is put back into reportInfoObj so that its JSON text, read
			// below, carries the new Params.
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params", echartSb.toString());
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions", repaintRegionsObj);
			//点击事件联动超链接
			scriptBuffer.append("Link.Fn.regionLink(this,1,"+regionLinkJs(reportInfoObj.getString("repaintRegions"))+",'sheet1');");
			scriptBuffer.append("});");
		}
		else if(repaintRegionsObj!=null){
			//联动
			String param = repaintRegionsObj.getString("Params");
			// Same Params rewrite as in the combined branch; a change to the placeholder text must
			// be made in both places and in regionLinkJs.
			StringBuffer echartSb = new StringBuffer();
			String[] kAv = param == null ? new String[0] : param.split(";");
			for(int i=0;i<kAv.length;i++){
				String paramStr = kAv[i];
				String[] paramStrs = paramStr.split("=");
				if(paramStrs.length < 2){
					continue;
				}
				String key = paramStrs[1];
				if("CATEGORY".equals(key)){
					String echartParam = paramStrs[0]+"="+"' + params.name + ';";
					echartSb.append(echartParam);
				}else if("SERIES".equals(key)){
					String echartParam = paramStrs[0]+"="+"' + params.seriesName + ';";
					echartSb.append(echartParam);
				}else if("VALUE".equals(key)){
					String echartParam = paramStrs[0]+"="+"' + params.value + ';";
					echartSb.append(echartParam);
				}else if("CONTROLVALUE".equals(key)){
				}
				else if("X-AXIS".equals(key)){
				}
				else if("Y-AXIS".equals(key)){
				} else {
					String val = paramStrs[1].replaceAll("'", "");
					String echartParam = paramStrs[0] + "=" + val + ";";
					echartSb.append(echartParam);
				}
			}
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params", echartSb.toString());
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions", repaintRegionsObj);
			
			// In this branch the handler only performs the region link.
			scriptBuffer.append("myChart_"+time+".on('click', function (params) {Link.Fn.regionLink(this,1,"+regionLinkJs(reportInfoObj.getString("repaintRegions"))+",'sheet1')});");
		}
		else if(hyperLinkArray!=null&&!hyperLinkArray.isEmpty()){
			//点击事件,超链接联动
			scriptBuffer.append("var hyperLinkArray_"+time+" = [];");
			scriptBuffer.append("var obj_"+time+" = {};");
			//超链接所拥有的参数
			scriptBuffer.append("var paramExpression_"+time+" ;");
			// Same hyperlink setup as in the combined branch, but the handler is closed right
			// after the hyperlink call.
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);
				if("OpterationType".equals(key)||"WindowStyle".equals(key)){
					scriptBuffer.append("obj_"+time+"["+toJsString(key)+"]"+"="+toJsValue(value)+";");
				}else{
					scriptBuffer.append("obj_"+time+"["+toJsString(key)+"]"+"="+toJsString(value)+";");
					//key=CATEGORY;key2=VALUE;
					if(key.equals("Params")){
						scriptBuffer.append("paramExpression_"+time+" = "+toJsString(value)+";");
					}
				}
			}
			scriptBuffer.append("hyperLinkArray_"+time+".push(obj_"+time+");");
			scriptBuffer.append("myChart_"+time+".on('click', function (params) {var changeParam='';"
					+ "var hyperParam = paramExpression_"+time+";"
					+ "var hyperParams = hyperParam.split(';'); "
					+ "for(var i=0;i<hyperParams.length-1;i++){"
						+ "var param = hyperParams[i];"
						+ "var paramStr = param.split('=');"
						+ "var key = paramStr[0];"
						+ "var value = paramStr[1]; "
						+ " if(value == 'CATEGORY'){"
						+ "     changeParam += (key + '=' + params.name + ';') " 
						+ " }else if(value == 'SERIES'){" 
						+ "     changeParam += (key + '=' + params.seriesName + ';') " 
						+ " }else if(value == 'VALUE'){" 
						+ "     changeParam += (key + '=' + params.value + ';') " 
						+ " }else if(value == 'CONTROLVALUE'){"
						+ " " 
						+ " }  "
						+ " else if(value == 'XAXIS'){"
		        		+ " " 
		        		+ " }  "
		        		+ " else if(value == 'YAXIS'){" 
		        		+ " " 
		        		+ " }  "
						+ " else{ "
						+"changeParam += (key + '=' + value + ';') " 
						+ "}}"
					+ "hyperLinkArray_"+time+"[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_"+time+",value);"
					+ "});");
		}
		
		// The .plugin file is one JSON object: dom holds the div, css and js hold JSON array text
		// of resource URLs, and script holds the chart setup plus any click code.
		JSONObject pluginInfo = new JSONObject();
		pluginInfo.put("dom", domBuffer.toString());
		pluginInfo.put("css", cssBuffer.toString());
		pluginInfo.put("js", jsBuffer.toString());
		pluginInfo.put("script", scriptBuffer.toString());

		File file = new File(path);
		try {
			// An existing file is overwritten; a failure to create or write prints the stack trace
			// and returns 1.
			if (!file.exists()) {
				file.createNewFile();
			}
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
				writer.write(pluginInfo.toString());
				writer.flush();
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	/**
	 * 只生成plugin data
	 * @param jsResourcePath
	 * @param option
	 * @param width
	 * @param height
	 * @param path
	 * @param reportInfo
	 * @return 0:成功,1:失败
	 */
	public static int generatePluginData(String jsResourcePath, String option, int width, int height, String path,
			String reportInfo) {
		StringBuffer sb = new StringBuffer();
		// Applies the same option transform as generatePluginHtml but writes only the resulting
		// option JSON to path, with no suffix change, markup or click code.
		JSONObject optionObject = JSONObject.parseObject(option);
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		// 数据中的value为空的情况
		if (valueData.equals("")) {
			return 0;
		}
		String labelShow = optionObject.getString("labelShow"); 
		String labelSize = optionObject.getString("labelSize"); 
		String labelColor = optionObject.getString("labelColor"); 
		String labelFormatter = (String) optionObject.get("labelFormatter");
		
		//categoryData值去重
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
		// seriesData值去重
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
		//雷达图如果含有indicator,移除
		JSONArray radarArray = optionObject.getJSONArray("radar");
		// Same radar rewrite as generatePluginHtml; radar must be an array here too.
		JSONObject radarObj = radarArray.getJSONObject(0);
		radarObj.remove("indicator");
		radarObj.put("triggerEvent", true);
		
		//添加indicator
		JSONArray indicatorArray = new JSONArray();
		JSONArray categoryArray = new JSONArray();
		for(int i=0;i<categoryDatas.length;i++){
			categoryArray.add(categoryDatas[i]);
			JSONObject indicator = new JSONObject();
			indicator.put("name", categoryDatas[i]);
			indicatorArray.add(indicator);
		}
		radarObj.put("indicator", indicatorArray);
		
		String[] valueDatas = valueData.split(",");
		//设置series值(重点)
		JSONArray seriesArray = new JSONArray();
		JSONObject seriesObject = new JSONObject();
		seriesObject.put("type", "radar");
		String showLabel = optionObject.getString("showLabel");    
		JSONArray dataArray = new JSONArray();
		for (int i = 0; i < seriesDatas.length; i++) {
			JSONObject dataObject = new JSONObject();
			dataObject.put("name", seriesDatas[i]);
			if (showLabel != null) {
				JSONObject labelObject = new JSONObject();
				if ("true".equals(showLabel)) {
					labelObject.put("show", true);
				} else {
					labelObject.put("show", false);
				}
				if (labelSize != null) {
					labelObject.put("fontSize", labelSize);
				}
				if (labelColor != null) {
					labelObject.put("color", labelColor);
				}
				labelObject.put("formatter", labelFormatter);
				dataObject.put("label", labelObject);
			}
			JSONArray seriesDataArray = new JSONArray();
			for (int j = 0; j < categoryDatas.length; j++) {
				// Same row layout as generatePluginHtml: value index i + j * seriesCount.
				seriesDataArray.add(valueDatas[i + j * seriesDatas.length]);
			}
			dataObject.put("value", seriesDataArray);
			dataArray.add(dataObject);
		}
		seriesObject.put("data", dataArray);
		seriesArray.add(seriesObject);
		optionObject.put("series", seriesArray);

		// Any existing file at path is overwritten with the option JSON.
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
				writer.write(optionObject.toString());
				writer.flush();
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
	
	/**
	 * 生成插件图片
	 * @param jsResourcePath
	 * @param option
	 * @param width
	 * @param height
	 * @param tempPath
	 * @param x
	 * @param y
	 * @param pathId
	 * @return 图片的base64编码,失败时为"error"
	 */
	public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath,int x, int y,String pathId) {
		// Returns the Base64 PNG, or the string error on an empty valueData, an engine failure, or
		// any exception while writing or rendering. Exceptions raised in the option transform
		// before that point propagate instead.
		String resultStr = null;
		StringBuffer sb = new StringBuffer();
		JSONObject optionObject = JSONObject.parseObject(option);
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		// 数据中的value为空的情况
		if (valueData.equals("")) {
			return "error";
		}
		String labelShow = optionObject.getString("labelShow"); 
		String labelSize = optionObject.getString("labelSize"); 
		String labelColor = optionObject.getString("labelColor"); 
		String labelFormatter = (String) optionObject.get("labelFormatter");
		
		//categoryData值去重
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
		// seriesData值去重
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
		//雷达图如果含有indicator,移除
		JSONArray radarArray = optionObject.getJSONArray("radar");
		// Same radar rewrite as in the other generate methods.
		JSONObject radarObj = radarArray.getJSONObject(0);
		radarObj.remove("indicator");
		radarObj.put("triggerEvent", true);
		
		//添加indicator
		JSONArray indicatorArray = new JSONArray();
		JSONArray categoryArray = new JSONArray();
		for(int i=0;i<categoryDatas.length;i++){
			categoryArray.add(categoryDatas[i]);
			JSONObject indicator = new JSONObject();
			indicator.put("name", categoryDatas[i]);
			indicatorArray.add(indicator);
		}
		radarObj.put("indicator", indicatorArray);
		
		String[] valueDatas = valueData.split(",");
		//设置series值(重点)
		JSONArray seriesArray = new JSONArray();
		JSONObject seriesObject = new JSONObject();
		seriesObject.put("type", "radar");
		String showLabel = optionObject.getString("showLabel");    
		JSONArray dataArray = new JSONArray();
		for (int i = 0; i < seriesDatas.length; i++) {
			JSONObject dataObject = new JSONObject();
			dataObject.put("name", seriesDatas[i]);
			if (showLabel != null) {
				JSONObject labelObject = new JSONObject();
				if ("true".equals(showLabel)) {
					labelObject.put("show", true);
				} else {
					labelObject.put("show", false);
				}
				if (labelSize != null) {
					labelObject.put("fontSize", labelSize);
				}
				if (labelColor != null) {
					labelObject.put("color", labelColor);
				}
				labelObject.put("formatter", labelFormatter);
				dataObject.put("label", labelObject);
			}
			JSONArray seriesDataArray = new JSONArray();
			for (int j = 0; j < categoryDatas.length; j++) {
				// Same i + j * seriesCount value layout.
				seriesDataArray.add(valueDatas[i + j * seriesDatas.length]);
			}
			dataObject.put("value", seriesDataArray);
			dataArray.add(dataObject);
		}
		seriesObject.put("data", dataArray);
		seriesArray.add(seriesObject);
		optionObject.put("series", seriesArray);
		//关闭动画效果
		optionObject.put("animation", false);
		
		// The page matches the one in getPluginDefaultImage, except that script URLs use
		// jsResourcePath directly and the option is the transformed JSON.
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
		sb.append("<script src='" + jsResourcePath + "/china.js'></script>");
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

		// 取出tempPath往上三级的应用根目录
		File classPath = new File(tempPath).getParentFile();
		File webInf = classPath.getParentFile();
		File efrs = webInf.getParentFile();
		String efrsPath = efrs.getAbsolutePath();
		// /export逻辑文件目录
		String exportPath = efrsPath + File.separator + "export";
		String exportIdPath = exportPath + File.separator + pathId;

		// 生成uuid作为html和png的文件名
		UUID uuid = UUID.randomUUID();
		String fileName = uuid.toString() + ".html";
		String htmlPath = exportIdPath + File.separator + fileName;
		String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";

		try {
			File htmlFile = new File(htmlPath);
			htmlFile.createNewFile();
			
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
				writer.write(sb.toString());
				writer.flush();
			}
			// Same slash normalisation as in getPluginDefaultImage.
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			// x and y are handed to the engine as the capture offsets.
			int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
			if (result == 0) {
				// 调用本地通道成功
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			} else {
				resultStr = "error";
			}
			// Both files are temporary here: the image has already been encoded, so it is deleted
			// along with the page.
			if (htmlFile.exists()) {
				htmlFile.delete();
			}
			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				pngFile.delete();
			}

		} catch (Exception e) {
			resultStr = "error";
		}
		
		return resultStr;
	}
	
	
	// 将文本写成单引号包围的JavaScript字符串
	private static String toJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder("'");
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\') {
				out.append("\\\\");
			} else if (c == '\'') {
				out.append("\\'");
			} else if (c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('\'').toString();
	}

	// 数字和布尔值原样写出,其余写成字符串
	private static String toJsValue(String value) {
		// Null becomes the JS null literal rather than a string.
		if (value == null) {
			return "null";
		}
		// Only plain integers, decimals with an optional minus sign, true and false pass through
		// unquoted: -3.5 stays -3.5, while 1e3 or 07a become quoted strings.
		if (value.matches("-?\\d+(\\.\\d+)?|true|false")) {
			return value;
		}
		return toJsString(value);
	}

	private static String regionLinkJs(String value) {
		// toJsString escapes the quotes inside the placeholders written by the Params rewrite.
		// These replaces undo that for the three params fields, so the literal breaks open and
		// concatenates the clicked value at run time, e.g. a=' + params.name + '; stays as ...'a='
		// + params.name + ';...' in the emitted string. Other escaped quotes are left as they are.
		return toJsString(value).replace("\\' + params.name + \\'", "' + params.name + '")
				.replace("\\' + params.seriesName + \\'", "' + params.seriesName + '")
				.replace("\\' + params.value + \\'", "' + params.value + '");
	}
	
	//返回插件名称
	public static String getPluginName() {
		return "雷达图";
	}
	
	
	//返回插件类名
	public static String getClassName() {
		// Used as the base name of Radar.html and Radar.png in both image methods, so the cached
		// preview is found under this value.
		return "Radar";
	}
	
	
	public static void main(String[] args) {
		// Prints the default option literal so its text can be checked by eye.
		System.out.println(generateDefaultOption());
	}

	
	/**
	 * 插件合并option
	 * @param option
	 * @return
	 */
	public static String getMixedOption(String option){
		// Merges display settings into the default series. The returned option always takes its
		// series from generateDefaultOption, replacing any series in the input. When showLabel
		// exists, each default series gets a label with show, plus fontSize and color if given:
		// {showLabel:'false',labelColor:'red'} returns series with label {show:false,color:'red'}.
		JSONObject optionJson = JSONObject.parseObject(option);
		JSONObject defaultJson = JSONObject.parseObject(generateDefaultOption());
		String labelSize = optionJson.getString("labelSize");
		String labelColor = optionJson.getString("labelColor");
		JSONArray seriesDefaultObj = (JSONArray) defaultJson.get("series");
		if (optionJson.containsKey("showLabel")) {
			// Only the exact text true shows labels; any other value hides them.
			String flag = optionJson.getString("showLabel");
			for (int i = 0; i < seriesDefaultObj.size(); i++) {
				JSONObject seriesObject = seriesDefaultObj.getJSONObject(i);
				JSONObject labelObject = new JSONObject();
				labelObject.put("show", flag.equals("true") ? true : false);
				if (labelSize != null) {
					labelObject.put("fontSize", labelSize);
				}
				if (labelColor != null) {
					labelObject.put("color", labelColor);
				}
				seriesObject.put("label", labelObject);
			}
		}
		optionJson.put("series", seriesDefaultObj);
		return optionJson.toString();
		
	}
	
}
