/*
 * Tops the heat-map tree and holds only display data plus the set of campuses below it.
 */
package com.torritix.wifi.manager.persistent.eo.map;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The root of the heat-map tree, above the campuses.
 */
public class MapRoot implements Serializable {

    private Integer id;
    private String label;
    private String icon;
    private String path;
    /**
     * layer is a Short wrapper and may be null.
     */
    private Short layer;
    /**
     * MapCampus defines no equals or hashCode, so this set compares campuses by identity. Adding a
     * campus here does not set its root, which takes a separate MapCampus.setRoot call.
     */
    private Set<MapCampus> mapcampuss = new HashSet<MapCampus>(0);

    public MapRoot() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public Set<MapCampus> getMapcampuss() {
        return mapcampuss;
    }

    public void setMapcampuss(Set<MapCampus> mapcampuss) {
        this.mapcampuss = mapcampuss;
    }
}
