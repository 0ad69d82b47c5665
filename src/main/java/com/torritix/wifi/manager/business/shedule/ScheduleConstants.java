/*
 * Holds the fixed scheduler names used for performance, inventory, backup, restore, image upload
 * and image download work. Each value is the same text as its constant's name.
 */
package com.torritix.wifi.manager.business.shedule;

public class ScheduleConstants{



    /**
     * Predefined scheduler names
     */
    public static final String PM_SCHEDULER = "PM_SCHEDULER";
    public static final String INVENTORY_SCHEDULER = "INVENTORY_SCHEDULER";
    public static final String  BACKUP_SCHEDULER = "BACKUP_SCHEDULER";
    public static final String RESTORE_SCHEDULER = "RESTORE_SCHEDULER";
    public static final String IMAGE_UPLOAD_SCHEDULER = "IMAGE_UPLOAD_SCHEDULER";
    public static final String IMAGE_DOWNLOAD_SCHEDULER = "IMAGE_DOWNLOAD_SCHEDULER"   ;


    }
