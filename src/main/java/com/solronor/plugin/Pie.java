/*
 * Turns an ECharts pie option held as JSON into four kinds of output: a cached preview image, an
 * embeddable chart fragment with click handling, a rewritten option file, and a one-off PNG
 * export. The three generate methods run the same preparation. They merge duplicate slice names,
 * may sort the slices, rebuild series[0].data and legend[0].data, and drop a gradient marker from
 * backgroundColor; after that they differ only in what they write. Images come from a generated
 * HTML page that the report engine renders to PNG, and the PNG is then read back as Base64.
 * getPluginMixedImage succeeds only after getPluginDefaultImage has left Pie.png in the same
 * directory.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members, so it keeps no per-call state; the state shared across calls lives on
 * disk, chiefly the cached preview PNG named after getClassName().
 */
public class Pie {

	/**
	 * Every caller of Er_ExportPluginImage here reads a return of 0 as a rendered PNG and any
	 * other value as failure.
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

	/**
	 * Matches exactly the concatenation fragments that the region-link Params rewrite emits, such
	 * as "' + params.name + '", so escapeRegionLink can leave them unescaped inside a quoted
	 * JavaScript string.
	 */
	private static final Pattern REGION_PARAM_PATTERN = Pattern
			.compile("' \\+ params\\.(name|seriesName|value) \\+ '");

