/*
 * Presents a JSON reply from an HTTP endpoint as a row-and-column result set. Named connection
 * settings are loaded into connObject from a JSON array, and getConnURL reads a setting's url
 * back. connect sends a request built from a URL's query string, stores the parsed reply in
 * httpResult and takes tableKey from the query; the rows are then the array under tableKey.
 * Callers step through rows with next, which moves indexNum up from -1, read cells with
 * getValueByIndex, and rewind with disConnect, while column names, count and types come from the
 * first row. getTableName and testConnection send the same kind of request on their own, without
 * touching an instance.
 */
package com.solronor.database;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solronor.util.CryptUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance holds one reply and one cursor at a time; connect replaces httpResult but leaves
 * indexNum as it is, so disConnect is what puts the cursor back before the first row.
 */
public class HttpDH {
	/**
	 * Connection settings keyed by each entry's "name" value; an entry whose name is already
	 * present replaces the earlier one.
	 */
	public JSONObject connObject = new JSONObject();
	/**
	 * Zero-based index of the current row in the array under tableKey; -1 means before the first
	 * row, so getValueByIndex gives null until next has been called.
	 */
	public int indexNum = -1;
	/**
	 * Parsed body of the last 200 reply seen by connect; it starts empty, and the reading methods
	 * treat size 0 as no data.
	 */
	public JSONObject httpResult = new JSONObject();
	/**
	 * Key in httpResult whose array holds the rows; set only when a connect URL carries a tableKey
	 * parameter, otherwise the earlier value stays.
	 */
	public String tableKey;
	
