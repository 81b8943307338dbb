/*
 * Pair of strings, TypeCD and TypeCount; the count is stored as text, not as a number.
 */
package com.minetia.approve.model;

public class MsgCount extends BaseModel {


    private String TypeCD;
    private String TypeCount;

    public String getTypeCD() {
        return TypeCD;
    }

    public String getTypeCount() {
        return TypeCount;
    }

    public void setTypeCD(String TypeCD) {
        this.TypeCD = TypeCD;
    }

    public void setTypeCount(String TypeCount) {
        this.TypeCount = TypeCount;
    }

}
