/*
 * Restores a saved configuration onto a device over HTTP. restoreCFG logs in for a session value,
 * resolves the file inside the FTP user folder, and uploads it as a multipart form with the
 * session value as cookie. It then sleeps while the device restarts. If locating or uploading the
 * file fails, it logs out and rethrows through throwExceptionByCustom. Two checkResonse variants
 * scan replies: one looks for bad-password and already-logged-in messages, and the other throws
 * the text that follows an error cell in the upload reply.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RS_Action_Common extends CommonRestoreAction{

    /**
     * Read timeout in milliseconds, 60000 being one minute, applied only to the upload connection
     * in postFile.
     */
    private int readTimeoutPost = 60000;

    /**
     * 构造方法
     */
    public RS_Action_Common() {
        loginUrl = "/scgi-bin/platform.cgi";
        logoutUrl = "/scgi-bin/index.htm";
        restoreCFGUrl = "/scgi-bin/platform.cgi";
        httpAndHttpsTryTimeoutForConnect = 10000;
        httpAndHttpsTryTimeoutForRead = 20000;
    }

    /**
     * 以multipart/form-data方式上传配置文件
     * @param urlPath
     * @param file
     * @param sessionID
     */
    protected void postFile(String urlPath, File file, String sessionID) throws Throwable {
        HttpURLConnection conn = null;
        DataInputStream in = null;
        DataOutputStream out = null;
        try {
            // The same boundary string goes into the Content-Type header and, with two leading
            // dashes, before every part; it must not occur inside the file bytes.
            String BOUNDARY = "---------------------------23456862710224";
            URL url = new URL(urlPath);
            conn = (HttpURLConnection)url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeoutPost);
            setHttpsConnection(conn);
            // The session value is sent as the Cookie header exactly as login returned it; when it
            // is null or empty, no cookie is set.
            if (StringUtils.isNotEmpty(sessionID)) {
                conn.setRequestProperty("Cookie", sessionID);
            }
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            conn.connect();
            out = new DataOutputStream(conn.getOutputStream());
            byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();

            //在头文件中加入file的头信息
            StringBuilder sb = new StringBuilder();
            sb.append("--" + BOUNDARY + "\r\n");
            // The file travels in form field web0x4 under its own name. getBytes uses the platform
            // default charset, which decides how non-ASCII file names are encoded.
            sb.append("Content-Disposition: form-data;name=\"web0x4\";filename=\"" + file.getName() + "\"\r\n");
            sb.append("Content-Type:application/octet-stream\r\n\r\n");
            byte[] data = sb.toString().getBytes();

            //把信息加入外发流中
            out.write(data);

            //把文件内容写入外发的流
            in = new DataInputStream(new FileInputStream(file));
            int bytes = 0;
            byte[] bufferOut = new byte[1024];
            // Copies the file in 1024-byte chunks until read returns -1; each write uses only the
            // count actually read, so a short last chunk is not padded.
            while ((bytes = in.read(bufferOut)) != -1) {
                out.write(bufferOut, 0, bytes);
            }
            // This CRLF ends the file part before the next boundary line.
            out.write("\r\n".getBytes()); // 多个文件时，加入\r\n换行
            in.close();

            //加分隔符,提交按钮
            StringBuilder sbx = new StringBuilder();
            sbx.append("--" + BOUNDARY + "\r\n");
            // Two further fields, umi.cfgRestore.x and umi.cfgRestore.y, follow the file with the
            // fixed values 38 and 15, then the closing boundary with trailing dashes ends the
            // body.
            sbx.append("Content-Disposition: form-data;name=\"umi.cfgRestore.x\"\r\n\r\n");
            byte[] datax = sbx.toString().getBytes();
            out.write(datax);
            out.write("38".getBytes(), 0, "38".getBytes().length);
            out.write("\r\n".getBytes());// 多个文件时，加入\r\n换行

            //加分隔符,提交按钮
            StringBuilder sby = new StringBuilder();
            sby.append("--" + BOUNDARY + "\r\n");
            sby.append("Content-Disposition: form-data;name=\"umi.cfgRestore.y\"\r\n\r\n");
            byte[] datay = sby.toString().getBytes();
            out.write(datay);
            out.write("15".getBytes(), 0, "15".getBytes().length);
            //最后的结束符
            out.write(end_data);

            // The body has to be complete before getInputStream, which waits up to readTimeoutPost
            // for the reply.
            out.flush();
            out.close();

            //处理返回文件
            BufferedReader inReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // An error cell in the reply page becomes an exception here and reaches restoreCFG
            // unchanged.
            checkResonse(inReader, printFlag);
        }
        catch (Throwable ex) {
            throw ex;
        }
        finally {
            // Cleanup runs on success and failure alike; close errors are swallowed so they cannot
            // replace the exception already in flight.
            if (in != null) {
                try {
                    in.close();
                }
                catch (Exception ex) {}
            }
            if (out != null) {
                try {
                    out.close();
                }
                catch (Exception ex) {}
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 恢复配置
     */
    public List<String> restoreCFG(
        String entityIP,
        List<SystemCredential> credentialList,
        String fileType,
        String transferMode,
        String addressType,
        String tftpServerIP,
        String configFilePath,
        String configFileName)
        throws Exception {
        //取得对应凭据
        SystemCredential credential = checkProtocal(currentProtocal + entityIP, credentialList);

        //登入参数, 登入后取得sessionID
        String loginUrlStr = currentProtocal + entityIP + ":" + credential.getPort() + loginUrl;
        String loginQueryStr =
            "web0x120010=" + URLEncoder.encode(credential.getUserName(), "UTF-8") + "&web0x120011=" + URLEncoder.encode(credential.getPassword(), "UTF-8")+"&web0x3e0005=geardomain&web0x120017=SSL-VPN&umi.loginAuth=Login";
        String sessionID = login(loginUrlStr, loginQueryStr);

        // Any Throwable from locating or posting the file leads to a logout with the same session,
        // then a rethrow via throwExceptionByCustom with the failure message and the upload
        // module.
        try {
            //上传文件
            String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
            postFile(
                currentProtocal + entityIP + ":" + credential.getPort() + restoreCFGUrl,
                resolveInFolder(ftpPath, configFilePath, configFileName),
                sessionID);
        }
        catch (Throwable ex) {
            //登出
            logout(currentProtocal + entityIP + ":" + credential.getPort() + logoutUrl, sessionID);
            //转成自定义异常
            throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);
        }
        //恢复完成后设备自动重启，此处等待重启结束
        Thread.sleep(autoRebootSleep_Time);

        return null;
    }

    /**
     * 取得FTP目录下的配置文件，文件须位于该目录之内
     */
    private static File resolveInFolder(String folder, String subPath, String name) throws IOException {
        // Canonical paths resolve .. and symbolic links before comparing; the trailing separator
        // keeps a sibling such as /ftp/user2 from passing as inside /ftp/user.
        String basePath = new File(folder + "/").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        File target = new File(folder + "/" + subPath + "/" + name);
        // Example: folder /ftp/user, subPath .., name a.cfg resolves to /ftp/a.cfg, which does not
        // start with /ftp/user/, so IOException is thrown; subPath cfg gives /ftp/user/cfg/a.cfg
        // and passes.
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Config file is outside the FTP folder: " + name);
        }
        return target;
    }

    /**
     * 检查回应内容
     * @throws Exception
     * @return 空的map
     */
    public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag)
        throws Exception {
        String s = null;
        Map<String, String> map = new HashMap<String, String>();
        boolean errors = false;
        boolean loginError = false;
        try {
            while ((s = in.readLine()) != null) {
                    if (printFlag) {
                        System.out.println(s);
                    }
                    s = s.toLowerCase();
                    // The bad-password phrase is caught either on the error row itself or on the
                    // line right after it; in both cases it must start after the first character.
                    if(errors){
                        // The line after an error cell is read up to "</td>", or whole when it has none.
                        int end = s.indexOf("</td>");
                        String msg = end >= 0 ? s.substring(0, end) : s;
                        if(msg.indexOf("invalid username or password")>0){
                            throw new Exception(msg);
                        }
                        errors = false;
                    }
                    if(s.indexOf("<tr><td class=\"error\">")>=0){
                        errors = true;
                        if(s.indexOf("invalid username or password")>0){
                            throw new Exception(s.trim());
                        }
                    }
                    //有时会提示user has already logged in，所以这里给出对应异常
                    if(s.indexOf("class=\"error2\"><label class=\"error1\">")>=0){
                        loginError = true;
                    }
                    // The fixed Exception_loginMultipleMessage is thrown instead of the page text.
                    if(loginError && s.indexOf("user has already logged in")>=0){
                        throw new Exception(Exception_loginMultipleMessage);
                    }
                }
            } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw ex;
        }
        return map;
    }

    /**
     * 检查上传后的回应内容
     * @throws Exception
     */
    public void checkResonse(BufferedReader in, boolean printFlag)
        throws Exception {
        String s = null;
        boolean errors = false;        
        try {
            // Returns normally when no line holds the error cell; a stream that ends right after
            // that cell also returns without error.
            while ((s = in.readLine()) != null) {
                    if (printFlag) {
                        System.out.println(s);
                    }
                    s = s.toLowerCase();
                    // The line after an error cell always throws. It uses the text before <br>
                    // when <br> appears after the first character, otherwise the whole lower-cased
                    // line; for example, "file invalid<br>" gives "file invalid".
                    if(errors){
                         if(s.indexOf("<br>")>0){
                            throw new Exception(s.substring(0, s.indexOf("<br>")));
                        }else{
                            throw new Exception(s);
                        }
                    }
                    // The error cell's own line never throws; it only arms the check for the next
                    // line.
                    if(s.indexOf("<td class=\"error\">")>=0){
                        errors = true;
                    }
                }
            } catch (Exception ex) {
            throw ex;
        }        
    }
}
