/*
 * Holds one MIB file record as a plain serializable bean: each setter stores its value as given
 * and each getter returns it, with no checks or defaults, so every field stays null until it is
 * set.
 */
package com.torritix.wifi.manager.persistent.eo.mib;

import java.io.Serializable;

/**
 * A MIB file of a MibConfig group (parentId); data is its path.
 */
public class MibFile implements Serializable {

    private Long id;
    /**
     * Id of the owning MibConfig group; nothing here checks that such a group exists.
     */
    private Long parentId;
    private String text;
    /**
     * The path is kept as plain text and is never resolved or checked against the file system
     * here.
     */
    private String data;
    private String buildin;
    private String uniqueId;

    public MibFile() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBuildin() {
        return buildin;
    }

    public void setBuildin(String buildin) {
        this.buildin = buildin;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
