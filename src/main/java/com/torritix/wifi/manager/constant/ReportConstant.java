package com.torritix.wifi.manager.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Field lists shared by the report building code.
 */
public class ReportConstant {

    /**
     * Client-count report fields. Where the report config sums a field (summary type 2), these are
     * shown as the average, maximum and minimum of the day instead of a total, since adding up
     * client counts over a day means nothing. Callers test the bare field id as well as the
     * table-qualified column of the raw and the daily "_sum" table, so every form is listed.
     */
    private static final List<String> clientSpecialFields = Collections.unmodifiableList(Arrays.asList(
            "client_count",
            "client_count.client_count", "client_count_sum.client_count",
            "wn_traffic.client_count", "wn_traffic_sum.client_count",
            "wn_ssid.client_count", "wn_ssid_sum.client_count"));

    /**
     * Always returns the same unmodifiable list, so a caller that tries to add or remove gets
     * UnsupportedOperationException.
     */
    public static List<String> getClientSpecialFields() {
        return clientSpecialFields;
    }
}
