/*
 * Maps a textual execution-type code onto one of three scheduling modes.
 */
package com.torritix.wifi.manager.business.shedule;

public enum JobScheduleTypeEnum {
    Immediately,    Once_Sheduled,    Recurrence;

    /**
     * The string is trimmed and parsed: "1", "2" and "3" map in order, so " 2 " gives
     * Once_Sheduled. Null, non-numeric or any other number gives Immediately.
     */
    public static JobScheduleTypeEnum converToEnum(String type) {
        JobScheduleTypeEnum typeEnum = JobScheduleTypeEnum.Immediately;

        if (type != null) {
            int typeInt = -1;
            try {
                typeInt = Integer.parseInt(type.trim());
            } catch (Exception ex) {

            }
            switch (typeInt) {
                case 1:
                    typeEnum = Immediately;
                    break;
                case 2:
                    typeEnum = Once_Sheduled;
                    break;
                case 3:
                    typeEnum = Recurrence;
                    break;

            }
        }

        return typeEnum;
    }

}
