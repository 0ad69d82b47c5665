package com.torritix.wifi.manager.soap.mo;

import java.util.List;

/**
 * What a registration-service command returns: the mapped result code (ErrorCode.SOAP_*), the customer account
 * (a ConfigAgentAccount) or the list of registered products (SoapRegistration).
 */
public class CommonSoapBean {

	/**
	 * The REST branches leave this null. Only the SOAP branches store a mapped code.
	 */
	private Integer resultCode;

	/**
	 * Holds the account for a customer search. Product lists go in beans instead.
	 */
	private Object bean;

	private List<SoapRegistration> beans;

	public Integer getResultCode() {
		return resultCode;
	}

	public void setResultCode(Integer resultCode) {
		this.resultCode = resultCode;
	}

	public Object getBean() {
		return bean;
	}

	public void setBean(Object bean) {
		this.bean = bean;
	}

	public List<SoapRegistration> getBeans() {
		return beans;
	}

	public void setBeans(List<SoapRegistration> beans) {
		this.beans = beans;
	}
}
