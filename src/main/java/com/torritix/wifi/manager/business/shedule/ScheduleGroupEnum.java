/*
 * Schedule group identifiers, each carrying a name equal to its constant.
 */
package com.torritix.wifi.manager.business.shedule;

public enum ScheduleGroupEnum {
    DEFAULT("DEFAULT"),COMMON("COMMON");
    private final String name;
    ScheduleGroupEnum(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
}
