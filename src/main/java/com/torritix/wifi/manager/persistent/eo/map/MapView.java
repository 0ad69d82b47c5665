/*
 * Forms a tree of topology views through parent and children, and holds the device icons, sites
 * and paths shown in each view. Every link is a plain field, so setParent does not add the view to
 * the parent's children. MapDevice and MapSite also keep their own mapView reference, which must
 * be set separately from these sets. All four sets start empty, and their getters return them live
 * rather than as copies.
 */
package com.torritix.wifi.manager.persistent.eo.map;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A topology map view: sub-views (children), device icons (mapdevices), sites and paths.
 */
public class MapView implements Serializable {

    private String id;
    /**
     * parent is null for a top-level view.
     */
    private MapView parent;
    /**
     * MapView defines no equals or hashCode, so children are matched by identity, and removing a
     * child needs the same instance that was added.
     */
    private Set<MapView> children = new HashSet<MapView>(0);
    private String label;
    private String icon;
    private String path;
    private String edge;
    private Integer tenantId;
    private String createName;
    private String updateName;
    /**
     * updateName and updateTime are set by the caller; no setter here updates them as a side
     * effect.
     */
    private Date updateTime;
    /**
     * MapDevice and MapSite also define no equals or hashCode, so these sets keep two icons with
     * the same id as two separate entries.
     */
    private Set<MapDevice> mapdevices = new HashSet<MapDevice>(0);
    private Set<MapSite> mapsites = new HashSet<MapSite>(0);
    private Set<MapPath> mappaths = new HashSet<MapPath>(0);

    public MapView() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MapView getParent() {
        return parent;
    }

    public void setParent(MapView parent) {
        this.parent = parent;
    }

    public Set<MapView> getChildren() {
        return children;
    }

    public void setChildren(Set<MapView> children) {
        this.children = children;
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getEdge() {
        return edge;
    }

    public void setEdge(String edge) {
        this.edge = edge;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getUpdateName() {
        return updateName;
    }

    public void setUpdateName(String updateName) {
        this.updateName = updateName;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Set<MapDevice> getMapdevices() {
        return mapdevices;
    }

    public void setMapdevices(Set<MapDevice> mapdevices) {
        this.mapdevices = mapdevices;
    }

    public Set<MapSite> getMapsites() {
        return mapsites;
    }

    public void setMapsites(Set<MapSite> mapsites) {
        this.mapsites = mapsites;
    }

    public Set<MapPath> getMappaths() {
        return mappaths;
    }

    public void setMappaths(Set<MapPath> mappaths) {
        this.mappaths = mappaths;
    }
}
