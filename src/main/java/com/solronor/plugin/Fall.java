/*
 * Turns a waterfall chart, given as a JSON option with comma-separated categoryData and valueData,
 * into ECharts output. The output is either a PNG or a plugin file of dom, css, js and script
 * strings for a browser. For the PNG, an HTML page is written and handed to the static engine.
 * generatePluginHtml and generatePluginPng share one pipeline: parse the values, turn them into
 * running start/end pairs, split each pair into four stacked bar series (two transparent offsets,
 * two visible parts), then colour and serialize. getPluginDefaultImage and getMixedOption build on
 * the fixed sample from generateDefaultOption, and the private js* helpers escape text placed into
 * generated JavaScript.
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
import java.util.Set;
import java.util.UUID;

/**
 * 瀑布图插件
 */
public class Fall {

	/**
	 * Singleton engine shared by every call in this class. Both image paths pass it an HTML file
	 * path and a PNG path, treat a return of 0 as success, and then read the PNG back.
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

	/**
	 * Returns state success or failed; on success it also returns imageCode (the PNG in Base64)
	 * and option (the default option text). A Fall.png already in path is reused as it is, so the
	 * engine runs only when that file is missing. Because the PNG is kept afterwards, later calls
	 * with the same path return the stored image even when width or height differ. platformOption
	 * must be JSON with websiteName and jsResourcePath.
	 */
	public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag,
			String platformOption) {
		Map<String, String> results = new HashMap<String, String>();
		try {
			// The option is JavaScript-literal text (unquoted keys, single quotes). It is placed
			// verbatim after 'var option = ' in the page below and is also returned to the caller.
			String option = generateDefaultOption();
			// 类名称
			String clazzName = getClassName();
			// A malformed platformOption makes parseObject throw, and the catch at the end turns
			// that into state failed.
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			// Plain concatenation: websiteName A and jsResourcePath /js give A/js. The two script
			// tags then append /jquery-1.11.3.min.js and /echarts-5.4.2.min.js to it.
			String jsResourceHttp = websiteName + jsResourcePath;
			final String imgLtx = clazzName + ".html";
			String htmlPath = path + File.separator + imgLtx;
			String pngPath = path + File.separator + clazzName + ".png";
			File pngFile = new File(pngPath);
			String base64Code = "";
			// When the PNG is already there, it is encoded without writing HTML or calling the
			// engine.
			if (pngFile.exists()) {
				base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				results.put("option", option);
			} else {
				File htmlFile = new File(htmlPath);
				// createNewFile creates the file only if it is absent. The FileOutputStream below
				// truncates it either way, so no content from an earlier run survives.
				htmlFile.createNewFile();
				StringBuffer sb = new StringBuffer();
				sb.append("<!DOCTYPE html>");
				sb.append("<html lang='zh-cmn-Hans'>");
				sb.append("<head>");
				sb.append(" <meta charset='UTF-8'>");
				sb.append(
						"        <meta http-equiv='pragma' content='no-cache'>" +
								"        <meta http-equiv='Cache-Control' content='no-cache, no-store'>" +
								"        <meta http-equiv='expires' content='0'>" +
								"        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>"
								+
								"        <meta name='format-detection' content='telephone=no'>" +
								"        <meta name='format-detection' content='email=no'>" +
								"        <meta name='format-detection' content='adress=no'>");
				sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
				sb.append("<script src='" + jsResourceHttp + "/echarts-5.4.2.min.js'></script>");
				sb.append("</head>");
				sb.append("<body style='margin:0px;padding:0px;'>");
				// The div gets the same pixel width and height that are passed to the engine
				// below.
				sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
				sb.append("</body>");
				sb.append("<script type='text/javascript'>");
				sb.append("var myChart = echarts.init(document.getElementById('main'));");
				sb.append("var option = ");
				sb.append(option + ";");
				sb.append("myChart.setOption(option);");
				sb.append("</script>");
				sb.append("</html>");
				// try-with-resources closes the writer before the engine is called, so the whole
				// page is on disk by then.
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
					writer.write(sb.toString());
					writer.flush();
				}
				// Paths are normalized before they reach the engine: backslashes become forward
				// slashes, then doubled slashes collapse. For example, C:\tmp\\Fall.html becomes
				// C:/tmp//Fall.html and then C:/tmp/Fall.html.
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");
				// x and y are passed as 0 here. The PNG written to pngPath is what the cache check
				// above finds on the next call.
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
				if (result == 0) {
					base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option", option);
				} else {
					results.put("state", "failed");
				}
				// Only the HTML is removed; the PNG stays behind as the cached image.
				if (htmlFile.exists()) {
					htmlFile.delete();
				}
			}
		} catch (Exception e) {
			// Any failure, such as bad JSON or an I/O error, yields state failed with no imageCode
			// or option.
			results.put("state", "failed");
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Succeeds only when tempPath already holds Fall.png, such as the file getPluginDefaultImage
	 * leaves behind; otherwise it returns state failed and renders nothing. On success it returns
	 * that image and a reshaped option. In the option, categoryData, seriesData and valueData are
	 * taken from realData, axis and legend data lists are stripped, and the first series' label
	 * settings are lifted to top-level keys.
	 */
	public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height,
			String tempPath, String platformOption) {
		Map<String, String> results = new HashMap<String, String>();
		try {
			JSONObject optionJSON = JSONObject.parseObject(option);
			JSONObject realDataJSON = JSONObject.parseObject(option);
			JSONObject json = JSONObject.parseObject(platformOption);
			// Built from getClassName just as in getPluginDefaultImage, so both methods find the
			// same image when given the same directory.
			String pngPath = tempPath + File.separator + getClassName() + ".png";
			File pngFile = new File(pngPath);
			String base64Code = "";
			if (pngFile.exists()) {
				base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				// option and realData are parsed afresh here. The three data keys from realData
				// overwrite the same keys in the option copy that is returned.
				optionJSON = JSONObject.parseObject(option);
				realDataJSON = JSONObject.parseObject(realData);
				optionJSON.put("categoryData", realDataJSON.get("categoryData"));
				optionJSON.put("seriesData", realDataJSON.get("seriesData"));
				optionJSON.put("valueData", realDataJSON.get("valueData"));
				// Only the first xAxis entry loses its data list; any other entries are left
				// unchanged.
				if (optionJSON.containsKey("xAxis")) {
					JSONArray xAxis = optionJSON.getJSONArray("xAxis");
					JSONObject xAxisObject = xAxis.getJSONObject(0);
					if (xAxisObject.containsKey("data")) {
						xAxisObject.remove("data");
					}
				}
				// 删除Y轴上的条目
				if (optionJSON.containsKey("yAxis")) {
					JSONArray yAxis = optionJSON.getJSONArray("yAxis");
					JSONObject yAxisObject = yAxis.getJSONObject(0);
					if (yAxisObject.containsKey("data")) {
						yAxisObject.remove("data");
					}
				}

				// Only series[0] is read. Its label.show, label.color and label.fontSize become
				// labelShow, labelColor and labelSize; for example, label {show:true, fontSize:12}
				// gives labelShow true and labelSize '12'. The whole series array is then dropped,
				// and generatePluginHtml and generatePluginPng rebuild series from categoryData
				// and valueData.
				if (optionJSON.containsKey("series")) {
					JSONArray seriesArray = optionJSON.getJSONArray("series");

					if (seriesArray.size() > 0) {
						JSONObject seriesObject = seriesArray.getJSONObject(0);
						// 获取第一个series的labelShow
						if (seriesObject.containsKey("label")) {
							JSONObject labelObject = seriesObject.getJSONObject("label");
							if (labelObject.containsKey("show")) {
								boolean flag = labelObject.getBoolean("show");
								optionJSON.put("labelShow", flag);
							}
							if (labelObject.containsKey("color")) {
								String labelColor = labelObject.getString("color");
								optionJSON.put("labelColor", labelColor);
							}
							if (labelObject.containsKey("fontSize")) {
								String fontSize = labelObject.getString("fontSize");
								optionJSON.put("labelSize", fontSize);
							}
						}
					}
					optionJSON.remove("series");
				}

				if (optionJSON.containsKey("legend")) {
					JSONArray legend = optionJSON.getJSONArray("legend");

					// Only the first legend entry loses its data list, and an empty legend array
					// is skipped.
					if (legend.size() != 0) {
						JSONObject legendObject = legend.getJSONObject(0);
						if (legendObject.containsKey("data")) {
							legendObject.remove("data");
						}
					}
				}

				// animation is reset to true only when the key already exists; an option without
				// the key stays without it.
				if (optionJSON.containsKey("animation")) {
					optionJSON.remove("animation");
					optionJSON.put("animation", true);
				}
				// The option is returned as JSON text. The cached image is not re-rendered to
				// match it.
				results.put("option", optionJSON.toString());
			} else {
				results.put("state", "failed");
			}
		} catch (Exception e) {
			// Any exception, for example unparseable option or realData JSON, ends as state
			// failed.
			results.put("state", "failed");
		}
		return results;
	}

	/**
	 * Builds a fixed sample option as JavaScript-literal text rather than strict JSON.
	 * getPluginDefaultImage embeds it directly in a script, and getMixedOption parses it with
	 * fastjson, so any edit must stay valid for both uses. It has six categories and two bar
	 * series sharing one stack. The first series is fully transparent (alpha 0) and lifts each
	 * visible bar off the axis.
	 */
	public static String generateDefaultOption() {
		StringBuffer sb = new StringBuffer();
		sb.append("{title: {");
		sb.append("    text: '深圳月最低生活费组成'");
		sb.append("},");
		// With animation off, ECharts draws the chart in its final state as soon as setOption
		// runs.
		sb.append("animation:false,");
		sb.append("initTimes:0,");
		sb.append("tooltip : {");
		sb.append("    trigger: 'axis',");
		sb.append("            axisPointer : {");
		sb.append("        type : 'shadow'");
		sb.append("    },");
		sb.append("},");
		sb.append("xAxis: {");
		sb.append("    type : 'category',");
		sb.append("            splitLine: {show:false},");
		sb.append("    data : ['总费用','房租','水电费','交通费','伙食费','日用品数']");
		sb.append("},");
		sb.append("yAxis: {");
		sb.append("    type : 'value'");
		sb.append("},");
		sb.append("series: [");
		sb.append("{");
		sb.append("    name: '辅助',");
		sb.append("            type: 'bar',");
		sb.append("        stack:  '总量',");
		sb.append("        itemStyle: {");
		sb.append("    normal: {");
		sb.append("        barBorderColor: 'rgba(0,0,0,0)',");
		sb.append("                color: 'rgba(0,0,0,0)'");
		sb.append("    },");
		sb.append("    emphasis: {");
		sb.append("        barBorderColor: 'rgba(0,0,0,0)',");
		sb.append("                color: 'rgba(0,0,0,0)'");
		sb.append("    }");
		sb.append("},");
		// These offsets line up with xAxis.data by index, so they need one entry per category
		// (six).
		sb.append("    data:[0, 1200, 300, 200, 200, 300],");
		sb.append("    backAss:[0, 1200, 300, 200, 200, 300]");
		sb.append("},");
		sb.append("{");
		sb.append("    name: '生活费',");
		sb.append("            type: 'bar',");
		sb.append("        stack: '总量',");
		sb.append("        label: {");
		sb.append("    normal: {");
		sb.append("        show: true,");
		sb.append("                position: 'inside'");
		sb.append("    }");
		sb.append("},");
		sb.append(
				"    orgData:[{value:2900}, {value:-1700}, {value:-900}, {value:-100}, {value:700}, {value:-600}],");
		// orgData keeps the signed values, while data and backData hold their magnitudes.
		sb.append("    data:[{value:2900}, {value:1700}, {value:900}, {value:100}, {value:700}, {value:600}],");
		sb.append("    backData:[{value:2900}, {value:1700}, {value:900}, {value:100}, {value:700}, {value:600}]");
		sb.append("}");
		sb.append("]}");
		return sb.toString();
	}

	/**
	 * 返回插件表现形式--交互形式
	 * 
	 * @return 0成功 1失败
	 */
	public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path,
			String reportInfo) {
		// 设置生成的.plugin类型文件的路径
		path = path.replace(".html", ".plugin");

		// First, the .html in path is replaced with .plugin. The method then writes that file as a
		// JSON object whose dom, css, js and script strings a page can insert to show the chart
		// interactively. It returns 0, or 1 if the file write fails. Errors from parsing option or
		// reportInfo or from bad values are thrown before the try and reach the caller. option
		// must hold categoryData and valueData as comma-separated strings and an xAxis array.
		StringBuffer sb = new StringBuffer();
		// 解析option中自定义字段
		JSONObject optionObject = JSONObject.parseObject(option);
		// 获取category的值
		String categoryData = (String) optionObject.get("categoryData");
		// 获取value的值
		String valueData = (String) optionObject.get("valueData");
		// 获取颜色的值
		String pColor = optionObject.getString("pColor");
		// Colours: fColor is used for the first bar and eColor for the last. Other bars get pColor
		// for values >= 0 and nColor for negative values. Each colour is applied only when it is
		// present.
		String nColor = optionObject.getString("nColor");
		String fColor = optionObject.getString("fColor");
		String eColor = optionObject.getString("eColor");
		// 获取起始点的值
		int startNum = 0;
		// startNum shifts the level the first bar starts from. For example, startNum 100 and a
		// first value of 50 give start 100 and end 150.
		if (optionObject.containsKey("startNum")) {
			startNum = optionObject.getIntValue("startNum");
		}
		boolean isLastTrue = false;
		// With isLastTrue set, the last bar is redrawn from zero to its own raw value instead of
		// continuing from the running sum (see the block after the classification loop).
		if (optionObject.containsKey("isLastTrue")) {
			isLastTrue = optionObject.getBoolean("isLastTrue");
		}
		List<String> categoryList = new ArrayList<String>();
		// Categories are de-duplicated in first-seen order, so 'A,B,A' becomes A, B. valueData is
		// split separately, without this step.
		String[] categoryStrs = categoryData.split(",");
		for (int i = 0; i < categoryStrs.length; i++) {
			if (!categoryList.contains(categoryStrs[i])) {
				categoryList.add(categoryStrs[i]);
			}
		}
		// 重新用categoryList去修改原来的categoryStrs
		String[] categoryDatas = new String[categoryList.size()];
		for (int i = 0; i < categoryDatas.length; i++) {
			categoryDatas[i] = categoryList.get(i);
		}

		JSONArray categoryArray = new JSONArray();
		for (int i = 0; i < categoryDatas.length; i++) {
			categoryArray.add(categoryDatas[i]);
		}
		// Only xAxis[0] receives the category list, and xAxis must be an array in option.
		JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
		JSONObject xAxisObject = xAxisArray.getJSONObject(0);
		xAxisObject.put("data", categoryArray);
		// A value containing '(' is read as negative. '(300)' loses its first and last characters
		// to give '300', gets a leading minus, and parses to -300.0. Any other text goes straight
		// to Float.parseFloat, so a non-numeric entry throws NumberFormatException to the caller.
		String[] valueDatas = valueData.split(",");
		float[] orgDatas = new float[valueDatas.length];
		String dataArr = "var dataArr = [";
		for (int i = 0; i < valueDatas.length; i++) {
			if (i != valueDatas.length - 1) {
				dataArr += "'" + valueDatas[i] + "',";
			} else {
				dataArr += "'" + valueDatas[i] + "']";
			}
			String data = valueDatas[i];
			// 得到所有的数据
			if (data.contains("(")) {
				data = data.substring(1);
				data = data.substring(0, data.length() - 1);
				// 把数据值变成负值
				data = "-" + data;
			}
			orgDatas[i] = Float.parseFloat(data);
		}
		String[] ass1 = new String[valueDatas.length];
		String[] dis1 = new String[valueDatas.length];
		String[] ass2 = new String[valueDatas.length];
		String[] dis2 = new String[valueDatas.length];
		JSONArray datasArray = new JSONArray();
		// Running totals: each item starts where the previous one ended, and the first starts at
		// startNum. With startNum 0 and values 100, (30), 50, the pairs are 0→100, 100→70 and
		// 70→120. datasArray exists only so the next loop can read these pairs back.
		for (int i = 0; i < orgDatas.length; i++) {
			JSONObject object = new JSONObject();
			float data = orgDatas[i];
			float start = startNum;
			float end = startNum + data;
			if (i == 0) {
				object.put("start", start);
				object.put("end", end);
				datasArray.add(object);
			} else {
				JSONObject lastObj = datasArray.getJSONObject(i - 1);
				float lastEnd = lastObj.getFloatValue("end");
				start = lastEnd;
				end = start + data;
				object.put("start", start);
				object.put("end", end);
				datasArray.add(object);
			}
		}
		// 初始化ass1，dis1，ass2，dis2
		for (int i = 0; i < datasArray.size(); i++) {
			// Splits each start/end pair into four parallel arrays for stacked bars. ass1 and ass2
			// are transparent offsets above and below zero; dis1 and dis2 are the visible parts.
			// '-' marks an empty point, which ECharts leaves blank. For 0→100, 100→70, 70→120:
			// item 0 gives dis1 100.0, item 1 gives ass1 70.0 and dis1 30.0, and item 2 gives ass1
			// 70.0 and dis1 50.0. Every other slot is '-'.
			JSONObject dataObj = datasArray.getJSONObject(i);
			float start = dataObj.getFloatValue("start");
			float end = dataObj.getFloatValue("end");
			// Starting on zero: a rise fills only dis1, a fall fills only dis2 with the negative
			// end, and an end of 0 leaves all four slots empty.
			if (start == 0) {
				if (end > 0) {
					ass1[i] = "-";
					if (end == 0) {
						dis1[i] = "-";
					} else {
						dis1[i] = String.valueOf(end);
					}
					ass2[i] = "-";
					dis2[i] = "-";
				} else {
					ass1[i] = "-";
					dis1[i] = "-";
					ass2[i] = "-";
					if (end == 0) {
						dis2[i] = "-";
					} else {
						dis2[i] = String.valueOf(end);
					}
				}
			} else {
				// start > 0 takes this branch and start < 0 the else below, which mirrors it with
				// ass2, dis2 and negative numbers. If end stays above zero, ass1 holds the lower
				// of start and end and dis1 the gap, so the visible bar spans the change. If end
				// reaches zero or below, the bar is drawn as two parts from zero: dis1 up to start
				// and dis2 down to end. For example, 50→-30 gives dis1 50.0 and dis2 -30.0.
				if (start > 0) {
					// 上半轴
					if (end > 0) {
						// 上半轴
						if (end > start) {
							// ass1
							ass1[i] = String.valueOf(start);
							// dis1
							dis1[i] = String.valueOf(end - start);
							ass2[i] = "-";
							dis2[i] = "-";
						} else {
							// 结束<=开始,同时发生在上半轴
							// ass1
							ass1[i] = String.valueOf(end);
							// dis1,有可能等于0
							if (start - end == 0) {
								dis1[i] = "-";
							} else {
								dis1[i] = String.valueOf(start - end);
							}
							ass2[i] = "-";
							dis2[i] = "-";
						}
					} else {
						// 下半轴
						// end<=0,分开处理
						ass1[i] = "-";
						dis1[i] = String.valueOf(start);
						ass2[i] = "-";
						if (end == 0) {
							dis2[i] = "-";
						}else{
							dis2[i] = String.valueOf(end);
						}
					}
				} else {
					// 下半轴
					if (end < 0) {
						// 下半轴
						if (end > start) {
							// ass2
							ass2[i] = String.valueOf(end);
							// dis2
							dis2[i] = String.valueOf(start - end);
							// Below zero with end > start, for example -50→-20: ass2 holds -20.0
							// and dis2 holds start - end = -30.0, so both negative parts stack
							// down from zero.
							ass1[i] = "-";
							dis1[i] = "-";
						} else {
							// 结束<=开始,同时发生在下半轴
							// ass2
							ass2[i] = String.valueOf(start);
							// dis2,有可能等于0
							if (end - start == 0) {
								// An unchanged negative level, where end equals start, leaves dis2
								// empty and keeps only the offset.
								dis2[i] = "-";
							} else {
								dis2[i] = String.valueOf(end - start);
							}
							// Falling further below zero, for example -20→-50: ass2 holds -20.0
							// and dis2 holds -30.0.
							ass1[i] = "-";
							dis1[i] = "-";
						}
					} else {
						// 上半轴
						// end>=0
						ass1[i] = "-";
						// Crossing upward from below zero, for example -20→30: dis1 holds 30.0
						// above zero and dis2 holds -20.0 below it, both starting from zero, and
						// the ass slots stay empty.
						if (end == 0) {
							dis1[i] = "-";
						} else {
							dis1[i] = String.valueOf(end);
						}
						ass2[i] = "-";
						dis2[i] = String.valueOf(start);
					}
				}
			}
		}
		// 处理末项
		if (isLastTrue) {
			// Overrides only the last item, using its raw value rather than its running end. With
			// values 100, (30), 50 and isLastTrue, the last bar becomes dis1 50.0 from zero
			// instead of ass1 70.0 plus dis1 50.0. A last value of 0 gives dis2 '0.0'.
			float lastData = orgDatas[orgDatas.length - 1];
			if (lastData > 0) {
				ass1[orgDatas.length - 1] = "-";
				dis1[orgDatas.length - 1] = String.valueOf(lastData);
				ass2[orgDatas.length - 1] = "-";
				dis2[orgDatas.length - 1] = "-";
			} else {
				if (lastData < 0) {
					ass1[orgDatas.length - 1] = "-";
					dis1[orgDatas.length - 1] = "-";
					ass2[orgDatas.length - 1] = "-";
					dis2[orgDatas.length - 1] = String.valueOf(lastData);
				} else {
					ass1[orgDatas.length - 1] = "-";
					dis1[orgDatas.length - 1] = "-";
					ass2[orgDatas.length - 1] = "-";
					// btw,dis2可能等于0
					dis2[orgDatas.length - 1] = String.valueOf(lastData);
				}
			}
		}
		// Series order matters: ass1, dis1, ass2 and dis2 all use the same stack name, so ECharts
		// stacks them per category in this order. Each visible part sits on the offset added
		// before it.
		JSONArray seriesArray = new JSONArray();
		JSONObject assObject1 = new JSONObject();
		assObject1.put("type", "bar");
		assObject1.put("name", "");
		assObject1.put("stack", "总量");
		JSONObject itemStyle1 = new JSONObject();
		JSONObject normal1 = new JSONObject();
		// Border and fill have alpha 0 in both the normal and emphasis states, so the offset bar
		// stays invisible on hover as well.
		normal1.put("barBorderColor", "rgba(0,0,0,0)");
		normal1.put("color", "rgba(0,0,0,0)");
		itemStyle1.put("normal", normal1);
		JSONObject emphasis1 = new JSONObject();
		emphasis1.put("barBorderColor", "rgba(0,0,0,0)");
		emphasis1.put("color", "rgba(0,0,0,0)");
		itemStyle1.put("emphasis", emphasis1);
		assObject1.put("itemStyle", itemStyle1);
		// The String[] is stored as it is; fastjson serializes it as a JSON array of strings,
		// including the '-' entries.
		assObject1.put("data", ass1);
		seriesArray.add(assObject1);
		JSONObject disObject1 = new JSONObject();
		disObject1.put("type", "bar");
		disObject1.put("name", "");
		disObject1.put("stack", "总量");
		JSONObject label2 = new JSONObject();
		JSONObject normal2 = new JSONObject();
		// Labels are hidden on the visible series.
		normal2.put("show", false);
		normal2.put("position", "inside");
		label2.put("normal", normal2);
		disObject1.put("label", label2);
		JSONArray seriesDataArray = new JSONArray();
		// Builds one data object per item with its value from dis1. Colour is chosen by priority:
		// first index, then last index, then sign. With a single item, index 0 is also the last,
		// so fColor wins when it is set. The sign comes from the raw value, so a falling step
		// drawn in dis1, such as 100→70, gets nColor.
		for (int j = 0; j < orgDatas.length; j++) {
			JSONObject dObj = new JSONObject();
			float tData = orgDatas[j];
			dObj.put("value", dis1[j]);
			if (fColor != null && j == 0) {
				JSONObject itemStyle = new JSONObject();
				itemStyle.put("color", fColor);
				dObj.put("itemStyle", itemStyle);
				seriesDataArray.add(dObj);
			} else {
				if (eColor != null && j == orgDatas.length - 1) {
					JSONObject itemStyle = new JSONObject();
					itemStyle.put("color", eColor);
					dObj.put("itemStyle", itemStyle);
					seriesDataArray.add(dObj);
				} else {
					if (tData >= 0) {
						if (pColor != null) {
							JSONObject itemStyle = new JSONObject();
							itemStyle.put("color", pColor);
							dObj.put("itemStyle", itemStyle);
						}
					} else {
						if (nColor != null) {
							JSONObject itemStyle = new JSONObject();
							itemStyle.put("color", nColor);
							dObj.put("itemStyle", itemStyle);
						}
					}
					seriesDataArray.add(dObj);
				}
			}
		}
		disObject1.put("data", seriesDataArray);
		seriesArray.add(disObject1);
		JSONObject assObject2 = new JSONObject();
		assObject2.put("type", "bar");
		assObject2.put("name", "");
		assObject2.put("stack", "总量");
		JSONObject itemStyle3 = new JSONObject();
		JSONObject normal3 = new JSONObject();
		normal3.put("barBorderColor", "rgba(0,0,0,0)");
		normal3.put("color", "rgba(0,0,0,0)");
		itemStyle3.put("normal", normal3);
		JSONObject emphasis3 = new JSONObject();
		emphasis3.put("barBorderColor", "rgba(0,0,0,0)");
		emphasis3.put("color", "rgba(0,0,0,0)");
		itemStyle3.put("emphasis", emphasis3);
		assObject2.put("itemStyle", itemStyle3);
		assObject2.put("data", ass2);
		seriesArray.add(assObject2);
		JSONObject disObject2 = new JSONObject();
		disObject2.put("type", "bar");
		disObject2.put("name", "");
		disObject2.put("stack", "总量");
		JSONObject label4 = new JSONObject();
		JSONObject normal4 = new JSONObject();
		normal4.put("show", false);
		normal4.put("position", "inside");
		label4.put("normal", normal4);
		disObject2.put("label", label4);
		JSONArray seriesDataArray1 = new JSONArray();
		// Same colouring as the dis1 loop, applied to dis2, so both halves of a bar split across
		// zero get the same colour.
		for (int j = 0; j < orgDatas.length; j++) {
			JSONObject dObj = new JSONObject();
			float tData = orgDatas[j];
			dObj.put("value", dis2[j]);
			if (fColor != null && j == 0) {
				JSONObject itemStyle = new JSONObject();
				itemStyle.put("color", fColor);
				dObj.put("itemStyle", itemStyle);
				seriesDataArray1.add(dObj);
			} else {
				if (eColor != null && j == orgDatas.length - 1) {
					JSONObject itemStyle = new JSONObject();
					itemStyle.put("color", eColor);
					dObj.put("itemStyle", itemStyle);
					seriesDataArray1.add(dObj);
				} else {
					if (tData >= 0) {
						if (pColor != null) {
							JSONObject itemStyle = new JSONObject();
							itemStyle.put("color", pColor);
							dObj.put("itemStyle", itemStyle);
						}
					} else {
						if (nColor != null) {
							JSONObject itemStyle = new JSONObject();
							itemStyle.put("color", nColor);
							dObj.put("itemStyle", itemStyle);
						}
					}
					seriesDataArray1.add(dObj);
				}
			}
		}
		disObject2.put("data", seriesDataArray1);
		seriesArray.add(disObject2);
		optionObject.put("series", seriesArray);
		// When backgroundColor is an object, its __canvasGradient key is removed before the option
		// is serialized. A string colour passes through unchanged.
		Object baObject = optionObject.get("backgroundColor");
		if (baObject instanceof JSONObject) {
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
				backColorObj.remove("__canvasGradient");
			}
		}
		// 定义插件需要返回的前端数据对象
		StringBuffer cssBuffer = new StringBuffer();
		StringBuffer domBuffer = new StringBuffer();
		StringBuffer jsBuffer = new StringBuffer();
		StringBuffer scriptBuffer = new StringBuffer();

		// js holds the JSON array text of the two script URLs under jsResourcePath, and css holds
		// the empty array text []. Both are stored as strings in the plugin file, not as nested
		// arrays.
		JSONArray jsArray = new JSONArray();
		JSONArray cssArray = new JSONArray();
		jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");
		jsArray.add(jsResourcePath + "/echarts-5.4.2.min.js");

		jsBuffer.append(jsArray.toString()); // 拼写jsBuffer
		cssBuffer.append(cssArray.toString()); // 拼写cssBuffer

		// The millisecond timestamp is appended to the div id and to every script variable, so
		// charts generated at different moments do not share names on one page.
		long time = System.currentTimeMillis();
		// Sized at 100% so the chart fills whatever container the page puts the dom into.
		domBuffer.append("<div id='main_" + time + "' style='width:100%;height:100%;'></div>");
		// The script expects echarts to be loaded from the js list and the div from dom to be in
		// the page already.
		scriptBuffer.append("var myChart_" + time + " = echarts.init(document.getElementById('main_" + time + "'));");
		scriptBuffer.append("var option_" + time + " = ");
		scriptBuffer.append(optionObject.toString() + ";");
		scriptBuffer.append("myChart_" + time + ".setOption(option_" + time + ");");

		// reportInfo must parse to a JSON object. hyperLink is a JSON array string and
		// repaintRegions a JSON object string, and either may be absent. When neither is present,
		// no click handler is added.
		JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
		String hyperLink = reportInfoObj.getString("hyperLink");
		JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
		String repaintRegions = reportInfoObj.getString("repaintRegions");
		JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);

		// 都存在，要区分回调或者超链接
		if (hyperLinkArray != null && !hyperLinkArray.isEmpty() && repaintRegionsObj != null) {
			// 创建hyperLinkArray,用于存放hyperLink数据
			scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
			// When both are present, one click handler first follows the hyperlink and then
			// triggers the region repaint. Only the first hyperLink entry is copied into
			// obj_<time>, key by key.
			scriptBuffer.append("var obj_" + time + " = {};");
			scriptBuffer.append("var paramExpression_" + time + " ;");
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value1 = hyperLinkObj.getString(key);
				// OpterationType and WindowStyle go through jsValue, so booleans and numbers stay
				// unquoted (2 stays 2). All other keys become escaped string literals, and Params
				// is also kept in paramExpression for the click handler.
				if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {
					scriptBuffer.append("obj_" + time + "[" + jsString(key) + "]=" + jsValue(value1) + ";");
				} else {
					scriptBuffer.append("obj_" + time + "[" + jsString(key) + "]=" + jsString(String.valueOf(value1)) + ";");
					if (key.equals("Params")) {
						scriptBuffer.append("paramExpression_" + time + " = " + jsString(String.valueOf(value1)) + ";");
					}
				}

			}
			// The handler splits paramExpression on ';'. In each pair it swaps CATEGORY, SERIES
			// and VALUE for the clicked point's name, seriesName and value, drops CONTROLVALUE,
			// XAXIS and YAXIS, and keeps the other pairs. For example, 'c=CATEGORY;k=1;' clicked
			// on category Q gives 'c=Q;k=1;'. The loop skips the last piece after the final ';',
			// so a pair not followed by ';' is left out.
			scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");

			// 这里不仅要hyper，还要回调Link.Fn.regionLink
			scriptBuffer.append("myChart_" + time
					+ ".on('click', function (params) {var changeParam='';var hyperParam = paramExpression_" + time
					+ ";var hyperParams = hyperParam.split(';'); for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){  }   else if(value == 'XAXIS'){  }   else if(value == 'YAXIS'){  }   else{ changeParam += (key + '=' + value + ';') }}hyperLinkArray_"
					+ time + "[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_" + time + ",value);");

			// Params is rebuilt with the CATEGORY, SERIES and VALUE pairs, each with its value
			// replaced by a token, and the pairs with literal values, their single quotes removed.
			// The CONTROLVALUE, X-AXIS and Y-AXIS markers are dropped, and so is a pair without "=".
			String param = repaintRegionsObj.getString("Params");
			StringBuffer echartSb = new StringBuffer();
			// The three random UUID strings mark, inside the JSON text, where click-time values
			// belong. Being random, they are unlikely to clash with real parameter text, so
			// jsConcat can find them again. tokens[i] pairs with exprs[i].
			String[] tokens = { UUID.randomUUID().toString(), UUID.randomUUID().toString(),
					UUID.randomUUID().toString() };
			String[] exprs = { "params.name", "params.seriesName", "params.value" };
			String[] kAv = param == null ? new String[0] : param.split(";");
			for (int i = 0; i < kAv.length; i++) {
				String paramStr = kAv[i];
				// Each pair is split on '=', and the variable named key holds the right-hand side.
				// Parts after a second '=' are dropped, so 'a=b=c' yields 'a=b;'. As an example,
				// r=CATEGORY;k='x' becomes r=<tokens[0]>;k=x;.
				String[] paramStrs = paramStr.split("=");
				if (paramStrs.length < 2) {
					continue;
				}
				String key = paramStrs[1];
				if ("CATEGORY".equals(key)) {
					// 找到回调函数参数中的categoryName
					String echartParam = paramStrs[0] + "=" + tokens[0] + ";";
					echartSb.append(echartParam);
				} else if ("SERIES".equals(key)) {
					// 找到回调函数参数中的seriesName
					String echartParam = paramStrs[0] + "=" + tokens[1] + ";";
					echartSb.append(echartParam);
				} else if ("VALUE".equals(key)) {
					// 找到回调函数参数中的value
					String echartParam = paramStrs[0] + "=" + tokens[2] + ";";
					echartSb.append(echartParam);
				} else if ("CONTROLVALUE".equals(key) || "X-AXIS".equals(key) || "Y-AXIS".equals(key)) {
					// 找到另外三个，暂时不做处理吧

				} else {
					String val = paramStrs[1].replaceAll("'", "");
					String echartParam = paramStrs[0] + "=" + val + ";";
					echartSb.append(echartParam);
				}
			}

			// The rewritten Params replaces the original in repaintRegionsObj and then in
			// reportInfoObj, so the repaintRegions text serialized below carries the tokens.
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params", echartSb.toString());
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions", repaintRegionsObj);

			// jsConcat turns the repaintRegions JSON text into a JavaScript string expression. For
			// example, {"Params":"r=<tokens[0]>;"} becomes '{\"Params\":\"r=' + params.name +
			// ';\"}', so the clicked category is spliced in when the handler runs.
			scriptBuffer.append("Link.Fn.regionLink(this,1,"
					+ jsConcat(reportInfoObj.getString("repaintRegions"), tokens, exprs) + ",'sheet1');");

			scriptBuffer.append("});");

		} else if (repaintRegionsObj != null) {
			// With only repaintRegions present, Params is rewritten exactly as in the branch
			// above, and the click handler calls only Link.Fn.regionLink.
			String param = repaintRegionsObj.getString("Params");
			StringBuffer echartSb = new StringBuffer();
			String[] tokens = { UUID.randomUUID().toString(), UUID.randomUUID().toString(),
					UUID.randomUUID().toString() };
			String[] exprs = { "params.name", "params.seriesName", "params.value" };
			String[] kAv = param == null ? new String[0] : param.split(";");
			for (int i = 0; i < kAv.length; i++) {
				String paramStr = kAv[i];
				String[] paramStrs = paramStr.split("=");
				if (paramStrs.length < 2) {
					continue;
				}
				String key = paramStrs[1];
				if ("CATEGORY".equals(key)) {
					// 找到回调函数参数中的categoryName
					String echartParam = paramStrs[0] + "=" + tokens[0] + ";";
					echartSb.append(echartParam);
				} else if ("SERIES".equals(key)) {
					// 找到回调函数参数中的seriesName
					String echartParam = paramStrs[0] + "=" + tokens[1] + ";";
					echartSb.append(echartParam);
				} else if ("VALUE".equals(key)) {
					// 找到回调函数参数中的value
					String echartParam = paramStrs[0] + "=" + tokens[2] + ";";
					echartSb.append(echartParam);
				} else if ("CONTROLVALUE".equals(key) || "X-AXIS".equals(key) || "Y-AXIS".equals(key)) {
					// 找到另外三个，暂时不做处理吧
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

			scriptBuffer.append("myChart_" + time + ".on('click', function (params) {Link.Fn.regionLink(this,1,"
					+ jsConcat(reportInfoObj.getString("repaintRegions"), tokens, exprs) + ",'sheet1')});");
		} else if (hyperLinkArray != null && !hyperLinkArray.isEmpty()) {

			// 只存在hyper
			// 创建hyperLinkArray,用于存放hyperLink数据
			scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
			// With only hyperLink present, obj_<time> is built and parameters are substituted as
			// in the first branch, and the handler ends with Link.Fn.hyperlink alone.
			scriptBuffer.append("var obj_" + time + " = {};");
			scriptBuffer.append("var paramExpression_" + time + " ;");
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value1 = hyperLinkObj.getString(key);
				if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {
					scriptBuffer.append("obj_" + time + "[" + jsString(key) + "]=" + jsValue(value1) + ";");
				} else {
					scriptBuffer.append("obj_" + time + "[" + jsString(key) + "]=" + jsString(String.valueOf(value1)) + ";");
					if (key.equals("Params")) {
						scriptBuffer.append("paramExpression_" + time + " = " + jsString(String.valueOf(value1)) + ";");
					}

				}

			}
			scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
			scriptBuffer.append("myChart_" + time
					+ ".on('click', function (params) {var changeParam='';var hyperParam = paramExpression_" + time
					+ ";var hyperParams = hyperParam.split(';'); for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){  }   else if(value == 'XAXIS'){  }   else if(value == 'YAXIS'){  }   else{ changeParam += (key + '=' + value + ';') }}hyperLinkArray_"
					+ time + "[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_" + time + ");});");
		}
		// The four strings are saved as one JSON object; this method renders nothing on the
		// server.
		JSONObject pluginInfo = new JSONObject();
		pluginInfo.put("dom", domBuffer.toString());
		pluginInfo.put("css", cssBuffer.toString());
		pluginInfo.put("js", jsBuffer.toString());
		pluginInfo.put("script", scriptBuffer.toString());

		File file = new File(path);
		try {
			// createNewFile needs the parent directory to exist. A missing directory or a write
			// error prints the stack trace and returns 1.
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
	 * 返回插件表现形式--图片形式
	 */
	public static String generatePluginPng(String jsResourcePath, String option, int width, int height,
			String tempPath, int x, int y, String pathId) {
		// Renders the same waterfall as generatePluginHtml into a PNG and returns it as Base64. It
		// returns 'error' if the engine returns non-zero or any I/O step throws; parsing and
		// number errors before the try reach the caller. The option is transformed step for step
		// as in generatePluginHtml, so chart logic changes belong in both methods. The differences
		// here are animation forced off, a fixed-pixel page and no click handling.
		String resultStr = null;
		StringBuffer sb = new StringBuffer();
		// 解析option中自定义字段
		JSONObject optionObject = JSONObject.parseObject(option);
		// 获取category的值
		String categoryData = (String) optionObject.get("categoryData");
		// 获取value的值
		String valueData = (String) optionObject.get("valueData");
		// 获取颜色的值
		String pColor = optionObject.getString("pColor");
		String nColor = optionObject.getString("nColor");
		String fColor = optionObject.getString("fColor");
		String eColor = optionObject.getString("eColor");
		// 获取起始点的值
		int startNum = 0;
		if (optionObject.containsKey("startNum")) {
			startNum = optionObject.getIntValue("startNum");
		}
		boolean isLastTrue = false;
		if (optionObject.containsKey("isLastTrue")) {
			isLastTrue = optionObject.getBoolean("isLastTrue");
		}
		List<String> categoryList = new ArrayList<String>();
		// Same de-duplication as in generatePluginHtml: 'A,B,A' gives A, B.
		String[] categoryStrs = categoryData.split(",");
		for (int i = 0; i < categoryStrs.length; i++) {
			if (!categoryList.contains(categoryStrs[i])) {
				categoryList.add(categoryStrs[i]);
			}
		}
		// 重新用categoryList去修改原来的categoryStrs
		String[] categoryDatas = new String[categoryList.size()];
		for (int i = 0; i < categoryDatas.length; i++) {
			categoryDatas[i] = categoryList.get(i);
		}

		JSONArray categoryArray = new JSONArray();
		for (int i = 0; i < categoryDatas.length; i++) {
			categoryArray.add(categoryDatas[i]);
		}
		JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
		JSONObject xAxisObject = xAxisArray.getJSONObject(0);
		xAxisObject.put("data", categoryArray);
		// Same parsing of negatives: '(12.5)' becomes -12.5.
		String[] valueDatas = valueData.split(",");
		float[] orgDatas = new float[valueDatas.length];
		String dataArr = "var dataArr = [";
		for (int i = 0; i < valueDatas.length; i++) {
			if (i != valueDatas.length - 1) {
				dataArr += "'" + valueDatas[i] + "',";
			} else {
				dataArr += "'" + valueDatas[i] + "']";
			}
			String data = valueDatas[i];
			// 得到所有的数据
			if (data.contains("(")) {
				data = data.substring(1);
				data = data.substring(0, data.length() - 1);
				// 把数据值变成负值
				data = "-" + data;
			}
			orgDatas[i] = Float.parseFloat(data);
		}
		String[] ass1 = new String[valueDatas.length];
		String[] dis1 = new String[valueDatas.length];
		String[] ass2 = new String[valueDatas.length];
		String[] dis2 = new String[valueDatas.length];
		JSONArray datasArray = new JSONArray();
		// Running start/end pairs as in generatePluginHtml. With startNum 10 and values 5, (20),
		// the pairs are 10→15 and 15→-5.
		for (int i = 0; i < orgDatas.length; i++) {
			JSONObject object = new JSONObject();
			float data = orgDatas[i];
			float start = startNum;
			float end = startNum + data;
			if (i == 0) {
				object.put("start", start);
				object.put("end", end);
				datasArray.add(object);
			} else {
				JSONObject lastObj = datasArray.getJSONObject(i - 1);
				float lastEnd = lastObj.getFloatValue("end");
				start = lastEnd;
				end = start + data;
				object.put("start", start);
				object.put("end", end);
				datasArray.add(object);
			}
		}
		// 初始化ass1，dis1，ass2，dis2
		for (int i = 0; i < datasArray.size(); i++) {
			// Same four-way split as in generatePluginHtml; 15→-5 crosses zero and gives dis1 15.0
			// and dis2 -5.0.
			JSONObject dataObj = datasArray.getJSONObject(i);
			float start = dataObj.getFloatValue("start");
			float end = dataObj.getFloatValue("end");
			if (start == 0) {
				if (end > 0) {
					ass1[i] = "-";
					if (end == 0) {
						dis1[i] = "-";
					} else {
						dis1[i] = String.valueOf(end);
					}
					ass2[i] = "-";
					dis2[i] = "-";
				} else {
					ass1[i] = "-";
					dis1[i] = "-";
					ass2[i] = "-";
					if (end == 0) {
						dis2[i] = "-";
					} else {
						dis2[i] = String.valueOf(end);
					}
				}
			} else {
				if (start > 0) {
					// 上半轴
					if (end > 0) {
						// 上半轴
						if (end > start) {
							// ass1
							ass1[i] = String.valueOf(start);
							// dis1
							dis1[i] = String.valueOf(end - start);
							ass2[i] = "-";
							dis2[i] = "-";
						} else {
							// 结束<=开始,同时发生在上半轴
							// ass1
							ass1[i] = String.valueOf(end);
							// dis1,有可能等于0
							if (start - end == 0) {
								dis1[i] = "-";
							} else {
								dis1[i] = String.valueOf(start - end);
							}
							ass2[i] = "-";
							dis2[i] = "-";
						}
					} else {
						// 下半轴
						// end<=0,分开处理
						ass1[i] = "-";
						dis1[i] = String.valueOf(start);
						ass2[i] = "-";
						if (end == 0) {
							dis2[i] = "-";
						}else{
							dis2[i] = String.valueOf(end);
						}
					}
				} else {
					// 下半轴
					if (end < 0) {
						// 下半轴
						if (end > start) {
							// ass2
							ass2[i] = String.valueOf(end);
							// dis2
							dis2[i] = String.valueOf(start - end);
							ass1[i] = "-";
							dis1[i] = "-";
						} else {
							// 结束<=开始,同时发生在下半轴
							// ass2
							ass2[i] = String.valueOf(start);
							// dis2,有可能等于0
							if (end - start == 0) {
								dis2[i] = "-";
							} else {
								dis2[i] = String.valueOf(end - start);
							}
							ass1[i] = "-";
							dis1[i] = "-";
						}
					} else {
						// 上半轴
						// end>=0
						ass1[i] = "-";
						if (end == 0) {
							dis1[i] = "-";
						} else {
							dis1[i] = String.valueOf(end);
						}
						ass2[i] = "-";
						dis2[i] = String.valueOf(start);
					}
				}
			}
		}
		// 处理末项
		if (isLastTrue) {
			// Same last-item override: a last value of (20) gives dis2 -20.0 from zero.
			float lastData = orgDatas[orgDatas.length - 1];
			if (lastData > 0) {
				ass1[orgDatas.length - 1] = "-";
				dis1[orgDatas.length - 1] = String.valueOf(lastData);
				ass2[orgDatas.length - 1] = "-";
				dis2[orgDatas.length - 1] = "-";
			} else {
				if (lastData < 0) {
					ass1[orgDatas.length - 1] = "-";
					dis1[orgDatas.length - 1] = "-";
					ass2[orgDatas.length - 1] = "-";
					dis2[orgDatas.length - 1] = String.valueOf(lastData);
				} else {
					ass1[orgDatas.length - 1] = "-";
					dis1[orgDatas.length - 1] = "-";
					ass2[orgDatas.length - 1] = "-";
					// btw,dis2可能等于0
					dis2[orgDatas.length - 1] = String.valueOf(lastData);
				}
			}
		}
		// Series are built exactly as in generatePluginHtml: transparent offsets before visible
		// parts, with colours chosen by position and then by sign.
		JSONArray seriesArray = new JSONArray();
		JSONObject assObject1 = new JSONObject();
		assObject1.put("type", "bar");
		assObject1.put("name", "");
		assObject1.put("stack", "总量");
		JSONObject itemStyle1 = new JSONObject();
		JSONObject normal1 = new JSONObject();
		normal1.put("barBorderColor", "rgba(0,0,0,0)");
		normal1.put("color", "rgba(0,0,0,0)");
		itemStyle1.put("normal", normal1);
		JSONObject emphasis1 = new JSONObject();
		emphasis1.put("barBorderColor", "rgba(0,0,0,0)");
		emphasis1.put("color", "rgba(0,0,0,0)");
		itemStyle1.put("emphasis", emphasis1);
		assObject1.put("itemStyle", itemStyle1);
		assObject1.put("data", ass1);
		seriesArray.add(assObject1);
		JSONObject disObject1 = new JSONObject();
		disObject1.put("type", "bar");
		disObject1.put("name", "");
		disObject1.put("stack", "总量");
		JSONObject label2 = new JSONObject();
		JSONObject normal2 = new JSONObject();
		normal2.put("show", false);
		normal2.put("position", "inside");
		label2.put("normal", normal2);
		disObject1.put("label", label2);
		JSONArray seriesDataArray = new JSONArray();
		for (int j = 0; j < orgDatas.length; j++) {
			JSONObject dObj = new JSONObject();
			float tData = orgDatas[j];
			dObj.put("value", dis1[j]);
			if (fColor != null && j == 0) {
				JSONObject itemStyle = new JSONObject();
				itemStyle.put("color", fColor);
				dObj.put("itemStyle", itemStyle);
				seriesDataArray.add(dObj);
			} else {
				if (eColor != null && j == orgDatas.length - 1) {
					JSONObject itemStyle = new JSONObject();
					itemStyle.put("color", eColor);
					dObj.put("itemStyle", itemStyle);
					seriesDataArray.add(dObj);
				} else {
					if (tData >= 0) {
						if (pColor != null) {
							JSONObject itemStyle = new JSONObject();
							itemStyle.put("color", pColor);
							dObj.put("itemStyle", itemStyle);
						}
					} else {
						if (nColor != null) {
							JSONObject itemStyle = new JSONObject();
							itemStyle.put("color", nColor);
							dObj.put("itemStyle", itemStyle);
						}
					}
					seriesDataArray.add(dObj);
				}
			}
		}
		disObject1.put("data", seriesDataArray);
		seriesArray.add(disObject1);
		JSONObject assObject2 = new JSONObject();
		assObject2.put("type", "bar");
		assObject2.put("name", "");
		assObject2.put("stack", "总量");
		JSONObject itemStyle3 = new JSONObject();
		JSONObject normal3 = new JSONObject();
		normal3.put("barBorderColor", "rgba(0,0,0,0)");
		normal3.put("color", "rgba(0,0,0,0)");
		itemStyle3.put("normal", normal3);
		JSONObject emphasis3 = new JSONObject();
		emphasis3.put("barBorderColor", "rgba(0,0,0,0)");
		emphasis3.put("color", "rgba(0,0,0,0)");
		itemStyle3.put("emphasis", emphasis3);
		assObject2.put("itemStyle", itemStyle3);
		assObject2.put("data", ass2);
		seriesArray.add(assObject2);
		JSONObject disObject2 = new JSONObject();
		disObject2.put("type", "bar");
		disObject2.put("name", "");
		disObject2.put("stack", "总量");
		JSONObject label4 = new JSONObject();
		JSONObject normal4 = new JSONObject();
		normal4.put("show", false);
		normal4.put("position", "inside");
		label4.put("normal", normal4);
		disObject2.put("label", label4);
		JSONArray seriesDataArray1 = new JSONArray();
		for (int j = 0; j < orgDatas.length; j++) {
			JSONObject dObj = new JSONObject();
			float tData = orgDatas[j];
			dObj.put("value", dis2[j]);
			if (fColor != null && j == 0) {
				JSONObject itemStyle = new JSONObject();
				itemStyle.put("color", fColor);
				dObj.put("itemStyle", itemStyle);
				seriesDataArray1.add(dObj);
			} else {
				if (eColor != null && j == orgDatas.length - 1) {
					JSONObject itemStyle = new JSONObject();
					itemStyle.put("color", eColor);
					dObj.put("itemStyle", itemStyle);
					seriesDataArray1.add(dObj);
				} else {
					if (tData >= 0) {
						if (pColor != null) {
							JSONObject itemStyle = new JSONObject();
							itemStyle.put("color", pColor);
							dObj.put("itemStyle", itemStyle);
						}
					} else {
						if (nColor != null) {
							JSONObject itemStyle = new JSONObject();
							itemStyle.put("color", nColor);
							dObj.put("itemStyle", itemStyle);
						}
					}
					seriesDataArray1.add(dObj);
				}
			}
		}
		disObject2.put("data", seriesDataArray1);
		seriesArray.add(disObject2);
		optionObject.put("series", seriesArray);
		// Animation is forced off so the chart is drawn in its final state as soon as setOption
		// runs, before the engine exports it.
		optionObject.put("animation", false);
		Object baObject = optionObject.get("backgroundColor");
		if (baObject instanceof JSONObject) {
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
				backColorObj.remove("__canvasGradient");
			}
		}

		sb.append("<!DOCTYPE html>");
		sb.append("<html lang='zh-cmn-Hans'>");
		sb.append("<head>");
		sb.append(" <meta charset='UTF-8'>");
		sb.append(
				"        <meta http-equiv='pragma' content='no-cache'>" +
						"        <meta http-equiv='Cache-Control' content='no-cache, no-store'>" +
						"        <meta http-equiv='expires' content='0'>" +
						"        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>"
						+
						"        <meta name='format-detection' content='telephone=no'>" +
						"        <meta name='format-detection' content='email=no'>" +
						"        <meta name='format-detection' content='adress=no'>");
		sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/echarts-5.4.2.min.js'></script>");
		sb.append("</head>");
		sb.append("<body style='margin:0px;padding:0px;'>");
		// Fixed pixel size, matching the width and height passed to the engine.
		sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
		sb.append("</body>");
		sb.append("<script type='text/javascript'>");
		sb.append("var myChart = echarts.init(document.getElementById('main'));");
		sb.append("var option = ");
		sb.append(optionObject.toString() + ";");
		sb.append("myChart.setOption(option);");
		sb.append("</script>");
		sb.append("</html>");

		// 获得应用根目录下的export/{pathId}路径
		File classPath = new File(tempPath).getParentFile();
		// The export directory is three levels above tempPath. For example,
		// /app/WEB-INF/classes/temp leads to /app, giving /app/export/<pathId>. That directory
		// must already exist, because createNewFile does not create parents; without it, the call
		// throws and the method returns 'error'.
		File webInf = classPath.getParentFile();
		File efrs = webInf.getParentFile();
		String efrsPath = efrs.getAbsolutePath();
		String exportPath = efrsPath + File.separator + "export";
		String exportIdPath = exportPath + File.separator + pathId;

		// A fresh UUID names both files, so calls with the same pathId do not overwrite each
		// other's page or image.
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
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			// Unlike getPluginDefaultImage, x and y are passed through. Afterwards both the HTML
			// and the PNG are deleted, so nothing is cached.
			int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
			if (result == 0) {
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			} else {
				resultStr = "error";
			}
			if (htmlFile.exists()) {
				htmlFile.delete();
			}
			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				pngFile.delete();
			}
		} catch (Exception e) {
			// An exception ends as 'error', the same result as a non-zero engine return, so
			// callers cannot tell the two apart.
			resultStr = "error";
		}
		return resultStr;
	}

	/**
	 * 返回插件名称
	 */
	public static String getPluginName() {
		// Fixed display label for this plugin.
		return "瀑布图";
	}

	/**
	 * 返回类名称
	 */
	public static String getClassName() {
		// Also the base name of the Fall.html and Fall.png files in getPluginDefaultImage and
		// getPluginMixedImage, so changing it changes which stored image is found.
		return "Fall";
	}

	public static void main(String[] args) {
		// Standalone check of the parenthesis rule: '(300)' prints -300.0.
		String data = "(300)";
		if (data.contains("(")) {
			data = data.substring(1);
			data = data.substring(0, data.length() - 1);
			// 把数据值变成负值
			data = "-" + data;
		}
		System.out.println(Float.parseFloat(data));
	}

	/**
	 * Builds an option for the mixed view by grafting the sample from generateDefaultOption onto
	 * the caller's option. The first xAxis entry gets the six default categories, and series is
	 * replaced by the two default series. The default xAxis is a single object, hence the cast,
	 * while the caller's xAxis must be an array. When labelShow is present, each default series
	 * gets label {show: labelShow}, which replaces the sample's label object, position included.
	 */
	public static String getMixedOption(String option) {
		JSONObject optionJson = JSONObject.parseObject(option);
		JSONObject defaultJson = JSONObject.parseObject(Fall.generateDefaultOption());
		JSONArray xAxisArray = optionJson.getJSONArray("xAxis");
		JSONObject xAxisObj = xAxisArray.getJSONObject(0);
		JSONObject xAxisDefaultObj = (JSONObject) defaultJson.get("xAxis");
		// Only the data list is copied; the caller's other xAxis settings stay as they are.
		xAxisObj.put("data", xAxisDefaultObj.get("data"));
		JSONArray seriesDefaultObj = (JSONArray) defaultJson.get("series");
		if (optionJson.containsKey("labelShow")) {
			boolean flag = optionJson.getBoolean("labelShow");
			for (int i = 0; i < seriesDefaultObj.size(); i++) {
				JSONObject seriesObject = seriesDefaultObj.getJSONObject(i);
				JSONObject labelObject = new JSONObject();
				labelObject.put("show", flag);
				seriesObject.put("label", labelObject);
			}
		}
		// series is replaced whether or not labelShow is present.
		optionJson.put("series", seriesDefaultObj);
		return optionJson.toString();
	}

	private static String jsString(String s) {
		StringBuilder out = new StringBuilder("'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\':
				out.append("\\\\");
				break;
			case '\'':
				out.append("\\'");
				break;
			case '"':
				out.append("\\\"");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			default:
				if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		return out.append('\'').toString();
	}

	/**
	 * Emits s unquoted when it is null, true, false or any text Double.parseDouble accepts, such
	 * as 3 or 1.5, so the hyperlink object gets real booleans and numbers. Everything else goes
	 * through jsString, so new becomes 'new'.
	 */
	private static String jsValue(String s) {
		if (s == null || "true".equals(s) || "false".equals(s)) {
			return String.valueOf(s);
		}
		try {
			Double.parseDouble(s);
			return s;
		} catch (NumberFormatException e) {
			return jsString(s);
		}
	}

	/**
	 * Builds a JavaScript expression from text, replacing each occurrence of tokens[i] with
	 * exprs[i]. Each pass finds the earliest token at or after pos, emits the slice before it
	 * through jsString followed by the expression joined with +, and continues after the token.
	 * Text with no tokens becomes one quoted literal. For text a<T0>b<T2>, the result is 'a' +
	 * params.name + 'b' + params.value + ''.
	 */
	private static String jsConcat(String text, String[] tokens, String[] exprs) {
		StringBuilder out = new StringBuilder();
		int pos = 0;
		while (true) {
			int next = -1;
			int which = -1;
			for (int i = 0; i < tokens.length; i++) {
				int idx = text.indexOf(tokens[i], pos);
				// Keeping the smallest index keeps the output in text order when several tokens
				// appear.
				if (idx >= 0 && (next < 0 || idx < next)) {
					next = idx;
					which = i;
				}
			}
			if (next < 0) {
				break;
			}
			out.append(jsString(text.substring(pos, next))).append(" + ").append(exprs[which]).append(" + ");
			pos = next + tokens[which].length();
		}
		out.append(jsString(text.substring(pos)));
		return out.toString();
	}

}
