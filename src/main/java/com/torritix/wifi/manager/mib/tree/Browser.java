/*
 * Loads MIB files through a shared MibLoader and turns them into tree data with TreeBuilder. It
 * also runs SNMP GET, GET NEXT, table-walk and SET requests against the device described by a
 * CredentialMo. Each perform method gets a manager and request from createOperation and wraps them
 * in the inner Operation, which runs on its own thread. The caller polls every 250 ms until the
 * operation marks itself stopped, then copies its rows or error message into a map keyed by
 * "success". Paths of loaded MIB files are kept in user preferences under keys "file0", "file1"
 * and so on, and main exercises findNode on a small sample node tree.
 */
package com.torritix.wifi.manager.mib.tree;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.web.action.mib.MibController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.prefs.Preferences;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibLoader;
import net.percederberg.mibble.MibLoaderException;
import net.percederberg.mibble.MibLoaderLog;
import net.percederberg.mibble.MibType;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.browser.SnmpAuthentication;
import net.percederberg.mibble.browser.SnmpException;
import net.percederberg.mibble.browser.SnmpManager;
import net.percederberg.mibble.browser.SnmpPrivacy;
import net.percederberg.mibble.browser.SnmpRequest;
import net.percederberg.mibble.browser.SnmpResponse;
import net.percederberg.mibble.snmp.SnmpAccess;
import net.percederberg.mibble.snmp.SnmpObjectType;
import net.percederberg.mibble.type.IntegerType;
import net.percederberg.mibble.type.ObjectIdentifierType;
import net.percederberg.mibble.type.StringType;

import org.apache.log4j.Logger;

public class Browser {

	/**
	 * Shared instance that getInstance creates on its first call and returns on later calls.
	 */
	private static Browser instance = null;

	/**
	 * Entries are logged under the MibController logger, not under a logger named for this class.
	 */
	private Logger log = Logger.getLogger(MibController.class);

	/**
	 * Comes from MibLoader.getInstance(), so its search directories and loaded MIBs are shared
	 * with the isSpecialHandling checks, which call that method directly.
	 */
	private MibLoader loader;

	/**
	 * Per-user preference node that holds the absolute paths of MIB files loaded from disk.
	 */
	private Preferences prefs = Preferences.userNodeForPackage(Browser.class);

	/**
	 * Directory the constructor sets as the loader's MIB path; loading by name, rather than by an
	 * existing file, resolves against the loader's settings.
	 */
	public final static String mibPath = PropertiesUtils.getSystemPath()
			+ "WEB-INF/mibs/";
	
	/**
	 * Maps the index column OID to the column OID that follows it; both values match the
	 * specialIndexOID and specialIndexNextOID constants.
	 */
	public static Map sFlowRcrIndexSpecialHandling = new HashMap();

	/**
	 * Filled once in the static block below with five OIDs.
	 */
	private static List specialIndexs;
	/**
	 * runGetAllForsFlowTable2 drops this OID from a multi-column walk and reads row indexes from
	 * the next column's OID suffixes instead.
	 */
	public static final String specialIndexOID = "1.3.6.1.4.1.14706.1.1.4.1.1";
	/**
	 * When specialIndexOID is the only column requested, runGetAllForsFlowTable2 walks this column
	 * in its place.
	 */
	public static final String specialIndexNextOID = "1.3.6.1.4.1.14706.1.1.4.1.2";
	
	static {
		// Runs once when the class loads, before any instance method can read these tables.
		sFlowRcrIndexSpecialHandling.put("1.3.6.1.4.1.14706.1.1.4.1.1", "1.3.6.1.4.1.14706.1.1.4.1.2");
		
	      specialIndexs = new Vector();
		  specialIndexs.add("1.3.6.1.4.1.14706.1.1.4.1.1");
		  specialIndexs.add("1.3.6.1.4.1.14706.1.1.5.1.1");
		  specialIndexs.add("1.3.6.1.4.1.14706.1.1.5.1.2");
		  specialIndexs.add("1.3.6.1.4.1.14706.1.1.6.1.1");
		  specialIndexs.add("1.3.6.1.4.1.14706.1.1.6.1.2");
	}

	
	/**
	 * Operation codes for createOperation; only OP_SET changes its behaviour, by choosing the
	 * write community and building a request that carries a value.
	 */
	public static int OP_GET = 1;
	public static int OP_GETNEXT = 2;
	public static int OP_GETTABLE = 3;
	public static int OP_SET = 4;

	/**
	 * Sets the MIB path on the shared loader, so each new Browser resets the same path that other
	 * users of that loader see.
	 */
	public Browser() {
		this.loader = MibLoader.getInstance();
		this.loader.setMibPath(mibPath);
	}

	public static Browser getInstance() {
		if (instance == null) {
			instance = new Browser();
		}
		return instance;
	}

