/*
 * Bundles a Head with a RemoveMsgContent into one request object, both null until set.
 */
package com.minetia.approve.model;

public class RequestRemoveMsg extends BaseModel {

    /**
     * This field is named like its type, and in expressions the name means the field.
     */
    private Head Head;
    private RemoveMsgContent Content;

    public RemoveMsgContent getContent() {
        return Content;
    }

    public Head getHead() {
        return Head;
    }

    public void setContent(RemoveMsgContent Content) {
        this.Content = Content;
    }

    public void setHead(Head Head) {
        this.Head = Head;
    }

}
