/*
 * Produces a checkbox report plugin in two forms: preview PNG images and a runtime JSON
 * descriptor. For an image, the code writes a temporary HTML page that loads jQuery and Semantic
 * UI, has the native report engine render it to a PNG, and returns the PNG as Base64.
 * getPluginDefaultImage renders a fixed two-box sample and keeps the PNG, named after
 * getClassName, as a cache that getPluginMixedImage only reads. generatePluginHtml and
 * generatePluginPng both read the keys from generateDefaultOption and share checkboxField and
 * checkboxStyle, so the embedded control and its rendered image get the same markup and styling.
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
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**复选框控件 */

public class EFCheckBox {
	
	/**
	 * Shared engine instance whose Er_ExportPluginImage renders an HTML file to a PNG; callers
	 * here treat a return of 0 as success.
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

	/*预设时返回所有数据*/
	public static Map<String,String> getPluginDefaultImage(int width , int height, String path,String flag , String platformOption) {
		// Every path sets "state"; on success "imageCode" holds the Base64 PNG and "option" holds
		// the default option text.
		Map<String,String> results = new HashMap<String,String>();
		try {
			String option = generateDefaultOption();
			JSONObject jsonObj = JSONObject.parseObject(option);
			String clazzName = getClassName();
			
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName + jsResourcePath;
			
			String fileName = clazzName + ".html";
			String htmlPath = path + File.separator + fileName;
			String pngPath = path + File.separator + clazzName + ".png";
			File pngFile = new File(pngPath);
			// The cache check runs before any rendering, so once the PNG exists width and height
			// are ignored; the file has to be removed to get a new size.
			if (pngFile.exists()) { // 已有缓存图片则直接返回
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				results.put("option", option);
			}else {
				File htmlFile = new File(htmlPath);
				// If the file already exists, this returns false and the stream below truncates it
				// anyway.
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
				
				sb.append("</head>");
				sb.append("<script src='" + jsResourceHttp +  "/jquery-1.11.3.min.js'></script>");
				sb.append("<script src='" + jsResourceHttp + "/semantic/semantic.min.js'></script>");
				sb.append("<link rel='stylesheet' href='" + jsResourceHttp +  "/semantic/css/semantic.min.css'>");
				sb.append("<body style='margin:0px;padding:0px;'>");
				// The container's pixel size matches the width×height area the engine captures
				// from the origin, so the sample is centred in the image.
				sb.append("<div id='main' class='ui form'  style='width:" + width + "px;height:" + height + "px;display:flex;justify-content:center;align-items:center;'>");
				sb.append(" <div class='inline fields'>"
						+ "       <div class=field>"
						+ "           <input type='checkbox' name='ef_check' class='position'>\n" 
						+ "           <label>选项1</label>\n"
						+ "       </div>"
						+ "       <div class=field>"
						+ "           <input type='checkbox' name='ef_check' class='position'>\n"
						+ "           <label>选项2</label>\n"
						+ "       </div>"
						+ " </div>");
				sb.append("</div>");
				sb.append("</body>");
				sb.append("<script type='text/javascript'>");
				sb.append("</script>");
				sb.append("</html>");
				
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
					writer.write(sb.toString());
			        writer.flush();
				}
				// Backslashes become slashes and then doubled slashes collapse, e.g.
				// "C:\tmp\\EFCheckBox.html" becomes "C:/tmp/EFCheckBox.html"; the replacement does
				// not overlap, so "a///b" only shrinks to "a//b".
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");
				
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
				if (result == 0) {
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option", option);
				}else {
					results.put("state", "failed");
				}
				
				// Only the HTML is removed; the PNG stays as the cache used by later calls and by
				// getPluginMixedImage.
				if(htmlFile.exists()) {
					htmlFile.delete();
				}
			}
		} catch (Exception e) {
			// Any exception, including a bad platformOption or a write failure, overwrites state
			// with "failed".
			results.put("state", "failed");
			e.printStackTrace();
		}

