/*
 * Maps a textual recurrence code onto hourly, daily, weekly or monthly repetition.
 */
package com.torritix.wifi.manager.business.shedule;

public enum RecurrencePatternEnum {
    HOURLY,
DAILY,WEEKLY,MONTHLY ;

    /**
     * Trims and parses the string: "1" to "4" map in declaration order. Null, non-numeric or any
     * other number such as "5" falls back to DAILY.
     */
    public static RecurrencePatternEnum converToEnum(String type){
        RecurrencePatternEnum typeEnum = RecurrencePatternEnum.DAILY;

        if (type != null) {
            int typeInt = -1;
            try{
                typeInt = Integer.parseInt(type.trim());
            }catch(Exception ex){

            }
            switch(typeInt){
                case 1 :
                    typeEnum =  HOURLY;
                    break;
                case 2:
                    typeEnum =  DAILY;
                    break;
                case 3 :
                    typeEnum =  WEEKLY;
                    break;
                case 4:
                    typeEnum =  MONTHLY;
                    break;
            }}
        return typeEnum;
    }

}
