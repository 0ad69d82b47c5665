package com.torritix.wifi.manager.persistent.eo.alert;

/**
 * An alert that is active now; it moves to HistoryAlert when it is cleared.
 */
public class CurrentAlert extends BaseAlert {

    /**
     * Name of the alerted object used in notification texts; not stored. Unless set, it is made
     * from sourceType and sourceKey (see BaseAlert.getObjectName()).
     */
    private String objectName;

    public CurrentAlert() {
        // a new alert has been raised once; each repeat adds one
        setAlertCount(1);
    }

    public String getObjectName() {
        // Only null falls back to the computed name. setObjectName("") returns "", and
        // setObjectName(null) brings back the sourceType/sourceKey form.
        return objectName != null ? objectName : super.getObjectName();
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }
}
