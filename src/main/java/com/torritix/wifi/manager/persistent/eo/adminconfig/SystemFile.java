/*
 * Records one uploaded file by its saved name, upload name, type and folder. The four-argument
 * constructor fills those four fields and leaves id null, and the accessors store and return each
 * field unchanged.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;

/**
 * An uploaded file: the name it is saved under (realName), the name it was uploaded with
 * (customeName), its type and its folder.
 */
public class SystemFile implements Serializable {

    private Integer id;
    private String realName;
    private String customeName;
    private String fileType;
    private String filePath;

    public SystemFile() {
    }

    /**
     * All four parameters are strings, in the order realName, customeName, fileType, filePath, so
     * passing the upload name first stores it as realName and the saved name as customeName
     * without any error.
     */
    public SystemFile(String realName, String customeName, String fileType, String filePath) {
        this.realName = realName;
        this.customeName = customeName;
        this.fileType = fileType;
        this.filePath = filePath;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCustomeName() {
        return customeName;
    }

    public void setCustomeName(String customeName) {
        this.customeName = customeName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
