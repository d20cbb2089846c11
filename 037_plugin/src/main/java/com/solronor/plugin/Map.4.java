package com.solronor.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class Map {

    private static String scriptString(String value) {
        return JSON.toJSONString(String.valueOf(value)).replace("</", "<\\/");
    }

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
        String path = outputPath.replace(".html", ".plugin");
        new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);
        String categoryData = (String) optionObject.get("categoryData");
        String seriesData = (String) optionObject.get("seriesData");
        String valueData = (String) optionObject.get("valueData");
        String showLabel = optionObject.getString("showLabel");
        String area = optionObject.getString("area");
        String labelFormatter = (String) optionObject.get("labelFormatter");
        List<String> itemList = new ArrayList<>();
        String[] items = categoryData.split(",");
        for (int i = 0; i < items.length; ++i) {
            if (!itemList.contains(items[i])) {
                itemList.add(items[i]);
            }
        }
        String[] categoryDatas = new String[itemList.size()];
        for (int i = 0; i < categoryDatas.length; ++i) {
            categoryDatas[i] = itemList.get(i);
        }

        List<String> seriesList = new ArrayList<>();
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

        JSONArray legendArray = optionObject.getJSONArray("legend");
        JSONObject legend = legendArray.getJSONObject(0);
        JSONArray legendData = new JSONArray();
        for (int i = 0; i < seriesDatas.length; ++i) {
            legendData.add(seriesDatas[i]);
        }
        legend.put("data", legendData);

        JSONArray category1Array = new JSONArray();
        for (int i = 0; i < categoryDatas.length; ++i) {
            category1Array.add(categoryDatas[i]);
        }
        String[] valueDatas = valueData.split(",");
        JSONArray seriesArray = new JSONArray();
        String defString = optionObject.getString("defCode");
        JSONObject defObject = JSONObject.parseObject(defString);
        JSONArray seriesDefArray = new JSONArray();
        if (defObject != null) {
            seriesDefArray = defObject.getJSONArray("series");
        }

        for (int i = 0; i < seriesDatas.length; ++i) {
            JSONObject seriesObject = new JSONObject();
            if (seriesDefArray != null && !seriesDefArray.isEmpty() && i < seriesDefArray.size()) {
                JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
                if (seriesDefObj != null) {
                    Iterator<String> iterator = seriesDefObj.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        seriesObject.put(key, seriesDefObj.get(key));
                    }
                }
            }

            if(optionObject.containsKey("isParam")){
                String are = optionObject.getString("paramValue");
                seriesObject.put("mapType", are);
                seriesObject.put("area", are);
                area = are;
            } else{
                seriesObject.put("mapType", area);
            }
            seriesObject.put("type", "map");
            seriesObject.put("name", seriesDatas[i]);

            if (showLabel != null && showLabel.equals("true")) {
                JSONObject showLabelObj = new JSONObject();
                showLabelObj.put("show", true);
                showLabelObj.put("formatter", labelFormatter);
                seriesObject.put("label", showLabelObj);
            }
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
                if("china".equals(area)){
                    if(cData.endsWith("省")){
                        cData = cData.substring(0,cData.length() -1);
                    } else if(cData.endsWith("直辖市")){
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
                        cData = cData.substring(0,cData.length()-3);
                    } else if(cData.endsWith("特别行政区")){
                        cData = cData.substring(0,cData.length()-5);
                    }
                }
                dataObject.put("name", cData);
                dataObject.put("value", valueDatas[i + j * seriesDatas.length]);
                seriesDataArray.add(dataObject);
            }
            seriesObject.put("data", seriesDataArray);
            seriesArray.add(seriesObject);
        }
        optionObject.put("series", seriesArray);

        Object baObject = optionObject.get("backgroundColor");
        if (baObject instanceof JSONObject) {
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
                backColorObj.remove("__canvasGradient");
            }
        }

        StringBuffer cssBuffer = new StringBuffer();
        StringBuffer domBuffer = new StringBuffer();
        StringBuffer jsBuffer = new StringBuffer();
        StringBuffer scriptBuffer = new StringBuffer();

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

        jsBuffer.append(jsArray.toString());
        cssBuffer.append(new JSONArray().toString());

        long time = new Random().nextLong();
        if (time < 0) {
            time = 0 - time;
        }

        domBuffer.append("<div id='main_" + time + "' style='width:100%;height:100%;'></div>");
        scriptBuffer.append("var myChart_" + time + " = echarts.init(document.getElementById('main_" + time + "'));");
        scriptBuffer.append("var option_" + time + " = ");
        scriptBuffer.append(optionObject.toString());
        scriptBuffer.append(";");

        scriptBuffer.append("myChart_" + time + ".setOption(option_" + time + ");");
        JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
        String hyperLink = reportInfoObj.getString("hyperLink");
        JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
        String repaintRegions = reportInfoObj.getString("repaintRegions");
        JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);

        if (hyperLinkArray != null && repaintRegionsObj != null) {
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

                String param = repaintRegionsObj.getString("Params");

                StringBuffer echartSb = new StringBuffer();
                String[] kAv = param.split(";");
                for (int i = 0; i < kAv.length; i++) {
                    String paramStr = kAv[i];
                    String[] paramStrs = paramStr.split("=");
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

                    }
                }
                repaintRegionsObj.remove("Params");
                repaintRegionsObj.put("Params", echartSb.toString());
                reportInfoObj.remove("repaintRegions");
                reportInfoObj.put("repaintRegions", repaintRegionsObj);
                scriptBuffer.append("Link.Fn.regionLink(this," + 1 + ",'" + reportInfoObj.getString("repaintRegions") + "','" + "sheet1" + "');");
                scriptBuffer.append("});");
            }

        } else if (repaintRegionsObj != null) {
            String param = repaintRegionsObj.getString("Params");

            StringBuffer echartSb = new StringBuffer();
            String[] kAv = param.split(";");
            for (int i = 0; i < kAv.length; i++) {
                String paramStr = kAv[i];
                String[] paramStrs = paramStr.split("=");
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

                }
            }
            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params", echartSb.toString());
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions", repaintRegionsObj);
            scriptBuffer.append("myChart_" + time + ".on('click', function (params) {" +
                    "Link.Fn.regionLink(this," + 1 + ",'" + reportInfoObj.getString("repaintRegions") + "','" + "sheet1" + "')});");

        } else if (hyperLinkArray != null) {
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


        JSONObject pluginInfo = new JSONObject();
        pluginInfo.put("dom", domBuffer.toString());
        pluginInfo.put("css", cssBuffer.toString());
        pluginInfo.put("js", jsBuffer.toString());
        pluginInfo.put("script", scriptBuffer.toString());
        File file = new File(path);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            fileWriter.write(pluginInfo.toString());
            fileWriter.flush();
            fileWriter.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }

    }
}
