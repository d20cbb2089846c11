/*
 * Builds a combined bar-and-line ECharts chart for a report plugin and produces it in three forms:
 * a plugin file with DOM, script URLs and a drawing script with click links, a data file with the
 * finished option JSON, and a PNG returned as Base64. Each of the three generators parses the same
 * option JSON and splits its comma-separated category, series and value strings. It turns them
 * into bar series on the first x axis and line series on the second x and y axes, and lists every
 * series name in the legend. PNG output goes through a temporary HTML page that the shared native
 * engine renders to an image file, which is then read back. The preview methods use a hard-coded
 * sample option and cache the preview PNG under the class name, and getPluginMixedImage succeeds
 * only once that cached PNG exists.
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
 * Every member is static and no per-call state is kept between calls, apart from the PNG files
 * left on disk by the preview method.
 */
public class LineBar {

	/**
	 * One native engine handle shared by all methods here; only Er_ExportPluginImage is called on
	 * it, and a return value of 0 is treated as success.
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;
	
	/**
	 * 用默认选项生成预览图像,返回状态、Base64图像和选项
	 */
	public static Map<String, String> getPluginDefaultImage(int width, int height,String path, String flag, String platformOption) {
		
		// The "state" key is set on every path, to "success" or "failed"; "imageCode" and "option"
		// are added only on success.
		Map<String, String> results = new HashMap<String, String>();
		
		try {
			// The sample option is built before anything else, so it can be returned alongside
			// either a cached or a freshly rendered image.
			String option = generateDefaultOption();

			String clazzName = getClassName();
			
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			// Plain concatenation with no separator added, so websiteName "A" and jsResourcePath
			// "/js" give "A/js", and script URLs become "A/js/jquery-1.11.3.min.js" and so on.
			String jsResourceHttp = websiteName + jsResourcePath;

			String fileName = clazzName + ".html";
			String htmlPath = path + File.separator + fileName;
			
			String pngPath = path + File.separator + clazzName + ".png";
			File pngFile = new File(pngPath);
			
			// A PNG named after the class that already exists in path is reused without rendering;
			// deleting that file is the only way the code here gives to force a fresh preview, for
			// instance after changing generateDefaultOption.
			if(pngFile.exists()) {
				//图像已存在,直接返回其Base64编码
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				results.put("option", option);
			} else {
				File htmlFile = new File(htmlPath);
				// createNewFile only creates a file when it is absent, and the FileOutputStream
				// below truncates an existing file anyway; a missing parent directory makes this
				// throw, which ends in the catch as "failed".
				htmlFile.createNewFile();

				StringBuffer sb = new StringBuffer();

				sb.append("<!DOCTYPE html>");
				sb.append("<html lang=" + "'zh-cmn-Hans'" + ">");
				sb.append("<head>");
				sb.append(" <meta charset=" + "'UTF-8'" + ">");
				sb.append("        <meta http-equiv=" + "'pragma'" + " content=" + "'no-cache'" + ">");
				sb.append("        <meta http-equiv=" + "'Cache-Control'" + " content=" + "'no-cache, no-store'" + ">");
				sb.append("        <meta http-equiv=" + "'expires'" + " content=" + "'0'" + ">");
				sb.append("        <meta name=" + "'viewport'"
						+ " content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
				sb.append("        <meta name=" + "'format-detection'" + " content=" + "'telephone=no'" + ">");
				sb.append("        <meta name=" + "'format-detection'" + " content=" + "'email=no'" + ">");
				sb.append("        <meta name=" + "'format-detection'" + " content=" + "'adress=no'" + ">");
				sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
				sb.append("<script src='" + jsResourceHttp+ "/echarts-5.4.2.min.js'></script>");
				sb.append("</head>");
				sb.append("<body style='margin:0px;padding:0px;'>");
				// The chart container is sized in pixels to exactly width by height, matching the
				// rectangle the engine is asked to capture at the origin.
				sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
				sb.append("</body>");
				sb.append("<script type='text/javascript'>");
				sb.append("var myChart = echarts.init(document.getElementById('main'));");
				sb.append("var option = ");
				// The option is spliced in as a JavaScript literal, not parsed, so the unquoted
				// keys and single-quoted strings of generateDefaultOption are valid in the page.
				sb.append(option + ";");
				sb.append("myChart.setOption(option);");

				sb.append("</script>");

				sb.append("</html>");

				// Written as UTF-8 to agree with the page's meta charset; try-with-resources
				// closes the stream before the engine reads the file.
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
					writer.write(sb.toString());
					writer.flush();
				}
				
				// Backslashes become forward slashes and doubled slashes collapse, e.g.
				// "C:\tmp\\LineBar.html" becomes "C:/tmp/LineBar.html", so the engine gets one
				// path style on any platform.
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");
	
				// The engine renders the page and captures a width by height region at offset 0,0
				// into pngPath; that PNG is kept on disk and becomes the cache checked above on
				// later calls.
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
				if(result == 0) {
					//生成成功
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option", option);
				} else {
					results.put("state", "failed");
				}
		        
		        // The HTML page is deleted whether or not rendering succeeded; only the PNG stays
		        // behind.
		        if (htmlFile.exists()) {
		        	htmlFile.delete();
		        }
			}
		} catch(Exception e) {
			// Any exception, including a null or malformed platformOption or a failed Base64 read,
			// is reported only as "failed" with no option.
			results.put("state", "failed");
		}
		
		return results;
	}