	/**
	 * Returns the map from TreeBuilder.analyseMib for the MIB named by src, which is either a file
	 * path or a MIB name. Missing files raise a WiFiRuntimeException, and parse failures raise an
	 * Exception whose message is short HTML.
	 */
	public HashMap loadMib(String src) throws Exception {

		try {
			TreeBuilder tb = TreeBuilder.getInstance();
			File file = new File(src);
			Mib mib = null;
			if (file.exists()) {
				// A non-null result means this file is already loaded, so the cached Mib is
				// analysed without changing search directories or preferences.
				if (this.loader.getMib(file) != null) {
					return tb.analyseMib(this.loader.getMib(file));
				}

				// The file's parent directory becomes the only search directory, so MIBs it
				// imports are looked up next to it; an already-known directory is left as it is.
				if (!this.loader.hasDir(file.getParentFile())) {
					this.loader.removeAllDirs();
					this.loader.addDir(file.getParentFile());
				}
				mib = this.loader.load(file);
				// Only files that loaded without an exception are recorded.
				addFilePref(file);
			} else {
				// src is not an existing path, so it is treated as a MIB name and resolved from
				// the loader's current search directories; nothing is recorded in preferences.
				mib = this.loader.load(src);
			}
			return tb.analyseMib(mib);

		} catch (IOException e) {
			// Any IOException is reported as FILE_NotFound, with src as the message parameter.
			throw new WiFiRuntimeException(ErrorCode.FILE_NotFound,
					new Object[] { src });
		} catch (MibLoaderException e) {
			// Builds one HTML line per log entry: the entry's message with angle brackets escaped,
			// then its line and column, then a "<br>" separator.
			MibLoaderLog mibLog = e.getLog();
			Iterator iter = mibLog.entries();
			Object errorLog = null;
			String msg = "MIB file parse error:<br>";
			while (iter.hasNext()) {
				errorLog = iter.next();
				if (errorLog instanceof MibLoaderLog.LogEntry) {
					int lineNumber = ((MibLoaderLog.LogEntry) errorLog)
							.getLineNumber();
					int columnNumber = ((MibLoaderLog.LogEntry) errorLog)
							.getColumnNumber();
					msg = msg
							+ ((MibLoaderLog.LogEntry) errorLog).getMessage()
									.replaceAll("<", "&lt;")
									.replaceAll(">", "&gt;")
							+ ". Line Number:" + lineNumber + ", Column Number:"
							+ columnNumber + "<br>";
				}
				String s = "";
			}
			// Turns newlines inside the messages into "<br>" and double quotes into single quotes,
			// so the text holds no raw line breaks or double quotes.
			msg = msg.replaceAll("\n", "<br>");
			msg = msg.replaceAll("\"", "'");

			// Keeps at most four "<br>"-separated pieces and adds "....". With the header plus
			// five entries, split yields six pieces (the trailing empty one is dropped), so the
			// header and the first three entries remain.
			if (msg.split("<br>").length > 4) {
				msg = msg.split("<br>")[0] + "<br>" + msg.split("<br>")[1]
						+ "<br>" + msg.split("<br>")[2] + "<br>"
						+ msg.split("<br>")[3] + "<br>" + "...." ;
			}
			throw new Exception(msg);

		}
	

	}

	/**
	 * Same flow and error handling as loadMib, but it skips the cached-Mib check and uses
	 * forceLoad for existing files. A src that is not a file is still passed to load.
	 */
	public HashMap forceLoadMib(String src) throws Exception {
		try {
			TreeBuilder tb = TreeBuilder.getInstance();
			File file = new File(src);
			Mib mib = null;
			if (file.exists()) {
				if (!this.loader.hasDir(file.getParentFile())) {
					this.loader.removeAllDirs();
					this.loader.addDir(file.getParentFile());
				}
				mib = this.loader.forceLoad(file);
				addFilePref(file);
			} else {
				mib = this.loader.load(src);
			}
			return tb.analyseMib(mib);

		} catch (IOException e) {
			throw new WiFiRuntimeException(ErrorCode.FILE_NotFound,
					new Object[] { src });
		} catch (MibLoaderException e) {
			MibLoaderLog mibLog = e.getLog();
			Iterator iter = mibLog.entries();
			Object errorLog = null;
			String msg = "MIB file parse error:<br>";
			while (iter.hasNext()) {
				errorLog = iter.next();
				if (errorLog instanceof MibLoaderLog.LogEntry) {
					int lineNumber = ((MibLoaderLog.LogEntry) errorLog)
							.getLineNumber();
					int columnNumber = ((MibLoaderLog.LogEntry) errorLog)
							.getColumnNumber();
					msg = msg
							+ ((MibLoaderLog.LogEntry) errorLog).getMessage()
									.replaceAll("<", "&lt;")
									.replaceAll(">", "&gt;")
							+ ". Line Number:" + lineNumber + ", Column Number:"
							+ columnNumber + "<br>";
				}
				String s = "";
			}
			msg = msg.replaceAll("\n", "<br>");
			msg = msg.replaceAll("\"", "'");
			if (msg.split("<br>").length > 4) {
				msg = msg.split("<br>")[0] + "<br>" + msg.split("<br>")[1]
						+ "<br>" + msg.split("<br>")[2] + "<br>"
						+ msg.split("<br>")[3] + "<br>" + "...." ;
			}

			throw new Exception(msg);
		}
		
	}

