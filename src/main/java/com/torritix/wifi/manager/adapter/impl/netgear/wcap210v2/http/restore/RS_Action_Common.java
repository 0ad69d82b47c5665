/*
 * Restores a saved configuration file onto the device through its web interface. restoreCFG first
 * finds a working credential with the inherited checkProtocal. It then logs in with a form post to
 * get a session ID, uploads the file from the FTP user folder as a form post to the restore URL,
 * and waits out the device's reboot period. checkResonse reads the device's reply and raises a
 * custom exception when it finds a login-failure marker. The constructor stores relative paths,
 * which are joined with the protocol prefix and host:port at call time.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RS_Action_Common extends CommonRestoreAction
{

  /**
   * Only the login, logout and restore paths are set here; the protocol prefix, timeouts and
   * reboot wait come from the base class.
   */
  public RS_Action_Common()
  {
    super();
    this.loginUrl = "/login.php";
    this.logoutUrl = "/logout.php?logout=logout&emptySession&id=624903";

    this.restoreCFGUrl = "/index.php?page=master";

  }

  public List<String> restoreCFG(String host, List<SystemCredential> credentials, String fileType,
      String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName)
      throws Exception
  {
    SystemCredential validCred = this.checkProtocal(this.currentProtocal + host, credentials);

    host += ":" + validCred.getPort();

    String param = "username=" + validCred.getUserName() + "&password=" + validCred.findPasswordEncode()
        + "&id=50533";
    String sessionID = login(this.currentProtocal + host + this.loginUrl, param);

    try
    {

      // These form fields are sent beside the file; the null values are handed to postFile as they
      // are.
      Map<String, String> map = new HashMap<String, String>();
      map.put("menu1", "Maintenance");
      map.put("menu2", "Upgrade");
      map.put("menu3", "Restore Settings");
      map.put("menu4", "Restore Settings");
      map.put("mode7", null);
      map.put("mode8", null);
      map.put("mode9", null);
      map.put("Action", "apply");
      map.put("dummy", null);
      String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
      // The local file path joins the FTP user folder, configFilePath and configFileName with "/",
      // and the file is sent under the part name "restoreSettingsFile".
      postFile(this.currentProtocal + host + this.restoreCFGUrl, new File(ftpPath + "/"
          + configFilePath + "/" + configFileName), "restoreSettingsFile", map, sessionID, this.connectTimeout,
          this.readTimeout);

      // This blocks the calling thread for autoRebootSleep_Time milliseconds after the upload.
      Thread.sleep(this.autoRebootSleep_Time);// device auto reboot

    } catch (Throwable t)
    {
      this.logout(this.currentProtocal + host + this.logoutUrl, sessionID);
      this.throwExceptionByCustom(t, Exception_failedMessage, MODULE_FILE_UPLOAD);
    }

    return null;
  }

  /**
   * Lines are appended without separators and printed only when printFlag is set; "sessionexists"
   * is checked before "failed", so a page holding both reports the multiple-login case, and a page
   * with neither gives null.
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
