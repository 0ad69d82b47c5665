/*
 * Holds the settings for one device request: target IP and port, read and write community strings,
 * user, password and context settings, a version number, and one OID with a value and value type.
 * Instances are plain mutable holders filled through setters. Only the IP and port setters
 * validate their input, and the two context getters never return null.
 */
package com.torritix.wifi.manager.mib.tree;

import com.torritix.wifi.manager.utils.ValidateUtils;

public class CredentialMo {
    public static final String[] authenProtocols = new String[]{"","MD5", "SHA-1"};
    public static final String[] privacyTypes = new String[]{"","CBC-DES"};
    private String ipAddress;
    private int port;
    private String readCommunit;
    private String writeCommunit;

    private String contextName;
    private String contextEngine;
    /**
     * authenProtocol and privacyType are plain ints stored exactly as given; no setter checks them
     * against a range.
     */
    private int authenProtocol;
    private int privacyType;
    private String username;
    private String authenPwd;
    private String privacyPwd;
    /**
     * Stored without validation; defaults to 0 on a new object.
     */
    private int version;

    private  String oid;
    private  String value;

    private  int valueType;

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * If ValidateUtils.checkIp rejects the input, the assignment is skipped without any error, so
     * the field keeps its previous value (null on a new object). A caller can detect the rejection
     * only by reading the value back.
     */
    public void setIpAddress(String ipAddress) {
        if(ValidateUtils.checkIp(ipAddress)) {
            this.ipAddress = ipAddress;
        }
    }

    public int getPort() {
        return port;
    }

    /**
     * Same silent rule as the IP setter: a port that ValidateUtils.checkPort rejects leaves the
     * old value in place, which is 0 on a new object.
     */
    public void setPort(int port) {
        if(ValidateUtils.checkPort(port)) {
            this.port = port;
        }
    }

    public String getReadCommunit() {
        return readCommunit;
    }

    public void setReadCommunit(String readCommunit) {
        this.readCommunit = readCommunit;
    }

    public String getWriteCommunit() {
        return writeCommunit;
    }

    public void setWriteCommunit(String writeCommunit) {
        this.writeCommunit = writeCommunit;
    }

    public String getPrivacyPwd() {
        return privacyPwd;
    }

    public void setPrivacyPwd(String privacyPwd) {
        this.privacyPwd = privacyPwd;
    }

    public String getAuthenPwd() {
        return authenPwd;
    }

    public void setAuthenPwd(String authenPwd) {
        this.authenPwd = authenPwd;
    }

    public String getContextName() {
        // A null field comes back as "", so callers can use the result without a null check;
        // getContextEngine follows the same rule.
        return (contextName==null)?"":contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    public String getContextEngine() {
        return (contextEngine==null)?"":contextEngine;
    }

    public void setContextEngine(String contextEngine) {
        this.contextEngine = contextEngine;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getAuthenProtocol() {
        return authenProtocol;
    }

    public void setAuthenProtocol(int authenProtocol) {
        this.authenProtocol = authenProtocol;
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public void setPrivacyType(int privacyType) {
        this.privacyType = privacyType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public int getValueType() {
        return valueType;
    }
}
