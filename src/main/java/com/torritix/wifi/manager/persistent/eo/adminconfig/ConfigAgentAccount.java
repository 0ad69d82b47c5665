/*
 * Holds the installation's vendor registration details: customer type and id, contact details, a
 * two-line address, and the password. The field constructor fills every field except id and
 * password, so a caller who builds an instance that way must call setPassword and, where needed,
 * setId afterwards. Accessors only store or return their field.
 */
package com.torritix.wifi.manager.persistent.eo.adminconfig;

import java.io.Serializable;

/**
 * The vendor account the installation registers devices with; the password is kept encrypted.
 */
public class ConfigAgentAccount implements Serializable {

    private Integer id;
    private String customerType;
    private String customerID;
    private String email;
    private String phone;
    private String firstName;
    private String lastName;
    private String city;
    private String state;
    private String postcode;
    private String country;
    private String address;
    private String address2;
    /**
     * Not set by the field constructor, so it stays null until setPassword is called; this class
     * does nothing to the value it is given.
     */
    private String password;

    /**
     * Leaves every field null, including id and password.
     */
    public ConfigAgentAccount() {
    }

    /**
     * All twelve parameters are strings, so a swapped pair compiles without complaint: passing
     * (type, id, phone, email, ...) stores the phone in email and the email in phone. The order is
     * customerType, customerID, email, phone, firstName, lastName, city, state, postcode, country,
     * address, address2.
     */
    public ConfigAgentAccount(String customerType, String customerID, String email, String phone, String firstName, String lastName, String city, String state, String postcode, String country, String address, String address2) {
        this.customerType = customerType;
        this.customerID = customerID;
        this.email = email;
        this.phone = phone;
        this.firstName = firstName;
        this.lastName = lastName;
        this.city = city;
        this.state = state;
        this.postcode = postcode;
        this.country = country;
        this.address = address;
        this.address2 = address2;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    /**
     * The getter and setter keep the capital ID of the field, so JavaBeans introspection sees the
     * property as customerID rather than customerId.
     */
    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
