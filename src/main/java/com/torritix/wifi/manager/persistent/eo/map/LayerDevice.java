/*
 * A serializable record that places one device, by string id, within a view, with two numeric
 * offsets and a separate numeric row key; it only stores and returns these values.
 */
package com.torritix.wifi.manager.persistent.eo.map;

import java.io.Serializable;

public class LayerDevice implements Serializable {
    /**
     * Numeric key kept apart from the string id below; nothing here ties the two together.
     */
    private Long rowid;

    private String id;

    private Double xmove;

    private Double ymove;

    private String viewid;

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

    public Double getXmove() {
        return xmove;
    }

    public void setXmove(Double xmove) {
        this.xmove = xmove;
    }

    public Double getYmove() {
        return ymove;
    }

    public void setYmove(Double ymove) {
        this.ymove = ymove;
    }

    public String getViewid() {
        return viewid;
    }

    public void setViewid(String viewid) {
        this.viewid = viewid;
    }
}