		return results;
	}
	
	/**
	 * Never renders; succeeds only when getPluginDefaultImage has already left its PNG in the same
	 * directory.
	 */
	public static Map<String,String> getPluginMixedImage(String  option, String realData, int width , int height, String tempPath, String platformOption) {
		Map<String,String> results = new HashMap<String,String>();
		try {
			JSONObject jsonObj = JSONObject.parseObject(option);
			// Parsing option serves as validation: malformed text throws into the catch, giving
			// state "failed".
			JSONObject optionObj = JSONObject.parseObject(option);
			JSONObject json = JSONObject.parseObject(platformOption);
			String pngPath = tempPath + File.separator + getClassName() + ".png";
			
			File pngFile = new File(pngPath);
			if (pngFile.exists()) { // 已有缓存图片则直接返回
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				JSONObject.parseObject(option);
				JSONObject realDataJSON = JSONObject.parseObject(realData);
				// realData must be a JSON object; it is re-serialized by fastjson, so the returned
				// text may differ in formatting from the input.
				results.put("option", realDataJSON.toString());
			}else {
				results.put("state", "failed");
			}
		} catch (Exception e) {
			results.put("state", "failed");
		}
		return results;
	}
	
	/**
	 * valueCell and textCell start empty, fontSize is a bare pixel number as text, and "hori"
	 * selects a row layout in checkboxStyle; any other direction gives a column.
	 */
	public static String generateDefaultOption() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("'labelColor':'#000000',");
		sb.append("'valueCell':'',");
		sb.append("'textCell':'',");
		sb.append("'fontSize':'14',");
		sb.append("'direction':'hori',");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Writes the descriptor next to the report and returns 0, or 1 if the file write fails; option
	 * must contain valueCell, textCell and direction and reportInfo must be JSON, because they are
	 * read outside the try and errors there propagate.
	 */
	public static int generatePluginHtml(String jsResourcePath , String option , int width, int height, String path, String reportInfo) {
		StringBuffer resultStr = new StringBuffer();
		JSONObject optionObj = JSONObject.parseObject(option);
		boolean flag = true;
		String valueCell = optionObj.getString("valueCell");
		String textCell = optionObj.getString("textCell");
		
		// split drops trailing empty pieces, so "a,b," gives two values, while an empty valueCell
		// gives one empty value and thus one checkbox with an empty label.
		String[] values = valueCell.split(",");
		String[] texts = textCell.split(",");
		String labelColor = optionObj.getString("labelColor");
		String fontSize = optionObj.getString("fontSize");
		String direction = optionObj.getString("direction");
		// Every ".html" occurrence is replaced, e.g. "/r/report1.html" becomes
		// "/r/report1.plugin".
		path = path.replace(".html", ".plugin");
		StringBuffer cssBuffer = new StringBuffer();
		StringBuffer domBuffer = new StringBuffer();
		StringBuffer jsBuffer = new StringBuffer();
		StringBuffer scriptBuffer = new StringBuffer();
		JSONArray jsArray = new JSONArray();
		JSONArray cssArray = new JSONArray();
		
		// jsResourcePath is used here as the full prefix; getPluginDefaultImage instead prepends
		// websiteName itself.
		jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");
		jsArray.add(jsResourcePath + "/semantic/semantic.min.js");
		
		// The js and css entries hold JSON array text, e.g. ["/res/jquery-1.11.3.min.js", ...],
		// serialized again as a string inside the descriptor.
		jsBuffer.append(jsArray.toString());
		
		cssArray.add(jsResourcePath + "/semantic/css/semantic.min.css");
		
		cssBuffer.append(cssArray.toString());
		

		// A random non-negative suffix gives each embedded instance its own container id and
		// checkbox name, so scripts and value collection do not reach other instances on the same
		// page.
		long time = new Random().nextLong();
		if(time < 0) {
			time = 0 - time;
		}
		
			domBuffer.append("<div id='main_" + time + "' class='ui form' style='width:100%;height:100%;display:flex;justify-content:center;align-items:center;'>");
			domBuffer.append(checkboxField(values, texts, "ef_check_" + time));
			domBuffer.append("</div>");
			
			// Activates Semantic UI checkbox behaviour on the wrappers emitted by checkboxField,
			// only inside this instance's container.
			scriptBuffer.append("$('#main_" + time + "').find('.ui.checkbox').checkbox();");
			scriptBuffer.append(checkboxStyle("#main_" + time, labelColor, fontSize, direction));
		
		
		// The change handler is added only when repaintRegions in reportInfo parses to an object.
		JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
		String repaintRegions = reportInfoObj.getString("repaintRegions");
		JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
		if(repaintRegionsObj != null) {
			// On each change the values of all checked boxes of this instance are joined with
			// commas, e.g. checking "a" and "c" yields "a,c", and passed with the repaintRegions
			// text to Link.Fn.regionLink.
			scriptBuffer.append("$('input[name=\"ef_check_" + time + "\"]').on('change', function () { var value = $('input[name=\"ef_check_" + time + "\"]:checked').map(function(){        return $(this).val();    }).get().join(',');");
			scriptBuffer.append("Link.Fn.regionLink(this,45,'" + reportInfoObj.getString("repaintRegions") + "','','',value)});");
			
		}
		
		// Descriptor keys: markup in dom, asset lists in css and js, and inline initialization in
		// script.
		JSONObject pluginInfo = new JSONObject();
    	pluginInfo.put("dom", domBuffer.toString());
    	pluginInfo.put("css", cssBuffer.toString());
    	pluginInfo.put("js", jsBuffer.toString());
    	pluginInfo.put("script", scriptBuffer.toString());
		
		File file = new File(path);
		
		try {
			// An existing file is reused and its content truncated by the stream below.
			if(!file.exists()){
				file.createNewFile();
			}
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
				fileWriter.write(pluginInfo.toString());
				fileWriter.flush();
			}
			return 0;
		}catch(Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
	
	/**
	 * 复选框区域：每个值一个复选框，文本作为标签
	 */
	private static String checkboxField(String[] values, String[] texts, String name) {
		StringBuffer sb = new StringBuffer();
		sb.append(" <div class='inline field' style='clear: both;margin: 0;width: 100%;height: 100%;display: flex;align-items: center;justify-content: center;'>");
		// Labels fall back to the value when texts is shorter, and extra texts are ignored, e.g.
		// values [a,b,c] with texts [A] give labels A, b, c.
		for(int i = 0 ; i < values.length ; i ++) {
			sb.append("       <div class='ui  checkbox'  style='padding:2px;'>"
					+ "           <input type='checkbox' value='" + values[i] + "' name='" + name + "' class='position'>" 
					+ "           <label>" + (i < texts.length ? texts[i] : values[i]) +"</label>"
					+ "       </div>");
		}
		sb.append("</div>");
		return sb.toString();
	}
	
	/**
	 * 标签颜色、字号和排列方向的脚本，main为容器的选择器
	 */
	private static String checkboxStyle(String main, String labelColor, String fontSize, String direction) {
		StringBuffer sb = new StringBuffer();
		// fontSize gets "px" appended, so it must be a bare number such as "14", giving "14px".
		sb.append("$('" + main + "').find('.ui').find('label').css('color', '" + labelColor + "');");
		sb.append("$('" + main + "').find('.ui').find('label').css('font-size', '" + fontSize + "px');");
		// Only the exact string "hori" gives a row; anything else stacks the boxes in a column and
		// removes their margins.
		if(direction.equals("hori")) {
			sb.append("$('" + main + "').find('.field').css('flex-direction' , 'row');");
		}else {
			sb.append("$('" + main + "').find('.field').css('flex-direction' , 'column');");
			sb.append("$('" + main + "').find('.field').find('.checkbox').css('margin' , 0);");
		}
		return sb.toString();
	}
	
	/**
     * 生成插件图片，返回其base64编码，失败时返回"error"
     */
	public static String generatePluginPng(String jsResourcePath , String option , int width, int height, String tempPath , int x, int y, String pathId ) {
		// Returns the Base64 PNG or "error" from inside the try; a JSON parse failure or a missing
		// option key throws before it and propagates.
		String resultStr = null;
		JSONObject optionObj = JSONObject.parseObject(option);
		
		StringBuffer sb = new StringBuffer();
		String[] values = optionObj.getString("valueCell").split(",");
		String[] texts = optionObj.getString("textCell").split(",");
		String labelColor = optionObj.getString("labelColor");
		String fontSize = optionObj.getString("fontSize");
		String direction = optionObj.getString("direction");
		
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
		
		sb.append("<script src='" + jsResourcePath +  "/jquery-1.11.3.min.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/semantic/semantic.min.js'></script>");
		sb.append("<link rel='stylesheet' href='" + jsResourcePath +  "/semantic/css/semantic.min.css'>");
		
		sb.append("</head>");
		sb.append("<body style='margin:0px;padding:0px;'>");
		sb.append("<div id='main' class='ui form' style='width:" + width + "px;height:" + height + "px;display:flex;justify-content:center;align-items:center;'>");
		sb.append(checkboxField(values, texts, "ef_check"));
		sb.append("</div>");
		sb.append("</body>");
		
		sb.append("<script type='text/javascript'>");
		// Styling runs after the document is ready so the label and field elements exist when the
		// engine renders.
		sb.append("$(document).ready(function(){");
		sb.append(checkboxStyle("#main", labelColor, fontSize, direction));
		sb.append("})");
		sb.append("</script>");
		
		sb.append("</html>");
		
		// tempPath must sit at least three levels deep, e.g. "/srv/efrs/WEB-INF/classes/temp"
		// leads to "/srv/efrs/export/<pathId>"; that pathId directory must already exist because
		// createNewFile does not make parent directories.
		File classPath = new File(tempPath).getParentFile();//classes
		File webInf = classPath.getParentFile();//WEB-INF
		File efrs = webInf.getParentFile();//efrs
		String efrsPath = efrs.getAbsolutePath();//efrs的路径
		String exportPath = efrsPath + File.separator + "export";//export的路径
		String exportIdPath = exportPath + File.separator + pathId;
		//先把图片和html文件生成到export下面（文件名随机），然后base64编码传回前端后再删除掉
		UUID uuid= UUID.randomUUID();
		// One UUID names both files so the HTML and its PNG pair up and concurrent calls do not
		// collide.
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
			
			//生成图片到目标路径
			int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
			
			if(result == 0) {
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			}else {
				resultStr = "error";
			}
			
			// Both temporary files are deleted, so unlike getPluginDefaultImage nothing is cached
			// here.
			if(htmlFile.exists()) {
				htmlFile.delete();
			}
			
			File pngFile = new File(pngPath);
			if(pngFile.exists()) {
				pngFile.delete();
			}
		}catch(Exception e) {
			// Any failure in the write or render step, including a missing export directory,
			// returns "error".
			resultStr = "error"; 
		}
		
		return resultStr;
	}

	/**
     * 获得插件的名称
     */
	public static String getPluginName() {
		return "复选框控件";
	}
	
	/**
     * 获得插件的类名
     */
	public static String getClassName() {
		// Used as the base name of the cached preview PNG, so changing it leaves earlier cached
		// images unused.
		return "EFCheckBox";
	}
	
	public static void main(String[] args) {
		System.out.println(generateDefaultOption());
	}

	public static String getMixedOption(String option) {
		// Returns the option unchanged; no data is merged into it.
		return option;
	}
}
