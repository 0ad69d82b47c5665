/*
 * Turns location, date and device filters held in the current request's Limit into SQL or HQL
 * condition fragments, and rewrites one sort key for notification lists. Each builder reads the
 * filter map from ContextContainer.getCurrentLimit() and appends values to the caller's listParams
 * in the same order as the ? placeholders it emits. It then removes the keys it used from that
 * shared map, so anything that reads the map later no longer sees them. A returned fragment must
 * sit in the query where its placeholders line up with listParams. The template builders instead
 * put their conditions in place of $DynamicWhere$ and $Limit$ markers in a caller-supplied
 * statement.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.Limit;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class SpecialLimitUtils {

	/**
	 * Its form matches the strMainId argument of the campus builders, which place that argument
	 * inside a subquery over FloorAP aliased f.
	 */
	public static String alertCampusSql=" f.apId=e.sourceId ";
	
	/**
	 * Only the most specific location filter is used: floor beats building, which beats campus. At
	 * most one exists clause and one parameter are added. For example, filter
	 * {eq_mapbuilding_id:"7", eq_mapbuilding_mapcampus_id:"2"} yields the building clause with
	 * parameter 7. strMainId is appended after "and" inside the subquery, so it must tie alias f
	 * to the outer query.
	 */
	public static String getCampusSqlForHql(String strMainId,List<Object> listParams){
		Limit limit = ContextContainer.getCurrentLimit();
		String eqCampus = "eq_mapbuilding_mapcampus_id";
		String eqBuilding = "eq_mapbuilding_id";
		String eqFloor = "eq_id";
		StringBuffer sql = new StringBuffer();
		Map<String, Object> filter = limit.getFilter();
		if (filter.containsKey(eqFloor)) {
			// Integer.valueOf throws NumberFormatException on non-numeric text, before anything is
			// appended or removed.
			int floorId = Integer.valueOf(filter.get(eqFloor).toString()); 
			sql.append(new StringBuilder(" and exists(select 1 from FloorAP f where f.mapfloor.id=? and ").append(strMainId).append(")").toString());
			listParams.add(floorId);
		} else if (filter.containsKey(eqBuilding)) {
			int buildingId = Integer.valueOf(filter.get(eqBuilding).toString());
			sql.append(new StringBuilder(" and exists(select 1 from FloorAP f where f.mapfloor.mapbuilding.id=? and ").append(strMainId).append(")").toString());
			listParams.add(buildingId);
		} else if (filter.containsKey(eqCampus)) {
			int campusId = Integer.valueOf(filter.get(eqCampus).toString());
			sql.append(new StringBuilder(" and exists(select 1 from FloorAP f where f.mapfloor.mapbuilding.mapcampus.id=? and  ").append(strMainId).append(")").toString());
			listParams.add(campusId);
		}
		// All three keys are removed even when a less specific one was ignored, so in the example
		// above campus 2 is dropped unused. With none present the result is "" and listParams is
		// unchanged.
		filter.remove(eqFloor);
		filter.remove(eqBuilding);
		filter.remove(eqCampus);
		return sql.toString();
	}
	
	/**
	 * Same floor-beats-building-beats-campus choice, written as plain SQL that joins floorap,
	 * mapfloor, mapbuilding and mapcampus by their id columns instead of using HQL path
	 * navigation.
	 */
	public static String getCampusSqlForJDBC(String strMainId,List<Object> listParams){
		Limit limit = ContextContainer.getCurrentLimit();
		String eqCampus = "eq_mapbuilding_mapcampus_id";
		String eqBuilding = "eq_mapbuilding_id";
		String eqFloor = "eq_id";
		StringBuffer sql = new StringBuffer();
		Map<String, Object> filter = limit.getFilter();
		if (filter.containsKey(eqFloor)) {
			int floorId = Integer.valueOf(filter.get(eqFloor).toString()); 
			sql.append(new StringBuilder(" and exists(select 1 from floorap,mapfloor where mapfloor.id=floorap.floorId and mapfloor.id=? and ").append(strMainId).append(")").toString());
			listParams.add(floorId);
		} else if (filter.containsKey(eqBuilding)) {
			int buildingId = Integer.valueOf(filter.get(eqBuilding).toString());
			sql.append(new StringBuilder(" and exists(select 1 from floorap,mapfloor,mapbuilding where mapfloor.id=floorap.floorId  and mapfloor.buildingId=mapbuilding.id and mapbuilding.id =? and  ").append(strMainId).append(")").toString());
			listParams.add(buildingId);
		} else if (filter.containsKey(eqCampus)) {
			int campusId = Integer.valueOf(filter.get(eqCampus).toString());
			sql.append(new StringBuilder(" and exists(select 1 from floorap,mapfloor,mapbuilding,mapcampus where mapfloor.id=floorap.floorId  and mapfloor.buildingId=mapbuilding.id and mapbuilding.campusId=mapcampus.id and mapcampus.id =? and ").append(strMainId).append(")").toString());
			listParams.add(campusId);
		}
		filter.remove(eqFloor);
		filter.remove(eqBuilding);
		filter.remove(eqCampus);
		return sql.toString();
	}
	
	/**
	 * The gr_/le_ connected_time filter values must be Date objects; the casts below throw
	 * ClassCastException for any other type.
	 */
	private static String Filter_date_gr_connected_time="gr_connected_time";
	private static String Filter_date_le_connected_time="le_connected_time";
	/**
	 * A single instant matches history sessions that had started by then and had not yet ended, so
	 * the same date is bound to both placeholders.
	 */
	private static String SQL_client_one_time=" and( history_client.connected_time <=?   and history_client.disconnected_time>=? )";
	/**
	 * Matches sessions whose start or end falls inside the range; the four placeholders take
	 * lower, upper, lower, upper.
	 */
	private static String SQL_client_two_time=" and( (history_client.connected_time between ? and ?)  or (history_client.disconnected_time between ? and ? ) )";
	
	private static String SQL_Active_client_one_time=" and active_client.connected_time <=?   ";
	private static String SQL_Active_client_two_time=" and(active_client.connected_time between ? and ?) ";
	
	public static String getActiveClientDateRangeSql( List<Object> listParams){
			Limit limit = ContextContainer.getCurrentLimit();
			Map<String, Object> filter = limit.getFilter();
			Date c1Date=(Date)filter.get(Filter_date_gr_connected_time);
			Date c2Date=(Date)filter.get(Filter_date_le_connected_time);
			String sql="";
			if(c1Date!=null&& c2Date!=null){
				
				// The bounds are swapped if given in reverse, e.g. gr=10:00, le=08:00 becomes
				// between 08:00 and 10:00.
				if(c2Date.before(c1Date)){
					Date tempDate=c1Date;
					c1Date=c2Date;
					c2Date=tempDate;
				}
				sql=" and(active_client.connected_time between ? and ?)  ";
				listParams.add(c1Date);
				listParams.add(c2Date);
				
				filter.remove(Filter_date_gr_connected_time);
				filter.remove(Filter_date_le_connected_time);
			}
			else if(c1Date!=null){
				sql=SQL_Active_client_one_time;
				listParams.add(c1Date);
				
				filter.remove(Filter_date_gr_connected_time);
				
			}else if(c2Date!=null){
				sql=SQL_Active_client_one_time;
				listParams.add(c2Date);
				
				filter.remove(Filter_date_le_connected_time);
			}
		
	        return sql.toString();
	    }
	
	/**
	 * The same filters as the active-client builder, applied to history_client. Every date is
	 * added twice because each fragment uses it in two placeholders.
	 */
	public static String getClientDateRangeSql( List<Object> listParams){
		Limit limit = ContextContainer.getCurrentLimit();
		Map<String, Object> filter = limit.getFilter();
		Date c1Date=(Date)filter.get(Filter_date_gr_connected_time);
		Date c2Date=(Date)filter.get(Filter_date_le_connected_time);
		String sql="";
		if(c1Date!=null&& c2Date!=null){
			
			if(c2Date.before(c1Date)){
				Date tempDate=c1Date;
				c1Date=c2Date;
				c2Date=tempDate;
			}
			sql=SQL_client_two_time;
			listParams.add(c1Date);
			listParams.add(c2Date);
			listParams.add(c1Date);
			listParams.add(c2Date);
			filter.remove(Filter_date_gr_connected_time);
			filter.remove(Filter_date_le_connected_time);
		}
		else if(c1Date!=null){
			sql=SQL_client_one_time;
			listParams.add(c1Date);
			listParams.add(c1Date);
			filter.remove(Filter_date_gr_connected_time);
			
		}else if(c2Date!=null){
			sql=SQL_client_one_time;
			listParams.add(c2Date);
			listParams.add(c2Date);
			filter.remove(Filter_date_le_connected_time);
		}
	
        return sql.toString();
    }

	/**
	 * Leaves the current sort unchanged.
	 */
	public static void setAPListSpecialSort(){
	}
	
	/**
	 * Expands the sort key s_alertTimeRange into s_alertTimeFrom and s_alertTimeTo with the same
	 * direction and copies every other entry as it is.
	 */
	public static void setNotificationListSpecialSort(){
		Map<String, String> mapSort = ContextContainer.getCurrentLimit().getSort();
		Map<String, String> newSort = new HashMap<String, String>();
		// A null sort map ends up replaced by an empty map.
		if(mapSort != null){
			for(String key : mapSort.keySet()){
				String sortType = mapSort.get(key);
				if(key.equals("s_alertTimeRange")){
					newSort.put("s_alertTimeFrom", sortType);
					newSort.put("s_alertTimeTo", sortType);
				}else{
					newSort.put(key, sortType);
				}
			}
		}
		// The Limit gets a new HashMap, so the order in which the original entries were inserted
		// is not kept.
		ContextContainer.getCurrentLimit().setSort(newSort);
	}
	
	/**
	 * The filter keys read by the sFlow template builder. eq_device, eq_interfaceId and eq_count
	 * must be present, or the toString calls below throw NullPointerException.
	 */
	private static String Filter_date_gr_dateTime="gr_dateTime";
	private static String Filter_date_le_dateTime="le_dateTime";
	private static String Filter_eq_device="eq_device";
	private static String Filter_eq_count="eq_count";
	private static String Filter_eq_interfaceId="eq_interfaceId";
	/**
	 * 替换$DynamicWhere$为面板查询条件
	 */
	public static String getSFlowDynamicWhereSql( String activeSql,List<Object> listParams){
		Limit limit = ContextContainer.getCurrentLimit();
		Map<String, Object> filter = limit.getFilter();
		Date c1Date=(Date)filter.get(Filter_date_gr_dateTime);
		Date c2Date=(Date)filter.get(Filter_date_le_dateTime);
		// The fragment starts with " where ", so $DynamicWhere$ must stand where a whole WHERE
		// clause belongs in the template.
		StringBuffer sql=new StringBuffer().append(" where ");
		// The device id is parsed with Long.parseLong before being concatenated, so only numeric
		// text reaches the SQL; anything else throws NumberFormatException.
		sql.append( " destNodeId="+Long.parseLong(filter.get(Filter_eq_device).toString().trim()) ); 
		filter.remove(Filter_eq_device);
		// An interface id of "-1" selects any interface listed in config_agent_source instead of a
		// single one.
		if (!filter.get(Filter_eq_interfaceId).toString().equalsIgnoreCase("-1")) {
			long interfaceId = Long.parseLong(filter.get(Filter_eq_interfaceId).toString().trim());
			sql.append(
					" and (destInInterfaceId=" + interfaceId + " or destOutInterfaceId=" + interfaceId + ") ");
		} else {
			sql.append(" and (destInInterfaceId in (select interfaceId from config_agent_source) or destOutInterfaceId in (select interfaceId from config_agent_source)) ");
		}
		filter.remove(Filter_eq_interfaceId);
		if(c1Date!=null&& c2Date!=null){
			
			// Reversed bounds are swapped so that BETWEEN gets the lower date first.
			if(c2Date.before(c1Date)){
				Date tempDate=c1Date;
				c1Date=c2Date;
				c2Date=tempDate;
			}
			sql.append(" and updtime between ? and ?  ");
			listParams.add(c1Date);
			listParams.add(c2Date);
			listParams.add(c1Date);
			listParams.add(c2Date);
			filter.remove(Filter_date_gr_dateTime);
			filter.remove(Filter_date_le_dateTime);
		}
		else if(c1Date!=null){
			sql.append(" and updtime >=?   ");
			listParams.add( c1Date);
			listParams.add(c1Date);
			filter.remove(Filter_date_gr_dateTime);
			
		}else if(c2Date!=null){
			sql.append(" and updtime <=?   ");
			listParams.add(c2Date);
			listParams.add(c2Date);
			filter.remove(Filter_date_le_dateTime);
		}
		// Both markers are replaced everywhere they appear in the template.
		activeSql=activeSql.replaceAll("\\$DynamicWhere\\$", sql.toString());
		// The row limit is taken from eq_count after trimming and numeric parsing, e.g. " 20 "
		// becomes 20.
		activeSql=activeSql.replaceAll("\\$Limit\\$", String.valueOf(Long.parseLong(filter.get(Filter_eq_count).toString().trim())));
		filter.remove(Filter_eq_count);
		return activeSql;
	}
	
	/**
	 * Reads eq_viewId, eq_group and eq_exclude and removes each key that is present. Only the view
	 * id is bound as a parameter; the group and exclude ids are parsed as longs and inlined. With
	 * none of them set, $DynamicWhere$ becomes "", so the template must read correctly without
	 * these conditions.
	 */
	public static String getTopologyDeviceDynamicWhereSql(String activeSql, List<Object> listParams) {
		Limit limit = ContextContainer.getCurrentLimit();
		Map<String, Object> filter = limit.getFilter();
		
		String viewId = "";
		if(filter.containsKey("eq_viewId")){
			viewId = filter.get("eq_viewId").toString();
			filter.remove("eq_viewId");
		}
		String group = "";
		if(filter.containsKey("eq_group")){
			group = filter.get("eq_group").toString();
			filter.remove("eq_group");
		}
		String exclude = "";
		if(filter.containsKey("eq_exclude")){
			exclude = filter.get("eq_exclude").toString();
			filter.remove("eq_exclude");
		}
		StringBuilder sql = new StringBuilder("");
		if(StringUtils.isNotEmpty(viewId)){
			// Keeps nodes that have no MapDevice row in a different view. It depends on the
			// template giving the node table the alias node.
			sql.append("  and not exists(select 1 from MapDevice md where md.id = node.nodeId and md.viewid != ?)");
			listParams.add(viewId);
		}
		if(StringUtils.isNotEmpty(group)){
			sql.append(" and exists(select 1 from NodeGroupDtl dtl where dtl.nodeId=node.nodeId and dtl.groupId = ").append(Long.parseLong(group.trim())).append(")");
		}
		if(StringUtils.isNotEmpty(exclude)){
			// For example, exclude "3, 5,,9" becomes "nodeId not in (3,5,9)".
			sql.append(" and nodeId not in (").append(toIdList(exclude)).append(")");
		}
		activeSql=activeSql.replaceAll("\\$DynamicWhere\\$", sql.toString());
		return activeSql;
	}

	/**
	 * Splits on commas, skips blank entries and parses each remaining entry as a long, rejoining
	 * them without spaces. Any non-numeric entry throws NumberFormatException.
	 */
	private static String toIdList(String values) {
		StringBuilder ids = new StringBuilder();
		for (String value : values.split(",")) {
			if (value.trim().length() == 0) {
				continue;
			}
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(Long.parseLong(value.trim()));
		}
		return ids.toString();
	}

}
