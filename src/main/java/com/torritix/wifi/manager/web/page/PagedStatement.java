/*
 * Builds a query's SQL text and its ordered bind values from a caller's base SQL, caller
 * parameters and a Limit. The constructor first rewrites device-model filter values, then appends
 * the Limit's filter and sort clauses, then lists the bind values. The caller's params come first,
 * followed by one or more values per filter entry in the same map order that getFilterString used.
 * How many values each filter key binds here has to match the placeholders Limit.getFilterString
 * writes for it.
 */
package com.torritix.wifi.manager.web.page;

import com.torritix.wifi.manager.comm.xml.ParseImageSupportConfigXml;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PagedStatement {

    /**
     * Base text, then an optional WHERE 1=1, the filter conditions and the order by clause.
     */
    private String querySQL;
    private Limit limit;
    /**
     * Caller-supplied values, bound ahead of any filter values.
     */
    private Object[] params;
    /**
     * Rebuilt by each init from params and the Limit's filters.
     */
    private List<Object> boundParams;

    /**
     * Returns a new array on each call, empty when nothing was built.
     */
    public Object[] getBoundParams() {
        if (boundParams==null) {
            return new Object[0];
        }
        return boundParams.toArray();
    }

    public PagedStatement(String sql,Limit pLimit,Object[] pParams) {
        init(sql,pLimit,pParams);
    }
    /**
     * With null pParams the base SQL gets " WHERE 1=1 " so filters can always start with AND; with
     * non-null pParams the base SQL has to end in a WHERE clause already for the appended AND to
     * attach to.
     */
    private void init(String sql_from_where, Limit pLimit, Object[] pParams) {
        // Must run before getFilterString, because the rewritten in_deviceModel value decides how
        // many placeholders its in list gets.
        customSpecialFields(pLimit);
        StringBuffer sb = new StringBuffer();
        sb.append(sql_from_where);
        String filterString = null;
        if(pParams == null){
            sb.append(" WHERE 1=1 ");
        }
        if(pLimit != null) {
            filterString = pLimit.getFilterString();
            if(filterString != null) {
                sb.append(" AND ").append(filterString);
            }
            this.limit = pLimit;
        }
        // Checked here because getSortString returns null for an empty sort map.
        if(pLimit != null && pLimit.getSort().size() >=1){
            sb.append(pLimit.getSortString());
        }
        setQuerySQL(sb.toString());
        this.params = pParams;
        addQuerySQLParams();
    }
    public void setQuerySQL(String querySQL) {
        this.querySQL = querySQL;
    }
    public String getQuerySQL() {
        return querySQL;
    }

    private void addQuerySQLParams(){
        boundParams  = new ArrayList<Object>();
        if(params != null && params.length != 0){
            for(int i = 0; i < params.length;i++){
                boundParams.add(params[i]);
            }
        }
        if(limit != null && !limit.getFilter().isEmpty()){
            Iterator iterator = limit.getFilter().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String,Object> entry = (Map.Entry<String,Object>) iterator.next();
                String key = entry.getKey();
                if(entry.getValue() == null){
                    continue;
                }
                // Any key containing like_ binds the value wrapped in %, once plus once more per
                // extra _or_ part, e.g. like_name_or_mac with "ab" binds "%ab%" twice.
                if(key.indexOf("like_") >= 0){
                    boundParams.add("%"+entry.getValue()+"%");
                    String[] obj = key.split("_or_");
                    for(int size = 1; size < obj.length; size++){
                        boundParams.add("%"+entry.getValue()+"%");
                    }
                    continue;
                }
                // Other _or_ keys, such as eq_ with several columns, repeat the raw value once per
                // column.
                if(key.indexOf("_or_") >= 0){
                    String[] obj = key.split("_or_");
                    for(int size = 0; size < obj.length; size++){
                        boundParams.add(entry.getValue());
                    }
                    continue;
                }

                // in_ lists bind each comma piece as a string, while non_ lists parse each piece
                // as a Long, so a non-numeric piece throws NumberFormatException.
                if(key.startsWith("in_")){
                    String[] objs = entry.getValue().toString().split(",");
                    for(int size = 0; size < objs.length; size++){
                        boundParams.add(String.valueOf(objs[size]));
                    }
                    continue;
                }
                if(key.indexOf("non_") >= 0){
                    String[] objs = entry.getValue().toString().split(",");
                    for(int size = 0; size < objs.length; size++){
                        boundParams.add(Long.valueOf(objs[size]));
                    }
                    continue;
                }

                // Only the exact key less_date is shifted: its date moves one day later with the
                // time kept, so the condition date < D+1 also takes rows from day D itself.
                if (key.equals("less_date")) {
                    Date date = (Date)entry.getValue();
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    c.add(Calendar.DATE,1);
                    date = c.getTime();
                    boundParams.add(date);
					continue;
				}
                boundParams.add(entry.getValue());
            }
        }
    }

    /**
     * Rewrites the in_deviceModel value in place, matching the key case-insensitively: each
     * comma-separated id is replaced by its PropertyMo's param when ParseImageSupportConfigXml
     * finds one, otherwise kept, so "a,b" with only a known becomes a's param followed by ",b".
     * The change is written into the caller's Limit.
     */
    private void customSpecialFields(Limit pLimit) {
        if(pLimit != null && !pLimit.getFilter().isEmpty()){
            Iterator iterator = pLimit.getFilter().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String,Object> entry = (Map.Entry<String,Object>) iterator.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                StringBuilder buf = new StringBuilder("");
                if (key.toLowerCase().equalsIgnoreCase("in_deviceModel".toLowerCase())) {
                    String[] objs = value.toString().split(",");
                    for (String family : objs) {
                        PropertyMo mo = ParseImageSupportConfigXml.getDeviceFamilyById(family);
                        if (mo != null) {
                            buf.append(",").append(mo.getParam());
                        }
                        else {
                            buf.append(",").append(family);
                        }

                    }
                    if (buf.length() > 0) {
                        // substring(1) drops the leading comma that each piece adds.
                        entry.setValue(buf.substring(1));

                    }
                }

            }
        }
    }
}
