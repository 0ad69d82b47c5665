package com.torritix.wifi.manager.adapter.impl.netgear.wcap360.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap360.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap930.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap930.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap930.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap930.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

/**
 * A device-specific HTTP facade. Each public method creates a new action object per call, so no
 * connection state is kept between calls.
 */
public class HttpSession {
    /**
     * This array is never read. The test helpers pass the host literally instead.
     */
    private static String[] deviceList = { "192.168.0.92" };
    private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();

    static {
        // The first credential uses port 80 and protocol 6.
        SystemCredential deviceCredential1 = new SystemCredential();
        deviceCredential1.setUserName("admin");
        deviceCredential1.setPassword("password");
        deviceCredential1.setPort(80);
        deviceCredential1.setProtocol(6);

        // The second credential uses port 443 and protocol 7, but it is never added to the list,
        // so only the port 80 credential is tried.
        SystemCredential deviceCredential2 = new SystemCredential();
        deviceCredential2.setUserName("admin");
        deviceCredential2.setPassword("password");
        deviceCredential2.setPort(443);
        deviceCredential2.setProtocol(7);

        credentials.add(deviceCredential1);
    }

    /**
     * m.
     * 
     * @param args
     *            s
     * @throws Exception
     *             s
     */
    public static void main(String[] args) throws Exception {
        // Only the backup path runs from main. Reboot and login are reachable only through the
        // private helpers.
        HttpSession hs = new HttpSession();
        hs.testConfigBackUp();
    }

    private void testImageUpgrade() throws Exception {
    }

    private void testConfigRestore() throws Exception {
    }

    private void testReboot() throws Exception {
        // The type argument is ignored by reboot. It is passed only to satisfy the signature.
        reboot("192.168.0.92", credentials, "WNDAP360");
    }

    private void testConfigBackUp() throws Exception {
        // The four TFTP-related parameters are null. The HTTP backup ignores them, and
        // configFileName is appended directly to the folder path.
        backupCFG("192.168.0.92", credentials, null, null, null, null, "/config_file/FatAP/",
                "WNDAP360_192.168.0.92", "WNDAP360");
    }

    /**
     * backupCFG.
     * 
     * @param host
     *            h
     * @param credentials
     *            cs
     * @param fileType
     *            ft
     * @param transferMode
     *            tm
     * @param addressType
     *            at
     * @param tftpServerIP
     *            tip
     * @param configFilePath
     *            filepath
     * @param configFileName
     *            name
     * @param type
     *            type
     * @return List
     * @throws Exception
     *             s
     */
    public List<String> backupCFG(String host, List<SystemCredential> credentials, String fileType, String transferMode,
            String addressType, String tftpServerIP, String configFilePath, String configFileName, String type)
            throws Exception {
        // The type parameter is unused. This device always uses the same backup action.
        CommonBackUpAction session = null;
        List<String> list = null;

        session = new BK_Action_Common();
        // This check is always true right after construction. The method returns null only if the
        // action returns null.
        if (session != null) {
            list = session.backupCFG(host, credentials, fileType, transferMode, addressType, tftpServerIP,
                    configFilePath, configFileName);
        }
        return list;
    }

    /**
     * restoreCFG.
     * 
     * @param host
     *            h
     * @param credentials
     *            cs
     * @param fileType
     *            ft
     * @param transferMode
     *            tm
     * @param addressType
     *            at
     * @param tftpServerIP
     *            tip
     * @param configFilePath
     *            filepath
     * @param configFileName
     *            name
     * @param type
     *            type
     * @return List
     * @throws Exception
     *             s
     */
    public List<String> restoreCFG(String host, List<SystemCredential> credentials, String fileType,
            String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName,
            String type) throws Exception {
        // The type parameter is not used to choose the action.
        CommonRestoreAction session = null;
        List<String> list = null;

        session = new RS_Action_Common();
        if (session != null) {
            list = session.restoreCFG(host, credentials, fileType, transferMode, addressType, tftpServerIP,
                    configFilePath, configFileName);
        }
        return list;
    }

    /**
     * upgrade.
     * 
     * @param host
     *            h
     * @param credentials
     *            cs
     * @param fileType
     *            ft
     * @param imageType
     *            it
     * @param transferMode
     *            tm
     * @param addressType
     *            at
     * @param tftpServerIP
     *            tip
     * @param configFilePath
     *            filepth
     * @param configFileName
     *            filename
     * @param type
     *            type
     * @return List
     * @throws Exception
     *             s
     */
    public List<String> upgrade(String host, List<SystemCredential> credentials, String fileType, String imageType,
            String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName,
            String type) throws Exception {
        // The type parameter is not passed on. imageType is what gets forwarded to the action.
        CommonUpgradeAction session = null;
        List<String> list = null;

        session = new UD_Action_Common();
        if (session != null) {
            list = session.upgrade(host, credentials, fileType, imageType, transferMode, addressType, tftpServerIP,
                    configFilePath, configFileName);
        }
        return list;
    }

    /**
     * reboot.
     * 
     * @param host
     *            h
     * @param credentials
     *            cs
     * @param type
     *            type
     * @throws Exception
     *             s
     */
    public void reboot(String host, List<SystemCredential> credentials, String type) throws Exception {
        CommonRebootAction session = null;

        // Nothing is returned, so failures are reported only by exceptions from rebootSys.
        session = new RB_Action_Common();
        if (session != null) {
            session.rebootSys(host, credentials);
        }
    }

    private void login() throws Throwable {
        login("192.168.0.92", credentials);
    }

    /**
     * login.
     * 
     * @param host
     *            h
     * @param credentials
     *            c
     * @throws Throwable
     *             s
     */
    public void login(String host, List<SystemCredential> credentials) throws Throwable {
        CommonLoginAction session = null;
        // This method declares Throwable because the login action may throw errors as well as
        // exceptions.
        session = new LG_Action_Common();
        if (session != null) {
            session.login(host, credentials);
        }
    }
}
