/*
 * Wraps a single OrgGroup string with a getter and setter.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class BeanMarketing extends Entity {
    private String OrgGroup;

    public String getOrgGroup() {
        return OrgGroup;
    }

    public void setOrgGroup(String OrgGroup) {
        this.OrgGroup = OrgGroup;
    }
}
