/*
 * Holds the settings of one layer view as plain strings: name, label, icon, edge, layout and the
 * subnet and vendor filters, plus a tenantId. None of the text is parsed or checked here, so
 * layout and filter values are kept exactly as set.
 */
package com.torritix.wifi.manager.persistent.eo.map;

import java.io.Serializable;

/**
 * A saved layer topology view and its layout; subnet and vendor choose the nodes it shows.
 */
public class LayerView implements Serializable {

    /**
     * id is a String supplied by the caller, since this class does not generate it.
     */
    private String id;
    private String name;
    private String label;
    private String icon;
    private String edge;
    private String layout;
    /**
     * subnet and vendor are single strings that nothing here splits or parses.
     */
    private String subnet;
    private String vendor;
    /**
     * tenantId is an Integer and may be null; no tenant check happens in this class.
     */
    private Integer tenantId;

    public LayerView() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getEdge() {
        return edge;
    }

    public void setEdge(String edge) {
        this.edge = edge;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getSubnet() {
        return subnet;
    }

    public void setSubnet(String subnet) {
        this.subnet = subnet;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }
}
