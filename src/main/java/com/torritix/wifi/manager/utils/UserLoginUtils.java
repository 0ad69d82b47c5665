/*
 * Helpers for tenant filtering: a cached flag saying whether tenant checks are configured, and an
 * HQL exists fragment that limits results to one tenant's node groups.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import org.apache.log4j.Logger;

public class UserLoginUtils {

	private static Logger log =Logger.getLogger(UserLoginUtils.class);
	/**
	 * Null means not yet read; the first call to needTenant() loads the property, and the value is
	 * kept for the life of the class.
	 */
	private static Boolean needTenant=null;
	
	 public static boolean needTenant(){
		if(needTenant==null){
		   needTenant=Boolean.valueOf(PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource, PropertiesUtils.KeyNeedTenant,true));
		}
		return needTenant;
	}
	
	/**
	 * @param strPropertyNodeId 不带括弧
	 */
	 public static String existsTenantSql(String strPropertyNodeId){
			// The fragment needs one bound parameter, the tenant id. strPropertyNodeId is inserted
			// as it stands as the node id expression, and the enclosing query must define the
			// alias t3.
			StringBuffer sql=new StringBuffer();
			sql.append(" and EXISTS (select 1 from NodeGroupDtl t,Tenant t1 ");
			sql.append(" where t.nodeinfo.nodeId ="+strPropertyNodeId);
		    sql.append(" and t.nodegroup.groupId=t1.nodegroup.groupId ");
		    sql.append(" and t1.tenantId = t3.tenantId and t1.tenantId=?)");
			return sql.toString();
		}
	
}