	/**
	 * Reads the whole file as UTF-8, joining lines with no separator, which keeps JSON intact, and
	 * parses it as an array of setting objects. Returns false on any failure, such as a missing
	 * file or text that is not a JSON array.
	 */
	public boolean setConnFileName(String fileName) {
		try {
			File jsonFile = new File(fileName);
			FileInputStream fis = new FileInputStream(jsonFile);
			InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
			BufferedReader in=new BufferedReader(inputStreamReader);
			StringBuffer sb=new StringBuffer();
			String str;
			while((str=in.readLine())!=null){
			sb.append(str);
			}
			in.close();
			String jsonText = sb.toString();
			JSONArray jsonArray = JSONArray.parseArray(jsonText);
			for(int i=0; i<jsonArray.size(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				String name = object.getString("name");
				connObject.put(name, object);
			}
			return true;
	    } catch (Exception e) {
			return false;
	    }
	}
	
	/**
	 * Same keying as setConnFileName but from an already parsed array; an exception from a bad
	 * element is not caught here.
	 */
	public void setConnObject(JSONArray jsonArray) {
		for(int i=0; i<jsonArray.size(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			String name = object.getString("name");
			connObject.put(name, object);
		}
	}
	
	public boolean connect(String connName, String url) {
        HttpURLConnection connection = null;
        //获取返回结果的字节输入流
        InputStream is = null;
        BufferedReader br = null;
        String result = null;// 返回结果字符串
        try {
        	// The URL must contain '?' and every parameter must contain '=';
        	// otherwise urls[1] or kv[1] throws and connect returns false.
        	url = url.replace(" ", "%20");
            //将参数按?分割
            String[] urls = url.split("\\?");
            //参数
            String param = urls[1];
            //将参数按&分割
            String[] params = param.split("&");
            //存放参数的字符串
            String paramStr = "";
            //请求方式
            String requestType = "GET";
            String user = "";
            String authorization = "";
            String cookie = "";
            //将参数拆分为key和value进行编码
            for (int i = 0; i < params.length; i++) {
                // Each pair is read as key=value; only the value is URL-encoded, the key is copied
                // as it is.
                String paramKV = params[i];
                //以=拆分
                String[] kv = paramKV.split("=", 2);
                //如果是请求方式
                if (kv[0].equals("requestType")) {
                    requestType = kv[1];
                } else if(kv[0].equals("tableKey")) {
                	tableKey = kv[1];
                } else if(kv[0].equals("Cookie")) {
                	cookie = kv[1];
                }
                else {
                    //判断是否最后一个参数
                    if (i == params.length - 1) {
                        //不需要拼接&
                        paramStr = paramStr + kv[0] + "=" + URLEncoder.encode(kv[1], "UTF-8");
                    } else {
                        //拼接&
                        paramStr = paramStr + kv[0] + "=" + URLEncoder.encode(kv[1], "UTF-8") + "&";
                    }
                }
            }
            //重新拼接url
            url = urls[0] + "?" + paramStr;
            //创建url对象
            URL httpUrl = new URL(url);
            //创建连接
            connection = (HttpURLConnection) httpUrl.openConnection();
            //请求方式
            connection.setRequestMethod(requestType);
            //加认证
    		connection.setRequestProperty("Cookie", cookie);
            //允许写出
            if (requestType.equals("POST")) {
                // For POST the encoded pairs go both into the rebuilt URL and into the form body
                // written below, so output has to be enabled before connect().
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
            }
            connection.setRequestProperty("Accept-Charset", "utf-8");
            connection.setRequestProperty("contentType", "utf-8");
            //设置连接主机超时时间
            connection.setConnectTimeout(15000);
            //设置从主机读取数据超时时间
            connection.setReadTimeout(60000);
            //调用connect()进行连接
            connection.connect();
            //POST请求
            if (requestType.equals("POST")) {
                DataOutputStream out = new DataOutputStream(
                        connection.getOutputStream());
                // The body has to be written after connect() and before getResponseCode(), since
                // reading the status completes the request.
                out.writeBytes(paramStr);
                out.flush();
                out.close();
            }
            //获取返回状态码,正常响应码200
            if (connection.getResponseCode() == 200) {
                //正常响应,获取数据
                //获取返回的数据[JsonString]
                is = connection.getInputStream();
                //防止中文乱码
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                // Lines are joined without separators, which leaves a JSON body intact for
                // parsing.
                StringBuffer sbf = new StringBuffer();
                String temp = null;
                while ((temp = br.readLine()) != null) {
                    sbf.append(temp);
                }
                //返回结果
                result = sbf.toString();
                // httpResult is replaced only here, after a 200 reply.
                httpResult = JSONObject.parseObject(result);
            }
		} catch (Exception e) {
			// A timeout from the 15 s connect limit or the 60 s read limit also ends here and
			// gives false.
			e.printStackTrace();
			return false;
		} finally {
            //关闭资源
            if (null != br) {
                // Closing br also closes the stream beneath it; the separate close of is covers
                // the case where is was opened but br was never made.
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //关闭连接
            if (null != connection) {
                // disconnect runs after the streams are closed, on success and on failure alike.
                connection.disconnect();
            }
        }
        return true;
	}
	
	/**
	 * Makes no request and changes no state; it always returns true.
	 */
	public boolean connect(String url, String tableName, String password) {
		return true;
	}

	/**
	 * Sends the request the same way connect does, but stores nothing on an instance. The reply
	 * bytes are decrypted with CryptUtil and parsed as a JSON object; the result is JSON array
	 * text holding tableKey if the reply has that key, for example ["rows"], or [] if not. Returns
	 * null on a non-200 reply or on any exception.
	 */
	public static String getTableName(String type, String url, String username, String password) {
		JSONArray tables = new JSONArray();
        HttpURLConnection connection = null;
        //获取返回结果的字节输入流
        InputStream is = null;
        BufferedReader br = null;
        String result = null;// 返回结果字符串
        // Local copy; stays empty when the URL has no tableKey parameter.
        String tableKey = "";
        try {
        	url = url.replace(" ", "%20");
            //将参数按?分割
            String[] urls = url.split("\\?");
            //参数
            String param = urls[1];
            //将参数按&分割
            String[] params = param.split("&");
            //存放参数的字符串
            String paramStr = "";
            //请求方式
            String requestType = "GET";
            String cookie = "";
            //将参数拆分为key和value进行编码
            for (int i = 0; i < params.length; i++) {
                String paramKV = params[i];
                //以=拆分
                String[] kv = paramKV.split("=", 2);
                //如果是请求方式
                if (kv[0].equals("requestType")) {
                    requestType = kv[1];
                } else if(kv[0].equals("tableKey")) {
                	tableKey = kv[1];
                } else if(kv[0].equals("Cookie")) {
                	cookie = kv[1];
                }
                else {
                    //判断是否最后一个参数
                    if (i == params.length - 1) {
                        //不需要拼接&
                        paramStr = paramStr + kv[0] + "=" + URLEncoder.encode(kv[1], "UTF-8");
                    } else {
                        //拼接&
                        paramStr = paramStr + kv[0] + "=" + URLEncoder.encode(kv[1], "UTF-8") + "&";
                    }
                }
            }
            //重新拼接url
            url = urls[0] + "?" + paramStr;
            //创建url对象
            URL httpUrl = new URL(url);
            //创建连接
            connection = (HttpURLConnection) httpUrl.openConnection();
            //请求方式
            connection.setRequestMethod(requestType);
            //加认证
    		connection.setRequestProperty("Cookie", cookie);
            //允许写出
            if (requestType.equals("POST")) {
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setInstanceFollowRedirects(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
            }
            //设置连接主机超时时间
            connection.setConnectTimeout(15000);
            //设置从主机读取数据超时时间
            connection.setReadTimeout(60000);
            //调用connect()进行连接
            connection.connect();
            //POST请求
            if (requestType.equals("POST")) {
                DataOutputStream out = new DataOutputStream(
                        connection.getOutputStream());
                out.writeBytes(paramStr);
                out.flush();
                out.close();
            }
            //获取返回状态码,正常响应码200
            if (connection.getResponseCode() != 200) {
                return null;
            }
            //正常响应,获取数据
            //获取返回的数据[JsonString]
            is = connection.getInputStream();
			// The body is read as raw bytes rather than lines, so any line breaks in the encrypted
			// text reach decrypt unchanged.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// read gives -1 only at the end of the stream; each chunk of up to 1024 bytes is
			// copied by its actual length len.
			while((len=is.read(buffer)) != -1){
			    baos.write(buffer, 0, len);
			}
			// toString() with no argument decodes with the platform default charset.
			String jsonString = baos.toString();//IO获取结果json字符串
			
			//解密
			CryptUtil cryptUtil = new CryptUtil();
			// Any exception from decrypt or from parsing its output is caught below and gives
			// null.
			String decryptStr = cryptUtil.decrypt(jsonString);
			//返回结果
            result = decryptStr;
            JSONObject result1 = JSONObject.parseObject(result);
            //循环获取结果
            Set<String> keys = result1.keySet();
            Iterator<String> iterator = keys.iterator();
            // Only a key equal to tableKey is added, so tables ends with zero or one entry.
            while(iterator.hasNext()) {
            	String key = iterator.next();
            	if(key.equals(tableKey)) {
            		tables.add(key);
            	}
            }
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
            //关闭资源
            if (null != br) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //关闭连接
            if (null != connection) {
                connection.disconnect();
            }
        }
        return tables.toString();
	}

	/**
	 * Copies up to count rows from the array under tableKey into maps of column name to value
	 * text; rows past the end are skipped, so count 5 over 3 rows gives 3 maps. A null row gives
	 * an empty map, and each value passes through String.valueOf, so a JSON null becomes the text
	 * "null". Reading starts at row 0 and neither uses nor moves indexNum.
	 */
	public List<Map<String, Object>> getResultsByPage(String connName, String sql, int count) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		JSONArray value = httpResult.getJSONArray(tableKey);
		int i=0;
		while(i<count) {
			Map<String, Object> map = new HashMap<String, Object>();
			if(i < value.size()) {
				JSONObject object1 = value.getJSONObject(i);
				if(object1 != null) {
					Iterator<String> item1Iterator = object1.keySet().iterator();
					while (item1Iterator.hasNext()) {
						String key1 = item1Iterator.next();
						map.put(key1, String.valueOf(object1.get(key1)));
					}
				}
						
				list.add(map);
			}
			i++;
		}
		return list;
	}

	/**
	 * Builds and sends the request like connect and returns true only on a 200 reply; the body is
	 * read but not kept. Any other status falls through to the false after the inner try.
	 */
	public static boolean testConnection(String type, String url, String username, String password) {
		try
	      {
	        URL httpUrl = null;
	        HttpURLConnection connection = null;
	        //获取返回结果的字节输入流
	        InputStream is = null;
	        BufferedReader br = null;
	        String result = null;// 返回结果字符串
	        String tableKey = "";
	        try {
	        	url = url.replace(" ", "%20");
	            //将参数按?分割
	            String[] urls = url.split("\\?");
	            //参数
	            String param = urls[1];
	            //将参数按&分割
	            String[] params = param.split("&");
	            //存放参数的字符串
	            String paramStr = "";
	            //请求方式
	            String requestType = "GET";
	            String cookie = "";
	            //将参数拆分为key和value进行编码
	            for (int i = 0; i < params.length; i++) {
	                String paramKV = params[i];
	                //以=拆分
	                String[] kv = paramKV.split("=", 2);
	                //如果是请求方式
	                if (kv[0].equals("requestType")) {
	                    requestType = kv[1];
	                } else if(kv[0].equals("tableKey")) {
	                	tableKey = kv[1];
	                } else if(kv[0].equals("Cookie")) {
	                	cookie = kv[1];
	                }
	                else {
	                    //判断是否最后一个参数
	                    if (i == params.length - 1) {
	                        //不需要拼接&
	                        paramStr = paramStr + kv[0] + "=" + URLEncoder.encode(kv[1], "UTF-8");
	                    } else {
	                        //拼接&
	                        paramStr = paramStr + kv[0] + "=" + URLEncoder.encode(kv[1], "UTF-8") + "&";
	                    }
	                }
	            }
	            //重新拼接url
	            url = urls[0] + "?" + paramStr;
	            //创建url对象
	            httpUrl = new URL(url);
	            //创建连接
	            connection = (HttpURLConnection) httpUrl.openConnection();
	            //请求方式
	            connection.setRequestMethod(requestType);
	            //cookie
	            connection.setRequestProperty("Cookie", cookie);
	            //允许写出
	            if (requestType.equals("POST")) {
	                connection.setDoOutput(true);
	                connection.setDoInput(true);
	                connection.setUseCaches(false);
	                connection.setInstanceFollowRedirects(true);
	                connection.setRequestProperty("Content-Type",
	                        "application/x-www-form-urlencoded");
	            }
	            //设置连接主机超时时间
	            connection.setConnectTimeout(15000);
	            //设置从主机读取数据超时时间
	            connection.setReadTimeout(60000);
	            //调用connect()进行连接
	            connection.connect();
	            //POST请求
	            if (requestType.equals("POST")) {
	                DataOutputStream out = new DataOutputStream(
	                        connection.getOutputStream());
	                out.writeBytes(paramStr);
	                out.flush();
	                out.close();
	            }
	            //获取返回状态码,正常响应码200
	            if (connection.getResponseCode() == 200) {
	                //正常响应,获取数据
	                //获取返回的数据[JsonString]
	                is = connection.getInputStream();
	                //防止中文乱码
	                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	                StringBuffer sbf = new StringBuffer();
	                String temp = null;
	                while ((temp = br.readLine()) != null) {
	                    sbf.append(temp);
	                    sbf.append("\r\n");
	                }
	                //返回结果
	                result = sbf.toString();
	                return true;
	            }
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	            return false;
	        } catch (IOException e) {
	            e.printStackTrace();
	            return false;
	        } finally {
	            //关闭资源
	            if (null != br) {
	                try {
	                    br.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            if (null != is) {
	                try {
	                    is.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            //关闭连接
	            connection.disconnect();
	        }
	        return false;
	      }
	      catch (Exception e) {}
	    // Reached when an exception escapes the inner handlers, which catch only
	    // MalformedURLException and IOException; for example a URL without '?' throws
	    // ArrayIndexOutOfBoundsException, the finally block then calls disconnect on a null
	    // connection, and both end here as false.
	    return false;
	}

	/**
	 * Lists the keys of the first row as JSON array text, such as ["id","name"]; gives "[]" when
	 * httpResult is empty and null when the row array is missing or has no rows.
	 */
	public String getFieldNames(String sql) {
		JSONArray names = new JSONArray();
		
		try {
			if(httpResult.size() > 0) {
				JSONArray value = httpResult.getJSONArray(tableKey);
				JSONObject item = value.getJSONObject(0);
				Iterator<String> itemIterator = item.keySet().iterator();
				while (itemIterator.hasNext()) {
					names.add(itemIterator.next());
				}
			}
		} catch (Exception e) {
			return null;
		}
		
		return names.toString();
	}

	/**
	 * Moves the cursor one row forward and says whether it now sits on a row. With 3 rows indexNum
	 * goes -1, 0, 1, 2, and the fourth call returns false, leaving it at 2; an empty array gives
	 * false at once because -1 >= -1.
	 */
	public boolean next() {
		try {
			if(httpResult.size() > 0) {
				JSONArray value = httpResult.getJSONArray(tableKey);
				if(indexNum >= value.size()-1) {
					return false;
				}
				indexNum++;
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		
		return false;
	}

	/**
	 * Traced branch by branch, every return inside or after the column loop gives 1, whether or
	 * not the value parses as a number and whether or not index matches a column. 0 comes only
	 * from an empty httpResult or from an exception such as a missing or empty row array.
	 */
	public int getFieldTypeByIndex(int index) {
		try {
			if(httpResult.size() > 0) {
				int type = 1;
				JSONArray value = httpResult.getJSONArray(tableKey);
				JSONObject item = value.getJSONObject(0);
				int i=1;
				Iterator<String> itemIterator = item.keySet().iterator();
				while (itemIterator.hasNext()) {
					String key1 = itemIterator.next();
					String value1 = item.getString(key1);
					if(i == index) {
						try {
							Integer.parseInt(value1);
							return type;
						} catch (Exception e) {
							try {
								Double.parseDouble(value1);
								return type;
							} catch (Exception e1) {
								type = 1;
								return type;
							}
						} catch (Throwable e) {
							return type;
						}
					}
					i++;
				}
				return type;
			}

		} catch (Exception e) {
			return 0;
		}
		return 0;
	}

	/**
	 * Returns the key at 1-based position index in the first row's key order, so index 1 is the
	 * first key; an index below 1 or above the column count gives null.
	 */
	public String getFieldNameByIndex(int index) {
		try {
			if(httpResult.size() > 0) {
				String fieldName = null;
				JSONArray value = httpResult.getJSONArray(tableKey);
				JSONObject item = value.getJSONObject(0);
				int i=1;
				Iterator<String> itemIterator = item.keySet().iterator();
				while (itemIterator.hasNext()) {
					String key1 = itemIterator.next();
					if(i == index) {
						return key1;
					}
					i++;
				}
				return fieldName;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Reads the cell at 1-based column index from the row at indexNum, as text through getString;
	 * before the first next() indexNum is -1, the row lookup throws and null is returned. Column
	 * order comes from this row's own key set.
	 */
	public String getValueByIndex(int index, int type) {
		try {
			if(httpResult.size() > 0) {
				String result = null;
				JSONArray value = httpResult.getJSONArray(tableKey);
				JSONObject item = value.getJSONObject(indexNum);
				int i=1;
				Iterator<String> itemIterator = item.keySet().iterator();
				while (itemIterator.hasNext()) {
					String key1 = itemIterator.next();
					String value1 = item.getString(key1);
					if(i == index) {
						return value1;
					}
					i++;
				}
				return result;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}
	
	/**
	 * Opens nothing; it only reports whether connect has stored a non-empty reply.
	 */
	public boolean open(String sql, int fetchSize) {
		if(httpResult.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Leaves httpResult and indexNum as they are; disConnect is what rewinds the cursor.
	 */
	public boolean close() {
		return true;
	}

	/**
	 * Counts the first row's keys, so a row {"id":1,"name":"a"} gives 2, and an empty httpResult
	 * gives 0. Unlike the methods around it this one has no try, so a missing or empty row array
	 * throws to the caller.
	 */
	public int getFieldCount() {
		if(httpResult.size() > 0) {
			int i=0;
			JSONArray value = httpResult.getJSONArray(tableKey);
			JSONObject item = value.getJSONObject(0);
			i = item.keySet().size();
			return i;
		}
		return 0;
	}
	
	/**
	 * Looks the name up among the settings from setConnFileName or setConnObject and returns its
	 * "url" field; an unknown name or any lookup error gives null.
	 */
	public String getConnURL(String connName) {
		try {
			JSONObject object = connObject.getJSONObject(connName);
			if(connObject == null || object == null) {
				return null;
			}
			return object.getString("url");
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Only rewinds the cursor to before the first row; httpResult is kept, so next can walk the
	 * same rows again without a new connect.
	 */
	public boolean disConnect() {
		indexNum = -1;
		return true;
	}

	public static void main(String[] args) {
		
	}

}
