/*
 * Drives a firmware image upgrade through a switch's HTTP form interface. It fetches an
 * anti-forgery token from the login page, logs in with the password and that token, then calls an
 * accept page to capture the session cookie. Next it posts a TFTP transfer request, waits two
 * minutes and posts a status check. Unless that check left txstatus at "2", it activates the
 * chosen image and reboots. sessionTargetID carries the session through every step and is sent as
 * the Cookie header, while txstatus is written by the response scan and read by upgrade.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class UD_Action_Common extends CommonUpgradeAction
{
  /**
   * Page requested after the form login with subCheck true; its set-cookie header becomes the
   * session for every later request.
   */
  private String subUrl = "/accept.asp";

  /**
   * Starting cookie value; the first login call passes it in, and getSID falls back to the current
   * session, initially this value, when no token is found.
   */
  private String defaultSessionId = "SID=279316";
  private String sessionTargetID = this.defaultSessionId;
  private String sidUrl = "/login_new.asp";

  /**
   * Written by the two-argument checkResonse from the last file_download redirect it sees; it
   * becomes null if that redirect has no txstatus parameter.
   */
  private String txstatus = "";

  /**
   * Sets the inherited form endpoints; saved_localfilename is echoed back in both upgrade form
   * posts.
   */
  public UD_Action_Common(String saved_localfilename) {
    this.loginUrl = "/goform/formLogin";
    this.logoutUrl = "/goform/formLogout";
    this.saved_localfilename = saved_localfilename;
    this.upgradImageUrl = "/goform/formImageUpgrade";
    this.rebootUrl = "/goform/formSystemReboot";
    this.activeUrl = "/goform/formDualImgcfg";
  }

  public String login(String loginUrl, String param, boolean subCheck, String sessionId)
    throws Exception
  {
    // Replaces the shared session before the request, so in upgrade the token from getSID is
    // replaced by defaultSessionId here and survives only inside the posted parameters.
    this.sessionTargetID = sessionId;

    String urlStr = loginUrl;
    HttpURLConnection connection = null;
    BufferedReader in = null;
    try {
      connection = createUrl(urlStr, param, null);
      if (connection != null) {
        in = new BufferedReader(new InputStreamReader(
          connection.getInputStream()));
        if (subCheck) {
          // Whole header string, including any cookie attributes, becomes the Cookie value;
          // HttpURLConnection returns only the last value when the header repeats.
          String cookieHeader = connection.getHeaderField("set-cookie");
          if (cookieHeader != null) {
            this.sessionTargetID = cookieHeader;
          }
        }
        try {
          // With subCheck false, the body is scanned for a login_new.asp redirect with err_flag=1,
          // and its err_msg is thrown.
          checkResonse(in, subCheck, this.printFlag);
        } catch (Throwable ex) {
          throw ex;
        }
      }
    } catch (Throwable ex) {
      // Any failure, from the connection or the body check, is logged with the credential and
      // passed to throwExceptionByCustom with the login message and module.
      logCredential(loginUrl, param);
      throwExceptionByCustom(ex, this.Exception_loginMessage, MODULE_LOGIN);
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
      if (in != null) {
        try {
          in.close();
        } catch (Exception e) {
        }
      }
    }

    // Runs after cleanup and only for the cookie-capturing call, where a missing set-cookie leaves
    // the session passed in.
    if ((subCheck) && (StringUtils.isEmpty(this.sessionTargetID))) {
      logCredential(loginUrl, param);
      throwExceptionByCustom(this.Exception_loginMessage);
    }

    return this.sessionTargetID;
  }

  /**
   * The Cookie comes from the shared sessionTargetID field, not the sessionID argument, and is set
   * after the parent's headers so that it takes precedence.
   */
  @Override
  public void setCommonHeader(HttpURLConnection connection, String urlPath, String sessionID)
    throws Throwable
  {
    super.setCommonHeader(connection, urlPath, sessionID);
    connection.setRequestProperty("Cookie", this.sessionTargetID);

    connection.setRequestProperty("Upgrade-Insecure-Requests", "1");
    connection.setRequestProperty("User-Agent", 
      "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:52.0) Gecko/20100101 Firefox/52.0");
  }

  /**
   * Returns an empty list when it completes; every failure goes through throwExceptionByCustom.
   */
  public List<String> upgrade(String host, List<SystemCredential> credentials, String fileType, String imageType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName)
    throws Exception
  {
    SystemCredential credential = checkProtocal(this.currentProtocal + host, credentials);

    // From here on, every URL uses host:port with the credential's port.
    host = host + ":" + credential.getPort();

    this.sessionTargetID = getSID(this.currentProtocal + host + this.sidUrl);

    // The password is URL-encoded as UTF-8 and the token is sent without its prefix, so SID=abc
    // becomes AntiForgeryToken=abc.
    login(this.currentProtocal + host + this.loginUrl, 
      new StringBuilder("pwd=").append(URLEncoder.encode(credential.getPassword(), "UTF-8")).append("&login_button.x=38").append("&login_button.y=9")
      .append("&AntiForgeryToken=")
      .append(this.sessionTargetID.replace("SID=", ""))
      .append("&err_flag=0")
      .append("&err_msg=")
      .toString(), false, this.defaultSessionId);
    login(this.currentProtocal + host + this.subUrl, 
      null, true, this.sessionTargetID);

    HttpURLConnection connection = null;
    BufferedReader in = null;
    // A null path becomes empty, and only slashes are encoded, so "fw/img" is sent as "fw%2Fimg"
    // while other characters pass unchanged.
    if (configFilePath == null) {
      configFilePath = "";
    }
    configFilePath = configFilePath.trim();
    if (configFilePath.length() != 0) {
      configFilePath = configFilePath.replaceAll("/", "%2F");
    }
    List<String> list = new ArrayList();
    try
    {
      String urlStr = this.currentProtocal + host + this.upgradImageUrl;
      // Start request with start=checkbox, submt=16 and txstatus=0; imageType is lowercased for
      // localfilename.
      String baseParam = new StringBuilder("file_type=1")
        .append("&localfilename=")
        .append(imageType.toLowerCase()).append("&server_addr_type=")
        .append(addressType).append("&server_addr=")
        .append(tftpServerIP).append("&filepath=")
        .append(configFilePath).append("&filename=")
        .append(configFileName).append("&start=checkbox")
        .append("&submt=16")
        .append("&txstatus=0")
        .append("&saved_localfilename=")
        .append(this.saved_localfilename).append("&active_image=10")
        .append("&image_check=30").append("&chk_flag=255")
        .append("&refrsh=0").toString();
      connection = createUrl(urlStr, baseParam, this.sessionTargetID);
      in = new BufferedReader(new InputStreamReader(
        connection.getInputStream()));
      try {
        // Sets txstatus from any file_download redirect and throws that redirect's err_msg on
        // error.
        checkResonse(in, this.printFlag);
      } catch (Throwable ex) {
        throwExceptionByCustom(ex, this.Exception_failedMessage, 
          MODULE_FILE_UPLOAD);
      }
      // Closes the first exchange before the long sleep; nulling both fields keeps the finally
      // block from closing them again.
      if (connection != null) {
        connection.disconnect();
        in.close();
        connection = null;
        in = null;
      }
      // give the device time to fetch and write the image before checking
      long waitTimes = 120000L;
      // 120000 ms blocks the calling thread for two minutes, whatever the device state.
      Thread.sleep(waitTimes);

      // Check request: it differs from the start request in its empty submt, txstatus=1,
      // active_image=20 and refrsh=16, and it drops start.
      String checkParam = new StringBuilder("file_type=1")
        .append("&localfilename=")
        .append(imageType.toLowerCase()).append("&server_addr_type=")
        .append(addressType).append("&server_addr=")
        .append(tftpServerIP).append("&filepath=")
        .append(configFilePath).append("&filename=")
        .append(configFileName).append("&submt=")
        .append("&txstatus=1")
        .append("&saved_localfilename=")
        .append(this.saved_localfilename).append("&active_image=20")
        .append("&image_check=30").append("&chk_flag=255")
        .append("&refrsh=16").toString();
      connection = createUrl(urlStr, checkParam, this.sessionTargetID);
      in = new BufferedReader(new InputStreamReader(
        connection.getInputStream()));
      try {
        checkResonse(in, this.printFlag);
      } catch (Throwable ex) {
        throwExceptionByCustom(ex, this.Exception_failedMessage, 
          MODULE_FILE_UPLOAD);
      }
      if (connection != null) {
        connection.disconnect();
        in.close();
        connection = null;
        in = null;
      }
      // txstatus "2" means the transfer is still running, so the image is not activated.
      if ("2".equalsIgnoreCase(this.txstatus)) {
        throwExceptionByCustom(this.Exception_failedMessage);
      }
      // Image 0 is activated unless imageType equals IMAGE_Type_2 ignoring case, which selects
      // image 1.
      String activeImage = "0";
      if (imageType.equalsIgnoreCase(this.IMAGE_Type_2)) {
        activeImage = "1";
      }
      String activeParam = new StringBuilder("image_name=")
        .append(activeImage).append("&current_active=")
        .append("&image_descrip=").append("&act_img=checkbox")
        .append("&delete=").append("&refrsh=").append("&clear=")
        .append("&submt=16").append("&activate_flag=1")
        .append("&update_flag=").append("&err_flag=0")
        .append("&err_msg=").append("&delete_flag=0").toString();
      active(this.currentProtocal + host + this.activeUrl, activeParam, 
        this.sessionTargetID);

      // Reboot is sent only after active returns without throwing.
      reboot(this.currentProtocal + host + this.rebootUrl, 
        "CBox_2=checkbox&submt=16&cncel=&err_flag=0&err_msg=&reset_status=0", 
        this.sessionTargetID);
    } catch (Throwable ex) {
      throwExceptionByCustom(ex);
      return list;
    } finally {
      // Releases whatever a failure left open; after a normal close, both fields are already null.
      if (connection != null) {
        connection.disconnect();
      }
      if (in != null) {
        try {
          in.close();
        } catch (Exception e) {
        }
      }
    }
    return list;
  }

  /**
   * Always returns an empty map. Lines are lowercased before matching, so a thrown err_msg is
   * lowercase: a line containing url=/login_new.asp?err_flag=1&err_msg=Bad" throws "bad".
   */
  public Map<String, String> checkResonse(BufferedReader in, boolean subCheck, boolean printFlag)
    throws Exception
  {
    String s = null;
    Map map = new HashMap();
    try {
      while ((s = in.readLine()) != null) {
        if (printFlag) {
          System.out.println(s);
        }
        if (!subCheck)
        {
          s = s.toLowerCase();
          if (s.indexOf("url=/login_new.asp") >= 0) {
            Map paramMap = transferRequestParamters(s);
            if ((paramMap.containsKey("err_flag")) && 
              (((String)paramMap.get("err_flag")).equalsIgnoreCase("1")) && 
              (paramMap.containsKey("err_msg"))) {
              throw new Exception((String)paramMap
                .get("err_msg"));
            }
          }
        }
      }
    }
    catch (Exception ex) {
      throw ex;
    }
    return map;
  }

  /**
   * Throws err_msg when err_flag and err_msg are both present and either err_flag is 1 or the
   * redirect lacks both txstatus and refrsh. For example, ?txstatus=2&err_flag=0&err_msg=" sets
   * txstatus to "2" and throws nothing.
   */
  public void checkResonse(BufferedReader in, boolean printFlag)
    throws Exception
  {
    String s = null;
    try {
      while ((s = in.readLine()) != null) {
        if (printFlag) {
          System.out.println(s);
        }
        s = s.toLowerCase();

        if (s.indexOf("url=/file_download.asp") >= 0) {
          Map paramMap = transferRequestParamters(s);
          // Each matching line overwrites txstatus, so the last redirect in the body wins.
          this.txstatus = ((String)paramMap.get("txstatus"));
          if ((paramMap.containsKey("err_flag")) && 
            ((((String)paramMap.get("err_flag"))
            .equalsIgnoreCase("1")) || ((!paramMap
            .containsKey("txstatus")) && 
            (!paramMap.containsKey("refrsh")))) && 
            (paramMap.containsKey("err_msg")))
            throw new Exception((String)paramMap.get("err_msg"));
        }
      }
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }

  /**
   * Takes the text after the first "?" up to the last double quote, or to the end, splits it on
   * "&" and then on "=". Keys are lowercased and values are not decoded. "k=" or "k" maps to an
   * empty value, "a=b=c" keeps "b", a repeated key keeps its last value, and text without "?"
   * gives an empty map.
   */
  private Map<String, String> transferRequestParamters(String param) {
    Map map = new HashMap();

    if (param.indexOf("?") >= 0) {
      String avialableParam = "";
      if (param.lastIndexOf("\"") >= 0)
        avialableParam = param.substring(param.indexOf("?") + 1, 
          param.lastIndexOf("\""));
      else {
        avialableParam = param.substring(param.indexOf("?") + 1);
      }

      String[] keyValues = avialableParam.split("&");
      for (String keyValue : keyValues) {
        String[] keyValueArr = keyValue.split("=");
        if (keyValueArr.length == 1)
          map.put(keyValueArr[0].toLowerCase(), "");
        else {
          map.put(keyValueArr[0].toLowerCase(), 
            keyValueArr[1] == null ? "" : keyValueArr[1]);
        }
      }

      return map;
    }
    return map;
  }

  /**
   * Lines are joined without newlines and parsed with Jsoup. The value of the first element named
   * AntiForgeryToken is returned with an "SID=" prefix, and any failure or a missing element
   * returns the current session unchanged.
   */
  private String getSID(String url) {
    HttpURLConnection connection = null;
    BufferedReader in = null;
    try {
      connection = createUrl(url, null, null);
      if (connection != null) {
        in = new BufferedReader(new InputStreamReader(
          connection.getInputStream()));
        String s = null;
        StringBuffer html = new StringBuffer();
        try {
          while ((s = in.readLine()) != null)
            html.append(s);
        }
        catch (Exception ex) {
          throw ex;
        }
        Elements elements;
        if (html.length() > 0) {
          Document htmlDom = Jsoup.parse(html.toString());
          elements = htmlDom
            .select("[name=AntiForgeryToken]");
          if ((elements != null) && (elements.size() != 0))
            return new StringBuilder("SID=").append(elements.get(0).val()).toString();
        }
      }
    }
    catch (Throwable e)
    {
    }
    finally {
      if (connection != null) {
        connection.disconnect();
      }
      if (in != null)
        try {
          in.close();
        } catch (Exception e) {
        }
    }
    return this.sessionTargetID;
  }
}
