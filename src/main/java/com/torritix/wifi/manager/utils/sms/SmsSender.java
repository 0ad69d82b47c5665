/*
 * Sends a message to each comma-separated number in turn through SimpleSmsSender, then folds the
 * per-number results into one of three status codes.
 */
package com.torritix.wifi.manager.utils.sms;

import com.torritix.wifi.manager.utils.sms.PT.SimpleSmsSender;

import org.hibernate.tool.hbm2x.StringUtils;

public class SmsSender
{
    public static int SMS_SUCCESS = 1;

    public static int SMS_FAILD = 2;

    public static int SMS_PARTIAL_SUCCESS = 3;

    /**
     * Overwrites the number in smsSenderInfo with each entry, so afterwards it holds the last
     * non-empty one. An empty list such as "" splits into one empty entry, counts zero sends and
     * returns SMS_FAILD.
     */
    public static int sendTextSmsByType(SmsSenderInfo smsSenderInfo)
    {
        int result = 0;
        String all = smsSenderInfo.getPhoneNumber();
        String[] nos = all.split(",");
        for (String phoneNumber : nos)
        {
            if (StringUtils.isEmpty(phoneNumber))
            {
                continue;
            }
            smsSenderInfo.setPhoneNumber(phoneNumber);

            if (SimpleSmsSender.sendTextSms(smsSenderInfo))
            {
                result++;
            }
        }
        if (result == 0)
        {
            return SMS_FAILD;
        }
        // For "a,b" with one send succeeding, result 1 differs from 2 and gives
        // SMS_PARTIAL_SUCCESS.
        if ((result) == nos.length)
        {
            return SMS_SUCCESS;
        }
        return SMS_PARTIAL_SUCCESS;
    }

    public static void refreshSMSSetting()
    {
        // Reloads the account id and password from the current admin configuration.
        SimpleSmsSender.initParam();
    }

    public static void main(String[] args) throws Exception
    {
        System.out.println(sendTextSmsByType(new SmsSenderInfo("13800000001,13800000002", "我是张三 ")));
    }
}
