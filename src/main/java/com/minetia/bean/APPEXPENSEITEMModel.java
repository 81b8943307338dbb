/*
 * Holds one expense item record as public fields, with ExpenseItem, ExpenseItemCD, ExpenseItemID
 * and user strings starting empty.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class APPEXPENSEITEMModel extends Entity {
    /**
     * id
     */
    public Integer c_id;
    /**
     * 科目名称
     */
    public String ExpenseItem = "";
    public String ExpenseItemCD = "";
    public String ExpenseItemID = "";
    /**
    * 用户
    * */
    public String user = "";
}