	/**
	 * Stores the path under "file" plus the current count. For example, with file0 and file1
	 * already stored, a new path goes to file2, and a path already present is not added again.
	 */
	private void addFilePref(File file) {
		ArrayList<String> list = getFilePrefs();
		if (!list.contains(file.getAbsolutePath())) {
			this.prefs.put("file" + list.size(), file.getAbsolutePath());
		}
	}

	/**
	 * Reads keys file0 through file999 in order and skips absent keys, so the list holds only
	 * stored paths.
	 */
	private ArrayList<String> getFilePrefs() {
		ArrayList<String> list = new ArrayList();
		for (int i = 0; i < 1000; i++) {
			String str = this.prefs.get("file" + i, null);
			if (str != null) {
				list.add(str);
			}
		}
		return list;
	}

	/**
	 * The result map has success false plus the message when the operation failed with a message.
	 * It has success true plus the name/oid/value maps when at least one row came back. Otherwise
	 * the map is empty.
	 */
	public Map<String, Object> performGet(CredentialMo credential) {
		
		Operation operation = createOperation(credential,OP_GET);

		Map<String, Object> map = new HashMap<String, Object>();
		if(operation != null){
			operation.startGet();
			
			// Blocks the calling thread until run calls stop, which its normal and exception paths
			// do. stopped is volatile, so this thread sees the change, and an interrupted sleep is
			// only logged before polling goes on.
			while (!operation.isStopped()) {
				try {
					Thread.sleep(250);
				} catch (Throwable e) {
					this.log.error(e);
				}
			}
			
			
			ArrayList<ArrayList<String>> result =  operation.getResult();
			ArrayList<Map<String, Object>> snmpResult =  operation.getSNMPResult();
			if(!operation.isSucceed() && operation.getMessage() != null){
				map.put("success", false);
				map.put("message", operation.getMessage());
			} else if(result != null && result.size() > 0){
				map.put("success", true);
				map.put("data", snmpResult);
			}
			
		} else {
			throw new WiFiRuntimeException(ErrorCode.SNMP_Operation_Failure,
					new Object[] {});
		}
		
		return map;

	}
	
	/**
	 * Packs results like performGet, but each listed OID is replaced by the next OID in the
	 * agent's order, and the returned oid entries are those successor OIDs.
	 */
	public Map<String, Object> performGetNext(CredentialMo credential) {
		
		Operation operation = createOperation(credential,OP_GETNEXT);

		Map<String, Object> map = new HashMap<String, Object>();
		if(operation != null){
			operation.startGetNext();
			
			while (!operation.isStopped()) {
				try {
					Thread.sleep(250);
				} catch (Throwable e) {
					this.log.error(e);
				}
			}
			
			
			ArrayList<ArrayList<String>> result =  operation.getResult();
			ArrayList<Map<String, Object>> snmpResult =  operation.getSNMPResult();
			if(!operation.isSucceed() && operation.getMessage() != null){
				
				map.put("success", false);
				map.put("message", operation.getMessage());
			} else if(result != null && result.size() > 0){
				map.put("success", true);
				map.put("data", snmpResult);
			}
			
		} else {
			throw new WiFiRuntimeException(ErrorCode.SNMP_Operation_Failure,
					new Object[] {});
		}
		
		return map;

	}
	
	/**
	 * Success comes only from isSucceed. On success, data holds the column lists built by the
	 * table walk, which runGetAll ends with an extra list of row index suffixes.
	 */
	public Map<String, Object> performGetTable(CredentialMo credential) {
		
		Operation operation = createOperation(credential,OP_GETTABLE);

		Map<String, Object> map = new HashMap<String, Object>();
		
		if(operation != null){
			
			operation.startGetAll();
			
			while (!operation.isStopped()) {
				try {
					Thread.sleep(250);
				} catch (Throwable e) {
					this.log.error(e);
				}
			}
			
			if(operation.isSucceed()){
				map.put("success", true);
				map.put("data", operation.getResult());
			} else {
				map.put("success", false);
				if(operation.getMessage() != null){
					map.put("message", operation.getMessage());
				}
			}
			
			
		} else {
			throw new WiFiRuntimeException(ErrorCode.SNMP_Operation_Failure,
					new Object[] {});
		}
		
		return map;

	}
	
