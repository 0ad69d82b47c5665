/*
 * Thin transactional facade over three DAOs for virtualization records: physical hosts, the
 * virtual machines on them, and credentials. Each method passes its arguments straight to one DAO
 * call, inside a Spring transaction that joins any current one and rolls back on any exception.
 */
package com.torritix.wifi.manager.dbservice.virtual;

import com.torritix.wifi.manager.persistent.dao.virtual.VirtualCredentialDAO;
import com.torritix.wifi.manager.persistent.dao.virtual.VirtualHostDAO;
import com.torritix.wifi.manager.persistent.dao.virtual.VirtualMachineDAO;
import com.torritix.wifi.manager.persistent.eo.virtual.VirtualCredential;
import com.torritix.wifi.manager.persistent.eo.virtual.VirtualHost;
import com.torritix.wifi.manager.persistent.eo.virtual.VirtualMachine;
import com.torritix.wifi.manager.web.page.Result;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation=Propagation.REQUIRED,rollbackFor={Exception.class,RuntimeException.class})
public class VirtualService {
    /******************** DAO ********************/

    /**
     * 虚拟服务器凭据(Credential)服务器DAO
     */
    @Autowired
    private VirtualCredentialDAO credentialDao; 
    
    /*******************************************************
	 * 虚拟服务器物理服务器(HOST)DAO
	 *******************************************************/
    @Autowired
    private VirtualHostDAO hostDao;
    
    /*******************************************************
	 * 虚拟服务器虚拟服务器(Machine)DAO
	 *******************************************************/
    @Autowired
    private VirtualMachineDAO machineDao;
    
      
    /******************** Host ********************/
    
    public void saveHost(VirtualHost host) {
        hostDao.save(host);
    }
    
    public VirtualHost getHostById(Long hostId) {
        return hostDao.findById(hostId);
    }

    // Tenant scoping is left to the DAO's findAll; host paging below takes no tenant argument,
    // unlike credential paging.
    public List<VirtualHost> getAllVirtualHost(Integer tenantId) {
        return hostDao.findAll(tenantId);
    }

    public Result getPageHost() {
        return hostDao.getPageHosts();
    }
    
    /****************** Machine ********************/
    
    public void saveMachine(VirtualMachine machine) {
        // The machine is saved on its own; nothing here checks that its host exists.
        machineDao.save(machine);
    }

    public List<VirtualMachine> getMachinesByHostId(Long hostId) {
        
        // Matches machines through the property path virtualHost.hostId, that is the id of each
        // machine's associated host.
        return machineDao.findByProperty("virtualHost.hostId", hostId);
    }

    /******************* Credential *********************/
    
    /**
     * 保存凭据
     * @param credential 
     */
    public void saveCredential(VirtualCredential credential) {
        credentialDao.save(credential);
    }
    
    /**
     * 按id查询
     */
    public VirtualCredential getCredentialById(Long credentialId) {
        // Lookup by primary key; what comes back for an unknown id is up to the DAO's findById.
        return credentialDao.findById(credentialId);
    }
    /**
     * 更新凭据
     * @param credential
     */
	public void updateCredential(VirtualCredential credential) {
		// Uses the DAO's attachDirty for an existing credential, whereas saveCredential goes
		// through save.
		credentialDao.attachDirty(credential);
	}
	public List<VirtualCredential> getAllCredentials(Integer tenantId) {
		return credentialDao.findAll(tenantId);
	}
	// Paged listing for one tenant; the Result comes from the DAO unchanged.
	public Result getPageCredentials(Integer tenantId){
        return credentialDao.getPageCredentials(tenantId);
    }

}
