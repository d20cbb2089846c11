/*
 * Renders a radio-button control as a standalone HTML page and turns that page into a PNG through
 * the native report engine, handing the image back Base64-encoded. Each image entry point builds
 * the page in a StringBuffer, writes it as UTF-8 to a temporary file, rewrites the path
 * separators, calls engine.Er_ExportPluginImage with the page path and target PNG path, then reads
 * the PNG with FileToBase64 and removes temporary files. generatePluginHtml is the only builder
 * driven by option JSON (values, labels, colour, size, direction) and by reportInfo hyperlink and
 * linkage settings, and generatePluginPng reuses it. The static engine handle is the only shared
 * state.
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
 * Every member is static, so callers use the class directly and never create an instance.
 */
public class EFRadio {

	/**
	 * Shared native engine used by every export; each caller treats a return of 0 as success and
	 * any other value as failure.
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

	// 获取默认图片
	public static Map<String, String> getPluginDefaultImage(int width, int height,
			String path, String flag, String platformOption) {
		// Every path that returns sets "state"; "imageCode" and "option" are added only after a
		// successful encode, and any exception is caught below and turns the result into "failed".
		Map<String, String> results = new HashMap<String, String>();
		try {
			// The parsed result is discarded, so this line only matters if parsing throws, which
			// sends control to the catch block and marks the call failed.
			String option = generateDefaultOption();
			JSONObject.parseObject(option);
			String clazzName = getClassName();
			// 客户端js文件路径
			JSONObject json = JSONObject.parseObject(platformOption);
			// The script base is plain concatenation: websiteName "A" and jsResourcePath "/res"
			// give "A/res", so jQuery loads from "A/res/jquery-1.11.3.min.js"; a missing key
			// contributes the text "null".
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName + jsResourcePath;
			// The "default" flag works as a cache: the PNG is named only after the class, is never
			// deleted in this branch, and is returned directly on later calls without rendering
			// again.
			if (flag != null && flag.equals("default")) {
				// A random UUID in the HTML name keeps concurrent renders from writing the same
				// page, while the PNG name stays fixed so the cache can find it.
				String fileName = clazzName + UUID.randomUUID().toString() + ".html";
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
					// html拼接
					sb.append("<!DOCTYPE html>");
					sb.append("<html lang='zh-cmn-Hans'>");
					sb.append("<head>");
					// 设置编码UTF-8
					sb.append(" <meta charset='UTF-8'>");
					// 禁止浏览器从缓存中调取页面内容。
					sb.append("        <meta http-equiv='pragma' content='no-cache'>");
					sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
					sb.append("        <meta http-equiv='expires' content='0'>");
					// 设置手机设备默认页面属性
					sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
					// 设置手机号码、邮箱、地址不可点击
					sb.append("        <meta name='format-detection' content='telephone=no'>");
					sb.append("        <meta name='format-detection' content='email=no'>");
					sb.append("        <meta name='format-detection' content='adress=no'>");
					sb.append("</head>");
					sb.append("<script src='" + jsResourceHttp
							+ "/jquery-1.11.3.min.js'></script>");
					sb.append("<script src='"
							+ jsResourceHttp
							+ "/semantic/semantic.min.js'></script>");
					sb.append("<link rel='stylesheet' href='"
							+ jsResourceHttp
							+ "/semantic/css/semantic.min.css'>");
					sb.append("<body style='margin:0px;padding:0px;'>");
					sb.append("<div id='main' class='ui form'  style='width:"
							+ width
							+ "px;height:"
							+ height
							+ "px;display:flex;justify-content:center;align-items:center;'>");
					// This page shows two fixed placeholder options with no style block and an
					// empty script, so the preview does not depend on any option values.
					sb.append(" <div class='inline fields'>"
							+ "       <div class=field>"
							+ "           <input type='radio' name='ef_check' class='position'>\n"
							+ "           <label>选项1</label>\n" + "       </div>"
							+ "       <div class=field>"
							+ "           <input type='radio' name='ef_check' class='position'>\n"
							+ "           <label>选项2</label>\n" + "       </div> </div>");
					sb.append("</div>");
					sb.append("</body>");
					sb.append("<script type='text/javascript'>");
					sb.append("</script>");
					sb.append("</html>");
					// try-with-resources closes the writer before the engine runs, so the page is
					// complete on disk when it is read.
					try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
						writer.write(sb.toString());

						writer.flush();
					}
					;
					// Backslashes become forward slashes and doubled slashes collapse: "D:\tmp\"
					// plus "\a.html" gives "D:\tmp\\a.html", then "D:/tmp//a.html", then
					// "D:/tmp/a.html".
					htmlPath = htmlPath.replaceAll("\\\\", "/");
					pngPath = pngPath.replaceAll("\\\\", "/");
					htmlPath = htmlPath.replaceAll("//", "/");
					pngPath = pngPath.replaceAll("//", "/");
					int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height,
							pngPath);

					// Only a zero result counts as success; the PNG is then read back from pngPath
					// and encoded.
					if (result == 0) {
						String base64Code = FileToBase64.encodeBase64File(pngPath);
						results.put("state", "success");
						results.put("imageCode", base64Code);
						results.put("option", option);
					} else {
						results.put("state", "failed");
					}
					// Only the HTML page is removed here; the PNG stays in place so the next
					// "default" call can reuse it.
					if (htmlFile.exists()) {
						htmlFile.delete();
					}
				}

			} else {
				// One UUID names both files so the page and its image pair up, and both are
				// removed at the end, so every non-default call renders fresh.
				UUID uuid = UUID.randomUUID();
				String fileName = uuid.toString() + ".html";
				String htmlPath = path + File.separator + fileName;
				String pngPath = path + File.separator + uuid.toString() + ".png";
				File htmlFile = new File(htmlPath);
				htmlFile.createNewFile();
				System.out.println("HTML开始生成");
				StringBuffer sb = new StringBuffer();
				// html拼接
				sb.append("<!DOCTYPE html>");
				sb.append("<html lang='zh-cmn-Hans'>");
				sb.append("<head>");
				// 设置编码UTF-8
				sb.append(" <meta charset='UTF-8'>");
				// 禁止浏览器从缓存中调取页面内容。
				sb.append("        <meta http-equiv='pragma' content='no-cache'>");
				sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
				sb.append("        <meta http-equiv='expires' content='0'>");
				// 设置手机设备默认页面属性
				sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
				// 设置手机号码、邮箱、地址不可点击
				sb.append("        <meta name='format-detection' content='telephone=no'>");
				sb.append("        <meta name='format-detection' content='email=no'>");
				sb.append("        <meta name='format-detection' content='adress=no'>");
				sb.append("<script src='" + jsResourceHttp
						+ "/jquery-1.11.3.min.js'></script>");
				sb.append("<script src='" + jsResourceHttp
						+ "/semantic/semantic.min.js'></script>");
				sb.append("<link rel='stylesheet' href='" + jsResourceHttp
						+ "/semantic/css/semantic.min.css'>");
				sb.append("<style>");
				sb.append(".ui.form .field {\n"
						+ "    clear: both;\n"
						+ "    margin: 0;\n"
						+ "    width: 100%;\n"
						+ "    height: 100%;\n"
						+ "    display: flex;\n"
						+ "    align-items: center;\n"
						+ "    justify-content: center;\n"
						+ "}");
				sb.append("</style>");
				sb.append("</head>");
				sb.append("<body style='margin:0px;padding:0px;'>");
				sb.append("<div id='main' class='ui form' style='width:" + width
						+ "px;height:" + height
						+ "px;display:flex;justify-content:center;align-items:center;'>");
				// Same two fixed placeholder options as the default page, but wrapped in separate
				// inline fields and styled by the centring rule above.
				sb.append(" <div class='inline field'>"
						+ "       <div class='ui radio'>"
						+ "           <input type='radio' name='ef_check' class='position'>\n"
						+ "           <label>选项1</label>\n" + "       </div>" + "   </div>"
						+ "       <div class='inline field'>" + "            <div class='ui radio'>"
						+ "           <input type='radio' name='ef_check' class='position'>\n"
						+ "           <label>选项2</label>\n"
						+ "       </div>"
						+ "       </div> </div>");
				sb.append("</div>");

				sb.append("</body>");
				sb.append("<script type='text/javascript'>");
				sb.append("$(document).ready(function(){");
				sb.append("$('.ui.checkbox').checkbox();\n");
				sb.append("});");
				sb.append("</script>");
				sb.append("</html>");
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
					writer.write(sb.toString());

					writer.flush();
				}
				;
				System.out.println("HTMLFile是否存在:" + htmlFile.exists());
				// When the HTML path contains a colon anywhere, the first character of both paths
				// is dropped: "D:\t\a.html" becomes ":\t\a.html" and, after the replacements
				// below, ":/t/a.html".
				if (htmlPath.contains(":")) {
					htmlPath = htmlPath.substring(1, htmlPath.length());
					pngPath = pngPath.substring(1, pngPath.length());
				}
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");
				System.out.println(htmlPath);
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height,
						pngPath);
				System.out.println(result);
				if (result == 0) {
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
				// The PNG is deleted after encoding, so the Base64 text in the map is the only
				// copy of the image.
				File pngFile = new File(pngPath);
				if (pngFile.exists()) {
					pngFile.delete();
				}
			}
		} catch (Exception e) {
			results.put("state", "failed");
			e.printStackTrace();
		}
		return results;
	}

	// 获取合并生成图片的内容,JS控件调用engine.Er_ExportPluginImage(String
	// path,int x, int y, int
	// width,int height,String savePath)接口返回png图片
	/**
	 * 合并导出
	 * @param option
	 * @param realData
	 * @param width
	 * @param height
	 * @param tempPath
	 * @param platformOption
	 * @return
	 */
	public static Map<String, String> getPluginMixedImage(String option,
			String realData, int width, int height, String tempPath,
			String platformOption) {
		// Renders the same fixed two-option page as the non-default preview; realData is returned
		// under "option" on success, and on failure "code" carries the engine result, for example
		// -1 becomes "-1".
		Map<String, String> results = new HashMap<String, String>();
		try {
			UUID uuid = UUID.randomUUID();
			String fileName = uuid.toString() + ".html";
			String htmlPath = tempPath + File.separator + fileName;
			String pngPath = tempPath + File.separator + uuid.toString() + ".png";
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName + jsResourcePath;
			// realData is parsed before any file is created, so a parse error here fails the call
			// without leaving files behind.
			JSONObject realDataJSON = JSONObject.parseObject(realData);
			File htmlFile = new File(htmlPath);
			htmlFile.createNewFile();
			StringBuffer sb = new StringBuffer();
			
			boolean flag = true;
			// html拼接
			sb.append("<!DOCTYPE html>");
			sb.append("<html lang='zh-cmn-Hans'>");
			sb.append("<head>");
			// 设置编码UTF-8
			sb.append(" <meta charset='UTF-8'>");
			// 禁止浏览器从缓存中调取页面内容。
			sb.append("        <meta http-equiv='pragma' content='no-cache'>");
			sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
			sb.append("        <meta http-equiv='expires' content='0'>");
			// 设置手机设备默认页面属性
			sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
			// 设置手机号码、邮箱、地址不可点击
			sb.append("        <meta name='format-detection' content='telephone=no'>");
			sb.append("        <meta name='format-detection' content='email=no'>");
			sb.append("        <meta name='format-detection' content='adress=no'>");
			sb.append("<script src='" + jsResourceHttp
					+ "/jquery-1.11.3.min.js'></script>");
			sb.append("<script src='" + jsResourceHttp
					+ "/semantic/semantic.min.js'></script>");
			sb.append("<link rel='stylesheet' href='" + jsResourceHttp
					+ "/semantic/css/semantic.min.css'>");
			sb.append("<style>");
			sb.append(".ui.form .field {\n"
					+ "    clear: both;\n"
					+ "    margin: 0;\n"
					+ "    width: 100%;\n"
					+ "    height: 100%;\n"
					+ "    display: flex;\n"
					+ "    align-items: center;\n"
					+ "    justify-content: center;\n" + "}");
			sb.append("</style>");
			sb.append("</head>");
			sb.append("<body style='margin:0px;padding:0px;'>");
			sb.append("<div id='main' class='ui form' style='width:" + width
					+ "px;height:" + height
					+ "px;display:flex;justify-content:center;align-items:center;'>");
			sb.append(" <div class='inline field'>"
					+ "       <div class='ui radio'>"
					+ "           <input type='radio' name='ef_check' class='position'>\n"
					+ "           <label>选项1</label>\n" + "       </div>" + "   </div>"
					+ "       <div class='inline field'>" + "            <div class='ui radio'>"
					+ "           <input type='radio' name='ef_check' class='position'>\n"
					+ "           <label>选项2</label>\n"
					+ "       </div>"
					+ "       </div> </div>");
			sb.append("</div>");
			sb.append("</body>");
			
			sb.append("<script type='text/javascript'>");
			sb.append("$(document).ready(function(){");
				sb.append("$('.ui.checkbox').checkbox();\n");
			sb.append("})");
			sb.append("</script>");
			sb.append("</html>");
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
				writer.write(sb.toString());

				writer.flush();
			}
			;
			// Same first-character drop as in getPluginDefaultImage whenever a colon appears in
			// the HTML path.
			if (htmlPath.contains(":")) {
				htmlPath = htmlPath.substring(1, htmlPath.length());
				pngPath = pngPath.substring(1, pngPath.length());
			}
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height,
					pngPath);

