/*
 * Pairs a position, given by id and name, with a Standard value, all three kept as strings behind
 * plain getters and setters.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class BeanEntertainStandard extends Entity {
    private String PositionID;
    private String PositionName;
    /**
     * Kept as text, so any numeric use needs parsing by the caller.
     */
    private String Standard;

    public String getPositionID() {
        return PositionID;
    }

    public void setPositionID(String PositionID) {
        this.PositionID = PositionID;
    }

    public String getPositionName() {
        return PositionName;
    }

    public void setPositionName(String PositionName) {
        this.PositionName = PositionName;
    }

    public String getStandard() {
        return Standard;
    }

    public void setStandard(String Standard) {
        this.Standard = Standard;
    }
}
