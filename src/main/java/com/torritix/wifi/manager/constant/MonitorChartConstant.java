package com.torritix.wifi.manager.constant;

import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Helpers for building monitor chart links.
 */
public class MonitorChartConstant {

    /**
     * Builds the parameter part of a monitor detail link ("#monitNode_...Information!type=x"), in
     * the "|name=value" form the other detail links use. params is the comma-separated list of row
     * keys configured for the link, e.g. "nodeId,interface_index" gives
     * "|nodeId=5|interface_index=3". A key the row lacks gives an empty value.
     */
    public static String getObjectString(String params, Map<String, Object> row) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (String key : params.split(",")) {
            key = key.trim();
            if (key.length() > 0) {
                // row must be non-null once params holds any non-empty key.
                Object value = row.get(key);
                // Only the value is HTML-escaped; the key is written as configured.
                sb.append("|").append(key).append("=")
                        .append(value == null ? "" : StringEscapeUtils.escapeHtml(value.toString()));
            }
        }
        return sb.toString();
    }
}
