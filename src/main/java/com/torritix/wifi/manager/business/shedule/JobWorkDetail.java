/*
 * Pairs an arbitrary detail object with an integer detail type. The type is fixed at construction,
 * and both named type constants equal 1.
 */
package com.torritix.wifi.manager.business.shedule;

public class JobWorkDetail {

    public final static int common_detail = 1;
    /**
     * Shares the value of common_detail, so the two types cannot be told apart by number.
     */
    public final static int discover_detail = common_detail;
    private Object detailObj = null;
    private int detailType = common_detail;
    public JobWorkDetail(int detailType){
        this.detailType = detailType;
    }

    public int getDetailType(){
        return detailType;
    }

    public void setDetail(Object detailObj){
        this.detailObj = detailObj;
    }

    public Object getDetail(){
        return detailObj;
    }
}