	/**
	 * Reports success unless the operation both failed and set a message; SET responses add no
	 * data to the map.
	 */
	public Map<String, Object> performSet(CredentialMo credential) {
		
		Operation operation = createOperation(credential,OP_SET);

		Map<String, Object> map = new HashMap<String, Object>();
		if(operation != null){
			operation.startSet();
			
			while (!operation.isStopped()) {
				try {
					Thread.sleep(250);
				} catch (Throwable e) {
					this.log.error(e);
				}
			}
			
			
			ArrayList<ArrayList<String>> result =  operation.getResult();
			ArrayList<Map<String, Object>> snmpResult =  operation.getSNMPResult();
			if(!operation.isSucceed() && operation.getMessage() != null){
				
				map.put("success", false);
				map.put("message", operation.getMessage());
			} else  {
				map.put("success", true);	
			}
			
		} else {
			throw new WiFiRuntimeException(ErrorCode.SNMP_Operation_Failure,
					new Object[] {});
		}
		
		return map;

	}
	
	/**
	 * Version code 0 builds an SNMPv1 manager, 1 builds v2c, and any other value builds v3.
	 * Authentication and privacy objects are created only for codes of 3 or more, so for the other
	 * v3 codes both are passed as null.
	 */
	private Operation createOperation(CredentialMo credential, int operationType){
		
		SnmpAuthentication auth = null;
		SnmpPrivacy privacy = null;

		int version = credential.getVersion();
		

		if (version >= 3) {

			// A protocol index of 0 means none; a positive index selects the protocol name from
			// the CredentialMo array.
			if (credential.getAuthenProtocol() > 0) {
				String type = CredentialMo.authenProtocols[credential
						.getAuthenProtocol()];
				String password = new String(credential.getAuthenPwd());
				auth = new SnmpAuthentication(type, password);
			}

			if (credential.getPrivacyType() > 0) {
				String type = CredentialMo.privacyTypes[credential
						.getPrivacyType()];
				String password = new String(credential.getPrivacyPwd());
				privacy = new SnmpPrivacy(type, password);
			}
		}

		String community = "";

		SnmpManager manager;
		
		// SET uses the write community and every other operation uses the read community; v3
		// managers take neither.
		if (operationType==OP_SET){
			community = credential.getWriteCommunit();
		} else {
			community = credential.getReadCommunit();
		}
		
		try {
			if (version == 0) {
				manager = SnmpManager.createSNMPv1(credential.getIpAddress(),
						credential.getPort(), community);
			} else if (version == 1) {
				manager = SnmpManager.createSNMPv2c(credential.getIpAddress(),
						credential.getPort(), community);
			} else {
				manager = SnmpManager.createSNMPv3(credential.getIpAddress(),
						credential.getPort(), credential.getContextName(),
						credential.getContextEngine(), credential.getUsername(),
						auth, privacy);
			}
		} catch (SnmpException e1) {
			// Any SnmpException while creating the manager becomes SNMP_CONNECT_FAILED, so no
			// Operation is created.
			throw new WiFiRuntimeException(ErrorCode.SNMP_CONNECT_FAILED,
					new Object[] {});
		}
		
		SnmpRequest request;
		
		if(operationType == OP_SET){
			int valueType = credential.getValueType();
			MibType vType = new StringType();
			switch (valueType) {
			case 1:
				vType = new StringType();
				break;
			case 2:
				vType = new IntegerType();
				break;
			case 3:
				vType = new ObjectIdentifierType();
				break;
			case 4:
				vType = new StringType();
				break;
			case 5:
				vType = new StringType();
				break;
			case 6:
				vType = new StringType();
				break;
			case 7:
				vType = new StringType();
				break;
			case 8:
				vType = new StringType();
				break;
			case 9:
				vType = new StringType();
				break;
			case 10:
				vType = new StringType();
				break;
			case 11:
				vType = new StringType();
				break;
			case 12:
				vType = new StringType();
				break;
			case 13:
				vType = new StringType();
				break;
				
			case 14:
				vType = new StringType();
				break;
			}
			
			// The SET request carries the OID, the numeric value-type code and the value text
			// exactly as they appear in the credential.
			request = new SnmpRequest(credential.getOid(), valueType, credential.getValue());
		} else {
			 // The OID string may list several OIDs separated by commas; run splits it.
			 request = new SnmpRequest(credential.getOid());
		}
		
		
		// The returned Operation has not started; the caller must call one of its start methods
		// and then poll isStopped.
		return new Operation(manager,request);
	}

	/**
	 * Runs one request on a background thread. Fields are written by that thread and read by the
	 * polling caller once stopped is true, and the operation label chooses the branch in run.
	 */
	private class Operation implements Runnable {

