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
 * 矩形树图
 *
 */
public class RectTree {

	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

	public static Map<String,String> getPluginDefaultImage(int width,int height,String path,String flag,String platformOption) {
		Map<String,String> results = new HashMap<String,String>();
		try{
			String option = generateDefaultOption();
			String clazzName = RectTree.getClassName();
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName+jsResourcePath;
			String fileName = clazzName + ".html";
			String htmlPath = path+File.separator+fileName;
			String pngPath = path+File.separator+clazzName+".png";

			File pngFile = new File(pngPath);
			if(pngFile.exists()){
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				results.put("option", option);
			}else{
				File htmlFile = new File(htmlPath);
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
				sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
				sb.append("</body>");
				sb.append("<script type='text/javascript'>");
				sb.append("var myChart = echarts.init(document.getElementById('main'));");
				sb.append(" function setColor(){");
				sb.append("               return 'rgb(' + [");
				sb.append("                Math.round(Math.random() * 250),");
				sb.append("                        Math.round(Math.random() * 250),");
				sb.append("                        Math.round(Math.random() * 250)");
				sb.append("                ].join(',') + ')';");
				sb.append("            };");
				sb.append("var option = ");
				sb.append(option+";");
				sb.append("myChart.setOption(option);");
				sb.append("</script>");
				sb.append("</html>");
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
					writer.write(sb.toString());
					writer.flush();
				}
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");
				int result = engine.Er_ExportPluginImage(htmlPath,0,0,width,height,pngPath);
				if(result == 0){
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option", option);
				}else{
					results.put("state", "failed");
				}
				if(htmlFile.exists()){
				}
			}
		}catch(Exception e){
			results.put("state", "failed");
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 根据图表基础option生成前端渲染的混合配置项
	 * @param option
	 * @param realData
	 * @param platformOption
	 * @return
	 */
	public static Map<String,String> getPluginMixedImage(String option,String realData,int width,int height,String tempPath,String platformOption) {
		Map<String,String> results = new HashMap<String,String>();
		try{
			JSONObject.parseObject(option);
			JSONObject.parseObject(option);
			JSONObject.parseObject(platformOption);
			String pngPath = tempPath+File.separator+RectTree.getClassName()+".png";
			File pngFile = new File(pngPath);
			if(pngFile.exists()){
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);

				JSONObject optionJSON = JSONObject.parseObject(option);
				JSONObject realDataJSON = JSONObject.parseObject(realData);
				optionJSON.put("parentData", realDataJSON.get("parentData"));
				optionJSON.put("childData", realDataJSON.get("childData"));
				optionJSON.put("valueData", realDataJSON.get("valueData"));
				//动画优化
				if(optionJSON.containsKey("animation")){
					optionJSON.remove("animation");
					optionJSON.put("animation",true);
				}

				results.put("option", optionJSON.toString());
			}else{
				results.put("state", "failed");
			}
			
			
		}catch(Exception e){
			results.put("state", "failed");
		}
		return results;
	}
	
