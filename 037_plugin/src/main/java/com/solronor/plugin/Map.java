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

/*
 * Builds plugin images, either by rendering a generated HTML page or by merging option and data JSON.
 */
public class Map {
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;

    public static java.util.Map<String , String> getPluginDefaultImage (int w, int h, String path, String type,String platformOption) {
        java.util.Map<String , String> results = new HashMap<String, String>();
        try {
            String option = generateDefaultOption();
            String className = getClassName();
            // validates the option JSON
            JSONObject.parseObject(option);
            // A null platformOption makes this return null, so the next line throws and the result
            // becomes failed.
            JSONObject platformOptionJSON = JSONObject.parseObject(platformOption);
            String websiteName = platformOptionJSON.getString("websiteName");
            String jsResourcePath = platformOptionJSON.getString("jsResourcePath");
            // The two values are joined without a separator, so jsResourcePath must supply any
            // slash that websiteName lacks.
            String jsResourceHttp = websiteName + jsResourcePath;
            String fileName = className + ".html";
            String htmlPath = path + File.separator + fileName;
            String imagePath = path + File.separator + className + ".png";
            File imageFile = new File(imagePath);
            // A PNG already in path is reused as is, whatever w and h are asked for now. Only a
            // missing image triggers generating the HTML page and rendering it.
            if (!imageFile.exists()) {
                File htmlFile = new File(htmlPath);
                htmlFile.createNewFile(); //创建文件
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
                sb.append("<script src='"+jsResourceHttp+"/jquery-1.11.3.min.js'></script>");
                sb.append("<script src='"+jsResourceHttp+"/echarts-5.4.2.min.js'></script>");
                sb.append("<script src='"+jsResourceHttp+"/china.js'></script>");
                sb.append("</head>");
                sb.append("<body style='margin:0px;padding:0px;'>");
                sb.append("<div id='main' style='width:"+w+"px;height:"+h+"px;'></div>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("var myChart = echarts.init(document.getElementById('main'));");
                sb.append("var option = ");
                // The option is inlined as a JavaScript literal, which is why it was parsed as
                // JSON above.
                sb.append(option + ";");
                sb.append("myChart.setOption(option);");
                sb.append("</script>");
                sb.append("</html>");
                Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"));
                writer.write(sb.toString());
                writer.flush();
                writer.close();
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
                    String imageCode = FileToBase64.encodeBase64File(imagePath);
                    results.put("state","success");
                    results.put("imageCode",imageCode);
                    results.put("option",option);
                } else {
                    results.put("state","failed");
                }
                // The temporary HTML page is removed whether or not the export succeeded.
                if(htmlFile.exists()){
                    htmlFile.delete();//删除文件
                }
            } else {
                String imageCode = FileToBase64.encodeBase64File(imagePath);
                results.put("state","success");
                results.put("imageCode",imageCode);
                results.put("option",option);
            }
        } catch (Exception e) {
            // Any exception sets state to failed, even if success entries were already put.
            results.put("state","failed");
            e.printStackTrace();
        }
        return results;
    }

    /**
     * This method returns an image only when an image for this class name already exists in
     * tempPath. It never renders one itself.
     */
    public static java.util.Map<String , String> getPluginMixedImage(String option,String realData,int w, int h, String tempPath,String platformOption) {
        java.util.Map<String , String> results = new HashMap<String, String>();
        try {
            // validates the option and platform JSON
            JSONObject.parseObject(option);
            JSONObject.parseObject(option);
            JSONObject.parseObject(platformOption);
            String imagePath = tempPath + File.separator + getClassName() + ".png";
            File imageFile = new File(imagePath);
            if (imageFile.exists()) {
                String imageCode = FileToBase64.encodeBase64File(imagePath);
                results.put("state","success");
                results.put("imageCode",imageCode);
                {
                    // The option is rebuilt from realData's four keys. Axis and legend data are
                    // then stripped, and series is reduced to its first label.show value, stored
                    // as labelShow.
                    JSONObject newOptionJSON = JSONObject.parseObject(option);
                    JSONObject realDataJSON = JSONObject.parseObject(realData);
                    newOptionJSON.put("categoryData",realDataJSON.get("categoryData"));
                    newOptionJSON.put("seriesData",realDataJSON.get("seriesData"));
                    newOptionJSON.put("valueData",realDataJSON.get("valueData"));
                    newOptionJSON.put("labelFormatter",realDataJSON.get("labelFormatter"));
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
                        if (jsonArray.size() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            if (jsonObject.containsKey("label")) {
                                JSONObject jsonObjectLabel = jsonObject.getJSONObject("label");
                                if (jsonObjectLabel.containsKey("show")) {
                                    boolean flag = jsonObjectLabel.getBoolean("show");
                                    newOptionJSON.put("labelShow",flag);
                                }
                            }
                        }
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
                    results.put("option",newOptionJSON.toString());
                }
            } else {
                results.put("state","failed");
            }
        } catch (Exception e) {
            results.put("state","failed");
        }
        return results;
    }
}
