/*
 * Holds an id and a picture type string, both null until set, with pass-through accessors.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;

/**
 * A picture offered for maps, by type.
 */
public class MapPicture implements Serializable {

    private Integer id;
    /**
     * Free text here; no list of allowed values is checked.
     */
    private String pictureType;

    public MapPicture() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }
}
