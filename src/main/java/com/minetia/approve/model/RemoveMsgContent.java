/*
 * Request body that carries MsgIDs as a single string rather than as a list.
 */
package com.minetia.approve.model;

public class RemoveMsgContent extends BaseModel {
    private String MsgIDs;

    public String getMsgIDs() {
        return MsgIDs;
    }

    public void setMsgIDs(String MsgIDs) {
        this.MsgIDs = MsgIDs;
    }

}
