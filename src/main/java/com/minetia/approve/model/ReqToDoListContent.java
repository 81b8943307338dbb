package com.minetia.approve.model;

public class ReqToDoListContent extends BaseModel {
    public int getBizStatus() {
        return BizStatus;
    }

    public String getBizType() {
        return BizType;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getPageNumber() {
        return PageNumber;
    }

    public int getPageSize() {
        return PageSize;
    }


    public void setBizStatus(int BizStatus) {
        this.BizStatus = BizStatus;
    }

    public void setBizType(String BizType) {
        this.BizType = BizType;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setPageNumber(int PageNumber) {
        this.PageNumber = PageNumber;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    /**
     * Set by the search screen to 1 for not approved or 2 for approved; it stays 0 when only a
     * summary is requested.
     */
    private int BizStatus;
    /**
     * Comma-separated type codes such as "TA,EC", or "ALL" when no type is chosen.
     */
    private String BizType;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String remark;
    private String start_time;
    private String end_time;
    /**
     * Page index supplied by the caller; the list request always fixes the size at 20.
     */
    private int PageNumber;
    private int PageSize;

}
