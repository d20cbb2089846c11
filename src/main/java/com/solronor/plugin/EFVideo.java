/*
 * Renders a video-player report plugin in three ways. It builds preview PNGs by writing a
 * temporary HTML page and asking the shared native engine to rasterize it, then returns the image
 * as base64. It also writes a JSON descriptor (dom, css, js, script) that embeds the video URL
 * taken from the caller's option. getPluginDefaultImage writes the PNG under a fixed class-based
 * name and reuses it on later calls. getPluginMixedImage only reads a PNG of that same name, so it
 * succeeds only once such a file exists in the given directory.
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
import java.util.UUID;

public class EFVideo {
	
	
    /**
     * Native library shared by both rendering methods; Er_ExportPluginImage returns 0 on success.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;
    
	/**
	 * 获取默认插件的图片
	 * 
	 * @param width
	 *            生成图片的宽
	 * @param height
	 *            生成图片的高
	 * @param path
	 *            生成图片及html的临时路径
	 * @param flag
	 *            系统标识
	 * @param platformOption
	 *            平台传参
	 * @return 以map的形式返回 包含三项key state:是否成功获取图片，success为成功，failed为失败
	 *         imageCode:生成的图片的base64编码，option:图片的option信息，json格式的字符串
	 */
	public static Map<String, String> getPluginDefaultImage(int width,
			int height, String path, String flag, String platformOption) {
		// On any failure only "state" is set, so callers must check it before reading imageCode or
		// option.
		Map<String, String> results = new HashMap<String, String>();

		try {
			// The default option is "{}", and the next line parses it only as a check; the parsed
			// result is discarded.
			String option = generateDefaultOption();

			JSONObject.parseObject(option);
			String clazzName = getClassName();
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName + jsResourcePath;
			String fileName = clazzName + ".html";

			String htmlPath = path + File.separator + fileName;

			// The PNG name depends only on the class name, so the file acts as a cache: once
			// present, it is returned without rendering and width and height are ignored.
			String pngPath = path + File.separator + clazzName + ".png";

			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				results.put("option", option);
			}else{
				File htmlFile = new File(htmlPath);
				// The return value is not checked; FileOutputStream below truncates an existing
				// file anyway.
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
				sb.append(
						"<link rel='stylesheet' href='" + jsResourceHttp + "/layui/css/layui.css' media='all'>");
				sb.append("<link rel='stylesheet' href='" + jsResourceHttp+ "/semantic/css/semantic.min.css' media='all'>");
				sb.append("<script src='" + jsResourceHttp+ "/jquery-1.11.3.min.js'></script>");
				sb.append(
						"<script src='" + jsResourceHttp + "/layui/layui.js'></script>");
				sb.append("<script src='" + jsResourceHttp
						+ "/semantic/semantic.js'></script>");
				sb.append("<style>");

				sb.append("        html, body {");
				sb.append("    width: 100%;");
				sb.append("    border: 0px;");
				sb.append("    margin: 0px;");
				sb.append("    padding: 0px;");
				sb.append("     height: 100%;");
				sb.append(" }");
				sb.append("</style>");
				sb.append("</head>");

				sb.append(
						"<body style='margin:0px;padding:0px;width:100%;height:100%;'>");
				sb.append(
						"<div style='margin:0px;padding:0px;width:100%;height:100%;display:flex;justify-content: center; align-items: center;'>");
				sb.append("<video width='100%' height='100%' controls autoplay muted>\n\n"
		                + "    <source src='path/to/your/video.mp4' type='video/mp4'>\n\n"
		                + "    <source src='path/to/your/video.webm' type='video/webm'>\n\n"
		                + "    您的浏览器不支持 video 标签。\n\n"
		                + "</video>"); 
				sb.append(
						"</div>");
				sb.append("</body>");

				sb.append("<script type='text/javascript'>");

				sb.append("</script>");

				sb.append("</html>");
				
				// try-with-resources closes the writer before the engine reads the file, so the
				// page is complete on disk.
				try (Writer writer = new BufferedWriter(new OutputStreamWriter( new FileOutputStream(htmlFile), "UTF-8"))) {
					writer.write(sb.toString());
					writer.flush();
				}

				// Backslashes become slashes, then doubled slashes collapse in one non-overlapping
				// pass, e.g. "C:\tmp\\EFVideo.png" becomes "C:/tmp//EFVideo.png" and then
				// "C:/tmp/EFVideo.png".
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");

				// The page is rendered from origin 0,0 at the requested size; the PNG is left on
				// disk so the next call takes the cached branch.
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width,
						height, pngPath);

				if (result == 0) {
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option", option);
				} else {
					results.put("state", "failed");

				}
				// Only the HTML is removed on this path; the PNG is kept as the cache.
				if (htmlFile.exists()) {
					htmlFile.delete();
				}
			}
		} catch (Exception e) {
			// The stack trace is printed and only state failed is returned.
			results.put("state", "failed");
			e.printStackTrace();
		}

		return results;
	}

	/**
	 * 获取真实插件的图片
	 * 
	 * @param width
	 *            生成图片的宽
	 * @param height
	 *            生成图片的高
	 * @param tempPath
	 *            生成图片及html的临时路径
	 * @param platformOption
	 *            平台传参
	 * @return 以map的形式返回 包含三项key state：是否成功获取图片，success为成功，failed为失败
	 *         imageCode:生成的图片的base64编码，option：生成图片的option信息，json格式的字符串
	 */
	public static Map<String, String> getPluginMixedImage(String option,
			String realData, int width, int height, String tempPath,
			String platformOption) {
		// Nothing is rendered here; success depends entirely on an existing PNG.
		Map<String, String> results = new HashMap<String, String>();
		try {
			// option is parsed twice and platformOption once, only so that malformed JSON throws
			// and yields failed.
			JSONObject.parseObject(option);
			JSONObject.parseObject(option);

			JSONObject.parseObject(platformOption);

			// Despite its name, this holds the path of the cached PNG, built the same way as in
			// getPluginDefaultImage.
			String htmlPath = tempPath + File.separator
					+ getClassName() + ".png";

			File htmlFile = new File(htmlPath);
			if (htmlFile.exists()) {

				String base64Code = FileToBase64.encodeBase64File(htmlPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				results.put("option", option);

			} else {

				results.put("state", "failed");

			}
		} catch (Exception e) {
			// The exception is swallowed without a trace.
			results.put("state", "failed");

		}

		return results;
	}

	/**
	 * 生成默认的插件的option
	 * 
	 * @return 插件的默认option串
	 */
	public static String generateDefaultOption() {
		// Always yields the empty JSON object "{}".
		StringBuffer sb = new StringBuffer();

		sb.append("{");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * 生成插件的html片段
	 * 
	 * @param jsResourcePath
	 *            用于设置js路径
	 * @param option
	 *            生成html片段所需的option
	 * @param width
	 *            设置生产div的宽
	 * @param height
	 *            设置生产div的高
	 * @param path
	 *            以绝对路径形式指定生产的html片段文件
	 * @return 生成成功则返回0，生成失败则返回1
	 */
	public static int generatePluginHtml(String jsResourcePath, String option,
			int width, int height, String path, String reportInfo) {
		StringBuffer sb = new StringBuffer();
		// String.replace changes every ".html" in the path, e.g. "/out/r1/EFVideo.html" becomes
		// "/out/r1/EFVideo.plugin", and a directory name containing ".html" would change too.
		path = path.replace(".html", ".plugin");
		

		// 开始解析option串
		JSONObject optionJ = JSONObject.parseObject(option);

		// option must contain a saveJson object; otherwise getJSONObject returns null and the next
		// line throws a NullPointerException, which is outside the try and reaches the caller.
		JSONObject optionJson = optionJ.getJSONObject("saveJson");
		

		String url = optionJson.getString("url");

		StringBuffer style = new StringBuffer();
		StringBuffer dom = new StringBuffer();
		StringBuffer include = new StringBuffer();
		StringBuffer script = new StringBuffer();
		
		// Both arrays are serialized with toString, so the descriptor's css and js fields are
		// strings holding JSON arrays, e.g. "[\"/res/jquery-1.11.3.min.js\"]".
		JSONArray jsArray = new JSONArray();
		JSONArray cssArray = new JSONArray();

		cssArray.add(jsResourcePath + "/semantic/css/semantic.min.css");


		jsArray.add(jsResourcePath + "/jquery-1.11.3.min.js");

		include.append(jsArray.toString());
		style.append(cssArray.toString());

		dom.append(
				"<div style='margin:0px;padding:0px;width:100%;height:100%;display:flex;justify-content: center; align-items: flex-start;'>");
		// The URL is escaped because it sits inside a single-quoted src attribute; a URL such as
		// a'b becomes a&#39;b. A null URL becomes the text "null" through concatenation.
		dom.append("<video style='width:100%;height:100%;object-fit: cover;' controls autoplay muted>\n\n"
                + "    <source src='" + escapeAttr(url)
                + "' type='video/mp4'>\n\n"
                + "    <source src='path/to/your/video.webm' type='video/webm'>\n\n"
                + "    您的浏览器不支持 video 标签。\n\n"
                + "</video>"); 
		dom.append(
				"</div>");

		// Descriptor keys are dom, css, js and script; script stays empty.
		JSONObject pluginInfo = new JSONObject();
		pluginInfo.put("dom", dom.toString());
		pluginInfo.put("css", style.toString());
		pluginInfo.put("js", include.toString());
		pluginInfo.put("script", script.toString());

		File file = new File(path);
		try {
			// The parent directory must already exist, or createNewFile throws and the method
			// returns 1.
			if (!file.exists()) {
				file.createNewFile();
			}
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {

				fileWriter.write(pluginInfo.toString());
				fileWriter.flush();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Returns 1 on any I/O failure and 0 after a successful write.
			return 1;

		}

		return 0;
	}

	/**
	 * 生成插件的图片
	 * 
	 * @param jsResourcePath
	 *            用于设置js路径
	 * @param option
	 *            生成html片段所需的option
	 * @param width
	 *            设置生产div的宽
	 * @param height
	 *            设置生产div的高
	 * @param tempPath
	 *            生成图片的路径
	 * @param x 位置
	 * @param y 位置
	 * @param pathId 绘制标识

	 * @return 生成图片的base64编码，失败则返回error
	 */
	public static String generatePluginPng(String jsResourcePath, String option,
			int width, int height, String tempPath, int x, int y, String pathId) {
		String resultStr = null;
		// This parse runs before the try, so malformed option JSON throws to the caller instead of
		// returning "error".
		JSONObject.parseObject(option);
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
		sb.append(
				"        <meta name='format-detection' content='telephone=no'>");
		sb.append("        <meta name='format-detection' content='email=no'>");
		sb.append(
				"        <meta name='format-detection' content='adress=no'>");
		sb.append("<script src='" + jsResourcePath
				+ "/jquery-1.11.3.min.js'></script>");
		sb.append("<script src='" + jsResourcePath
				+ "/echarts-4.1.0.min.js'></script>");

		sb.append("<style>");

		sb.append("        html, body {");
		sb.append("    width: 100%;");
		sb.append("    border: 0px;");
		sb.append("    margin: 0px;");
		sb.append("    padding: 0px;");
		sb.append("     height: 100%;");
		sb.append("     background-color: transparent;");
		sb.append(" }");
		sb.append("</style>");
		sb.append("</head>");

		// The body has no content and the ready handler is empty, so the rendered image shows only
		// the transparent page.
		sb.append("<body style='margin:0px;padding:0px;'>");

		sb.append("<script type='text/javascript'>");

		sb.append("$(document).ready(function(){");
		sb.append("})");
		sb.append("</script>");

		sb.append("</html>");

		// A random UUID names both temporary files, so concurrent calls never share files, unlike
		// the fixed name used in getPluginDefaultImage.
		UUID uuid = UUID.randomUUID();

		String fileName = uuid.toString() + ".html";
		String htmlPath = tempPath + File.separator + fileName;
		String pngPath = tempPath + File.separator + uuid.toString() + ".png";
		try {
			File htmlFile = new File(htmlPath);

			htmlFile.createNewFile();
			try (Writer writer = new BufferedWriter(new OutputStreamWriter( new FileOutputStream(htmlFile), "UTF-8"))) {
				writer.write(sb.toString());
				writer.flush();
			}

			// When the path contains a colon, its first character is dropped whatever it is, e.g.
			// "/D:/tmp/a.html" becomes "D:/tmp/a.html".
			if(htmlPath.contains(":")){
				htmlPath = htmlPath.substring(1, htmlPath.length());

				pngPath = pngPath.substring(1, pngPath.length());
			}
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");

			// A nonzero engine result maps to the literal "error".
			int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width,
					height, pngPath);
			if (result == 0) {
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			} else {
				resultStr = "error";
			}

			// Both temporary files are deleted after use, so nothing is cached between calls.
			if (htmlFile.exists()) {
				htmlFile.delete();
			}

			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				pngFile.delete();
			}
		} catch (Exception e) {
			// Any exception inside the try yields "error" with no trace.
			resultStr = "error";
		}

		return resultStr;
	}

	/**
	 * 获取插件的名称
	 * 
	 * @return 插件的名称
	 */
	public static String getPluginName() {
		return "视频播放插件";
	}

	/**
	 * 获取插件的类名
	 *
	 * @return 插件的类名
	 */
	public static String getClassName() {
		// The same name is used for the cache file in getPluginDefaultImage and for the lookup in
		// getPluginMixedImage, so the two must stay equal.
		return "EFVideo";
	}

	/**
	 * Prints "{}".
	 */
	public static void main(String[] args) {
		System.out.println(generateDefaultOption());
	}

	/**
	 * 获取插件真实数据
	 *
	 * @return 完整的option串
	 */
	public static String getMixedOption(String option) {
		// Returns the option unchanged, with no merging of real data.
		return option;
	}

	/**
	 * Escapes the five HTML-significant characters; a null input is returned as null.
	 */
	private static String escapeAttr(String value) {
		if (value == null) {
			return null;
		}
		// "&" is replaced first so that entities created by later replacements are not escaped
		// again, e.g. "a&b<c" becomes "a&amp;b&lt;c".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("'", "&#39;")
				.replace("\"", "&quot;");
	}
}
