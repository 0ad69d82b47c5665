/*
 * Pages, sorts and merges in-memory lists. getPageResultByList lets PageUtil fill in the page
 * totals, then cuts the current page's slice out of the full list. The two sort methods order
 * beans in place by one property through BeanComparator. setList1 and setMapMerge copy missing
 * fields into rows of one list of maps from matching rows of other lists. changeList reconciles an
 * old and a new bean collection by a key property.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.ComparatorUtils;
import org.apache.commons.collections.comparators.ComparableComparator;
import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;

public class ListPageUtils {
	private static Logger log = Logger.getLogger(ListPageUtils.class); 
	
	/**
	 * Example: 23 records, 10 per page, current page 3 of 3 gives start 20 and 23 % 10 = 3 items,
	 * so the slice is 20..23; pages before the last take a full everyPage items. The range is
	 * valid only while the current page lies between 1 and the total set by createPage.
	 */
	public static Result getPageResultByList(Page page,List<?>  list){
		
		int everyPage = page.getEveryPage();
		int totalRecords = list.size();
		PageUtil.createPage(page, totalRecords);
		int totalPage = page.getTotalPage();
		int statSize = (page.getCurrentPage()-1)*everyPage;
		int addSize = everyPage;
		if(page.getCurrentPage()==totalPage){
			// For an exact multiple, such as 20 records at 10 per page, the remainder is 0, so a
			// full page is taken instead.
			addSize = totalRecords%everyPage;
			if (addSize == 0 ) {
				addSize = everyPage;
			}
		}
		
		log.debug("everyPage:"+everyPage+":statSize:"+statSize+":to:"+(statSize+addSize)+":"+totalPage+":page.getCurrentPage():"+page.getCurrentPage());
		Result result = null;
		// An empty list yields an empty page without calling subList.
		if(totalRecords == 0){
			result = new Result(page, new ArrayList());
		}else {
		    // subList is a view backed by the source list, so later changes to the source show
		    // through in the result.
		    List subList = list.subList(statSize, statSize+addSize);
	        result = new Result(page, subList);   
		}
		return result;
    }
	
	/**
	 * Sorts in place by the named bean property in descending natural order; the property values
	 * must be Comparable.
	 */
	public static void sortReversedList(String key,List<?> listObject){
		Comparator mycmp = ComparableComparator.getInstance();
        mycmp = ComparatorUtils.reversedComparator(mycmp);
        BeanComparator bc = new BeanComparator(key, mycmp);
        Collections.sort(listObject, bc);
	}
	
	public static void sortList(String key,List<?> listObject){
        Comparator mycmp = ComparableComparator.getInstance();
        BeanComparator bc = new BeanComparator(key, mycmp);
        Collections.sort(listObject, bc);
    }
    
    /**
     * list2 is merged first, so when both lists supply a field, the value from list2 wins.
     */
    public static void setList1(List<Map<String,Object>> list1,List<Map<String,Object>> list2,List<Map<String,Object>> list3,String key){
        setList1(list1, list2, key);
        setList1(list1, list3, key);
    }
    
    /**
     * key may name several fields separated by commas. Each row of list1 takes fields only from
     * the first list2 row whose joined values match, and fields it already has are kept.
     */
    public static void setList1(List<Map<String,Object>> list1,List<Map<String,Object>> list2,String key){
        String keys[] = key.split(",");
        for (Map<String, Object> map1 : list1) {
            String keyValue = getKeysValue(keys, map1);
            log.debug("vlan key:"+key+" vlan:"+keyValue);
            for (Map<String, Object> map2 : list2) {
                if (keyValue.equals(getKeysValue(keys, map2))) {
                    setMapMerge(map1,map2);
                    break;
                }
            }
        }
    }
    
    /**
     * Joins the values with no separator; for example, values 1 and 23 give "123". A field absent
     * from the map throws NullPointerException.
     */
    private static String getKeysValue(String[] keys,Map<String, Object> map){
        String valueKey = "";
        for (String key : keys) {
            valueKey += map.get(key).toString(); 
        }
        return valueKey;
    }
    
    /**
     * Only keys that map1 lacks are added; values already in map1, including null ones, are never
     * overwritten.
     */
    public static void setMapMerge(final Map<String,Object> map1,final Map<String,Object> map2){
        for (String key : map2.keySet()) {
            if (!map1.containsKey(key)) {
                map1.put(key, map2.get(key));
            }
        }
    }
    
	/**
	 * Returns the new items that have no match in oldList plus the matched old objects, or null if
	 * any property access fails. Matched objects are removed from oldList, so afterwards it holds
	 * only the old items with no counterpart in newList.
	 */
	public static Set changeList(Collection<?> oldList,Collection<?> newList,String key,String[] saveKeys){
	    Set<Object> newObjects = new HashSet<Object>();
		try {
            
            for (Object newObj : newList) {
                Object exitsObj = null;
                for (Object oldObj : oldList) {
                    Object oldKey = PropertyUtils.getProperty(oldObj, key);
                    Object newKey = PropertyUtils.getProperty(newObj, key);
                    // A null key never matches, so an item with a null key is always treated as
                    // new.
                    if (oldKey != null && newKey != null && newKey.equals(oldKey)) {
                        exitsObj = oldObj;
                        break;
                    }
                }
                if (exitsObj == null) {
                    newObjects.add(newObj);
                    continue;
                } else {
                    oldList.remove(exitsObj);
                    // Non-null saveKeys values move from the old object onto the new one first, so
                    // the copy below carries them back into the old object.
                    for (String saveKey : saveKeys) {
                        Object oldValue = PropertyUtils.getProperty(exitsObj, saveKey);
                        if(oldValue != null) {
                            PropertyUtils.setSimpleProperty(newObj, saveKey, oldValue);
                        }
                    }
                    try {
                       // Spring copies from the first argument to the second, so the kept old
                       // object takes the new object's values; any failure here is ignored.
                       BeanUtils.copyProperties(newObj, exitsObj);
                    } catch (Throwable ex ) {
                    }
                    // The old instance goes into the result, not the new one, so callers keep the
                    // same object identity.
                    newObjects.add(exitsObj);
                    continue;
                }
            }
            return newObjects;
        } catch (Throwable ex) {
            if(PropertiesUtils.getSystemDebug()){
                ex.printStackTrace();
            }
            log.error(ex);
            return null;
        }
	}
	
}
