/*
 * Places one site icon on a map view by longitude and latitude kept as text, with a reference to
 * its MapView.
 */
package com.torritix.wifi.manager.persistent.eo.map;

import java.io.Serializable;

/**
 * A site icon on a topology map view.
 */
public class MapSite implements Serializable {

    private String id;
    /**
     * setMapView only assigns this field and does not update MapView.getMapsites().
     */
    private MapView mapView;
    /**
     * The coordinates are Strings that are neither parsed nor checked here.
     */
    private String longitude;
    private String latitude;

    public MapSite() {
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
}
