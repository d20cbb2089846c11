/*
 * Builds standalone HTML pages for a paged layui table, or in generatePluginPng an ECharts radar
 * chart, writes them to disk and has the shared native engine render each page to a PNG. The image
 * methods follow one order: build markup in a StringBuffer, write it as UTF-8, normalise the file
 * paths, call Er_ExportPluginImage, read the PNG back through FileToBase64 when the call returns
 * 0, then delete the files unless they are meant to be kept. generatePluginHtml instead writes a
 * page whose layui table loads its rows from a /grid/geneData URL built from the option. The only
 * shared state is the static engine handle.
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 分页表插件类
 */
public class Grid {
	/**
	 * Single engine instance shared by every rendering method here; its Er_ExportPluginImage
	 * result is read as success only when it equals 0.
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;
	
	/**
	 * 获取插件默认图片
	 * @return
	 */
	public static Map<String,String> getPluginDefaultImage(int width,int height,String path,String flag, String platformOption){
		// Collects the reply: "state" is always set, and "imageCode" and "option" are added only
		// on success.
		Map<String,String> results = new HashMap<String,String>();
		try {
			// The default image carries no configuration, so an empty JSON object is returned as
			// its option.
			String option = "{}";
			String clazzName = getClassName();
			// Script and style URLs are the plain concatenation of websiteName and jsResourcePath,
			// e.g. "siteA" and "/js" give "siteA/js"; a platformOption that cannot be parsed ends
			// in the catch with state failed.
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName + jsResourcePath;
			// Only the exact flag "default" takes the cached path; null or any other value renders
			// a throwaway image under a random name.
			if(flag != null && flag.equals("default")){
				String fileName = clazzName + ".html";
				String htmlPath = path + File.separator + fileName;
				String pngPath = path + File.separator + clazzName + ".png";
				File pngFile = new File(pngPath);
				// The default PNG is named after getClassName and is never deleted in this branch,
				// so once rendered it is reused by every later call with the same path.
				if(pngFile.exists()){	
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option", option);
				}else{
					File htmlFile = new File(htmlPath);
					// The page is written to disk because the engine is given a file path, not
					// markup.
					htmlFile.createNewFile();
					StringBuffer sb = new StringBuffer();
					sb.append("<!DOCTYPE html>");
					sb.append("<html lang='zh-cmn-Hans'>");
					sb.append("<head>");
					sb.append(" <meta charset='UTF-8'>");
					sb.append(" <meta http-equiv='pragma' content='no-cache'>");
					sb.append(" <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
					sb.append(" <meta http-equiv='expires' content='0'>");
					sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
					sb.append("        <meta name='format-detection' content='telephone=no'>");
					sb.append("        <meta name='format-detection' content='email=no'>");
					sb.append("        <meta name='format-detection' content='adress=no'>");
					sb.append("<link rel='stylesheet' href='" + jsResourceHttp + "/layui/css/layui.css' media='all'>");
					sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
					sb.append("<script src='" + jsResourceHttp + "/layui/layui.js'></script>");
					sb.append("</head>");
					sb.append("<body style='margin:0px;padding:0px;'>");
					sb.append("<table id='demo'></table>");
		            sb.append("</body>");
		            sb.append("<script type='text/javascript'>");
					sb.append("layui.use('table', function(){");
		            sb.append("    var table = layui.table;");
			    	sb.append("    table.render({");
			    	sb.append("           elem: '#demo'");
				    // Only the height reaches the table markup; the width is used only when the
				    // engine sizes the capture.
				    sb.append("            ,height:" + height);
			        sb.append("            ,page: true ");
			        sb.append("            ,cols: [[ ");
			        sb.append("    {field: 'id', title: 'ID', width:80, sort: true, fixed: 'left'}");
			        sb.append("    ,{field: 'username', title: '用户名', width:80}");
			        sb.append("    ,{field: 'sex', title: '性别', width:80, sort: true}");
			        sb.append("    ,{field: 'city', title: '城市', width:80}");
			        sb.append("    ,{field: 'sign', title: '签名', width: 177}");
			        sb.append("    ,{field: 'experience', title: '积分', width: 80, sort: true}");
			        sb.append("    ,{field: 'score', title: '评分', width: 80, sort: true}");
			        sb.append("    ,{field: 'classify', title: '职业', width: 80}");
			        sb.append("    ,{field: 'words', title: '字数', width: 135, sort: true}");
			        sb.append("    ]]");
			        sb.append("   });");
				    sb.append("});");
		            sb.append("</script>");
		            sb.append("</html>");
		            // try-with-resources closes the stream even if writing fails, so the engine
		            // never sees a file still held open here.
		            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
    					writer.write(sb.toString());
    					writer.flush();
		            }
					
					// The regex "\\\\" matches one backslash, so "a\\b\\Grid.html" becomes
					// "a/b/Grid.html", and the next pass turns each "//" pair into "/", e.g.
					// "tmp//Grid.png" becomes "tmp/Grid.png".
					htmlPath = htmlPath.replaceAll("\\\\", "/");
					pngPath = pngPath.replaceAll("\\\\", "/");
					htmlPath = htmlPath.replaceAll("//", "/");
					pngPath = pngPath.replaceAll("//", "/");
					// Renders the HTML file into a PNG of width by height at pngPath; a non-zero
					// result leaves state as failed without an image.
					int result = engine.Er_ExportPluginImage(htmlPath, width, height, pngPath);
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
			}else{
				// A random UUID keeps concurrent calls from writing to the same pair of temporary
				// files.
				String uuid = UUID.randomUUID().toString();
				String fileName = uuid + ".html";
				String htmlPath = path + File.separator + fileName;
				String pngPath = path + File.separator + uuid + ".png";
				
				File htmlFile = new File(htmlPath);
				File pngFile = new File(pngPath);
				htmlFile.createNewFile();
				StringBuffer sb = new StringBuffer();
				sb.append("<!DOCTYPE html>");
				sb.append("<html lang='zh-cmn-Hans'>");
				sb.append("<head>");
				sb.append(" <meta charset='UTF-8'>");
				sb.append(" <meta http-equiv='pragma' content='no-cache'>");
				sb.append(" <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
				sb.append(" <meta http-equiv='expires' content='0'>");
				sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
				sb.append("        <meta name='format-detection' content='telephone=no'>");
				sb.append("        <meta name='format-detection' content='email=no'>");
				sb.append("        <meta name='format-detection' content='adress=no'>");
				sb.append("<link rel='stylesheet' href='" + jsResourceHttp + "/layui/css/layui.css' media='all'>");
				sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
				sb.append("<script src='" + jsResourceHttp + "/layui/layui.js'></script>");
				sb.append("<style>");
				sb.append("        html, body {");
				sb.append("    border: 0px;");
				sb.append("    margin: 0px;");
				sb.append("    padding: 0px;");
				sb.append("     height: 100%;");
				sb.append(" }");
				sb.append("        .layui-table-view {");
            	sb.append("     margin:0; ");
            	sb.append("}");
				sb.append(".layui-table-tool-temp {");
        		sb.append("    padding-right: 120px;");
				sb.append("    display: none;");
        		sb.append(" }");
				sb.append("</style>");
				sb.append("</head>");
				sb.append("<body style='margin:0px;padding:0px;'>");
				sb.append("<table id='demo'></table>");
	            sb.append("</body>");
	            sb.append("<script type='text/javascript'>");
				sb.append("layui.use('table', function(){");
	            sb.append("    var table = layui.table;");
		    	sb.append("    table.render({");
		    	sb.append("           elem: '#demo'");
		        sb.append("            ,height:" + height);
		        sb.append("            ,page: true ");
		        sb.append("            ,cols: [[ ");
		        sb.append("    {field: 'id', title: 'ID', width:80, sort: true, fixed: 'left'}");
		        sb.append("    ,{field: 'username', title: '用户名', width:80}");
		        sb.append("    ,{field: 'sex', title: '性别', width:80, sort: true}");
		        sb.append("    ,{field: 'city', title: '城市', width:80}");
		        sb.append("    ,{field: 'sign', title: '签名', width: 177}");
		        sb.append("    ,{field: 'experience', title: '积分', width: 80, sort: true}");
		        sb.append("    ,{field: 'score', title: '评分', width: 80, sort: true}");
		        sb.append("    ,{field: 'classify', title: '职业', width: 80}");
		        sb.append("    ,{field: 'words', title: '字数', width: 135, sort: true}");
		        sb.append("    ]]");
		        sb.append("   });");
			    sb.append("});");
	            sb.append("</script>");
	            sb.append("</html>");
	            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
    				writer.write(sb.toString());
    				writer.flush();
	            }
				System.out.println("HTMLFile是否存在:" + htmlFile.exists());
				// Any path containing a colon loses its first character, so "D:\\t\\a.html"
				// becomes ":\\t\\a.html" and, after the slash replacements, ":/t/a.html".
				if(htmlPath.contains(":")){
					htmlPath = htmlPath.substring(1,htmlPath.length());	
					pngPath = pngPath.substring(1,pngPath.length());
				}
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");
				System.out.println(htmlPath);
				int result = engine.Er_ExportPluginImage(htmlPath, width, height, pngPath);
				System.out.println(result);
				if(result == 0){		
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option", option);
				}else{
					results.put("state", "failed");
				}
				// Both temporary files are removed whatever the render result, so nothing from a
				// non-default call stays in path.
				if(htmlFile.exists()){
					htmlFile.delete();
				}
				if(pngFile.exists()){
					pngFile.delete();
				}
			}
		} catch (Exception e) {
			// Any exception, from parsing, file writing, rendering or encoding, is reported only
			// as state failed.
			results.put("state", "failed");
			e.printStackTrace();
		}		
		return results;
	}
	
	/**
	 * 生成插件图片
	 * @return
	 */
	public static Map<String,String> getPluginMixedImage(String option,String realData, int width,int height,String tempPath, String platformOption){
		Map<String,String> results = new HashMap<String,String>();
		try {
			// One UUID names both files, so the PNG sits next to its HTML source as <uuid>.html
			// and <uuid>.png.
			UUID uuid = UUID.randomUUID();
			String fileName = uuid.toString() + ".html";
			String htmlPath = tempPath + File.separator + fileName;
			String pngPath = tempPath + File.separator + uuid.toString() + ".png";

			// platformOption supplies the resource base, while option is parsed only to read
			// isDelete further down.
			JSONObject json = JSONObject.parseObject(platformOption);
			JSONObject opJson = JSONObject.parseObject(option);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName + jsResourcePath;

			File htmlFile = new File(htmlPath);
			htmlFile.createNewFile();
			StringBuffer sb = new StringBuffer();
			sb.append("<!DOCTYPE html>");
			sb.append("<html lang='zh-cmn-Hans'>");
			sb.append("<head>");
			sb.append(" <meta charset='UTF-8'>");
			sb.append(" <meta http-equiv='pragma' content='no-cache'>");
			sb.append(" <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
			sb.append(" <meta http-equiv='expires' content='0'>");
			sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
			sb.append("        <meta name='format-detection' content='telephone=no'>");
			sb.append("        <meta name='format-detection' content='email=no'>");
			sb.append("        <meta name='format-detection' content='adress=no'>");
			sb.append("<link rel='stylesheet' href='" + jsResourceHttp + "/layui/css/layui.css' media='all'>");
			sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
			sb.append("<script src='" + jsResourceHttp + "/layui/layui.js'></script>");
			sb.append("</head>");
			sb.append("<body style='margin:0px;padding:0px;'>");
			sb.append("<table id='demo'></table>");
			sb.append("</body>");
			sb.append("<script type='text/javascript'>");
			sb.append("layui.use('table', function(){");
			sb.append("    var table = layui.table;");
			sb.append("    table.render({");
			sb.append("           elem: '#demo'");
			sb.append("            ,height:" + height);
			sb.append("            ,page: true ");
			sb.append("            ,cols: [[ ");
			sb.append("    {field: 'id', title: 'ID', width:80, sort: true, fixed: 'left'}");
			sb.append("    ,{field: 'username', title: '用户名', width:80}");
			sb.append("    ,{field: 'sex', title: '性别', width:80, sort: true}");
			sb.append("    ,{field: 'city', title: '城市', width:80}");
			sb.append("    ,{field: 'sign', title: '签名', width: 177}");
			sb.append("    ,{field: 'experience', title: '积分', width: 80, sort: true}");
			sb.append("    ,{field: 'score', title: '评分', width: 80, sort: true}");
			sb.append("    ,{field: 'classify', title: '职业', width: 80}");
			sb.append("    ,{field: 'words', title: '字数', width: 135, sort: true}");
			sb.append("    ]]");
			sb.append("   });");
			sb.append("});");
			sb.append("</script>");
			sb.append("</html>");
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
				writer.write(sb.toString());
				writer.flush();
			}

			// Same drive-letter handling as the other render paths: a path with a colon drops its
			// first character before the slashes are normalised.
			if(htmlPath.contains(":")){
				htmlPath = htmlPath.substring(1,htmlPath.length());
				pngPath = pngPath.substring(1,pngPath.length());
			}
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			int result = engine.Er_ExportPluginImage(htmlPath, width, height, pngPath);
			// On failure the engine's non-zero return value is passed back as the string in "code"
			// so callers can tell failures apart.
			if(result == 0){
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
			}else{
				results.put("state", "failed");
				results.put("code",String.valueOf(result));
			}

			// 根据isDelete的值判断是否删除图片文件和HTML文件
			String isDelete = opJson.getString("isDelete");
			// Files are deleted when isDelete is absent or exactly "true"; any other value, such
			// as "false", keeps both the HTML and the PNG in tempPath.
			if(isDelete == null){
				if(htmlFile.exists()){
					htmlFile.delete();
				}
				File pngFile = new File(pngPath);
				if(pngFile.exists()){
					pngFile.delete();
				}
			}else if(("true").equals(isDelete)){
				if(htmlFile.exists()){
					htmlFile.delete();
				}
				File pngFile = new File(pngPath);
				if(pngFile.exists()){
					pngFile.delete();
				}
			}
		} catch (Exception e) {
			results.put("state", "failed");
		}		
		return results;
	}
	
	/**
	 * 插件类名称
	 * */
	public static String getPluginName(){
		// Display name shown for this plugin.
		return "分页表格";
	}
	
	/**
	 *类名
	 * */
	public static String getClassName(){
		// Also serves as the base name of the cached default files, giving Grid.html and Grid.png.
		return "Grid";
	}
	
	/**
	 * 默认配置项
	 * */
	public static String generateDefaultOption(){
		// Returns a JavaScript object literal with unquoted keys and single-quoted strings, not
		// strict JSON, describing a sample paged table of height 312 with nine columns.
		StringBuffer sb = new StringBuffer();
		sb.append("{");
        sb.append("  elem: '#table'");
        sb.append("   ,height: 312");
        sb.append("   ,url: '/static/json/table/user.json'");
        sb.append("   ,page: true ");
        sb.append("   ,cols: [[ ");
        sb.append("    {field: 'id', title: 'ID', width:80, sort: true, fixed: 'left'}");
        sb.append("    ,{field: 'username', title: '用户名', width:80}");
        sb.append("    ,{field: 'sex', title: '性别', width:80, sort: true}");
        sb.append("    ,{field: 'city', title: '城市', width:80}");
        sb.append("    ,{field: 'sign', title: '签名', width: 177}");
        sb.append("    ,{field: 'experience', title: '积分', width: 80, sort: true}");
        sb.append("    ,{field: 'score', title: '评分', width: 80, sort: true}");
        sb.append("    ,{field: 'classify', title: '职业', width: 80}");
        sb.append("   ,{field: 'words', title: '字数', width: 135, sort: true}");
        sb.append("   ]]");
        sb.append("}");
		return sb.toString();
	}
	
	/**
	 * 生成插件HTML
	 * @param jsResourcePath 地址
	 * @param option    配置项
	 * @param width  宽度
	 * @param height  高度
	 * @param path 文件保存路径
	 * return 0：成功，1：失败
	 * */
	public static int generatePluginHtml(String jsResourcePath,String option, int width,int height,String path,String reportInfo){
		try{
			StringBuffer sb = new StringBuffer();
			// Drops the last seven characters of jsResourcePath to get the data endpoint's base,
			// so "/ctx/static" gives "/ctx"; a string shorter than seven characters throws and the
			// method returns 1.
			String base = jsResourcePath.substring(0, jsResourcePath.length() - 7);
			
			JSONObject gridOption = JSONObject.parseObject(option);
			String conn = gridOption.getString("datasource");
			String sql = gridOption.getString("sql");
			JSONArray columns = gridOption.getJSONArray("columns");
			JSONArray newColumns = new JSONArray();
			// conn and sql are URL-encoded into the query string; a null conn becomes the text
			// "null" through String.valueOf, while a null sql throws and the method returns 1.
			String getDataUrl = base + "/grid/geneData?conn=" + URLEncoder.encode(String.valueOf(conn), "UTF-8") + "&sql="+URLEncoder.encode(sql, "UTF-8") + "&ef_companyId=1";
			// Maps each configured column from the option's id/name/width/sort keys onto layui's
			// field/title/width/sort; a missing columns array throws and yields 1.
			for(int i=0;i<columns.size();i++){
				JSONObject column = columns.getJSONObject(i);
				JSONObject columnObj = new JSONObject();
				columnObj.put("field", column.getString("id"));
				columnObj.put("title", column.getString("name"));
				columnObj.put("width", column.getString("width"));
				// Only the string "0" disables sorting; any other value enables it, and a column
				// without a sort key throws, so generation fails with 1.
				columnObj.put("sort", (column.getString("sort").equals("0")?false:true));
				newColumns.add(columnObj);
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
			sb.append("<link rel='stylesheet' href='" + jsResourcePath + "/layui/css/layui.css' media='all'>");
			sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
			sb.append("<script src='" + jsResourcePath + "/layui/layui.js'></script>");
			sb.append("</head>");
			sb.append("<style>");
			sb.append("        html, body {");
			sb.append("    border: 0px;");
			sb.append("    margin: 0px;");
			sb.append("    padding: 0px;");
			sb.append("     height: 100%;");
			sb.append(" }");
			sb.append("        .layui-table-view {");
        	sb.append("     margin:0; ");
        	sb.append("}");
        	sb.append(".layui-table-tool-temp {");
    		sb.append("    padding-right: 120px;");
			sb.append("    display: none;");
    		sb.append(" }");
			sb.append("</style>");
			sb.append("<body style='margin:0px;padding:0px;'>");
            sb.append("<table id='main' lay-filter='test'></table>");
            sb.append("</body>");
            sb.append("<script type='text/javascript'>");
            sb.append("$(document).ready(function(){");
            sb.append("layui.use('table', function(){\n");
            sb.append("    var table = layui.table;\n");
            sb.append("    table.render({\n");
            sb.append("            elem: '#main'\n");            
            // The height is read at page load from the oh attribute of the iframe that hosts the
            // page, not from the height argument.
            sb.append("            ,height:$(window.frameElement).attr('oh')\n");
            sb.append("            ,url: '" + getDataUrl + "'\n");
            sb.append("            ,request: { \n");
            // conn and sql are embedded as quoted script literals by toScriptString, so quotes in
            // the SQL cannot end the string.
            sb.append("                 conn:" + toScriptString(conn) + ",\n");
            sb.append("                 sql:" + toScriptString(sql) + ",\n");
            sb.append("                 ef_companyId:'1'\n");
            sb.append("             }\n");
            sb.append("            ,page: true \n");
            // newColumns is wrapped in one more array because layui's cols takes rows of columns;
            // "</" is escaped so a column title cannot close the script element early.
            sb.append("            ,cols: ["+newColumns.toString().replace("</", "<\\/")+"]\n");
			sb.append("    });\n");
            sb.append("});\n");
            sb.append("});\n");
            sb.append("</script>");
            sb.append("</html>");   
            // An existing file at path is overwritten, since FileOutputStream truncates it;
            // createNewFile only runs when it is missing.
            File file = new File(path);     
            if(!file.exists()) {
            	file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(sb.toString());
    			fileWriter.flush();
            }
			// 0 signals success to the caller; any exception along the way returns 1 instead.
			return 0;
		}catch(Exception e){
			e.printStackTrace();
			return 1;
		}		
	}
	
	/**
	 * 生成插件图片
	 * @return
	 */
	public static String generatePluginPng(String jsResourcePath,String option, int width,int height,String tempPath){
		String resultStr = null;
		StringBuffer sb = new StringBuffer();
		// Parses the option that will become the ECharts configuration; categoryData, seriesData
		// and valueData are read as comma-separated strings.
		JSONObject optionObject = JSONObject.parseObject(option);
		String categoryData =  (String)optionObject.get("categoryData");
		String seriesData = (String)optionObject.get("seriesData");
		String valueData = (String)optionObject.get("valueData");
		String labelSize = optionObject.getString("labelSize");
		String labelColor = optionObject.getString("labelColor");
		// A missing category, series or value string, or a missing radar array, returns "error"
		// before any file is written.
		if(categoryData == null || seriesData == null || valueData == null || optionObject.getJSONArray("radar") == null){
			return "error";
		}
		// 处理category（如果多出有相同，剔除）
		List<String> categoryList = new ArrayList<String>();
		// Keeps the first occurrence of each name in input order, so "a,b,a" yields [a, b].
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
		// 处理series（如果多出有相同，剔除）
		List<String> seriesList = new ArrayList<String>();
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
		// 处理radar中的indicator属性
		JSONArray radarArray = optionObject.getJSONArray("radar");
		// Only the first radar entry gets its indicator list rebuilt, one indicator per distinct
		// category name.
		JSONObject radarObj = radarArray.getJSONObject(0);
		radarObj.remove("indicator");
		JSONArray indicatorArray = new JSONArray();
		JSONArray categoryArray = new JSONArray();
		for(int i=0;i<categoryDatas.length;i++){
			categoryArray.add(categoryDatas[i]);
			JSONObject indicator = new JSONObject();
			indicator.put("name", categoryDatas[i]);
			indicatorArray.add(indicator);
		}
		radarObj.put("indicator", indicatorArray);
		// 生成series对象（对象中填充data）
		String[] valueDatas = valueData.split(",");
		JSONArray seriesArray = new JSONArray();
		JSONObject seriesObject = new JSONObject();
		// 设置type
		seriesObject.put("type", "radar");
		String showLabel = optionObject.getString("showLabel");
		JSONArray dataArray = new JSONArray();
		for(int i=0;i<seriesDatas.length;i++){
			JSONObject dataObject = new JSONObject();
			dataObject.put("name", seriesDatas[i]);
			// 设置label
			if(showLabel != null){
				JSONObject labelObject = new JSONObject();
				if(("true").equals(showLabel)){
					labelObject.put("show", true);
				}else{
					labelObject.put("show", false);
				}
				if(labelSize != null) labelObject.put("fontSize", labelSize);
				if(labelColor != null)  labelObject.put("color", labelColor);
				dataObject.put("label", labelObject);
			}
			JSONArray seriesDataArray = new JSONArray();
			for(int j=0;j<categoryDatas.length;j++){
				// Values are grouped by category: value i + j * seriesCount belongs to series i,
				// category j. With 2 series and 3 categories, "1,2,3,4,5,6" gives series 0 [1,3,5]
				// and series 1 [2,4,6]; fewer than seriesCount * categoryCount values throws
				// ArrayIndexOutOfBoundsException, which this method does not catch.
				seriesDataArray.add(valueDatas[i+j*seriesDatas.length]);
			}
			dataObject.put("value", seriesDataArray);
			dataArray.add(dataObject);
		}
		seriesObject.put("data", dataArray);
		seriesArray.add(seriesObject);
		// 重新填充option
		optionObject.put("series", seriesArray);
		// ECharts animates by default, so turning animation off lets the capture show the finished
		// chart instead of a mid-transition frame.
		optionObject.put("animation", false);
		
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
		sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/echarts-4.1.0.min.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/china.js'></script>");
		sb.append("</head>");
		sb.append("<body style='margin:0px;padding:0px;'>");
        // The chart container is sized to exactly width by height pixels, matching the size passed
        // to the engine.
        sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        sb.append("var option = ");
        sb.append(optionObject.toString());
        sb.append(";");
        sb.append("myChart.setOption(option);");
        sb.append("</script>");
        sb.append("</html>");
        // File handling is inside the try below, so I/O or render failures return "error" rather
        // than propagating.
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = tempPath + File.separator + fileName;
        String pngPath = tempPath + File.separator + uuid.toString() + ".png";       
        try {
        	File htmlFile = new File(htmlPath);
			htmlFile.createNewFile();	
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
				writer.write(sb.toString());
				writer.flush();
			}
			
			// A path with a colon drops its first character, e.g. "C:\\t\\x.png" becomes
			// ":/t/x.png" after the slash replacements.
			if(htmlPath.contains(":")){
				htmlPath = htmlPath.substring(1,htmlPath.length());	
				pngPath = pngPath.substring(1,pngPath.length());
			}
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			int result = engine.Er_ExportPluginImage(htmlPath, width, height, pngPath);
			// Returns the encoded PNG itself rather than a map, with "error" as the only failure
			// value.
			if(result == 0){		
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			}else{
				resultStr = "error";
			}
			// Both temporary files are removed whether or not rendering succeeded.
			if(htmlFile.exists()){
				htmlFile.delete();
			}
			File pngFile = new File(pngPath);
			if(pngFile.exists()){
				pngFile.delete();
			}
		} catch (Exception e) {
			// Any exception during writing, rendering or encoding is collapsed into the same
			// "error" result as a failed render.
			resultStr = "error";
		}						
		return resultStr;
	}	
	
	public static void main(String[] args) {
		
	}
	
	/**
	 * Returns null for every input, so callers must cope with a null option.
	 */
	public static String getMixedOption(String option) {
		return null;
	}

	/**
	 * Converts a value into a double-quoted, escaped JSON string literal for use in script; null
	 * becomes the quoted text "null", and "</" is turned into "<\/" so the literal cannot end the
	 * surrounding script element.
	 */
	private static String toScriptString(String value) {
		return JSONObject.toJSONString(String.valueOf(value)).replace("</", "<\\/");
	}
}
