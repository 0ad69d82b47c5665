/*
 * Wraps a role value and resolves its label and description as message keys through SpringUtils.
 */
package com.torritix.wifi.manager.web.mo.wifi;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

public class RoleMo {
	private String value;

	public RoleMo() {
	}

	public RoleMo(String value) {
		this.value = value;
	}

	/**
	 * The key is built by concatenation: value admin gives user.profile.role.admin.desc, and a
	 * null value gives user.profile.role.null.desc.
	 */
	public String getDesc() {
		return SpringUtils.getMessage("user.profile.role." + value + ".desc",
				null);
	}

	public String getLabel() {
		return SpringUtils.getMessage("user.profile.role." + value, null);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
