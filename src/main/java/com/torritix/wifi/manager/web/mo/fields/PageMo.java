/*
 * Supplies paging settings: the page-size choices, defaulting to 10, 20 and 50, and a map from
 * paging roles to parameter names. The defaults and the map are static and shared by every
 * instance.
 */
package com.torritix.wifi.manager.web.mo.fields;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageMo implements Serializable {
    private List<Integer> step;
    /**
     * Shared list returned by reference from getStep. Changing it affects every PageMo whose step
     * is null.
     */
    private static List<Integer> defatultStep =new ArrayList<>();
    /**
     * Public single-entry list [10] that callers can pass as a step.
     */
    public static List<Integer> oneStep10 =new ArrayList<>();
    /**
     * Maps page, number, total, count and data to their parameter names. The same map object is
     * returned by getParamKeys on every instance.
     */
    private static Map<String, String> pageParams = new HashMap<>();
    static {
        defatultStep.add(10);
        defatultStep.add(20);
        defatultStep.add(50);
        oneStep10.add(10);
        pageParams.put("page", "currentPage");
        pageParams.put("number", "everyPage");
        pageParams.put("total", "totalPage");
        pageParams.put("count", "totalRecords");
        pageParams.put("data", "list");
    }

    public PageMo() {
    }

    public PageMo(List<Integer> step) {
        this.step = step;
    }

    /**
     * A null step yields the shared [10, 20, 50] list, not a copy.
     */
    public List<Integer> getStep() {
        if(step==null){
            return defatultStep;
        }else {
            return step;
        }
    }

    public void setStep(List<Integer> step) {
        this.step = step;
    }

    public Map<String, String> getParamKeys() {
        return pageParams;
    }
}
