/*
 * Pairs a company with a main menu, a sub menu and the roles that see them, all held as plain
 * strings with pass-through accessors.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;

/**
 * The menus shown for one company and the roles that see them.
 */
public class CompanyMenu implements Serializable {

    private Integer id;
    private String company;
    private String mainMenu;
    private String subMenu;
    /**
     * A single string rather than a collection; this class never splits it, so how several roles
     * are separated is up to the code that writes and reads it.
     */
    private String roles;

    public CompanyMenu() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMainMenu() {
        return mainMenu;
    }

    public void setMainMenu(String mainMenu) {
        this.mainMenu = mainMenu;
    }

    public String getSubMenu() {
        return subMenu;
    }

    public void setSubMenu(String subMenu) {
        this.subMenu = subMenu;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }
}
