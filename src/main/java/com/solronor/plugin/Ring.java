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

@SuppressWarnings("restriction")
public class Ring {
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

	/**
	 * 生成默认的option配置、图片进行预览
	 */
	public static Map<String, String> getPluginDefaultImage(int width,int height,String path,String flag,String platformOption) {
		Map<String, String> results = new HashMap<String, String>();
		try {
			String option = generateDefaultOption();
			String clazzName = Ring.getClassName();
			//1、读取平台配置内容
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName + jsResourcePath;
			
			String fileName = clazzName + ".html";
			String htmlPath = path + File.separator + fileName;
			String pngPath = path + File.separator + clazzName + ".png";
			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				results.put("option", option);
				
			} else {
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
				sb.append(
						"        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
				sb.append("        <meta name='format-detection' content='telephone=no'>");
				sb.append("        <meta name='format-detection' content='email=no'>");
				sb.append("        <meta name='format-detection' content='adress=no'>");
				sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
				sb.append("<script src='" + jsResourceHttp + "/echarts-5.4.2.min.js'></script>");
				sb.append("</head>");
				sb.append("<body style='margin:0px;padding:0px;'>");
				sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
				sb.append("</body>");
				sb.append("<script type='text/javascript'>");
				sb.append("var myChart = echarts.init(document.getElementById('main'));");
				sb.append("var option = ");
				sb.append(option + ";");
				sb.append("myChart.setOption(option);");
				sb.append("</script>");
				sb.append("</html>");
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
					writer.write(sb.toString());
					writer.flush();
				}
				
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");
				
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
				if(result == 0) {
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option", option);
				} else {
					results.put("state", "failed");
				}
				
				if (htmlFile.exists()) {
					htmlFile.delete();
				}
				
			}
		} catch (Exception e) {
			results.put("state", "failed");
		}
		return results;
		
	}
	
	/**
	 * 混合数据返回option配置、图片
	 */
	public static Map<String, String> getPluginMixedImage(String option,String realData,int width,int height,String tempPath,String platformOption) {
		Map<String, String> results = new HashMap<String, String>();
		try {
			JSONObject optionJSON = JSONObject.parseObject(option);
			JSONObject realDataJSON = JSONObject.parseObject(option);
			JSONObject platformJSON = JSONObject.parseObject(platformOption);
			String pngPath = tempPath + File.separator + Ring.getClassName() + ".png";
			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				//各表最终生成option结构，完成混合数据
				JSONObject optionJson = JSONObject.parseObject(option);
				
				JSONObject realJson = JSONObject.parseObject(realData); 
				optionJson.put("categoryData", realJson.get("categoryData"));
				optionJson.put("seriesData", realJson.get("seriesData"));
				optionJson.put("valueData", realJson.get("valueData"));
				optionJson.put("lRadius", realJson.get("lRadius"));
				
				
				if(optionJson.containsKey("legend")) {
					JSONArray legend = optionJson.getJSONArray("legend");
					JSONObject legendObject = legend.getJSONObject(0);
					if(legendObject.containsKey("data")) {
						legendObject.remove("data");
					}
				}
				
				if(optionJson.containsKey("animation")) {
					optionJson.remove("animation");
					optionJson.put("animation", true);
				}
				
								
				results.put("option", optionJson.toString());
				
			} else {
				results.put("state", "failed");
			}
			
		} catch (Exception e) {
			results.put("state", "failed");
		}
		return results;
	}

	public static String generateDefaultOption() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		
		sb.append("    title: {");
		sb.append("        text: '你幸福吗？',");
		sb.append("                x: 'center',");
		sb.append("                y: 'center',");
		sb.append("                itemGap: 20,");
		sb.append("                textStyle : {");
		sb.append("            color : '#ff0000',");
		sb.append("                    fontSize : 24,");
		sb.append("                   fontWeight : 'bolder'");
		sb.append("        }");
		sb.append("   },");
		sb.append("   initTimes:0,");
		sb.append("    tooltip : {");
		sb.append("        show: true,");
		sb.append("                formatter: '{a} <br/>{b} : {c} ({d}%)'");
		sb.append("    },");
		sb.append("    legend: {");
		sb.append("       orient : 'vertical',");
		sb.append("                x : 'left',");
		sb.append("               y : 0,");
		sb.append("                itemGap:12,");
		sb.append("                data:['68%的人表示过的不错','29%的人表示生活压力很大','3%的人表示“我姓曾”']");
		sb.append("    },");
		sb.append("    series : [");
		
		sb.append("    {");
		sb.append("        name:'1',");
		sb.append("                type:'pie',");
		sb.append("            clockWise:false,");
		sb.append("            radius : [150, 125],");
		sb.append("        itemStyle : {");
		sb.append("            normal: {");
		sb.append("                label: {show:false},");
		sb.append("                labelLine: {show:false}");
		sb.append("            }");
		sb.append("        },");
		sb.append("        data:[");
		sb.append("        {");
		sb.append("            value:68,");
		sb.append("                    name:'68%的人表示过的不错'");
		sb.append("        },");
		sb.append("        {");
		sb.append("            value:32,");
		sb.append("                    name:'invisible',");
		sb.append("                itemStyle : {");
		sb.append("            normal : {");
		sb.append("                color: 'rgba(0,0,0,0)',");
		sb.append("                        label: {show:false},");
		sb.append("                labelLine: {show:false}");
		sb.append("            },");
		sb.append("            emphasis : {");
		sb.append("                color: 'rgba(0,0,0,0)'");
		sb.append("            }");
		sb.append("        }");
		sb.append("        }");
		sb.append("        ]");
		sb.append("    },");
		sb.append("    {");
		sb.append("        name:'2',");
		sb.append("                type:'pie',");
		sb.append("            clockWise:false,");
		sb.append("            radius : [125, 100],");
		sb.append("        itemStyle : {");
		sb.append("            normal: {");
		sb.append("                label: {show:false},");
		sb.append("                labelLine: {show:false}");
		sb.append("            }");
		sb.append("        },");
		sb.append("        data:[");
		sb.append("        {");
		sb.append("            value:29,");
		sb.append("                    name:'29%的人表示生活压力很大'");
		sb.append("        },");
		sb.append("        {");
		sb.append("            value:71,");
		sb.append("                    name:'invisible',");
		sb.append("                itemStyle : {");
		sb.append("            normal : {");
		sb.append("                color: 'rgba(0,0,0,0)',");
		sb.append("                        label: {show:false},");
		sb.append("                labelLine: {show:false}");
		sb.append("            },");
		sb.append("            emphasis : {");
		sb.append("                color: 'rgba(0,0,0,0)'");
		sb.append("            }");
		sb.append("        }");
		sb.append("        }");
		sb.append("        ]");
		sb.append("    },");
		sb.append("    {");
		sb.append("        name:'3',");
		sb.append("                type:'pie',");
		sb.append("            clockWise:false,");
		sb.append("            radius : [100, 75],");
		sb.append("        itemStyle : {");
		sb.append("            normal: {");
		sb.append("                label: {show:false},");
		sb.append("                labelLine: {show:false}");
		sb.append("            }");
		sb.append("        },");
		sb.append("        data:[");
		sb.append("        {");
		sb.append("            value:3,");
		sb.append("                    name:'3%的人表示“我姓曾”'");
		sb.append("        },");
		sb.append("        {");
		sb.append("            value:97,");
		sb.append("                    name:'invisible',");
		sb.append("                itemStyle : {");
		sb.append("            normal : {");
		sb.append("                color: 'rgba(0,0,0,0)',");
		sb.append("                        label: {show:false},");
		sb.append("                labelLine: {show:false}");
		sb.append("            },");
		sb.append("            emphasis : {");
		sb.append("                color: 'rgba(0,0,0,0)'");
		sb.append("            }");
		sb.append("        }");
		sb.append("        }");
		sb.append("        ]");
		sb.append("    }");
		
		sb.append("    ]");
		sb.append("}");
		return sb.toString();
	}

	public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path,String reportInfo) {
		//此案例以单系列环形图为准
		//pie环形图，对应categoryData和seriesData，pie(饼图)不需要，用seriesData
		//{"categoryData":"","seriesData":"综合学习成绩,体育活动,艺术活动,其他奖项","isOrder":false,"orderBy":""}
		path = path.replace(".html", ".plugin");
		
		StringBuffer htmlSb = new StringBuffer();
		JSONObject optionObject = JSONObject.parseObject(option);
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String)optionObject.get("seriesData");
		String valueData = (String)optionObject.get("valueData");
		int lRadius = (int)optionObject.get("lRadius");
		
		double sum = 0.0;
		List<String> seriesList = new ArrayList<String>();
		String[] seriesStrs = seriesData.split(",");
		String[] valueStrs = valueData.split(",");
		StringBuilder valueBuilder = new StringBuilder();
		for (int i=0;i<seriesStrs.length;i++) {
			if(!seriesList.contains(seriesStrs[i])) {
				seriesList.add(seriesStrs[i]);
				valueBuilder.append(seriesList.size() > 1 ? "," : "").append(i < valueStrs.length ? valueStrs[i] : "");
			}
		}
		valueData = valueBuilder.toString();
		
		String[] seriesDatas = new String[seriesList.size()];
		for (int i=0;i<seriesDatas.length;i++) {
			seriesDatas[i] = seriesList.get(i);
		}
		
		//themeStyle
		String defString = optionObject.getString("defCode");
		JSONObject defObject = JSONObject.parseObject(defString);
		JSONArray seriesDefArray = new JSONArray();
		if(defObject != null) {
			seriesDefArray = defObject.getJSONArray("series");
		}
		
		//循环取出value
		String[] valueDatas = valueData.split(",");

		for (int i=0;i<valueDatas.length;i++) {
			sum += Double.parseDouble(valueDatas[i]);
		}
		
		String orderBy = "asc";
		JSONArray datas = new JSONArray();
		
	    //通常循环对应value和name（引导线、标签）进行自定义渲染
		for(int j=0;j<seriesDatas.length;j++) {
			JSONObject object = new JSONObject();
			
			//主题颜色引入
			if(seriesDefArray != null) {
				if(!seriesDefArray.isEmpty()) {						
					if(j<seriesDefArray.size()) {
						JSONObject seriesDefObj = seriesDefArray.getJSONObject(j);
						if(seriesDefObj != null) {
							Iterator iterator = seriesDefObj.keySet().iterator();
							while(iterator.hasNext()) {
								String key = (String)iterator.next();
								object.put(key, seriesDefObj.get(key));
							}
							
						}
					}					
				}
			}
			
			if(valueDatas[j].contains(".")) {
				object.put("value",Float.parseFloat(valueDatas[j]));
			} else {
				object.put("value", Integer.parseInt(valueDatas[j]));
			}
			object.put("name", seriesDatas[j]);
			datas.add(object);
		}
		
		JSONArray sortedJsonArray = new JSONArray();
		List<JSONObject> jsonValues = new ArrayList<JSONObject>();  
        for (int i = 0; i < datas.size(); i++) {  
            jsonValues.add(datas.getJSONObject(i));  
        }  
        PieComparator pieComparator = new PieComparator(orderBy);  
        Collections.sort(jsonValues, pieComparator);  
          
        for (int i = 0; i < datas.size(); i++) {  
            sortedJsonArray.add(jsonValues.get(i));  
        }  
		//重置系列参数
		optionObject.remove("series");
		JSONArray seriesArray = new JSONArray();
		//按系列参数来看是否有问题，最内圈第一个系列，里圈一个系列
		int size = sortedJsonArray.size();
		for(int i=0;i<sortedJsonArray.size();i++) {
			JSONObject seriesNewObject = new JSONObject();
			JSONObject dataObject = sortedJsonArray.getJSONObject(i);
			String name = dataObject.getString("name");
			double value = dataObject.getDoubleValue("value");
			//itemStyle,内圈
			JSONObject itemStyle = new JSONObject();
			JSONObject normalObject = new JSONObject();
			JSONObject labelObject = new JSONObject();
			labelObject.put("show", false);
			JSONObject labelLineObject = new JSONObject();
			labelLineObject.put("show", false);
			normalObject.put("label", labelObject);
			normalObject.put("labelLine", labelLineObject);
			itemStyle.put("normal", normalObject);
			
			JSONObject itemStyle1 = new JSONObject();
			JSONObject normalStyle1 = new JSONObject();
			JSONObject labelObject1 = new JSONObject();
			labelObject1.put("show", false);
			JSONObject labelLineObject1 = new JSONObject();
			labelLineObject1.put("show", false);
			normalStyle1.put("color", "rgba(0,0,0,0)");
			normalStyle1.put("label", labelObject1);
			normalStyle1.put("labelLine", labelLineObject1);
			JSONObject emphasis = new JSONObject();
			emphasis.put("color", "rgba(0,0,0,0)");
			itemStyle1.put("normal", normalStyle1);
			itemStyle1.put("emphasis", emphasis);
			
			//data
			dataObject.put("name", String.valueOf(size-i));
			//环形图本质为饼拼接
			//type:'pie'，环形图本质为pie，通过radius半轴去控制，系列外围另加一个系列，代表空白背景，avlue值由每个value相减得到，name为invisible，样式定为隐藏
			dataObject.put("type", "pie");
			//是否顺时针展示
			dataObject.put("clockWise", false);
			//半径配置，如果是一个系列，注意边厚度的长度
			//[半径,半径+内缩量],饼圈
			int radius0 = lRadius*4+(lRadius*i) ;
			int radius1 = lRadius*3+(lRadius*i);
			JSONArray radiusArray = new JSONArray();
			radiusArray.add(radius0);
			radiusArray.add(radius1);
			dataObject.put("radius", radiusArray);
			
			//那么对应的数据应该有两个
			//隐藏数据，由总和减去当前数据得到
			dataObject.put("itemStyle", itemStyle);
			//data
			JSONArray dataArrays = new JSONArray();
			JSONObject data1 = new JSONObject();
			data1.put("value", value);
			data1.put("name", name);
			dataArrays.add(data1);

			JSONObject data2 = new JSONObject();
			data2.put("value", sum-value);
			data2.put("name", "invisible");
			data2.put("itemStyle", itemStyle1);
			dataArrays.add(data2);
			
			dataObject.put("data", dataArrays);
			
			seriesArray.add(dataObject);
		}
		
		String seriesStr = seriesArray.toString();
		optionObject.put("series", JSONArray.parseArray(seriesStr));
		//legend自定义
		JSONArray legendArray = optionObject.getJSONArray("legend");
		JSONObject legendObject = legendArray.getJSONObject(0);
		JSONArray legendDataArray = new JSONArray();
		if(legendObject.containsKey("data")) {
			legendObject.remove("data");
		}
		for(int i=0;i<seriesDatas.length;i++) {
			legendDataArray.add(seriesDatas[i]);
		}
		legendObject.put("data", legendDataArray);
		
		Object baObject = optionObject.get("backgroundColor");
		if (baObject instanceof JSONObject) {
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
				backColorObj.remove("__canvasGradient");
			}
		}

		StringBuffer cssBuffer = new StringBuffer();
		StringBuffer domBuffer = new StringBuffer();
		StringBuffer jsBuffer = new StringBuffer();
		StringBuffer scriptBuffer = new StringBuffer();

		JSONArray jsArray = new JSONArray();
		JSONArray cssArray = new JSONArray();

		jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");
		jsArray.add(jsResourcePath + "/echarts-5.4.2.min.js");

		jsBuffer.append(jsArray.toString());
		cssBuffer.append(cssArray.toString());

		Random random = new Random();
		long time = random.nextLong();
		if (time < 0) {
			time = 0 - time;
		}

		domBuffer.append("<div id='main_" + time + "' style='width:100%;height:100%;'></div>");
		scriptBuffer.append("var myChart_" + time + " = echarts.init(document.getElementById('main_" + time + "'));");
		scriptBuffer.append("var option_" + time + " = ");
		scriptBuffer.append(optionObject.toString());
		scriptBuffer.append(";");
		scriptBuffer.append("myChart_" + time + ".setOption(option_" + time + ");");

		// 处理事件，取obj里的params参数，与ITEM.NAME，ITEM.SERIES一一对应
		JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
		String hyperLink = reportInfoObj.getString("hyperLink");
		JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
		String repaintRegions = reportInfoObj.getString("repaintRegions");
		JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);

		if (hyperLinkArray != null && !hyperLinkArray.isEmpty() && repaintRegionsObj != null) {
			scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
			scriptBuffer.append("var obj_" + time + " = {};");
			// 定义一个模板值
			scriptBuffer.append("var paramExpression_" + time + " ;");

			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);

			Set<String> keySet = hyperLinkObj.keySet();

			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);
				if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {
					scriptBuffer.append("obj_" + time + "['" + escapeJs(key) + "']=" + toJsValue(value) + ";");
				} else {
					scriptBuffer.append("obj_" + time + "['" + escapeJs(key) + "']='" + escapeJs(value) + "';");
					if (key.equals("Params")) {
						scriptBuffer.append("paramExpression_" + time + " = '" + escapeJs(value) + "';");
					}
				}
			}

			scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
			scriptBuffer
					.append("myChart_" + time + ".on('click', function (params) {" + "var changeParam='';"
							+ "var hyperParam = paramExpression_" + time + ";"
							+ "var hyperParams = hyperParam.split(';'); "
							+ "for(var i=0;i<hyperParams.length-1;i++){"
							+ "var param = hyperParams[i];" + "var paramStr = param.split('=');"
							+ "var key = paramStr[0];" + "var value = paramStr[1]; " + " if(value == 'CATEGORY'){"
							+ "     changeParam += (key + '=' + params.name + ';') "
							+ " }else if(value == 'SERIES'){"
							+ "     changeParam += (key + '=' + params.seriesName + ';') "
							+ " }else if(value == 'VALUE'){" + "     changeParam += (key + '=' + params.value + ';') "
							+ " }else if(value == 'CONTROLVALUE'){  "
							+ "}   else if(value == 'XAXIS'){  "
							+ "}   else if(value == 'YAXIS'){  "
							+ "}   else{ "
							+ "changeParam += (key + '=' + value + ';') "
							+ "}"
							+ "}"
							+ "hyperLinkArray_" + time + "[0].Params = changeParam;"

					+ "Link.Fn.hyperlink(hyperLinkArray_" + time + ",value);");

			// 点击下表
			String param = repaintRegionsObj.getString("Params");
			StringBuffer echartSb = new StringBuffer();
			String[] kAv = param == null ? new String[0] : param.split(";");
			for (int i = 0; i < kAv.length; i++) {
				String paramStr = kAv[i];
				String[] paramStrs = paramStr.split("=");
				if (paramStrs.length < 2) {
					continue;
				}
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
					String echartParam = paramStrs[0] + "=" + val + ";";
					echartSb.append(echartParam);
				}
			}

			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params", echartSb.toString());

			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions", repaintRegionsObj);

			scriptBuffer.append("Link.Fn.regionLink(this,1,'" + escapeRegion(reportInfoObj.getString("repaintRegions")) + "','sheet1');"
					+ "});");

		} else if (repaintRegionsObj != null) {

			// 重绘下表
			String param = repaintRegionsObj.getString("Params");
			StringBuffer echartSb = new StringBuffer();
			String[] kAv = param == null ? new String[0] : param.split(";");
			for (int i = 0; i < kAv.length; i++) {
				String paramStr = kAv[i];
				String[] paramStrs = paramStr.split("=");
				if (paramStrs.length < 2) {
					continue;
				}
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
					String echartParam = paramStrs[0] + "=" + val + ";";
					echartSb.append(echartParam);
				}
			}

			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params", echartSb.toString());

			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions", repaintRegionsObj);

			scriptBuffer.append("myChart_" + time + ".on('click', function (params) {"
					+ "Link.Fn.regionLink(this,1,'" + escapeRegion(reportInfoObj.getString("repaintRegions")) + "','sheet1')}"
					+ ");");

		} else if (hyperLinkArray != null && !hyperLinkArray.isEmpty()) {

			// 跳转链接
			// 跳转url，跳转父页面进行跳转
			scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
			scriptBuffer.append("var obj_" + time + " = {};");
			// 定义一个模板值
			scriptBuffer.append("var paramExpression_" + time + " ;");

			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);

			Set<String> keySet = hyperLinkObj.keySet();

			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);
				if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {
					scriptBuffer.append("obj_" + time + "['" + escapeJs(key) + "']=" + toJsValue(value) + ";");
				} else {
					scriptBuffer.append("obj_" + time + "['" + escapeJs(key) + "']='" + escapeJs(value) + "';");

					if (key.equals("Params")) {
						scriptBuffer.append("paramExpression_" + time + " = '" + escapeJs(value) + "';");
					}
				}
			}

			scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
			scriptBuffer
					.append("myChart_" + time + ".on('click', function (params) {" + "var changeParam='';"
							+ "var hyperParam = paramExpression_" + time + ";"
							+ "var hyperParams = hyperParam.split(';'); "
							+ "for(var i=0;i<hyperParams.length-1;i++){"
							+ "var param = hyperParams[i];" + "var paramStr = param.split('=');"
							+ "var key = paramStr[0];" + "var value = paramStr[1]; " + " if(value == 'CATEGORY'){"
							+ "     changeParam += (key + '=' + params.name + ';') "
							+ " }else if(value == 'SERIES'){"
							+ "     changeParam += (key + '=' + params.seriesName + ';') "
							+ " }else if(value == 'VALUE'){" + "     changeParam += (key + '=' + params.value + ';') "
							+ " }else if(value == 'CONTROLVALUE'){  "
							+ "}   else if(value == 'XAXIS'){  "
							+ "}   else if(value == 'YAXIS'){  "
							+ "}   else{ "
							+ "changeParam += (key + '=' + value + ';') "
							+ "}"
							+ "}"
							+ "hyperLinkArray_" + time + "[0].Params = changeParam;"

					+ "Link.Fn.hyperlink(hyperLinkArray_" + time + ",value);" + "});");
		}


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

	public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath,
			int x, int y, String pathId) {
		String resultStr = null;
		StringBuffer sb = new StringBuffer();
		JSONObject optionObject = JSONObject.parseObject(option);
		//数据有class，有顺序，有颜色（pieSingle,pieCircle有msgStyle）
		//分pie与非pie图表，分别解析
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String)optionObject.get("seriesData");
		String valueData = (String)optionObject.get("valueData");
		List<String> seriesList = new ArrayList<String>();
		String[] seriesStrs = seriesData.split(",");
		String[] valueStrs = valueData.split(",");
		StringBuilder valueBuilder = new StringBuilder();
		for (int i=0;i<seriesStrs.length;i++) {
			if(!seriesList.contains(seriesStrs[i])) {
				seriesList.add(seriesStrs[i]);
				valueBuilder.append(seriesList.size() > 1 ? "," : "").append(i < valueStrs.length ? valueStrs[i] : "");
			}
		}
		valueData = valueBuilder.toString();
		
		String[] seriesDatas = new String[seriesList.size()];
		for (int i=0;i<seriesDatas.length;i++) {
			seriesDatas[i] = seriesList.get(i);
		}
		
		String[] valueDatas = valueData.split(",");
		
		if(optionObject.containsKey("isOrder")) {
			boolean isOrder = optionObject.getBoolean("isOrder");
			if(isOrder) {
				String orderBy = optionObject.getString("orderBy");
				JSONArray datas = new JSONArray();
				//循环组合json
				for(int j=0;j<seriesDatas.length;j++) {
					JSONObject object = new JSONObject();
					object.put("value", valueDatas[j]);
					object.put("name", seriesDatas[j]);
					datas.add(object);
				}
				
				JSONArray sortedJsonArray = new JSONArray();  
		        List<JSONObject> jsonValues = new ArrayList<JSONObject>();  
		        for (int i = 0; i < datas.size(); i++) {  
		            jsonValues.add(datas.getJSONObject(i));  
		        }  
		        PieComparator pieComparator = new PieComparator(orderBy);  
		        Collections.sort(jsonValues, pieComparator);  
		          
		        for (int i = 0; i < datas.size(); i++) {  
		            sortedJsonArray.add(jsonValues.get(i));  
		        }  
		        
		        
		        JSONArray seriesArray = optionObject.getJSONArray("series");
		        JSONObject seriesObject = seriesArray.getJSONObject(0);
		        //删除首个系列原有数据
		        if(seriesObject.containsKey("data")) {
		        	seriesObject.remove("data");
		        }
		        //删除当前系列渲染名称
		        if(seriesObject.containsKey("name")) {
		        	seriesObject.remove("name");
		        	seriesObject.put("name", "");
		        }
		        
		        seriesObject.put("data", sortedJsonArray);
				optionObject.put("series", seriesArray);
				JSONArray legendArray = optionObject.getJSONArray("legend");
				JSONObject legendObject = legendArray.getJSONObject(0);
				JSONArray legendDataArray = new JSONArray();
				for(int i=0;i<sortedJsonArray.size();i++) {
					JSONObject dataObj = sortedJsonArray.getJSONObject(i);
					legendDataArray.add(dataObj.getString("name"));
				}
				if(legendObject.containsKey("data")) {
					legendObject.remove("data");
				}
				
		
				//将该数组重新按数组顺序生成
				legendObject.put("data", legendDataArray);
			} else {
		        JSONArray seriesArray = optionObject.getJSONArray("series");
		        JSONObject seriesObject = seriesArray.getJSONObject(0);
		        //删除首个系列原有数据
		        if(seriesObject.containsKey("data")) {
		        	seriesObject.remove("data");
		        }
		        //删除当前系列渲染名称
		        if(seriesObject.containsKey("name")) {
		        	seriesObject.remove("name");
		        	seriesObject.put("name", "");
		        }
		        
		        JSONArray seriesDataArray = new JSONArray();
		        for(int j=0;j<seriesDatas.length;j++) {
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
				for(int i=0;i<seriesDataArray.size();i++) {
					JSONObject dataObj = seriesDataArray.getJSONObject(i);
					legendDataArray.add(dataObj.getString("name"));
				}
				if(legendObject.containsKey("data")) {
					legendObject.remove("data");
				}
		        //将该数组重新按数组顺序生成
				legendObject.put("data", legendDataArray);
			}
		} else {
	        JSONArray seriesArray = optionObject.getJSONArray("series");
	        JSONObject seriesObject = seriesArray.getJSONObject(0);
	        //删除首个系列原有数据
	        if(seriesObject.containsKey("data")) {
	        	seriesObject.remove("data");
	        }
	        //删除当前系列渲染名称
	        if(seriesObject.containsKey("name")) {
	        	seriesObject.remove("name");
	        	seriesObject.put("name", "");
	        }
	        
	        JSONArray seriesDataArray = new JSONArray();
	        for(int j=0;j<seriesDatas.length;j++) {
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
			for(int i=0;i<seriesDataArray.size();i++) {
				JSONObject dataObj = seriesDataArray.getJSONObject(i);
				legendDataArray.add(dataObj.getString("name"));
			}
			if(legendObject.containsKey("data")) {
				legendObject.remove("data");
			}
	        //将该数组重新按数组顺序生成
			legendObject.put("data", legendDataArray);
		}
		
		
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
		sb.append("        <meta http-equiv='pragma' content='no-cache'>");
		sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
		sb.append("        <meta http-equiv='expires' content='0'>");
		sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
		sb.append("        <meta name='format-detection' content='telephone=no'>");
		sb.append("        <meta name='format-detection' content='email=no'>");
		sb.append("        <meta name='format-detection' content='adress=no'>");
		sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>" );
		sb.append("<script src='" + jsResourcePath + "/echarts-5.4.2.min.js'></script>" );
		sb.append("</head>");
		sb.append("<body style='margin:0px;padding:0px;'>");
		sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
		sb.append("</body>");
		sb.append("<script type='text/javascript'>");
		sb.append("var myChart = echarts.init(document.getElementById('main'));");
		sb.append("var option = ");
		sb.append(optionObject.toString() + ";");
		sb.append("myChart.setOption(option);");
		sb.append("</script>");
		sb.append("</html>");
		File classPath = new File(tempPath).getParentFile();
		File webInf = classPath.getParentFile();
		File efrs = webInf.getParentFile();
		String efrsPath = efrs.getAbsolutePath();

		String exportPath = efrsPath + File.separator + "export";
		String exportIdPath = exportPath + File.separator + pathId;
		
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

			//将htmlPath，pngPath样式转化
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");

			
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
			if(pngFile.exists()) {
				pngFile.delete();
			}	
			
		} catch (Exception e) {
			resultStr = "error";
		}
		
		return resultStr;
	}

	public static String getPluginName() {
		return "环形图";
	}
	
	public static String getClassName() {
		return "Ring";
	}

	private static String escapeJs(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c < 0x20
					|| c == 0x2028 || c == 0x2029) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	private static String toJsValue(String value) {
		if (value == null || value.matches("-?\\d+(\\.\\d+)?|true|false")) {
			return String.valueOf(value);
		}
		return "'" + escapeJs(value) + "'";
	}

	private static String escapeRegion(String value) {
		String out = escapeJs(value);
		String[] fields = {"name", "seriesName", "value"};
		for (String f : fields) {
			out = out.replace("\\u0027 + params." + f + " + \\u0027", "' + params." + f + " + '");
		}
		return out;
	}



	public static void main(String[] args) {
		System.out.println(generateDefaultOption());
	}

	/**
	 * 解析并返回传入的option
	 */
	public static String getMixedOption(String option) {
		JSONObject optionJson = JSONObject.parseObject(option);
		JSONObject normalJason = JSONObject.parseObject(generateDefaultOption());
		return optionJson.toString();
	}

}
