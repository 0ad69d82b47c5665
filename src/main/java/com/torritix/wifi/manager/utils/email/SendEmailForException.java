package com.torritix.wifi.manager.utils.email;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import org.apache.log4j.Logger;

/**
 * Sends a plain exception report, reusing the alert mail server settings from
 * SendEmailForNotification.
 */
public class SendEmailForException {

    private static Logger log = Logger.getLogger(SendEmailForException.class);

    /**
     * send exception mail with the given exception text as content
     *
     * @param mailto
     * @param exceptionFile
     * @return
     * @throws Throwable
     */
    public static boolean sendExceptionMail(String mailto, String exceptionFile) throws Throwable {
        MailSenderInfo mailInfo = SendEmailForNotification.getCommEmailInfo();

        mailInfo.setToAddress(mailto);
        // set subject
        mailInfo.setSubject(SpringUtils.getMessage("wifi.error.email.title", null));

        // The text is placed in the HTML body as is, without escaping.
        mailInfo.setContent(exceptionFile);

        boolean success = SimpleMailSender.sendTextMail(mailInfo);

        return success;

    }

}
