/*
 * Models a budget summary as a three-level tree. The top object carries the project, budget
 * organization, year-month and totals. Its ModularData list holds one ModularDataBean per modular,
 * and each of those holds a BizClassData list of BizClassDataBean with per-class budget, approved
 * and approving amounts and a rate. Every value, amounts and rates included, is a String, so
 * callers must parse before doing arithmetic. Fields are private, and the setters store the lists
 * by reference without copying them.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

import java.util.List;

public class BeanAllFees extends Entity {
    private String BIZ_PROJECT_ID;
    private String BIZ_PROJECT_NAME;
    private String BudgetTotalAmount;
    private String BudgetTotalRate;
    private String BudgetOrgID;
    private String BudgetOrgName;
    private String BudgetYearMonth;
    /**
     * Null until setModularData is called; getModularData returns that same list instance, so a
     * caller's edits to it show up here.
     */
    private List<ModularDataBean> ModularData;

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

    public String getBudgetTotalAmount() {
        return BudgetTotalAmount;
    }

    public void setBudgetTotalAmount(String BudgetTotalAmount) {
        this.BudgetTotalAmount = BudgetTotalAmount;
    }

    public String getBudgetTotalRate() {
        return BudgetTotalRate;
    }

    public void setBudgetTotalRate(String BudgetTotalRate) {
        this.BudgetTotalRate = BudgetTotalRate;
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

    public List<ModularDataBean> getModularData() {
        return ModularData;
    }

    public void setModularData(List<ModularDataBean> ModularData) {
        this.ModularData = ModularData;
    }

    /**
     * One modular within the budget, carrying its own rate and the list of business classes under
     * it.
     */
    public static class ModularDataBean extends Entity {
        private String BIZ_MODULAR_ID;
        private String BIZ_MODULAR_NAME;
        private String ModularRate;
        /**
         * Null until setBizClassData is called; like ModularData, the list is held by reference.
         */
        private List<BizClassDataBean> BizClassData;

        public String getBIZ_MODULAR_ID() {
            return BIZ_MODULAR_ID;
        }

        public void setBIZ_MODULAR_ID(String BIZ_MODULAR_ID) {
            this.BIZ_MODULAR_ID = BIZ_MODULAR_ID;
        }

        public String getBIZ_MODULAR_NAME() {
            return BIZ_MODULAR_NAME;
        }

        public void setBIZ_MODULAR_NAME(String BIZ_MODULAR_NAME) {
            this.BIZ_MODULAR_NAME = BIZ_MODULAR_NAME;
        }

        public String getModularRate() {
            return ModularRate;
        }

        public void setModularRate(String ModularRate) {
            this.ModularRate = ModularRate;
        }

        public List<BizClassDataBean> getBizClassData() {
            return BizClassData;
        }

        public void setBizClassData(List<BizClassDataBean> BizClassData) {
            this.BizClassData = BizClassData;
        }

        /**
         * Leaf of the tree: one business class with its budget, approved and approving amounts and
         * a rate, each kept as text.
         */
        public static class BizClassDataBean extends Entity {
            private String BIZ_CLASS_ID;
            private String BIZ_CLASS_NAME;
            private String BudgetAmount;
            private String ApproveedAmount;
            private String ApproveingAmount;
            private String BizClassRate;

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

            public String getBudgetAmount() {
                return BudgetAmount;
            }

            public void setBudgetAmount(String BudgetAmount) {
                this.BudgetAmount = BudgetAmount;
            }

            public String getApproveedAmount() {
                return ApproveedAmount;
            }

            public void setApproveedAmount(String ApproveedAmount) {
                this.ApproveedAmount = ApproveedAmount;
            }

            public String getApproveingAmount() {
                return ApproveingAmount;
            }

            public void setApproveingAmount(String ApproveingAmount) {
                this.ApproveingAmount = ApproveingAmount;
            }

            /**
             * Reads the BizClassRate field; no getter named after BizClassRate exists, so callers
             * reach the class rate only through this name.
             */
            public String getBudgetRate() {
                return BizClassRate;
            }

            /**
             * Writes BizClassRate, pairing with getBudgetRate above.
             */
            public void setBudgetRate(String BudgetRate) {
                this.BizClassRate = BudgetRate;
            }
        }
    }
}
