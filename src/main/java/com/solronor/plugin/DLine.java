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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DLine {
    private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;
    public static Map<String,String> getPluginDefaultImage ( int width , int height , String path , String flag , String platformOption ){
        Map<String,String> results = new HashMap<String,String>();
        try {
            String option = generateDefaultOption();
            String clazzName = getClassName();
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String jsResourceHttp = websiteName + jsResourcePath;
            if (flag != null && flag.equals("default")) {
                String fileName = clazzName + ".html";
                String htmlPath = path + File.separator+ fileName;
                String pngPath = path + File.separator + clazzName +".png";
                File pngFile = new File(pngPath);
                if (pngFile.exists()) {
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state", "success");
                    results.put("imageCode", base64Code);
                    results.put("option", option);
                } else {
                    File htmlFile= new File(htmlPath);
                    htmlFile.createNewFile();//创建一个HTML文件，这个是写到磁盘上的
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
                    sb.append("<script src='" + jsResourceHttp +"/jquery-1.11.3.min.js'></script>");
                    sb.append("<script src='" + jsResourceHttp +"/echarts-5.4.2.min.js'></script>");
                    sb.append("</head>");
                    sb.append("<body style='margin:0px;padding:0px;'>");
                    sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
                    sb.append("</body>");
                    sb.append("<script type='text/javascript'>");
                    sb.append("var myChart = echarts.init(document.getElementById('main'));");
                    sb.append("var option = ");
                    sb.append(option+";");
                    sb.append("myChart.setOption(option);");
                    sb.append("</script>");
                    sb.append("</html>");
                    try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
                        writer.write(sb.toString());
                        writer.flush();
                    }
                    htmlPath = htmlPath.replaceAll("\\\\","/");
                    pngPath = pngPath.replaceAll("\\\\", "/");
                    htmlPath = htmlPath.replaceAll("//","/");
                    pngPath = pngPath.replaceAll("//", "/");
                    int result=engine.Er_ExportPluginImage(htmlPath,0,0,width,height,pngPath);
                    if(result==0){
                        String base64Code = FileToBase64.encodeBase64File(pngPath);
                        results.put("state", "success");
                        results.put("imageCode", base64Code);
                        results.put("option", option);
                    }else{
                        results.put("state","failed");
                    }
                    if(htmlFile.exists()){
                        htmlFile.delete();
                    }
                }
            }else{
                UUID uuid = UUID.randomUUID();
                String fileName = uuid.toString()  + ".html";
                String htmlPath = path + File.separator +  fileName;
                String pngPath = path + File.separator + uuid.toString() +".png";
                File htmlFile= new File(htmlPath);
                htmlFile.createNewFile();//创建一个HTML文件，这个是写到磁盘上的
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
                sb.append("<script src='" + jsResourceHttp +"/jquery-1.11.3.min.js'></script>");
                sb.append("<script src='" + jsResourceHttp +"/echarts-5.4.2.min.js'></script>");
                sb.append("</head>");
                sb.append("<body style='margin:0px;padding:0px;'>");
                sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
                sb.append("</body>");
                sb.append("<script type='text/javascript'>");
                sb.append("var myChart = echarts.init(document.getElementById('main'));");
                sb.append("var option = ");
                sb.append(option+";");
                sb.append("myChart.setOption(option);");
                sb.append("</script>");
                sb.append("</html>");
                try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
                    writer.write(sb.toString());
                    writer.flush();
                }
                if (htmlPath.contains(":")){
                    htmlPath = htmlPath.substring(1,htmlPath.length());//把窗口的盘符号去掉 C:
                    pngPath = pngPath.substring(1,pngPath.length());//把窗口的盘符号去掉 C:
                }
                htmlPath = htmlPath.replaceAll("\\\\" , "/");
                pngPath = pngPath.replaceAll("\\\\" , "/");
                htmlPath = htmlPath.replaceAll("//" , "/");
                pngPath = pngPath.replaceAll("//" , "/");
                int result = engine.Er_ExportPluginImage(htmlPath , 0 , 0 , width , height , pngPath);
                if(result == 0){
                    String base64Code = FileToBase64.encodeBase64File(pngPath);
                    results.put("state" , "success");
                    results.put("imageCode" , base64Code);
                    results.put("option" , option);
                }else{
                    results.put("state" , "failed");
                }
                if(htmlFile.exists()){
                    htmlFile.delete();
                }
                File pngFile = new File(pngPath);
                if (pngFile.exists()) {
                    pngFile.delete();
                }
            }

        } catch (Exception e) {
            results.put("state", "failed");
        }
        return results;
    }

    public static Map<String,String> getPluginMixedImage(String option , String realData , int width , int height , String tempPath , String platformOption){
        Map<String,String> results = new HashMap<String,String>();
        try {
            UUID uuid = UUID.randomUUID();
            String fileName = uuid.toString()  + ".html";
            String htmlPath = tempPath + File.separator +  fileName;
            String pngPath = tempPath + File.separator + uuid.toString() +".png";
            JSONObject json = JSONObject.parseObject(platformOption);
            String websiteName = json.getString("websiteName");
            String jsResourcePath = json.getString("jsResourcePath");
            String jsResourceHttp = websiteName + jsResourcePath;
            JSONObject optionJson = JSONObject.parseObject(option);
            JSONObject opJson = JSONObject.parseObject(option);
            Object baObject = optionJson.get("backgroundColor");

            if(baObject instanceof JSONObject){
                JSONObject backColorObj = optionJson.getJSONObject("backgroundColor");
                if(backColorObj != null){
                    if(backColorObj.containsKey("__canvasGradient")){
                        backColorObj.remove("__canvasGradient");
                    }
                }
            }
            File htmlFile= new File(htmlPath);
            htmlFile.createNewFile();//创建一个HTML文件，这个是写到磁盘上的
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
            sb.append("<script src='" + jsResourceHttp +"/jquery-1.11.3.min.js'></script>");
            sb.append("<script src='" + jsResourceHttp +"/echarts-5.4.2.min.js'></script>");
            sb.append("</head>");
            sb.append("<body style='margin:0px;padding:0px;'>");
            sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
            sb.append("</body>");
            sb.append("<script type='text/javascript'>");
            sb.append("var myChart = echarts.init(document.getElementById('main'));");
            sb.append("var option = ");
            sb.append(optionJson.toString()+";");
            sb.append("myChart.setOption(option);");
            sb.append("</script>");
            sb.append("</html>");
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }
            if (htmlPath.contains(":")){
                htmlPath = htmlPath.substring(1,htmlPath.length());//把窗口的盘符号去掉 C:
                pngPath = pngPath.substring(1,pngPath.length());//把窗口的盘符号去掉 C:
            }
            htmlPath = htmlPath.replaceAll("\\\\" , "/");
            pngPath = pngPath.replaceAll("\\\\" , "/");
            htmlPath = htmlPath.replaceAll("//" , "/");
            pngPath = pngPath.replaceAll("//" , "/");
            int result = engine.Er_ExportPluginImage(htmlPath , 0 , 0 , width , height , pngPath);
            if(result == 0){
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                results.put("state" , "success");
                results.put("imageCode" , base64Code);

                JSONObject optionJSON = JSONObject.parseObject(option);
                JSONObject realDataJSON = JSONObject.parseObject(realData);
                //serired
                optionJSON.put("categoryData", realDataJSON.get("categoryData"));
                optionJSON.put("seriesData", realDataJSON.get("seriesData"));
                optionJSON.put("valueData", realDataJSON.get("valueData"));
                //serired1
                optionJSON.put("categoryData1", realDataJSON.get("categoryData1"));
                optionJSON.put("seriesData1", realDataJSON.get("seriesData1"));
                optionJSON.put("valueData1", realDataJSON.get("valueData1"));
                //labelFormatter
                optionJSON.put("labelFormatter",realDataJSON.get("labelFormatter"));
                optionJSON.put("labelFormatter1",realDataJSON.get("labelFormatter1"));
                //xAxis
                if (optionJSON.containsKey("xAxis")){
                    JSONArray xAxis = optionJSON.getJSONArray("xAxis");
                    for (int i=0;i<xAxis.size();i++){
                        JSONObject xAxisObject = xAxis.getJSONObject(i);
                        if (xAxisObject.containsKey("data")){
                            xAxisObject.remove("data");
                        }
                    }
                }
                //series
                if (optionJSON.containsKey("series")){
                    JSONArray seriesArray = optionJSON.getJSONArray("series");
                    if (seriesArray.size()>0){
                        for (int i=0;i<seriesArray.size();i++){
                            JSONObject seriesObject = seriesArray.getJSONObject(i);
                            if (seriesObject.containsKey("data")){
                                seriesObject.remove("data");
                            }
                        }
                    }
                }
                //legend
                if (optionJSON.containsKey("legend")){
                    JSONArray legend = optionJSON.getJSONArray("legend");
                    JSONObject legendObject =legend.getJSONObject(0);
                    if (legendObject.containsKey("data")){
                        legendObject.remove("data");
                    }
                }
                // animation
                if (optionJSON.containsKey("animation")){
                    optionJSON.remove("animation");
                    optionJSON.put("animation",true);
                }

                results.put("option",optionJSON.toString());
            }else{
                results.put("state","failed");
            }
            //删除html文件
            String isDelete = opJson.getString("isDelete");
            if(isDelete == null){
                if(htmlFile.exists()){
                    htmlFile.delete();
                }
                File pngFile = new File(pngPath);
                if(pngFile.exists()){
                    pngFile.delete();
                }
            }else{
                if("true".equals(isDelete)){
                    if(htmlFile.exists()){
                        htmlFile.delete();
                    }
                    File pngFile = new File(pngPath);
                    if(pngFile.exists()){
                        pngFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            results.put("state", "failed");
        }
        return results;
    }
    /**
     * 生成默认option
     */
    public static String generateDefaultOption() {
        StringBuffer sb = new StringBuffer();
        sb.append("{title:{");
        sb.append("    text:'温度降水图'");
        sb.append("},");
        sb.append("animation:false,");
        sb.append("initTimes:0,");
        sb.append("tooltip: {");
        sb.append("    trigger: 'axis',");
        sb.append("            axisPointer: {");
        sb.append("        type: 'cross',");
        sb.append("                crossStyle: {");
        sb.append("            color: '#999'");
        sb.append("        }");
        sb.append("    }");
        sb.append("},");
        sb.append("legend: {");
        sb.append("    data:['降水量','平均温度'],type:'scroll'");
        sb.append("},");
        sb.append("xAxis: [");
        sb.append("{");
        sb.append("    type: 'category',");
        sb.append("            data: ['1月','2月','3月','4月','5月','6月','7月','8月','9月','10月','11月','12月'],");
        sb.append("    axisPointer: {");
        sb.append("        type: 'shadow'");
        sb.append("    }");
        sb.append("},");
        sb.append("{");
        sb.append("    type: 'category',");
        sb.append("            data: ['1月','2月','3月','4月','5月','6月','7月','8月','9月','10月','11月','12月'],");
        sb.append("    axisPointer: {");
        sb.append("        type: 'shadow'");
        sb.append("    }");
        sb.append("}");
        sb.append("],");
        sb.append("yAxis: [");
        sb.append("{");
        sb.append("    type: 'value'");
        sb.append("},");
        sb.append("{");
        sb.append("    type: 'value',");
        sb.append("}");
        sb.append("],");
        sb.append("series: [");
        sb.append("{");
        sb.append("    name:'降水量',");
        sb.append("            type:'line',");
        sb.append("        data:[2.6, 5.9, 9.0, 26.4, 28.7, 70.7, 175.6, 182.2, 48.7, 18.8, 6.0, 2.3]");
        sb.append("},");
        sb.append("{");
        sb.append("    name:'平均温度',");
        sb.append("            type:'line',");
        sb.append("        yAxisIndex: 1,");
        sb.append("        data:[2.0, 2.2, 3.3, 4.5, 6.3, 10.2, 20.3, 23.4, 23.0, 16.5, 12.0, 6.2]");
        sb.append("}");
        sb.append("]}");
        return sb.toString();
    }
    /**
     * 根据option生成图表HTML文件
     */
    public static int generatePluginHtml(String jsResourcePath,String option,int width,int height,String path,String reportInfo){
        StringBuffer sb = new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);
        String categoryData = (String) optionObject.get("categoryData");
        String seriesData = (String) optionObject.get("seriesData");
        String valueData =(String) optionObject.get("valueData");
        String stack = optionObject.getString("stack");
        optionObject.remove("stack");
        String stack1 = optionObject.getString("stack1");
        String labelFormatter = (String) optionObject.get("labelFormatter");

        boolean flag = true;
        if (valueData.equals("")){
            return 1;
        }else {
            if (valueData.indexOf(",")>-1){
                 String[] values = valueData.split(",");
                 for (int i=0;i<values.length;i++){
                     if (!values[i].equals("0")){
                         flag=false;
                         break;
                     }
                 }
                 if (flag){
                     return 1;
                 }
            }else {
                if (valueData.equals("0")){
                    return 1;
                }
            }
        }

        String defString = optionObject.getString("defCode");
        JSONObject defObject = JSONObject.parseObject(defString);


        String categoryData1 = (String) optionObject.get("categoryData1");
        String seriesData1 = (String) optionObject.get("seriesData1");
        String valueData1 =(String) optionObject.get("valueData1");
        String labelFormatter1 = (String) optionObject.get("labelFormatter1");

        flag = true;
        if (valueData1.equals("")){
            return 1;
        }else {
            if (valueData1.indexOf(",")>-1){
                String[] values = valueData1.split(",");
                for (int i=0;i<values.length;i++){
                    if (!values[i].equals("0")){
                        flag=false;
                        break;
                    }
                }
                if (flag){
                    return 1;
                }
            }else {
                if (valueData1.equals("0")){
                    return 1;
                }
            }
        }

        String showSeriesLabel = optionObject.getString("showSeriesLabel");
        String showSeriesLabel1 = optionObject.getString("showSeriesLabel1");
        JSONArray legendArray = optionObject.getJSONArray("legend");
        JSONObject legendObject = legendArray.getJSONObject(0);
        JSONArray dataArray = new JSONArray();
        List<String> categoryList =new ArrayList();
        String[] categoryStrs =categoryData.split(",");
        for (int i=0;i<categoryStrs.length;i++){
            if (!categoryList.contains(categoryStrs[i])){
                categoryList.add(categoryStrs[i]);
            }
        }
        String[] categoryDatas = new String[categoryList.size()];
        for (int i=0;i<categoryDatas.length;i++){
            categoryDatas[i] = categoryList.get(i);
        }

        List<String> seriesList = new ArrayList();
        String[] seriesStrs = seriesData.split(",");
        for (int i =0;i<seriesStrs.length;i++){
            if (!seriesList.contains(seriesStrs[i])){
                seriesList.add(seriesStrs[i]);
            }
        }
        String[] seriesDatas = new String[seriesList.size()];
        for (int i=0;i<seriesDatas.length;i++){
            seriesDatas[i] = seriesList.get(i);
            dataArray.add(seriesList.get(i));
        }
         JSONArray categoryArray = new JSONArray();
         for (int i=0;i<categoryDatas.length;i++){
             categoryArray.add(categoryDatas[i]);
         }
        JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject = xAxisArray.getJSONObject(0);
        xAxisObject.put("data", categoryArray);

        //对seriers 的处理  是否光滑的曲线
        String smooth = (String)optionObject.get("smooth");
        String[] valueDatas = valueData.split(",");
        JSONArray seriesArray = new JSONArray();
        JSONArray seriesDefArray = new JSONArray();
        if(defObject != null){
            seriesDefArray = defObject.getJSONArray("series");
        }

        for (int i =0;i<seriesDatas.length;i++){
            JSONObject seriesObject = new JSONObject();
            if(seriesDefArray != null && !seriesDefArray.isEmpty()){
                if(i < seriesDefArray.size()){
                    JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
                    if(seriesDefObj != null){
                        Iterator iterator = seriesDefObj.keySet().iterator();
                        while(iterator.hasNext()){
                            String key = (String) iterator.next();
                            seriesObject.put(key, seriesDefObj.get(key));
                        }
                    }
                }
            }

            seriesObject.put("type","line");
            seriesObject.put("name",seriesDatas[i]);
            if (smooth != null){
                if("true".equals(smooth.toString())){
                    seriesObject.put("smooth",true);
                }

            }
            // areaStyle
            if (stack != null){
                if("true".equals(stack)){
                    seriesObject.put("stack","总量");
                    seriesObject.put("areaStyle",new JSONObject());
                }
            }
            // label 设置
            JSONObject labelObject = new JSONObject();
            //showSeriesLabel
            if (showSeriesLabel != null){
                if (showSeriesLabel.equals("true")){
                    labelObject.put("show",true);
                }else {
                    labelObject.put("show",false);
                }
            }

            labelObject.put("formatter",labelFormatter);
            seriesObject.put("label",labelObject);

            JSONArray seriesDataArray = new JSONArray();
            for (int j=0;j<categoryDatas.length;j++){
                seriesDataArray.add(valueDatas[i+j*seriesDatas.length]);
            }
            seriesObject.put("data",seriesDataArray);
            seriesArray.add(seriesObject);
        }


        //seriers1
        String smooth1 = (String)optionObject.get("smooth1");
        List<String> categoryList1 =new ArrayList();
        String[] categoryStrs1 =categoryData1.split(",");
        for (int i=0;i<categoryStrs1.length;i++){
            if (!categoryList1.contains(categoryStrs1[i])){
                categoryList1.add(categoryStrs1[i]);
            }
        }
        String[] categoryDatas1 = new String[categoryList1.size()];
        for (int i=0;i<categoryDatas1.length;i++){
            categoryDatas1[i] = categoryList1.get(i);
        }

        List<String> seriesList1 = new ArrayList();
        String[] seriesStrs1 = seriesData1.split(",");
        for (int i =0;i<seriesStrs1.length;i++){
            if (!seriesList1.contains(seriesStrs1[i])){
                seriesList1.add(seriesStrs1[i]);
            }
        }
        String[] seriesDatas1 = new String[seriesList1.size()];
        for (int i=0;i<seriesDatas1.length;i++){
            seriesDatas1[i] = seriesList1.get(i);
            dataArray.add(seriesList1.get(i));
        }
        legendObject.put("data",dataArray);

        JSONArray categoryArray1 = new JSONArray();
        for (int i=0;i<categoryDatas1.length;i++){
            categoryArray1.add(categoryDatas1[i]);
        }
        JSONArray xAxisArray1 = optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject1 = xAxisArray.getJSONObject(1);
        xAxisObject1.put("data", categoryArray1);
        String[] valueDatas1 = valueData1.split(",");
        for (int i =0;i<seriesDatas1.length;i++){
            JSONObject seriesObject = new JSONObject();
            seriesObject.put("type","line");
            seriesObject.put("name",seriesDatas1[i]);
            seriesObject.put("xAxisIndex",1);
            seriesObject.put("yAxisIndex",1);
            if (smooth1 != null){
                if("true".equals(smooth1.toString())){
                    seriesObject.put("smooth",true);
                }

            }
            // areaStyle
            if (stack1 != null){
                if("true".equals(stack1)){
                    seriesObject.put("stack","总量");
                    seriesObject.put("areaStyle",new JSONObject());
                }
            }
            // label 设置
            JSONObject labelObject = new JSONObject();
            if (showSeriesLabel1 != null){
                if (showSeriesLabel1.equals("true")){
                    labelObject.put("show",true);
                }else {
                    labelObject.put("show",false);
                }
            }
            labelObject.put("formatter",labelFormatter1);
            seriesObject.put("label",labelObject);
            JSONArray seriesDataArray = new JSONArray();
            for (int j=0;j<categoryDatas1.length;j++){
                seriesDataArray.add(valueDatas1[i+j*seriesDatas1.length]);
            }
            seriesObject.put("data",seriesDataArray);
            seriesArray.add(seriesObject);
        }
        optionObject.put("series",seriesArray);
        Object baObject = optionObject.get("backgroundColor");
        if(baObject instanceof JSONObject){
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if(backColorObj != null){
                if(backColorObj.containsKey("__canvasGradient")){
                    backColorObj.remove("__canvasGradient");
                }
            }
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
        sb.append("<script src='" + jsResourcePath +"/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='" + jsResourcePath +"/echarts-5.4.2.min.js'></script>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>");
        sb.append("function refresh(option){");
        sb.append("  var myChart = echarts.init(document.getElementById('main'));");
        sb.append("  myChart.setOption(option);");
        sb.append("}\n");
       sb.append("$(document).ready(function(){");
       sb.append("$('#main').css('width',$(window.frameElement).attr('ow')==undefined?$(window.frameElement).width():$(window.frameElement).attr('ow'));");
       sb.append("$('#main').css('height',$(window.frameElement).attr('oh')==undefined?$(window.frameElement).height():$(window.frameElement).attr('oh'));");
       sb.append("var myChart = echarts.init(document.getElementById('main'));");
       sb.append("var option = ");
       sb.append(optionObject.toString());
       sb.append(";");
       sb.append("myChart.setOption(option);");
       //监听 浏览器窗口变化
        sb.append("window.addEventListener('resize',function(){" );
        sb.append("    myChart.resize();");
        sb.append("});");
       // 超链接
       JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
       String hyperLink = reportInfoObj.getString("hyperLink");
       JSONArray hyperLinkArray = JSONArray.parseArray(hyperLink);
       if(hyperLinkArray != null && !hyperLinkArray.isEmpty()){
           sb.append("var hyperLinkArray = [];" );
           sb.append("var obj = {};");
           sb.append("var paramExpression ;");
               JSONObject hyperLinkObj = hyperLinkArray.getJSONObject(0);
               Set<String> keySet = hyperLinkObj.keySet();
               Iterator<String> iterator = keySet.iterator();
               while (iterator.hasNext()){
                   String key = iterator.next();
                   String value = hyperLinkObj.getString(key);
                   if("OpterationType".equals(key) || "WindowStyle".equals(key)){
                       sb.append("obj[" + jsString(key) + "]=" + jsLiteral(value) + ";");
                   }else{
                       sb.append("obj[" + jsString(key) + "]=" + jsString(value) + ";");
                       if(key.equals("Params")){
                           sb.append("paramExpression = " + jsString(value) + ";");
                       }
                   }

               }
               sb.append("hyperLinkArray.push(obj);");

           // 点击时按参数表达式重组超链接参数
           sb.append("myChart.on('click', function (params) {" +
                   "var changeParam='';"+
                   "var hyperParam = paramExpression;" +
                   "var hyperParams = hyperParam.split(';');" +
                   " for(var i=0;i<hyperParams.length-1;i++){" +
                   "var param = hyperParams[i];" +
                   "var paramStr = param.split('=');" +
                   "var key = paramStr[0];" +
                   "var value = paramStr[1]; " +
                   " if(value == 'CATEGORY'){" +
                   "     changeParam += (key + '=' + params.name + ';') " +
                   " }else if(value == 'SERIES'){" +
                   "     changeParam += (key + '=' + params.seriesName + ';') " +
                   " }else if(value == 'VALUE'){" +
                   "     changeParam += (key + '=' + params.value + ';') " +
                   " }else if(value == 'CONTROLVALUE'){" +
                   "  }   else if(value == 'XAXIS'){" +
                   "  }   else if(value == 'YAXIS'){" +
                   "  }   else{ changeParam += (key + '=' + value + ';') }" +
                   "}" +
                   "hyperLinkArray[0].Params = changeParam;" +
                   "parent.fun1click(hyperLinkArray)" +
                   "});");


       }
       // 锁定区域
        String repaintRegions = reportInfoObj.getString("repaintRegions");
        JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
        if(repaintRegionsObj != null){
            String param = repaintRegionsObj.getString("Params");
            StringBuffer echartSb = new StringBuffer();
            String[] kAv = param.split(";");
            for(int i=0;i<kAv.length;i++){
                String paramStr = kAv[i];
                String [] paramStrs = paramStr.split("=");
                if (paramStrs.length < 2){
                    continue;
                }
                String key = paramStrs[1];
                if ("CATEGORY".equals(key)){
                    String echartParam = paramStrs[0] + "=' + params.name + ';";
                    echartSb.append(echartParam);
                }else if("SERIES".equals(key)){
                    String echartParam = paramStrs[0] + "=' + params.seriesName + ';";
                    echartSb.append(echartParam);
                } else if("VALUE".equals(key)){
                    String echartParam = paramStrs[0] + "=' + params.value + ';";
                    echartSb.append(echartParam);
                }else if("CONTROLVALUE".equals(key)){

                }else if("X-AXIS".equals(key)){

                }else if("Y-AXIS".equals(key)){

                }else{
                     String val = paramStrs[1].replaceAll("'" , "");
                     String echartParam = paramStrs[0] + "=" +  val +";";
                     echartSb.append(echartParam);
                }
            }
            repaintRegionsObj.remove("Params");
            repaintRegionsObj.put("Params",echartSb.toString());
            reportInfoObj.remove("repaintRegions");
            reportInfoObj.put("repaintRegions" , repaintRegionsObj);
            sb.append("myChart.on('click', function (params) {" +
                    "parent.Report.GI.doControllLink(this,1," + regionLinkString(reportInfoObj.getString("repaintRegions")) + ",'"+"sheet1"+"')" +
                    "});");
        }
        sb.append("$('#main').on('dblclick' , function(params){");
        sb.append("var pWidth = $(window.parent.document).find('.x-data-bg_block').width();");
        sb.append("var pHeight = $(window.parent.document).find('.x-data-bg_block').height();");
        sb.append("var url = $(window.frameElement).attr('src');");
        sb.append("parent.Link.Fn.layerOpen(pWidth , pHeight , url);");
        sb.append("});");
        sb.append("})");
        sb.append("</script>");
        sb.append("</html>");
        File file = new File(path);
        try {
            if (!file.exists()){
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
                fileWriter.write(sb.toString());
                fileWriter.flush();
            }
            return 0;
        }catch (Exception e){
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 把配置保存到数据文件中
     */
    public static int generatePluginData(String jsResourcePath,String option,int width,int height,String path,String reportInfo){
        StringBuffer sb = new StringBuffer();
        JSONObject optionObject = JSONObject.parseObject(option);
        String categoryData = (String) optionObject.get("categoryData");
        String seriesData = (String) optionObject.get("seriesData");
        String valueData =(String) optionObject.get("valueData");
        String stack = optionObject.getString("stack");
        optionObject.remove("stack");
        String stack1 = optionObject.getString("stack1");
        String labelFormatter = (String) optionObject.get("labelFormatter");

        boolean flag = true;
        if (valueData.equals("")){
            return 1;
        }else {
            if (valueData.indexOf(",")>-1){
                String[] values = valueData.split(",");
                for (int i=0;i<values.length;i++){
                    if (!values[i].equals("0")){
                        flag=false;
                        break;
                    }
                }
                if (flag){
                    return 1;
                }
            }else {
                if (valueData.equals("0")){
                    return 1;
                }
            }
        }

        String defString = optionObject.getString("defCode");
        JSONObject defObject = JSONObject.parseObject(defString);


        String categoryData1 = (String) optionObject.get("categoryData1");
        String seriesData1 = (String) optionObject.get("seriesData1");
        String valueData1 =(String) optionObject.get("valueData1");
        String labelFormatter1 = (String) optionObject.get("labelFormatter1");

        flag = true;
        if (valueData1.equals("")){
            return 1;
        }else {
            if (valueData1.indexOf(",")>-1){
                String[] values = valueData1.split(",");
                for (int i=0;i<values.length;i++){
                    if (!values[i].equals("0")){
                        flag=false;
                        break;
                    }
                }
                if (flag){
                    return 1;
                }
            }else {
                if (valueData1.equals("0")){
                    return 1;
                }
            }
        }

        String showSeriesLabel = optionObject.getString("showSeriesLabel");
        String showSeriesLabel1 = optionObject.getString("showSeriesLabel1");
        JSONArray legendArray = optionObject.getJSONArray("legend");
        JSONObject legendObject = legendArray.getJSONObject(0);
        JSONArray dataArray = new JSONArray();
        List<String> categoryList =new ArrayList();
        String[] categoryStrs =categoryData.split(",");
        for (int i=0;i<categoryStrs.length;i++){
            if (!categoryList.contains(categoryStrs[i])){
                categoryList.add(categoryStrs[i]);
            }
        }
        String[] categoryDatas = new String[categoryList.size()];
        for (int i=0;i<categoryDatas.length;i++){
            categoryDatas[i] = categoryList.get(i);
        }

        List<String> seriesList = new ArrayList();
        String[] seriesStrs = seriesData.split(",");
        for (int i =0;i<seriesStrs.length;i++){
            if (!seriesList.contains(seriesStrs[i])){
                seriesList.add(seriesStrs[i]);
            }
        }
        String[] seriesDatas = new String[seriesList.size()];
        for (int i=0;i<seriesDatas.length;i++){
            seriesDatas[i] = seriesList.get(i);
            dataArray.add(seriesList.get(i));
        }
        JSONArray categoryArray = new JSONArray();
        for (int i=0;i<categoryDatas.length;i++){
            categoryArray.add(categoryDatas[i]);
        }
        JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject = xAxisArray.getJSONObject(0);
        xAxisObject.put("data", categoryArray);

        //对seriers 的处理  是否光滑的曲线
        String smooth = (String)optionObject.get("smooth");
        String[] valueDatas = valueData.split(",");
        JSONArray seriesArray = new JSONArray();
        JSONArray seriesDefArray = new JSONArray();
        if(defObject != null){
            seriesDefArray = defObject.getJSONArray("series");
        }

        for (int i =0;i<seriesDatas.length;i++){
            JSONObject seriesObject = new JSONObject();
            if(seriesDefArray != null && !seriesDefArray.isEmpty()){
                if(i < seriesDefArray.size()){
                    JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
                    if(seriesDefObj != null){
                        Iterator iterator = seriesDefObj.keySet().iterator();
                        while(iterator.hasNext()){
                            String key = (String) iterator.next();
                            seriesObject.put(key, seriesDefObj.get(key));
                        }
                    }
                }
            }

            seriesObject.put("type","line");
            seriesObject.put("name",seriesDatas[i]);
            if (smooth != null){
                if("true".equals(smooth.toString())){
                    seriesObject.put("smooth",true);
                }

            }
            // areaStyle
            if (stack != null){
                if("true".equals(stack)){
                    seriesObject.put("stack","总量");
                    seriesObject.put("areaStyle",new JSONObject());
                }
            }
            // label 设置
            JSONObject labelObject = new JSONObject();
            //showSeriesLabel
            if (showSeriesLabel != null){
                if (showSeriesLabel.equals("true")){
                    labelObject.put("show",true);
                }else {
                    labelObject.put("show",false);
                }
            }

            labelObject.put("formatter",labelFormatter);
            seriesObject.put("label",labelObject);

            JSONArray seriesDataArray = new JSONArray();
            for (int j=0;j<categoryDatas.length;j++){
                seriesDataArray.add(valueDatas[i+j*seriesDatas.length]);
            }
            seriesObject.put("data",seriesDataArray);
            seriesArray.add(seriesObject);
        }


        //seriers1
        String smooth1 = (String)optionObject.get("smooth1");
        List<String> categoryList1 =new ArrayList();
        String[] categoryStrs1 =categoryData1.split(",");
        for (int i=0;i<categoryStrs1.length;i++){
            if (!categoryList1.contains(categoryStrs1[i])){
                categoryList1.add(categoryStrs1[i]);
            }
        }
        String[] categoryDatas1 = new String[categoryList1.size()];
        for (int i=0;i<categoryDatas1.length;i++){
            categoryDatas1[i] = categoryList1.get(i);
        }

        List<String> seriesList1 = new ArrayList();
        String[] seriesStrs1 = seriesData1.split(",");
        for (int i =0;i<seriesStrs1.length;i++){
            if (!seriesList1.contains(seriesStrs1[i])){
                seriesList1.add(seriesStrs1[i]);
            }
        }
        String[] seriesDatas1 = new String[seriesList1.size()];
        for (int i=0;i<seriesDatas1.length;i++){
            seriesDatas1[i] = seriesList1.get(i);
            dataArray.add(seriesList1.get(i));
        }
        legendObject.put("data",dataArray);

        JSONArray categoryArray1 = new JSONArray();
        for (int i=0;i<categoryDatas1.length;i++){
            categoryArray1.add(categoryDatas1[i]);
        }
        JSONArray xAxisArray1 = optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject1 = xAxisArray.getJSONObject(1);
        xAxisObject1.put("data", categoryArray1);
        String[] valueDatas1 = valueData1.split(",");
        for (int i =0;i<seriesDatas1.length;i++){
            JSONObject seriesObject = new JSONObject();
            seriesObject.put("type","line");
            seriesObject.put("name",seriesDatas1[i]);
            seriesObject.put("xAxisIndex",1);
            seriesObject.put("yAxisIndex",1);
            if (smooth1 != null){
                if("true".equals(smooth1.toString())){
                    seriesObject.put("smooth",true);
                }

            }
            // areaStyle
            if (stack1 != null){
                if("true".equals(stack1)){
                    seriesObject.put("stack","总量");
                    seriesObject.put("areaStyle",new JSONObject());
                }
            }
            // label 设置
            JSONObject labelObject = new JSONObject();
            if (showSeriesLabel1 != null){
                if (showSeriesLabel1.equals("true")){
                    labelObject.put("show",true);
                }else {
                    labelObject.put("show",false);
                }
            }
            labelObject.put("formatter",labelFormatter1);
            seriesObject.put("label",labelObject);
            JSONArray seriesDataArray = new JSONArray();
            for (int j=0;j<categoryDatas1.length;j++){
                seriesDataArray.add(valueDatas1[i+j*seriesDatas1.length]);
            }
            seriesObject.put("data",seriesDataArray);
            seriesArray.add(seriesObject);
        }
        optionObject.put("series",seriesArray);
        Object baObject = optionObject.get("backgroundColor");
        if(baObject instanceof JSONObject){
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if(backColorObj != null){
                if(backColorObj.containsKey("__canvasGradient")){
                    backColorObj.remove("__canvasGradient");
                }
            }
        }
        File file = new File(path);
        try {
            if (!file.exists()){
                file.createNewFile();
            }
            try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
                fileWriter.write(optionObject.toString());
                fileWriter.flush();
            }
            return 0;
        }catch (Exception e){
            e.printStackTrace();
            return 1;
        }
    }
    /**
     * 生成通过echart渲染的PNG，返回其base64编码，失败时返回"error"
     */
    public static String generatePluginPng(String jsResourcePath,String option,int width,int height,String tempPath,int x,int y,String pathId){
        String resultStr = null;
        JSONObject optionObject = JSONObject.parseObject(option);
        String categoryData = (String) optionObject.get("categoryData");
        String seriesData = (String) optionObject.get("seriesData");
        String valueData =(String) optionObject.get("valueData");
        String stack = optionObject.getString("stack");
        optionObject.remove("stack");
        String stack1 = optionObject.getString("stack1");
        String labelFormatter = (String) optionObject.get("labelFormatter");

        boolean flag = true;
        if (valueData.equals("")){
            return "error";
        }else {
            if (valueData.indexOf(",")>-1){
                String[] values = valueData.split(",");
                for (int i=0;i<values.length;i++){
                    if (!values[i].equals("0")){
                        flag=false;
                        break;
                    }
                }
                if (flag){
                    return "error";
                }
            }else {
                if (valueData.equals("0")){
                    return "error";
                }
            }
        }

        String defString = optionObject.getString("defCode");
        JSONObject defObject = JSONObject.parseObject(defString);


        String categoryData1 = (String) optionObject.get("categoryData1");
        String seriesData1 = (String) optionObject.get("seriesData1");
        String valueData1 =(String) optionObject.get("valueData1");
        String labelFormatter1 = (String) optionObject.get("labelFormatter1");

        flag = true;
        if (valueData1.equals("")){
            return "error";
        }else {
            if (valueData1.indexOf(",")>-1){
                String[] values = valueData1.split(",");
                for (int i=0;i<values.length;i++){
                    if (!values[i].equals("0")){
                        flag=false;
                        break;
                    }
                }
                if (flag){
                    return "error";
                }
            }else {
                if (valueData1.equals("0")){
                    return "error";
                }
            }
        }

        String showSeriesLabel = optionObject.getString("showSeriesLabel");
        String showSeriesLabel1 = optionObject.getString("showSeriesLabel1");
        JSONArray legendArray = optionObject.getJSONArray("legend");
        JSONObject legendObject = legendArray.getJSONObject(0);
        JSONArray dataArray = new JSONArray();
        List<String> categoryList =new ArrayList();
        String[] categoryStrs =categoryData.split(",");
        for (int i=0;i<categoryStrs.length;i++){
            if (!categoryList.contains(categoryStrs[i])){
                categoryList.add(categoryStrs[i]);
            }
        }
        String[] categoryDatas = new String[categoryList.size()];
        for (int i=0;i<categoryDatas.length;i++){
            categoryDatas[i] = categoryList.get(i);
        }

        List<String> seriesList = new ArrayList();
        String[] seriesStrs = seriesData.split(",");
        for (int i =0;i<seriesStrs.length;i++){
            if (!seriesList.contains(seriesStrs[i])){
                seriesList.add(seriesStrs[i]);
            }
        }
        String[] seriesDatas = new String[seriesList.size()];
        for (int i=0;i<seriesDatas.length;i++){
            seriesDatas[i] = seriesList.get(i);
            dataArray.add(seriesList.get(i));
        }
        JSONArray categoryArray = new JSONArray();
        for (int i=0;i<categoryDatas.length;i++){
            categoryArray.add(categoryDatas[i]);
        }
        JSONArray xAxisArray = optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject = xAxisArray.getJSONObject(0);
        xAxisObject.put("data", categoryArray);

        //对seriers 的处理  是否光滑的曲线
        String smooth = (String)optionObject.get("smooth");
        String[] valueDatas = valueData.split(",");
        JSONArray seriesArray = new JSONArray();
        JSONArray seriesDefArray = new JSONArray();
        if(defObject != null){
            seriesDefArray = defObject.getJSONArray("series");
        }
        for (int i =0;i<seriesDatas.length;i++){
            JSONObject seriesObject = new JSONObject();

            if(seriesDefArray != null && !seriesDefArray.isEmpty()){
                if(i < seriesDefArray.size()){
                    JSONObject seriesDefObj = seriesDefArray.getJSONObject(i);
                    if(seriesDefObj != null){
                        Iterator iterator = seriesDefObj.keySet().iterator();
                        while(iterator.hasNext()){
                            String key = (String) iterator.next();
                            seriesObject.put(key, seriesDefObj.get(key));
                        }
                    }
                }
            }
            seriesObject.put("type","line");
            seriesObject.put("name",seriesDatas[i]);
            if (smooth != null){
                if("true".equals(smooth.toString())){
                    seriesObject.put("smooth",true);
                }

            }
            // areaStyle
            if (stack != null){
                if("true".equals(stack)){
                    seriesObject.put("stack","总量");
                    seriesObject.put("areaStyle",new JSONObject());
                }
            }
            // label 设置
            JSONObject labelObject = new JSONObject();
            //showSeriesLabel
            if (showSeriesLabel != null){
                if (showSeriesLabel.equals("true")){
                    labelObject.put("show",true);
                }else {
                    labelObject.put("show",false);
                }
            }

            labelObject.put("formatter",labelFormatter);
            seriesObject.put("label",labelObject);

            JSONArray seriesDataArray = new JSONArray();
            for (int j=0;j<categoryDatas.length;j++){
                seriesDataArray.add(valueDatas[i+j*seriesDatas.length]);
            }
            seriesObject.put("data",seriesDataArray);
            seriesArray.add(seriesObject);
        }


        //seriers1
        String smooth1 = (String)optionObject.get("smooth1");
        List<String> categoryList1 =new ArrayList();
        String[] categoryStrs1 =categoryData1.split(",");
        for (int i=0;i<categoryStrs1.length;i++){
            if (!categoryList1.contains(categoryStrs1[i])){
                categoryList1.add(categoryStrs1[i]);
            }
        }
        String[] categoryDatas1 = new String[categoryList1.size()];
        for (int i=0;i<categoryDatas1.length;i++){
            categoryDatas1[i] = categoryList1.get(i);
        }

        List<String> seriesList1 = new ArrayList();
        String[] seriesStrs1 = seriesData1.split(",");
        for (int i =0;i<seriesStrs1.length;i++){
            if (!seriesList1.contains(seriesStrs1[i])){
                seriesList1.add(seriesStrs1[i]);
            }
        }
        String[] seriesDatas1 = new String[seriesList1.size()];
        for (int i=0;i<seriesDatas1.length;i++){
            seriesDatas1[i] = seriesList1.get(i);
            dataArray.add(seriesList1.get(i));
        }
        legendObject.put("data",dataArray);

        JSONArray categoryArray1 = new JSONArray();
        for (int i=0;i<categoryDatas1.length;i++){
            categoryArray1.add(categoryDatas1[i]);
        }
        JSONArray xAxisArray1 = optionObject.getJSONArray("xAxis");
        JSONObject xAxisObject1 = xAxisArray.getJSONObject(1);
        xAxisObject1.put("data", categoryArray1);
        String[] valueDatas1 = valueData1.split(",");
        for (int i =0;i<seriesDatas1.length;i++){
            JSONObject seriesObject = new JSONObject();
            seriesObject.put("type","line");
            seriesObject.put("name",seriesDatas1[i]);
            seriesObject.put("xAxisIndex",1);
            seriesObject.put("yAxisIndex",1);
            if (smooth1 != null){
                if("true".equals(smooth1.toString())){
                    seriesObject.put("smooth",true);
                }

            }
            // areaStyle
            if (stack1 != null){
                if("true".equals(stack1)){
                    seriesObject.put("stack","总量");
                    seriesObject.put("areaStyle",new JSONObject());
                }
            }
            // label 设置
            JSONObject labelObject = new JSONObject();
            if (showSeriesLabel1 != null){
                if (showSeriesLabel1.equals("true")){
                    labelObject.put("show",true);
                }else {
                    labelObject.put("show",false);
                }
            }
            labelObject.put("formatter",labelFormatter1);
            seriesObject.put("label",labelObject);
            JSONArray seriesDataArray = new JSONArray();
            for (int j=0;j<categoryDatas1.length;j++){
                seriesDataArray.add(valueDatas1[i+j*seriesDatas1.length]);
            }
            seriesObject.put("data",seriesDataArray);
            seriesArray.add(seriesObject);
        }
        optionObject.put("series",seriesArray);
        Object baObject = optionObject.get("backgroundColor");
        if(baObject instanceof JSONObject){
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if(backColorObj != null){
                if(backColorObj.containsKey("__canvasGradient")){
                    backColorObj.remove("__canvasGradient");
                }
            }
        }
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
        sb.append("<script src='" + jsResourcePath +"/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='" + jsResourcePath +"/echarts-5.4.2.min.js'></script>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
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
        //写到 export目录下面
        File classPath = new File(tempPath).getParentFile();
        File webInf = classPath.getParentFile();
        File efrs = webInf.getParentFile();
        String efrsPath = efrs.getAbsolutePath();
        String exportPath = efrsPath + File.separator + "export";
        String exportIdPath = exportPath + File.separator + pathId;
        UUID uuid = UUID.randomUUID();
        String fileName = uuid.toString() + ".html";
        String htmlPath = exportIdPath + File.separator + fileName;
        String pngPath = exportIdPath + File.separator + uuid.toString() + ".png";
        try {
            File htmlFile = new File(htmlPath);
            htmlFile.createNewFile();
            try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
                writer.write(sb.toString());
                writer.flush();
            }
            htmlPath = htmlPath.replaceAll("\\\\","/");
            pngPath = pngPath.replaceAll("\\\\", "/");
            htmlPath = htmlPath.replaceAll("//","/");
            pngPath = pngPath.replaceAll("//", "/");
            int result=engine.Er_ExportPluginImage(htmlPath,x,y,width,height,pngPath);
            if(result==0){
                String base64Code = FileToBase64.encodeBase64File(pngPath);
                resultStr=base64Code;
            }else {
                resultStr="error";
            }
            if(htmlFile.exists()){
                htmlFile.delete();
            }
            File pngFile = new File(pngPath);
            if(pngFile.exists()){
                pngFile.delete();
            }
        }catch (Exception e){
            resultStr="error";
        }
        return resultStr;
    }

    public static String getPluginName() {
        return "双折线图";
    }

    private static String jsString(String value) {
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('\'').toString();
    }

    private static String regionLinkString(String value) {
        return jsString(value)
                .replace("\\u0027 + params.name + \\u0027", "' + params.name + '")
                .replace("\\u0027 + params.seriesName + \\u0027", "' + params.seriesName + '")
                .replace("\\u0027 + params.value + \\u0027", "' + params.value + '");
    }

    private static String jsLiteral(String value) {
        if (value == null || "true".equals(value) || "false".equals(value)) {
            return String.valueOf(value);
        }
        try {
            Double.parseDouble(value);
            if (value.matches("[0-9.+\\-eE ]+")) {
                return value;
            }
        } catch (NumberFormatException e) {
            // not a number, written as text
        }
        return jsString(value);
    }

    public static String getClassName() {
        return "DLine";
    }

    public static void main(String[] args) {
        System.out.println(generateDefaultOption());
    }

	/**
     * 根据实际报表的option 转换为预览(混合模式)使用的
     */
    public static String getMixedOption(String option){
        JSONObject optionJson = JSONObject.parseObject(option);
        JSONObject defaultJson = JSONObject.parseObject(generateDefaultOption());

        // series 处理
        JSONArray seriesDefaultArray = (JSONArray) defaultJson.get("series");
        JSONArray seriesOptionArray = (JSONArray) optionJson.get("series");
        for(int i=0;i<seriesDefaultArray.size();i++){
            JSONObject defaultSeries = seriesDefaultArray.getJSONObject(i);
            JSONObject optionSeries = seriesOptionArray.getJSONObject(i);
            optionSeries.put("data" , defaultSeries.getJSONArray("data"));
        }

        // xAxis 处理
        JSONArray xAxisDefaultArray = (JSONArray) defaultJson.get("xAxis");
        JSONArray xAxisOptionArray = (JSONArray) optionJson.get("xAxis");
        for (int i=0;i<xAxisDefaultArray.size();i++){
            JSONObject defaultSeries = xAxisDefaultArray.getJSONObject(i);
            JSONObject optionSeries = xAxisOptionArray.getJSONObject(i);
            optionSeries.put("data",defaultSeries.getJSONArray("data"));
        }
        return optionJson.toString();
    }
}
