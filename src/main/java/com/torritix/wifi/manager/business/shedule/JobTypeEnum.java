/*
 * Lists the job categories and converts numeric type codes into them. It also supplies the display
 * label for each category.
 */
package com.torritix.wifi.manager.business.shedule;

public enum JobTypeEnum {
    DB_BACKUP,    DB_RESTORE,    IMAGE_UPGRADE,    DEVICE_REBOOT,    REPORT,    DATA_COLLECTION,    INVENTORY_COLLECTION,    RUN_PROGRAM;

    /**
     * The string is trimmed and parsed as an integer. Codes 1 to 6 are recognised, with 1 giving
     * DB_RESTORE, 2 giving DB_BACKUP, and both 3 and 4 giving IMAGE_UPGRADE. Null, non-numeric or
     * unmatched input returns null, so callers must handle a null result.
     */
    public static JobTypeEnum converToEnum(String type) {
        JobTypeEnum typeEnum = null;

        if (type != null) {
            int typeInt = -1;
            try {
                typeInt = Integer.parseInt(type.trim());
            } catch (Exception ex) {

            }
            switch (typeInt) {
                case 1:
                    typeEnum = DB_RESTORE;
                    break;

                case 2:
                    typeEnum = DB_BACKUP;
                    break;

                case 3:
                    typeEnum = IMAGE_UPGRADE;
                    break;

                case 4:
                    typeEnum = IMAGE_UPGRADE;
                    break;
                case 5:
                    typeEnum = REPORT;
                    break;

                case 6:
                    typeEnum = INVENTORY_COLLECTION;
                    break;

            }
        }

        return typeEnum;
    }

    /**
     * Each of the eight constants has a fixed English label, for example INVENTORY_COLLECTION
     * gives "Inventory Collection".
     */
    public String getName() {
        switch (this) {
            case DB_BACKUP:
                return "Configuration Backup";
            case DB_RESTORE:
                return "Configuration Restore";
            case IMAGE_UPGRADE:
                return "Image Upgrade";
            case DEVICE_REBOOT:
                return "Device Reboot";
            case REPORT:
                return "Report";
            case DATA_COLLECTION:
                return "Data Collection";
            case INVENTORY_COLLECTION:

                return "Inventory Collection";
            case RUN_PROGRAM:
                return "Customized Job";
        }

        return null;
    }
}