	/**
	 * Returns a map with "state" set to "success" or "failed"; on success it also holds
	 * "imageCode", the Base64 of the PNG, and "option", the default option text. The PNG is
	 * written to path/Pie.png and is kept afterwards, while the intermediate HTML is removed.
	 */
	public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag,
			String platformOption) {
		Map<String, String> results = new HashMap<String, String>();
		try {
			String option = generateDefaultOption();
			String clazzName = getClassName();
			// platformOption must be a JSON object; websiteName and jsResourcePath are joined with
			// no separator, so "W" and "/res" give "W/res", and the scripts load from
			// "W/res/jquery-1.11.3.min.js" and "W/res/echarts-5.4.2.min.js".
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName + jsResourcePath;
			String fileName = clazzName + ".html";
			String htmlPath = path + File.separator + fileName;
			String pngPath = path + File.separator + clazzName + ".png";
			File pngFile = new File(pngPath);
			// Once the PNG exists it is reused as it is, and width and height are then ignored, so
			// a new size takes effect only after that file is removed.
			if (pngFile.exists()) {
				// 说明已经生成过了，就不再重复生成
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				// 存入结果
				results.put("state", "success");
				results.put("imageCode", base64Code);
				// The option returned here is the raw relaxed-syntax text from
				// generateDefaultOption, not a reserialized JSON string.
				results.put("option", option);
			} else { // 未生成过png
				File htmlFile = new File(htmlPath);
				// createNewFile only returns false when the file already exists; the
				// FileOutputStream below truncates it either way, so stale content cannot survive.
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
				// 引入js脚本
				sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
				sb.append("<script src='" + jsResourceHttp + "/echarts-5.4.2.min.js'></script>");
				sb.append("</head>");
				sb.append("<body style='margin:0px;padding:0px;'>");
				// The div gets the same pixel size that is passed to the engine, so the captured
				// area matches the drawn chart.
				sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
				sb.append("</body>");
				sb.append("<script type='text/javascript'>");
				sb.append("var myChart = echarts.init(document.getElementById('main'));");
				sb.append("var option = ");
				// The option is spliced in as a JavaScript object literal, which is why the
				// unquoted keys and single-quoted strings of the default option are accepted here.
				sb.append(option + ";");
				sb.append("myChart.setOption(option);");
				sb.append("</script>");
				sb.append("</html>");
				// 生成html
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
					writer.write(sb.toString());
					writer.flush();
				} catch (Exception e) {
					htmlFile.delete();
					throw e;
				}
				// Backslashes become forward slashes first and then each doubled slash is
				// collapsed, so "C:\tmp\\Pie.html" becomes "C:/tmp//Pie.html" and then
				// "C:/tmp/Pie.html".
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");
				// The capture starts at offset 0,0 and covers exactly width by height.
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
				if (result == 0) { // 成功
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					// 存入结果
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option", option);
				} else {
					// 存入结果
					results.put("state", "failed");
				}
				// The HTML is deleted whatever the engine returned, but the PNG is left in place
				// as the cache checked at the top.
				if (htmlFile.exists()) {
					htmlFile.delete();
				}
			}
		} catch (Exception e) {
			// Any exception, including a malformed platformOption, yields only state "failed",
			// with no imageCode or option entry.
			results.put("state", "failed");
		}
		return results;
	}

	/**
	 * Reuses the PNG that getPluginDefaultImage cached under tempPath and returns it as
	 * "imageCode", together with an option whose data keys come from realData. If that PNG is
	 * absent, the result is only state "failed"; no rendering happens here.
	 */
	public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height,
			String tempPath, String platformOption) {
		Map<String, String> results = new HashMap<String, String>();
		try {
			JSONObject optionJSON = JSONObject.parseObject(option);
			JSONObject realDataJSON = JSONObject.parseObject(option);
			JSONObject platformJSON = JSONObject.parseObject(platformOption);
			// Builds the same path the default-image method writes, so both calls must be given
			// the same directory.
			String pngPath = tempPath + File.separator + Pie.getClassName() + ".png";
			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				// png图片存在
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				// 存入结果
				results.put("state", "success");
				results.put("imageCode", base64Code);
				// 将真实数据替换掉原来的数据
				optionJSON = JSONObject.parseObject(option);
				realDataJSON = JSONObject.parseObject(realData);
				optionJSON.put("categoryData", realDataJSON.get("categoryData"));
				optionJSON.put("seriesData", realDataJSON.get("seriesData"));
				optionJSON.put("valueData", realDataJSON.get("valueData"));
				// 删除掉data属性
				if (optionJSON.containsKey("legend")) {
					JSONArray legend = optionJSON.getJSONArray("legend");
					JSONObject legendObject = legend.getJSONObject(0);
					if (legendObject.containsKey("data")) {
						legendObject.remove("data");
					}
				}
				// Replaces whatever flag was there, such as the false from the default option,
				// with true; an option without an animation key gets none added.
				if (optionJSON.containsKey("animation")) {
					optionJSON.remove("animation");
					optionJSON.put("animation", true);
				}
				// 存入结果
				results.put("option", optionJSON.toString());
			} else { // 未生成过png
				// No cached image means no option is returned either, only state "failed".
				results.put("state", "failed");
			}
		} catch (Exception e) {
			results.put("state", "failed");
		}
		return results;
	}

	/*
	 * 生成默认的option
	 */
	public static String generateDefaultOption() {
		// Built as relaxed JavaScript-style text with unquoted keys and single quotes, not strict
		// JSON; getMixedOption reads it back with JSONObject.parseObject, and
		// getPluginDefaultImage embeds it as a script literal.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("title : {");
		sb.append("text: '某站点用户访问来源',");
		sb.append("left:'center'");
		sb.append("},");
		sb.append("initTimes:0,");
		// Keeps the chart static in the rendered preview; getPluginMixedImage sets this flag to
		// true in the option it returns.
		sb.append("animation:false,");
		sb.append("tooltip : {");
		sb.append("trigger: 'item',");
		sb.append("formatter: \"{a} <br/>{b} : {c} ({d}%)\"");
		sb.append("},");
		sb.append("legend: {");
		sb.append("orient: 'vetical',");
		sb.append("left: 'left',");
		// These five legend names are identical to the five slice names below, so each slice has
		// its own legend entry.
		sb.append("data: ['直接访问','邮件营销','联盟广告','视频广告','搜索引擎'],");
		sb.append("type:'scroll'");
		sb.append("},");
		sb.append("series : [");
		sb.append("{");
		sb.append("name: '访问来源',");
		sb.append("            type: 'pie',");
		sb.append("        radius : '55%',");

		sb.append("center: ['50%', '50%'],");
		sb.append(" data:[");
		sb.append("{value:335, name:'直接访问'},");
		sb.append("{value:310, name:'邮件营销'},");
		sb.append("{value:234, name:'联盟广告'},");
		sb.append("{value:135, name:'视频广告'},");
		sb.append("{value:1548, name:'搜索引擎'}");
		sb.append("],");
		sb.append("label:{rotate:0}");
		sb.append("}");
		sb.append("]}");
		return sb.toString();
	}

	/**
	 * Writes a JSON file with keys dom, css, js and script for embedding one chart into a page. It
	 * returns 0 after a write and also when valueData is empty, in which case nothing is written;
	 * it returns 1 when the file cannot be written. Parsing errors in option or reportInfo are not
	 * caught and reach the caller.
	 */
	public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path,
			String reportInfo) {
		// String.replace changes every ".html" in the path, so "r/a.html" becomes "r/a.plugin".
		path = path.replace(".html", ".plugin");
		StringBuffer sb = new StringBuffer();
		JSONObject optionObject = JSONObject.parseObject(option);
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		// An empty value list ends the call before any file is touched and still reports 0.
		if (valueData.equals("")) {
			return 0;
		}
		// 处理series数据
		List<String> seriesList = new ArrayList<String>();
		// Slice names are made unique while keeping first occurrences: seriesData "A,B,A,C" with
		// valueData "1,2,3,4" leaves names A,B,C and values "1,2,4".
		String[] seriesStrs = seriesData.split(",");
		String[] valueStrs = valueData.split(",");
		StringBuilder valueBuilder = new StringBuilder();
		for (int i = 0; i < seriesStrs.length; i++) {
			if (!seriesList.contains(seriesStrs[i])) {
				seriesList.add(seriesStrs[i]);
				// The value is taken at the name's original index i, so each kept name is paired
				// with the value of its first occurrence; when there are fewer values than names,
				// an empty entry is appended.
				valueBuilder.append(seriesList.size() > 1 ? "," : "").append(i < valueStrs.length ? valueStrs[i] : "");
			}
		}
		valueData = valueBuilder.toString();
		String[] seriesDatas = new String[seriesList.size()];
		for (int i = 0; i < seriesDatas.length; i++) {
			seriesDatas[i] = seriesList.get(i);
		}
		// defCode is an optional JSON string whose "series" array gives per-slice style objects,
		// matched to slices by position after merging duplicates.
		String defString = optionObject.getString("defCode");
		JSONObject defObject = JSONObject.parseObject(defString);
		JSONArray seriesDefArray = new JSONArray();
		if (defObject != null) {
			seriesDefArray = defObject.getJSONArray("series");
		}
		// String.split drops trailing empty strings, so "5," splits into just ["5"].
		String[] valueDatas = valueData.split(",");
		// Three paths: isOrder true sorts the slices with numeric values, isOrder false keeps the
		// order and string values, and a missing isOrder keeps the order but applies the defCode
		// styles.
		if (optionObject.containsKey("isOrder")) {
			boolean isOrder = optionObject.getBoolean("isOrder");
			if (isOrder) { // 排序
				String orderBy = optionObject.getString("orderBy");
				JSONArray datas = new JSONArray();
				for (int j = 0; j < seriesDatas.length; j++) {
					JSONObject object = new JSONObject();
					// The style keys are copied first, so the value and name put afterwards
					// override any keys of the same name in defCode; styles past the last slice
					// are ignored.
					if (seriesDefArray != null && !seriesDefArray.isEmpty() && j < seriesDefArray.size()) {
						JSONObject seriesDefObj = seriesDefArray.getJSONObject(j);
						if (seriesDefObj != null) {
							Set<String> keys = seriesDefObj.keySet();
							Iterator<String> iterator = keys.iterator();
							while (iterator.hasNext()) {
								String key = iterator.next();
								object.put(key, seriesDefObj.get(key));
							}
						}
					}
					// 单独处理value
					if (valueDatas[j].contains(".")) {
						// A value containing '.' becomes a Float, so "12.5" gives 12.5; anything
						// else goes through Integer.parseInt, so "7" gives 7. This path therefore
						// carries numbers where the other two carry strings.
						object.put("value", Float.parseFloat(valueDatas[j]));
					} else {
						object.put("value", Integer.parseInt(valueDatas[j]));
					}
					object.put("name", seriesDatas[j]);
					datas.add(object);
				}
				// 数据排序
				JSONArray sortedJsonArray = new JSONArray();
				List<JSONObject> jsonValues = new ArrayList<JSONObject>();
				for (int i = 0; i < datas.size(); i++) {
					jsonValues.add(datas.getJSONObject(i));
				}
				// 这里开始正式排序
				PieComparator pieComparator = new PieComparator(orderBy);
				// Styles were attached before sorting, so each style stays with its own slice;
				// Collections.sort is stable, so slices that compare equal keep their input order.
				Collections.sort(jsonValues, pieComparator);
				for (int i = 0; i < datas.size(); i++) {
					sortedJsonArray.add(jsonValues.get(i));
				}
				JSONArray seriesArray = optionObject.getJSONArray("series");
				// Only the first series is rewritten; series must be a non-empty array or a
				// runtime exception follows.
				JSONObject seriesObject = seriesArray.getJSONObject(0);
				if (seriesObject.containsKey("data")) {
					seriesObject.remove("data");
				}
				// A name that is present is blanked to ""; a series without a name gets none
				// added.
				if (seriesObject.containsKey("name")) {
					seriesObject.remove("name");
					seriesObject.put("name", "");
				}
				seriesObject.put("data", sortedJsonArray);
				optionObject.put("series", seriesArray);
				JSONArray legendArray = optionObject.getJSONArray("legend");
				JSONObject legendObject = legendArray.getJSONObject(0);

				JSONArray legendDataArray = new JSONArray();
				// The legend is rebuilt from the sorted slices, so the legend order follows the
				// slice order.
				for (int i = 0; i < sortedJsonArray.size(); i++) {
					JSONObject dataObj = sortedJsonArray.getJSONObject(i);
					legendDataArray.add(dataObj.getString("name"));
				}
				if (legendObject.containsKey("data")) {
					legendObject.remove("data");
				}
				legendObject.put("data", legendDataArray);
			} else {
				// This path copies no defCode styles and keeps each value as the string from
				// valueData.
				JSONArray seriesArray = optionObject.getJSONArray("series");
				JSONObject seriesObject = seriesArray.getJSONObject(0);
				if (seriesObject.containsKey("data")) {
					seriesObject.remove("data");
				}
				if (seriesObject.containsKey("name")) {
					seriesObject.remove("name");
					seriesObject.put("name", "");
				}
				JSONArray seriesDataArray = new JSONArray();
				for (int j = 0; j < seriesDatas.length; j++) {
					JSONObject object = new JSONObject();
					object.put("value", valueDatas[j]);
					object.put("name", seriesDatas[j]);
					seriesDataArray.add(object);
				}
				seriesObject.put("data", seriesDataArray);
				optionObject.put("series", seriesArray);
				JSONArray legendArray = optionObject.getJSONArray("legend");
				JSONObject legendObject = legendArray.getJSONObject(0);

				JSONArray legendDataArray = new JSONArray();
				for (int i = 0; i < seriesDataArray.size(); i++) {
					JSONObject dataObj = seriesDataArray.getJSONObject(i);
					legendDataArray.add(dataObj.getString("name"));
				}
				if (legendObject.containsKey("data")) {
					legendObject.remove("data");
				}
				legendObject.put("data", legendDataArray);
			}
		} else { // 使用seriesArray数据
			// Styles from defCode are attached by position as in the sorted path, but the values
			// stay strings and the order is unchanged.
			JSONArray seriesArray = optionObject.getJSONArray("series");
			JSONObject seriesObject = seriesArray.getJSONObject(0);
			if (seriesObject.containsKey("data")) {
				seriesObject.remove("data");
			}
			if (seriesObject.containsKey("name")) {
				seriesObject.remove("name");
				seriesObject.put("name", "");
			}
			JSONArray seriesDataArray = new JSONArray();
			for (int j = 0; j < seriesDatas.length; j++) {
				JSONObject object = new JSONObject();
				if (seriesDefArray != null && !seriesDefArray.isEmpty() && j < seriesDefArray.size()) {
					JSONObject seriesDefObj = seriesDefArray.getJSONObject(j);
					if (seriesDefObj != null) {
						Set<String> keys = seriesDefObj.keySet();
						Iterator<String> iterator = keys.iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							object.put(key, seriesDefObj.get(key));
						}
					}
				}
				object.put("value", valueDatas[j]);
				object.put("name", seriesDatas[j]);
				seriesDataArray.add(object);
			}
			seriesObject.put("data", seriesDataArray);
			optionObject.put("series", seriesArray);
			JSONArray legendArray = optionObject.getJSONArray("legend");
			JSONObject legendObject = legendArray.getJSONObject(0);

			JSONArray legendDataArray = new JSONArray();
			for (int i = 0; i < seriesDataArray.size(); i++) {
				JSONObject dataObj = seriesDataArray.getJSONObject(i);
				legendDataArray.add(dataObj.getString("name"));
			}
			if (legendObject.containsKey("data")) {
				legendObject.remove("data");
			}
			legendObject.put("data", legendDataArray);
		}
		// 处理backgroundColor的值
		Object backgroundObject = optionObject.get("backgroundColor");
		// Only an object-valued backgroundColor is touched; a plain colour string passes through,
		// and the __canvasGradient key is removed from the object before it is serialized.
		if (backgroundObject instanceof JSONObject) { // 该值为json对象类型
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
				backColorObj.remove("__canvasGradient");
			}
		}
		StringBuffer cssBuffer = new StringBuffer();
		StringBuffer domBuffer = new StringBuffer();
		StringBuffer jsBuffer = new StringBuffer();
		StringBuffer scriptBuffer = new StringBuffer();
		// js ends up as a JSON array text of the two script URLs, and css as the empty array "[]".
		JSONArray jsArray = new JSONArray();
		JSONArray cssArray = new JSONArray();
		jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");
		jsArray.add(jsResourcePath + "/echarts-5.4.2.min.js");
		jsBuffer.append(jsArray.toString()); // ["","",""]
		cssBuffer.append(cssArray.toString());
		// A non-negative random suffix keeps the div id and the global myChart_, option_ and link
		// variables apart when several such fragments share one page.
		long time = new Random().nextLong();
		if (time < 0) {
			time = 0 - time;
		}
		// The div fills its container, unlike the fixed pixel size used for image rendering; width
		// and height do not reach this fragment.
		domBuffer.append("<div id='main_" + time + "' style='width:" + "100%" + ";height:" + "100%" + ";'></div>");
		scriptBuffer.append("var myChart_" + time + " = echarts.init(document.getElementById('main_" + time + "'));");
		scriptBuffer.append("var option_" + time + " = ");
		scriptBuffer.append(optionObject.toString());
		scriptBuffer.append(";");
		scriptBuffer.append("myChart_" + time + ".setOption(option_" + time + ");");
		// 超链接
		JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
		String hyperLink = reportInfoObj.getString("hyperLink");
		JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
		// 区域超链接
		String repaintRegions = reportInfoObj.getString("repaintRegions");
		JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
		// Which click handler is emitted depends on which links exist: both, only the region link,
		// or only a non-empty hyperlink list; with neither, the chart gets no click handler.
		if (hyperLinkArray != null && !hyperLinkArray.isEmpty() && repaintRegionsObj != null) {// 两个同时存在
			// 这种情况下适应超链接
			scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
			scriptBuffer.append("var obj_" + time + " = {};");
			scriptBuffer.append("var paramExpression_" + time + " ;");
			// 取第一个
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String value = hyperLinkObj.getString(key);
				// 这两个属性是int类型
				if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {
					scriptBuffer.append("obj_" + time + "." + key + "=" + jsNumber(value) + ";");
				} else {
					scriptBuffer.append("obj_" + time + "['" + escapeJs(key) + "']='" + escapeJs(value) + "';");
					if (key.equals("Params")) { // 此处为参数
						scriptBuffer.append("paramExpression_" + time + " = '" + escapeJs(value) + "';");
					}
				}
			}
			scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
			// At click time, each "key=TOKEN;" item of the Params expression is resolved against
			// the clicked slice: "id=CATEGORY;t=2;" on slice "A" yields "id=A;t=2;". The loop
			// stops before the last piece split from the text, so a final item without a trailing
			// ';' is skipped. This handler string is left open so the region-link call below runs
			// in the same click function.
			scriptBuffer.append("myChart_" + time
					+ ".on('click', function (params) {"
					+ "var changeParam='';"
					+ "var hyperParam = paramExpression_"+ time + ";"
					+"var hyperParams = hyperParam.split(';');"

					+" for(var i=0;i<hyperParams.length-1;i++){"
					+"var param = hyperParams[i];"
					+"var paramStr = param.split('=');"
					+"var key = paramStr[0];"
					+"var value = paramStr[1];"
					+"  if(value == 'CATEGORY'){"
					+"     changeParam += (key + '=' + params.name + ';')"
					+"  }else if(value == 'SERIES'){"
					+"     changeParam += (key + '=' + params.seriesName + ';')"
					+"  }else if(value == 'VALUE'){"
					+"     changeParam += (key + '=' + params.value + ';')"
					+"  }else if(value == 'CONTROLVALUE'){"
					+"  }"
					+"   else if(value == 'XAXIS'){"
					+"  }"
					+"   else if(value == 'YAXIS'){"
					+"  }"
					+"   else{"
					+" changeParam += (key + '=' + value + ';')"
					+" }"
					+"}"
					+ "hyperLinkArray_" + time + "[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_" + time + ",value);");
			// Each "key=TOKEN" item is turned into a string-concatenation fragment. For example
			// "a=CATEGORY;b=VALUE" becomes "a=' + params.name + ';b=' + params.value + ';". Items
			// with a literal value keep it with its single quotes removed; CONTROLVALUE, X-AXIS and
			// Y-AXIS items are dropped, and so are items without an '=' and a value after it.
			String param = repaintRegionsObj.getString("Params");
			StringBuffer echartSb = new StringBuffer();
			String[] paramItems = param == null ? new String[0] : param.split(";");
			for (int i = 0; i < paramItems.length; i++) {
				String paramStr = paramItems[i];
				String[] paramStrs = paramStr.split("=");
				if (paramStrs.length < 2) {
					continue;
				}
				// Only the text between the first and second '=' is read as the token, so "a=b=c"
				// is treated as key "a" with value "b".
				String key = paramStrs[1];
				if ("CATEGORY".equals(key)) {// 类目
					String echartParam = paramStrs[0] + "=' + params.name + ';";
					echartSb.append(echartParam);
				} else if ("SERIES".equals(key)) {// 系列
					String echartParam = paramStrs[0] + "=' + params.seriesName + ';";
					echartSb.append(echartParam);
				} else if ("VALUE".equals(key)) {// 值
					String echartParam = paramStrs[0] + "=' + params.value + ';";
					echartSb.append(echartParam);
				} else if ("CONTROLVALUE".equals(key) || "X-AXIS".equals(key) || "Y-AXIS".equals(key)) {
					// 控件值,X轴,Y轴暂不处理
				} else {
					String val = paramStrs[1].replaceAll("'", "");
					echartSb.append(paramStrs[0] + "=" + val + ";");
				}
			}
			// The rewritten Params replaces the old one and repaintRegions is stored back into
			// reportInfoObj, so the serialized text used below carries the concatenation
			// fragments.
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params", echartSb.toString());
			// Example: Params "a=CATEGORY;" becomes "a=' + params.name + ';"; escapeRegionLink
			// escapes the surrounding JSON but not that fragment, so inside the quoted script
			// argument it becomes a live concatenation that inserts the clicked slice name.
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions", repaintRegionsObj);
			// 在同一点击事件中触发区域超链接
			scriptBuffer.append("Link.Fn.regionLink(this,1,'" + escapeRegionLink(reportInfoObj.getString("repaintRegions")) + "','sheet1');");

			// Closes the click function that the hyperlink handler string left open.
			scriptBuffer.append("});");
		} else if (repaintRegionsObj != null) { // 仅仅存在区域超链接
			// 此处需要做参数整理
			String param = repaintRegionsObj.getString("Params");
			StringBuffer echartSb = new StringBuffer();
			String[] paramItems = param == null ? new String[0] : param.split(";");
			for (int i = 0; i < paramItems.length; i++) {
				String paramStr = paramItems[i];
				String[] paramStrs = paramStr.split("=");
				if (paramStrs.length < 2) {
					continue;
				}
				String key = paramStrs[1];
				if ("CATEGORY".equals(key)) {// 类目
					String echartParam = paramStrs[0] + "=' + params.name + ';";
					echartSb.append(echartParam);
				} else if ("SERIES".equals(key)) {// 系列
					String echartParam = paramStrs[0] + "=' + params.seriesName + ';";
					echartSb.append(echartParam);
				} else if ("VALUE".equals(key)) {// 值
					String echartParam = paramStrs[0] + "=' + params.value + ';";
					echartSb.append(echartParam);
				} else if ("CONTROLVALUE".equals(key) || "X-AXIS".equals(key) || "Y-AXIS".equals(key)) {
					// 控件值,X轴,Y轴暂不处理
				} else {
					String val = paramStrs[1].replaceAll("'", "");
					echartSb.append(paramStrs[0] + "=" + val + ";");
				}
			}
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params", echartSb.toString());
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions", repaintRegionsObj);
			scriptBuffer.append("myChart_" + time + ".on('click', function (params) {"
					+ "Link.Fn.regionLink(this,1,'" + escapeRegionLink(reportInfoObj.getString("repaintRegions")) + "','sheet1')});");
		} else if (hyperLinkArray != null && !hyperLinkArray.isEmpty()) { // 仅仅存在超链接
			// 将算式值做一次拼接获取
			scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
			// Same hyperlink object setup as in the combined branch; in this branch the handler
			// string ends with "});" itself, because no region-link call follows it.
			scriptBuffer.append("var obj_" + time + " = {};");
			scriptBuffer.append("var paramExpression_" + time + " ;");
			// 取第一个
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				String value = hyperLinkObj.getString(key);
				// 这两个属性是int类型
				if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {
					scriptBuffer.append("obj_" + time + "." + key + "=" + jsNumber(value) + ";");
				} else {
					scriptBuffer.append("obj_" + time + "['" + escapeJs(key) + "']='" + escapeJs(value) + "';");
					if (key.equals("Params")) { // 此处为参数
						scriptBuffer.append("paramExpression_" + time + " = '" + escapeJs(value) + "';");
					}
				}
			}
			scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
			scriptBuffer.append("myChart_" + time
					+ ".on('click', function (params) {"
					+ "var changeParam='';"
					+ "var hyperParam = paramExpression_"+ time + ";"
					+"var hyperParams = hyperParam.split(';');"

					+" for(var i=0;i<hyperParams.length-1;i++){"
					+"var param = hyperParams[i];"
					+"var paramStr = param.split('=');"
					+"var key = paramStr[0];"
					+"var value = paramStr[1];"
					+"  if(value == 'CATEGORY'){"
					+"     changeParam += (key + '=' + params.name + ';')"
					+"  }else if(value == 'SERIES'){"
					+"     changeParam += (key + '=' + params.seriesName + ';')"
					+"  }else if(value == 'VALUE'){"
					+"     changeParam += (key + '=' + params.value + ';')"
					+"  }else if(value == 'CONTROLVALUE'){"
					+"  }"
					+"   else if(value == 'XAXIS'){"
					+"  }"
					+"   else if(value == 'YAXIS'){"
					+"  }"
					+"   else{"
					+" changeParam += (key + '=' + value + ';')"
					+" }"
					+"}"
					+ "hyperLinkArray_" + time + "[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_" + time + ",value);});");

		}
		// The four parts are stored as strings, so js and css hold JSON array text rather than
		// nested arrays.
		JSONObject pluginInfo = new JSONObject();
		pluginInfo.put("dom", domBuffer.toString());
		pluginInfo.put("css", cssBuffer.toString());
		pluginInfo.put("js", jsBuffer.toString());
		pluginInfo.put("script", scriptBuffer.toString());
		// 文件写入
		File file = new File(path);
		try {
			// An existing file is overwritten from the start because FileOutputStream truncates
			// it; any I/O failure is printed and reported as 1.
			if (!file.exists()) {
				file.createNewFile();
			}
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
				fileWriter.write(pluginInfo.toString());
				fileWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	/**
	 * Runs the same preparation as generatePluginHtml and writes the resulting option JSON
	 * straight to path. The return codes are the same: 0 after a write or on an empty valueData, 1
	 * when writing fails. The other parameters do not affect the output.
	 */
	public static int generatePluginData(String jsResourcePath, String option, int width, int height, String path,
			String reportInfo) {
		StringBuffer sb = new StringBuffer();
		JSONObject optionObject = JSONObject.parseObject(option);
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		if (valueData.equals("")) {
			return 0;
		}
		// 处理series数据
		List<String> seriesList = new ArrayList<String>();
		String[] seriesStrs = seriesData.split(",");
		String[] valueStrs = valueData.split(",");
		StringBuilder valueBuilder = new StringBuilder();
		for (int i = 0; i < seriesStrs.length; i++) {
			if (!seriesList.contains(seriesStrs[i])) {
				seriesList.add(seriesStrs[i]);
				valueBuilder.append(seriesList.size() > 1 ? "," : "").append(i < valueStrs.length ? valueStrs[i] : "");
			}
		}
		valueData = valueBuilder.toString();
		String[] seriesDatas = new String[seriesList.size()];
		for (int i = 0; i < seriesDatas.length; i++) {
			seriesDatas[i] = seriesList.get(i);
		}
		String defString = optionObject.getString("defCode");
		JSONObject defObject = JSONObject.parseObject(defString);
		JSONArray seriesDefArray = new JSONArray();
		if (defObject != null) {
			seriesDefArray = defObject.getJSONArray("series");
		}
		String[] valueDatas = valueData.split(",");
		if (optionObject.containsKey("isOrder")) {
			boolean isOrder = optionObject.getBoolean("isOrder");
			if (isOrder) { // 排序
				String orderBy = optionObject.getString("orderBy");
				JSONArray datas = new JSONArray();
				for (int j = 0; j < seriesDatas.length; j++) {
					JSONObject object = new JSONObject();
					if (seriesDefArray != null && !seriesDefArray.isEmpty() && j < seriesDefArray.size()) {
						JSONObject seriesDefObj = seriesDefArray.getJSONObject(j);
						if (seriesDefObj != null) {
							Set<String> keys = seriesDefObj.keySet();
							Iterator<String> iterator = keys.iterator();
							while (iterator.hasNext()) {
								String key = iterator.next();
								object.put(key, seriesDefObj.get(key));
							}
						}
					}
					// 单独处理value
					if (valueDatas[j].contains(".")) {
						object.put("value", Float.parseFloat(valueDatas[j]));
					} else {
						object.put("value", Integer.parseInt(valueDatas[j]));
					}
					object.put("name", seriesDatas[j]);
					datas.add(object);
				}
				// 数据排序
				JSONArray sortedJsonArray = new JSONArray();
				List<JSONObject> jsonValues = new ArrayList<JSONObject>();
				for (int i = 0; i < datas.size(); i++) {
					jsonValues.add(datas.getJSONObject(i));
				}
				// 这里开始正式排序
				PieComparator pieComparator = new PieComparator(orderBy);
				Collections.sort(jsonValues, pieComparator);
				for (int i = 0; i < datas.size(); i++) {
					sortedJsonArray.add(jsonValues.get(i));
				}
				JSONArray seriesArray = optionObject.getJSONArray("series");
				JSONObject seriesObject = seriesArray.getJSONObject(0);
				if (seriesObject.containsKey("data")) {
					seriesObject.remove("data");
				}
				if (seriesObject.containsKey("name")) {
					seriesObject.remove("name");
					seriesObject.put("name", "");
				}
				seriesObject.put("data", sortedJsonArray);
				optionObject.put("series", seriesArray);
				JSONArray legendArray = optionObject.getJSONArray("legend");
				JSONObject legendObject = legendArray.getJSONObject(0);

				JSONArray legendDataArray = new JSONArray();
				for (int i = 0; i < sortedJsonArray.size(); i++) {
					JSONObject dataObj = sortedJsonArray.getJSONObject(i);
					legendDataArray.add(dataObj.getString("name"));
				}
				if (legendObject.containsKey("data")) {
					legendObject.remove("data");
				}
				legendObject.put("data", legendDataArray);
			} else {
				JSONArray seriesArray = optionObject.getJSONArray("series");
				JSONObject seriesObject = seriesArray.getJSONObject(0);
				if (seriesObject.containsKey("data")) {
					seriesObject.remove("data");
				}
				if (seriesObject.containsKey("name")) {
					seriesObject.remove("name");
					seriesObject.put("name", "");
				}
				JSONArray seriesDataArray = new JSONArray();
				for (int j = 0; j < seriesDatas.length; j++) {
					JSONObject object = new JSONObject();
					object.put("value", valueDatas[j]);
					object.put("name", seriesDatas[j]);
					seriesDataArray.add(object);
				}
				seriesObject.put("data", seriesDataArray);
				optionObject.put("series", seriesArray);
				JSONArray legendArray = optionObject.getJSONArray("legend");
				JSONObject legendObject = legendArray.getJSONObject(0);

				JSONArray legendDataArray = new JSONArray();
				for (int i = 0; i < seriesDataArray.size(); i++) {
					JSONObject dataObj = seriesDataArray.getJSONObject(i);
					legendDataArray.add(dataObj.getString("name"));
				}
				if (legendObject.containsKey("data")) {
					legendObject.remove("data");
				}
				legendObject.put("data", legendDataArray);
			}
		} else { // 使用seriesArray数据
			JSONArray seriesArray = optionObject.getJSONArray("series");
			JSONObject seriesObject = seriesArray.getJSONObject(0);
			if (seriesObject.containsKey("data")) {
				seriesObject.remove("data");
			}
			if (seriesObject.containsKey("name")) {
				seriesObject.remove("name");
				seriesObject.put("name", "");
			}
			JSONArray seriesDataArray = new JSONArray();
			for (int j = 0; j < seriesDatas.length; j++) {
				JSONObject object = new JSONObject();
				if (seriesDefArray != null && !seriesDefArray.isEmpty() && j < seriesDefArray.size()) {
					JSONObject seriesDefObj = seriesDefArray.getJSONObject(j);
					if (seriesDefObj != null) {
						Set<String> keys = seriesDefObj.keySet();
						Iterator<String> iterator = keys.iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							object.put(key, seriesDefObj.get(key));
						}
					}
				}
				object.put("value", valueDatas[j]);
				object.put("name", seriesDatas[j]);
				seriesDataArray.add(object);
			}
			seriesObject.put("data", seriesDataArray);
			optionObject.put("series", seriesArray);
			JSONArray legendArray = optionObject.getJSONArray("legend");
			JSONObject legendObject = legendArray.getJSONObject(0);

			JSONArray legendDataArray = new JSONArray();
			for (int i = 0; i < seriesDataArray.size(); i++) {
				JSONObject dataObj = seriesDataArray.getJSONObject(i);
				legendDataArray.add(dataObj.getString("name"));
			}
			if (legendObject.containsKey("data")) {
				legendObject.remove("data");
			}
			legendObject.put("data", legendDataArray);
		}
		// 处理backgroundColor的值
		Object backgroundObject = optionObject.get("backgroundColor");
		if (backgroundObject instanceof JSONObject) { // 该值为json对象类型
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
				backColorObj.remove("__canvasGradient");
			}
		}
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
				// The file holds only the prepared option, with no script, link handling or HTML
				// around it.
				fileWriter.write(optionObject.toString());
				fileWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	/**
	 * Runs the same preparation, renders the chart once to a temporary PNG at offset x,y, and
	 * returns its Base64 text. It returns "error" for an empty valueData, a failed render or an
	 * I/O exception, while parsing errors in option are thrown to the caller. Both temporary files
	 * are deleted before returning.
	 */
	public static String generatePluginPng(String jsResourcePath, String option, int width, int height,
			String tempPath, int x, int y, String pathId) {
		String resultStr = null;
		StringBuffer sb = new StringBuffer();
		JSONObject optionObject = JSONObject.parseObject(option);
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		// This method signals failure with the string "error" rather than the numeric codes the
		// other two generate methods return.
		if (valueData.equals("")) {
			return "error";
		}
		// 处理series数据
		List<String> seriesList = new ArrayList<String>();
		String[] seriesStrs = seriesData.split(",");
		String[] valueStrs = valueData.split(",");
		StringBuilder valueBuilder = new StringBuilder();
		for (int i = 0; i < seriesStrs.length; i++) {
			if (!seriesList.contains(seriesStrs[i])) {
				seriesList.add(seriesStrs[i]);
				valueBuilder.append(seriesList.size() > 1 ? "," : "").append(i < valueStrs.length ? valueStrs[i] : "");
			}
		}
		valueData = valueBuilder.toString();
		String[] seriesDatas = new String[seriesList.size()];
		for (int i = 0; i < seriesDatas.length; i++) {
			seriesDatas[i] = seriesList.get(i);
		}
		String defString = optionObject.getString("defCode");
		JSONObject defObject = JSONObject.parseObject(defString);
		JSONArray seriesDefArray = new JSONArray();
		if (defObject != null) {
			seriesDefArray = defObject.getJSONArray("series");
		}
		String[] valueDatas = valueData.split(",");
		if (optionObject.containsKey("isOrder")) {
			boolean isOrder = optionObject.getBoolean("isOrder");
			if (isOrder) { // 排序
				String orderBy = optionObject.getString("orderBy");
				JSONArray datas = new JSONArray();
				for (int j = 0; j < seriesDatas.length; j++) {
					JSONObject object = new JSONObject();
					if (seriesDefArray != null && !seriesDefArray.isEmpty() && j < seriesDefArray.size()) {
						JSONObject seriesDefObj = seriesDefArray.getJSONObject(j);
						if (seriesDefObj != null) {
							Set<String> keys = seriesDefObj.keySet();
							Iterator<String> iterator = keys.iterator();
							while (iterator.hasNext()) {
								String key = iterator.next();
								object.put(key, seriesDefObj.get(key));
							}
						}
					}

					// 单独处理value
					if (valueDatas[j].contains(".")) {
						object.put("value", Float.parseFloat(valueDatas[j]));
					} else {
						object.put("value", Integer.parseInt(valueDatas[j]));
					}
					object.put("name", seriesDatas[j]);
					datas.add(object);
				}
				// 数据排序
				JSONArray sortedJsonArray = new JSONArray();
				List<JSONObject> jsonValues = new ArrayList<JSONObject>();
				for (int i = 0; i < datas.size(); i++) {
					jsonValues.add(datas.getJSONObject(i));
				}
				// 这里开始正式排序
				PieComparator pieComparator = new PieComparator(orderBy);
				Collections.sort(jsonValues, pieComparator);
				for (int i = 0; i < datas.size(); i++) {
					sortedJsonArray.add(jsonValues.get(i));
				}
				JSONArray seriesArray = optionObject.getJSONArray("series");
				JSONObject seriesObject = seriesArray.getJSONObject(0);
				if (seriesObject.containsKey("data")) {
					seriesObject.remove("data");
				}
				if (seriesObject.containsKey("name")) {
					seriesObject.remove("name");
					seriesObject.put("name", "");
				}
				seriesObject.put("data", sortedJsonArray);
				optionObject.put("series", seriesArray);
				JSONArray legendArray = optionObject.getJSONArray("legend");
				JSONObject legendObject = legendArray.getJSONObject(0);

				JSONArray legendDataArray = new JSONArray();
				for (int i = 0; i < sortedJsonArray.size(); i++) {
					JSONObject dataObj = sortedJsonArray.getJSONObject(i);
					legendDataArray.add(dataObj.getString("name"));
				}
				if (legendObject.containsKey("data")) {
					legendObject.remove("data");
				}
				legendObject.put("data", legendDataArray);
			} else {
				JSONArray seriesArray = optionObject.getJSONArray("series");
				JSONObject seriesObject = seriesArray.getJSONObject(0);
				if (seriesObject.containsKey("data")) {
					seriesObject.remove("data");
				}
				if (seriesObject.containsKey("name")) {
					seriesObject.remove("name");
					seriesObject.put("name", "");
				}
				JSONArray seriesDataArray = new JSONArray();
				for (int j = 0; j < seriesDatas.length; j++) {
					JSONObject object = new JSONObject();
					object.put("value", valueDatas[j]);
					object.put("name", seriesDatas[j]);
					seriesDataArray.add(object);
				}
				seriesObject.put("data", seriesDataArray);
				optionObject.put("series", seriesArray);
				JSONArray legendArray = optionObject.getJSONArray("legend");
				JSONObject legendObject = legendArray.getJSONObject(0);

				JSONArray legendDataArray = new JSONArray();
				for (int i = 0; i < seriesDataArray.size(); i++) {
					JSONObject dataObj = seriesDataArray.getJSONObject(i);
					legendDataArray.add(dataObj.getString("name"));
				}
				if (legendObject.containsKey("data")) {
					legendObject.remove("data");
				}
				legendObject.put("data", legendDataArray);
			}
		} else { // 使用seriesArray数据
			JSONArray seriesArray = optionObject.getJSONArray("series");
			JSONObject seriesObject = seriesArray.getJSONObject(0);
			if (seriesObject.containsKey("data")) {
				seriesObject.remove("data");
			}
			if (seriesObject.containsKey("name")) {
				seriesObject.remove("name");
				seriesObject.put("name", "");
			}
			JSONArray seriesDataArray = new JSONArray();
			for (int j = 0; j < seriesDatas.length; j++) {
				JSONObject object = new JSONObject();
				if (seriesDefArray != null && !seriesDefArray.isEmpty() && j < seriesDefArray.size()) {
					JSONObject seriesDefObj = seriesDefArray.getJSONObject(j);
					if (seriesDefObj != null) {
						Set<String> keys = seriesDefObj.keySet();
						Iterator<String> iterator = keys.iterator();
						while (iterator.hasNext()) {
							String key = iterator.next();
							object.put(key, seriesDefObj.get(key));
						}
					}
				}
				object.put("value", valueDatas[j]);
				object.put("name", seriesDatas[j]);
				seriesDataArray.add(object);
			}
			seriesObject.put("data", seriesDataArray);
			optionObject.put("series", seriesArray);
			JSONArray legendArray = optionObject.getJSONArray("legend");
			JSONObject legendObject = legendArray.getJSONObject(0);

			JSONArray legendDataArray = new JSONArray();
			for (int i = 0; i < seriesDataArray.size(); i++) {
				JSONObject dataObj = seriesDataArray.getJSONObject(i);
				legendDataArray.add(dataObj.getString("name"));
			}
			if (legendObject.containsKey("data")) {
				legendObject.remove("data");
			}
			legendObject.put("data", legendDataArray);
		}
		// 处理backgroundColor的值
		Object backgroundObject = optionObject.get("backgroundColor");
		if (backgroundObject instanceof JSONObject) { // 该值为json对象类型
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
				backColorObj.remove("__canvasGradient");
			}
		}
		sb.append("<!DOCTYPE html>");
		sb.append("<html lang='zh-cmn-Hans'>");
		sb.append("<head>");
		sb.append(" <meta charset='UTF-8'>");
		sb.append("        <meta http-equiv='pragma' content='no-cache'>");
		sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
		sb.append("        <meta http-equiv='expires' content='0'>");
		sb.append(
				"        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
		sb.append("        <meta name='format-detection' content='telephone=no'>");
		sb.append("        <meta name='format-detection' content='email=no'>");
		sb.append("        <meta name='format-detection' content='adress=no'>");
		// 引入js脚本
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
		// 先生成html文件
		File classPath = new File(tempPath).getParentFile();
		// The export directory is three levels above tempPath: "/app/WEB-INF/classes/temp" gives
		// "/app", and the files go to "/app/export/<pathId>/".
		File webInf = classPath.getParentFile();
		File efrs = webInf.getParentFile();
		String efrsPath = efrs.getAbsolutePath();
		// 先将内容写到这个html中
		String exportPath = efrsPath + File.separator + "export";
		String exportIdPath = exportPath + File.separator + pathId;
		// A fresh UUID names both files, so concurrent exports into the same pathId directory do
		// not overwrite each other.
		UUID uuid = UUID.randomUUID();
		String fileName = uuid.toString() + ".html";
		String htmlPath = exportIdPath + File.separator + fileName;
		String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
		File htmlFile;
		try {
			htmlFile = new File(htmlPath);
			// createNewFile throws when the pathId directory does not exist, and that ends in
			// "error" through the outer catch.
			htmlFile.createNewFile();
			// 生成html
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
				writer.write(sb.toString());
				writer.flush();
			} catch (Exception e) {
				htmlFile.delete();
				throw e;
			}
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			// Unlike the default image, the capture region starts at the caller's x,y offset.
			int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
			if (result == 0) { // 成功
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			} else {
				resultStr = "error";
			}
			// Both temporary files are removed on success and on engine failure alike, so only the
			// returned Base64 text remains.
			if (htmlFile.exists()) {
				htmlFile.delete();
			}
			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				pngFile.delete();
			}
		} catch (Exception e) {
			// Any exception here, including while reading the PNG back, turns into "error"; the
			// files are only deleted in the normal path, so an exception can leave them on disk.
			resultStr = "error";
		}
		return resultStr;
	}

	/**
	 * Returns the fixed display name of this chart type.
	 */
	public static String getPluginName() {
		return "饼状图";
	}

	private static String escapeJs(String text) {
		if (text == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20
					|| c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Emitted bare only when it is non-empty and every character is an ASCII digit, '.', '-', '+',
	 * 'e' or 'E'. So "3" gives 3, while "3px" gives '3px' as an escaped string.
	 */
	private static String jsNumber(String value) {
		if (value == null) {
			return "null";
		}
		if (value.isEmpty()) {
			return "''";
		}
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// The c < 0x80 test keeps non-ASCII digits, which Character.isDigit also accepts, from
			// being emitted bare.
			if (!(Character.isDigit(c) && c < 0x80) && c != '.' && c != '-' && c != '+' && c != 'e' && c != 'E') {
				return "'" + escapeJs(value) + "'";
			}
		}
		return value;
	}

	/**
	 * Escapes everything with escapeJs except the Params fragments that REGION_PARAM_PATTERN
	 * matches, which are copied verbatim so they stay live concatenations once the result is
	 * placed inside a single-quoted script argument. Text without any fragment is escaped exactly
	 * like escapeJs; null becomes null.
	 */
	private static String escapeRegionLink(String text) {
		if (text == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder();
		Matcher matcher = REGION_PARAM_PATTERN.matcher(text);
		int last = 0;
		while (matcher.find()) {
			out.append(escapeJs(text.substring(last, matcher.start())));
			out.append(matcher.group());
			last = matcher.end();
		}
		out.append(escapeJs(text.substring(last)));
		return out.toString();
	}

	/**
	 * The returned name is the base file name of the cached preview files, Pie.html and Pie.png,
	 * shared by the two image methods.
	 */
	public static String getClassName() {
		return "Pie";
	}

	/**
	 * Prints the default option text to standard output.
	 */
	public static void main(String[] args) {
		System.out.println(generateDefaultOption());
	}

	/**
	 * Returns option reserialized with up to three extra top-level keys. If series[0].label has a
	 * formatter, it is copied to "labelFormat" with each newline replaced by "&e&". The "name" and
	 * "data" of the default option's first series are also added at top level. series must be an
	 * array with a first entry, or an exception is thrown.
	 */
	public static String getMixedOption(String option) {
		JSONObject optionJson = JSONObject.parseObject(option);
		JSONObject defaultJson = JSONObject.parseObject(generateDefaultOption());
		JSONArray optionArray = (JSONArray) optionJson.get("series");
		JSONObject seriesObject = optionArray.getJSONObject(0);
		// 此处要对label的formatter进行转换.
		JSONObject labelObject = seriesObject.getJSONObject("label");
		String formatter = null;
		if (labelObject != null && labelObject.getString("formatter") != null) {
			String format = labelObject.getString("formatter");
			if (format.contains("\n")) {
				// For example "{b}\n{d}%" becomes "{b}&e&{d}%".
				format = format.replaceAll("\n", "&e&");
			}
			optionJson.put("labelFormat", format);
		}
		JSONArray seriesDefaultArray = (JSONArray) defaultJson.get("series");
		JSONObject seriesDefaultObj = seriesDefaultArray.getJSONObject(0);
		Set<String> keys = seriesDefaultObj.keySet();
		Iterator<String> iterator = keys.iterator();
		// Only the "name" and "data" keys of the default series are copied, and the option's own
		// series is not changed.
		while (iterator.hasNext()) {
			String key = iterator.next();
			if ("name".equals(key)) {
				optionJson.put("name", seriesDefaultObj.getString(key));
			}
			if ("data".equals(key)) {
				optionJson.put("data", seriesDefaultObj.getJSONArray(key));
			}
		}
		return optionJson.toString();
	}
}
