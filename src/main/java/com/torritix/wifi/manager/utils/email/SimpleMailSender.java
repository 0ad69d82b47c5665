/*
 * Sends HTML email through JavaMail. sendTextMail turns a filled MailSenderInfo into a session,
 * adding an authenticator only when validation is on. It builds a MimeMessage with a UTF-8
 * subject, an HTML body and optional file attachments, then sends it through Transport; any
 * failure is logged and rethrown. valideEmail builds a one-off test message straight from a
 * ConfigAgentEmail and reports any failure as Email_Valid_Failure.
 */
package com.torritix.wifi.manager.utils.email;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentEmail;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SimpleMailSender {

	private static Logger log = Logger.getLogger(SendEmailForNotification.class);
	
	/**
	 * sender email by snmp agent configuration. if send failure,will throw a WiFiRuntimeException for valide.
	* @param configEmail
	* @return boolean  
	 */
	public static boolean valideEmail(ConfigAgentEmail configEmail){
		MailSenderInfo mailInfo = new MailSenderInfo();
		mailInfo.setMailServerHost(configEmail.getEmailServer());
		mailInfo.setMailServerPort(configEmail.getEmailPort());
		mailInfo.setValidate(configEmail.getAuthenEnable());
		mailInfo.setUserName(configEmail.getEmailAddress());
		// The password is used as given, without the decryption that getCommEmailInfo applies, so
		// this path expects a plain password.
		mailInfo.setPassword(configEmail.getEmailPassword());// 您的邮箱密码
		mailInfo.setFromAddress(configEmail.getEmailAddress());
		mailInfo.setToAddress(configEmail.getTestAddress());
		mailInfo.setSubject("Test Email");
		mailInfo.setContent("This is a test email!");
		mailInfo.setSslEnable(configEmail.getSslEnable());
		mailInfo.setTest(true);
		// Email send success
		try {
			// Any failure is replaced by Email_Valid_Failure, so the original cause appears only
			// in the log written by sendTextMail.
			return sendTextMail(mailInfo);
		} catch (Throwable e) {
			throw new WiFiRuntimeException(ErrorCode.Email_Valid_Failure);
		}
	}
	
	/**
	 * send email
	 * @Description: send email
	 * @param mailInfo
	 * @return boolean  
	 * @throws Throwable
	 */
	public static boolean sendTextMail(MailSenderInfo mailInfo) throws Throwable{
			// 判断是否需要身份认证
			MyAuthenticator authenticator = null;
			Properties pro = mailInfo.getProperties();
			// 如果需要身份认证，则创建一个密码验证器
			if (mailInfo.isValidate()) {
				// Credentials are attached only when validation is enabled; otherwise the session
				// is created without an authenticator.
				authenticator = new MyAuthenticator(mailInfo.getUserName(), mailInfo.getPassword());
			}
		try {
			// 根据邮件会话属性和密码验证器构造一个发送邮件的session
			Session sendMailSession = null;
			if(authenticator == null){
				sendMailSession = Session.getInstance(pro);
			}else{
				sendMailSession = Session.getInstance(pro, authenticator);
			}
			
			// 根据session创建一个邮件消息
			Message mailMessage = new MimeMessage(sendMailSession);
			// A blank from address leaves the From header unset here.
			if (!StringUtils.isEmpty(mailInfo.getFromAddress())) {
				// 创建邮件发送者地址
				Address from = new InternetAddress(mailInfo.getFromAddress());
				// 设置邮件消息的发送者
				mailMessage.setFrom(from);
			}

			// The subject is Base64-encoded as UTF-8 so that non-ASCII text in it survives
			// transport.
			mailMessage.setSubject(MimeUtility.encodeText(mailInfo.getSubject(), "UTF-8", "B"));
			// 获得邮件内容
			// 设置邮件附件
			String[] attaches = mailInfo.getAttachFileNames();
			// With attachments, the HTML text goes first as its own part and each file follows in
			// array order; a null body becomes empty text here.
			if (attaches != null && attaches.length > 0) {
				Multipart multipart = new MimeMultipart();
				MimeBodyPart mbp = new MimeBodyPart();
				String mailContent = mailInfo.getContent();
				if (mailContent == null) {
					mailContent = "";
				}
				mbp.setContent("<html><body><span style='font-size:13px;' >" + mailContent + "</span><body></html>",
						"text/html;charset=utf-8");
				multipart.addBodyPart(mbp);

				for (int i = 0; i < attaches.length; i++) {
					mbp = createAttachment(attaches[i]);
					multipart.addBodyPart(mbp);
				}
				mailMessage.setContent(multipart);
			} else {
				// Without attachments, the HTML body is the whole message content.
				mailMessage.setContent("<html><body><span style='font-size:13px;' >" + mailInfo.getContent()
						+ "</span><body></html>", "text/html;charset=utf-8");
			}
			// Only one TO recipient is added, parsed from the whole toAddress string.
			mailMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(mailInfo.getToAddress()));// 设置邮件消息的主要收件人
			// 发送邮件
			Transport.send(mailMessage);
			// true is the only value returned; every failure leaves through the rethrow below.
			return true;
		} catch (Throwable ex) {
			log.debug(mailInfo.getMailServerHost() + mailInfo.getMailServerPort() + "=" + mailInfo.getUserName()
					+ ":" + ex.getMessage());
			log.error("发送邮箱不成功！");
			log.error(ExceptionUtils.getExceptionDetail(ex));
			// The stack trace goes to standard error only when system debug is on; the exception
			// is rethrown either way.
			if (PropertiesUtils.getSystemDebug())
				ex.printStackTrace();

			throw ex;
		}
	}

	
	
	/**
	 * 根据给出的邮箱字符串解析出邮箱列表,分割符为;
	* @param toAddress
	* @return Address[]  
	* @throws AddressException
	 */
	private static Address[] getToAddress(String toAddress) throws AddressException {
		List<Address> listToAddress = new ArrayList<Address>();
		String[] aTo = toAddress.split(";");
		for (String toMail : aTo) {
			if (!StringUtils.isBlank(toMail)) {
				Address to = new InternetAddress(toMail);
				listToAddress.add(to);
			}
		}
		Address[] addresses = new Address[listToAddress.size()];
		for (int i = 0; i < listToAddress.size(); i++) {
			addresses[i] = listToAddress.get(i);
		}
		return addresses;
	}
	
	/**
	 * 创建邮件附件
	 */
	public static MimeBodyPart createAttachment(String fileName) throws Exception {
		// The file is wrapped in a FileDataSource, and the attachment is named after the file's
		// base name, not its full path.
		MimeBodyPart attachmentPart = new MimeBodyPart();
		FileDataSource fds = new FileDataSource(fileName);

		attachmentPart.setDataHandler(new DataHandler(fds));
		attachmentPart.setFileName(fds.getName());

		return attachmentPart;
	}


	
	public static void main(String[] args) {
		
		// Builds a sample config and runs valideEmail against it, printing the boolean or the
		// stack trace of the failure.
		ConfigAgentEmail configEmail = new ConfigAgentEmail();
		configEmail.setEmailAddress("sender@mail.example");
		configEmail.setEmailPassword("YOUR_PASSWORD");
		configEmail.setEmailPort("465");
		configEmail.setEmailServer("smtp.gmail.com");
		configEmail.setTestAddress("recipient@mail.example");
		configEmail.setSslEnable(true);
		configEmail.setAuthenEnable(true);

		try {
			Boolean validate = valideEmail(configEmail);
			System.out.println(validate);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
}
