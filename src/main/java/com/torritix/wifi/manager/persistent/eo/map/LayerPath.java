/*
 * Stores one link of a layer view entirely as text ids, with a numeric rowid alongside the string
 * id.
 */
package com.torritix.wifi.manager.persistent.eo.map;

import java.io.Serializable;

/**
 * A link between two devices (source, target) and their interfaces (aid, zid) in a layer topology
 * view.
 */
public class LayerPath implements Serializable {

    /**
     * rowid and id are separate fields that nothing keeps related, and this class does not stop
     * two paths from sharing an id.
     */
    private Long rowid;
    private String id;
    /**
     * source, target, aid and zid are plain strings rather than object references, so the devices
     * are found by matching these strings, and nothing here checks that they exist.
     */
    private String source;
    private String target;
    private String aid;
    private String zid;
    /**
     * viewid ties the link to its view by text only, not through a LayerView reference.
     */
    private String viewid;

    public LayerPath() {
    }

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getZid() {
        return zid;
    }

    public void setZid(String zid) {
        this.zid = zid;
    }

    public String getViewid() {
        return viewid;
    }

    public void setViewid(String viewid) {
        this.viewid = viewid;
    }
}
