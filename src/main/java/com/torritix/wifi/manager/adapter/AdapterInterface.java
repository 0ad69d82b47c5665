/*
 * Declares the operations every concrete adapter provides. AdapterFactory creates subclasses
 * reflectively by class name and casts them to this type, so a subclass needs an accessible
 * no-argument constructor.
 */
package com.torritix.wifi.manager.adapter;

import com.torritix.wifi.manager.adapter.mo.TrapObj;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.Date;

import org.snmp4j.PDU;

/**
 * Base class for device adapters that handle discovery, resync, traps,
 * performance collection and image upgrade for a device type.
 */
public abstract class AdapterInterface {

	public abstract Object discoverSingleDevice(String ip,
			SystemCredential systemCredential, UserInfo userInfo)
			throws Exception;

	public abstract Object[] discoverDevices(String deviceType, String type,
			String[] param, NodeCredential[] nodeCredentials, UserInfo userInfo)
			throws Exception;

	public abstract int pingNE(NodeInfo node) throws Exception;

	public abstract Object resyncNE(NodeInfo node) throws Exception;

	public abstract Object resyncNEInventory(NodeInfo node) throws Exception;

	/**
	 * The TrapObj returned here is the type that genAlert and specialHandleTrap take.
	 */
	public abstract TrapObj processTrap(String ip, PDU pdu, Date sysUpTime)
			throws Exception;

	public abstract void genAlert(TrapObj trapObj) throws Exception;

	public abstract void specialHandleTrap(TrapObj trapObj) throws Exception;

	public abstract Object collectPM(String id, String name,
			Object collectionTime) throws Exception;

	public abstract void imageUpgradeForAC(String acIp, String file, int type)
			throws Exception;
}