		private SnmpManager manager;
		private SnmpRequest request;
		/**
		 * Shared across loop iterations in run, so it holds the most recent response.
		 */
		SnmpResponse response = null;
		private String operation;
		/**
		 * Volatile because the worker thread sets it and the caller's thread polls it.
		 */
		private volatile boolean stopped = false;
		private boolean succeed;
		private String message;
		private int opType;

		/**
		 * For GET and GET NEXT this holds one single-value list per OID; for table walks it holds
		 * one list per column.
		 */
		private ArrayList<ArrayList<String>> result = null;
		/**
		 * One map per OID, with keys name, oid and value, used by performGet and performGetNext as
		 * data.
		 */
		private ArrayList<Map<String, Object>> snmpResult = null;
		
		
	

		public boolean isSucceed() {
			return succeed;
		}

		public String getMessage() {
			return message;
		}



		public Operation(SnmpManager manager, SnmpRequest request) {
			this.manager = manager;
			this.request = request;
			
		}


		/**
		 * Each start method sets the label before starting the thread, because run reads it at
		 * once to choose its branch.
		 */
		public void startGet() {
			this.operation = "GET";
			start();
		}

	

		public void startGetNext() {
			this.operation = "GET NEXT";
			start();
		}

		public void startSet() {
			this.operation = "SET";
			start();
		}

		public void startGetAll() {
			this.operation = "GET ALL";
			start();
		}

		/**
		 * Each call starts a new thread that runs run on this same object and fields.
		 */
		private void start() {
			Thread thread = new Thread(this);
			thread.start();
		}

		public void stop() {
			this.stopped = true;
		}

		public boolean isStopped() {
			return this.stopped;
		}

		public ArrayList<ArrayList<String>> getResult() {
			return this.result;
		}
		
		public ArrayList<Map<String, Object>> getSNMPResult() {
			return this.snmpResult;
		}

		/**
		 * Resets the outcome fields, splits the request OIDs on commas, and either walks a table
		 * or sends one request per OID. The manager is destroyed at the end whichever branch ran.
		 */
		public void run() {
	
			this.succeed = false;
			this.result =  new ArrayList<ArrayList<String>>();
			this.snmpResult =  new ArrayList<Map<String, Object>>();
			String[] oids  = this.request.getOid().split(",");
			// Declared outside the loop so the SnmpException handler can name the OID that was
			// being requested.
			int i = 0;
			try {
				
				// The walk for unreadable columns is chosen when any listed OID is an SNMP object
				// type that cannot be read.
				if(this.operation.equals("GET ALL")){
					if(isSpecialHandling(oids)){
						runGetAllForsSpecialTable();
					}
					else {
						runGetAll();
					}
				} else {
					
						for(i = 0; i < oids.length; i++){
							ArrayList<String> column =  new ArrayList<String>();
							Map<String, Object> snmpColumn =  new HashMap<String, Object>();
							String oid  = oids[i];
							if(this.operation.equals("GET")){
								response = this.manager.get(oid);
							} else if(this.operation.equals("GET NEXT")){
								response = this.manager.getNext(oid);
							} else if(this.operation.equals("SET")){
								// SET sends the stored request, which carries OID and value, once
								// for each listed OID.
								response = this.manager.set(this.request);
							}
							
							// SET responses are not recorded, so result stays empty for SET.
							if (!this.operation.equals("SET")){
								// Only the first varbind of each response is read; its name is
								// looked up in the shared loader with findOIDNameByFuzzy.
								String newOID = response.getOid(0);
								String newValue = response.getValue(0);
								column.add(newValue);
							
								snmpColumn.put("name", loader.findOIDNameByFuzzy(newOID));
								snmpColumn.put("oid", newOID);
								snmpColumn.put("value", newValue);
								
								this.result.add(column);
								this.snmpResult.add(snmpColumn);
							}
						    
						}
						
						// Reached only after every OID got a response; an exception on any OID
						// leaves succeed false.
						this.succeed=true;
						stop();
				}
		
			} catch (SnmpException e) {
				// With some rows already read, the error text is also added as one more row; in
				// either case the message names the OID whose request failed.
				if (!this.operation.equals("GET ALL") && e.getMessage() != null) {
					
						if (this.result.size() >0) {
							ArrayList<String> column = new ArrayList<String>();
							column.add(e.getMessage());
							this.result.add(column);
							message = "Error Indication in response: "
								+ e.getMessage() + "\nObject ID: "+ oids[i];
						} else {
							message = "Error Indication in response: "
								+ e.getMessage() + "\nObject ID: "+ oids[i];
						}		
				}

				// The stack trace is printed only in debug mode, while the error is always logged.
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
				Browser.this.log.error(e);
				stop();
			} catch (RuntimeException e) {
				// The exception message may be null, in which case performGet and performGetNext
				// return an empty map.
				message = e.getMessage();
				Browser.this.log.error(e);
				stop();
			}
			// Runs after the table-walk helpers return and after either handler above, since both
			// handlers return normally.
			this.manager.destroy();
		}

