/*
 * Wraps jCIFS to list, read, write, copy and delete files on one SMB host, and to run a standalone
 * access check. refresh stores the user, password and host, and derives resPath and NTLM
 * credentials from them. Every file method joins resPath with a share-relative path and reuses
 * those credentials, so refresh must run first. Single transfers report R_SUCCESS or R_FAILURE.
 * The list and folder variants fold their per-entry results into success, partial success or
 * failure, and folder transfers recurse, creating each folder on the target side before filling
 * it.
 */
package com.torritix.wifi.manager.utils.JCIFS;

import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.utils.JCIFS.filter.FileTypeFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import jcifs.smb.SmbSession;

import org.apache.log4j.Logger;

public abstract class JCIFSUtils {
	protected String user;
	protected String password;
	protected String ip;
	protected String resPath;
	/**
	 * Built by getAuth in refresh and handed to every SmbFile.
	 */
	protected NtlmPasswordAuthentication auth;// 验证
	public String directoryPath;
	/**
	 * Listing modes for getFileList; CONST_NONE lists every entry.
	 */
	protected final static  int CONST_NONE=0;
	protected final static int CONST_DIRECTORY =1;
	protected final static int CONST_FILE = 2;
	
	public final static int R_FAILURE=0;
	public final static int R_PARTIALLY_SUCCESS= 1;
	public final static int R_SUCCESS=2;
	private static final Logger log = Logger.getLogger(JCIFSUtils.class);

	/**
	 * 得到资源地址
	 * 
	 * @return
	 */
	protected String getResPath(String user, String password, String _ip) {
		return "smb://" + _ip + "/";
	}

	/**
	 * 得到验证信息
	 * 
	 * @return
	 */
	protected NtlmPasswordAuthentication getAuth(String user, String password, String _ip) {
		// With no password, the host serves as the domain and the password stays null. Otherwise
		// "admin@CORP" and "CORP\admin" both give domain CORP and user admin, and a plain name
		// uses the host as the domain. Because the tests are > 0, a name that starts with the
		// separator takes the plain-name branch.
		if (password == null || password.equalsIgnoreCase("")) {
			return new NtlmPasswordAuthentication(_ip, user, null);
		}

		if (user.indexOf("@") > 0) {
			String[] pUserArr = user.split("@");
			return new NtlmPasswordAuthentication(pUserArr[1], pUserArr[0], password);
		} else if (user.indexOf("\\") > 0) {
			String[] pUserArr = user.split("\\\\");
			return new NtlmPasswordAuthentication(pUserArr[0], pUserArr[1], password);
		} else {
			return new NtlmPasswordAuthentication(_ip, user, password);
		}

	}

	/**
	 * 刷新属性值
	 * 
	 * @param _ip
	 * @param _directoryPath
	 */
	public void refresh(String _user, String _password, String _ip, String _directoryPath) {
		this.user = _user;
		this.password = _password;
		this.ip = _ip;
		// A null directory path throws here, after user, password and ip are set but before
		// resPath and auth are updated.
		this.directoryPath = _directoryPath.replaceAll("\\\\", "/");
		this.resPath = getResPath(_user, _password, _ip);
		this.auth = getAuth(_user, _password, _ip);
	}

