package com.solronor.plugin;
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

/**
 * Builds plugin preview images, either by rendering an HTML page to a PNG or by
 * reusing an existing PNG, and returns the result as a map.
 */
public class Map_HuNan_3D_ZQ {
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

	/**
	 * Returns "state" as "success" or "failed". "imageCode" and "option" are present only on
	 * success. Any exception also yields "failed".
	 */
	public static Map<String,String> getPluginDefaultImage(
			int width, int height,String path,String flag,String platformOption) {
		Map<String,String> results = new HashMap<String,String>();
		try {
			String option = generateDefaultOption();
			String clazzName = getClassName();	
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String resourceDataPath = websiteName + File.separator + "pluginResource";
			String jsResourceHttp = websiteName + jsResourcePath;
			String fileName = clazzName + ".html";
			String htmlPath = path + File.separator + fileName;
			String pngPath = path + File.separator + clazzName + ".png";		
			File pngFile = new File(pngPath);
			// A PNG already in path is reused as is, so no HTML is written or rendered.
			if(pngFile.exists()){
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				results.put("option",new JSONObject().toString());
			}else{
				File htmlFile = new File(htmlPath);
				htmlFile.createNewFile();
				// websiteName is used as a regex replacement string, so a $ or backslash in it is
				// treated specially.
				String htmlString = option.replaceAll("##plugin", websiteName);
				Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"));
				writer.write(htmlString);
				writer.flush();
				writer.close();
				// Backslashes are turned into slashes before doubled slashes are collapsed. For
				// example, "C:\tmp\\a.png" becomes "C:/tmp//a.png" and then "C:/tmp/a.png".
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\","/");
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");			
				// Only a return of 0 counts as a successful export.
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
				if(result == 0){
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option",new JSONObject().toString());
				}else{
					results.put("state", "failed");
				}
				// The temporary HTML is removed whether or not the export succeeded, but not when
				// an exception skips this step.
				if(htmlFile.exists()){
					htmlFile.delete();
				}
			}
		} catch (Exception e) {
			results.put("state", "failed");
			e.printStackTrace();
		}
		return results;
	}
	

	public static Map<String,String> getPluginMixedImage(String option,String realData,
			int width, int height,String tempPath,String platformOption){
		Map<String,String> results = new HashMap<String,String>();
		try {
			JSONObject realData2 = JSONObject.parseObject(option);
			JSONObject option2 = JSONObject.parseObject(option);
			JSONObject platformOptionObj = JSONObject.parseObject(platformOption);
			String clazzName = getClassName();		
			String pngPath = tempPath + File.separator + clazzName + ".png";		
			File pngFile = new File(pngPath);
			// This returns "success" only if the PNG already exists. The given option string is
			// returned unchanged.
			if(pngFile.exists()){
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				results.put("option",option);
			}else{
				results.put("state", "failed");
			}
		} catch (Exception e) {
			results.put("state", "failed");
		}
		return results;
	}
	
}
