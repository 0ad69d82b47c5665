/*
 * Uploads a firmware image to the device through its web interface. upgrade keeps only the
 * credentials whose protocol code is 6 and finds a working one among them with checkProtocal. It
 * then logs in with a form post for a session ID, posts the image file from the FTP user folder to
 * the upgrade URL, and sleeps through the reboot period. checkResonse reads the device's reply and
 * raises a custom exception on a login-failure marker. The constructor stores relative paths,
 * which are joined with the protocol prefix and host:port on each call.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UD_Action_Common extends CommonUpgradeAction
{

  /**
   * Besides the paths, this constructor sets currentProtocal from urlProtocal and fixes the reboot
   * wait at 60 * 1000 = 60000 ms, one minute.
   */
  public UD_Action_Common()
  {
    super();

    this.loginUrl = "/login.php";
    this.logoutUrl = "/logout.php?logout=logout&emptySession&id=624903";
    this.upgradImageUrl = "/index.php?page=master";
    this.currentProtocal = this.urlProtocal;
    this.autoRebootSleep_Time = 60 * 1000;
  }

  public List<String> upgrade(String host, List<SystemCredential> credentials, String fileType, String imageType,
      String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName)
      throws Exception
  {
    // Credentials with any other protocol code are dropped; for example, codes [1, 6, 6] leave two
    // candidates for checkProtocal.
    List<SystemCredential> cres = new ArrayList<SystemCredential>();
    for (SystemCredential systemCredential : credentials)
    {
      if (systemCredential.getProtocol().intValue() == 6)
      {
        cres.add(systemCredential);
      }
    }
    // With no matching credential, Exception_SwitchHttpMessage is raised through
    // throwExceptionByCustom before any network call is made.
    if (cres.size() == 0)
    {
      this.throwExceptionByCustom(Exception_SwitchHttpMessage);
    }

    SystemCredential validCred = this.checkProtocal(this.currentProtocal + host, cres);
    // The port is appended after the check, so every URL below is built from host:port.
    host += ":" + validCred.getPort();

    String param = "username=" + validCred.getUserName() + "&password=" + validCred.findPasswordEncode()
        + "&id=50533";
    String sessionID = login(this.currentProtocal + host + this.loginUrl, param);

    try
    {

      // These form fields select the firmware-upgrade page, and the image goes under the part name
      // "firmwareFile".
      Map<String, String> map = new HashMap<String, String>();
      map.put("menu1", "Maintenance");
      map.put("menu2", "Upgrade");
      map.put("menu3", "Firmware Upgrade");
      map.put("menu4", "Firmware Upgrade");
      map.put("mode7", null);
      map.put("mode8", null);
      map.put("mode9", null);
      map.put("Action", "apply");
      String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
      postFile(this.currentProtocal + host + this.upgradImageUrl, new File(ftpPath + "/"
          + configFilePath + "/" + configFileName), "firmwareFile", map, sessionID, this.connectTimeout,
          this.readTimeout);

      // This blocks for autoRebootSleep_Time, which is 60 seconds as set in the constructor.
      Thread.sleep(this.autoRebootSleep_Time);// device auto reboot

    } catch (Throwable t)
    {
      this.logout(this.currentProtocal + host + this.logoutUrl, sessionID);
      this.throwExceptionByCustom(t, Exception_failedMessage, MODULE_FILE_UPLOAD);
    }

    return null;
  }

  /**
   * The reply lines are joined without separators; "sessionexists" is tested before "failed", and
   * a reply with neither marker returns null.
   */
  public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception
  {
    String s = null;
    StringBuilder content = new StringBuilder();
    try
    {
      while ((s = in.readLine()) != null)
      {
        if (printFlag)
        {
          System.out.println(s);
        }
        content.append(s);

      }

      if (content.indexOf("sessionexists") >= 0)
        this.throwExceptionByCustom(Exception_loginMultipleMessage);

      if (content.indexOf("failed") >= 0)
        this.throwExceptionByCustom(Exception_loginMessage);

      return null;
    } catch (Exception ex)
    {
      throw ex;
    }
  }
}
