/*
 * Holds one record of public strings: ClaimCurrency, local code and name, standard expense and
 * unit, template id, name and type id, plus user, all starting empty.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class ArticleItem extends Entity {
    /**
     * id
     */
    public Integer c_id;
    public String ClaimCurrency = "";
    public String LOCAL_CODE = "";
    public String LOCAL_NAME = "";
    public String STANDARD_EXPENSE = "";
    public String STANDARD_UNIT = "";
    public String TEMPLATE_ID = "";
    public String TEMPLATE_NAME = "";
    public String TEMPLATE_TYPE_ID = "";

    /**
     * 用户
     */
    public String user = "";
}