	/**
	 * Works on the given credentials, not the stored fields. It logs on, creates a testAccess
	 * folder under the path and deletes it again, which shows both write and delete rights. It
	 * returns true, and any failure is rethrown as a WiFiException.
	 */
	public boolean testCifs(String puser, String ppassword, String pip, String ppath) throws Throwable {
		try {
			log.info("Enter testCifs(). User:" + puser + ", IP:" + pip + ", Path:" + ppath);
			ppath = ppath.replaceAll("\\\\", "/");
			String presPath = getResPath(puser, ppassword, pip);
			log.info("testCifs(). presPath:" + presPath);
			NtlmPasswordAuthentication auth = getAuth(puser, ppassword, pip);
			SmbSession.logon(UniAddress.getByName(pip), auth);
			log.info("testCifs(). Completed to logon");
			SmbFile smbFileAdd = new SmbFile(presPath + ppath + "/testAccess/", auth);
			log.info("testCifs(). connect timeout:" + smbFileAdd.getConnectTimeout());
			smbFileAdd.connect();
			log.info("testCifs(). Completed to connect");
			if (!smbFileAdd.exists()) {
				log.info("testCifs(). Completed to check exists");
				smbFileAdd.mkdir();
			}
			log.info("testCifs(). Completed to execute mkdir");

			SmbFile smbFileDel = new SmbFile(presPath + ppath + "/testAccess/", auth);
			if (smbFileDel.exists()) {
				smbFileDel.delete();
			}
			log.info("testCifs(). Completed to execute delete dir");
		} catch (Throwable e) {
			e.printStackTrace();
			log.error("Failed to execute testCifs", e);
			String msg = e.getMessage();
			if (msg == null) {
				msg = "";
			}
			// The lowercased message picks the code: "logon failure" gives the account error,
			// "access is denied" gives the access error, and anything else, including a null
			// message, gives the general config error.
			if (msg.toLowerCase().indexOf("logon failure") >= 0) {
				throw new WiFiException(ErrorCode.FILE_EXTERNAL_CONFIG_ACCOUNT_ERROR);
			} else if (msg.toLowerCase().indexOf("access is denied") >= 0) {
				throw new WiFiException(ErrorCode.FILE_EXTERNAL_CONFIG_ACCESS_ERROR);
			} else {
				throw new WiFiException(ErrorCode.FILE_EXTERNAL_CONFIG_ERROR);
			}
		}
		log.info("EXIT testCifs().");
		return true;
	}

