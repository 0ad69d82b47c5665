/*
 * Static entry points that run device operations such as a login test, reboot, factory reset,
 * configuration backup and restore, image upgrade, inventory and trap settings, LLDP link
 * discovery, sFlow source changes and host searches. Device operations look up a ConfigCMD for the
 * node's model by reflection from the package of its adapter class, after guard checks such as
 * existence, the simulator flag and status "0" for down, and then call the command's set or
 * getAll. Backup methods create a job record through the Spring jobService before scheduling an
 * entry with JobScheduleService, and mark that record failed if scheduling throws. sFlow changes
 * and host searches hand work to helper runners and merge their results into maps for the caller.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.adapter.impl.standard.SwitchLLDPCommand;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.business.shedule.JobScheduleService;
import com.torritix.wifi.manager.business.shedule.bkrs.backup.BkrsJobEntry;
import com.torritix.wifi.manager.business.shedule.config.ConfigBackupJobEntry;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.NodeLLDP;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentSource;
import com.torritix.wifi.manager.persistent.eo.config.BackupProfile;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.utils.Utility;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.SflowRealMo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ConfigManagement {
    private static final Logger log = Logger.getLogger(ConfigManagement.class);

    /**
     * login test
     * (use test command)
     * @param node
     * @param credential
     * @return
     * @throws Exception
     */
    public static boolean testLogin(NodeInfo node, SystemCredential credential) throws Exception {
        // The node is taken as given here, unlike the ID-based methods below that fetch it from
        // HHNEConnection first, and no simulator or reachability check is made.
        if (node == null) {
            throw new Exception("Device does not exist in system");
        }
        ConfigCMD command = ConfigManagement.getConfigCMD(node, "LoginTestCommand");
        if (command == null) {
            throw new Exception("The operation is not supported");
        }
        // The login counts as successful only when the command's result, as a string, equals "1"
        // ignoring case; any other value gives false, and errors from set propagate.
        return command.set(credential).toString().equalsIgnoreCase("1");
    }
    
    /**
     * reboot device now
     * @param nodeID
     * @throws Exception
     */
    public static void rebootDevice(Long nodeID) throws Exception {
        NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
        if (node == null) {
            throw new Exception("Device does not exist in system");
        }
        // Checks run in the order existence, simulator, reachability, command lookup, so a
        // simulator node that is also down reports the simulator message.
        if (node.isSimulator()) {
            throw new Exception("This operation is not supported for the simulator node");
        }
        // Status "0" marks a down node; the reboot is refused and logged with the node's IP
        // instead of contacting the device.
        if ("0".equals(node.getStatus())) { // down
            log.warn("Ignore the device reboot operation  as the device is unreachable:"+node.getIpAddress());
            throw new Exception("Device is unreachable");
        }
        
        ConfigCMD command = ConfigManagement.getConfigCMD(node, "DeviceRebootCommand");
        if (command == null) {
            throw new Exception("The operation is not supported");
        }
        // The reboot command takes no parameters, so null is passed to set, and its result is
        // discarded.
        command.set(null);
    }
    
    /**
     * TODO:reboot status
     * @param node
     * @throws Exception
     */
    public static void rebootStatus(NodeInfo node) throws Exception {
        
    }
    
    /**
     * reset the device to factory default
     * @param nodeID
     * @throws Exception
     */
    public static void resetToFactoryAP(Long nodeID) throws Exception {
        NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
        ConfigCMD command = null;
        // A failed command lookup is swallowed here and leaves command null, so a down node
        // reports unreachable before an unsupported model reports not supported.
        try{
            command = ConfigManagement.getConfigCMD(node, "DeviceResetDefaultCommand");
        }catch(Exception ex){
            
        }
        
        if ("0".equals(node.getStatus())) { // down
            log.warn("Ignore the device reset to default factory operation  as the device is unreachable:"+node.getIpAddress());
            throw new Exception("Device is unreachable");
        }
        
        if (command == null) {
            throw new Exception("The operation is not supported");
        }
        // The simulator check comes after the lookup and status checks, so a simulator without the
        // command reports not supported first.
        if (node.isSimulator()) {
            throw new Exception("This operation is not supported for the simulator node");
        }
        command.set(null);
    }
    
    /**
     * config file backup
     * @param nodeID
     * @throws Exception
     */
    public static Object configBackup(Long nodeID, String destFile) throws Exception {
        NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
        
        if (node == null) {
            throw new Exception("Device does not exist in system");
        }
        
        if (node.isSimulator()) {
            throw new Exception("This operation is not supported for the simulator node");
        }
        if ("0".equals(node.getStatus())) { // down
            log.warn("Ignore the configuration back up operation  as the device is unreachable:"+node.getIpAddress());
            throw new Exception("Device is unreachable");
        }
        
        // This uses the overload that passes destFile to a (NodeInfo, String) constructor, so the
        // model's backup command class must offer that constructor or the lookup reports not
        // supported.
        ConfigCMD command = ConfigManagement.getConfigCMD(node, destFile, "ConfigBackupCommand");
        if (command == null) {
            throw new Exception("The operation is not supported for this model");
        }
        try{
            // Whatever set returns is handed back to the caller; failures are logged with their
            // message and rethrown unchanged.
            return command.set(null);
        }catch(Exception ex){
            log.error("Config backup failed. Error msg:"+ex.getMessage());
            throw ex;
        }
    }
    
    /**
     * config restore
     * @param nodeID
     * @param para
     * @throws Exception
     */
    public static void configRestore(Long nodeID, Map para) throws Exception {
        NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
        if (node == null) {
            throw new Exception("Device does not exist in system");
        }
        if (node.isSimulator()) {
            throw new Exception("This operation is not supported for the simulator node");
        }
        if ("0".equals(node.getStatus())) { // down
            log.warn("Ignore the configuration restore operation  as the device is unreachable:"+node.getIpAddress());
            throw new Exception("Device is unreachable");
        }
        
        ConfigCMD command = ConfigManagement.getConfigCMD(node, "ConfigRestoreCommand");
        if (command == null) {
            throw new Exception("The operation is not supported for this model");
        }
        try{
            // para goes to the command as is; this method neither checks nor fills its keys.
            command.set(para);
        }catch(Exception ex){
            log.error("Config restore failed. Error msg:"+ex.getMessage());
            throw ex;
        }
    }
    
    /**
     * image upgrade
     * @param nodeID
     * @param imageFilePath
     * @param imageName
     * @param linuxName
     * @param linuxPassword
     * @throws Exception
     */
    public static void imageUpgrade(Long nodeID, String imageFilePath, String imageName, String linuxName, String linuxPassword) 
    throws Exception {
        NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
        if (node == null) {
            throw new Exception("Device does not exist in system");
        }
        if (node.isSimulator()) {
            throw new Exception("This operation is not supported for the simulator node");
        }
        if ("0".equals(node.getStatus())) { // down
            log.warn("Ignore the image upgrade operation  as the device is unreachable:"+node.getIpAddress());
            throw new Exception("Device is unreachable");
        }
        
        ConfigCMD command = ConfigManagement.getConfigCMD(node, "ImageUpgradeCommand");
        if (command == null) {
            throw new Exception("The operation is not supported for this model");
        }
        
        // The map always carries filePath and imageName, even when they are null, while the Linux
        // name and password keys are added only when non-empty, so both null and "" leave those
        // keys out.
        Map para = new HashMap();
        para.put("filePath", imageFilePath);
        para.put("imageName", imageName);
        if (StringUtils.isNotEmpty(linuxName)) {
            para.put("linuxName", linuxName);
        }
        if (StringUtils.isNotEmpty(linuxPassword)) {
            para.put("linuxPassword", linuxPassword);
        }
        
        try{
            command.set(para);
        }catch(Exception ex){
            log.error("Image Upgrade failed. Error msg:"+ex.getMessage());
            throw ex;
        }
    }
    
    /**
     * image upgrade status
     * @param nodeID
     * @return
     * @throws Exception
     */
    public static String getImageUpgradeStatus(Long nodeID) throws Exception {
        NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
        if (node == null) {
            throw new Exception("Failed to get image upgrade status as the device is not exist in system");
        }
        ConfigCMD command = ConfigManagement.getConfigCMD(node, "ImageUpradeStatusCommand");
        if (command == null) {
            throw new Exception("Can not get Image upgrade status from device because not supported for the node");
        }
        try{
            // getAll reads the status; a null value is returned as null and any other value
            // through toString.
            Object value = command.getAll();
            if(value == null){
                return null;
            }
            return value.toString();
        }catch(Exception ex){
            log.error(("Failed to get image upgrade status for Node. Error msg:"+ex.getMessage()));
            throw ex;
        }
    }
    
    /**
     * get config backup status
     * @param nodeID
     * @return
     * @throws Exception
     */
    public static String getConfigBackupStatus(Long nodeID) throws Exception {
        NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
        if (node == null) {
            throw new Exception("Device does not exist in system");
        }
        ConfigCMD command = ConfigManagement.getConfigCMD(node, "ConfigBackupStatusCommand");
        if (command == null) {
            throw new Exception("Can not get config backup status from device because not supported for the node");
        }
        try{
            // This has the same null passthrough as getImageUpgradeStatus, but the error log
            // prints the whole exception rather than only its message.
            Object value = command.getAll();
            if(value == null){
                return null;
            }
            return value.toString();
        }catch(Exception ex){
            log.error(("Failed to get config backup status for Node. Detail msg:"+ex));
            throw ex;
        }
    }
    
    /**
     * setDeviceInventory
     * @param node
     * @throws Exception
     */
    public static void setDeviceInventory(NodeInfo node) throws Exception {
        // Unlike the ID-based methods, node must be non-null and no simulator check is made; a
        // down node fails with WiFiException code ERROR_Device_Is_Down_400.
        if ("0".equals(node.getStatus())) { // down
            log.warn("Ignore the update device inventory operation  as the device is unreachable:"+node.getIpAddress());
            throw new WiFiException(ErrorCode.ERROR_Device_Is_Down_400,
                    "The operation failed  as the device is unreachable",new Object[]{});
        }
        ConfigCMD command = null;
        try{
            // A failed lookup is logged and reported as ERROR_Device_CMD_NOT_Support, so callers
            // see a coded WiFiException instead of the plain exception getConfigCMD throws.
            command = ConfigManagement.getConfigCMD(node, "SetDeviceInventoryCommand");
        }catch(Exception ex){
            log.error(ex);
            throw new WiFiException(ErrorCode.ERROR_Device_CMD_NOT_Support,
                    "The operation is not supported for the device",new Object[]{});
        }
        
        try{
            Map inventoryInfo = new HashMap();
            String contact = node.getContact();
            String sysName = node.getSysName();
            String location = node.getLocation();
            // Null contact, system name or location are replaced with empty strings, so the map
            // always holds all three keys with non-null values; a node with only sysName "core1"
            // sends contact "" and location "".
            if(contact == null){contact = "";}
            if(sysName == null){sysName = "";}
            if(location == null){location = "";}
            inventoryInfo.put("contact", contact);
            inventoryInfo.put("sysName", sysName);
            inventoryInfo.put("location", location);
            // Any failure while sending is logged and mapped to ERROR_Device_CMD_FAILED with a
            // hint about credentials, so the caller does not receive the original message.
            command.set(inventoryInfo);
        }catch(Exception ex){
            log.error(ex);
            throw new WiFiException(ErrorCode.ERROR_Device_CMD_FAILED,
                    "The operation failed. Please make sure the device credential is valid",new Object[]{});
        }
    }
    
    /**
     * get Switch neighbor info
     * @param nodeID
     * @return the LLDP remote entries, or null on failure
     */
    public static List<Map> getSwitchLLDP(Long nodeID) {
            // Every failure path returns null: an unknown node, a missing LLDPRemoteCommand class,
            // or an error from getAll.
            NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
            if (node == null) {
            return null;
        }
        try{
            ConfigCMD command = ConfigManagement.getConfigCMD(node, "LLDPRemoteCommand");
            // The result of getAll is cast unchecked to a list of maps.
            return (List)command.getAll();
        }catch(Exception ex){
            return null;
        }
    }
    
    /**
     * get config cmd
     * @param nodeInfo
     * @param configCommand
     * @return
     * @throws Exception
     */
    public static ConfigCMD getConfigCMD(NodeInfo nodeInfo, String configCommand) throws Exception {		
        // The command class is found by convention: drop the last segment of the adapter class
        // name and append "config" plus the command name. An adapter name without a dot makes
        // substring throw before any lookup.
        String adapterClass = nodeInfo.getAdapterClass();	
        // For an adapter a.b.x.XAdapter and command LoginTestCommand, the class loaded is
        // a.b.x.config.LoginTestCommand.
        String className = adapterClass.substring(0, adapterClass.lastIndexOf("."))+"."+"config"+"."+configCommand;
        Class c = null;
        Object configCMD = null; 
    	try {
    		    // The class needs a public constructor taking NodeInfo; a missing class, a missing
    		    // constructor or a constructor that throws are all logged and reported as one
    		    // generic not-supported exception.
    		    c = Class.forName(className);
    		    configCMD = c.getConstructor(NodeInfo.class).newInstance(nodeInfo);
    	} catch(Exception e) { 
                log.error("Can not find the config command class :"+className, e);
    		    throw new Exception("The operation is not supported");
    	}
    	// A loaded class that does not implement ConfigCMD is also reported as not supported, so
    	// this method either returns a non-null ConfigCMD or throws.
    	if(configCMD == null || !(configCMD instanceof ConfigCMD)) {
            throw new Exception("The operation is not supported");	
        }
    	return (ConfigCMD) configCMD;
    }
    
    /**
     * get config cmd
     * @param nodeInfo
     * @param para
     * @param configCommand
     * @return
     * @throws Exception
     */
    public static ConfigCMD getConfigCMD(NodeInfo nodeInfo, Object para, String configCommand) throws Exception {		
        // This follows the same naming convention as the two-argument overload, but the
        // constructor must take (NodeInfo, String).
        String adapterClass = nodeInfo.getAdapterClass();	
        String className = adapterClass.substring(0, adapterClass.lastIndexOf("."))+"."+"config"+"."+configCommand;
        Class c = null;
        Object configCMD = null; 
            try {
                    c = Class.forName(className);
                    // para is declared Object but is passed to a String parameter, so a non-String
                    // value makes newInstance throw. Like every other reflection failure here,
                    // that error is dropped without logging and surfaces only as the not-supported
                    // exception below.
                    configCMD = c.getConstructor(NodeInfo.class, String.class).newInstance(nodeInfo, para);
            } catch(Exception e) {
                    ; 
            }
            if(configCMD == null || !(configCMD instanceof ConfigCMD)) {
                throw new Exception("The operation is not supported for this model");	
            }
            return (ConfigCMD) configCMD;
    }
    
    /**
     * re-sync Node
     * @param node
     * @throws Exception
     */
    public static void resyncNE(NodeInfo node) throws Exception {
        String s = "";
        	// The full device resync is delegated to HHNEConnection with a null second argument;
        	// no status or simulator checks are made here.
        	HHNEConnection.getInstance().syncDevice(node,null);
    }
    /**
     *  Set Device Trap Config
     * @param node
     * @throws Exception
     */
    public static void setDeviceTrapConfig(NodeInfo node) throws Exception {
        if (node == null) {
            throw new Exception("Set Device Trap Config failed as the device is not exist in system");
        }
        if (node.isSimulator()) {
            throw new Exception("This operation is not supported for the simulator node");
        }
        // The unreachable message here includes the IP address, unlike the plain message of the
        // other operations.
        if ("0".equals(node.getStatus())) { // down
            log.warn("Ignore the Set Device Trap Config operation  as the device is unreachable:"+node.getIpAddress());
            throw new Exception("The operation failed  as the device is unreachable:"+node.getIpAddress());
        }
        
        ConfigCMD command = ConfigManagement.getConfigCMD(node, "SNMPTrapConfigCommand");
        if (command == null) {
            throw new Exception("Set Device Trap Config not supported for the node");
        }
        try{
            command.set(null);
        }catch(Exception ex){
            // Failures are rewrapped in a new Exception that carries only the original message,
            // with no cause chained.
            throw new Exception("Set Device Trap Config failed. Error msg:"+ex.getMessage());
        }
    }
    
    /**
     * start a configuration backup job for the targets of the profile
     * @throws Exception
     */
    public static Long backup(BackupProfile profile) throws Exception {
        WorkProcess workProcess = null;
        try{
        	// jobService is looked up from the Spring context by bean name on every call.
        	JobService jobService = (JobService)SpringUtils.getBean("jobService");
        	Long profileID = null;
        	String profileName = null;
        	if(profile != null) {
        		profileID = profile.getBackupId();
        		profileName = profile.getName();
        	}
            // The job record is created before scheduling. Its work ID is returned only if
            // scheduling succeeds.
            workProcess = jobService.startJob(null,
                    JobConstants.JOB_BUSINESS_CONFIG_BACKUP, 
                    profileID, profileName,
                    profile.getCreateBy(),new Date(),
                    profile.getBackupTargets());
            try{
                // The entry receives the work and job IDs of the record just created plus the
                // creator name, tying the scheduled run to that record.
                ConfigBackupJobEntry backup = 
                    new ConfigBackupJobEntry(profile, workProcess.getWorkId(), workProcess.getJobId(), profile.getCreateBy());
                JobScheduleService scheduleService = new JobScheduleService();
                scheduleService.addAndScheduleJob(backup);
            }catch(Exception ex){
                // If building or scheduling the entry throws, the record already created is closed
                // with JOB_STATUS_Failure and the exception's message before the error is
                // rethrown, so the record shows the failure.
                jobService.stopJob(workProcess.getWorkId(), JobConstants.JOB_STATUS_Failure, ex.getMessage());
                throw ex;
            }
            // The returned value is the work ID, not the job ID.
            return workProcess.getWorkId();
        }catch(Exception ex){
            // Any failure, including one from startJob, is logged and rethrown as is.
            log.error(ex);
            throw ex;
        }
    }
    
    /**
     * start a system backup job for the current session user
     * @throws Exception
     */
    public static Long backupNMS300() throws Exception {
        WorkProcess workProcess = null;
        // The session user is read before the try, so its name is the creator of both the job
        // record and the scheduled entry.
        UserInfo user = ContextContainer.getSessionUserInfo();
        try{
        	JobService jobService = (JobService)SpringUtils.getBean("jobService");
            // No profile ID or targets apply to this job, so both are null and the job name is
            // fixed.
            workProcess = jobService.startJob(null,
                    JobConstants.JOB_BUSINESS_NMS300_BACKUP, 
                    null, "System Backup",
                    user.getUserName(),new Date(),
                    null);
            
            try{
                BkrsJobEntry bkrs = new BkrsJobEntry(workProcess.getWorkId(), workProcess.getJobId(), user.getUserName());
                JobScheduleService scheduleService = new JobScheduleService();
                scheduleService.addAndScheduleJob(bkrs);
            }catch(Exception ex){
                // This is the same rollback as in backup: a scheduling failure marks the created
                // record failed with the error message and then rethrows.
                jobService.stopJob(workProcess.getWorkId(), JobConstants.JOB_STATUS_Failure, ex.getMessage());
                throw ex;
            }
            return workProcess.getWorkId();
        }catch(Exception ex){
            log.error(ex);
            throw ex;
        }
    }
    
    public static void resyncNodeInterfaces(NodeInfo node) throws Exception {
        // A down node is skipped with a warning and no exception, unlike every other status check
        // in this class, each of which throws.
        if ("0".equals(node.getStatus())) { // down
            log.warn("Ignore the interface resync operation  as the device is unreachable:"+node.getIpAddress());
            return;
        }
        String deviceType = node.getDeviceType();
        // Device type "2" is excluded from interface resync and returns without error.
        if("2".equals(deviceType)){
            log.warn("Ignore the interface resync operation  as the device type is:"+deviceType);
            return;
        }
        try{
            // Sync errors are logged and not rethrown, so callers cannot tell a failed resync from
            // a skipped or successful one.
            HHNEConnection.getInstance().syncDeviceInterface(node);
        }catch(Exception ex){
            log.error(ex);
        }
    }
    
    /**
     * build the LLDP links of the node from the switch's LLDP remote table
     * @param node
     * @return the links, or null if none were read or on failure
     * @throws Exception
     */
    public static List<NodeLLDP> getLLDPInfo(NodeInfo node) throws Exception {
        try{
            // SwitchLLDPCommand is built directly rather than through getConfigCMD, so the same
            // reader is used whatever the node's adapter.
            SwitchLLDPCommand command = new SwitchLLDPCommand(node);
            List<Map> lldpInfos = (List)command.getAll();
            // No entries returns null, while entries that all fail to resolve return an empty
            // list.
            if(lldpInfos != null && lldpInfos.size() > 0){
            	List<NodeLLDP> lldpObjs = new Vector<NodeLLDP>();
                NodeLLDP lldpObj = null;
                String localPort = null;
                String remoteChassisId = null;
                String remotePortId = null;
                NodeInfo remoteNode = null;
                NodeInterface remoteIF = null;
                NodeInterface localIF = null;
                Long aSpeed = null;
                Long zSpeed = null;
                Long speed = null;
                for(Map lldpInfo : lldpInfos){
                    localPort = (String) lldpInfo.get("localPort");
                    remoteChassisId = (String) lldpInfo.get("remoteChassisId");
                    remotePortId = (String) lldpInfo.get("remotePortId");
                    // Entries missing the local port, remote chassis ID or remote port ID are
                    // skipped.
                    if(localPort == null
                            || remoteChassisId == null
                            || remotePortId == null){continue;}
                    
                    // localPort is tried first as an interface index and then as an interface name
                    // on this node; an entry with no matching local interface is dropped.
                    localIF = HHNEConnection.getInstance().getInterfaceByInterfaceIndex(node.getNodeId(), localPort);
                    if(localIF == null){
                        localIF = HHNEConnection.getInstance().getInterfaceByInterfaceName(node.getNodeId(), localPort);
                    }
                    if(localIF == null){continue;}
                                        
                    // The remote chassis ID is matched as a MAC, first against node MACs and then
                    // against interface MACs, where the node that owns the matching interface is
                    // taken.
                    remoteNode = HHNEConnection.getInstance().getNodeByMac(remoteChassisId);
                    if(remoteNode == null){
                        remoteIF = HHNEConnection.getInstance().getInterfaceByInterfaceMac(remoteChassisId);
                        if(remoteIF != null){
                            remoteNode = remoteIF.getNodeinfo();
                        }
                    }
                    
                    if(remoteNode == null){continue;}
                    
                    // The remote port ID is matched only by interface name on the remote node, not
                    // by index.
                    remoteIF = HHNEConnection.getInstance().getInterfaceByInterfaceName(remoteNode.getNodeId(), remotePortId);
                    if(remoteIF == null){continue;}
                    
                    lldpObj = new NodeLLDP();
                    lldpObj.setaNodeId(node.getNodeId());
                    lldpObj.setaInterface(localIF);
                    lldpObj.setzInterface(remoteIF);
                    lldpObj.setzNodeId(remoteNode.getNodeId());
                    aSpeed = localIF.getSpeed();
                    zSpeed = remoteIF.getSpeed();
                    // Link speed is the lower of the two speeds when both are known, or else the
                    // one that is known: 1000 and 100 give 100, null and 100 give 100, 1000 and
                    // null give 1000, and both null give null.
                    speed = aSpeed;
                    if(aSpeed != null  && zSpeed != null){
                        if(aSpeed > zSpeed){
                            speed = zSpeed;
                        }
                    }else if(zSpeed != null){
                        speed = zSpeed;
                    }
                    lldpObj.setSpeed(speed);
                    // Each link is stamped with the current time, with the queried node always on
                    // the a side and its neighbour on the z side.
                    lldpObj.setUpdateTime(new Date());
                    lldpObjs.add(lldpObj);
                }
                return lldpObjs;
            }
            return null;
        }catch(Exception ex){
            return null;
        }
    }
    
    /**
     * resyncNodeLLDP
     * @param nodeID
     * @throws Exception
     */
    public static void resyncNodeLLDP(Long[] nodeID) throws Exception {
        // A null array does nothing; otherwise SyncLLDP's run is called as an ordinary method on
        // the calling thread.
        if(nodeID != null){
            SyncLLDP syncLLDP = new SyncLLDP(nodeID);
            syncLLDP.run();
        }
    }
    
    /**
     * read and save the LLDP links of a reachable node
     * @param node
     * @throws Exception
     */
    public static void resyncNodeLLDP(NodeInfo node) throws Exception {
        // A down node throws here, unlike resyncNodeInterfaces, which returns quietly.
        if ("0".equals(node.getStatus())) { // down
            log.warn("Ignore the device resync operation  as the device is unreachable:"+node.getIpAddress());
            throw new Exception("Device is unreachable");
        }
        try{
            // getLLDPInfo runs first, and its result, which may be null or empty, is saved for
            // this node ID; any error is logged and swallowed.
            HHNEConnection.getInstance().saveLLDPInfo(ConfigManagement.getLLDPInfo(node), node.getNodeId());
        }catch(Exception ex){
            log.error(ex);
        }
    }
    
    /**
     * enableSflowSource
     * @param adds
     * @param dels
     */
    public static List<Map<String,String>> enableSflowSource(Map<Long, List<ConfigAgentSource>> adds, 
            Map<Long, List<ConfigAgentSource>> dels) 
    {    	
        int status = JobConstants.JOB_STATUS_PartiallySuccess;
        
        // managedSources maps each node ID to a map from interface ID to Boolean, true to enable
        // and false to disable; nodeIDs keeps each node once, in first-seen order, for the worker.
        Map<Long, Map> managedSources = new HashMap<Long, Map>();
        List<Long> nodeIDs = new Vector<Long>();
        int totalNumbers = 0;
        
        List<String> succeedSources = new Vector<String>();
        Long nodeID = null;
        
        List<Map<String,String>> failList = null;
        
        List<ConfigAgentSource> agentSources = null;
        // Additions are recorded first and removals second, so an interface listed in both ends up
        // false; node 7 adding and removing interface 12 sends 12 -> false.
        if(adds != null){
            Iterator iter = adds.keySet().iterator();
            Map tempMap = null;
            while(iter.hasNext()){
                nodeID = (Long)iter.next();
                agentSources = adds.get(nodeID);
                if(agentSources != null){
                    totalNumbers += agentSources.size();
                }
                
                tempMap = managedSources.get(nodeID);
                if(tempMap == null){
                    tempMap = new HashMap();
                    managedSources.put(nodeID, tempMap);
                    nodeIDs.add(nodeID);
                }
                for(ConfigAgentSource source : agentSources){
                    tempMap.put(source.getInterfaceId(), true);
                }
            }
        }
        if(dels != null){
            Iterator iter = dels.keySet().iterator();
            Map tempMap = null;
            while(iter.hasNext()){
                nodeID = (Long)iter.next();
                agentSources = dels.get(nodeID);
                if(agentSources != null){
                    totalNumbers += agentSources.size();
                }
                
                tempMap = managedSources.get(nodeID);
                if(tempMap == null){
                    tempMap = new HashMap();
                    managedSources.put(nodeID, tempMap);
                    nodeIDs.add(nodeID);
                }
                for(ConfigAgentSource source : agentSources){
                    tempMap.put(source.getInterfaceId(), false);
                }
            }
        }
        Iterator iter = null;
        if(nodeIDs.size() > 0) {
            // The worker thread is started and joined at once, so the call blocks until the worker
            // finishes; an interrupt is only logged, and the results are still read.
            MultiChangeSFlowSetting thread = new MultiChangeSFlowSetting(nodeIDs, managedSources);
            thread.start();
            try{
                thread.join();
            }catch(InterruptedException e){
                log.error(e);
            }
            failList = thread.getFailList();
            // Results map each node ID to the interface IDs that succeeded, and each becomes a key
            // such as "7_12" for node 7 and interface 12. Matching later is by string, so
            // interface IDs must print the same way on both sides.
            Map<Long,List> results = thread.getResults();
            iter = results.keySet().iterator();
            List values = null;
            while(iter.hasNext()) {
                nodeID = (Long)iter.next();
                values = results.get(nodeID);
                if(values != null){
                    for(Object ifIndex: values){
                        succeedSources.add(nodeID+"_"+ifIndex);
                    }
                }
            }
        }
        
        // Only sources whose node_interface key succeeded are copied, grouped by node ID and kept
        // in their original order within each node.
        Map<Long, List<ConfigAgentSource>> succeedAdds = new HashMap<Long, List<ConfigAgentSource>>();
        Map<Long, List<ConfigAgentSource>> succeedDels = new HashMap<Long, List<ConfigAgentSource>>();
        if(succeedSources.size() > 0){
            if(dels != null){
                iter = dels.keySet().iterator();
                while(iter.hasNext()){
                    nodeID = (Long)iter.next();
                    agentSources = dels.get(nodeID);
                    for(ConfigAgentSource source : agentSources){
                        if(succeedSources.contains(nodeID+"_"+source.getInterfaceId())){
                            if(succeedDels.get(nodeID) == null){
                                List<ConfigAgentSource> sources = new Vector<ConfigAgentSource>();
                                sources.add(source);
                                succeedDels.put(nodeID, sources);
                            }else{
                                succeedDels.get(nodeID).add(source);
                            }
                        }
                    }
                }
            }
            if(adds != null){
                iter = adds.keySet().iterator();
                while(iter.hasNext()){
                    nodeID = (Long)iter.next();
                    agentSources = adds.get(nodeID);
                    for(ConfigAgentSource source : agentSources){
                        if(succeedSources.contains(nodeID+"_"+source.getInterfaceId())){
                            if(succeedAdds.get(nodeID) == null){
                                List<ConfigAgentSource> sources = new Vector<ConfigAgentSource>();
                                sources.add(source);
                                succeedAdds.put(nodeID, sources);
                            }else{
                                succeedAdds.get(nodeID).add(source);
                            }
                        }
                    }
                }
            }
        }
        // adds and dels are changed in place: they are cleared and refilled with only the
        // succeeded entries. When no node was given, both end up empty and the method returns
        // null.
        if(adds != null){
            adds.clear();
            adds.putAll(succeedAdds);
        }
        
        if(dels != null){
            dels.clear();
            dels.putAll(succeedDels);
        }
        // failList is whatever the worker reported, or null when there was nothing to do.
        return failList;
    }
    
    public static List<SflowRealMo> getsFlowSettings() throws Exception {
    	Map<Long, NodeInfo> nodes = HHNEConnection.getInstance().getAllNodes();
    	
    	Long nodeID = null;
    	NodeInfo node = null;
    	SflowRealMo mo = null;
    	
    	List<SflowRealMo> list = new Vector<SflowRealMo>();
    	
    	List<Long> nodeIDs = new Vector<Long>();
    	
    	if(nodes != null) {
    		Iterator iter = nodes.keySet().iterator();
            while(iter.hasNext()) {
            	nodeID = (Long)iter.next();
            	node = nodes.get(nodeID);
            	// Only nodes whose sFlow support value is positive are queried.
            	if(node != null && node.getsFlowSupport() > 0) {
            		nodeIDs.add(nodeID);
            	}
            }
    	}
    	
    	if(nodeIDs.size() > 0) {
    		// The worker thread is started and joined, so settings are collected before this
    		// returns; with no eligible nodes, an empty list is returned. An interrupt while
    		// waiting propagates, because join is not wrapped here.
    		MultiSyncSFlowSetting thread = new MultiSyncSFlowSetting(nodeIDs);
            thread.start();
            thread.join();
            list = thread.getValues();
    	}
    	return list;
    }
   
    //find IP, MAC, switches
    public static Map<String, Object> searchHost(String hostInfo) throws Exception {
        if (hostInfo == null) {
            throw new Exception("Please enter valid IP Address or MAC Address");
        }

        boolean validHostInfo = false;
        String IP = null;
        String MAC = null;

        Map<String, Object> map = new HashMap<String, Object>();
        // An IP input is resolved to a MAC through the ARP lookup, which may leave mac unset,
        // while a MAC input sets ip to an empty string; input that is neither throws.
        if (Utility.isValidIpAddress(hostInfo)) {
            validHostInfo = true;
            IP = hostInfo;
            MAC = NetworkCmd.findMacFromArpByIP(hostInfo);
            
            map.put("ip", IP);
            if (MAC != null) {
                map.put("mac", MAC);
            }
        } else if (NetworkCmd.isValidMac(hostInfo)) {
            validHostInfo = true;
            MAC = hostInfo;
            map.put("mac", MAC);
            map.put("ip", "");
        }

        if (!validHostInfo) {
            throw new Exception("Please enter valid IP Address or MAC Address");
        }

        // Null IP or MAC values become empty strings, so the checks below only need to test for
        // blank.
        if (IP == null) {
            IP = "";
        }
        if (MAC == null) {
            MAC = "";
        }

        Map<Long, NodeInfo> systemNodes = HHNEConnection.getInstance().getAllNodes();

        // ipMAC carries the original input under ip_mac for the table search.
        Map ipMAC = new HashMap();
        ipMAC.put("ip_mac", hostInfo);

        // With no system nodes, the map holds only the IP and MAC found so far.
        if (systemNodes == null) {
            return map;
        }
        Vector<NodeInfo> nodes = new Vector<NodeInfo>(systemNodes.values());

        PMCollectCMD pmCollectCMD = null;
        // When one side is unknown, FindIPMACTable runs over every node, and its single value
        // fills whichever side is blank: an IP input gets its MAC, and a MAC input gets its IP.
        if (IP.trim().equals("") || MAC.trim().equals("")) {// search IP or MAC
            FindIPMACTable findIPMAC = new FindIPMACTable(nodes, ipMAC);
            findIPMAC.run();
            String value = findIPMAC.getValues();
            if (IP.trim().equals("")) {
                IP = value;
                map.put("ip", IP);
            }

            if (MAC.trim().equals("")) {
                MAC = value;
                map.put("mac", MAC);
            }
            
            // If the table search left the IP blank, the IP of a managed node whose own MAC
            // matches, ignoring case, is used instead.
            if (IP.trim().equals("") && !MAC.trim().equals("")) {
                NodeInfo node;
                for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
                    node = (NodeInfo) iterator.next();
                    if (MAC.trim().equalsIgnoreCase(node.getMacAddress())) {
                        IP = node.getIpAddress();
                        map.put("ip", IP);
                        break;
                    }
                }
            }
        }

        Map macInfo = new HashMap();
        macInfo.put("mac_address", MAC);

        log.info("Search Host begin.");
        Map<NodeInfo, Map<String, Object>> fdbs = new HashMap<NodeInfo, Map<String, Object>>();
        // SearchHost looks up the final MAC across all nodes and returns, for each node that
        // reports it, a map with a port and a macList.
        SearchHost searchHost = new SearchHost(nodes, macInfo);
        searchHost.run();
        fdbs = searchHost.getValues();
        log.info("Search Host end.");
        List<Map<String, Object>> listModels = new ArrayList<Map<String, Object>>();
        Map<Long, List<String>> nodeMACs = new HashMap<Long, List<String>>();
        if (fdbs.size() > 0) {
            Iterator iter = fdbs.keySet().iterator();
            NodeInfo node = null;
            Map<String,Object> value = null;
            String fdb_port = null;
            List macList = null;
            while (iter.hasNext()) {
                node = (NodeInfo) iter.next();
                value = fdbs.get(node);
                fdb_port = (String)value.get("port");
                macList = (List) value.get("macList");
                
                // First pass: a node whose macList holds exactly one MAC is returned at once as
                // the host's switch and port. Nodes with any other list size, null included, have
                // their own device and interface MACs recorded in lowercase colon form for the
                // second pass.
                if (macList == null || macList.size() != 1) {
                	List<String> macs = new Vector<String>();
                	nodeMACs.put(node.getNodeId(), macs);
                	
                	String mac = node.getMacAddress();
                	if(mac != null) {
                		mac = mac.replaceAll("-", ":").toLowerCase();
                    	macs.add(mac);
                    }

                    if (node.getNodeinterfaces() != null) {
                        Vector<NodeInterface> ifs = new Vector<NodeInterface>(node.getNodeinterfaces());
                        for(NodeInterface nodeIf : ifs) {
                        	mac = nodeIf.getMacAddress();
                        	if(mac != null) {
                        		mac = mac.replaceAll("-", ":").toLowerCase();
                            	macs.add(mac);
                            }
                        }
                    }
                    continue;
                }
                
                Map<String, Object> switchInfo = new HashMap<String, Object>();
                switchInfo.put("nodeId", node.getNodeId()+"");
                switchInfo.put("name", node.getSysName());
                switchInfo.put("model", node.getDeviceModel());
                switchInfo.put("ipAddress", node.getIpAddress());
                switchInfo.put("macAddress", node.getMacAddress());
                switchInfo.put("port", fdb_port);
                switchInfo.put("deviceType", node.getDeviceType());
                switchInfo.put("supportType", node.getSupportType());
                listModels.add(switchInfo);
                log.info("Find the switch. IP:"+node.getIpAddress()+". Port:"+fdb_port);
                // Iteration stops at the first single-MAC node, so nodes after it are not
                // recorded, and which node comes first follows HashMap order.
                break;
            }
            if(listModels.size() > 0){
                map.put("ip", IP);
                map.put("mac", MAC);
                map.put("switches", listModels);
                log.info("Find2 the switch. IP:"+listModels.get(0).get("ipAddress")+". Port:"+listModels.get(0).get("port"));
                return map;
            }
            
            // Second pass, reached only when no single-MAC node exists: each node whose macList
            // holds no recorded MAC of another node is listed. If switch A's list holds switch B's
            // MAC and B's list holds only unmanaged MACs, A is dropped and B is kept.
            iter = fdbs.keySet().iterator();
            while (iter.hasNext()) {
                node = (NodeInfo) iter.next();
                value = fdbs.get(node);
                fdb_port = (String)value.get("port");
                macList = (List) value.get("macList");
                if (macList != null && isSearchHostCanidate(macList, nodeMACs, node.getNodeId())) {
                    Map<String, Object> switchInfo = new HashMap<String, Object>();
                    switchInfo.put("nodeId", node.getNodeId()+"");
                    switchInfo.put("name", node.getSysName());
                    switchInfo.put("model", node.getDeviceModel());
                    switchInfo.put("ipAddress", node.getIpAddress());
                    switchInfo.put("macAddress", node.getMacAddress());
                    switchInfo.put("port", fdb_port);
                    switchInfo.put("deviceType", node.getDeviceType());
                    switchInfo.put("supportType", node.getSupportType());
                    listModels.add(switchInfo);
                }
            }

            // ip and mac are rewritten with the final values, and switches may be empty when every
            // node was excluded.
            map.put("ip", IP);
            map.put("mac", MAC);
            map.put("switches", listModels);
            return map;
        }
        // An empty search result returns only the ip and mac entries, with no switches key.
        return map;
    }
    
    /**
     * Search Host candidate
     * @param fdbMACs
     * @param nodeMacs
     * @param excludeNodeID
     * @return false if any FDB MAC belongs to another node
     */
    private static boolean isSearchHostCanidate(List<String> fdbMACs, 
    		Map<Long, List<String>> nodeMacs,
    		Long excludeNodeID) {
    	
    	// Any null argument counts as a candidate.
    	boolean candidate = true;
    	if(nodeMacs == null || fdbMACs == null || excludeNodeID == null) {
    		return candidate;
    	}
    	
    	Iterator iter = nodeMacs.keySet().iterator();
    	Long nodeID = null;
    	List<String> macs = null;
    	String mac = null;
    	
    	l1:while(iter.hasNext()) {
    		nodeID = (Long)iter.next();
    		// The node's own MACs are ignored, so a port that sees the node itself does not
    		// exclude it.
    		if(nodeID.longValue() == excludeNodeID.longValue()) {
    			continue;
    		}
    		
    		macs = nodeMacs.get(nodeID);
    		if(macs == null || macs.size() == 0) {
    			continue;
    		}
    		
    		for(Iterator iterator = fdbMACs.iterator();  iterator.hasNext();) {
    			mac = (String)iterator.next();
    			// FDB MACs are only lowercased here, while the recorded MACs also had dashes
    			// turned into colons, so only colon-form FDB MACs can match. The labeled break
    			// leaves both loops on the first match.
    			if(macs.contains(mac.toLowerCase())) {
    				candidate = false;
    				break l1;
    			}
    		}
    	}
    	return candidate;
    }
}
