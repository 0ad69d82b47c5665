/*
 * A serializable record for one floor of a map building. It holds display data (label, icon, path,
 * layer, scale with its unit, name, url), descriptive text, and a block of client, radio and alarm
 * counters. It also owns two collections, one of walls and one of access points. There is no logic
 * here: every member stores a value or returns it unchanged, so any consistency between the
 * counters and the collections is kept by callers.
 */
package com.torritix.wifi.manager.persistent.eo.map;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class MapFloor implements Serializable {
    private Integer id;

    /**
     * Back reference to the owning building; it is null after the no-argument constructor until
     * setMapbuilding or the other constructor supplies it.
     */
    private MapBuilding mapbuilding;

    private String label;

    private String icon;

    private String path;

    private Short layer;

    /**
     * Paired with unit, which holds the measure this scale is expressed in; the two are set
     * independently.
     */
    private Double scale;

    private String unit;

    private String floorName;

    private String url;

    /**
     * Area is held as text, not as a number, so callers get back exactly the string that was
     * stored.
     */
    private String floorArea;

    private Integer floorIndex;

    private String contact;

    private String status;

    private Integer anClients;

    private String anClientsColor;

    private Integer anClientsTextDecoration;

    private Integer totalAps;

    private Integer anRadios;

    /**
     * Held as a String, unlike the Integer counters around it, so code reading it gets text rather
     * than a number.
     */
    private String bgnRadios;

    private Integer criticalRadioAlarms;

    private Integer bgnClients;

    /**
     * Starts as an empty set so a new floor returns an empty collection rather than null; capacity
     * 0 only means the set grows on first add.
     */
    private Set<FloorWall> floorwalls = new HashSet<>(0);

    /**
     * Same empty-set default as the wall collection.
     */
    private Set<FloorAP> flooraps = new HashSet<>(0);


    public MapFloor() {
    }

    /**
     * Sets only the building link; every other field stays null, and the two sets keep their empty
     * defaults.
     */
    public MapFloor(MapBuilding mapbuilding) {
        this.mapbuilding = mapbuilding;
    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public MapBuilding getMapbuilding() {
        return mapbuilding;
    }

    public void setMapbuilding(MapBuilding mapbuilding) {
        this.mapbuilding = mapbuilding;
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

    public Double getScale() {
        return scale;
    }

    public void setScale(Double scale) {
        this.scale = scale;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFloorArea() {
        return floorArea;
    }

    public void setFloorArea(String floorArea) {
        this.floorArea = floorArea;
    }

    public Integer getFloorIndex() {
        return floorIndex;
    }

    public void setFloorIndex(Integer floorIndex) {
        this.floorIndex = floorIndex;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getAnClients() {
        return anClients;
    }

    public void setAnClients(Integer anClients) {
        this.anClients = anClients;
    }

    public String getAnClientsColor() {
        return anClientsColor;
    }

    public void setAnClientsColor(String anClientsColor) {
        this.anClientsColor = anClientsColor;
    }

    public Integer getAnClientsTextDecoration() {
        return anClientsTextDecoration;
    }

    public void setAnClientsTextDecoration(Integer anClientsTextDecoration) {
        this.anClientsTextDecoration = anClientsTextDecoration;
    }

    public Integer getTotalAps() {
        return totalAps;
    }

    public void setTotalAps(Integer totalAps) {
        this.totalAps = totalAps;
    }

    public Integer getAnRadios() {
        return anRadios;
    }

    public void setAnRadios(Integer anRadios) {
        this.anRadios = anRadios;
    }

    public String getBgnRadios() {
        return bgnRadios;
    }

    public void setBgnRadios(String bgnRadios) {
        this.bgnRadios = bgnRadios;
    }

    public Integer getCriticalRadioAlarms() {
        return criticalRadioAlarms;
    }

    public void setCriticalRadioAlarms(Integer criticalRadioAlarms) {
        this.criticalRadioAlarms = criticalRadioAlarms;
    }

    public Integer getBgnClients() {
        return bgnClients;
    }

    public void setBgnClients(Integer bgnClients) {
        this.bgnClients = bgnClients;
    }

    /**
     * Returns the floor's own set, not a copy, so adding or removing through the result changes
     * this floor.
     */
    public Set<FloorWall> getFloorwalls() {
        return floorwalls;
    }

    /**
     * Replaces the reference outright; passing null makes getFloorwalls return null from then on.
     */
    public void setFloorwalls(Set<FloorWall> floorwalls) {
        this.floorwalls = floorwalls;
    }

    public Set<FloorAP> getFlooraps() {
        return flooraps;
    }

    /**
     * Like setFloorwalls: stores the given set itself, and a null here replaces the empty default.
     */
    public void setFlooraps(Set<FloorAP> flooraps) {
        this.flooraps = flooraps;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