			if (result == 0) {
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				results.put("state", "success");
				results.put("imageCode", base64Code);
				// A parse error on option here happens after "state" and "imageCode" are set; the
				// catch then overwrites "state" with "failed" but leaves "imageCode" in the map,
				// and the cleanup below is skipped.
				JSONObject.parseObject(option);
				results.put("option", realDataJSON.toString());
			} else {
				results.put("state", "failed");
				results.put("code", String.valueOf(result));
			}

			// 加入默认删除图片和HTML文件
			String isDelete = null;
			if (isDelete == null) {
				// Both temporary files are removed once the image has been encoded or the export
				// has failed.
				if (htmlFile.exists()) {
					htmlFile.delete();
				}
				File pngFile = new File(pngPath);
				if (pngFile.exists()) {
					pngFile.delete();
				}
			} else {
				if ("true".equals(isDelete)) {
					if (htmlFile.exists()) {
						htmlFile.delete();
					}
					File pngFile = new File(pngPath);
					if (pngFile.exists()) {
						pngFile.delete();
					}
				}
			}

		} catch (Exception e) {
			results.put("state", "failed");
			e.printStackTrace();
		}
		return results;
	}

	// 生成默认的Option
	public static String generateDefaultOption() {
		// Produces the default option: black label colour, empty value and text lists, font size
		// 14 and horizontal layout; it uses single-quoted keys and a trailing comma, so it is not
		// strict JSON.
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
	 * 生成控件HTML文件
	 * @param jsResourcePath
	 * @param option
	 * @param width
	 * @param height
	 * @param path
	 * @param reportInfo
	 * @return
	 */
	public static int generatePluginHtml(String jsResourcePath, String option,
			int width, int height, String path, String reportInfo) {
		// Writes the live control page to path and returns 0, or 1 if creating or writing the file
		// fails; parsing and building happen outside that try, so a malformed option or
		// reportInfo, or a missing valueCell, textCell or direction, throws to the caller instead.
		StringBuffer sb = new StringBuffer();
		JSONObject optionObj = JSONObject.parseObject(option);
		boolean flag = true;
		String valueCell = optionObj.getString("valueCell");
		String textCell = optionObj.getString("textCell");
		// One radio is built per value and the label comes from the text at the same index,
		// falling back to the value: valueCell "1,2,3" with textCell "A,B" gives labels A, B and
		// 3; String.split drops trailing empties, so "1,2," yields two radios, while "" still
		// yields one empty radio.
		String[] values = valueCell.split(",");
		String[] texts= textCell.split(",");
		String labelColor = optionObj.getString("labelColor");
		String fontSize = optionObj.getString("fontSize");
		String direction = optionObj.getString("direction");
		// html拼接
		sb.append("<!DOCTYPE html>");
		sb.append("<html lang='zh-cmn-Hans'>");
		sb.append("<head>");
		// 设置编码UTF-8
		sb.append(" <meta charset='UTF-8'>");
		// 禁止浏览器从缓存中调取页面内容。
		sb.append("        <meta http-equiv='pragma' content='no-cache'>");
		sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
		sb.append("        <meta http-equiv='expires' content='0'>");
		// 设置手机设备默认页面属性
		sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
		// 设置手机号码、邮箱、地址不可点击
		sb.append("        <meta name='format-detection' content='telephone=no'>");
		sb.append("        <meta name='format-detection' content='email=no'>");
		sb.append("        <meta name='format-detection' content='adress=no'>");
		sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/semantic/semantic.min.js'></script>");
		sb.append("<link rel='stylesheet' href='" + jsResourcePath + "/semantic/css/semantic.min.css'>");
		sb.append("<style>");
		sb.append(".ui.form .field {\n"
				+ "    clear: both;\n"
				+ "    margin: 0;\n"
				+ "    width: 100%;\n"
				+ "    height: 100%;\n"
				+ "    display: flex;\n"
				+ "    align-items: center;\n"
				+ "    justify-content: center;\n" + "}");
		// Removes the default margin on the first child of inline fields so each radio stays
		// centred in its flex cell.
		sb.append(" .ui.form .inline.field > :first-child, .ui.form .inline.fields .field > :first-child {\n" +
				"            margin: 0;\n" +
				"        }");
		sb.append("</style>");
		sb.append("</head>");
		sb.append("<body style='margin:0px;padding:0px;'>");
		sb.append("<div id='main' class='ui form' style='width:" + width + "px;height:" + height + "px;display:flex;justify-content:center;align-items:center;'>");
			sb.append(" <div class='inline field'>");
			for(int j = 0;j<values.length;j++) {
				// Values and labels come from option JSON, so both pass through escapeHtml before
				// going into the attribute and the label text.
				sb.append("       <div class='ui radio checkbox'  style=\"display:flex;flex:1;justify-content: center;align-items: center;\">"
						+ "           <input type='radio' value='" + escapeHtml(values[j]) + "' name='ef_check' class='position'>\n"
						+ "           <label>" + escapeHtml(j < texts.length ? texts[j] : values[j])+"</label>\n" + "       </div>");
				}
			sb.append("</div>");
		sb.append("</div>");
		sb.append("</body>");
		sb.append("<script type='text/javascript'>");
		sb.append("$(document).ready(function(){");
			sb.append("$('.ui.radio.checkbox').checkbox();\n");
		// Colour and size are written into single-quoted JavaScript literals through escapeJs; the
		// size gets "px" appended, so "14" becomes "14px", and a missing key becomes the text
		// "null".
		sb.append("$('.ui').find('label').css('color', '" + escapeJs(labelColor) +"');");
		sb.append("$('.ui').find('label').css('font-size', '" + escapeJs(fontSize) + "px');");
		// Only the exact value "hori" lays the radios out in a row; any other value stacks them in
		// a column.
		if (direction.equals("hori")) {
			sb.append("$('.field').css('flex-direction' , 'row');");
		}else {
			sb.append("$('.field').css('flex-direction' , 'column');");
		}
		
		
		// 拼接超级链接
		JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
		String hyperLink = reportInfoObj.getString("hyperLink");
		JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
		if (hyperLinkArray != null && !hyperLinkArray.isEmpty()) {
			// 创建点击事件需要的链接数组
			sb.append("var hyperLinkArray = [];");
			// 添加数据
			sb.append("var obj = {};");
			// 默认请求参数
			sb.append("var paramExpression ;");
			// Only the first hyperlink entry is read, and each of its keys becomes a property of
			// the script's obj.
			JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
			Set<String> keySet = hyperLinkObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = hyperLinkObj.getString(key);
				// These two keys may be emitted as bare numbers: "2" becomes 2 and "-1.5" becomes
				// -1.5, while "blank" becomes 'blank' and null becomes null; every other key is
				// always written as a quoted string.
				if ("OpterationType".equals(key) || "WindowStyle".equals(key)) {
					String literal;
					if (value == null) {
						literal = "null";
					} else if (value.matches("-?\\d+(\\.\\d+)?")) {
						literal = value;
					} else {
						literal = "'" + escapeJs(value) + "'";
					}
					sb.append("obj['" + escapeJs(key) + "']=" + literal + ";");
				} else {
					sb.append("obj['" + escapeJs(key) + "']=" + "'" + escapeJs(value) + "';");
					if (key.equals("Params")) {
						// 获取报表表达式的参数
						sb.append("paramExpression = '" + escapeJs(value) + "';");
					}
				}
			}
			// 超链接只取第一个
			// 添加数据
			sb.append("hyperLinkArray.push(obj);");
			// 添加单选框选中事件
			sb.append("$('input[name=\"ef_check\"]').on('change', function () {");
			// 选中项的文本和值作为name和value
			sb.append("var params = {name: $(this).siblings('label').text(), value: $(this).val()};");
			// 将点击的值添加到.Params上
			sb.append("var changeParam='';");
			sb.append("var hyperParam = paramExpression;");
			// The loop stops before the last split part, so the expression must end with ';': with
			// label "Yes", value "1" and Params "a=CATEGORY;b=VALUE;c=5;", changeParam becomes
			// "a=Yes;b=1;c=5;".
			sb.append("var hyperParams = hyperParam.split(';'); ");
			sb.append("for(var i=0;i<hyperParams.length-1;i++){");
			sb.append("var param = hyperParams[i];");
			sb.append("var paramStr = param.split('=');");
			sb.append("var key = paramStr[0];");
			sb.append("var value = paramStr[1];");
			sb.append("  if(value == 'CATEGORY'){");
			sb.append("     changeParam += (key + '=' + params.name + ';')  }" + "else if(value == 'SERIES'){");
			sb.append("     changeParam += (key + '=' + params.seriesName + ';')  }" + "else if(value == 'VALUE'){");
			// CONTROLVALUE, XAXIS and YAXIS pairs are left out of the rebuilt parameters; any
			// other value is copied through as written, and the result goes to
			// parent.Link.Fn.hyperlink, which the enclosing frame must provide.
			sb.append("     changeParam += (key + '=' + params.value + ';')  }" + "else if(value == 'CONTROLVALUE'){ "
					+ " } "
					+ "  else if(value == 'XAXIS'){ "
					+ " } "
					+ "  else if(value == 'YAXIS'){ "
					+ " } "
					+ "  else{ changeParam += (key + '=' + value + ';') }}" + "hyperLinkArray[0].Params = changeParam;" // 数组赋值
					+ "parent.Link.Fn.hyperlink(hyperLinkArray)});");
		}
		
		// 拼接联动
		String repaintRegions = reportInfoObj.getString("repaintRegions");// "repaintRegions":"{\"1\":\"#p#1\"}"
		// When linkage regions are configured, a second change handler joins the checked values
		// with commas and passes them to parent.Link.Fn.regionLink together with the raw region
		// text; both handlers fire on each change.
		JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
		if (repaintRegionsObj != null) {
			sb.append("$('input[name=\"ef_check\"]').on('change', function () { var value = $(\"input[name='ef_check']:checked\").map(function(){\n" 
					+ "        return $(this).val();\n" + "    }).get().join(\",\");"
				    + "parent.Link.Fn.regionLink(this,45,'" + escapeJs(reportInfoObj.getString("repaintRegions")) + "','','',value)});");
		}

		// Closes the ready callback opened above, so the hyperlink and linkage handlers are
		// attached only after the page has loaded.
		sb.append("})");
		sb.append("</script>");
		sb.append("</html>");
		// path is the full file name; an existing file is overwritten rather than appended to.
		File file = new File(path);

		try {
			if (!file.exists()) {
				// 创建HTML
				file.createNewFile();
			}
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
				// 写数据
				fileWriter.write(sb.toString());
				fileWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	// 生成静态HTML并导出为png图片
	public static String generatePluginPng(String jsResourcePath, String option,
			int width, int height, String tempPath, int x, int y, String pathId) {
		// On every handled failure the result is the string "error" rather than null; otherwise it
		// is the Base64 text of the rendered PNG.
		String resultStr = null;
		// Three parents up from tempPath give the output root: "/srv/app/WEB-INF/classes/temp"
		// leads to "/srv/app", so files go to "/srv/app/export/<pathId>"; a shallower path makes
		// getParentFile return null and throws here, outside the try.
		File classPath = new File(tempPath).getParentFile(); // 向上找类加载目录
		File webInf = classPath.getParentFile(); // 向上找WEB-INF目录
		File efrs = webInf.getParentFile(); // 向上找efrs容器路径
		String efrsPath = efrs.getAbsolutePath();
		String exportPath = efrsPath + File.separator + "export";
		// This directory is not created here; if it is missing, createNewFile in
		// generatePluginHtml throws, that method returns 1, and this one returns "error".
		String exportIdPath = exportPath + File.separator + pathId;
		UUID uuid = UUID.randomUUID();
		String fileName = uuid.toString() + ".html";
		String htmlPath = exportIdPath + File.separator + fileName;
		String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";

		try {
			File htmlFile = new File(htmlPath);
			// 导出generatePluginHtml生成的页面
			if (generatePluginHtml(jsResourcePath, option, width, height, htmlPath, "{}") != 0) {
				return "error";
			}
			// Unlike the other exports there is no colon handling here, and x and y are passed
			// through as the engine's capture offsets.
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height,
					pngPath);
			if (result == 0) {
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			} else {
				resultStr = "error";
			}

			// 删除临时文件
			if (htmlFile.exists()) {
				 htmlFile.delete();
			}
			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				 pngFile.delete();
			}
		} catch (Exception e) {
			resultStr = "error";
		}
		return resultStr;
	}

	private static String escapeHtml(String s) {
		// String.valueOf turns null into the text "null"; for example, a<b & 'c' comes out as
		// a&lt;b &amp; &#39;c&#39;.
		String str = String.valueOf(s);
		StringBuilder out = new StringBuilder(str.length());
		for (char c : str.toCharArray()) {
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	private static String escapeJs(String s) {
		// Output is meant for single- or double-quoted JavaScript literals inside a script block;
		// null becomes "null", the same as in escapeHtml.
		String str = String.valueOf(s);
		StringBuilder out = new StringBuilder(str.length());
		for (char c : str.toCharArray()) {
			switch (c) {
			case '\\': out.append("\\\\"); break;
			case '\'': out.append("\\'"); break;
			case '"': out.append("\\\""); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '<':
			case '>':
			case '&':
			case 0x2028:
			case 0x2029:
				out.append(String.format("\\u%04x", (int) c));
				break;
			default: out.append(c);
			}
		}
		return out.toString();
	}

	public static String getPluginName() {
		// Display name of the control.
		return "单选框控件";
	}

	public static String getClassName() {
		// The name is fixed text, so renaming the class does not change the cached preview file
		// name built from it.
		String clazzName = "EFRadio";
		return clazzName;
	}
	
	public static void main(String[] args) {
		// Prints the default option string for a quick manual check.
		System.out.println(generateDefaultOption());
	}

	public static String getMixedOption(String option) {
		// Returns the option unchanged; no merging with data happens here.
		return option;
	}
}
