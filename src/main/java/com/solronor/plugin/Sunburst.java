/*
 * Builds a sunburst chart for the report engine. Chart options are ECharts option objects: either
 * a fixed sample from generateDefaultOption, or a caller's option whose comma-separated
 * parentData, childData and valueData strings are turned into nested series data by
 * convertToTreeData. generatePluginPng and getPluginDefaultImage write a standalone HTML page and
 * have the static engine screenshot it to a PNG, returned as Base64. generatePluginHtml instead
 * writes a .plugin JSON descriptor with dom, css, js and script fragments, including click
 * handlers for hyperlinks and region repaints. getPluginMixedImage only reads the class-named PNG
 * that getPluginDefaultImage leaves in the same folder.
 */
package com.solronor.plugin;

import com.alibaba.fastjson.JSON;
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

public class Sunburst {

	/**
	 * Shared by every static method; Er_ExportPluginImage is treated as successful only when it
	 * returns 0.
	 */
	private final static ReportEngineLibrary engine = ReportEngineLibrary.instance;
    /**
     * Renders the default chart to a PNG (or reuses an existing one).
     * @return Map with state (success/failed), imageCode (Base64 PNG) and option
     */
    public static Map<String, String> getPluginDefaultImage(int width,int height,String path, String flag, String platformOption){
		// Any exception sets state to failed without imageCode or option, so callers must check
		// state before reading the other keys.
		Map<String, String> results = new HashMap<String, String>();
            try {
                // Built before the cache check so both the cached and freshly rendered branches
                // can return it.
                String option = generateDefaultOption();
                String clazzName = getClassName();
                // platformOption must be a JSON object; websiteName and jsResourcePath are joined
                // with no separator, so "A" and "/js" give script sources under "A/js".
                JSONObject json = JSONObject.parseObject(platformOption);
				String websiteName = json.getString("websiteName");
                String jsResourcePath = json.getString("jsResourcePath");
				String jsResourceHttp = websiteName+jsResourcePath;
                String fileName = clazzName+".html";
				// Both files are named after getClassName(), so each folder holds exactly one
				// default HTML and one default PNG for this plugin.
				String htmlPath = path + File.separator + fileName;
				String pngPath = path + File.separator+clazzName +".png";
				File pngFile = new File(pngPath);
				// An existing PNG is reused as is, so width and height have no effect until that
				// file is removed.
				if(pngFile.exists()){
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state","success");
					results.put("imageCode",base64Code);
					results.put("option",option);
				}else{
					File htmlFile = new File(htmlPath);
					// Returns false when the file already exists; the FileOutputStream below
					// truncates it either way.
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
					// The div is sized in pixels to width and height so the export region
					// 0,0,width,height covers the whole chart.
					sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
					sb.append("</body>");
					sb.append("<script type='text/javascript'>");
					sb.append("var myChart = echarts.init(document.getElementById('main'));");
					// Global helper returning a random rgb colour with each component in 0..250;
					// the default page defines it but the default option does not use it.
					sb.append(" function setColor(){");
					sb.append("               return 'rgb(' + [");
					sb.append("                Math.round(Math.random() * 250),");
					sb.append("                        Math.round(Math.random() * 250),"); 
					sb.append("                        Math.round(Math.random() * 250)");
					sb.append("                ].join(',') + ')';");
					sb.append("            };"); 
					// The option is JavaScript object-literal text with unquoted keys and single
					// quotes, so it is inserted as script text rather than parsed as JSON.
					sb.append("var option = ");
					sb.append(option+";");
					sb.append("myChart.setOption(option);");
					sb.append("</script>");
					sb.append("</html>");
					// Written as UTF-8 to match the page's meta charset, and closed by
					// try-with-resources before the engine reads the file.
					try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
						writer.write(sb.toString());
						writer.flush();
					}
					// Backslashes become slashes before doubled slashes are collapsed, so a
					// separator doubled by either source is caught: "C:\tmp\" + "\Sunburst.png"
					// gives "C:/tmp//Sunburst.png" and then "C:/tmp/Sunburst.png".
					htmlPath = htmlPath.replaceAll("\\\\","/");
					pngPath = pngPath.replaceAll("\\\\","/");
					htmlPath = htmlPath.replaceAll("//","/");
					pngPath = pngPath.replaceAll("//","/");
					int result = engine.Er_ExportPluginImage(htmlPath,0,0,width,height,pngPath);
					// On success the PNG stays on disk and becomes the cache for later calls and
					// for getPluginMixedImage.
					if(result == 0){
						String base64Code = FileToBase64.encodeBase64File(pngPath);
						results.put("state","success");
						results.put("imageCode",base64Code);
						results.put("option",option);
					}else{
						results.put("state","failed");
					}
					if(htmlFile.exists()){
					}
				}
            } catch (Exception e) {
				// Also reached when platformOption is missing or is not a JSON object, or when
				// writing or encoding fails.
				results.put("state","failed");
                e.printStackTrace();
            }
		return results;
	}
	
    /**
     * Returns the cached PNG together with the option merged with the real data.
     * @return Map with state (success/failed), imageCode (Base64 PNG) and option
     */
	public static Map<String, String> getPluginMixedImage(String option, String realData, int width,int height, String tempPath,String platformOption){
		// Same contract as getPluginDefaultImage: failed carries no imageCode or option.
		Map<String, String> results = new HashMap<String, String>();
            try {
                // These parses act as validation: malformed option or platformOption throws here
                // and yields failed before the disk is checked.
                JSONObject.parseObject(option);
                JSONObject.parseObject(option);
                JSONObject.parseObject(platformOption);
                // Must be the same folder getPluginDefaultImage wrote to, because the PNG name
                // depends only on getClassName().
                String pngPath = tempPath+File.separator+getClassName()+".png";
				File pngFile = new File(pngPath);
				if(pngFile.exists()){
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state","success");
					results.put("imageCode",base64Code);
					// The three data fields from realData overwrite those in option; a key absent
					// from realData is stored as null.
					JSONObject optionJSON = JSONObject.parseObject(option);
					JSONObject realDataJSON = JSONObject.parseObject(realData);
					optionJSON.put("parentData",realDataJSON.get("parentData"));
					optionJSON.put("childData",realDataJSON.get("childData"));
					optionJSON.put("valueData",realDataJSON.get("valueData"));
					//animation
					if(optionJSON.containsKey("animation")){
					    optionJSON.remove("animation");
					    optionJSON.put("animation",true);
                    }
					results.put("option",optionJSON.toString());
				}else{
					// No rendering happens here; without the cached PNG the call simply fails.
					results.put("state","failed");
				}
            } catch (Exception e) {
                results.put("state","failed");
            }
		return results;
	}
	/**
	 * Builds the default sunburst option with sample data.
	 */
	public static String generateDefaultOption(){
		// Returns JavaScript object-literal text, not strict JSON; getMixedOption converts it when
		// needed.
		StringBuffer sb = new StringBuffer();
		String data = "[{\n" +
				"    name: '\u7237\u7237',\n" +
				"    children: [{\n" +
				"        name: '\u5927\u4f2f',\n" +
				"        value: 15,\n" +
				"        children: [{\n" +
				"            name: '\u5802\u5144',\n" +
				"            value: 2\n" +
				"        }, {\n" +
				"            name: '\u5802\u59d0',\n" +
				"            value: 5,\n" +
				"            children: [{\n" +
				"                name: '\u5916\u7525',\n" +
				"                value: 2\n" +
				"            }]\n" +
				"        }, {\n" +
				"            name: '\u5802\u5f1f',\n" +
				"            value: 4\n" +
				"        }]\n" +
				"    }, {\n" +
				"        name: '\u7236\u4eb2',\n" +
				"        value: 10,\n" +
				"        children: [{\n" +
				"            name: '\u6211',\n" +
				"            value: 5\n" +
				"        }, {\n" +
				"            name: '\u54e5\u54e5',\n" +
				"            value: 1\n" +
				"        }]\n" +
				"    }]\n" +
				"}, {\n" +
				"    name: '\u5916\u5a46',\n" +
				"    children: [{\n" +
				"        name: '\u8205\u8205',\n" +
				"        children: [{\n" +
				"            name: '\u8868\u5144',\n" +
				"            value: 1\n" +
				"        }, {\n" +
				"            name: '\u8868\u59b9',\n" +
				"            value: 2\n" +
				"        }]\n" +
				"    }]\n" +
				"}]";
		// The sample tree is written in relaxed notation with unquoted keys and single quotes;
		// fastjson's lenient parser accepts it, and toString below re-emits it as standard JSON.
		JSONArray dataObj = JSONArray.parseArray(data);
		sb.append(" { ");
		// Animation is off so the chart is fully drawn when the page is captured.
		sb.append(" animation:false,");
		sb.append(" initTimes:0,");
		sb.append("    title:{");
		sb.append("        text:'\u65ed\u65e5\u56fe'");
		sb.append("     },");
		sb.append("     series: {");
		sb.append("         type: 'sunburst',");
		sb.append("                 highlightPolicy: 'ancestor',");
		sb.append("                 data: "+dataObj.toString()+",");
		// Inner radius 0 fills the disc from its centre, and the outer edge reaches 90% of the
		// container.
		sb.append("                 radius: [0, '90%'],");
		sb.append("         label: {");
		sb.append("             rotate: 'radial'");
		sb.append("         }");
		sb.append("     }");
		sb.append(" }");
		return  sb.toString();
	}
	/**
	 * Recursively collects the children of the given parent as series data.
	 * @param data
	 * @param parent
	 * @param level
	 * @return
	 */
	public static JSONArray convertToTreeData(JSONArray data, String parent, int level,int expLevel) {
		// Scans the whole flat array once per call and recurses for every match, so the tree is
		// built purely by name: rows R→A and A→B with parent "R" give
		// [{name:A,value,children:[{name:B,value}]}]. Leaves get no children key. The parent links
		// must be acyclic or the recursion never ends.
		JSONArray result = new JSONArray();
		level=level+1;
		for (int i = 0; i < data.size(); i++) {
			JSONObject obj= data.getJSONObject(i);
			// Every row built by the callers has a parent string, so the equals call has a
			// non-null receiver. A name used by several rows gets the same children under each of
			// them.
			if (obj.getString("parent").equals(parent)) {
				JSONObject nodeObj = new JSONObject();
				nodeObj.put("name",obj.getString("name"));
				// getDoubleValue yields 0 for a row with no value, such as a root row.
				nodeObj.put("value",obj.getDoubleValue("value"));
				JSONArray temp = convertToTreeData(data, obj.getString("name"), level,expLevel);
				if (temp.size() > 0) {
					nodeObj.put("children",temp);
				}
				result.add(nodeObj);
			}
		}
		return result;
	}
	/**
	 * Writes the plugin description (dom, css, js, script) as JSON to a .plugin file.
	 * @param jsResourcePath
	 * @param option
	 * @param width
	 * @param height
	 * @param path
	 * @param reportInfo
	 * @return 0 on success, 1 on failure
	 */
    public static int generatePluginHtml(String jsResourcePath,String option,int width, int height, String path,String reportInfo){
    	// Replaces every ".html" in the path, so the descriptor is written beside the page name
    	// with a .plugin extension.
    	path = path.replace(".html",".plugin");
		StringBuffer sb = new StringBuffer();
		JSONObject optionObject = JSONObject.parseObject(option);
		// The three fields must be strings holding positionally aligned comma lists, for example
		// parentData "null,R,R", childData "R,A,B" and valueData "0,3,4".
		String parentData = (String)optionObject.get("parentData");
		String childData = (String)optionObject.get("childData");
		String valueData = (String)optionObject.get("valueData");
		// A non-numeric expLevel throws NumberFormatException; this happens outside the try block,
		// so the exception reaches the caller.
		String expLevel = optionObject.getString("expLevel");
		int expLevelNum;
		if(expLevel == null){
			expLevelNum = 0;
		}else{
			expLevelNum = Integer.parseInt(expLevel);
		}
		//Parent
		List<String> parentList = new ArrayList<String>();
		String[] parentStrs = parentData.split(",");
		for(int i=0;i<parentStrs.length;i++){
			parentList.add(parentStrs[i]);
		}
		//Child
		List<String> childList = new ArrayList<String>();
		String[] childStrs = childData.split(",");
		for(int i=0;i<childStrs.length;i++){
			childList.add(childStrs[i]);
		}
		//ValueData
		List<String> valueList = new ArrayList<String>();
		String[] valueStrs = valueData.split(",");
		for(int i=0;i<valueStrs.length;i++){
			valueList.add(valueStrs[i]);
		}
		JSONArray nodesArray = new JSONArray();
		JSONArray rootsArray = new JSONArray();
		// Driven by the child count, so the parent and value lists need at least as many entries,
		// or get throws IndexOutOfBoundsException.
		for(int i=0;i<childList.size();i++){
			String parent = parentList.get(i);
			String child = childList.get(i);
			String value = valueList.get(i);
			JSONObject obj = new JSONObject();
			obj.put("name",child);
			// A root is marked by the literal text "null" or "NULL", and its value entry is never
			// parsed. Every other row's value must parse as a double.
			if(parent.equals("null") || parent.equals("NULL")){
				rootsArray.add(obj);
				obj.put("parent",parent);
			}else{
				obj.put("parent",parent);
				obj.put("value",Double.parseDouble(value));
			}
			nodesArray.add(obj);
		}
		JSONArray seriesArray = new JSONArray();
		// With the example above, seriesArray becomes
		// [{name:R,parent:"null",children:[{name:A,value:3},{name:B,value:4}]}]. The root objects
		// are the same instances held in nodesArray, so they keep their parent key.
		if(rootsArray.size()>0){
			for(int i=0;i<rootsArray.size();i++){
				JSONObject object = rootsArray.getJSONObject(i);
				String name = object.getString("name");
				object.put("name",name);
				JSONArray children = convertToTreeData(nodesArray,name,0,expLevelNum);
				object.put("children",children);
				seriesArray.add(object);
			}
		}
		//Series
		JSONArray seriesArr = optionObject.getJSONArray("series");
		JSONObject seriesObj = seriesArr.getJSONObject(0);
		seriesObj.put("data",seriesArray);
		//background
		Object baObject = optionObject.get("backgroundColor");
		if(baObject instanceof JSONObject){
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if(backColorObj != null && backColorObj.containsKey("__canvasGradient")){
				backColorObj.remove("__canvasGradient");
			}
		}
		StringBuffer cssBuffer = new StringBuffer();
		StringBuffer domBuffer = new StringBuffer();
		StringBuffer jsBuffer = new StringBuffer();
		StringBuffer scriptBuffer = new StringBuffer();
		JSONArray jsArray = new JSONArray();
		JSONArray cssArray = new JSONArray();
		// The descriptor stores these lists as JSON array text: two script URLs and an empty CSS
		// list.
		jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");
		jsArray.add(jsResourcePath + "/echarts-5.4.2.min.js");
		jsBuffer.append(jsArray.toString());
		cssBuffer.append(cssArray.toString());
		//random suffix keeps element and variable names unique on the page
		long time = new Random().nextLong();
		if(time<0){
			time = 0-time;
		}
		domBuffer.append("<div id='main_"+time+"' style='width:100%;height:100%;'></div>");
		scriptBuffer.append("var myChart_"+time+" = echarts.init(document.getElementById('main_"+time+"'));");
		scriptBuffer.append("var option_"+time+" = ");
		// Strict JSON from fastjson is also a valid JavaScript literal, so the rebuilt option can
		// be inlined directly.
		scriptBuffer.append(optionObject.toString());
		scriptBuffer.append(";");
		scriptBuffer.append("myChart_"+time+".setOption(option_"+time+");");
		// reportInfo holds hyperLink as JSON array text and repaintRegions as JSON object text, so
		// both are parsed again from getString.
		JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
		String hyperLink = reportInfoObj.getString("hyperLink");
		JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
		String repaintRegions = reportInfoObj.getString("repaintRegions");
		JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
		// Three cases: with both a hyperlink and repaint regions, one click handler performs both;
		// with only one of them, a simpler handler is used; with neither, no click handler is
		// attached.
		if(hyperLinkArray != null && !hyperLinkArray.isEmpty() && repaintRegionsObj != null){
			scriptBuffer.append("var hyperLinkArray_"+time+" = [];");
			scriptBuffer.append("var obj_"+time+" = {};");
			scriptBuffer.append("var paramExpression_"+time+" ;");
			// Only the first hyperlink entry is turned into script.
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);
				// Keys other than these two are emitted as quoted, escaped JSON strings. The two
				// listed keys go through scriptValue, so numbers and booleans stay bare.
				if(!"OpterationType".equals(key) && !"WindowStyle".equals(key)){
					scriptBuffer.append("obj_"+time+"["+JSON.toJSONString(key)+"]="+JSON.toJSONString(String.valueOf(value))+";");
					if(key.equals("Params")){
						// Params is also kept separately as the expression that the click handler
						// splits on ';' when it runs.
						scriptBuffer.append("paramExpression_"+time+" = "+JSON.toJSONString(String.valueOf(value))+";");
					}
				}else{
					scriptBuffer.append("obj_"+time+"["+JSON.toJSONString(key)+"]="+scriptValue(value)+";");
				}
			}
			scriptBuffer.append("hyperLinkArray_"+time+".push(obj_"+time+");");
			// At click time, each "key=TOKEN;" pair is rewritten: CATEGORY takes the slice name,
			// SERIES the series name, VALUE the value, and any other text is kept literally. For
			// example, "id=CATEGORY;" clicked on slice "A" gives "id=A;". The loop stops one short
			// of the last split piece, so pairs must end with ';'. The handler is closed only at
			// 405, after the regionLink call.
			scriptBuffer.append("myChart_"+time+".on('click', function (params) {var changeParam='';var hyperParam = paramExpression_"+time+";var hyperParams = hyperParam.split(';'); for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){  }   else if(value == 'XAXIS'){  }   else if(value == 'YAXIS'){  }   else{ changeParam += (key + '=' + value + ';') }}hyperLinkArray_"+time+"[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_"+time+",value);");
			String param = repaintRegionsObj.getString("Params");
			//translate the region parameters into echarts click parameters
			StringBuffer echartSb = new StringBuffer();
			// Performs the same token substitution on the server as script fragments:
			// "id=CATEGORY;t='x';" becomes "id=' + params.name + ';t=x;". Pairs without '=' are
			// skipped, CONTROLVALUE, X-AXIS and Y-AXIS pairs are dropped, and quotes in literal
			// values are stripped.
			String[] kAv = param == null ? new String[0] : param.split(";");
			for(int i=0;i<kAv.length;i++){
				String paramStr = kAv[i];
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

				}
				else if("X-AXIS".equals(key)){

				}else if("Y-AXIS".equals(key)){

				}else{
					String val = paramStrs[1].replaceAll("'", "");
					String echartParam = paramStrs[0] + "=" + val + ";";
					echartSb.append(echartParam);
				}
			}
			// The rewritten Params is put back, and repaintRegions is replaced in reportInfoObj,
			// so the getString below returns the new text.
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params",echartSb.toString());
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions",repaintRegionsObj);
			scriptBuffer.append( "Link.Fn.regionLink(this,1,"+regionLinkScript(reportInfoObj.getString("repaintRegions"))+",'sheet1');");
			scriptBuffer.append("});");
		}else if(repaintRegionsObj != null){
			String param = repaintRegionsObj.getString("Params");
			//translate the region parameters into echarts click parameters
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
					String echartParam = paramStrs[0]+"=' + params.name + ';";
					echartSb.append(echartParam);
				}else if("SERIES".equals(key)){
					String echartParam = paramStrs[0]+"=' + params.seriesName + ';";
					echartSb.append(echartParam);
				}else if("VALUE".equals(key)){
					String echartParam = paramStrs[0]+"=' + params.value + ';";
					echartSb.append(echartParam);
				}else if("CONTROLVALUE".equals(key)){

				}
				else if("X-AXIS".equals(key)){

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
			// Region-only case: the click handler calls only regionLink with the substituted
			// parameters.
			scriptBuffer.append("myChart_"+time+".on('click', function (params) {Link.Fn.regionLink(this,1,"+regionLinkScript(reportInfoObj.getString("repaintRegions"))+",'sheet1')});");
		}else if(hyperLinkArray != null && !hyperLinkArray.isEmpty()){
			// Hyperlink-only case: identical to the first branch's hyperlink part, with the
			// handler closed in the same string.
			scriptBuffer.append("var hyperLinkArray_"+time+" = [];");
			scriptBuffer.append("var obj_"+time+" = {};");
			scriptBuffer.append("var paramExpression_"+time+" ;");
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);
				if(!"OpterationType".equals(key) && !"WindowStyle".equals(key)){
					scriptBuffer.append("obj_"+time+"["+JSON.toJSONString(key)+"]="+JSON.toJSONString(String.valueOf(value))+";");
					if(key.equals("Params")){
						scriptBuffer.append("paramExpression_"+time+" = "+JSON.toJSONString(String.valueOf(value))+";");
					}
				}else{
					scriptBuffer.append("obj_"+time+"["+JSON.toJSONString(key)+"]="+scriptValue(value)+";");
				}
			}
			scriptBuffer.append("hyperLinkArray_"+time+".push(obj_"+time+");");
			scriptBuffer.append("myChart_"+time+".on('click', function (params) {var changeParam='';var hyperParam = paramExpression_"+time+";var hyperParams = hyperParam.split(';'); for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){  }   else if(value == 'XAXIS'){  }   else if(value == 'YAXIS'){  }   else{ changeParam += (key + '=' + value + ';') }}hyperLinkArray_"+time+"[0].Params = changeParam;Link.Fn.hyperlink(hyperLinkArray_"+time+",value);});");
		}
		// All four fields are strings; js and css carry JSON array text rather than nested arrays.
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
			// FileOutputStream truncates an existing descriptor, so each call fully replaces it.
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
				fileWriter.write(pluginInfo.toString());
				fileWriter.flush();
			}
			// Only file I/O failures return 1; parse and data errors earlier in the method
			// propagate as exceptions.
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
	/**
	 * Renders the chart for the given option to a PNG.
	 * @param jsResourcePath
	 * @param option
	 * @param width
	 * @param height
	 * @return Base64 PNG, or "error"
	 */
	public static String generatePluginPng(String jsResourcePath,String option,int width, int height, String tempPath,int x,int y,String pathId){
		// Holds either the Base64 PNG or the text "error".
		String resultStr = null;
		StringBuffer sb = new StringBuffer();
		// The option is turned into tree data exactly as in generatePluginHtml; the same list
		// alignment and root-marker rules apply.
		JSONObject optionObject = JSONObject.parseObject(option);
		String parentData = (String)optionObject.get("parentData");
		String childData = (String)optionObject.get("childData");
		String valueData = (String)optionObject.get("valueData");
		String expLevel = optionObject.getString("expLevel");
		int expLevelNum;
		if(expLevel == null){
			expLevelNum = 0;
		}else{
			expLevelNum = Integer.parseInt(expLevel);
		}
		//Parent
		List<String> parentList = new ArrayList<String>();
		String[] parentStrs = parentData.split(",");
		for(int i=0;i<parentStrs.length;i++){
			parentList.add(parentStrs[i]);
		}
		//Child
		List<String> childList = new ArrayList<String>();
		String[] childStrs = childData.split(",");
		for(int i=0;i<childStrs.length;i++){
			childList.add(childStrs[i]);
		}
		//ValueData
		List<String> valueList = new ArrayList<String>();
		String[] valueStrs = valueData.split(",");
		for(int i=0;i<valueStrs.length;i++){
			valueList.add(valueStrs[i]);
		}
		JSONArray nodesArray = new JSONArray();
		JSONArray rootsArray = new JSONArray();
		for(int i=0;i<childList.size();i++){
			String parent = parentList.get(i);
			String child = childList.get(i);
			String value = valueList.get(i);
			JSONObject obj = new JSONObject();
			obj.put("name",child);
			if(parent.equals("null") || parent.equals("NULL")){
				rootsArray.add(obj);
				obj.put("parent",parent);
			}else{
				obj.put("parent",parent);
				obj.put("value",Double.parseDouble(value));
			}
			nodesArray.add(obj);
		}
		JSONArray seriesArray = new JSONArray();
		if(rootsArray.size()>0){
			for(int i=0;i<rootsArray.size();i++){
				JSONObject object = rootsArray.getJSONObject(i);
				String name = object.getString("name");
				object.put("name",name);
				JSONArray children = convertToTreeData(nodesArray,name,0,expLevelNum);
				object.put("children",children);
				seriesArray.add(object);
			}
		}
		//Series
		JSONArray seriesArr = optionObject.getJSONArray("series");
		JSONObject seriesObj = seriesArr.getJSONObject(0);
		seriesObj.put("data",seriesArray);
		//animation
		optionObject.put("animation",false);
		//background
		Object baObject = optionObject.get("backgroundColor");
		if(baObject instanceof JSONObject){
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if(backColorObj != null && backColorObj.containsKey("__canvasGradient")){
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
		// The option is applied again with setColor as the first series' text colour; this needs
		// series[0].textStyle.normal to exist in the option for the assignment to run.
		sb.append("option.series[0].textStyle.normal.color = setColor;");
		sb.append("myChart.setOption(option);");
		sb.append("</script>");
		sb.append("</html>");

		//tempPath lies three levels below the web application root
		File classPath = new File(tempPath).getParentFile();
		File webInf = classPath.getParentFile();
		File efrs = webInf.getParentFile();
		String efrsPath = efrs.getAbsolutePath();
		//export/pathId folder
		String exportPath = efrsPath + File.separator +"export";
		String exportIdPath = exportPath + File.separator+pathId;
		// A fresh UUID per call keeps concurrent renders from overwriting each other, unlike the
		// fixed class-named cache files.
		UUID uuid = UUID.randomUUID();
		String fileName = uuid.toString() + ".html";
		String htmlPath = exportIdPath + File.separator + fileName;
		String pngPath = exportIdPath + File.separator + uuid.toString() +".png";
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
			// Unlike the default image, the capture region starts at the caller's x and y offsets.
			int result = engine.Er_ExportPluginImage(htmlPath,x,y,width,height,pngPath);
			if(result == 0){
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			}else{
				resultStr = "error";
			}
			// The Base64 text is already in memory, so both temporary files are removed and
			// nothing builds up in the export folder.
			if(htmlFile.exists()){
				htmlFile.delete();
			}
			//remove the temporary png
			File pngFile = new File(pngPath);
			if(pngFile.exists()){
				pngFile.delete();
			}
		} catch (Exception e) {
			// Covers file creation, writing, rendering and encoding failures; option parsing
			// errors earlier still propagate.
			resultStr = "error";
		}
		return resultStr;
	}

    /**
     * @return plugin display name
     */
	public static String getPluginName(){
		// The same escaped text as the default option's title.
		return "\u65ed\u65e5\u56fe";
	}

    /**
     * @return plugin class name
     */
	public static String getClassName(){
		// Determines the shared cache file names used by getPluginDefaultImage and
		// getPluginMixedImage.
		return "Sunburst";
	}

	public static void main(String args[]){

	}

    /**
     * @param option option to normalize
     * @return the option re-serialized as JSON
     */
	public static String getMixedOption(String option){
		// Parses and re-serialises the option, so relaxed literal text such as "{animation:false}"
		// comes back as {"animation":false}.
		JSONObject optionJson = JSONObject.parseObject(option);
		return optionJson.toString();
	}

	/**
	 * Returns script literal text: null becomes null, integers, decimals and true or false stay
	 * bare (for example "-1.5"), and anything else is quoted and escaped, so "1e5" or "abc" are
	 * emitted as strings.
	 */
	private static String scriptValue(String value){
		if(value == null || value.matches("-?\\d+(\\.\\d+)?|true|false")){
			return String.valueOf(value);
		}
		return JSON.toJSONString(value);
	}

	/**
	 * Turns region JSON text into a script string expression. For {"Params":"id=' + params.name +
	 * ';"}, the JSON-quoted form contains the single-quoted fragment unescaped; replacing it with
	 * bare double quotes closes and reopens the literal, so at click time the string concatenates
	 * the clicked slice's name.
	 */
	private static String regionLinkScript(String value){
		return JSON.toJSONString(value)
				.replace("' + params.name + '","\" + params.name + \"")
				.replace("' + params.seriesName + '","\" + params.seriesName + \"")
				.replace("' + params.value + '","\" + params.value + \"");
	}
}
