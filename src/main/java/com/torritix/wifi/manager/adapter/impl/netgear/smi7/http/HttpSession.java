/*
 * Drives HTTP login and firmware upgrade for this device family by delegating to LG_Action_Common
 * and UD_Action_Common, each called with a host and a list of SystemCredential objects. A static
 * block builds the credential list shared by the test helpers. main runs a login against a fixed
 * host and treats the multiple-login error message as success.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi7.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi7.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession
{
  private static String[] deviceList = { "192.168.0.118" };

  private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();

  /**
   * The list holds the port-80 credential with protocol code 6, and this shared static list is
   * what the test helpers pass to login and upgrade.
   */
  static
  {
    SystemCredential http = new SystemCredential();
    http.setUserName("admin");
    http.setPassword("password");
    http.setPort(80);
    http.setProtocol(6);
    SystemCredential https = new SystemCredential();
    https.setUserName("admin");
    https.setPassword("password");
    https.setPort(443);
    https.setProtocol(7);
    credentials.add(http);
  }

  public static void main(String[] args) throws Exception
  {
    HttpSession session = new HttpSession();
    try
    {
      session.login();
      System.out.println("success");
    }
    catch (Throwable e)
    {
      // A login that fails only because another session is already open still counts as reachable,
      // so the message is compared case-insensitively with CommonHttpSession's multiple-login
      // text.
      if (CommonHttpSession.Exception_loginMultipleMessage.equalsIgnoreCase(e.getMessage()))
      {
        System.out.println("success");

      }
      else
      {
        e.printStackTrace();
      }
    }

  }

  private void testConfigBackUp() throws Exception
  {
  }

  private void testConfigRestore() throws Exception
  {
  }

  private void testImageUpgrade() throws Exception
  {
    upgrade("192.168.0.118", credentials, null, CommonHttpSession.IMAGE_Type_1, null, null, null, "/image_file/Switch/", "FS728TLP_F526Tv2_V1.0.1.4.rom", "FS728TLP");
  }

  private void testReboot() throws Exception
  {
  }

  public List<String> backupCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type)
      throws Exception
  {
    return null;
  }

  public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type)
      throws Exception
  {
    return null;
  }

  /**
   * A fresh UD_Action_Common is created on each call, and its result list is returned as is. The
   * type argument is accepted but not passed on.
   */
  public List<String> upgrade(String host, List<SystemCredential> systemCredentials, String fileType, String imageType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception
  {
    CommonUpgradeAction session = null;
    List<String> list = null;
    session = new UD_Action_Common();
    if (session != null)
    {
      list = session.upgrade(host, systemCredentials, fileType, imageType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
    }
    return list;
  }

  public void reboot(String host, List<SystemCredential> systemCredentials, String type) throws Exception
  {

  }

  private void login() throws Throwable
  {
    login("192.168.0.148", credentials);
  }

  /**
   * Login failures surface as Throwables from LG_Action_Common. Nothing is returned, so success
   * means no exception was thrown.
   */
  public void login(String host, List<SystemCredential> systemCredentials) throws Throwable
  {
    CommonLoginAction session = null;
    session = new LG_Action_Common();
    if (session != null)
    {
      session.login(host, systemCredentials);
    }
  }
}