	/**
	 * @param path
	 * @return
	 */
	public Long getFileSize(String path) {
		try {
			// Size in bytes, or null when connecting or reading fails.
			SmbFile smbFile = new SmbFile(resPath + path, auth);
			smbFile.connect();
			return smbFile.length();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * 得到文件列表
	 * 
	 * @param path
	 * @return
	 */
	public List<SmbFile> getFileList(String path,int flag) {
		try {
			SmbFile smbFile = new SmbFile(resPath + path, auth);
			smbFile.connect();
			
			// CONST_DIRECTORY and CONST_FILE pass differently built FileTypeFilter instances, and
			// any other flag lists everything. A null result on failure is reported by
			// getFileByDictionary as R_FAILURE.
			switch (flag) {
			case CONST_DIRECTORY:
				return Arrays.asList(smbFile.listFiles(new FileTypeFilter(true)));
			case CONST_FILE:
				return Arrays.asList(smbFile.listFiles(new FileTypeFilter()));
			default:
				return Arrays.asList(smbFile.listFiles());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	public Boolean checkConnect(String file) {
		try {
			SmbFile smbFile = new SmbFile(resPath + file, auth);
			// The exists result is discarded, so a missing path still counts as reachable; only an
			// exception gives false.
			smbFile.connect();
			smbFile.exists();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param file
	 * @return
	 */
	public Boolean exists(String file) {
		try {
			SmbFile smbFile = new SmbFile(resPath + file, auth);
			smbFile.connect();
			return smbFile.exists();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 * @return
	 */
	public Boolean delete(String file) {
		try {
			SmbFile smbFile = new SmbFile(resPath + file, auth);
			smbFile.connect();
			// A missing path also counts as deleted; false comes only from an exception.
			if (smbFile.exists()) {
				smbFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 复制文件
	 * 
	 * @param fromFile
	 * @param toFile
	 * @return
	 */
	public Boolean copyTo(String fromFile, String toFile) {
		try {
			SmbFile smbFromFile = new SmbFile(resPath + fromFile, auth);
			SmbFile smbToFile = new SmbFile(resPath + toFile, auth);

			// Both paths resolve under the same host and credentials; false if either connect or
			// the copy throws.
			smbFromFile.connect();
			smbToFile.connect();

			smbFromFile.copyTo(smbToFile);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 建立文件夹
	 * 
	 * @param directory
	 * @return
	 */
	public Boolean mkdir(String directory) {
		try {
			SmbFile smbFile = new SmbFile(resPath + directory, auth);

			smbFile.connect();
			if (!smbFile.exists()) {
				smbFile.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 移动文件到SAMBA
	 * 
	 * @param smbFile
	 * @param localFile
	 * @return
	 */
	public int putFile(String smbFile, String localFile, boolean del) {
		// 网络文件不存在时自动创建
		SmbFile f = null;
		FileInputStream in = null;
		SmbFileOutputStream out = null;
		File local = new File(localFile);
		try {
			f = new SmbFile(resPath + smbFile, auth);
			f.connect();
			in = new FileInputStream(local);
			out = new SmbFileOutputStream(f);

			long t0 = System.currentTimeMillis();

			byte[] b = new byte[8192];
			int n, tot = 0;
			long t = 0;

			// Copies in 8192-byte chunks until the local stream reports end of file.
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
				tot += n;
			}

			t = System.currentTimeMillis() - t0;
			// The rate is whole kilobytes per whole second: 2,000,000 bytes in 4,200 ms prints 4
			// seconds and 2000000/1000/4 = 500. Math.max keeps the divisor at 1 or more for
			// transfers under a second.
			System.out.println(tot + " bytes transfered in " + (t / 1000) + " seconds at " + (tot / 1000 / Math.max(1, t / 1000)) + "Kbytes/sec");
		} catch (Exception e) {
			e.printStackTrace();
			return R_FAILURE;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a complete copy, because each failure already returned from the
		// catch, so the local file is removed only once uploaded.
		if (del) {
			local.delete();
		}
		return R_SUCCESS;
	}

	/**
	 * 移动文件列表到SAMBA
	 * 
	 * @param smbFiles
	 * @param localFiles
	 * @return
	 */
	public int putFileByList(List<String> smbFiles, List<String> localFiles, boolean del) {
		// Entries are paired by index, so localFiles needs at least as many elements as smbFiles.
		// No failures, including an empty list, gives R_SUCCESS. A mix such as 3 ok and 1 failed
		// gives R_PARTIALLY_SUCCESS, and only failures give R_FAILURE.
		int R_FLAG = R_SUCCESS;
		int failure = 0;
		int success = 0;
		for (int i = 0; i < smbFiles.size(); i++) {
			if (putFile(smbFiles.get(i), localFiles.get(i), del) == R_SUCCESS) {
				success++;
			} else {
				failure++;
			}
		}
		if (failure != 0) {
			if(success == 0) {
				R_FLAG = R_FAILURE;
			}else {
				R_FLAG = R_PARTIALLY_SUCCESS;
			}
		}
		return R_FLAG;
	}
	/**
	 * 移动本地文件夹中的所有文件到SAMBA
	 * 
	 * @param smbDic
	 * @param localDic
	 * @return
	 */
	public int putFileByDictionary(String smbDic, String localDic, boolean del) {

		int R_FLAG = R_SUCCESS;
		int failure = 0;
		int success = 0;
		
		
		File rootFile = new File(localDic);
		File[] files = rootFile.listFiles();
		// listFiles yields null when localDic is not a readable directory, and that counts as
		// total failure; an empty directory gives R_SUCCESS.
		if (files == null) {
			return R_FAILURE;
		}
		for (File file : files) {
			boolean isDirectory = false;
			boolean isFile =false;
			try {
				isDirectory = file.isDirectory();
			} catch (Exception e) {
				// 跳过本轮循环
				failure++;
				continue;
			}
			try {
				isFile = file.isFile();
			} catch (Exception e) {
				// 跳过本轮循环
				failure++;
				continue;
			}
			
			// Entries that are neither folders nor regular files are skipped without being
			// counted.
			if (isDirectory) {
				// The mkdir result is ignored, so a failed create shows up as failed uploads
				// inside the folder.
				mkdir(smbDic + "/" + file.getName());
				int flag = putFileByDictionary(smbDic + "/" + file.getName(), file.getAbsolutePath(), del);
				if (flag == R_SUCCESS) {
					success++;
				}else if (flag == R_FAILURE) {
					failure++;
				}else {
					success++;
					failure++;
				}
			}else if (isFile){
				if (putFile(smbDic + "/" + file.getName(), file.getAbsolutePath(), del) == R_SUCCESS) {
					success++;
				} else {
					failure++;
				}
			} 

		}

		if (failure != 0) {
			if(success == 0) {
				R_FLAG = R_FAILURE;
			}else {
				R_FLAG = R_PARTIALLY_SUCCESS;
			}
			
		}
		return R_FLAG;
	}

	/**
	 * 移动文件从SAMBA
	 * 
	 * @param smbFile
	 * @param localFile
	 * @return
	 */
	public int getFile(String smbFile, String localFile, boolean del) {
		SmbFile f = null;
		SmbFileInputStream in = null;
		FileOutputStream out = null;
		try {
			f = new SmbFile(resPath + smbFile, auth);
			f.connect();
			in = new SmbFileInputStream(f);
			out = new FileOutputStream(localFile);

			long t0 = System.currentTimeMillis();

			byte[] b = new byte[8192];
			int n, tot = 0;
			long t1 = t0;
			long t = 0;

			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
				tot += n;
			}

			t = System.currentTimeMillis() - t0;
			System.out.println(tot + " bytes transfered in " + (t / 1000) + " seconds at " + (tot / 1000 / Math.max(1, t / 1000)) + "Kbytes/sec");
		} catch (Exception e) {
			e.printStackTrace();
			return R_FAILURE;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The remote source is deleted only after a complete download, and the delete result is
		// not checked.
		if (del && (smbFile != null)) {
			delete(smbFile);
		}
		return R_SUCCESS;
	}

	/**
	 * 移动文件列表从SAMBA
	 * 
	 * @param smbFiles
	 * @param localFiles
	 * @return
	 */
	public int getFileByList(List<String> smbFiles, List<String> localFiles, boolean del) {
		// Same index pairing and outcome rules as putFileByList, applied to downloads.
		int R_FLAG = R_SUCCESS;
		int failure = 0;
		int success = 0;
		for (int i = 0; i < smbFiles.size(); i++) {
			if (getFile(smbFiles.get(i), localFiles.get(i), del) == R_SUCCESS) {
				success++;
			} else {
				failure++;
			}
		}
		if (failure != 0) {
			if(success == 0) {
				R_FLAG = R_FAILURE;
			}else {
				R_FLAG = R_PARTIALLY_SUCCESS;
			}
		}
		return R_FLAG;
	}
	/**
	 * 移动SAMBA中文件夹中的所有文件到本地文件
	 * 
	 * @param smbDic
	 * @param localDic
	 * @return
	 */
	public int getFileByDictionary(String smbDic, String localDic, boolean del) {
		int R_FLAG = R_SUCCESS;
		int failure = 0;
		int success = 0;

		List<SmbFile> smbFiles = getFileList(smbDic,CONST_NONE);
		if (smbFiles == null) {
			return R_FAILURE;
		}
		for (SmbFile smbFile : smbFiles) {
			boolean isDirectory = false;
			boolean isFile =false;
			try {
				isDirectory = smbFile.isDirectory();
			} catch (SmbException e) {
				// 跳过本轮循环
				failure++;
				continue;
			}
			try {
				isFile = smbFile.isFile();
			} catch (SmbException e) {
				// 跳过本轮循环
				failure++;
				continue;
			}
			
			if (isDirectory) {
				// Creates the local folder and any missing parents before recursing; the result is
				// ignored.
				new File(localDic + "/" + smbFile.getName()).mkdirs();
				int flag = getFileByDictionary(smbFile.getPath().replace(resPath,""), localDic + "/" + smbFile.getName(), del);
				if (flag == R_SUCCESS) {
					success++;
				}else if (flag == R_FAILURE) {
					failure++;
				}else {
					success++;
					failure++;
				}
			} else if (isFile) {
				if (getFile(smbFile.getPath().replace(resPath,""), localDic + "/" + smbFile.getName(), del) == R_SUCCESS) {
					success++;
				} else {
					failure++;
				}
			} 
		}

		if (failure != 0) {
			if(success == 0) {
				R_FLAG = R_FAILURE;
			}else {
				R_FLAG = R_PARTIALLY_SUCCESS;
			}
		}
		return R_FLAG;
	}

	

	/**
	 * Does nothing here; JCIFSFileUtils overrides it to build the config folder tree.
	 */
	public void checkDirectory(String path) throws Throwable {
	}
}
