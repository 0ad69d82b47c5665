/*
 * Places one device icon on a map view by longitude and latitude, both kept as text, with a
 * reference to its MapView.
 */
package com.torritix.wifi.manager.persistent.eo.map;

import java.io.Serializable;

/**
 * A device icon on a topology map view; id is the node id as text. HQL names this entity
 * TopologyIcon.
 */
public class MapDevice implements Serializable {

    private String id;
    /**
     * setMapView only assigns this field and does not add the icon to MapView.getMapdevices().
     */
    private MapView mapView;
    /**
     * The coordinates are Strings, so they must be parsed before any arithmetic, and nothing
     * checks their format.
     */
    private String longitude;
    private String latitude;
    private String fromSource;

    public MapDevice() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MapView getMapView() {
        return mapView;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }
}
