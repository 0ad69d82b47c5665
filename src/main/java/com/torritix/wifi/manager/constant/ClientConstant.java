/*
 * Marks a history client as active with 1 and as not active with -1.
 */
package com.torritix.wifi.manager.constant;

public class ClientConstant {

    public static final int HistroryClient_Status_Active = 1;

    public static final int HistroryClient_Status_NoActive = -1;
}