		/**
		 * True when at least one OID in the array needs special handling; a null or empty array
		 * gives false.
		 */
		boolean isSpecialHandling(String[] oids) {
			if (oids != null) {
				for (int i =0; i < oids.length; i++) {
					if ( isSpecialHandling(oids[i].toString()) ) {
						return true;
					}
				}
			}
			
			return false;
		}
		
		/**
		 * True only when the shared loader resolves the OID to an SNMP object type whose access is
		 * present and not readable. Unknown OIDs, other types and null access give false.
		 */
		boolean isSpecialHandling(String oid) {
		    MibValueSymbol valueSymbol = (MibValueSymbol) MibLoader.getInstance().findOIDValueSymbol(oid);
		    if (valueSymbol != null) {
		    	Object type = valueSymbol.getType();
		    	if (type instanceof SnmpObjectType) {
		    		SnmpAccess access = ((SnmpObjectType)type).getAccess();
		    		if ((access != null) && !access.canRead()) {
		    			return true;
		    		}
		    	}
		    }
		    return false;
		}

	    /**
	     * Runs the get all operation for sflow tables whose index column doesn't have a value.
	     * The index is taken from the OID suffix of the next column, read with GetNext PDUs.
	     */
		private void runGetAllForsFlowTable2(){
			SnmpResponse response = null;
			String oid = request.getOid();            	
        	String[] oids  = oid.split(",");
        	String[] newOIDs = null;
        	boolean indexOIDOnly = false;
        	// With several columns, one slot is dropped for specialIndexOID, so that OID is
        	// expected among them. With a single column, specialIndexNextOID is walked instead and
        	// only index suffixes are kept.
        	if(oids.length > 1){
        		newOIDs = new String[oids.length - 1]; 

        	} else if (oids.length == 1) {
        		oids[0] = specialIndexNextOID;
		 		newOIDs = new String[1]; 
     		 	indexOIDOnly = true;
        	}
           
        	int j=0; 
        	// Makes one result list per requested column; result 0 collects row indexes.
        	for(int i = 0; i < oids.length; i++){
        		result.add(new ArrayList());
        		
        		if(oids.length == 1){
        			newOIDs[j++] = oids[i];
        		} else {
        		    if (!oids[i].equals(specialIndexOID)) {
        		    	newOIDs[j++] = oids[i];
        		    }
        		}
               
        	}
        	
        	Iterator responseOID = null;
            try{
            	while(true){
               
                    boolean isInTable = false;
                    // One GetNext carries all current column OIDs, and its varbinds come back in
                    // the same order.
                    response = manager.getNext(newOIDs);
                    int responseCount = response.getCount();
                    if(responseCount < 1){
            			stop();
            			break;
            		}
                
                    newOIDs = new String[responseCount];

                    for(int i = 0; i < responseCount; i++){

                    	
                    	if(indexOIDOnly){
                    		 if(response.getOid(i).startsWith(oids[i] + ".")){
                         		String firstOID = response.getOid(i).toString();
                         		// Takes only the last arc as the row index; for example, a
                         		// response OID ending in ".2.7" gives "7".
                         		String indexValue = firstOID.substring(firstOID.lastIndexOf(".") +1);
                         		result.get(0).add(indexValue);
                         		newOIDs[i] = response.getOid(i);
                         	} else {
                        		stop();
                        		break;
                        	}
                    	} else {
                    		if(i < (oids.length -1)){
	                    		// Varbind i belongs to oids[i + 1] because the index column, which
	                    		// is not requested, is assumed to be first.
	                    		if(response.getOid(i).startsWith(oids[i + 1] + ".")){
	                          		result.get(i + 1).add(response.getValue(i));
	                          		newOIDs[i] = response.getOid(i);
		                        	
	                          	} else {
	                            	stop();
	                            	break;
	                            }
                    		}
                    		// The row index is read from the first varbind of each response.
                    		if(i == 0){
	                        		String firstOID = response.getOid(i).toString();
	                            	String indexValue = firstOID.substring(firstOID.lastIndexOf(".") +1);
	                            	result.get(0).add(indexValue);
                    		}

                    	}
                    }
                    // stop inside the inner loop only breaks that loop; this check ends the walk.
                    if(stopped){
            			break;
            		}
              
                }
            	succeed=true;
            } catch (SnmpException e) {
            	message =  e.getMessage();
                if(PropertiesUtils.getSystemDebug()){
                    e.printStackTrace();
                }
                log.error(e);
                stop();
            }
		}
	    /**
	     * Runs the get all operation for tables which have columns that can't be read.
	     * Those columns are filled with null values.
	     */
		private void runGetAllForsSpecialTable(){
			SnmpResponse response = null;
			String oid = request.getOid();            	
        	String[] oids  = oid.split(",");
        	
        	// Local list of positions of unreadable columns; it hides the static field of the same
        	// name.
        	List<Integer> specialIndexs = new Vector<Integer>();
        	for(int i=0; i<oids.length; i++) {
        		if (isSpecialHandling(oids[i])) {
        			specialIndexs.add(i);
        		}
        	}
        	
        	// When every column is unreadable, no request is sent and the result is one column
        	// holding a single null.
        	if (oids.length - specialIndexs.size() == 0) {
        		result.add(new ArrayList());
        		result.get(0).add(null);
        		succeed=true;
        		this.stop();
        		return;
        	}
        	String[] newOIDs = new String[oids.length - specialIndexs.size()]; 
     		int j=0; 
        	for(int i=0; i<oids.length; i++) {
        		if (!isSpecialHandling(oids[i])) {
        			newOIDs[j++] = oids[i];
        		}
        	}
        	// Keeps each readable column's base OID for the range check, while newOIDs advances
        	// row by row.
        	String[] rawNewOIDs = newOIDs; 
        	for(int i = 0; i < rawNewOIDs.length; i++){
        		result.add(new ArrayList());
        	}
        	Iterator responseOID = null;
            try{
            	boolean done = false;
            	while(true){
            		boolean isInTable = false;
	                response = manager.getNext(newOIDs);
	                int responseCount = response.getCount();
	                if(responseCount < 1){
	        			break;
	        		}
	                
	                newOIDs = new String[responseCount];
	
	                   for(int i = 0; i < responseCount; i++){
	                	// A row is taken only while each varbind stays under its own column and is
	                	// not the "End of MIB view" value; the first miss ends the walk.
	                	if(response.getOid(i).startsWith(rawNewOIDs[i] + ".") && !"End of MIB view".equalsIgnoreCase(response.getValue(i))){
	                      	result.get(i).add(response.getValue(i));
	                      	newOIDs[i] = response.getOid(i);
	                    } else {
	                    	done = true;
	                    	break;
	                    }
	                }
	                
	                if(done){
	        			break;
	        		}
          
                }
            	// The row count comes from the first walked column and is used to size the null
            	// columns.
            	int rowCount = 0;
            
            	if (result.size() > 0) {
            	    rowCount = result.get(0).size();
            	}
            	// Positions were collected in ascending order, so inserting them in turn restores
            	// the request order. For example, with columns A, X and B where X is unreadable,
            	// the result [a, b] becomes [a, nulls, b].
            	if (specialIndexs.size() > 0) {
            		for (Integer i: specialIndexs) {
                        result.add(i, new ArrayList());
                        for(int k = 0; k < rowCount; k++){
                         	result.get(i).add(null);
                        }
            		}
            	}
            	succeed=true;
            	stop();
            } catch (SnmpException e) {
            	message =  e.getMessage();
                if(PropertiesUtils.getSystemDebug()){
                    e.printStackTrace();
                }
                log.error(e);
                stop();
            }
		}
		