	/**
	 * 将实际数据写入选项,并返回已缓存的预览图像
	 */
	public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {
		
		Map<String, String> results = new HashMap<String, String>();
		
		try {
			// optionJSON is edited in place and its serialized form becomes the returned "option".
			JSONObject optionJSON = JSONObject.parseObject(option);

			JSONObject.parseObject(option);
			
			JSONObject.parseObject(platformOption);
			
			String pngPath = tempPath + File.separator + getClassName() + ".png";
			File pngFile = new File(pngPath);
			// Success depends only on the cached preview PNG from getPluginDefaultImage existing
			// under tempPath; the returned image is that cached preview, not a rendering of
			// realData.
			if(pngFile.exists()) {
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				// Each realData field is copied over unconditionally, so a key missing from
				// realData replaces the option's value with null rather than keeping it.
				JSONObject realDataJSON = JSONObject.parseObject(realData);
				optionJSON.put("categoryData", realDataJSON.get("categoryData"));
				optionJSON.put("seriesData", realDataJSON.get("seriesData"));
				optionJSON.put("valueData", realDataJSON.get("valueData"));
				
				optionJSON.put("categoryData1", realDataJSON.get("categoryData1"));
				optionJSON.put("seriesData1", realDataJSON.get("seriesData1"));
				optionJSON.put("valueData1", realDataJSON.get("valueData1"));
				
				optionJSON.put("barWidth", realDataJSON.get("barWidth"));
				
				optionJSON.put("labelFormatter", realDataJSON.get("labelFormatter"));
				optionJSON.put("labelFormatter1", realDataJSON.get("labelFormatter1"));
				// Sample data is stripped from every x axis, every series and the first legend
				// entry, leaving structure and styling; the generators later rebuild those arrays
				// from the flat categoryData, seriesData and valueData fields copied above.
				if (optionJSON.containsKey("xAxis")) {
					// xAxis and legend must be arrays here; an object in either place throws and
					// the whole call reports "failed".
					JSONArray xAxis = optionJSON.getJSONArray("xAxis");
					for (int i=0;i<xAxis.size();i++) {
						JSONObject xAxisObject = xAxis.getJSONObject(i);
						if (xAxisObject.containsKey("data")) {
							xAxisObject.remove("data");
						}
					}
				}
				
				if (optionJSON.containsKey("series")) {
					JSONArray seriesArray = optionJSON.getJSONArray("series");
					if (seriesArray.size()>0) {
						for (int i=0;i<seriesArray.size();i++) {
							JSONObject seriesObject = seriesArray.getJSONObject(i);
							if (seriesObject.containsKey("data")) {
								seriesObject.remove("data");
							}
						}
					}
				}
				
				if (optionJSON.containsKey("legend")) {
					JSONArray legend = optionJSON.getJSONArray("legend");
					// Only the first legend entry is cleared; an empty legend array throws and the
					// call reports "failed".
					JSONObject legendObject = legend.getJSONObject(0);
					if (legendObject.containsKey("data")) {
						legendObject.remove("data");
					}
				}
				
				// The sample option sets animation to false; here it becomes true only when the
				// key exists, and an option without the key is left without it.
				if (optionJSON.containsKey("animation")) {
					optionJSON.remove("animation");
					optionJSON.put("animation", true);
				}
				results.put("option", optionJSON.toString());
				
			} else {
				results.put("state", "failed");
			}
		} catch(Exception e) {
			results.put("state", "failed");
		}
		
		return results;
	}

	/**
	 * Returns a JavaScript object literal rather than strict JSON: keys are unquoted, strings use
	 * single quotes, and the second yAxis entry has a trailing comma. The two category x axes
	 * share the same twelve labels, and each series has twelve data points so that each point
	 * lines up with one label.
	 */
	public static String generateDefaultOption() {
		StringBuffer sb = new StringBuffer();
		sb.append("{title:{");
		sb.append("    text:'温度降水图'");
		sb.append("},");
		// animation is false in the sample; getPluginMixedImage switches it to true when it hands
		// back an edited option.
		sb.append("animation:false,");
		sb.append("initTimes:0,");
		sb.append("tooltip: {");
		sb.append("    trigger: 'axis',");
		sb.append("            axisPointer: {");
		sb.append("        type: 'cross',");
		sb.append("                crossStyle: {");
		sb.append("            color: '#999'");
		sb.append("        }");
		sb.append("    }");
		sb.append("},");
		sb.append("legend: {");
		// The legend names must equal the series names below for ECharts to tie each legend item
		// to its series.
		sb.append("    data:['降水量','平均温度'],type:'scroll'");
		sb.append("},");
		sb.append("xAxis: [");
		sb.append("{");
		sb.append("    type: 'category',");
		sb.append("            data: ['1月','2月','3月','4月','5月','6月','7月','8月','9月','10月','11月','12月'],");
		sb.append("    axisPointer: {");
		sb.append("        type: 'shadow'");
		sb.append("    }");
		sb.append("},");
		sb.append("{");
		sb.append("    type: 'category',");
		sb.append("            data: ['1月','2月','3月','4月','5月','6月','7月','8月','9月','10月','11月','12月'],");
		sb.append("    axisPointer: {");
		sb.append("        type: 'shadow'");
		sb.append("    }");
		sb.append("}");
		sb.append("],");
		sb.append("yAxis: [");
		sb.append("{");
		sb.append("    type: 'value'");
		sb.append("},");
		sb.append("{");
		sb.append("    type: 'value',");
		sb.append("}");
		sb.append("],");
		// The sample has exactly two series, and getMixedOption relies on that count when copying
		// sample data by index.
		sb.append("series: [");
		sb.append("{");
		sb.append("    name:'降水量',");
		sb.append("            type:'bar',");
		sb.append("        data:[2.6, 5.9, 9.0, 26.4, 28.7, 70.7, 175.6, 182.2, 48.7, 18.8, 6.0, 2.3]");
		sb.append("},");
		sb.append("{");
		sb.append("    name:'平均温度',");
		sb.append("            type:'line',");
		// The line series is bound to the second value axis; unlike the generators, it sets no
		// xAxisIndex, so in the sample it uses the first x axis.
		sb.append("        yAxisIndex: 1,");
		sb.append("        data:[2.0, 2.2, 3.3, 4.5, 6.3, 10.2, 20.3, 23.4, 23.0, 16.5, 12.0, 6.2]");
		sb.append("}");
		sb.append("]}");

		return sb.toString();
	}
	
