/*
 * Plain holder for one expense line: its name, ID, budget value, subtotal and rate, each kept as a
 * string and read or written through getters and setters.
 */
package com.minetia.approve.model;

public class CostModel extends BaseModel {
	/**
	 * These fields have package-level access, so other classes in this package can read them
	 * without going through the getters.
	 */
	String ExpenseItem; // 费用名称
	String ExpenseItemID; // 费用ID
	String BudgetValue; // 预算值
	String ActualValue; // 小计
	String RealRate; // 汇率

	public String getActualValue() {
		return ActualValue;
	}

	public String getBudgetValue() {
		return BudgetValue;
	}

	public String getExpenseItem() {
		return ExpenseItem;
	}

	public String getExpenseItemID() {
		return ExpenseItemID;
	}

	public String getRealRate() {
		return RealRate;
	}

	public void setActualValue(String ActualValue) {
		this.ActualValue = ActualValue;
	}

	public void setBudgetValue(String BudgetValue) {
		this.BudgetValue = BudgetValue;
	}

	public void setExpenseItem(String ExpenseItem) {
		this.ExpenseItem = ExpenseItem;
	}

	public void setExpenseItemID(String ExpenseItemID) {
		this.ExpenseItemID = ExpenseItemID;
	}

	public void setRealRate(String RealRate) {
		this.RealRate = RealRate;
	}

}
