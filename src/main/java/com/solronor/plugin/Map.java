/*
 * Produces ECharts map charts for a report plugin in three forms: option text, a PNG returned in
 * Base64, or a ".plugin" file of page fragments. getPluginDefaultImage and generatePluginPng write
 * a full HTML page that loads jQuery, ECharts and map scripts, pass it to the shared static engine
 * for export, and read the PNG back. The first keeps the PNG as a per-directory cache named after
 * getClassName, which getPluginMixedImage reuses, while the second deletes both of its files after
 * encoding. generatePluginHtml and generatePluginPng share one conversion, in which
 * comma-separated category, series and value lists become one map series per distinct series name.
 * generateDefaultOption and generateDefaultOptionByArea build sample options as script object
 * literals, which getPluginDefaultImage and getMixedOption parse back with fastjson.
 * getPluginMixedImage strips series from an option and writes labelShow, and getMixedOption reads
 * labelShow and refills the series from the area's defaults.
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
import com.alibaba.fastjson.JSON;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;


/*
 * Builds plugin images, either by rendering a generated HTML page or by merging option and data JSON.
 */
public class Map {
    /**
     * The engine reference is read once when the class loads and is shared by
     * getPluginDefaultImage and generatePluginPng. Both pass it an HTML path, a capture box and a
     * PNG path, and both treat a result of 0 as success.
     */
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    /**
     * Renders the built-in sample option at w by h pixels and returns a map holding state and, on
     * success, imageCode and option. The PNG is cached under path as Map.png, so only the first
     * call for a directory renders. platformOption has to be JSON with websiteName and
     * jsResourcePath, which together locate the scripts the page loads.
     */
    public static java.util.Map<String , String> getPluginDefaultImage (int w, int h, String path, String type,String platformOption) {
        // Collects the keys state, imageCode and option. The map is returned on every path and is
        // never null.
        java.util.Map<String , String> results = new HashMap<String, String>();
        try {
            // The sample text is identical on every call and equals
            // generateDefaultOptionByArea("china"), so a cached image always shows this same
            // option.
            String option = generateDefaultOption();
            // File names come from getClassName, which returns "Map". With path "/tmp/p" the page
            // is /tmp/p/Map.html and the image is /tmp/p/Map.png, and every call given that path
            // shares both files.
            String className = getClassName();
            // validates the option JSON
            JSONObject.parseObject(option);
            // A null platformOption makes this return null, so the next line throws and the result
            // becomes failed.
            JSONObject platformOptionJSON = JSONObject.parseObject(platformOption);
            // getString gives null for a missing key. The string concatenation below then writes
            // the text "null" into the script URLs instead of failing.
            String websiteName = platformOptionJSON.getString("websiteName");
            String jsResourcePath = platformOptionJSON.getString("jsResourcePath");
            // The two values are joined without a separator, so jsResourcePath must supply any
            // slash that websiteName lacks.
            String jsResourceHttp = websiteName + jsResourcePath;
            String fileName = className + ".html";
            // path is joined with File.separator, so a path that already ends in a separator gives
            // a doubled one. The normalisation further down collapses it before the engine sees
            // the path.
            String htmlPath = path + File.separator + fileName;
            String imagePath = path + File.separator + className + ".png";
            File imageFile = new File(imagePath);
            // A PNG already in path is reused as is, whatever w and h are asked for now. Only a
            // missing image triggers generating the HTML page and rendering it.
            if (!imageFile.exists()) {
                File htmlFile = new File(htmlPath);
                // createNewFile returns false when the page already exists. The stream below
                // truncates the file either way, so a page left behind by an interrupted earlier
                // call is overwritten, not appended to.
                htmlFile.createNewFile(); //创建文件
                StringBuffer sb = new StringBuffer();
                // The page is one line of markup with no line breaks. The meta tags ask the
                // browser not to cache the page and fix the viewport scale.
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
                // With websiteName "W" and jsResourcePath "/js", this tag loads
                // "W/js/jquery-1.11.3.min.js". The chart library and the map script follow in
                // document order.
                sb.append("<script src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
                sb.append("<script src='"+jsResourceHttp+"/echarts-5.4.2.min.js'></script>");
                // Only the country map script is loaded, and it comes from the resource root
                // rather than a map folder. This matches the sample option, whose three series all
                // use mapType 'china'.
                sb.append("<script src='"+jsResourceHttp+"/china.js'></script>");
                sb.append("</head>");
                sb.append("<body style='margin:0px;padding:0px;'>");
                // For w = 600 and h = 400 this writes "width:600px;height:400px;".
                sb.append("<div id='main' style='width:"+w+"px;height:"+h+"px;'></div>");
                sb.append("</body>");
                // The script sits after </body>, so the main div already exists when
                // getElementById runs inside echarts.init.
                sb.append("<script type='text/javascript'>");
                sb.append("var myChart = echarts.init(document.getElementById('main'));");
                sb.append("var option = ");
                // The option is inlined as a JavaScript literal, which is why it was parsed as
                // JSON above.
                sb.append(option + ";");
                sb.append("myChart.setOption(option);");
                sb.append("</script>");
                sb.append("</html>");
                // The page is written as UTF-8 to match its meta charset, so the Chinese title and
                // region names reach it intact. try-with-resources closes the stream even when
                // write throws, and that exception then goes to the outer catch.
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }
                // Only the strings change here. htmlFile keeps the native path it was created with
                // for the exists check and the delete below.
                htmlPath = htmlPath.replaceAll("\\\\","/");
                imagePath = imagePath.replaceAll("\\\\","/");
                // Backslashes are turned into slashes first, then doubled slashes are collapsed.
                // For example, "C:\tmp\\Map.png" becomes "C:/tmp//Map.png" and then
                // "C:/tmp/Map.png".
                htmlPath = htmlPath.replaceAll("//","/");
                imagePath = imagePath.replaceAll("//","/");
                // The engine renders the page from (0,0) at w by h, the same size as the #main
                // div, and writes the image to imagePath. A result of 0 counts as success, and any
                // other value counts as failure.
                int result = engine.Er_ExportPluginImage(htmlPath, 0, 0, w, h, imagePath);
                if(result == 0) {
                    // The PNG is read back from the normalised path that the engine was given.
                    String imageCode = FileToBase64.encodeBase64File(imagePath);
                    results.put("state","success");
                    results.put("imageCode",imageCode);
                    // option holds the sample script-literal text itself, not a re-serialised JSON
                    // copy, so its single quotes and unquoted keys reach the caller as written.
                    results.put("option",option);
                } else {
                    // A non-zero engine result sets only state, and imageCode and option are left
                    // out.
                    results.put("state","failed");
                }
                // The temporary HTML page is removed whether or not the export succeeded.
                if(htmlFile.exists()){
                    // Only the page is deleted. The PNG stays behind, and that is the file later
                    // calls with the same path and getPluginMixedImage find and reuse. The boolean
                    // returned by delete is not checked.
                    htmlFile.delete();//删除文件
                }
            } else {
                // Cache hit: no page is written and the engine is not called. The result carries
                // the same three keys as a fresh render.
                String imageCode = FileToBase64.encodeBase64File(imagePath);
                results.put("state","success");
                results.put("imageCode",imageCode);
                results.put("option",option);
            }
        } catch (Exception e) {
            // Any exception sets state to failed, even if success entries were already put.
            results.put("state","failed");
            // The trace goes to standard error, and callers see only state failed.
            e.printStackTrace();
        }
        return results;
    }

