/*
 * Empty class with no members.
 */
package com.torritix.wifi.manager.business.shedule;

public class JobScheduleProxy {
}
