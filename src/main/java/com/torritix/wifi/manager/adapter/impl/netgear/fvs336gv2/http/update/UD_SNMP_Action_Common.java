/*
 * Applies SNMP settings to a device. update logs in for a session value, then appends each map
 * entry as a query parameter to the fixed apply URL and opens that URL with the session. Logout
 * runs in the finally block whether or not the request succeeded. An empty value is handed to
 * throwExceptionByCustom with the setting-failed message.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.update;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpdateAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_SNMP_Action_Common extends CommonUpdateAction{

    /**
     * 构造方法
     */
    public UD_SNMP_Action_Common() {
        loginUrl = "/scgi-bin/platform.cgi";
        logoutUrl = "/scgi-bin/index.htm";
        updateUrl = "/scgi-bin/platform.cgi?umi.snmpSysConfig=Apply";
        httpAndHttpsTryTimeoutForConnect = 10000;
        httpAndHttpsTryTimeoutForRead = 20000;
    }

    /**
     * 更新讯息
     * @param entityIP
     * @param credentialList
     * @param map
     * @return
     * @throws Exception
     */
    public List<String> update(String entityIP, List<SystemCredential> credentialList, Map<String, String> map)
        throws Exception {
        //取得对应凭据
        SystemCredential credential = checkProtocal(currentProtocal + entityIP, credentialList);

        //登入参数, 登入后取得sessionID
        String loginUrlStr = currentProtocal + entityIP + ":" + credential.getPort() + loginUrl;
        String loginQueryStr =
            "web0x120010=" + URLEncoder.encode(credential.getUserName(), "UTF-8") + "&web0x120011=" + URLEncoder.encode(credential.getPassword(), "UTF-8")+"&web0x3e0005=geardomain&web0x120017=SSL-VPN&umi.loginAuth=Login";
        String sessionID = login(loginUrlStr, loginQueryStr);

        //更新参数
        HttpURLConnection conn = null;
        try{
            StringBuilder param = new StringBuilder();
            // Each entry adds &key=value after ?umi.snmpSysConfig=Apply, with the key inserted as
            // given. For example, {name="core 1"} yields ...Apply&name=core+1. Order follows the
            // map's iteration order, and an empty map sends the bare apply URL.
            for(String string:map.keySet()){
                // Null and empty values both count as missing here.
                if(StringUtils.isEmpty(map.get(string))){
                    throwExceptionByCustom(Exception_SettingFailedMessage);
                }
                // Values are URL-encoded so spaces or & inside a value keep the query intact.
                param.append("&"+string+"="+URLEncoder.encode(map.get(string), "UTF-8"));
            }
            conn = createUrl(currentProtocal + entityIP + ":" + credential.getPort() + updateUrl + param.toString(), sessionID);
        }catch(Throwable ex){ 
            // Failures pass through throwExceptionByCustom without a message argument.
            throwExceptionByCustom(ex);
        }finally{
            //登出
            logout(currentProtocal + entityIP + ":" + credential.getPort() + logoutUrl, sessionID);
            // conn stays null when createUrl was not reached, so disconnect only runs for a
            // returned connection, after the logout.
            if (conn!=null) {
                conn.disconnect();
            }
        }
        // Returns null whenever no exception is thrown.
        return null;
    }
}
