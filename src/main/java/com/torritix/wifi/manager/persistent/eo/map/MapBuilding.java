/*
 * Describes one building on the heat map. It records its place in the tree (mapcampus above,
 * mapfloors below), its drawing geometry (x, y, width, height, layer, path) and its look (color,
 * fillStart, fillEnd, alpha, icon, tooltip). The parent link and the campus's child set are
 * independent references. Attaching a building therefore means setting mapcampus here and also
 * adding the building to the campus's mapbuildings set, because neither setter does the other.
 * Geometry and colours are stored unchecked.
 */
package com.torritix.wifi.manager.persistent.eo.map;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A building of a campus on the heat map, holding floors.
 */
public class MapBuilding implements Serializable {

    private Integer id;
    /**
     * setMapcampus only assigns this field and leaves MapCampus.getMapbuildings() untouched.
     */
    private MapCampus mapcampus;
    private String label;
    private String icon;
    private String path;
    /**
     * layer is a Short, so only values from -32768 to 32767 fit, and null means unset.
     */
    private Short layer;
    private Double x;
    private Double y;
    /**
     * width and height are not checked, so zero or negative sizes are stored as given.
     */
    private Double width;
    private Double height;
    private String color;
    private String fillStart;
    private String fillEnd;
    private String tooltip;
    /**
     * alpha is a Double without bounds, so setAlpha(1.5) keeps 1.5.
     */
    private Double alpha;
    /**
     * Starts as an empty set. The getter returns this live set, and the setter replaces the
     * reference without copying.
     */
    private Set<MapFloor> mapfloors = new HashSet<MapFloor>(0);

    public MapBuilding() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public MapCampus getMapcampus() {
        return mapcampus;
    }

    public void setMapcampus(MapCampus mapcampus) {
        this.mapcampus = mapcampus;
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

    public Double getWidth() {
        return width;
    }

    public void setWidth(Double width) {
        this.width = width;
    }

    public Double getHeight() {
        return height;
    }

    public void setHeight(Double height) {
        this.height = height;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFillStart() {
        return fillStart;
    }

    public void setFillStart(String fillStart) {
        this.fillStart = fillStart;
    }

    public String getFillEnd() {
        return fillEnd;
    }

    public void setFillEnd(String fillEnd) {
        this.fillEnd = fillEnd;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public Double getAlpha() {
        return alpha;
    }

    public void setAlpha(Double alpha) {
        this.alpha = alpha;
    }

    public Set<MapFloor> getMapfloors() {
        return mapfloors;
    }

    public void setMapfloors(Set<MapFloor> mapfloors) {
        this.mapfloors = mapfloors;
    }
}
