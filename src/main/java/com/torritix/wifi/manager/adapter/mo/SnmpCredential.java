/*
 * Carries SNMP connection and security settings and builds them from persisted credentials. The
 * SystemCredential factory copies port, numeric version, community strings and security
 * parameters. It then replaces the retry and timeout defaults only when the stored values are
 * non-null, scaling the timeout to milliseconds. The NodeCredential overload checks the node first
 * and passes its system credential to that factory, and both overloads return null on null or
 * non-SNMP input.
 */
package com.torritix.wifi.manager.adapter.mo;

import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

public class SnmpCredential extends DeviceCredential{

    /**
     * Only setVersion2 writes this text version and the factory never sets it, so converted
     * credentials still report "v2".
     */
    private String version = "v2";
    /**
     * Numeric version, kept apart from the text version; the factory overwrites it with the stored
     * protocol value.
     */
    private int  snmpVersion = 1;
    private int port = 161;
    /**
     * The "public" community defaults survive only on instances built directly, because the
     * factory overwrites both communities with whatever the stored credential holds.
     */
    private String read_com = "public";
    private String write_com = "public";
    /**
     * The authentication, privacy and security fields start null and get values only from their
     * setters or the factory.
     */
    private String authenticationPassphrase;
    private String authenticationProtocol;
    private String privacyPassphrase;
    private String  privacyProtocol;
    /**
     * The factory fills this from the stored SNMP user name.
     */
    private String securityName;
    private String securityLevel;
    private int retry=1;
    /**
     * Held in milliseconds, matching the factory's scaling of stored seconds.
     */
    private int timeout = 3000;
    
    public void setVersion2(String version) {
        this.version = version;
    }
    public void setSnmpVersion(int snmpversion) {
        this.snmpVersion = snmpversion;
    }
    public void setPort(int port) {
        this.port = port;
    }
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    public void setRetry(int retry) {
        this.retry = retry;
    }
    public void setReadCommunity(String read_com) {
        this.read_com = read_com;
    }
    public void setWriteCommunity(String write_com) {
        this.write_com = write_com;
    }
    
    public void setAuthenticationPassphrase(String authenticationPassphrase) {
        this.authenticationPassphrase = authenticationPassphrase;
    }
   
    public void setPrivacyPassphrase(String privacyPassphrase) {
        this.privacyPassphrase = privacyPassphrase;
    }
    public void setPrivacyProtocol(String privacyProtocol) {
        this.privacyProtocol = privacyProtocol;
    }
    public void setAuthenticationProtocol(String authenticationProtocol) {
        this.authenticationProtocol = authenticationProtocol;
    }
    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }
    public void setSecurityLevel(String securityLevel) {
        this.securityLevel = securityLevel;
    }
    
    
    public String getVersion2() {
        return version;
    }
    public int getSNMPVersion() {
        return snmpVersion;
    }
    public int getPort() {
        return port;
    }
    public int getTimeout() {
        return timeout;
    }
    public int getRetry() {
        return retry;
    }
    public String getReadCommunity() {
        return read_com;
    }
    public String getWriteCommunity() {
        return write_com;
    }
    
    public String getAuthenticationPassphrase() {
        return authenticationPassphrase;
    }
   
    public String getPrivacyPassphrase() {
        return privacyPassphrase ;
    }
    public String getPrivacyProtocol() {
        return privacyProtocol;
    }
    public String getAuthenticationProtocol() {
        return authenticationProtocol;
    }
    public String getSecurityName() {
        return securityName;
    }
    
    public String getSecurityLevel() {
        return securityLevel;
    }
    
    /**
     * Builds a fresh instance only when the credential is non-null and passes isSNMPCredential,
     * and otherwise returns null.
     */
    public static SnmpCredential getSnmpCredential(SystemCredential credential){
        if(credential!=null&&credential.isSNMPCredential()){
            SnmpCredential snmpCre=new SnmpCredential();
            snmpCre.setSnmpVersion(credential.getProtocol());
            snmpCre.setPort(credential.getPort());
            snmpCre.setReadCommunity(credential.getReadCommunit());
            snmpCre.setWriteCommunity(credential.getWriteCommunit());
            snmpCre.setAuthenticationPassphrase(credential.getAuthenPwd());
            snmpCre.setAuthenticationProtocol(credential.getAuthenProtocol());
            snmpCre.setPrivacyProtocol(credential.getPrivacyProtocol());
            snmpCre.setPrivacyPassphrase(credential.getPrivacyPwd());
            snmpCre.setSecurityLevel(credential.getSecurityLevel());
            snmpCre.setSecurityName(credential.getSnmpUsername());
            // Null retries or timeout keep the defaults of 1 and 3000 ms.
            if(credential.getRetries()!=null){
                snmpCre.setRetry(credential.getRetries());
            }
            // For example, a stored 5 becomes 5000, while a stored value above 2147483 overflows
            // the int product and wraps negative.
            if(credential.getTimeout()!=null){
                // stored in seconds, used in milliseconds
                snmpCre.setTimeout(credential.getTimeout()*1000);
            }
            return snmpCre;
        }
        return null;
    }
    
    /**
     * Two gates must pass: the node credential's own isSNMPCredential, and then, inside the
     * delegate, the null and type check on its system credential. Failing either yields null.
     */
    public static SnmpCredential getSnmpCredential(NodeCredential credential){
        if(credential!=null&&credential.isSNMPCredential()){
            return getSnmpCredential(credential.getSystemCredential());
        }
        return null;
    }
    
}
