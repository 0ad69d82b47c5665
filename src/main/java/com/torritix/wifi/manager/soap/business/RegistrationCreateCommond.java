/*
 * Runs one device registration as a Runnable. The caller builds it with the node id, purchase
 * date, country and the shared RegistrationThreadHandle, which supplies the job's work id, the
 * account, the user and the services. run logs a WorkDetail, calls register with the account and
 * the node's serial number, and on success updates both the stored node and the copy in
 * HHNEConnection. register picks SOAP or the Feign REST client through isSoapExternalAPI, and both
 * paths throw WiFiException on refusal, which run catches and records as a failed detail and audit
 * entry.
 */
package com.torritix.wifi.manager.soap.business;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentAccount;
import com.torritix.wifi.manager.persistent.eo.job.WorkDetail;
import com.torritix.wifi.manager.soap.BusinessSoapAdapter;
import com.torritix.wifi.manager.soap.RegistrationThreadHandle;
import com.torritix.wifi.manager.soap.feign.IRestFullCenter;
import com.torritix.wifi.manager.soap.feign.mo.CommonAuthBean;
import com.torritix.wifi.manager.soap.feign.mo.CommonInfoBean;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.SecretConstant;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;

import feign.Feign;
import feign.gson.GsonDecoder;
import feign.gson.GsonEncoder;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;

import org.apache.log4j.Logger;
import org.datacontract.schemas._2004._07.netgear.RegistrationCreateType;

/**
 * Registers one device to the account of a RegistrationThreadHandle job, on its own thread. The device's work
 * detail is written first as running, then as success or failure with the reason. When the service accepts the
 * serial number, the node is marked registered with the purchase date and country, in the database and in the
 * connection cache. Every outcome is audited and reported back to the handle.
 */
public class RegistrationCreateCommond extends BusinessSoapAdapter implements Runnable {

	private Logger log = Logger.getLogger(RegistrationCreateCommond.class);

	/**
	 * These four fields are set once in the constructor; run and register read them but never
	 * change them.
	 */
	private Long nodeId;

	private Date purchaseDate;

	private String country;

	private RegistrationThreadHandle handle;

	public RegistrationCreateCommond(Long nodeId, Date purchaseDate, String country, RegistrationThreadHandle handle) {
		this.nodeId = nodeId;
		this.purchaseDate = purchaseDate;
		this.country = country;
		this.handle = handle;
	}

