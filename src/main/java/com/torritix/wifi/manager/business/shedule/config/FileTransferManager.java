/*
 * Marks, per node ID, that a file transfer is in progress, so only one task per node holds the
 * mark at a time. beginFileTransfer throws when the node is already marked, and endFileTransfer
 * clears the mark. All methods are synchronized.
 */
package com.torritix.wifi.manager.business.shedule.config;

import java.util.Hashtable;

public class FileTransferManager {
	
	static FileTransferManager instance=null;
	
	Hashtable<Long,String> transferStatus = new Hashtable<Long,String>();
	
	Exception ex=new Exception("Other process is doing file transfer");
	
	public synchronized static FileTransferManager getInstance(){
		if(instance==null){
			instance = new FileTransferManager();
		}
		return instance;
	}
	
	public synchronized void beginFileTransfer(Long nodeID) throws Exception{
		if(transferStatus.get(nodeID)!=null){
			throw ex;
		}
		
		transferStatus.put(nodeID,"Y");
	}
	
	public synchronized void endFileTransfer(Long nodeID){
		transferStatus.remove(nodeID);
	}
}
