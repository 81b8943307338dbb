/*
 * Generic response wrapper that holds a numeric response code and typed lists.
 */
package com.minetia.approve.model;

import java.util.List;

public class ListResponse<T> extends BaseModel {
    private List<T> Content;
    private int responseCode;
    private List<T> results;

    public List<T> getContent() {
        return Content;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public List<T> getResult() {
        return results;
    }

    public void setContent(List<T> content) {
        Content = content;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResult(List<T> results) {
        this.results = results;
    }
}
