/*
 * Looks up the byte size of stored config files and images, returning null when a file is absent
 * or any step throws. getFileSize picks the source: on an internal server it reads the local
 * upload tree through java.io.File, and otherwise it asks JCIFSFileUtils under its directoryPath.
 * Each path is built as a base, then a device-type subfolder, then the stored real file name.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.business.fileProcess.FileProcessingHandler;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.config.ConfigFile;
import com.torritix.wifi.manager.persistent.eo.config.ImageInfo;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSFileUtils;

import java.io.File;

public class FTPFileUtility {

    
	
	public static Long getFileSize(ConfigFile configFile) {
	    if(!FileProcessingHandler.isInternalServer()) {
	        return  getExternalFileSize(configFile);
        }else {
            return getFtpFileSize(configFile) ;
        }
    }
	
    public static Long getFtpFileSize(ConfigFile configFile) {
        try {
            String fileName = PropertiesUtils.getUploadPath("config", false)
                    + PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false)
                    + configFile.getRealFileName();
            File file = new File(fileName);
            // isFile is false both for a missing path and for a directory, so returning null
            // rather than 0 keeps an absent file apart from an empty one.
            if (!file.isFile()) {
                return null;
            }
            Long fileBytes = file.length();
            return fileBytes;
        } catch (Exception ex) {
            return null;
        }
    }

    public static Long getExternalFileSize(ConfigFile configFile) {
        try {
            // The remote path is relative to JCIFSFileUtils.directoryPath and uses a fixed
            // "config_file/" segment.
            String fileName = "config_file/"
                    + PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false)
                    + configFile.getRealFileName();

            return JCIFSFileUtils.getInstance()
                    .getFileSize(JCIFSFileUtils.getInstance().directoryPath + fileName);
        } catch (Exception ex) {
            return null;
        }
    }

    public static Long getFtpFileSize(ImageInfo image) {
        try {
            String fileName = PropertiesUtils.getUploadPath("image", false)
                    + PropertiesUtils.getUploadSubByDeviceType(image.getDeviceType(), false)
                    + image.getRealFileName();

            File file = new File(fileName);
            if (!file.isFile()) {
                return null;
            }
            Long fileBytes = file.length();

            return fileBytes;
        } catch (Exception ex) {
            return null;
        }
    }
}
