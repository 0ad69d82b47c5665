/*
 * Rejects requests that carry filter parameters not declared for a table type. validateParameters
 * checks only types in a fixed scan list. It looks up the type's default table from the field
 * configuration XML and collects the keys of all its filter form fields through
 * fetchValidParameters. It then throws if any request parameter starting with "f_" is not among
 * them.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.mo.form.FormGridsMo;
import com.torritix.wifi.manager.web.mo.form.TableFormMo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class PageParameterUtils {
    
    private static List<String> PARAMETER_SCAN_LIST = Arrays.asList(new String[]{"aclist"});
    
    /**
     * Types match without regard to case. Unlisted types, a missing table, a table without filters
     * and filters that declare no keys all pass unchecked.
     */
    public static void validateParameters(HttpServletRequest request, String type) throws Exception {
        if(!PARAMETER_SCAN_LIST.contains(type.toLowerCase())) {
            return;
        }
        TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType(type);
        if(tableMo == null || tableMo.getFilters() == null) {
            return;
        }
        List<String> parameters = fetchValidParameters(tableMo.getFilters().getGrids());
        if(parameters.size() > 0) {
            for (Enumeration<String> en = request.getParameterNames(); en.hasMoreElements();) {
                String parameter = en.nextElement();
                if(!parameter.startsWith("f_")) {
                    continue;
                } else if(!parameters.contains(parameter)) {
                    throw new Exception("Filter field is not support yet!");
                }
            }
            
        }
    }
    
    /**
     * Each tbody element must be a TableFormMo array, or the cast throws ClassCastException;
     * duplicate keys are collected once.
     */
    private static List<String> fetchValidParameters(List<FormGridsMo> grid) {
        List<String> parameters = new ArrayList<String>();
        for (FormGridsMo item : grid) {
            for (Object itemObj : item.getTbody()) {
                for (TableFormMo mo : (TableFormMo[])itemObj) {
                    if(!parameters.contains(mo.getKey())) {
                        parameters.add(mo.getKey());
                    }
                }
            }
        }
        return parameters;
    }
    
}