	@Override
	public void run() {
		// The detail is built before any lookup, so even a deleted node leaves a work-detail row
		// for the job.
		WorkDetail detail = new WorkDetail();
		detail.setWorkId(handle.getWorkId());
		detail.setNodeId(nodeId);
		detail.setStartTime(new Date());
		detail.setStatus(JobConstants.DETAIL_RUNING);
		// The audit target starts as the node id and is replaced by the device name once the node
		// is found.
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryInventor, "{device.register}", "");
		auditLog.setTarget(nodeId + "");
		try {
			NodeInfo node = handle.getNodeService().getNodeById(nodeId);
			if (node != null) {
				detail.setDeviceName(node.getName());
				detail.setIpAddress(node.getIpAddress());
				auditLog.setTarget(node.getName());
			}
			// Added before the null check, so a missing node still gets a running detail that the
			// finally block then saves as failed.
			handle.getWorkProcessService().addWorkDetail(detail);
			if (node == null) {
				// Thrown so the catch block records a deleted node the same way as any other
				// failure.
				throw new WiFiException(ErrorCode.Device_is_Delete);
			}

			// A refusal throws here and skips the updates below, so a node is marked registered
			// only after the service has accepted it.
			register(handle.getAccount(), node.getSerialNumber());

			// Register flag 1, the purchase date as register time and the given country are set,
			// then written through updateInfoToNEForLabel.
			node.setRegister(1);
			node.setRegisterTime(purchaseDate);
			node.setCountry(country);
			handle.getNodeService().updateInfoToNEForLabel(node);
			// The copy held by HHNEConnection gets the same three values; a node absent from that
			// cache is skipped.
			NodeInfo nodeCache = HHNEConnection.getInstance().getNode(nodeId);
			if (nodeCache != null) {
				nodeCache.setRegister(1);
				nodeCache.setRegisterTime(purchaseDate);
				nodeCache.setCountry(country);
			}
			detail.setStatus(JobConstants.DETAIL_SUCCESS);
		} catch (Throwable e) {
			log.error(e);
			detail.setStatus(JobConstants.DETAIL_Failure);
			detail.setDescription(e.getMessage());
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
		} finally {
			// The end time is set whatever the outcome, before the detail is saved.
			detail.setEndTime(new Date());
			// Saving and auditing have their own catch, so a failure there is only logged and
			// cannot stop the count update below.
			try {
				handle.getWorkProcessService().saveOrUpdateWorkDetail(detail);
				handle.getAuditlogService().addAuditLog(handle.getUser(), auditLog.getCategory(),
						auditLog.getOperation(), auditLog.getTarget(), auditLog.getStatus(), auditLog.getDescription());
			} catch (Throwable e) {
				log.error(e);
			}
			// Always called, so the handle can close the job once every device has reported.
			handle.updateCurrentCount();
		}
	}

	/**
	 * Registers the serial number over SOAP or REST; any refusal is thrown with the service's reason.
	 */
	private void register(ConfigAgentAccount account, String serialNumber) throws Throwable {
		// isSoapExternalAPI chooses the transport; every other case takes the REST branch.
		if (isSoapExternalAPI()) {
			// The purchase date goes through a GregorianCalendar so it can become the
			// XMLGregorianCalendar the SOAP call takes.
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(purchaseDate);
			// The customer id is parsed with Integer.valueOf, so a non-numeric id throws
			// NumberFormatException, which run records as a failure.
			RegistrationCreateType result = this.getService().getBasicHttpBindingIServices().registrationCreate(
					PropertiesUtils.getPropertyValue("system.soap.api.key"), Integer.valueOf(account.getCustomerID()),
					serialNumber, DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar), country);
			// A null answer counts as SOAP_ERROR.
			if (result == null) {
				throw new WiFiException(ErrorCode.SOAP_ERROR);
			}
			// The SOAP result code is mapped to an ErrorCode value, and any code other than
			// SOAP_SUCCESS becomes the exception's code.
			Integer code = this.getErrorCodeBySoap(result.getResultCode());
			if (code != ErrorCode.SOAP_SUCCESS) {
				throw new WiFiException(code);
			}
		} else {
			// A new Feign client is built on each call, with Gson for request and response bodies
			// and restAccessDomain as the base URL.
			IRestFullCenter respo = Feign.builder()
					.encoder(new GsonEncoder())
					.decoder(new GsonDecoder())
					.target(IRestFullCenter.class, this.restAccessDomain());
			// The account password is decrypted with SecretConstant.AESServerKey and SALT_SERVER
			// just before it is sent to ocAuth.
			CommonAuthBean login = respo.ocAuth(account.getEmail(), AESSaltEncryptUtil.decrypt(account.getPassword(), SecretConstant.AESServerKey, AESSaltEncryptUtil.SALT_SERVER));
			// A non-null meta error means the login was refused; the service's message becomes the
			// exception text, with code 0.
			if (login != null && login.getMeta().getError() != null) {
				throw new WiFiException(0, login.getMeta().getMessage());
			}
			// Sends the login token, the serial number, the purchase date formatted as
			// year-month-day, and the country.
			CommonInfoBean info = respo.ocRegisterProduct(login.getData().getToken(), serialNumber,
					DateUtils.getStringTimeByPattern(purchaseDate, DateUtils.DATE_TYPE_YYYY_MM_DD), country);
			// Same rule as the login: an error in meta is thrown with the service's message, and a
			// null info passes as success.
			if (info != null && info.getMeta().getError() != null) {
				throw new WiFiException(0, info.getMeta().getMessage());
			}
		}
	}
}
