/*
 * Holds one map view as a serializable bean with direct getters and setters. Its latitude,
 * longitude and zoom are kept as text, the icon and path sets start empty, and every other field
 * is null after the no-arg constructor. Adding an icon to googleIcons does not set that icon's
 * googleMap field, so both ends of the link have to be set by the caller.
 */
package com.torritix.wifi.manager.persistent.eo.google;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A geographic map view with the device icons and the paths drawn on it.
 */
public class GoogleMap implements Serializable {

    /**
     * A String id, like GoogleIcon.id, rather than a numeric key.
     */
    private String id;
    private String label;
    private String type;
    private String tooltip;
    private String status;
    private String scolor;
    private String from;
    private String latitude;
    private String longitude;
    /**
     * Text, so a zoom level must be parsed by whoever reads it; nothing here checks it is a
     * number.
     */
    private String zoom;
    private Integer tenantId;
    private Long createId;
    private String createBy;
    /**
     * GoogleIcon defines no equals or hashCode, so this set keys on object identity: two separate
     * icon objects with the same id both stay in it.
     */
    private Set<GoogleIcon> googleIcons = new HashSet<GoogleIcon>(0);
    /**
     * Starts empty so paths can be added through getGooglePaths().add; duplicates are decided by
     * GooglePath's equals and hashCode.
     */
    private Set<GooglePath> googlePaths = new HashSet<GooglePath>(0);

    public GoogleMap() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getZoom() {
        return zoom;
    }

    public void setZoom(String zoom) {
        this.zoom = zoom;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public Long getCreateId() {
        return createId;
    }

    public void setCreateId(Long createId) {
        this.createId = createId;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Set<GoogleIcon> getGoogleIcons() {
        return googleIcons;
    }

    /**
     * Stores the given set itself, not a copy; passing null makes getGoogleIcons return null.
     */
    public void setGoogleIcons(Set<GoogleIcon> googleIcons) {
        this.googleIcons = googleIcons;
    }

    public Set<GooglePath> getGooglePaths() {
        return googlePaths;
    }

    public void setGooglePaths(Set<GooglePath> googlePaths) {
        this.googlePaths = googlePaths;
    }
}
