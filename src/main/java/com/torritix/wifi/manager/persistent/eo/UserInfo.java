package com.torritix.wifi.manager.persistent.eo;

import java.io.Serializable;
import java.util.Date;

/**
 * A user account of the web console, with its profile and tenant. The login fields at the end are
 * filled per session and are not stored.
 */
public class UserInfo implements Serializable {

    private Long userId;
    private String userName;
    /**
     * password and salt are plain fields, not transient, so they are written into any serialized
     * copy of this object.
     */
    private String password;
    private String salt;
    private String email;
    private String firstName;
    private String lastName;
    private String telphone;
    private String status;
    private Integer tenantId;
    /**
     * Held as the UserProfile object itself, while tenantId is only the Integer id of a tenant,
     * matching Tenant.tenantId.
     */
    private UserProfile profile;
    private String initialized;
    /**
     * Session id the login page sends back when the same account signs in again; not stored.
     */
    private String singleId;
    /**
     * Address of the current login; not stored.
     */
    private String loginIp;
    /**
     * MAC address of the current login; not stored.
     */
    private String loginMac;
    /**
     * Time of the current login; not stored.
     */
    private Date loginDate;
    /**
     * HTTP session of the current login; not stored.
     */
    private String sessionId;
    /**
     * Time of the last request of the current login, in milliseconds; not stored.
     */
    private Long lastAccessTime;
    /**
     * State of the current login, one of WiFiConstants.loginFired_*; 0 (loginFired_0) while the
     * login is live. Not stored.
     */
    private int logFired;
    /**
     * Date pattern of the current login's locale; not stored.
     */
    private String dateStyle;
    /**
     * Date-time pattern of the current login's locale; not stored.
     */
    private String dateTimeStyle;
    /**
     * Locale of the current login; not stored.
     */
    private String localeString;

    /**
     * None of the login fields is transient: the note "not stored" does not stop Java
     * serialization from writing them with the rest. A new UserInfo has logFired 0, the same value
     * a live login has, and every other field null.
     */
    public UserInfo() {
    }

    /**
     * Sets only the name and password; everything else stays as in the no-argument constructor, so
     * getUserId and getProfile return null until set.
     */
    public UserInfo(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getTenantId() {
        return tenantId;
    }

    public void setTenantId(Integer tenantId) {
        this.tenantId = tenantId;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public String getInitialized() {
        return initialized;
    }

    public void setInitialized(String initialized) {
        this.initialized = initialized;
    }

    public String getSingleId() {
        return singleId;
    }

    public void setSingleId(String singleId) {
        this.singleId = singleId;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }

    public String getLoginMac() {
        return loginMac;
    }

    public void setLoginMac(String loginMac) {
        this.loginMac = loginMac;
    }

    public Date getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(Date loginDate) {
        this.loginDate = loginDate;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * May return null until set; unboxing that into a long throws NullPointerException.
     */
    public Long getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(Long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    /**
     * Primitive, so it never returns null and reads 0 before any setter call.
     */
    public int getLogFired() {
        return logFired;
    }

    public void setLogFired(int logFired) {
        this.logFired = logFired;
    }

    public String getDateStyle() {
        return dateStyle;
    }

    public void setDateStyle(String dateStyle) {
        this.dateStyle = dateStyle;
    }

    public String getDateTimeStyle() {
        return dateTimeStyle;
    }

    public void setDateTimeStyle(String dateTimeStyle) {
        this.dateTimeStyle = dateTimeStyle;
    }

    public String getLocaleString() {
        return localeString;
    }

    public void setLocaleString(String localeString) {
        this.localeString = localeString;
    }
}
