/*
 * Builds the preview and runtime output for a styled text-box plugin: a JSON style option is
 * turned into an HTML page, which is either written to a caller-given path or rendered to PNG by
 * the shared engine and returned as Base64. The image methods share one sequence: write the HTML
 * under a fresh or fixed name, normalise both paths to forward slashes, call Er_ExportPluginImage,
 * encode the PNG only when it returns 0, then delete the scratch files. The default-image path
 * keeps its PNG as a cache keyed by the class name. escapeJs guards the text that generated
 * scripts inject, and generateDefaultOption supplies the style keys the other methods read.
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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * ef_text 不透明文本-文本框。 通过 Er_ExportPluginImage 获取实际效果图片
 */
public class EFText {

	/**
	 * 加载引擎接口library
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

	/**
	 * 获取默认配置项和获取默认图片
	 *
	 * @return 包含 state、imageCode、option 的结果集
	 */
	public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag, String platformOption) {
		// Success fills state, imageCode and option, the option always being the built-in default.
		// Failure, including any exception, leaves only state set to failed.
		Map<String, String> results = new HashMap<>();
		try {
			//生成默认配置项
			String option = generateDefaultOption();
			//转换为JSON
			JSONObject optionObj = JSONObject.parseObject(option);

			// The class name is the base of the cached preview files, so the default branch looks
			// for EFText.png in the given directory.
			String clazzName = getClassName();

			//获取websiteName jsResourcePath(js资源文件路径) 和 jsResourceHttpPath(http地址及其路径)
			JSONObject json = JSONObject.parseObject(platformOption);
			// A null or non-object platformOption makes this line throw, and the outer catch turns
			// that into state failed.
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName + jsResourcePath;

			// Only the exact string default takes the cached path; null or any other flag renders
			// a fresh, uniquely named image every time.
			if (flag != null && flag.equals("default")) {

				//根据类名生成fileName
				String fileName = clazzName + ".html";

				//拼接文件名
				String htmlPath = path + File.separator + fileName;
				// For example, path /tmp/p gives /tmp/p/EFText.html and /tmp/p/EFText.png.
				String pngPath = path + File.separator + clazzName + ".png";

				File pngFile = new File(pngPath);
				// A cache hit skips HTML generation and the engine entirely, so later changes to
				// the default style do not show until this PNG is removed.
				if (pngFile.exists()) {
					//.png 文件已经存在，不必再次生成html文件与png文件。  结果集直接转换为base64
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option", option);
				} else {
					//创建htmlFile文件到指定路径
					File htmlFile = new File(htmlPath);
					// createNewFile returns false when the file already exists; the writer below
					// truncates it either way.
					htmlFile.createNewFile();

					//插入HTML语句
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
					sb.append("<body style='margin:0px;padding:0px;'>");
					// The default preview centres a fixed 200×50 span in the width×height box, so
					// the sample text keeps one size whatever area is requested.
					sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;display:flex;justify-content:center;align-items:center;'>");
					sb.append("<span style='line-height:50px;text-align:center;width:200px;height:50px;border:0px solid" + optionObj.getString("borderColor") + ";background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>" + optionObj.getString("text") + "</span>");
					sb.append("</div>");
					sb.append("</body>");
					sb.append("<script type='text/javascript'>");
					sb.append("</script>");
					sb.append("</html>");


					//写入到htmlFile中
					try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
						// The page must be fully written and the writer closed before the engine
						// reads it from disk.
						writer.write(sb.toString());
						writer.flush();
					}

					//执行将html文件转换为png方法
					htmlPath = htmlPath.replaceAll("\\\\", "/");
					pngPath = pngPath.replaceAll("\\\\", "/");
					htmlPath = htmlPath.replaceAll("//", "/");
					pngPath = pngPath.replaceAll("//", "/");
					// The engine renders the page from offset 0,0 at width×height into pngPath;
					// the code treats 0 as success and any other value as failure.
					int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);

					//如果执行成功，则进行base64转码。
					if (result == 0) {
						String base64Code = FileToBase64.encodeBase64File(pngPath);
						results.put("state", "success");
						results.put("imageCode", base64Code);
						results.put("option", option);
					} else {
						results.put("state", "failed");
					}

					//判断文件是否存在，如果存在，就删除单独的html文件,保留图片就好
					if (htmlFile.exists()) {
						// Only the HTML is removed here; the PNG stays on disk as the cache that
						// the next default call reads.
						htmlFile.delete();
					}
				}

			} else {

				//生成UUID
				String uuid = UUID.randomUUID().toString();

				//根据uuid生成fileName
				String fileName = uuid + ".html";

				//拼接文件名
				String htmlPath = path + File.separator + fileName;
				// A random UUID gives each call its own pair of file names, so calls sharing the
				// same directory do not overwrite each other's files.
				String pngPath = path + File.separator + uuid + ".png";

				//创建htmlFile文件到指定路径
				File htmlFile = new File(htmlPath);
				htmlFile.createNewFile();
				System.out.println("HTML开始生成");
				//插入HTML语句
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
				sb.append("<body style='margin:0px;padding:0px;'>");
				sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;display:flex;justify-content:center;align-items:center;'>");
				// Here the span fills the whole box, and setting line-height to the height centres
				// one line of text vertically.
				sb.append("<span style='line-height:" + height + "px;text-align:center;width:" + width + "px;height:" + height + "px;border:0px solid " + optionObj.getString("borderColor") + ";background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-style:" + optionObj.getString("fontStyle") + ";font-family:" + optionObj.getString("fontFamily") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>" + optionObj.getString("text") + "</span>");
				sb.append("</div>");
				sb.append("</body>");
				sb.append("<script type='text/javascript'>");
				sb.append("</script>");
				sb.append("</html>");



				//写入到htmlFile中
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
					writer.write(sb.toString());
					writer.flush();
				}


				System.out.println("HTMLFile是否存在:" + htmlFile.exists());
				// When the HTML path contains a colon, the first character of both paths is
				// dropped before normalisation, so /D:/t/a.html becomes D:/t/a.html.
				if (htmlPath.contains(":")) {
					htmlPath = htmlPath.substring(1, htmlPath.length());
					pngPath = pngPath.substring(1, pngPath.length());
				}

				//执行将html文件转换为png方法
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");
				System.out.println(htmlPath);
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
				System.out.println(result);
				//如果执行成功，则进行base64转码。
				if (result == 0) {
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					results.put("state", "success");
					results.put("imageCode", base64Code);
					results.put("option", option);
				} else {
					results.put("state", "failed");
				}

				//判断文件是否存在，如果存在，就删除单独的html文件和png
				if (htmlFile.exists()) {
					// Unlike the default branch, both files are deleted here; the image survives
					// only as the Base64 string in the result.
					htmlFile.delete();
				}
				// pngPath is the normalised form by now, so this existence check and delete use
				// the same path the engine wrote to.
				File pngFile = new File(pngPath);
				if (pngFile.exists()) {
					pngFile.delete();
				}
			}
		} catch (Exception e) {
			// Any exception, from parsing, file I/O or encoding, ends the call with only state
			// failed and a printed stack trace.
			results.put("state", "failed");
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 混合生成base64html，修改配置项后直接通过该方法改变html元素。
	 *
	 * @param option             默认配置项信息
	 * @param realData           实时数据的JSON信息
	 * @param width              插件的宽度
	 * @param height             插件的高度
	 * @param tempPath           临时文件目录
	 * @param platformOption     平台配置信息
	 */
	public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height, String tempPath, String platformOption) {
		// All style values come from realData. The option argument is only parsed, which checks
		// that it is well-formed JSON.
		Map<String, String> results = new HashMap<>();
		try {
			//创建临时目录,文件名使用某个UUID
			UUID uuid = UUID.randomUUID();
			//根据uuid生成fileName
			String fileName = uuid.toString() + ".html";
			//拼接文件名
			String htmlPath = tempPath + File.separator + fileName;
			// Both files share one UUID base, so each call gets its own HTML and PNG names in
			// tempPath.
			String pngPath = tempPath + File.separator + uuid.toString() + ".png";

			//获取websiteName jsResourcePath(js资源文件路径) 和 jsResourceHttpPath(http地址及其路径)
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName + jsResourcePath;

			//转换为JSON
			JSONObject optionObj = JSONObject.parseObject(realData);

			//创建htmlFile文件到指定路径
			File htmlFile = new File(htmlPath);
			htmlFile.createNewFile();
			//插入HTML语句
			StringBuffer sb = new StringBuffer();
			boolean flag = true;

			//特殊处理一下hori和verti
			String hori = optionObj.getString("hori");
			String horiF;
			// The mapping is left to flex-start, right to flex-end and anything else to center. A
			// missing hori key gives null and throws here, which ends the call as failed.
			if (hori.equals("left")) {
				horiF = "flex-start";
			} else if (hori.equals("right")) {
				horiF = "flex-end";
			} else {
				horiF = "center";
			}
			String verti = optionObj.getString("verti");
			String vertiF;
			// The mapping is top to flex-start, bottom to flex-end and anything else to center, so
			// the default value middle centres vertically.
			if (verti.equals("top")) {
				vertiF = "flex-start";
			} else if (verti.equals("bottom")) {
				vertiF = "flex-end";
			} else {
				vertiF = "center";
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
			sb.append("<script src='" + jsResourceHttp + "/jquery-1.11.3.min.js'></script>");
			sb.append("<script src='" + jsResourceHttp + "/echarts-4.1.0.min.js'></script>");
			sb.append("</head>");
			sb.append("<body style='margin:0px;padding:0px;'>");
			sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'>");
			// The #but div is a flex box, so justify-content places the text horizontally and
			// align-items places it vertically within the full width×height.
			sb.append("<div id='but' style='display:flex;justify-content:" + horiF + ";align-items:" + vertiF + ";width:" + width + "px;height:" + height + "px;border:1px solid " + optionObj.getString("borderColor") + ";background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>");
			sb.append("</div>");
			sb.append("<script type='text/javascript'>");
			sb.append("$(document).ready(function(){");
			// The text goes into #but through jQuery at document ready, escaped for a
			// single-quoted JS literal. With a zero width or height, #but stays empty and no
			// resize runs.
			if (width != 0 && height != 0) {
				sb.append("$('#but').html('" + escapeJs(optionObj.getString("text")) + "');");
				//屏幕宽(自动改变大小)
				sb.append("$('#main').css('width',$(window.frameElement).attr('ow'));");
				sb.append("$('#main').css('height',$(window.frameElement).attr('oh'));");
				sb.append("$('#but').css('width',$(window.frameElement).attr('ow'));");
				sb.append("$('#but').css('height',$(window.frameElement).attr('oh'));");
			}
			sb.append("})");

			sb.append("</script>");
			sb.append("</html>");



			//写入到htmlFile中
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
				writer.write(sb.toString());
				writer.flush();
			}

			//如果有：
			if (htmlPath.contains(":")) {
				// This is the same one-character trim as in the non-default branch of
				// getPluginDefaultImage, applied to both paths before the slashes are normalised.
				htmlPath = htmlPath.substring(1, htmlPath.length());
				pngPath = pngPath.substring(1, pngPath.length());
			}
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");



			// The offset is 0,0 and the size is the requested width×height, as in the other
			// preview path.
			int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
			//6.如果执行成功，则进行base64转码。
			if (result == 0) {

				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);

				// The parsed result is discarded, but a malformed option still throws here and
				// turns an already rendered image into state failed.
				JSONObject.parseObject(option);
				JSONObject realDataJSON = JSONObject.parseObject(realData);
				// fastjson re-serialises realData, so the returned option is normalised JSON text
				// rather than the caller's exact string.
				results.put("option", realDataJSON.toString());
			} else {
				results.put("state", "failed");
				// The engine's non-zero return value is passed back under code, and this is the
				// only result key that carries it.
				results.put("code", String.valueOf(result));
			}

			//7.  判断文件是否存在，如果存在，就删除单独的html文件
			String isDelete = null;
			//1.不传，就是null
			if (isDelete == null) {
				if (htmlFile.exists()) {
					htmlFile.delete();
				}
				File pngFile = new File(pngPath);
				if (pngFile.exists()) {
					pngFile.delete();
				}
			} else if ("true".equals(isDelete)) {//2.传是true
				if (htmlFile.exists()) {
					htmlFile.delete();
				}
				File pngFile = new File(pngPath);
				if (pngFile.exists()) {
					pngFile.delete();
				}
			}
		} catch (Exception e) {
			// Unlike getPluginDefaultImage, this catch prints nothing, so the failed state is the
			// only trace of the error.
			results.put("state", "failed");
		}
		return results;
	}

	/**
	 * 获取default默认配置信息
	 *
	 * @return 默认配置项的JSON字符串
	 */
	public static String generateDefaultOption() {
		// The string uses single quotes and is passed to JSONObject.parseObject elsewhere in this
		// class, so any edit must stay in a form fastjson parses.
		StringBuffer sb = new StringBuffer();
		sb.append("{'text':'提示框',");
		sb.append("'backgroundColor':'#cccccc',");
		sb.append("'color':'#ffffff',");
		sb.append("'borderColor':'#000000',");
		sb.append("'fontSize':'12',");
		sb.append("'fontWeight':'normal',");
		sb.append("'fontStyle':'normal',");
		sb.append("'hori':'center',");
		// middle is not top or bottom, so the hori and verti mappings turn this default into
		// vertical centring.
		sb.append("'verti':'middle',");
		sb.append("'fontFamily':'宋体'");

		sb.append("}");
		return sb.toString();
	}

	/**
	 * 生成插件的html文件，写入到指定路径
	 *
	 * @param option      使用的配置信息
	 * @param width       插件的宽度
	 * @param height      插件的高度
	 * @param path        html文件的路径
	 * @param reportInfo  当前元素的报表信息
	 * @return 成功返回0，失败返回1
	 */
	public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
		// Writes the interactive page to path and does not render it; the return value reports
		// only whether the file write succeeded.
		StringBuffer sb = new StringBuffer();
		// Parsing here, and the hori, verti and reportInfo handling below, sit outside the try, so
		// their exceptions reach the caller instead of returning 1.
		JSONObject optionObj = JSONObject.parseObject(option);

		//特殊处理一下hori和verti
		boolean flag = true;
		String hori = optionObj.getString("hori");
		String horiF;
		if (hori.equals("left")) {
			horiF = "flex-start";
		} else if (hori.equals("right")) {
			horiF = "flex-end";
		} else {
			horiF = "center";
		}
		String verti = optionObj.getString("verti");
		String vertiF;
		if (verti.equals("top")) {
			vertiF = "flex-start";
		} else if (verti.equals("bottom")) {
			vertiF = "flex-end";
		} else {
			vertiF = "center";
		}
		// The text stays raw here and is escaped only where it is placed inside the generated
		// script.
		String text = optionObj.getString("text");
		String animation = optionObj.getString("animation");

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
		sb.append("<link href='" + jsResourcePath + "/animate.css' rel='stylesheet'>");
		sb.append("</head>");
		sb.append("<body style='margin:0px;padding:0px;'>");
		sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'>");
		// A missing animation and the value ef_null give the same plain div; any other value
		// becomes an animate.css class pair, so fadeIn yields animate__animated animate__fadeIn.
		if (animation == null) {//若选择动画为null，则常规显示
			sb.append("<div id='but' style='display:flex;justify-content:" + horiF + ";align-items:" + vertiF + ";width:" + width + "px;height:" + height + "px;border:1px solid " + optionObj.getString("borderColor") + ";background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>");
		}else if(animation.equals("ef_null")){
			sb.append("<div id='but' style='display:flex;justify-content:" + horiF + ";align-items:" + vertiF + ";width:" + width + "px;height:" + height + "px;border:1px solid " + optionObj.getString("borderColor") + ";background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>");
		}else{
			sb.append("<div id='but' class='animate__animated animate__" + animation + "' style='display:flex;justify-content:" + horiF + ";align-items:" + vertiF + ";width:" + width + "px;height:" + height + "px;border:1px solid " + optionObj.getString("borderColor") + ";background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>");
		}
		sb.append("</div>");

		sb.append("<script type='text/javascript'>");
		sb.append("$(document).ready(function(){");
		// The same width and height guard as the other page builders decides whether the text is
		// inserted and the frame-based resize runs.
		if (width != 0 && height != 0) {
			sb.append("$('#but').html('" + escapeJs(text) + "');");
			//屏幕宽(自动改变大小)
			sb.append("$('#main').css('width',$(window.frameElement).attr('ow'));");
			sb.append("$('#main').css('height',$(window.frameElement).attr('oh'));");
			sb.append("$('#but').css('width',$(window.frameElement).attr('ow'));");
			sb.append("$('#but').css('height',$(window.frameElement).attr('oh'));");
		}

		//整理超链接信息
		JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
		// hyperLink is read as a JSON array string; if the array is absent or empty, no hyperlink
		// script is emitted.
		String hyperLink = reportInfoObj.getString("hyperLink");
		JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
		if (hyperLinkArray != null && !hyperLinkArray.isEmpty()) {
			sb.append("var hyperLinkArray = [];");
			sb.append("var obj = {};");
			sb.append("var paramExpression ;");
			// Only the first hyperlink entry is turned into script, and its keys become properties
			// of a single JS object named obj.
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);
				// These two keys are emitted without quotes, so their values are inserted as raw
				// JavaScript; every other key becomes a quoted string.
				if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {

					sb.append("obj." + key + "=" + value + ";");
				} else {
					sb.append("obj." + key + "='" + value + "';");
					if (key.equals("Params")) {
						// The raw Params text is also kept in paramExpression so the click handler
						// can rewrite it into concrete values.
						sb.append("paramExpression = '" + value + "';");
					}
				}
			}
			sb.append("hyperLinkArray.push(obj);");
			// On click, the handler splits paramExpression on semicolons and skips the last
			// segment, which is empty after a trailing semicolon. It maps CATEGORY, SERIES and
			// VALUE to fields of the handler argument, drops CONTROLVALUE, XAXIS and YAXIS, copies
			// all other pairs unchanged, then passes the array to parent.Link.Fn.hyperlink.
			sb.append("$('#but').bind('click', function (params) {var changeParam='';var hyperParam = paramExpression;var hyperParams = hyperParam.split(';'); for(var i=0;i<hyperParams.length-1;i++){var param = hyperParams[i];var paramStr = param.split('=');var key = paramStr[0];var value = paramStr[1];  if(value == 'CATEGORY'){     changeParam += (key + '=' + params.name + ';')  }else if(value == 'SERIES'){     changeParam += (key + '=' + params.seriesName + ';')  }else if(value == 'VALUE'){     changeParam += (key + '=' + params.value + ';')  }else if(value == 'CONTROLVALUE'){  }   else if(value == 'XAXIS'){  }   else if(value == 'YAXIS'){  }   else{ changeParam += (key + '=' + value + ';') }}hyperLinkArray[0].Params = changeParam;parent.Link.Fn.hyperlink(hyperLinkArray)});");
		}

		String repaintRegions = reportInfoObj.getString("repaintRegions");
		JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
		// Without repaintRegions, no region-link handler is bound. When both hyperlink and
		// repaintRegions exist, #but gets two click handlers and jQuery runs both.
		if (repaintRegionsObj != null) {
			String param = repaintRegionsObj.getString("Params");
			StringBuffer echartSb = new StringBuffer();
			// Params is a semicolon-separated list of name=value pairs, and a null Params throws
			// here.
			String[] kAv = param.split(";");
			for (int i = 0; i < kAv.length; i++) {
				String paramStr = kAv[i];
				String[] paramStrs = paramStr.split("=");
				// Segments without an equals sign, such as the empty one after a trailing
				// semicolon, are skipped.
				if (paramStrs.length < 2) {
					continue;
				}
				// The marker being tested is the value side of the pair; the name side is kept as
				// the output key.
				String key = paramStrs[1];

				if ("CATEGORY".equals(key)) {
					// The output is a JS concatenation fragment for the single-quoted argument
					// emitted below: a=CATEGORY becomes a=' + params.name + '; so the field is
					// read when the page runs.
					String echartParam = paramStrs[0] + "=\' + params.name + \';";
					echartSb.append(echartParam);
				} else if ("SERIES".equals(key)) {
					String echartParam = paramStrs[0] + "=\' + params.seriesName + \';";
					echartSb.append(echartParam);
				} else if ("VALUE".equals(key)) {
					String echartParam = paramStrs[0] + "=\' + params.value + \';";
					echartSb.append(echartParam);
				} else if ("CONTROLVALUE".equals(key)) {
					/**
					 * 控件值，不拼接
					 */
				} else if ("X-AXIS".equals(key)) {
					/**
					 * X轴值，不拼接
					 */
				} else if ("Y-AXIS".equals(key)) {
					/**
					 * Y轴值，不拼接
					 */
				} else {
					// Literal values lose their single quotes because the finished string is
					// embedded inside a single-quoted JS literal: b='x' becomes b=x;.
					String val = paramStrs[1].replaceAll("'", "");
					String echartParam = paramStrs[0] + "=" + val + ";";
					echartSb.append(echartParam);
				}
			}
			//删除原来的，放入新的paramStr
			repaintRegionsObj.remove("Params");
			repaintRegionsObj.put("Params", echartSb.toString());

			reportInfoObj.remove("repaintRegions");
			reportInfoObj.put("repaintRegions", repaintRegionsObj);
			// getString serialises the rebuilt object back to JSON text, which is spliced between
			// quotes as the third argument of parent.Link.Fn.regionLink.
			sb.append("$('#but').bind('click', function (params) {parent.Link.Fn.regionLink(this,1,'" + reportInfoObj.getString("repaintRegions") + "','sheet1')});");
		}

		sb.append("})");
		sb.append("</script>");
		sb.append("</html>");
		File file = new File(path);
		try {
			// createNewFile does not create missing parent directories, so the folder in path must
			// already exist or the catch returns 1.
			if (!file.exists()) {//如果文件不存在，新建一个
				file.createNewFile();
			}
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
				fileWriter.write(sb.toString());
				fileWriter.flush();
			}
			// 0 means only that the page was written; nothing here checks that it renders.
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// Any I/O failure during creation or writing is printed and reported as 1.
			return 1;
		}
	}

	//生成图片，返回图片的base64编码，失败返回"error"
	public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath, int x, int y, String pathId) {
		// Returns the Base64 PNG, or error when the engine reports failure or the file work
		// throws. The page matches the one from getPluginMixedImage, but rendering uses the
		// caller's x and y offset and a per-id export folder.
		String resultStr = null;
		//转换为JSON
		JSONObject optionObj = JSONObject.parseObject(option);
		//插入HTML语句
		StringBuffer sb = new StringBuffer();
		//特殊处理一下hori和verti
		String hori = optionObj.getString("hori");
		String horiF;
		if (hori.equals("left")) {
			horiF = "flex-start";
		} else if (hori.equals("right")) {
			horiF = "flex-end";
		} else {
			horiF = "center";
		}
		String verti = optionObj.getString("verti");
		String vertiF;
		if (verti.equals("top")) {
			vertiF = "flex-start";
		} else if (verti.equals("bottom")) {
			vertiF = "flex-end";
		} else {
			vertiF = "center";
		}
		String text = optionObj.getString("text");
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
		sb.append("</head>");
		sb.append("<body style='margin:0px;padding:0px;'>");
		sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'>");
		sb.append("<div id='but' style='display:flex;justify-content:" + horiF + ";align-items:" + vertiF + ";width:" + width + "px;height:" + height + "px;border:1px solid " + optionObj.getString("borderColor") + ";background-color:" + optionObj.getString("backgroundColor") + ";font-size:" + optionObj.getString("fontSize") + "px;color:" + optionObj.getString("color") + ";font-family:" + optionObj.getString("fontFamily") + ";font-style:" + optionObj.getString("fontStyle") + ";font-weight:" + optionObj.getString("fontWeight") + ";'>");
		sb.append("</div>");
		sb.append("<script type='text/javascript'>");
		sb.append("$(document).ready(function(){");
		if (width != 0 && height != 0) {
			sb.append("$('#but').html('" + escapeJs(text) + "');");
			//屏幕宽(自动改变大小)
			sb.append("$('#main').css('width',$(window.frameElement).attr('ow'));");
			sb.append("$('#main').css('height',$(window.frameElement).attr('oh'));");
			sb.append("$('#but').css('width',$(window.frameElement).attr('ow'));");
			sb.append("$('#but').css('height',$(window.frameElement).attr('oh'));");
		}
		sb.append("})");
		sb.append("</script>");
		sb.append("</html>");
		// The export folder is three levels above tempPath: /srv/app/WEB-INF/classes/temp leads
		// through classes and WEB-INF to /srv/app, so files go under /srv/app/export/<pathId>.
		File classPath = new File(tempPath).getParentFile();
		File webInf = classPath.getParentFile();
		File efrs = webInf.getParentFile();
		String efrsPath = efrs.getAbsolutePath();
		String exportPath = efrsPath + File.separator + "export";
		// This folder is not created here; if it is missing, createNewFile throws and the method
		// returns error.
		String exportIdPath = exportPath + File.separator + pathId;


		//准备路径文件
		UUID uuid = UUID.randomUUID();
		//根据uuid生成fileName
		String fileName = uuid.toString() + ".html";
		//拼接文件名
		String htmlPath = exportIdPath + File.separator + fileName;
		// The HTML and PNG share one UUID base, so parallel exports into the same pathId folder do
		// not collide.
		String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
		try {

			//创建htmlFile文件到指定路径
			File htmlFile = new File(htmlPath);
			htmlFile.createNewFile();

			//写入到htmlFile中
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
				writer.write(sb.toString());
				writer.flush();
			}


			// This method has no colon trim and only applies the two slash-normalisation passes
			// before calling the engine.
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			//执行将html文件转换为png方法
			int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
			//如果执行成功，则进行base64转码。
			if (result == 0) {
				// The PNG is encoded before the deletes below; the Base64 string is the only
				// output that remains.
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			}else{
				resultStr = "error";
			}

			//判断文件是否存在，如果存在，就删除html文件和png
			if (htmlFile.exists()) {
				htmlFile.delete();
			}
			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				pngFile.delete();
			}

		}catch (Exception e){
			// Any failure in file creation, writing, rendering or encoding gives error, and
			// scratch files from before the failure may remain.
			resultStr ="error";
		}
		return resultStr;
	}


	//转义JS单引号字符串中的特殊字符
	private static String escapeJs(String s) {
		// A null input stays null, and string concatenation then places the text null into the
		// script.
		if (s == null) {
			return null;
		}
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
				case '\\': out.append("\\\\"); break;
				case '\'': out.append("\\'"); break;
				case '"': out.append("\\\""); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				// Escaping the angle brackets keeps text such as </script> from closing the
				// surrounding script element early.
				case '<': out.append("\\u003c"); break;
				case '>': out.append("\\u003e"); break;
				// U+2028 and U+2029 are line terminators inside JavaScript string literals in
				// older engines, so they are written as escapes to keep the literal on one line.
				case '\u2028': out.append("\\u2028"); break;
				case '\u2029': out.append("\\u2029"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	//获取插件名称
	public static String getPluginName() {
		// This is a fixed display name and is separate from the class name used for cache file
		// names.
		return "文本控件";
	}

	//获取类名
	public static String getClassName() {
		// The default preview cache is EFText.png under the caller's path, so changing this value
		// leaves earlier cached images unused.
		return "EFText";
	}

	public static void main(String[] args) {
		// Prints the default option JSON to standard output.
		System.out.println(generateDefaultOption());
	}

	//返回option
	public static String getMixedOption(String option){
		// The option is returned unchanged, with no parsing or merging.
		return  option;
	}
}