		/**
		 * True when every start OID lies under oid; an empty array gives true.
		 */
		private boolean isIntable(String oid, String[] startOIDs) {
			for(int i = 0; i<startOIDs.length; i++) {
				if (!startOIDs[i].startsWith(oid + ".")) {
					return false;
				}
			}
			return true;
		}

	    /**
	     * Runs the get all operation.. 
	     */
		private void runGetAll(){
			SnmpResponse response = null;
			String oid = request.getOid();            	
        	String[] oids  = oid.split(",");
        	
            // One list per column, plus a final list that collects each row's index suffix.
            for(int i = 0; i < oids.length + 1; i++){
        		result.add(new ArrayList());
        	}
            String[] rawNewOIDs = oids; 
        	Iterator responseOID = null;
            
            try{
                boolean done = false;
                while(true){
                    boolean isInTable = false;
                    response = manager.getNext(oids);
                    int responseCount = response.getCount();
                    if(responseCount < 1){
            			break;
            		}
                
                    oids = new String[responseCount];
                	Object value = null;
                	int validCount = 0;
                	String index = "";
                	
                    for(int i = 0; i < responseCount ; i++){

                    	// The index is the part of the response OID after the column base, with
                    	// its leading dot; for example, base A and response A.3 give ".3".
                    	if(response.getOid(i).startsWith(rawNewOIDs[i] + ".")){
                    		
                    		value = response.getValue(i);
                    		// An "End of MIB view" value sets validCount to responseCount, which
                    		// ends the walk once the check below runs.
                    		if(value!=null && value.toString().equalsIgnoreCase("End of MIB view")){
                    			validCount = responseCount;
                    		} else {
                    			index  = response.getOid(i).substring(rawNewOIDs[i].length());                    		
                    		}
                    		result.get(i).add(response.getValue(i));
                    		oids[i] = response.getOid(i);
                        } else {
                        	// A column that left its range is aimed at its own base plus the index
                        	// found earlier in this round, or at the bare base when no earlier
                        	// column matched.
                        	oids[i] = rawNewOIDs[i] + index;
                        	validCount ++;
                        }
                    	// Ends the walk once every column in this round has left its range, or as
                    	// soon as the end of the MIB view is seen.
                    	if(validCount >= responseCount){
                			done = true;
                			break;
                		}
                    }
                    
                    // Records one index per completed row without its leading dot. For example,
                    // columns A and B returning A.3 and B.3 add "3", and a following round where
                    // both leave their range ends the walk with nothing added.
                    if(!done){
                    	if(index.startsWith(".")){
                    		result.get(oids.length).add(index.substring(1));
                    	} else {
                    		result.get(oids.length).add(index);
                    	}
                    }
                    
                    if(done){
            			break;
            		}	
                }
            	succeed=true;
            	stop();
            } catch (SnmpException e) {
            	message =  e.getMessage();
                if(PropertiesUtils.getSystemDebug()){
                    e.printStackTrace();
                }
                log.error(e);
                stop();
            }
		}


	}

	
	/**
	 * Builds three root nodes, each with three children, and runs four search rounds for "test".
	 * Each round takes the first match found under the roots in list order, flags it with
	 * setFindFlag and prints its text, ID and parent ID.
	 */
	public static void main(String[] args) {
        List<NodeObject> nodes = new Vector<NodeObject>();
        NodeObject tempNode = new NodeObject("11", "test1", "1", null);
        List<NodeObject> children = new Vector<NodeObject>();
        children.add(tempNode);
        tempNode = new NodeObject("12", "test2", "1", null);
        children.add(tempNode);
        tempNode = new NodeObject("13", "test3", "1", null);
        children.add(tempNode);
        NodeObject node = new NodeObject("1", "NodeA", "0", children);
        nodes.add(node);
        tempNode = new NodeObject("21", "test1", "2", null);
         children = new Vector<NodeObject>();
        children.add(tempNode);
        tempNode = new NodeObject("22", "test2", "2", null);
        children.add(tempNode);
        tempNode = new NodeObject("23", "test3", "2", null);
        children.add(tempNode);
        node = new NodeObject("2", "NodeB", "0", children);
        nodes.add(node);
        tempNode = new NodeObject("31", "test1", "3", null);
         children = new Vector<NodeObject>();
        children.add(tempNode);
        tempNode = new NodeObject("32", "test2", "3", null);
        children.add(tempNode);
        tempNode = new NodeObject("33", "test3", "3", null);
        children.add(tempNode);
        node = new NodeObject("3", "NodeC", "0", children);
        nodes.add(node);
        String findText = "test";
        
        boolean cursorFlag = false;
        NodeObject curNode = null;

       for (int count=1; count<5; count++) {
           for (NodeObject nodeObj: nodes) {
               NodeObject findedObj = findNode(nodeObj, findText);
               // This branch applies only until the first match has been printed.
               if (findedObj !=null && cursorFlag == false) {
            	   curNode = findedObj;
                   findedObj.setFindFlag(true);
                   System.out.println(count+ ": find Node. Node Text="+curNode.getText()+", Node ID="+curNode.getID()+", Node ParentID="+curNode.getParenttID());
                   cursorFlag = true;
                   break;
               } else if (findedObj !=null && (!findedObj.getID().equals(curNode.getID()) || !findedObj.getParenttID().equals(curNode.getParenttID()))) {
                   curNode = findedObj;
            	   findedObj.setFindFlag(true);
            	   System.out.println(count+ ": find Node. Node Text="+curNode.getText()+", Node ID="+curNode.getID()+", Node ParentID="+curNode.getParenttID());
            	   cursorFlag = true;
                   break;
               }
           }  	      	   
       } 
   }
	
	 /**
	  * Searches depth-first in preorder. It returns the node when its text starts with findText
	  * and its find flag is false; otherwise it searches the children in order and returns the
	  * first hit, or null when there is none. A flagged match still has its children searched.
	  */
	 public static NodeObject findNode(NodeObject node, String findText){
	        if (node.getText().startsWith(findText) && !node.getFindFlag() ){
	            return node;
	        } else if (node.getChildren() != null){
	            for (Iterator it = node.getChildren().iterator(); it.hasNext();){
	                NodeObject child = (NodeObject) it.next();
	                NodeObject found = findNode(child, findText);
	                if (found != null) {
	                    return found;
	                }
	            }
	        }
	        return null;
	    }
	
	
}
