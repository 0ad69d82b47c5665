/*
 * Starts a device download of an image file from this server over SNMP, then activates that image
 * and reloads the device. set is the only method with behaviour; get, getAll, create and delete
 * return null. set checks that the file sits under the FTP folder of the "user" account and splits
 * its path into directory and name. It then writes the download settings, naming this server's IP
 * as the source, as a series of small SNMP SETs built by getOIDAndValue from the two static lookup
 * tables. Finally it polls the transfer status, activates the image if needed and writes the
 * reload flag, all in one adapter session.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.exception.SNMPTimeoutException;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class ImageUpgradeCommand extends ConfigCMD
{
    private static Logger log = Logger.getLogger(ImageUpgradeCommand.class);
    
    /**
     * Entry i belongs with oids[i]. The static block below pairs them by position, so both arrays
     * must keep the same order and length (twelve each); each name is also the key used in the
     * write maps in set().
     */
    public static String[] attrs = new String[]{
        "downloadMode",//1.3.6.1.4.1.4526.10.1.2.9.2.1.0 INTEGER
        "ServerIPType",//1.3.6.1.4.1.4526.10.1.2.9.2.8.0 INTEGER
        "ftpServerIP",//1.3.6.1.4.1.4526.10.1.2.9.2.9.0  String
        "downloadPath",//1.3.6.1.4.1.4526.10.1.2.9.2.3.0  String
        "downloadFilename",//1.3.6.1.4.1.4526.10.1.2.9.2.4.0  String
        "downloadDataType",//1.3.6.1.4.1.4526.10.1.2.9.2.5.0 INTEGER
        "downloadStart",//1.3.6.1.4.1.4526.10.1.2.9.2.6.0 INTEGER
        "remoteFilename",//1.3.6.1.4.1.4526.10.1.2.9.2.13.0 String
        "imageName",//1.3.6.1.4.1.4526.10.1.2.9.2.10.0 INTEGER
        "activeImageName",//1.3.6.1.4.1.4526.10.13.10.5.0
        "activateImage",//1.3.6.1.4.1.4526.10.13.10.6.0
        "reloadChassis",    //1.3.6.1.4.1.4526.10.13.10.2.0
    };
    /**
     * Base OIDs without the .0 instance that the attrs comments show. set() reads the status
     * objects directly by full instance OID instead of through this table.
     */
    private static OID[] oids = new OID[]{
        new OID("1.3.6.1.4.1.4526.10.1.2.9.2.1"),
        new OID("1.3.6.1.4.1.4526.10.1.2.9.2.8"),
        new OID("1.3.6.1.4.1.4526.10.1.2.9.2.9"),
        new OID("1.3.6.1.4.1.4526.10.1.2.9.2.3"),
        new OID("1.3.6.1.4.1.4526.10.1.2.9.2.4"),
        new OID("1.3.6.1.4.1.4526.10.1.2.9.2.5"),
        new OID("1.3.6.1.4.1.4526.10.1.2.9.2.6"),
        new OID("1.3.6.1.4.1.4526.10.1.2.9.2.13"),
        new OID("1.3.6.1.4.1.4526.10.1.2.9.2.10"),
        new OID("1.3.6.1.4.1.4526.10.13.10.5"),
        new OID("1.3.6.1.4.1.4526.10.13.10.6"),
        new OID("1.3.6.1.4.1.4526.10.13.10.2"),
    };
    
    /**
     * Name-to-OID lookup filled once from attrs and oids by the static block and handed to every
     * getOIDAndValue call.
     */
    private static Map<String,OID> networkOIDMapping= new HashMap<String,OID>();
    public ImageUpgradeCommand (NodeInfo node)
    {
        super(node);
    }

    /**
     * getAll, create, delete and get each return null without touching the device.
     */
    @Override
    public Object getAll ()
    {
        return null;
    }

    @Override
    public Object create (Object parameter)
    {
        return null;
    }

    @Override
    public Object delete (Object networkID)
    {
        return null;
    }

    /**
     * Expects a Map with "filePath" (relative to the FTP "user" folder, required) and optional
     * "imageName" (defaults to "image1"). Returns null on success; failures, including a server IP
     * that cannot be read, are thrown.
     */
    @Override
    public Object set (Object parameter) throws Exception
    {
        // The image must already be in this folder, because the device is later given this
        // server's IP as its FTP source, and the existence check below runs against this path.
        String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
        String desFilePath = null;
        String imageName = null;
        // Anything other than a Map leaves both values null, so it fails with the empty-path
        // exception below.
        if(parameter != null && parameter instanceof Map)
        {
            desFilePath = (String) ((Map) parameter).get("filePath");
            imageName = (String) ((Map) parameter).get("imageName");
        }
        if(desFilePath == null)
        {
            throw new Exception("The image file path is empty");
        }
        if(imageName == null)
        {
            // The default also fixes the image index written later: "image1" gives 2 and any other
            // name gives 3.
            imageName = "image1";
        }
        // The existence check uses the path exactly as given, before backslashes become slashes
        // and a leading slash is added.
        String configFilePath = ftpPath + "/" + desFilePath;
        if(!new File(configFilePath).exists())
        {
            throw new Exception("File does not exist");
        }
        // Example of the normalise-and-split step: "fw\img.bin" becomes "/fw/img.bin", the last
        // slash is at index 3, so desFile is "img.bin" and desFilePath is "/fw/". A bare "img.bin"
        // gives "/" and "img.bin".
        desFilePath = desFilePath.replaceAll("\\\\", "/");
        if (!desFilePath.startsWith("/"))
        {
            desFilePath = "/" + desFilePath;
        }
        int index = desFilePath.lastIndexOf("/");
        String desFile = "";
        // The leading slash added above makes index at least 0, so this branch always runs.
        if (index > -1)
        {
            try
            {
                desFile = desFilePath.substring(index + 1);
            }
            catch (Exception ex)
            {
                log.error(ex);
            }
            try
            {
                desFilePath = desFilePath.substring(0, index + 1);
            }
            catch (Exception ex)
            {
                log.error(ex);
            }
        }
        // A path ending in a slash leaves nothing after the last slash and is rejected here.
        if(desFile.equals(""))
        {
            throw new Exception("Image file name is empty");
        }
        String localIP = null;
        try 
        {
            // A failure to read the server IP is logged and rethrown before getAdapter is called.
            localIP = ServerProperty.getInstance().getServerIP();
        } 
        catch (Exception e)
        {
            log.error(e);
            throw e;
        }
        // count is reused by the transfer poll and the activation poll. errorMsg stays empty until
        // the device reports a final transfer state for this file.
        int count = 0;
        boolean ftpError = true;
        Map backupInfo = null;
        String errorMsg = "";
        // Stays null until getAdapter succeeds, so the finally block only releases a session that
        // was obtained.
        HHSnmpCmdAdapter snmpAdapter = null;
        try
        {
            // Each step builds an ordered map, lets getOIDAndValue turn it into parallel OID and
            // Variable lists (object[0] and object[1]), and skips the SET if the list is empty.
            // The steps go out as separate requests in this order: mode and file name, path, data
            // type, image name, server address, image index, start.
            backupInfo = new LinkedHashMap();
            backupInfo.put("downloadMode", new Integer(1));
            backupInfo.put("remoteFilename", desFile);
            snmpAdapter = getAdapter(node);
            Object[] object = getOIDAndValue(backupInfo, "0", networkOIDMapping, mibTypeMapping);
            List<OID> oids = (List<OID>) object[0];
            List<Variable> values = (List<Variable>) object[1];
            if (oids.size() > 0) {
                snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
            }
            backupInfo = new LinkedHashMap();
            backupInfo.put("downloadPath", desFilePath);
            object = getOIDAndValue(backupInfo, "0", networkOIDMapping, mibTypeMapping);
            oids = (List<OID>) object[0];
            values = (List<Variable>) object[1];
            if (oids.size() > 0) {
                snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
            }
            backupInfo = new LinkedHashMap();
            backupInfo.put("downloadDataType", new Integer(2));
            object = getOIDAndValue(backupInfo, "0", networkOIDMapping, mibTypeMapping);
            oids = (List<OID>) object[0];
            values = (List<Variable>) object[1];
            if (oids.size() > 0) {
                snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
            }
            backupInfo = new LinkedHashMap();
            // The keys differ from what their names suggest. remoteFilename holds the file name
            // split from the path, downloadFilename holds imageName, and the imageName attribute
            // at 209 holds the numeric index.
            backupInfo.put("downloadFilename", imageName);
            object = getOIDAndValue(backupInfo, "0", networkOIDMapping, mibTypeMapping);
            oids = (List<OID>) object[0];
            values = (List<Variable>) object[1];
            if (oids.size() > 0) {
                snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
            }
            backupInfo = new LinkedHashMap();
            backupInfo.put("ServerIPType", new Integer(1));
            backupInfo.put("ftpServerIP", localIP);
            object = getOIDAndValue(backupInfo, "0", networkOIDMapping, mibTypeMapping);
            oids = (List<OID>) object[0];
            values = (List<Variable>) object[1];
            if (oids.size() > 0) {
                snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
            }
            backupInfo = new LinkedHashMap();
            // Declared outside the branch because the activation step writes the same index to
            // activeImageName.
            int imageIndex = 2;
            if(imageName.equalsIgnoreCase("image1"))
            {
                imageIndex = 2;
            }
            else
            {
                imageIndex = 3;
            }
            backupInfo.put("imageName", imageIndex);
            object = getOIDAndValue(backupInfo, "0", networkOIDMapping, mibTypeMapping);
            oids = (List<OID>) object[0];
            values = (List<Variable>) object[1];
            if (oids.size() > 0) {
                snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
            }
            backupInfo = new LinkedHashMap();
            // downloadStart goes last, after a one-second pause, so the transfer is triggered only
            // after every earlier setting was sent. An interrupted sleep is ignored.
            backupInfo.put("downloadStart", new Integer(1));
            object = getOIDAndValue(backupInfo, "0", networkOIDMapping, mibTypeMapping);
            oids = (List<OID>) object[0];
            values = (List<Variable>) object[1];
            if (oids.size() > 0) {
                try{
                    Thread.sleep(1000L);
                }
                catch(Exception ex){}
                snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
            }
            String status = null;
            String remoteName = null;
            Map statusInfo = null;
            // Poll the transfer status until the device reports a final state for this file
            while(count < 60)
            {
                count++;
                try
                {
                    // Sleeping before each read means the first check comes 20 s after the start,
                    // and 60 reads cap the wait at about 20 minutes.
                    Thread.sleep(20000L);
                }
                catch(Exception ex)
                {
                    
                }
                try 
                {
                    statusInfo = snmpAdapter.get(new String[]{"status","remoteFilename"}, new OID[]{
                        new OID("1.3.6.1.4.1.4526.10.1.2.9.2.7.0"),
                        new OID("1.3.6.1.4.1.4526.10.1.2.9.2.13.0")
                    });
                    // A null reply still uses up one of the 60 attempts.
                    if(statusInfo == null)
                    {
                        continue;
                    }
                    status = (String) statusInfo.get("status");
                    remoteName = (String) statusInfo.get("remoteFilename");
                    // A missing or different file name means the status belongs to another
                    // transfer, so it is ignored and polling goes on.
                    if(remoteName != null && remoteName.equals(desFile))
                    {
                        if(status != null)
                        {
                            // Each listed failure code sets errorMsg and leaves the loop through
                            // the break at the end. Status "12" is the only success code.
                            if (status.equals("3")) 
                            {
                                errorMsg = "File transfer failed: device return 'errorStarting'";
                            }
                            else if (status.equals("3")) 
                            {
                                errorMsg = "File transfer failed: device return 'errorStarting'";
                            }
                            else if (status.equals("4")) 
                            {
                                errorMsg = "File transfer failed: device return 'wrongFileType'";
                            }
                            else if (status.equals("6")) 
                            {
                                errorMsg = "File transfer failed: device return 'invalidConfigFile'";
                            }
                            else if (status.equals("8")) 
                            {
                                errorMsg = "File transfer failed: device return 'failureWritingToFlash'";
                            }
                            else if (status.equals("10")) 
                            {
                                errorMsg = "File transfer failed: device return 'failedCRC'";
                            }
                            else if (status.equals("11")) 
                            {
                                errorMsg = "File transfer failed: device return 'unknownDirection'";
                            }
                            else if (status.equals("13")) 
                            {
                                errorMsg = "Device return 'transferFailed'";
                            }
                            else if (status.equals("12")) 
                            {
                                errorMsg = "transferSuccessful";
                                break;
                            }
                            else
                            {
                                // Any status not listed keeps the loop polling.
                                continue;
                            }
                            break;
                        }
                    }
                }
                catch (Exception ex)
                {
                    // Read errors are only logged, and the attempt still counts toward the 60.
                    log.error(ex);
                }
            }
            // errorMsg doubles as the outcome, since "transferSuccessful" is set only by status
            // "12".
            if (errorMsg.equals("transferSuccessful"))
            {
                boolean hasActivated = false;
                try
                {
                    Map activateImageInfo = snmpAdapter.get(new String[]
                    {
                        "agentActiveImage"
                    }, new OID[]
                    {
                        new OID("1.3.6.1.4.1.4526.10.1.2.9.3.4.0")
                    });
                    // The active image is compared with imageName, trimmed and ignoring case. A
                    // failed read or null reply is logged and treated as not active, so activation
                    // is attempted.
                    if(activateImageInfo.get("agentActiveImage") != null && activateImageInfo.get("agentActiveImage").toString().trim().equalsIgnoreCase(imageName.trim()))
                    {
                        hasActivated = true;
                    }        
                }
                catch(Exception ex)
                {
                    log.error(ex);
                }
                if(hasActivated)
                {
                    log.info("Current image has been activated:" + imageName);
                }
                else
                {
                    try
                    { 
                        backupInfo = new LinkedHashMap();
                        // Selects the same index written for the download and triggers activation
                        // in one SET.
                        backupInfo.put("activeImageName", imageIndex);
                        backupInfo.put("activateImage", new Integer(1));
                        object = getOIDAndValue(backupInfo, "0", networkOIDMapping, mibTypeMapping);
                        oids = (List<OID>) object[0];
                        values = (List<Variable>) object[1];
                        if (oids.size() > 0) {
                            snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
                        }
                    }
                    catch(Exception ex)
                    {
                        log.error(ex);
                        // An SNMP timeout here is tolerated and the code goes on to poll the
                        // activation status; any other error ends the upgrade.
                        if(!(ex instanceof SNMPTimeoutException))
                        {
                            if (ex instanceof WiFiException)
                            {
                                log.error("Activating image error:\nDetail error message:" + ((WiFiException) ex).getErrorMessage());
                            }
                            throw new Exception("Activating image failed");
                        }
                    }
                    String activateError = null;
                    // At most three reads, 5 s apart: "3" ends polling and "4" records an error. A
                    // failed read skips the pause. If neither code appears, the code still goes on
                    // to reload.
                    for(count = 0; count < 3; count++)
                    {
                        try 
                        {
                            Map activateStatusInfo = snmpAdapter.get(new String[]{"activateStatus"}, new OID[]{
                                new OID("1.3.6.1.4.1.4526.10.13.10.4.0"),
                            });
                            if(activateStatusInfo != null)
                            {
                                String activateStatus = (String) activateStatusInfo.remove("activateStatus");
                                if("3".equals(activateStatus))
                                {
                                    break;
                                }
                                else if("4".equals(activateStatus))
                                {
                                    activateError = "Activating image failed: device return 'finishedWithError'";
                                    break;
                                }
                            }
                            Thread.sleep(5000L);
                        }
                        catch(Exception ex)
                        {
                            if (ex instanceof SNMPTimeoutException)
                            {
                            }
                        }
                    }  
                    if(activateError != null)
                    {
                        throw new Exception(activateError);
                    }
                }
                try
                {
                    backupInfo = new LinkedHashMap();
                    // The reload runs whether the image was already active or was just activated.
                    // A timeout is ignored, and any other failure becomes "Reloading chassis
                    // failed".
                    backupInfo.put("reloadChassis", new Integer(1));
                    object = getOIDAndValue(backupInfo, "0", networkOIDMapping, mibTypeMapping);
                    oids = (List<OID>) object[0];
                    values = (List<Variable>) object[1];
                    if (oids.size() > 0) {
                        snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
                    }
                } 
                catch (Exception ex) 
                {
                    log.error("Reloading chassis failed:",ex);
                    if (ex instanceof SNMPTimeoutException)
                    {
                    }
                    else
                    {
                        throw new Exception("Reloading chassis failed");
                    }
                }
            }
            else
            {
                // Running out of attempts leaves errorMsg empty, so a generic message is thrown.
                if(errorMsg.equals(""))
                {
                    errorMsg = "File transfer failed";
                }
                throw new Exception(errorMsg);
            }
        }
        catch (Exception ex)
        {
            // Every failure in the sequence, including the messages built above, is logged and
            // rethrown unchanged.
            log.error("Image Upgrade error:",ex);
            if (ex instanceof WiFiException) 
            {
                log.error("Image Upgrade error:\nDetail error message:" + ((WiFiException) ex).getErrorMessage());
            }
            throw ex;
        }
        finally 
        {
            if (snmpAdapter != null) 
            {
                snmpAdapter.releaseSession();
            }
        }
        // Success is signalled by returning null without an exception.
        return null;
    }

    @Override
    public Object get (Object parameter)
    {
        return null;
    }
    
    static{
        // Static initialisers run in textual order, so attrs and oids are already built when this
        // block pairs them by position.
        for(int i=0;i<attrs.length;i++)
        {
            networkOIDMapping.put(attrs[i], oids[i]);
        }
    }
    
    /**
     * Holds the SNMP value type for each of the twelve names in attrs. It is filled in a later
     * static block, but still before any set() call, because class initialisation completes first.
     */
    private static Map<String, Integer> mibTypeMapping;
    static
    {
        mibTypeMapping = new HashMap<String, Integer>();
        mibTypeMapping.put("downloadMode", SnmpCommandUtil.TYPE_INTEGER);
        mibTypeMapping.put("ftpServerIP", SnmpCommandUtil.TYPE_OCET);
        mibTypeMapping.put("ServerIPType", SnmpCommandUtil.TYPE_INTEGER);
        mibTypeMapping.put("downloadPath", SnmpCommandUtil.TYPE_OCET);
        mibTypeMapping.put("downloadFilename", SnmpCommandUtil.TYPE_OCET);
        mibTypeMapping.put("downloadDataType", SnmpCommandUtil.TYPE_INTEGER);
        mibTypeMapping.put("remoteFilename", SnmpCommandUtil.TYPE_OCET);
        mibTypeMapping.put("downloadStart", SnmpCommandUtil.TYPE_INTEGER);
        mibTypeMapping.put("imageName", SnmpCommandUtil.TYPE_INTEGER);
        mibTypeMapping.put("activeImageName", SnmpCommandUtil.TYPE_INTEGER);
        mibTypeMapping.put("activateImage", SnmpCommandUtil.TYPE_INTEGER);
        mibTypeMapping.put("reloadChassis", SnmpCommandUtil.TYPE_INTEGER);
    }
}
