package com.torritix.wifi.manager.utils.email;

import java.util.Properties;

/**
 * One mail to send and the server to send it through.
 */
public class MailSenderInfo {
	/** A test mail from the settings page should fail fast instead of holding the page. */
	private static final String TEST_TIMEOUT = "15000";

	private String mailServerHost;
	private String mailServerPort;
	private boolean validate = false;
	private boolean sslEnable = false;
	private boolean test = false;
	private String userName;
	private String password;
	private String fromAddress;
	private String toAddress;
	private String subject;
	private String content;
	private String[] attachFileNames;

	/**
	 * The JavaMail session settings: SMTP host and port, whether to log in, and SSL on connect.
	 */
	public Properties getProperties() {
		// A new Properties object is built on each call, so changing the returned object never
		// alters this info or another session.
		Properties p = new Properties();
		if (mailServerHost != null) {
			p.put("mail.smtp.host", mailServerHost);
		}
		// without a port JavaMail uses its default SMTP port
		if (mailServerPort != null && mailServerPort.trim().length() > 0) {
			p.put("mail.smtp.port", mailServerPort.trim());
		}
		// The auth flag is always written, as "false" when no login is wanted, so the session only
		// asks for an account when validate is true.
		p.put("mail.smtp.auth", validate ? "true" : "false");
		if (sslEnable) {
			p.put("mail.smtp.ssl.enable", "true");
		}
		if (test) {
			// Both timeouts are in milliseconds, so 15000 lets a test send wait at most 15 seconds
			// to connect and 15 seconds for each read.
			p.put("mail.smtp.connectiontimeout", TEST_TIMEOUT);
			p.put("mail.smtp.timeout", TEST_TIMEOUT);
		}
		return p;
	}

	public String getMailServerHost() {
		return mailServerHost;
	}

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public String getMailServerPort() {
		return mailServerPort;
	}

	public void setMailServerPort(String mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	public boolean isValidate() {
		return validate;
	}

	/** null (not set in the settings) means no login. */
	public void setValidate(Boolean validate) {
		// Boolean.TRUE.equals turns both null and false into false, so an unset setting never
		// fails on unboxing.
		this.validate = Boolean.TRUE.equals(validate);
	}

	public void setSslEnable(Boolean sslEnable) {
		// null or false leaves SSL off, and the session then connects in plain SMTP.
		this.sslEnable = Boolean.TRUE.equals(sslEnable);
	}

	public void setTest(boolean test) {
		this.test = test;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getAttachFileNames() {
		return attachFileNames;
	}

	public void setAttachFileNames(String[] attachFileNames) {
		this.attachFileNames = attachFileNames;
	}
}