	/**
	 * 生成插件文件(.plugin),成功返回0,写入失败返回1
	 */
	public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {

		// On an empty valueData the method returns 0 without writing any file.
		int result = 0;
		
		// Every ".html" in the path becomes ".plugin"; a path without ".html" is written
		// unchanged.
		path = path.replace(".html", ".plugin");

		JSONObject optionObject = JSONObject.parseObject(option);

		// These fields must be JSON strings, since a number there fails the cast; valueData,
		// categoryData1, seriesData1 and valueData1 are also split without null checks, so they
		// must be present.
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		
		if(valueData.equals("")) {
			return result;
		}

		// defCode is a JSON string nested inside the option; its "series" array supplies extra
		// per-series properties by position.
		String defString = optionObject.getString("defCode");
		JSONObject defObject = JSONObject.parseObject(defString);

		String categoryData1 = (String) optionObject.get("categoryData1");
		String seriesData1 = (String) optionObject.get("seriesData1");
		String valueData1 = (String) optionObject.get("valueData1");
		
		String showSeriesLabel = optionObject.getString("showSeriesLabel");
		String showSeriesLabel1 = optionObject.getString("showSeriesLabel1");
		
		String labelColor = optionObject.getString("labelColor");
		String labelColor1 = optionObject.getString("labelColor1");
		
		String labelSize = optionObject.getString("labelSize");
		String labelSize1 = optionObject.getString("labelSize1");
		
		String labelFormatter = (String) optionObject.get("labelFormatter");
		String labelFormatter1 = (String) optionObject.get("labelFormatter1");
		
		// legend must be an array with at least one object; only its first entry receives the
		// series names.
		JSONArray legendArray = optionObject.getJSONArray("legend");
		JSONObject legendObject = legendArray.getJSONObject(0);
		
		// Collects bar series names first and line series names after them, and becomes the
		// legend's data.
		JSONArray dataArray = new JSONArray();
		// Counts series built so far across both loops; after the bar loop it equals the number of
		// bar series, which the line loop uses to pick definition entries that follow the bars.
		int countNum = 0;
		
		List<String> categoryList = new ArrayList<String>();
		
		// Duplicates are dropped in first-seen order, so "a,b,a" yields [a,b]; split also drops
		// trailing empty strings, so "a,b," gives [a,b], while an empty string gives one empty
		// category.
		String[] categoryStrs = categoryData.split(",");	
		for(int i = 0; i < categoryStrs.length; i++) {
			if(!categoryList.contains(categoryStrs[i])) {
				categoryList.add(categoryStrs[i]);
			}
		}
		String[] categoryDatas = new String[categoryList.size()];
		for(int i = 0; i < categoryDatas.length; i++) {
			categoryDatas[i] = categoryList.get(i);
		}
		
		
		List<String> seriesList = new ArrayList<String>();
		
		// Each distinct name becomes one bar series, in the order it first appears.
		String[] seriesStrs = seriesData.split(",");	
		for(int i = 0; i < seriesStrs.length; i++) {
			if(!seriesList.contains(seriesStrs[i])) {
				seriesList.add(seriesStrs[i]);
			}
		}
		String[] seriesDatas = new String[seriesList.size()];
		for(int i = 0; i < seriesDatas.length; i++) {
			seriesDatas[i] = seriesList.get(i);
			dataArray.add(seriesList.get(i));
		}
		
		JSONArray categoryArray = new JSONArray();
		
		for(int i = 0; i < categoryDatas.length; i++) {
			categoryArray.add(categoryDatas[i]);
		}

		JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
		// The first x axis gets the bar categories and the second gets the line categories, so
		// xAxis needs at least two objects.
		JSONObject xAxisObject = xAxisArray.getJSONObject(0);
		xAxisObject.put("data", categoryArray);

		// Values are laid out category-major: all series for the first category, then all series
		// for the next, and so on.
		String[] valueDatas = valueData.split(",");

		JSONArray seriesArray = new JSONArray();
		JSONArray seriesDefArray = new JSONArray();
		if (defObject != null) {
			seriesDefArray = defObject.getJSONArray("series");
		}

		for (int i = 0; i < seriesDatas.length; i++) {
			JSONObject seriesObject = new JSONObject();
			// A bar series takes definition entry i while i is within the definition array; the
			// definition keys are copied first, so the type, name, label and data set below
			// override any of the same name.
			if (!(seriesDefArray == null || seriesDefArray.isEmpty())) {
				// 自定义属性的动态数据
				if (i < seriesDefArray.size()) {
					// 该节点自定义属性信息
					if (countNum < seriesDefArray.size()) {
						JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
						if (seriesDefObj != null) {
							Set<String> defKeys = seriesDefObj.keySet();
							Iterator<String> defKeyit = defKeys.iterator();
							while (defKeyit.hasNext()) {
								String key = defKeyit.next();
								seriesObject.put(key, seriesDefObj.get(key));
							}
						}
					}
				}
			}
			
			// Set after the definition copy, so a definition cannot change a bar series into
			// another type or rename it.
			seriesObject.put("type", "bar");
			seriesObject.put("name", seriesDatas[i]);
			
			// A label object is added only when showSeriesLabel is present; "show" is true only
			// for the exact string "true", color and fontSize are optional, and formatter is set
			// even when labelFormatter is null.
			if(showSeriesLabel != null) {
				JSONObject labelObject = new JSONObject();
				
				if(showSeriesLabel.equals("true")) {
					labelObject.put("show", true);
				} else {
					labelObject.put("show", false);
				}
				
				if(labelColor != null) {
					labelObject.put("color", labelColor);
				}
				
				if(labelSize != null) {
					labelObject.put("fontSize", labelSize);
				}
				labelObject.put("formatter", labelFormatter);
				
				seriesObject.put("label", labelObject);
			}
			JSONArray seriesDataArray = new JSONArray();
			for(int j = 0; j < categoryDatas.length; j++) {
				// With series [A,B], categories [c1,c2,c3] and values "1,2,3,4,5,6", A takes
				// indexes 0,2,4 giving [1,3,5] and B takes 1,3,5 giving [2,4,6]; valueData needs
				// at least categories times series entries, and values stay strings.
				seriesDataArray.add(valueDatas[i + (j * seriesDatas.length)]);
			}
			seriesObject.put("data", seriesDataArray);
			
			seriesArray.add(seriesObject);
			
			countNum++;
		}
		
		// smooth must be a string if present; it is applied only to line series.
		String smooth = (String) optionObject.get("smooth");
		
		List<String> categoryList1 = new ArrayList<String>();
		
		// Line categories and line series names are deduplicated the same way as the bar ones but
		// independently, so the two halves may differ in length.
		String[] categoryStrs1 = categoryData1.split(",");	
		for(int i = 0; i < categoryStrs1.length; i++) {
			if(!categoryList1.contains(categoryStrs1[i])) {
				categoryList1.add(categoryStrs1[i]);
			}
		}
		String[] categoryDatas1 = new String[categoryList1.size()];
		for(int i = 0; i < categoryDatas1.length; i++) {
			categoryDatas1[i] = categoryList1.get(i);
		}
		
		
		List<String> seriesList1 = new ArrayList<String>();
		
		String[] seriesStrs1 = seriesData1.split(",");	
		for(int i = 0; i < seriesStrs1.length; i++) {
			if(!seriesList1.contains(seriesStrs1[i])) {
				seriesList1.add(seriesStrs1[i]);
			}
		}
		String[] seriesDatas1 = new String[seriesList1.size()];
		for(int i = 0; i < seriesDatas1.length; i++) {
			seriesDatas1[i] = seriesList1.get(i);
			dataArray.add(seriesList1.get(i));
		}
		
		// The legend now lists bar names followed by line names, e.g. [A,B,L] for two bars and one
		// line.
		legendObject.put("data", dataArray);
		
		JSONArray categoryArray1 = new JSONArray();
		
		for(int i = 0; i < categoryDatas1.length; i++) {
			categoryArray1.add(categoryDatas1[i]);
		}

		xAxisArray = optionObject.getJSONArray("xAxis");
		// xAxis is re-read from the same option, so this is the same array whose first object was
		// filled above.
		JSONObject xAxisObject1 = xAxisArray.getJSONObject(1);
		xAxisObject1.put("data", categoryArray1);

		String[] valueDatas1 = valueData1.split(",");
		
		for (int i = 0; i < seriesDatas1.length; i++) {
			JSONObject seriesObject1 = new JSONObject();
			// Line series take definition entry countNum, which continues after the bars: with two
			// bars, one line and three definition entries, the line gets entry 2; both i and
			// countNum must be within the array.
			if (!(seriesDefArray == null || seriesDefArray.isEmpty())) {
				// 自定义属性的动态数据
				if (i < seriesDefArray.size()) {
					// 该节点自定义属性信息
					if (countNum < seriesDefArray.size()) {
						JSONObject seriesDefObj = seriesDefArray.getJSONObject(countNum);
						if (seriesDefObj != null) {
							Set<String> defKeys = seriesDefObj.keySet();
							Iterator<String> defKeyit = defKeys.iterator();
							while (defKeyit.hasNext()) {
								String key = defKeyit.next();
								seriesObject1.put(key, seriesDefObj.get(key));
							}
						}
					}
				}
			}
			seriesObject1.put("type", "line");
			seriesObject1.put("name", seriesDatas1[i]);
			// Line series go on the second x axis and the second y axis, so they keep their own
			// categories and value scale apart from the bars.
			seriesObject1.put("xAxisIndex", 1);
			seriesObject1.put("yAxisIndex", 1);
			
			// Only the exact string "true" sets smooth; any other value leaves whatever smooth the
			// definition entry supplied.
			if(smooth != null) {
				if("true".equals(smooth)) {
					seriesObject1.put("smooth", true);
				}
			}
			
			if(showSeriesLabel1 != null) {
				JSONObject labelObject = new JSONObject();
				
				if(showSeriesLabel1.equals("true")) {
					labelObject.put("show", true);
				} else {
					labelObject.put("show", false);
				}
				
				if(labelColor1 != null) {
					labelObject.put("color", labelColor1);
				}
				
				if(labelSize1 != null) {
					labelObject.put("fontSize", labelSize1);
				}
				labelObject.put("formatter", labelFormatter1);
				
				seriesObject1.put("label", labelObject);
			}
			JSONArray seriesDataArray1 = new JSONArray();
			for(int j = 0; j < categoryDatas1.length; j++) {
				// Same category-major layout as the bars, but stepping by the number of line
				// series over valueData1.
				seriesDataArray1.add(valueDatas1[i + (j * seriesDatas1.length)]);
			}
			seriesObject1.put("data", seriesDataArray1);
			
			seriesArray.add(seriesObject1);
			
			countNum++;
		}
		
		// The series array is replaced wholesale, so any series in the incoming option are
		// dropped; per-series extras come only from defCode.
		optionObject.put("series", seriesArray);
		
		Object baObject = optionObject.get("backgroundColor");
		// Only an object-valued backgroundColor is touched; a plain colour string is left as it
		// is.
		if(baObject instanceof JSONObject) {
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if (backColorObj != null) {
				if(backColorObj.containsKey("__canvasGradient")) {
					backColorObj.remove("__canvasGradient");
				}
			}
		}

		// These four buffers become the plugin file's "dom", "css", "js" and "script" fields.
		StringBuffer cssBuffer = new StringBuffer();
		StringBuffer domBuffer = new StringBuffer();
		StringBuffer jsBuffer = new StringBuffer();
		StringBuffer scriptBuffer = new StringBuffer();

		JSONArray jsArray = new JSONArray();
		
		jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");
		jsArray.add(jsResourcePath + "/echarts-5.4.2.min.js");
		
		// js holds a JSON array of the two script URLs under jsResourcePath; css below is always
		// an empty JSON array "[]".
		jsBuffer.append(jsArray.toString());

		JSONArray cssArray = new JSONArray();
		cssBuffer.append(cssArray.toString());

		Random random = new Random();
		// The random number is turned non-negative and used as a suffix on the element id and
		// every script variable of this chart.
		long time = random.nextLong();
		if(time < 0) {
			time = 0 - time;
		}
		
		// The container fills its parent at 100%, unlike the fixed-pixel container in the PNG
		// pages.
		domBuffer.append("<div id='main_" + time + "' style='width:100%;height:100%;'></div>");
		scriptBuffer.append("var myChart_" + time + " = echarts.init(document.getElementById('main_" + time + "'));");
		scriptBuffer.append("var option_" + time + " = ");
		// The transformed option is embedded as JSON text, which is also a valid JavaScript
		// literal.
		scriptBuffer.append(optionObject.toString());
		scriptBuffer.append(";");
		scriptBuffer.append("myChart_" + time + ".setOption(option_" + time + ");");
		
		// reportInfo must be JSON; hyperLink is read as a string holding a JSON array and
		// repaintRegions as a string holding a JSON object, which picks one of three click setups
		// below.
		JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
		String hyperLink = reportInfoObj.getString("hyperLink");
		JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
		String repaintRegions = reportInfoObj.getString("repaintRegions");	
		JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
		// Both a hyperlink and a repaint region: the click handler first follows the hyperlink,
		// then repaints the region.
		if(hyperLinkArray != null && !hyperLinkArray.isEmpty() && repaintRegionsObj != null) {
			scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
			scriptBuffer.append("var obj_" + time + " = {};");
			scriptBuffer.append("var paramExpression_" + time + " ;");
			
			// Only the first hyperlink entry is used; its keys become properties of one page
			// object pushed into a one-element array.
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);

				// These two values are parsed as JSON on the page, so they must hold JSON text;
				// escapeJsString keeps their quotes from ending the single-quoted literal.
				if("OpterationType".equals(key) || "WindowStyle".equals(key)) {
					scriptBuffer.append("obj_" + time + "." + key + "=JSON.parse('" + escapeJsString(value) + "');");
				} else {
					scriptBuffer.append("obj_" + time + "['" + escapeJsString(key) + "']='" + escapeJsString(value) + "';");
					
					// Params is also kept as the template that the click handler rewrites for each
					// clicked point.
					if(key.equals("Params")) {
						scriptBuffer.append("paramExpression_" + time + " = '" + escapeJsString(value) + "';");
					}
				}
			}
			
			scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
			
			// At click time the template is split on ';' and each key=value pair is rewritten:
			// CATEGORY, SERIES and VALUE become the clicked point's name, series name and value,
			// CONTROLVALUE, XAXIS and YAXIS pairs are dropped, and others are kept;
			// "a=CATEGORY;b=x;" clicked on c1 gives "a=c1;b=x;". The loop skips the piece after
			// the last ';', so every pair must end with ';'.
			scriptBuffer.append("myChart_" + time + ".on('click', function (params) {var changeParam='';var hyperParam = paramExpression_" + time + ";var hyperParams = hyperParam.split(';'); for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){  }   else if(value == 'XAXIS'){  }   else if(value == 'YAXIS'){  }   else{ changeParam += (key + '=' + value + ';') }}hyperLinkArray_" + time + "[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_" + time + ");");	
			
			// Unlike hyperlink Params, region Params are rewritten here on the server into text
			// that is later spliced into a quoted JavaScript string.
			String param = repaintRegionsObj.getString("Params");
			
			StringBuffer echartSb = new StringBuffer();
			// Each piece must contain '=', because the part after it is read unchecked; a trailing
			// ';' is harmless since split drops the empty last piece.
			String[] kAv = param.split(";");
			for(int i = 0;i < kAv.length;i++) {
				String paramStr = kAv[i];
				String[] paramStrs = paramStr.split("=");
				String key = paramStrs[1];
				if("CATEGORY".equals(key)) {
					// Produces quote-breaking text, e.g. "r=CATEGORY" becomes "r=' + params.name +
					// ';", so the clicked name is concatenated in when the handler runs;
					// escapeRegionLink later restores these quotes.
					String echartParam = paramStrs[0] + "=' + params.name + ';";
					echartSb.append(echartParam);
				} else if("SERIES".equals(key)) {
					String echartParam = paramStrs[0] + "=' + params.seriesName + ';";
					echartSb.append(echartParam);
				} else if("VALUE".equals(key)) {
					String echartParam = paramStrs[0] + "=' + params.value + ';";
					echartSb.append(echartParam);
				} else if("CONTROLVALUE".equals(key) || "X-AXIS".equals(key) || "Y-AXIS".equals(key)) {

				} else {
					// Literal values lose their single quotes, so "k='v'" becomes "k=v;", which
					// keeps them from breaking the quoted string.
					String val = paramStrs[1].replaceAll("'", "");
					echartSb.append(paramStrs[0] + "=" + val + ";");
				}
			}
			
