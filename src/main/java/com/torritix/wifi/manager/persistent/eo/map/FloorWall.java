/*
 * Stores one straight wall segment on a floor plan as two end points plus a reference to its
 * MapFloor.
 */
package com.torritix.wifi.manager.persistent.eo.map;

import java.io.Serializable;

/**
 * A wall drawn on a floor plan from x1, y1 to x2, y2.
 */
public class FloorWall implements Serializable {

    private Integer id;
    /**
     * setMapfloor only assigns this reference; nothing changes on the MapFloor side.
     */
    private MapFloor mapfloor;
    /**
     * The end points are independent fields, so a zero-length wall, with x1 equal to x2 and y1
     * equal to y2, is stored without complaint.
     */
    private Double x1;
    private Double y1;
    private Double x2;
    private Double y2;

    public FloorWall() {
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

    public Double getX1() {
        return x1;
    }

    public void setX1(Double x1) {
        this.x1 = x1;
    }

    public Double getY1() {
        return y1;
    }

    public void setY1(Double y1) {
        this.y1 = y1;
    }

    public Double getX2() {
        return x2;
    }

    public void setX2(Double x2) {
        this.x2 = x2;
    }

    public Double getY2() {
        return y2;
    }

    public void setY2(Double y2) {
        this.y2 = y2;
    }
}
