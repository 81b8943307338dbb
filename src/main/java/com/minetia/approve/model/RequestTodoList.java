/*
 * Envelope that pairs the identity Head with a ReqToDoListContent body; both the list call and the
 * summary call send this shape.
 */
package com.minetia.approve.model;

public class RequestTodoList extends BaseModel {



    private Head Head;
    private ReqToDoListContent Content;

    public ReqToDoListContent getContent() {
        return Content;
    }

    public Head getHead() {
        return Head;
    }

    public void setContent(ReqToDoListContent Content) {
        this.Content = Content;
    }

    public void setHead(Head Head) {
        this.Head = Head;
    }

}
