/*
 * Records one received trap as a Serializable bean: arrival time, source IP, version, type and
 * detail text, plus sysTime in string and long form, enterprise, trapTypeOid, tenant and creation
 * time. The seven-argument constructor fills the receive time, source, version, type, detail,
 * create time and tenant fields. trapId, sysTime, sysTimeLong, enterprise and trapTypeOid stay
 * null until their setters are called. No method parses or validates any field.
 */
package com.torritix.wifi.manager.persistent.eo.alert;

import java.io.Serializable;
import java.util.Date;

public class TrapAlert implements Serializable {

    private Long trapId;

    private Date receiveTime;

    private String sourceIp;

    private String trapVersion;

    private String trapType;

    private String trapDetail;

    /**
     * sysTime and sysTimeLong are separate fields and nothing here derives one from the other, so
     * a caller that reads both must set both itself.
     */
    private String sysTime;

    private Long sysTimeLong;

    private String enterprise;

    private String trapTypeOid;

    private Date createTime;

    private Integer tenantId;

    public TrapAlert() {

    }

    /**
     * Both receiveTime and createTime come from the caller; neither defaults to the current time.
     */
    public TrapAlert(Date receiveTime, String sourceIp, String trapVersion,
                     String trapType, String trapDetail, Date createTime,
                     Integer tenantId) {
        super();
        this.receiveTime = receiveTime;
        this.sourceIp = sourceIp;
        this.trapVersion = trapVersion;
        this.trapType = trapType;
        this.trapDetail = trapDetail;
        this.createTime = createTime;
        this.tenantId = tenantId;
    }

    public Long getTrapId() {
        return trapId;
    }

    public void setTrapId(Long trapId) {
        this.trapId = trapId;
    }

    /**
     * Returns the stored Date object itself rather than a copy, and getCreateTime does the same.
     */
    public Date getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Date receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public String getTrapVersion() {
        return trapVersion;
    }

    public void setTrapVersion(String trapVersion) {
        this.trapVersion = trapVersion;
    }

    public String getTrapType() {
        return trapType;
    }

    public void setTrapType(String trapType) {
        this.trapType = trapType;
    }

    public String getTrapDetail() {
        return trapDetail;
    }

    public void setTrapDetail(String trapDetail) {
        this.trapDetail = trapDetail;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public String getSysTime() {
        return sysTime;
    }

    public void setSysTime(String sysTime) {
        this.sysTime = sysTime;
    }

    public Long getSysTimeLong() {
        return sysTimeLong;
    }

    public void setSysTimeLong(Long sysTimeLong) {
        this.sysTimeLong = sysTimeLong;
    }

    public String getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }

    public String getTrapTypeOid() {
        return trapTypeOid;
    }

    public void setTrapTypeOid(String trapTypeOid) {
        this.trapTypeOid = trapTypeOid;
    }

}
