/*
 * Produces funnel-chart assets for a report engine: ECharts option JSON, PNG previews rendered
 * from generated HTML pages through the shared native engine, and JSON plugin bundles that carry
 * click-handler script. generateDefaultOption supplies the template that getPluginDefaultImage
 * renders once and caches as a PNG named after getClassName, and that getMixedOption reads from.
 * generatePluginHtml, generatePluginData and generatePluginPng each repeat the same option
 * normalization: deduplicate series names, pair each name with its value, merge per-item styles
 * from defCode, rebuild the legend and strip the gradient marker. jsString, jsLiteral and
 * regionScript quote report values before they are spliced into generated JavaScript.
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Funnel {
	/**
	 * One engine instance serves every export call; Er_ExportPluginImage returning 0 is the only
	 * result treated as success.
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;
	
	/**
	 * Returns a map whose state is success or failed; on success it also holds imageCode (the PNG
	 * as base64) and the default option text. The PNG is cached at path/Funnel.png, so only the
	 * first call renders, and width and height only matter then. platformOption must be JSON:
	 * websiteName and jsResourcePath are joined with no separator, so "a" and "/js" give script
	 * URLs under "a/js".
	 */
	public static Map<String,String> getPluginDefaultImage(int width,int height,String path,String flag,String platformOption){
		Map<String, String> results = new HashMap<String, String>();
		try {
			//先生成option
			String option = generateDefaultOption();
			String clazzName = getClassName();
			// Malformed or null platformOption throws here or on the next getString, and the outer
			// catch turns that into state failed.
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName + jsResourcePath;
			//接下来定义好默认图片的地址
			String fileName = clazzName + ".html";
			String htmlPath = path + File.separator + fileName;
			String pngPath = path + File.separator + clazzName + ".png";
			File pngFile = new File(pngPath);
			// A cached PNG short-circuits rendering, so later changes to generateDefaultOption or
			// the size do not show until that PNG is deleted.
			if(pngFile.exists()) {
				//已经存在，直接返回base64串
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state" , "success");
				results.put("imageCode" , base64Code);
				results.put("option" , option);
			}else {
				//不存在，利用option来生成默认图片
				File htmlFile = new File(htmlPath);
				// createNewFile only returns false when the file already exists; the stream below
				// truncates it in either case, so a leftover HTML file from an earlier run is
				// simply overwritten.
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
	            sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
		        sb.append("<script src='" + jsResourceHttp + "/echarts-5.4.2.min.js'></script>");
		        sb.append("</head>");
		        sb.append("<body style='margin:0px;padding:0px;'>");
		        // The chart container gets exact pixel sizes so the rendered page matches the
		        // width and height later passed to the exporter.
		        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
		        sb.append("</body>");
		        sb.append("<script type='text/javascript'>");
		        sb.append("var myChart = echarts.init(document.getElementById('main'));");
		        sb.append("var option = ");
		        // The option is inserted as a raw JavaScript object literal, not as a string, so
		        // it only has to be valid JavaScript (unquoted keys and single quotes are fine).
		        sb.append(option + ";");
		        sb.append("myChart.setOption(option);");
		        sb.append("</script>");
		        sb.append("</html>");

		        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
		            writer.write(sb.toString());
		            writer.flush();
		        }
		        //现在有了html，需要调用c生成png了
		        htmlPath = htmlPath.replaceAll("\\\\", "/");
		        pngPath = pngPath.replaceAll("\\\\", "/");
		        htmlPath = htmlPath.replaceAll("//", "/");
		        pngPath = pngPath.replaceAll("//", "/");
		        
		        // Offsets are 0,0 here because the page holds only this chart at the origin;
		        // generatePluginPng passes caller-supplied offsets instead.
		        int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
		        if(result == 0) {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state" , "success");
                    results.put("imageCode" , base64Code);
                    results.put("option" , option);
                }else{
                	results.put("state" , "failed");
	            }
		        // The HTML is removed whatever the export result, while the PNG is kept as the
		        // cache checked above.
		        if(htmlFile.exists()) {
	            	htmlFile.delete();
	            }
			}
		}catch (Exception e) {
			results.put("state" , "failed");
		}
		return results;
	}
	
	/**
	 * Reuses the PNG that getPluginDefaultImage cached under tempPath and never renders; without
	 * it state is failed. On success it returns that image with an option that has realData's
	 * categoryData, seriesData and valueData merged in, legend data dropped and animation turned
	 * on.
	 */
	public static Map<String, String> getPluginMixedImage(String option,String realData,int width,int height,String tempPath,String platformOption){
		Map<String, String> results = new HashMap<String, String>();
		try {
			// These parses only validate: malformed option or platformOption throws and becomes
			// failed before the PNG is looked up. realData is first parsed further down.
			JSONObject.parseObject(option);
			JSONObject.parseObject(option);
			JSONObject.parseObject(platformOption);
			String pngPath = tempPath + File.separator + getClassName() + ".png";
			File pngFile = new File(pngPath);
			if(pngFile.exists()) {
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state" , "success");
				results.put("imageCode" , base64Code);
				JSONObject optionJSON = JSONObject.parseObject(option);
				JSONObject realDataJSON = JSONObject.parseObject(realData);
				// A key absent from realData is copied as null rather than skipped.
				optionJSON.put("categoryData", realDataJSON.get("categoryData"));
				optionJSON.put("seriesData", realDataJSON.get("seriesData"));
				optionJSON.put("valueData", realDataJSON.get("valueData"));

				if(optionJSON.containsKey("legend")) {
					// legend is read as an array and only its first entry is edited; an empty
					// array makes getJSONObject(0) throw, which ends as failed.
					JSONArray legend = optionJSON.getJSONArray("legend");
					JSONObject legendObject = legend.getJSONObject(0);
					if(legendObject.containsKey("data")) {
						legendObject.remove("data");
					}
				}
				// animation is only forced to true when the option already has the key; an option
				// without it is left unchanged.
				if(optionJSON.containsKey("animation")) {
					optionJSON.remove("animation");
					optionJSON.put("animation", true);
				}
				results.put("option" , optionJSON.toString());
			}else {
				results.put("state" , "failed");
			}
		}catch (Exception e) {
			results.put("state" , "failed");
		}
		return results;
	}
	
	/**
	 * Returns a JavaScript object literal with unquoted keys and single-quoted strings rather than
	 * strict JSON; getMixedOption still parses it through fastjson. The five data values fall in
	 * the min 0 to max 100 range and map onto widths between minSize 0% and maxSize 100%, so value
	 * 100 draws at full width and 20 at 20%. With sort 'none' the bands are drawn in data order,
	 * which differs from the legend order.
	 */
	public static String generateDefaultOption() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("    title: {");
		sb.append("        text: \'\u6f0f\u6597\u56fe\'");
		sb.append("    },");
		sb.append("initTimes:0,");
		// Animation is off so the chart draws its final state at once; getPluginMixedImage
		// switches it back on for live display.
		sb.append("animation:false,");
		sb.append("    tooltip: {");
		sb.append("        trigger: 'item',");
		// ECharts fills {a} with the series name, {b} with the item name and {c} with the value,
		// so an item valued 60 shows as its name followed by ": 60%".
		sb.append("                formatter: '{a} <br/>{b} : {c}%'");
		sb.append("    },");
		sb.append("    legend: {");
		sb.append("        data: ['\u5c55\u73b0','\u70b9\u51fb','\u8bbf\u95ee','\u54a8\u8be2','\u8ba2\u5355'], type:'scroll'");
		sb.append("    },");
		sb.append("    series: [");
		sb.append("    {");
		sb.append("        name:'\u6f0f\u6597\u56fe',");
		sb.append("                type:'funnel',");
		sb.append("            left: '10%',");
		sb.append("            top: 60,");
		sb.append("            bottom: 60,");
		sb.append("            width: '80%',");
		sb.append("            min: 0,");
		sb.append("            max: 100,");
		sb.append("            minSize: '0%',");
		sb.append("            maxSize: '100%',");
		sb.append("            sort: 'none',");
		sb.append("           gap: 2,");
		sb.append("            label: {");
		sb.append("        show: true,");
		sb.append("                position: 'inside'");
		sb.append("    },");
		sb.append("        labelLine: {");
		sb.append("            length: 10,");
		sb.append("                    lineStyle: {");
		sb.append("                width: 1,");
		sb.append("                        type: 'solid'");
		sb.append("            }");
		sb.append("        },");
		sb.append("        itemStyle: {");
		sb.append("            borderColor: '#fff',");
		sb.append("                    borderWidth: 1");
		sb.append("        },");
		sb.append("        emphasis: {");
		sb.append("            label: {");
		sb.append("                fontSize: 20");
		sb.append("            }");
		sb.append("        },");
		sb.append("        data: [");
		sb.append("        {value: 60, name: '\u8bbf\u95ee'},");
		sb.append("        {value: 40, name: '\u54a8\u8be2'},");
		sb.append("        {value: 20, name: '\u8ba2\u5355'},");
		sb.append("        {value: 80, name: '\u70b9\u51fb'},");
		sb.append("        {value: 100, name: '\u5c55\u73b0'}");
		sb.append("        ]");
		sb.append("    }");
		sb.append("    ]");
		sb.append(" }");
		return sb.toString();
	}
	
	/**
	 * Builds a JSON bundle with dom, css, js and script entries and writes it next to the given
	 * path with every ".html" replaced by ".plugin", so "r.html" becomes "r.plugin". Returns 0
	 * after a successful write and 1 if creating or writing the file fails. Parse errors or
	 * missing option keys throw out of the method instead of returning 1.
	 */
	public static int generatePluginHtml(String jsResourcePath,String option,int width,int height,String path,String reportInfo) {
		path = path.replace(".html", ".plugin");
		StringBuffer sb = new StringBuffer();
		JSONObject optionObject = JSONObject.parseObject(option);
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		List<String> seriesList = new ArrayList<String>();
		// Commas split both lists by position; each series name is kept only on its first
		// appearance, together with the value at that same index. seriesData "A,B,A,C" with
		// valueData "5,6,7,8" gives names A,B,C and values "5,6,8"; a name with no value at its
		// index contributes an empty entry.
		String[] seriesStrs = seriesData.split(",");
		String[] valueStrs = valueData.split(",");
		StringBuilder valueBuilder = new StringBuilder();
		for (int i = 0; i < seriesStrs.length; i++) {
			if(!seriesList.contains(seriesStrs[i])) {
				seriesList.add(seriesStrs[i]);
				valueBuilder.append(seriesList.size() > 1 ? "," : "").append(i < valueStrs.length ? valueStrs[i] : "");
			}
		}
		valueData = valueBuilder.toString();
		String[] seriesDatas = new String[seriesList.size()];
		for (int i = 0; i < seriesDatas.length; i++) {
			seriesDatas[i] = seriesList.get(i);
		}
		// defCode is itself a JSON string whose series array holds per-item settings matched by
		// index; without defCode parseObject yields null and the empty array stays in place.
		String defString = optionObject.getString("defCode");
		JSONObject defObject = JSONObject.parseObject(defString);
		JSONArray seriesDefArray = new JSONArray();
		if(defObject != null){
			seriesDefArray = defObject.getJSONArray("series");
		}
		String[] valueDatas = valueData.split(",");
		JSONArray seriesArray = optionObject.getJSONArray("series");
		// Only the first series entry is rebuilt; its old data is dropped and a name key, when
		// present, is blanked.
		JSONObject seriesObject = seriesArray.getJSONObject(0);
		if(seriesObject.containsKey("data")) {
			seriesObject.remove("data");
		}
		if(seriesObject.containsKey("name")) {
			seriesObject.remove("name");
			seriesObject.put("name", "");
		}
		JSONArray seriesDataArray = new JSONArray();
		for (int j = 0; j < seriesDatas.length; j++) {
			JSONObject object = new JSONObject();
			// Keys from the matching defCode entry are copied first so the value and name put
			// afterwards always win. Items past the end of the defCode array get no extra
			// settings.
			if(seriesDefArray != null && !seriesDefArray.isEmpty()) {
				if(j < seriesDefArray.size()) {
					JSONObject seriesDefObj = seriesDefArray.getJSONObject(j);
					if(seriesDefObj != null) {
						Iterator<String> iterator = seriesDefObj.keySet().iterator();
						while(iterator.hasNext()) {
							String key = (String) iterator.next();
							object.put(key,seriesDefObj.get(key));
						}
					}
				}
			}
			// The value stays the string taken from the split list; it is not converted to a
			// number.
			object.put("value" , valueDatas[j]);
			object.put("name", seriesDatas[j]);
			seriesDataArray.add(object);
		}
		seriesObject.put("data", seriesDataArray);
		optionObject.put("series", seriesArray);
		// legend数据
		JSONArray legendArray = optionObject.getJSONArray("legend");
		JSONObject legendObject = legendArray.getJSONObject(0);
		JSONArray legendDataArray = new JSONArray();
		for (int i = 0; i < seriesDataArray.size(); i++) {
			JSONObject dataObj = seriesDataArray.getJSONObject(i);
			legendDataArray.add(dataObj.getString("name"));
		}
		if(legendObject.containsKey("data")) {
			legendObject.remove("data");
		}
		legendObject.put("data", legendDataArray);
		
		// backgroundColor可能是渐变，如果是渐变则去掉__canvasGradient
        Object baObject = optionObject.get("backgroundColor");
        // Only an object-valued backgroundColor is touched; a plain colour string passes through
        // as it is.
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
		// js is serialized as a JSON array of script URLs and css as an empty JSON array, both
		// stored as strings in the bundle.
		jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");
		jsArray.add(jsResourcePath + "/echarts-5.4.2.min.js");
	    jsBuffer.append(jsArray.toString());
	    cssBuffer.append(cssArray.toString());
	    // The millisecond timestamp suffixes the element id and every generated script variable,
	    // which keeps several charts embedded in one page apart; two bundles built in the same
	    // millisecond get the same names.
	    long time = System.currentTimeMillis();
	    domBuffer.append("<div id='main_" + time + "' style='width:100%;height:100%;'></div>");
	    scriptBuffer.append("var myChart_" + time + " = echarts.init(document.getElementById('main_" + time + "'));"); 
	    scriptBuffer.append("var option_" + time + " = ");
        scriptBuffer.append(optionObject.toString());
        scriptBuffer.append(";"); 
        scriptBuffer.append("myChart_" + time + ".setOption(option_" + time + ");"); 
        // reportInfo must be JSON; hyperLink holds a JSON array as a string and repaintRegions a
        // JSON object as a string. Three cases follow: both present gives one click handler that
        // runs the hyperlink and then the region link, one present gives a handler for that one
        // alone, and neither adds no click handler.
        JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
		String hyperLink = reportInfoObj.getString("hyperLink");
		JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
		String repaintRegions = reportInfoObj.getString("repaintRegions");
		JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
		if(hyperLinkArray != null && !hyperLinkArray.isEmpty() && repaintRegionsObj != null) {
			scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
			scriptBuffer.append("var obj_" + time + " = {};");
			scriptBuffer.append("var paramExpression_" + time + " ;");
			// Only the first hyperlink entry is emitted. OpterationType and WindowStyle go through
			// jsLiteral so numbers and booleans stay unquoted; all other keys become quoted
			// strings, and Params is also stored separately for the click handler.
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while(iterator.hasNext()) {
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);
				if("OpterationType".equals(key) || "WindowStyle".equals(key)) {
					scriptBuffer.append("obj_" + time + "[" + jsString(key) + "]=" + jsLiteral(value) + ";");
				}else {
					scriptBuffer.append("obj_" + time + "[" + jsString(key) + "]=" + jsString(String.valueOf(value)) + ";");
					if(key.equals("Params")) {
						scriptBuffer.append("paramExpression_" + time + " = " + jsString(String.valueOf(value)) + ";");
					}
				}
			}
			scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
			// The generated handler splits the Params expression on ';' and skips the last piece,
			// which is empty when the expression ends in ';'. CATEGORY, SERIES and VALUE are
			// replaced by the clicked item's name, series name and value; CONTROLVALUE, XAXIS and
			// YAXIS are dropped; other values pass through. "id=CATEGORY;t=2;" clicked on item B
			// becomes "id=B;t=2;". The function body is left open here and is closed after the
			// region link below.
			scriptBuffer.append("myChart_" + time + ".on('click', function (params) {var changeParam='';var hyperParam = paramExpression_"+time+";var hyperParams = hyperParam.split(';'); for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){  }   else if(value == 'XAXIS'){  }   else if(value == 'YAXIS'){  }   else{ changeParam += (key + '=' + value + ';') }}hyperLinkArray_"+time+"[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_"+time+",value);");
		
			String param = repaintRegionsObj.getString("Params");
			StringBuffer echartSb = new StringBuffer();
			// Region Params are rewritten on the server into text that still contains JavaScript
			// concatenation fragments, which regionScript later turns into live code.
			// "a=CATEGORY;b='x'" becomes "a=' + params.name + ';b=x;". Entries without '=' are
			// skipped, CONTROLVALUE, X-AXIS and Y-AXIS are dropped, and other values lose their
			// single quotes.
			String[] kAv = param == null ? new String[0] : param.split(";");
			for (int i = 0; i < kAv.length; i++) {
				String paramStr = kAv[i];
				String[] paramStrs = paramStr.split("=");
				if (paramStrs.length < 2) {
					continue;
				}
				String key = paramStrs[1];
				if("CATEGORY".equals(key)) {
					String echartParam = paramStrs[0] + "=\' + params.name + ';";
					echartSb.append(echartParam);
				}else if ("SERIES".equals(key)) {
					String echartParam = paramStrs[0] + "=\' + params.seriesName + ';";
					echartSb.append(echartParam);
				}else if ("VALUE".equals(key)) {
					String echartParam = paramStrs[0] + "=\' + params.value + ';";
					echartSb.append(echartParam);
				}else if ("CONTROLVALUE".equals(key) || "X-AXIS".equals(key) || "Y-AXIS".equals(key)) {
				}else{
					String val = paramStrs[1].replaceAll("'", "");
					String echartParam = paramStrs[0] + "=" + val + ";";
					echartSb.append(echartParam);
				}
			}
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params", echartSb.toString());
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions", repaintRegionsObj);
			// regionScript quotes the JSON text of repaintRegions around each params fragment, so
			// {"Params":"a=' + params.name + ';"} becomes a JavaScript expression that evaluates,
			// when a click happens, to that JSON with the clicked name spliced in. The "});" that
			// follows closes the handler opened above.
			scriptBuffer.append("Link.Fn.regionLink(this,1,"+regionScript(reportInfoObj.getString("repaintRegions"))+",'sheet1');");
			scriptBuffer.append("});");
		}else if(repaintRegionsObj != null) {
			// Same Params rewrite as the combined branch; here the handler only performs the
			// region link.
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
				if("CATEGORY".equals(key)) {
					String echartParam = paramStrs[0] + "=\' + params.name + ';";
					echartSb.append(echartParam);
				}else if ("SERIES".equals(key)) {
					String echartParam = paramStrs[0] + "=\' + params.seriesName + ';";
					echartSb.append(echartParam);
				}else if ("VALUE".equals(key)) {
					String echartParam = paramStrs[0] + "=\' + params.value + ';";
					echartSb.append(echartParam);
				}else if ("CONTROLVALUE".equals(key) || "X-AXIS".equals(key) || "Y-AXIS".equals(key)) {
				}else{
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
					+regionScript(reportInfoObj.getString("repaintRegions"))+",'sheet1')});");
		}else if(hyperLinkArray != null && !hyperLinkArray.isEmpty()){
			// Same hyperlink emission as the combined branch, but this handler string closes
			// itself because no region link follows.
			scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
			scriptBuffer.append("var obj_" + time + " = {};");
			scriptBuffer.append("var paramExpression_" + time + " ;");
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while(iterator.hasNext()) {
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);
				if("OpterationType".equals(key) || "WindowStyle".equals(key)) {
					scriptBuffer.append("obj_" + time + "[" + jsString(key) + "]=" + jsLiteral(value) + ";");
				}else {
					scriptBuffer.append("obj_" + time + "[" + jsString(key) + "]=" + jsString(String.valueOf(value)) + ";");
					if(key.equals("Params")) {
						scriptBuffer.append("paramExpression_" + time + " = " + jsString(String.valueOf(value)) + ";");
					}
				}
			}
			scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
			scriptBuffer.append("myChart_" + time + ".on('click', function (params) {var changeParam='';var hyperParam = paramExpression_"+time+";var hyperParams = hyperParam.split(';'); for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){  }   else if(value == 'XAXIS'){  }   else if(value == 'YAXIS'){  }   else{ changeParam += (key + '=' + value + ';') }}hyperLinkArray_"+time+"[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_"+time+",value);});");
		}
		
		sb.append("$(\'#main_" + time + "\')"+".on(\'dblclick\' , function(params){var pWidth = $(window.parent.document).find('.x-data-bg_block').width();var pHeight = $(window.parent.document).find('.x-data-bg_block').height();var url = $(window.frameElement).attr('src');Link.Fn.layerOpen(pWidth , pHeight , url);});");
	    // The bundle stores each buffer as a string, so the js and css arrays are embedded as JSON
	    // text inside the outer JSON.
	    JSONObject pluginInfo = new JSONObject();
	    pluginInfo.put("dom", domBuffer.toString());
	    pluginInfo.put("css", cssBuffer.toString());
	    pluginInfo.put("js", jsBuffer.toString());
	    pluginInfo.put("script", scriptBuffer.toString());
	    
	    File file = new File(path);
	    try {
	         // The parent directory must already exist; createNewFile does not create it, and the
	         // IOException then leads to return 1.
	         if (!file.exists()) {
	        	 file.createNewFile();
	         }
	        try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
	            fileWriter.write(pluginInfo.toString());
	            fileWriter.flush();
	        }
		}catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}
	
	/**
	 * Applies the same option normalization as generatePluginHtml and writes the resulting option
	 * JSON itself to path, with the path unchanged and no script or bundle. Returns 0 after a
	 * successful write and 1 on an I/O failure; parse errors throw instead.
	 */
	public static int generatePluginData(String jsResourcePath,String option,int width,int height,String path,String reportInfo) {
		StringBuffer sb = new StringBuffer();
		JSONObject optionObject = JSONObject.parseObject(option);
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		List<String> seriesList = new ArrayList<String>();
		String[] seriesStrs = seriesData.split(",");
		String[] valueStrs = valueData.split(",");
		StringBuilder valueBuilder = new StringBuilder();
		for (int i = 0; i < seriesStrs.length; i++) {
			if(!seriesList.contains(seriesStrs[i])) {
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
		if(defObject != null){
			seriesDefArray = defObject.getJSONArray("series");
		}
		String[] valueDatas = valueData.split(",");
		JSONArray seriesArray = optionObject.getJSONArray("series");
		JSONObject seriesObject = seriesArray.getJSONObject(0);
		if(seriesObject.containsKey("data")) {
			seriesObject.remove("data");
		}
		if(seriesObject.containsKey("name")) {
			seriesObject.remove("name");
			seriesObject.put("name", "");
		}
		JSONArray seriesDataArray = new JSONArray();
		for (int j = 0; j < seriesDatas.length; j++) {
			JSONObject object = new JSONObject();
			if(seriesDefArray != null && !seriesDefArray.isEmpty()) {
				if(j < seriesDefArray.size()) {
					JSONObject seriesDefObj = seriesDefArray.getJSONObject(j);
					if(seriesDefObj != null) {
						Iterator<String> iterator = seriesDefObj.keySet().iterator();
						while(iterator.hasNext()) {
							String key = (String) iterator.next();
							object.put(key,seriesDefObj.get(key));
						}
					}
				}
			}
			object.put("value" , valueDatas[j]);
			object.put("name", seriesDatas[j]);
			seriesDataArray.add(object);
		}
		seriesObject.put("data", seriesDataArray);
		optionObject.put("series", seriesArray);
		// legend数据
		JSONArray legendArray = optionObject.getJSONArray("legend");
		JSONObject legendObject = legendArray.getJSONObject(0);
		JSONArray legendDataArray = new JSONArray();
		for (int i = 0; i < seriesDataArray.size(); i++) {
			JSONObject dataObj = seriesDataArray.getJSONObject(i);
			legendDataArray.add(dataObj.getString("name"));
		}
		if(legendObject.containsKey("data")) {
			legendObject.remove("data");
		}
		legendObject.put("data", legendDataArray);
		
		// backgroundColor可能是渐变，如果是渐变则去掉__canvasGradient
        Object baObject = optionObject.get("backgroundColor");
        if (baObject instanceof JSONObject) {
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
	        try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
	            fileWriter.write(optionObject.toString());
	            fileWriter.flush();
	        }
		}catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}
	
	/**
	 * Renders the normalized option to a PNG and returns it as base64, or the string "error" when
	 * the export or any file step fails. Unlike getPluginDefaultImage nothing is cached: the HTML
	 * and PNG are both deleted before returning. x and y are passed to the exporter as offsets.
	 */
	public static String generatePluginPng(String jsResourcePath , String option,int width,int height,String tempPath , int x,int y,String pathId) {
		String resultStr = null;
		StringBuffer sb = new StringBuffer();
		JSONObject optionObject = JSONObject.parseObject(option);
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		List<String> seriesList = new ArrayList<String>();
		String[] seriesStrs = seriesData.split(",");
		String[] valueStrs = valueData.split(",");
		StringBuilder valueBuilder = new StringBuilder();
		for (int i = 0; i < seriesStrs.length; i++) {
			if(!seriesList.contains(seriesStrs[i])) {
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
		if(defObject != null){
			seriesDefArray = defObject.getJSONArray("series");
		}
		String[] valueDatas = valueData.split(",");
		JSONArray seriesArray = optionObject.getJSONArray("series");
		JSONObject seriesObject = seriesArray.getJSONObject(0);
		if(seriesObject.containsKey("data")) {
			seriesObject.remove("data");
		}
		if(seriesObject.containsKey("name")) {
			seriesObject.remove("name");
			seriesObject.put("name", "");
		}
		JSONArray seriesDataArray = new JSONArray();
		for (int j = 0; j < seriesDatas.length; j++) {
			JSONObject object = new JSONObject();
			if(seriesDefArray != null && !seriesDefArray.isEmpty()) {
				if(j < seriesDefArray.size()) {
					JSONObject seriesDefObj = seriesDefArray.getJSONObject(j);
					if(seriesDefObj != null) {
						Iterator<String> iterator = seriesDefObj.keySet().iterator();
						while(iterator.hasNext()) {
							String key = (String) iterator.next();
							object.put(key,seriesDefObj.get(key));
						}
					}
				}
			}
			object.put("value" , valueDatas[j]);
			object.put("name", seriesDatas[j]);
			seriesDataArray.add(object);
		}
		seriesObject.put("data", seriesDataArray);
		optionObject.put("series", seriesArray);
		// legend数据
		JSONArray legendArray = optionObject.getJSONArray("legend");
		JSONObject legendObject = legendArray.getJSONObject(0);
		JSONArray legendDataArray = new JSONArray();
		for (int i = 0; i < seriesDataArray.size(); i++) {
			JSONObject dataObj = seriesDataArray.getJSONObject(i);
			legendDataArray.add(dataObj.getString("name"));
		}
		if(legendObject.containsKey("data")) {
			legendObject.remove("data");
		}
		legendObject.put("data", legendDataArray);
		
		// backgroundColor可能是渐变，如果是渐变则去掉__canvasGradient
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
        sb.append("<script src='" + jsResourcePath +"/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='" + jsResourcePath +"/echarts-5.4.2.min.js'></script>");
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
        
        // The export folder sits beside the directory three levels above tempPath:
        // "/app/WEB-INF/classes/temp" leads to "/app/export/<pathId>". That folder must already
        // exist, because createNewFile below does not create parent directories.
        File classPath = new File(tempPath);
        classPath = classPath.getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();
        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";
        String exportIdPath = exportPath + File.separator + pathId;
        
        // A random UUID names both files, so concurrent exports into the same pathId folder do not
        // overwrite each other.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
        try {
        	 File htmlFile = new File(htmlPath);
		     htmlFile.createNewFile();
		     try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
		         writer.write(sb.toString());
		         writer.flush();
		     }
		     
		     //现在有了html，需要调用c生成png了
		     htmlPath = htmlPath.replaceAll("\\\\", "/");
		     pngPath = pngPath.replaceAll("\\\\", "/");
		     htmlPath = htmlPath.replaceAll("//", "/");
		     pngPath = pngPath.replaceAll("//", "/");
		     
		     int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
		     if(result == 0) {
			     String base64Code = FileToBase64.encodeBase64File(pngPath);
			     resultStr = base64Code;
		     }else {
		    	 resultStr = "error";
		     }
		     if(htmlFile.exists()) {
		    	 htmlFile.delete();
		     }
		     // The PNG is removed after its base64 copy is taken, so the caller's string is the
		     // only copy left.
		     File pngFile = new File(pngPath);
		     if(pngFile.exists()) {
		    	    pngFile.delete();
		     }
		}catch (Exception e) {
			resultStr = "error";
		}
		return resultStr;
	}
	
	public static String getPluginName() {
		return "漏斗图";
	}
	
	private static String jsString(String value) {
		StringBuilder out = new StringBuilder("'");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.append('\'').toString();
	}
	
	/**
	 * null, true and false are returned bare, as is any text BigDecimal accepts (such as "3",
	 * "-2.5" or "1E3"); anything else is quoted through jsString, so "_blank" becomes '_blank'.
	 */
	private static String jsLiteral(String value) {
		if (value == null || "true".equals(value) || "false".equals(value)) {
			return String.valueOf(value);
		}
		try {
			new BigDecimal(value);
			return value;
		} catch (NumberFormatException e) {
			return jsString(value);
		}
	}
	
	/**
	 * Splits the text around each exact "' + params.name + '", "' + params.seriesName + '" or "' +
	 * params.value + '" fragment, quotes the literal pieces with jsString and joins them with +
	 * params.X +. Text with no fragment comes back as one quoted string. The spacing must match
	 * exactly, with one space on each side of every plus sign.
	 */
	private static String regionScript(String value) {
		StringBuilder out = new StringBuilder();
		Matcher m = Pattern.compile("' \\+ params\\.(name|seriesName|value) \\+ '").matcher(value);
		int last = 0;
		while (m.find()) {
			out.append(jsString(value.substring(last, m.start()))).append(" + params.").append(m.group(1)).append(" + ");
			last = m.end();
		}
		return out.append(jsString(value.substring(last))).toString();
	}
	
	/**
	 * This name becomes the base name of the cached PNG and the temporary HTML page in
	 * getPluginDefaultImage and getPluginMixedImage.
	 */
	public static String getClassName() {
		return "Funnel";
	}
	
	public static void main(String[] args) {
		// Prints the default option text, which allows checking it by hand.
		System.out.println(generateDefaultOption());
	}

	/**
	 * Copies the first series' label formatter into a top-level labelFormat key, with each newline
	 * replaced by "&e&". It also copies the default template's series name and data into top-level
	 * name and data keys. The option's own series entry is left as it was; a missing series array
	 * or an empty one throws.
	 */
	public static String getMixedOption(String option) {
		JSONObject optionJson = JSONObject.parseObject(option);
		JSONObject defaultJson =JSONObject.parseObject(generateDefaultOption()) ;
		JSONArray optionArray = (JSONArray) optionJson.get("series");
		JSONObject seriesObject = optionArray.getJSONObject(0);
		JSONObject labelObject = seriesObject.getJSONObject("label");
		String formatter = null;
		if(labelObject != null) {
			if(labelObject.getString("formatter") != null) {
				String format = labelObject.getString("formatter");
				if(format.contains("\n")) {
					format = format.replaceAll("\n", "&e&");
				}
				optionJson.put("labelFormat", format);
			}
		}
		
		JSONArray seriesDefaultArray = (JSONArray) defaultJson.get("series");
		JSONObject seriesDefaultObj = seriesDefaultArray.getJSONObject(0);
		// Walking the default series keys only copies name and data when the template defines
		// them; any other key is ignored.
		Iterator<String> iterator = seriesDefaultObj.keySet().iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			if("name".equals(key)) {
				optionJson.put("name", seriesDefaultObj.getString(key));
			}
			if("data".equals(key)) {
				optionJson.put("data", seriesDefaultObj.getJSONArray(key));
			}
		}
		return optionJson.toString();
	}

}
