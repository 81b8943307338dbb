/*
 * Holds a customer's id and name as private strings behind plain getters and setters.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

/**
 * "BIZ_CUSTOMER_ID": "",
 * "BIZ_CUSTOMER_NAME": ""
 */
public class BeanCustomer extends Entity {
    private String BIZ_CUSTOMER_ID;
    private String BIZ_CUSTOMER_NAME;

    public String getBIZ_CUSTOMER_ID() {
        return BIZ_CUSTOMER_ID;
    }

    public void setBIZ_CUSTOMER_ID(String BIZ_CUSTOMER_ID) {
        this.BIZ_CUSTOMER_ID = BIZ_CUSTOMER_ID;
    }

    /**
     * The accessor names use a double underscore, although the field BIZ_CUSTOMER_NAME has one;
     * callers must use these spellings.
     */
    public String getBIZ_CUSTOMER__NAME() {
        return BIZ_CUSTOMER_NAME;
    }

    public void setBIZ_CUSTOMER__NAME(String BIZ_CUSTOMER__NAME) {
        this.BIZ_CUSTOMER_NAME = BIZ_CUSTOMER__NAME;
    }
}
