/*
 * Turns paging numbers and HTTP request parameters into the shared paging state. createPage works
 * out the page count and resolves a request for the last page. setLimit reads every request
 * parameter and turns f_-prefixed names into typed filter entries and s_-prefixed names into a
 * sort entry on the Limit held by ContextContainer, then stores that Limit back. setLimit also
 * switches on the context flag that makes Limit.removePrefix turn "__" into ".", so it has to run
 * before the query text is built.
 */
package com.torritix.wifi.manager.web.page;

import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.web.ContextContainer;

import java.util.Date;
import java.util.Enumeration;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class PageUtil {

	private static Logger log = Logger.getLogger(PageUtil.class);
	/**
	 * Only names made of letters, digits, underscores and dots are considered, because the rest of
	 * a name ends up as a column name in SQL text.
	 */
	private static final Pattern COLUMN_PARAM_NAME = Pattern.compile("[A-Za-z0-9_.]+");
    /**
     * A current page of -1 means the last page; it is replaced by the computed page count before
     * setPage is called.
     */
    public static void createPage(Page page, int totalRecords) {
        int totalPage = getTotalPage(page.getEveryPage(), totalRecords);
        int startPage = page.getCurrentPage();
        if (startPage == -1 ){
        	startPage = totalPage;
        	page.setCurrentPage(totalPage);
        }
        page.setPage(startPage, totalPage, totalRecords);
    }
    /**
     * Ceiling division: 25 records at 10 per page give 3 pages, 20 give 2 and 0 give 0; everyPage
     * must not be 0 or the % throws ArithmeticException.
     */
    private static int getTotalPage(int everyPage, int totalRecords) {
        int totalPage = 0;
        if ((totalRecords % everyPage) == 0) {
            totalPage = totalRecords / everyPage;
        } else {
            totalPage = (totalRecords / everyPage) + 1;
        }
        return totalPage;
    }

    public static void setLimit(HttpServletRequest request) {
        // Makes every later removePrefix call in this context turn "__" into ".", so f_eq_ap__name
        // filters on ap.name.
        ContextContainer.setNeedReplace(Boolean.TRUE);
        Limit limit = ContextContainer.getCurrentLimit();
        Enumeration<?> parameterNames = request.getParameterNames();
        String preSort = null;
        String nowSort = null;
        while (parameterNames.hasMoreElements()) {
			String name = (String) parameterNames.nextElement();
            String value = StringUtils.trimToEmpty(request.getParameter(name));
            log.debug("name=" + name + ";value=" + value);
            if (name == null || !COLUMN_PARAM_NAME.matcher(name).matches()) {
                continue;
            }
            // A filter needs "f_" in its name and a value that is non-blank after trimming and not
            // the text null; anything else adds no filter.
            if (name != null && value.length() > 0 && name.indexOf("f_") >= 0 && !value.equalsIgnoreCase("null")) {
            	// Values 12 and 13 for f_eq_severity become a less-or-equal filter on 2 and 3 by
            	// dropping the leading digit.
            	if(name.equalsIgnoreCase("f_eq_severity") && (value.equalsIgnoreCase("12") || value.equalsIgnoreCase("13"))){
            		name = "f_le_severity";
            		value = value.substring(1);
            	}

            	// The part after f_daterange_ is the whole filter key, e.g. f_daterange_gr_time
            	// adds gr_time; values 0 and 9 add nothing, and value 2 also adds the matching le_
            	// key with the date for range 1, giving both bounds.
            	if(name.indexOf("f_daterange_") >= 0){
            		if("0".equals(value) || "9".equals(value)) continue;
            		Date dateValue =  DateUtils.getDataByRange(value);
            		String key = name.substring("f_daterange_".length());
            		limit.addFilter(key, dateValue);
            		if("2".equals(value)){
            			String lessKey = key.replace("gr_", "le_");
            			limit.addFilter(lessKey, DateUtils.getDataByRange("1"));
            		}
            	}
            	else if(name.indexOf("f_date_") >= 0){
            		limit.addFilter(name.substring("f_date_".length()), DateUtils.getTimeByString(value));
            	}
            	else if(name.indexOf("f_int_") >= 0){
            		// Typed prefixes convert the value before storing it; non-numeric text under
            		// f_int_, f_long_ or f_double_ throws NumberFormatException out of setLimit,
            		// and f_boolean_ is true only for "true" in any case.
            		limit.addFilter(name.substring("f_int_".length()), new Integer(value));
            	}
            	else if(name.indexOf("f_long_") >= 0){
            		limit.addFilter(name.substring("f_long_".length()), new Long(value));
            	}
            	else if(name.indexOf("f_double_") >= 0){
            		limit.addFilter(name.substring("f_double_".length()), new Double(value));
            	}
            	else if(name.indexOf("f_boolean_") >= 0){
            		limit.addFilter(name.substring("f_boolean_".length()), new Boolean(value));
            	}else if(name.indexOf("f_group_node_") >= 0) {
                    // f_group_node_ adds no filter; it sets the node group id in ContextContainer
                    // instead.
                    ContextContainer.setNodeGroupId(new Integer(value));
                }
                else{
            		// Untyped filters keep the string value and drop the first two characters,
            		// e.g. f_like_name becomes like_name.
            		limit.addFilter(name.substring("f_".length()), value);
            	}
            }
            // A value containing o_ marks the earlier sort and any other value marks the newly
            // chosen one; if several arrive, the last in enumeration order wins.
            if (name != null && name.indexOf("s_") == 0) {
                if (value.indexOf("o_") >= 0) {
                    preSort = name;
                } else {
                    nowSort = name;
                }
            }
        }
        // A new sort wins over the earlier one; display column names are mapped to the SQL columns
        // they sort on, some of them to several columns.
        if (nowSort != null) {
            String sortType = request.getParameter(nowSort);
            if (nowSort.equals("s_apName") || nowSort.equals("s_assoAPname")) {
                limit.addSort("s_ap.name", sortType);
            }
            else if (nowSort.equals("s_acName") || nowSort.equals("s_assoACname")) {
                limit.addSort("s_ac.name", sortType);
            }
            else if (nowSort.equals("s_mapLocation")) {
            	limit.addSort("s_mapbuilding.label", sortType);
            	limit.addSort("s_mapfloor.label", sortType);
            }
            else if (nowSort.equals("s_group")) {
                limit.addSort("s_ng.groupName", sortType);
            }
            else if (nowSort.equals("s_sysTime")) {
            	limit.addSort("s_sysTimeLong", sortType);
            }
            else if (nowSort.equals("s_duration")) {
            	limit.addSort("s_duration_long", sortType);
            }
            else if (nowSort.equals("s_objectName")) {
            	limit.addSort("s_sourceKey", sortType);
            	limit.addSort("s_sourceType", sortType);
            }
            else if (nowSort.equals("s_timeLabel")) {
                limit.addSort("s_alertTimeRange", sortType);
            	limit.addSort("s_alertTimeFrom", sortType);
            	limit.addSort("s_alertTimeTo", sortType);
            }
            else if ("s_operationMessage".equals(nowSort)) {
                limit.addSort("s_operation",sortType);
            }
            else if (nowSort.equals("s_severity")) {
            	// Severity is stored with the direction reversed: asc becomes desc and anything
            	// else becomes asc.
            	if( "asc".equals(sortType.toLowerCase())){
            	    limit.addSort(nowSort,"desc");
            	}else{
            	    limit.addSort(nowSort,"asc");
            	}
            }

            else {
                limit.addSort(nowSort, sortType);
            }
        } else if (preSort != null) {
            // The earlier sort's value carries two leading characters before the direction, e.g.
            // o_desc keeps desc.
            limit.addSort(preSort, request.getParameter(preSort).substring(2));
        }
        // Stored back even when nothing was added, so the context holds this Limit after every
        // call.
        ContextContainer.setLimit(limit);
    }

}
