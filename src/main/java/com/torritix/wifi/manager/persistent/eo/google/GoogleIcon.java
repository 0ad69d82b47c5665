/*
 * Holds one map icon as a serializable bean with direct getters and setters and no defaults. Its
 * googleMap field and GoogleMap's googleIcons set describe the same link from both ends, and
 * neither setter updates the other side.
 */
package com.torritix.wifi.manager.persistent.eo.google;

import java.io.Serializable;

/**
 * A device icon on a GoogleMap; type holds the node id.
 */
public class GoogleIcon implements Serializable {

    private String id;
    private GoogleMap googleMap;
    /**
     * Being a String, the node id must be compared as text; "7" and "07" differ.
     */
    private String type;
    private String label;
    private String tooltip;
    /**
     * status and scolor are free text with no fixed set of values enforced here.
     */
    private String status;
    private String scolor;
    private String from;
    /**
     * longitude and latitude are Strings; nothing here parses them or checks their range.
     */
    private String longitude;
    private String latitude;

    public GoogleIcon() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public void setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getScolor() {
        return scolor;
    }

    public void setScolor(String scolor) {
        this.scolor = scolor;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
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
