/*
 * Loads named database connection settings from a JSON file, runs a batch of SQL queries in
 * parallel with one pool thread per query, and keeps every result set in memory column by column.
 * setConnFileName must run first, because it fills connObject. getDataByMultiThread then resolves
 * each request entry against connObject and loads each driver type once through forClassWithFirst
 * and hasFindMap. It numbers every query, runs a Task for each, returns the column descriptions as
 * a JSON string and stores the values in dataList. The typed getters read that shared map by
 * dataset, column and row index until releaseData empties it.
 */
package com.solronor.database;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class SolroNorDBMT {
    /**
     * Set before the file is opened, so it keeps the path even when reading or parsing fails.
     */
    public String connFileName;
    /**
     * Keyed by each entry's "name". The value is the whole entry, from which type, url, username
     * and password are read later; a later entry with the same name replaces an earlier one.
     */
    public JSONObject connObject = new JSONObject();
    /**
     * Dataset index to (zero-based column index to one value per row, in row order). Each call to
     * getDataByMultiThread numbers datasets from 0 again, so a second call replaces entries with
     * the same index and leaves higher ones in place.
     */
    Map<Integer,Map<Integer,List<Object>>> dataList = new HashMap<>();
    /**
     * Driver types already passed to forClassWithFirst on this instance; only the presence of a
     * key matters, since the value is always true.
     */
    Map<String,Boolean> hasFindMap = new HashMap<>();
    /**
     * Reads the file as UTF-8, joins its lines with no separator and parses the text as a JSON
     * array of connection entries. Any exception returns false, and entries stored before the
     * failure stay in connObject.
     */
    public boolean setConnFileName(String fileName){
        try{
            this.connFileName = fileName;
            File jsonFile = new File(fileName);// 读取文件
            FileInputStream fis = new FileInputStream(jsonFile);
            InputStreamReader inputStreamReader = new InputStreamReader(fis,"UTF-8");
            BufferedReader in = new BufferedReader(inputStreamReader);// 读取文件内容
            StringBuffer sb = new StringBuffer();
            String str;
            while ((str = in.readLine()) != null) {
                sb.append(str);
            }
            in.close();
            String jsonText = sb.toString();
            JSONArray jsonArray = JSONArray.parseArray(jsonText);
            for(int i = 0; i < jsonArray.size(); i++){
                JSONObject object = jsonArray.getJSONObject(i);
                String name = object.getString("name");
                connObject.put(name,object);
            }
            // Reached only after the whole array was parsed and every entry stored.
            return true;
        }catch (Exception e){
            return false;
        }
    }
    /**
     * Loads the JDBC driver class for an exact, case-sensitive type name so DriverManager can find
     * it. An unknown name loads nothing and still returns true; false comes only from a failed
     * Class.forName, such as a driver absent from the classpath.
     */
    public boolean forClassWithFirst(String type) {
        try {
            if("SQLITE".equals(type)){
                Class.forName("org.sqlite.JDBC");
            }else if("ORACLE".equals(type)){
                Class.forName("oracle.jdbc.driver.OracleDriver");
            }else if("MYSQL".equals(type)){
                Class.forName("com.mysql.cj.jdbc.Driver");
            }else if("SQL SERVER".equals(type)){
                Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
            }else if("POSTGRESQL".equals(type)){
                Class.forName("org.postgresql.Driver");
            }else if("ODBC".equals(type)){
                // ODBC, EXCEL and ACCESS all load the same bridge driver class.
                Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            }else if("EXCEL".equals(type)){
                Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            }else if("ACCESS".equals(type)){
                Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
            }else if("SAP".equals(type)){
                Class.forName("com.sap.db.jdbc.Driver");
            }
           return true;
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Returns null for an unknown name: getJSONObject yields null, the getString call throws, and
     * the catch turns that into null.
     */
    public String getConnURL(String connName){
        try{
            JSONObject object = connObject.getJSONObject(connName);
            return object.getString("url");
        }catch (Exception e){
            return null;
        }
    }
    /**
     * Expects a JSON array of {connName, dsList:[{sql, dsName}]}; other keys such as connURL are
     * not read. Returns a JSON array string holding one dsInfo per successful query, in request
     * order. On an exception it prints the stack trace and returns whatever had been added, which
     * is "[]" if the failure came before the results loop.
     */
    public String getDataByMultiThread(String info){
        JSONArray returnInfo = new JSONArray();
        try {
            JSONArray connArray = JSONObject.parseArray(info);
            JSONArray dsArray = new JSONArray();
            // Numbered across all connections, not per connection: two connections with 2 and 3
            // queries give indexes 0 to 4. The same number becomes the dataList key and the
            // "index" in dsInfo.
            int dsIndex = 0;
            for(int i = 0; i < connArray.size(); i++){
                JSONObject connObj = connArray.getJSONObject(i);
                String connName = connObj.getString("connName");
                // An unknown connName gives null here, and the next line throws, which ends the
                // whole batch.
                JSONObject conObj = connObject.getJSONObject(connName);
                String type = conObj.getString("type");
                String url = conObj.getString("url");
                String username =  conObj.getString("username");
                String password =  conObj.getString("password");
                // The driver is loaded once per type for the life of this instance. The type is
                // marked as seen whatever forClassWithFirst returns.
                if(!hasFindMap.containsKey(type)){
                    forClassWithFirst(type);
                    hasFindMap.put(type,true);
                }
                JSONArray dsList = connObj.getJSONArray("dsList");
                for(int j = 0; j < dsList.size(); j++){
                    JSONObject sqlObj = dsList.getJSONObject(j);
                    String sql = sqlObj.getString("sql");
                    String dsName = sqlObj.getString("dsName");
                    // Each job carries its own copy of the connection settings, so tasks read only
                    // their own fields.
                    JSONObject dsObj = new JSONObject();
                    dsObj.put("connName",connName);
                    dsObj.put("dsIndex",dsIndex);
                    dsObj.put("sql",sql);
                    dsObj.put("dsName",dsName);
                    dsObj.put("url",url);
                    dsObj.put("username",username);
                    dsObj.put("password",password);
                    dsArray.add(dsObj);
                    dsIndex++;
                }
            }
            // One thread per query, so all queries run at once. With zero queries
            // newFixedThreadPool throws IllegalArgumentException, which the catch turns into a
            // "[]" result.
            ExecutorService executor = Executors.newFixedThreadPool(dsArray.size());
            List<CompletableFuture<Map<String,Object>>> futures = new ArrayList<>();
            for(int i = 0; i < dsArray.size(); i++){
                JSONObject dsObject = dsArray.getJSONObject(i);
                CompletableFuture<Map<String,Object>> future = CompletableFuture.supplyAsync(() -> {
                    try {
                        return (new Task(dsObject.getInteger("dsIndex"), dsObject.getString("dsName"),
                                dsObject.getString("url"),dsObject.getString("username"),
                                dsObject.getString("password"),dsObject.getString("sql"))).call();
                    }catch (Exception e){
                        // Wraps a checked exception for supplyAsync; Task.call catches its own
                        // failures, so a failed query normally still completes with an empty map.
                        throw new RuntimeException(e);
                    }
                }, executor);
                futures.add(future);
            }

            // allOf finishes when every query has finished. Joining the futures in list order
            // keeps the results in dsIndex order.
            CompletableFuture<Void> allFutures = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
            CompletableFuture<List<Map<String,Object>>> allDataListFuture = allFutures.thenApply(v -> {
                return futures.stream()
                        .map(future -> future.join())
                        .collect(Collectors.toList());
            });
            // Blocks the caller until every query ends. If any future failed exceptionally, this
            // throws ExecutionException and nothing from the batch is stored.
            List<Map<String,Object>> allDataList = allDataListFuture.get();
            for(int i = 0; i < allDataList.size(); i++){
                Map<String,Object> threadRes = allDataList.get(i);
                JSONObject dsInfo = (JSONObject) threadRes.get("dsInfo");
                // a failed query leaves no dsInfo
                if(dsInfo == null || dsInfo.size() == 0) continue;
                returnInfo.add(threadRes.get("dsInfo"));
                // The task's column map is stored as is, under the index the task reports.
                dataList.put((Integer) threadRes.get("dsIndex"),(Map<Integer, List<Object>>) threadRes.get("dsResult"));
            }
            // Ends the pool threads once their results have been collected.
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example result:
        // [{"index":0,"dsName":"a","count":2,"data":[{"fn":"id","ft":2,"index":0}]}].
        return returnInfo.toString();
    }
    /**
     * Each getter walks dataset, then column, then row. A missing dataset or column throws
     * NullPointerException, and a row out of range throws IndexOutOfBoundsException. This one
     * matches code 7 and returns null for a NULL binary value.
     */
    public byte[] getBlobValueByIndex(int dsIndex, int fieldIndex, int recordIndex){
        Map<Integer, List<Object>> dsData = dataList.get(dsIndex);
        List<Object> fieldData = dsData.get(fieldIndex);
        byte[] res  = (byte[]) fieldData.get(recordIndex);
        return res;
    }
    /**
     * Matches codes 1, 8 and 9, which all store the text from getString, or null.
     */
    public String getStringValueByIndex(int dsIndex, int fieldIndex, int recordIndex){
        Map<Integer, List<Object>> dsData = dataList.get(dsIndex);
        List<Object> fieldData = dsData.get(fieldIndex);
        String res  = (String) fieldData.get(recordIndex);
        return res;
    }

   /**
    * Matches code 2, stored as Integer; a SQL NULL was stored as 0 by getInt.
    */
   public int getIntValueByIndex(int dsIndex, int fieldIndex, int recordIndex){
       Map<Integer, List<Object>> dsData = dataList.get(dsIndex);
       List<Object> fieldData = dsData.get(fieldIndex);
       int res  = (int) fieldData.get(recordIndex);
       return res;
   }
   /**
    * Parses the text stored for code 8, so "9007199254740993" comes back exact. A stored null
    * makes parseLong throw NumberFormatException.
    */
   public long getLongValueByIndex(int dsIndex, int fieldIndex, int recordIndex){
       Map<Integer, List<Object>> dsData = dataList.get(dsIndex);
       List<Object> fieldData = dsData.get(fieldIndex);
       String data  = (String) fieldData.get(recordIndex);
       Long res = Long.parseLong(data);
       return res;
   }
   /**
    * Matches code 3, stored as Double from getDouble, so a SQL NULL reads as 0.0.
    */
   public double getDoubleValueByIndex(int dsIndex, int fieldIndex, int recordIndex){
       Map<Integer, List<Object>> dsData = dataList.get(dsIndex);
       List<Object> fieldData = dsData.get(fieldIndex);
       Double res  = (Double) fieldData.get(recordIndex);
       return res;
   }
   /**
    * Matches code 4: milliseconds from Date.getTime, with 0 stored for NULL, so a NULL and the
    * epoch date look the same.
    */
   public long getDateValueByIndex(int dsIndex, int fieldIndex, int recordIndex){
       Map<Integer, List<Object>> dsData = dataList.get(dsIndex);
       List<Object> fieldData = dsData.get(fieldIndex);
       Long res  = (Long) fieldData.get(recordIndex);
       return res;
   }
    /**
     * Matches code 5, used for both TIME and TIMESTAMP columns, read through getTimestamp, with 0
     * stored for NULL.
     */
    public long getDateTimeValueByIndex(int dsIndex, int fieldIndex, int recordIndex){
        Map<Integer, List<Object>> dsData = dataList.get(dsIndex);
        List<Object> fieldData = dsData.get(fieldIndex);
        Long res  = (Long) fieldData.get(recordIndex);
        return res;
    }
   /**
    * Matches code 6; a SQL NULL was stored as false by getBoolean.
    */
   public boolean getBooleanValueByIndex(int dsIndex, int fieldIndex, int recordIndex){
       Map<Integer, List<Object>> dsData = dataList.get(dsIndex);
       List<Object> fieldData = dsData.get(fieldIndex);
       Boolean res  = (Boolean) fieldData.get(recordIndex);
       return res;
   }

   /**
    * The result is true for a missing dataset or column. A stored null appears only for values
    * read with getString (codes 1, 8, 9) and NULL binary values (code 7), since the other types
    * store 0 or false. A recordIndex beyond the row count still throws.
    */
   public boolean getIsNullByIndex(int dsIndex, int fieldIndex, int recordIndex){
        Map<Integer, List<Object>> dsData = dataList.get(dsIndex);
        if(dsData == null) return true;
        List<Object> fieldData = dsData.get(fieldIndex);
        if(fieldData == null) return true;
       Object res  = fieldData.get(recordIndex);
       if(res == null) return true;
        return false;
   }
   /**
    * Drops only the stored rows; the connection settings and loaded driver types stay, so a new
    * batch can run without reloading the file.
    */
   public void releaseData(){
        dataList.clear();
   }

    /**
     * Runs one query on a pool thread over its own connection. It returns a map with dsInfo,
     * dsResult and dsIndex, or an empty map when the query fails before the results are stored.
     */
    class Task implements Callable<Map<String,Object>> {
        private final int dsIndex;
        private final  String dsName;
        private final String sql;

        private final String url;

        private final String username;

        private final String password;

        public Task(int dsIndex,String dsName,String url,String username,String password,String sql) {
            this.dsIndex = dsIndex;
            this.dsName = dsName;
            this.sql = sql;
            this.url = url;
            this.username = username;
            this.password = password;
        }
        @Override
        public Map<String, Object> call() {
            Map<String,Object> res = new HashMap<>();
            Map<Integer,List<Object>> dsResult = new HashMap<>();
            JSONObject dsInfo = new JSONObject();
            // Try-with-resources closes the result set, statement and connection in reverse order.
            // The explicit closes further down do no harm, because JDBC treats closing an already
            // closed object as a no-op.
            try(Connection conn = DriverManager.getConnection(url,username,password);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql)){
                // Counts rows read; it ends up as "count" in dsInfo.
                int count = 0;
                JSONArray columnArray = new JSONArray();
                ResultSetMetaData metaData = rs.getMetaData();
                // Columns are filled row by row, so each column list grows by one value per row. A
                // query with no rows leaves dsResult empty, count 0 and data an empty array.
                while(rs.next()){
                    count++;
                    int colsLength = metaData.getColumnCount();
                    for(int i = 0; i < colsLength; i++){
                        List<Object> dataList;
                        // Column lists use zero-based keys while JDBC columns are one-based, hence
                        // every i + 1 below.
                        if(dsResult.containsKey(i)){
                            dataList = dsResult.get(i);
                        }else{
                            dataList = new ArrayList<>();
                            dsResult.put(i,dataList);
                        }
                        // The label carries an alias such as "AS num" and falls back to the plain
                        // column name only when no label is given.
                        String fieldName = metaData.getColumnLabel(i+1);
                        if (fieldName == null) {
                            fieldName = metaData.getColumnName(i+1);
                        }
                        int type;
                        int columnType = metaData.getColumnType(i + 1);
                        // type codes: 1 string, 2 int, 3 double, 4 date, 5 datetime, 6 boolean, 7 bytes, 8 bigint, 9 decimal
                        if (columnType == Types.CHAR || columnType == Types.VARCHAR || columnType == Types.LONGVARCHAR || columnType == Types.NVARCHAR || columnType == Types.NCHAR || columnType == Types.LONGNVARCHAR) {
                            type = 1;
                            dataList.add(rs.getString(i + 1));
                        } else if (columnType == Types.BIT || columnType == Types.TINYINT || columnType == Types.SMALLINT || columnType == Types.INTEGER) {
                            type = 2;
                            // BIT is read as an int here, so single-bit columns come back as 0 or
                            // 1 under code 2.
                            dataList.add(rs.getInt(i + 1));
                        } else if (columnType == Types.DOUBLE || columnType == Types.FLOAT || columnType == Types.REAL) {
                            type = 3;
                            dataList.add(rs.getDouble(i + 1));
                        } else if(columnType == Types.DATE || columnType == Types.NCHAR || columnType == Types.LONGNVARCHAR){
                            type = 4;
                            Date date = rs.getDate(i+1);
                            // A NULL date is stored as 0 rather than null.
                            dataList.add(date == null ? 0L : date.getTime());
                        }else if(columnType == Types.TIME || columnType == Types.TIMESTAMP){
                            type = 5;
                            Timestamp time = rs.getTimestamp(i + 1);
                            dataList.add(time == null ? 0L : time.getTime());
                        }else if(columnType == Types.BOOLEAN){
                            type = 6;
                            dataList.add(rs.getBoolean(i + 1));
                        }else if(columnType == Types.LONGVARBINARY){
                            type = 7;
                            Blob blob = rs.getBlob(i+1);
                            byte[] bytes = null;
                            if (blob != null) {
                                try (InputStream is = new BufferedInputStream(blob.getBinaryStream())) {
                                    // The buffer is sized from the reported blob length cast to
                                    // int. A stream that ends early stops the loop at -1 and
                                    // leaves the remaining bytes as zero.
                                    bytes = new byte[(int) blob.length()];
                                    int len = bytes.length;
                                    int offset = 0;
                                    int read = 0;
                                    // Fills the buffer in pieces: for length 10, a first read of 4
                                    // moves offset to 4 and the next read asks for the other 6.
                                    while (offset < len && (read = is.read(bytes, offset, len - offset)) >= 0) {
                                        offset += read;
                                    }
                                }
                            }
                            // Stays null when the column value is NULL.
                            dataList.add(bytes);
                        }else if(columnType == Types.DECIMAL || columnType == Types.NUMERIC){
                            type = 9;
                            // Text keeps every digit of the value, for example "12345.6789", with
                            // no floating-point rounding.
                            dataList.add(rs.getString(i + 1));
                        }else if(columnType == Types.BIGINT){
                            type = 8;
                            // Kept as text and turned into a long only by getLongValueByIndex.
                            dataList.add(rs.getString(i + 1));
                        }else{
                            // Any other JDBC type falls back to text under code 1.
                            type = 1;
                            dataList.add(rs.getString(i + 1));
                        }
                        // Column descriptions come from the first row only, since every row has
                        // the same columns.
                        if(count == 1){
                            JSONObject fieldObj = new JSONObject();
                            fieldObj.put("fn",fieldName);
                            fieldObj.put("ft",type);
                            fieldObj.put("index",i);
                            columnArray.add(fieldObj);
                        }
                    }
                }
                // Example:
                // {"index":0,"dsName":"a","count":3,"data":[{"fn":"id","ft":2,"index":0}]}.
                dsInfo.put("index",dsIndex);
                dsInfo.put("dsName",dsName);
                dsInfo.put("count",count);
                dsInfo.put("data",columnArray);
                res.put("dsInfo",dsInfo);
                res.put("dsResult",dsResult);
                res.put("dsIndex",dsIndex);
                rs.close();
                stmt.close();
                conn.close();
            }catch (Exception e){
                // A failure before the puts above leaves res empty, which is how
                // getDataByMultiThread recognises and skips a failed query.
                e.printStackTrace();
            }
            return res;
        }
    }
    /**
     * Demo run: loads connection settings from a fixed path, runs one request and prints the
     * elapsed time and the raw stored rows.
     */
    public static void main(String[] args) throws Exception{
        SolroNorDBMT solroNorDBMT = new SolroNorDBMT();
        String connFile = "D:" + File.separator + "conn.json";
        StringBuffer sql = new StringBuffer();
        String info =  "[{\"connName\":\"hefeng\",\"connURL\":\"jdbc:mysql://203.0.113.10:3306/uic_demo?useSSL=false&useUnicode=true&characterEncoding=utf-8\",\"dsList\":[{\"sql\":\"SELECT concat(mdw.material_id,'') as material_id,day(mdw.create_time) as days,mdw.remark,SUM(mdw.material_num)AS num, if( mdw.flow_type = 10 or mdw.flow_type = 4,0,mdw.flow_type) as flow_type,mdw.is_bad FROM (SELECT a.material_no,a.material_id,a.flow_type,a.remark,a.material_num,a.is_bad,a.is_deleted,a.supplier_id,ifnull(b.target_time,a.create_time) as create_time,a.ware_in_out_no,a.factory_name FROM uic_ware_flow_record a LEFT JOIN (SELECT * FROM (SELECT *,ROW_NUMBER() OVER (PARTITION BY a.material_id,a.rel_id ORDER BY a.create_time DESC) as er FROM uic_modify_record a ) a WHERE a.er = 1) b on a.ware_out_id = b.rel_id and a.material_id = b.material_id) mdw WHERE mdw.supplier_id =  '1548855645984378881'AND (mdw.flow_type = 0 or mdw.flow_type = 1 or mdw.flow_type = 10 or mdw.flow_type = 4) and IF(DAY (@{mon})> 25,(DATE_FORMAT(mdw.create_time, '%Y-%m-%d' )> CONCAT( DATE_FORMAT( @{mon}, '%Y-%m' ), '-25' ) AND DATE_FORMAT(mdw.create_time, '%Y-%m-%d' )< CONCAT( DATE_FORMAT( ADDDATE(@{mon}, INTERVAL 1 MONTH ), '%Y-%m' ), '-26' ) ),(DATE_FORMAT(mdw.create_time, '%Y-%m-%d' )> CONCAT( DATE_FORMAT( ADDDATE(@{mon}, INTERVAL - 1 MONTH ), '%Y-%m' ), '-25' ) AND DATE_FORMAT(mdw.create_time, '%Y-%m-%d' )< CONCAT( DATE_FORMAT( @{mon}, '%Y-%m' ), '-26' ) ) ) and mdw.material_no like concat(\"%\",@{mater},\"%\") GROUP BY mdw.material_id,day(mdw.create_time),mdw.flow_type,mdw.is_bad\",\"dsName\":\"日入总数量\"}]}]";
        String info1 = "[{\"connName\":\"hefeng\",\"connURL\":\"jdbc:mysql://203.0.113.10:3306/uic_demo?useSSL=false&useUnicode=true&characterEncoding=utf-8\",\"dsList\":[{\"sql\":\"SELECT concat(mdw.material_id,'') as material_id,day(mdw.create_time) as days,mdw.remark,SUM(mdw.material_num)AS num, if( mdw.flow_type = 10 or mdw.flow_type = 4,0,mdw.flow_type) as flow_type,mdw.is_bad FROM (SELECT a.material_no,a.material_id,a.flow_type,a.remark,a.material_num,a.is_bad,a.is_deleted,a.supplier_id,ifnull(b.target_time,a.create_time) as create_time,a.ware_in_out_no,a.factory_name FROM uic_ware_flow_record a LEFT JOIN (SELECT * FROM (SELECT *,ROW_NUMBER() OVER (PARTITION BY a.material_id,a.rel_id ORDER BY a.create_time DESC) as er FROM uic_modify_record a ) a WHERE a.er = 1) b on a.ware_out_id = b.rel_id and a.material_id = b.material_id) mdw WHERE mdw.supplier_id = '1548855645984378881'} AND (mdw.flow_type = 0 or mdw.flow_type = 1 or mdw.flow_type = 10 or mdw.flow_type = 4) and IF(DAY ('2024-03-07')> 25,(DATE_FORMAT(mdw.create_time, '%Y-%m-%d' )> CONCAT( DATE_FORMAT( '2024-03-07', '%Y-%m' ), '-25' ) AND DATE_FORMAT(mdw.create_time, '%Y-%m-%d' )< CONCAT( DATE_FORMAT( ADDDATE('2024-03-07', INTERVAL 1 MONTH ), '%Y-%m' ), '-26' ) ),(DATE_FORMAT(mdw.create_time, '%Y-%m-%d' )> CONCAT( DATE_FORMAT( ADDDATE('2024-03-07', INTERVAL - 1 MONTH ), '%Y-%m' ), '-25' ) AND DATE_FORMAT(mdw.create_time, '%Y-%m-%d' )< CONCAT( DATE_FORMAT( '2024-03-07', '%Y-%m' ), '-26' ) ) ) and mdw.material_no like concat(%,'',%) GROUP BY mdw.material_id,day(mdw.create_time),mdw.flow_type,mdw.is_bad\",\"dsName\":\"日入总数量\"}]}]";
        String info2 = "[{\"connName\":\"hefeng\",\"connURL\":\"jdbc:mysql://203.0.113.10:3306/uic_demo?useSSL=false&useUnicode=true&characterEncoding=utf-8\",\"dsList\":[{\"sql\":\"SELECT concat(mdw.material_id,'')as material_id," +
                " day(mdw.create_time) as days, " +
                "mdw.remark, " +
                "SUM(mdw.material_num)AS num, " +
                "if( mdw.flow_type = 10 or mdw.flow_type = 4,0,mdw.flow_type) as flow_type, " +
                "mdw.is_bad " +
                "FROM " +
                    "(SELECT a.material_no,a.material_id,a.flow_type," +
                    "a.remark, " +
                    "a.material_num,a.is_bad,a.is_deleted,a.supplier_id, " +
                    "ifnull(b.target_time,a.create_time) as create_time, " +
                    "a.ware_in_out_no,a.factory_name FROM uic_ware_flow_record a LEFT JOIN " +
                        "(SELECT * FROM (SELECT *,ROW_NUMBER() OVER " +
                        "(PARTITION BY a.material_id,a.rel_id ORDER BY a.create_time DESC) as er FROM uic_modify_record a ) a WHERE a.er = 1) b on a.ware_out_id = b.rel_id and a.material_id = b.material_id) mdw WHERE " +
                        "mdw.supplier_id = '1548855645984378881' " +
                        "AND (mdw.flow_type = 0 or mdw.flow_type = 1 or " +
                        "mdw.flow_type = 10 or mdw.flow_type = 4) and IF(DAY ('2024-03-07')> 25, " +
                        "(DATE_FORMAT(mdw.create_time, '%Y-%m-%d' )> " +
                        "CONCAT( DATE_FORMAT( '2024-03-07', '%Y-%m' ), '-25' ) AND " +
                        "DATE_FORMAT(mdw.create_time, '%Y-%m-%d' )< " +
                        "CONCAT( DATE_FORMAT( ADDDATE('2024-03-07', INTERVAL 1 MONTH ), '%Y-%m' ), '-26' ) ), " +
                        "(DATE_FORMAT(mdw.create_time, '%Y-%m-%d' )> " +
                        "CONCAT( DATE_FORMAT( ADDDATE('2024-03-07', INTERVAL - 1 MONTH ), '%Y-%m' ), '-25' ) " +
                        "AND DATE_FORMAT(mdw.create_time, '%Y-%m-%d' )< " +
                        "CONCAT( DATE_FORMAT( '2024-03-07', '%Y-%m' ), '-26' ) ) ) and mdw.material_no like concat('%','','%') " +
                        "GROUP BY mdw.material_id,day(mdw.create_time),mdw.flow_type,mdw.is_bad\"}]}]";

        solroNorDBMT.setConnFileName(connFile);
        long begin = System.currentTimeMillis();
        // The request's connName must exist in the loaded file; otherwise the call prints a stack
        // trace and returns "[]".
        String res = solroNorDBMT.getDataByMultiThread(info2);
        long end = System.currentTimeMillis();
        // Elapsed time in milliseconds, covering connecting, querying and reading every row.
        System.out.println("总耗时:" + (end-begin));
        System.out.println(solroNorDBMT.dataList.toString());
    }
}
