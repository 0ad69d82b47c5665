/*
 * Describes one campus of the heat-map tree, sitting between its MapRoot and its MapBuilding
 * children. It also holds drawing data (path, layer, type, x, y, icon) and audit fields. The
 * parent link (root) and the child set (mapbuildings) are separate fields, and setting one does
 * not update the other, so callers must set both.
 */
package com.torritix.wifi.manager.persistent.eo.map;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A campus of the heat map, holding buildings.
 */
public class MapCampus implements Serializable {

    private Integer id;
    /**
     * setRoot only assigns this reference and does not change MapRoot.getMapcampuss().
     */
    private MapRoot root;
    private String label;
    private String icon;
    private String path;
    private Short layer;
    private String type;
    private Double x;
    private Double y;
    /**
     * createId, updateId, createTime and updateTime are not filled in automatically here; the
     * caller sets each one.
     */
    private Long createId;
    private Long updateId;
    private Date createTime;
    private Date updateTime;
    /**
     * MapBuilding defines no equals or hashCode, so this HashSet compares buildings by object
     * identity. Two separate instances with the same id therefore both stay in the set.
     */
    private Set<MapBuilding> mapbuildings = new HashSet<MapBuilding>(0);

    public MapCampus() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public MapRoot getRoot() {
        return root;
    }

    public void setRoot(MapRoot root) {
        this.root = root;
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

    public Short getLayer() {
        return layer;
    }

    public void setLayer(Short layer) {
        this.layer = layer;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getX() {
        return x;
    }

    public void setX(Double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(Double y) {
        this.y = y;
    }

    public Long getCreateId() {
        return createId;
    }

    public void setCreateId(Long createId) {
        this.createId = createId;
    }

    public Long getUpdateId() {
        return updateId;
    }

    public void setUpdateId(Long updateId) {
        this.updateId = updateId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Set<MapBuilding> getMapbuildings() {
        return mapbuildings;
    }

    public void setMapbuildings(Set<MapBuilding> mapbuildings) {
        this.mapbuildings = mapbuildings;
    }
}
