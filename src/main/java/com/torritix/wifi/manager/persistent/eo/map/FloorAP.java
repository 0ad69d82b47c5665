/*
 * Places one access point on a floor plan. It holds a reference to its MapFloor object plus the
 * apId number, the MAC address text and the x, y coordinates.
 */
package com.torritix.wifi.manager.persistent.eo.map;

import java.io.Serializable;

/**
 * An access point (apId is its node id) placed at x, y on a floor plan.
 */
public class FloorAP implements Serializable {

    private Integer id;
    /**
     * setMapfloor only assigns this reference and makes no change to the MapFloor object.
     */
    private MapFloor mapfloor;
    private Long apId;
    private String macAddress;
    /**
     * x and y are Doubles that are null until set; no unit or bounds are enforced.
     */
    private Double x;
    private Double y;

    public FloorAP() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public MapFloor getMapfloor() {
        return mapfloor;
    }

    public void setMapfloor(MapFloor mapfloor) {
        this.mapfloor = mapfloor;
    }

    public Long getApId() {
        return apId;
    }

    public void setApId(Long apId) {
        this.apId = apId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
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
}
