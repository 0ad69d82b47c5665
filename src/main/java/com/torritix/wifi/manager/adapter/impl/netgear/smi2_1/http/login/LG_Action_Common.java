/*
 * Signs in to a switch, checks that the session reached the OK state, then signs out. login picks
 * the credential and port, logs in through BusinessUtils and asks getLoginStatus, which polls
 * getLoginStatusAPI for the state and the tracking cookie. The cookie goes to the thread-local
 * COOKIE, and the decoded and re-encoded session value becomes the token for the xsrf refresh and
 * the logout.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.BusinessUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.IOperationHandler;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.OperationUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_2.http.common.mo.LoginStatusMo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.utils.GSONUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class LG_Action_Common extends CommonLoginAction {


	@Override
	public void login(String link, List<SystemCredential> systemCredentialList) throws Exception {
		SystemCredential sc = checkProtocal(currentProtocal + link ,systemCredentialList);		
		link+=":"+sc.getPort();
		IOperationHandler action = OperationUtils.getHandler(currentProtocal + link);
		String psw=BusinessUtils.login(action,sc.getPassword());
		LoginStatusMo logiStatusMo=null;
		// GET to get.cgi is tried first; if it throws, the check is repeated as a POST to set.cgi
		// that carries the thread's AUTHID.
		try{
			logiStatusMo= getLoginStatus(currentProtocal + link,"GET");//cgi/get.cgi?cmd=home_loginStatus
		}catch(Exception e){
			logiStatusMo= getLoginStatus(currentProtocal + link,"POST");  //cgi/set.cgi?cmd=home_loginStatus
		}
		ThreadUtils.COOKIE.set(logiStatusMo.getCookie());
		String sess=logiStatusMo.getData().getSess();
		// The reply's sess value is decoded then re-encoded, and the result replaces the token
		// that the first login returned.
		String xsidDecode=OperationUtils.decode(sess);
		psw=OperationUtils.encodeStr(xsidDecode);
		BusinessUtils.refresXsrf(action,psw);
		
		BusinessUtils.logout(action,psw);
	}
	

	/**
	 * Succeeds only on status OK, case ignored. Starting from 0, retry++ < 2 passes twice, so an
	 * Authing reply gets at most two more requests 2 seconds apart, three in all. A null data
	 * block or any other status raises failReason when it is non-empty, else the shared login
	 * message; every Throwable, including an interrupted sleep, is passed to
	 * throwExceptionByCustom.
	 */
	public LoginStatusMo getLoginStatus(String link,String method) throws Exception{
		LoginStatusMo logiStatusMo=null;
		try {
			logiStatusMo = getLoginStatusAPI(link,method);
			int retry = 0;
			// poll while the switch is still authenticating
			while (logiStatusMo.getData() != null && logiStatusMo.getData().getStatus().equalsIgnoreCase("Authing")
					&& retry++ < 2) {
				Thread.sleep(2000);
				logiStatusMo =  getLoginStatusAPI(link,method);
				System.out.println("[Retry:" + retry + "]");
			}
			if (logiStatusMo.getData() == null || !logiStatusMo.getData().getStatus().equalsIgnoreCase("OK")) {
				if (logiStatusMo.getData() != null && StringUtils.isNotEmpty(logiStatusMo.getData().getFailReason()))
					throw new Exception(logiStatusMo.getData().getFailReason());
				throw new Exception(CommonHttpSession.Exception_loginMessage);
			}
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		}
		return logiStatusMo;
	}

	public LoginStatusMo getLoginStatusAPI(String link, String method) throws Exception {
		HttpURLConnection con = null;
		BufferedReader bf = null;
		String returnMessage = "";
		LoginStatusMo loginStatusMo = null;
		try {
			if (method.equalsIgnoreCase("GET")) {
				con = createUrl(link + "/cgi/get.cgi?cmd=home_loginStatus&dummy=1521185962608&bj4=b57b78b683411102f648ded932ba00d0",null,null,null,method);
			}else{
				con = createUrlWithHeaders(link + "/cgi/set.cgi?cmd=home_loginStatus&dummy=1624199397397&bj4=4ce3bd65940016e29cd1950060373e0d",
						"{\"_ds=1&authId="+ThreadUtils.AUTHID.get()+"&xsrf=undefined&_de=1\":{}}",null,null,method);
			}
			if (con != null) {
				bf = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String temp = null;

				// Lines are joined with no separator before Gson parses the body.
				while ((temp = bf.readLine()) != null) {
					returnMessage += temp;
				}

				loginStatusMo = GSONUtils.getGSON().fromJson(returnMessage, LoginStatusMo.class);
				Map<String, List<String>> map = con.getHeaderFields();
				List<String> list = map.get("Set-Cookie");
				if (list != null) {
					// Only the first Set-Cookie value is searched, split at semicolons.
					String[] s = list.get(0).split(";");
					// keep only the <PROTOCOL>_TRACKID cookie
					for (int i = 0; i < s.length; i++) {
						if (s[i].contains(currentProtocal.substring(0, currentProtocal.length() - 3).toUpperCase() + "_TRACKID")) {
							loginStatusMo.setCookie(s[i] + ";");
							break;
						}
					}
				}

			}
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
			// Reached only if throwExceptionByCustom returns instead of throwing; the caller then
			// gets null.
			return null;
		} finally {
			// The connection and the reader are released on every path; a failure while closing
			// the reader is ignored.
			if (con != null)
				con.disconnect();
			if (bf != null) {
				try {
					bf.close();
				} catch (Exception e) {
				}
			}
		}
		return loginStatusMo;
	}
}
