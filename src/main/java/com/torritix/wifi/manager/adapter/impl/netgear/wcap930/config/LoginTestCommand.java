package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap350.http.login.LG_Action_Common;
import com.torritix.wifi.manager.business.config.HttpLoginTestCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/** Login test of the wcap930 family, with the login action its HTTP session uses. */
public class LoginTestCommand extends HttpLoginTestCommand {

	public LoginTestCommand(NodeInfo nodeinfo) {
		super(nodeinfo);
	}

	@Override
	protected CommonLoginAction getLoginAction() {
		return new LG_Action_Common();
	}
}
