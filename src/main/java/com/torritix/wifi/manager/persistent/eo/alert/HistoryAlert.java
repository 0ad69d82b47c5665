package com.torritix.wifi.manager.persistent.eo.alert;

import java.util.Date;

/**
 * A cleared alert, copied from CurrentAlert with who cleared it and when.
 */
public class HistoryAlert extends BaseAlert {

    private String clearBy;
    /**
     * The getter returns the stored Date itself, so changing it changes this record.
     */
    private Date clearTime;

    /**
     * Unlike CurrentAlert and Event, this leaves alertCount null, so the count is only what gets
     * copied in.
     */
    public HistoryAlert() {
    }

    public String getClearBy() {
        return clearBy;
    }

    public void setClearBy(String clearBy) {
        this.clearBy = clearBy;
    }

    public Date getClearTime() {
        return clearTime;
    }

    public void setClearTime(Date clearTime) {
        this.clearTime = clearTime;
    }
}
