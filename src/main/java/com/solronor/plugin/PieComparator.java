package com.solronor.plugin;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Orders pie and ring data items by their "value": "desc" puts the largest first, any other order
 * the smallest first.
 */
public class PieComparator implements Comparator<JSONObject> {

    private final boolean desc;

    public PieComparator(String orderBy) {
        this.desc = "desc".equals(orderBy);
    }

    @Override
    public int compare(JSONObject a, JSONObject b) {
        int result = new BigDecimal(a.getString("value")).compareTo(new BigDecimal(b.getString("value")));
        return desc ? -result : result;
    }
}
