/*
 * Builds an HTML page of layered ring images with four labelled icon links, writes it to disk, and
 * has the shared report engine render it to a PNG that is returned as base64 text.
 * getPluginDefaultImage renders a fixed page once and caches the PNG under the class name.
 * getPluginMixedImage only reads that cached PNG back. generatePluginHtml writes a page built from
 * an option JSON to a caller-given path, and generatePluginPng builds the same page, renders it
 * under a per-call UUID name in an export folder, and deletes both files afterwards. Option text
 * passes through escapeHtml and option URLs through jsUrlLiteral before they are spliced into
 * markup.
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
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Every method is static and the class holds no mutable state, so calls don't depend on each other
 * except through files on disk. The one link is the CircleTx.png cache that getPluginDefaultImage
 * writes and getPluginMixedImage reads.
 */
public class CircleTx {

	/**
	 * One engine instance is shared by every call in this class.
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

	/**
	 * 获取图表默认图片
	 * 
	 * @param width
	 * @param height
	 * @param path		
	 * @param flag
	 * @param platformOption
	 * @return
	 */
	public static Map<String, String> getPluginDefaultImage(int width, int height, String path, String flag,
			String platformOption) {
		// The map uses three keys: "state" is always set, while "imageCode" and "option" are set
		// only on success.
		Map<String, String> results = new HashMap<String, String>();
		String resultStr = null;
		try {
			// The option is built before the branch, so the cached and the freshly rendered
			// success results both carry the same default option JSON.
			String option = generateDefaultOption();
			String clazzName = getClassName();
			
			// platformOption must be a JSON object. A parse failure or any later exception in this
			// method lands in the catch at the end and becomes state "failed".
			JSONObject json = JSONObject.parseObject(platformOption);
			String websiteName = json.getString("websiteName");
			String jsResourcePath = json.getString("jsResourcePath");
			String jsResourceHttp = websiteName + jsResourcePath;
			String resourcePath = jsResourceHttp+"/DP/images";
			
			// The html and png share the base name from getClassName, so with path "/tmp" they are
			// "/tmp/CircleTx.html" and "/tmp/CircleTx.png".
			String fileName = clazzName+".html";
			String htmlPath = path + File.separator + fileName;
			String pngPath = path + File.separator + clazzName + ".png";
			//如果已经有了对应的文件则直接将对应文件返回.
			File pngFile = new File(pngPath);
			// The png is cached under path with the class name. Once the file exists, it is
			// returned as-is, and width and height have no effect until the file is removed.
			if (pngFile.exists()) {
				// Cached branch: the existing png is read and base64-encoded as it is, with no
				// call to the engine.
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
				results.put("state", "success");
				results.put("imageCode", resultStr);
				results.put("option", option);
			} else {				
				// Render branch: the page is written to htmlPath, then the engine draws it into
				// pngPath, which later calls find through the exists check above.
				File htmlFile  = new File(htmlPath);
				// createNewFile only returns false when the file exists. The FileOutputStream
				// below truncates it either way.
				htmlFile.createNewFile();
				// The default page uses fixed label text and inert "javascript:;" links, and has
				// no animation rule, unlike the pages built from an option.
				StringBuffer sb = new StringBuffer();  
				// The markup has three blocks. box2 holds two top rings, the four icons and five
				// light layers. box3 holds fifteen foot rings, and box1 holds three round images.
				// Every image path hangs off jsResourceHttp plus "/circleTx".
				sb.append("<!DOCTYPE html>");
				sb.append("<html>");
				sb.append("<head runat='server'>");
				sb.append("<title></title>");
				
				sb.append("<meta http-equiv='X-UA-Compatible' content='IE=EmulateIE11' />");
				sb.append("<meta http-equiv='X-UA-Compatible' content='IE=edge,Chrome=1' />");
				sb.append("<meta name='applicable-device' content='pc,mobile'>");
				sb.append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");
				sb.append("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />");
				sb.append("<meta name='apple-mobile-web-app-capable' content='yes' />");
				sb.append("<meta name='apple-mobile-web-app-status-bar-style' content='black' />");
				sb.append("<meta name='format-detection' content='telephone=no' />");
				sb.append("<meta name='yandex-verification' content='YANDEX_VERIFICATION_ID' />");				
				sb.append("<link href='"+jsResourceHttp+"/circleTx/css/style.css' rel='stylesheet' />");
				sb.append("<script src='"+jsResourceHttp+"/circleTx/js/jquery.min.js'></script>");
				sb.append("<style>");
				sb.append("</style>");
				sb.append("</head>");
				sb.append("<body style='overflow:hidden'>");
				sb.append("<div class='main'>");
				sb.append("<div class='box2'>");
				sb.append("<div class='ringbox ringbox_1'>");
				sb.append("<div class='ring ring_1 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/topring_1.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='ringbox ringbox_2'>");
				sb.append("<div class='ring ring_2 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/topring_2.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='icobox'>");
				sb.append("<div class='img ico_1'><a href='javascript:;'><img src='"+jsResourceHttp+"/circleTx/images/ico_1.png' class='' />");
				// The label text here is written directly with em-space entities. It is not read
				// from the ltText and related values of generateDefaultOption.
				sb.append("<p>&emsp;用户&emsp;在线情况</p>");
				sb.append("</a></div>");
				sb.append("<div class='img ico_2'><a href='javascript:;'><img src='"+jsResourceHttp+"/circleTx/images/ico_2.png' class='' />");
				sb.append("<p>&emsp;用户&emsp;在线情况</p>");
				sb.append("</a></div>");
				sb.append("<div class='img ico_3'><a href='javascript:;'><img src='"+jsResourceHttp+"/circleTx/images/ico_3.png' class='' />");
				sb.append("<p>&emsp;用户&emsp;在线情况</p>");
				sb.append("</a></div>");
				sb.append("<div class='img ico_4'><a href='javascript:;'><img src='"+jsResourceHttp+"/circleTx/images/ico_4.png' class='' />");
				sb.append("<p>&emsp;用户&emsp;在线情况</p>");
				sb.append("</a></div>");
				sb.append("</div>");
				sb.append("<div class='light wh'>");
				sb.append("<div class='light_bg'><img src='"+jsResourceHttp+"/circleTx/images/light_0.png' /></div>");
				sb.append("<div class='light_img light_img1'>");
				sb.append("<img src='"+jsResourceHttp+"/circleTx/images/light_1.png' />");
				sb.append("</div>");
				sb.append("<div class='light_img light_img2'>");
				sb.append("<img src='"+jsResourceHttp+"/circleTx/images/light_2.png' />");
				sb.append("</div>");
				sb.append("<div class='light_img light_img3'>");
				sb.append(" <img src='"+jsResourceHttp+"/circleTx/images/light_3.png' />");
				sb.append("</div>");
				sb.append("<div class='light_img light_img4'>");
				sb.append("<img src='"+jsResourceHttp+"/circleTx/images/light_4.png' />");
				sb.append("</div>");
				sb.append("<div class='light_img light_img5'>");
				sb.append("<img src='"+jsResourceHttp+"/circleTx/images/light_5.png' />");
				sb.append("</div>");
				sb.append("</div>");
				sb.append("</div>");
				sb.append("<div class='box3'>");
				sb.append("<div class='footring footring_1'>");
				sb.append("<div class='ring ring_1 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_1.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_2'>");
				sb.append("<div class='ring ring_2 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_2.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_3'>");
				sb.append("<div class='ring ring_3 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_3.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_4'>");
				sb.append("<div class='ring ring_4 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_4.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_5'>");
				sb.append("<div class='ring ring_5 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_5.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_6'>");
				sb.append("<div class='ring ring_6 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_6.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_7'>");
				sb.append("<div class='ring ring_7 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_7.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_8'>");
				sb.append("<div class='ring ring_8 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_8.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_9'>");
				sb.append("<div class='ring ring_9 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_9.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_10'>");
				sb.append("<div class='ring ring_10 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_10.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_11'>");
				sb.append("<div class='ring ring_11 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_11.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_12'>");
				sb.append("<div class='ring ring_12 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_12.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_13'>");
				sb.append("<div class='ring ring_13'><img src='"+jsResourceHttp+"/circleTx/images/ring_13.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_14'>");
				sb.append(" <div class='ring ring_14 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_14.png' /></div>");
				sb.append("</div>");
				sb.append("<div class='footring footring_15'>");
				sb.append("<div class='ring ring_15 vcenter'><img src='"+jsResourceHttp+"/circleTx/images/ring_15.png' /></div>");
				sb.append("</div>");
				sb.append("</div>");
				sb.append("<div class='box1'>");
				sb.append("<div class='round'>");
				sb.append("<div class='img round_1'><img src='"+jsResourceHttp+"/circleTx/images/round_1.png' /></div>");
				sb.append("<div class='img round_2'><img src='"+jsResourceHttp+"/circleTx/images/round_2.png' /></div>");
				sb.append("<div class='img round_3'><img src='"+jsResourceHttp+"/circleTx/images/round_3.png' /></div>");
				sb.append("</div>");
				sb.append("</div>");
				sb.append("</div>");
				// Same resize script as in generatePluginHtml; see the explanation there.
				sb.append("<script type='text/javascript'>");
						sb.append("function resizeFun() {");
						sb.append("var ratioX = $(window).width() / $(window).height();");
						sb.append("var ratioY = $(window).width() / $(window).height();");
						sb.append("var hei = $(window).height() / 2 - 200;");
						sb.append("if ($(window).height() < 500) {");
						sb.append("    heiT = '1.5%';");
						sb.append("}");
						sb.append("var left = '';");
						sb.append("if ($(window).height() > $(window).width()) {");
						sb.append("    if ($(window).width() > 800) {");
						sb.append("        ratioX = 800 / $(window).width();");
						sb.append("    } else {");
						sb.append("        ratioX = $(window).width() / 800;");
						sb.append("    }");
						sb.append("} else {");
						sb.append("    ratioY = $(window).height() / 800;");
						sb.append("    if ($(window).width() < 750) {");
						sb.append("        left = ($(window).width() - 800) / 2 + 'px';");
						sb.append("    } else {");
						sb.append("        left = '';");
						sb.append("    }");
						sb.append("}");
						sb.append("if (ratioY > 1.5) {");
						sb.append("    ratioY = 1.5;");
						sb.append("}");
						sb.append("if ($(window).width() > $(window).height()) {");
						sb.append("    $('body').css({");
						sb.append("            transform: 'scale(' + ratioY + ',' + ratioY + ')',");
						sb.append("            transformOrigin: `center top`");
						sb.append("    });");
						sb.append("    $('.main').css({");
						sb.append("            marginLeft: left");
						sb.append("    });");
						sb.append("} else {");
						sb.append("    $('body').css({");
						sb.append("           transform: 'scale(' + ratioX + ',' + ratioX + ')',");
						sb.append("            transformOrigin: `left ${hei}px`");
						sb.append("    });");
						sb.append("    $('.main').css({");
						sb.append("            marginLeft: 0");
						sb.append("    })");
						sb.append("}");
						sb.append("}");
						sb.append("$(window).resize(function () {");
						sb.append("    resizeFun();");
						sb.append("});");
						sb.append("$(function () {");
						sb.append("    resizeFun();");
						sb.append("})");
				sb.append("</script>");
				sb.append("</body>");
				sb.append("</html>");
				// try-with-resources closes the stream even when write throws. UTF-8 matches the
				// charset declared in the page's meta tag.
				try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
					writer.write(sb.toString());   
					writer.flush();
				}
				// Same separator normalisation as in generatePluginPng: backslashes to slashes,
				// then one pass collapsing "//".
				htmlPath = htmlPath.replaceAll("\\\\", "/");
				pngPath = pngPath.replaceAll("\\\\", "/");
				htmlPath = htmlPath.replaceAll("//", "/");
				pngPath = pngPath.replaceAll("//", "/");
				// 调用engine绘制图片
				int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
				// Only "state" is set on failure. Callers must check state before reading
				// imageCode or option.
				if (result == 0) { // 获取图片成功
					// The png is read back from the path the engine wrote and is then left on
					// disk, so the next call with the same path takes the cached branch.
					String base64Code = FileToBase64.encodeBase64File(pngPath);
					resultStr = base64Code;
					results.put("state", "success");
					results.put("imageCode", resultStr);
					results.put("option", option);
				} else {
					// No imageCode is set and no png is left behind by this method, so a later
					// call tries the render again.
					results.put("state", "failed");
				}
				if (htmlFile.exists()) {
				}
			}
		} catch (Exception e) {
			// Any exception, whether from the parse, the file write, the engine call or the
			// encoding, is printed and reported as failed rather than rethrown.
			results.put("state", "failed");
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 获取合并之后的图片
	 * 
	 * @param option
	 * @param realData
	 * @param width
	 * @param height
	 * @param tempPath
	 * @param platformOption
	 * @return
	 */
	public static Map<String, String> getPluginMixedImage(String option, String realData, int width, int height,
			String tempPath, String platformOption) {
		// Uses the same result keys as getPluginDefaultImage: "state" always, and "imageCode" and
		// "option" only on success.
		Map<String, String> results = new HashMap<String, String>();
		try {
			// This method never renders. It only returns the cached CircleTx.png from tempPath, so
			// the result depends on getPluginDefaultImage having run with the same folder.
			JSONObject optionJSON = JSONObject.parseObject(option);
			JSONObject realDataJSON = JSONObject.parseObject(option);
			JSONObject realPlatformOptionJSON = JSONObject.parseObject(platformOption);
			// The name matches the one getPluginDefaultImage caches, for example
			// "/tmp/CircleTx.png" for tempPath "/tmp".
			String imgName = tempPath + File.separator + getClassName() + ".png";
			File file = new File(imgName);
			String resultStr = null;
			if (file.exists()) {
				String base64Code = FileToBase64.encodeBase64File(imgName);
				resultStr = base64Code;
				results.put("state", "success");
				results.put("imageCode", resultStr);
				JSONObject optionObj = JSONObject.parseObject(option);
				// realData is parsed only on this branch. Malformed realData therefore makes the
				// call fail even when the cached image exists.
				JSONObject realDataObj = JSONObject.parseObject(realData);
				// The option is echoed back re-serialised by fastjson, so key order and spacing
				// may differ from the input.
				results.put("option", optionObj.toString());
			} else {
				// A missing cached file gives a plain failure with no imageCode, and the engine is
				// not called to create it.
				results.put("state", "failed");
			}
		} catch (Exception e) {
			// Unlike getPluginDefaultImage, the exception is not printed, so a failure here leaves
			// no trace beyond the state value.
			results.put("state", "failed");
		}
		return results;
	}

	/**
	 * The lt/rt/lb/rb keys feed icons ico_1 to ico_4 in that order. "seconds" is stored as a
	 * number but read back with getString, so it arrives as "3".
	 */
	public static String generateDefaultOption() {
		JSONObject optionObj = new JSONObject();

		optionObj.put("ltText", "用户在线情况");
		optionObj.put("rtText", "用户在线情况");
		optionObj.put("lbText", "用户在线情况");
		optionObj.put("rbText", "用户在线情况");
		optionObj.put("ltUrl", "");
		optionObj.put("rtUrl", "");
		optionObj.put("lbUrl", "");
		optionObj.put("rbUrl", "");
		// The string "Y" selects the looping animation rule in generatePluginHtml and
		// generatePluginPng. Any other value selects their non-looping rule.
		optionObj.put("isAni", "Y");
		// With the value 3, the generated pages write the animation as "showimg 3s".
		optionObj.put("seconds", 3);

		// Serialised by fastjson. The empty URL values pass through jsUrlLiteral unchanged, so
		// those links call window.open("").
		return optionObj.toString();
	}

	/**
	 * 生成插件html文件
	 * 
	 * @param jsResourcePath
	 * @param option
	 * @param width
	 * @param height
	 * @param path
	 * @param reportInfo     报表信息
	 * @return
	 */
	public static int generatePluginHtml(String jsResourcePath, String option, int width, int height, String path, String reportInfo) {
		StringBuffer sb = new StringBuffer();
		// The option's keys are the ones generateDefaultOption produces. Missing text or URL keys
		// read as null and come out as the text "null" through the two helpers.
		JSONObject saveJson = JSONObject.parseObject(option);

		// Label text is escaped before it goes into the <p> elements. For example, "R&D <1>"
		// becomes "R&amp;D &lt;1&gt;".
		String ltText = escapeHtml(saveJson.getString("ltText"));
		String rtText = escapeHtml(saveJson.getString("rtText"));
		String lbText = escapeHtml(saveJson.getString("lbText"));
		String rbText = escapeHtml(saveJson.getString("rbText"));
		// Each URL is reduced to text that cannot end the double-quoted script string or the
		// single-quoted href it is placed in.
		String ltUrl = jsUrlLiteral(saveJson.getString("ltUrl"));
		String rtUrl = jsUrlLiteral(saveJson.getString("rtUrl"));
		String lbUrl = jsUrlLiteral(saveJson.getString("lbUrl"));
		String rbUrl = jsUrlLiteral(saveJson.getString("rbUrl"));
		String isAni = saveJson.getString("isAni");
		String seconds = saveJson.getString("seconds");
		// The parse throws NumberFormatException for a missing or non-integer "seconds". That
		// happens before the file write, outside the try, so the exception goes to the caller
		// instead of becoming the return code 1. It also means only an integer string reaches the
		// CSS below.
		int time = Integer.parseInt(seconds);

		sb.append("<!DOCTYPE html>");
		sb.append("<html>");
		sb.append("<head runat='server'>");
		sb.append("<title></title>");

		sb.append("<meta http-equiv='X-UA-Compatible' content='IE=EmulateIE11' />");
		sb.append("<meta http-equiv='X-UA-Compatible' content='IE=edge,Chrome=1' />");
		sb.append("<meta name='applicable-device' content='pc,mobile'>");
		sb.append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");
		sb.append(
				"<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />");
		sb.append("<meta name='apple-mobile-web-app-capable' content='yes' />");
		sb.append("<meta name='apple-mobile-web-app-status-bar-style' content='black' />");
		sb.append("<meta name='format-detection' content='telephone=no' />");
		sb.append("<meta name='yandex-verification' content='YANDEX_VERIFICATION_ID' />");
		// jsResourcePath is used as the full prefix here. getPluginDefaultImage, by contrast,
		// prepends websiteName itself.
		sb.append("<link href='" + jsResourcePath + "/circleTx/css/style.css' rel='stylesheet' />");
		sb.append("<script src='" + jsResourcePath + "/circleTx/js/jquery.min.js'></script>");
		sb.append("<style>");
		// isAni must be present, or equals throws NullPointerException. Only the exact value "Y"
		// turns the animation on. With seconds = "3" the rule reads "animation:showimg 3s infinite
		// linear".
		if (isAni.equals("Y")) {
			// The validated string "seconds" is inserted rather than the parsed int, so the CSS
			// shows the number exactly as it was sent.
			sb.append(".box2 .icobox .img{position:absolute;animation:showimg " + seconds
					+ "s infinite linear;overflow:hidden;}");
		} else {
			// The !important flag keeps a showimg animation in style.css from overriding this
			// rule, so the icons stay still.
			sb.append(".box2 .icobox .img{position:absolute;overflow:hidden;animation:none!important;}");
		}

		sb.append("</style>");
		sb.append("</head>");
		sb.append("<body style='overflow:hidden'>");
		// Apart from the <style> rule and the four icon anchors, the body markup matches the
		// default page in getPluginDefaultImage.
		sb.append("<div class='main'>");
		sb.append("<div class='box2'>");
		sb.append("<div class='ringbox ringbox_1'>");
		sb.append(
				"<div class='ring ring_1 vcenter'><img src='" + jsResourcePath + "/circleTx/images/topring_1.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='ringbox ringbox_2'>");
		sb.append(
				"<div class='ring ring_2 vcenter'><img src='" + jsResourcePath + "/circleTx/images/topring_2.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='icobox'>");
		// The URL is placed between \" inside a single-quoted href, which is why jsUrlLiteral
		// escapes both quote kinds. The text goes into <p> through escapeHtml.
		sb.append("<div class='img ico_1'><a href='javascript:window.open(\"" + ltUrl
				+ "\")'><img src='" + jsResourcePath + "/circleTx/images/ico_1.png' class='' /><p>" + ltText
				+ "</p></a></div>");
		sb.append("<div class='img ico_2'><a href='javascript:window.open(\"" + rtUrl
				+ "\")'><img src='" + jsResourcePath + "/circleTx/images/ico_2.png' class='' /><p>" + rtText
				+ "</p></a></div>");
		sb.append("<div class='img ico_3'><a href='javascript:window.open(\"" + lbUrl
				+ "\")'><img src='" + jsResourcePath + "/circleTx/images/ico_3.png' class='' /><p>" + lbText
				+ "</p></a></div>");
		sb.append("<div class='img ico_4'><a href='javascript:window.open(\"" + rbUrl
				+ "\")'><img src='" + jsResourcePath + "/circleTx/images/ico_4.png' class='' /><p>" + rbText
				+ "</p></a></div>");
		sb.append("</div>");
		sb.append("<div class='light wh'>");
		sb.append("<div class='light_bg'><img src='" + jsResourcePath + "/circleTx/images/light_0.png' /></div>");
		sb.append("<div class='light_img light_img1'>");
		sb.append("<img src='" + jsResourcePath + "/circleTx/images/light_1.png' />");
		sb.append("</div>");
		sb.append("<div class='light_img light_img2'>");
		sb.append("<img src='" + jsResourcePath + "/circleTx/images/light_2.png' />");
		sb.append("</div>");
		sb.append("<div class='light_img light_img3'>");
		sb.append(" <img src='" + jsResourcePath + "/circleTx/images/light_3.png' />");
		sb.append("</div>");
		sb.append("<div class='light_img light_img4'>");
		sb.append("<img src='" + jsResourcePath + "/circleTx/images/light_4.png' />");
		sb.append("</div>");
		sb.append("<div class='light_img light_img5'>");
		sb.append("<img src='" + jsResourcePath + "/circleTx/images/light_5.png' />");
		sb.append("</div>");
		sb.append("</div>");
		sb.append("</div>");
		// Fifteen foot rings, each an image named ring_1 to ring_15 under circleTx/images.
		sb.append("<div class='box3'>");
		sb.append("<div class='footring footring_1'>");
		sb.append(
				"<div class='ring ring_1 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_1.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_2'>");
		sb.append(
				"<div class='ring ring_2 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_2.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_3'>");
		sb.append(
				"<div class='ring ring_3 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_3.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_4'>");
		sb.append(
				"<div class='ring ring_4 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_4.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_5'>");
		sb.append(
				"<div class='ring ring_5 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_5.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_6'>");
		sb.append(
				"<div class='ring ring_6 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_6.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_7'>");
		sb.append(
				"<div class='ring ring_7 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_7.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_8'>");
		sb.append(
				"<div class='ring ring_8 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_8.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_9'>");
		sb.append(
				"<div class='ring ring_9 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_9.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_10'>");
		sb.append(
				"<div class='ring ring_10 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_10.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_11'>");
		sb.append(
				"<div class='ring ring_11 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_11.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_12'>");
		sb.append(
				"<div class='ring ring_12 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_12.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_13'>");
		sb.append("<div class='ring ring_13'><img src='" + jsResourcePath + "/circleTx/images/ring_13.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_14'>");
		sb.append(" <div class='ring ring_14 vcenter'><img src='" + jsResourcePath
				+ "/circleTx/images/ring_14.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_15'>");
		sb.append(
				"<div class='ring ring_15 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_15.png' /></div>");
		sb.append("</div>");
		sb.append("</div>");
		sb.append("<div class='box1'>");
		sb.append("<div class='round'>");
		sb.append("<div class='img round_1'><img src='" + jsResourcePath + "/circleTx/images/round_1.png' /></div>");
		sb.append("<div class='img round_2'><img src='" + jsResourcePath + "/circleTx/images/round_2.png' /></div>");
		sb.append("<div class='img round_3'><img src='" + jsResourcePath + "/circleTx/images/round_3.png' /></div>");
		sb.append("</div>");
		sb.append("</div>");
		sb.append("</div>");
		// The layout is sized for an 800px stage. A portrait window scales by width/800, or
		// 800/width above 800px wide. A landscape window scales by height/800, capped at 1.5. For
		// example, 1600x900 gives 900/800 = 1.125. A landscape window narrower than 750px shifts
		// .main by (width-800)/2, so 700 wide gives -50px.
		sb.append("<script type='text/javascript'>");
				// resizeFun runs once when jQuery reports the document ready and again on every
				// window resize. It therefore depends on jquery.min.js, which is loaded in the
				// head.
				sb.append("function resizeFun() {");
				sb.append("var ratioX = $(window).width() / $(window).height();");
				sb.append("var ratioY = $(window).width() / $(window).height();");
				sb.append("var hei = $(window).height() / 2 - 200;");
				sb.append("if ($(window).height() < 500) {");
				sb.append("    heiT = '1.5%';");
				sb.append("}");
				sb.append("var left = '';");
				// Portrait case: height greater than width. Only ratioX is adjusted here, and the
				// branch at the end uses it.
				sb.append("if ($(window).height() > $(window).width()) {");
				sb.append("    if ($(window).width() > 800) {");
				sb.append("        ratioX = 800 / $(window).width();");
				sb.append("    } else {");
				sb.append("        ratioX = $(window).width() / 800;");
				sb.append("    }");
				sb.append("} else {");
				sb.append("    ratioY = $(window).height() / 800;");
				sb.append("    if ($(window).width() < 750) {");
				sb.append("        left = ($(window).width() - 800) / 2 + 'px';");
				sb.append("    } else {");
				sb.append("        left = '';");
				sb.append("    }");
				sb.append("}");
				sb.append("if (ratioY > 1.5) {");
				sb.append("    ratioY = 1.5;");
				sb.append("}");
				// Landscape uses ratioY with origin "center top". Portrait uses ratioX with origin
				// "left" at height/2-200 px, so a 1000px-high window gives "left 300px". The
				// backtick template strings need a browser that supports ES2015 syntax.
				sb.append("if ($(window).width() > $(window).height()) {");
				sb.append("    $('body').css({");
				sb.append("            transform: 'scale(' + ratioY + ',' + ratioY + ')',");
				sb.append("            transformOrigin: `center top`");
				sb.append("    });");
				sb.append("    $('.main').css({");
				sb.append("            marginLeft: left");
				sb.append("    });");
				sb.append("} else {");
				sb.append("    $('body').css({");
				sb.append("           transform: 'scale(' + ratioX + ',' + ratioX + ')',");
				sb.append("            transformOrigin: `left ${hei}px`");
				sb.append("    });");
				sb.append("    $('.main').css({");
				sb.append("            marginLeft: 0");
				sb.append("    })");
				sb.append("}");
				sb.append("}");
				sb.append("$(window).resize(function () {");
				sb.append("    resizeFun();");
				sb.append("});");
				sb.append("$(function () {");
				sb.append("    resizeFun();");
				sb.append("})");
		sb.append("</script>");
		sb.append("</body>");
		sb.append("</html>");

		// The file is overwritten if it exists. Its parent directory must already exist, or the
		// write fails and 1 is returned.
		File file = new File(path);

		try {
			// FileOutputStream below would create the file anyway. This call only matters because
			// its IOException, for example from a missing parent directory, is caught and turned
			// into 1.
			if (!file.exists()) {
				file.createNewFile();
			}
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
				fileWriter.write(sb.toString());
				fileWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The caller gets only 0 for a written file or 1 for an I/O failure. Parse errors
			// thrown earlier are not mapped to either code.
			return 1;
		}
		return 0;
	}

	/**
	 * 生成插件png图片，返回图片的base64编码
	 * 
	 * @param jsResourcePath
	 * @param option
	 * @param width
	 * @param height
	 * @param tempPath
	 * @param x
	 * @param y
	 * @param pathId
	 * @return
	 */
	public static String generatePluginPng(String jsResourcePath, String option, int width, int height, String tempPath,
			int x, int y, String pathId) {
		// resultStr is set on every path through the try and catch below, so a normal return is
		// never null.
		String resultStr = null;
		StringBuffer sb = new StringBuffer();
		
		// The option follows the same rules as in generatePluginHtml: text is escaped, URLs go
		// through jsUrlLiteral, and isAni must be present.
		JSONObject optionObject = JSONObject.parseObject(option);
		
		String ltText = escapeHtml(optionObject.getString("ltText"));
		String rtText = escapeHtml(optionObject.getString("rtText"));
		String lbText = escapeHtml(optionObject.getString("lbText"));
		String rbText = escapeHtml(optionObject.getString("rbText"));
		String ltUrl = jsUrlLiteral(optionObject.getString("ltUrl"));
		String rtUrl = jsUrlLiteral(optionObject.getString("rtUrl"));
		String lbUrl = jsUrlLiteral(optionObject.getString("lbUrl"));
		String rbUrl = jsUrlLiteral(optionObject.getString("rbUrl"));
		String isAni = optionObject.getString("isAni");
		String seconds = optionObject.getString("seconds");
		// Same rule as in generatePluginHtml: a non-integer or missing "seconds" throws here,
		// before any file is touched.
		int time = Integer.parseInt(seconds);
		
		sb.append("<!DOCTYPE html>");
		sb.append("<html>");
		sb.append("<head runat='server'>");
		sb.append("<title></title>");
		
		sb.append("<meta http-equiv='X-UA-Compatible' content='IE=EmulateIE11' />");
		sb.append("<meta http-equiv='X-UA-Compatible' content='IE=edge,Chrome=1' />");
		sb.append("<meta name='applicable-device' content='pc,mobile'>");
		sb.append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");
		sb.append("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0' />");
		sb.append("<meta name='apple-mobile-web-app-capable' content='yes' />");
		sb.append("<meta name='apple-mobile-web-app-status-bar-style' content='black' />");
		sb.append("<meta name='format-detection' content='telephone=no' />");
		sb.append("<meta name='yandex-verification' content='YANDEX_VERIFICATION_ID' />");
		sb.append("<link href='" + jsResourcePath + "/circleTx/css/style.css' rel='stylesheet' />");
		sb.append("<script src='" + jsResourcePath + "/circleTx/js/jquery.min.js'></script>");
		sb.append("<style>");
		// Unlike generatePluginHtml, the non-animated case still runs showimg once for 4s instead
		// of setting animation:none.
		if (isAni.equals("Y")) {
			sb.append(".box2 .icobox .img{position:absolute;animation:showimg " + seconds
					+ "s infinite linear;overflow:hidden;}");
		} else {
			sb.append(".box2 .icobox .img{position:absolute;animation:showimg 4s;overflow:hidden;}");
		}

		sb.append("</style>");
		sb.append("</head>");
		sb.append("<body style='overflow:hidden'>");
		sb.append("<div class='main'>");
		sb.append("<div class='box2'>");
		sb.append("<div class='ringbox ringbox_1'>");
		sb.append(
				"<div class='ring ring_1 vcenter'><img src='" + jsResourcePath + "/circleTx/images/topring_1.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='ringbox ringbox_2'>");
		sb.append(
				"<div class='ring ring_2 vcenter'><img src='" + jsResourcePath + "/circleTx/images/topring_2.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='icobox'>");
		sb.append("<div class='img ico_1'><a href='javascript:window.open(\"" + ltUrl
				+ "\")'><img src='" + jsResourcePath + "/circleTx/images/ico_1.png' class='' /><p>" + ltText
				+ "</p></a></div>");
		sb.append("<div class='img ico_2'><a href='javascript:window.open(\"" + rtUrl
				+ "\")'><img src='" + jsResourcePath + "/circleTx/images/ico_2.png' class='' /><p>" + rtText
				+ "</p></a></div>");
		sb.append("<div class='img ico_3'><a href='javascript:window.open(\"" + lbUrl
				+ "\")'><img src='" + jsResourcePath + "/circleTx/images/ico_3.png' class='' /><p>" + lbText
				+ "</p></a></div>");
		sb.append("<div class='img ico_4'><a href='javascript:window.open(\"" + rbUrl
				+ "\")'><img src='" + jsResourcePath + "/circleTx/images/ico_4.png' class='' /><p>" + rbText
				+ "</p></a></div>");
		sb.append("</div>");
		sb.append("<div class='light wh'>");
		sb.append("<div class='light_bg'><img src='" + jsResourcePath + "/circleTx/images/light_0.png' /></div>");
		sb.append("<div class='light_img light_img1'>");
		sb.append("<img src='" + jsResourcePath + "/circleTx/images/light_1.png' />");
		sb.append("</div>");
		sb.append("<div class='light_img light_img2'>");
		sb.append("<img src='" + jsResourcePath + "/circleTx/images/light_2.png' />");
		sb.append("</div>");
		sb.append("<div class='light_img light_img3'>");
		sb.append(" <img src='" + jsResourcePath + "/circleTx/images/light_3.png' />");
		sb.append("</div>");
		sb.append("<div class='light_img light_img4'>");
		sb.append("<img src='" + jsResourcePath + "/circleTx/images/light_4.png' />");
		sb.append("</div>");
		sb.append("<div class='light_img light_img5'>");
		sb.append("<img src='" + jsResourcePath + "/circleTx/images/light_5.png' />");
		sb.append("</div>");
		sb.append("</div>");
		sb.append("</div>");
		sb.append("<div class='box3'>");
		sb.append("<div class='footring footring_1'>");
		sb.append(
				"<div class='ring ring_1 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_1.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_2'>");
		sb.append(
				"<div class='ring ring_2 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_2.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_3'>");
		sb.append(
				"<div class='ring ring_3 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_3.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_4'>");
		sb.append(
				"<div class='ring ring_4 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_4.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_5'>");
		sb.append(
				"<div class='ring ring_5 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_5.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_6'>");
		sb.append(
				"<div class='ring ring_6 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_6.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_7'>");
		sb.append(
				"<div class='ring ring_7 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_7.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_8'>");
		sb.append(
				"<div class='ring ring_8 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_8.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_9'>");
		sb.append(
				"<div class='ring ring_9 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_9.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_10'>");
		sb.append(
				"<div class='ring ring_10 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_10.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_11'>");
		sb.append(
				"<div class='ring ring_11 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_11.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_12'>");
		sb.append(
				"<div class='ring ring_12 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_12.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_13'>");
		sb.append("<div class='ring ring_13'><img src='" + jsResourcePath + "/circleTx/images/ring_13.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_14'>");
		sb.append(" <div class='ring ring_14 vcenter'><img src='" + jsResourcePath
				+ "/circleTx/images/ring_14.png' /></div>");
		sb.append("</div>");
		sb.append("<div class='footring footring_15'>");
		sb.append(
				"<div class='ring ring_15 vcenter'><img src='" + jsResourcePath + "/circleTx/images/ring_15.png' /></div>");
		sb.append("</div>");
		sb.append("</div>");
		sb.append("<div class='box1'>");
		sb.append("<div class='round'>");
		sb.append("<div class='img round_1'><img src='" + jsResourcePath + "/circleTx/images/round_1.png' /></div>");
		sb.append("<div class='img round_2'><img src='" + jsResourcePath + "/circleTx/images/round_2.png' /></div>");
		sb.append("<div class='img round_3'><img src='" + jsResourcePath + "/circleTx/images/round_3.png' /></div>");
		sb.append("</div>");
		sb.append("</div>");
		sb.append("</div>");
		sb.append("<script type='text/javascript'>");
				sb.append("function resizeFun() {");
				sb.append("var ratioX = $(window).width() / $(window).height();");
				sb.append("var ratioY = $(window).width() / $(window).height();");
				sb.append("var hei = $(window).height() / 2 - 200;");
				sb.append("if ($(window).height() < 500) {");
				sb.append("    heiT = '1.5%';");
				sb.append("}");
				sb.append("var left = '';");
				sb.append("if ($(window).height() > $(window).width()) {");
				sb.append("    if ($(window).width() > 800) {");
				sb.append("        ratioX = 800 / $(window).width();");
				sb.append("    } else {");
				sb.append("        ratioX = $(window).width() / 800;");
				sb.append("    }");
				sb.append("} else {");
				sb.append("    ratioY = $(window).height() / 800;");
				sb.append("    if ($(window).width() < 750) {");
				sb.append("        left = ($(window).width() - 800) / 2 + 'px';");
				sb.append("    } else {");
				sb.append("        left = '';");
				sb.append("    }");
				sb.append("}");
				sb.append("if (ratioY > 1.5) {");
				sb.append("    ratioY = 1.5;");
				sb.append("}");
				sb.append("if ($(window).width() > $(window).height()) {");
				sb.append("    $('body').css({");
				sb.append("            transform: 'scale(' + ratioY + ',' + ratioY + ')',");
				sb.append("            transformOrigin: `center top`");
				sb.append("    });");
				sb.append("    $('.main').css({");
				sb.append("            marginLeft: left");
				sb.append("    });");
				sb.append("} else {");
				sb.append("    $('body').css({");
				sb.append("           transform: 'scale(' + ratioX + ',' + ratioX + ')',");
				sb.append("            transformOrigin: `left ${hei}px`");
				sb.append("    });");
				sb.append("    $('.main').css({");
				sb.append("            marginLeft: 0");
				sb.append("    })");
				sb.append("}");
				sb.append("}");
				sb.append("$(window).resize(function () {");
				sb.append("    resizeFun();");
				sb.append("});");
				sb.append("$(function () {");
				sb.append("    resizeFun();");
				sb.append("})");
		sb.append("</script>");
		sb.append("</body>");
		sb.append("</html>");
		
		// The export folder is found by going up three levels from tempPath. For example,
		// /app/efrs/WEB-INF/classes/temp resolves to /app/efrs/export. A tempPath with fewer
		// ancestors makes getParentFile return null, and the NullPointerException escapes, because
		// this code is outside the try.
		File classPath = new File(tempPath).getParentFile();
		File webInf = classPath.getParentFile();
		File efrs = webInf.getParentFile();
		String efrsPath = efrs.getAbsolutePath();
		String exportPath = efrsPath + File.separator + "export";
		
		// The directory export/<pathId> has to exist already. Otherwise createNewFile throws
		// IOException, which the catch turns into "error".
		String exportIdPath = exportPath + File.separator + pathId;

		// A fresh UUID for each call keeps concurrent exports in the same pathId folder from
		// overwriting each other's html and png.
		UUID uuid = UUID.randomUUID();
		String fileName = uuid.toString() + ".html";
		// For example, exportIdPath "/app/efrs/export/42" gives "/app/efrs/export/42/<uuid>.html"
		// and the matching .png.
		String htmlPath = exportIdPath + File.separator + fileName;
		String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
		try {
			File htmlFile = new File(htmlPath);
			// A missing export/<pathId> directory throws here. The exception skips the engine call
			// and the cleanup, and the result becomes "error".
			htmlFile.createNewFile();
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
				writer.write(sb.toString());
				writer.flush();
			}
			// Backslashes become slashes first, then doubled slashes are collapsed. For example,
			// C:\efrs\export\7\x.html becomes C:/efrs/export/7/x.html. A single replaceAll pass
			// turns "a///b" into "a//b", not "a/b".
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			// 调用engine绘制图片
			int result = engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
			if (result == 0) { // 获取图片成功
				// The png is encoded before the cleanup below deletes it, so this read must stay
				// ahead of the delete.
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			} else {
				resultStr = "error";
			}
			// Both files are removed after a success or an engine failure. An exception thrown
			// before this point jumps to the catch, and these deletions are skipped.
			if (htmlFile.exists()) {
				htmlFile.delete();
			}
			// 删除生成的png文件
			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				pngFile.delete();
			}
		} catch (Exception e) {
			// Any I/O or encoding exception gives the same "error" text as an engine failure, so
			// callers cannot tell the two apart.
			resultStr = "error";
		}
		// Returns the base64 text, or the literal "error" on an engine failure or I/O exception.
		// Callers must compare against "error" before decoding.
		return resultStr;
	}

	/**
	 * 获取插件名称
	 * 
	 * @return
	 */
	public static String getPluginName() {
		// The display name returned as fixed text. No method in this class reads it.
		return "圆形特效图";
	}

	/**
	 * 获取类名称
	 * 
	 * @return
	 */
	public static String getClassName() {
		// This value names the cached files used by getPluginDefaultImage and getPluginMixedImage.
		// Changing it makes those methods look for new files and ignore PNGs already cached under
		// the old name.
		return "CircleTx";
	}

	public static void main(String args[]) {
		
	}

	/**
	 * 将option格式化成合并之后的格式
	 * 
	 * @param option
	 * @return
	 */
	public static String getMixedOption(String option) {
		// The incoming option is kept, and only its "series" entry is replaced by whatever
		// generateDefaultOption holds under that key.
		JSONObject optionJson = JSONObject.parseObject(option);// 将option转成JSONObject
		// The default option is rebuilt on every call from generateDefaultOption. The cast to
		// JSONArray assumes any "series" value stored there is an array.
		JSONObject defaultJson = JSONObject.parseObject(generateDefaultOption());// 获取默认的optionJSON
		JSONArray seriesDefaultObj = (JSONArray) defaultJson.get("series");// 取默认option中的series
		
		optionJson.put("series", seriesDefaultObj);
		// The result is re-serialised by fastjson, so key order and spacing may differ from the
		// input option.
		return optionJson.toString();
	}

	/**
	 * Escapes the five HTML-significant characters, so the text is valid both as element content
	 * and inside either kind of quoted attribute. For example, A&B<1> becomes A&amp;B&lt;1&gt;. A
	 * null text becomes "null".
	 */
	private static String escapeHtml(String text) {
		// String.valueOf(Object) turns null into "null", so the loop always has text to process.
		String value = String.valueOf(text);
		StringBuilder out = new StringBuilder(value.length());
		// Characters are checked one at a time. Both halves of a surrogate pair match no case and
		// are copied through, so characters outside the BMP come out intact.
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			// Every other character, including non-ASCII text such as the Chinese default labels,
			// is copied as it is.
			default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Makes a URL fit inside the double-quoted JavaScript string that sits in the single-quoted
	 * href of each icon link. A null URL becomes the text "null", because String.valueOf(Object)
	 * returns that for null.
	 */
	private static String jsUrlLiteral(String url) {
		String value = String.valueOf(url);
		// Whitespace and control characters are removed and case is folded only for this scheme
		// test, so " JavaScript:" or "java\tscript:" is still caught. The value that gets written
		// keeps those characters, and the loop below escapes them.
		String scheme = value.replaceAll("[\\s\\p{Cntrl}]", "").toLowerCase(Locale.ROOT);
		// A URL with the javascript: scheme is replaced by an empty string, so the link calls
		// window.open("").
		if (scheme.startsWith("javascript:")) {
			value = "";
		}
		StringBuilder out = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			// U+2028 and U+2029 count as line terminators in older JavaScript string literals, so
			// they are escaped along with the control characters below 0x20.
			if (c < 0x20 || c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c == '%'
					|| c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		// Ordinary URL characters such as letters, digits, '/', ':', '?' and '=' are left as they
		// are, so a normal http URL is written unchanged.
		return out.toString();
	}
}
