/*
 * Renders Sankey charts with ECharts, either as HTML pages or as PNG images returned as Base64
 * text. Each image method builds an HTML page around an option object, writes it to disk, and asks
 * the shared native engine to screenshot it. It then Base64-encodes the PNG and usually deletes
 * the temporary files. Node and link arrays come from three comma-separated strings in the option
 * (parentData, childData, valueData), matched by index. generatePluginHtml also adds click
 * handlers for hyperlinks and linked-region repaint, using toJsString and toJsConcat to build
 * JavaScript text.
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
import java.util.Set;
import java.util.UUID;

/**
 * 桑基图生成工具类
 */
public class Sankey {
	/**
	 * Shared native engine for every call; Er_ExportPluginImage screenshots an HTML file into a
	 * PNG, and the callers treat a return of 0 as success.
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;
	
	/**
	 * 生成base64
	 */
	public static Map<String,String> getPluginDefaultImage(int width,int height,String path,String flag,String platformOption) {
		// Result map keys are "state" ("success" or "failed"), plus "imageCode" (Base64 PNG) and
		// "option" on success; any exception below leaves only state=failed.
		Map<String,String> results = new HashMap<String, String>();
		try {
			//生成非html的基本option
			String option = generateDefaultOption();
			String clazzName = getClassName();  
			
			//读取平台配置获取项目路径和JS资源路径
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			// URL prefix for the script tags, made by plain concatenation: websiteName "/site" and
			// jsResourcePath "/js" give "/site/js", so a missing separator or a null field is
			// carried into the src attributes as-is.
			String jsResourceHttp = websiteName+jsResourcePath;
			 
				// The "default" flag uses fixed file names based on getClassName, so the rendered
				// PNG can be reused as a cache; any other flag, including null, uses one-off UUID
				// names.
				if (flag != null && flag.equals("default")) {
				String fileName = clazzName + ".html";
				
				String htmlPath = path + java.io.File.separator + fileName;
				String pngPath = path + java.io.File.separator + clazzName + ".png";
				File pngFile = new File(pngPath);
				// Cache hit: a Sankey.png left by an earlier default call is encoded directly,
				// without writing HTML or calling the engine.
				if (pngFile.exists()) {
					// PNG已经存在,直接进行转换返回base64
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode",base64Code);
					results.put("option", option);
				} else {
					File htmlFile = new File(htmlPath);
					// createNewFile throws if the directory in path does not exist, which lands in
					// the outer catch and yields state=failed.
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
					sb.append("<script src='"+jsResourceHttp +"/jquery-1.11.3.min.js'></script>");
					sb.append("<script src='"+jsResourceHttp +"/echarts-5.4.2.min.js'></script>");
					sb.append("</head>");	
					sb.append("<body style='margin:0px;padding:0px;'>");
					sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");	
					sb.append("</body>");	
					sb.append("<script type='text/javascript'>");
					sb.append("var myChart = echarts.init(document.getElementById('main'));");
					//插件随机颜色生成
					sb.append(" function setColor(){");
					sb.append("               return 'rgb(' + [");
					sb.append("                Math.round(Math.random() * 250),");
					sb.append("                        Math.round(Math.random() * 250),");
					sb.append("                        Math.round(Math.random() * 250)");
					sb.append("                ].join(',') + ')';");
					sb.append("            };");
					sb.append("var option = ");
					// The default option is a JavaScript object literal (unquoted keys,
					// single-quoted strings), not strict JSON, so it works only because it is
					// pasted into the script verbatim rather than parsed.
					sb.append(option + ";");
					sb.append("myChart.setOption(option);");					
					sb.append("</script>");	
					sb.append("</html>");	
					// try-with-resources closes the stream before the engine opens the file, so
					// the whole page is on disk when it is read.
					try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
						writer.write(sb.toString());
						writer.flush();
					}
					// Normalises separators for the engine: backslashes become '/', then each "//"
					// pair collapses, e.g. "D:\\tmp\\\\Sankey.html" becomes "D:/tmp//Sankey.html"
					// and then "D:/tmp/Sankey.html".
					htmlPath = htmlPath.replaceAll("\\\\", "/");
					pngPath = pngPath.replaceAll("\\\\", "/");
					htmlPath = htmlPath.replaceAll("//", "/");
					pngPath = pngPath.replaceAll("//", "/");
					// Captures the full page from offset (0,0) at the requested size into pngPath.
					int result = engine.Er_ExportPluginImage(htmlPath, 0, 0,width, height, pngPath); 
					if(result == 0) {
						String base64Code = FileToBase64.encodeBase64File(pngPath);
						results.put("state", "success");
						results.put("imageCode",base64Code);
						results.put("option", option);
					}else {
						results.put("state", "failed");
					}
					// 生成base64之后删除html
					if (htmlFile.exists()) {
						// Only the HTML is removed here; the PNG is kept on purpose so the
						// pngFile.exists() branch serves later default calls.
						htmlFile.delete();
					}
				}
			} else {
				//生成随机的filename
				String uuid = UUID.randomUUID().toString();
				// A random UUID keeps concurrent non-default calls from sharing or overwriting
				// each other's temporary files.
				String fileName = uuid + ".html";
				//生成用于转换的html文件
				String htmlPath = path + java.io.File.separator + fileName;
				//生成出来的PNG文件
				String pngPath = path + java.io.File.separator + uuid + ".png";
				File htmlFile = new File(htmlPath);
				htmlFile.createNewFile();
				System.out.println("HTML开始生成");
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
				sb.append("<script src='"+jsResourceHttp +"/jquery-1.11.3.min.js'></script>");
				sb.append("<script src='"+jsResourceHttp +"/echarts-5.4.2.min.js'></script>");
				sb.append("</head>");	
				sb.append("<body style='margin:0px;padding:0px;'>");
				sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");	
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
				sb.append(option + ";");
				sb.append("myChart.setOption(option);");			
				sb.append("</script>");	
				sb.append("</html>");	
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
					writer.write(sb.toString());
					writer.flush();
				}
				System.out.println("HTMLFile是否存在:" + htmlFile.exists());
				//路径含冒号时去掉首字符
				if(htmlPath.contains(":")) {
					htmlPath = htmlPath.substring(1, htmlPath.length());
					pngPath = pngPath.substring(1, pngPath.length());
				}
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");
				System.out.println(htmlPath);
				// Same capture as the default branch, but on the UUID-named files; the result code
				// decides between success and failed.
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0,width, height, pngPath); 
				System.out.println(result);
				if(result == 0) {
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode",base64Code);
					results.put("option", option);
				}else {
					results.put("state", "failed");
				}
				// 生成base64之后删除html
				if (htmlFile.exists()) {
				     htmlFile.delete();
				 }
				File pngFile = new File(pngPath);
				// In this branch the PNG is one-off and is deleted along with the HTML, whether or
				// not the export succeeded.
				if(pngFile.exists()) {
					pngFile.delete();
				}
			}
		} catch (Exception e) {
			// The catch covers parsing platformOption, file I/O and encoding failures alike;
			// callers can only see state=failed.
			results.put("state", "failed");
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * 混合参数改变时生成base64
	 */
	public static Map<String,String> getPluginMixedImage(String option,String realData,int width, int height,String tempPath,String platformOption){
		// Renders a caller-supplied option and returns its image, together with an option merged
		// with real data for later interactive use; files go to tempPath under a fresh UUID name.
		Map<String,String> results = new HashMap<String, String>();
		try {

			//生成随机的filename
			UUID uuid = UUID.randomUUID();
			String fileName = uuid.toString() + ".html";
			//生成用于转换的html文件
			String htmlPath = tempPath + java.io.File.separator + fileName;
			//生成出来的PNG文件
			String pngPath = tempPath + java.io.File.separator + uuid.toString() + ".png";
			// The option string is parsed three times: optionJson is altered and rendered, opJson
			// is only read for isDelete, and optionJSON is parsed later as the base of the
			// returned option.
			JSONObject optionJson = JSONObject.parseObject(option);
			
			//读取平台配置获取项目路径和JS资源路径
			JSONObject json = JSONObject.parseObject(platformOption);
			JSONObject opJson = JSONObject.parseObject(option);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName+jsResourcePath;
			
			// A backgroundColor object carrying a "__canvasGradient" key loses that key before
			// rendering; string colours and objects without the key pass through unchanged.
			Object baObject = optionJson.get("backgroundColor");
			if(baObject instanceof JSONObject) {
				JSONObject backColorObj = optionJson.getJSONObject("backgroundColor");
				if(backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
					backColorObj.remove("__canvasGradient");
				}
			} 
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
			sb.append("<script src='"+jsResourceHttp +"/jquery-1.11.3.min.js'></script>");
			sb.append("<script src='"+jsResourceHttp +"/echarts-5.4.2.min.js'></script>");
			sb.append("</head>");	
			sb.append("<body style='margin:0px;padding:0px;'>");
			sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");	
			sb.append("</body>");	
			sb.append("<script type='text/javascript'>");
			sb.append("var myChart = echarts.init(document.getElementById('main'));");
			//插件随机颜色生成
			sb.append(" function setColor(){");
			sb.append("               return 'rgb(' + [");
			sb.append("                Math.round(Math.random() * 250),");
			sb.append("                        Math.round(Math.random() * 250),");
			sb.append("                        Math.round(Math.random() * 250)");
			sb.append("                ].join(',') + ')';");
			sb.append("            };");
			sb.append("var option = ");
			// The rendered option is optionJson, so the gradient removal above applies to the
			// image but not to the option returned later.
			sb.append(optionJson.toString() + ";");
			sb.append("myChart.setOption(option);");
			sb.append("</script>");	
			sb.append("</html>");	
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
				writer.write(sb.toString());
				writer.flush();
			}
			if(htmlPath.contains(":")) {
				htmlPath = htmlPath.substring(1, htmlPath.length());
				pngPath = pngPath.substring(1, pngPath.length());
			}
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			// Both paths went through the same ':' trimming and separator normalisation, so the
			// engine and encodeBase64File read the same file the engine wrote.
			int result = engine.Er_ExportPluginImage(htmlPath,0,0, width, height, pngPath); 
			if(result == 0) {
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode",base64Code);
				
				//生成混合的option
				JSONObject optionJSON = JSONObject.parseObject(option);
				JSONObject realDataJSON = JSONObject.parseObject(realData);
				
				//合并实际数据参数
				optionJSON.put("parentData", realDataJSON.get("parentData"));
				optionJSON.put("childData",  realDataJSON.get("childData"));
				optionJSON.put("valueData",  realDataJSON.get("valueData"));
				// animation is forced to true only when the caller's option already had the key;
				// an option without it is returned without animation set.
				if(optionJSON.containsKey("animation")) {
					optionJSON.remove("animation");
					optionJSON.put("animation", true);
				}
				
				results.put("option", optionJSON.toString());
			}else {
				results.put("state", "failed");
				// On failure the engine's numeric result is exposed as "code", e.g. a return of 3
				// gives code="3".
				results.put("code", String.valueOf(result));
			}
			// Cleanup rule: with isDelete absent or "true", both the HTML and the PNG are deleted;
			// any other value, such as "false", leaves both files in tempPath.
			String isDelete = opJson.getString("isDelete");
			if(isDelete == null) {
				// 生成base64之后删除html
				if (htmlFile.exists()) {
				     htmlFile.delete();
				}
				File pngFile = new File(pngPath);
				if(pngFile.exists()) {
					pngFile.delete();
				}
			}else {
				if("true".equals(isDelete)) {
					// 生成base64之后删除html
					if (htmlFile.exists()) {
					     htmlFile.delete();
					}
					File pngFile = new File(pngPath);
					if(pngFile.exists()) {
						pngFile.delete();
					}
				}
			}
		} catch (Exception e) {
			results.put("state", "failed");
		}
		return results;
	}
	
	
	/**
	 * 生成默认option
	 */
	public static String generateDefaultOption() {
		// Builds a sample chart with five nodes and four links; consumer→old customer→second-time
		// customer carries 300 then 200, and new customer receives 500.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append(" animation:false,");
		sb.append(" initTimes:0,");
		sb.append("    title:{");
		sb.append("        text:'桑基图'");
		sb.append("     },");
		sb.append("    series: {");
        sb.append("        type: 'sankey',");
        sb.append("                layout: 'none',");
        sb.append("                focusNodeAdjacency: 'allEdges',");
        sb.append("                data: [{");
        sb.append("            name: '消费者'");
        sb.append("        }, {");
        sb.append("            name: '老顾客'");
        sb.append("        }, {");
        sb.append("            name: '新顾客'");
        sb.append("        }, {");
        sb.append("            name: '一次顾客'");
        sb.append("        }, {");
        sb.append("            name: '二次顾客'");
        sb.append("        }],");
        sb.append("        links: [{");
        sb.append("            source: '消费者',");
        sb.append("                    target: '老顾客',");
        sb.append("                    value: 300");
        sb.append("        }, {");
        sb.append("            source: '消费者',");
        sb.append("                    target: '新顾客',");
        sb.append("                    value: 500");
        sb.append("        }, {");
        sb.append("            source: '老顾客',");
        sb.append("                    target: '一次顾客',");
        sb.append("                    value: 100");
        sb.append("        }, {");
        sb.append("            source: '老顾客',");
        sb.append("                    target: '二次顾客',");
        sb.append("                    value: 200");
        sb.append("        }]");
        sb.append("    }"); 
        sb.append("}");   
		return sb.toString();
	}
	
	
	/**
	 * Builds a nested tree from a flat array whose items each have parent, name and value fields,
	 * returning the items whose parent equals the given parent. Each match recurses with its own
	 * name to collect children. For [{name:A,parent:root},{name:B,parent:A}] with parent "root",
	 * the result is [{name:A,value:…,children:[{name:B,value:…}]}].
	 */
	public static JSONArray convertToTreeData(JSONArray data,String parent,int level,int expLevel) {
        JSONArray result=new JSONArray();
        level++;
        for(int i=0;i<data.size();i++) {
            JSONObject obj = data.getJSONObject(i);
            // Every item needs a non-null parent string, and parent links must form no cycle,
            // because each match recurses on its own name.
            if(obj.getString("parent").equals(parent)) {
                JSONObject nodeObj = new JSONObject();
                nodeObj.put("name",obj.getString("name"));
                nodeObj.put("value",obj.getDoubleValue("value"));
                JSONArray temp=convertToTreeData(data,obj.getString("name"),level,expLevel);
                // Leaves get no children key at all, rather than an empty array.
                if(temp.size()>0){
                    nodeObj.put("children",temp);
                }
                result.add(nodeObj);
            }
        }
        return result;
    }
	
	
	
	
	/**
	 * 生成html
	 */
	public static int generatePluginHtml(String jsResourcePath,String option, int width, int height,String path,String reportInfo) {
		// Writes an interactive chart page to path: it fills series[0] from the three comma lists,
		// embeds the option, and adds click behaviour from reportInfo. Returns 0 when the file is
		// written and 1 when writing fails; parse or data errors earlier in the method are thrown
		// to the caller instead.
		StringBuffer sb = new StringBuffer();
		JSONObject optionObject = JSONObject.parseObject(option);
		
		
		// Each of these must be a JSON string; a missing key gives null, and the split below then
		// throws.
		String parentData = (String) optionObject.get("parentData");
		String childData = (String) optionObject.get("childData");
		String valueData = (String) optionObject.get("valueData");
		
		// 父节点列表
		
		List<String> names = new ArrayList<String>();
		List<String> parentList = new ArrayList<String>();
		
		// names collects distinct node names in first-seen order across parents, then children,
		// while parentList keeps every entry, duplicates included, so that links stay aligned by
		// index.
		String[] parentStrs = parentData.split(",");
		for(int i=0;i<parentStrs.length;i++) {
			if(!names.contains(parentStrs[i])) {
				names.add(parentStrs[i]);
			}
			parentList.add(parentStrs[i]);
		}
		//子节点列表
		List<String> childList = new ArrayList<String>();
		
		String[] childStrs = childData.split(",");
		for(int i=0;i<childStrs.length;i++) {
			if(!names.contains(childStrs[i])) {
				names.add(childStrs[i]);
			}
			childList.add(childStrs[i]);
		}
		
		//Value值列表
		List<String> valueList = new ArrayList<String>();
		
		String[] valueStrs = valueData.split(",");
		for(int i=0;i<valueStrs.length;i++) {
			valueList.add(valueStrs[i]);
		}
		
		JSONArray nameArray = new JSONArray();
		
		for(int i=0;i<names.size();i++) {
			JSONObject nameObj = new JSONObject();
			nameObj.put("name", names.get(i));
			nameArray.add(nameObj);
		}
		JSONArray linksArray = new JSONArray();
		// One link per parent entry, taking the child and value at the same index: parentData
		// "A,A,B", childData "B,C,D", valueData "3,4,5" give A→B 3, A→C 4, B→D 5. Shorter child or
		// value lists throw, and each value must parse as a double.
		for(int i=0;i<parentList.size();i++) {
			JSONObject object = new JSONObject();
			object.put("source", parentList.get(i));
			object.put("target", childList.get(i));
			object.put("value", Double.parseDouble(valueList.get(i)));
			linksArray.add(object);
		}
		
		// 修改option中的links和节点
				
		JSONArray seriesArr = optionObject.getJSONArray("series");
		// series must be a JSON array; only its first element gets the generated data and links.
		JSONObject seriesObj = seriesArr.getJSONObject(0);
		seriesObj.put("data", nameArray);
		seriesObj.put("links", linksArray);
		Object baObject = optionObject.get("backgroundColor");
		if(baObject instanceof JSONObject) {
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if(backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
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
		sb.append("<script src='"+jsResourcePath +"/jquery-1.11.3.min.js'></script>");
		sb.append("<script src='"+jsResourcePath +"/echarts-5.4.2.min.js'></script>");
		sb.append("</head>");	
		sb.append("<body style='margin:0px;padding:0px;'>");
		sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");	
		sb.append("</body>");	
		sb.append("<script type='text/javascript'>");
		// All chart code runs inside jQuery's ready callback, which is closed by the "})" appended
		// after the optional click handlers.
		sb.append("$(document).ready(function(){");
		//按外层框架的ow/oh属性设置插件宽高
		sb.append("$('#main').css('width',$(window.frameElement).attr('ow'));");
		sb.append("$('#main').css('height',$(window.frameElement).attr('oh'));");
		sb.append("var myChart = echarts.init(document.getElementById('main'));");
		//插件随机颜色生成
		sb.append(" function setColor(){");
		sb.append("               return 'rgb(' + [");
		sb.append("                Math.round(Math.random() * 250),");
		sb.append("                        Math.round(Math.random() * 250),");
		sb.append("                        Math.round(Math.random() * 250)");
		sb.append("                ].join(',') + ')';");
		sb.append("            };");
		sb.append("var option = ");
		sb.append(optionObject.toString().replace("<", "\\u003c") + ";");
		sb.append("myChart.setOption(option);");
		//窗口大小变化时重绘
		sb.append("window.addEventListener('resize',function(){");
		sb.append("    myChart.resize();");
		sb.append("});");
		
		JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
		// 支持超链功能
		String hyperLink = reportInfoObj.getString("hyperLink");
		JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
		// Hyperlink support is added only when reportInfo.hyperLink parses to a non-empty array.
		if(hyperLinkArray!=null&&!hyperLinkArray.isEmpty()) {
			// 如果有参数的超链
			sb.append("var hyperLinkArray = [];");
			sb.append("var obj = {};");
			sb.append("var paramExpression ;");
			// Only the first hyperlink definition is used; its fields are copied one by one into
			// the JavaScript object obj.
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet =hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while(iterator.hasNext()) {
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);
				// These two fields are written as bare numbers or booleans when they look numeric,
				// e.g. "2" becomes obj["WindowStyle"]=2, and otherwise as quoted strings.
				if("OpterationType".equals(key) || "WindowStyle".equals(key)) {
					Object rawValue = hyperLinkObj.get(key);
					if (rawValue instanceof Number || rawValue instanceof Boolean
							|| (value != null && value.matches("-?\\d+(\\.\\d+)?"))) {
						sb.append("obj["+toJsString(key)+"]="+value+";");
					} else {
						sb.append("obj["+toJsString(key)+"]="+toJsString(value)+";");
					}
				}else {
					sb.append("obj["+toJsString(key)+"]="+toJsString(value)+";");
					// Params is also kept in paramExpression, which the click handler rewrites on
					// every click.
					if(key.equals("Params")) {
						sb.append("paramExpression = "+toJsString(value)+";");
					}
				}
			}
			
			sb.append("hyperLinkArray.push(obj);");
			// On click, each "key=TOKEN;" pair in paramExpression is rebuilt from the clicked
			// item. CATEGORY takes the node name, SERIES the series name and VALUE the value;
			// CONTROLVALUE, XAXIS and YAXIS pairs are dropped, and other values are kept
			// literally. For "id=CATEGORY;t=5;" and a click on node A, Params becomes "id=A;t=5;".
			// The loop stops before the last piece, which is empty after a trailing ';'.
			sb.append("myChart.on('click', function (params) {"
					+ "var changeParam='';"
					+ "var hyperParam = paramExpression;"
					+ "var hyperParams = hyperParam.split(';'); "
					+ "for(var i=0;i<hyperParams.length-1;i++){"
					+ "var param = hyperParams[i];"
					+ "var paramStr = param.split('=');"
					+ "var key = paramStr[0];"
					+ "var value = paramStr[1];"
					+ "  if(value == 'CATEGORY'){"
						+ "     changeParam += (key + '=' + params.name + ';')  " 
						+ "}else if(value == 'SERIES'){" 
						+ "     changeParam += (key + '=' + params.seriesName + ';')  " 
						+ "}else if(value == 'VALUE'){" 
						+ "     changeParam += (key + '=' + params.value + ';')  " 
						+ "}else if(value == 'CONTROLVALUE'){" 
						+ " } " 
						+ "  else if(value == 'XAXIS'){" 
						+ " } " 
						+ "  else if(value == 'YAXIS'){" 
						+ " } " 
						+ "  else{" 
						+ "changeParam += (key + '=' + value + ';') }" 
						+"}"
					+ "console.log(changeParam);"
					+ "hyperLinkArray[0].Params = changeParam;"
					+ "console.log(params.seriesName);" 
					+ "parent.fun1click(hyperLinkArray)});");	
		}
		
		// 支持联动刷新区域
		String repaintRegions = reportInfoObj.getString("repaintRegions");
		JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
		// The repaint handler is added only when reportInfo.repaintRegions parses to a JSON
		// object.
		if(repaintRegionsObj != null) {
			String param = repaintRegionsObj.getString("Params");
			StringBuffer echartSb = new StringBuffer();
			// A random hex marker wraps each placeholder for a click field, so toJsConcat can
			// later split the serialised JSON on it; with no dashes, the UUID holds no regex
			// metacharacters for split.
			String marker = UUID.randomUUID().toString().replace("-", "");
			String[] kAv = param == null ? new String[0] : param.split(";");
			for(int i=0;i<kAv.length;i++) {
				String paramStr = kAv[i];
				String[] paramStrs = paramStr.split("=");
				// Pairs without '=' are skipped.
				if(paramStrs.length < 2) {
					continue;
				}
				String key = paramStrs[1];
				if("CATEGORY".equals(key)) {
					// "k=CATEGORY" becomes "k=" + marker + "name" + marker + ";", which toJsConcat
					// later replaces with params.name.
					String echartParam = paramStrs[0]+"="+marker+"name"+marker+";";
					echartSb.append(echartParam);
				}else if("SERIES".equals(key)) {
					String echartParam = paramStrs[0]+"="+marker+"seriesName"+marker+";";
					echartSb.append(echartParam);
				}else if("VALUE".equals(key)) {
					String echartParam = paramStrs[0]+"="+marker+"value"+marker+";";
					echartSb.append(echartParam);	
				}else if("CONTROLVALUE".equals(key)) {	
				}  
				else if("X-AXIS".equals(key)) {	
				}  
				else if("Y-AXIS".equals(key)) {	
				}  
				else {
					// Literal values lose every single quote, so "c='x'" is stored as "c=x;".
					String val = paramStrs[1].replaceAll("'", "");
					String echartParam = paramStrs[0]+"="+val+";";
					echartSb.append(echartParam);					
				}		
			}
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params",echartSb.toString());
			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions",repaintRegionsObj);
			// The region object is serialised to JSON text, then toJsConcat turns it into a
			// JavaScript string expression that splices in the clicked item's fields. That string
			// is passed to the parent page's doControllLink for sheet1.
			sb.append("myChart.on('click', function (params) {console.log(params);console.log(params.seriesName);parent.Report.GI.doControllLink(this,1,"+toJsConcat(reportInfoObj.getString("repaintRegions"), marker)+",'sheet1')});");
		}
		
		sb.append("})");
		sb.append("</script>");	
		sb.append("</html>");		    	
		File file = new File(path);
		// Only the file write is guarded here; an existing file at path is overwritten.
		try {
			if(!file.exists()) {
				file.createNewFile();
			}
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
		        fileWriter.write(sb.toString());
		        fileWriter.flush();
			}
	        return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
	
	
	
	/**
	 * 生成PNG并返回base64
	 */
	public static String generatePluginPng(String jsResourcePath,String option, int width, int height,String tempPath,int x,int y,String pathId) {
		// Returns the Base64 PNG of the option filled with the comma-list data, or the literal
		// "error" when the export or any file step fails. Parse and data errors before the try are
		// thrown to the caller.
		String resultStr = null;
		
		StringBuffer sb = new StringBuffer();
		JSONObject optionObject = JSONObject.parseObject(option);
		//参数处理逻辑
		String parentData = (String) optionObject.get("parentData");
		String childData = (String) optionObject.get("childData");
		String valueData = (String) optionObject.get("valueData");
		
		// 父节点列表
		List<String> names = new ArrayList<String>();
		List<String> parentList = new ArrayList<String>();
		
		String[] parentStrs = parentData.split(",");
		for(int i=0;i<parentStrs.length;i++) {
			if(!names.contains(parentStrs[i])) {
				names.add(parentStrs[i]);
			}
			parentList.add(parentStrs[i]);
		}
		//子节点列表
		List<String> childList = new ArrayList<String>();
		String[] childStrs = childData.split(",");
		for(int i=0;i<childStrs.length;i++) {
			if(!names.contains(childStrs[i])) {
				names.add(childStrs[i]);
			}
			childList.add(childStrs[i]);
		}
		
		//Value值列表
		List<String> valueList = new ArrayList<String>();		
		String[] valueStrs = valueData.split(",");
		for(int i=0;i<valueStrs.length;i++) {
			valueList.add(valueStrs[i]);
		}
		
		JSONArray nameArray = new JSONArray();	
		for(int i=0;i<names.size();i++) {
			JSONObject nameObj = new JSONObject();
			nameObj.put("name", names.get(i));
			nameArray.add(nameObj);
		}

		JSONArray linksArray = new JSONArray();
		for(int i=0;i<parentList.size();i++) {
			JSONObject object = new JSONObject();
			object.put("source", parentList.get(i));
			object.put("target", childList.get(i));
			object.put("value", Double.parseDouble(valueList.get(i)));
			linksArray.add(object);
		}
		
		// 修改option中的links和节点
				
		JSONArray seriesArr = optionObject.getJSONArray("series");
		JSONObject seriesObj = seriesArr.getJSONObject(0);
		seriesObj.put("data", nameArray);
		seriesObj.put("links", linksArray);
	
		//关闭动画
		optionObject.put("animation", false);
		// By this point animation has been set to false, so ECharts draws the final layout at once
		// for the screenshot; the gradient key is then removed as in the other methods.
		Object baObject = optionObject.get("backgroundColor");
		if(baObject instanceof JSONObject) {
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if(backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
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
		sb.append("<script src='"+jsResourcePath +"/jquery-1.11.3.min.js'></script>");
		sb.append("<script src='"+jsResourcePath +"/echarts-5.4.2.min.js'></script>");
		// This page also loads the word-cloud extension, which the other pages here do not.
		sb.append("<script src='"+jsResourcePath +"/echarts-wordcloud.js'></script>");
		sb.append("</head>");	
		sb.append("<body style='margin:0px;padding:0px;'>");
		sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");	
		sb.append("</body>");	
		sb.append("<script type='text/javascript'>");
		sb.append("var myChart = echarts.init(document.getElementById('main'));");
		//插件随机颜色生成
		sb.append(" function setColor(){");
		sb.append("               return 'rgb(' + [");
		sb.append("                Math.round(Math.random() * 250),");
		sb.append("                        Math.round(Math.random() * 250),");
		sb.append("                        Math.round(Math.random() * 250)");
		sb.append("                ].join(',') + ')';");
		sb.append("            };");
		sb.append("var option = ");
		sb.append(optionObject.toString().replace("<", "\\u003c") + ";");
		sb.append("myChart.setOption(option);");
		// Gives series[0] a random text colour through setColor, then redraws; this needs
		// series[0].textStyle.normal to exist in the option.
		sb.append("option.series[0].textStyle.normal.color = setColor;");
		sb.append("myChart.setOption(option);");
		sb.append("</script>");	
		sb.append("</html>");
	
		//定位到Export目录
		File classPath = new File(tempPath).getParentFile();
		File webInf = classPath.getParentFile();
		File efrs = webInf.getParentFile();
		String efrsPath = efrs.getAbsolutePath();
		String exportPath = efrsPath + java.io.File.separator + "export";
		String exportIdPath = exportPath + java.io.File.separator + pathId;
		UUID  uuid = UUID.randomUUID();
		String fileName = uuid.toString() + ".html";
		//生成用于转换的html文件
		String htmlPath = exportIdPath + java.io.File.separator + fileName;
		//生成出来的PNG文件
		String pngPath = exportIdPath + java.io.File.separator + uuid.toString() + ".png";
		try {
			File htmlFile = new File(htmlPath);
			// The export/<pathId> folder must already exist, since createNewFile makes no
			// directories; a missing folder leads to the catch and returns "error".
			htmlFile.createNewFile();
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
				writer.write(sb.toString());
				writer.flush();
			}
			//修正路径全部/
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			
			
			//调取动态库
			int result = engine.Er_ExportPluginImage(htmlPath,x,y,width,height,pngPath);
			if(result == 0) {
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			}else {
				// Any non-zero engine result is reported only as "error"; the numeric code is not
				// returned.
				resultStr = "error";
			}
			
			
			// 生成base64之后删除html
			if (htmlFile.exists()) {
				htmlFile.delete();
			}
			// Both temporary files are deleted whatever the export result, so nothing stays in the
			// export folder after a normal return.
			File pngFile = new File(pngPath);
			if(pngFile.exists()) {
				pngFile.delete();
			}
		} catch (Exception e) {
			// An exception skips the deletions above, so files created before the failure remain
			// on disk.
			resultStr = "error";
		}
		return resultStr;
	}
	

	
	/**
	 * 获取插件名称
	 */
	public static String getPluginName() {
		return "桑基图";
	}
	
	/**
	 * 获取插件唯一标识名称，生成PNG文件名称用
	 */
	public static String getClassName() {
		// Also serves as the base file name for the cached default image, Sankey.html and
		// Sankey.png in getPluginDefaultImage.
		return "Sankey";
	}

	
	public static void main(String[] args) {
		
		
	}
	
	
	/**
	 * Parses and re-serialises the option, turning it into compact JSON text; text that is not a
	 * JSON object makes the parse throw.
	 */
	public static String getMixedOption(String option) {
		JSONObject optionJson = JSONObject.parseObject(option);
		return optionJson.toString();
	}

	/**
	 * JSON-encodes the value as a quoted string literal, then escapes '<', '>', U+2028 and U+2029.
	 * The result can then sit inside a script element and a JavaScript string without ending
	 * either.
	 */
	private static String toJsString(String value) {
		return JSON.toJSONString(value)
				.replace("<", "\\u003c")
				.replace(">", "\\u003e")
				.replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}

	/**
	 * Turns marker-delimited text into a JavaScript concatenation: even-indexed pieces are quoted
	 * literals and odd-indexed pieces become fields of params. With marker M, "a=MnameM;" splits
	 * into ["a=", "name", ";"] and yields "a=" + params.name + ";".
	 */
	private static String toJsConcat(String text, String marker) {
		String[] pieces = text.split(marker, -1);
		StringBuilder expr = new StringBuilder(toJsString(pieces[0]));
		// Advances by two so that each field name is followed by the literal after it; the -1
		// split limit keeps trailing empty pieces, so a closing marker still leaves a literal to
		// pair with.
		for (int i = 1; i + 1 < pieces.length; i += 2) {
			expr.append(" + params.").append(pieces[i]).append(" + ").append(toJsString(pieces[i + 1]));
		}
		return expr.toString();
	}


	
	
}
