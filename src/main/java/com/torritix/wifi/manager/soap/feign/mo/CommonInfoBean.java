package com.torritix.wifi.manager.soap.feign.mo;

import com.torritix.wifi.manager.soap.feign.mo.sub.InfoMo;

import java.util.List;

/**
 * Answer of the REST product calls: the products registered to the account.
 */
public class CommonInfoBean {

	private CommonAuthBean.Meta meta;

	/**
	 * May be null. GetProductsCommand then returns an empty list.
	 */
	private List<InfoMo> data;

	public CommonAuthBean.Meta getMeta() {
		return meta;
	}

	public List<InfoMo> getData() {
		return data;
	}
}
