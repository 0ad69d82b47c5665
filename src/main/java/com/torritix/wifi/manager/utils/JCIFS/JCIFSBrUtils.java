/*
 * Singleton variant of the shared SMB helper that also keeps a count beside the connection
 * settings, which every inherited share operation reads after refresh.
 */
package com.torritix.wifi.manager.utils.JCIFS;

public class JCIFSBrUtils extends JCIFSUtils{
	public int count;
	
	private static JCIFSBrUtils instance=null;
	public static JCIFSBrUtils getInstance() {
		if (instance==null) {
			instance=new JCIFSBrUtils();
		}
		return instance;
	}
	
	public void refresh(String _user, String _password, String _ip, String _directoryPath,int _count) {
		this.user=_user;
		this.password=_password;
		this.ip=_ip;
		// Backslashes become forward slashes, so "a\b" is stored as "a/b".
		this.directoryPath=_directoryPath.replaceAll("\\\\", "/");
		this.count=_count;
		this.resPath = getResPath(_user, _password, _ip);
		this.auth = getAuth(_user, _password, _ip);
	}
	public static void main(String[] args) throws Throwable {
		System.out.println(JCIFSFileUtils.getInstance().testCifs("administrator", "<password>", "192.168.0.199", "/nms300config/"));
	}
}
