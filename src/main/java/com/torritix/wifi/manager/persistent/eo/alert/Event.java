package com.torritix.wifi.manager.persistent.eo.alert;

/**
 * An event: an alert that was raised and recorded once, with no clear step.
 */
public class Event extends BaseAlert {

    /** The device name under the name the event purge filters on (column deviceName, read only). */
    private String sourceName;

    public Event() {
        // a new alert has been raised once; each repeat adds one
        setAlertCount(1);
    }
}
