/*
 * Holds filter and sort criteria taken from a request and turns them into SQL text with ?
 * placeholders. A filter key is an operator prefix (gr_, le_, great_, less_, in_, non_, like_,
 * neq_, eq_) followed by a column name. getFilterString joins one condition per entry with AND,
 * and getSortString turns s_-prefixed keys into an order by clause. Both maps are HashMaps, so
 * clause order follows hash iteration. PagedStatement binds values by walking the same filter map
 * again, which keeps placeholders and values aligned only while no entry is added or removed
 * between the two walks.
 */
package com.torritix.wifi.manager.web.page;

import com.torritix.wifi.manager.web.ContextContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class Limit {

    /**
     * Key is operator prefix plus column and value is what gets bound; an in_ or non_ value is a
     * comma-separated list.
     */
    private Map<String,Object> filter = new HashMap<String, Object>();
    /**
     * Key is s_ plus column, with a double underscore standing for a dot; value is the direction.
     */
    private Map<String,String> sort = new HashMap<String, String>();

    public Limit() {
    }


    public Map<String, Object> getFilter() {
        return filter;
    }

    /**
     * Replaces the map itself, so later addFilter calls write into the caller's map; a null map
     * makes getFilterString return null.
     */
    public void setFilter(Map<String, Object> filter) {
        this.filter = filter;
    }

    public Map<String, String> getSort() {
        return sort;
    }

    public void setSort(Map<String, String> sort) {
        this.sort = sort;
    }

    /**
     * A second call for the same column overwrites the earlier direction.
     */
    public void addSort(String columnName, String orderKind) {
        sort.put(columnName, orderKind);
    }

    /**
     * A second call with the same key overwrites the earlier value, so one key yields only one
     * condition.
     */
    public void addFilter(String filterName, Object value) {
        filter.put(filterName, value);
    }

    /**
     * Returns null when there are no filters, otherwise the conditions without a leading AND, e.g.
     * {gr_size=5, eq_name=x} gives "size >=? " and "name =? " joined by " AND " in map order.
     */
    public String getFilterString() {
        if(filter == null || filter.isEmpty()) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        Iterator iterator = filter.entrySet().iterator();
        // Holds the previous entry's key, so a non-empty value means a condition already precedes
        // this one and needs the AND separator.
        String key = null;
        while (iterator.hasNext()) {
            if(StringUtils.isNotEmpty(key)){
                sb.append(" AND ");
            }
            Map.Entry<String,Object> entry =
                        (Map.Entry<String,Object>) iterator.next();
            key = entry.getKey();
            if (key.startsWith("gr_")) {
                sb.append(removePrefix(key, "gr_")).append(" >=? ");
                continue;
            }
            if (key.startsWith("le_")) {
                sb.append(removePrefix(key, "le_")).append(" <=? ");
                continue;
            }
            if (key.startsWith("great_")) {
                sb.append(removePrefix(key, "great_")).append(" >? ");
                continue;
            }
            if (key.startsWith("less_")) {
                sb.append(removePrefix(key, "less_")).append(" <? ");
                continue;
            }
            // Uses startsWith, so only a key beginning with "in_" takes this branch.
            if (key.startsWith("in_")) {
                // Example: value "1,2,3" with key in_status yields "status in ( ? ,?,?)"; the
                // first piece always gets a ?, and later blank pieces add none.
                String[] objs = entry.getValue().toString().split(",");
                sb.append(removePrefix(key, "in_"));
                sb.append(" in ( ? ");
                for (int size = 1; size < objs.length; size++) {
                    if(objs[size] != null && objs[size].trim().length() > 0) {
                        sb.append(",?");
                    }
                }
                sb.append(")");
                continue;
            }
            // Matched anywhere in the key, unlike the startsWith tests above; builds a not in list
            // the same way as in_.
            if (key.indexOf("non_") >= 0) {
                String[] objs = entry.getValue().toString().split(",");
                sb.append(removePrefix(key, "non_"));
                sb.append(" not in ( ? ");
                for (int size = 1; size < objs.length; size++) {
                    if(objs[size] != null && objs[size].trim().length() > 0) {
                        sb.append(",?");
                    }
                }
                sb.append(")");
                continue;
            }
            if (key.startsWith("like_")) {
                int strat = 0;
                // An _or_ in the key expands to one LIKE per column, e.g. like_name_or_mac gives "
                // (name LIKE ?  or mac LIKE ?  )", each bound to the same pattern by
                // PagedStatement.
                if(key.indexOf("_or_") >= 3){
                    String likeOr = removePrefix(key,"like_");
                    String[] obj = likeOr.split("_or_");
                    sb.append(" (");
                    for (String likeS : obj) {
                        if(strat > 0){
                            sb.append(" or ");
                        }
                        sb.append(likeS + " LIKE ? ");
                        strat = 1;
                    }
                    sb.append(" )");
                    continue;
                }
                sb.append(removePrefix(key, "like_")).append(" LIKE ? ");
                continue;
            }
            if (key.startsWith("neq_")) {
                sb.append(removePrefix(key, "neq_")).append(" !=? ");
                continue;
            }
            if (key.startsWith("eq_")) {
                int strat = 0;
                // Same expansion with =, e.g. eq_a_or_b gives " (a = ?  or b = ?  )".
                if(key.indexOf("_or_") >= 3){
                    String likeOr = removePrefix(key,"eq_");
                    String[] obj = likeOr.split("_or_");
                    sb.append(" (");
                    for (String likeS : obj) {
                        if(strat > 0){
                            sb.append(" or ");
                        }
                        sb.append(likeS + " = ? ");
                        strat = 1;
                    }
                    sb.append(" )");
                    continue;
                }
                Object value = filter.get(key);
                // An empty value also matches NULL columns: eq_note with "" gives "(note =? or
                // note is null )", still with one placeholder.
                if(StringUtils.isEmpty(value.toString())){
                    String subK = removePrefix(key,"eq_");
                    sb.append("(" + subK + " =? or " + subK + " is null )");
                    continue;
                }
                sb.append(removePrefix(key, "eq_")).append(" =? ");
                continue;
            }
        }

        return sb.toString();
    }

    /**
     * Strips the prefix by length only; when ContextContainer.getNeedReplace() is true, "__"
     * becomes ".", so eq_ap__name gives ap.name.
     */
    public String removePrefix(String value, String prefix){
        if(ContextContainer.getNeedReplace()){
            return value.substring(prefix.length()).replace("__",".");
        }
        return value.substring(prefix.length());
    }

    /**
     * Returns null when no sort is set, otherwise e.g. {s_ap.name=desc} gives " order by ap.name
     * desc"; several keys follow HashMap order, not the order of addSort calls.
     */
    public String getSortString() {
        if(sort == null || sort.isEmpty()) {
            return null;
        }
        Iterator iterator = sort.entrySet().iterator();
        StringBuffer sb = new StringBuffer();
        sb.append(" order by ");
        String key = null;
        while (iterator.hasNext()) {
            if(StringUtils.isNotEmpty(key)){
                sb.append(", ");
            }
            Map.Entry<String,String> entry =
                        (Map.Entry<String,String>) iterator.next();
            key = entry.getKey();
            // Every sort key is taken to start with s_, as PageUtil adds them; the first two
            // characters are dropped unchecked.
            String sortKey = key.substring("s_".length());
            // Here "__" becomes "." whatever the context flag says, e.g. s_ap__name sorts on
            // ap.name.
            if(sortKey.indexOf("__") > 0) {
                sortKey = sortKey.replace("__",".");
            }
            sb.append(sortKey).append(" ");
            // only a plain sort direction goes into the SQL text
            sb.append("desc".equalsIgnoreCase(entry.getValue()) ? "desc" : "asc");
        }
        return sb.toString();
    }

}
