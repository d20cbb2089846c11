/*
 * Builds scatter-chart pages by embedding an ECharts option in generated HTML, and either writes
 * the page or option to a file or has the report engine render the page to a PNG that is returned
 * as Base64. The two image methods share one sequence: write an HTML file, normalize its path,
 * call engine.Er_ExportPluginImage, encode the PNG, then delete the temporary files.
 * generatePluginHtml, generatePluginData and generatePluginPng share one data transform. It splits
 * comma-separated x, y, value, category and series strings from the option into per-series point
 * arrays, fills the legend and series, and drops a __canvasGradient key from an object
 * backgroundColor. The only shared state is the static engine reference.
 */
package com.solronor.plugin;

import com.alibaba.fastjson.JSON;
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

//散列图
public class Scatter { 
	/**
	 * Every image export goes through this single engine instance; a return of 0 from
	 * Er_ExportPluginImage counts as success and any other value as failure.
	 */
	private static final ReportEngineLibrary engine = ReportEngineLibrary.instance;
	
	/**
	 * Returns a map whose "state" is "success" or "failed"; on success it also holds "imageCode"
	 * (Base64 PNG) and "option" (the default option text). platformOption must be JSON with
	 * websiteName and jsResourcePath. Any exception, including a null or malformed platformOption,
	 * ends in state "failed" with the stack trace printed.
	 */
	public static Map<String, String> getPluginDefaultImage(int width,int height,String path,String flag,String platformOption){
		Map<String,String> results=new HashMap<String,String>();
		
		try{
			
			// The option is a JavaScript object literal with unquoted keys and single-quoted
			// strings, so it is embedded verbatim into the page and returned as text rather than
			// parsed here.
			String option=generateDefaultOption();
			
			String clazzName=getClassName();
			JSONObject json=JSONObject.parseObject(platformOption);
			String websiteName=json.getString("websiteName");
			String jsResourcePath=json.getString("jsResourcePath");
			// Plain concatenation, e.g. websiteName "a" and jsResourcePath "/js" give "a/js"; a
			// missing part is concatenated as the text "null".
			String jsResourceHttp=websiteName+jsResourcePath;
			// With flag "default" the PNG is named after getClassName() and kept in path, so the
			// page is only built and rendered when that PNG is absent; any other flag, including
			// null, takes the random-name branch.
			if(flag!=null&&flag.equals("default")){
				String fileName=clazzName+".html";
				String htmlPath=path+File.separator+fileName;
				String pngPath=path+File.separator+clazzName+".png";
				File pngFile=new File(pngPath);
				// An existing PNG is returned as is, so after changing generateDefaultOption the
				// old image must be removed by hand for a re-render to happen.
				if(pngFile.exists()){
					String base64Code= FileToBase64.encodeBase64File(pngPath);
	                results.put("state", "success");
	                results.put("imageCode", base64Code);
	                results.put("option", option);
				}else{
					 File htmlFile=new File(htmlPath);
		             htmlFile.createNewFile();
		             StringBuffer sb=new StringBuffer();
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
		             sb.append("</head>");
		             sb.append("<body style='margin:0px;padding:0px;'>");
		             sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
		             sb.append("</body>");
		             sb.append("<script type='text/javascript'>");
		             // format becomes symbolSize below, so a point's size is the square root of
		             // its third element divided by 500, e.g. 23968973 gives about 4895.8 / 500 ≈
		             // 9.8 and 1376048943 gives about 74.2.
		             sb.append("function format(data) {     return Math.sqrt(data[2]) / 5e2;};");
		             sb.append("var myChart = echarts.init(document.getElementById('main'));");
		             sb.append("var option = ");
		             sb.append(option+";");
		             // Only series[0] receives the size function because the default option holds
		             // exactly one series.
		             sb.append("option.series[0].symbolSize = format;");
		             sb.append("myChart.setOption(option);");
		             sb.append("</script>");
		             sb.append("</html>");
		             // try-with-resources closes the stream, so the file is fully written before
		             // the engine reads it.
		             try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
    		             writer.write(sb.toString());
    		             writer.flush();
		             }
		             
		             // Backslashes become slashes, then doubled slashes collapse, e.g. "tmp\" plus
		             // "\Scatter.html" gives "tmp\\Scatter.html", then "tmp//Scatter.html", then
		             // "tmp/Scatter.html". Unlike the random-name branch, no leading character is
		             // cut here.
		             htmlPath=htmlPath.replaceAll("\\\\", "/");
		             pngPath=pngPath.replaceAll("\\\\", "/");
		             htmlPath=htmlPath.replaceAll("//", "/");
		             pngPath=pngPath.replaceAll("//", "/");
		             //将html转换为图片
		             int result=engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
		             // The PNG is not deleted in this branch, which is what lets the next call
		             // with flag "default" find it and skip rendering.
		             if(result==0){
			             String base64Code= FileToBase64.encodeBase64File(pngPath);
		                 results.put("state", "success");
		                 results.put("imageCode", base64Code);
		                 results.put("option", option);
		                } else{
		                 results.put("state", "failed");
		                }
		           //删除html文件
	        		if(htmlFile.exists()){
	        			htmlFile.delete();
	        		}
				}
				
			}else{
				// A random UUID name lets several calls share one directory without overwriting
				// each other's files.
				UUID uuid = UUID.randomUUID();
	           	String fileName=uuid.toString()+".html";
	            String htmlPath=path+File.separator+fileName;
	            String pngPath=path+File.separator+uuid.toString()+".png";
	             File htmlFile=new File(htmlPath);
	             htmlFile.createNewFile();
	             StringBuffer sb=new StringBuffer();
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
	             sb.append("</head>");
	             sb.append("<body style='margin:0px;padding:0px;'>");
	             sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
	             sb.append("</body>");
	             sb.append("<script type='text/javascript'>");
	             sb.append("function format(data) {     return Math.sqrt(data[2]) / 5e2;};");
	             sb.append("var myChart = echarts.init(document.getElementById('main'));");
	             sb.append("var option = ");
	              sb.append(option+";");
	              sb.append("option.series[0].symbolSize = format;");
	              sb.append("myChart.setOption(option);");
	              sb.append("</script>");
	              sb.append("</html>");

	              try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
    	              writer.write(sb.toString());
    	              writer.flush();
	              }
	              // Diagnostic output goes to standard out only.
	              System.out.println("HTMLFile是否存在:"+htmlFile.exists());
	              // Any colon anywhere in htmlPath cuts the first character from both paths, e.g.
	              // "C:\t\a.html" becomes ":\t\a.html" and then ":/t/a.html" after the
	              // replacements below.
	              if(htmlPath.contains(":")){
	            	  htmlPath=htmlPath.substring(1,htmlPath.length());
	            	  pngPath=pngPath.substring(1,pngPath.length());
	              }
	              htmlPath=htmlPath.replaceAll("\\\\", "/");
	              pngPath=pngPath.replaceAll("\\\\", "/");
	              htmlPath=htmlPath.replaceAll("//", "/");
	              pngPath=pngPath.replaceAll("//", "/");
	              System.out.println(htmlPath);
	              // The page is rendered from offset 0,0 at the same width and height used for the
	              // chart div.
	              int result=engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
	              System.out.println(result);
	              if(result==0){
	                String base64Code= FileToBase64.encodeBase64File(pngPath);
	                results.put("state", "success");
	                results.put("imageCode", base64Code);
	                results.put("option", option);
	               } else{
	                results.put("state", "failed");
	                
	               }
	              
	              	// Both temporary files are deleted after the PNG has been encoded into the
	              	// result, so nothing from this branch stays in path.
	              	if(htmlFile.exists()){
	        			htmlFile.delete();
	        		}
	              	File pngFile=new File(pngPath);
	        		if(pngFile.exists()){
	        			pngFile.delete();
	        		}
			}
		}
		catch(Exception e){
			results.put("state", "failed");
			e.printStackTrace();
		}
		return results;
	}
	
	
	/**
	 * Renders a caller-supplied option to PNG, then returns an editable version of the option. On
	 * success the map holds state, imageCode and option; on an engine failure it holds state
	 * "failed" and "code", the engine's return value as text. realData must be JSON with the five
	 * data fields that are copied into the returned option.
	 */
	public static Map<String, String> getPluginMixedImage(String option,String realData,int width,int height,String tempPath,String platformOption){
		Map<String,String> results=new HashMap<String,String>();
		
		try{
			UUID uuid = UUID.randomUUID();
       	 	String fileName=uuid.toString()+".html";
            String htmlPath=tempPath+File.separator+fileName;
            String pngPath=tempPath+File.separator+uuid.toString()+".png";
            // optionJson feeds the page; opJson, parsed separately from the same text, is read
            // only for isDelete, and a third parse after rendering builds the returned option, so
            // edits to optionJson never reach it.
            JSONObject optionJson=JSONObject.parseObject(option);
            
            JSONObject json=JSONObject.parseObject(platformOption);
            JSONObject opJson=JSONObject.parseObject(option);
            String websiteName=json.getString("websiteName");
			String jsResourcePath=json.getString("jsResourcePath");
			String jsResourceHttp=websiteName+jsResourcePath;
            
            // backgroundColor may be a plain string or an object; only an object is checked, and
            // its __canvasGradient key is dropped before the option is serialized into the page.
            Object baObject = optionJson.get("backgroundColor");
            if (baObject instanceof JSONObject) {
                JSONObject backColorObj = optionJson.getJSONObject("backgroundColor");
                if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
                    backColorObj.remove("__canvasGradient");
                }

            }
            File htmlFile=new File(htmlPath);
            htmlFile.createNewFile();
            StringBuffer sb=new StringBuffer();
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
            sb.append("</head>");
            sb.append("<body style='margin:0px;padding:0px;'>");
            sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
            sb.append("</body>");
            sb.append("<script type='text/javascript'>");
            sb.append("function format(data) {     return Math.sqrt(data[2]) / 5e2;};");
            sb.append("var myChart = echarts.init(document.getElementById('main'));");
            sb.append("var option = ");
             // Unlike the default path, the option here is fastjson output; the page script needs
             // series[0] to exist, or the symbolSize line throws in the browser.
             sb.append(optionJson.toString()+";");
             sb.append("option.series[0].symbolSize = format;");
             sb.append("myChart.setOption(option);");
             sb.append("</script>");
             sb.append("</html>");

             try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
                 writer.write(sb.toString());
                 writer.flush();
             }
              // The same rule as in getPluginDefaultImage: a colon anywhere cuts the first
              // character of both paths.
              if(htmlPath.contains(":")){
            	  htmlPath=htmlPath.substring(1,htmlPath.length());
            	  pngPath=pngPath.substring(1,pngPath.length());
              }
          	htmlPath=htmlPath.replaceAll("\\\\", "/");
          	pngPath=pngPath.replaceAll("\\\\", "/");
              htmlPath=htmlPath.replaceAll("//", "/");
              pngPath=pngPath.replaceAll("//", "/");
              int result=engine.Er_ExportPluginImage(htmlPath, 0, 0, width, height, pngPath);
              
              if(result==0){
                String base64Code= FileToBase64.encodeBase64File(pngPath);
                results.put("state", "success");
                results.put("imageCode", base64Code);
               
                
                // Reparses the caller's original text, so the __canvasGradient removal above does
                // not show in the returned option.
                JSONObject optionJSON=JSONObject.parseObject(option);
            	JSONObject realDataJSON=JSONObject.parseObject(realData);
            	// The five raw data strings are copied from realData; a field absent there is put
            	// with whatever get returns for a missing key.
            	optionJSON.put("categoryData", realDataJSON.get("categoryData"));
            	optionJSON.put("seriesData", realDataJSON.get("seriesData"));
            	optionJSON.put("valueData", realDataJSON.get("valueData"));
            	optionJSON.put("xData", realDataJSON.get("xData"));
            	optionJSON.put("yData", realDataJSON.get("yData"));
            	// Only the first entry of an axis array loses its data list; chart points carry
            	// their own x and y values, which generatePluginHtml builds from xData and yData.
            	if(optionJSON.containsKey("xAxis")){
            		JSONArray xAxis=optionJSON.getJSONArray("xAxis");
    				JSONObject xAxisObject=xAxis.getJSONObject(0);
    				if(xAxisObject.containsKey("data")){
    					xAxisObject.remove("data");
    				}
            	}
				if(optionJSON.containsKey("yAxis")){
					JSONArray yAxis=optionJSON.getJSONArray("yAxis");
    				JSONObject yAxisObject=yAxis.getJSONObject(0);
					if(yAxisObject.containsKey("data")){
						yAxisObject.remove("data");
    				}
    			}
				// Animation is forced to true in the returned option, but only when the key
				// already exists; the rendered page keeps the caller's value.
				if(optionJSON.containsKey("animation")){
					optionJSON.remove("animation");
					optionJSON.put("animation",true);
				}
				results.put("option", optionJSON.toString());
               } else{
                results.put("state", "failed");
                results.put("code", String.valueOf(result));
               }
              // isDelete absent or "true" deletes both temporary files; any other value, e.g.
              // "false", leaves the HTML and PNG in tempPath.
              String isDelete=opJson.getString("isDelete");
              if(isDelete==null){
            	  if(htmlFile.exists()){
          			htmlFile.delete();
          		}
            	  File pngFile=new File(pngPath);
          		if(pngFile.exists()){
          			pngFile.delete();
          		}
              }else{
            	  if("true".equals(isDelete)){
            		  if(htmlFile.exists()){
            			htmlFile.delete();
            		}
                	  File pngFile=new File(pngPath);
              		if(pngFile.exists()){
              			pngFile.delete();
              		}
                  }
              }
            
		}catch(Exception e){
			// An exception yields state "failed" with no "code" key and nothing printed.
			results.put("state", "failed");
		}
		return results;
	}
	
	/**
	 * Builds a JavaScript object literal (unquoted keys, single quotes), not strict JSON;
	 * fastjson's lenient parser accepts it, which getMixedOption relies on. Each sample point is
	 * [x, y, size, name, year], and element 2 drives symbol size through format in the pages.
	 */
	public static String generateDefaultOption(){
		StringBuffer sb=new StringBuffer();
		// Five sample rows of five elements each; all belong to the single series named '2015',
		// which matches the legend entry below.
		JSONArray dataArray=new JSONArray();
		JSONArray array=new JSONArray();
        array.add(44056);
        array.add(81.8);
        array.add(23968973);
        array.add("Australia");
        array.add(2015);
        dataArray.add(array);
        JSONArray array1=new JSONArray();
        array1.add(43294);
        array1.add(81.7);
        array1.add(35939927);
        array1.add("Canada");
        array1.add(2015);
        dataArray.add(array1);
        JSONArray array2=new JSONArray();
        array2.add(13334);
        array2.add(76.9);
        array2.add(1376048943);
        array2.add("China");
        array2.add(2015);
        dataArray.add(array2);
        JSONArray array3=new JSONArray();
        array3.add(21291);
        array3.add(78.5);
        array3.add(11389562);
        array3.add("Cuba");
        array3.add(2015);
        dataArray.add(array3);
        JSONArray array4=new JSONArray();
        array4.add(38923);
        array4.add(80.8);
        array4.add(5503457);
        array4.add("Finland");
        array4.add(2015);
        dataArray.add(array4);

		sb.append("{");
		sb.append("animation:false,");
		sb.append("initTimes:0,");
		sb.append("   title: {");
        sb.append("        text: '散列图'");
        sb.append("    },");
        sb.append("   tooltip: {");
        sb.append("        show: true,");
        // Tooltip template showing series name, item name and value.
        sb.append("        formatter: '{a}:{b}<br />{c}'");
        sb.append("    },");
        sb.append("    legend: {");
        sb.append("        data: ['2015'],type:'scroll'");
        sb.append("    },");
        sb.append("    xAxis: {");
        sb.append("        splitLine: {");
        sb.append("            lineStyle: {");
        sb.append("                type: 'dashed'");
        sb.append("            }");
        sb.append("        }");
        sb.append("    },");
        sb.append("    yAxis: {");
        sb.append("        splitLine: {");
        sb.append("            lineStyle: {");
        sb.append("                type: 'dashed'");
        sb.append("            }");
        sb.append("        },");
        // scale true lets the y axis start near the data instead of at zero.
        sb.append("        scale: true");
        sb.append("    },");
        sb.append("    series: [{");
        sb.append("    name: '2015',");
        // fastjson output is valid inside the literal, so the sample rows are embedded as a JSON
        // array.
        sb.append("            data: "+dataArray.toString()+",");
        sb.append("            type: 'scatter',");
        sb.append("    emphasis: {");
        sb.append("        label: {");
        sb.append("            show: true,");
        sb.append("            position: 'top'");
        sb.append("        }");
        sb.append("    }");
        sb.append("}]");
        sb.append("}");
		return sb.toString();
	}
	

	/**
	 * Writes a full interactive page to path and returns 0, or 1 if creating or writing the file
	 * fails. Parsing, cast and index errors before the write are not caught and propagate to the
	 * caller. jsResourcePath is used directly as the script base.
	 */
	public static int generatePluginHtml(String jsResourcePath,String option,int width,int height,String path,String reportInfo){
        StringBuffer sb=new StringBuffer();
        JSONObject optionObject= JSONObject.parseObject(option);
        
        // These casts require the five data fields to be JSON strings; an array or number there
        // throws ClassCastException, and a missing field fails at the split below.
        String categoryData=(String)optionObject.get("categoryData");
        String seriesData=(String)optionObject.get("seriesData");
        String valueData=(String)optionObject.get("valueData");
        String xData=(String)optionObject.get("xData");
        String yData=(String)optionObject.get("yData");
        boolean labelShow=false;
        if(optionObject.containsKey("labelShow")){
        	// labelShow must be a JSON boolean; a string such as "true" fails the cast.
        	labelShow=(Boolean)optionObject.get("labelShow");
        }
        String labelText=(String)optionObject.get("labelText");
        JSONArray legendArray=new JSONArray();
        JSONArray array=new JSONArray();
        JSONArray dataArrays=new JSONArray();
        
        
        // For S series and C categories, xData, yData and valueData are series-major and need at
        // least S*C entries, read at index j + i*C; e.g. with C = 3, series 1 and category 2 read
        // index 5.
        String[] categoryDatas=categoryData.split(",");
        String[] xDatas=xData.split(",");
        String[] yDatas=yData.split(",");
        String[] valueDatas=valueData.split(",");
        // max starts at 10 and is divided by 100, so when the largest value exceeds 10 it draws at
        // size 100: values 5 and 250 give a divisor of 2.5, so 250 draws at 100 and 5 at 2. If
        // every value is at most 10, the divisor is 0.1 and a value of 4 draws at 40.
        double max=10.0;
        for(int i=0;i<valueDatas.length;i++){
        	String data=valueDatas[i];
        	double da=Double.parseDouble(data);
        	if(da>max){
        		max=da;
        	}
        }
        max=max/100;
        // Each series name becomes one legend entry in input order.
        String[] seriesDatas=seriesData.split(",");
        for(int i=0;i<seriesDatas.length;i++){
        	JSONArray seriesArray=new JSONArray();
        	legendArray.add(seriesDatas[i]);
        	
        	for(int j=0;j<categoryDatas.length;j++){
    			JSONArray dataArray=new JSONArray();
    			// Each point is [x, y, value, category, series]; parseDouble throws on a blank or
    			// non-numeric entry, so a doubled comma in the input stops the method.
    			dataArray.add(Double.parseDouble(xDatas[(j+i*(categoryDatas.length))]));
    			dataArray.add(Double.parseDouble(yDatas[(j+i*(categoryDatas.length))]));
    			dataArray.add(Double.parseDouble(valueDatas[(j+i*(categoryDatas.length))]));
    			dataArray.add(categoryDatas[j]);
    			dataArray.add(seriesDatas[i]);
    			seriesArray.add(dataArray);
    		}
        	dataArrays.add(seriesArray);
        }
        
        
        // legend must be an array with at least one object; only its first entry gets the series
        // names.
        JSONArray legendArr=optionObject.getJSONArray("legend");
		JSONObject legendObj=legendArr.getJSONObject(0);
		legendObj.put("data", legendArray);
		
		//设置series属性
		JSONArray seriesArr=optionObject.getJSONArray("series");
        for(int i=0;i<seriesDatas.length;i++){
        	// Existing series entries keep their other settings but get new data, name and an
        	// emphasis label shown on top; missing ones are appended as scatter series. Entries
        	// beyond the series count are left untouched.
        	if(i<seriesArr.size()){
        		JSONObject seriesObj=seriesArr.getJSONObject(i);
        		seriesObj.put("data", dataArrays.getJSONArray(i));
        		seriesObj.put("name", seriesDatas[i]);
        		JSONObject emphasisObj=new JSONObject();
        		JSONObject labelObj=new JSONObject();
        		labelObj.put("show", true);
        		labelObj.put("position", "top");
        		emphasisObj.put("label", labelObj);
        		seriesObj.put("emphasis", emphasisObj);
        	}else{
        		JSONObject seriesObj=new JSONObject();
        		seriesObj.put("data", dataArrays.getJSONArray(i));
        		seriesObj.put("name", seriesDatas[i]);
        		seriesObj.put("type", "scatter");
        		JSONObject emphasisObj=new JSONObject();
        		JSONObject labelObj=new JSONObject();
        		labelObj.put("show", true);
        		labelObj.put("position", "top");
        		emphasisObj.put("label", labelObj);
        		seriesObj.put("emphasis", emphasisObj);
        		
        		JSONObject labelObj1=new JSONObject();
        		labelObj.put("show", true);
        		// The new series gets a label object, so the page's label-undefined check below
        		// applies labelShow and format1 to it.
        		seriesObj.put("label", labelObj1);
        		seriesArr.add(seriesObj);
        	}
        }
        optionObject.put("series", seriesArr);
        
        // Same backgroundColor cleanup as in getPluginMixedImage, done before serialization.
        Object baObject = optionObject.get("backgroundColor");
        if (baObject instanceof JSONObject) {
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
                backColorObj.remove("__canvasGradient");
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
        sb.append("<script src='"+jsResourcePath+"/jquery-1.11.3.min.js'></script>");
        sb.append("<script src='"+jsResourcePath+"/echarts-5.4.2.min.js'></script>");
        sb.append("<script src='"+jsResourcePath+"/bmap.js'></script>");
        sb.append("</head>");
        sb.append("<body style='margin:0px;padding:0px;'>");
        sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
        sb.append("</body>");
        sb.append("<script type='text/javascript'>");
        // refresh is declared globally, outside the ready handler, and re-initializes the chart on
        // #main with a given option.
        sb.append("function refresh(option){");
        sb.append("  var myChart = echarts.init(document.getElementById('main'));");
        sb.append("  myChart.setOption(option);");
        sb.append("}\n");//刷新
        // The divisor computed above is written into the script as a number literal.
        sb.append("function format(data) {     return data[2] / "+max+";};");
        // format1 shows a point's value (element 2); format2 joins the series name (element 4) and
        // value with a line break.
        sb.append("function format1(param) {      return param.data[2];};");
        sb.append("function format2(param) {   return param.data[4] + '<br/>' + param.data[2];};");
        sb.append("$(document).ready(function(){");
        // The chart div takes the ow and oh attributes of the enclosing frame element, replacing
        // the width and height written into its style.
        sb.append("$('#main').css('width',$(window.frameElement).attr('ow'));");
        sb.append("$('#main').css('height',$(window.frameElement).attr('oh'));");
        sb.append("var myChart = echarts.init(document.getElementById('main'));");
        sb.append("var option = ");
         // Replacing "</" with "<\/" stops text such as "</script>" inside the option from ending
         // the script block; in JavaScript the escaped form is the same string.
         sb.append(optionObject.toString().replace("</", "<\\/"));
         sb.append(";");
        //改变ITEM缩放显示
         for(int i=0;i<seriesDatas.length;i++){
        	 // Each series i gets the size and label formatters; this relies on emphasis.label,
        	 // which the series loop above set for each of the first seriesDatas.length entries.
        	 sb.append("option.series["+i+"].symbolSize = format;");
        	 sb.append("option.series["+i+"].emphasis.label.formatter = format1;");
        	 // labelShow is written as a literal true or false.
        	 sb.append("if(option.series["+i+"].label != undefined){option.series["+i+"].label.formatter = format1;option.series["+i+"].label.show = "+labelShow+";}");
         }
         
         sb.append("myChart.setOption(option);");
         sb.append("window.addEventListener('resize',function(){");
         sb.append("    myChart.resize();");
         sb.append("});");
         
        //超连接
         JSONObject reportInfoObj = JSONObject.parseObject(reportInfo);
         String hyperLink = reportInfoObj.getString("hyperLink");
         JSONArray hyperLinkArray=JSONArray.parseArray(hyperLink);
         if(hyperLinkArray!=null&&!hyperLinkArray.isEmpty()){
        	 sb.append("var hyperLinkArray = [];");
             sb.append("var obj = {};");
             sb.append("var paramExpression ;");
             JSONObject hyperLinkObj=hyperLinkArray.getJSONObject(0);
             Set<String> keySet = hyperLinkObj.keySet();
             Iterator<String> iterator = keySet.iterator();
             while(iterator.hasNext()){
            	 String key = iterator.next();
            	 String value = hyperLinkObj.getString(key);
            	 // OpterationType and WindowStyle are emitted raw when they look numeric or
            	 // boolean and quoted otherwise; every other key's value is always quoted.
            	 if("OpterationType".equals(key)||"WindowStyle".equals(key)){
            		 sb.append("obj["+toScriptString(key)+"]="+toScriptValue(value)+";");
            	 }else{
            		 sb.append("obj["+toScriptString(key)+"]="+toScriptString(String.valueOf(value))+";");
            		 // Params is also kept as paramExpression for the click handler.
            		 if(key.equals("Params")){
    					  sb.append("paramExpression = "+toScriptString(String.valueOf(value))+";");
    				  }
            	 }
             }
             sb.append("hyperLinkArray.push(obj);");
             
             // paramExpression holds "key=value;" pairs, and the loop stops at length-1, so a
             // trailing semicolon is expected: "a=CATEGORY;b=5;" splits into three pieces and
             // processes two. CATEGORY, SERIES and VALUE become the clicked point's name, series
             // name and value; CONTROLVALUE, XAXIS and YAXIS are dropped; other values are copied.
             // The rebuilt string replaces Params before parent.fun1click is called, and the
             // hyperlink needs a Params key for the split to run.
             sb.append("myChart.on('click', function (params) {"+
    				  "var changeParam='';"+
    				  "var hyperParam = paramExpression;"+
    				  "var hyperParams = hyperParam.split(';'); "+
    				  "for(var i=0;i<hyperParams.length-1;i++){"+
    				    "var param = hyperParams[i];"+
    				    "var paramStr = param.split('=');"+
    				    "var key = paramStr[0];"+
    				    "var value = paramStr[1];  "+
    				    "if(value == 'CATEGORY'){     "+
    				       "changeParam += (key + '=' + params.name + ';')  "+
    				    "}else if(value == 'SERIES'){     "+
    				       "changeParam += (key + '=' + params.seriesName + ';')  "+
    				    "}else if(value == 'VALUE'){     "+
    				       "changeParam += (key + '=' + params.value + ';')  "+
    				    "}else if(value == 'CONTROLVALUE'){  }   "+
    				    "else if(value == 'XAXIS'){  }   "+
    				    "else if(value == 'YAXIS'){  }   "+
    				    "else{ changeParam += (key + '=' + value + ';') }"+
    				  "}"+
    				  "console.log(changeParam);"+
    				  "hyperLinkArray[0].Params = changeParam;"+
    			      "console.log(params.seriesName);"+
    				  "parent.fun1click(hyperLinkArray)" +
    				  "});");
         }
       //联动
         String repaintRegions = reportInfoObj.getString("repaintRegions");
         // repaintRegions is a JSON object held as text; when it is absent no link handler is
         // added.
         JSONObject repaintRegionsObj = JSONObject.parseObject(repaintRegions);
         if(repaintRegionsObj!=null){
			  String param = repaintRegionsObj.getString("Params");
			  StringBuffer echartSb = new StringBuffer();
			  // A random token serves as a placeholder that later replacements can find without
			  // matching ordinary text.
			  String linkToken = "P" + UUID.randomUUID().toString().replace("-", "");
			  // Each ";" piece is split on "=" and only the second part is read, so "a=b=c" uses b
			  // and pieces without "=" are skipped. E.g. "p1=CATEGORY;p2='x';p3=X-AXIS" becomes
			  // "p1=<token>N;p2=x;", with quotes stripped from literal values; unlike the
			  // hyperlink script, the dropped axis names here carry a hyphen.
			  String[] kAv = param==null?new String[0]:param.split(";");
			  for(int i=0;i<kAv.length;i++){
				  String paramStr = kAv[i];
				  String[] paramStrs = paramStr.split("=");
				  if(paramStrs.length<2){
					  continue;
				  }
				  String key = paramStrs[1];
				  if("CATEGORY".equals(key)){
					  String echartParam = paramStrs[0]+"="+linkToken+"N;";
					  echartSb.append(echartParam);
				  }else if("SERIES".equals(key)){
					  String echartParam = paramStrs[0]+"="+linkToken+"S;";
					  echartSb.append(echartParam);
				  }else if("VALUE".equals(key)){
					  String echartParam=paramStrs[0]+"="+linkToken+"V;";
					  echartSb.append(echartParam);
				  }else if("CONTROLVALUE".equals(key)||"X-AXIS".equals(key)||"Y-AXIS".equals(key)){
					  // 这些参数不传递
				  }else{
					  String val = paramStrs[1].replaceAll("'", "");
					  String echartParam = paramStrs[0]+"="+val+";";
					  echartSb.append(echartParam);
				  }
			  }
			  // The rewritten Params replaces the original, and repaintRegions is put back as an
			  // object so getString below serializes it to JSON text.
			  repaintRegionsObj.remove("Params");
			  repaintRegionsObj.put("Params", echartSb.toString());
			  reportInfoObj.remove("repaintRegions");
			  reportInfoObj.put("repaintRegions", repaintRegionsObj);
			  // toScriptString gives a double-quoted literal, and each placeholder becomes '" +
			  // params.name + "' (or seriesName or value), breaking the literal into a
			  // concatenation evaluated at click time, e.g. "p1=<token>N;" becomes "p1=" +
			  // params.name + ";".
			  String linkArg = toScriptString(reportInfoObj.getString("repaintRegions"))
			  		.replace(linkToken+"N", "\" + params.name + \"")
			  		.replace(linkToken+"S", "\" + params.seriesName + \"")
			  		.replace(linkToken+"V", "\" + params.value + \"");
			  // The link call always passes 1 and the sheet name 'sheet1'.
			  sb.append("myChart.on('click', function (params) {"
			  		+ "console.log(params);console.log(params.seriesName);"
			  		+ "parent.Report.GI.doControllLink(this,1,"+linkArg+",'sheet1')});");
         }
        
         // Closes the document-ready handler that holds all chart and click code.
         sb.append("})");

         sb.append("</script>");
         sb.append("</html>");
         
         // An existing file is overwritten; its parent directory must already exist, or
         // createNewFile throws and 1 is returned.
         File file=new File(path);
         try{
	   		if(!file.exists()){ 
				file.createNewFile();
	   		}
	   		try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
				fileWriter.write(sb.toString());
				fileWriter.flush();
	   		}
			return 0;
         }catch(Exception e){
     		e.printStackTrace();
			return 1;
     	}
	}
	
	/**
	 * Runs the same transform as generatePluginHtml but writes the final option JSON itself, not a
	 * page, to path, with the same 0 and 1 return codes.
	 */
	public static int generatePluginData(String jsResourcePath,String option,int width,int height,String path,String reportInfo){
        StringBuffer sb=new StringBuffer();
        JSONObject optionObject= JSONObject.parseObject(option);
        
        // The same preconditions hold: five string data fields, a boolean labelShow, a legend
        // array and a series array.
        String categoryData=(String)optionObject.get("categoryData");
        String seriesData=(String)optionObject.get("seriesData");
        String valueData=(String)optionObject.get("valueData");
        String xData=(String)optionObject.get("xData");
        String yData=(String)optionObject.get("yData");
        boolean labelShow=false;
        if(optionObject.containsKey("labelShow")){
        	labelShow=(Boolean)optionObject.get("labelShow");
        }
        String labelText=(String)optionObject.get("labelText");
        JSONArray legendArray=new JSONArray();
        JSONArray array=new JSONArray();
        JSONArray dataArrays=new JSONArray();
        
        
        String[] categoryDatas=categoryData.split(",");
        String[] xDatas=xData.split(",");
        String[] yDatas=yData.split(",");
        String[] valueDatas=valueData.split(",");
        double max=10.0;
        for(int i=0;i<valueDatas.length;i++){
        	String data=valueDatas[i];
        	double da=Double.parseDouble(data);
        	if(da>max){
        		max=da;
        	}
        }
        // max is computed as in generatePluginHtml, but the option written below does not include
        // it.
        max=max/100;
        String[] seriesDatas=seriesData.split(",");
        for(int i=0;i<seriesDatas.length;i++){
        	JSONArray seriesArray=new JSONArray();
        	legendArray.add(seriesDatas[i]);
        	
        	for(int j=0;j<categoryDatas.length;j++){
    			JSONArray dataArray=new JSONArray();
    			dataArray.add(Double.parseDouble(xDatas[(j+i*(categoryDatas.length))]));
    			dataArray.add(Double.parseDouble(yDatas[(j+i*(categoryDatas.length))]));
    			dataArray.add(Double.parseDouble(valueDatas[(j+i*(categoryDatas.length))]));
    			dataArray.add(categoryDatas[j]);
    			dataArray.add(seriesDatas[i]);
    			seriesArray.add(dataArray);
    		}
        	dataArrays.add(seriesArray);
        }
        
        
        JSONArray legendArr=optionObject.getJSONArray("legend");
		JSONObject legendObj=legendArr.getJSONObject(0);
		legendObj.put("data", legendArray);
		
		//设置series属性
		JSONArray seriesArr=optionObject.getJSONArray("series");
        for(int i=0;i<seriesDatas.length;i++){
        	// Same merge rule as generatePluginHtml: existing entries are updated and missing ones
        	// are appended as scatter series.
        	if(i<seriesArr.size()){
        		JSONObject seriesObj=seriesArr.getJSONObject(i);
        		seriesObj.put("data", dataArrays.getJSONArray(i));
        		seriesObj.put("name", seriesDatas[i]);
        		JSONObject emphasisObj=new JSONObject();
        		JSONObject labelObj=new JSONObject();
        		labelObj.put("show", true);
        		labelObj.put("position", "top");
        		emphasisObj.put("label", labelObj);
        		seriesObj.put("emphasis", emphasisObj);
        	}else{
        		JSONObject seriesObj=new JSONObject();
        		seriesObj.put("data", dataArrays.getJSONArray(i));
        		seriesObj.put("name", seriesDatas[i]);
        		seriesObj.put("type", "scatter");
        		JSONObject emphasisObj=new JSONObject();
        		JSONObject labelObj=new JSONObject();
        		labelObj.put("show", true);
        		labelObj.put("position", "top");
        		emphasisObj.put("label", labelObj);
        		seriesObj.put("emphasis", emphasisObj);
        		
        		JSONObject labelObj1=new JSONObject();
        		labelObj.put("show", true);
        		seriesObj.put("label", labelObj1);
        		seriesArr.add(seriesObj);
        	}
        }
        optionObject.put("series", seriesArr);
        
        Object baObject = optionObject.get("backgroundColor");
        if (baObject instanceof JSONObject) {
            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
            if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
                backColorObj.remove("__canvasGradient");
            }
        }


        
         File file=new File(path);
         try{
	   		if(!file.exists()){ 
				file.createNewFile();
	   		}
	   		try (Writer fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"))) {
				// Only the option text is written, with no "</" escaping, since no script block
				// surrounds it.
				fileWriter.write(optionObject.toString());
				fileWriter.flush();
	   		}
			return 0;
         }catch(Exception e){
     		e.printStackTrace();
			return 1;
     	}
	}
	
	
	
	/**
	 * 生成png插件
	 */
	public static String generatePluginPng(String jsResourcePath,String option,int width,int height,
			String tempPath,int x,int y,String pathId){
		// Returns the Base64 PNG, or "error" when the engine fails or the file steps throw. Uses
		// the same transform and page as generatePluginHtml without frame sizing or click
		// handlers. Errors before the file try block, in parsing or in path resolution, propagate
		// instead.
		String resultStr=null;
		 StringBuffer sb=new StringBuffer();
	        JSONObject optionObject= JSONObject.parseObject(option);
	        
	        String categoryData=(String)optionObject.get("categoryData");
	        String seriesData=(String)optionObject.get("seriesData");
	        String valueData=(String)optionObject.get("valueData");
	        String xData=(String)optionObject.get("xData");
	        String yData=(String)optionObject.get("yData");
	        boolean labelShow=false;
	        if(optionObject.containsKey("labelShow")){
	        	labelShow=(Boolean)optionObject.get("labelShow");
	        }
	        String labelText=(String)optionObject.get("labelText");
	        JSONArray legendArray=new JSONArray();
	        JSONArray array=new JSONArray();
	        JSONArray dataArrays=new JSONArray();
	        
	        
	        String[] categoryDatas=categoryData.split(",");
	        String[] xDatas=xData.split(",");
	        String[] yDatas=yData.split(",");
	        String[] valueDatas=valueData.split(",");
	        double max=10.0;
	        for(int i=0;i<valueDatas.length;i++){
	        	String data=valueDatas[i];
	        	double da=Double.parseDouble(data);
	        	if(da>max){
	        		max=da;
	        	}
	        }
	        max=max/100;
	        String[] seriesDatas=seriesData.split(",");
	        for(int i=0;i<seriesDatas.length;i++){
	        	JSONArray seriesArray=new JSONArray();
	        	legendArray.add(seriesDatas[i]);
	        	
	        	for(int j=0;j<categoryDatas.length;j++){
	    			JSONArray dataArray=new JSONArray();
	    			dataArray.add(Double.parseDouble(xDatas[(j+i*(categoryDatas.length))]));
	    			dataArray.add(Double.parseDouble(yDatas[(j+i*(categoryDatas.length))]));
	    			dataArray.add(Double.parseDouble(valueDatas[(j+i*(categoryDatas.length))]));
	    			dataArray.add(categoryDatas[j]);
	    			dataArray.add(seriesDatas[i]);
	    			seriesArray.add(dataArray);
	    		}
	        	dataArrays.add(seriesArray);
	        }
	        
	        
	        JSONArray legendArr=optionObject.getJSONArray("legend");
			JSONObject legendObj=legendArr.getJSONObject(0);
			legendObj.put("data", legendArray);
			
			//设置series属性
			JSONArray seriesArr=optionObject.getJSONArray("series");
	        for(int i=0;i<seriesDatas.length;i++){
	        	if(i<seriesArr.size()){
	        		JSONObject seriesObj=seriesArr.getJSONObject(i);
	        		seriesObj.put("data", dataArrays.getJSONArray(i));
	        		seriesObj.put("name", seriesDatas[i]);
	        		JSONObject emphasisObj=new JSONObject();
	        		JSONObject labelObj=new JSONObject();
	        		labelObj.put("show", true);
	        		labelObj.put("position", "top");
	        		emphasisObj.put("label", labelObj);
	        		seriesObj.put("emphasis", emphasisObj);
	        	}else{
	        		JSONObject seriesObj=new JSONObject();
	        		seriesObj.put("data", dataArrays.getJSONArray(i));
	        		seriesObj.put("name", seriesDatas[i]);
	        		seriesObj.put("type", "scatter");
	        		JSONObject emphasisObj=new JSONObject();
	        		JSONObject labelObj=new JSONObject();
	        		labelObj.put("show", true);
	        		labelObj.put("position", "top");
	        		emphasisObj.put("label", labelObj);
	        		seriesObj.put("emphasis", emphasisObj);
	        		
	        		JSONObject labelObj1=new JSONObject();
	        		labelObj.put("show", true);
	        		seriesObj.put("label", labelObj1);
	        		seriesArr.add(seriesObj);
	        	}
	        }
	        optionObject.put("series", seriesArr);
	        
	        Object baObject = optionObject.get("backgroundColor");
	        if (baObject instanceof JSONObject) {
	            JSONObject backColorObj = optionObject.getJSONObject("backgroundColor");
	            if (backColorObj != null && backColorObj.containsKey("__canvasGradient")) {
	                backColorObj.remove("__canvasGradient");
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
	        sb.append("<script src='"+jsResourcePath+"/jquery-1.11.3.min.js'></script>");
	        sb.append("<script src='"+jsResourcePath+"/echarts-5.4.2.min.js'></script>");
	        sb.append("<script src='"+jsResourcePath+"/bmap.js'></script>");
	        sb.append("</head>");
	        sb.append("<body style='margin:0px;padding:0px;'>");
	        sb.append("<div id='main' style='width:"+width+"px;height:"+height+"px;'></div>");
	        sb.append("</body>");
	        sb.append("<script type='text/javascript'>");
	        // As in generatePluginHtml, the divisor makes the largest value draw at size 100 when
	        // it exceeds 10.
	        sb.append("function format(data) {     return data[2] / "+max+";};");
	        sb.append("function format1(param) {      return param.data[2];};");
	        sb.append("$(document).ready(function(){");
	        sb.append("var myChart = echarts.init(document.getElementById('main'));");
	        sb.append("var option = ");
	         sb.append(optionObject.toString());
	         sb.append(";");
	        //改变ITEM缩放显示
	         for(int i=0;i<seriesDatas.length;i++){
	        	 sb.append("option.series["+i+"].symbolSize = format;");
	        	 sb.append("option.series["+i+"].emphasis.label.formatter = format1;");
	        	 sb.append("if(option.series["+i+"].label != undefined){option.series["+i+"].label.formatter = format1;option.series["+i+"].label.show = "+labelShow+";}");
	         }
	         
	         sb.append("myChart.setOption(option);");
	         sb.append("window.addEventListener('resize',function(){");
	         sb.append("    myChart.resize();");
	         sb.append("});");
	         sb.append("})");

	         sb.append("</script>");
	         sb.append("</html>");
	 //导出目录路径
	 File classPath = new File(tempPath).getParentFile();
	 File webInf = classPath.getParentFile();
	 File efrs = webInf.getParentFile();
	 String efrsPath = efrs.getAbsolutePath();
	 String exportPath = efrsPath + File.separator + "export";
	 // The pathId directory must already exist; createNewFile does not create it, and its failure
	 // turns into "error".
	 String exportIdPath = exportPath + File.separator + pathId;
	 UUID uuid = UUID.randomUUID();
	 String fileName=uuid.toString()+".html";
     String htmlPath=exportIdPath+File.separator+fileName;
     String pngPath=exportIdPath+File.separator+uuid.toString()+".png";
     try
     {
    	File htmlFile=new File(htmlPath);
        htmlFile.createNewFile();
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile),"UTF-8"))) {
            writer.write(sb.toString());
            writer.flush();
        }
        htmlPath=htmlPath.replaceAll("\\\\", "/");
        pngPath=pngPath.replaceAll("\\\\", "/");
        htmlPath=htmlPath.replaceAll("//", "/");
        pngPath=pngPath.replaceAll("//", "/");
        //将html转换为图片
        int result=engine.Er_ExportPluginImage(htmlPath, x, y, width, height, pngPath);
        if(result==0){
        	String base64Code= FileToBase64.encodeBase64File(pngPath);
        	resultStr = base64Code;
          } else{
        	  resultStr = "error";
          }
       //删除html文件
   		if(htmlFile.exists()){
   			htmlFile.delete();
   		}
   		File pngFile=new File(pngPath);
		if(pngFile.exists()){
			pngFile.delete();
  		}
     }catch(Exception e)
     {
    	resultStr = "error";
     }
	 return resultStr;
	}
	
	

	/**
	 * Display name of the chart type, the same text as the default title.
	 */
	public static String getPluginName(){
		return "散列图";
	}
	
	/**
	 * JSON-quotes and escapes the value, then rewrites "</" as "<\/" so the literal cannot end the
	 * surrounding script element.
	 */
	private static String toScriptString(String value){
		return JSON.toJSONString(value).replace("</", "<\\/");
	}
	
	/**
	 * Null, plain integers or decimals such as "-3" or "2.5", and true or false are returned raw;
	 * anything else is quoted, e.g. "1e3" or "_blank". Null becomes the text "null".
	 */
	private static String toScriptValue(String value){
		if(value==null||value.matches("-?\\d+(\\.\\d+)?|true|false")){
			return String.valueOf(value);
		}
		return toScriptString(value);
	}
	
	
	/**
	 * The name used for the cached default HTML and PNG files.
	 */
	public static String getClassName(){
		return "Scatter";
	}
	
	/**
	 * Prints the default option for a quick look at the generated literal.
	 */
	public static void main(String[] args) {
		System.out.println(generateDefaultOption());
	}
	
	
	/**
	 * Returns the caller's option with its series replaced by the default sample series. If
	 * labelShow is present, every default series gets a label whose show equals it; a labelShow
	 * key holding null fails when unboxed. All other keys of the caller's option are kept
	 * unchanged.
	 */
	public static String getMixedOption(String option){
		JSONObject optionJson=JSONObject.parseObject(option);
		JSONObject defaultJson=JSONObject.parseObject(generateDefaultOption());
		JSONArray seriesDefaultObj=(JSONArray)defaultJson.get("series");
        if(optionJson.containsKey("labelShow")){
      	  boolean flag=optionJson.getBoolean("labelShow");
  			for(int i=0;i<seriesDefaultObj.size();i++){
  				JSONObject seriesObject=seriesDefaultObj.getJSONObject(i);
  				JSONObject labelObject=new JSONObject();
  				labelObject.put("show", flag);
  				seriesObject.put("label", labelObject);
  			}
        }
        // Any caller series are discarded here, along with their data and settings.
        optionJson.put("series", seriesDefaultObj);
        return optionJson.toString();
	}
}