			// The rewritten Params replace the original, and the edited object is written back
			// into reportInfoObj so getString serializes the new version.
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params", echartSb.toString());
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions", repaintRegionsObj);
			
			// The serialized regions object is escaped into a single-quoted literal, with the
			// params placeholders left unescaped so they concatenate at click time.
			scriptBuffer.append("Link.Fn.regionLink(this,1,'" + escapeRegionLink(reportInfoObj.getString("repaintRegions")) + "','sheet1');");			
			scriptBuffer.append("});");
		} else if(repaintRegionsObj != null) {
			String param = repaintRegionsObj.getString("Params");
			
			StringBuffer echartSb = new StringBuffer();
			String[] kAv = param.split(";");
			for(int i = 0;i < kAv.length;i++) {
				String paramStr = kAv[i];
				String[] paramStrs = paramStr.split("=");
				String key = paramStrs[1];
				if("CATEGORY".equals(key)) {
					String echartParam = paramStrs[0] + "=' + params.name + ';";
					echartSb.append(echartParam);
				} else if("SERIES".equals(key)) {
					String echartParam = paramStrs[0] + "=' + params.seriesName + ';";
					echartSb.append(echartParam);
				} else if("VALUE".equals(key)) {
					String echartParam = paramStrs[0] + "=' + params.value + ';";
					echartSb.append(echartParam);
				} else if("CONTROLVALUE".equals(key) || "X-AXIS".equals(key) || "Y-AXIS".equals(key)) {

				} else {
					String val = paramStrs[1].replaceAll("'", "");
					echartSb.append(paramStrs[0] + "=" + val + ";");
				}
			}
			
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params", echartSb.toString());
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions", repaintRegionsObj);
			
			scriptBuffer.append("myChart_" + time + ".on('click', function (params) {Link.Fn.regionLink(this,1,'" + escapeRegionLink(reportInfoObj.getString("repaintRegions")) + "','sheet1')});");
		} else if(hyperLinkArray != null && !hyperLinkArray.isEmpty()) {
			scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
			scriptBuffer.append("var obj_" + time + " = {};");
			scriptBuffer.append("var paramExpression_" + time + " ;");
			
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);

				if("OpterationType".equals(key) || "WindowStyle".equals(key)) {
					scriptBuffer.append("obj_" + time + "." + key + "=JSON.parse('" + escapeJsString(value) + "');");
				} else {
					scriptBuffer.append("obj_" + time + "['" + escapeJsString(key) + "']='" + escapeJsString(value) + "';");
					
					if(key.equals("Params")) {
						scriptBuffer.append("paramExpression_" + time + " = '" + escapeJsString(value) + "';");
					}
				}
			}
			
			scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
			
			scriptBuffer.append("myChart_" + time + ".on('click', function (params) {var changeParam='';var hyperParam = paramExpression_" + time + ";var hyperParams = hyperParam.split(';'); for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){  }   else if(value == 'XAXIS'){  }   else if(value == 'YAXIS'){  }   else{ changeParam += (key + '=' + value + ';') }}hyperLinkArray_" + time + "[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_" + time + ",value);});");
		}

		// The plugin file is one JSON object with the four string fields; js and css are JSON
		// arrays serialized into strings, not nested arrays.
		JSONObject pluginInfo = new JSONObject();

		pluginInfo.put("dom", domBuffer.toString());
		pluginInfo.put("css", cssBuffer.toString());
		pluginInfo.put("js", jsBuffer.toString());
		pluginInfo.put("script", scriptBuffer.toString());
		
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			
			// Overwrites any existing file as UTF-8; only a failure in creating or writing the
			// file turns the result into 1, while earlier parsing errors are thrown to the caller.
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
				fileWriter.write(pluginInfo.toString());
				fileWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 1;
		}

		return result;
	}
	
	/**
	 * 生成数据文件,成功返回0,写入失败返回1
	 */
	public static int generatePluginData(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
		
		int result = 0;

		JSONObject optionObject = JSONObject.parseObject(option);

		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		
		// An empty valueData returns 0 and leaves any existing file at path untouched.
		if(valueData.equals("")) {
			return result;
		}

		String defString = optionObject.getString("defCode");
		JSONObject defObject = JSONObject.parseObject(defString);

		String categoryData1 = (String) optionObject.get("categoryData1");
		String seriesData1 = (String) optionObject.get("seriesData1");
		String valueData1 = (String) optionObject.get("valueData1");
		
		String showSeriesLabel = optionObject.getString("showSeriesLabel");
		String showSeriesLabel1 = optionObject.getString("showSeriesLabel1");
		
		String labelColor = optionObject.getString("labelColor");
		String labelColor1 = optionObject.getString("labelColor1");
		
		String labelSize = optionObject.getString("labelSize");
		String labelSize1 = optionObject.getString("labelSize1");
		
		String labelFormatter = (String) optionObject.get("labelFormatter");
		String labelFormatter1 = (String) optionObject.get("labelFormatter1");
		
		JSONArray legendArray = optionObject.getJSONArray("legend");
		JSONObject legendObject = legendArray.getJSONObject(0);
		
		JSONArray dataArray = new JSONArray();
		int countNum = 0;
		
		List<String> categoryList = new ArrayList<String>();
		
		// Bar categories and series are deduplicated exactly as in generatePluginHtml, so both
		// outputs describe the same axes and legend for the same input.
		String[] categoryStrs = categoryData.split(",");	
		for(int i = 0; i < categoryStrs.length; i++) {
			if(!categoryList.contains(categoryStrs[i])) {
				categoryList.add(categoryStrs[i]);
			}
		}
		String[] categoryDatas = new String[categoryList.size()];
		for(int i = 0; i < categoryDatas.length; i++) {
			categoryDatas[i] = categoryList.get(i);
		}
		
		List<String> seriesList = new ArrayList<String>();
		
		String[] seriesStrs = seriesData.split(",");	
		for(int i = 0; i < seriesStrs.length; i++) {
			if(!seriesList.contains(seriesStrs[i])) {
				seriesList.add(seriesStrs[i]);
			}
		}
		String[] seriesDatas = new String[seriesList.size()];
		for(int i = 0; i < seriesDatas.length; i++) {
			seriesDatas[i] = seriesList.get(i);
			dataArray.add(seriesList.get(i));
		}
		
		JSONArray categoryArray = new JSONArray();
		
		for(int i = 0; i < categoryDatas.length; i++) {
			categoryArray.add(categoryDatas[i]);
		}

		JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
		JSONObject xAxisObject = xAxisArray.getJSONObject(0);
		xAxisObject.put("data", categoryArray);

		String[] valueDatas = valueData.split(",");
		
		JSONArray seriesArray = new JSONArray();
		JSONArray seriesDefArray = new JSONArray();
		if(defObject != null) {
			seriesDefArray = defObject.getJSONArray("series");
		}
		
		// Bar series take definition entries 0 onward and line series take the entries after them,
		// matching the plugin file's series one for one.
		for(int i = 0; i < seriesDatas.length; i++) {
			JSONObject seriesObject = new JSONObject();
			if (!(seriesDefArray == null || seriesDefArray.isEmpty())) {
				// 自定义属性的动态数据
				if (i < seriesDefArray.size()) {
					// 该节点自定义属性信息
					if (countNum < seriesDefArray.size()) {
						JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
						if (seriesDefObj != null) {
							Set<String> defKeys = seriesDefObj.keySet();
							Iterator<String> defKeyit = defKeys.iterator();
							while (defKeyit.hasNext()) {
								String key = defKeyit.next();
								seriesObject.put(key, seriesDefObj.get(key));
							}
						}
					}
				}
			}
			
			seriesObject.put("type", "bar");
			seriesObject.put("name", seriesDatas[i]);
			
			if(showSeriesLabel != null) {
				JSONObject labelObject = new JSONObject();
				
				if(showSeriesLabel.equals("true")) {
					labelObject.put("show", true);
				} else {
					labelObject.put("show", false);
				}
				
				if(labelColor != null) {
					labelObject.put("color", labelColor);
				}
				
				if(labelSize != null) {
					labelObject.put("fontSize", labelSize);
				}
				labelObject.put("formatter", labelFormatter);
				
				seriesObject.put("label", labelObject);
			}
			JSONArray seriesDataArray = new JSONArray();
			for(int j = 0; j < categoryDatas.length; j++) {
				seriesDataArray.add(valueDatas[i + (j * seriesDatas.length)]);
			}
			seriesObject.put("data", seriesDataArray);
			
			seriesArray.add(seriesObject);
			
			countNum++;
		}
		
		String smooth = (String) optionObject.get("smooth");
		
		List<String> categoryList1 = new ArrayList<String>();
		
		String[] categoryStrs1 = categoryData1.split(",");	
		for(int i = 0; i < categoryStrs1.length; i++) {
			if(!categoryList1.contains(categoryStrs1[i])) {
				categoryList1.add(categoryStrs1[i]);
			}
		}
		String[] categoryDatas1 = new String[categoryList1.size()];
		for(int i = 0; i < categoryDatas1.length; i++) {
			categoryDatas1[i] = categoryList1.get(i);
		}
		
		
		List<String> seriesList1 = new ArrayList<String>();
		
		String[] seriesStrs1 = seriesData1.split(",");	
		for(int i = 0; i < seriesStrs1.length; i++) {
			if(!seriesList1.contains(seriesStrs1[i])) {
				seriesList1.add(seriesStrs1[i]);
			}
		}
		String[] seriesDatas1 = new String[seriesList1.size()];
		for(int i = 0; i < seriesDatas1.length; i++) {
			seriesDatas1[i] = seriesList1.get(i);
			dataArray.add(seriesList1.get(i));
		}
		
		legendObject.put("data", dataArray);
		
		JSONArray categoryArray1 = new JSONArray();
		
		for(int i = 0; i < categoryDatas1.length; i++) {
			categoryArray1.add(categoryDatas1[i]);
		}

		xAxisArray = optionObject.getJSONArray("xAxis");
		JSONObject xAxisObject1 = xAxisArray.getJSONObject(1);
		xAxisObject1.put("data", categoryArray1);

		String[] valueDatas1 = valueData1.split(",");
		
		for (int i = 0; i < seriesDatas1.length; i++) {
			JSONObject seriesObject1 = new JSONObject();
			if (!(seriesDefArray == null || seriesDefArray.isEmpty())) {
				// 自定义属性的动态数据
				if (i < seriesDefArray.size()) {
					// 该节点自定义属性信息
					if (countNum < seriesDefArray.size()) {
						// Indexed by countNum, as in generatePluginHtml, so the line definitions
						// continue after the bar definitions.
						JSONObject seriesDefObj = seriesDefArray.getJSONObject(countNum);
						if (seriesDefObj != null) {
							Set<String> defKeys = seriesDefObj.keySet();
							Iterator<String> defKeyit = defKeys.iterator();
							while (defKeyit.hasNext()) {
								String key = defKeyit.next();
								seriesObject1.put(key, seriesDefObj.get(key));
							}
						}
					}
				}
			}
			seriesObject1.put("type", "line");
			seriesObject1.put("name", seriesDatas1[i]);
			seriesObject1.put("xAxisIndex", 1);
			seriesObject1.put("yAxisIndex", 1);
			
			if(smooth != null) {
				if("true".equals(smooth)) {
					seriesObject1.put("smooth", true);
				}
			}
			
			if(showSeriesLabel1 != null) {
				JSONObject labelObject = new JSONObject();
				
				if(showSeriesLabel1.equals("true")) {
					labelObject.put("show", true);
				} else {
					labelObject.put("show", false);
				}
				
				if(labelColor1 != null) {
					labelObject.put("color", labelColor1);
				}
				
				if(labelSize1 != null) {
					labelObject.put("fontSize", labelSize1);
				}
				labelObject.put("formatter", labelFormatter1);
				
				seriesObject1.put("label", labelObject);
			}
			JSONArray seriesDataArray1 = new JSONArray();
			for(int j = 0; j < categoryDatas1.length; j++) {
				seriesDataArray1.add(valueDatas1[i + (j * seriesDatas1.length)]);
			}
			seriesObject1.put("data", seriesDataArray1);
			
			seriesArray.add(seriesObject1);
			
			countNum++;
		}
		
		// The incoming series array is discarded and replaced, as in the plugin file.
		optionObject.put("series", seriesArray);
		
		Object baObject = optionObject.get("backgroundColor");
		if(baObject instanceof JSONObject) {
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if (backColorObj != null) {
				if(backColorObj.containsKey("__canvasGradient")) {
					backColorObj.remove("__canvasGradient");
				}
			}
		}
		
		File file = new File(path);
		
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			
			//写入处理后的option
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
				// The written text is the option's JSON form, with the sample data fields and flat
				// data strings still present next to the rebuilt arrays.
				fileWriter.write(optionObject.toString());
				fileWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = 1;
		}
		
		return result;
	}
	
	/**
	 * 生成图片,返回Base64编码,失败返回"error"
	 */
	public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath,
			int x, int y, String pathId) {
		
		String resultStr = null;
		
		JSONObject optionObject = JSONObject.parseObject(option);

		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		
		if(valueData.equals("")) {
			return "error";
		}

		String defString = optionObject.getString("defCode");
		JSONObject defObject = JSONObject.parseObject(defString);

		String categoryData1 = (String) optionObject.get("categoryData1");
		String seriesData1 = (String) optionObject.get("seriesData1");
		String valueData1 = (String) optionObject.get("valueData1");
		
		String showSeriesLabel = optionObject.getString("showSeriesLabel");
		String showSeriesLabel1 = optionObject.getString("showSeriesLabel1");
		
		String labelColor = optionObject.getString("labelColor");
		String labelColor1 = optionObject.getString("labelColor1");
		
		String labelSize = optionObject.getString("labelSize");
		String labelSize1 = optionObject.getString("labelSize1");
		
		String labelFormatter = (String) optionObject.get("labelFormatter");
		String labelFormatter1 = (String) optionObject.get("labelFormatter1");
		
		JSONArray legendArray = optionObject.getJSONArray("legend");
		JSONObject legendObject = legendArray.getJSONObject(0);
		
		JSONArray dataArray = new JSONArray();
		int countNum = 0;
		
		List<String> categoryList = new ArrayList<String>();
		
		String[] categoryStrs = categoryData.split(",");	
		for(int i = 0; i < categoryStrs.length; i++) {
			if(!categoryList.contains(categoryStrs[i])) {
				categoryList.add(categoryStrs[i]);
			}
		}
		String[] categoryDatas = new String[categoryList.size()];
		for(int i = 0; i < categoryDatas.length; i++) {
			categoryDatas[i] = categoryList.get(i);
		}
		
		
		List<String> seriesList = new ArrayList<String>();
		
		String[] seriesStrs = seriesData.split(",");	
		for(int i = 0; i < seriesStrs.length; i++) {
			if(!seriesList.contains(seriesStrs[i])) {
				seriesList.add(seriesStrs[i]);
			}
		}
		String[] seriesDatas = new String[seriesList.size()];
		for(int i = 0; i < seriesDatas.length; i++) {
			seriesDatas[i] = seriesList.get(i);
			dataArray.add(seriesList.get(i));
		}
		
		JSONArray categoryArray = new JSONArray();
		
		for(int i = 0; i < categoryDatas.length; i++) {
			categoryArray.add(categoryDatas[i]);
		}

		JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
		JSONObject xAxisObject = xAxisArray.getJSONObject(0);
		xAxisObject.put("data", categoryArray);

		String[] valueDatas = valueData.split(",");

		JSONArray seriesArray = new JSONArray();
		JSONArray seriesDefArray = new JSONArray();
		if (defObject != null) {
			seriesDefArray = defObject.getJSONArray("series");
		}

		for (int i = 0; i < seriesDatas.length; i++) {
			JSONObject seriesObject = new JSONObject();
			// Definition entries are applied to bar series by position, the same rule as in the
			// other generators, so the image matches the plugin file.
			if (!(seriesDefArray == null || seriesDefArray.isEmpty())) {
				// 自定义属性的动态数据
				if (i < seriesDefArray.size()) {
					// 该节点自定义属性信息
					if (countNum < seriesDefArray.size()) {
						JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
						if (seriesDefObj != null) {
							Set<String> defKeys = seriesDefObj.keySet();
							Iterator<String> defKeyit = defKeys.iterator();
							while (defKeyit.hasNext()) {
								String key = defKeyit.next();
								seriesObject.put(key, seriesDefObj.get(key));
							}
						}
					}
				}
			}
			
			seriesObject.put("type", "bar");
			seriesObject.put("name", seriesDatas[i]);
			
			if(showSeriesLabel != null) {
				JSONObject labelObject = new JSONObject();
				
				if(showSeriesLabel.equals("true")) {
					labelObject.put("show", true);
				} else {
					labelObject.put("show", false);
				}
				
				if(labelColor != null) {
					labelObject.put("color", labelColor);
				}
				
				if(labelSize != null) {
					labelObject.put("fontSize", labelSize);
				}
				labelObject.put("formatter", labelFormatter);
				
				seriesObject.put("label", labelObject);
			}
			JSONArray seriesDataArray = new JSONArray();
			for(int j = 0; j < categoryDatas.length; j++) {
				seriesDataArray.add(valueDatas[i + (j * seriesDatas.length)]);
			}
			seriesObject.put("data", seriesDataArray);
			
			seriesArray.add(seriesObject);
			
			countNum++;
		}
		
		String smooth = (String) optionObject.get("smooth");
		
		List<String> categoryList1 = new ArrayList<String>();
		
		String[] categoryStrs1 = categoryData1.split(",");	
		for(int i = 0; i < categoryStrs1.length; i++) {
			if(!categoryList1.contains(categoryStrs1[i])) {
				categoryList1.add(categoryStrs1[i]);
			}
		}
		String[] categoryDatas1 = new String[categoryList1.size()];
		for(int i = 0; i < categoryDatas1.length; i++) {
			categoryDatas1[i] = categoryList1.get(i);
		}
		
		
		List<String> seriesList1 = new ArrayList<String>();
		
		String[] seriesStrs1 = seriesData1.split(",");	
		for(int i = 0; i < seriesStrs1.length; i++) {
			if(!seriesList1.contains(seriesStrs1[i])) {
				seriesList1.add(seriesStrs1[i]);
			}
		}
		String[] seriesDatas1 = new String[seriesList1.size()];
		for(int i = 0; i < seriesDatas1.length; i++) {
			seriesDatas1[i] = seriesList1.get(i);
			dataArray.add(seriesList1.get(i));
		}
		
		legendObject.put("data", dataArray);
		
		JSONArray categoryArray1 = new JSONArray();
		
		for(int i = 0; i < categoryDatas1.length; i++) {
			categoryArray1.add(categoryDatas1[i]);
		}

		xAxisArray = optionObject.getJSONArray("xAxis");
		JSONObject xAxisObject1 = xAxisArray.getJSONObject(1);
		xAxisObject1.put("data", categoryArray1);

		String[] valueDatas1 = valueData1.split(",");
		
		for (int i = 0; i < seriesDatas1.length; i++) {
			JSONObject seriesObject1 = new JSONObject();
			if (!(seriesDefArray == null || seriesDefArray.isEmpty())) {
				// 自定义属性的动态数据
				if (i < seriesDefArray.size()) {
					// 该节点自定义属性信息
					if (countNum < seriesDefArray.size()) {
						// Line series again take definition entries after the bars, indexed by
						// countNum.
						JSONObject seriesDefObj = seriesDefArray.getJSONObject(countNum);
						if (seriesDefObj != null) {
							Set<String> defKeys = seriesDefObj.keySet();
							Iterator<String> defKeyit = defKeys.iterator();
							while (defKeyit.hasNext()) {
								String key = defKeyit.next();
								seriesObject1.put(key, seriesDefObj.get(key));
							}
						}
					}
				}
			}
			seriesObject1.put("type", "line");
			seriesObject1.put("name", seriesDatas1[i]);
			seriesObject1.put("xAxisIndex", 1);
			seriesObject1.put("yAxisIndex", 1);
			
			if(smooth != null) {
				if("true".equals(smooth)) {
					seriesObject1.put("smooth", true);
				}
			}
			
			if(showSeriesLabel1 != null) {
				JSONObject labelObject = new JSONObject();
				
				if(showSeriesLabel1.equals("true")) {
					labelObject.put("show", true);
				} else {
					labelObject.put("show", false);
				}
				
				if(labelColor1 != null) {
					labelObject.put("color", labelColor1);
				}
				
				if(labelSize1 != null) {
					labelObject.put("fontSize", labelSize1);
				}
				labelObject.put("formatter", labelFormatter1);
				
				seriesObject1.put("label", labelObject);
			}
			JSONArray seriesDataArray1 = new JSONArray();
			for(int j = 0; j < categoryDatas1.length; j++) {
				seriesDataArray1.add(valueDatas1[i + (j * seriesDatas1.length)]);
			}
			seriesObject1.put("data", seriesDataArray1);
			
			seriesArray.add(seriesObject1);
			
			countNum++;
		}
		
		optionObject.put("series", seriesArray);
		
		Object baObject = optionObject.get("backgroundColor");
		if(baObject instanceof JSONObject) {
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if (backColorObj != null) {
				if(backColorObj.containsKey("__canvasGradient")) {
					backColorObj.remove("__canvasGradient");
				}
			}
		}
		
		// Same page layout as the preview, except the script URLs come straight from
		// jsResourcePath and the option is the transformed JSON.
		StringBuffer sb = new StringBuffer();
		
		sb.append("<!DOCTYPE html>");
		sb.append("<html lang=" + "'zh-cmn-Hans'" + ">");
		sb.append("<head>");
		sb.append(" <meta charset=" + "'UTF-8'" + ">");
		sb.append("        <meta http-equiv=" + "'pragma'" + " content=" + "'no-cache'" + ">");
		sb.append("        <meta http-equiv=" + "'Cache-Control'" + " content=" + "'no-cache, no-store'" + ">");
		sb.append("        <meta http-equiv=" + "'expires'" + " content=" + "'0'" + ">");
		sb.append("        <meta name=" + "'viewport'"
				+ " content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
		sb.append("        <meta name=" + "'format-detection'" + " content=" + "'telephone=no'" + ">");
		sb.append("        <meta name=" + "'format-detection'" + " content=" + "'email=no'" + ">");
		sb.append("        <meta name=" + "'format-detection'" + " content=" + "'adress=no'" + ">");
		sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
		sb.append("<script src='" + jsResourcePath+ "/echarts-5.4.2.min.js'></script>");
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
		
		// Export files go three directory levels above tempPath: for
		// "/srv/app/WEB-INF/classes/tmp" the export folder is "/srv/app/export/" plus pathId. A
		// tempPath with fewer levels has no such ancestor, and the failure happens outside the
		// try.
		File classPath = new File(tempPath).getParentFile();
		File webInf = classPath.getParentFile();
		File efrs = webInf.getParentFile();
		String efrsPath = efrs.getAbsolutePath();
		
		String exportPath = efrsPath + File.separator + "export";
		String exportIdPath = exportPath + File.separator + pathId;
		
		// One random UUID names both the page and the image, so separate calls writing into the
		// same pathId folder use different files.
		UUID uuid = UUID.randomUUID();
		
		String fileName = uuid.toString() + ".html";
		String htmlPath = exportIdPath + File.separator + fileName;
		
		String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
		
		try {
			File htmlFile = new File(htmlPath);
			// createNewFile does not create parent directories, so export/pathId must already
			// exist; otherwise the IOException is caught and "error" is returned.
			htmlFile.createNewFile();
			
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
				writer.write(sb.toString());
				writer.flush();
			}
			
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");

			// Unlike the preview, the caller's x and y offsets are passed through to the capture.
			int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
			if(result == 0) {
				//生成成功
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			} else {
				resultStr = "error";
			}
	        
	        // Both temporary files are removed after the image is read, so the Base64 string is
	        // the only result.
	        if (htmlFile.exists()) {
	        	htmlFile.delete();
	        }
	        
	        File pngFile= new File(pngPath);
	        if (pngFile.exists()) {
	        	pngFile.delete();
	        }
	        
		}catch(Exception e) {
			resultStr = "error";
		}

		return resultStr;
	}
	
	private static String escapeJsString(String value) {
		String text = String.valueOf(value);
		// Sixteen extra characters of capacity leave room for a few escapes before the builder
		// grows.
		StringBuilder out = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '\\': out.append("\\\\"); break;
				case '\'': out.append("\\'"); break;
				case '"': out.append("\\\""); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '<': case '>': case '&': case '\u2028': case '\u2029':
					out.append(String.format("\\u%04x", (int) c));
					break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * Escapes the whole value, then undoes the escaping for the three placeholders built from
	 * repaint Params. For example, "a=' + params.name + ';" is escaped to "a=\' + params.name +
	 * \';" and restored, so inside the handler's quoted literal it closes the string, adds
	 * params.name and reopens it.
	 */
	private static String escapeRegionLink(String value) {
		return escapeJsString(value)
				.replace("\\' + params.name + \\'", "' + params.name + '")
				.replace("\\' + params.seriesName + \\'", "' + params.seriesName + '")
				.replace("\\' + params.value + \\'", "' + params.value + '");
	}
	
	/**
	 * Display name of this plugin, returned unchanged on every call.
	 */
	public static String getPluginName() {
		return "折线柱状图";
	}
	
	/**
	 * Base name for the cached preview files, e.g. "LineBar.png" and the temporary "LineBar.html".
	 */
	public static String getClassName() {
		return "LineBar";
	}
	
	/*
	 * 默认参数
	 */
	public static void main(String[] args) {
		System.out.println(generateDefaultOption());
	}

	/*
	 * 混合默认参数
	 */
	public static String getMixedOption(String option) {
		JSONObject optionJson = JSONObject.parseObject(option);

		JSONObject defaultJson = JSONObject.parseObject(generateDefaultOption());

		// Both series lists must be arrays; the default has two entries, which bounds the loop.
		JSONArray seriesDefaultArray = (JSONArray) defaultJson.get("series");

		JSONArray seriesOptionArray = (JSONArray) optionJson.get("series");

		for (int i = 0; i < seriesDefaultArray.size(); i++) {
			JSONObject defaultSeries = seriesDefaultArray.getJSONObject(i);
			JSONObject optionSeries = seriesOptionArray.getJSONObject(i);

			// The sample data array is shared with defaultJson rather than copied, which has no
			// effect here because defaultJson is not used afterwards.
			optionSeries.put("data", defaultSeries.getJSONArray("data"));
		}

		JSONArray xAxisDefaultArray = (JSONArray) defaultJson.get("xAxis");

		JSONArray xAxisOptionArray = (JSONArray) optionJson.get("xAxis");

		// Each of the two sample x axes hands its twelve labels to the x axis at the same index in
		// the given option.
		for (int i = 0; i < xAxisDefaultArray.size(); i++) {
			JSONObject defaultSeries = xAxisDefaultArray.getJSONObject(i);
			JSONObject optionSeries = xAxisOptionArray.getJSONObject(i);

			optionSeries.put("data", defaultSeries.getJSONArray("data"));
		}

		optionJson.put("series", seriesOptionArray);

		return optionJson.toString();
	}
	
}
