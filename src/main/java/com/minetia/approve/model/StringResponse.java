/*
 * Response wrapper with a numeric response code and a single string Content, the non-list
 * counterpart of ListResponse.
 */
package com.minetia.approve.model;

public class StringResponse extends BaseModel {


    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    private String Content;
    private int responseCode;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }


}
