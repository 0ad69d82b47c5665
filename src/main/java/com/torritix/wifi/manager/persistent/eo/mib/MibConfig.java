/*
 * Groups MIB files under one group name and folder path, with the files held in the children set.
 */
package com.torritix.wifi.manager.persistent.eo.mib;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A MIB group and its folder, holding MIB files (children).
 */
public class MibConfig implements Serializable {

    private Long id;
    private String group;
    private String path;
    /**
     * buildin is a String rather than a Boolean, and no parsing happens here.
     */
    private String buildin;
    /**
     * Starts empty. getChildren returns the live set, and setChildren keeps the given set without
     * copying.
     */
    private Set<MibFile> children = new HashSet<MibFile>(0);

    public MibConfig() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBuildin() {
        return buildin;
    }

    public void setBuildin(String buildin) {
        this.buildin = buildin;
    }

    public Set<MibFile> getChildren() {
        return children;
    }

    public void setChildren(Set<MibFile> children) {
        this.children = children;
    }
}