    /**
     * This method returns an image only when an image for this class name already exists in
     * tempPath. It never renders one itself.
     */
    public static java.util.Map<String , String> getPluginMixedImage(String option,String realData,int w, int h, String tempPath,String platformOption) {
        // Returns state and, when the cached Map.png exists, imageCode and an option rebuilt from
        // option and realData.
        java.util.Map<String , String> results = new HashMap<String, String>();
        try {
            // validates the option and platform JSON
            JSONObject.parseObject(option);
            JSONObject.parseObject(option);
            JSONObject.parseObject(platformOption);
            // The file looked for is the one getPluginDefaultImage leaves behind. With tempPath
            // "/tmp/p" that is /tmp/p/Map.png, so this succeeds only after a default image has
            // been made in the same directory.
            String imagePath = tempPath + File.separator + getClassName() + ".png";
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                // The cached PNG is returned whatever size w and h ask for.
                String imageCode = FileToBase64.encodeBase64File(imagePath);
                results.put("state","success");
                results.put("imageCode",imageCode);
                {
                    // The option is rebuilt from realData's four keys. Axis and legend data are
                    // then stripped, and series is reduced to its first label.show value, stored
                    // as labelShow.
                    JSONObject newOptionJSON = JSONObject.parseObject(option);
                    // realData has to be a JSON object. A null realData parses to null and the
                    // next line throws, which ends in state failed with imageCode already set.
                    JSONObject realDataJSON = JSONObject.parseObject(realData);
                    // A key missing from realData is put as null. fastjson leaves null values out
                    // when the option is serialised at the end, so the result simply lacks that
                    // key.
                    newOptionJSON.put("categoryData",realDataJSON.get("categoryData"));
                    newOptionJSON.put("seriesData",realDataJSON.get("seriesData"));
                    newOptionJSON.put("valueData",realDataJSON.get("valueData"));
                    newOptionJSON.put("labelFormatter",realDataJSON.get("labelFormatter"));
                    // xAxis, yAxis and legend are read as arrays, and only their first element is
                    // cleaned. Data in any later element stays.
                    if (newOptionJSON.containsKey("xAxis")) {
                        JSONArray jsonArray = newOptionJSON.getJSONArray("xAxis");
                        // These steps assume the axis and legend values are non-empty arrays. An
                        // empty one throws here, and the catch then sets state to failed while
                        // imageCode stays in results.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject.containsKey("data")) {
                            jsonObject.remove("data");
                        }
                    }
                    if (newOptionJSON.containsKey("yAxis")) {
                        JSONArray jsonArray = newOptionJSON.getJSONArray("yAxis");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject.containsKey("data")) {
                            jsonObject.remove("data");
                        }
                    }
                    if (newOptionJSON.containsKey("series")) {
                        JSONArray jsonArray = newOptionJSON.getJSONArray("series");
                        // An empty series array is still removed below, but labelShow is not
                        // written in that case.
                        if (jsonArray.size() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            if (jsonObject.containsKey("label")) {
                                JSONObject jsonObjectLabel = jsonObject.getJSONObject("label");
                                if (jsonObjectLabel.containsKey("show")) {
                                    // The flag, for example false, is stored as labelShow.
                                    // getMixedOption reads that key to rebuild the label of every
                                    // default series.
                                    boolean flag = jsonObjectLabel.getBoolean("show");
                                    newOptionJSON.put("labelShow",flag);
                                }
                            }
                        }
                        // Series are dropped from the result, and getMixedOption later supplies
                        // the area's default series in their place.
                        newOptionJSON.remove("series");
                    }
                    if (newOptionJSON.containsKey("legend")) {
                        JSONArray jsonArray = newOptionJSON.getJSONArray("legend");
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject.containsKey("data")) {
                            jsonObject.remove("data");
                        }
                    }
                    // Animation is forced on only when the option already has the key.
                    if (newOptionJSON.containsKey("animation")) {
                        newOptionJSON.remove("animation");
                        newOptionJSON.put("animation",true);
                    }
                    // The axis and legend objects edited above are the instances held inside
                    // newOptionJSON, so their removals appear in this JSON text.
                    results.put("option",newOptionJSON.toString());
                }
            } else {
                // With no cached image, only state is returned and there is no option.
                results.put("state","failed");
            }
        } catch (Exception e) {
            // Unlike getPluginDefaultImage, this method does not print the exception.
            results.put("state","failed");
        }
        return results;
    }


    /**
     * 根据所选区域，生成对应的地图配置
     *
     * @param area 区域名称
     * @return 地图配置文本，区域不在支持范围内时为空字符串
     */
    public static String generateDefaultOptionByArea(String area) {
        // The text built here is a JavaScript object literal, not JSON: keys are unquoted and
        // strings use single quotes. The receiver has to evaluate it as script, because a strict
        // JSON parser rejects it. The area is matched exactly and case-sensitively against one
        // fixed chain of keys. A null, "China" or any unlisted name falls through every branch,
        // and the method then returns the empty string, never null.
        StringBuffer option = new StringBuffer();
        // Every branch writes the same skeleton: title, animation and initTimes, tooltip, legend,
        // visualMap, then three map series named iphone3, iphone4 and iphone5. Only the mapType
        // and the data lists differ between branches, so a change to any shared part has to be
        // repeated in every branch. The mapType in each branch is the same string as the area key
        // that selects it, and the two have to change together. The branch keys are all distinct,
        // so no branch shadows another. A key added twice would never reach its second branch.
        if ("china".equals(area)) {
            option.append("{");
            option.append("title:{");
            // 图表标题
            option.append("text:'iphone销量',");
            // 标题居中
            option.append("left: 'center'");
            option.append("},");
            // Animation is off, so the chart is drawn directly in its final state with no
            // transition.
            option.append("animation:false,");
            option.append("initTimes:0,");
            // 提示框组件
            option.append("tooltip : {");
            // 触发类型：数据项图形触发
            option.append("trigger: 'item'");
            option.append("},");
            // 图例
            option.append("legend: {");
            // 图例列表的布局朝向：纵向
            option.append("orient: 'vertical',");
            // 图例组件离容器左侧的距离
            // left 的值可以是像 20 这样具体的像素值，可以是像 '20%' 这样相对于容器高宽的百分比，也可以是 'left', 'center', 'right'。
            // 如果 left 的值为'left', 'center', 'right'，组件会根据相应的位置自动对齐。
            option.append("left: 'left',");
            // 是否显示图例组件
            option.append("show:false,");
            // 图例的数据数组。数组项通常为一个字符串，每一项代表一个系列的 name（如果是饼图，也可以是饼图单个数据的 name）
            // 图例组件会自动根据对应系列的图形标记（symbol）来绘制自己的颜色和标记，特殊字符串'' 或者 '\n'（换行）会被视为空字符串。
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            // The legend entries above have to equal the series name values iphone3, iphone4 and
            // iphone5 exactly, even though the legend itself is hidden. The type:'scroll' written
            // on that line belongs to the legend object that closes here.
            option.append("},");
            // 视觉映射组件
            option.append("visualMap: {");
            // min： number 指定 visualMap 组件的最小值。
            // visualMap.type 为 'continuous' 时有效。
            // 当 calculable 为 true 时，visualMap.min 也可以不指定值，此时将通过指定的 data 计算得到。
            option.append("min:0,");
            // max： number 指定 visualMap 组件的最大值。
            // visualMap.type 为 'continuous' 时有效。
            option.append("max: 2500,");
            // 指定 visualMap 组件的位置。
            // 可选值：'left' / 'right' / % / 'top' / 'bottom' / % / 'assist'
            // 可缩写为：'l' / 'r' / % / 't' / 'b' / %
            option.append("left: 'left',");
            // 组件位于容器底部
            option.append("top: 'bottom',");
            // text： Array.<string> 两端的文本。例如，['High', 'Low']。
            option.append("text:['高','低'],");
            // 是否显示 visualMap-continuous 组件。
            // 如果设置为 false，不会显示，但是数据映射的功能还存在。
            option.append("show:false,");
            // 是否显示拖拽用的手柄（手柄能拖拽调整选中范围）
            option.append("calculable : true");
            // The visualMap scale, 0 to 2500, colours each province by its combined value, not by
            // any single series. For example, 上海 gets 400 + 100 + 100 = 600, 北京 gets 200 + 100 +
            // 100 = 400, and 河南 gets only 100, since iphone3 is the sole series that lists it. The
            // component is hidden (show:false) but still maps values to colours.
            option.append("},");
            // 系列列表。每个系列通过 type 决定自己的图表类型
            option.append("series:[");

            // All three series in this branch use mapType 'china', so they are drawn on one shared
            // map. A province's value is the sum over the series that list it, which is the
            // default way map series sharing a map are combined. Only this first series sets roam,
            // and the other two leave it unset.
            option.append("{");
            // 系列名称
            option.append("name:'iphone3',");
            // 系列类型：地图
            option.append("type: 'map',");
            // 地图类型
            option.append("mapType: 'china',");
            // 是否开启鼠标缩放和平移漫游。默认不开启。如果只想要开启缩放或者平移，可以设置成 'scale' 或者 'move'。设置成 true 为都开启
            option.append("roam: false,");
            // Region labels stay hidden until a region is hovered: normal.show is false and
            // emphasis.show is true. Every series in every branch repeats this same pair.
            option.append("label: {");
            option.append("normal:{");
            // 是否显示标签
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            // 是否显示标签
            option.append("show: true");
            option.append("}");
            option.append("},");
            // 数据数组。数组中每一项可以是具体的数据项，也可以是一个数组。
            option.append("data:[");
            // Each name has to match a region name in the map registered as 'china' exactly,
            // including the exact characters. An entry whose name matches no region colours
            // nothing. This series lists 34 regions, the widest of the three.
            option.append("{name:'北京',value:200},");
            // 天津 is listed in all three series here, so it totals 300 + 100 + 100 = 500, the
            // highest total after 上海's 600.
            option.append("{name:'天津',value:300},");
            option.append("{name:'上海',value:400},");
            option.append("{name:'重庆',value:100},");
            option.append("{name:'河北',value:100},");
            option.append("{name:'河南',value:100},");
            option.append("{name:'云南',value:100},");
            option.append("{name:'辽宁',value:100},");
            option.append("{name:'黑龙江',value:100},");
            option.append("{name:'湖南',value:100},");
            option.append("{name:'安徽',value:100},");
            option.append("{name:'山东',value:100},");
            option.append("{name:'新疆',value:100},");
            option.append("{name:'江苏',value:100},");
            option.append("{name:'浙江',value:100},");
            option.append("{name:'江西',value:100},");
            option.append("{name:'湖北',value:100},");
            option.append("{name:'广西',value:100},");
            option.append("{name:'甘肃',value:100},");
            option.append("{name:'山西',value:100},");
            option.append("{name:'内蒙古',value:100},");
            option.append("{name:'陕西',value:100},");
            option.append("{name:'吉林',value:100},");
            option.append("{name:'福建',value:100},");
            option.append("{name:'贵州',value:100},");
            option.append("{name:'广东',value:100},");
            option.append("{name:'青海',value:100},");
            option.append("{name:'西藏',value:100},");
            option.append("{name:'四川',value:100},");
            option.append("{name:'宁夏',value:100},");
            option.append("{name:'海南',value:100},");
            option.append("{name:'台湾',value:100},");
            option.append("{name:'香港',value:100},");
            // The last entry of a data array has no trailing comma. When appending an entry, put
            // the comma on the previous one, so the object stays valid for older script engines as
            // well.
            option.append("{name:'澳门',value:100}");
            option.append("]");
            // A series object closes with "}," while more series follow. Only the last series in
            // the array closes with a bare "}".
            option.append("},");

            // This series lists 19 provinces and leaves out others, such as 河南 and 台湾. A province
            // it leaves out gets no contribution from it in the summed value.
            option.append("{");
            // 系列名称
            option.append("name:'iphone4',");
            // 系列类型：地图
            option.append("type:'map',");
            // 地图类型
            option.append("mapType:'china',");
            option.append("label: {");
            option.append("normal:{");
            // 是否显示标签
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            // 是否显示标签
            option.append("show: true");
            option.append("}");
            option.append("},");
            // 数据数组。数组中每一项可以是具体的数据项，也可以是一个数组。
            option.append("data:[");
            // The space after "name:" has no effect on the evaluated object; the entries are
            // compared by their string value only.
            option.append("{name: '北京',value:100},");
            option.append("{name: '天津',value:100},");
            option.append("{name: '上海',value:100},");
            option.append("{name: '重庆',value:100},");
            option.append("{name: '河北',value:100},");
            option.append("{name: '安徽',value:100},");
            option.append("{name: '新疆',value:100},");
            option.append("{name: '浙江',value:100},");
            option.append("{name: '江西',value:100},");
            option.append("{name: '山西',value:100},");
            option.append("{name: '内蒙古',value:100},");
            option.append("{name: '吉林',value:100},");
            option.append("{name: '福建',value:100},");
            option.append("{name: '广东',value:100},");
            option.append("{name: '西藏',value:100},");
            option.append("{name: '四川',value:100},");
            option.append("{name: '宁夏',value:100},");
            option.append("{name: '香港',value:100},");
            option.append("{name: '澳门',value:100}");
            option.append("]");
            option.append("},");

            // This series lists only seven regions. 台湾 appears here and in iphone3 but not in
            // iphone4, so its combined value is 100 + 100 = 200. 广东 appears in all three, giving
            // 100 + 100 + 100 = 300.
            option.append("{");
            // 系列名称
            option.append("name: 'iphone5',");
            // 系列类型：地图
            option.append("type: 'map',");
            // 地图类型
            option.append("mapType: 'china',");
            option.append("label: {");
            option.append("normal:{");
            // 是否显示标签
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            // 是否显示标签
            option.append("show: true");
            option.append("}");
            option.append("},");
            // 数据数组。数组中每一项可以是具体的数据项，也可以是一个数组。
            option.append("data:[");
            option.append("{name: '北京',value:100},");
            option.append("{name: '天津',value:100},");
            option.append("{name: '上海',value:100},");
            option.append("{name: '广东',value:100},");
            option.append("{name: '台湾',value:100},");
            option.append("{name: '香港',value:100},");
            option.append("{name: '澳门',value:100}");
            option.append("]");
            // This is the last series, so its closing brace carries no comma.
            option.append("}");

            // This closes the series array and then the whole option object. Every branch has to
            // leave brackets and braces balanced, or evaluating the text fails for that area only.
            option.append("]");
            option.append("}");
        } else if ("四川".equals(area)) {
            // This branch uses the same skeleton as the 'china' branch, with mapType '四川' in all
            // three series. The chart can only draw it if a map is known under exactly that name.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            // This mapType string and the area key have to stay identical. Changing one without
            // the other either leaves this branch unreachable or points it at a different map.
            option.append("mapType: '四川',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The iphone3 list has 德阳市 but not 泸州市, while iphone4 and iphone5 have 泸州市 but not
            // 德阳市. The combined values are 成都市 200 + 200 + 200 = 600, 攀枝花市 300, 自贡市 300 + 232 +
            // 232 = 764, 德阳市 100 and 泸州市 400 + 400 = 800.
            option.append("{name:'成都市',value:200},");
            option.append("{name: '攀枝花市',value:100},");
            option.append("{name: '德阳市',value:100},");
            // 自贡市 is the only 四川 city whose value differs between series: 300 here against 232 in
            // both iphone4 and iphone5.
            option.append("{name:'自贡市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'四川',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The iphone4 and iphone5 lists in this branch are identical, and their order differs
            // from iphone3's. Order has no effect, because map data is matched to regions by name.
            option.append("{name: '攀枝花市',value:100},");
            option.append("{name: '成都市',value:200},");
            option.append("{name: '自贡市',value:232},");
            option.append("{name: '泸州市',value:400}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '四川',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name: '攀枝花市',value:100},");
            option.append("{name: '成都市',value:200},");
            option.append("{name: '自贡市',value:232},");
            option.append("{name: '泸州市',value:400}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("安徽".equals(area)) {
            // The 安徽 branch has the same structure. Its data values differ per series, unlike most
            // provincial branches, which repeat one list three times.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '安徽',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // Each of the three series gives its own value to the same four cities. The combined
            // values are 合肥市 200 + 270 + 1100 = 1570, 芜湖市 100 + 120 + 200 = 420, 蚌埠市 100 + 120 +
            // 400 = 620 and 马鞍山市 300 + 320 + 700 = 1320, all within 0 to 2500.
            option.append("{name:'合肥市',value:200},");
            option.append("{name: '芜湖市',value:100},");
            option.append("{name: '蚌埠市',value:100},");
            option.append("{name:'马鞍山市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'安徽',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // iphone5 gives the largest share for every city, for example 1100 of 合肥市's 1570 and
            // 700 of 马鞍山市's 1320, so its values shape the colours most.
            option.append("{name:'合肥市',value:270},");
            option.append("{name: '芜湖市',value:120},");
            option.append("{name: '蚌埠市',value:120},");
            option.append("{name:'马鞍山市',value:320}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '安徽',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'合肥市',value:1100},");
            option.append("{name: '芜湖市',value:200},");
            option.append("{name: '蚌埠市',value:400},");
            option.append("{name:'马鞍山市',value:700}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("澳门".equals(area)) {
            // The 澳门 branch uses parish names as regions. It is the only branch whose single
            // entries exceed the visualMap maximum.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '澳门',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // Every combined value in this branch exceeds the visualMap maximum of 2500. For
            // example, 花地玛堂区 is 2200 + 1200 + 1200 = 4600, 望德堂区 and 圣方济各堂区 are both 5300, and 大堂区
            // is 1600 + 1300 + 4300 = 7200. Single entries here already reach 4300.
            option.append("{name:'花地玛堂区',value:2200},");
            option.append("{name: '望德堂区',value:2100},");
            option.append("{name: '大堂区',value:1600},");
            option.append("{name:'圣方济各堂区',value:1700}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'澳门',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // Even without iphone5, 花地玛堂区 would total 2200 + 1200 = 3400, still above the 2500
            // maximum.
            option.append("{name:'花地玛堂区',value:1200},");
            option.append("{name: '望德堂区',value:1100},");
            option.append("{name: '大堂区',value:1300},");
            option.append("{name:'圣方济各堂区',value:1300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '澳门',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'花地玛堂区',value:1200},");
            option.append("{name: '望德堂区',value:2100},");
            option.append("{name: '大堂区',value:4300},");
            option.append("{name:'圣方济各堂区',value:2300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("北京".equals(area)) {
            // In this branch the iphone3 list differs from the other two. 朝阳区 and 石景山区 both total
            // 500 by different routes, 100 + 200 + 200 and 300 + 100 + 100, so they get the same
            // colour. 东城区 at 1000 sits 40% of the way up the 0 to 2500 scale.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '北京',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The combined values are 东城区 200 + 400 + 400 = 1000, 西城区 100 + 232 + 232 = 564, 朝阳区
            // 100 + 200 + 200 = 500 and 石景山区 300 + 100 + 100 = 500.
            option.append("{name:'东城区',value:200},");
            option.append("{name: '西城区',value:100},");
            option.append("{name: '朝阳区',value:100},");
            option.append("{name:'石景山区',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'北京',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The iphone4 and iphone5 lists carry the same four districts and values in reverse
            // order. The extra space before "value" on the last entry does not change the parsed
            // object.
            option.append("{name: '石景山区',value:100},");
            option.append("{name: '朝阳区',value:200},");
            option.append("{name: '西城区',value:232},");
            option.append("{name: '东城区', value:400}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '北京',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // This list has to be edited together with iphone4's to keep the two equal. Raising
            // 东城区 to 500 here alone takes its total from 1000 to 1100.
            option.append("{name: '石景山区',value:100},");
            option.append("{name: '朝阳区',value:200},");
            option.append("{name: '西城区',value:232},");
            option.append("{name: '东城区',value:400}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("重庆".equals(area)) {
            // The 重庆 branch carries different values per series, and all of its sums lie above
            // 2500.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '重庆',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // Every combined value here is above the 0 to 2500 scale. 万州区 is 200 + 1200 + 2200 =
            // 3600, 涪陵区 is 2600, 渝中区 is 100 + 1300 + 4100 = 5500, and 大渡口区 is 300 + 1300 + 4300 =
            // 5900.
            option.append("{name:'万州区',value:200},");
            option.append("{name: '涪陵区',value:100},");
            option.append("{name: '渝中区',value:100},");
            option.append("{name:'大渡口区',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'重庆',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // Without iphone5, 涪陵区 would total 100 + 1100 = 1200 and 渝中区 100 + 1300 = 1400, both
            // back inside the scale. It is iphone5's values that push them over.
            option.append("{name:'万州区',value:1200},");
            option.append("{name: '涪陵区',value:1100},");
            option.append("{name: '渝中区',value:1300},");
            option.append("{name:'大渡口区',value:1300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '重庆',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'万州区',value:2200},");
            option.append("{name: '涪陵区',value:1400},");
            option.append("{name: '渝中区',value:4100},");
            option.append("{name:'大渡口区',value:4300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("福建".equals(area)) {
            // The 福建 branch repeats one list in all three series.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '福建',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // All three series carry the same list, so each combined value is three times one
            // entry: 福州市 600, 泉州市 300, 三明市 300, 龙岩市 900.
            option.append("{name:'福州市',value:200},");
            option.append("{name: '泉州市',value:100},");
            option.append("{name: '三明市',value:100},");
            option.append("{name:'龙岩市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'福建',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // 泉州市 and 三明市 tie at 300 and share one colour. 龙岩市 at 900 sits 36% of the way up the
            // scale.
            option.append("{name:'福州市',value:200},");
            option.append("{name: '泉州市',value:100},");
            option.append("{name: '三明市',value:100},");
            option.append("{name:'龙岩市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '福建',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'福州市',value:200},");
            option.append("{name: '泉州市',value:100},");
            option.append("{name: '三明市',value:100},");
            option.append("{name:'龙岩市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("甘肃".equals(area)) {
            // The 甘肃 branch carries distinct values per series, and every sum stays under 2500.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '甘肃',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The combined values all stay under the 2500 maximum: 兰州市 200 + 1200 + 700 = 2100,
            // 嘉峪关市 2200, 金昌市 1300 and 天水市 300 + 800 + 1300 = 2400.
            option.append("{name:'兰州市',value:200},");
            option.append("{name: '嘉峪关市',value:100},");
            option.append("{name: '金昌市',value:100},");
            option.append("{name:'天水市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'甘肃',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // 天水市 at 2400 is 96% of the maximum. Another 100 in any one list would place it
            // exactly on 2500.
            option.append("{name:'兰州市',value:1200},");
            option.append("{name: '嘉峪关市',value:1300},");
            option.append("{name: '金昌市',value:200},");
            option.append("{name:'天水市',value:800}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '甘肃',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'兰州市',value:700},");
            option.append("{name: '嘉峪关市',value:800},");
            option.append("{name: '金昌市',value:1000},");
            option.append("{name:'天水市',value:1300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("广东".equals(area)) {
            // The 广东 branch carries distinct values per series, and only 江门市 crosses 2500.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '广东',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // 江门市 sums to 300 + 700 + 1700 = 2700, just above the visualMap maximum of 2500. 广州市
            // sums to 2000, 韶关市 to 2100 and 深圳市 to 2300.
            option.append("{name:'广州市',value:200},");
            option.append("{name: '韶关市',value:100},");
            option.append("{name: '深圳市',value:100},");
            option.append("{name:'江门市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'广东',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'广州市',value:400},");
            option.append("{name: '韶关市',value:500},");
            option.append("{name: '深圳市',value:600},");
            option.append("{name:'江门市',value:700}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '广东',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'广州市',value:1400},");
            option.append("{name: '韶关市',value:1500},");
            option.append("{name: '深圳市',value:1600},");
            // Lowering 江门市 in this list to 1500 would bring its total to 300 + 700 + 1500 = 2500,
            // exactly the maximum.
            option.append("{name:'江门市',value:1700}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("广西".equals(area)) {
            // The 广西 branch carries distinct values per series, and every sum is above 4000.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '广西',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // Every combined value here is above 2500. 南宁市 is 1200 + 2200 + 700 = 4100, 柳州市 is
            // 4000, 桂林市 is 4100, and 北海市 is 1300 + 2300 + 1300 = 4900.
            option.append("{name:'南宁市',value:1200},");
            option.append("{name: '柳州市',value:1100},");
            option.append("{name: '桂林市',value:1100},");
            option.append("{name:'北海市',value:1300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'广西',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // iphone4 alone comes close to the maximum here. Its 2300 for 北海市 is 92% of 2500
            // before the other two series add 2600.
            option.append("{name:'南宁市',value:2200},");
            option.append("{name: '柳州市',value:2100},");
            option.append("{name: '桂林市',value:2100},");
            option.append("{name:'北海市',value:2300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '广西',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'南宁市',value:700},");
            option.append("{name: '柳州市',value:800},");
            option.append("{name: '桂林市',value:900},");
            option.append("{name:'北海市',value:1300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("贵州".equals(area)) {
            // The 贵州 branch carries distinct values per series, and the largest sum lands exactly
            // on 2500.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '贵州',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // 铜仁市 sums to 300 + 1300 + 900 = 2500, exactly the visualMap maximum. The others stay
            // below it: 贵阳市 2000, 六盘水市 1900, 遵义市 2000.
            option.append("{name:'贵阳市',value:200},");
            option.append("{name: '六盘水市',value:100},");
            option.append("{name: '遵义市',value:100},");
            option.append("{name:'铜仁市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'贵州',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // 贵阳市 and 遵义市 both total 2000, as 200 + 1200 + 600 and 100 + 1100 + 800, and so get
            // one colour.
            option.append("{name:'贵阳市',value:1200},");
            option.append("{name: '六盘水市',value:1100},");
            option.append("{name: '遵义市',value:1100},");
            option.append("{name:'铜仁市',value:1300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '贵州',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'贵阳市',value:600},");
            option.append("{name: '六盘水市',value:700},");
            option.append("{name: '遵义市',value:800},");
            option.append("{name:'铜仁市',value:900}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("海南".equals(area)) {
            // The 海南 branch carries distinct values per series, and every sum stays under 2500.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '海南',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The combined values are 三亚市 200 + 1200 + 400 = 1800, 海口市 1700, 琼海市 1800 and 五指山市 300
            // + 1300 + 800 = 2400.
            option.append("{name:'三亚市',value:200},");
            option.append("{name: '海口市',value:100},");
            option.append("{name: '琼海市',value:100},");
            option.append("{name:'五指山市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'海南',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // 三亚市 and 琼海市 tie at 1800, built as 200 + 1200 + 400 and 100 + 1100 + 600, so they
            // share a colour. 海口市 at 1700 sits just below them.
            option.append("{name:'三亚市',value:1200},");
            option.append("{name: '海口市',value:1100},");
            option.append("{name: '琼海市',value:1100},");
            option.append("{name:'五指山市',value:1300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '海南',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'三亚市',value:400},");
            option.append("{name: '海口市',value:500},");
            option.append("{name: '琼海市',value:600},");
            option.append("{name:'五指山市',value:800}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("河北".equals(area)) {
            // This branch is reached only for the exact key 河北. 保定市 and 唐山市 tie at 300 and share a
            // colour, and the top total, 邯郸市 at 900, is 36% of the 0 to 2500 scale, so every
            // region here sits in the lower part of the colour range.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '河北',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // All three series repeat the same list, so each city's combined value is three times
            // its entry: 石家庄市 600, 保定市 300, 唐山市 300, 邯郸市 900.
            option.append("{name:'石家庄市',value:200},");
            option.append("{name: '保定市',value:100},");
            option.append("{name: '唐山市',value:100},");
            option.append("{name:'邯郸市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'河北',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // Editing one list alone breaks the tripling. Setting 石家庄市 to 300 here gives 200 + 300
            // + 200 = 700 instead of 600.
            option.append("{name:'石家庄市',value:200},");
            option.append("{name: '保定市',value:100},");
            option.append("{name: '唐山市',value:100},");
            option.append("{name:'邯郸市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '河北',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'石家庄市',value:200},");
            option.append("{name: '保定市',value:100},");
            option.append("{name: '唐山市',value:100},");
            option.append("{name:'邯郸市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("黑龙江".equals(area)) {
            // Category names for this map are not shortened in generatePluginHtml or
            // generatePluginPng, because suffix stripping happens only for the area "china". Names
            // such as 哈尔滨市 therefore reach the chart with their 市 kept.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '黑龙江',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // All three lists are equal, so each city shows triple its entry: 哈尔滨市 600, 齐齐哈尔市 300,
            // 鸡西市 300, 双鸭山市 900.
            option.append("{name:'哈尔滨市',value:200},");
            option.append("{name: '齐齐哈尔市',value:100},");
            option.append("{name: '鸡西市',value:100},");
            option.append("{name:'双鸭山市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'黑龙江',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // 哈尔滨市's total of 600 sits 24% of the way up the scale (600 / 2500 = 0.24). 齐齐哈尔市 and
            // 鸡西市 sit at 12%.
            option.append("{name:'哈尔滨市',value:200},");
            option.append("{name: '齐齐哈尔市',value:100},");
            option.append("{name: '鸡西市',value:100},");
            option.append("{name:'双鸭山市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '黑龙江',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'哈尔滨市',value:200},");
            option.append("{name: '齐齐哈尔市',value:100},");
            option.append("{name: '鸡西市',value:100},");
            option.append("{name:'双鸭山市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("河南".equals(area)) {
            // getMixedOption passes the option's area in unchanged, so an area of 河南省 selects no
            // branch. Only the short form 河南 reaches these series.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '河南',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The same four cities and values appear in every series, giving 郑州市 600, 开封市 300, 洛阳市
            // 300 and 新乡市 900.
            option.append("{name:'郑州市',value:200},");
            option.append("{name: '开封市',value:100},");
            option.append("{name: '洛阳市',value:100},");
            option.append("{name:'新乡市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'河南',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'郑州市',value:200},");
            // Raising 开封市 to 400 in this list alone gives 100 + 400 + 100 = 600, the same total,
            // and so the same colour, as 郑州市.
            option.append("{name: '开封市',value:100},");
            option.append("{name: '洛阳市',value:100},");
            option.append("{name:'新乡市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '河南',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'郑州市',value:200},");
            option.append("{name: '开封市',value:100},");
            option.append("{name: '洛阳市',value:100},");
            option.append("{name:'新乡市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("湖北".equals(area)) {
            // The entries stand in the ratio 2:1:1:3. Because the three lists match, the totals
            // 600, 300, 300 and 900 keep that ratio.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '湖北',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The lists are identical across the series, so 武汉市 shows 600, 襄阳市 300, 黄石市 300 and
            // 宜昌市 900.
            option.append("{name:'武汉市',value:200},");
            option.append("{name: '襄阳市',value:100},");
            option.append("{name: '黄石市',value:100},");
            option.append("{name:'宜昌市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'湖北',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // Dropping this whole series would leave 武汉市 at 400 and 宜昌市 at 600, two thirds of
            // their present totals.
            option.append("{name:'武汉市',value:200},");
            option.append("{name: '襄阳市',value:100},");
            option.append("{name: '黄石市',value:100},");
            option.append("{name:'宜昌市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '湖北',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'武汉市',value:200},");
            option.append("{name: '襄阳市',value:100},");
            option.append("{name: '黄石市',value:100},");
            option.append("{name:'宜昌市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("湖南".equals(area)) {
            // Only 衡阳市 reaches 900 here. 株洲市 and 湘潭市 tie at 300 and cannot be told apart by
            // colour.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '湖南',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // All three series repeat this list, giving 长沙市 600, 株洲市 300, 湘潭市 300 and 衡阳市 900.
            option.append("{name:'长沙市',value:200},");
            option.append("{name: '株洲市',value:100},");
            option.append("{name: '湘潭市',value:100},");
            option.append("{name:'衡阳市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'湖南',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'长沙市',value:200},");
            option.append("{name: '株洲市',value:100},");
            option.append("{name: '湘潭市',value:100},");
            // Setting 衡阳市 to 0 in this list alone gives 300 + 0 + 300 = 600, a tie with 长沙市.
            option.append("{name:'衡阳市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '湖南',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'长沙市',value:200},");
            option.append("{name: '株洲市',value:100},");
            option.append("{name: '湘潭市',value:100},");
            option.append("{name:'衡阳市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("江苏".equals(area)) {
            // Through getMixedOption, these three series and their sample values replace the
            // caller's series whenever the option's area is 江苏.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '江苏',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // Each series carries the same entries, so 南京市 shows 600, 无锡市 300, 徐州市 300 and 常州市
            // 900.
            option.append("{name:'南京市',value:200},");
            option.append("{name: '无锡市',value:100},");
            option.append("{name: '徐州市',value:100},");
            option.append("{name:'常州市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'江苏',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'南京市',value:200},");
            // Changing 无锡市 to 200 in this list only gives 100 + 200 + 100 = 400, which then
            // differs from 徐州市's 300.
            option.append("{name: '无锡市',value:100},");
            option.append("{name: '徐州市',value:100},");
            option.append("{name:'常州市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '江苏',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'南京市',value:200},");
            option.append("{name: '无锡市',value:100},");
            option.append("{name: '徐州市',value:100},");
            option.append("{name:'常州市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("江西".equals(area)) {
            // 九江市 at 900 and 南昌市 at 600 sit 36% and 24% of the way up the 0 to 2500 scale. 景德镇市
            // and 萍乡市 tie at 300.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '江西',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The combined values are triples of these entries: 南昌市 600, 景德镇市 300, 萍乡市 300, 九江市
            // 900.
            option.append("{name:'南昌市',value:200},");
            option.append("{name: '景德镇市',value:100},");
            option.append("{name: '萍乡市',value:100},");
            option.append("{name:'九江市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'江西',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'南昌市',value:200},");
            // Deleting the 景德镇市 entry from this list would leave its total at 100 + 100 = 200.
            // Removing a middle entry needs no comma change.
            option.append("{name: '景德镇市',value:100},");
            option.append("{name: '萍乡市',value:100},");
            option.append("{name:'九江市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '江西',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'南昌市',value:200},");
            option.append("{name: '景德镇市',value:100},");
            option.append("{name: '萍乡市',value:100},");
            option.append("{name:'九江市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("吉林".equals(area)) {
            // 辽源市 and 吉林市 tie at 300. With 长春市 at 600 and 四平市 at 900, the four totals add up to
            // 2100.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '吉林',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // 吉林市 here is a city inside the '吉林' map and is distinct from the area key 吉林. Its
            // combined value is 300, 长春市 is 600, 辽源市 300 and 四平市 900.
            option.append("{name:'长春市',value:200},");
            option.append("{name: '吉林市',value:100},");
            option.append("{name: '辽源市',value:100},");
            option.append("{name:'四平市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'吉林',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'长春市',value:200},");
            option.append("{name: '吉林市',value:100},");
            option.append("{name: '辽源市',value:100},");
            // Setting 四平市 to 1000 in this list only gives 300 + 1000 + 300 = 1600.
            option.append("{name:'四平市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '吉林',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'长春市',value:200},");
            option.append("{name: '吉林市',value:100},");
            option.append("{name: '辽源市',value:100},");
            option.append("{name:'四平市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("辽宁".equals(area)) {
            // Reaching this branch needs the exact key 辽宁. getMixedOption turns only a missing
            // area, or one containing "@", into "china", so an area of 辽宁省 ends with empty text.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '辽宁',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // All three lists match, so 沈阳市 shows 600, 大连市 300, 鞍山市 300 and 抚顺市 900.
            option.append("{name:'沈阳市',value:200},");
            option.append("{name: '大连市',value:100},");
            option.append("{name: '鞍山市',value:100},");
            option.append("{name:'抚顺市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'辽宁',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'沈阳市',value:200},");
            // Raising 大连市 to 150 in this list alone gives 100 + 150 + 100 = 350, which separates
            // it from 鞍山市's 300.
            option.append("{name: '大连市',value:100},");
            option.append("{name: '鞍山市',value:100},");
            option.append("{name:'抚顺市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '辽宁',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'沈阳市',value:200},");
            option.append("{name: '大连市',value:100},");
            option.append("{name: '鞍山市',value:100},");
            option.append("{name:'抚顺市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("内蒙古".equals(area)) {
            // The key is the short form. 内蒙古自治区 as the area matches no branch, while the same full
            // name as a category on the 'china' map is cut to 内蒙古 by generatePluginHtml and
            // generatePluginPng.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '内蒙古',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // Each name has to match the '内蒙古' map exactly, 呼和浩特市 included. With identical lists
            // the combined values are 600, 300, 300 and 900 in list order.
            option.append("{name:'呼和浩特市',value:200},");
            option.append("{name: '包头市',value:100},");
            option.append("{name: '乌海市',value:100},");
            option.append("{name:'赤峰市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'内蒙古',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'呼和浩特市',value:200},");
            option.append("{name: '包头市',value:100},");
            // Setting 乌海市 to 700 in this list alone gives 100 + 700 + 100 = 900, a tie with 赤峰市.
            option.append("{name: '乌海市',value:100},");
            option.append("{name:'赤峰市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '内蒙古',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'呼和浩特市',value:200},");
            option.append("{name: '包头市',value:100},");
            option.append("{name: '乌海市',value:100},");
            option.append("{name:'赤峰市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("宁夏".equals(area)) {
            // As with 内蒙古, this branch needs the short key. 宁夏回族自治区 falls through every branch,
            // although as a category on the 'china' map it is cut to 宁夏.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '宁夏',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The three series are identical, giving 银川市 600, 石嘴山市 300, 吴忠市 300 and 固原市 900.
            option.append("{name:'银川市',value:200},");
            option.append("{name: '石嘴山市',value:100},");
            option.append("{name: '吴忠市',value:100},");
            option.append("{name:'固原市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'宁夏',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'银川市',value:200},");
            option.append("{name: '石嘴山市',value:100},");
            option.append("{name: '吴忠市',value:100},");
            // Raising 固原市 to 2000 in this list alone gives 300 + 2000 + 300 = 2600, which passes
            // the 2500 maximum.
            option.append("{name:'固原市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '宁夏',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'银川市',value:200},");
            option.append("{name: '石嘴山市',value:100},");
            option.append("{name: '吴忠市',value:100},");
            option.append("{name:'固原市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("青海".equals(area)) {
            // 黄南藏族自治州 at 900 sits 36% of the way up the scale and 西宁市 at 600 sits at 24%. The
            // other two tie at 300.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '青海',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The full autonomous-prefecture names have to match the region names of the '青海' map
            // character for character, or those regions stay uncoloured. The combined values are
            // 西宁市 600, 海东市 300, 海北藏族自治州 300 and 黄南藏族自治州 900.
            option.append("{name:'西宁市',value:200},");
            option.append("{name: '海东市',value:100},");
            option.append("{name: '海北藏族自治州',value:100},");
            option.append("{name:'黄南藏族自治州',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'青海',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'西宁市',value:200},");
            // Raising 海东市 to 250 in this list alone gives 100 + 250 + 100 = 450.
            option.append("{name: '海东市',value:100},");
            option.append("{name: '海北藏族自治州',value:100},");
            option.append("{name:'黄南藏族自治州',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '青海',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'西宁市',value:200},");
            option.append("{name: '海东市',value:100},");
            option.append("{name: '海北藏族自治州',value:100},");
            option.append("{name:'黄南藏族自治州',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("山东".equals(area)) {
            // Category names for this map are not shortened in generatePluginHtml or
            // generatePluginPng, since stripping happens only for "china". 济南市 stays 济南市 there.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '山东',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // All three lists match, so 济南市 shows 600, 青岛市 300, 淄博市 300 and 枣庄市 900.
            option.append("{name:'济南市',value:200},");
            option.append("{name: '青岛市',value:100},");
            option.append("{name: '淄博市',value:100},");
            option.append("{name:'枣庄市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'山东',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'济南市',value:200},");
            option.append("{name: '青岛市',value:100},");
            // Setting 淄博市 to 500 in this list alone gives 100 + 500 + 100 = 700, above 济南市's 600.
            option.append("{name: '淄博市',value:100},");
            option.append("{name:'枣庄市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '山东',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'济南市',value:200},");
            option.append("{name: '青岛市',value:100},");
            option.append("{name: '淄博市',value:100},");
            option.append("{name:'枣庄市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("上海".equals(area)) {
            // The key is 上海, not 上海市. On the 'china' map, by contrast, a category 上海市 is shortened
            // to 上海 before it reaches the chart.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '上海',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The areas here are districts of the '上海' map. With identical lists, 黄浦区 shows 600,
            // 长宁区 300, 徐汇区 300 and 普陀区 900.
            option.append("{name:'黄浦区',value:200},");
            option.append("{name: '长宁区',value:100},");
            option.append("{name: '徐汇区',value:100},");
            option.append("{name:'普陀区',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'上海',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'黄浦区',value:200},");
            option.append("{name: '长宁区',value:100},");
            // Raising 徐汇区 to 1000 in this list alone gives 100 + 1000 + 100 = 1200, which would be
            // the largest total in the branch.
            option.append("{name: '徐汇区',value:100},");
            option.append("{name:'普陀区',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '上海',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'黄浦区',value:200},");
            option.append("{name: '长宁区',value:100},");
            option.append("{name: '徐汇区',value:100},");
            option.append("{name:'普陀区',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("山西".equals(area)) {
            // 山西 and 陕西 are separate keys with separate mapType strings. Copying one branch to
            // make the other needs every mapType changed along with the key.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '山西',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // All three series repeat these entries, giving 太原市 600, 大同市 300, 阳泉市 300 and 长治市 900.
            option.append("{name:'太原市',value:200},");
            option.append("{name: '大同市',value:100},");
            option.append("{name: '阳泉市',value:100},");
            option.append("{name:'长治市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'山西',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'太原市',value:200},");
            // Removing 大同市 from this list would leave its total at 100 + 100 = 200.
            option.append("{name: '大同市',value:100},");
            option.append("{name: '阳泉市',value:100},");
            option.append("{name:'长治市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '山西',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'太原市',value:200},");
            option.append("{name: '大同市',value:100},");
            option.append("{name: '阳泉市',value:100},");
            option.append("{name:'长治市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("陕西".equals(area)) {
            // 咸阳市 at 900 sits 36% of the way up the scale and 西安市 at 600 sits at 24%. 铜川市 and 宝鸡市
            // tie at 300.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '陕西',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The lists are identical, so 西安市 shows 600, 铜川市 300, 宝鸡市 300 and 咸阳市 900.
            option.append("{name:'西安市',value:200},");
            option.append("{name: '铜川市',value:100},");
            option.append("{name: '宝鸡市',value:100},");
            option.append("{name:'咸阳市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'陕西',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'西安市',value:200},");
            option.append("{name: '铜川市',value:100},");
            option.append("{name: '宝鸡市',value:100},");
            // Raising 咸阳市 to 2000 in this list alone gives 300 + 2000 + 300 = 2600, above the 2500
            // maximum.
            option.append("{name:'咸阳市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '陕西',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'西安市',value:200},");
            option.append("{name: '铜川市',value:100},");
            option.append("{name: '宝鸡市',value:100},");
            option.append("{name:'咸阳市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("天津".equals(area)) {
            // The key is 天津. A category 天津市 is shortened to 天津 only on the 'china' map, so on this
            // district map names such as 和平区 are used as given.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '天津',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The areas here are districts of the '天津' map. 和平区 sums to 600, 河东区 and 河西区 to 300
            // each, and 南开区 to 900.
            option.append("{name:'和平区',value:200},");
            option.append("{name: '河东区',value:100},");
            option.append("{name: '河西区',value:100},");
            option.append("{name:'南开区',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'天津',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'和平区',value:200},");
            option.append("{name: '河东区',value:100},");
            // Changing 河西区 to 200 in this list only gives 100 + 200 + 100 = 400, which breaks its
            // tie with 河东区.
            option.append("{name: '河西区',value:100},");
            option.append("{name:'南开区',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '天津',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'和平区',value:200},");
            option.append("{name: '河东区',value:100},");
            option.append("{name: '河西区',value:100},");
            option.append("{name:'南开区',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("台湾".equals(area)) {
            // The 台湾 branch is the only one with a single data entry per series.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '台湾',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // This map is filled through one region named 台湾省 in every series. Its combined value
            // is 200 + 400 + 800 = 1400.
            option.append("{name:'台湾省',value:200}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'台湾',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'台湾省',value:400}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '台湾',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // Raising this entry to 1900 would put 台湾省 at 200 + 400 + 1900 = 2500, exactly the
            // maximum.
            option.append("{name:'台湾省',value:800}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("香港".equals(area)) {
            // The key is 香港. 香港特别行政区 matches no branch, although as a category on the 'china' map
            // it would be cut to 香港.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '香港',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // 东区 is matched by its exact short name, so it must not be confused with any other
            // region name in the '香港' map. The combined values are 东区 600, 湾仔区 300, 中西区 300 and
            // 油尖旺区 900.
            option.append("{name:'东区',value:200},");
            option.append("{name: '湾仔区',value:100},");
            option.append("{name: '中西区',value:100},");
            option.append("{name:'油尖旺区',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'香港',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'东区',value:200},");
            // Raising 湾仔区 to 400 in this list alone gives 100 + 400 + 100 = 600, a tie with 东区.
            option.append("{name: '湾仔区',value:100},");
            option.append("{name: '中西区',value:100},");
            option.append("{name:'油尖旺区',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '香港',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'东区',value:200},");
            option.append("{name: '湾仔区',value:100},");
            option.append("{name: '中西区',value:100},");
            option.append("{name:'油尖旺区',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("新疆".equals(area)) {
            // The key is 新疆. 新疆维吾尔自治区 matches no branch here, while as a 'china' category it is
            // cut to 新疆.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '新疆',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // 吐鲁番地区 and 哈密地区 use the 地区 form. They have to be spelled exactly as in the '新疆' map,
            // or those areas get no value. With identical lists the combined values are 600, 300,
            // 300 and 900 in list order.
            option.append("{name:'乌鲁木齐市',value:200},");
            option.append("{name: '克拉玛依市',value:100},");
            option.append("{name: '吐鲁番地区',value:100},");
            option.append("{name:'哈密地区',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'新疆',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // Raising 乌鲁木齐市 to 500 in this list alone gives 200 + 500 + 200 = 900, a tie with
            // 哈密地区.
            option.append("{name:'乌鲁木齐市',value:200},");
            option.append("{name: '克拉玛依市',value:100},");
            option.append("{name: '吐鲁番地区',value:100},");
            option.append("{name:'哈密地区',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '新疆',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'乌鲁木齐市',value:200},");
            option.append("{name: '克拉玛依市',value:100},");
            option.append("{name: '吐鲁番地区',value:100},");
            option.append("{name:'哈密地区',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("西藏".equals(area)) {
            // The key is 西藏. 西藏自治区 matches no branch, but as a 'china' category the bare 自治区 rule
            // shortens it to 西藏.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '西藏',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // 山南地区 has to match the '西藏' map's region name in that exact form. 拉萨市 sums to 600,
            // 昌都市 and 山南地区 to 300 each, and 日喀则市 to 900.
            option.append("{name:'拉萨市',value:200},");
            option.append("{name: '昌都市',value:100},");
            option.append("{name: '山南地区',value:100},");
            option.append("{name:'日喀则市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'西藏',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'拉萨市',value:200},");
            // Raising 昌都市 to 300 in this list alone gives 100 + 300 + 100 = 500.
            option.append("{name: '昌都市',value:100},");
            option.append("{name: '山南地区',value:100},");
            option.append("{name:'日喀则市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '西藏',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'拉萨市',value:200},");
            option.append("{name: '昌都市',value:100},");
            option.append("{name: '山南地区',value:100},");
            option.append("{name:'日喀则市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("云南".equals(area)) {
            // 丽江市 at 900 and 昆明市 at 600 sit 36% and 24% of the way up the scale. 曲靖市 and 玉溪市 tie
            // at 300.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '云南',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // All three series repeat the list, giving 昆明市 600, 曲靖市 300, 玉溪市 300 and 丽江市 900.
            option.append("{name:'昆明市',value:200},");
            option.append("{name: '曲靖市',value:100},");
            option.append("{name: '玉溪市',value:100},");
            option.append("{name:'丽江市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'云南',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'昆明市',value:200},");
            option.append("{name: '曲靖市',value:100},");
            // Raising 玉溪市 to 600 in this list alone gives 100 + 600 + 100 = 800.
            option.append("{name: '玉溪市',value:100},");
            option.append("{name:'丽江市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '云南',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'昆明市',value:200},");
            option.append("{name: '曲靖市',value:100},");
            option.append("{name: '玉溪市',value:100},");
            option.append("{name:'丽江市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        } else if ("浙江".equals(area)) {
            // The 浙江 branch is the last in the chain. An area that is not matched by this point
            // gets the empty string.
            option.append("{");
            option.append("title:{");
            option.append("text:'iphone销量',");
            option.append("left: 'center'");
            option.append("},");
            option.append("animation:false,");
            option.append("initTimes:0,");
            option.append("tooltip : {");
            option.append("trigger: 'item'");
            option.append("},");
            option.append("legend: {");
            option.append("orient: 'vertical',");
            option.append("left: 'left',");
            option.append("show:false,");
            option.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
            option.append("},");
            option.append("visualMap: {");
            option.append("min:0,");
            option.append("max: 2500,");
            option.append("left: 'left',");
            option.append("top: 'bottom',");
            option.append("text:['高','低'],");
            option.append("show:false,");
            option.append("calculable : true");
            option.append("},");
            option.append("series:[");

            option.append("{");
            option.append("name:'iphone3',");
            option.append("type: 'map',");
            option.append("mapType: '浙江',");
            option.append("roam: false,");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            // The lists are identical, so 杭州市 shows 600, 宁波市 300, 温州市 300 and 嘉兴市 900.
            option.append("{name:'杭州市',value:200},");
            option.append("{name: '宁波市',value:100},");
            option.append("{name: '温州市',value:100},");
            option.append("{name:'嘉兴市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name:'iphone4',");
            option.append("type:'map',");
            option.append("mapType:'浙江',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis: {");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'杭州市',value:200},");
            option.append("{name: '宁波市',value:100},");
            // Setting 温州市 to 800 in this list alone gives 100 + 800 + 100 = 1000, which would be
            // the largest total here.
            option.append("{name: '温州市',value:100},");
            option.append("{name:'嘉兴市',value:300}");
            option.append("]");
            option.append("},");

            option.append("{");
            option.append("name: 'iphone5',");
            option.append("type: 'map',");
            option.append("mapType: '浙江',");
            option.append("label: {");
            option.append("normal:{");
            option.append("show: false");
            option.append("},");
            option.append("emphasis:{");
            option.append("show: true");
            option.append("}");
            option.append("},");
            option.append("data:[");
            option.append("{name:'杭州市',value:200},");
            option.append("{name: '宁波市',value:100},");
            option.append("{name: '温州市',value:100},");
            option.append("{name:'嘉兴市',value:300}");
            option.append("]");
            option.append("}");

            option.append("]");
            option.append("}");
        }
        // Every path reaches this return. When no key matched, the buffer was never written, so
        // the empty string comes back.
        return option.toString();
    }


    // Builds a sample map chart option as a script object literal string.
    public static String generateDefaultOption(){
        // The fragments join into one script object literal with unquoted keys and single-quoted
        // strings. It is not valid JSON and must be read by a parser that accepts that syntax.
        // Every fragment except the last one inside an object or array ends with a comma, so
        // adding or removing an entry means moving that comma.
        StringBuffer sb=new StringBuffer();
        // Produces the same text, character for character, as
        // generateDefaultOptionByArea("china"). A change to either copy has to be repeated in the
        // other.
        sb.append("{title:{");
        sb.append("text:'iphone销量',");
        sb.append("left: 'center'");
        sb.append("},");
        // With animation off, the page getPluginDefaultImage hands to the engine shows the
        // finished chart rather than a frame of a transition.
        sb.append("animation:false,");
        sb.append("initTimes:0,");
        sb.append("tooltip : {");
        sb.append("trigger: 'item'");
        sb.append("},");
        sb.append("legend: {");
        sb.append("orient: 'vertical',");
        sb.append("left: 'left',");
        sb.append("show:false,");
        // These entries must match the series names below, since the legend pairs with series by
        // name.
        sb.append("data:['iphone3','iphone4','iphone5'],type:'scroll'");
        sb.append("},");
        sb.append("visualMap: {");
        // The range 0 to 2500 bounds the colour scale. The sample values, 100 to 400, all sit
        // inside it.
        sb.append("min:0,");
        sb.append("max: 2500,");
        sb.append("left: 'left',");
        sb.append("top: 'bottom',");
        sb.append("text:['高','低'],");
        sb.append("show:false,");
        sb.append("calculable : true");
        sb.append("},");
        sb.append("series:[");
        sb.append("{");
        // The three series share the map type 'china', so the region names in each data list must
        // match the region names of that map.
        sb.append("name:'iphone3',");
        sb.append("type: 'map',");
        sb.append("mapType: 'china',");
        sb.append("roam: false,");
        sb.append("label: {");
        sb.append("normal:{");
        sb.append("show: false");
        sb.append("},");
        sb.append("emphasis:{");
        sb.append("show: true");
        sb.append("}");
        sb.append("},");
        // iphone3 lists 34 regions, iphone4 lists 19 and iphone5 lists 7. 重庆, for example, appears
        // in the first two lists only and totals 100 + 100 = 200.
        sb.append("data:[");
        sb.append("{name:'北京',value:200},");
        sb.append("{name:'天津',value:300},");
        sb.append("{name:'上海',value:400},");
        sb.append("{name:'重庆',value:100},");
        sb.append("{name:'河北',value:100},");
        sb.append("{name:'河南',value:100},");
        sb.append("{name:'云南',value:100},");
        sb.append("{name:'辽宁',value:100},");
        sb.append("{name:'黑龙江',value:100},");
        sb.append("{name:'湖南',value:100},");
        sb.append("{name:'安徽',value:100},");
        sb.append("{name:'山东',value:100},");
        sb.append("{name:'新疆',value:100},");
        sb.append("{name:'江苏',value:100},");
        sb.append("{name:'浙江',value:100},");
        sb.append("{name:'江西',value:100},");
        sb.append("{name:'湖北',value:100},");
        sb.append("{name:'广西',value:100},");
        sb.append("{name:'甘肃',value:100},");
        sb.append("{name:'山西',value:100},");
        sb.append("{name:'内蒙古',value:100},");
        sb.append("{name:'陕西',value:100},");
        sb.append("{name:'吉林',value:100},");
        sb.append("{name:'福建',value:100},");
        sb.append("{name:'贵州',value:100},");
        sb.append("{name:'广东',value:100},");
        sb.append("{name:'青海',value:100},");
        sb.append("{name:'西藏',value:100},");
        sb.append("{name:'四川',value:100},");
        sb.append("{name:'宁夏',value:100},");
        sb.append("{name:'海南',value:100},");
        sb.append("{name:'台湾',value:100},");
        sb.append("{name:'香港',value:100},");
        // 澳门 closes the iphone3 list, so it carries no comma. Its total is 300, since every series
        // lists it.
        sb.append("{name:'澳门',value:100}");
        sb.append("]");
        sb.append("},");
        sb.append("{");
        sb.append("name:'iphone4',");
        sb.append("type:'map',");
        sb.append("mapType:'china',");
        sb.append("label: {");
        sb.append("normal:{");
        sb.append("show: false");
        sb.append("},");
        sb.append("emphasis: {");
        sb.append("show: true");
        sb.append("}");
        sb.append("},");
        sb.append("data:[");
        sb.append("{name: '北京',value:100},");
        sb.append("{name: '天津',value:100},");
        sb.append("{name: '上海',value:100},");
        sb.append("{name: '重庆',value:100},");
        sb.append("{name: '河北',value:100},");
        sb.append("{name: '安徽',value:100},");
        sb.append("{name: '新疆',value:100},");
        sb.append("{name: '浙江',value:100},");
        sb.append("{name: '江西',value:100},");
        sb.append("{name: '山西',value:100},");
        sb.append("{name: '内蒙古',value:100},");
        sb.append("{name: '吉林',value:100},");
        sb.append("{name: '福建',value:100},");
        sb.append("{name: '广东',value:100},");
        sb.append("{name: '西藏',value:100},");
        sb.append("{name: '四川',value:100},");
        sb.append("{name: '宁夏',value:100},");
        sb.append("{name: '香港',value:100},");
        sb.append("{name: '澳门',value:100}");
        sb.append("]");
        sb.append("},");
        // 香港 is in all three lists, so it totals 100 + 100 + 100 = 300.
        sb.append("{");
        sb.append("name: 'iphone5',");
        sb.append("type: 'map',");
        sb.append("mapType: 'china',");
        sb.append("label: {");
        sb.append("normal:{");
        sb.append("show: false");
        sb.append("},");
        sb.append("emphasis:{");
        sb.append("show: true");
        sb.append("}");
        sb.append("},");
        sb.append("data:[");
        sb.append("{name: '北京',value:100},");
        sb.append("{name: '天津',value:100},");
        sb.append("{name: '上海',value:100},");
        sb.append("{name: '广东',value:100},");
        sb.append("{name: '台湾',value:100},");
        sb.append("{name: '香港',value:100},");
        sb.append("{name: '澳门',value:100}");
        // Closes the last data array and then its series object.
        sb.append("]}");
        // Closes the series array and then the root object.
        sb.append("]}");
        // The text is returned unparsed. getPluginDefaultImage both parses it with fastjson and
        // inlines it into the page.
        return sb.toString();
    }


    /**
     * Turns any value into a double-quoted script string literal by JSON-encoding it, so quotes,
     * backslashes and control characters are escaped. A null becomes the string "null" through
     * String.valueOf. Every "</" is written as "<\/", which a script reads back as the same two
     * characters.
     */
    private static String scriptString(String value) {
        return JSON.toJSONString(String.valueOf(value)).replace("</", "<\\/");
    }

    /**
     * Encodes the repaint-region JSON as a script string and then reopens it at the three
     * placeholders the Params conversion writes. For example, k=' + params.name + '; inside the
     * literal becomes k=" + params.name + ";, so at click time the clicked name is concatenated
     * into the string. This depends on the JSON encoding leaving single quotes as they are.
     */
    private static String regionLinkArg(String regionsJson) {
        return scriptString(regionsJson).replace("' + params.name + '", "\" + params.name + \"")
                .replace("' + params.seriesName + '", "\" + params.seriesName + \"")
                .replace("' + params.value + '", "\" + params.value + \"");
    }

    /**
     * Leaves null, integers, decimals, true, false and the word null unquoted, so the script sees
     * a number, a boolean or null. "-3", "2.5" and "false" stay bare, while "1e5", ".5" and
     * "_blank" are quoted through scriptString.
     */
    private static String scriptValue(String value) {
        if (value == null || value.matches("-?\\d+(\\.\\d+)?|true|false|null")) {
            return String.valueOf(value);
        }
        return scriptString(value);
    }

    /**
     * Builds an ECharts map plugin from a JSON option and report information,
     * then writes it to a ".plugin" file. Returns 0 on success, 1 on failure.
     */
    public static int generatePluginHtml(String jsPath, String option, int width,
                                         int height, String outputPath, String reportInfo) {
        // Derives the output file by replacing every ".html" in outputPath with ".plugin", so
        // "/out/r1.html" becomes "/out/r1.plugin". A path without ".html" is written to as given.
        String path = outputPath.replace(".html", ".plugin");
        new StringBuffer();
        // The option has to be a JSON object. A null option leaves optionObject null, and the next
        // line throws before any error handling.
        JSONObject optionObject = JSONObject.parseObject(option);
        // These fields are cast, so each has to be a JSON string of comma-separated items. A
        // number or an array stored under one of them throws ClassCastException, and a missing one
        // gives null, which makes the split below throw.
        String categoryData = (String) optionObject.get("categoryData");
        String seriesData = (String) optionObject.get("seriesData");
        String valueData = (String) optionObject.get("valueData");
        // getString turns any stored value into text, so showLabel may be the boolean true or the
        // string "true". Both compare equal to "true" further down.
        String showLabel = optionObject.getString("showLabel");
        // area becomes the mapType of every series, and when it is exactly "china" it turns on the
        // shortening of category names. It is null when the key is absent.
        String area = optionObject.getString("area");
        // Passed unchanged as the label formatter when labels are on. Because it is cast, it has
        // to be a string or absent.
        String labelFormatter = (String) optionObject.get("labelFormatter");
        List<String> itemList = new ArrayList<>();
        // split drops trailing empty pieces but keeps inner ones. "北京,上海," gives two names,
        // "北京,,上海" gives three with one of them empty, and "" gives one empty name.
        String[] items = categoryData.split(",");
        for (int i = 0; i < items.length; ++i) {
            // First occurrences win, so "北京,上海,北京" gives [北京, 上海]. This de-duplicated count is
            // what sizes the value index below.
            if (!itemList.contains(items[i])) {
                itemList.add(items[i]);
            }
        }
        String[] categoryDatas = new String[itemList.size()];
        for (int i = 0; i < categoryDatas.length; ++i) {
            categoryDatas[i] = itemList.get(i);
        }

        List<String> seriesList = new ArrayList<>();
        // Series names are split and de-duplicated the same way. "A,B,A" gives A and then B, and
        // each becomes one map series.
        String[] series = seriesData.split(",");
        for (int i = 0; i < series.length; ++i) {
            if (!seriesList.contains(series[i])) {
                seriesList.add(series[i]);
            }
        }
        String[] seriesDatas = new String[seriesList.size()];
        for (int i = 0; i < seriesDatas.length; ++i) {
            seriesDatas[i] = seriesList.get(i);
        }

        // The option has to hold a legend array with an object first. Without legend, legendArray
        // is null and the next line throws. The legend object is edited in place, so the change
        // becomes part of optionObject.
        JSONArray legendArray = optionObject.getJSONArray("legend");
        JSONObject legend = legendArray.getJSONObject(0);
        JSONArray legendData = new JSONArray();
        for (int i = 0; i < seriesDatas.length; ++i) {
            legendData.add(seriesDatas[i]);
        }
        // Any legend data in the option is replaced by the series names, so the legend entries and
        // the series name values match one for one.
        legend.put("data", legendData);

        JSONArray category1Array = new JSONArray();
        for (int i = 0; i < categoryDatas.length; ++i) {
            category1Array.add(categoryDatas[i]);
        }
        // valueData is not de-duplicated. With 3 distinct series and 2 categories the loop reads
        // indexes up to 2 + 1×3 = 5, so six values are needed. With fewer, the loop throws
        // ArrayIndexOutOfBoundsException outside the try.
        String[] valueDatas = valueData.split(",");
        JSONArray seriesArray = new JSONArray();
        // defCode is optional JSON text. When it is absent, getString gives null, parseObject
        // gives null, and the empty array stays in place.
        String defString = optionObject.getString("defCode");
        JSONObject defObject = JSONObject.parseObject(defString);
        JSONArray seriesDefArray = new JSONArray();
        if (defObject != null) {
            // A defCode object without a series key leaves seriesDefArray null, which the null
            // check in the loop handles.
            seriesDefArray = defObject.getJSONArray("series");
        }

        // i is both the series index and that series' offset inside each category's block of
        // values.
        for (int i = 0; i < seriesDatas.length; ++i) {
            JSONObject seriesObject = new JSONObject();
            // Defaults are matched by position. The first defCode series configures the first
            // distinct series name, and names past the end of defCode start empty.
            if (seriesDefArray != null && !seriesDefArray.isEmpty() && i < seriesDefArray.size()) {
                JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
                if (seriesDefObj != null) {
                    // Keys are copied one level deep. Nested objects are put as the same instances
                    // the defCode object holds, and keys put later overwrite them.
                    Iterator<String> iterator = seriesDefObj.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        seriesObject.put(key, seriesDefObj.get(key));
                    }
                }
            }

            // Only the presence of isParam counts, even when its value is false. paramValue then
            // replaces area for this series, for every later series and for the 'china' check, and
            // it is also written as an area key on each series.
            if(optionObject.containsKey("isParam")){
                String are = optionObject.getString("paramValue");
                seriesObject.put("mapType", are);
                seriesObject.put("area", are);
                area = are;
            } else{
                // Without isParam the option's area is used as is. A missing area puts a null
                // mapType.
                seriesObject.put("mapType", area);
            }
            // type and name are set after the defaults, so a defCode series cannot change them.
            // Keys not set here pass through from defCode.
            seriesObject.put("type", "map");
            seriesObject.put("name", seriesDatas[i]);

            // Labels are turned on only by showLabel "true". Otherwise no label is set here, and
            // any label copied from defCode stays.
            if (showLabel != null && showLabel.equals("true")) {
                JSONObject showLabelObj = new JSONObject();
                showLabelObj.put("show", true);
                // labelFormatter may be null, and fastjson then leaves the formatter key out of
                // the serialised label.
                showLabelObj.put("formatter", labelFormatter);
                seriesObject.put("label", showLabelObj);
            }
            // Each map-* key present is copied as text onto every series, so map-top "10%" gives
            // top "10%". Absent keys add nothing.
            if(optionObject.containsKey("map-top")){
                String top = optionObject.getString("map-top");
                seriesObject.put("top", top);
            }
            if(optionObject.containsKey("map-bottom")){
                String bottom = optionObject.getString("map-bottom");
                seriesObject.put("bottom", bottom);
            }
            if(optionObject.containsKey("map-left")){
                String left = optionObject.getString("map-left");
                seriesObject.put("left", left);
            }
            if(optionObject.containsKey("map-right")){
                String right = optionObject.getString("map-right");
                seriesObject.put("right", right);
            }

            JSONArray seriesDataArray = new JSONArray();
            for (int j = 0; j < categoryDatas.length; ++j) {
                JSONObject dataObject = new JSONObject();
                String cData = categoryDatas[j];
                // Shortening applies only when area, possibly replaced by paramValue, is exactly
                // "china". For any other map the category names reach the chart as given.
                if("china".equals(area)){
                    // At most one suffix is removed: the first that matches in this order. "河北省"
                    // becomes "河北", "宁夏回族自治区" becomes "宁夏", and a bare "重庆" is left alone.
                    if(cData.endsWith("省")){
                        cData = cData.substring(0,cData.length() -1);
                    } else if(cData.endsWith("直辖市")){
                        // "直辖市" is tested before "市". In the other order "北京直辖市" would become
                        // "北京直辖" instead of "北京".
                        cData = cData.substring(0, cData.length() - 3);
                    } else if(cData.endsWith("市")){
                        cData = cData.substring(0,cData.length()-1);
                    } else if(cData.endsWith("回族自治区")){
                        cData = cData.substring(0,cData.length()-5);
                    } else if(cData.endsWith("壮族自治区")){
                        cData = cData.substring(0,cData.length()-5);
                    } else if(cData.endsWith("维吾尔自治区")){
                        cData = cData.substring(0,cData.length()-6);
                    } else if(cData.endsWith("自治区")){
                        // The three longer 自治区 forms are tested first, so "新疆维吾尔自治区" becomes "新疆".
                        // Only names such as "西藏自治区" or "内蒙古自治区" reach this bare test, and they
                        // become "西藏" and "内蒙古".
                        cData = cData.substring(0,cData.length()-3);
                    } else if(cData.endsWith("特别行政区")){
                        // "香港特别行政区" becomes "香港". A name with none of these suffixes, such as
                        // "台湾", passes through unchanged.
                        cData = cData.substring(0,cData.length()-5);
                    }
                }
                dataObject.put("name", cData);
                // Values stay the raw strings from valueData, so the serialised option holds
                // "value":"120" and not a number. With series [A, B], categories [X, Y] and values
                // "1,2,3,4", A gets 1 for X and 3 for Y, and B gets 2 and 4.
                dataObject.put("value", valueDatas[i + j * seriesDatas.length]);
                seriesDataArray.add(dataObject);
            }
            seriesObject.put("data", seriesDataArray);
            seriesArray.add(seriesObject);
        }
        // Any series array the caller's option held is replaced. The caller's series settings
        // reach the output only through defCode.
        optionObject.put("series", seriesArray);

        // A plain colour string passes through untouched. Only an object value is checked, and its
        // __canvasGradient key is removed before the option is serialised into the script.
        Object baObject = optionObject.get("backgroundColor");
        if (baObject instanceof JSONObject) {
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
                backColorObj.remove("__canvasGradient");
            }
        }

        // The four buffers become the dom, css, js and script entries of the plugin file, and each
        // is stored as a string.
        StringBuffer cssBuffer = new StringBuffer();
        StringBuffer domBuffer = new StringBuffer();
        StringBuffer jsBuffer = new StringBuffer();
        StringBuffer scriptBuffer = new StringBuffer();

        // Lists the script URLs for the host page: jQuery, ECharts and every map script under
        // jsPath/map. The list is the same whichever area or paramValue is in use.
        JSONArray jsArray = new JSONArray();
        jsArray.add(jsPath + "/jquery-1.11.3.min.js");
        jsArray.add(jsPath + "/echarts-5.4.2.min.js");
        jsArray.add(jsPath + "/map/china.js");
        jsArray.add(jsPath + "/map/anhui.js");
        jsArray.add(jsPath + "/map/aomen.js");
        jsArray.add(jsPath + "/map/beijing.js");
        jsArray.add(jsPath + "/map/chongqing.js");
        jsArray.add(jsPath + "/map/fujian.js");
        jsArray.add(jsPath + "/map/gansu.js");
        jsArray.add(jsPath + "/map/guangdong.js");
        jsArray.add(jsPath + "/map/guangxi.js");
        jsArray.add(jsPath + "/map/guizhou.js");
        jsArray.add(jsPath + "/map/hainan.js");
        jsArray.add(jsPath + "/map/hebei.js");
        jsArray.add(jsPath + "/map/heilongjiang.js");
        jsArray.add(jsPath + "/map/henan.js");
        jsArray.add(jsPath + "/map/hubei.js");
        jsArray.add(jsPath + "/map/hunan.js");
        jsArray.add(jsPath + "/map/jiangsu.js");
        jsArray.add(jsPath + "/map/jiangxi.js");
        jsArray.add(jsPath + "/map/jilin.js");
        jsArray.add(jsPath + "/map/liaoning.js");
        jsArray.add(jsPath + "/map/neimenggu.js");
        jsArray.add(jsPath + "/map/ningxia.js");
        jsArray.add(jsPath + "/map/qinghai.js");
        jsArray.add(jsPath + "/map/shandong.js");
        jsArray.add(jsPath + "/map/shanghai.js");
        jsArray.add(jsPath + "/map/shanxi.js");
        jsArray.add(jsPath + "/map/shanxi1.js");
        jsArray.add(jsPath + "/map/sichuan.js");
        jsArray.add(jsPath + "/map/tianjin.js");
        jsArray.add(jsPath + "/map/taiwan.js");
        jsArray.add(jsPath + "/map/xianggang.js");
        jsArray.add(jsPath + "/map/xinjiang.js");
        jsArray.add(jsPath + "/map/xizang.js");
        jsArray.add(jsPath + "/map/yunnan.js");
        jsArray.add(jsPath + "/map/zhejiang.js");

        // Stored as the JSON text of the array. A jsPath that ends in "/" gives a doubled slash in
        // every URL.
        jsBuffer.append(jsArray.toString());
        // css is always the text "[]".
        cssBuffer.append(new JSONArray().toString());

        // The random suffix keeps the element id and the script variables of one generated plugin
        // apart from another's when both end up on one page. A negative draw is negated so that
        // the suffix reads as digits.
        long time = new Random().nextLong();
        if (time < 0) {
            time = 0 - time;
        }

        domBuffer.append("<div id='main_" + time + "' style='width:100%;height:100%;'></div>");
        // echarts.init looks up the div by id. A host therefore has to insert the dom fragment
        // before running this script, and has to load the js list before that.
        scriptBuffer.append("var myChart_" + time + " = echarts.init(document.getElementById('main_" + time + "'));");
        scriptBuffer.append("var option_" + time + " = ");
        // The option goes in as JSON text, which the script reads as an object literal. Category
        // names, values and the formatter sit inside it as escaped JSON strings.
        scriptBuffer.append(optionObject.toString());
        scriptBuffer.append(";");

        scriptBuffer.append("myChart_" + time + ".setOption(option_" + time + ");");
        // reportInfo has to be JSON. A null value leaves reportInfoObj null, and the next line
        // throws.
        JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
        // hyperLink may be stored as an array or as its JSON text, and getString yields the text
        // in both cases. parseArray gives null when the key is absent.
        String hyperLink = reportInfoObj.getString("hyperLink");
        JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
        // repaintRegions is read the same way, as an object or as its JSON text. A missing key
        // leaves repaintRegionsObj null.
        String repaintRegions = reportInfoObj.getString("repaintRegions");
        JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);

        // Four cases decide the click handler. With both a hyperlink and repaint regions, one
        // handler does both actions. With repaint regions only, the handler makes a region-link
        // call. With a hyperlink only, it makes a hyperlink call, and with neither the chart gets
        // no click handler.
        if (hyperLinkArray != null && !hyperLinkArray.isEmpty() && repaintRegionsObj != null) {
            // The hyperlink is rebuilt in the script as a one-element array of plain objects, with
            // one property per key, so that each value's script type can be chosen.
            scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
            scriptBuffer.append("var obj_" + time + " = {};");
            scriptBuffer.append("var paramExpression_" + time + " ;");
            // Only the first hyperlink object is used, and later entries in the array are ignored.
            JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);

            Set<String> keySet = hyperLinkObj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = hyperLinkObj.getString(key);
                // OpterationType and WindowStyle go through scriptValue, so "2" becomes the number
                // 2 and "true" the boolean, while any other text is quoted.
                if ("OpterationType".equals(key)) {
                    scriptBuffer.append("obj_" + time + "[" + scriptString(key) + "]=" + scriptValue(value) + ";");
                } else if ("WindowStyle".equals(key)) {
                    scriptBuffer.append("obj_" + time + "[" + scriptString(key) + "]=" + scriptValue(value) + ";");
                } else {
                    // Every other value is always written as a string. For example, Params
                    // "k=CATEGORY;" becomes the script string "k=CATEGORY;".
                    scriptBuffer.append("obj_" + time + "[" + scriptString(key) + "]=" + scriptString(value) + ";");
                    // Params is also copied to paramExpression, which the click handler parses.
                    // The object's own Params is overwritten on each click.
                    if (key.equals("Params")) {
                        scriptBuffer.append("paramExpression_" + time + " = " + scriptString(value) + ";");
                    }
                }
            }
            // The array holds only this object. The handler sets its Params before passing the
            // array to Link.Fn.hyperlink.
            scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
            {
                // At click time paramExpression is split on ';', and every piece before the last
                // is kept. CATEGORY, SERIES and VALUE become the clicked region name, series name
                // and value; CONTROLVALUE, XAXIS and YAXIS pairs are dropped; anything else passes
                // through. "k=CATEGORY;n=5;" clicked on 广东 gives "k=广东;n=5;". Without a final ';'
                // the last pair is skipped. The function stays open here and is closed after the
                // region-link call.
                scriptBuffer.append("myChart_" + time + ".on('click', function (params) {" +
                        "var changeParam='';" +
                        "var hyperParam = paramExpression_" + time + ";" +
                        "var hyperParams = hyperParam.split(';'); " +
                        "for(var i=0;i<hyperParams.length-1;i++){" +
                        "var param = hyperParams[i];" +
                        "var paramStr = param.split('=');" +
                        "var key = paramStr[0];" +
                        "var value = paramStr[1];" +
                        " " +
                        " if(value == 'CATEGORY'){" +
                        "     changeParam += (key + '=' + params.name + ';') " +
                        " }else if(value == 'SERIES'){" +
                        "     changeParam += (key + '=' + params.seriesName + ';') " +
                        " }else if(value == 'VALUE'){" +
                        "     changeParam += (key + '=' + params.value + ';') " +
                        " }else if(value == 'CONTROLVALUE'){" +
                        "  }  " +
                        " else if(value == 'XAXIS'){" +
                        "  }  " +
                        " else if(value == 'YAXIS'){" +
                        "  }  " +
                        " else{" +
                        " changeParam += (key + '=' + value + ';') " +
                        "}" +
                        "}" +
                        "hyperLinkArray_" + time + "[0].Params = changeParam;" +
                        "Link.Fn.hyperlink(hyperLinkArray_" + time + ");");

                // The repaint Params use the same "key=value;" syntax but are converted here in
                // Java into text with script placeholders. A missing Params throws at the split.
                String param = repaintRegionsObj.getString("Params");

                StringBuffer echartSb = new StringBuffer();
                // For example, "k=CATEGORY;n='5';m=X-AXIS" becomes "k=' + params.name + ';n=5;".
                // CATEGORY, SERIES and VALUE become placeholders, and X-AXIS, Y-AXIS and
                // CONTROLVALUE pairs are dropped.
                String[] kAv = param.split(";");
                for (int i = 0; i < kAv.length; i++) {
                    String paramStr = kAv[i];
                    String[] paramStrs = paramStr.split("=");
                    // Pieces with fewer than two parts, such as "k" or an empty piece, are
                    // skipped. In "k=a=b" only "a" is read.
                    if (paramStrs.length < 2) continue;
                    String key = paramStrs[1];
                    if ("CATEGORY".equals(key)) {
                        String echartParam = paramStrs[0] + "=' + params.name + ';";
                        echartSb.append(echartParam);
                    } else if ("SERIES".equals(key)) {
                        String echartParam = paramStrs[0] + "=' + params.seriesName + ';";
                        echartSb.append(echartParam);
                    } else if ("VALUE".equals(key)) {
                        String echartParam = paramStrs[0] + "=' + params.value + ';";
                        echartSb.append(echartParam);
                    } else if ("CONTROLVALUE".equals(key)) {

                    } else if ("X-AXIS".equals(key)) {

                    } else if ("Y-AXIS".equals(key)) {

                    } else {
                        // Quotes are stripped from any other value, so n='5' becomes n=5;. A
                        // keyword written in quotes, such as 'CATEGORY', is not recognised and
                        // ends up as the literal text CATEGORY.
                        String val = paramStrs[1].replaceAll("'", "");
                        String echartParam = paramStrs[0] + "=" + val + ";";
                        echartSb.append(echartParam);
                    }
                }
                // Params is swapped in place and repaintRegions is put back, so the getString
                // below returns JSON text that contains the placeholders.
                repaintRegionsObj.remove("Params");
                repaintRegionsObj.put("Params", echartSb.toString());
                reportInfoObj.remove("repaintRegions");
                reportInfoObj.put("repaintRegions", repaintRegionsObj);
                // With Params "k=' + params.name + ';", clicking 广东 passes the repaint-region JSON
                // text with Params "k=广东;". The other arguments are fixed values.
                scriptBuffer.append("Link.Fn.regionLink(this," + 1 + "," + regionLinkArg(reportInfoObj.getString("repaintRegions")) + ",'" + "sheet1" + "');");
                // Closes the click function opened in the hyperlink part above, so one click runs
                // the hyperlink and then the region link.
                scriptBuffer.append("});");
            }

        } else if (repaintRegionsObj != null) {
            // Repaint regions only: the Params conversion below is a copy of the one in the
            // combined case, so an edit to either copy has to be made to both.
            String param = repaintRegionsObj.getString("Params");

            StringBuffer echartSb = new StringBuffer();
            String[] kAv = param.split(";");
            for (int i = 0; i < kAv.length; i++) {
                String paramStr = kAv[i];
                String[] paramStrs = paramStr.split("=");
                if (paramStrs.length < 2) continue;
                String key = paramStrs[1];
                if ("CATEGORY".equals(key)) {
                    String echartParam = paramStrs[0] + "=' + params.name + ';";
                    echartSb.append(echartParam);
                } else if ("SERIES".equals(key)) {
                    String echartParam = paramStrs[0] + "=' + params.seriesName + ';";
                    echartSb.append(echartParam);
                } else if ("VALUE".equals(key)) {
                    String echartParam = paramStrs[0] + "=' + params.value + ';";
                    echartSb.append(echartParam);
                } else if ("CONTROLVALUE".equals(key)) {

                } else if ("X-AXIS".equals(key)) {

                } else if ("Y-AXIS".equals(key)) {

                } else {
                    String val = paramStrs[1].replaceAll("'", "");
                    String echartParam = paramStrs[0] + "=" + val + ";";
                    echartSb.append(echartParam);
                }
            }
            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params", echartSb.toString());
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions", repaintRegionsObj);
            // Region link only: the handler is opened and closed in this one append and does
            // nothing else on a click.
            scriptBuffer.append("myChart_" + time + ".on('click', function (params) {" +
                    "Link.Fn.regionLink(this," + 1 + "," + regionLinkArg(reportInfoObj.getString("repaintRegions")) + ",'" + "sheet1" + "')});");

        } else if (hyperLinkArray != null && !hyperLinkArray.isEmpty()) {
            // Hyperlink only: the object is built exactly as in the combined case above.
            scriptBuffer.append("var hyperLinkArray_" + time + " = [];");
            scriptBuffer.append("var obj_" + time + " = {};");
            scriptBuffer.append("var paramExpression_" + time + " ;");
            JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);

            Set<String> keySet = hyperLinkObj.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = hyperLinkObj.getString(key);
                if ("OpterationType".equals(key)) {
                    scriptBuffer.append("obj_" + time + "[" + scriptString(key) + "]=" + scriptValue(value) + ";");
                } else if ("WindowStyle".equals(key)) {
                    scriptBuffer.append("obj_" + time + "[" + scriptString(key) + "]=" + scriptValue(value) + ";");
                } else {
                    scriptBuffer.append("obj_" + time + "[" + scriptString(key) + "]=" + scriptString(value) + ";");
                    if (key.equals("Params")) {
                        scriptBuffer.append("paramExpression_" + time + " = " + scriptString(value) + ";");
                    }
                }


            }
            scriptBuffer.append("hyperLinkArray_" + time + ".push(obj_" + time + ");");
            {
                // Uses the same parameter rewriting as the combined case, but this handler closes
                // itself here and makes no region-link call.
                scriptBuffer.append("myChart_" + time + ".on('click', function (params) {" +
                        "var changeParam='';" +
                        "var hyperParam = paramExpression_" + time + ";" +
                        "var hyperParams = hyperParam.split(';'); " +
                        "for(var i=0;i<hyperParams.length-1;i++){" +
                        "var param = hyperParams[i];" +
                        "var paramStr = param.split('=');" +
                        "var key = paramStr[0];" +
                        "var value = paramStr[1];" +
                        " " +
                        " if(value == 'CATEGORY'){" +
                        "     changeParam += (key + '=' + params.name + ';') " +
                        " }else if(value == 'SERIES'){" +
                        "     changeParam += (key + '=' + params.seriesName + ';') " +
                        " }else if(value == 'VALUE'){" +
                        "     changeParam += (key + '=' + params.value + ';') " +
                        " }else if(value == 'CONTROLVALUE'){" +
                        "  }  " +
                        " else if(value == 'XAXIS'){" +
                        "  }  " +
                        " else if(value == 'YAXIS'){" +
                        "  }  " +
                        " else{" +
                        " changeParam += (key + '=' + value + ';') " +
                        "}" +
                        "}" +
                        "hyperLinkArray_" + time + "[0].Params = changeParam;" +
                        "Link.Fn.hyperlink(hyperLinkArray_" + time + ",value);" +
                        "});");
            }
        }


        // dom, css, js and script are all stored as strings, so js and css appear in the file as
        // escaped JSON array text rather than as nested arrays.
        JSONObject pluginInfo = new JSONObject();
        pluginInfo.put("dom", domBuffer.toString());
        pluginInfo.put("css", cssBuffer.toString());
        pluginInfo.put("js", jsBuffer.toString());
        pluginInfo.put("script", scriptBuffer.toString());
        // Only the file writing is inside the try and returns 1 on failure. Exceptions from the
        // parsing and building above propagate to the caller instead.
        File file = new File(path);
        try {
            if (!file.exists()) {
                // createNewFile throws when the parent directory is missing. That exception lands
                // in the catch, and the method returns 1.
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so a rerun for the same output path
            // replaces the previous plugin. The text is written as UTF-8.
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
                fileWriter.write(pluginInfo.toString());
                fileWriter.flush();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }

    }


	
	/**
	 * 生成插件数据文件（写入空内容）
	 * @param jsResourcePath JS库和CSS文件路径
	 * @param option 图表option选项的JSON字符串
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @param path 插件数据文件全路径（包括文件名和扩展名）
	 * @param reportInfo 报表信息
	 * @return 0表示执行成功，其他值表示执行失败
	 */
	public static int generatePluginData(String jsResourcePath,String option, int width ,int height ,String path,
			String reportInfo){
		// Creates the file if needed and truncates it to empty content. Any exception yields 1 and
		// success yields 0.
		File file = new File(path);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opening the stream truncates any earlier content, so an existing file at path ends
			// up with zero bytes.
			try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
				fileWriter.write("");
				fileWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * 生成插件图片
	 * @param jsResourcePath JS库和CSS文件路径
	 * @param option 图表option选项的JSON字符串
	 * @param width 图片宽度
	 * @param height 图片高度
	 * @param tempPath 临时文件路径，用于定位导出目录
	 * @param pathId 配置文件和报表文件路径的唯一ID
	 * @param x 图片的X坐标
	 * @param y 图片的Y坐标
	 * @return 返回图片Base64编码字符串，失败时返回"error"
	 */
	public static String generatePluginPng(String jsResourcePath, String option, int width ,int height ,String tempPath,
			int x ,int y , String pathId) {
		// Any failure before the try, such as a missing categoryData, legend or valueData entry,
		// throws instead of producing "error".
		String resultStr = null;
		// A null option parses to null, and the next line throws. The fields read here are the
		// same ones generatePluginHtml reads, and the two methods build series the same way.
		JSONObject optionObject = JSONObject.parseObject(option);
		String categoryData = (String) optionObject.get("categoryData");
		String seriesData = (String) optionObject.get("seriesData");
		String valueData = (String) optionObject.get("valueData");
		String showLabel = optionObject.getString("showLabel");
		String area = optionObject.getString("area");
		// 地图数值格式化
		String labelFormatter= (String)optionObject.get("labelFormatter");
		
		List<String> categoryList=new ArrayList<String>();
		// Duplicates are dropped while keeping first-seen order. A null categoryData throws here,
		// before any error handling.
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

		List<String> seriesList=new ArrayList<String>();
		// Series names are de-duplicated the same way. "A,B,A" gives series A and then B, and the
		// legend below lists them in that order.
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
		
		JSONArray legendArray = optionObject.getJSONArray("legend");
		// The option must already carry a legend array with at least one object. Otherwise this
		// throws before the try block.
		JSONObject legend = legendArray.getJSONObject(0);
		JSONArray legendData = new JSONArray();
		for(int i=0;i<seriesDatas.length;i++) {
			legendData.add(seriesDatas[i]);
		}
		// The legend object is the instance inside optionObject, so this replacement becomes part
		// of the page's option, and any legend data the caller sent is lost.
		legend.put("data", legendData);
		
		JSONArray categoryArray = new JSONArray();
		for(int i=0;i<categoryDatas.length;i++){
			categoryArray.add(categoryDatas[i]);
		}

		// split drops trailing empty entries, so "1,2,3," counts as three values. With two series
		// and two categories, index 1 + 1×2 = 3 then throws.
		String[] valueDatas = valueData.split(",");

		JSONArray seriesArray = new JSONArray();
		
		// defCode, when present, is JSON text holding an object with a series array. When it is
		// absent it parses to null, and the defaults stay empty.
		String defString = optionObject.getString("defCode");
		JSONObject defObject = JSONObject.parseObject(defString);
		JSONArray seriesDefArray = new JSONArray();
		if(defObject!=null) {
			// A defCode without series leaves seriesDefArray null, which the check inside the loop
			// tests for.
			seriesDefArray = defObject.getJSONArray("series");
		}
		for(int i=0;i<seriesDatas.length;i++){
			JSONObject seriesObject = new JSONObject();
			// Series defaults from defCode are matched to series by position and copied first. The
			// keys set afterwards (type, name, label, margins, data) override them.
			if(seriesDefArray!=null && !seriesDefArray.isEmpty()) {
				if(i<seriesDefArray.size()) {
					JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
					if(seriesDefObj!=null) {
						Iterator<String> iterator = seriesDefObj.keySet().iterator();
						while(iterator.hasNext()) {
							String key = iterator.next();
							seriesObject.put(key, seriesDefObj.get(key));
						}
					}
				}
			}
			// When isParam is present, paramValue overrides mapType and area for every series. It
			// also overrides the local area used for the suffix stripping below.
			if(optionObject.containsKey("isParam")){
				String are = optionObject.getString("paramValue");
				seriesObject.put("mapType",are);
				seriesObject.put("area",are);
				area=are;
			}else{
				seriesObject.put("mapType",area);
			}
			
			
			// type and name are set after the defaults, so a defCode series cannot change them.
			seriesObject.put("type", "map");
			seriesObject.put("name", seriesDatas[i]);
			// Only the exact string "true" enables labels.
			if(showLabel!=null && showLabel.equals("true")) {
				JSONObject showLabelObj = new JSONObject();
				showLabelObj.put("show", true);
				showLabelObj.put("formatter", labelFormatter);
				seriesObject.put("label", showLabelObj);
			}
			// The four map-* keys are copied as text onto every series; for example, map-top "10%"
			// gives top "10%".
			if(optionObject.containsKey("map-top")){
				String top = optionObject.getString("map-top");
				seriesObject.put("top",top);
			}
			if(optionObject.containsKey("map-bottom")){
				String bottom = optionObject.getString("map-bottom");
				seriesObject.put("bottom",bottom);
			}
			if(optionObject.containsKey("map-left")){
				String left = optionObject.getString("map-left");
				seriesObject.put("left",left);
			}
			if(optionObject.containsKey("map-right")){
				String right = optionObject.getString("map-right");
				seriesObject.put("right",right);
			}
			
			// There is one item per distinct category, in first-seen order. The same list of names
			// is used for every series, and only the values differ.
			JSONArray seriesDataArray = new JSONArray();
			for(int j=0;j<categoryDatas.length;j++){
				JSONObject dataObject = new JSONObject();
				String cData=categoryDatas[j];
				// Only applies when area is "china", which may have been replaced by paramValue
				// above. The order of the checks matters. "直辖市" must be tested before "市", and the
				// longer "…自治区" forms before the bare "自治区". For example, "广西壮族自治区" becomes "广西"
				// and "北京市" becomes "北京".
				if("china".equals(area)) {
					if(cData.endsWith("省")) {
						cData=cData.substring(0,cData.length()-1);
					}else if(cData.endsWith("直辖市")) {
						cData=cData.substring(0,cData.length()-3);
					}else if(cData.endsWith("市")) {
						cData=cData.substring(0,cData.length()-1);
					}else if(cData.endsWith("回族自治区")) {
						cData=cData.substring(0,cData.length()-5);
					}else if(cData.endsWith("壮族自治区")) {
						cData=cData.substring(0,cData.length()-5);
					}else if(cData.endsWith("维吾尔自治区")) {
						cData=cData.substring(0,cData.length()-6);
					}else if(cData.endsWith("自治区")) {
						cData=cData.substring(0,cData.length()-3);
					}else if(cData.endsWith("特别行政区")) {
						cData=cData.substring(0,cData.length()-5);
					}
				}
				dataObject.put("name", cData);
				// Values are laid out category by category, with one entry per series inside each
				// category, so the index is series + category × seriesCount. For example, with 2
				// series and 3 categories, series 1 of category 2 reads index 1 + 2×2 = 5.
				// Indexing uses the de-duplicated counts, so valueData needs at least categories ×
				// series entries, or this throws outside the try block.
				dataObject.put("value", valueDatas[i+j*seriesDatas.length]);
				seriesDataArray.add(dataObject);
			}

			seriesObject.put("data", seriesDataArray);
			seriesArray.add(seriesObject);
		}
		

		// Any series array the caller's option held is replaced, so series settings reach the page
		// only through defCode.
		optionObject.put("series", seriesArray);
		// The __canvasGradient key is dropped from a gradient background before the option is
		// serialized into the page.
		Object baObject = optionObject.get("backgroundColor");
		if (baObject instanceof JSONObject) {
			JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
			if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
				backColorObj.remove("__canvasGradient");
			}
		}
		// The page mirrors the one getPluginDefaultImage writes, except that the map scripts come
		// from jsResourcePath/map, every map is loaded, and the option is the built JSON.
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
		sb.append("        <meta name='format-detection' content='telephone=no'>");
		sb.append("        <meta name='format-detection' content='email=no'>");
		sb.append("        <meta name='format-detection' content='adress=no'>");
		// jsResourcePath is joined with "/", so a value that ends in a slash yields "//" in each
		// script URL.
		sb.append("<script src='" + jsResourcePath + "/jquery-1.11.3.min.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/echarts-5.4.2.min.js'></script>");
		// Every map script is included whatever the area, so switching mapType through isParam
		// needs no change here.
		sb.append("<script src='" + jsResourcePath + "/map/china.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/anhui.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/aomen.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/beijing.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/chongqing.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/fujian.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/gansu.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/guangdong.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/guangxi.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/guizhou.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/hainan.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/hebei.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/heilongjiang.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/henan.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/hubei.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/hunan.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/jiangsu.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/jiangxi.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/jilin.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/liaoning.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/neimenggu.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/ningxia.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/qinghai.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/shandong.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/shanghai.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/shanxi.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/shanxi1.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/sichuan.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/tianjin.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/taiwan.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/xianggang.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/xinjiang.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/xizang.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/yunnan.js'></script>");
		sb.append("<script src='" + jsResourcePath + "/map/zhejiang.js'></script>");
		sb.append("</head>");
		sb.append(
				"<body style='margin:0px;padding:0px;'>");
		// For width 800 and height 600 the div is 800px by 600px. The engine call below receives
		// the same width and height, with x and y as the capture origin.
		sb.append("<div id='main' style='width:" + width + "px;height:" + height
				+ "px;'></div>");
		sb.append("</body>");
		sb.append("<script type='text/javascript'>");
		sb.append("var myChart = echarts.init(document.getElementById('main'));");
		sb.append("var option = ");
		// The option JSON is embedded directly as a JavaScript object literal.
		sb.append(optionObject.toString());
		sb.append(";");
		sb.append("myChart.setOption(option);");
		sb.append("</script>");
		sb.append("</html>");

		// tempPath is expected to sit three levels below the application directory (its parent,
		// WEB-INF, then the root). The export folder is resolved from that root.
		File classPath = new File(tempPath).getParentFile();
		// For tempPath "/srv/app/WEB-INF/classes/tmp" the three steps give classes, WEB-INF and
		// /srv/app, so the files go under /srv/app/export. A tempPath with too few levels makes
		// one getParentFile return null, and a later call throws before the try.
		File webInf = classPath.getParentFile();
		File efrs = webInf.getParentFile();
		String efrsPath = efrs.getAbsolutePath();
		String exportPath = efrsPath+File.separator+"export";

		// pathId is used as one folder name under export. With pathId "r1", the files are
		// export/r1/<uuid>.html and export/r1/<uuid>.png.
		String exportIdPath = exportPath+File.separator+pathId;
		
		// A random name keeps concurrent exports in the same pathId folder from overwriting each
		// other's files.
		UUID uuid=UUID.randomUUID();
				
		String fileName = uuid.toString()+".html";
		String htmlPath = exportIdPath+File.separator+fileName;
		String pngPath = exportIdPath+File.separator+uuid.toString()+".png";
		try {
			File htmlFile = new File(htmlPath);
			// Parent directories are not created here. If the export/pathId folder is missing, the
			// write fails and "error" is returned.
			htmlFile.createNewFile();
			// UTF-8 matches the page's meta charset. The stream is closed before the engine reads
			// the file.
			try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"))) {
				writer.write(sb.toString());
				writer.flush();
			}
			// Backslashes are converted to forward slashes first, then doubled slashes are
			// collapsed. The engine receives only '/'-separated paths.
			htmlPath = htmlPath.replaceAll("\\\\", "/");
			pngPath = pngPath.replaceAll("\\\\", "/");
			htmlPath = htmlPath.replaceAll("//", "/");
			pngPath = pngPath.replaceAll("//", "/");
			// Any non-zero result from the engine is reported as "error". Both temporary files are
			// removed afterwards, but only if no exception occurred first.
			int result = engine.Er_ExportPluginImage(htmlPath,x,y,width,height,pngPath);
			if(result==0) {
				// The PNG is encoded before the deletes below. Reversing that order would leave
				// nothing to encode.
				String base64Code = FileToBase64.encodeBase64File(pngPath);
				resultStr = base64Code;
			}else {
				resultStr = "error";
			}
			if (htmlFile.exists()) {
				htmlFile.delete();
			}
			File pngFile = new File(pngPath);
			if (pngFile.exists()) {
				pngFile.delete();
			}

		} catch (Exception e) {
			// The exception is dropped without a trace, and callers only see "error".
			resultStr = "error";
		}
		// Holds either the Base64 PNG or "error".
		return resultStr;
	}

	/**
	 * Returns a fixed Chinese display label for the plugin.
	 */
	public static String getPluginName() {
		return "中国地图";
	}
	
	/**
	 * The "Map" returned here names the cached files Map.html and Map.png in getPluginDefaultImage
	 * and the Map.png that getPluginMixedImage looks up. Changing it orphans images already cached
	 * under the old name.
	 */
	public static String getClassName() {
		return "Map";
	}

	/**
	 * Prints the 北京 option text to standard output for a quick look at one branch.
	 */
	public static void main(String[] args) {
		System.out.println(generateDefaultOptionByArea("北京"));
	}
 
	
	/**
	 * 合并地图默认配置
	 */
	public static String getMixedOption(String option) {
		// A null option parses to null, and the next line throws.
		JSONObject optionJson = JSONObject.parseObject(option);
		String area = optionJson.getString("area");
		// A missing area, or one containing "@", falls back to the country map, so both null and
		// "@area" select "china".
		if(area==null) {
			area="china";
		}else{
			if(area.contains("@")) {
				area="china";
			}
		}
		// fastjson's default parsing accepts the single-quoted, unquoted-key text built there. An
		// area that is not one of that method's keys yields empty text, and then no default series
		// can be read.
		JSONObject defaultJson = JSONObject.parseObject(generateDefaultOptionByArea(area));
		optionJson.getJSONArray("series");
		// Every branch writes a series array, so the cast holds for any matched area.
		JSONArray seriesDefaultObj = (JSONArray) defaultJson.get("series");
		
		// Each branch has three default series, so every override below is applied to all three.
		for(int i=0;i<seriesDefaultObj.size();i++) {
			JSONObject seriesObject = seriesDefaultObj.getJSONObject(i);
			// labelShow replaces the whole label object of each default series, not just its show
			// flag.
			if(optionJson.containsKey("labelShow")) {
				// For labelShow false the label becomes {show:false}, and the emphasis setting
				// that showed labels on hover goes with the old object.
				boolean flag = optionJson.getBoolean("labelShow");
				JSONObject labelObject=new JSONObject();
				labelObject.put("show", flag);
				seriesObject.put("label", labelObject);
			}
			// Margins are copied as text onto each default series, as generatePluginHtml does.
			if(optionJson.containsKey("map-top")){
				String top = optionJson.getString("map-top");
				seriesObject.put("top",top);
			}
			if(optionJson.containsKey("map-bottom")){
				String bottom = optionJson.getString("map-bottom");
				seriesObject.put("bottom",bottom);
			}
			if(optionJson.containsKey("map-left")){
				String left = optionJson.getString("map-left");
				seriesObject.put("left",left);
			}
			if(optionJson.containsKey("map-right")){
				String right = optionJson.getString("map-right");
				seriesObject.put("right",right);
			}
		}
		// The map data of the result are therefore the area's sample values, not the caller's.
		// getPluginMixedImage removes series and records labelShow, and this method restores a
		// full series list from that reduced option.
		optionJson.put("series", seriesDefaultObj);
		// The script-literal defaults come out as strict JSON with double-quoted keys and strings.
		return optionJson.toString();
	}

}
