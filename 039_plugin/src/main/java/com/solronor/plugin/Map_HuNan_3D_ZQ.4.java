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
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class Map_HuNan_3D_ZQ {

	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

	/**
	 * Always returns 0, whatever the arguments are.
	 */
	public static int generatePluginData(String jsResourcePath, 
			String option, int width, int height, String path, String reportInfo) {
		return 0;
	}
	/**
	 * 生成Base64插图
	 */
	public static String generatePluginPng(String jsResourcePath, 
			String option, int width, int height, String tempPath, int x, int y, String pathId) {
		
		// Stays null only until the try block sets it, so the method returns either Base64 PNG
		// text or "error".
		String resultStr = null;
		
		JSONObject optionObject = JSONObject.parseObject(option);

		// 获得数据分类和数据值
		String categoryData = (String)optionObject.get("categoryData");
		String seriesData = (String)optionObject.get("seriesData");
		String valueData = (String)optionObject.get("valueData");			
		String showLabel = optionObject.getString("showLabel");		
		String area = optionObject.getString("area");			
		String labelFormatter = (String)optionObject.get("labelFormatter");	
		
		// 获得数据分类
		List<String> categoryList = new ArrayList<String>();
		// Duplicate category names are dropped, keeping the first occurrence, so the category
		// count can be smaller than the number of items given.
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
		
		// 获得数据系列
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
		
		// 设置参数		
		JSONArray legendArray = optionObject.getJSONArray("legend");
		// "legend" must be a non-empty array. The data of its first entry is replaced with the
		// deduplicated series names.
		JSONObject legend = legendArray.getJSONObject(0);
		JSONArray legendData = new JSONArray();
		for (int i = 0; i < seriesDatas.length; i++) {
			legendData.add(seriesDatas[i]);
		}
		legend.put("data", legendData);
		
		// 设置数据分类数据
		JSONArray categoryArray = new JSONArray();
		for (int i = 0; i < categoryDatas.length; i++) {			
			categoryArray.add(categoryDatas[i]);
		}
		
		// 设置数据值
		String[] valueDatas = valueData.split(",");
		JSONArray seriesArray = new JSONArray();			
		
		// 读取定义代码
		String defString = optionObject.getString("defCode");
		JSONObject defObject = JSONObject.parseObject(defString);
		JSONArray seriesDefArray = new JSONArray();			
		// 设置系列标记图形	
		if (defObject != null) {
			seriesDefArray = defObject.getJSONArray("series");
		}
		
		for (int i = 0; i < seriesDatas.length; i++) {
			// 设置数据系列			
			JSONObject seriesObject = new JSONObject();
			
			// 拼接定义中的样式
			if (seriesDefArray != null 
					&& !seriesDefArray.isEmpty() 
					&& i < seriesDefArray.size()) {
				// Styles from defCode are copied by series position. The keys set afterwards
				// (mapType, type, name, label, data and the margins) override any copied values
				// with the same names.
				JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
				if (seriesDefObj != null) {			
					Iterator<String> iterator = seriesDefObj.keySet().iterator();
					String key;
					while (iterator.hasNext()) {
						key = iterator.next();
						seriesObject.put(key, seriesDefObj.get(key));
					}
				}
			}
			
			// 设置地图类型
			if (optionObject.containsKey("isParam")) {
				String are = optionObject.getString("paramValue");
				seriesObject.put("mapType", are);
				seriesObject.put("area", are);
				area = are;
			} else {
				seriesObject.put("mapType", area);
			}			
			seriesObject.put("type", "map");	
			seriesObject.put("name", seriesDatas[i]);
			
			// Labels are added only when showLabel is exactly "true". Any other value, or no
			// value, leaves labels unset.
			if (showLabel != null && showLabel.equals("true")) {
				JSONObject showLabelObj = new JSONObject();
				showLabelObj.put("show", true);
				showLabelObj.put("formatter", labelFormatter);
				seriesObject.put("label", showLabelObj);
			}
			
			// 设置上下左右
			if (optionObject.containsKey("map-top")) {
				String top = optionObject.getString("map-top");
				seriesObject.put("top", top);
			}
			if (optionObject.containsKey("map-bottom")) {
				String bottom = optionObject.getString("map-bottom");
				seriesObject.put("bottom", bottom);
			}
			if (optionObject.containsKey("map-left")) {
				String left = optionObject.getString("map-left");
				seriesObject.put("left", left);
			}
			if (optionObject.containsKey("map-right")) {
				String right = optionObject.getString("map-right");
				seriesObject.put("right", right);
			}
			
			// 设置数据集
			JSONArray seriesDataArray = new JSONArray();
			for (int j = 0; j < categoryDatas.length; j++) {
				JSONObject dataObject = new JSONObject();
				String cData = categoryDatas[j];
				// 调整名称
				if ("china".equals(area)) {		
					if (cData.endsWith("省")) {
						cData = cData.substring(0, cData.length() - 1);
				    } else if (cData.endsWith("直辖市")) {
				        cData = cData.substring(0, cData.length() - 3);
				    } else if (cData.endsWith("市")) {
				        cData = cData.substring(0, cData.length() - 1);
				    } else if (cData.endsWith("回族自治区")) {
				        cData = cData.substring(0, cData.length() - 5);
				    } else if (cData.endsWith("壮族自治区")) {
				        cData = cData.substring(0, cData.length() - 5);
				    } else if (cData.endsWith("维吾尔自治区")) {
				        cData = cData.substring(0, cData.length() - 6);
				    } else if (cData.endsWith("自治区")) {
				        cData = cData.substring(0, cData.length() - 3);
				    } else if (cData.endsWith("特别行政区")) {
				        cData = cData.substring(0, cData.length() - 5);
				    }		
				} 
				dataObject.put("name", cData);				
				// Values run category by category, one per series: with 2 series and 3 categories,
				// the value for series 1 in category 2 sits at index 1 + 1*2 = 3. Fewer than
				// series×categories values throws here, outside the try, so the exception reaches
				// the caller.
				dataObject.put("value", valueDatas[i + j * seriesDatas.length]);
				seriesDataArray.add(dataObject);
			}
			seriesObject.put("data", seriesDataArray);
			seriesArray.add(seriesObject);
		}
		optionObject.put("series", seriesArray);
		
		// 判断是否有背景渐变色
		Object baObject = optionObject.get("backgroundColor");
		// The "__canvasGradient" key is removed from an object background before the option is
		// written into the page script.
		if (baObject instanceof JSONObject) {
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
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
		// Every province map script is loaded, so any mapType chosen by area or paramValue can be
		// drawn.
		sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/echarts-5.4.2.min.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/china.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/anhui.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/aomen.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/beijing.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/chongqing.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/fujian.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/gansu.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/guangdong.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/guangxi.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/guizhou.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/hainan.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/hebei.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/heilongjiang.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/henan.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/hubei.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/hunan.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/jiangsu.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/jiangxi.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/jilin.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/liaoning.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/neimenggu.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/ningxia.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/qinghai.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/shandong.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/shanghai.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/shanxi.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/shanxi1.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/sichuan.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/tianjin.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/taiwan.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/xianggang.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/xinjiang.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/xizang.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/yunnan.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/zhejiang.js'></script>");			
		sb.append("</head>");
		sb.append("<body style='margin:0px;padding:0px;'>");
		// The chart div has the same width and height that are passed to the image export.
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
		// The base folder is taken as three levels above tempPath, and "export" is created beside
		// those levels. A shorter tempPath gives a null parent and fails before the try.
		File classPathFile = new File(tempPath).getParentFile();
		File webInfFile = classPathFile.getParentFile();
		File efrsFile = webInfFile.getParentFile();
		String efrsPath = efrsFile.getAbsolutePath();
		String exportPath = efrsPath + File.separator + "export";
		String exportIdPath = exportPath + File.separator + pathId;		
		UUID uuid = UUID.randomUUID();			
		String fileName = uuid.toString() + ".html";
		String htmlPath = exportIdPath + File.separator + fileName;
		String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
		try {
			File htmlFile = new File(htmlPath);
			File exportDir = new File(exportPath).getCanonicalFile();
			// The HTML path is canonicalized and must stay under the export directory. Otherwise,
			// for example when pathId climbs out with "..", the method returns "error" without
			// writing anything.
			if (!htmlFile.getCanonicalFile().toPath().startsWith(exportDir.toPath())) {
				return "error";
			}
			// The export/pathId directory has to exist already. Nothing here creates it, so a
			// missing directory ends in the catch and returns "error".
			htmlFile.createNewFile();
			Writer writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(htmlFile), "UTF-8"));
			writer.write(sb.toString());
			writer.flush();
			writer.close();
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			// A result of 0 means the PNG was written. Any other code yields "error". Both
			// temporary files are deleted afterwards on either outcome.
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
			resultStr = "error";
		}
		return resultStr;
	}

	/**
	 * 获得插件名称
	 */
	public static String getPluginName() {
		return "湖南省3D钻取地图";
	}

	/**
	 * 获得插件包路径名
	 */
	public static String getClassName() {
		return "Map_HuNan_3D_ZQ";
	}
	/**
	 * 测试
	 */
	public static void main(String[] args) {
	}
	/**
	 * 根据混合参数生成最终效果参数
	 */
	public static String getMixedOption(String option) {
		// Parses the option and serializes it again unchanged, which normalizes the JSON text.
		JSONObject optionJson = JSONObject.parseObject(option);
		return optionJson.toString();
	}
}
