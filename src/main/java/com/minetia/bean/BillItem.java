/*
 * Holds one bill summary as public strings: creation date, applicant and submitter names and
 * photo, approval node id and approver, record status, bill number, reason text and user, all
 * starting empty.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class BillItem extends Entity {
    /**
     * id
     */
    public Integer c_id;
    /**
     * 单据创建日期
     */
    public String CreatDateStr = "";
    /**
     * 申请人姓名
     */
    public String EmployeeName = "";
    public String ApproveNodeGUID = "";
    /**
     * 审批节点人员名字
     */
    public String ApproveName = "";
    public String SubmitorPhoto = "";

    /**
     * 业务处理进度
     */
    public String R_RECORD_STATUS = "";
    /**
     * 用户
     */
    public String user = "";
    /**
     * 单据编号
     */
    public String BizCD = "";
    /**
     * 文本内容
     */
    public String ExpenseClaimReason = "";
    public String SubmitorName = "";
}
