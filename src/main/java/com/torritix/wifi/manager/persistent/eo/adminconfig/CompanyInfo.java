/*
 * Holds the registered company's name, postal address and contact details in a serializable bean;
 * each accessor only stores or returns its field.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;

/**
 * The company the installation is registered to.
 */
public class CompanyInfo implements Serializable {

    /**
     * A boxed Integer that starts as null on a new instance; code that unboxes it before a value
     * is assigned throws NullPointerException.
     */
    private Integer id;
    private String name;
    private String address;
    private String city;
    private String country;
    /**
     * Postal code and phone are strings, so leading zeros, as in 01234, are kept exactly as
     * entered.
     */
    private String postalCode;
    private String phone;
    private String email;

    /**
     * Leaves all fields null; none of them is given a default.
     */
    public CompanyInfo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
