package com.solronor.plugin;

/**
 * Stateless holder for a fixed sample map option. Nothing here reads input, so every call returns
 * the same text.
 */
public class Map {

    // Builds a sample map chart option as a script object literal string.
    public static String generateDefaultOption(){
        // The fragments join into one script object literal with unquoted keys and single-quoted
        // strings. It is not valid JSON and must be read by a parser that accepts that syntax.
        // Every fragment except the last one inside an object or array ends with a comma, so
        // adding or removing an entry means moving that comma.
        StringBuffer sb=new StringBuffer();
        sb.append("{title:{");
        sb.append("text:'iphone销量',");
        sb.append("left: 'center'");
        sb.append("},");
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
        return sb.toString();
    }
}
