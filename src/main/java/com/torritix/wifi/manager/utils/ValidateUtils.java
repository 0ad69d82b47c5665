/*
 * Static input validators that either return true or throw a WiFiRuntimeException carrying an
 * ErrorCode (plus the limits, for the length checks), so callers use them as guards rather than
 * branching on a result. The regex checks compile their pattern on every call and require the
 * whole string to match. The methods share no state, so they can be called in any order.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtils {
    /**
     * 校验字符串长度
     *
     * @param target 目标字符串
     * @param length 最大长度
     * @return 符合规则时返回true，否则抛出异常
     */
    public static boolean checkLength(String target, int length){
        // A null target throws NullPointerException rather than the error code, and a length equal
        // to the limit passes.
        if (target.length() > length){
            throw new WiFiRuntimeException(ErrorCode.Check_checkLength_low, length);
        }
        return true;
    }

    /**
     * 校验字符串长度
     *
     * @param target 目标字符串
     * @param minLength 最小长度
     * @param maxLength 最大长度
     * @return 符合规则时返回true，否则抛出异常
     */
    public static boolean checkLength(String target,int minLength, int maxLength){
        // Both bounds are inclusive: with 5 and 10, "abcde" passes and "abcd" throws. If minLength
        // is greater than maxLength, every string fails.
        if (target.length() <= maxLength && target.length() >= minLength){
            return true;
        }
        throw new WiFiRuntimeException(ErrorCode.Check_checkLength_Between, minLength, maxLength);
    }

    /**
     * 校验无效邮箱
     *
     * @param target 目标字符串
     * @return 符合规则时返回true，否则抛出异常
     */
    public static boolean checkEmail(String target) {
        String formatEmail = "^\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        Pattern formatPattern = Pattern.compile(formatEmail);
        Matcher matcher = formatPattern.matcher(target);
        if (!matcher.matches()) {
            throw new WiFiRuntimeException(ErrorCode.Check_Email);
        }
        return true;
    }

    /**
     * 检测是否为无效电话
     *
     * @param target 目标字符串
     * @return 符合规则时返回true，否则抛出异常
     */
    public static boolean checkTelephone(String target){
        // Eleven digits in all: a three-digit prefix (1 then 3 or 5 plus any digit, 47, or 8 plus
        // one of 0,1,2,6,7,8,9), then eight more digits. So "13812345678" passes and "14812345678"
        // fails.
        String formatTelephone = "^(1(([35][0-9])|(47)|[8][0126789]))\\d{8}$";
        Pattern formatPattern = Pattern.compile(formatTelephone);
        Matcher matcher = formatPattern.matcher(target);
        if (!matcher.matches()) {
            throw new WiFiRuntimeException(ErrorCode.Check_Telephone);
        }
        return true;
    }


    /**
     * 检测是否为账号[以字母开头，长度5~31，只能包含字母、数字和下划线]
     *
     * @param target 目标字符串
     * @return 符合规则时返回true，否则抛出异常
     */
    public static boolean checkAccount(String target){
        // One leading letter plus 4 to 30 further characters gives the total length of 5 to 31.
        String formatAccount = "^[a-zA-Z][a-zA-Z0-9_]{4,30}$";
        Pattern formatPattern = Pattern.compile(formatAccount);
        Matcher matcher = formatPattern.matcher(target);
        if (!matcher.matches()) {
            throw new WiFiRuntimeException(ErrorCode.CheckAccount);
        }
        return true;
    }



    /**
     * 检测是否为子网掩码
     *
     * @param target 目标字符串
     */
    public static boolean checkSubnetMask(String target) {
        String maskPattern = "^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])(\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])){3}$";
        Pattern formatPattern = Pattern.compile(maskPattern);
        Matcher matcher = formatPattern.matcher(target);
        if (!matcher.matches()) {
            throw new WiFiRuntimeException(ErrorCode.CheckSubnetMask);
        }
        return true;
    }


    /**
     * 比较端口合法性
     * @param port 端口
     * @return 正确的端口返回true，否则抛出异常
     */
    public static boolean checkPort(int port){
        // The accepted range is 1 to 65535, so 0 is rejected.
        if (port > 0 && port < 65536){
            return true;
        }
        throw new WiFiRuntimeException(ErrorCode.CheckPort);
    }

    /**
     * 比较IP地址合法性
     * @param target IP地址
     * @return 合法时返回true，否则抛出异常
     */
    public static boolean checkIp(String target){
        StringTokenizer tkzr = new StringTokenizer(target, ".");
        // Exactly four dot-separated parts are required, so "10.0.1" throws before any parsing.
        if (tkzr.countTokens() != 4) {
            throw new WiFiRuntimeException(ErrorCode.CheckIP);
        }
        int i = 0;
        while (tkzr.hasMoreTokens()) {
            String tokenStr = tkzr.nextToken();
            int token;
            try {
                // A part that cannot be parsed as an integer is reported as CheckIP instead of
                // escaping as NumberFormatException.
                token = new Integer(tokenStr).intValue();
            } catch (Exception ex) {
                throw new WiFiRuntimeException(ErrorCode.CheckIP);
            }
            if (i == 0) { // 校验IP地址头部有效性
                if (token < 1 || token > 223) {
                    throw new WiFiRuntimeException(ErrorCode.CheckIP);
                }
            }
            if (token < 0 || token > 255) {
                throw new WiFiRuntimeException(ErrorCode.CheckIP);
            }
            i++;
        }
        return true;
    }

    /**
     * 比较两次密码的一致性
     *
     * @param password 原始密码
     * @param confirmPassword 确认密码
     * @return 一致时返回true，否则抛出异常
     */
    public static boolean checkPassword(String password ,String confirmPassword){
        // The comparison is case-sensitive. A null password throws NullPointerException, while a
        // null confirmPassword against a non-null password throws the mismatch error.
        if (!password.equals(confirmPassword)){
            throw new WiFiRuntimeException(ErrorCode.checkPassword_Equals);
        }
        return true;
    }

}
