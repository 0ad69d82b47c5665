/*
 * Tenant create, read, update and delete service. Every method runs in one transaction that rolls
 * back on any exception, and save and update record the session user from ContextContainer as
 * creator or updater.
 */
package com.torritix.wifi.manager.dbservice.user;

import com.torritix.wifi.manager.persistent.dao.TenantDAO;
import com.torritix.wifi.manager.persistent.eo.Tenant;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class TenantService {

	@Autowired
	private TenantDAO tenantDao;
	
	public Tenant getTenantById(Integer tenantId){
		return this.tenantDao.findById(tenantId);
	}

	public Result getPageResult(){
		return this.tenantDao.getPageResult();
	}
	
	public List<Tenant> getAllTenant(){
		return this.tenantDao.findAll();
	}
	
	// Fills in creator name, id and time from the session before saving; updateTenant does not
	// touch these fields.
	public void saveTenant(Tenant tenant){
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		tenant.setCreateBy(userInfo.getUserName());
		tenant.setCreateId(userInfo.getUserId());
		tenant.setCreateTime(new Date());
		this.tenantDao.save(tenant);
	}
	
	public void updateTenant(Tenant tenant){
		// Loads the stored tenant and copies only the editable fields onto it, so the create
		// fields and tenant id stay as stored.
		Tenant oldTenant = this.tenantDao.findById(tenant.getTenantId());
		oldTenant.setAddress1(tenant.getAddress1());
		oldTenant.setAddress2(tenant.getAddress2());
		oldTenant.setContact(tenant.getContact());
		oldTenant.setEmail(tenant.getEmail());
		oldTenant.setNodegroup(tenant.getNodegroup());
		oldTenant.setPhone(tenant.getPhone());
		oldTenant.setSecurityPolicy(tenant.getSecurityPolicy());
		oldTenant.setTenantName(tenant.getTenantName());
		oldTenant.setTenantType(tenant.getTenantType());
		
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		oldTenant.setUpdateBy(userInfo.getUserName());
		oldTenant.setUpdateId(userInfo.getUserId());
		oldTenant.setUpdateTime(new Date());
		this.tenantDao.attachDirty(oldTenant);
	}
	
	public void deleteTenant(Integer tenantId){
		// Deletion goes through the loaded entity, not the id alone.
		this.tenantDao.delete(this.tenantDao.findById(tenantId));
	}
}
