/*
 * Flattens one business class budget line into a single object. It holds the class id and name,
 * the approving, approved and budget amounts and a rate, plus the project, budget organization and
 * year-month that BeanAllFees keeps at its top level. All values are Strings, so sums or
 * comparisons need parsing first. Unlike BeanAllFees.BizClassDataBean, getBudgetRate here reads a
 * field that is actually named BudgetRate.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class BeanReimbursement extends Entity {
    private String BIZ_CLASS_ID;
    private String BIZ_CLASS_NAME;
    private String ApproveingAmount;
    private String ApproveedAmount;
    private String BudgetAmount;
    private String BIZ_PROJECT_ID;
    private String BIZ_PROJECT_NAME;
    /**
     * Holds the rate as text; no range is checked here.
     */
    private String BudgetRate;
    private String BudgetOrgID;
    private String BudgetOrgName;
    private String BudgetYearMonth;

    public String getBIZ_CLASS_ID() {
        return BIZ_CLASS_ID;
    }

    public void setBIZ_CLASS_ID(String BIZ_CLASS_ID) {
        this.BIZ_CLASS_ID = BIZ_CLASS_ID;
    }

    public String getBIZ_CLASS_NAME() {
        return BIZ_CLASS_NAME;
    }

    public void setBIZ_CLASS_NAME(String BIZ_CLASS_NAME) {
        this.BIZ_CLASS_NAME = BIZ_CLASS_NAME;
    }

    public String getApproveingAmount() {
        return ApproveingAmount;
    }

    public void setApproveingAmount(String ApproveingAmount) {
        this.ApproveingAmount = ApproveingAmount;
    }

    public String getApproveedAmount() {
        return ApproveedAmount;
    }

    /**
     * Assigns without this. because the lowercase parameter does not shadow the capitalized field;
     * the other lowercase-parameter setters rely on the same rule.
     */
    public void setApproveedAmount(String approveedAmount) {
        ApproveedAmount = approveedAmount;
    }

    public String getBudgetAmount() {
        return BudgetAmount;
    }

    public void setBudgetAmount(String budgetAmount) {
        BudgetAmount = budgetAmount;
    }

    public String getBIZ_PROJECT_ID() {
        return BIZ_PROJECT_ID;
    }

    public void setBIZ_PROJECT_ID(String BIZ_PROJECT_ID) {
        this.BIZ_PROJECT_ID = BIZ_PROJECT_ID;
    }

    public String getBIZ_PROJECT_NAME() {
        return BIZ_PROJECT_NAME;
    }

    public void setBIZ_PROJECT_NAME(String BIZ_PROJECT_NAME) {
        this.BIZ_PROJECT_NAME = BIZ_PROJECT_NAME;
    }

    public String getBudgetRate() {
        return BudgetRate;
    }

    public void setBudgetRate(String budgetRate) {
        BudgetRate = budgetRate;
    }

    public String getBudgetOrgID() {
        return BudgetOrgID;
    }

    public void setBudgetOrgID(String BudgetOrgID) {
        this.BudgetOrgID = BudgetOrgID;
    }

    public String getBudgetOrgName() {
        return BudgetOrgName;
    }

    public void setBudgetOrgName(String BudgetOrgName) {
        this.BudgetOrgName = BudgetOrgName;
    }

    public String getBudgetYearMonth() {
        return BudgetYearMonth;
    }

    public void setBudgetYearMonth(String BudgetYearMonth) {
        this.BudgetYearMonth = BudgetYearMonth;
    }
}