	public static String generateDefaultOption(){
		StringBuffer sb = new StringBuffer();
		sb.append(" { ");
		sb.append("animation:false,");
		sb.append("initTimes:0,");
		sb.append("    title:{");
		sb.append("        text:'矩形树图'");
		sb.append("     },");
		sb.append("     tooltip:");
		sb.append("     {");
		sb.append("         trigger:");
		sb.append("         'item',");
		sb.append("                 triggerOn:'mousemove'");
		sb.append("     },");
		sb.append("    series: [{");
		sb.append("    type: 'treemap',");
		sb.append("            data: [{");
		sb.append("        name: 'A结点',     ");
		sb.append("                value: 30,");
		sb.append("                children: [{");
		sb.append("            name: 'A-1结点',    ");
		sb.append("                    value: 4");
		sb.append("        }, {");
		sb.append("            name: 'A-2结点',");
		sb.append("                    value: 6");
		sb.append("        }, {");
		sb.append("            name: 'A-3结点', ");
		sb.append("                    value: 20, ");
		sb.append("                    children:[ ");
		sb.append("            { ");
		sb.append("                name:'A-3-1结点', ");
		sb.append("                        value:10 ");
		sb.append("            },{ ");
		sb.append("                name:'A-3-2结点', ");
		sb.append("                        value:6 ");
		sb.append("            },{ ");
		sb.append("                name:'A-3-3结点', ");
		sb.append("                        value:4 ");
		sb.append("            } ");
		sb.append("            ]");
		sb.append("        }]");
		sb.append("    }, {");
		sb.append("        name: 'B结点', ");
		sb.append("                value: 20, ");
		sb.append("                children: [{ ");
		sb.append("            name: 'B-1结点',     ");
		sb.append("                    value: 20, ");
		sb.append("                    children: [{ ");
		sb.append("                name: 'B-1-1结点',  ");
		sb.append("                        value: 20,");
		sb.append("                        children:[{");
		sb.append("                    name:'B-1-1结点',");
		sb.append("                            value:10");
		sb.append("                },{");
		sb.append("                    name:'B-1-1结点',");
		sb.append("                            value:6");
		sb.append("                },{");
		sb.append("                    name:'B-1-1结点',");
		sb.append("                            value:4");
		sb.append("                },]");
		sb.append("            }]");
		sb.append("        }]");
		sb.append("    }]");
		sb.append("}]");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * 把数组转为树结构
	 * @param data
	 * @param parent
	 * @return
	 */
	public static JSONArray convertToTreeData(JSONArray data, String parent,int level,int expLevel) {
		JSONArray result = new JSONArray();
		level++;
		for (int i = 0; i < data.size(); i++) {
			JSONObject obj = data.getJSONObject(i);
	        if (obj.getString("parent").equals(parent)) {
	        	JSONObject nodeObj = new JSONObject();
	        	nodeObj.put("name",obj.getString("name"));
	        	nodeObj.put("value",obj.getDoubleValue("value"));

	        	JSONArray childArray = convertToTreeData(data, obj.getString("name"),level,expLevel);
	            if (childArray.size() > 0) {
	            	nodeObj.put("children",childArray);
	            }
	            result.add(nodeObj);
	        }
	    }
	    return result;
	}
	
	public static int generatePluginHtml(String jsResourcePath,String option,int width,int height,String path,String reportInfo){

		path = path.replace(".html", ".plugin");
		StringBuffer sb = new StringBuffer(); 
		JSONObject optionObject = JSONObject.parseObject(option);
		String parentData = (String) optionObject.get("parentData");
		String childData = (String) optionObject.get("childData");
		String valueData = (String) optionObject.get("valueData");
		String expLevel = optionObject.getString("expLevel");
		int expLevelNum;
		if(expLevel == null){
			expLevelNum = 0;
		}else{
			expLevelNum = Integer.parseInt(expLevel);
		}
		List<String> parentList = new ArrayList<String>();
		String[] parentStrs = parentData.split(","); 
		for(int i=0;i<parentStrs.length;i++){
			parentList.add(parentStrs[i]);
		}
		List<String> childList = new ArrayList<String>();
		String[] childStrs = childData.split(","); 
		for(int i=0;i<childStrs.length;i++){
			childList.add(childStrs[i]);
		}
		List<String> valueList = new ArrayList<String>();
		String[] valueStrs = valueData.split(","); 
		for(int i=0;i<valueStrs.length;i++){
			valueList.add(valueStrs[i]);
		}
		
		JSONArray nodesArray = new JSONArray();
		JSONObject rootNode = new JSONObject();
		for(int i=0;i<childList.size();i++){
			String parent = parentList.get(i);
			String child = childList.get(i);
			String value = valueList.get(i);
			JSONObject obj = new JSONObject();
			obj.put("name",child);
			obj.put("parent",parent);
			obj.put("value",Double.parseDouble(value));
			if(parent.equals("null") || parent.equals("NULL")){
				rootNode = obj;
			}
			nodesArray.add(obj);
		}
		if(!rootNode.isEmpty()){
			String name = rootNode.getString("name");
			JSONArray children = convertToTreeData(nodesArray, name,0,expLevelNum);
			
			JSONArray seriesArr = optionObject.getJSONArray("series");
			JSONObject seriesObj = seriesArr.getJSONObject(0);
			seriesObj.put("data", children);
		}else{
			JSONArray seriesArr = optionObject.getJSONArray("series");
			JSONObject seriesObj = seriesArr.getJSONObject(0);
			seriesObj.remove("data");
		}
		Object backgroundObject = optionObject.get("backgroundColor");
		if(backgroundObject instanceof JSONObject){
			JSONObject backgroundObj = optionObject.getJSONObject("backgroundColor");
			if(backgroundObj != null){
				if(backgroundObj.containsKey("__canvasGradient")){
					backgroundObj.remove("__canvasGradient");
					
				}
			}
		}

		
		StringBuffer cssBuffer = new StringBuffer();
		StringBuffer domBuffer = new StringBuffer();
		StringBuffer jsBuffer = new StringBuffer();
		StringBuffer scriptBuffer = new StringBuffer();
		JSONArray jsArray = new JSONArray();
		JSONArray cssArray = new JSONArray();
		
		jsArray.add(jsResourcePath+"/jquery-1.11.3.min.js");
		jsArray.add(jsResourcePath+"/echarts-5.4.2.min.js");
		jsBuffer.append(jsArray.toString());
		cssBuffer.append(cssArray.toString());
		long time = new Random().nextLong();
		if(time < 0){
			time = 0-time;
		}
		domBuffer.append("<div id='main_"+time+"' style='width:100%;height:100%;'></div>");
		scriptBuffer.append("var myChart_"+time+" = echarts.init(document.getElementById('main_"+time+"'));");
		scriptBuffer.append("var option_"+time+" = ");
		scriptBuffer.append(optionObject.toString());
		scriptBuffer.append(";");
		scriptBuffer.append("myChart_"+time+".setOption(option_"+time+");");
		JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
		String hyperLink = reportInfoObj.getString("hyperLink");
		JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
		String repaintRegions = reportInfoObj.getString("repaintRegions");
		JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
		if(hyperLinkArray != null && !hyperLinkArray.isEmpty() && repaintRegionsObj != null){
			scriptBuffer.append("var hyperLinkArray_"+time+" = [];");
			scriptBuffer.append("var obj_"+time+" = {};");
			scriptBuffer.append("var paramExpression_"+time+" ;");
			//{"BorderStyle":0,"BorderColor":0,"Params":"CC3=93101;DD1=CATEGORY;DROPDOWN1=SERIES;","OpterationType":4}
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);
				if(!"OpterationType".equals(key) && !"WindowStyle".equals(key)){
					scriptBuffer.append("obj_"+time+"["+jsString(key)+"]=" + jsString(value)+";");
					if(key.equals("Params")){
						scriptBuffer.append("paramExpression_"+time+" = " + jsString(value)+";");
					}
				}else{
					scriptBuffer.append("obj_"+time+"["+jsString(key)+"]=" + jsValue(value) +";");
				}
			}
			scriptBuffer.append("hyperLinkArray_"+time+".push(obj_"+time+");");			
			scriptBuffer.append("myChart_"+time+".on('click', function (params) {var changeParam='';var hyperParam = paramExpression_"+time+";var hyperParams = hyperParam.split(';');"
					+ " for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){  } "
					+ "  else if(value == 'XAXIS'){ "
					+ " } "
					+ "  else if(value == 'YAXIS'){ "
					+ " } "
					+ "  else{ changeParam += (key + '=' + value + ';') }}"
					+ "hyperLinkArray_"+time+"[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_"+time+",value);");
			
			String param = repaintRegionsObj.getString("Params");
			StringBuffer echartSb = new StringBuffer();
			
			String[] paramArray = param == null ? new String[0] : param.split(";");
			for(int i =0;i<paramArray.length;i++){
				String paramStr = paramArray[i];
				String[] paramStrs = paramStr.split("=");
				if(paramStrs.length < 2){
					continue;
				}
				String key = paramStrs[1];
				if("CATEGORY".equals(key)){
					String echartParam = paramStrs[0]+"=' + params.name + ';";
					echartSb.append(echartParam);
				}else if("SERIES".equals(key)){
					String echartParam = paramStrs[0]+"=' + params.seriesName + ';";
					echartSb.append(echartParam);
				}else if("VALUE".equals(key)){
					String echartParam = paramStrs[0]+"=' + params.value + ';";
					echartSb.append(echartParam);
				}else if("CONTROLVALUE".equals(key)){
				}else if("X-AXIS".equals(key)){
				}else if("Y-AXIS".equals(key)){
				}else{
					String val = paramStrs[1].replaceAll("'", "");
					String echartParam = paramStrs[0] + "=" + val + ";";
					echartSb.append(echartParam);
				}
			}
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params",echartSb.toString());
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions",repaintRegionsObj);
			scriptBuffer.append("Link.Fn.regionLink(this,1,"+jsRegion(reportInfoObj.getString("repaintRegions"))+",'sheet1');");
			scriptBuffer.append("});");
		}else if(repaintRegionsObj != null){
			String param = repaintRegionsObj.getString("Params");
			StringBuffer echartSb = new StringBuffer();
			
			String[] paramArray = param == null ? new String[0] : param.split(";");
			for(int i =0;i<paramArray.length;i++){
				String paramStr = paramArray[i];
				String[] paramStrs = paramStr.split("=");
				if(paramStrs.length < 2){
					continue;
				}
				String key = paramStrs[1];
				if("CATEGORY".equals(key)){
					String echartParam = paramStrs[0]+"=' + params.name + ';";
					echartSb.append(echartParam);
				}else if("SERIES".equals(key)){
					String echartParam = paramStrs[0]+"=' + params.seriesName + ';";
					echartSb.append(echartParam);
				}else if("VALUE".equals(key)){
					String echartParam = paramStrs[0]+"=' + params.value + ';";
					echartSb.append(echartParam);
				}else if("CONTROLVALUE".equals(key)){
				}else if("X-AXIS".equals(key)){
				}else if("Y-AXIS".equals(key)){
				}else{
					String val = paramStrs[1].replaceAll("'", "");
					String echartParam = paramStrs[0] + "=" + val + ";";
					echartSb.append(echartParam);
				}
			}
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params",echartSb.toString());
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions",repaintRegionsObj);
			scriptBuffer.append("myChart_"+time+".on('click', function (params) {Link.Fn.regionLink(this,1,"+jsRegion(reportInfoObj.getString("repaintRegions"))+",'sheet1')});");
		}else if(hyperLinkArray != null && !hyperLinkArray.isEmpty()){
			scriptBuffer.append("var hyperLinkArray_"+time+" = [];");
			scriptBuffer.append("var obj_"+time+" = {};");
			scriptBuffer.append("var paramExpression_"+time+" ;");
			//{"BorderStyle":0,"BorderColor":0,"Params":"CC3=93101;DD1=CATEGORY;DROPDOWN1=SERIES;","OpterationType":4}
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);
				if(!"OpterationType".equals(key) && !"WindowStyle".equals(key)){
					scriptBuffer.append("obj_"+time+"["+jsString(key)+"]=" + jsString(value)+";");
					if(key.equals("Params")){
						scriptBuffer.append("paramExpression_"+time+" = " + jsString(value)+";");
					}
				}else{
					scriptBuffer.append("obj_"+time+"["+jsString(key)+"]=" + jsValue(value) +";");
				}
			}
			scriptBuffer.append("hyperLinkArray_"+time+".push(obj_"+time+");");
			
			scriptBuffer.append("myChart_"+time+".on('click', function (params) {var changeParam='';var hyperParam = paramExpression_"+time+";var hyperParams = hyperParam.split(';');"
					+ " for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){  } "
					+ "  else if(value == 'XAXIS'){ "
					+ " } "
					+ "  else if(value == 'YAXIS'){ "
					+ " } "
					+ "  else{ changeParam += (key + '=' + value + ';') }}"
					+ "hyperLinkArray_"+time+"[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_"+time+",value);});");
		}
		
		JSONObject pluginInfo = new JSONObject();
		pluginInfo.put("dom",domBuffer.toString());
		pluginInfo.put("css",cssBuffer.toString());
		pluginInfo.put("js",jsBuffer.toString());
		pluginInfo.put("script",scriptBuffer.toString());
		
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
		}catch(Exception e){
			e.printStackTrace();
			return 1;
		}
	}
	
	public static String generatePluginPng(String jsResourcePath,String option,int width,int height,String tempPath,int x,int y,String pathId){
		String resultStr = null;
		StringBuffer sb = new StringBuffer();
		
		JSONObject optionObject = JSONObject.parseObject(option);
		String parentData = (String) optionObject.get("parentData");
		String childData = (String) optionObject.get("childData");
		String valueData = (String) optionObject.get("valueData");
		String expLevel = optionObject.getString("expLevel");
		int expLevelNum;
		if(expLevel == null){
			expLevelNum = 0;
		}else{
			expLevelNum = Integer.parseInt(expLevel);
		}
		List<String> parentList = new ArrayList<String>();
		String[] parentStrs = parentData.split(","); 
		for(int i=0;i<parentStrs.length;i++){
			parentList.add(parentStrs[i]);
		}
		List<String> childList = new ArrayList<String>();
		String[] childStrs = childData.split(","); 
		for(int i=0;i<childStrs.length;i++){
			childList.add(childStrs[i]);
		}
		List<String> valueList = new ArrayList<String>();
		String[] valueStrs = valueData.split(","); 
		for(int i=0;i<valueStrs.length;i++){
			valueList.add(valueStrs[i]);
		}
		
		JSONArray nodesArray = new JSONArray();
		JSONObject rootNode = new JSONObject();
		for(int i=0;i<childList.size();i++){
			String parent = parentList.get(i);
			String child = childList.get(i);
			String value = valueList.get(i);
			JSONObject obj = new JSONObject();
			obj.put("name",child);
			obj.put("parent",parent);
			obj.put("value",Double.parseDouble(value));
			if(parent.equals("null") || parent.equals("NULL")){
				rootNode = obj;
			}
			nodesArray.add(obj);
		}
		if(!rootNode.isEmpty()){
			JSONObject rootObject = new JSONObject();
			//初始化收起conllapsed
			String name = rootNode.getString("name");
			double value = rootNode.getDoubleValue("value");
			
			rootObject.put("name", name);
			rootObject.put("value", value);
			if(expLevelNum == 1){
				rootObject.put("collapsed", true);
			}else{
				rootObject.put("collapsed", false);
			}
			JSONArray children = convertToTreeData(nodesArray, name,0,expLevelNum);
			rootObject.put("children", children);
			
			JSONArray seriesArr = optionObject.getJSONArray("series");
			JSONObject seriesObj = seriesArr.getJSONObject(0);
			JSONArray dataArray = new JSONArray();
			dataArray.add(rootObject);
			seriesObj.put("data", dataArray);
		}
		optionObject.put("animation", false);
		Object backgroundObject = optionObject.get("backgroundColor");
		if(backgroundObject instanceof JSONObject){
			JSONObject backgroundObj = optionObject.getJSONObject("backgroundColor");
			if(backgroundObj != null){
				if(backgroundObj.containsKey("__canvasGradient")){
					backgroundObj.remove("__canvasGradient");
					
				}
			}
		}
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
		sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
		sb.append("</body>");
		sb.append("<script type='text/javascript'>");
		sb.append("var myChart = echarts.init(document.getElementById('main'));");
		sb.append(" function setColor(){");
		sb.append("               return 'rgb(' + [");
		sb.append("                Math.round(Math.random() * 250),");
		sb.append("                        Math.round(Math.random() * 250),");
		sb.append("                        Math.round(Math.random() * 250)");
		sb.append("                ].join(',') + ')';");
		sb.append("            };");
		sb.append("var option = ");
		sb.append(optionObject.toString()+";");
		sb.append("myChart.setOption(option);");
		sb.append("option.series[0].textStyle.normal.color = setColor;");
		sb.append("myChart.setOption(option);");
		sb.append("</script>");
		sb.append("</html>");
		
		File classPath = new File(tempPath).getParentFile();
		File webInf = classPath.getParentFile();
		File efrs = webInf.getParentFile();
		String efrsPath = efrs.getAbsolutePath();
		String exportPath = efrsPath+File.separator+"export";
		String exportIdPath = exportPath+File.separator+pathId;
		
		UUID uuid = UUID.randomUUID();
		
		String fileName = uuid.toString() + ".html";
		String htmlPath = exportIdPath+File.separator+fileName;
		String pngPath = exportIdPath+File.separator+uuid.toString()+".png";
		
		try {
			File htmlFile = new File(htmlPath);
			htmlFile.createNewFile();
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
				writer.write(sb.toString());
				writer.flush();
			}
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			int result = engine.Er_ExportPluginImage(htmlPath,x,y,width,height,pngPath);
			if(result == 0){
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			}else{
				resultStr = "error";
			}
			if(htmlFile.exists()){
				htmlFile.delete();
			}
			File pngFile = new File(pngPath);
			if(pngFile.exists()){
				pngFile.delete();
			}
		}catch(Exception e){
			resultStr = "error";
		}
		return resultStr;
	}
	
	
	public static String getPluginName(){
		return "矩形树图";
	}
	
	private static String jsString(String s){
		String text = String.valueOf(s);
		StringBuilder out = new StringBuilder("'");
		for(int i=0;i<text.length();i++){
			char c = text.charAt(i);
			if(c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029'){
				out.append(String.format("\\u%04x", (int) c));
			}else{
				out.append(c);
			}
		}
		return out.append("'").toString();
	}
	
	private static String jsValue(String s){
		if(s == null){
			return "null";
		}
		if(s.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?") || "true".equals(s) || "false".equals(s)){
			return s;
		}
		return jsString(s);
	}
	
	private static String jsRegion(String s){
		String out = jsString(s);
		String[] exprs = {"params.name","params.seriesName","params.value"};
		for(String e : exprs){
			out = out.replace("\\u0027 + "+e+" + \\u0027", "' + "+e+" + '");
		}
		return out;
	}
	
	public static String getClassName(){
		return "RectTree";
	}
	
	public static void main(String[] args) {
	}
	
	/**
	 * 获取混合模式option
	 * @param option
	 * @return
	 */
	public static String getMixedOption(String option){
		JSONObject optionJson = JSONObject.parseObject(option);
		return optionJson.toString();
	}
	
}
