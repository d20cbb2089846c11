/*
 * Produces the pieces a host needs for an ECharts bar chart plugin: a default chart option, the
 * HTML of a settings dialog, a full chart page, a Base64 preview image and a PNG export.
 * generateDefaultOption supplies a JavaScript object literal. getParamDialog bundles that literal,
 * parsed, with the dialog HTML from generateConfig into one JSON string. generateHtml and
 * generatePluginHtml splice an option literal and a pixel size into a page that draws the chart
 * with echarts.init and setOption; the first returns the page as a string and the second writes it
 * to a file. generatePluginPng passes a page path and a PNG path to the native engine held in the
 * shared static engine field.
 */
package com.solronor.plugin;

import com.alibaba.fastjson.JSONObject;
import com.solronor.core.ReportEngineLibrary;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;

import javax.imageio.stream.FileImageInputStream;

public class BarPlugin {
	
    /**
     * Reading ReportEngineLibrary.instance here initializes that interface when BarPlugin itself
     * is initialized. If the native library cannot be loaded, every static method of this class
     * fails, including the ones that only build strings.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    // 获取插件默认图片
    public String getPluginDefaultImage(int width, int height, String data) {

        // width, height and data are not used. Each call returns the Base64 text of the same
        // classpath image, or null when that file could not be read.
        return generateImage();
    }

    // 获取参数设置框，包含默认option和配置框html
    public static String getParamDialog() {
        // Result is a JSON object with two keys: "option", holding the default chart option as a
        // nested object, and "config", holding the dialog HTML as one string.
        JSONObject param = new JSONObject();
        String options = generateDefaultOption();
        // The default option uses unquoted keys and single-quoted strings, which fastjson's
        // lenient parser accepts. Parsing it stores a real object, so toString later emits it as
        // standard JSON with quoted keys rather than as an escaped string.
        param.put("option", JSONObject.parse(options));
        String config = generateConfig();
        // Stored as a plain string, so its quotes and markup are escaped inside the JSON value
        // instead of being parsed.
        param.put("config", config);
        return param.toString();
    }

    // 传入参数属性
    public void setParamList(String xmlStr) {
    }

    // 生成插件使用的html，返回html代码
    public static String generateHtml(int width, int height, String option) {
        // Builds the whole page in memory and returns it; nothing is written to disk and no
        // library call is made.
        StringBuffer sb = new StringBuffer();
        sb.append("<!DOCTYPE html>");
        sb.append("<html lang='zh-cmn-Hans'>");
        sb.append("<head>");
        sb.append(" <meta charset='UTF-8'>");
        // 避免缓存
        sb.append("        <meta http-equiv='pragma' content='no-cache'>");
        sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
        sb.append("        <meta http-equiv='expires' content='0'>");
        sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
        // 禁止自动识别电话、邮箱、地址
        sb.append("        <meta name='format-detection' content='telephone=no'>");
        sb.append("        <meta name='format-detection' content='email=no'>");
        sb.append("        <meta name='format-detection' content='adress=no'>");
        // Relative path, resolved against wherever the page is loaded from. The chart only appears
        // if the ECharts script exists three directories above that location.
        sb.append("<script src='../../../lib/echarts/echarts-4.1.0.min.js'></script>");
        sb.append("</head>");
        sb.append("<body>");
        // 图表区域大小由传入的长宽确定
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
        sb.append("</body>");
        // The script comes after the body, so the div with id main already exists when
        // echarts.init looks it up.
        sb.append("<script type='text/javascript'>");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        // The braces are added here, so option must be the body of the object without its outer
        // braces: "title:{text:'x'}" becomes var option = {title:{text:'x'}};. generatePluginHtml
        // differs and takes the full literal.
        sb.append("var option = {");
        sb.append(option);
        sb.append("};");
        sb.append("myChart.setOption(option);");
        sb.append("</script>");
        sb.append("</html>");
        return sb.toString();
    }

    /**
     * Returns 1 once the page is written and 0 if any exception occurs while creating or writing
     * the file. The markup matches generateHtml except for the script sources and how option is
     * inserted.
     */
    public static int generatePluginHtml(String option, int width, int height, String path) {
        StringBuffer sb = new StringBuffer();
        sb.append("<!DOCTYPE html>");
        sb.append("<html lang='zh-cmn-Hans'>");
        sb.append("<head>");
        sb.append(" <meta charset='UTF-8'>");
        // 避免缓存
        sb.append("        <meta http-equiv='pragma' content='no-cache'>");
        sb.append("        <meta http-equiv='Cache-Control' content='no-cache, no-store'>");
        sb.append("        <meta http-equiv='expires' content='0'>");
        sb.append("        <meta name='viewport' content='width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no'>");
        // 禁止自动识别电话、邮箱、地址
        sb.append("        <meta name='format-detection' content='telephone=no'>");
        sb.append("        <meta name='format-detection' content='email=no'>");
        sb.append("        <meta name='format-detection' content='adress=no'>");
        // Both scripts are loaded from absolute URLs on localhost port 8080, so the chart draws
        // only when a server there serves these files, wherever the page file itself is stored.
        sb.append("<script src='http://localhost:8080/js/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='http://localhost:8080/lib/echarts/echarts-4.1.0.min.js'></script>");
        sb.append("</head>");
        sb.append("<body>");
        // 图表区域大小由传入的长宽确定
        sb.append("<div id='main' style='width:" + width + "px;height:" + height + "px;'></div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        // Option is inserted as-is and must be a complete JavaScript expression, such as the
        // braced literal from generateDefaultOption.
        sb.append("var option = ");
        sb.append(option);
        sb.append(";");
        sb.append("myChart.setOption(option);");
        sb.append("</script>");
        sb.append("</html>");
        // The parent directory is not created. If it is missing, createNewFile throws an
        // IOException, the catch below logs it and the method returns 0.
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // FileOutputStream truncates an existing file, so a second call replaces the page
            // rather than appending to it. Writing in UTF-8 matches the charset declared in the
            // page. Try-with-resources closes the writer even when write fails.
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(sb.toString());
                fileWriter.flush();
            }
            return 1;
        } catch (Exception e) {
            // The error is only logged, and control falls through to return 0.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns a JavaScript object literal rather than strict JSON: keys are unquoted and strings
     * use single quotes. getParamDialog relies on a lenient parser to read it, and
     * generatePluginHtml inserts it into a script unchanged.
     */
    public static String generateDefaultOption() {
        StringBuffer sb = new StringBuffer();
        sb.append("{title:{text:'销量图'},");
        // With animation off, the chart is drawn at its final state immediately instead of growing
        // into place.
        sb.append("animation:false,");
        // Legend entries are matched to series by name, so these two names must stay identical to
        // the name fields of the series below.
        sb.append("legend:{data:['苹果', '香蕉']},");
        // Seven category labels, lined up by position with the seven values of each series; both
        // series below have exactly seven entries.
        sb.append("xAxis: {type: 'category', data: ['2011', '2012', '2013', '2014', '2015', '2016', '2017']},");
        sb.append("yAxis: {type: 'value'},");
        sb.append("series: [");
        sb.append("{name:'苹果', data: [120, 200, 150, 80, 70, 110, 130],type: 'bar'},");
        sb.append("{name:'香蕉', data:[130,210,160,90,80,120,140],type:'bar'}");
        sb.append("]}");
        return sb.toString();
    }

    // 返回配置框的html代码
    public static String generateConfig() {
        // Returns static markup with three layui tabs, for title, legend and grid settings;
        // nothing here depends on arguments or state.
        StringBuffer sb = new StringBuffer();
        // Each control carries a fixed id, for example titleShow, legendOrient or gridShow, and
        // these ids are the only handles a page script has for reading or setting the controls, so
        // renaming one changes what such a script must look up. Defaults are encoded in the
        // markup: the title and legend are shown, the grid is hidden, containLabel is off, and
        // every margin field starts at 0. The title and legend font size inputs differ: legendSize
        // starts at 12 and titleSize is empty.
        sb.append("<div class='layui-tab'>"
                + "            <ul class='layui-tab-title' id='lay_expend'>"
                + "                <li class='layui-this'>标<br>题</li>"
                + "                <li>图<br>例</li>"
                + "                <li>网<br>格</li>"
                + "            </ul>"
                + "            <div class='layui-tab-content' style='width: 100%;height:100%;padding:5px'>"
                + "                <div class='layui-tab-item layui-show' id='title'"
                + "                     style='overflow: auto;white-space: normal;height:100%'>"
                + "                    <div id='chart' style='' class='chart'>"
                + "                        <!--<label>显示图例</label><input type='checkbox' id='ct_exp'><br/>-->"
                + "                        <div style='width: 100%;text-align: center;margin-bottom:5px;font-size:20px'>"
                + "                            <a style='display: inline-grid;'>标 题</a>"
                + "                        </div>"
                + "                        <table style='width: 100%; display: table;'>"
                + "                            <tbody>"
                + "                            <tr>"
                + "                                <td style='width:100px;'>显示标题</td>"
                + "                                <td style='width:130px;'><select id='titleShow'>"
                + "                                    <option value='1' selected>显示</option>"
                + "                                    <option value='0'>不显示</option>"
                + "                                </select></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>标题文本</td>"
                + "                                <td><input type='text' id='titleText' autocomplete='off'></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>背景颜色</td>"
                + "                                <td>"
                + "                                    <div style='width: 100px;margin-right:5px;display:table-cell'><input type='text'"
                + "                                                                                                         id='titleBgInput'"
                + "                                                                                                         style='margin-right:5px;' value='#000000'>"
                + "                                    </div>"
                + "                                    <div id='titleBg'"
                + "                                         style='width: 80px; display: table-cell; height: 29px; border: 1px solid rgb(213, 213, 213); background-color: rgb(255, 255, 255);'></div>"
                + "                                </td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>上边距</td>"
                + "                                <td><input type='text' id='title-top' autocomplete='off' class='position'"
                + "                                           placeholder='' value='0'></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>下边距</td>"
                + "                                <td><input type='text' id='title-bottom' autocomplete='off' class='position'"
                + "                                           placeholder='' value='0'></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>左边距</td>"
                + "                                <td><input type='text' id='title-left' autocomplete='off' class='position'"
                + "                                           placeholder='' value='0'></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>右边距</td>"
                + "                                <td><input type='text' id='title-right' autocomplete='off' class='position'"
                + "                                           placeholder='' value='0'></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>文本样式</td>"
                + "                                <td></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>颜色</td>"
                + "                                <td>"
                + "                                    <div style='width: 100px;margin-right:5px;display:table-cell'><input type='text'"
                + "                                                                                                         id='titleColorInput'"
                + "                                                                                                         style='margin-right:5px;'"
                + "                                                                                                         value='#ffffff'>"
                + "                                    </div>"
                + "                                    <div id='titleColor'"
                + "                                         style='width: 80px; display: table-cell; height: 29px; border: 1px solid rgb(213, 213, 213); background-color: black;'></div>"
                + "                                </td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>字体风格</td>"
                + "                                <td><select id='titleStyle'>"
                + "                                    <option value='normal'>正常</option>"
                + "                                    <option value='italic'>斜体</option>"
                + "                                    <option value='oblique'>倾斜</option>"
                + "                                </select></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>字体粗细</td>"
                + "                                <td><select id='titleWeight'>"
                + "                                    <option value='normal'>正常</option>"
                + "                                    <option value='bold' selected>加粗</option>"
                + "                                </select></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>字体名称</td>"
                + "                                <td><select id='titleFont'>"
                + "                                    <option value='Bitstream Vera Sans'>Bitstream Vera Sans</option>"
                + "                                    <option value='DejaVu Sans'>DejaVu Sans</option>"
                + "                                    <option value='DejaVu Sans Mono'>DejaVu Sans Mono</option>"
                + "                                    <option value='宋体'>宋体</option>"
                + "                                </select></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>字体大小</td>"
                + "                                <td><input type='text' autocomplete='off' id='titleSize'></td>"
                + "                            </tr>"
                + "                            </tbody>"
                + "                        </table>"
                + "                        <div class='link-top' style='margin: 10px 0'></div>"
                + "                    </div>"
                + "                </div>"
                + "                <div class='layui-tab-item' id='legend' style='overflow: auto;white-space: normal;height:100%'>"
                + "                    <div class='chart'>"
                + "                        <div style='width:100%;text-align: center;margin-bottom:5px;font-size:20px'>"
                + "                            <a style='display: inline-grid;'>图 例</a>"
                + "                        </div>"
                + "                        <table style='width:100%;display:table;table-layout:fixed'>"
                + "                            <tbody>"
                + "                            <tr>"
                + "                                <td style='width:88px;'>列表布局</td>"
                + "                                <td style='width:114px;'><select id='legendOrient'>"
                + "                                    <option value='horizontal'>水平</option>"
                + "                                    <option value='vertical'>垂直</option>"
                + "                                </select></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>文本对齐</td>"
                + "                                <td><select id='legendAlign'>"
                + "                                    <option value='auto'>自动</option>"
                + "                                    <option value='left'>左</option>"
                + "                                    <option value='right'>右</option>"
                + "                                </select></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>显示图例</td>"
                + "                                <td><select id='legendShow'>"
                + "                                    <option value='1' selected>显示</option>"
                + "                                    <option value='0'>不显示</option>"
                + "                                </select></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>背景颜色</td>"
                + "                                <td>"
                + "                                    <div style='width: 100px;margin-right:5px;display:table-cell'>"
                + "                                        <input type='text' id='legendBgInput' style='margin-right:5px;' value='#FFFFFF'>"
                + "                                    </div>"
                + "                                    <div id='legendBg'"
                + "                                         style='width: 80px; display: table-cell; height: 29px; border: 1px solid rgb(213, 213, 213); background-color: white;'></div>"
                + "                                </td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>上边距</td>"
                + "                                <td><input type='text' autocomplete='off' id='legend-top' class='position' value='0'></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>下边距</td>"
                + "                                <td><input type='text' autocomplete='off' id='legend-bottom' class='position' value='0'></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>左边距</td>"
                + "                                <td><input type='text' autocomplete='off' id='legend-left' class='position' value='0'></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>右边距</td>"
                + "                                <td><input type='text' autocomplete='off' id='legend-right' class='position' value='0'></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>文本样式</td>"
                + "                                <td></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>颜色</td>"
                + "                                <td>"
                + "                                    <div style='width: 100px;margin-right:5px;display:table-cell'>"
                + "                                        <input type='text' id='legendColorInput' style='margin-right:5px;' value='#000000'>"
                + "                                    </div>"
                + "                                    <div id='legendColor'"
                + "                                         style='width: 80px; display: table-cell; height: 29px; border: 1px solid rgb(213, 213, 213); background-color: black;'></div>"
                + "                                </td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>字体风格</td>"
                + "                                <td><select id='legendStyle'>"
                + "                                    <option value='normal'>正常</option>"
                + "                                    <option value='italic'>斜体</option>"
                + "                                    <option value='oblique'>倾斜</option>"
                + "                                </select></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>字体粗细</td>"
                + "                                <td><select id='legendWeight'>"
                + "                                    <option value='normal'>正常</option>"
                + "                                    <option value='bold'>加粗</option>"
                + "                                </select></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>字体名称</td>"
                + "                                <td><select id='legendFamily'>"
                + "                                    <option value='Bitstream Vera Sans'>Bitstream Vera Sans</option>"
                + "                                    <option value='DejaVu Sans'>DejaVu Sans</option>"
                + "                                    <option value='DejaVu Sans Mono'>DejaVu Sans Mono</option>"
                + "                                    <option value='宋体'>宋体</option>"
                + "                                </select></td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>字体大小</td>"
                + "                                <td><input type='text' autocomplete='off' id='legendSize' value='12'></td>"
                + "                            </tr>"
                + "                            </tbody>"
                + "                        </table>"
                + "                        <div class='link-top' style='margin: 10px 0'></div>"
                + "                    </div>"
                + "                </div>"
                + "                <div class='layui-tab-item' id='grid' style='overflow: auto;white-space: normal;height:100%'>"
                + "                    <div class='chart'>"
                + "                        <div style='width: 100%;text-align: center;margin-bottom:5px;font-size:20px'>"
                + "                            <a style='display: inline-grid;'>网 格</a>"
                + "                        </div>"
                + "                        <table style='width: 100%;display:table;table-layout:fixed'>"
                + "                            <tr>"
                + "                                <td style='width:88px;'>显示网格</td>"
                + "                                <td style='width:114px;'>"
                + "                                    <select id='gridShow'>"
                + "                                        <option value='1'>显示</option>"
                + "                                        <option value='0' selected>不显示</option>"
                + "                                    </select>"
                + "                                </td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>是否包含<br>刻度标签</td>"
                + "                                <td>"
                + "                                    <select id='containLabel'>"
                + "                                        <option value='1'>包含</option>"
                + "                                        <option value='0' selected>不包含</option>"
                + "                                    </select>"
                + "                                </td>"
                + "                            </tr>"
                + "                            <tr>"
                + "                                <td>背景颜色</td>"
                + "                                <td>"
                + "                                    <div style='width: 100px;display:table-cell'><input type='text' id='gridBgInput' style='margin-right:5px;' value='#ffffff'></div>"
                + "                                    <div id='gridBg' style='width: 80px;display:table-cell;height:29px;border:1px solid #D5D5D5;'></div>"
                + "                                </td>"
                + "                            </tr>"
                + "                            <tr><td>上边距</td><td><input type='text' autocomplete='off' id='grid-top' class='position' value='0'></td></tr>"
                + "                            <tr><td>下边距</td><td><input type='text' autocomplete='off' id='grid-bottom' class='position' value='0'></td></tr>"
                + "                            <tr><td>左边距</td><td><input type='text' autocomplete='off' id='grid-left' class='position' value='0'></td></tr>"
                + "                            <tr><td>右边距</td><td><input type='text' autocomplete='off' id='grid-right' class='position' value='0'></td></tr>"
                + "                        </table>"
                + "                        <div class='link-top' style='margin: 10px 0'></div>"
                + "                    </div>"
                + "                </div>"
                + "            </div>"
                + "        </div>");
        return sb.toString();
    }

    // 读取类路径下的echarts.png并以Base64字符串返回; null when the file cannot be read
    public static String generateImage() {
        // getResource("") gives the root of the classpath entry containing this class. The
        // BarPlugin instance is created only to reach the class loader.
        URL url = new BarPlugin().getClass().getClassLoader().getResource("");
        // File(URI) accepts only file: URIs, and url can be null under some class loaders. Neither
        // case is caught below, so the method throws in those cases instead of returning null.
        // Going through a URI also decodes escapes such as %20 back into spaces in the path.
        String path = new File(URI.create(url.toString())).getPath();
        FileImageInputStream imageInputStream = null;
        byte[] data = null;
        try {
            // The image must sit directly in that classpath root under the name echarts.png.
            imageInputStream = new FileImageInputStream(new File(path + File.separator + "echarts.png"));
            ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
            int numBytesRead = 0;
            // Copies the file in 1024-byte chunks until read returns -1; a 2500-byte file takes
            // three reads of 1024, 1024 and 452 bytes.
            byte[] buf = new byte[1024];
            while ((numBytesRead = imageInputStream.read(buf)) != -1) {
                outPutStream.write(buf, 0, numBytesRead);
            }
            // data is assigned only after the loop completes, so an I/O error partway through
            // leaves it null rather than holding a partial image.
            data = outPutStream.toByteArray();
            outPutStream.close();
        } catch (FileNotFoundException ex1) {
            // A missing file is only logged; data stays null, and the method returns null.
            ex1.printStackTrace();
        } catch (IOException ex1) {
            ex1.printStackTrace();
        } finally {
            // Closes the stream on both the success and the error path; a failure while closing is
            // only logged.
            if (imageInputStream != null) {
                try {
                    imageInputStream.close();
                } catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
        }
        // Standard Base64 with no line breaks: every 3 input bytes become 4 characters, so a
        // 3000-byte image yields a 4000-character string.
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }

    /**
     * Writes the default bar chart as a 600 by 400 page to a fixed Windows path and ignores the 1
     * or 0 result.
     */
    public static void main(String[] args) {
        String option = generateDefaultOption();
        // On Windows this gives D:\a.html.
        String path = "D:" + File.separator + "a.html";
        generatePluginHtml(option, 600, 400, path);
    }
    /**
     * Returns the engine's result unchanged. The declared Exception covers the checked encoding
     * exception of URLEncoder.encode.
     */
    public static int generatePluginPng(String htmlPath, int width, int height,String pngPath) throws Exception{
    	// Both paths are URL-encoded before the native call, so the engine receives the encoded
    	// form rather than the raw path: D:\a.html becomes D%3A%5Ca.html, and spaces become +.
    	htmlPath = URLEncoder.encode(htmlPath,"UTF-8");
    	pngPath = URLEncoder.encode(pngPath,"UTF-8");
    	// Uses the four-argument overload, which forwards the request with the origin set to 0, 0.
    	int result = engine.Er_ExportPluginImage(htmlPath, width, height, pngPath);
    	return result;
    }
}
