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

public class Map {

	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;
	
	/**
	 * 生成插件数据文件（写入空内容）
	 * @param jsResourcePath JS库和CSS文件路径
	 * @param option 图表option选项的JSON字符串
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @param path 插件数据文件全路径（包括文件名和扩展名）
	 * @param reportInfo 报表信息
	 * @return 0表示执行成功，其他值表示执行失败
	 */
	public static int generatePluginData(String jsResourcePath,String option, int width ,int height ,String path,
			String reportInfo){
		// Creates the file if needed and truncates it to empty content. Any exception yields 1 and
		// success yields 0.
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
			fileWriter.write("");
			fileWriter.flush();
			fileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * 生成插件图片
	 * @param jsResourcePath JS库和CSS文件路径
	 * @param option 图表option选项的JSON字符串
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @param tempPath 临时文件路径，用于定位导出目录
	 * @param pathId 配置文件和报表文件路径的唯一ID
	 * @param x 图片的X坐标
	 * @param y 图片的Y坐标
	 * @return 返回图片Base64编码字符串，失败时返回"error"
	 */
	public static String generatePluginPng(String jsResourcePath, String option, int width ,int height ,String tempPath,
			int x ,int y , String pathId) {
		String resultStr = null;
		JSONObject optionObject = JSONObject.parseObject(option);
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		String showLabel = optionObject.getString("showLabel");
		String area = optionObject.getString("area");
		// 地图数值格式化
		String labelFormatter= (String)optionObject.get("labelFormatter");
		
		List<String> categoryList=new ArrayList<String>();
		// Duplicates are dropped while keeping first-seen order. A null categoryData throws here,
		// before any error handling.
		String[] categoryStrs = categoryData.split(",");
		for(int i=0;i<categoryStrs.length;i++){
			if(!categoryList.contains(categoryStrs[i])){
				categoryList.add(categoryStrs[i]);
			}
		}
		String[] categoryDatas = new String[categoryList.size()];
		for(int i=0;i<categoryDatas.length;i++){
			categoryDatas[i] = categoryList.get(i);
		}

		List<String> seriesList=new ArrayList<String>();
		String[] seriesStrs = seriesData.split(",");
		for(int i=0;i<seriesStrs.length;i++){
			if(!seriesList.contains(seriesStrs[i])){
				seriesList.add(seriesStrs[i]);
			}
		}
		String[] seriesDatas = new String[seriesList.size()];
		for(int i=0;i<seriesDatas.length;i++){
			seriesDatas[i] = seriesList.get(i);
		}
		
		JSONArray legendArray = optionObject.getJSONArray("legend");
		// The option must already carry a legend array with at least one object. Otherwise this
		// throws before the try block.
		JSONObject legend = legendArray.getJSONObject(0);
		JSONArray legendData = new JSONArray();
		for(int i=0;i<seriesDatas.length;i++) {
			legendData.add(seriesDatas[i]);
		}
		legend.put("data", legendData);
		
		JSONArray categoryArray = new JSONArray();
		for(int i=0;i<categoryDatas.length;i++){
			categoryArray.add(categoryDatas[i]);
		}

		String[] valueDatas = valueData.split(",");

		JSONArray seriesArray = new JSONArray();
		
		String defString = optionObject.getString("defCode");
		JSONObject defObject = JSONObject.parseObject(defString);
		JSONArray seriesDefArray = new JSONArray();
		if(defObject!=null) {
			seriesDefArray = defObject.getJSONArray("series");
		}
		for(int i=0;i<seriesDatas.length;i++){
			JSONObject seriesObject = new JSONObject();
			// Series defaults from defCode are matched to series by position and copied first. The
			// keys set afterwards (type, name, label, margins, data) override them.
			if(seriesDefArray!=null && !seriesDefArray.isEmpty()) {
				if(i<seriesDefArray.size()) {
					JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
					if(seriesDefObj!=null) {
						Iterator<String> iterator = seriesDefObj.keySet().iterator();
						while(iterator.hasNext()) {
							String key = iterator.next();
							seriesObject.put(key, seriesDefObj.get(key));
						}
					}
				}
			}
			// When isParam is present, paramValue overrides mapType and area for every series. It
			// also overrides the local area used for the suffix stripping below.
			if(optionObject.containsKey("isParam")){
				String are = optionObject.getString("paramValue");
				seriesObject.put("mapType",are);
				seriesObject.put("area",are);
				area=are;
			}else{
				seriesObject.put("mapType",area);
			}
			
			
			seriesObject.put("type", "map");
			seriesObject.put("name", seriesDatas[i]);
			// Only the exact string "true" enables labels.
			if(showLabel!=null && showLabel.equals("true")) {
				JSONObject showLabelObj = new JSONObject();
				showLabelObj.put("show", true);
				showLabelObj.put("formatter", labelFormatter);
				seriesObject.put("label", showLabelObj);
			}
			if(optionObject.containsKey("map-top")){
				String top = optionObject.getString("map-top");
				seriesObject.put("top",top);
			}
			if(optionObject.containsKey("map-bottom")){
				String bottom = optionObject.getString("map-bottom");
				seriesObject.put("bottom",bottom);
			}
			if(optionObject.containsKey("map-left")){
				String left = optionObject.getString("map-left");
				seriesObject.put("left",left);
			}
			if(optionObject.containsKey("map-right")){
				String right = optionObject.getString("map-right");
				seriesObject.put("right",right);
			}
			
			JSONArray seriesDataArray = new JSONArray();
			for(int j=0;j<categoryDatas.length;j++){
				JSONObject dataObject = new JSONObject();
				String cData=categoryDatas[j];
				// Only applies when area is "china", which may have been replaced by paramValue
				// above. The order of the checks matters. "直辖市" must be tested before "市", and the
				// longer "…自治区" forms before the bare "自治区". For example, "广西壮族自治区" becomes "广西"
				// and "北京市" becomes "北京".
				if("china".equals(area)) {
					if(cData.endsWith("省")) {
						cData=cData.substring(0,cData.length()-1);
					}else if(cData.endsWith("直辖市")) {
						cData=cData.substring(0,cData.length()-3);
					}else if(cData.endsWith("市")) {
						cData=cData.substring(0,cData.length()-1);
					}else if(cData.endsWith("回族自治区")) {
						cData=cData.substring(0,cData.length()-5);
					}else if(cData.endsWith("壮族自治区")) {
						cData=cData.substring(0,cData.length()-5);
					}else if(cData.endsWith("维吾尔自治区")) {
						cData=cData.substring(0,cData.length()-6);
					}else if(cData.endsWith("自治区")) {
						cData=cData.substring(0,cData.length()-3);
					}else if(cData.endsWith("特别行政区")) {
						cData=cData.substring(0,cData.length()-5);
					}
				}
				dataObject.put("name", cData);
				// Values are laid out category by category, with one entry per series inside each
				// category, so the index is series + category × seriesCount. For example, with 2
				// series and 3 categories, series 1 of category 2 reads index 1 + 2×2 = 5.
				// Indexing uses the de-duplicated counts, so valueData needs at least categories ×
				// series entries, or this throws outside the try block.
				dataObject.put("value", valueDatas[i+j*seriesDatas.length]);
				seriesDataArray.add(dataObject);
			}

			seriesObject.put("data", seriesDataArray);
			seriesArray.add(seriesObject);
		}
		

		optionObject.put("series", seriesArray);
		// The __canvasGradient key is dropped from a gradient background before the option is
		// serialized into the page.
		Object baObject = optionObject.get("backgroundColor");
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
		sb.append(
				"        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
		sb.append("        <meta http-equiv='expires' content='0'>");
		sb.append(
				"        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
		sb.append("        <meta name='format-detection' content='telephone=no'>");
		sb.append("        <meta name='format-detection' content='email=no'>");
		sb.append("        <meta name='format-detection' content='adress=no'>");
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
		sb.append(
				"<body style='margin:0px;padding:0px;'>");
		sb.append("<div id='main' style='width:" + width + "px;height:" + height
				+ "px;'></div>");
		sb.append("</body>");
		sb.append("<script type='text/javascript'>");
		sb.append("var myChart = echarts.init(document.getElementById('main'));");
		sb.append("var option = ");
		// The option JSON is embedded directly as a JavaScript object literal.
		sb.append(optionObject.toString());
		sb.append(";");
		sb.append("myChart.setOption(option);");
		sb.append("</script>");
		sb.append("</html>");

		// tempPath is expected to sit three levels below the application directory (its parent,
		// WEB-INF, then the root). The export folder is resolved from that root.
		File classPath = new File(tempPath).getParentFile();
		File webInf = classPath.getParentFile();
		File efrs = webInf.getParentFile();
		String efrsPath = efrs.getAbsolutePath();
		String exportPath = efrsPath+File.separator+"export";

		String exportIdPath = exportPath+File.separator+pathId;
		
		// A random name keeps concurrent exports in the same pathId folder from overwriting each
		// other's files.
		UUID uuid=UUID.randomUUID();
				
		String fileName = uuid.toString()+".html";
		String htmlPath = exportIdPath+File.separator+fileName;
		String pngPath = exportIdPath+File.separator+uuid.toString()+".png";
		try {
			File htmlFile = new File(htmlPath);
			// Parent directories are not created here. If the export/pathId folder is missing, the
			// write fails and "error" is returned.
			htmlFile.createNewFile();
			Writer writer = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"));
			writer.write(sb.toString());
			writer.flush();
			writer.close();
			// Backslashes are converted to forward slashes first, then doubled slashes are
			// collapsed. The engine receives only '/'-separated paths.
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			// Any non-zero result from the engine is reported as "error". Both temporary files are
			// removed afterwards, but only if no exception occurred first.
			int result = engine.Er_ExportPluginImage(htmlPath,x,y,width,height,pngPath);
			if(result==0) {
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			}else {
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
		// Holds either the Base64 PNG or "error".
		return resultStr;
	}

	public static String getPluginName() {
		return "中国地图";
	}
	
	public static String getClassName() {
		return "Map";
	}

	public static void main(String[] args) {
		System.out.println(generateDefaultOptionByArea("北京"));
	}
 
	
	/**
	 * 合并地图默认配置
	 */
	public static String getMixedOption(String option) {
		JSONObject optionJson = JSONObject.parseObject(option);
		String area = optionJson.getString("area");
		if(area==null) {
			area="china";
		}else{
			if(area.contains("@")) {
				area="china";
			}
		}
		JSONObject defaultJson = JSONObject.parseObject(generateDefaultOptionByArea(area));
		optionJson.getJSONArray("series");
		JSONArray seriesDefaultObj = (JSONArray) defaultJson.get("series");
		
		for(int i=0;i<seriesDefaultObj.size();i++) {
			JSONObject seriesObject = seriesDefaultObj.getJSONObject(i);
			// labelShow replaces the whole label object of each default series, not just its show
			// flag.
			if(optionJson.containsKey("labelShow")) {
				boolean flag = optionJson.getBoolean("labelShow");
				JSONObject labelObject=new JSONObject();
				labelObject.put("show", flag);
				seriesObject.put("label", labelObject);
			}
			if(optionJson.containsKey("map-top")){
				String top = optionJson.getString("map-top");
				seriesObject.put("top",top);
			}
			if(optionJson.containsKey("map-bottom")){
				String bottom = optionJson.getString("map-bottom");
				seriesObject.put("bottom",bottom);
			}
			if(optionJson.containsKey("map-left")){
				String left = optionJson.getString("map-left");
				seriesObject.put("left",left);
			}
			if(optionJson.containsKey("map-right")){
				String right = optionJson.getString("map-right");
				seriesObject.put("right",right);
			}
		}
		optionJson.put("series", seriesDefaultObj);
		return optionJson.toString();
	}

}
