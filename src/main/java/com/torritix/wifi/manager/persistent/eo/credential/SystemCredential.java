/*
 * Holds one device-access credential whose protocol code decides which members matter: SNMP fields
 * such as readCommunit and snmpUsername, or a user name with passwords. Each secret is kept twice,
 * as a plain field and an encoded field. Its getter returns short encoded values as they are and
 * decrypts longer ones with AESSaltEncryptUtil, the server key and the server salt, falling back
 * to the plain field. Protocol-dependent getters return null unless the code is 3, and
 * toDataString renders the raw fields as bracketed pairs.
 */
package com.torritix.wifi.manager.persistent.eo.credential;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.SecretConstant;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class SystemCredential
  implements Serializable
{
  private Long credentialId;
  private String name;
  private String description;
  /**
   * Protocol code read by every is...Credential check and by the getters gated on code 3; those
   * calls unbox it, so it must be set before they run.
   */
  private Integer protocol;
  private Integer port;
  private String readCommunit;
  private String writeCommunit;
  private String snmpUsername;
  private String securityLevel;
  /**
   * Defaults to "1", and setAuthenProtocol turns "0" into "1", so the stored value is never "0";
   * privacyProtocol follows the same rule.
   */
  private String authenProtocol = "1";
  /**
   * Plain and encoded forms of the same secret; getAuthenPwd picks between them, and the same
   * pairing holds for privacyPwd, password and passwordEnable.
   */
  private String authenPwd;
  private String authenPwdEncode;
  private String privacyProtocol = "1";
  private String privacyPwd;
  private String privacyPwdEncode;
  private String userName;
  private String password;
  private String passwordEncode;
  private Integer timeout;
  private Integer retries;
  private String createBy;
  private Date createTime;
  /**
   * Starts false rather than null, so getIsDefault returns false until setIsDefault is called.
   */
  private Boolean isDefault = Boolean.valueOf(false);

  private String selectDeviceIds;
  private String passwordEnable;
  private String passwordEnableEncode;

  public Long getCredentialId()
  {
    return this.credentialId;
  }

  public void setCredentialId(Long credentialId)
  {
    this.credentialId = credentialId;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public Integer getProtocol()
  {
    return this.protocol;
  }

  public void setProtocol(Integer protocol)
  {
    this.protocol = protocol;
  }

  public Integer getPort()
  {
    return this.port;
  }

  public void setPort(Integer port)
  {
    this.port = port;
  }

  public String getReadCommunit()
  {
    return this.readCommunit;
  }

  public void setReadCommunit(String readCommunit)
  {
    this.readCommunit = readCommunit;
  }

  public String getWriteCommunit()
  {
    return this.writeCommunit;
  }

  public void setWriteCommunit(String writeCommunit)
  {
    this.writeCommunit = writeCommunit;
  }

  public String getSnmpUsername()
  {
    return this.snmpUsername;
  }

  public void setSnmpUsername(String snmpUsername)
  {
    this.snmpUsername = snmpUsername;
  }

  /**
   * Returns null for any protocol code other than 3, while the field keeps its value and still
   * appears in toDataString.
   */
  public String getSecurityLevel()
  {
    if (this.protocol.intValue() != 3) {
      return null;
    }
    return this.securityLevel;
  }

  public void setSecurityLevel(String securityLevel)
  {
    this.securityLevel = securityLevel;
  }

  public String getAuthenProtocol()
  {
    if (this.protocol.intValue() != 3) {
      return null;
    }
    return this.authenProtocol;
  }

  /**
   * Maps "0" to "1" before storing; any other value, including null, is stored unchanged. Example:
   * setAuthenProtocol("0") on a protocol-3 credential makes getAuthenProtocol() return "1".
   */
  public void setAuthenProtocol(String authenProtocol)
  {
    if ("0".equals(authenProtocol)) {
      authenProtocol = "1";
    }
    this.authenProtocol = authenProtocol;
  }

  /**
   * Resolves the secret in a fixed order. Both fields empty gives null. Only the plain field set
   * gives the plain value. A short encoded value is returned as is. An empty server salt gives the
   * plain value. Otherwise the encoded value is decrypted. Example: with authenPwdEncode "abc" the
   * method returns "abc" without decrypting.
   */
  public String getAuthenPwd()
  {
    if ((StringUtils.isEmpty(this.authenPwdEncode)) && (StringUtils.isEmpty(this.authenPwd))) {
      return null;
    }
    if ((StringUtils.isEmpty(this.authenPwdEncode)) && (StringUtils.isNotEmpty(this.authenPwd))) {
      return this.authenPwd;
    }
    // an encoded value shorter than 20 characters is taken as plain text
    if ((StringUtils.isNotEmpty(this.authenPwdEncode)) && (this.authenPwdEncode.length() < 20)) {
      return this.authenPwdEncode;
    }
    if (StringUtils.isEmpty(AESSaltEncryptUtil.SALT_SERVER)) {
      return this.authenPwd;
    }

    try
    {
      // Any exception from decryption is discarded, so a value that will not decrypt falls through
      // to the plain field, which may be null.
      return AESSaltEncryptUtil.decrypt(this.authenPwdEncode, SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER); } catch (Exception e) {
    }
    return this.authenPwd;
  }

  public void setAuthenPwd(String authenPwd)
  {
    this.authenPwd = authenPwd;
  }

  public String getPrivacyProtocol() {
    if (this.protocol.intValue() != 3) {
      return null;
    }
    return this.privacyProtocol;
  }

  public void setPrivacyProtocol(String privacyProtocol) {
    if ("0".equals(privacyProtocol)) {
      privacyProtocol = "1";
    }
    this.privacyProtocol = privacyProtocol;
  }

  /**
   * Same resolution order as getAuthenPwd over privacyPwd and privacyPwdEncode, with the same
   * 20-character cutoff and plain-field fallback.
   */
  public String getPrivacyPwd() {
    if ((StringUtils.isEmpty(this.privacyPwdEncode)) && (StringUtils.isEmpty(this.privacyPwd))) {
      return null;
    }
    if ((StringUtils.isEmpty(this.privacyPwdEncode)) && (StringUtils.isNotEmpty(this.privacyPwd))) {
      return this.privacyPwd;
    }
    if ((StringUtils.isNotEmpty(this.privacyPwdEncode)) && (this.privacyPwdEncode.length() < 20)) {
      return this.privacyPwdEncode;
    }
    if (StringUtils.isEmpty(AESSaltEncryptUtil.SALT_SERVER)) {
      return this.privacyPwd;
    }

    try
    {
      return AESSaltEncryptUtil.decrypt(this.privacyPwdEncode, SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER); } catch (Exception e) {
    }
    return this.privacyPwd;
  }

  public void setPrivacyPwd(String privacyPwd) {
    this.privacyPwd = privacyPwd;
  }

  public String getUserName()
  {
    return this.userName;
  }

  /**
   * URL-encodes the raw user name as UTF-8 form data, so a space becomes "+" and "@" becomes
   * "%40". The catch returns the unencoded name and prints the trace only in debug mode.
   */
  public String findUserNameEncode() {
    try
    {
      return URLEncoder.encode(this.userName, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      if (PropertiesUtils.getSystemDebug()) {
        e.printStackTrace();
      }
      return this.userName;
    }
  }

  public void setUserName(String userName)
  {
    this.userName = userName;
  }

  /**
   * Same order as getAuthenPwd; setPassword fills only the plain side, so a stored passwordEncode
   * of 20 or more characters takes precedence once the server salt is set.
   */
  public String getPassword() {
    if ((StringUtils.isEmpty(this.passwordEncode)) && (StringUtils.isEmpty(this.password))) {
      return null;
    }
    if ((StringUtils.isEmpty(this.passwordEncode)) && (StringUtils.isNotEmpty(this.password))) {
      return this.password;
    }
    if ((StringUtils.isNotEmpty(this.passwordEncode)) && (this.passwordEncode.length() < 20)) {
      return this.passwordEncode;
    }
    if (StringUtils.isEmpty(AESSaltEncryptUtil.SALT_SERVER)) {
      return this.password;
    }

    try
    {
      return AESSaltEncryptUtil.decrypt(this.passwordEncode, SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER); } catch (Exception e) {
    }
    return this.password;
  }

  /**
   * Encodes the resolved password from getPassword, not the raw field, so a decrypted value is
   * what gets URL-encoded; the fallback repeats that resolution.
   */
  public String findPasswordEncode()
  {
    try
    {
      return URLEncoder.encode(getPassword(), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      if (PropertiesUtils.getSystemDebug()) {
        e.printStackTrace();
      }
      return getPassword();
    }
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public Integer getTimeout() {
    return this.timeout;
  }

  public void setTimeout(Integer timeout)
  {
    this.timeout = timeout;
  }

  public Integer getRetries()
  {
    return this.retries;
  }

  public void setRetries(Integer retries)
  {
    this.retries = retries;
  }

  public String getCreateBy()
  {
    return this.createBy;
  }

  public void setCreateBy(String createBy)
  {
    this.createBy = createBy;
  }

  public Date getCreateTime()
  {
    return this.createTime;
  }

  public void setCreateTime(Date createTime)
  {
    this.createTime = createTime;
  }

  public String getSelectDeviceIds()
  {
    return this.selectDeviceIds;
  }

  public void setSelectDeviceIds(String selectDeviceIds)
  {
    this.selectDeviceIds = selectDeviceIds;
  }

  /**
   * Codes 0, 1 and 3 count as SNMP. Together with HTTP codes 6 and 7 and Telnet code 4, the three
   * checks never overlap, and a code such as 2 or 5 matches none.
   */
  public boolean isSNMPCredential() {
    if ((getProtocol().intValue() == 0) || (getProtocol().intValue() == 1) || (getProtocol().intValue() == 3))
    {
      return true;
    }return false;
  }

  public boolean isHTTPCredential() {
    if ((getProtocol().intValue() == 7) || (getProtocol().intValue() == 6)) {
      return true;
    }
    return false;
  }

  public boolean isTelnetCredential()
  {
    if ((getProtocol().intValue() == 4)) {
      return true;
    }
    return false;
  }

  public Boolean getIsDefault() {
    return this.isDefault;
  }

  public void setIsDefault(Boolean isDefault) {
    this.isDefault = isDefault;
  }

  /**
   * Same resolution order as getAuthenPwd, so a value from setPasswordEnable is returned as is
   * only while passwordEnableEncode is empty.
   */
  public String getPasswordEnable() {
    if ((StringUtils.isEmpty(this.passwordEnableEncode)) && (StringUtils.isEmpty(this.passwordEnable))) {
      return null;
    }
    if ((StringUtils.isEmpty(this.passwordEnableEncode)) && (StringUtils.isNotEmpty(this.passwordEnable))) {
      return this.passwordEnable;
    }
    if ((StringUtils.isNotEmpty(this.passwordEnableEncode)) && (this.passwordEnableEncode.length() < 20)) {
      return this.passwordEnableEncode;
    }
    if (StringUtils.isEmpty(AESSaltEncryptUtil.SALT_SERVER)) {
      return this.passwordEnable;
    }

    try
    {
      return AESSaltEncryptUtil.decrypt(this.passwordEnableEncode, SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER); } catch (Exception e) {
    }
    return this.passwordEnable;
  }

  public void setPasswordEnable(String passwordEnable)
  {
    this.passwordEnable = passwordEnable;
  }

  /**
   * Reads fields directly rather than through getters, so securityLevel and both protocol fields
   * appear whatever the protocol code, and passwords show only their plain fields; encoded fields,
   * createBy and createTime are left out.
   */
  public String toDataString() {
    StringBuilder buff = new StringBuilder();

    buff.append(getDisplayString("credentialId", this.credentialId));
    buff.append(getDisplayString("name", this.name));
    buff.append(getDisplayString("description", this.description));
    buff.append(getDisplayString("protocol", this.protocol));
    buff.append(getDisplayString("port", this.port));
    buff.append(getDisplayString("readCommunit", this.readCommunit));
    buff.append(getDisplayString("writeCommunit", this.writeCommunit));

    buff.append(getDisplayString("snmpUsername", this.snmpUsername));
    buff.append(getDisplayString("securityLevel", this.securityLevel));
    buff.append(getDisplayString("authenProtocol", this.authenProtocol));
    buff.append(getDisplayString("authenPwd", this.authenPwd));
    buff.append(getDisplayString("privacyProtocol", this.privacyProtocol));
    buff.append(getDisplayString("privacyPwd", this.privacyPwd));

    buff.append(getDisplayString("userName", this.userName));
    buff.append(getDisplayString("password", this.password));

    buff.append(getDisplayString("timeout", this.timeout));
    buff.append(getDisplayString("retries", this.retries));
    buff.append(getDisplayString("isDefault", this.isDefault));

    buff.append(getDisplayString("selectDeviceIds", this.selectDeviceIds));
    buff.append(getDisplayString("passwordEnable", this.passwordEnable));

    return buff.toString();
  }

  /**
   * Formats one pair with a trailing space, and null or an empty toString becomes Empty. Example:
   * ("port", 161) gives "[port=161] " and ("port", null) gives "[port=Empty] ".
   */
  private String getDisplayString(String field, Object data) {
    StringBuilder buff = new StringBuilder();
    if ((data == null) || (StringUtils.isEmpty(data.toString()))) {
      buff.append("[").append(field).append("=").append("Empty").append("] ");
    } else {
      buff.append("[").append(field).append("=").append(data.toString()).append("] ");
    }

    return buff.toString();
  }

  /**
   * Returns the stored encoded form untouched, unlike getPassword, which resolves and may decrypt
   * it; the other encoded-field getters below behave alike.
   */
  public String getPasswordEncode() {
    return this.passwordEncode;
  }

  public void setPasswordEncode(String passwordEncode) {
    this.passwordEncode = passwordEncode;
  }

  public String getPasswordEnableEncode() {
    return this.passwordEnableEncode;
  }

  public void setPasswordEnableEncode(String passwordEnableEncode) {
    this.passwordEnableEncode = passwordEnableEncode;
  }

  public String getAuthenPwdEncode() {
    return this.authenPwdEncode;
  }

  public void setAuthenPwdEncode(String authenPwdEncode) {
    this.authenPwdEncode = authenPwdEncode;
  }

  public String getPrivacyPwdEncode() {
    return this.privacyPwdEncode;
  }

  public void setPrivacyPwdEncode(String privacyPwdEncode) {
    this.privacyPwdEncode = privacyPwdEncode;
  }
}
