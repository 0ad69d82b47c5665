/*
 * Produces a file name under a directory that has no file there yet, for saving an upload without
 * overwriting. It is a lazily created singleton, and both methods are synchronized, so name
 * generation is serialised.
 */
package com.torritix.wifi.manager.business.shedule.config;

import java.io.File;
import java.util.Date;
import java.util.Random;

public class RamdomFileService {
	static RamdomFileService instance = null;
	
	public static synchronized RamdomFileService getInstance(){
		if(instance==null)
			instance = new RamdomFileService();
		return instance;
	}
	
	public synchronized String createNewFile(String path,String originaFileName)throws Exception{
		String fileType ="";
		String realName = null;
		if(originaFileName.lastIndexOf(".")>0)
			fileType = originaFileName.substring(originaFileName.lastIndexOf("."));
		if(realName==null)
			realName = originaFileName;
		// The full original name is kept, and the extension is appended again. For example,
		// "fw.bin" at millis 1000 with random 7 gives "fw.bin_10007.bin". path is joined with no
		// separator.
		realName = realName+"_"+new Date().getTime()+""+(new Random()).nextInt(1000);
		String saveName = realName+fileType;
		File newFile = new File(path+saveName);
		int i = 0;
		// On a clash, tries realName plus ".0", ".1" and so on up to 1000 attempts. The last name
		// is returned even if it exists, and no file is created.
		while(newFile.exists()){
			saveName = realName+"."+(i++)+fileType;
			newFile = new File(path+saveName);
			if(i>=1000)
				break;
		}
		if(!newFile.exists()){
		}
		return saveName;
	}

}
