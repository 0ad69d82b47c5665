/*
 * Copies a file byte for byte through buffered streams in 1 KB chunks. main runs one copy between
 * two fixed local paths.
 */
package com.torritix.wifi.manager.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtility {
	
	
	public static void main(String[] args){
		String from = "E:\\JavaWorkspace\\NMS300\\WebContent\\WEB-INF\\ftp\\config_file\\Firewall\\1921680162_1384141241297";
		String to = "E:\\JavaWorkspace\\NMS300\\WebContent\\WEB-INF\\ftp\\1921680162_1384141241297_2";
		
		try {
			fileCopy(from, to);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}

	
	/**
	 * An existing target is truncated and overwritten. Exceptions are rethrown, and the finally
	 * block closes both streams again, ignoring close errors.
	 */
	public static void fileCopy(String from, String to) throws Exception{
		boolean result = false;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		int ins;
		try{
			bis = new BufferedInputStream(new FileInputStream(new File(from)));
			bos = new BufferedOutputStream(new FileOutputStream(new File(to)));
			byte[] b = new byte[1024];
			// read returns -1 at end of file. Writing only ins bytes keeps the last short chunk
			// from carrying stale buffer bytes.
			while((ins = bis.read(b)) != -1){
				bos.write(b, 0, ins);
			}
			bis.close();
			bos.flush();
			bos.close();
		}catch(Exception e){
			throw e;
		}finally{
			if(bis != null){
				try {
					bis.close();
				} catch (Exception oe) {
				}
			}
			if(bos != null){
				try {
					bos.close();
				} catch (Exception oe) {
				}
			}

		}
	} 
	
}
