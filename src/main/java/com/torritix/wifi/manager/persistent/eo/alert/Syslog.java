/*
 * Holds one received syslog record as a serializable bean; each getter and setter reads or assigns
 * its field directly, and every field is null after the no-arg constructor.
 */
package com.torritix.wifi.manager.persistent.eo.alert;

import java.io.Serializable;
import java.util.Date;

/**
 * One syslog message received from a device.
 */
public class Syslog implements Serializable {

    private Long syslogId;
    private String sourceIp;
    /**
     * facility and severity are free text; nothing here checks them against syslog's named
     * facilities or levels or turns them into numbers.
     */
    private String facility;
    private String severity;
    private String message;
    private Date receiveTime;

    public Syslog() {
    }

    public Long getSyslogId() {
        return syslogId;
    }

    public void setSyslogId(Long syslogId) {
        this.syslogId = syslogId;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public String getFacility() {
        return facility;
    }

    public void setFacility(String facility) {
        this.facility = facility;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Date getReceiveTime() {
        return receiveTime;
    }

    /**
     * Keeps the caller's Date object itself rather than a copy.
     */
    public void setReceiveTime(Date receiveTime) {
        this.receiveTime = receiveTime;
    }
}
